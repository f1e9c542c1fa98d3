/*
 * Holds help page paths keyed by screen, dialog and feature, grouped by area. Nearly every value
 * is a path that begins with a slash and has no host, the same shape Common appends to its
 * ONLINE_HELP base. ALERTSITE_OVERVIEW and FORUMS are full addresses, and LEARN_ABOUT_REFACTORING
 * and HOW_TO_RECORD_TRAFFIC_DESC are label text. Many constants repeat one path or alias another,
 * so a single page serves several contexts. The class has no state and cannot be instantiated.
 */
package com.welvitro.ready.ui.help;

@SuppressWarnings("checkstyle:AbbreviationAsWordInName")
public final class HelpUrls {

    // ---------------------------------------------------------------------------------------------------------------------------
    // General
    // ---------------------------------------------------------------------------------------------------------------------------

    public final static String USER_GUIDE = "/";


    // ---------------------------------------------------------------------------------------------------------------------------
    // Project
    // ---------------------------------------------------------------------------------------------------------------------------

    public final static String NEW_PROJECT = "/soapui/creating/index.html";
    public final static String NEW_FUNCTIONAL_TEST_WIZARD = "/soapui/tutorial/your-first-test/create-project.html";
    public final static String NEW_FUNCTIONAL_TEST_ADD_DATASOURCE = "/testing/data-driven/tutorials/files/index.html";
    public final static String NEW_VIRT_FROM_RECORDED_TRAFIC = "/servicev/create/recording-with-wizard.html";
    public final static String NEW_LOADUI_TEST_WIZARD = "/loadui/tutorial/index.html";
    /**
     * Repeats the NEW_PROJECT path as a separate literal, not an alias, so editing one leaves the
     * other unchanged. Java interns equal literals, so today both name the same String object.
     */
    public final static String NEW_PROJECT_WIZARD = "/soapui/creating/index.html";
    /**
     * NEW_SOAP_PROJECT and NEW_REST_PROJECT share one page, while their WSDL and WADL variants
     * point to separate pages.
     */
    public final static String NEW_SOAP_PROJECT = "/projects/create/index.html";
    public final static String NEW_SOAP_PROJECT_WSDL = "/projects/create/wsdl.html";
    public final static String NEW_REST_PROJECT = "/projects/create/index.html";
    public final static String NEW_REST_PROJECT_WADL = "/projects/create/wadl.html";
    /**
     * ADD_SOAP_URI and ADD_SOAP_WSDL share a page, and so do the REST pair and the XML-RPC pair
     * below. The constant names differ but the targets match.
     */
    public final static String ADD_SOAP_URI = "/projects/ui/soap/interface/index.html";
    public final static String ADD_SOAP_WSDL = "/projects/ui/soap/interface/index.html";
    public final static String ADD_REST_URI = "/projects/ui/rest/index.html";
    public final static String ADD_REST_WADL = "/projects/ui/rest/index.html";
    public final static String INTERFACE_AND_TESTCASE_INTRO = "/projects/add.html";
    public final static String PRO_FEATURE_INTRO = "/general-info/licensing/pro-features.html";
    public final static String NEW_REST_RESOURCE = "/projects/ui/rest/resource/index.html";
    public final static String NEW_REST_METHOD = "/projects/ui/rest/method/index.html";
    public final static String NEW_REST_REQUEST = "/projects/ui/request/about.html";
    public final static String ADD_XMLRPC_URI = "/projects/ui/xml-rpc.html";
    public final static String ADD_XMLRPC_FILE = "/projects/ui/xml-rpc.html";
    /**
     * ADD_API_FROM_APIHUB, ADD_RAML_INTERFACE and ADD_API_FROM_3SCALE all hold the plugin
     * configuration index path.
     */
    public final static String ADD_API_FROM_APIHUB = "/configure/plugins/index.html";
    public final static String ADD_RAML_INTERFACE = "/configure/plugins/index.html";
    public final static String ADD_API_FROM_3SCALE = "/configure/plugins/index.html";

    // ---------------------------------------------------------------------------------------------------------------------------
    // Environments
    // ---------------------------------------------------------------------------------------------------------------------------

