package com.pelvovex.fw.config.file;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.config.ConfigReloadListener;
import com.pelvovex.fw.config.IConfig;
import com.pelvovex.fw.util.DateUtil;
import com.pelvovex.fw.exception.GException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("unchecked")
public class FileConfig implements IConfig
{

	/**
	 * Default master filename.
	 */
	private static final String DEFAULT_MASTER_FILENAME = "config.properties";

	/**
	 * Default property name for additional files to load from the master file
	 */
	private static final String ADDITIONAL_PROPERTIES_FILES = "PropertyFile";

	/**
	 * Controls whether items unavailable as Config (Properties) items can be
	 * found as setting on the Java system, i.e. java -Dname=value 
	 */
	private static final String CONFIG_FALLBACK_ON_SYSTEM_PROPERTY = "CONFIG.FALLBACKONSYSTEMPROPERTY";

	/**
	 * Controls whether the pelvovex configuration values should be parsed for
	 * internal nested properties.
	 */
	private static final String CONFIG_PARSE_PROPERTY_VALUE = "CONFIG.PARSEPROPERTYVALUE";

	/**
	 * Key for the master filename.
	 */
	private static final String KEY_MASTER_FILENAME = "pelvovex.configfile";

	/**
	 * Key for the search paths.
	 */
	private static final String KEY_SEARCH_PATHS = "pelvovex.paths";

	/**
	 * Delimiter between search paths.
	 */
	public static final String DELIMITERS = File.pathSeparator;

	/**
	 * Protocol name for URLs using a "file" scheme.
	 */
	private static final String PROTOCOL_FILE = "file";

	/**
	 * All of the config information.
	 */
	protected Map m_properties;

	/**
	 * All of the user config information. Filled through the setString
	 * method.
	 */
	protected Map m_userSetProperties;

	/**
	 * The master properties filenames for the config object
	 */
	protected Vector m_vMasterPropertiesFiles;

	/**
	 * All of the search paths for config information.
	 */
	protected Vector m_vPath;

	/**
	 * Search paths set by pelvovex.paths.* entries of the loaded property files.
	 */
	protected Vector m_vVolatilePath;

	/**
	 * Cached value of the DEBUG.LEVEL property.
	 */
	private static int defaultdebuglevel = -1;

	private boolean verbose = true;

	/**
	 * True - the properties are reloaded on the next access.
	 */
	protected boolean m_bReload;

	/**
	 * we need this to prevent string evaluation when we're still initializing
	 * the config.
	 */
	protected boolean m_bReady;

	private URLClassLoader m_UrlCL = null;

	private Map m_localSystem = null;

	private java.util.ArrayList reloadListener_Managed = new ArrayList();

	private java.util.List reloadListener_readOnly = new ArrayList();

	/**
	 * Set once a master file has been given through the initialize method.
	 */
	private boolean isInitialized = false;

	/**
	 * Uses the search paths given by the pelvovex.paths system property.
	 */
	public FileConfig()
	{
		this(System.getProperty(KEY_SEARCH_PATHS));
	}

	/**
	 * The search path for config files is set according to the keypaths
	 * parameter. The master files are taken from the pelvovex.configfile system
	 * property, if set. Files not found in the search paths are looked up on
	 * the classpath.
	 * 
	 * @param keypaths
	 *            the list of paths to use to configure this object, separated
	 *            by the platform path separator.
	 */
	public FileConfig(String keypaths)
	{
		// Initialize all of the member variables to default values.
		m_localSystem = new HashMap();
		m_properties = new HashMap();
		m_userSetProperties = new HashMap();
		m_vMasterPropertiesFiles = new Vector();
		m_vPath = new Vector();
		m_vVolatilePath = new Vector();
		m_bReload = true;
		m_bReady = false;

		String sPaths = keypaths;
		// Paths are added with reload requested, so the first read of any property loads the
		// files.
		if (null != sPaths && sPaths.length() > 0)
		{
			// Add the specified paths to the paths that are already there.
			StringTokenizer st = new StringTokenizer(sPaths, DELIMITERS);
			String sPath = null;
			while (st.hasMoreElements())
			{
				sPath = st.nextToken();
				addPath(sPath, true);
			}
		}
		// Get the property file names from the environment, unless they were
		// specified as null
		String sMasters = getSystemProperty(KEY_MASTER_FILENAME, null);
		if (sMasters != null)
		{
			StringTokenizer st = new StringTokenizer(sMasters, DELIMITERS);
			String sMaster;
			while (st.hasMoreElements())
			{
				sMaster = st.nextToken();
				addConfigContext(sMaster);
			}
		}

	}

