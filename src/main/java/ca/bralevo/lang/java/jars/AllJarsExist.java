/*
 * Tells whether every jar name a JarReader reports for a jar file is found somewhere in a
 * directory tree. The constructor gathers the reported names, walks the tree with getJarNames and
 * stores the answer, which isTrue returns. The loop stops at the first missing name, and an empty
 * reported list gives true.
 */
package ca.bralevo.lang.java.jars;

import ca.bralevo.File;
import ca.bralevo.JarReader;
import ca.bralevo.ProjectPath;

import java.util.ArrayList;
import java.util.List;

public class AllJarsExist {
	
	JarReader jr;
	boolean result = false;
	
	public AllJarsExist(File jarFile, String jarsTreePath) {
		jr = new JarReader(jarFile.getAbsolutePath());
		
		List<String> jr_list = jr.getJarsNames();
		List<String> jarTreeList = getJarNames(jarsTreePath);
		
		boolean ok = true;
		for (int i=0; i<jr_list.size(); i++) {
			if (jarTreeList.contains(jr_list.get(i))) continue;
			else {
				ok = false;
				break;
			}
		}
		result = ok;
	}
	
	/**
	 * Recurses through subdirectories and collects each file's bare name, so the match ignores
	 * which folder holds a jar; a path that lists no files gives an empty list.
	 */
	public List<String> getJarNames(String path) {
		List<String> list = new ArrayList<String>();
		File path_file = new File(path);
		File[] file_list = path_file.listFiles();
		if (file_list != null) {
			for (int i=0; i<file_list.length; i++) {
				if (file_list[i].isDirectory()) {
					List<String> dirList = getJarNames(file_list[i].getAbsolutePath());
					for (int x=0; x<dirList.size(); x++) {
						list.add(dirList.get(x));
					}
				}
				else {
					// With the extension, as JarReader.getJarsNames gives them.
					list.add(file_list[i].getName());
				}
			}
		}
		return list;
	}
	
	public boolean isTrue() {
		return result;
	}
	
	public static void main(String[] args) {
		File file = new File("C:\\Users\\jdoe\\Downloads\\DependencyViewer.jar");
		
		String gavsHome = ProjectPath.getBralevoPath() + "jars" + File.separator;
		
		
		
		String jarsTreePath = gavsHome + file.getFilenameOnly() + File.separator + "jars" + File.separator;
		
		System.out.println(new AllJarsExist(file, jarsTreePath).isTrue());
	}
	
}
