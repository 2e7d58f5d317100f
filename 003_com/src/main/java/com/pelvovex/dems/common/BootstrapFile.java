package com.pelvovex.dems.common;

import com.pelvovex.fw.exception.GException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * This class introduces capabilities to read,
 *  modify and update content in Bootstrap File
 */

public class BootstrapFile {
	/**
	 * Section markers are matched by line prefix, so each must start its line; the keyword follows
	 * after a space.
	 */
	private static final String		SECTION_START				= "##BEGIN";
	private static final String		SECTION_END					= "##END";

	/**
	 * replaceSection finds a section by substring search, so no keyword may occur inside another
	 * keyword.
	 */
	private static final String		KEYWORD_RM_URLS				= "UDDI URL(s)";
	private static final String		KEYWORD_PM_URLS				= "PM URL(s)";
	private static final String		KEYWORD_AM_URLS				= "AM URL(s)";
	private static final String		KEYWORD_SEM_URLS			= "Service Endpoint Manager URL(s)";
	private static final String		KEYWORD_WSMEX_URLS			= "WSMEX URL(s)";
	private static final String		KEYWORD_DB_CONFIG			= "Database Configuration";
	private static final String		KEYWORD_SUBSYSTEM_SEEDS		= "Subsystem Seeds";
	private static final String		KEYWORD_CONTAINER_SEEDS		= "Container Seeds";
	private static final String		KEYWORD_CONTAINER_NAMES		= "Container Names";

	/*
	 * Buffer which holds the content of the bootstrap file
	 */
	private StringBuffer		bootstrapFileContents;

	/**
	 * The buffer starts as the header plus empty sections. Loading a file afterwards replaces
	 * this template.
	 */
	public BootstrapFile() {
		bootstrapFileContents = new StringBuffer("");
		resetToEmptyBootstrapFile();
	}

	/**
	 * Clears the buffer and fills it with the header plus empty sections.
	 */
	public void resetToEmptyBootstrapFile() {
		bootstrapFileContents.setLength(0);
		bootstrapFileContents.append(
			"## AUTOMATICALLY UPDATED WITH BOOTSTRAP SYNCHRONIZATION PROCESS. MODIFICATIONS WILL BE OVERWRITTEN AS PART OF USING TOOLS\n\n");

		// Each keyword yields "##BEGIN X\n##END X\n\n" with nothing between the markers until an
		// update fills the section.
		appendContentWithSections(this.bootstrapFileContents,
			new String[] { KEYWORD_RM_URLS, KEYWORD_PM_URLS, KEYWORD_AM_URLS, KEYWORD_SEM_URLS,
					KEYWORD_WSMEX_URLS, KEYWORD_DB_CONFIG, KEYWORD_SUBSYSTEM_SEEDS,
					KEYWORD_CONTAINER_SEEDS, KEYWORD_CONTAINER_NAMES });
	}

	/**
	 * Method appendContentWithSections.
	 * 
	 * This method appends the start end sections
	 * 
	 * @param bootstrapFile
	 * @param bootstrapSectionKeywords
	 * @return StringBuffer
	 */

	private StringBuffer appendContentWithSections(StringBuffer bootstrapFile,
			String[] bootstrapSectionKeywords) {

		// With a null buffer the sections go into a new buffer that only the return value exposes.
		if (bootstrapFile == null) {
			bootstrapFile = new StringBuffer("");
		}

		// append the bootstrap sections
		if (bootstrapSectionKeywords != null) {

			for (int i = 0; i < bootstrapSectionKeywords.length; i++) {

				bootstrapFile.append(SECTION_START).append(" ").append(
					bootstrapSectionKeywords[i]).append("\n");

				bootstrapFile.append(SECTION_END).append(" ").append(bootstrapSectionKeywords[i])
					.append("\n\n");
			}
		}

		return bootstrapFile;
	}

	/**
	 * Method loadFromBootstrapFile.
	 * 
	 * This method loads the content of an existing bootstrap file
	 * to an internal buffer
	 * 
	 * @param bootstrapFilePath
	 * @throws FileNotFoundException
	 * @throws IOException
	 */

