/*
 * Holds an upload's file as one of two sources, an open stream or a byte array. Which field is set
 * tells a reader how to read it, and the name and content type go with either source.
 */
package com.netease.v5.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A file for a multipart upload: read from a path, or held as bytes.
 */
public class FormFile {
	private File file = null;
	private InputStream inStream = null;
	private byte[] data = null;
	private String fileName;
	private String contentType;

	/**
	 * Opens the stream at once, so a missing file throws here; data stays null, and this class
	 * never closes the stream.
	 */
	public FormFile(String path, String fieldName, String contentType) throws FileNotFoundException {
		this.file = new File(path);
		this.inStream = new FileInputStream(file);
		this.fileName = file.getName();
		this.contentType = contentType;
	}

	/**
	 * In this form file and inStream stay null, and only data carries the content.
	 */
	public FormFile(String fieldName, byte[] data, String fileName, String contentType) {
		this.data = data;
		this.fileName = fileName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public String getContentType() {
		return contentType;
	}

	public InputStream getInStream() {
		return inStream;
	}

	public File GetFile() {
		return file;
	}

	public byte[] getData() {
		return data;
	}
}
