package com.pelvovex.fw.dems.constants;

import java.io.File;

public interface IConstants {
	// Default System Subsystem Types
	public static final int SUBSYSTEM_TYPE_AM   = 0;
    public static final int SUBSYSTEM_TYPE_MS   = 1;
    public static final int SUBSYSTEM_TYPE_PM   = 2;
    public static final int SUBSYSTEM_TYPE_RM   = 3;
    public static final int SUBSYSTEM_TYPE_SEM  = 4;
	public static final int SUBSYSTEM_TYPE_WSMEX  = 5;
    
    //Property names for the service proxies
    public static final String PROP_RM_PROXY_URL   = "rm.proxy.url";
    public static final String PROP_PM_PROXY_URL   = "pm.proxy.url";
    public static final String PROP_AM_PROXY_URL   = "am.proxy.url";
    public static final String PROP_SEM_PROXY_URL  = "sem.proxy.url";
    public static final String PROP_WSMEX_PROXY_URL  = "wsmex.proxy.url";
    
    public static final String RM_SERVICE_KEY   = "rm.service.key";
    public static final String AM_SERVICE_KEY   = "am.service.key";
    public static final String PM_SERVICE_KEY   = "pm.service.key";
    public static final String MS_SERVICE_KEY   = "ms.service.key";
    public static final String UI_SERVICE_KEY   = "ui.container.key";
    public static final String SM_SERVICE_KEY   = "sm.container.key";
    
    public static final String DEFAULT_PM_PROXY_URL   = "http://localhost:" + 9903 + "/pmengine";
    public static final String DEFAULT_RM_PROXY_URL   = "http://localhost:" + 9901 + "/rmengine";
    public static final String DEFAULT_AM_PROXY_URL   = "http://localhost:" + 9902 + "/amengine";
    public static final String DEFAULT_SEM_PROXY_URL  = "http://localhost:" + 9904 + "/serviceendpoint";
    public static final String DEFAULT_WSMEX_PROXY_URL  = "http://localhost:" + 9904 + "/wsmex";
    
    //Property to define the session timeout
    public static final String PROP_SESSION_TIMEOUT_IN_MINS = "SESSION.TIMEOUT.MINUTES";
    
    //Default session timeout of 240 minutes
    public static final int DEFAULT_SESSION_TIMEOUT_IN_MINS = 240;
    
    //Timeout value to be set for sessions that are to be cached forever
    public static final int SESSION_CACHE_FOREVER  = 0;
    
    //DEMS version
    public static final String DEMS_VERSION        = "8.0";
    
    //Name of the release directory
    public static final String RELEASE_DIR_SYSTEM_PROPERTY = "release.dir";
    
    //If the property is not set then default to sm80
    public static final String RELEASE_DIR_NAME = System.getProperty(RELEASE_DIR_SYSTEM_PROPERTY,
    		                                                         "sm80");
    
    //Property used to set the soahome dir - product.home.dir
    public static final String SOA_HOME_SYSTEM_PROPERTY = "product.home.dir";
    
    //Instance name to be used - i.e. the domain
    public static final String ARG_INSTANCE_NAME   = "-i";
    
    //Seed to be used for the specified instance name
    public static final String ARG_SEED            = "-s";
    
    //Flag that specifies whether to encrypt the seed specified by ARG_SEED
    public static final String ARG_ENC_SEED_FLAG   = "-es";
    
    //Service key argument
    public static final String ARG_SERVICE_KEY     = "-sk";
    
    //Property for the sec to wait for until other DEMS clients initialize
    public static final String PROP_INITIALIZE_WAIT_FOR_SECS = "init.waitfor.seconds";
    
    //Default max. sec to wait for until other DEMS clients to initialize
    public static final int CLIENT_INITIALIZE_MAX_WAIT_FOR_SECS = 300;
    
    //Wait interval
    public static final int CLIENT_INITIALIZE_WAIT_FOR_SECS = 15;
    
	// Role name: SM - Administrator (All)
	public static final String ROLE_DOMAIN_USER             = "SM - Administrator (All)";
	
	//Reserved private vault context name
	public static final String PRIVATE_VAULT_RESERVED_CONTEXT_NAME = 
		                                         "/__DEMS__Private__Vault_Reserved";
    //Reserved public vault context name
    public static final String PUBLIC_VAULT_RESERVED_CONTEXT_NAME =
    	                                         "/__DEMS__Public__Vault__Reserved";
    
    //public context to store the seeds
    public static final String PUBLIC_VAULT_CONTEXT_FOR_SEEDS =
    	                                         PUBLIC_VAULT_RESERVED_CONTEXT_NAME +
    	                                         "/_SEEDS_";
    
    public static final String PUBLIC_VAULT_CONTEXT_FOR_PM_SEED =
                                                 PUBLIC_VAULT_CONTEXT_FOR_SEEDS +
                                                 "/pmadmin";
    
    // reserved Privileges
    public static final String PRIV_APPLICATIONSEED_GET    = "SM - Application Seed (Get)";
    public static final String PRIV_APPLICATIONSEED_UPDATE = "SM - Application Seed (Update)";

    //Property to hold the transport routing table
    public static final String PROP_TRANSPORT_ROUTING_TABLE = "transport.route";
 