	public void loadFromBootstrapFile(String bootstrapFilePath) throws FileNotFoundException,
			IOException {
		FileReader fr = null;
		char[] tempbuffer = new char[1024];
		int sizeRead = 0;
		try {
			fr = new FileReader(bootstrapFilePath);
			bootstrapFileContents.setLength(0);
			// read returns -1 at end of file, which ends the loop.
			while ((sizeRead = fr.read(tempbuffer)) > 0) {
				bootstrapFileContents.append(tempbuffer, 0, sizeRead);
			}

		} finally {
			// Close failures are swallowed so an exception from reading is the one that
			// propagates.
			if (fr != null) {
				try {
					fr.close();
				} catch (Throwable t) {
					//cannot do anything on exception
				}
			}
		}
	}

	/**
	 * Method updateWSMEXUrls.
	 * 
	 * This method updates the WSMEX urls to the buffer
	 * 
	 * @param wsmexUrls
	 * @throws GException
	 */

	public void updateWSMEXUrls(Map<String, String> wsmexUrls)
			throws com.pelvovex.fw.exception.GException {

		// Properties is a Hashtable, so entries are not kept in map order, and a null URL fails
		// with NullPointerException. A null map fails at keySet.
		Properties wsmexUrlProperties = new Properties();

		Iterator<String> wsmexInstanceNameIter = wsmexUrls.keySet().iterator();
		String wsmexInstanceName;
		String url;
		while (wsmexInstanceNameIter.hasNext()) {
			wsmexInstanceName = wsmexInstanceNameIter.next();
			url = wsmexUrls.get(wsmexInstanceName);
			wsmexUrlProperties.put("wsmex.proxy.url." + wsmexInstanceName, url);
		}

		BufferedReader reader = new BufferedReader(new StringReader(bootstrapFileContents
			.toString()));
		StringWriter result = new StringWriter();
		BufferedWriter writer = new BufferedWriter(result);

		try {
			StartEndKeywordReaderWriter srw = new StartEndKeywordReaderWriter(reader, writer);
			srw.replaceSection(KEYWORD_WSMEX_URLS, wsmexUrlProperties);
		} catch (IOException ex) {			
			throw new com.pelvovex.fw.exception.GException(ex,
				"Error in updating bootstrap contents");
		}

		// The buffer is replaced only after replaceSection returns, so on failure it keeps its
		// previous content.
		bootstrapFileContents = result.getBuffer();
	}

	/**
	 * Method updateSEMUrls.
	 * @param semUrls
	 */

	public void updateSEMUrls(Map<String, String> semUrls) throws com.pelvovex.fw.exception.GException {

		Properties semUrlProperties = new Properties();

		// An empty map leaves the section with only the comment line that Properties.store writes.
		Iterator<String> semInstanceNameIter = semUrls.keySet().iterator();
		String semInstanceName;
		String url;
		while (semInstanceNameIter.hasNext()) {
			semInstanceName = semInstanceNameIter.next();
			url = semUrls.get(semInstanceName);
			semUrlProperties.put("sem.proxy.url." + semInstanceName, url);
		}

		BufferedReader reader = new BufferedReader(new StringReader(bootstrapFileContents
			.toString()));
		StringWriter result = new StringWriter();
		BufferedWriter writer = new BufferedWriter(result);

		try {
			StartEndKeywordReaderWriter srw = new StartEndKeywordReaderWriter(reader, writer);
			srw.replaceSection(KEYWORD_SEM_URLS, semUrlProperties);
		} catch (IOException ex) {
			throw new com.pelvovex.fw.exception.GException(ex,
				"Error in updating bootstrap contents");
		}

		bootstrapFileContents = result.getBuffer();
	}

	/**
	 * Method updateRMUrls.
	 * 
	 * This method updates the RM urls to the buffer
	 * 
	 * @param rmUrls
	 * @throws GException
	 */

