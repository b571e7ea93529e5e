/*
 * A panel of two password fields, one for the remote keystore and one for the truststore. The
 * getters return what was typed as char arrays. It holds no link back to Deploy, which places it
 * and exposes it through getRemote.
 */
package ca.bralevo.apps.deploy;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The passwords of the keystore and truststore used for the remote host.
 */
public class Remote extends JPanel {
	private static final long serialVersionUID = 1L;

	JPasswordField keystorePassword = new JPasswordField(16);
	JPasswordField truststorePassword = new JPasswordField(16);

	public Remote() {
		add(new JLabel("Remote keystore password: "));
		add(keystorePassword);
		add(new JLabel("Truststore password: "));
		add(truststorePassword);
	}

	public char[] getKeystorePassword() {
		return keystorePassword.getPassword();
	}

	public char[] getTruststorePassword() {
		return truststorePassword.getPassword();
	}
}
