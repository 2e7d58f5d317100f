/*
 * Maps file extensions to content types using a Configuration Admin dictionary. updated() rebuilds
 * the map under the write lock and getContentType() reads it under the read lock, so a lookup
 * never sees a partly rebuilt map.
 */
package com.ixroza.mime.impl;

import com.ixroza.mime.Mimetypes;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.io.FilenameUtils;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

public class ManagedServiceMimetypes implements Mimetypes, ManagedService {

	public static final String PID = "com.ixroza.mimetypes";
	
	private Map<String, String> types;
	private ReentrantReadWriteLock lock;
	
	public ManagedServiceMimetypes() {
		types = new HashMap<String, String>();
		lock = new ReentrantReadWriteLock();
	}
	
	@Override
	@SuppressWarnings("rawtypes")
	public void updated(Dictionary dict) throws ConfigurationException {
		lock.writeLock().lock();
		try {
			// Clearing first makes each update replace the old mappings outright, and a null
			// dictionary leaves the map empty.
			types.clear();
			if (dict == null) {
				return;
			}
			Enumeration keys = dict.keys();
			while (keys.hasMoreElements()) {
				String type = (String)keys.nextElement();
				Object value = dict.get(type);
				// Each key is a content type whose string value lists suffixes separated by
				// spaces, e.g. text/html = "htm html" maps both htm and html to text/html; a
				// suffix listed twice keeps the key enumerated last.
				if (!type.equals("service.pid") && value instanceof String) {
					StringTokenizer tokens = new StringTokenizer((String)value, " ");
					while (tokens.hasMoreTokens()) {
						types.put(tokens.nextToken(), type);
					}
				}
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	@Override
	public String getContentType(String name) {
		lock.readLock().lock();
		try {
			// Matching is exact and case-sensitive: report.PDF looks up PDF, not pdf.
			String suffix = FilenameUtils.getExtension(name);
			return types.get(suffix);
		} finally {
			lock.readLock().unlock();
		}
	}

}