	public void updateRMUrls(Map<String, String> rmUrls)
			throws com.pelvovex.fw.exception.GException {

		Properties rmUrlProperties = new Properties();

		Iterator<String> rmInstanceNameIter = rmUrls.keySet().iterator();
		String rmInstanceName;
		String url;
		while (rmInstanceNameIter.hasNext()) {
			rmInstanceName = rmInstanceNameIter.next();
			url = rmUrls.get(rmInstanceName);
			rmUrlProperties.put("rm.proxy.url." + rmInstanceName, url);
		}

		BufferedReader reader = new BufferedReader(new StringReader(bootstrapFileContents
			.toString()));
		StringWriter result = new StringWriter();
		BufferedWriter writer = new BufferedWriter(result);

		try {
			StartEndKeywordReaderWriter srw = new StartEndKeywordReaderWriter(reader, writer);
			srw.replaceSection(KEYWORD_RM_URLS, rmUrlProperties);
		} catch (IOException ex) {
			throw new com.pelvovex.fw.exception.GException(ex,
				"Error in updating bootstrap contents");
		}

		bootstrapFileContents = result.getBuffer();
	}
	/**
	 * Method updatePMUrls.
	 * 
	 * This method updates the PM urls to the buffer
	 * 
	 * @param pmUrls
	 * @throws GException
	 */

	public void updatePMUrls(Map<String, String> pmUrls)
			throws com.pelvovex.fw.exception.GException {

		Properties pmUrlProperties = new Properties();

		Iterator<String> pmInstanceNameIter = pmUrls.keySet().iterator();
		String pmInstanceName;
		String url;
		while (pmInstanceNameIter.hasNext()) {
			pmInstanceName = pmInstanceNameIter.next();
			url = pmUrls.get(pmInstanceName);
			pmUrlProperties.put("pm.proxy.url." + pmInstanceName, url);
		}

		BufferedReader reader = new BufferedReader(new StringReader(bootstrapFileContents
			.toString()));
		StringWriter result = new StringWriter();
		BufferedWriter writer = new BufferedWriter(result);

		try {
			StartEndKeywordReaderWriter srw = new StartEndKeywordReaderWriter(reader, writer);
			srw.replaceSection(KEYWORD_PM_URLS, pmUrlProperties);
		} catch (IOException ex) {
			throw new com.pelvovex.fw.exception.GException(ex,
				"Error in updating bootstrap contents");
		}

		bootstrapFileContents = result.getBuffer();
	}
	
	
	/**
	 * Method updateAMUrls.
	 * 
	 * This method updates the AM urls to the buffer
	 * 
	 * @param amUrls
	 * @throws GException
	 */

	public void updateAMUrls(Map<String, String> amUrls)
			throws com.pelvovex.fw.exception.GException {

		Properties amUrlProperties = new Properties();

		Iterator<String> amInstanceNameIter = amUrls.keySet().iterator();
		String amInstanceName;
		String url;
		while (amInstanceNameIter.hasNext()) {
			amInstanceName = amInstanceNameIter.next();
			url = amUrls.get(amInstanceName);
			amUrlProperties.put("am.proxy.url." + amInstanceName, url);
		}

		BufferedReader reader = new BufferedReader(new StringReader(bootstrapFileContents
			.toString()));
		StringWriter result = new StringWriter();
		BufferedWriter writer = new BufferedWriter(result);

		try {
			StartEndKeywordReaderWriter srw = new StartEndKeywordReaderWriter(reader, writer);
			srw.replaceSection(KEYWORD_AM_URLS, amUrlProperties);
		} catch (IOException ex) {
			throw new com.pelvovex.fw.exception.GException(ex,
				"Error in updating bootstrap contents");
		}

		bootstrapFileContents = result.getBuffer();
	}
	
	
	/**
	 * Method updateContainerNames.
	 * 
	 * This method updates the container names to the buffer
	 * 
	 * @param containerKeyNameMap
	 * @throws GException
	 */

