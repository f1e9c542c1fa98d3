/*
 * Wraps the deleted model item, which may be a project, test suite or test case, for bus handlers
 * to inspect.
 */
package com.welvitro.ready.core.event;

import com.eviware.soapui.model.ModelItem;

/**
 * Posted on the event bus when a model item has been deleted.
 */
public class ModelItemDeletionMessage {
    private final ModelItem itemDeleted;

    public ModelItemDeletionMessage(ModelItem itemDeleted) {
        this.itemDeleted = itemDeleted;
    }

    public ModelItem getItemDeleted() {
        return itemDeleted;
    }
}