	public static void setDefault()
	{
		Config.setConfig(new FileConfig());
	}

	@Override
	public String getString(String _sProperty) throws GException
	{
		// Return a property value from this object.
		return getProperty(getCache(), m_localSystem, _sProperty);
	}

	@Override
	public int getInt(String _sKey, int _nDefault) throws GException
	{
		// The value is trimmed, and empty means the default. For example, " 42 " gives 42 and "4x"
		// throws GException with code 104.
		String sValue = getString(_sKey);

		if (null != sValue)
			sValue = sValue.trim();

		int nValue;
		if ((sValue == null) || (sValue.length() == 0))
			nValue = _nDefault;
		else
		{
			try
			{
				nValue = Integer.parseInt(sValue);
			}
			catch (Exception e)
			{
			    
				throw GException.packageException(
					e,
					"Config.getInt(String), failed conversion of property to int"
						+ "\n\tKey:"
						+ _sKey
						+ "\n\tValue:"
						+ sValue,
					104L);
			}
		}
		return nValue;
	}

	@Override
	public boolean getBoolean(String _sKey, boolean _bDefault)
	{
		final String TRUE = "true";
		final String FALSE = "false";
		String sValue = null;

		// Any failure in the lookup falls back to the default.
		try
		{
			sValue = getString(_sKey);
		}
		catch (Throwable t)
		{
		}

		if (sValue == null)
			sValue = _bDefault ? TRUE : FALSE;

		// Case is ignored, and any value other than "true" gives false, for example "yes".
		return Boolean.parseBoolean(sValue);
	}

	/**
	 * Returns the distinct first name segments that follow the given key in
	 * properties having at least one more segment after it. e.g. Given the
	 * following properties:
	 * 
	 * <pre>
	 * fs.a.status=true fs.b.status=true fs.a.version=2.0 fs.b.version=3.0
	 * </pre>
	 * 
	 * Then <code>getSubPropertySubNames("fs");</code> would return
	 * {"a","b"}.
	 * 
	 * @param _sKey
	 *            The key to get the sub_property names for
	 * @return String[] the sub-property names, empty if there are none
	 * @exception GException
	 *                indicates a failure to load the properties.
	 */
	public String[] getSubPropertySubNames(String _sKey) throws GException
	{
		Object obj;
		HashSet hNames = new HashSet();
		Map properties = getCache();
		String sName;
		Iterator iter;
		iter = properties.keySet().iterator();
		if (!_sKey.endsWith("."))
			_sKey += ".";

		int nKeyLength = _sKey.length();
		int nNextDot;
		while (iter.hasNext())
		{
			obj = iter.next();
			sName = (String) obj;
			// For example, with key "fs", "fs.a.status" yields "a", while "fs.a" has no further
			// dot and is skipped. The set removes duplicates, and the order is not defined.
			nNextDot = sName.indexOf('.', nKeyLength);
			if (sName.startsWith(_sKey) && (nNextDot > -1))
			{
				hNames.add(sName.substring(nKeyLength, nNextDot)); // add only
																	// first
																	// entry
																	// !
			}
		}

		String[] results = new String[hNames.size()];
		return (String[]) hNames.toArray(results);
	}

	/**
	 * Returns all the sub-property names of the given key. This can be used to
	 * process multiple properties of the same kind where the value is retrieved
	 * based on the sub-property name. e.g. Given the following
	 * properties:
	 * 
	 * <pre>
	 * featureSet.A=search featureSet.B=grid
	 * </pre>
	 * 
	 * Then <code>getSubPropertyValueNames("featureSet");</code> would return
	 * {"A","B"}.
	 * 
	 * @param _sKey
	 *            The key to get the sub_property names for
	 * @return String[] the sub-property names (all remaining properties encoded
	 *         after the "." or an empty array if there was no property with
	 *         that _sKey.
	 * @exception GException
	 *                indicates a failure to load the properties.
	 * @see getSubPropertySubNames
	 */
	public String[] getSubPropertyValueNames(String _sKey) throws GException
	{
		return getSubPropertyValueNames(getCache(), _sKey);
	}

