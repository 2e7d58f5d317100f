package com.pelvovex.fw.config.osgi;

import com.pelvovex.fw.config.ConfigReloadListener;
import com.pelvovex.fw.config.IConfig;
import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.SynchronousBundleListener;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

public class OSGiConfig implements IConfig, BundleContextAware,
		SynchronousBundleListener {

	private static final String DEFAULT_SUFFIX = ".cfg";

	/**
	 * Reload listeners. The copy-on-write list lets notifyListeners iterate while listeners are
	 * added from other threads.
	 */
	private List listeners = new CopyOnWriteArrayList();

	/**
	 * Maps each PID to the ServiceRegistration of its managed service. getString and
	 * getPropertyNames read property values back out of these registrations.
	 */
	private Map registrations = new ConcurrentHashMap();

	private ConfigurationAdmin admin;

	private BundleContext context;
	
	private VariableMatcher matcher = new VariableMatcher();
	
	public void init() throws GException, IOException, ConfigurationException {
		if ( context == null )
			throw new GException(ErrorCode.CONFIG_NULL_REQUIRED_PARAMETER, new Object[] { "BundleContext" });

		// The listener is added before the scan. register skips PIDs that are already present, so
		// a bundle seen both by the scan and by a STARTING event is registered only once.
		context.addBundleListener(this);

		Bundle[] bundles = context.getBundles();
		for ( int i = 0; i < bundles.length; i++ )
			register(bundles[i]);
	}

	/**
	 * For each PID, a configuration already stored in Configuration Admin wins over the bundle's
	 * defaults: the defaults are written only when Configuration Admin holds no properties for
	 * that PID. A PID already in registrations is skipped with a warning, so the first bundle to
	 * declare a PID keeps it.
	 */
	protected void register(Bundle bundle) throws IOException,
			ConfigurationException {
		String[] pids = getPIDs(bundle);
		if ( pids != null && pids.length > 0 ) {
			for ( int i = 0; i < pids.length; i++ ) {
				String pid = pids[i];
				synchronized ( registrations ) {
				if ( registrations.get(pid) == null ) {
					Dictionary props = getDefaults(bundle, pid);
					if ( props != null ) {
						Configuration config = admin.getConfiguration(pid);
						if ( config.getProperties() == null )
							config.update(props);
						else
							// the configuration already holds properties, use those
							props = config.getProperties();
						if ( props != null ) {
							// service.pid in the registration properties is what Configuration
							// Admin uses to bind this managed service to the PID.
							props.put("service.pid", pid);
							ManagedService service = new OSGiConfigManagedService(pid);
							// Held until the registration is stored, so an update that
							// Configuration Admin delivers at once finds it.
							synchronized ( registrations ) {
								ServiceRegistration registration = context.registerService(
										ManagedService.class.getName(), service, props);
								registrations.put(pid, registration);
							}
						}
					}
				} else
					System.out.println("Warning:Config PID [" + pid + "] already registered.");
				}
			}
		}
	}

	/**
	 * Each registration is removed under the lock and unregistered outside it. PIDs that have no
	 * registration are ignored.
	 */
	protected void unregister(Bundle bundle) throws IOException {
		String[] pids = getPIDs(bundle);
		if ( pids != null && pids.length > 0 ) {
			for ( int i = 0; i < pids.length; i++ ) {
				ServiceRegistration registration;
				synchronized ( registrations ) {
					registration = (ServiceRegistration) registrations.remove(pids[i]);
				}
				if ( registration != null )
					registration.unregister();
			}
		}
	}

	/**
	 * Derives PIDs from the .cfg files directly inside /META-INF/config, without searching
	 * subfolders. For example, the entry /META-INF/config/db.cfg yields PID db. Returns an empty
	 * array when the bundle has no such entries.
	 */
	protected String[] getPIDs(Bundle bundle) throws IOException {
		List result = new ArrayList();

		Enumeration configs = bundle.findEntries("/META-INF/config", "*"
				+ DEFAULT_SUFFIX, false);
		while ( configs != null && configs.hasMoreElements() ) {
			URL url = (URL) configs.nextElement();
			if ( url != null && url.getFile() != null ) {

				String name = url.getFile();
				int index = name.lastIndexOf('/');
				if ( index != -1 )
					name = name.substring(index + 1);
				name = name.substring(0, name.length() - DEFAULT_SUFFIX.length());

				result.add(name);
			}
		}

		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * Loads the PID's .cfg file as Properties. Returns null when the file is missing or holds no
	 * entries, which makes register skip that PID. A substitution failure is rethrown as an
	 * IOException that carries the GException as its cause.
	 */
	protected Dictionary getDefaults(Bundle bundle, String pid)
			throws IOException {
		Hashtable result = null;

		URL url = bundle.getEntry("/META-INF/config/" + pid + DEFAULT_SUFFIX);
		if ( url != null ) {
			Properties props = new Properties();
			InputStream in = url.openStream();
			try {
				props.load(in);
			} finally {
				in.close();
			}
			if ( props.size() > 0 ) {
				if ( result == null )
					result = new Hashtable();
				result.putAll(props);
			}
			
			try {
				substituteVariables(props);
			} catch (GException e) {
				IOException exception = new IOException(e.getLocalizedMessage());
				exception.initCause(e);
				throw exception;
			}
		}

		return result;
	}

	/**
	 * Each listener gets a HashMap copy of the dictionary. An exception from one listener is
	 * printed, and the remaining listeners still run.
	 */
	protected void notifyListeners(Dictionary properties) {
		if ( listeners.size() > 0 ) {
			Map props = new HashMap();
			
			Enumeration keys = properties.keys();
			while ( keys.hasMoreElements() ) {
				Object key = keys.nextElement();
				props.put(key, properties.get(key));
			}
			
			Iterator it = listeners.iterator();
			while ( it.hasNext() ) {
				try {
					ConfigReloadListener listener = (ConfigReloadListener) it.next();
					listener.configReloaded(props);
				} catch (Exception e) {
					System.out.println("Warning:["+e.getLocalizedMessage()+"]");
				}

			}
		}
	}

	protected Bundle getBundle(String symbolicName) {
		return null;
	}

	public void addConfigContext(String name) throws GException {
		Bundle bundle = getBundle(name);
		if ( bundle != null ) {
			try {
				register(bundle);
			} catch (IOException e) {
				throw new GException(e);
			} catch (ConfigurationException e) {
				throw new GException(e);
			}
		}
	}

	public void addReloadListener(ConfigReloadListener listener) {
		listeners.add(listener);
	}

	/**
	 * A missing key yields defaultValue. Any other text than true, ignoring case, yields false
	 * rather than the default.
	 */
	public boolean getBoolean(String key,
			boolean defaultValue) throws GException {
		String value = getString(key);
		if ( value != null )
			try {
				return Boolean.valueOf(value.trim());
			} catch (NumberFormatException e) {
			}
		return defaultValue;
	}

	/**
	 * The value is trimmed first. A missing or non-numeric value, such as "12a", falls back to
	 * defaultValue.
	 */
	public int getInt(String key, int defaultValue) throws GException {
		String value = getString(key);
		if ( value != null )
			try {
				return Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
			}
		return defaultValue;
	}

	/**
	 * Takes the union of keys over all registrations, which also includes standard service
	 * properties such as service.pid and objectClass.
	 */
	public Set getPropertyNames() throws GException {
		Set result = new HashSet();
		Iterator it = registrations.values().iterator();
		while ( it.hasNext() ) {
			ServiceRegistration registration = (ServiceRegistration) it.next();
			result.addAll(Arrays.asList(registration.getReference().getPropertyKeys()));
		}
		return result;
	}

	public String getRootConfigContext() throws GException {
		return context.getBundle().getSymbolicName();
	}

	/**
	 * Returns the first non-null value found across the registrations. ConcurrentHashMap iteration
	 * order is unspecified, so a key defined under several PIDs has no fixed winner. Non-String
	 * values are returned through toString, and a key missing everywhere falls back to
	 * getSystemProperty.
	 */
	public String getString(String key) throws GException {
		String result = null;
		Iterator it = registrations.values().iterator();
		while ( it.hasNext() && result == null ) {
			ServiceRegistration registration = (ServiceRegistration) it.next();
			Object value = registration.getReference().getProperty(key);
			if ( value != null )
				if ( value instanceof String )
					result = (String) value;
				else
					result = value.toString();
		}
		if ( result == null )
			result = getSystemProperty(key);
		return result;
	}

	public String getSystemProperty(String name) throws GException {
		// With a context, BundleContext.getProperty checks framework properties first and then
		// system properties.
		return (context == null) ? System.getProperty(name) : context.getProperty(name);
	}

	public URL getUrl(String filename) throws GException {
		Bundle bundle = context.getBundle();
		return bundle.getResource(filename);
	}

	public void initialize(String file) {
		// do nothing
	}

	public void refresh() throws GException {
		// do nothing
	}

	public void setString(String key, String value) throws GException {
		// do nothing
	}

	public void setVerboseOff() {
		// do nothing
	}

	public void setVerboseOn() {
		// do nothing
	}

	/**
	 * Receives Configuration Admin updates for a single PID.
	 */
	private class OSGiConfigManagedService implements ManagedService {

		private String pid;

		public OSGiConfigManagedService(String pid) {
			this.pid = pid;
		}

		/**
		 * A null dictionary, which Configuration Admin sends when no configuration exists, is
		 * ignored. Variables are substituted in place before the properties are copied onto the
		 * registration. An update for a PID that is no longer in registrations is dropped without
		 * notifying listeners.
		 */
		public void updated(Dictionary properties) throws ConfigurationException {
			if ( properties == null )
				return;

			try {
				// may be triggered by PID management even for instances created
				// previously by this framework
				substituteVariables(properties);
				dump(properties);
			} catch (GException e) {
				throw new ConfigurationException(pid, e.getLocalizedMessage(), e);
			}			
			ServiceRegistration registration;
			synchronized ( registrations ) {
				registration = (ServiceRegistration) registrations.get(pid);
			}
			if ( registration != null ) {
				registration.setProperties(properties);
				notifyListeners(properties);
			}
		}

	}

	public void setBundleContext(BundleContext context) {
		this.context = context;
	}

	public void setConfigurationAdmin(ConfigurationAdmin admin) {
		this.admin = admin;
	}

	/**
	 * STARTING and STOPPING events are delivered only to synchronous listeners. As a result,
	 * configuration is registered before a bundle's activator starts and is removed before the
	 * bundle stops. The system bundle is skipped, and exceptions from register or unregister are
	 * swallowed.
	 */
	public void bundleChanged(BundleEvent event) {
		if ( "system.bundle".equals(event.getBundle().getSymbolicName()) )
			return;

		switch ( event.getType() ) {
		case BundleEvent.STARTING:
			try {
				register(event.getBundle());
			} catch (Exception e) {
				// ignore
			}
			break;
		case BundleEvent.STOPPING:
			try {
				unregister(event.getBundle());
			} catch (Exception e) {
				// ignore
			}
			break;
		}
	}
	
	/**
	 * Writes the resolved values back into the same dictionary. Keys whose values are not Strings
	 * are missing from the result of replaceVariables, so they stay untouched.
	 */
	protected void substituteVariables(Dictionary dict) throws GException {
		Dictionary result = matcher.replaceVariables(dict);
		Enumeration keys = result.keys();
		while ( keys.hasMoreElements() ) {
			Object key = keys.nextElement();
			dict.put(key, result.get(key));
		}
	}
	
	private boolean debug = false;
	private void dump(Dictionary properties) {
		if ( !debug )
			return;
		
		Enumeration enumeration = properties.keys();
		while ( enumeration.hasMoreElements() ) {
			String key = (String) enumeration.nextElement();
			System.out.println(key+"="+properties.get(key));
		}
	}

}
