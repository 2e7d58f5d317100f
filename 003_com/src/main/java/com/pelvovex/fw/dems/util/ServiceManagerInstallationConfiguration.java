/*
 * Reads dems.properties under a given home directory for service and container keys, and lists the
 * subdirectories of the management-point instances directory. The values are cached in fields that
 * the is*Configured and getter methods read. Until an init method has run, every field is null, so
 * the checks return false and the getters return null. A key counts as configured only when it is
 * non-null and not blank after trimming.
 */
package com.pelvovex.fw.dems.util;

import com.pelvovex.fw.dems.constants.IConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ServiceManagerInstallationConfiguration {

	
	private String amInstanceName = null;
	private String pmInstanceName = null;
	private String rmInstanceName = null;
	private String msengineInstanceName = null;
	private String msconsoleContainerKey = null;
	private String smContainerKey = null;
	private List mpInstancesConfigured = null;

	public void init() throws IOException, FileNotFoundException {

		initFromPelvovexHome(FileUtil.getReleaseRootPath());

	}
	
	//Use this method if root path is not availaible
	public void initFromPelvovexHome(String pelvovexHome) throws IOException, FileNotFoundException {

		// The path is built with literal forward slashes rather than File.separator.
		String demsPropertiesFilePath = pelvovexHome + "/config/dems.properties";
		
		Properties props = new Properties();
			
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(demsPropertiesFilePath);
			props.load(fis);
		} finally {
			// Errors raised while closing are swallowed, so any exception from opening or loading
			// is the one that reaches the caller.
			try{if(fis != null) fis.close();} catch(Throwable t){}
		}

		
		// Each field is null when its key is absent from the file.
		amInstanceName = props.getProperty("am.service.key", null);
		pmInstanceName = props.getProperty("pm.service.key", null);
		rmInstanceName = props.getProperty("rm.service.key", null);
		msengineInstanceName = props.getProperty("ms.service.key", null);
		msconsoleContainerKey = props.getProperty("ui.container.key", null);
		smContainerKey = props.getProperty("sm.container.key", null);
		String mpInstancesDir = pelvovexHome + "/" + IConstants.RELEASE_DIR_NAME + "/instances/management_point";
		File mpInstancesDirFile = new File(mpInstancesDir);
		// The list stays null when the directory is missing, is not a directory, or is empty.
		// Plain files inside are skipped, so the list can end up empty but non-null.
		if(mpInstancesDirFile.exists() && mpInstancesDirFile.isDirectory()) {
			File[] mpInstancesDirContents = mpInstancesDirFile.listFiles();
			if(mpInstancesDirContents != null && mpInstancesDirContents.length > 0) {
				mpInstancesConfigured = new ArrayList();
				for(int i = 0; i < mpInstancesDirContents.length; i++) {
					if(mpInstancesDirContents[i].isDirectory())
						mpInstancesConfigured.add(mpInstancesDirContents[i].getName());
				}
			}
		}
		
	}

	public boolean isAMInstanceConfigured() {
		
		return (amInstanceName != null && !amInstanceName.trim().equals(""));
		
	}

	public boolean isPMInstanceConfigured() {
		
		return (pmInstanceName != null && !pmInstanceName.trim().equals(""));

	}
	
	public boolean isRMInstanceConfigured() {
		
		return (rmInstanceName != null && !rmInstanceName.trim().equals(""));
	}
	
	public boolean isMSEngineInstanceConfigured() {
		
		return (msengineInstanceName != null && !msengineInstanceName.trim().equals(""));
	}
	
	public boolean isMSConsoleInstanceConfigured() {
		
		return (msconsoleContainerKey != null && !msconsoleContainerKey.trim().equals(""));
	}

	public boolean isSMInstanceConfigured() {
		
		return smContainerKey != null && !smContainerKey.trim().equals("");
	}

	public String getAmInstanceName() {

		return amInstanceName;
		
	}
	
	public List getMpInstancesConfigured() {
		return mpInstancesConfigured;
	}

	public String getMsconsoleContainerKey() {
		return msconsoleContainerKey;

	}

	public String getMsengineInstanceName() {
		return msengineInstanceName;

	}

	public String getPmInstanceName() {
		return pmInstanceName;

	}

	public String getRmInstanceName() {
		return rmInstanceName;
	}
	
	/**
	 * The SM container key is not part of this check; only the five service or console keys count.
	 */
	public boolean isAtleastOneServiceManagerSubsystemConfigured() {
		return ( isAMInstanceConfigured() ||
		 isPMInstanceConfigured() ||
		 isRMInstanceConfigured() ||
		 isMSEngineInstanceConfigured() ||
		 isMSConsoleInstanceConfigured());
	}
	
	/**
	 * Checks for both the null case and the empty-list case that the directory scan can produce.
	 */
	public boolean isAtleastOneMPInstanceConfigured() {
		
		return (mpInstancesConfigured != null && mpInstancesConfigured.size() > 0 );
	}

	public String getSmContainerKey() {
		return smContainerKey;
	}

	
}
