/*
 * Declares an editor that reads entries under a base location, stages new content by entry name
 * through the update overloads, and writes the staged entries out with save.
 */
package com.ixroza.fw.editors;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public interface FileEditor {


	public File getJarFile();



	public InputStream getEntry(String fileName) throws FileNotFoundException, IOException;



	public FileEditor getJarEntry(String fileName) throws Exception;



	public void update(String name, String content);



	public void update(String name, byte[] content);



	public void update(String name, InputStream content);



	public void update(String name, File content, boolean delete) throws Exception;



	public void save(boolean overwrite) throws Exception;



	public void setPreserveOld(boolean preserveOld);

}