	/**
	 * Looks for the specified system property. Returns null if the system
	 * property is not defined.
	 */
	@Override
	public String getSystemProperty(String sKey)
	{
		return System.getProperty(sKey);
	}

	/**
	 * Returns the specified system property. If the system property is not
	 * defined or empty, the default value sDefault is returned.
	 */
	public String getSystemProperty(String sKey, String sDefault)
	{
		String sValue = getSystemProperty(sKey);
		// An empty value is treated the same as an undefined one.
		if ((null == sValue) || (sValue.length() == 0))
			sValue = sDefault;

		return sValue;
	}

	/**
	 * Returns the current Debug Level
	 * 
	 * @return int
	 */
	public int getDebugLevel()
	{
		return defaultdebuglevel;
	}

	@Override
	public void setString(String key, String value) throws GException
	{
		// Recording the value here lets reload re-apply it and lets saveCustomProperties write it.
		// A value given only to setProperty is lost at the next reload.
		m_userSetProperties.put(key, value);
		setProperty(key, value);
	}

	public void setProperty(String sKey, String sValue) throws GException
	{
		// Fetching the cache first may trigger a pending reload, so the value lands in the fresh
		// map.
		Map map = getCache();
		synchronized (this)
		{
			map.put(sKey, sValue);
		}
	}

	/**
	 * Resets all information for this configuration to bring in the data from
	 * the new master file. Calling this method will cause the program to lose
	 * all info collected by previous calls to addConfigContext. If the
	 * pelvovex.configfile system property had been previously set, it will NOT be
	 * read again.
	 * 
	 * @param _sFile
	 *            the new master file
	 * @see addConfigContext
	 */
	@Override
	public void initialize(String _sFile)
	{
		// A null or empty name clears all master files but leaves isInitialized unchanged.
		if ((null == _sFile) || (_sFile.length() == 0))
		{
			m_vMasterPropertiesFiles = new Vector();
			m_bReload = true;
		}
		else
		{
			synchronized (m_vMasterPropertiesFiles)
			{
				m_vMasterPropertiesFiles = new Vector();
				m_vMasterPropertiesFiles.add(_sFile);
				m_bReload = true;
				isInitialized = true;
			}
		}
	}

	/**
	 * Adds a master file to the current configuration, unless it is already
	 * present (compared ignoring case).
	 * 
	 * @param _sFile
	 *            the new master file
	 */
	@Override
	public void addConfigContext(String _sFile)
	{
		if ((null == _sFile) || (_sFile.length() == 0))
		{
			return;
		}

		synchronized (m_vMasterPropertiesFiles)
		{
			boolean bFound = false;
			int i = 0;
			// Names are compared ignoring case. A reload is requested only when the name is
			// actually new.
			while (!bFound && i < m_vMasterPropertiesFiles.size())
			{
				if (_sFile
					.equalsIgnoreCase((String) m_vMasterPropertiesFiles.get(i)))
					bFound = true;
				i++;
			}
			if (!bFound)
			{
				m_vMasterPropertiesFiles.add(_sFile);
				m_bReload = true;
			}
		}

	}

	/**
	 * Adds a search path for config files.
	 * <p>
	 * This will add the specified paths to the paths that are already there.
	 * 
	 * @param _sPath
	 *            is the path to add
	 * @param _bReload
	 *            whether or not to reload the properties
	 */
	public void addPath(String _sPath, boolean _bReload)
	{
		addPath(_sPath, _bReload, false);
	}

	@Override
	public String getRootConfigContext() throws GException
	{
		// Uses the first master file. An empty master list throws before any lookup. A URL that is
		// not a file URL, such as one inside a jar, fails in the File conversion and is rethrown
		// as GException.
		String sMaster = (String) m_vMasterPropertiesFiles.get(0);
		URL urlRoot = getUrl(sMaster);
		try
		{
			String sRoot = new File(new URI(urlRoot.toString())).getParent();
			if (!sRoot.endsWith(File.separator)) sRoot += File.separator;
			return sRoot;
		}
		catch (Throwable t)
		{
			throw new GException(t);
		}
	}

