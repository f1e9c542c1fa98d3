/*
 * Keeps the dashboard's list of shown tiles, and a bounded queue of recently removed tiles, in
 * step with the tile configurations the workspace stores, and builds the action list for the
 * workspace switcher. loadTiles reads saved and recent configurations, creates tiles through the
 * registry and starts each tile's initialize on the SoapUI thread pool. When both stores are empty
 * it falls back to the registry's default dynamic tiles. Add, remove and move calls change the
 * in-memory list first and then write through the workspace. A workspace listener reloads tiles on
 * a switch, and listener and event-bus callbacks post refresh messages when projects, test suites
 * or test cases are added or deleted.
 */
package com.welvitro.ready.dashboard;

import com.eviware.soapui.DefaultSoapUICore;
import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.DashboardTileConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.notification.LoadTestAddOrRemoveMessage;
import com.eviware.soapui.model.notification.SecureTestAddOrRemoveMessage;
import com.eviware.soapui.model.notification.TestSuiteAddOrRemoveMessage;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.DefaultActionMapping;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.types.StringToStringMap;
import com.google.common.collect.EvictingQueue;
import com.google.common.collect.Lists;
import com.welvitro.ready.core.Core;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DashboardController {
    private static final Logger logger = LoggerFactory.getLogger(DashboardController.class);
    private static final MessageSupport messages = MessageSupport.getMessages(DashboardController.class);
    /**
     * Capacity of the recent-tile queue: once ten tiles are queued, adding an eleventh evicts the
     * oldest.
     */
    private static final int RECENT_TILES_LIST_SIZE = 10;

    private final Workspace workspace;
    private final DashboardTileRegistry tileRegistry;
    private final ReadyApiEventBus eventBus;

    /**
     * Order matches the dashboard's tile order; moveTile and swapTilesPositions mirror every swap
     * into the workspace so the stored order stays the same.
     */
    private List<DashboardTile> addedTiles;
    private EvictingQueue<DashboardTile> recentTiles;
    private SwingActionDelegate selectWorkspaceAction;
    private ObservableList<SwingActionDelegate> selectWorkspaceActionList;
    /**
     * Set only by loadTiles, when there are no saved tiles, no recent tiles and no settings file;
     * nothing here resets it to false.
     */
    private boolean atUserJourneyStage = false;

    public DashboardController(Workspace workspace, DashboardTileRegistry tileRegistry, ReadyApiEventBus eventBus) {
        this.workspace = workspace;
        this.tileRegistry = tileRegistry;
        this.eventBus = eventBus;

        // Registration is needed for the @Handler method onModelItemDeleted to receive deletion
        // messages.
        eventBus.register(this);

        addedTiles = new ArrayList<>();
        WorkspaceListener dashboardRefresher = new DashboardRefresher();
        workspace.addWorkspaceListener(dashboardRefresher);

        recentTiles = EvictingQueue.create(RECENT_TILES_LIST_SIZE);
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    /**
     * Clears only the recent queue, not addedTiles, so callers such as workspaceSwitched must
     * remove the shown tiles first. If saved is empty but recent is not, no tiles are shown and
     * only the recent queue is filled. If both are empty, defaults are added. Always returns true.
     */
    public boolean loadTiles() {
        recentTiles.clear();
        List<DashboardTileConfig> savedTileConfigs = workspace.loadDashboardTileConfigurations();
        List<DashboardTileConfig> recentTileConfigs = workspace.loadRecentDashboardTileConfigurations();

        if (savedTileConfigs.isEmpty()) {
            if (recentTileConfigs.isEmpty()) {
                if (!DefaultSoapUICore.settingsFileExists()) {
                    atUserJourneyStage = true;
                }
                // Goes through addTile, so each default tile is also saved to the workspace's
                // saved store.
                tileRegistry.getDefaultDynamicTiles().forEach(this::addTile);
            }
        } else {
            addAvailableTiles(savedTileConfigs);
        }

        if (!recentTileConfigs.isEmpty()) {
            addRecentTiles(recentTileConfigs);
        }

        return true;
    }

    /**
     * Initialization runs asynchronously, so a tile is in the target list before initialize
     * finishes; a failing initialize is only logged and the tile stays listed. Configs the
     * registry cannot turn into a tile are skipped with a warning.
     */
    private void addTiles(List<DashboardTileConfig> tileConfigs, List<DashboardTile> targetList) {
        for (DashboardTileConfig tileConfig : tileConfigs) {
            DashboardTile tile = createTile(tileConfig);
            if (tile != null) {
                SoapUI.getThreadPool().execute(() -> {
                    try {
                        tile.initialize();
                    } catch (Exception e) {
                        logger.error(String.format(messages.get("DashboardController.Add.Tiles.Error"), tile.getName(), tile.getId()), e);
                    }
                });

                targetList.add(tile);
            } else {
                logger.warn(messages.get("DashboardController.Add.Tiles.Info"), tileConfig.getTileId());
            }
        }
    }

    private void addAvailableTiles(List<DashboardTileConfig> savedTiles) {
        addTiles(savedTiles, addedTiles);
    }

    private void addRecentTiles(List<DashboardTileConfig> recentTileConfigs) {
        List<DashboardTile> loadedRecentTiles = new ArrayList<>();
        addTiles(recentTileConfigs, loadedRecentTiles);
        // Goes through the evicting queue, so with twelve recent configs only the last ten are
        // kept.
        recentTiles.addAll(loadedRecentTiles);
    }

    /**
     * Returns null when the registry gives no tile, when the dashboard is disabled and the tile
     * handles historic data, or when the registry call throws. The error is logged only if the
     * config has a tile id. The attached listener writes later config changes back to the
     * workspace.
     */
    public DashboardTile createTile(DashboardTileConfig tileConfig) {
        DashboardTile tile = null;

        try {
            tile = tileRegistry.createNewTile(tileConfig);
            if (tile == null) {
                return tile;
            }
            if (!Core.isDashboardEnabled() && tile.canHandleHistoricData()) {
                return null;
            }

            tile.addDashboardTileListener(new TileConfigListener());
            return tile;
        } catch (Exception e) {
            if (StringUtils.hasContent(tileConfig.getTileId())) {
                logger.error(String.format(messages.get("DashboardController.Add.Tiles.CreateTile.Error"), tileConfig.getTileId()), e);
            }

            // Returns whatever was assigned before the exception, which is null when createNewTile
            // itself threw.
            return tile;
        }
    }

    /**
     * Unlike the config overload, this path has no dashboard-enabled check and does not catch
     * exceptions from the registry.
     */
    public DashboardTile createTile(TemplateTile.DynamicTileType tileType) {
        DashboardTile tile = tileRegistry.createNewTile(tileType);
        if (tile != null) {
            tile.addDashboardTileListener(new TileConfigListener());
        }
        return tile;
    }

    public boolean addTile(TemplateTile tile) {
        return addTile(createTile(tile.getType()));
    }

    /**
     * Removing from the recent queue keeps a tile from being both shown and recent. saveTile runs
     * after the add, so the tile goes to the saved store.
     */
    public boolean addTile(DashboardTile tile) {
        if (tile == null) {
            return false;
        }

        addedTiles.add(tile);
        recentTiles.remove(tile);
        saveTile(tile);

        return true;
    }

    /**
     * A failing onUnload is logged and removal continues. With saveToWorkspace true, the tile is
     * queued as recent and, no longer being in addedTiles, saved to the recent store. With false,
     * nothing is written.
     */
    public void removeTile(DashboardTile tile, boolean saveToWorkspace) {
        addedTiles.remove(tile);

        try {
            tile.onUnload();
        } catch (Exception e) {
            logger.error("Error while removing Dashboard tile - removing tile anyway", e);
        }

        if (saveToWorkspace) {
            recentTiles.add(tile);
            saveTile(tile);
        }
    }

    /**
     * Moves by adjacent swaps, each mirrored in the workspace. Example: source 1, target 3 swaps
     * (1,2) then (2,3), so the tile ends at 3 and the tiles at 2 and 3 shift to 1 and 2.
     * Out-of-range indices make Collections.swap throw. Equal indices do nothing.
     */
    public void moveTile(int sourceIndex, int targetIndex) {
        if (sourceIndex < targetIndex) {
            for (int i = sourceIndex; i < targetIndex; i++) {
                Collections.swap(addedTiles, i, i + 1);
                // After the swap, positions i and i+1 hold the two exchanged tiles, which is the
                // pair the workspace must swap.
                workspace.swapDashboardTile(addedTiles.get(i), addedTiles.get(i + 1));
            }
        } else if (sourceIndex > targetIndex) {
            for (int i = sourceIndex; i > targetIndex; i--) {
                Collections.swap(addedTiles, i, i - 1);
                workspace.swapDashboardTile(addedTiles.get(i), addedTiles.get(i - 1));
            }
        }
    }

    public void swapTilesPositions(int first, int second) {
        Collections.swap(addedTiles, first, second);
        workspace.swapDashboardTile(addedTiles.get(first), addedTiles.get(second));
    }

    public ObservableList<SwingActionDelegate> getWorkspaceActionList() {
        if (selectWorkspaceActionList == null) {
            updateWorkspaceActionList();
        }
        return selectWorkspaceActionList;
    }

    /**
     * Rebuilds a new list: the current workspace first, then every workspace in the
     * RecentWorkspaces setting (an XML map of path to name) except the current one, and finally
     * the add-workspace action. Holders of the previous list object do not see the rebuild.
     */
    public void updateWorkspaceActionList() {
        selectWorkspaceActionList = FXCollections.observableArrayList();
        String recent = SoapUI.getSettings().getString("RecentWorkspaces", null);

        // add current workspace
        if (selectWorkspaceAction == null) {
            // Created once and reused across rebuilds; getSelectWorkspaceAction later re-points it
            // if the workspace changed.
            createCurrentWorkspace();
        }
        selectWorkspaceActionList.add(selectWorkspaceAction);

        StringToStringMap history;
        if (recent == null) {
            history = new StringToStringMap();
        } else {
            history = StringToStringMap.fromXml(recent);
        }

        for (Map.Entry<String, String> entry : history.entrySet()) {
            String filePath = entry.getKey();
            // Skipping the current path keeps it from appearing twice, since it is already first.
            if (!workspace.getPath().equals(filePath)) {
                DefaultActionMapping<WorkspaceImpl> mapping
                        = new DefaultActionMapping<WorkspaceImpl>("SwitchWorkspaceAction", null, null, false, filePath);

                mapping.setName(entry.getValue());

                SwingActionDelegate changeWorkspaceAction = new SwingActionDelegate<WorkspaceImpl>(mapping, workspace);
                selectWorkspaceActionList.add(changeWorkspaceAction);
            }
        }

        // add "add workspace" to end of list
        DefaultActionMapping<WorkspaceImpl> mapping = new DefaultActionMapping<WorkspaceImpl>("NewWorkspaceAction", null, null, false, null);
        mapping.setName(messages.get("DashboardController.ComboBox.AddWorkspace.Label"));

        SwingActionDelegate addWorkspaceAction = new SwingActionDelegate<WorkspaceImpl>(mapping, workspace);
        selectWorkspaceActionList.add(addWorkspaceAction);
    }

    /**
     * The mapping's parameter is the workspace path, which isSetCurrentWorkspace compares against.
     */
    private void createCurrentWorkspace() {
        DefaultActionMapping<WorkspaceImpl> mapping = new DefaultActionMapping<WorkspaceImpl>("SwitchWorkspaceAction",
                null, null, false, workspace.getPath());
        mapping.setName(workspace.getName());
        selectWorkspaceAction = new SwingActionDelegate<WorkspaceImpl>(mapping, workspace);
    }

    /**
     * Needs selectWorkspaceActionList to be built. The matching entry is removed and reinserted
     * just before the last element, the add-workspace action. Example: four entries left after
     * removal gives index 3.
     */
    private void setCurrentWorkspace() {
        boolean found = false;
        for (SwingActionDelegate selectWorkspaceAction : selectWorkspaceActionList) {
            SoapUIActionMapping mapping = selectWorkspaceAction.getMapping();
            if (isSetCurrentWorkspace(mapping)) {
                this.selectWorkspaceAction = selectWorkspaceAction;

                found = true;
                selectWorkspaceActionList.remove(selectWorkspaceAction);
                break;
            }
        }

        if (!found) {
            createCurrentWorkspace();
        }

        // An empty list gives index 0, so the entry becomes the only element.
        int index = selectWorkspaceActionList.size() > 0 ? selectWorkspaceActionList.size() - 1 : 0;
        selectWorkspaceActionList.add(index, this.selectWorkspaceAction);
    }

    /**
     * Besides matching by path, it renames the mapping to the workspace's current name so the
     * label stays in sync.
     */
    private boolean isSetCurrentWorkspace(SoapUIActionMapping mapping) {
        if (StringUtils.sameString(workspace.getPath(), (String) mapping.getParam())) {
            String workspaceName = workspace.getName();
            if (!StringUtils.sameString(workspace.getName(), mapping.getName())) {
                mapping.setName(workspaceName);
            }
            return true;
        }
        return false;
    }

    /**
     * Needs selectWorkspaceAction to exist, which happens once updateWorkspaceActionList has run,
     * for example through getWorkspaceActionList; before that the getMapping call fails on null.
     */
    public SwingActionDelegate getSelectWorkspaceAction() {
        if (!isSetCurrentWorkspace(selectWorkspaceAction.getMapping())) {
            setCurrentWorkspace();
        }

        return selectWorkspaceAction;
    }

    public List<DashboardTile> getAddedTiles() {
        // Read-only view; changes must go through addTile, removeTile and the move methods so the
        // workspace stays in sync.
        return Collections.unmodifiableList(addedTiles);
    }

    public List<TemplateTile> getAvailableTileTypes() {
        return tileRegistry.getAvailableTiles();
    }

    public List<TemplateTile> getAvailableTileTypesFromGroup(TemplateTile.DashboardTileGroup tileGroup) {
        return tileRegistry.getAvailableTilesForGroup(tileGroup);
    }

    public List<DashboardTile> getStaticTiles() {
        return tileRegistry.getStaticTiles();
    }

    public List<DashboardTile> getRecentTiles() {
        // A copy, so callers cannot change the queue.
        return Lists.newArrayList(recentTiles);
    }

    /**
     * Chooses the store by membership: shown tiles go to the saved store, anything else to the
     * recent store.
     */
    private void saveTile(DashboardTile tile) {
        if (addedTiles.contains(tile)) {
            workspace.saveDashboardTile(tile);
        } else {
            workspace.saveRecentDashboardTile(tile);
        }
    }

    private void saveRemovedTile(DashboardTile tile) {
        if (addedTiles.contains(tile)) {
            workspace.saveDashboardTile(tile);
        } else {
            workspace.saveRecentDashboardTile(tile);
        }
    }

    /**
     * Writes both lists as a whole instead of one tile at a time.
     */
    private void saveAllTiles() {
        workspace.saveDashboardTiles(addedTiles);
        workspace.saveRecentDashboardTiles(Lists.newArrayList(recentTiles));
    }

    public boolean isAtUserJourneyStage() {
        return atUserJourneyStage;
    }

    /**
     * Attached to every tile created here, so any tile config update is created or updated in the
     * workspace.
     */
    public class TileConfigListener extends DashboardTileListenerImpl {
        @Override
        public void updateTileConfig(DashboardTile tile) {
            workspace.createOrUpdateDashboardTileConfig(tile);
        }
    }


    private class DashboardRefresher extends WorkspaceListenerAdapter {
        @Override
        public void workspaceSwitched(Workspace newWorkspace) {
            // Iterates over a copy because removeTile changes addedTiles. Passing false keeps the
            // tiles out of the recent queue and writes nothing to the workspace.
            new ArrayList<>(addedTiles).forEach(tile -> removeTile(tile, false));
            loadTiles();
            eventBus.postAsync(new DashboardTilesChangedMessage());
        }

        @Override
        public void projectAdded(Project project) {
            eventBus.postAsync(new DashboardTilesUpdateMessage());
            updateSampleDataButton();
        }

        @Override
        public void projectRemoved(Project project) {
            eventBus.postAsync(new DashboardTilesUpdateMessage());
            updateSampleDataButton();
        }
    }

    /**
     * Posts an add/remove message for each statistics repository the registry reports as empty.
     */
    private void updateSampleDataButton() {
        if (tileRegistry.isTestSuiteStatRepositoryEmpty()) {
            eventBus.postAsync(new TestSuiteAddOrRemoveMessage());
        }

        if (tileRegistry.isLoadUIRepositoryEmpty()) {
            eventBus.postAsync(new LoadTestAddOrRemoveMessage());
        }

        if (tileRegistry.isSecurityScanRepositoryEmpty()) {
            eventBus.postAsync(new SecureTestAddOrRemoveMessage());
        }
    }

    /**
     * Only deletions of test cases or test suites trigger the update; other deleted items are
     * ignored.
     */
    @Handler
    public void onModelItemDeleted(ModelItemDeletionMessage message) {
        if (message.getItemDeleted() instanceof TestCase) {
            updateSampleDataButton();
        } else if (message.getItemDeleted() instanceof TestSuite) {
            updateSampleDataButton();
        }
    }
}