	public void updateContainerNames(Map<String, String> containerKeyNameMap)
			throws com.pelvovex.fw.exception.GException {

		// Unlike the URL updates, a null or empty map leaves the section unchanged.
		if(containerKeyNameMap == null || containerKeyNameMap.isEmpty()){
			return;
		} 
		
		Iterator<String> containerKeysIter = containerKeyNameMap.keySet().iterator();		
		String containerKey;
		Properties conainerNamesProps = new Properties();
		while (containerKeysIter.hasNext()) {
			containerKey = containerKeysIter.next();			
			conainerNamesProps.put("container.name." + containerKey, 
					containerKeyNameMap.get(containerKey));
		}

		BufferedReader reader = new BufferedReader(new StringReader(bootstrapFileContents
			.toString()));
		StringWriter result = new StringWriter();
		BufferedWriter writer = new BufferedWriter(result);

		try {
			StartEndKeywordReaderWriter srw = new StartEndKeywordReaderWriter(reader, writer);
			srw.replaceSection(KEYWORD_CONTAINER_NAMES, conainerNamesProps);
		} catch (IOException ex) {
			throw new com.pelvovex.fw.exception.GException(ex,
				"Error in updating bootstrap contents");
		}

		bootstrapFileContents = result.getBuffer();
	}
	
	/**
	 * Method writeToBootstrapFile.
	 * 
	 * This method writes the contents to the bootstrap file
	 * 
	 * @param filePath
	 * @throws IOException
	 */

	public void writeToBootstrapFile(String filePath) throws IOException {
		// FileWriter truncates an existing file and writes in the platform default charset.
		FileWriter fw = null;
		try {
			fw = new FileWriter(filePath);
			fw.write(this.bootstrapFileContents.toString());
			fw.flush();
		} finally {
			// If opening failed, fw is null. The Throwable catch absorbs the resulting
			// NullPointerException, so the opening IOException is what the caller sees.
			try {
				fw.close();
			} catch (Throwable t) {
				//cannot do anything on exception
			}
		}
	}
	/**
	 * 
	 * This class is a helper class to help read from an existing
	 * buffered file reader and replace the contents into a 
	 * buffered writer passed into this class
	 *
	 */
	private class StartEndKeywordReaderWriter {
		private BufferedReader		reader		= null;
		private BufferedWriter		writer		= null;

		public StartEndKeywordReaderWriter(BufferedReader inputReader, BufferedWriter writer) {
			this.reader = inputReader;
			this.writer = writer;
		}

		/**
		 * Lines between a matching BEGIN and END are dropped and the properties take their place.
		 * Every matching section is rewritten. Without a matching BEGIN the text passes through
		 * unchanged. Without an END, everything after BEGIN is dropped. All line endings become
		 * "\n".
		 */
		public void replaceSection(String sectionKeyword, Properties props) throws IOException {
			String line = null;
			boolean insideSection = false;
			while ((line = reader.readLine()) != null) {
				// indexOf > 0 needs the keyword after the marker, not at column 0.
				if (!insideSection && line.startsWith(SECTION_START)
						&& line.indexOf(sectionKeyword) > 0) {
					writer.write(line + "\n\n");
					insideSection = true;
					writePropertiesToWriter(writer, props);
					continue;
				} else if (insideSection && line.startsWith(SECTION_END)
						&& line.indexOf(sectionKeyword) > 0) {
					writer.write("\n" + line + "\n");
					insideSection = false;
					continue;
				} else if (insideSection) {
					continue;
				}
				writer.write(line + "\n");
			}

			writer.flush();
		}

		/**
		 * Method writePropertiesToWriter.
		 * 
		 * This method writes the properties to the given writer
		 * 
		 * @param writer
		 * @param props
		 * @throws IOException
		 */
		private void writePropertiesToWriter(BufferedWriter writer, Properties props)
				throws IOException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			OutputStream os = new BufferedOutputStream(baos);
			props.store(os, null);
			// Flushes the BufferedOutputStream so every byte reaches baos before toByteArray.
			os.flush();
			byte[] propBytes = baos.toByteArray();
			writer.write(new String(propBytes));
		}
	}
}
