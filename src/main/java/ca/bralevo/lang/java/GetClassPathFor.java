/*
 * Builds a classpath string for a project directory or a jar. Entries are joined by a colon when
 * the file separator is a slash, and by a semicolon otherwise. The constructor takes the jar route
 * when the extension equals jar, and the directory route otherwise. Both routes add wildcard
 * entries, through getJarDirs, for a jars folder and each folder below it.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.JarReader;
import ca.bralevo.ProjectPath;
import ca.bralevo.lang.java.jars.AllJarsExist;

import java.util.ArrayList;
import java.util.List;

public class GetClassPathFor {

	String absPath;
	boolean useTecPath = false;

	String result = "";

	String delimiter = File.separator.equals("/") ? ":" : ";";

	public GetClassPathFor(String path) {
		this.absPath = path;
	
		System.err.println("GetClassPathFor(" + path + ")");
		File file = new File(path);

		if (file.getExtension().equals("jar")) {
			doForJar(path);
		} else {
			doForClassPath(path);
		}
		
	}

	public void doForClassPath(String path) {
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}

		File file = new File(path);
		if (!file.isDirectory()) {
			throw new IllegalArgumentException("GetClassPathFor: Not a directory: " + path);
		}

		if (!file.exists()) {
			throw new IllegalArgumentException("GetClassPathFor: Non-existent directory: " + path);
		}
		// The directory itself, with a trailing separator, is the first entry.
		result += path;

		if (new File(path + "jars").exists()) {
			List<String> dirs = getJarDirs(new File(path + "jars"));
			// Each entry ends with the delimiter, which is dropped so no empty entry is made.
			for (int i = 0; i < dirs.size(); i++) {
				result += delimiter + dirs.get(i).substring(0, dirs.get(i).length() - delimiter.length());
			}
		}
	}

	public void doForJar(String absPath) {
		File file = new File(absPath);

		if (!file.exists()) {
			throw new IllegalArgumentException("GetClassPathFor: Non-existent file: " + file.getAbsolutePath());
		}

		// Nested jars are expected under the bralevo path at jars/<jar name>/jars/.
		String jarsPath = ProjectPath.getBralevoPath() + "jars" + File.separator;

		jarsPath += file.getFileNameOnly() + File.separator + "jars" + File.separator;

		// Unpacks the jar's nested jars when their folder is missing.
		if (!new File(jarsPath).exists()) {
			JarReader jr = new JarReader(file.getAbsolutePath());
			jr.unpackJars();
		}

		// Unpacks again if AllJarsExist reports false for the folder.
		if (!new AllJarsExist(file, jarsPath).isTrue()) {
			JarReader jarReader = new JarReader(file.getAbsolutePath());
			jarReader.unpackJars();
		}

		// Replaces any earlier result. The entries added below keep their trailing delimiter, so
		// the string ends with one.
		result = file.getAbsolutePath() + delimiter;

		List<String> dirs = getJarDirs(new File(jarsPath));

		for (int i = 0; i < dirs.size(); i++) {
			result += dirs.get(i);
		}
	}

	public List<String> getJarDirs(File file) {
		List<String> list = new ArrayList<String>();

		if (file.getAbsolutePath().endsWith(File.separator)) {
			list.add(file.getAbsolutePath() + "*" + delimiter);
		} else {
			list.add(file.getAbsolutePath() + File.separator + "*" + delimiter);
		}
		

		File[] content = file.listFiles();
		if (content != null) {
			for (int i = 0; i < content.length; i++) {
				if (content[i].isDirectory()) {
					List<String> dirs = getJarDirs(content[i]);
					for (int j = 0; j < dirs.size(); j++) {
						list.add(dirs.get(j));
					}
				}
			}
		}

		return list;
	}

	public String getResult() {
		return result;
	}

	public static void main(String[] args) {
		GetClassPathFor gcpf = new GetClassPathFor("F:\\projects\\DependencyViewer");

		System.out.println(gcpf.getResult());

		gcpf = new GetClassPathFor("f:\\projects\\DependencyViewer\\dist\\DependencyViewer.jar");

		System.out.println(gcpf.getResult());

	}

}
