/*
 * Applies staged file changes to a directory. Each update overload stores a NewEntry in newEntries
 * keyed by name, so a later update of the same name replaces the earlier one. save then copies
 * every staged entry to baseDir/name. With preserveOld on, which is the default, an existing
 * target is first copied to its path plus .old. The staged map is cleared when save ends, even
 * when a write fails, so entries not yet written are dropped.
 */
package com.ixroza.fw.editors;

import com.pelvovex.fw.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

public class FileSystemEditor implements FileEditor {

	File baseDir = null;
	File tempFile = null;

	boolean verbose = false;
	
	boolean preserveOld = true;
	
	public FileSystemEditor(String baseDir) throws Exception {
		this.baseDir = new File(baseDir);
	}
	
	public FileSystemEditor(File baseDir) throws Exception {
		this.baseDir = baseDir;
	}


	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public File getJarFile() {
		return baseDir;
	}
	public File getTempFile() {
		return tempFile;
	}

	public InputStream getEntry(String fileName) throws FileNotFoundException, IOException {
		return new FileInputStream(new File(baseDir, fileName));
	}

	/**
	 * A directory becomes a nested FileSystemEditor; anything else, including a path that does not
	 * exist, is handed to JarEditor.
	 */
	public FileEditor getJarEntry(String fileName) throws Exception {
		FileEditor ret = null;
		File file = new File(baseDir, fileName);
		
		if (file.isDirectory()) {
			ret = new FileSystemEditor(file);
		} else {
			ret = new JarEditor(file.getPath());
		}
		ret.setPreserveOld(true);
		return ret;
	}

	public String getSavedFile() {
		// Entries are written in place, so the saved location is baseDir itself.
		return (tempFile != null ? tempFile : baseDir).getPath();
	}

	public void update(String name, String content) {
		NewEntry n = new NewEntry(name, content);
		newEntries.put(name, n);
	}

	public void update(String name, byte[] content) {
		NewEntry n = new NewEntry(name, content);
		newEntries.put(name, n);
	}

	public void update(String name, InputStream content) {
		NewEntry n = new NewEntry(name, content);
		newEntries.put(name, n);
	}

	public void update(String name, File content, boolean delete) throws Exception {
		NewEntry n = new NewEntry(name, content, delete);
		newEntries.put(name, n);
	}

	public void save(boolean overwrite) throws Exception {
		try {
			Iterator list = newEntries.values().iterator();
			while(list.hasNext()) {
				NewEntry ne = (NewEntry)list.next();
				// Parent directories are not created, so a name under a missing directory makes
				// the FileOutputStream below throw.
				File outFile = new File(baseDir, ne.getName());
				Logger.trace("File Updating   " +ne.getName());
				
				if(preserveOld && outFile.exists()) {
					// The backup is the target's name plus ".old". A target that does not exist yet
					// gets no backup.
					File newFile = new File(outFile.getPath()+".old");
					// Removes any earlier backup before the current target is copied over it.
					newFile.delete();
					InputStream oldIn = new FileInputStream(outFile);
					OutputStream oldOut;
					try {
						oldOut = new FileOutputStream(newFile);
					} catch (IOException e) {
						oldIn.close();
						throw e;
					}
					copyFile(oldIn, oldOut);
				}
				
				copyFile(ne.getInput(), new FileOutputStream(outFile));
				// The source file of update(name, File, true) is removed only after its copy has
				// finished.
				if(ne.isDelete()) ne.getRealFile().delete();
			}
		} finally {
			newEntries.clear();
		}
	}


	private byte[] buffer = new byte[10000];
	/**
	 * Copies until read returns zero or end of stream, then closes both streams in every case, so
	 * callers hand ownership of in and out to this method.
	 */
	void copyFile(InputStream in, OutputStream out) throws IOException {
		try {
			int i = 0;
			while((i = in.read(buffer)) > 0) {
				out.write(buffer, 0, i);
			}
		} finally {
			in.close();
			out.close();
		}
	}


	HashMap newEntries = new HashMap();



	public void setPreserveOld(boolean preserveOld) {
		this.preserveOld = preserveOld;
	}
}
