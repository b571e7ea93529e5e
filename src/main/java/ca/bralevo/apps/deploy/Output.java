package ca.bralevo.apps.deploy;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The name of the jar written to the project's dist folder.
 */
public class Output extends JPanel {
	private static final long serialVersionUID = 1L;

	JTextField filename = new JTextField(32);

	public Output(String filename) {
		add(new JLabel("Output: "));
		this.filename.setText(filename);
		add(this.filename);
	}

	public String getCurrentFilename() {
		return filename.getText();
	}
}
