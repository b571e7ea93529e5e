/*
 * Opens a window for one project's deploy settings and, when Commit is pressed, hands itself to a
 * new Process. The constructor loads the frame's properties and fills in defaults the first time.
 * It then builds the Output, CodeSigning and Remote panels, which are reached later through the
 * getters. CodeSigning keeps a reference back to this Deploy and uses getProperties and getOutput
 * to build the signed file name. launch constructs the window and shows it.
 */
package ca.bralevo.apps.deploy;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The deploy window of a project: its output, code signing and remote panels over a Commit
 * button. Its settings are the frame's Deploy.properties under the project's properties path.
 */
public class Deploy implements ActionListener {
	public TFrame frame;
	Output output;
	CodeSigning codeSigning;
	Remote remote;
	JButton commit = new JButton("Commit");

	public Deploy(String projectPath) {
		frame = new TFrame(ProjectPath.getPropertiesPath() + "Deploy.properties", "Deploy");
		frame.setTitle("Deploy: " + projectPath);
		// The trailing separator lets the defaults below append straight onto the path: "/p"
		// becomes "/p/", so the exclude becomes "/p/dist".
		if (!projectPath.endsWith(File.separator)) projectPath += File.separator;
		Properties properties = getProperties();
		// A new file gets every key, so Process can read each setting.
		if (properties.get(Data.PROJECT_PATH) == null) {
			properties.setDelayWrite();
			properties.set(Data.PROJECT_PATH, projectPath);
			properties.set(Data.PROJECT_PATHS, projectPath);
			properties.set(Data.PROJECT_PATHS_EXCLUDES, projectPath + "dist");
			properties.set(Data.PROJECT_INCLUDE_SOURCES, false);
			properties.set(Data.PROJECT_INCLUDE_CLASSES, true);
			properties.set(Data.PROJECT_INCLUDE_JARS, true);
			properties.set(Data.PROJECT_CREATE_JAR, true);
			properties.set("main.class", "None");
			properties.set(Data.MANIFEST_ATTRIBUTES, "");
			properties.set(Data.SIGNING_ACTIVE, false);
			properties.set(Data.SIGNING_PREFIX, "signed-");
			properties.set(Data.SIGNING_TSA, "");
			properties.set(Data.SIGNING_KEYSTORE, "");
			properties.set(Data.SIGNING_ALIAS, "");
			properties.set(Data.REMOTE_ACTIVE, false);
			properties.set(Data.REMOTE_PATH, "");
			properties.set(Data.REMOTE_KEYSTORE, "");
			properties.set(Data.REMOTE_TRUSTSTORE, "");
			properties.set("copy.to.downloads", false);
			properties.set("copy.to.paths", "");
			properties.write();
		}
		// The jar name defaults to the project folder's own name plus ".jar". "/home/p/app/" gives
		// "app.jar", because java.io.File drops the trailing separator before getName.
		output = new Output(new java.io.File(projectPath).getName() + ".jar");
		codeSigning = new CodeSigning(this);
		remote = new Remote();

		// A GridLayout with zero rows and one column stacks the three panels in rows of equal
		// height, one panel per row.
		JPanel panels = new JPanel(new GridLayout(0, 1));
		panels.add(output);
		panels.add(codeSigning);
		panels.add(remote);
		frame.add(panels, BorderLayout.CENTER);
		frame.add(commit, BorderLayout.SOUTH);
		commit.addActionListener(this);
	}

	public static Deploy launch(String projectPath) {
		Deploy deploy = new Deploy(projectPath);
		deploy.setVisible(true);
		return deploy;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Events from any source other than the Commit button are ignored.
		if (e.getSource() == commit) commit();
	}

	public void commit() {
		// Each press constructs a new Process with this Deploy, and no reference to it is kept
		// here.
		new Process(this);
	}

	public CodeSigning getCodeSigning() {
		return codeSigning;
	}

	public Output getOutput() {
		return output;
	}

	public Properties getProperties() {
		// The properties belong to the frame, so every caller sees the same settings the
		// constructor filled in.
		return frame.getProperties();
	}

	public Remote getRemote() {
		return remote;
	}

	public TFrame getTFrame() {
		return frame;
	}

	public void setVisible(boolean visible) {
		frame.setVisible(visible);
	}
}
