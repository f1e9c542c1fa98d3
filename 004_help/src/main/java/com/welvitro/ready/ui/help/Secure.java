/*
 * Holds the help-page locations and short scan descriptions for the security-testing part of the
 * UI as public string constants, so callers pick a page by name instead of spelling out its path.
 * Three absolute starter-page addresses differ only in their edition folder. The other page
 * constants are paths starting with a slash, and some carry a section fragment after '#'. Many
 * constants are aliases of another constant, so changing the base value moves every alias with it,
 * while a repeated literal must be edited in each place it appears.
 */
package com.welvitro.ready.ui.help;

/**
 * Being final with only a private constructor, the class can be neither subclassed nor
 * instantiated, and its members are reached statically, e.g. Secure.SECURITY_SCANS_OVERVIEW. Each
 * field is a static final String set from a constant expression, so the compiler copies its value
 * into every class that uses it; after a value changes, those classes must be recompiled to see
 * the new text.
 */
public final class Secure {

    /**
     * Private and empty so that no instance can be created outside the class; nothing inside the
     * class calls it either.
     */
    private Secure() {
    }

    /**
     * The three starter-page constants are full addresses, unlike the relative paths below, and
     * differ only in the edition folder (base, pro, trial); none is derived from another, so a
     * change of folder layout means editing all three literals.
     */
    public static final String STARTER_PAGE_URL_SECURE_BASE = "http://www.help-site.example/Appindex/ready-starter-pages/base/secure-starter-page.html";
    public static final String STARTER_PAGE_URL_SECURE_PRO = "http://www.help-site.example/Appindex/ready-starter-pages/pro/secure-starter-page.html";
    public static final String STARTER_PAGE_URL_SECURE_TRIAL = "http://www.help-site.example/Appindex/ready-starter-pages/trial/secure-starter-page.html";

    // the intro-page
    public static final String SECURITY_TEST_INTRO = "/secure/intro.html";

    // introduction pages
    public static final String SECURITY_TEST_EDITOR = SECURITY_TEST_INTRO;
    /**
     * From here on most introduction entries are literals of their own rather than aliases of the
     * intro page like the editor entry above.
     */
    public static final String SECURITY_TEST_CREATE_NEW = "/secure/tutorial/your-first-test/index.html";
    public static final String SECURITY_TEST_CLONE = "/secure/scans/clone.html";
    /**
     * Execution, Descriptions and Properties share one options page and differ only in the
     * fragment after '#', which names a section within it; dropping the fragment would send all
     * three to the top of the same page.
     */
    public static final String SECURITY_TEST_EXECUTION = "/secure/options.html#Execution";
    public static final String SECURITY_TEST_DESCRIPTION = "/secure/options.html#Descriptions";
    public static final String SECURITY_TEST_PROPERTIES = "/secure/options.html#Properties";

    // getting started
    public static final String SECURITY_TEST_SETUP_DETAILS = SECURITY_TEST_INTRO;
    /**
     * The three create-from constants are separate but equal literals, not aliases; as equal
     * compile-time constants they resolve to the same interned String, yet editing one does not
     * change the other two.
     */
    public static final String SECURITY_TEST_CREATE_FROM_URL = "/secure/scans/types/index.html";
    public static final String SECURITY_TEST_CREATE_FROM_TEST_CASE = "/secure/scans/types/index.html";
    public static final String SECURITY_TEST_CREATE_FROM_REQUEST = "/secure/scans/types/index.html";
    /**
     * Both log entries repeat the bare options-page literal, the same text used again by
     * SECURITY_TEST_OPTIONS and SECURITY_TEST_PARAMETERS below.
     */
    public static final String SECURITY_TEST_LOG_TRANSACTION = "/secure/options.html";
    public static final String SECURITY_TEST_LOG_RUN = "/secure/options.html";
    public static final String SECURITY_SCANS_STEP_PARAMETERS = "/secure/scans/parameters.html";
    /**
     * Alias chain: SECURITY_SCANS_CLONE takes SECURITY_TEST_CLONE and SECURITY_SCANS_CLONE_PRO
     * takes SECURITY_SCANS_CLONE, so all three resolve to the clone page defined above; giving the
     * pro edition a different page needs its own literal here.
     */
    public static final String SECURITY_SCANS_CLONE = SECURITY_TEST_CLONE;
    public static final String SECURITY_SCANS_CLONE_PRO = SECURITY_SCANS_CLONE;

