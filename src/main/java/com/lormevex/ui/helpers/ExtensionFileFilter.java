/*
 * Limits a file chooser to folders and to files whose name ends with the given extension, compared
 * case-insensitively.
 */
package com.lormevex.ui.helpers;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the files whose name ends with the extension.
 */
public class ExtensionFileFilter extends FileFilter {
	String description;
	String extension;

	public ExtensionFileFilter(String description, String extension) {
		this.description = description;
		// Lowered once here so accept only has to lower each name: with ".CSV", a file named a.csv
		// matches.
		this.extension = extension.toLowerCase();
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
	}

	@Override
	public String getDescription() {
		return description;
	}
}
