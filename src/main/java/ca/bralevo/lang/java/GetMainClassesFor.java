/*
 * Finds the classes that declare a main method in a jar or under a directory. Both constructors
 * store the target path and call process at once, so the result is ready when construction returns
 * and getList hands it back. process sends a path with a jar extension to GetMainClassesForJar and
 * a directory to GetMainClassesForClassPath, and throws IllegalArgumentException for anything
 * else.
 */
package ca.bralevo.lang.java;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;

import java.util.ArrayList;
import java.util.List;

public class GetMainClassesFor {
	
	private static final String classPathDelimiter = File.separator.equals("/") ? ":" : ";" ;
	String target;
	List<String> list = new ArrayList<String>();

	public static boolean debug = true;

	public GetMainClassesFor(File file) {
		target = file.getAbsolutePath();
		process();
	}
	
	public GetMainClassesFor(String gavsPathToJar) {
		// Only a folder gets the trailing separator; on a jar it would hide the "jar" extension.
		if (!gavsPathToJar.endsWith(File.separator) && !File.getExtension(gavsPathToJar).equals("jar")) gavsPathToJar += File.separator; 
		target = gavsPathToJar;
		process();
	}
	
	public List<String> getList() {
		return list;
	}
	
	public static void main(String[] args) {
		ProjectPath.setProjectDir("tec7");
		List<String> list = new GetMainClassesFor(ProjectPath.getProjectPath()).getList();
		
		for (int i=0; i<list.size(); i++) System.out.println(list.get(i));
		
		list = new GetMainClassesFor(new File(ProjectPath.getDownloadsPath() + "bralevo-0.4.0.jar")).getList();
		for (int i=0; i<list.size(); i++) System.out.println(list.get(i));
		
	}
	
	/**
	 * Replaces list rather than adding to it, so a second call leaves one fresh result.
	 */
	public void process() {
		File f = new File(target);
		if (f.getExtension().equals("jar")) {
			list = new GetMainClassesForJar(target).getList();
		}
		else if (f.isDirectory()) {
			list = new GetMainClassesForClassPath(target).getList();
		}
		else throw new IllegalArgumentException("GetMainClassesFor: " + target + " : Not a .jar or directory.");
	}

}
