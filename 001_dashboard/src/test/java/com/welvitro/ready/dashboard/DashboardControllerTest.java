/*
 * Drives DashboardController against a real workspace file in a temporary folder and a private
 * event bus, comparing what it shows in memory with what it stores on disk. The stored helper
 * rereads the workspace file to show which tile ids were saved, and the Recorder logs the class of
 * each message posted on the bus. Settings go to the same folder, so whether a settings file
 * exists decides if a run counts as the first.
 */
package com.welvitro.ready.dashboard;

import static org.junit.jupiter.api.Assertions.*;

import com.eviware.soapui.DefaultSoapUICore;
import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.DashboardTileConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.notification.LoadTestAddOrRemoveMessage;
import com.eviware.soapui.model.notification.SecureTestAddOrRemoveMessage;
import com.eviware.soapui.model.notification.TestSuiteAddOrRemoveMessage;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.core.Core;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.dashboard.DashboardStart.SampleProject;
import com.welvitro.ready.dashboard.DashboardStart.SampleTestCase;
import com.welvitro.ready.dashboard.DashboardStart.SampleTestSuite;
import com.welvitro.ready.dashboard.TemplateTile.DashboardTileGroup;
import com.welvitro.ready.dashboard.TemplateTile.DynamicTileType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.engio.mbassy.listener.Handler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DashboardControllerTest {
    /**
     * The default tiles in the order a first load shows them.
     */
    private static final List<String> DEFAULTS = List.of("Test suites", "Load tests", "Security tests");

    @TempDir
    File dir;
    /**
     * Message classes in the order they were posted, filled by the Recorder.
     */
    private final List<Object> posted = new ArrayList<>();
    // delivers at once, so that the test sees every message the controller posts
    private final ReadyApiEventBus bus = new ReadyApiEventBus() {
        @Override
        public void postAsync(Object message) {
            post(message);
        }
    };
    private WorkspaceImpl workspace;
    private DashboardController controller;

    /**
     * Handles every message type through Object; deletion messages are left out because the tests
     * post those themselves.
     */
    public class Recorder {
        @Handler
        public void on(Object message) {
            if (!(message instanceof ModelItemDeletionMessage)) {
                posted.add(message.getClass());
            }
        }
    }

    @BeforeEach
    void setUp() {
        // The property must be set before the new settings core is made, so each test reads and
        // writes settings in its own temporary folder.
        System.setProperty(DefaultSoapUICore.SETTINGS_FILE_PROPERTY, new File(dir, "settings.xml").getPath());
        SoapUI.setSoapUICore(new DefaultSoapUICore());
        bus.register(new Recorder());
        workspace = new WorkspaceImpl(new File(dir, "ws.xml").getPath());
        controller = new DashboardController(workspace, new DashboardTileRegistry(workspace), bus);
    }

    @AfterEach
    void tearDown() {
        System.clearProperty(DefaultSoapUICore.SETTINGS_FILE_PROPERTY);
        // Cleared so that a dashboard switch set by one test does not carry into the next.
        System.clearProperty(Core.DASHBOARD_ENABLED);
    }

    private static List<String> names(List<? extends DashboardTile> tiles) {
        return tiles.stream().map(DashboardTile::getName).collect(Collectors.toList());
    }

    private List<String> stored(boolean recent) {
        // A fresh WorkspaceImpl on the same path reads the file, so the result reflects what was
        // saved, not the controller's memory.
        WorkspaceImpl reread = new WorkspaceImpl(workspace.getPath());
        List<DashboardTileConfig> configs = recent ? reread.loadRecentDashboardTileConfigurations() : reread.loadDashboardTileConfigurations();
        return configs.stream().map(DashboardTileConfig::getId).collect(Collectors.toList());
    }

    private static List<String> ids(List<DashboardTile> tiles) {
        return tiles.stream().map(DashboardTile::getId).collect(Collectors.toList());
    }

    @Test
    void firstLoadAddsAndSavesDefaultTiles() {
        controller.loadTiles();
        assertEquals(DEFAULTS, names(controller.getAddedTiles()));
        assertEquals(ids(controller.getAddedTiles()), stored(false));
        assertTrue(controller.isAtUserJourneyStage());
    }

    @Test
    void existingSettingsFileIsNoFirstRun() {
        // Saving the settings first creates the settings file, and that alone makes this load not
        // a first run.
        SoapUI.getSoapUICore().saveSettings();
        controller.loadTiles();
        assertEquals(DEFAULTS, names(controller.getAddedTiles()));
        assertFalse(controller.isAtUserJourneyStage());
    }

    @Test
    void newStartLoadsSavedAndRecentTilesAndSkipsConfigsWithoutTile() {
        controller.loadTiles();
        // Removing Test suites with saving puts it in the stored recent list.
        controller.removeTile(controller.getAddedTiles().get(0), true);
        DashboardTileConfig unknown = new DashboardTileConfig();
        unknown.setTileId("NoSuchTile");
        // A stored config whose tile id names no type; the registry gives null for it and the new
        // load skips it.
        workspace.createOrUpdateDashboardTileConfig(() -> unknown);
        // a tile for a project the workspace does not hold fails to initialize, and stays
        controller.getAddedTiles().get(0).setSetting(StatisticsTile.PROJECT_SETTING, "Missing");

        workspace = new WorkspaceImpl(workspace.getPath());
        controller = new DashboardController(workspace, new DashboardTileRegistry(workspace), bus);
        controller.loadTiles();
        // Load tests is still added despite its failed initialize, and the unknown config adds
        // nothing.
        assertEquals(List.of("Load tests", "Security tests"), names(controller.getAddedTiles()));
        assertEquals(List.of("Test suites"), names(controller.getRecentTiles()));

        System.setProperty(Core.DASHBOARD_ENABLED, "false");
        controller.loadTiles();
        // The expectation is that a second load with the dashboard off leaves the two tiles in
        // place.
        assertEquals(2, controller.getAddedTiles().size(), "historic tiles are not made while the dashboard is off");
    }

    @Test
    void addedTileIsSavedAndLeavesRecentList() {
        controller.loadTiles();
        DashboardTile tile = controller.getAddedTiles().get(0);
        controller.removeTile(tile, true);
        // A removed tile can be added back as the same object, and it leaves the recent list both
        // in memory and on disk.
        assertTrue(controller.addTile(tile));
        // A template makes a new tile, appended after the existing ones.
        assertTrue(controller.addTile(new TemplateTile(DynamicTileType.TEST_CASES)));
        assertEquals(List.of(), controller.getRecentTiles());
        assertEquals(List.of(), stored(true));
        assertEquals(ids(controller.getAddedTiles()), stored(false));
        assertEquals(List.of("Load tests", "Security tests", "Test suites", "Test cases"), names(controller.getAddedTiles()));
        assertFalse(controller.addTile((DashboardTile) null));
    }

    @Test
    void removedTilesAreKeptAsRecentUpToTen() {
        controller.loadTiles();
        // 3 defaults plus 9 Test cases tiles make 12, so the eleven removals below overflow a
        // ten-entry recent list by one.
        for (int i = 0; i < 9; i++) {
            controller.addTile(new TemplateTile(DynamicTileType.TEST_CASES));
        }
        List<DashboardTile> all = new ArrayList<>(controller.getAddedTiles());
        controller.removeTile(all.get(0), false);
        assertEquals(11, controller.getAddedTiles().size());
        assertEquals(List.of(), controller.getRecentTiles());
        // Removing with false drops the tile from view but leaves all 12 ids in the store and
        // nothing in recent.
        assertEquals(ids(all), stored(false), "a tile removed without saving stays stored");

        all.subList(1, 12).forEach(tile -> controller.removeTile(tile, true));
        // Eleven removals with saving keep only the last ten in memory, dropping all.get(1), the
        // first one removed, while the store keeps all eleven.
        assertEquals(ids(all.subList(2, 12)), ids(controller.getRecentTiles()));
        assertEquals(ids(all.subList(1, 12)), stored(true));
    }

    @Test
    void movesAndSwapsKeepStoredOrder() {
        controller.loadTiles();
        // Moving index 0 to 2 turns [Test suites, Load tests, Security tests] into [Load tests,
        // Security tests, Test suites], and the store follows.
        controller.moveTile(0, 2);
        assertEquals(List.of("Load tests", "Security tests", "Test suites"), names(controller.getAddedTiles()));
        assertEquals(ids(controller.getAddedTiles()), stored(false));
        controller.moveTile(2, 0);
        assertEquals(DEFAULTS, names(controller.getAddedTiles()));
        assertEquals(ids(controller.getAddedTiles()), stored(false));
        // Swapping 0 and 2 exchanges only the two ends, leaving Load tests in the middle.
        controller.swapTilesPositions(0, 2);
        assertEquals(List.of("Security tests", "Load tests", "Test suites"), names(controller.getAddedTiles()));
        assertEquals(ids(controller.getAddedTiles()), stored(false));
    }

    @Test
    void selectorListsCurrentThenRecentThenAddAndFollowsRenameAndSwitch() {
        String other = new File(dir, "other.xml").getAbsolutePath();
        StringToStringMap recent = new StringToStringMap();
        recent.put(workspace.getPath(), "ws");
        recent.put(other, "Other");
        // The recent workspaces setting is a path-to-name map kept as XML; here it lists this
        // workspace and one other.
        SoapUI.getSettings().setString("RecentWorkspaces", recent.toXml());

        assertEquals("[ws, Other, Add workspace...]", controller.getWorkspaceActionList().toString());
        workspace.setName("Renamed");
        // The selected entry takes the workspace's current name, not the one in the recent map.
        assertEquals("Renamed", controller.getSelectWorkspaceAction().toString());

        workspace.switchWorkspace(new File(other));
        assertEquals(other, controller.getSelectWorkspaceAction().getMapping().getParam());
        // After the switch the new workspace shows as "other" rather than "Other" from the map,
        // and the previous one keeps "Renamed".
        assertEquals("[Renamed, other, Add workspace...]", controller.getWorkspaceActionList().toString());
    }

    @Test
    void switchReplacesTilesWithoutSavingAndPostsChange() {
        controller.loadTiles();
        // Four tiles are stored before the switch, so switching back must bring back all four.
        controller.addTile(new TemplateTile(DynamicTileType.TEST_CASES));
        List<String> before = stored(false);
        String path = workspace.getPath();

        workspace.switchWorkspace(new File(dir, "other.xml"));
        // The other workspace has no file yet and shows the defaults.
        assertEquals(DEFAULTS, names(controller.getAddedTiles()));
        assertTrue(posted.contains(DashboardTilesChangedMessage.class));

        workspace.switchWorkspace(new File(path));
        // The tiles come back from the store with their ids, and nothing was removed, so recent
        // stays empty.
        assertEquals(before, ids(controller.getAddedTiles()));
        assertEquals(List.of(), controller.getRecentTiles());
    }

    @Test
    void projectAndTestChangesPostForEachEmptyRepository() {
        // One test case with 1 load test and no security test, so after adding only the security
        // repository is empty.
        SampleTestCase testCase = new SampleTestCase("Case", 1, 0);
        SampleProject project = new SampleProject("P", List.of(new SampleTestSuite("S", List.of(testCase))));
        workspace.addProject(project);
        // One update for the added project, then one message per empty repository, here only
        // security.
        assertEquals(List.of(DashboardTilesUpdateMessage.class, SecureTestAddOrRemoveMessage.class), posted);

        posted.clear();
        workspace.removeProject(project);
        // After removeProject the workspace has no projects, so each deletion below finds all
        // three repositories empty.
        bus.post(new ModelItemDeletionMessage(project));
        bus.post(new ModelItemDeletionMessage(testCase));
        bus.post(new ModelItemDeletionMessage(new SampleTestSuite("S", List.of())));
        List<Class<?>> empty = List.of(TestSuiteAddOrRemoveMessage.class, LoadTestAddOrRemoveMessage.class, SecureTestAddOrRemoveMessage.class);
        List<Object> expected = new ArrayList<>(List.of(DashboardTilesUpdateMessage.class));
        expected.addAll(empty);
        expected.addAll(empty);
        // Expected: the update from removeProject, then three messages for each of the three
        // deletions, twelve in all.
        expected.addAll(empty);
        assertEquals(expected, posted);
    }

    @Test
    void tileConfigChangeIsStoredAndTileTypesComeFromRegistry() {
        controller.loadTiles();
        controller.getAddedTiles().get(1).setSetting(StatisticsTile.PROJECT_SETTING, "P");
        // Reading the file again shows the setting was stored at once, at the same index.
        assertEquals("P", new WorkspaceImpl(workspace.getPath()).loadDashboardTileConfigurations().get(1).getSettings().get("project"));

        assertEquals("[Test suites, Test cases]", controller.getAvailableTileTypesFromGroup(DashboardTileGroup.FUNCTIONAL_TESTING).toString());
        // All four tile types are offered, and the static list holds only the project counter.
        assertEquals(4, controller.getAvailableTileTypes().size());
        assertEquals(List.of("Projects"), names(controller.getStaticTiles()));
    }
}