    public final static String CREATE_ENVIRONMENT = "/testing/environments/create.html";
    public final static String DEBUGGING_ENVIRONMENT_HANDLING = "/testing/environments/about.html";
    /**
     * Alias of CREATE_ENVIRONMENT, so it follows any edit to that path. The value is fixed when
     * this class compiles, and other classes keep the value they were compiled against.
     */
    public final static String ENVIRONMENTS = CREATE_ENVIRONMENT;
    public final static String AUTH_MANAGER = "/projects/requests/auth/manager.html";
    public final static String JDBC_CONNECTION = "/testing/environments/jdbc.html";
    /**
     * Points into the data-driven section, whereas JDBC_CONNECTION above uses the environments
     * section.
     */
    public final static String MORE_JDBC_CONNECTION = "/testing/data-driven/manager.html";


    // ---------------------------------------------------------------------------------------------------------------------------
    // Preferences
    // ---------------------------------------------------------------------------------------------------------------------------

    public final static String PREFERENCES = "/configure/preferences/index.html";


    // ---------------------------------------------------------------------------------------------------------------------------
    // Licensing
    // ---------------------------------------------------------------------------------------------------------------------------

    public final static String INSTALL_NEW_LICENSE = "/general-info/licensing/index.html";
    /**
     * INSTALL_NEW_LICENSE is the licensing index; this entry and LICENSE_NEW_ACTIVATION are pages
     * one folder below it.
     */
    public final static String UNINSTALLING_LICENSE = "/general-info/licensing/deactivate/index.html";

    public final static String LICENSE_NEW_ACTIVATION = "/general-info/licensing/activate/index.html";

    // ---------------------------------------------------------------------------------------------------------------------------
    // Refactor
    // ---------------------------------------------------------------------------------------------------------------------------

    public final static String LEARN_ABOUT_REFACTORING = "Learn about Refactoring";
    /**
     * This holds the path, while LEARN_ABOUT_REFACTORING above holds label text with no leading
     * slash. IMPORT_TESTCASE_RESOLVE_DIALOG later repeats this same path.
     */
    public final static String READMORE_REFACTORING = "/projects/update/index.html";

    // ---------------------------------------------------------------------------------------------------------------------------
    // ServiceV
    // ---------------------------------------------------------------------------------------------------------------------------
    public final static String VIRT_SOAP_REQUEST_EDITOR = "/servicev/reference/soap-request-properties.html";
    public final static String SOAP_RESPONSE_REQUEST_EDITOR = "/servicev/reference/soap-response-properties.html";
    public final static String ENDPOINTS_EDITOR = "/projects/ui/rest/service/endpoints.html";

    public final static String PROJECT_OVERVIEW = "/projects/about.html";
    public final static String WS_ATTACHMENTS = "/projects/requests/attachment/index.html";
    public final static String HEADERS_HTTP = "/projects/ui/request/request/horizontal/headers.html";
    public final static String HEADERS_AMF = "/projects/ui/request/request/horizontal/amf-headers.html";
    /**
     * WSS is the WS-Security index; the four entries after it sit one level down, in its
     * properties folder.
     */
    public final static String WSS = "/projects/requests/ws/wss/index.html";
    public final static String WSS_OUTGOING = "/projects/requests/ws/wss/properties/outgoing.html";
    public final static String WSS_INCOMING = "/projects/requests/ws/wss/properties/incoming.html";
    public final static String WSS_KEYSTORE = "/projects/requests/ws/wss/properties/keystore.html";
    public final static String WSS_TRUSTSTORE = "/projects/requests/ws/wss/properties/truststore.html";
    /**
     * Label text paired with the HOW_TO_RECORD_TRAFFIC path on the next line; only that next
     * constant is a path.
     */
    public final static String HOW_TO_RECORD_TRAFFIC_DESC = "How to record REST or SOAP";
    public final static String HOW_TO_RECORD_TRAFFIC = "/servicev/create/discover-virts.html";
    public final static String SOAPMONITOR_MONITOR = "/projects/discover/about.html";
    /**
     * Differs from SOAPMONITOR_GENERAL_OPTIONS in the Service Monitor group, so editing one leaves
     * the other unchanged.
     */
    public final static String SOAPMONITOR_MONITOR_OPTIONS = "/testing/integrations/monitoring.html";