	/**
	 * Returns a URL to the resource passed in. It will look locally first, then
	 * in any configured paths and then finally in the class loader and system
	 * resources.
	 * 
	 * @param _sFileName
	 *            is the name of the file or resource to find
	 * @return the url of the file
	 * @exception GException
	 *                indicates the file cannot be found
	 * @see java.net.URL
	 */
	@Override
	public URL getUrl(String _sFileName) throws GException
	{
		// Search order: the name as a file (relative to the working directory), then the regular
		// paths, then the volatile paths, then this class's loader, then the system class loader.
		ClassLoader cl = this.getClass().getClassLoader();
		int i;

		URL url = null;
		if (null == url)
			url = getVerifiedUrl(_sFileName);

		// Paths always end in "/" (see addPath), so plain concatenation forms a valid file name.
		for (i = 0; (null == url) && (i < m_vPath.size()); url =
			getVerifiedUrl(m_vPath.get(i) + _sFileName), i++);

		for (i = 0; (null == url)
			&& (null != m_vVolatilePath)
			&& (i < m_vVolatilePath.size()); url =
			getVerifiedUrl(m_vVolatilePath.get(i) + _sFileName), i++);

		if ((null == url) && (null != cl))
			url = cl.getResource(_sFileName);
		if (null == url)
			url = ClassLoader.getSystemResource(_sFileName);

		if (null == url)
		{
		    GException e = new GException( "Unable to locate the resource: "
				    + _sFileName);
			e.setDetails( getPathsForDebug() );
		    throw e;
		}
		if (this.m_bReady
			&& this.getInt("DEBUG.LEVEL", 200)
				>= 400
			&& this.getBoolean("LOG.TRACE", false))
			System.out.println("getUrl(): " + url.getFile());
		return url;
	}

	/**
	 * Force a refresh of all of the properties
	 */
	@Override
	public void refresh() throws GException
	{
		reload();
		m_bReload = false;
		resetCachedProperties();
		m_bReady = true;
	}

	/**
	 * Adds a search path for config files.
	 * <p>
	 * This will add the specified paths to the paths that are already there.
	 * 
	 * @param _sPath
	 *            is the path to add
	 * @param _bReload
	 *            whether or not to reload the properties
	 * @param _bVolatile
	 *            whether or not this path is volatile, i.e, the path comes from
	 *            a loaded property file or is a regular addPath statement
	 */
	protected void addPath(String _sPath, boolean _bReload, boolean _bVolatile)
	{
		String sPath = _sPath;
		if (null == sPath)
			return;

		Vector vPaths;
		if (_bVolatile)
			vPaths = m_vVolatilePath;
		else
			vPaths = m_vPath;

		// make sure that there are no back slashes
		sPath = StringUtils.replace(sPath, "\\", "/");

		// make sure the path ends with a slash
		if (!sPath.endsWith("/"))
			sPath += "/";

		// make sure the path is not already in the system
		for (int i = 0; i < vPaths.size(); i++)
			if (sPath.equals(vPaths.get(i).toString()))
				return;

		// the path has been set so add it to the list of paths
		vPaths.add(sPath);
		// The OR means a call with _bReload false never clears a reload that is already pending.
		m_bReload |= _bReload;

		// This invalidates the URLClassLoader
		m_UrlCL = null;
	}

	/**
	 * This returns a URL to the resource only if it can open the stream. This
	 * verifies that such resource exists.
	 * 
	 * @param _sUrl
	 *            a string representing the url to test
	 * @return a URL object of the URL, null if it was invalid
	 */
	protected URL getVerifiedUrl(String _sUrl)
	{
		URL url;
		try
		{
			url = new File(_sUrl).toURI().toURL();
			InputStream is = url.openStream();
			is.close();
		}
		catch (Throwable ex)
		{
			url = null;
		}
		return url;
	}

	/**
	 * Returns a specific boolean value based on the _sKey parameter.
	 * 
	 * @param _sKey
	 *            is the property to look for.
	 * @param _bDefault
	 *            whether to return true or false if this property is not
	 *            defined
	 */
	private boolean getBoolean(Map properties, Map system, String _sKey,
			boolean _bDefault)
	{
		String sValue = null;
		try
		{
			sValue = getProperty(properties, system, _sKey);
		}
		catch (GException ex)
		{
			return _bDefault;
		}

		if (sValue == null)
			return _bDefault;
		return Boolean.parseBoolean(sValue);
	}

