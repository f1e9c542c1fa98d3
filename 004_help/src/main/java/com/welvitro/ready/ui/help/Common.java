/*
 * Holds public string constants for help, community, trial and pricing pages, with no behaviour
 * and no instances. Help pages are built by appending slash-led paths to ONLINE_HELP, which takes
 * the production base, while the trial, pricing and community entries are complete addresses.
 * Several constants are aliases of others, so each pair always holds one value.
 */
package com.welvitro.ready.ui.help;

/**
 * Turns off PMD's long-variable rule, which the long constant names in this class would otherwise
 * trigger.
 */
@SuppressWarnings("PMD.LongVariable")
public final class Common {

    // ----------------------------
    // Common Help Links
    // ----------------------------

    public static final String BASE_URL_PROD = "https://support.vendor.example/readyapi/docs";
    public static final String BASE_URL_DEV = "https://staging-support.vendor.example/readyapi/docs";
    public static final String BASE_URL_NEXT = "https://staging-support.vendor.example/readyapi/docs";

    /**
     * Every help link below that starts from ONLINE_HELP follows this value. All of them are
     * compile-time constants, so classes that read them have the text inlined when they compile
     * and keep the old value until they are recompiled.
     */
    public static final String ONLINE_HELP = BASE_URL_PROD;
    /**
     * The base has no trailing slash, so each appended path supplies the one separator; base plus
     * this path gives a single slash between them.
     */
    public static final String GETTING_STARTED = ONLINE_HELP + "/getting-started/tutorials.html";
    /**
     * The Common qualifier is the same as the bare ONLINE_HELP used nearby.
     * HelpUrls.ALERTSITE_OVERVIEW is built the same way, so the two hold equal strings.
     */
    public static final String ALERT_SITE = Common.ONLINE_HELP + "/soapui/running/on-demand.html";
    /**
     * HelpUrls declares its own FORUMS with a different address, equal to COMMUNITY here, so the
     * class named at the call site decides which value is used.
     */
    public static final String FORUMS = "http://forum.apitool.example";
    public static final String COMMUNITY = "http://community.vendor.example";
    public static final String COMMUNITY_SEARCH_URL = "http://community.vendor.example";

    public static final String SOAPUI_WEBSITE = "http://www.apitool.example";
    public static final String SMARTBEAR_WEBSITE = "http://www.vendor.example";
    public static final String API_TESTING_DOJO = "http://www.apitool.example/Dojo/overview.html";

    public static final String TRIAL_URL = "http://vendor.example/product/ready-api/free-trial/";
    /**
     * Alias of TRIAL_URL, so the two can never differ.
     */
    public static final String TRIAL_URL_READYAPI = TRIAL_URL;
    public static final String TRIAL_URL_SOAPUI = "http://vendor.example/product/ready-api/soapui-ng/free-trial/";
    public static final String TRIAL_URL_LOADUI = "http://vendor.example/product/ready-api/loadui/free-trial/";
    public static final String TRIAL_URL_SECURE = "http://vendor.example/product/ready-api/secure/free-trial/";
    public static final String TRIAL_URL_SERVICEV = "http://vendor.example/product/ready-api/serviceV/free-trial/";
    public static final String TRIAL_URL_VIRTSERVER = "http://vendor.example/product/ready-api/serviceV/free-trial/";

    public static final String LICENSE_URL_LOADUI = "http://vendor.example/product/ready-api/loadui/pricing";
    public static final String LICENSE_URL_SECURE = "http://vendor.example/product/ready-api/secure/pricing";
    public static final String LICENSE_URL_SERVICEV = "http://vendor.example/product/ready-api/servicev/pricing";
    public static final String LICENSE_URL_SOAPUI = "http://vendor.example/product/ready-api/soapui-ng/pricing";

    public static final String UPGRADE_LICENSE_URL = "http://vendor.example/product/ready-api/soapui-ng/pricing/";
    /**
     * Each BUY_ constant aliases its UPGRADE_ counterpart. The UPGRADE_ values end in a slash,
     * unlike the LICENSE_URL_ values for the same products.
     */
    public static final String BUY_LICENSE_URL = UPGRADE_LICENSE_URL;

    public static final String UPGRADE_SERVICEV_LICENSE_URL = "http://vendor.example/product/ready-api/servicev/pricing/";
    public static final String BUY_SERVICEV_LICENSE_URL = UPGRADE_SERVICEV_LICENSE_URL;

    public static final String UPGRADE_LOADUING_LICENSE_URL = "http://vendor.example/product/ready-api/loadui/pricing/";
    public static final String BUY_LOADUING_LICENSE_URL = UPGRADE_LOADUING_LICENSE_URL;

    public static final String MISSING_URL = ONLINE_HELP + "/missing_url";
    public static final String THIRD_PARTY_LICENSE_INFO = ONLINE_HELP + "/general-info/copyright/libraries/index.html";
    public static final String LICENSE_TROUBLESHOOTING_LINK = ONLINE_HELP + "/general-info/licensing/troubleshooting/index.html";
    public static final String TRIAL_LICENSE_INSTALLATION_ERROR = ONLINE_HELP + "/general-info/licensing/activate/trial/index.html";
    /**
     * Plain text rather than an address. It ends in a hyphen, so it reads as the start of a range,
     * not a finished notice.
     */
    public static final String COPYRIGHT = "Example Corp. 2007-";
    public static final String SUPPORT_OVERVIEW = "http://support.vendor.example/message/?prod=Ready-API";

    /**
     * The empty private constructor, together with the final class, means nothing can create or
     * extend this holder.
     */
    private Common() {
    }
}
