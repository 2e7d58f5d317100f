/*
 * Watches OSGi bundles and turns each properties file directly under a bundle's OSGI-INF/l10n
 * folder into a provider registered with the shared CompositeMessageSource. Providers are
 * remembered per bundle id so they can be unregistered when the bundle stops. setBundleContext
 * subscribes to events and then scans bundles already resolved, starting or active, so the source
 * must be set before any bundle with such files is scanned. scan and remove are synchronized on
 * this instance, guarding the per-bundle map.
 */
package com.pelvovex.fw.message;

import com.pelvovex.fw.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

public class MessageProviderExtender implements SynchronousBundleListener, BundleContextAware {

	private static final Log log = Log.getLog(MessageProviderExtender.class);

	private static final String BUNDLE_RESOURCE_LOCATION = "OSGI-INF/l10n";

	private CompositeMessageSource source;

	/**
	 * Bundle id to the providers registered for it; a key being present means the bundle was
	 * already scanned.
	 */
	private Map<Long, List<MessageSourceProvider>> providers = new HashMap<Long, List<MessageSourceProvider>>();

	/**
	 * RESOLVED and STARTING add a bundle's files and STOPPING removes them. All other events are
	 * ignored. The framework sends STARTING and STOPPING to synchronous listeners only.
	 */
	public void bundleChanged(BundleEvent event) {
		switch (event.getType()) {
		case BundleEvent.RESOLVED:
		case BundleEvent.STARTING:
			scan(event.getBundle());
			break;
		case BundleEvent.STOPPING:
			remove(event.getBundle());
			break;
		}
	}

	/**
	 * Called after this class has been injected with the
	 * {@link org.osgi.framework.BundleContext bundle context} that this class
	 * runs in. Can be used to obtain the bundle context.
	 * 
	 * @param context
	 *            the bundle context for this application context
	 * @see org.osgi.framework.BundleContext
	 */
	public void setBundleContext(BundleContext context) {
		// Listening starts before existing bundles are scanned, so a bundle changing state in
		// between is still seen; the already-scanned check in scan keeps it from being registered
		// twice.
		context.addBundleListener(this);
		for (Bundle bundle : context.getBundles()) {
			switch (bundle.getState()) {
			case Bundle.RESOLVED:
			case Bundle.STARTING:
			case Bundle.ACTIVE:
				scan(bundle);
			}
		}
	}

	protected synchronized void remove(Bundle bundle) {
		List<MessageSourceProvider> removed = this.providers.remove(bundle
				.getBundleId());
		if (removed != null) {
			for (MessageSourceProvider provider : removed)
				source.removeProvider(provider, null);
		}
	}

	@SuppressWarnings("unchecked")
	protected synchronized void scan(Bundle bundle) {
		// A bundle gets both RESOLVED and STARTING, and the initial scan can overlap events, so
		// this check loads it only once until it stops.
		if (providers.containsKey(bundle.getBundleId()))
			return;
		// The false flag makes the search non-recursive, so only files directly in the folder
		// match.
		Enumeration urls = bundle.findEntries(BUNDLE_RESOURCE_LOCATION,
				"*.properties", false);
		if (urls != null && urls.hasMoreElements()) {
			List<MessageSourceProvider> added = new ArrayList<MessageSourceProvider>();
			try {
				while (urls.hasMoreElements()) {
					URL url = (URL) urls.nextElement();
					InputStream in = url.openStream();
					ResourceBundleMessageProvider provider;
					try {
						provider = new ResourceBundleMessageProvider(
								new PropertyResourceBundle(in));
					} finally {
						in.close();
					}
					provider.setLocale(parseLocale(url));
					this.source.addProvider(provider, null);
					added.add(provider);
				}
				// Recorded only after every file loaded, so after a failure the bundle is scanned
				// again on its next event.
				providers.put(bundle.getBundleId(), added);
			} catch (IOException e) {
				// Undo the partial registration so a failed bundle leaves none of its files in the
				// source.
				for (MessageSourceProvider provider : added)
					source.removeProvider(provider, null);
				log.error(e);
			}
		}
	}

	/**
	 * Takes the locale from the text after the first underscore of the base name: messages gives
	 * English, messages_fr gives fr, messages_de_DE gives de and DE, messages_en_US_POSIX adds
	 * variant POSIX.
	 */
	protected Locale parseLocale(URL url) {
		String base = FilenameUtils.getBaseName(url.getFile());
		if (base != null) {
			int langIndex = base.indexOf('_');
			if (langIndex == -1)
				return Locale.ENGLISH;
			int countryIndex = base.indexOf('_', langIndex + 1);
			if (countryIndex == -1)
				return new Locale(base.substring(langIndex + 1));
			int variantIndex = base.indexOf('_', countryIndex + 1);
			if (variantIndex == -1)
				return new Locale(base.substring(langIndex + 1, countryIndex),
						base.substring(countryIndex + 1));
			return new Locale(base.substring(langIndex + 1, countryIndex), base
					.substring(countryIndex + 1, variantIndex), base
					.substring(variantIndex + 1));
		}
		return Locale.ENGLISH;
	}

	public void setSource(CompositeMessageSource source) {
		this.source = source;
	}

}
