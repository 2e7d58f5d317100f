/*
 * Merges many providers into one message source that picks providers by how closely their locale
 * matches the one asked for. Providers are added and removed under a write lock and scanned under
 * a read lock, so lookups can run while providers change. A lookup ranks providers for the
 * requested locale, then falls back to the JVM default locale and then to English, asking ranked
 * providers in turn until one returns a message.
 */
package com.pelvovex.fw.message;

import com.pelvovex.fw.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CompositeMessageSource implements MessageSource {
	private static final Log log = Log.getLog(CompositeMessageSource.class);
	/**
	 * Last-resort locale for lookups, tried after the requested and JVM default locales.
	 */
	private static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

	private List<MessageSourceProvider> providers = new ArrayList<MessageSourceProvider>();
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	public void addProvider(MessageSourceProvider provider, Map props) {
		lock.writeLock().lock();
		try {
			providers.add(provider);
		} finally {
			lock.writeLock().unlock();
		}
	}

	public void removeProvider(MessageSourceProvider provider, Map props) {
		lock.writeLock().lock();
		try {
			providers.remove(provider);
		} finally {
			lock.writeLock().unlock();
		}
	}

	public void setDefault() {
		MessageSourceFactory.setDefault(this);
	}
	
	/**
	 * Scores 0 to 3 by language, then country, then variant, each counting only if the previous
	 * one matched; requested de_DE against provider de gives 1, against de_DE_x gives 2 because
	 * the variants differ.
	 */
	private int getMatchQuality(Locale locale, Locale providerLocale) {
		if (providerLocale == null)
			return 0;
		int match = 0;
		String language = providerLocale.getLanguage();
		if (language != null && language.equals(locale.getLanguage())) {
			match++;
			String country = providerLocale.getCountry();
			if (country != null && country.equals(locale.getCountry())) {
				match++;
				String variant = providerLocale.getVariant();
				if (variant != null && variant.equals(locale.getVariant())) {
					match++;
				}
			}
		}
		return match;
	}

	public String getFormattedMessage(Locale locale, String key,
			Object[] arguments) {
		if (locale == null)
			locale = Locale.getDefault();
		List<LocaleMatch> matches = findMatches(locale, key, arguments);
		// Null means no providers are registered and empty means none matched, so retry with the
		// JVM default unless that locale was the one just tried.
		if (matches == null || (matches.isEmpty() && !locale.equals(Locale.getDefault()))) {
			locale = Locale.getDefault();
			matches = findMatches(locale, key, arguments);
		}
		if (matches == null || matches.isEmpty()) {
			locale = DEFAULT_LOCALE;
			matches = findMatches(locale, key, arguments);		
		}
		if (matches != null && !matches.isEmpty()) {
			for (LocaleMatch match : matches) {
				String result = match.provider.getFormattedMessage(key, arguments);
				if (result != null)
					return result;
			}
		}
		
		/* look in the default locale if not already looked there */
		if (!locale.equals(DEFAULT_LOCALE)) {
			// Reached when no ranked provider for the last locale returned the message.
			matches = findMatches(DEFAULT_LOCALE, key, arguments);
			for (LocaleMatch match : matches) {
				String result = match.provider.getFormattedMessage(key, arguments);
				if (result != null)
					return result;
			}
		}
		log.debug("message not found for key: " + key + " in locale: " + locale.getDisplayName());
		return null;
	}

	/**
	 * Ranks providers best first, or returns null for a null locale or no providers. An exact
	 * locale match holding the key short-circuits: it goes first with quality equal to the locale
	 * string length (5 for de_DE), above any partial score, and the list returns unsorted.
	 */
	protected List<LocaleMatch> findMatches(final Locale locale, String key, Object[] arguments) {
		if (locale == null)
			return null;
		List<LocaleMatch> matches = new ArrayList<LocaleMatch>();
		lock.readLock().lock();
		try {
			if (providers == null || providers.isEmpty())
				return null;
			for (MessageSourceProvider provider : providers) {
				try {
					if (locale.equals(provider.getLocale())) {
						String result = provider.getFormattedMessage(key, arguments);
						if (result != null) {
							matches.add(0, new LocaleMatch(locale.toString().length(), provider));
							return matches;
						}
					} else {
						LocaleMatch match = new LocaleMatch(getMatchQuality(locale, provider.getLocale()), provider);
						if (match.quality > 0)
							matches.add(match);
					}
				} catch (Throwable t) {
					// A failing provider is logged and skipped so the remaining providers are
					// still tried.
					log.error(t);
				}
			}
		} finally {
			lock.readLock().unlock();
		}
		// best matches first
		Collections.sort(matches, new Comparator<LocaleMatch>() {
			public int compare(LocaleMatch o1, LocaleMatch o2) {
				// Descending quality; partial scores stay between 1 and 3, so the subtraction
				// cannot overflow.
				return o2.quality - o1.quality;
			}
		});
		
		return matches;
	}
	
	private class LocaleMatch {
		public LocaleMatch(int quality, MessageSourceProvider provider) {
			this.quality = quality;
			this.provider = provider;
		}
		private int quality;
		private MessageSourceProvider provider;
	}
}
