/*
 * Accepts only names ending in ".state" (case-sensitive), ignoring the directory argument.
 */
package com.pelvovex.fw.dems.util;

import java.io.File;
import java.io.FilenameFilter;

public class StateFilenameFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {
		if (name.endsWith(".state")) {
			return true;
		}
		return false;

	}

}
