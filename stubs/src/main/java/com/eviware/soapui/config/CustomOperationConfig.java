/*
 * Stand-in for the platform's stored config of a custom mock operation: name, endpoint text, the
 * name of the default response and the responses' configs.
 */
package com.eviware.soapui.config;

import java.util.ArrayList;
import java.util.List;

public class CustomOperationConfig {
    private String name;
    private String endpoint;
    private String defaultResponse;
    private final List<CustomResponseConfig> responses = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getDefaultResponse() {
        return defaultResponse;
    }

    public void setDefaultResponse(String defaultResponse) {
        this.defaultResponse = defaultResponse;
    }

    public List<CustomResponseConfig> getResponseList() {
        return responses;
    }

    /** Appends a new, empty response config and returns it. */
    public CustomResponseConfig addNewResponse() {
        CustomResponseConfig response = new CustomResponseConfig();
        responses.add(response);
        return response;
    }
}
