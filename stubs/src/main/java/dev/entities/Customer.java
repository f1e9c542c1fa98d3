/* Stand-in for the licensing library's customer record: the details a customer gives for an online activation. */
package dev.entities;

import java.util.HashMap;
import java.util.Map;

public class Customer {
    public static final String PROPERTY_TITLE = "Title";
    public static final String PROPERTY_FIRST_NAME = "First Name";
    public static final String PROPERTY_LAST_NAME = "Last Name";
    public static final String PROPERTY_COMPANY = "Company";
    public static final String PROPERTY_ADDRESS = "Address";
    public static final String PROPERTY_CITY = "City";
    public static final String PROPERTY_STATE = "State";
    public static final String PROPERTY_COUNTRY = "Country";
    public static final String PROPERTY_PHONE = "Phone";
    public static final String PROPERTY_EMAIL = "Email";
    public static final String PROPERTY_ZIP = "Zip";

    private final Map<String, String> properties = new HashMap<>();

    public void fromHashMap(Map<String, String> values) {
        properties.putAll(values);
    }

    public String getEmail() {
        return properties.get(PROPERTY_EMAIL);
    }
}