	private String getPathsForDebug()
	{
		StringBuffer sb = new StringBuffer();
		int i;
		// "system" and "classpath" label the first and last search stages of getUrl.
		sb.append("\nSearch Paths:\n\tsystem");
		for (i = 0; i < m_vPath.size(); i++)
		{
			sb.append("\n\t");
			sb.append(m_vPath.get(i).toString());
		}
		for (i = 0; i < m_vVolatilePath.size(); i++)
		{
			sb.append("\n\t");
			sb.append(m_vVolatilePath.get(i).toString());
		}
		sb.append("\n\tclasspath");

		return sb.toString();
	}

	private synchronized URLClassLoader getClassLoader() throws GException
	{
		if (null == m_UrlCL)
			m_UrlCL = buildClassLoader();
		return m_UrlCL;
	}

	private synchronized URLClassLoader buildClassLoader() throws GException
	{
		// Only the regular paths are included. Paths that cannot be turned into URLs are skipped.
		if (null == m_UrlCL)
		{
			Vector vUrl = new Vector();
			for (int i = 0; i < m_vPath.size(); i++)
			{
				try
				{
					File file = new File(m_vPath.get(i).toString());
					vUrl.add(file.toURL());
				}
				catch (Exception e)
				{
					// skip
				}
			}
			URL[] a_url = new URL[vUrl.size()];
			a_url = (URL[]) vUrl.toArray(a_url);
			m_UrlCL = new URLClassLoader(a_url, getClass().getClassLoader());
		}
		return m_UrlCL;
	}

	/**
	 * Reads the configuration file.
	 */
	private final void reload()
	{
		HashMap properties = new HashMap();
		Hashtable hLoadedFiles = new Hashtable();
		// Volatile paths are rebuilt from the files on every reload. Paths from files that are no
		// longer loaded do not survive.
		m_vVolatilePath = new Vector();
		String sFile;

		try
		{
			Map system = new HashMap(System.getProperties());

			for (int i = 0; i < m_vMasterPropertiesFiles.size(); i++)
			{
				sFile = (String) m_vMasterPropertiesFiles.get(i);
				// Master file names may reference properties from master files loaded before them
				// in the list.
				sFile =
					evaluatePropertyValue(properties, system, null, sFile);
				load(sFile, properties, system, hLoadedFiles);
			}

			m_localSystem = system;

			// Add the user values back to the property list.
			properties.putAll(m_userSetProperties);
		}
		catch (Exception e)
		{
			if (verbose)
			{
				System.err.println("Error loading properties files");
				if (e instanceof GException)
					System.err
						.println( ((GException) e).getVerboseMsg());
				else
				{
					System.err.println( e.getMessage());
					System.err.println("Exception class: "
						+ e.getClass().getName());
				}
			}

		}
		// The cache is replaced even after an error, so it may hold only the files that loaded
		// before the failure.
		setCache(properties);
		// This must be cleared before resetCachedProperties, because its getInt call goes through
		// getCache and would otherwise start another reload.
		m_bReload = false;

		try
		{
			resetCachedProperties();
		}
		catch (GException e)
		{
			e.printStackTrace();
		}
		m_bReady = true;

		// Notify listeners
		if (this.reloadListener_readOnly.size() > 0)
		{
			List listeners;
			synchronized (this)
			{
				listeners = new ArrayList(reloadListener_readOnly);
			}
			Iterator list = listeners.iterator();
			while (list.hasNext())
			{
				ConfigReloadListener listener =
					(ConfigReloadListener) list.next();
				try
				{
					// Listeners receive the live cache map, not a copy. A listener throwing
					// GException does not stop the others from being notified.
					listener.configReloaded(properties);
				}
				catch (GException e)
				{
					if (verbose)
					{
						e.printStackTrace( System.err);
					}
				}
			}
		}

	}

