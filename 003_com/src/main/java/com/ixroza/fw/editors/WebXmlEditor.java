/*
 * Edits a web.xml DOM held by the base editor, inserting or removing one servlet filter and the
 * filter-mapping elements that route URL patterns to it. addMapping first makes sure the filter
 * element exists through addFilter, then adds a mapping for the pattern. removeMapping deletes the
 * pattern's mapping and drops the filter once no mapping names it. The filterAdded flag records
 * that the filter was inserted into the current document and is cleared by load and removeFilter.
 * Callers load a descriptor, make their edits, then read the result back with getInputStream, as
 * main does for entries inside WAR and EAR archives.
 */
package com.ixroza.fw.editors;

import com.pelvovex.fw.config.Config;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * API to add new filter mappings to web.xml
 * File content is modified
 */
public class WebXmlEditor extends BaseXmlEditor{

	private static final String WEBAPP_ELEM            = "web-app";
	
	
	private static final String FILTER_ELEM            = "filter";
	private static final String FILTER_MAPPING_ELEM    = "filter-mapping";
	
	private static final String FILTER_NAME_ELEM       = "filter-name";
	private static final String FILTER_CLASS_ELEM      = "filter-class";
	
	
	private static final String FILTER_INIT_PARAM_ELEM = "init-param";
	private static final String FILTER_PARAM_NAME_ELEM = "param-name";
	private static final String FILTER_PARAM_VALUE_ELEM = "param-value";
	private static final String URL_PATTERN_ELEM       = "url-pattern";
	
	/**
	 * Read from Config per instance, falling back to these defaults; the filter element and every
	 * mapping carry this name, and removeFilter looks the filter up by it.
	 */
	private String FILTER_NAME                     = Config.getString("servlet.filter.name", "MPFilter");
	private String FILTER_CLASS                    = Config.getString("servlet.filter.class", "com.pelvovex.mp.servlet.filter.MPFilter");
	
	/**
	 * Initial document, so a new editor has a web-app root before anything is loaded.
	 */
	private static final String EMPTY_WEB_XML      = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><web-app></web-app>";
	
	public static final String WEB_INF_PATH        = "WEB-INF/web.xml"; 
	
	public static final String AXIS_MAPPING_PREFIX = "/services/"; 
	
	
	/**
	 * Read once when the class loads; when true, an inserted filter gets debug=false plus an
	 * asynch parameter, whatever async is passed.
	 */
	private static final boolean addFullFilter = Config.getBoolean("servlet.filter.addFullFilter", false);
	
	/**
	 * Once true, addFilter skips its presence lookup for the rest of the current document.
	 */
	private boolean filterAdded = false;

	
	public WebXmlEditor() {
		
		super(EMPTY_WEB_XML);
	}
	
	@Override
	public void load(InputStream input) throws Exception {
	
		super.load(input);
		
		// The flag belongs to the previous document; without clearing it, an editor reused for
		// another file, as in main, would never insert the filter there.
		filterAdded = false;
	}

	
	/**
	 * Element names the new filter must precede when passed to addChildBefore; filter-mapping
	 * heads the list because web.xml puts filters before their mappings.
	 */
	private static final String[] prevFilters = { FILTER_MAPPING_ELEM, "listener", "servlet", "servlet-mapping", "session-config", "mime-mapping" };
	private void addFilter(boolean async) {
		
		if (!filterAdded && !isPresent(FILTER_ELEM, FILTER_NAME_ELEM, FILTER_NAME)) {
			
			Element filter = createNode(FILTER_ELEM, "SOA MP Filter", 
					FILTER_NAME_ELEM, FILTER_NAME, 
					FILTER_CLASS_ELEM, FILTER_CLASS);
			
			if (addFullFilter) {
			
				String[] paramNames = new String[]{FILTER_PARAM_NAME_ELEM, FILTER_PARAM_VALUE_ELEM};
				String[] paramvalues = new String[]{"debug", "false"};
				
				addInitParams(filter, FILTER_INIT_PARAM_ELEM, paramNames, paramvalues);
			}
			
			// Example: addFullFilter false and async true adds only asynch=true; addFullFilter
			// true and async false adds debug=false then asynch=false; both false adds no
			// init-param.
			if (addFullFilter || async) {
				String[] paramNames = new String[]{FILTER_PARAM_NAME_ELEM, FILTER_PARAM_VALUE_ELEM};
				String[] paramvalues = new String[]{"asynch", async ? "true" : "false"};
				
				addInitParams(filter, FILTER_INIT_PARAM_ELEM, paramNames, paramvalues);
			}
			
			NodeList list = document.getElementsByTagName(WEBAPP_ELEM);
			
			Element webApp = (Element)list.item(0);
			
			addChildBefore(webApp, filter, prevFilters);
			
			filterAdded = true;
		}
		
	}
	
	
	private void removeFilter() {
		
		Element filter = getElement(FILTER_ELEM, FILTER_NAME_ELEM, FILTER_NAME);
		
		if (filter != null) {
			
			Node parent = filter.getParentNode();
			
			parent.removeChild(filter);
			
			filterAdded = false;
		}
		
	}
	
