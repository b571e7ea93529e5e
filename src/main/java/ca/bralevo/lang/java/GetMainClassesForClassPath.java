package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.Jar;
import ca.bralevo.JarReader;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the classes under a class folder that declare a main method, checked through a class
 * loader rooted at the folder, as GetMainClassesForJar does for a jar.
 */
public class GetMainClassesForClassPath {

	String classFolder;
	URLClassLoader loader;

	List<String> list = new ArrayList<String>();

	public GetMainClassesForClassPath(String classFolder) {
		if (!classFolder.endsWith(File.separator)) classFolder += File.separator;
		this.classFolder = classFolder;
		try {
			loader = new URLClassLoader(new URL[] {new java.io.File(classFolder).toURI().toURL()}, this.getClass().getClassLoader());
		}
		catch (MalformedURLException e) {
			System.out.println("Malformed URL: " + e);
		}
		List<String> classes = new ArrayList<String>();
		addClassNames(new java.io.File(classFolder), "", classes);
		// Ordered by package, as Jar orders the class names of a jar.
		classes = new Jar(classFolder).getSortedByPackage(classes);
		for (int i = 0; i < classes.size(); i++) {
			if (JarReader.hasMain(loader, classes.get(i))) list.add(classes.get(i));
		}
	}

	/**
	 * "a/b/C.class" under the folder gives "a.b.C".
	 */
	private void addClassNames(java.io.File dir, String packagePrefix, List<String> classes) {
		java.io.File[] files = dir.listFiles();
		if (files == null) return;
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			if (files[i].isDirectory()) addClassNames(files[i], packagePrefix + name + ".", classes);
			else if (name.endsWith(".class")) classes.add(packagePrefix + name.substring(0, name.length() - 6));
		}
	}

	public List<String> getList() {
		return list;
	}
}
