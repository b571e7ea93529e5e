/*
 * Lists the classes in a jar that declare a main method. The constructor makes a URLClassLoader
 * over the path, with this class's loader as parent. It has a JarReader unpack the jar when it is
 * not yet unpacked, and then runs process. process asks JarReader.hasMain about each class name,
 * passing that loader, and keeps the names that pass in list, which getList returns.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.JarReader;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class GetMainClassesForJar {

	boolean debugList = false;
	String jarPath;
	URLClassLoader loader;

	List<String> list = new ArrayList<String>();

	public GetMainClassesForJar(String gavsPathToJar) {
		if (!gavsPathToJar.endsWith(File.separator)) gavsPathToJar += File.separator; 
		jarPath = gavsPathToJar;

		if (!gavsPathToJar.contains(File.separator)) throw new IllegalArgumentException("GetMainClassesForJar: Path must be absolute.");
		if (!new File(gavsPathToJar).exists() && !new File(gavsPathToJar).getExtension().equals("jar"))
			throw new IllegalArgumentException("GetMainClassesForJar: Invalid path: " + jarPath);

		try {
			loader = new URLClassLoader(new URL[] {new java.io.File(gavsPathToJar).toURI().toURL()}, this.getClass().getClassLoader());
		} 
		catch (MalformedURLException e) {
			System.out.println("Malformed URL: " + e);
		}

		JarReader jr = new JarReader(gavsPathToJar);

		if (!jr.isUnpacked()) jr.unpackJars()
		;

		process(jr);
	}

	public List<String> getList() {
		return list;
	}

	public static void main(String[] args) {
		String[] argsn = new String[1];
		argsn[0] = "c:\\users\\jdoe\\documents\\tecreations-0.4.0\\dist\\tecreations-0.4.0.jar";

		if (argsn.length == 1) {
			List<String> list = new GetMainClassesForJar(argsn[0]).getList();
			for (int i=0; i<list.size(); i++) System.out.println(list.get(i));			
		}
		else {
			System.out.println("Usage: ca.bralevo.lang.java.GetMainClassesForJar jarPath");
		}
	}

	public void process(JarReader jr) {
		List<String> classes = jr.getClassNames();

		for (int i=0; i<classes.size(); i++) {
			// With debugList on, hasMain runs twice for each class.
			if (debugList) System.out.println(classes.get(i) + " : HasMain: " + jr.hasMain(loader, classes.get(i)));
			if (jr.hasMain(loader, classes.get(i))) {
				list.add(classes.get(i));
			}
		}
	}

}
