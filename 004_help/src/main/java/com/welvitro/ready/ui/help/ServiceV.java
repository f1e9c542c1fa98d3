/*
 * Maps service-virtualization help topics to documentation page locations as public string
 * constants, with no methods and no mutable state. Three absolute starter-page addresses differ
 * only in their edition folder. The rest are slash-led paths, a few with a '#' fragment. Many
 * topics share a page, either through an alias of another constant, which follows any change to
 * its target, or through a repeated literal, which must be edited separately.
 */
package com.welvitro.ready.ui.help;

public final class ServiceV {
    /**
     * The private empty constructor and the final class keep the class from being instantiated or
     * subclassed. The fields are compile-time constants that the compiler copies into the classes
     * using them, so after a value changes those classes must be recompiled.
     */
    private ServiceV() {
    }

    /**
     * The starter addresses are not derived from each other, so a change of folder layout means
     * editing all three.
     */
    public static final String STARTER_PAGE_URL_SERVICEV_BASE = "http://www.help-site.example/Appindex/ready-starter-pages/base/servicev-starter-page.html";
    public static final String STARTER_PAGE_URL_SERVICEV_PRO = "http://www.help-site.example/Appindex/ready-starter-pages/pro/servicev-starter-page.html";
    public static final String STARTER_PAGE_URL_SERVICEV_TRIAL = "http://www.help-site.example/Appindex/ready-starter-pages/trial/servicev-starter-page.html";

    /**
     * The '#filter' fragment opens a section of the discovery page rather than its top.
     */
    public static final String DISCOVERY_FILTER_SELECTION = "/servicev/create/discover-virts.html#filter";

    public static final String VIRT_CHANGE_OPERATION = "/servicev/virts/soap.html";
    public static final String CLONE_VIRT = "/servicev/create/clone-virt.html";
    public static final String GENERATE_REST_VIRT = "/servicev/create/generate-virt.html";
    /**
     * REST and SOAP generation share one page through two equal literals, not through an alias.
     */
    public static final String GENERATE_SOAP_VIRT = "/servicev/create/generate-virt.html";
    public static final String VIRT_AS_WAR = "/servicev/running/deploy-in-war-format.html";

    public static final String VIRTS_DISPATCH = "/servicev/configure/dispatch/index.html";
    public static final String VIRTS = "/servicev/tutorials/creating-virt/basic-concepts.html";
    public static final String VIRTS_BEHAVIOR = "/servicev/configure/behavior.html";
    public static final String VIRTS_ASSERTIONS = "/servicev/validating/about.html";
    public static final String VIRTS_AUTHORIZATION = "/servicev/configure/auth.html";

    public static final String VIRTSERVER_OVERVIEW = "/virtserver/intro.html";
    public static final String MORE_VIRTSERVER_TAGS = "/virtserver/using/organizing/tags.html";

    /**
     * Same literal as VIRT_CHANGE_OPERATION; the two are independent constants that happen to
     * share a page.
     */
    public static final String VIRT_OPERATION = "/servicev/virts/soap.html";
    public static final String VIRT_OPERATION_QUERY_MATCH_DISPATCH = "/servicev/configure/dispatch/query-match.html";
    public static final String VIRT_OPERATION_SCRIPT_DISPATCH = "/servicev/configure/dispatch/script.html";
    /**
     * The name ends in an underscore, as do the runner constants below, so references must use it
     * exactly as spelled.
     */
    public static final String VIRT_OPERATION_XPATH_DISPATCH_ = "/servicev/configure/dispatch/xpath.html";
    public static final String VIRT_RESPONSE_SCRIPT = "/servicev/configure/scripting.html";

    public static final String VIRT_OPTIONS = "/servicev/reference/soap-virt-properties.html";