    // security test question mark pages
    public static final String SECURITY_TEST_WIZARD = "/secure/tutorial/your-first-test/create.html";
    /**
     * Options and parameters both use the options page with no fragment, whereas the execution,
     * description and properties entries above add a section fragment to it.
     */
    public static final String SECURITY_TEST_OPTIONS = "/secure/options.html";
    public static final String SECURITY_TEST_PARAMETERS = "/secure/options.html";
    /**
     * One more alias of the intro page, shared with the editor and setup-details entries.
     */
    public static final String SECURITY_TEST_ADD_TO_STEPS = SECURITY_TEST_INTRO;


    // security scan help pages
    public static final String SECURITY_SCANS_OVERVIEW = "/secure/scans/index.html";
    public static final String SECURITY_SCAN_BOUNDARY = "/secure/scans/types/boundary.html";
    /**
     * The _DESCRIPTION constants are one-sentence texts, not paths, so they do not belong where a
     * help path is expected; each sits next to the page constant of the scan type it describes.
     */
    public static final String SECURITY_SCAN_BOUNDARY_DESCRIPTION = "Tries to exploit bad handling of values that are outside of defined ranges.";
    /**
     * In this block the _ALERT and _CONFIG names of a scan type are aliases of that type's page
     * constant, so all three names of one scan type resolve to the same path; pointing one of them
     * elsewhere means replacing the alias with a literal.
     */
    public static final String SECURITY_SCAN_BOUNDARY_ALERT = SECURITY_SCAN_BOUNDARY;
    public static final String SECURITY_SCAN_BOUNDARY_CONFIG = SECURITY_SCAN_BOUNDARY;

    public static final String SECURITY_SCAN_CROSS_SITE_SCRIPTING = "/secure/scans/types/xss.html";
    public static final String SECURITY_SCAN_CROSS_SITE_SCRIPTING_DESCRIPTION = "Tries to find cross-site scripting vulnerabilities.";
    public static final String SECURITY_SCAN_CROSS_SITE_SCRIPTING_ALERT = SECURITY_SCAN_CROSS_SITE_SCRIPTING;
    public static final String SECURITY_SCAN_CROSS_SITE_SCRIPTING_CONFIG = SECURITY_SCAN_CROSS_SITE_SCRIPTING;

    public static final String SECURITY_SCAN_FUZZING = "/secure/scans/types/fuzzing.html";
    public static final String SECURITY_SCAN_FUZZING_DESCRIPTION = "Generates totally random input for the specified request parameters for a specified number of requests.";
    public static final String SECURITY_SCAN_FUZZING_ALERT = SECURITY_SCAN_FUZZING;
    public static final String SECURITY_SCAN_FUZZING_CONFIG = SECURITY_SCAN_FUZZING;

    public static final String SECURITY_SCAN_GROOVY = "/secure/scans/types/groovy.html";
    public static final String SECURITY_SCAN_GROOVY_DESCRIPTION = "Allows you to use a script for generating custom parameter fuzzing values.";
    public static final String SECURITY_SCAN_GROOVY_ALERT = SECURITY_SCAN_GROOVY;
    public static final String SECURITY_SCAN_GROOVY_CONFIG = SECURITY_SCAN_GROOVY;

    public static final String SECURITY_SCAN_HTTP_METHOD_FUZZING = "/secure/scans/types/fuzzing-http.html";
    public static final String SECURITY_SCAN_HTTP_METHOD_FUZZING_DESCRIPTION = "Tries other HTTP methods than those defined in definition.";
    public static final String SECURITY_SCAN_HTTP_METHOD_FUZZING_ALERT = SECURITY_SCAN_HTTP_METHOD_FUZZING;
    public static final String SECURITY_SCAN_HTTP_METHOD_FUZZING_CONFIG = SECURITY_SCAN_HTTP_METHOD_FUZZING;

    public static final String SECURITY_SCAN_INVALID_TYPES = "/secure/scans/types/invalid.html";
    public static final String SECURITY_SCAN_INVALID_TYPES_DESCRIPTION = "Tries to exploit handling of invalid input data.";
    public static final String SECURITY_SCAN_INVALID_TYPES_ALERT = SECURITY_SCAN_INVALID_TYPES;
    public static final String SECURITY_SCAN_INVALID_TYPES_CONFIG = SECURITY_SCAN_INVALID_TYPES;

