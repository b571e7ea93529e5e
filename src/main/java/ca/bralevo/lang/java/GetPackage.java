package ca.bralevo.lang.java;

import ca.bralevo.ProjectPath;
import ca.bralevo.TextFile;

import java.util.List;

public class GetPackage {
	
	public GetPackage() {
		
	}
	
	/**
	 * Takes the first line that starts with the word "package", the declaration, so a comment or
	 * import naming a package is passed over. It returns the text from index 7 up to the first ';',
	 * or the line's end without one, trimmed, or "" when no such line exists. For example,
	 * "package a.b;" gives "a.b".
	 */
	public String getPackage(String filePath) {
		TextFile tf = new TextFile(filePath);
		List<String> lines = tf.getLines();
		
		for (int i=0; i<lines.size(); i++) {
			if (lines.get(i).trim().startsWith("package ")) {
				String pkg = lines.get(i).trim();
				return pkg.substring(7, pkg.contains(";") ? pkg.indexOf(";") : pkg.length()).trim();
			}
		}
		return "";
	}
	
	public static void main(String[] args) {
		ProjectPath.setProjectHome(ProjectPath.getProjectHome());
		ProjectPath.setProjectDir("tec7");
		
		String target = ProjectPath.getProjectPath() + "ca\\bralevo\\apps\\systemcompiler\\SystemCompiler.java";
		
		System.out.println("Package: '" + new GetPackage().getPackage(target) + "'");
		
	}
	
}
