/*
 * Cache watcher for a file read from the file system; FileRefresheBase does the change tracking,
 * with its classpath flag cleared.
 */
package com.pelvovex.fw.util.cache;

import com.pelvovex.fw.util.refresh.FileRefresheBase;

/*
 * Watches a file (not loaded from the classpath) for changes.
 */
public class FileWatcher extends FileRefresheBase implements CacheRefreshWatcher {

	private String m_fileName;

	public FileWatcher(String fileName) {
		super(fileName,false);
		m_fileName = fileName;
 	}
	
	/**
	 * The refresh name is the file name given to the constructor, and the group is the runtime
	 * class name.
	 */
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
