package ca.bralevo.apps.deploy;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The passwords jarsigner needs: the keystore's and the key's.
 */
public class CodeSigning extends JPanel {
	private static final long serialVersionUID = 1L;

	Deploy deploy;
	JPasswordField password = new JPasswordField(16);
	JPasswordField keyPassword = new JPasswordField(16);

	public CodeSigning(Deploy deploy) {
		this.deploy = deploy;
		add(new JLabel("Signing keystore password: "));
		add(password);
		add(new JLabel("Key password: "));
		add(keyPassword);
	}

	public char[] getKeyPassword() {
		return keyPassword.getPassword();
	}

	public char[] getPassword() {
		return password.getPassword();
	}

	/**
	 * The signing prefix followed by the output file name.
	 */
	public String getSignedFilename() {
		return deploy.getProperties().get(Data.SIGNING_PREFIX) + deploy.getOutput().getCurrentFilename();
	}
}