	/**
	 * Returns the cached property values, or reloads them if a reload is
	 * pending.
	 * 
	 * @return the properties currently in use by the system
	 * @exception GException
	 *                indicates a failure to reload the configuration data from
	 *                disk
	 * @see Properties
	 */
	private final Map getCache() throws GException
	{
		if (m_bReload)
			synchronized (m_properties)
			{
				// Checked again under the lock so a thread that waited while another thread
				// reloaded does not reload a second time.
				if (m_bReload)
				{
					// getUrl reads DEBUG.LEVEL only while m_bReady is true. Clearing it here keeps
					// the file lookups made during reload from calling getInt, which would
					// re-enter getCache while m_bReload is still set.
					m_bReady = false;
					reload();
				}
			}
		return m_properties;
	}

	private void load(String _sFileName, Map _properties, Map system,
			Hashtable _hLoadedFiles) throws GException
	{
		try
		{
			URL url = this.getUrl(_sFileName);
			InputStream in = url.openStream();
			Properties propertiesTemp = new Properties();
			try
			{
				propertiesTemp.load(in);
			}
			finally
			{
				in.close();
			}
			Map propertiesLocal = new HashMap(propertiesTemp);
			propertiesTemp = null;

			// The name is recorded before the sub files are processed, so a cycle of
			// PropertyFile.* references ends. Names are compared exactly after expansion, so the
			// same file written differently loads twice.
			_hLoadedFiles.put(_sFileName, _sFileName);

			// Get the volatile paths first
			// as they can be referenced to in any property file
			// Process all sub-paths
			String[] asSubPaths =
				getSubPropertyValueNames(propertiesLocal, KEY_SEARCH_PATHS);
			for (int i = 0; i < asSubPaths.length; i++)
			{
				String sKey = KEY_SEARCH_PATHS + "." + asSubPaths[i];
				String sPath = (String) propertiesLocal.get(sKey);
				sPath = evaluatePropertyValue(getLoadScope(_properties, propertiesLocal), system, sKey, sPath);
				addPath(sPath, false, true /* volatile */);
			}

			// Handle the sub files now.
			String[] asSubFiles =
				getSubPropertyValueNames(propertiesLocal,
					ADDITIONAL_PROPERTIES_FILES);

			for (int i = 0; i < asSubFiles.length; i++)
			{
				String sKey = ADDITIONAL_PROPERTIES_FILES + "." + asSubFiles[i];
				String sSubFile = (String) propertiesLocal.get(sKey);
				sSubFile =
					evaluatePropertyValue(getLoadScope(_properties, propertiesLocal), system, sKey, sSubFile);

				// If we've already processed the file don't process it again.
				if (null == _hLoadedFiles.get(sSubFile))
					load(sSubFile, _properties, system, _hLoadedFiles);
			}

			// This happens after the sub files are loaded, so the including file's values override
			// those of the files it includes.
			_properties.putAll(propertiesLocal);

			if (url.getProtocol().equalsIgnoreCase(PROTOCOL_FILE))
			{
				String sFullFileName =
					new File(new URI(url.toString())).getAbsolutePath();
				if (verbose)
					System.out.println( "Loaded config file: " + sFullFileName);
			}
		}
		catch (Exception e)
		{
			// Failures on the default master file are not reported; a
			// GException is only reported in verbose mode.
			if (!DEFAULT_MASTER_FILENAME.equals(_sFileName)
				&& (!(e instanceof GException) || verbose))
			{
				System.err.println("Failed to load properties file");
				System.err.println( e.getMessage());
				if (e instanceof GException)
					System.err
						.println(((GException) e).getVerboseMsg());
				else
					System.err.println("Exception class: "
						+ e.getClass().getName());
			}
		}
	}

	private Map getLoadScope(Map _properties, Map propertiesLocal)
	{
		Map scope = new HashMap(_properties);
		scope.putAll(propertiesLocal);
		return scope;
	}

	private String getString(Map properties, Map system, String sKey,
			String sDefault)
	{
		String sValue = null;
		try
		{
			sValue = getProperty(properties, system, sKey);
			return sValue == null ? sDefault : sValue;
		}
		catch (GException ex)
		{
			return sDefault;
		}
	}

