/*
 * Stand-in for the platform's SSL setting keys of mock services (read through SoapUI.getSettings()).
 */
package com.eviware.soapui.settings;

public interface SSLSettings {
    String MOCK_KEYSTORE = "SSLSettings@mock-keystore";
    String MOCK_PASSWORD = "SSLSettings@mock-password";
    String MOCK_KEYSTORE_PASSWORD = "SSLSettings@mock-keystore-password";
    String MOCK_TRUSTSTORE = "SSLSettings@mock-truststore";
    String MOCK_TRUSTSTORE_PASSWORD = "SSLSettings@mock-truststore-password";
    String CLIENT_AUTHENTICATION = "SSLSettings@client-authentication";
}
