/*
 * Cache watcher for a file loaded from the classpath: it passes the name to FileRefresheBase with
 * the classpath flag set and forwards hasChanged and refresh to it.
 */
package com.pelvovex.fw.util.cache;

import com.pelvovex.fw.util.refresh.FileRefresheBase;

public class ClasspathWatcher  extends FileRefresheBase implements CacheRefreshWatcher {

	private String m_fileName;

	public ClasspathWatcher(String fileName) {
		super(fileName,true);
		m_fileName = fileName;
	}
	
	@Override
	public String getRefreshName() {
		return(m_fileName);
	}
	
	@Override
	public String getRefreshGroup() {
		return (this.getClass().getName());
	}


	@Override
	public boolean hasChanged() {
		return (super.hasChanged(false));
	}
	
	@Override
	public void refresh() {
		super.refresh();
	}

	
}
