/*
 * Entry point that sets the project directory before launching the dependency viewer.
 */
package test;

import ca.bralevo.ProjectPath;
import ca.bralevo.pomdeps.DependencyViewer;

public class TestDependencyViewer {
	public static void main(String[] args) {
		ProjectPath.setProjectDir("DependencyViewer");
		DependencyViewer.launch();
	}
}