    public static final String REST_VIRT_ACTION = "/servicev/virts/rest.html";
    /**
     * REST_VIRT, REST_VIRT_OPTIONS and the response-editor and header entries all repeat one
     * properties literal, while the response-body entry uses a separate response-properties page.
     */
    public static final String REST_VIRT = "/servicev/reference/rest-virt-properties.html";
    public static final String REST_VIRT_OPTIONS = "/servicev/reference/rest-virt-properties.html";
    public static final String REST_VIRT_RESPONSE_EDITOR_HEADER = "/servicev/reference/rest-virt-properties.html";
    public static final String REST_VIRT_RESPONSE_EDITOR = "/servicev/reference/rest-virt-properties.html";
    public static final String REST_VIRT_RESPONSE_EDITOR_BODY = "/servicev/reference/rest-response-properties.html";
    public static final String REST_VIRT_RESPONSE_SCRIPT = "/servicev/configure/scripting.html";
    public static final String REST_VIRT_SCRIPT_DISPATCH = "/servicev/configure/dispatch/script.html";
    public static final String REST_VIRT_XPATH_DISPATCH = "/servicev/configure/dispatch/xpath.html";
    public static final String VIRT_DISPATCH_PARAMETER = "/servicev/configure/dispatch/parameter.html";

    /**
     * Concatenating a constant with a literal is still a constant expression, so the compiler
     * computes it: with VIRTS_BEHAVIOR at /servicev/configure/behavior.html the result is
     * /servicev/configure/behavior.html#jms, and it follows any change to VIRTS_BEHAVIOR.
     */
    public static final String VIRT_JMS_BEHAVIOR = VIRTS_BEHAVIOR + "#jms";
    /**
     * JMS authorization reuses the general authorization page with no fragment, unlike the JMS
     * behavior entry just above.
     */
    public static final String VIRT_JMS_AUTHORIZATION = VIRTS_AUTHORIZATION;

    /**
     * The start, stop, on-request, after-request, dispatch and response script types all repeat
     * the general scripting literal, which VIRT_RESPONSE_SCRIPT and REST_VIRT_RESPONSE_SCRIPT also
     * use; the recording and route-script entries point into the routing pages instead.
     */
    public static final String SERVICEV_SCRIPTS_TYPES_START_SCRIPT = "/servicev/configure/scripting.html";
    public static final String SERVICEV_ROUTING_RECORDING_REQUESTS = "/servicev/routing/add-recorded-operations.html";
    public static final String SERVICEV_SCRIPTS_TYPES_ROUTE_SCRIPT = "/servicev/routing/conditional.html";
    public static final String SERVICEV_SCRIPTS_TYPES_STOP_SCRIPT = "/servicev/configure/scripting.html";
    public static final String SERVICEV_SCRIPTS_TYPES_ONREQUEST = "/servicev/configure/scripting.html";
    public static final String SERVICEV_SCRIPTS_TYPES_AFTERREQUEST = "/servicev/configure/scripting.html";
    public static final String SERVICEV_SCRIPTS_TYPES_DISPATCH = "/servicev/configure/scripting.html";
    public static final String SERVICEV_SCRIPTS_TYPES_RESPONSE = "/servicev/configure/scripting.html";

    public static final String RUNNER_SERVICEV_ = "/servicev/running/automating/command-line.html";

    /**
     * All five runner aliases resolve to RUNNER_SERVICEV_, so changing that one literal moves all
     * of them.
     */
    public static final String RUNNER_SERVICEV_BASIC_ = RUNNER_SERVICEV_;
    public static final String RUNNER_SERVICEV_OVERRIDES_ = RUNNER_SERVICEV_;
    public static final String RUNNER_SERVICEV_REPORTS_ = RUNNER_SERVICEV_;
    public static final String RUNNER_SERVICEV_PROPERTIES_ = RUNNER_SERVICEV_;
    public static final String RUNNER_SERVICEV_CUSTOM_ = RUNNER_SERVICEV_;

    /**
     * The ports page lies in the virtserver tree next to VIRTSERVER_OVERVIEW, not under the
     * servicev pages.
     */
    public static final String VIRTSERVER_PORTS_READ_MORE = "/virtserver/using/virt-ports.html";
}
