/*
 * Stand-in for the platform's workspace listener.
 */
package com.eviware.soapui.model.workspace;

import com.eviware.soapui.model.project.Project;

/**
 * Unlike soapUI, no workspaceSwitching, projectOpened or projectClosed callbacks.
 */
public interface WorkspaceListener {
    void workspaceSwitched(Workspace workspace);

    void projectAdded(Project project);

    void projectRemoved(Project project);
}
