/*
 * Answers content-type lookups from the JavaBeans Activation default FileTypeMap, fetched once
 * when the object is constructed.
 */
package com.ixroza.mime.impl;

import com.ixroza.mime.Mimetypes;

import javax.activation.FileTypeMap;

public class DefaultMimetypes implements Mimetypes {
	
	private FileTypeMap filetypes;
	
	public DefaultMimetypes() {
		filetypes = FileTypeMap.getDefaultFileTypeMap();
	}

	@Override
	public String getContentType(String name) {
		return filetypes.getContentType(name);
	}

}