    // ---------------------------------------------------------------------------------------------------------------------------
    // Test Suite
    // ---------------------------------------------------------------------------------------------------------------------------
    public final static String CLONEASSERTION = "/testing/assertions/about.html#cloning";
    public final static String DEBUGGING_ASSERTION_TEST_STEP = "/soapui/steps/assertion.html";
    /**
     * Same page as DEBUGGING_ASSERTION_TEST_STEP, with a fragment for one section of it.
     */
    public final static String GROUP_ASSERTION_TEST_STEP = "/soapui/steps/assertion.html#group-sample";
    public final static String GENERATE_TESTSUITE = "/projects/organize/index.html";
    public final static String GENERATE_SOAP_SUITE = "/projects/organize/soap.html";
    public final static String GENERATE_REST_SUITE = "/projects/organize/rest.html";
    public final static String GENERATE_XMLRPC_SUITE = "/projects/organize/xmlrpc.html";
    /**
     * Same page as GROOVYSTEPEDITOR plus a debug fragment. Because it is a separate literal, it
     * does not follow edits to that constant.
     */
    public final static String GROOVYDEBUGGER = "/soapui/steps/groovy.html#debug";
    // ---------------------------------------------------------------------------------------------------------------------------
    // Assertions
    // ---------------------------------------------------------------------------------------------------------------------------
    public final static String RESPONSE_ASSERTIONS = "/testing/assertions/index.html";
    public final static String GROOVYASSERTION = "/testing/assertions/reference/script.html";
    public final static String SIMPLE_CONTAINS = "/testing/assertions/reference/property/contains.html";
    public final static String HTTP_HEADER_EQUALS = "/testing/assertions/reference/compliance/header-equals.html";
    public final static String HTTP_HEADER_EXISTS = "/testing/assertions/reference/compliance/header-exists.html";
    public final static String SIMPLE_NOT_CONTAINS = "/testing/assertions/reference/property/not-contains.html";
    public final static String ADD_ASSERTION_PANEL = "/testing/assertions/about.html#managing";
    /**
     * The XPath, XQuery and JSON editors each map to their own page in the property reference
     * folder, as do the three JSON path entries further down.
     */
    public final static String ASSERTION_XPATH_EDITOR = "/testing/assertions/reference/property/xpath-match.html";
    public final static String ASSERTION_XQUERY_EDITOR = "/testing/assertions/reference/property/xquery-match.html";
    public final static String ASSERTION_JSON_EDITOR = "/testing/assertions/reference/property/json-match.html";
    public final static String ASSERTION_JMS_TIMEOUT_EDITOR = "/testing/assertions/reference/jms/timeout.html";
    public final static String ASSERTION_JDBC_TIMEOUT_EDITOR = "/testing/assertions/reference/jdbc/timeout.html";
    public final static String ASSERTION_JMS_STATUS_EDITOR = "/testing/assertions/reference/jms/status.html";
    public final static String ASSERTION_JSON_PATH_COUNT_MATCH = "/testing/assertions/reference/property/json-count.html";
    public final static String ASSERTION_JSON_PATH_EXISTENCE_MATCH = "/testing/assertions/reference/property/json-exist.html";
    public final static String ASSERTION_JSON_PATH_REGEX_MATCH = "/testing/assertions/reference/property/json-regex.html";

    // ---------------------------------------------------------------------------------------------------------------------------
    // Request Steps
    // ---------------------------------------------------------------------------------------------------------------------------
    public final static String MANUALTESTSTEP = "/soapui/steps/manual.html";
    public final static String GROOVYSTEPEDITOR = "/soapui/steps/groovy.html";
    /**
     * Alias of GROOVYSTEPEDITOR, so the two always open the same page.
     */
    public final static String AMFSTEPGROOVYEDITOR = GROOVYSTEPEDITOR;
    public final static String GOTOSTEPEDITOR = "/soapui/steps/goto.html";
    public final static String PROPERTY_TRANSFER = "/soapui/steps/property-transfer.html";
    /**
     * Alias of PROPERTY_TRANSFER; a change to that path moves both.
     */
    public final static String PROPERTY_TRANSFER_EDITOR = PROPERTY_TRANSFER;
    public final static String RUN_TC_EDITOR = "/soapui/steps/testcomplete.html";
    public final static String RUN_TESTCASE = "/soapui/steps/run-test-case.html";
    /**
     * Adds a fragment to the page that ADD_SOAP_VIRTRESPONSE_TO_CASE holds. The path is spelled
     * out here, so it does not follow an edit to that constant the way the aliases below do.
     */
    public final static String SET_VIRTRESPONSE_OPERATION = "/soapui/steps/soap-virt-response.html#set-operation";
    /**
     * public static final and public final static mean the same thing in Java; the mixed order in
     * this class has no effect.
     */
    public static final String ADD_SOAP_VIRTRESPONSE_TO_CASE = "/soapui/steps/soap-virt-response.html";
    /**
     * This and SOAP_VIRTRESPONSE_SCRIPT_INSPECTOR alias ADD_SOAP_VIRTRESPONSE_TO_CASE, so editing
     * that one constant moves all three.
     */
    public static final String CREATE_SOAP_VIRTRESPONSE_STEP = ADD_SOAP_VIRTRESPONSE_TO_CASE;
    public static final String SOAP_VIRTRESPONSE_SCRIPT_INSPECTOR = ADD_SOAP_VIRTRESPONSE_TO_CASE;
    public static final String CREATE_REST_VIRTRESPONSE_STEP = "/soapui/steps/rest-virt-response.html";
    public final static String JDBC_EDITOR = "/soapui/steps/jdbc-request.html";
    public final static String DATA_SOURCE = "/testing/data-driven/types/index.html";
    /**
     * Same path as READMORE_REFACTORING, held as its own literal.
     */
    public static final String IMPORT_TESTCASE_RESOLVE_DIALOG = "/projects/update/index.html";
    public final static String PREPARED_PROPERTIES = "/testing/data-driven/types/prepared-properties.html";
    public final static String PROPERTIES_STEP_EDITOR = "/soapui/steps/properties.html";

