/*
 * Stand-in for the platform's Swing action that runs a mapped action on its target; here it holds the mapping
 * and shows the mapping's name.
 */
package com.eviware.soapui.support.action.swing;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIActionMapping;

public class SwingActionDelegate<T extends ModelItem> {
    private final SoapUIActionMapping<T> mapping;

    /**
     * The target is ignored in this stub, unlike SoapUI's SwingActionDelegate, which keeps it and
     * runs the mapped action on it when the action is performed.
     */
    public SwingActionDelegate(SoapUIActionMapping<T> mapping, ModelItem target) {
        this.mapping = mapping;
    }

    public SoapUIActionMapping<T> getMapping() {
        return mapping;
    }

    @Override
    public String toString() {
        return mapping.getName();
    }
}
