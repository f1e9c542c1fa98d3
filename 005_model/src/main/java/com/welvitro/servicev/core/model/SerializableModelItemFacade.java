/*
 * Keeps only the item's name, taken at construction, and no reference to the item, so later
 * changes to the item do not show through the facade.
 */
package com.welvitro.servicev.core.model;

import com.eviware.soapui.model.ModelItem;

/**
 * What an exchange log keeps of a model item: its name.
 */
public class SerializableModelItemFacade implements ModelItem {

	private String name;

	/**
	 * Leaves the name unset.
	 */
	protected SerializableModelItemFacade() {
	}

	/**
	 * A null model item gives a facade without a name.
	 */
	public SerializableModelItemFacade(ModelItem modelItem) {
		name = modelItem == null ? null : modelItem.getName();
	}

	@Override
	public String getName() {
		return name;
	}
}