    /**
     * The JSON variants of the invalid-type, boundary and fuzzing scans have pages of their own
     * instead of aliasing the non-JSON pages.
     */
    public static final String SECURITY_SCAN_INVALID_JSON_TYPES = "/secure/scans/types/invalid-json.html";
    public static final String SECURITY_SCAN_INVALID_JSON_TYPES_DESCRIPTION = "Replaces data types inside a JSON request body.";
    public static final String SECURITY_SCAN_INVALID_JSON_TYPES_ALERT = SECURITY_SCAN_INVALID_JSON_TYPES;
    public static final String SECURITY_SCAN_INVALID_JSON_TYPES_CONFIG = SECURITY_SCAN_INVALID_JSON_TYPES;

    public static final String SECURITY_SCAN_BOUNDARY_JSON = "/secure/scans/types/boundary-json.html";
    public static final String SECURITY_SCAN_BOUNDARY_JSON_DESCRIPTION = "Generates boundary testing data inside a JSON request body.";
    public static final String SECURITY_SCAN_BOUNDARY_JSON_ALERT = SECURITY_SCAN_BOUNDARY_JSON;
    public static final String SECURITY_SCAN_BOUNDARY_JSON_CONFIG = SECURITY_SCAN_BOUNDARY_JSON;

    public static final String SECURITY_SCAN_FUZZING_JSON = "/secure/scans/types/fuzzing-json.html";
    public static final String SECURITY_SCAN_FUZZING_JSON_DESCRIPTION = "Generates random input and inserts into POSTed JSON for a specified number of requests.";
    public static final String SECURITY_SCAN_FUZZING_JSON_ALERT = SECURITY_SCAN_FUZZING_JSON;
    public static final String SECURITY_SCAN_FUZZING_JSON_CONFIG = SECURITY_SCAN_FUZZING_JSON;


    public static final String SECURITY_SCAN_MALFORMED_XML = "/secure/scans/types/malformed.html";
    public static final String SECURITY_SCAN_MALFORMED_XML_DESCRIPTION = "Tries to exploit bad handling of invalid XML on your server or in your service.";
    public static final String SECURITY_SCAN_MALFORMED_XML_ALERT = SECURITY_SCAN_MALFORMED_XML;
    public static final String SECURITY_SCAN_MALFORMED_XML_CONFIG = SECURITY_SCAN_MALFORMED_XML;

    public static final String SECURITY_SCAN_MALICIOUS_ATTACHMENT = "/secure/scans/types/malicious.html";
    /**
     * MUTATE and REPLACE repeat the attachment page literal instead of aliasing
     * SECURITY_SCAN_MALICIOUS_ATTACHMENT, so all three share one page now but would not follow a
     * change to that constant.
     */
    public static final String SECURITY_SCAN_MALICIOUS_ATTACHMENT_MUTATE = "/secure/scans/types/malicious.html";
    public static final String SECURITY_SCAN_MALICIOUS_ATTACHMENT_REPLACE = "/secure/scans/types/malicious.html";
    public static final String SECURITY_SCAN_MALICIOUS_ATTACHMENT_DESCRIPTION = "Tries to exploit bad handling of attached files.";
    public static final String SECURITY_SCAN_MALICIOUS_ATTACHMENT_ALERT = SECURITY_SCAN_MALICIOUS_ATTACHMENT;
    public static final String SECURITY_SCAN_MALICIOUS_ATTACHMENT_CONFIG = SECURITY_SCAN_MALICIOUS_ATTACHMENT;

    public static final String SECURITY_SCAN_SENSITIVE_FILES = "/secure/scans/types/files.html";
    public static final String SECURITY_SCAN_SENSITIVE_FILES_DESCRIPTION = "Tries to find files that may contain sensitive information.";
    public static final String SECURITY_SCAN_SENSITIVE_FILES_ALERT = SECURITY_SCAN_SENSITIVE_FILES;
    public static final String SECURITY_SCAN_SENSITIVE_FILES_CONFIG = SECURITY_SCAN_SENSITIVE_FILES;


    public static final String SECURITY_SCAN_SQL_INJECTION = "/secure/scans/types/sql-injection.html";
    public static final String SECURITY_SCAN_SQL_INJECTION_DESCRIPTION = "Tries to exploit bad database integration coding.";
    public static final String SECURITY_SCAN_SQL_INJECTION_ALERT = SECURITY_SCAN_SQL_INJECTION;
    public static final String SECURITY_SCAN_SQL_INJECTION_CONFIG = SECURITY_SCAN_SQL_INJECTION;

