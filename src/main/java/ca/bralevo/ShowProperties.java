/*
 * Opens a PropertiesViewer window directly from the calling thread.
 */
package ca.bralevo;

public class ShowProperties {

	public static void main(String[] args) {
		new PropertiesViewer().setVisible(true);

	}

}
