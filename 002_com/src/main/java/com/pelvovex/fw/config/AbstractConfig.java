/*
 * Holds configuration properties in a map and answers typed lookups against it. Values missing
 * from that map fall back to a copy of the JVM system properties taken at construction. Before any
 * value is returned it goes through %name% substitution, which resolves each referenced name by
 * the same lookup. Subclasses supply load and refresh and may swap the map through setCache. Every
 * read and write goes through getCache, so they all see that one map. getUrl resolves resource
 * names against the class path, the root config folder and any added paths. saveProperties writes
 * the map to the master file named in initialize, so initialize must be called before saving.
 */
package com.pelvovex.fw.config;

import com.pelvovex.fw.exception.GException;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class AbstractConfig implements IConfig {

    final String TIMESTAMP_VAR = "LastUpdateTimestamp";

    /**
     * Main property store; setCache replaces it, and every read and write uses whichever map is
     * current.
     */
    protected Map m_properties;

    // the default debug level
    protected static int defaultdebuglevel = -1;

    /**
     * Snapshot of the system properties; System.setProperty calls made after construction are not
     * seen by lookups through this map.
     */
    protected Map m_localSystem = null;

    protected String m_MasterFile = null;

    protected String m_ConfigDir = null;

    protected ArrayList m_LoadedFiles = new ArrayList();

    private ConfigReloadListener reloadListener = null;

    private boolean refreshIsStarted = false;

    protected boolean isInitialized = false;

    /**
     * Extra folders, relative to the root config folder, that getUrl searches in insertion order.
     */
    private ArrayList paths = new ArrayList();

    public AbstractConfig(String configDir) {

        // use the system copy to insure writes to it won't
        // cause ConcurrentModificationExceptions.
        m_localSystem = new HashMap(System.getProperties());

        m_properties = new HashMap();

        m_ConfigDir = configDir;

        // create configDir directory if it isn't there
        File dir = new File(m_ConfigDir);
        dir.mkdirs();

    }

    public void initialize(String file) {
        this.m_MasterFile = file;
        isInitialized = true;
    }

    public Set getPropertyNames() throws GException {
        // Returns the live key view of the current map, so later setProperty calls show up in it.
        return this.m_properties.keySet();
    }

    public void addFile(String _sFile) {}

    public String getRootConfigFolder() throws GException {
        return this.m_ConfigDir;
    }

    public void addPath(String path, boolean reload) {
        this.paths.add(path);
    }

    public URL getUrl(String _sFileName) throws GException {
        ClassLoader cl = getClass().getClassLoader();

        try {
            URL url = null;
            // firstly check to see if it's in the config classpath
            if ((null == url) && (null != cl)) {
                // Lookup order is this class's loader, then the system loader, then the root
                // config folder, then the added paths; the first hit wins.
                url = cl.getResource(_sFileName);
            }
            if (null == url) {
                url = ClassLoader.getSystemResource(_sFileName);
            }
            if (url == null) {
                // The root folder must be a URL string such as a file: URL, or the
                // MalformedURLException comes out as a GException. Resolution is relative: root
                // "file:/etc/app/" with "a.xml" gives "file:/etc/app/a.xml", but without the
                // trailing slash it gives "file:/etc/a.xml". When no added path holds the file, the
                // root-folder URL is returned whether or not the file exists.
                URL rootConfig = new URL(getRootConfigFolder());
                if (null == url) {
                    url = new URL(rootConfig, _sFileName);
                }
                // Added paths are only searched when the root-folder URL cannot be opened. Each
                // path is resolved against the root and the file against that: root
                // "file:/etc/app/", path "ext/", "a.xml" gives "file:/etc/app/ext/a.xml".
                if (!exists(url) && paths.size() > 0) {
                    for (int i = 0; i < paths.size(); i++) {
                        URL pathUrl = new URL(new URL(rootConfig, (String)paths.get(i)), _sFileName);
                        if (exists(pathUrl)) return pathUrl;
                    }
                    return url;
                }
            }
            return url;
        } catch (Exception e) {
            throw new GException(e);
        }
    }

    /**
     * Tests existence by opening and closing a stream; any failure, including a missing file,
     * counts as absent.
     */
    private static boolean exists(URL url) {
        try {
            url.openStream().close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected void refreshSettings() throws GException {
        // reload the default debug level
        defaultdebuglevel = getInt("DEBUG.LEVEL", 200);
    }

    public abstract void refresh() throws GException;

    protected abstract boolean load();

    /**
     * Get a boolean property, falling back on a default value if needed.
     */
    public boolean getBoolean(String _sKey, boolean _bDefault) {
        boolean bReturn = false;
        final String TRUE = "true";
        final String FALSE = "false";

        // The default is passed as "true" or "false", so a missing key parses back to it.
        // parseBoolean ignores case, and any other text such as "yes" gives false.
        String sValue = getString(_sKey, (_bDefault == true ? TRUE : FALSE));
        bReturn = Boolean.parseBoolean(sValue);

        return bReturn;
    }

    /**
     * Get the int property with the given key.
     */
    public int getInt(String _sKey, int _nDefault) throws GException {
        int nValue = 0;

        // Whitespace is trimmed before parsing, so " 42 " gives 42. A blank or missing value gives
        // the default, while non-numeric text raises a GException with code 104.
        String sValue = getString(_sKey, "");
        if (null != sValue) sValue = sValue.trim();

        if ((null == sValue) || (0 == sValue.length())) {
            nValue = _nDefault;
        } else {
            try {
                nValue = Integer.parseInt(sValue);
            } catch (Exception e) {
                throw GException.packageException(e, "Config.getInt(String), failed conversion of property to int"
                                + "\n\tKey:" + _sKey + "\n\tValue:" + sValue, 104L);
            }
        }

        return nValue;
    }

    /**
     * Get the property with the given key.
     */
    public String getString(String _sProperty) throws GException {
        // Looks in the property map first, then the system snapshot, then expands %name%
        // references.
        return getProperty(getCache(), this.m_localSystem, _sProperty);
    }

    public String getString(String sProperty, String sDefault) {
        String sValue = null;
        try {
            sValue = this.getString(sProperty);
            if (null == sValue) sValue = sDefault;
        } catch (Exception e) {
            System.out.println("ERROR: reading property: " + sProperty);
            sValue = sDefault;
        }
        return sValue;
    }

    public String[] getSubPropertySubNames(String _sKey) throws GException {
        HashSet hNames = new HashSet();

        // get the cache
        Map properties = getCache();

        // get the keys
        Iterator names = properties.keySet().iterator();

        // add an . at the end, if not there already
        if (!_sKey.endsWith(".")) _sKey = _sKey + ".";

        int nKeyLength = _sKey.length();

        while (names.hasNext()) {
            String sName = (String)names.next();
            // Only names with a further dot after the prefix count. For key "db", "db.main.url"
            // and "db.main.user" give "main" once through the set, and "db.port" is skipped.
            int nNextDot = sName.indexOf('.', nKeyLength);
            if (sName.startsWith(_sKey) && (nNextDot > -1)) {
                hNames.add(sName.substring(nKeyLength, nNextDot));
            }
        }
        String[] results = new String[hNames.size()];
        return (String[])hNames.toArray(results);
    }

    public String[] getSubPropertyValueNames(String _sKey) throws GException {
        return getSubPropertyValueNames(getCache(), _sKey);
    }

    public String getSystemProperty(String sKey) {
        // Reads the live JVM properties, unlike the snapshot used by getString.
        return System.getProperty(sKey);
    }

    public String getSystemProperty(String sKey, String sDefault) {
        String sValue = getSystemProperty(sKey);
        // Empty text is treated like a missing value.
        if (null == sValue || sValue.length() == 0) sValue = sDefault;
        return sValue;
    }

    public int getDebugLevel() {
        return defaultdebuglevel;
    }

    public void setString(String key, String value) throws GException {
        setProperty(key, value);
    }

    public void setProperty(String sKey, String sValue) throws GException {
        Map map = getCache();
        synchronized (this) {
            map.put(sKey, sValue);
        }
    }

    /**
     * This overloads Object.getClass() by its parameter and loads through this class's own loader;
     * a failure is wrapped with code 1000.
     */
    public Class getClass(String _sClassName) throws GException {
        Class cls = null;
        try {
            cls = getClass().getClassLoader().loadClass(_sClassName);
        } catch (Exception e) {
            throw GException.packageException(e, "unable to find class in class" + _sClassName,
                            1000L);
        }
        return cls;
    }

    protected boolean getBoolean(Map properties, Map system, String _sKey, boolean _bDefault) {
        boolean bReturn = false;
        String sValue = null;
        try {
            sValue = getProperty(properties, system, _sKey);
        } catch (GException ex) {
            // Any lookup failure or missing value gives the default.
            return _bDefault;
        }
        // check the return value, return _bDefault if it's null
        if (sValue == null) return _bDefault;
        bReturn = Boolean.parseBoolean(sValue);
        return bReturn;
    }

    private Map getCache() throws GException {

        return m_properties;
    }

    private String getString(Map properties, Map system, String sKey, String sDefault) {
        String sValue = null;
        try {
            sValue = getProperty(properties, system, sKey);
            return null == sValue ? sDefault : sValue;
        } catch (GException ex) {
            return sDefault;
        }
    }

    protected String getProperty(Map properties, Map system, String property) throws GException {
        String sValue = null;
        // With a null map, null is returned without consulting the system properties.
        if (properties != null) {
            sValue = (String)properties.get(property);
            // fall back on system properties
            if ((sValue == null)) sValue = (String)system.get(property);

            // check for a value and if it contains % characters evaluate this
            // value
            sValue = evaluatePropertyValue(properties, system, property, sValue);
        }
        return sValue;
    }

    protected String evaluatePropertyValue(Map properties, Map system, String property, String origValue)
                    throws GException {
        String delimiter = "%";
        // Null or blank values are returned unchanged, without substitution.
        if (origValue == null || origValue.trim().equals("")) {
            return origValue;
        }
        // The delimiters come back as tokens, so "a%b%c" gives "a", "%", "b", "%", "c". The "b"
        // between the markers is replaced by its value, giving "a" + value(b) + "c".
        StringTokenizer tok = new StringTokenizer(origValue, delimiter, true);

        String returnValue = "";
        String curToken = null;
        String oldToken = null;
        boolean insideNestedProperty = false;
        while (tok.hasMoreElements()) {
            curToken = tok.nextToken();
            if (curToken.equals("%")) {
                if (insideNestedProperty == false) {
                    insideNestedProperty = true;
                    continue;
                } else {
                    insideNestedProperty = false;
                    // An empty pair acts as an escape: "100%%" gives "100%", and "% %" also gives
                    // "%".
                    if (oldToken == null || oldToken.trim().equals("")) {
                        returnValue += "%";
                        continue;
                    }
                    // should be a property here
                    returnValue += getString(properties, system, oldToken, "");
                    oldToken = null;
                    continue;
                }
            } else {
                if (insideNestedProperty == false) {
                    returnValue += curToken;
                    continue;
                } else {
                    oldToken = curToken;
                }
            }
        }
        // An unclosed marker still resolves: "a%b" gives "a" + value(b).
        if (insideNestedProperty == true && oldToken != null) {
            returnValue += getString(properties, system, oldToken, "");
        }
        return returnValue;
    }

    public String[] getSubPropertyValueNames(Map _properties, String _sKey) throws GException {
        Vector vNames = new Vector();

        // get the keys
        Iterator keys = _properties.keySet().iterator();

        // add an . at the end, if not there already
        if (!_sKey.endsWith(".")) _sKey = _sKey + ".";

        int nKeyLength = _sKey.length();

        while (keys.hasNext()) {
            String sName = (String)keys.next();
            // Only direct children qualify: for key "db", "db.port" gives "port", while
            // "db.main.url" is skipped.
            if (sName.startsWith(_sKey) && (sName.indexOf('.', nKeyLength) == -1)) {
                vNames.add(sName.substring(nKeyLength));
            }
        }
        String[] results = new String[vNames.size()];
        return (String[])vNames.toArray(results);
    }

    protected void setCache(Map properties) {
        this.m_properties = properties;
    }

    public void saveCustomProperties(String filename) throws GException {

    }

    public void saveProperties() throws GException {
        try {
            java.util.Properties props = new java.util.Properties();
            // The master file is resolved under the root config folder as a file path. A null
            // master file or a null value in the map makes this fail, and that failure comes out
            // as a GException.
            File file = new File(getRootConfigFolder(), this.m_MasterFile);
            FileOutputStream out = new FileOutputStream(file);
            try {
                // put the current props into a Properties instance and store them
                props.putAll(this.m_properties);
                props.store(out, "Saved Properties");
            } finally {
                // The stream is closed even when store fails.
                out.close();
            }
        } catch (Exception e) {
            throw GException.packageException(e, "Failed saving user properties to " + this.m_MasterFile);
        }
    }

    public void setVerboseOff() {}

    public void setVerboseOn() {}

    public void addReloadListener(ConfigReloadListener listener) {
        this.reloadListener = listener;
    }

}
