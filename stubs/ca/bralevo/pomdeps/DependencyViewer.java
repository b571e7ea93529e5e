/*
 * Turns each dependency element of the project's pom.xml into a groupId:artifactId:version line. A
 * missing tag gives an empty part, and a parse failure gives one error line. The lines are shown
 * in a list window, or printed when headless.
 */
package ca.bralevo.pomdeps;

import ca.bralevo.Printing;
import ca.bralevo.ProjectPath;
import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * STAND-IN for DependencyViewer, the maker's separate program, which can't be had here. It lists
 * the dependencies of the pom.xml in the project path, one groupId:artifactId:version line each,
 * in a window or, when headless, on the console.
 */
public class DependencyViewer {

	public static List<String> getDependencies(String pomPath) {
		List<String> lines = new ArrayList<String>();
		try {
			NodeList dependencies = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new java.io.File(pomPath)).getElementsByTagName("dependency");
			for (int i = 0; i < dependencies.getLength(); i++) {
				Element dependency = (Element) dependencies.item(i);
				lines.add(getText(dependency, "groupId") + ":" + getText(dependency, "artifactId") + ":"
						+ getText(dependency, "version"));
			}
		} catch (Exception e) {
			lines.add("DependencyViewer: Unable to read: " + pomPath + " : " + e);
		}
		return lines;
	}

	static String getText(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	public static void launch() {
		List<String> lines = getDependencies(ProjectPath.getProjectPath() + "pom.xml");
		if (GraphicsEnvironment.isHeadless()) {
			Printing.printlns(lines);
			return;
		}
		TFrame frame = new TFrame(ProjectPath.getPropertiesPath() + "DependencyViewer.properties", "DependencyViewer");
		frame.setTitle("DependencyViewer: " + ProjectPath.getProjectPath());
		frame.add(new JScrollPane(new JList<String>(lines.toArray(new String[0]))), BorderLayout.CENTER);
		frame.setExitOnClose();
		frame.setVisible(true);
	}
}
