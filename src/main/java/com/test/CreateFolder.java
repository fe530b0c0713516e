package com.test;

import java.io.File;
import java.io.IOException;

public class CreateFolder {

	/**
	 * Makes the folders on the path and the empty file, relative to the working directory.
	 */
	public File createfoler(String path) throws IOException {
		File file = new File(path);
		File parent = file.getAbsoluteFile().getParentFile();
		parent.mkdirs();
		file.createNewFile();
		return file;
	}
}