    public static final String SECURITY_SCAN_WEAK_AUTHENTICATION = "/secure/scans/types/weak.html";
    public static final String SECURITY_SCAN_WEAK_AUTHENTICATION_DESCRIPTION = "Static analysis of the request for authentication weaknesses.";
    public static final String SECURITY_SCAN_WEAK_AUTHENTICATION_ALERT = SECURITY_SCAN_WEAK_AUTHENTICATION;
    public static final String SECURITY_SCAN_WEAK_AUTHENTICATION_CONFIG = SECURITY_SCAN_WEAK_AUTHENTICATION;

    public static final String SECURITY_SCAN_XML_BOMB = "/secure/scans/types/xml-bomb.html";
    public static final String SECURITY_SCAN_XML_BOMB_DESCRIPTION = "Tries to exploit bad handling of malicious XML request.";
    /**
     * These two aliases are named SECURITY_SCAN_BOMB_ALERT and SECURITY_SCAN_BOMB_CONFIG, without
     * the XML part of the page constant's name, so a search on the SECURITY_SCAN_XML_BOMB prefix
     * does not find them.
     */
    public static final String SECURITY_SCAN_BOMB_ALERT = SECURITY_SCAN_XML_BOMB;
    public static final String SECURITY_SCAN_BOMB_CONFIG = SECURITY_SCAN_XML_BOMB;

    public static final String SECURITY_SCAN_XPATH_INJECTION = "/secure/scans/types/xpath-injection.html";
    public static final String SECURITY_SCAN_XPATH_INJECTION_DESCRIPTION = "Tries to exploit bad XML processing inside your target service.";
    public static final String SECURITY_SCAN_XPATH_INJECTION_ALERT = SECURITY_SCAN_XPATH_INJECTION;
    public static final String SECURITY_SCAN_XPATH_INJECTION_CONFIG = SECURITY_SCAN_XPATH_INJECTION;

    /**
     * RUNNER_SECURE is the single page behind the runner entries; the five aliases that follow
     * (basic, overrides, reports, properties, custom) all resolve to it, so changing this literal
     * moves all of them.
     */
    public static final String RUNNER_SECURE = "/secure/clr/gui.html";

    public static final String RUNNER_SECURE_BASIC = RUNNER_SECURE;
    public static final String RUNNER_SECURE_OVERRIDES = RUNNER_SECURE;
    public static final String RUNNER_SECURE_REPORTS = RUNNER_SECURE;
    public static final String RUNNER_SECURE_PROPERTIES = RUNNER_SECURE;
    public static final String RUNNER_SECURE_CUSTOM = RUNNER_SECURE;


    /**
     * Assertion pages sit in a separate tree from the scan pages; most are in the security
     * reference folder, but the valid and invalid HTTP code assertions point into the compliance
     * folder.
     */
    public static final String SECURITY_ASSERTIONS_OVERVIEW = "/testing/assertions/reference/security/index.html";
    public static final String SECURITY_ASSERTION_SENSITIVE_INFORMATION_EXPOSURE = "/testing/assertions/reference/security/tokens.html";
    public static final String SECURITY_ASSERTION_XSS = "/testing/assertions/reference/security/xss.html";
    public static final String SECURITY_ASSERTION_PASSWORD = "/testing/assertions/reference/security/password.html";
    public static final String SECURITY_ASSERTION_VALID_HTTP_CODES = "/testing/assertions/reference/compliance/http-valid.html";
    public static final String SECURITY_ASSERTION_INVALID_HTTP_CODES = "/testing/assertions/reference/compliance/http-invalid.html";
    public static final String SECURITY_ASSERTION_BASIC = "/testing/assertions/reference/security/basic.html";
    /**
     * Setup and teardown scripts get separate pages, and the custom-script scan points to a
     * general page about scripts rather than to a page under the scan types.
     */
    public static final String SECURE_SCRIPTS_TYPES_SETUP = "/secure/scripts/setup.html";
    public static final String SECURE_SCRIPTS_TYPES_TEARDOWN = "/secure/scripts/teardown.html";
    public static final String SECURE_SCANS_CUSTOM_SCRIPT = "/secure/scripts/about.html";

}
