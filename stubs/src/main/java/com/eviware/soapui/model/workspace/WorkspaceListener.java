package com.eviware.soapui.model.workspace;

import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the platform's workspace listener.
 */
public interface WorkspaceListener {
    void workspaceSwitched(Workspace workspace);

    void projectAdded(Project project);

    void projectRemoved(Project project);
}
