package com.pelvovex.fw.config;

import com.pelvovex.fw.config.file.FileConfig;
import com.pelvovex.fw.util.DateUtil;
import com.pelvovex.fw.exception.GException;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Facade for the underlying configuration engine.
 */
public class Config {

    /**
     * Created lazily around a SimpleConfig by getInstance. setConfig replaces it with a new
     * facade.
     */
    private static Config _instance;

    private IConfig sm_iConfig;

    private Config(IConfig config) {
        this.sm_iConfig = config;
    }

    /**
     * @return a configured instance of the Config class
     */
    public synchronized static Config getInstance() {
        if (_instance == null)
            _instance = new Config(new SimpleConfig());
        return _instance;
    }

    /**
     * Same as Config.initialize(String).
     */
    public static void setMasterFile(String file) {
        initialize(file);
    }

    /**
     * This method initializes the config facade.
     * 
     * @param _sFile
     *            the name of the master file maintaining properties and
     *            entities
     */
    public synchronized static void initialize(String _sFile) {
        getInstance().sm_iConfig.initialize(_sFile);
    }

    /**
     * Copies the current properties into the given config and makes it the
     * active one. With no instance yet, the given config simply becomes the active one.
     */
    public static void setConfig(IConfig config) {
        if (_instance == null) {
            _instance = new Config(config);
        } else {
            synchronized (_instance) {
                try {
                    // Values are read through getString, so %name% references are copied already
                    // expanded and the new config holds them as literals.
                    for (Iterator it = _instance.getPropertyNames().iterator(); it
                                    .hasNext();) {
                        String key = (String)it.next();
                        config.setString(key, Config.getString(key));
                    }
                    // The swap happens only after every key was copied. If a copy fails, the error
                    // is printed and the old engine stays active, though some keys may already be
                    // written to the new one.
                    _instance = new Config(config);
                } catch (GException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turn verbose logging off.
     */
    public static void setVerboseOff() {
        getInstance().sm_iConfig.setVerboseOff();
    }

    /**
     * Turn verbose logging on. This is an advanced feature that helps developers
     * configure their applications.
     */
    public static void setVerboseOn() {
        getInstance().sm_iConfig.setVerboseOn();
    }

    /**
     * This method returns a boolean property from the config.
     * 
     * @param _sKey
     *            the name of the key to retrive
     * @throws GException
     * @return the string value of the config property converted to boolean
     */
    public static boolean getBoolean(String _sKey) throws GException {
        String sValue = getString(_sKey);
        // A missing key reads as false rather than failing.
        return (null != sValue ? Boolean.parseBoolean(sValue) : false);
    }

    /**
     * This method returns a boolean property from the config, falling back on a
     * default value.
     * 
     * @param _sKey
     *            the name of the key to retrive
     * @param _bDefault
     *            default value to return if no value exists for the key
     * @return the string value of the config property converted to boolean
     */
    public static boolean getBoolean(String _sKey, boolean _bDefault) {
        boolean bReturn = false;
        try {
            bReturn = getInstance().sm_iConfig.getBoolean(_sKey, _bDefault);
        } catch (Exception e) {
            // Any failure in the engine gives the default.
            bReturn = _bDefault;
        }
        return bReturn;
    }

    /**
     * This method returns an int property from the config.
     * 
     * @param _sKey
     *            the name of the key to retrive
     * @throws GException
     * @return the string value of the config property converted to int
     */
    public static int getInt(String _sKey) throws GException {
        int nValue = 0;
        String sValue = getString(_sKey);
        // A missing key fails with code 103 and an unparseable value with 104. The value is not
        // trimmed here, so " 5" fails, unlike getInt(String, int).
        if (null == sValue) throw new GException("Config.getPropertyInt(String), no value for key:" + _sKey,
                        103L);
        try {
            nValue = Integer.parseInt(sValue);
        } catch (Exception e) {
            throw GException.packageException(e, "Config.getInt(String), failed conversion of property to int"
                            + "\n\tKey:" + _sKey + "\n\tValue:" + sValue, 104L);
        }
        return nValue;
    }

    /**
     * This method returns an int value for the key, falling back on the default
     * if no value exists for the key.
     * 
     * @param _sKey
     *            the name of the key to retrive
     * @throws GException
     * @return the string value of the config property converted to int
     */
    public static int getInt(String _sKey, int _nDefault) throws GException {
        return getInstance().sm_iConfig.getInt(_sKey, _nDefault);
    }

    /**
     * This method returns an long property from the config.
     * 
     * @param _sKey
     *            the name of the key to retrive
     * @throws GException
     * @return the string value of the config property converted to long
     */
    public static long getLong(String _sKey) throws GException {
        long nValue = 0;
        String sValue = getString(_sKey);
        // Same codes as getInt(String): 103 when missing, 104 when not a long. Surrounding spaces
        // are not trimmed.
        if (null == sValue) throw new GException("Config.getPropertyInt(String), no value for key:" + _sKey,
                        103L);
        try {
            nValue = Long.parseLong(sValue);
        } catch (Exception e) {
            throw GException.packageException(e, "Config.getLong(String), failed conversion of property to int"
                            + "\n\tKey:" + _sKey + "\n\tValue:" + sValue, 104L);
        }
        return nValue;
    }

    /**
     * This method returns an long value for the key, falling back on the default
     * if no value exists for the key.
     * 
     * @param _sKey
     *            the name of the key to retrive
     * @param _nDefault
     *            the value to default to if the key doesn't have a value
     * @throws GException
     * @return the string value of the config property converted to long
     */
    public static long getLong(String _sKey, long _nDefault) throws GException {
        long nValue = 0;

        String sValue = getString(_sKey, "");
        // Blank or whitespace-only values give the default. The trimmed text must parse as a long
        // or the call fails with code 104.
        if (null != sValue) sValue = sValue.trim();

        if ((null == sValue) || (0 == sValue.length())) {
            nValue = _nDefault;
        } else {
            try {
                nValue = Long.parseLong(sValue);
            } catch (Exception e) {
                throw GException.packageException(e, "Config.getLong(String), failed conversion of property to int"
                                + "\n\tKey:" + _sKey + "\n\tValue:" + sValue, 104L);
            }
        }

        return nValue;
    }

    /**
     * This method returns an float property from the config.
     * 
     * @param _sKey
     *            the name of the key to retrive
     * @throws GException
     * @return the string value of the config property converted to float
     */
    public static float getFloat(String _sKey) throws GException {
        float fValue = 0;
        String sValue = getString(_sKey);
        // 103 when missing, 104 when not a float. Float.parseFloat itself ignores leading and
        // trailing whitespace.
        if (null == sValue) throw new GException("Config.getPropertyInt(String), no value for key:" + _sKey,
                        103L);
        try {
            fValue = Float.parseFloat(sValue);
        } catch (Exception e) {
            throw GException.packageException(e, "Config.getFloat(String), failed conversion of property to float"
                            + "\n\tKey:" + _sKey + "\n\tValue:" + sValue, 104L);
        }
        return fValue;
    }

    /**
     * This method returns an float value for the key, falling back on the
     * default if no value exists for the key.
     * 
     * @param _sKey
     *            the name of the key to retrieve
     * @param _fDefault
     *            the value to default to if the key doesn't have a value
     * @throws GException
     * @return the string value of the config property converted to float
     */
    public static float getFloat(String _sKey, float _fDefault) throws GException {
        float fValue = 0;

        String sValue = getString(_sKey, "");
        // Blank gives the default; any other text must parse as a float or the call fails with
        // code 104.
        if (null != sValue) sValue = sValue.trim();

        if ((null == sValue) || (0 == sValue.length())) {
            fValue = _fDefault;
        } else {
            try {
                fValue = Float.parseFloat(sValue);
            } catch (Exception e) {
                throw GException.packageException(e, "Config.getFloat(String), failed conversion of property to float"
                                + "\n\tKey:" + _sKey + "\n\tValue:" + sValue, 104L);
            }
        }

        return fValue;
    }

    /**
     * This method throws no checked exceptions and can be used for convenience.
     * 
     * @param sProperty
     *            the key to retrieve from the config
     * @param sDefault
     *            the default value to return if no value is found for the key
     * @return the value of the key or the default value specified. Null only if
     *         a default value was not provided
     */
    public static String getString(String sProperty, String sDefault) {
        String sValue = null;
        try {
            sValue = getInstance().sm_iConfig.getString(sProperty);
            if (null == sValue) sValue = sDefault;
        } catch (Exception e) {
            System.out.println("ERROR: reading property: " + sProperty);
            sValue = sDefault;
        }
        return sValue;
    }

    public static Date getDate(String _sKey) throws GException {
        return getDate(_sKey, null, null);
    }

    public static Date getDate(String _sKey, Date _dDefault) throws GException {
        return getDate(_sKey, null, _dDefault);
    }

    public static Date getDate(String _sKey, String _sFormat) throws GException {
        return getDate(_sKey, _sFormat, null);
    }

    public static Date getDate(String _sKey, String _sFormat, Date _dDefault) throws GException {
        Date dReturn = null;

        String sDate = getString(_sKey);
        // Only a missing key gives the default. Present text always goes through DateUtil with the
        // given format, which may be null.
        if (null == sDate)
            dReturn = _dDefault;
        else
            dReturn = DateUtil.convertStringToDate(sDate, _sFormat);

        return dReturn;
    }

    public static int getDebugLevel() {
        try {
            // Gives 200 when DEBUG.LEVEL is unset and -1 when it is set but not an integer.
            return getInt("DEBUG.LEVEL", 200);
        } catch (GException e) {
            return -1;
        }
    }

    public static int getDebugLevel(long category) {
        int nLevel;

        try {
            // Example: category 7 reads "DEBUG.LEVEL.7". An absent key and an explicit -1 both
            // fall back to the global level, and an unparseable value gives 300.
            String sKey = "DEBUG.LEVEL." + category;
            nLevel = getInstance().sm_iConfig.getInt(sKey, -1);
            if (-1 == nLevel) nLevel = getDebugLevel();
        } catch (GException e) {
            nLevel = 300;

        }
        return nLevel;
    }

    /**
     * This method returns a property based on its key.
     * 
     * @param _sKey
     *            a String representation of the property name
     * @return the value of the property
     * @throws GException
     */
    public static String getString(String _sKey) throws GException {
        return getInstance().sm_iConfig.getString(_sKey);
    }

    /**
     * This method gets all the 1 level subproperties of a specific property
     * 
     * @param key
     *            String the key for holding the subproperties
     * @return all subproperties names passed as String[]
     */
    public static String[] getSubPropertySubNames(String key) throws GException {
        // create a list to hold the result
        List result = new ArrayList();
        // add a dot at the end of the key if not exist
        if (!key.endsWith(".")) key = key + ".";
        // set key's length so we don't need to calculate it each time
        int keyLength = key.length();
        // iterate through all name in the configuration
        for (Iterator iter = getInstance().sm_iConfig.getPropertyNames().iterator(); iter
                        .hasNext();) {
            // As in the engine's own version, each name is given once: "a.b.c" and "a.b.d" under
            // key "a" give "b".
            String name = (String)iter.next();
            // check only if the name starts with the key and has a further
            // dot after the key
            int nNextDot = name.indexOf('.', keyLength);
            if (name.startsWith(key) && (nNextDot > -1)
                            && !result.contains(name.substring(keyLength, nNextDot))) {
                // add the subproperty
                result.add(name.substring(keyLength, nNextDot));
            }
        }
        return (String[])result.toArray(new String[result.size()]);
    }

    /**
     * This method gets all the 1 level subproperties of a specific property,
     * where the values of the property is single.
     * 
     * @param key
     *            String the key for holding the subproperties
     * @return all property value names passed as a String[]
     * @throws GException
     */
    public static String[] getSubPropertyValueNames(String key) throws GException {
        // create a list to hold the result
        List result = new ArrayList();
        // add a dot at the end of the key if not exist
        if (!key.endsWith(".")) key = key + ".";
        // set key's length so we don't need to calculate it each time
        int keyLength = key.length();
        // iterate through all name in the configuration
        for (Iterator keys = getInstance().sm_iConfig.getPropertyNames()
                        .iterator(); keys.hasNext();) {
            // Example: key "a" over "a.x" and "a.y.z" yields only "x".
            String name = (String)keys.next();
            // check only if the name starts with the key and it doesn't have
            // more dots then the key
            if (name.startsWith(key) && (name.indexOf('.', keyLength) == -1)) {
                // add the subproperty
                result.add(name.substring(keyLength));
            }
        }
        return (String[])result.toArray(new String[result.size()]);
    }

    /**
     * This method loads an Config file into memory.
     * 
     * @param _sFile
     *            String representation of an Config file
     */
    public static void addFile(String _sFile) {
        if (_instance == null) {
            FileConfig fileConfig = new FileConfig();
            Config.setConfig(fileConfig);
        }
        try {
            // Load failures are swallowed, so no error reaches the caller for a bad name.
            getInstance().sm_iConfig.addConfigContext(_sFile);
        } catch (GException e) {
            // ignore the bad classpath loading.
        }
    }

    public static void addPath(String _sPath) {
        addPath(_sPath, true);
    }

    public static void addPath(String _sPath, boolean _bReload) {
        try {
            // As in addFile, errors from the engine never reach the caller.
            getInstance().sm_iConfig.addConfigContext(_sPath);
        } catch (GException e) {
        // ignore the bad classpath loading.
        }
    }

    /**
     * This method returns the root config folder.
     * 
     * @return String representing the root config folder.
     * @throws GException
     */
    public static String getRootConfigFolder() throws GException {
        return getInstance().sm_iConfig.getRootConfigContext();
    }

    /**
     * This method returns an URL based on its relative path.
     * 
     * @param _sFilename
     *            String representing a URL
     * @return the absolute URL based on the properties root class loader and any
     *         regsitered paths.
     * @throws GException
     * @see Config#getRootConfigFolder()
     */
    public static URL getUrl(String _sFilename) throws GException {
        return getInstance().sm_iConfig.getUrl(_sFilename);
    }

    /**
     * This method returns the full path for a file based on its name.
     * 
     * @param _sFilename
     *            Sring representing the name of a file
     * @return the full path for a particular file
     * @throws GException
     * @see Config#getUrl(String)
     */
    public static String getFullPath(String _sFilename) throws GException {
        String sFullPath = null;
        URL url = getUrl(_sFilename);
        if (null != url) {
            try {
                // Only file: URLs convert. A resource inside a jar or a URL that is not a valid
                // URI gives null, as does a null URL.
                sFullPath = new File(new URI(url.toString())).getAbsolutePath();
            } catch (Throwable t) {
                // just null
            }
        }
        return sFullPath;
    }

    /**
     * This method sets a property in memory
     * 
     * @param key
     *            representing the Name of the property
     * @param value
     *            representing the value of the property
     */
    public static void setString(String key, String value) throws GException {
        // Changes only the in-memory value of the current engine.
        getInstance().sm_iConfig.setString(key, value);
    }

    public static void refresh() throws GException {
        getInstance().sm_iConfig.refresh();
    }

    public static void main(String args[]) {
        String temp = new String();
        try {
            // Smoke run that prints lookups before and after initialize, a direct set, a system
            // property and a %name% reference. Each failure is printed, then the previous value is
            // printed again.
            Config.refresh();
            temp = Config.getString("test");
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        System.out.println(temp);
        Config.initialize(null);
        try {
            temp = Config.getString("test");
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        System.out.println(temp);
        try {
            Config.setString("test", "test");
            temp = Config.getString("test");
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        System.out.println(temp);
        System.setProperty("prop.test", "prop.test");
        try {
            temp = Config.getString("prop.test");
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        System.out.println(temp);
        // Exercises %name% expansion: the target's value refers to the source property.
        System.setProperty("replacement.target", "%replacement.source%");
        System.setProperty("replacement.source", "source");
        try {
            temp = Config.getString("replacement.target");
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        System.out.println(temp);
    }

    public void addReloadListener(ConfigReloadListener listener) {
        this.sm_iConfig.addReloadListener(listener);
    }

    public Set getPropertyNames() throws GException {
        return this.sm_iConfig.getPropertyNames();
    }
}