    //Property that captures the location of the help files
    public static final String PROP_HELP_LOCATION = "help.location";
    
	//Encoding
	public static final String ENCODING_NAME_ISO_8859_1 = "ISO-8859-1";
    
    //Property to control the MLS algorithm to be used for the HTTP transport
	public static final String MESSAGE_LEVEL_SECURITY_HTTP = 
			             "transport.message_level_security.HTTP";
	
	//Property to control the MLS algorithm to be used for the HTTPS transport
	public static final String MESSAGE_LEVEL_SECURITY_HTTPS = 
			             "transport.message_level_security.HTTPS";
	
	//Property to control the MLS algorithm to be used for the JMS transport
	public static final String MESSAGE_LEVEL_SECURITY_JMS = 
			             "transport.message_level_security.JMS";
	
	//MLS is required on the WebService
	public static final String MESSAGE_LEVEL_SECURITY_REQUIRED = "required";
	
	//MLS is optional on the Web Service
	public static final String MESSAGE_LEVEL_SECURITY_OPTIONAL = "optional";
	
	//Namespace prefixes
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

	// Product namespace URIs
	public static final String NAMESPACE_URI_DEPM_WSDL = "http://vendor.example/uri/products/PolicyManager/wsdl/1.0";
	public static final String NAMESPACE_URI_DEPM_XSD = "http://vendor.example/uri/products/PolicyManager/xsd/1.0";
	public static final String NAMESPACE_URI_DERM_WSDL = "http://vendor.example/uri/products/RegistryManager/wsdl/1.0";
	public static final String NAMESPACE_URI_DERM_XSD = "http://vendor.example/uri/products/RegistryManager/xsd/1.0";
	public static final String NAMESPACE_URI_DEAM_WSDL = "http://vendor.example/uri/products/AlertManager/wsdl/1.0";
	public static final String NAMESPACE_URI_DEAM_XSD = "http://vendor.example/uri/products/AlertManager/xsd/1.0";
	public static final String NAMESPACE_URI_DEMS_WSDL = "http://vendor.example/uri/products/ManagementServer/wsdl/1.0";
	public static final String NAMESPACE_URI_DEMS_XSD = "http://vendor.example/uri/products/ManagementServer/xsd/1.0";
	public static final String NAMESPACE_URI_DETYPES_XSD = "http://vendor.example/uri/products/Types/xsd/1.0";

	public static final String NAMESPACE_PREFIX_UDDI = "uddi";
    
	// Namespace URIs
	public static final String NAMESPACE_URI_UDDI = "urn:uddi-org:api_v3";
	public static final String NAMESPACE_URI_UDDI_V2= "urn:uddi-org:api_v2";
	public static final String NAMESPACE_URI_SUBSCRIPTION = "urn:uddi-org:sub_v3";

	// UDDI constants
	public static final String UDDI_GENERIC_V2 = "2.0";
	public static final String UDDI_OPERATOR  = "Sample Vendor";
	public static final String UDDI_ATTR_GENERIC  = "generic";
	public static final String UDDI_ATTR_OPERATOR = "operator";
    
    public static final String NAMESPACE_URI_DEPM = "http://vendor.example/uri/products/PolicyManager/xsd/1.0";
    public static final String NAMESPACE_URI_DERM = "http://vendor.example/uri/products/RegistryManager/xsd/1.0";
    public static final String NAMESPACE_URI_DEAM = "http://vendor.example/uri/products/AlertManager/xsd/1.0";
    public static final String NAMESPACE_URI_DEMS = "http://vendor.example/uri/products/ManagementServer/xsd/1.0";

	// Special tModel Key for Binding Weight
	public static final String TMODEL_KEY_LOAD_BAL_WEIGHT = "uddi:soa.com:binding_weight";

	//Default location of the help files, empty if the product home dir is not set
	public static final String DEFAULT_HELP_LOCATION = 
		                                       (System.getProperty(IConstants.SOA_HOME_SYSTEM_PROPERTY) == null ? 
		                                        "" : 
		                                        new File((System.getProperty(IConstants.SOA_HOME_SYSTEM_PROPERTY)))
		                                                .getPath() 
		                                                + 
		                                                System.getProperty("file.separator") +
		                                                "docs" +
		                                                System.getProperty("file.separator") + 
		                                                "Users_Guide"); 
	
	public static final String BOOTSTRAP_PROPERTIES_FILE_NAME = "bootstrap.properties";
	
	
	//Legacy user constants
	public static final String SM_DOMAIN_USER_NAME        = "pmadmin";
	public static final String SM_DOMAIN_USER_FULLNAME    = "Policy Manager Domain User";
	public static final String DEFAULT_ADMIN_USER_PM      = "pmadmin";
	public static final String DEFAULT_CONSOLE_APPLICATION_USER   = "__NOTUSED__ANYMORE__";
	public static final String DEFAULT_ADMIN_USER_AM      = "__NOTUSED__ANYMORE__";
	public static final String DEFAULT_ADMIN_USER_MS      = "__NOTUSED__ANYMORE__";
	public static final String DEFAULT_ADMIN_USER_UDDI    = "__NOTUSED__ANYMORE__";
	public static final String DEFAULT_ADMIN_USER_UI      = "__NOTUSED__ANYMORE__";
}
