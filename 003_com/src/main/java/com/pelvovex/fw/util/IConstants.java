/*
 * Holds shared constants as fields of an interface, so each one is implicitly public, static and
 * final and can be read as IConstants.NAME or inherited by implementing classes. Most of them are
 * property keys with DEFAULT_ counterparts, command-line flag names, XML namespace prefixes and
 * URIs, and UDDI attribute names. Fields with literal values are compile-time constants that get
 * copied into calling classes when those classes are compiled. RELEASE_DIR_NAME and
 * DEFAULT_HELP_LOCATION instead read system properties once, when the interface initializes.
 */
package com.pelvovex.fw.util;

/**
 * Constant definitions.
 *
 */
public interface IConstants {

    /**
     * These are declared without static but are static anyway as interface fields; the four
     * subsystem types take the consecutive values 0 to 3.
     */
    public final int SUBSYSTEM_TYPE_AM = 0;
    public final int SUBSYSTEM_TYPE_MS = 1;
    public final int SUBSYSTEM_TYPE_PM = 2;
    public final int SUBSYSTEM_TYPE_RM = 3;

    /**
     * Keys for the proxy URLs, each with a DEFAULT_ counterpart below.
     */
    public static final String PROP_RM_PROXY_URL = "rm.proxy.url";
    public static final String PROP_PM_PROXY_URL = "pm.proxy.url";
    /**
     * Both defaults point at localhost, on ports 9903 and 9901, so they reach only a proxy on the
     * same machine.
     */
    public static final String DEFAULT_PM_PROXY_URL = "http://localhost:9903/pmengine";
    public static final String DEFAULT_RM_PROXY_URL = "http://localhost:9901/rmengine";

    /**
     * Key and default for the session timeout; 240 minutes is four hours.
     */
    public static final String PROP_SESSION_TIMEOUT_IN_MINS = "SESSION.TIMEOUT.MINUTES";
    public static final int DEFAULT_SESSION_TIMEOUT_IN_MINS = 240;


    /**
     * This is a literal, so it is compiled into every class that reads it, and changing it means
     * recompiling those classes.
     */
    public static final String DEMS_VERSION = "7.1";
    /**
     * Read from the release.dir system property when the interface initializes, falling back to
     * sm70; later changes to the property are not seen.
     */
    public static final String RELEASE_DIR_NAME = System.getProperty("release.dir", "sm70");

    /** Argument names **/
    public static final String ARG_INSTANCE_NAME = "-i";
    public static final String ARG_SEED = "-s";
    public static final String ARG_ENC_SEED_FLAG = "-es";
    public static final String ARG_SERVICE_KEY = "-sk";

    /** The number of seconds to wait for an initialization response */
    public static final String PROP_INITIALIZE_WAIT_FOR_SECS =
                                    "init.waitfor.seconds";
    /**
     * The upper bound is 300 seconds, or five minutes, compared with the 15-second value below.
     */
    public static final int CLIENT_INITIALIZE_MAX_WAIT_FOR_SECS = (60*5);

    public static final int CLIENT_INITIALIZE_WAIT_FOR_SECS = 15;

    /** AM Encrypted seed **/
    public static final String PROP_AM_ENC_SEED = "am.encrypted.seed";

    /** MS Encrypted seed **/
    public static final String PROP_MS_ENC_SEED = "ms.encrypted.seed";

    /** PM Encrypted seed **/
    public static final String PROP_PM_ENC_SEED = "pm.encrypted.seed";

    /** RM Encrypted seed **/
    public static final String PROP_RM_ENC_SEED = "rm.encrypted.seed";

    /** MP Encrypted seed **/
    public static final String PROP_MP_ENC_SEED = "mp.encrypted.seed";

    /** AM Console Encrypted seed **/
    public static final String PROP_AMCONSOLE_ENC_SEED = "amconsole.encrypted.seed";

    /** MS Console Encrypted seed **/
    public static final String PROP_MSCONSOLE_ENC_SEED = "msconsole.encrypted.seed";

    /** PM Console Encrypted seed **/
    public static final String PROP_PMCONSOLE_ENC_SEED = "pmconsole.encrypted.seed";

    /** RM Console Encrypted seed **/
    public static final String PROP_RMCONSOLE_ENC_SEED = "rmconsole.encrypted.seed";

    /** Property for transport routing table **/
    public static final String PROP_TRANSPORT_ROUTING_TABLE =
                                    "transport.route";

    /** Property for help doc location **/
    public static final String PROP_HELP_LOCATION =
                                        "help.location";

    /**
     * This is a standard charset name, accepted wherever Java takes a charset by name.
     */
    public static final String ENCODING_NAME_ISO_8859_1 = "ISO-8859-1";

    /**
     * Message Level Security keys for transport related messages
     **/
    public static final String MESSAGE_LEVEL_SECURITY_HTTP = "transport"
                                    + ".message_level_security.HTTP";
    /**
     * Built by concatenation, giving transport.message_level_security.HTTPS; because every part is
     * a literal, the result is still a compile-time constant.
     */
    public static final String MESSAGE_LEVEL_SECURITY_HTTPS = "transport"
                                + ".message_level_security.HTTPS";
    public static final String MESSAGE_LEVEL_SECURITY_JMS = "transport"
                                        + ".message_level_security.JMS";

    /** values for propery MESSAGE_LEVEL_SECURITY_... **/
    public static final String MESSAGE_LEVEL_SECURITY_REQUIRED = "required";
    public static final String MESSAGE_LEVEL_SECURITY_OPTIONAL = "optional";

