package ca.bralevo.lang.java;

import ca.bralevo.ProjectPath;
import ca.bralevo.TextFile;

import java.util.List;

public class GetPackage {
	
	public GetPackage() {
		
	}
	
	/**
	 * Takes the first line containing "package" in any case. It returns the text from index 7 up
	 * to the first ';', trimmed, or "" when no such line exists. For example, "package a.b;" gives
	 * "a.b".
	 */
	public String getPackage(String filePath) {
		TextFile tf = new TextFile(filePath);
		List<String> lines = tf.getLines();
		
		for (int i=0; i<lines.size(); i++) {
			if (lines.get(i).toLowerCase().contains("package")) {
				String pkg = lines.get(i);
				return pkg.substring(7, pkg.indexOf(";")).trim();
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
