/*
 * Declares the Add/Update license dialog purely through annotations: each constant names one
 * field, and its AField annotation supplies the label, description and widget type. A radio group
 * offers two license sources, followed by a file picker, an explanatory label, text fields for
 * order number, email and names, and a help link.
 */
package com.welvitro.ready.license.ui;

import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

@AForm(
        description = "Enter Ready! API license data as obtained at purchase",
        name = "Add/Update Ready! API License",
        icon = "/applications-system.png"
        )
public interface UpdateLicenseForm
{
	/**
	 * These two strings are also the option values listed for the LICENSE_SOURCE radio group, so
	 * changing one changes the option it labels.
	 */
	public static final String FROM_FILE = "From File (If you have a license file)";
	public static final String USING_SALES_ORDER_NUMBER = "Download Using Sales Order Number (If you have a Sales Order Number)";

	@AField(description = "Select the license source",
		name = "License Source",
		type = AField.AFieldType.RADIOGROUP,
		values = {FROM_FILE, USING_SALES_ORDER_NUMBER}

	)
	public static final String LICENSE_SOURCE = "License Source";

	@AField(description = "The license file",
		name = "License File",
		type = AField.AFieldType.FILE )
	public static final String LICENSE_FILE = "License File";

	@AField(description = "You can select a single license key or a licenses.zip file",
		name = "###You can select a single license key or a licenses.zip file",
		type = AField.AFieldType.LABEL
	)
	public static final String LICENSE_INFO_LABEL = "###You can select a single license key or a licenses.zip file";

	@AField(description = "The Sales Order Number you received.",
		name = "Sales Order Number",
		type = AField.AFieldType.STRING )
	public static final String SALES_ORDER_NUMBER = "Sales Order Number";

	@AField(description = "Your work email",
		name = "EMail",
		type = AField.AFieldType.STRING )
	public static final String EMAIL = "EMail";

	@AField(description = "",
		name = "First Name",
		type = AField.AFieldType.STRING )
	public static final String FIRST_NAME = "First Name";

	@AField(description = "",
		name = "Last Name",
		type = AField.AFieldType.STRING )
	public static final String LAST_NAME = "Last Name";

    /**
     * LABEL_LINK pairs the label with a relative help URL.
     */
    @AField(description = "Add/Update an existing license",
            name = "###Add/Update an existing license",
            url = "/general-info/licensing/index.html",
            type = AField.AFieldType.LABEL_LINK)
    public static final String ADD_UPDATE_LICENSE_LINK = "###Add/Update an existing license";

}