    // ---------------------------------------------------------------------------------------------------------------------------
    // Cloning
    // ---------------------------------------------------------------------------------------------------------------------------
    public static final String CLONE_SUITE = "/soapui/managing/suites.html";
    /**
     * Selects a section of the cases page, while CLONE_SUITE and CLONE_STEP name whole pages.
     */
    public static final String CLONE_CASE = "/soapui/managing/cases.html#cloneone";
    public static final String CLONE_STEP = "/soapui/managing/steps.html";

    // ---------------------------------------------------------------------------------------------------------------------------
    // Test Case
    // ---------------------------------------------------------------------------------------------------------------------------
    public static final String CASE_EDITOR = "/soapui/ui/case.html#teststeps";
    public static final String CASE_OPTIONS = "/soapui/ui/case.html#options";

    // ---------------------------------------------------------------------------------------------------------------------------
    // Requests
    // ---------------------------------------------------------------------------------------------------------------------------
    public final static String SOAP_REQUEST_STEP_EDITOR = "/projects/ui/request/index.html";
    public final static String REST_REQUEST_STEP_EDITOR = "/projects/ui/request/index.html";
    public final static String HTTP_REQUEST_STEP_EDITOR = "/projects/ui/request/index.html";
    public final static String AMF_REQUEST_STEP_EDITOR = "/soapui/steps/amf-request.html";
    public final static String XMLRPC_REQUEST_STEP_EDITOR = "/soapui/steps/xml-rpc-request.html";
    /**
     * Points to the project UI page, not to the step reference page that
     * XMLRPC_REQUEST_STEP_EDITOR uses. It shares that project UI page with ADD_XMLRPC_URI and
     * ADD_XMLRPC_FILE.
     */
    public final static String XMLRPC_REQUEST_EDITOR = "/projects/ui/xml-rpc.html";

    // ---------------------------------------------------------------------------------------------------------------------------
    // Interfaces
    // ---------------------------------------------------------------------------------------------------------------------------
    public final static String REST_INTERFACE_RESOURCE_EDITOR = "/projects/ui/rest/index.html";
    public final static String REST_INTERFACE_METHOD_EDITOR = "/projects/ui/rest/index.html";
    public final static String REST_INTERFACE_REQUEST_EDITOR = "/projects/ui/rest/index.html";

    // ---------------------------------------------------------------------------------------------------------------------------
    // Suite
    // ---------------------------------------------------------------------------------------------------------------------------
    public final static String SUITE_EDITOR = "/soapui/ui/suite.html";
    /**
     * Same path as GENERATE_REST_SUITE. SUITE on the next line aliases it, while SUITE_EDITOR
     * points to a different page.
     */
    public static final String TESTSUITELIST = "/projects/organize/rest.html";
    public static final String SUITE = TESTSUITELIST;