	private String getProperty(Map properties, Map system, String property)
			throws GException
	{
		String sValue = null;
		if (properties != null)
		{
			sValue = (String) properties.get(property);

			// If we don't find the property in the Config file,
			// then check if the default flag CONFIG_FALLBACK_ON_SYSTEM_PROPERTY.
			if (sValue == null
				&& !property.equals(CONFIG_FALLBACK_ON_SYSTEM_PROPERTY)
				&& getBoolean(properties, system,
					CONFIG_FALLBACK_ON_SYSTEM_PROPERTY, true))
			{

				sValue = (String) system.get(property);
			}
			if (!property.equals(CONFIG_FALLBACK_ON_SYSTEM_PROPERTY))
				sValue = evaluatePropertyValue(properties, system, property, sValue);
		}
		else
		{
			// When verbose is off, a null map gives a null value instead of an exception.
			if (verbose)
			{
				System.err.println("[" + DateUtil.getCurrentDateAndTime()
					+ "] ERROR Properties Object is NULL");
				throw new GException("Properties object is null");
			}
		}
		return sValue;
	}

	/**
	 * Expands %name% references in a value by looking each name up through getProperty, so
	 * references resolve recursively and may also fall back to system properties. For example,
	 * with home=/opt, "%home%/cfg" becomes "/opt/cfg". "%%" yields a single "%". An unknown name
	 * expands to "". Expansion is skipped for blank values, for the CONFIG.PARSEPROPERTYVALUE key
	 * itself (reading that flag goes through this method) and when that flag is false.
	 */
	private String evaluatePropertyValue(Map properties, Map system,
			String property, String origValue) throws GException
	{
		final String delimiter = "%";

		// Expand %name% references when value parsing is enabled
		if (origValue != null
			&& !origValue.trim().equals("")
			&& !CONFIG_PARSE_PROPERTY_VALUE.equals(property)
			&& getBoolean(properties, system, CONFIG_PARSE_PROPERTY_VALUE, true))
		{
			StringTokenizer tok = new StringTokenizer(origValue, delimiter,
					true);
			String returnValue = "";
			String curToken = null;
			String oldToken = null;
			boolean insideNestedProperty = false;
			while (tok.hasMoreElements())
			{
				curToken = tok.nextToken();
				if (curToken.equals(delimiter))
				{
					if (!insideNestedProperty)
					{
						// found the initial delimiter
						insideNestedProperty = true;
					}
					else
					{ // already been inside nested property, this might be an
						// end delimiter
						insideNestedProperty = false;
						// A blank name between two delimiters, as in "% %", also produces a single
						// "%".
						if (oldToken != null && !oldToken.trim().equals(""))
						{
							// append the nested property value
							returnValue +=
								getString(properties, system, oldToken, "");
							oldToken = null;
						}
						else
						{ // oldtoken==null or blank, so it's two delimiters
							// next to each other
							// so we insert a single delimiter
							returnValue += delimiter;
						}
					}

				}
				else
				{ // no delimiter
					if (!insideNestedProperty)
					{ // we're not inside a nested property, so this is
						// all
						// returnvalue;
						returnValue += curToken;
					}
					else
					{ // we are inside nested property, so this must be
						// the
						// property name of nested property
						oldToken = curToken;
					}
				}
			}
			// handle the case where the last two tokens are propertyname and
			// closing delimiter
			if (insideNestedProperty && oldToken != null)
			{
				returnValue += getString(properties, system, oldToken, "");
			}

			return returnValue;
		}
		return origValue;
	}

	public String[] getSubPropertyValueNames(Map _properties, String _sKey)
			throws GException
	{
		Object obj;
		Vector vNames = new Vector();
		Iterator keys = _properties.keySet().iterator();
		String sName;
		if (!_sKey.endsWith("."))
			_sKey += ".";

		int nKeyLength = _sKey.length();
		while (keys.hasNext())
		{
			obj = keys.next();
			sName = (String) obj;
			// For example, with key "featureSet", "featureSet.A" yields "A" and "featureSet.A.x"
			// is skipped.
			if (sName.startsWith(_sKey) && (sName.indexOf('.', nKeyLength) == -1))
			{
				vNames.add(sName.substring(nKeyLength));
			}
		}

		String[] results = new String[vNames.size()];
		return (String[]) vNames.toArray(results);
	}