    /**
     * xmlns is the reserved attribute prefix for declaring namespaces. The other prefixes pair
     * with the NAMESPACE_URI_ constants below: the _WSDL ones go with wsdl URIs and the plain ones
     * with xsd URIs.
     */
    public static final String XML_NAMESPACE_PREFIX = "xmlns";
    public static final String NAMESPACE_PREFIX_DEPM = "depm";
    public static final String NAMESPACE_PREFIX_DERM = "derm";
    public static final String NAMESPACE_PREFIX_DEAM = "deam";
    public static final String NAMESPACE_PREFIX_DEMS = "dems";
    public static final String NAMESPACE_PREFIX_DETYPES = "detypes";
    public static final String NAMESPACE_PREFIX_DEPM_WSDL = "depmwsdl";
    public static final String NAMESPACE_PREFIX_DERM_WSDL = "dermwsdl";
    public static final String NAMESPACE_PREFIX_DEAM_WSDL = "deamwsdl";
    public static final String NAMESPACE_PREFIX_DEMS_WSDL = "demswsdl";

    /**
     * Each product has a wsdl URI and an xsd URI that differ only in that one path segment.
     */
    public static final String NAMESPACE_URI_DEPM_WSDL =
                        "http://pelvovex.com/uri/products/PolicyManager/wsdl/1.0";
    public static final String NAMESPACE_URI_DEPM_XSD =
                        "http://pelvovex.com/uri/products/PolicyManager/xsd/1.0";
    public static final String NAMESPACE_URI_DERM_WSDL =
                    "http://pelvovex.com/uri/products/RegistryManager/wsdl/1.0";
    public static final String NAMESPACE_URI_DERM_XSD =
                    "http://pelvovex.com/uri/products/RegistryManager/xsd/1.0";
    public static final String NAMESPACE_URI_DEAM_WSDL =
                        "http://pelvovex.com/uri/products/AlertManager/wsdl/1.0";
    public static final String NAMESPACE_URI_DEAM_XSD =
                        "http://pelvovex.com/uri/products/AlertManager/xsd/1.0";
    public static final String NAMESPACE_URI_DEMS_WSDL =
                    "http://pelvovex.com/uri/products/ManagementServer/wsdl/1.0";
    public static final String NAMESPACE_URI_DEMS_XSD =
                    "http://pelvovex.com/uri/products/ManagementServer/xsd/1.0";
    public static final String NAMESPACE_URI_DETYPES_XSD =
                        "http://pelvovex.com/uri/products/Types/xsd/1.0";
    /**
     * These are standard namespaces for WSDL, its SOAP bindings, namespace declarations and XML
     * Schema, fixed by those specifications.
     */
    public static final String NAMESPACE_URI_WSDL =
                        "http://schemas.xmlsoap.org/wsdl/";
    public static final String NAMESPACE_URI_SOAP11 =
                        "http://schemas.xmlsoap.org/wsdl/soap/";
    public static final String NAMESPACE_URI_SOAP12 =
                        "http://schemas.xmlsoap.org/wsdl/soap12/";
    public static final String NAMESPACE_URI_XMLNS =
                            "http://www.w3.org/2000/xmlns/";
    public static final String NAMESPACE_URI_XSD =
                        "http://www.w3.org/2001/XMLSchema";

    /**
     * UDDI namespace prefix and URIs for the v3 API, the v2 API and the v3 subscription API.
     */
    public static final String NAMESPACE_PREFIX_UDDI = "uddi";
    public static final String NAMESPACE_URI_UDDI =
                                "urn:uddi-org:api_v3";
    public static final String NAMESPACE_URI_UDDI_V2 =
                                "urn:uddi-org:api_v2";
    public static final String NAMESPACE_URI_SUBSCRIPTION =
                                "urn:uddi-org:sub_v3";
    /**
     * Names of the generic and operator attributes, together with values to place in them.
     */
    public static final String UDDI_GENERIC_V2 = "2.0";
    public static final String UDDI_OPERATOR = "SOA Software";
    public static final String UDDI_ATTR_GENERIC = "generic";
    public static final String UDDI_ATTR_OPERATOR = "operator";


    /**
     * These repeat the _XSD URIs above character for character, so a prefix without _WSDL maps to
     * the schema namespace.
     */
    public static final String NAMESPACE_URI_DEPM =
                        "http://pelvovex.com/uri/products/PolicyManager/xsd/1.0";
    public static final String NAMESPACE_URI_DERM =
                    "http://pelvovex.com/uri/products/RegistryManager/xsd/1.0";
    public static final String NAMESPACE_URI_DEAM =
                        "http://pelvovex.com/uri/products/AlertManager/xsd/1.0";
    public static final String NAMESPACE_URI_DEMS =
                    "http://pelvovex.com/uri/products/ManagementServer/xsd/1.0";

    /**
     * A tModel key used to provide load balancing information within a
     * bindingTemplate
     */
    public static final String TMODEL_KEY_LOAD_BAL_WEIGHT =
                                    "uddi:soa.com:binding_weight";

    /**
     * Built at class initialization, after RELEASE_DIR_NAME. An unset pelvovex.home is concatenated
     * as the text "null".
     */
    public static final String DEFAULT_HELP_LOCATION =
                            System.getProperty("pelvovex.home")
                            + System.getProperty("file.separator")
                            + IConstants.RELEASE_DIR_NAME
                            + System.getProperty("file.separator")
                            + "docs"
                            + System.getProperty("file.separator")
                            + "Users_Guide";

}
