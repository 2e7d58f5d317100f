/*
 * Reads an installation feature properties file and answers whether each product feature is
 * installed. init finds the release root through FileUtil and passes it to initFromPelvovexHome,
 * which builds the config path and hands it to initFromFeaturesPropertiesFilePath to load the
 * file. Every query reads the one shared Properties object, so one of the init methods must run
 * first. Before that the object is empty, so each boolean query returns false and
 * getUpdatesInstalled returns null.
 */
package com.pelvovex.fw.dems.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class ServiceManagerInstallationComponents {

	private static final String FEATURE_NAME_SERVICEMANAGER =  "ManagementServer";
	private static final String FEATURE_NAME_STANDALONEMP = "StandaloneMP";
	private static final String FEATURE_NAME_EMBEDDEDMP = "EmbeddedMP";
	private static final String FEATURE_NAME_JAVA_GATEWAYSDK = "JavaGateway";
	private static final String FEATURE_NAME_SAMPLES = "Samples";
	private static final String FEATURE_NAME_DOTNET_GATEWAYSDK = "DotNetGateway";
	private static final String FEATURE_NAME_GATEWAY_SERVICE = "GatewayService";
	private static final String FEATURE_NAME_DOTNET_PLUGIN = "DotNetPlugin";

	private static final String APPSERVER_TYPE_PROPERTY = "Appserver";
	
	private static final String APPSERVER_TYPE_WebSphere= "WebSphere";
	private static final String APPSERVER_TYPE_WebLogic = "WebLogic";
	private static final String APPSERVER_TYPE_IIS = "IIS";
	private static final String APPSERVER_TYPE_Tomcat = "Tomcat";
	private static final String APPSERVER_TYPE_WMB = "WMB";
	private static final String APPSERVER_TYPE_TBW = "TBW";
	
	private static final String FEATURE_NAME_UPDATES = "Updates";

	/**
	 * Starts empty so that queries made before loading return their defaults instead of throwing.
	 */
	private Properties installationComponentProperties = new Properties();

	public void init() throws IOException, FileNotFoundException {

		initFromPelvovexHome(FileUtil.getReleaseRootPath());

	}
	
	//Use this method if root path is not availaible
	public void initFromPelvovexHome(String pelvovexHome) throws IOException, FileNotFoundException {

		// Builds <pelvovexHome>/config/feature.properties with the platform separator.
		initFromFeaturesPropertiesFilePath(pelvovexHome + File.separator + "config" + File.separator +  "feature.properties");

	}
	

	public void initFromFeaturesPropertiesFilePath(String  featuresPropertiesFilePath) throws IOException, FileNotFoundException{

		// A fresh object on each load, so keys from a file loaded earlier do not carry over into
		// this one.
		installationComponentProperties = new Properties();
		
		// A missing file throws FileNotFoundException to the caller, and the previous properties
		// have already been discarded by then.
		FileInputStream fis = new FileInputStream(featuresPropertiesFilePath);
		// The finally block closes the stream even when load fails partway through.
		try {
			installationComponentProperties.load(fis);
		} finally {
			fis.close();
		}

	}

	public boolean isServiceManagerInstalled() {

		// Boolean.valueOf accepts "true" in any letter case, so "TRUE" gives true while "yes", "1"
		// or a missing key all give false.
		return Boolean.valueOf(installationComponentProperties.getProperty( FEATURE_NAME_SERVICEMANAGER, "false")).booleanValue();

	}

	public boolean isEmbeddedMPInstalled() {

		return Boolean.valueOf(installationComponentProperties.getProperty( FEATURE_NAME_EMBEDDEDMP, "false")).booleanValue();
	}
	public boolean isWebSphereEmbeddedMPInstalled(){
		
		// equalsIgnoreCase returns false for a null argument, so a missing Appserver key makes
		// this check and the other single-server checks fail.
		if(APPSERVER_TYPE_WebSphere.equalsIgnoreCase(installationComponentProperties.getProperty(APPSERVER_TYPE_PROPERTY)) 
				&& isEmbeddedMPInstalled())
			return true;
		else
			return false;
	}

	public boolean isWMBEmbeddedMPInstalled(){
		
		if(APPSERVER_TYPE_WMB.equalsIgnoreCase(installationComponentProperties.getProperty(APPSERVER_TYPE_PROPERTY)) 
				&& isEmbeddedMPInstalled())
			return true;
		else
			return false;
	}
	
	public boolean isTBWEmbeddedMPInstalled(){
		
		if(APPSERVER_TYPE_TBW.equalsIgnoreCase(installationComponentProperties.getProperty(APPSERVER_TYPE_PROPERTY)) 
				&& isEmbeddedMPInstalled())
			return true;
		else
			return false;
	}
	
	public boolean isWebLogicEmbeddedMPInstalled(){
		
		if(APPSERVER_TYPE_WebLogic.equalsIgnoreCase(installationComponentProperties.getProperty(APPSERVER_TYPE_PROPERTY)) 
				&& isEmbeddedMPInstalled())
			return true;
		else
			return false;
	}
	
	public boolean isIISEmbeddedMPInstalled(){
		
		if(APPSERVER_TYPE_IIS.equalsIgnoreCase(installationComponentProperties.getProperty(APPSERVER_TYPE_PROPERTY)) 
				&& isEmbeddedMPInstalled())
			return true;
		else
			return false;

	}
	
	/**
	 * The null test comes before trim() in the || chain, so short-circuiting keeps a missing key
	 * from throwing NullPointerException.
	 */
	public boolean isTomcatEmbeddedMPInstalled(){
		
		// a missing or blank appserver entry counts as Tomcat
		if((APPSERVER_TYPE_Tomcat.equalsIgnoreCase(installationComponentProperties.getProperty(APPSERVER_TYPE_PROPERTY))
				 || installationComponentProperties.getProperty(APPSERVER_TYPE_PROPERTY) == null
				 || "".equals(installationComponentProperties.getProperty(APPSERVER_TYPE_PROPERTY).trim()))
				&& isEmbeddedMPInstalled())
			return true;
		else
			return false;

	}

	public boolean isStandaloneMPInstalled() {

		return Boolean.valueOf(installationComponentProperties.getProperty( FEATURE_NAME_STANDALONEMP, "false")).booleanValue();
	}

	public boolean isJavaGatewaySDKInstalled() {

		return Boolean.valueOf(installationComponentProperties.getProperty( FEATURE_NAME_JAVA_GATEWAYSDK, "false")).booleanValue();
	}

	public boolean isDotNetGatewaySDKInstalled() {

		return Boolean.valueOf(installationComponentProperties.getProperty( FEATURE_NAME_DOTNET_GATEWAYSDK, "false")).booleanValue();
	}

	public boolean isDotNetGatewayServiceInstalled() {

		return Boolean.valueOf(installationComponentProperties.getProperty( FEATURE_NAME_GATEWAY_SERVICE, "false")).booleanValue();
	}

	public boolean isSamplesInstalled() {

		return Boolean.valueOf(installationComponentProperties.getProperty( FEATURE_NAME_SAMPLES, "false")).booleanValue();
	}

	/**
	 * Returns null, not an empty list, when the key is missing or empty. Otherwise it splits on
	 * commas, and StringTokenizer skips empty pieces: "U1,,U2" gives [U1, U2]. Spaces are kept, so
	 * "U1, U2" gives "U1" and " U2".
	 */
	public List getUpdatesInstalled() {
		List updates = new ArrayList();
		String updatesString = installationComponentProperties.getProperty( FEATURE_NAME_UPDATES, "");
		if(updatesString.equals(""))
			return null;
		
		try {
			StringTokenizer st = new StringTokenizer(updatesString, ",");
			while(st.hasMoreTokens())
				updates.add(st.nextToken());
		} catch(Exception ex) {
			// Any failure while tokenizing also yields null, so callers cannot tell it apart from
			// having no updates.
			return null;
		}

		return updates;
	}


	/**
	 * Prints three of the checks as a quick diagnostic. Any Throwable, including a missing
	 * properties file, is printed rather than rethrown.
	 */
	public static void main(String[] args) {


		try
		{
			ServiceManagerInstallationComponents x = new ServiceManagerInstallationComponents();
			x.init();
			System.out.println("Central Services Installed = " + x.isServiceManagerInstalled());
			System.out.println("Standalone MP Installed = " + x.isStandaloneMPInstalled());
			System.out.println("WebSphere MP Installed = " + x.isWebSphereEmbeddedMPInstalled());
		}
		catch ( Throwable t )
		{
			t.printStackTrace();
		}

	}

}