    // ---------------------------------------------------------------------------------------------------------------------------
    // Authorization
    // ---------------------------------------------------------------------------------------------------------------------------
    public final static String AUTHORIZATION = "/projects/requests/auth/index.html";
    public final static String AUTHORIZATION_INHERIT_FROM_PARENT = "/projects/requests/auth/index.html";
    public final static String AUTHORIZATION_INHERIT_FROM_SERVICE = "/projects/requests/auth/index.html";
    public final static String AUTHORIZATION_BASIC = "/projects/requests/auth/types/basic.html";
    public final static String AUTHORIZATION_NTLM = "/projects/requests/auth/types/ntlm.html";
    public final static String AUTHORIZATION_SPNEGO_KERBEROS = "/projects/requests/auth/types/spnego/index.html";
    public final static String AUTHORIZATION_SPNEGO_KERBEROS_CONFIG = "/projects/requests/auth/types/spnego/index.html";
    public final static String ADD_AUTH_PROFILE = "/projects/requests/auth/profile/dialog.html";
    /**
     * AUTHORIZATION_OAUTH1, OAUTH1_OVERVIEW and OAUTH1_ADVANCED_OPTIONS all hold this path, while
     * OAUTH2_ADVANCED_OPTIONS has a page of its own.
     */
    public final static String AUTHORIZATION_OAUTH1 = "/projects/requests/auth/types/oauth1/about.html";
    /**
     * OAUTH2_OVERVIEW holds this same index path as a separate literal.
     */
    public final static String AUTHORIZATION_OAUTH2 = "/projects/requests/auth/types/oauth2/index.html";
    public final static String OAUTH1_OVERVIEW = "/projects/requests/auth/types/oauth1/about.html";
    public final static String OAUTH1_ADVANCED_OPTIONS = "/projects/requests/auth/types/oauth1/about.html";
    public final static String OAUTH1_ACCESS_TOKEN_RETRIEVAL = "/projects/requests/auth/types/oauth1/access-token.html";
    public final static String OAUTH1_ACCESS_TOKEN_FROM_SERVER = "/projects/requests/auth/types/oauth1/tutorial.html";
    public final static String OAUTH2_OVERVIEW = "/projects/requests/auth/types/oauth2/index.html";
    public final static String OAUTH2_ACCESS_TOKEN_FROM_SERVER = "/projects/requests/auth/types/oauth2/grants/index.html";
    public final static String OAUTH2_ACCESS_TOKEN_RETRIEVAL = "/projects/requests/auth/types/oauth2/tutorial.html";
    public final static String OAUTH2_ADVANCED_OPTIONS = "/projects/requests/auth/types/oauth2/advanced-options.html";
    /**
     * The two automation entries sit together in the OAuth 2 automate folder: one names its
     * profile editor page and the other names its about page.
     */
    public final static String OAUTH_AUTOMATED_TOKEN_PROFILE_EDITOR = "/projects/requests/auth/types/oauth2/automate/profile-editor.html";
    public final static String OAUTH_AUTOMATING_ACCESS_TOKEN_RETRIEVAL = "/projects/requests/auth/types/oauth2/automate/about.html";

    // ---------------------------------------------------------------------------------------------------------------------------
    // Miscellaneous
    // ---------------------------------------------------------------------------------------------------------------------------
    public static final String CREATE_WADL_DOC = "/projects/document.html";

    public static final String ASSERTIONS_READMORE = "/testing/assertions/index.html";

    /**
     * Points to the HTTP request step page rather than the request index that
     * HTTP_REQUEST_STEP_EDITOR uses.
     */
    public static final String NEW_HTTP_REQUEST = "/soapui/steps/http-request.html";

    // ---------------------------------------------------------------------------------------------------------------------------
    // Service Monitor
    // ---------------------------------------------------------------------------------------------------------------------------
    public static final String SOAPMONITOR_GENERAL_OPTIONS = "/testing/monitor.html";

    // ---------------------------------------------------------------------------------------------------------------------------
    // WADL
    // ---------------------------------------------------------------------------------------------------------------------------
    public static final String WADL_PARAMS = "/projects/requests/parameters/types/index.html";

    // ---------------------------------------------------------------------------------------------------------------------------
    // AlertSite
    // ---------------------------------------------------------------------------------------------------------------------------
    public static final String ALERTSITE_OVERVIEW = Common.ONLINE_HELP + "/soapui/running/on-demand.html";

    // ---------------------------------------------------------------------------------------------------------------------------
    // Community
    // ---------------------------------------------------------------------------------------------------------------------------
    public static final String FORUMS = "http://community.vendor.example";

    /**
     * Private and empty, so the class only serves its constants through static access.
     */
    private HelpUrls() {
    }
}
