/*
 * Keeps only a file's name, read once at construction, in a serializable object.
 */
package com.solnoza.tricount.model;

import java.io.File;
import java.io.Serializable;

public class NamedFile implements Serializable {
	private String fileName;
	
	public NamedFile(File file) {
		fileName = file.getName();
	}
	
	public String getFileName() {
		return fileName;
	}
}
