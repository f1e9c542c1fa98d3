/*
 * Stand-in for the platform's workspace. It lives in its own file (XML properties) that holds its name and the
 * configs of its dashboard tiles: the saved ones in their order and the recently removed ones; every change is
 * written at once. Projects are kept in memory. A switch loads another file in place and remembers the workspace
 * it leaves in the RecentWorkspaces setting (XML, path to name).
 */
package com.eviware.soapui.impl;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.DashboardTileConfig;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.DashboardTileConfigHolder;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;
import com.eviware.soapui.support.types.StringToStringMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class WorkspaceImpl implements Workspace {
    public static final String RECENT_WORKSPACES = "RecentWorkspaces";

    private final List<WorkspaceListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Project> projects = new CopyOnWriteArrayList<>();
    private final List<DashboardTileConfig> tiles = new ArrayList<>();
    private final List<DashboardTileConfig> recentTiles = new ArrayList<>();
    private File file;
    private String name;

    public WorkspaceImpl(String path) {
        load(new File(path));
    }

    private void load(File newFile) {
        file = newFile.getAbsoluteFile();
        Properties props = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                // Reads java.util.Properties XML here, unlike soapUI, whose workspace file is a
                // soapui-workspace XML document that also lists project paths.
                props.loadFromXML(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        name = props.getProperty("name", file.getName().replaceFirst("\\.xml$", ""));
        readConfigs(props, "tiles", tiles);
        readConfigs(props, "recentTiles", recentTiles);
    }

    private static void readConfigs(Properties props, String list, List<DashboardTileConfig> configs) {
        configs.clear();
        for (String id : props.getProperty(list, "").split(",")) {
            if (!id.isEmpty()) {
                DashboardTileConfig config = new DashboardTileConfig(id);
                config.setTileId(props.getProperty("tile." + id));
                String prefix = "tile." + id + ".";
                for (String key : props.stringPropertyNames()) {
                    if (key.startsWith(prefix)) {
                        config.getSettings().put(key.substring(prefix.length()), props.getProperty(key));
                    }
                }
                configs.add(config);
            }
        }
    }

    private void save() {
        Properties props = new Properties();
        props.setProperty("name", name);
        writeConfigs(props, "tiles", tiles);
        writeConfigs(props, "recentTiles", recentTiles);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            props.storeToXML(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void writeConfigs(Properties props, String list, List<DashboardTileConfig> configs) {
        List<String> ids = new ArrayList<>();
        for (DashboardTileConfig config : configs) {
            ids.add(config.getId());
            if (config.getTileId() != null) {
                props.setProperty("tile." + config.getId(), config.getTileId());
            }
            config.getSettings().forEach((key, value) -> props.setProperty("tile." + config.getId() + "." + key, value));
        }
        props.setProperty(list, String.join(",", ids));
    }

    private static int indexOf(List<DashboardTileConfig> configs, DashboardTileConfigHolder tile) {
        for (int i = 0; i < configs.size(); i++) {
            if (configs.get(i).getId().equals(tile.getConfig().getId())) {
                return i;
            }
        }
        return -1;
    }

    private static List<DashboardTileConfig> configsOf(List<? extends DashboardTileConfigHolder> tiles) {
        List<DashboardTileConfig> configs = new ArrayList<>();
        tiles.forEach(tile -> configs.add(tile.getConfig()));
        return configs;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        save();
    }

    @Override
    public String getPath() {
        return file.getPath();
    }

    @Override
    public List<? extends Project> getProjectList() {
        return Collections.unmodifiableList(projects);
    }

    public void addProject(Project project) {
        projects.add(project);
        listeners.forEach(listener -> listener.projectAdded(project));
    }

    public void removeProject(Project project) {
        projects.remove(project);
        listeners.forEach(listener -> listener.projectRemoved(project));
    }

    @Override
    public void addWorkspaceListener(WorkspaceListener listener) {
        listeners.add(listener);
    }

    public void switchWorkspace(File newFile) {
        Settings settings = SoapUI.getSettings();
        String recent = settings.getString(RECENT_WORKSPACES, null);
        StringToStringMap history = recent == null ? new StringToStringMap() : StringToStringMap.fromXml(recent);
        history.put(getPath(), name);
        settings.setString(RECENT_WORKSPACES, history.toXml());

        projects.clear();
        load(newFile);
        listeners.forEach(listener -> listener.workspaceSwitched(this));
    }

    @Override
    public List<DashboardTileConfig> loadDashboardTileConfigurations() {
        return new ArrayList<>(tiles);
    }

    @Override
    public List<DashboardTileConfig> loadRecentDashboardTileConfigurations() {
        return new ArrayList<>(recentTiles);
    }

    @Override
    public void saveDashboardTile(DashboardTileConfigHolder tile) {
        int index = indexOf(tiles, tile);
        if (index >= 0) {
            tiles.set(index, tile.getConfig());
        } else {
            tiles.add(tile.getConfig());
        }
        recentTiles.removeIf(config -> config.getId().equals(tile.getConfig().getId()));
        save();
    }

    @Override
    public void saveRecentDashboardTile(DashboardTileConfigHolder tile) {
        tiles.removeIf(config -> config.getId().equals(tile.getConfig().getId()));
        recentTiles.removeIf(config -> config.getId().equals(tile.getConfig().getId()));
        recentTiles.add(tile.getConfig());
        save();
    }

    @Override
    public void saveDashboardTiles(List<? extends DashboardTileConfigHolder> tiles) {
        this.tiles.clear();
        this.tiles.addAll(configsOf(tiles));
        save();
    }

    @Override
    public void saveRecentDashboardTiles(List<? extends DashboardTileConfigHolder> tiles) {
        recentTiles.clear();
        recentTiles.addAll(configsOf(tiles));
        save();
    }

    @Override
    public void swapDashboardTile(DashboardTileConfigHolder first, DashboardTileConfigHolder second) {
        int i = indexOf(tiles, first);
        int j = indexOf(tiles, second);
        if (i >= 0 && j >= 0) {
            Collections.swap(tiles, i, j);
            save();
        }
    }

    @Override
    public void createOrUpdateDashboardTileConfig(DashboardTileConfigHolder tile) {
        int index = indexOf(tiles, tile);
        int recentIndex = indexOf(recentTiles, tile);
        if (index >= 0) {
            tiles.set(index, tile.getConfig());
        } else if (recentIndex >= 0) {
            recentTiles.set(recentIndex, tile.getConfig());
        } else {
            tiles.add(tile.getConfig());
        }
        save();
    }
}