	/**
	 * Unlike prevFilters this omits filter-mapping, so a new mapping is not forced ahead of
	 * existing mappings.
	 */
	private static final String[] prevMappings = { "listener", "servlet", "servlet-mapping", "session-config", "mime-mapping" };
	/**
	 * Adds a filter mapping for the given URL pattern, adding the filter itself if needed.
	 * 
	 * @param pattern URL pattern to map
	 * @param async whether the filter is configured as asynchronous
	 * @return true if the mapping was added, false if it was already present
	 */
	public boolean addMapping(String pattern, boolean async) {
		
		 
		// Runs even when the mapping already exists, so a missing filter is restored; async only
		// matters if the filter is created by this call.
		addFilter(async);
		
		// The check uses the URL pattern alone, so a mapping for this pattern under any filter
		// name returns false with nothing added.
		if (!isPresent(FILTER_MAPPING_ELEM, URL_PATTERN_ELEM, pattern)) {
			 
			Element mapping = createNode(FILTER_MAPPING_ELEM, "Mapping for "+pattern, 
							FILTER_NAME_ELEM, FILTER_NAME, 
							URL_PATTERN_ELEM, pattern);
			
			NodeList list = document.getElementsByTagName(WEBAPP_ELEM);
			
			Element webApp = (Element)list.item(0);
			
			addChildBefore(webApp, mapping, prevMappings);
			
			return true;
		}
		
		return false;
	}
	
	public boolean removeMapping(String pattern) {
		
		
		Element mapping = getElement(FILTER_MAPPING_ELEM, URL_PATTERN_ELEM, pattern);
		
		if (mapping != null) {
			
			Node parent = mapping.getParentNode();
			
			parent.removeChild(mapping);
			
			// The filter element goes only once no mapping names it any more; mappings for other
			// patterns keep it in place.
			if (!isPresent(FILTER_MAPPING_ELEM, FILTER_NAME_ELEM, FILTER_NAME)) {
				
				removeFilter();
				
			}
			
			return true;
		}
		
		return false;
	}
	
	
	public static void main(String[] args) {
		
		String SERVICE_1 = "/services/AccountManagerDocLiteralWrapped";
		String SERVICE_2 = "/services/AccountManager";
		String SERVICE_3 = "/services/EmployeeData";
		
		try {
			JarEditor util = new JarEditor("C:/bea/user_projects/axisFiltered.war");
			
			util.setTempFile("C:/bea/user_projects/axisFiltered1.war");
			
			WebXmlEditor test = new WebXmlEditor();;
			
			InputStream input = util.getEntry(WEB_INF_PATH);
			test.load(input);
			test.removeMapping(SERVICE_1);
			util.update(WEB_INF_PATH, test.getInputStream());
			util.save(false);
			
			// Each block opens the archive the previous one saved to as its temp file, so the
			// edits accumulate across copies.
			util = new JarEditor("C:/bea/user_projects/axisFiltered1.war");
			util.setTempFile("C:/bea/user_projects/axisFiltered2.war");
			input = util.getEntry(WEB_INF_PATH);
			test.load(input);
			test.removeMapping(SERVICE_2);
			util.update(WEB_INF_PATH, test.getInputStream());
			util.save(false);
			
			util = new JarEditor("C:/bea/user_projects/axisFiltered2.war");
			util.setTempFile("C:/bea/user_projects/axisFiltered3.war");
			input = util.getEntry(WEB_INF_PATH);
			test.load(input);
			test.addMapping(SERVICE_1, true);
			util.update(WEB_INF_PATH, test.getInputStream());
			util.save(false);
			
			util = new JarEditor("C:/bea/user_projects/axisFiltered3.war");
			util.setTempFile("C:/bea/user_projects/axisFiltered4.war");
			input = util.getEntry(WEB_INF_PATH);
			test.load(input);
			test.removeMapping(SERVICE_1);
			util.update(WEB_INF_PATH, test.getInputStream());
			util.save(false);
			
			util = new JarEditor("C:/bea/user_projects/employee.war");
			input = util.getEntry(WEB_INF_PATH);
			test.load(input);
			test.addMapping(SERVICE_3, false);
			util.update(WEB_INF_PATH, test.getInputStream());
			util.save(true);
			
			util = new JarEditor("C:/bea/user_projects/MultipleAxis.ear");
			// The nested WAR is edited as its own archive and saved before the EAR is updated with
			// it and saved in turn.
			JarEditor war = (JarEditor)util.getJarEntry("sample1.war");
			input = war.getEntry(WEB_INF_PATH);
			test.load(input);
			test.addMapping(SERVICE_1, false);
			war.update(WEB_INF_PATH, test.getInputStream());
			war.save(true);
			
			util.update("sample1.war", war.getJarFile(), true);
			util.save(true);
			
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
