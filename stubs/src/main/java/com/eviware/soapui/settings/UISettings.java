// Stand-in for the platform's UI settings keys.
package com.eviware.soapui.settings;

public interface UISettings {
    String DISABLE_ANALYTICS = UISettings.class.getSimpleName() + "@disable_analytics";
}
