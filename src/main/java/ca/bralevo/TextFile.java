package ca.bralevo;

import java.util.ArrayList;
import java.util.List;

/**
 * A text file as a list of lines, read when first asked for.
 */
public class TextFile {
	File file;
	List<String> lines;

	public TextFile(String path) {
		this(new java.io.File(path));
	}

	public TextFile(java.io.File file) {
		this.file = new File(file);
	}

	/**
	 * A missing file gives no lines.
	 */
	public List<String> getLines() {
		if (lines == null) {
			lines = file.exists() ? File.getTextFile(file) : new ArrayList<String>();
		}
		return lines;
	}

	/**
	 * Writes the lines, creating the file when it is missing.
	 */
	public void write() {
		File.writeTextFile(file, getLines());
	}

	public void close() {
		lines = null;
	}
}