	private void printDebugInfo()
	{
		try
		{
			System.out.println("\n\n" + "[" + DateUtil.getCurrentDateAndTime()
				+ "] TRACE " + "Started loading properties from: "
				+ m_vMasterPropertiesFiles);
			Iterator propKeys = m_properties.keySet().iterator();
			String propKey = "";
			while (propKeys.hasNext())
			{
				propKey = propKeys.next().toString();
				System.out.println("[" + DateUtil.getCurrentDateAndTime()
					+ "] TRACE " + "Property" + propKey + " = "
					+ m_properties.get(propKey));

			}
			System.out.println("[" + DateUtil.getCurrentDateAndTime()
				+ "] TRACE " + "Ended loading properties from: "
				+ m_vMasterPropertiesFiles);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Publishes our new properties to this Config object.
	 */
	private final void setCache(Map properties)
	{
		// Only copy the reference.
		m_properties = properties;
	}

	public void saveCustomProperties(String filename) throws GException
	{
		Properties properties = new Properties();
		String fullpath = null;

		// If the file can be found, its current entries are kept and the user values are written
		// over them at the same location. Otherwise the file is created below the root config
		// folder.
		try
		{
			URL url = this.getUrl(filename);
			InputStream in = url.openStream();
			try
			{
				properties.load(in);
			}
			finally
			{
				in.close();
			}
			fullpath = new File(new URI(url.toString())).getPath();
		}
		catch (Exception e)
		{
			// ignore .. the file is written below the root config folder
		}
		
		if( null == fullpath ) fullpath = getRootConfigContext() + filename;
		
		FileOutputStream out = null;
		try
		{
			File file = new File(fullpath);
			out = new FileOutputStream(file);
			properties.putAll(m_userSetProperties);
			properties.store(out, "User Custom Properties");
		}
		catch (Exception e)
		{
			throw GException.packageException(e,
				"Failed saving user properties to " + filename);
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	@Override
	public void setVerboseOff()
	{
		verbose = false;
	}

	@Override
	public void setVerboseOn()
	{
		verbose = true;
	}

	@SuppressWarnings("unused")
	class ConfigFileStatus
	{
		String fileName;
		long lastModified;

		ConfigFileStatus(String name)
		{
			File file = new File(name);
			fileName = file.getAbsolutePath();
			lastModified = file.lastModified();
		}

		boolean isModified()
		{
			File file = new File(fileName);
			// A deleted file also counts as modified.
			return ((!file.exists()) || (lastModified != file.lastModified()));
		}

		public String getFileName()
		{
			return fileName;
		}
	}

	/**
	 * Test code for adding config files to the list at runtime
	 * 
	 * @param args
	 *            the first is the original property file, the next one are
	 *            additional configuration files.
	 */
	public static void main(String[] args)
	{
		
		// args[0], the master file, is required.
		setDefault();
		Config.initialize( args[0]);
		for( int i=1; i<args.length; i++ )
		{
			Config.addFile(args[i]);
		}

		try
		{
			Config.getRootConfigFolder();
			Config.getInt("nothing", -1);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		Config.addFile("msengine.properties");

		try
		{
			Config.getRootConfigFolder();
			Config.getInt("nothing", -1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		while (true)
		{
			try
			{
				Thread.sleep(50000);
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}

	}

	private void resetCachedProperties() throws GException
	{
		// The value is stored in a static field, so the last instance to reload sets it for all
		// instances. The default is 200.
		defaultdebuglevel = getInt("DEBUG.LEVEL", 200);
	}

	/**
	 * Adds another config reload listener. When the current list already
	 * contains the listener then it is ignored, so it can be called repeatedly
	 * with the same listener. Passing null clears the list of listeners. All
	 * listeners will be notified when a reload has occurred.
	 */
	@Override
	public synchronized void addReloadListener(ConfigReloadListener listener)
	{
		if (listener == null)
		{
			reloadListener_Managed = new ArrayList();
		}
		else if (!reloadListener_Managed.contains(listener))
		{
			reloadListener_Managed.add(listener);
		}
		// The read-only list is a view over the managed list. Passing null replaces the managed
		// list, so the view is rebuilt after every change.
		reloadListener_readOnly =
			Collections.unmodifiableList(reloadListener_Managed);
	}

	@Override
	public Set getPropertyNames() throws GException
	{
		// The result is a copy, so callers cannot change the cache's keys through it.
		Set result = new HashSet();
		Map cache = getCache();
		if (cache != null)
		{
			result.addAll(cache.keySet());
		}
		return result;
	}

}
