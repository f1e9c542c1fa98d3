/*
 * Runs the dashboard without a window: it points the settings file into the given folder, fills a
 * workspace with one sample project, and drives the controller through loading, adding, moving and
 * removing tiles and switching workspaces away and back, printing the tiles after each step. At
 * the end it recomputes each tile's count and saves the settings, so a later run in the same
 * folder is no longer a first run.
 */
package com.welvitro.ready.dashboard;

import com.eviware.soapui.DefaultSoapUICore;
import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.dashboard.TemplateTile.DynamicTileType;

import java.io.File;
import java.util.List;

/**
 * The dashboard's start: it makes the workspace, the tile registry, the event bus and the controller, and does
 * with them what the main window does. The settings and the workspaces live in the folder given as the argument.
 */
public class DashboardStart {
    /**
     * Each record component is named after the interface getter, so the generated accessor is the
     * implementation.
     */
    record SampleTestCase(String getName, int getLoadTestCount, int getSecurityTestCount) implements TestCase {
    }

    record SampleTestSuite(String getName, List<SampleTestCase> getTestCaseList) implements TestSuite {
    }

    record SampleProject(String getName, List<SampleTestSuite> getTestSuiteList) implements Project {
    }

    public static void main(String[] args) {
        // With no argument the files go to "dashboard-run" under the working directory.
        File folder = new File(args.length > 0 ? args[0] : "dashboard-run");
        // Must be set before anything reads the settings, since the settings core takes its file
        // from this property.
        System.setProperty(DefaultSoapUICore.SETTINGS_FILE_PROPERTY, new File(folder, "settings.xml").getPath());

        WorkspaceImpl workspace = new WorkspaceImpl(new File(folder, "workspace.xml").getPath());
        SampleProject project = new SampleProject("Sample project", List.of(new SampleTestSuite("Orders",
                List.of(new SampleTestCase("Create order", 1, 2), new SampleTestCase("Cancel order", 0, 1)))));
        workspace.addProject(project);
        DashboardController controller = new DashboardController(workspace, new DashboardTileRegistry(workspace),
                ReadyApiCoreModule.getEventBus());

        controller.loadTiles();
        System.out.println("Loaded: " + controller.getAddedTiles() + ", recent: " + controller.getRecentTiles()
                + (controller.isAtUserJourneyStage() ? " (first run)" : ""));
        System.out.println("Static tiles: " + controller.getStaticTiles() + ", available: " + controller.getAvailableTileTypes());

        TemplateTile testCases = controller.getAvailableTileTypes().stream()
                .filter(tile -> tile.getType() == DynamicTileType.TEST_CASES).findFirst().orElseThrow();
        controller.addTile(testCases);
        System.out.println("Added " + testCases + ": " + controller.getAddedTiles());

        // Moves the just-added Test cases tile from the last index, 3 after the three defaults of
        // a first run, to index 0.
        controller.moveTile(controller.getAddedTiles().size() - 1, 0);
        System.out.println("Moved " + testCases + " to the front: " + controller.getAddedTiles());

        // After the move, index 1 holds the tile that was first before, such as Test suites on a
        // first run.
        DashboardTile removed = controller.getAddedTiles().get(1);
        // Removing with true records the tile as recent.
        controller.removeTile(removed, true);
        System.out.println("Removed " + removed + ": " + controller.getAddedTiles() + ", recent: " + controller.getRecentTiles());

        workspace.switchWorkspace(new File(folder, "other-workspace.xml"));
        System.out.println("Switched to " + workspace.getName() + ", loaded: " + controller.getAddedTiles());
        controller.updateWorkspaceActionList();
        System.out.println("Workspaces: " + controller.getWorkspaceActionList());

        workspace.switchWorkspace(new File(folder, "workspace.xml"));
        System.out.println("Switched to " + workspace.getName() + ", loaded: " + controller.getAddedTiles()
                + ", recent: " + controller.getRecentTiles() + ", selected: " + controller.getSelectWorkspaceAction());

        // The project is opened again, and the tiles refresh as on a DashboardTilesUpdateMessage.
        workspace.addProject(project);
        // The cast relies on the added tiles being StatisticsTile objects, which is what the
        // registry makes.
        for (DashboardTile tile : controller.getAddedTiles()) {
            // With the sample project the counts come to 1 test suite, 2 test cases, 1 load test
            // and 3 security tests; a tile set to a project the workspace lacks throws here.
            tile.initialize();
            System.out.println(tile + ": " + ((StatisticsTile) tile).getCount());
        }
        SoapUI.getSoapUICore().saveSettings();
    }
}
