/*
 * Resolves a content type by asking each configured Mimetypes in list order and returning the
 * first non-null answer, or null when none match.
 */
package com.ixroza.mime.impl;

import com.ixroza.mime.Mimetypes;

import java.util.List;

public class CompositeMimetypes implements Mimetypes {

	private List<Mimetypes> mimetypes;
	
	@Override
	public String getContentType(String name) {
		for (Mimetypes mimetype : mimetypes) {
			String value = mimetype.getContentType(name);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	public void setMimetypes(List mimetypes) {
		this.mimetypes = mimetypes;
	}

	
}
