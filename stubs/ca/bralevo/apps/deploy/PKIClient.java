package ca.bralevo.apps.deploy;

import ca.bralevo.components.event.ProgressEvent;
import ca.bralevo.components.event.ProgressListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN: the client of the remote deployment server, which can't be had here. It carries out a
 * PUT by copying the local file to the remote path on this machine, telling each listener the
 * percent done.
 */
public class PKIClient {
	static List<ProgressListener> listeners = new ArrayList<ProgressListener>();

	Deploy deploy;

	public PKIClient(Deploy deploy) {
		this.deploy = deploy;
	}

	public static void addProgressListener(ProgressListener listener) {
		listeners.add(listener);
	}

	public static void removeProgressListener(ProgressListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Each command is "PUT local remote unused"; the local path is quoted when it holds a space.
	 */
	public void process(List<String> commands) {
		for (int i = 0; i < commands.size(); i++) {
			String command = commands.get(i);
			if (!command.startsWith("PUT ")) {
				System.err.println("PKIClient: Unknown command: " + command);
				continue;
			}
			String rest = command.substring(4);
			String local;
			if (rest.startsWith("\"")) {
				local = rest.substring(1, rest.indexOf('"', 1));
				rest = rest.substring(local.length() + 3);
			} else {
				local = rest.substring(0, rest.indexOf(' '));
				rest = rest.substring(local.length() + 1);
			}
			put(local, rest.substring(0, rest.lastIndexOf(' ')));
		}
	}

	void put(String local, String remote) {
		java.io.File source = new java.io.File(local);
		new java.io.File(remote).getAbsoluteFile().getParentFile().mkdirs();
		long total = source.length();
		long done = 0;
		byte[] buffer = new byte[8192];
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(remote)) {
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
				done += read;
				int percent = (int) (done * 100 / total);
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).progressUpdated(new ProgressEvent(this, percent));
				}
			}
			System.out.println("PKIClient: PUT " + local + " -> " + remote);
		} catch (IOException e) {
			System.err.println("PKIClient: Unable to PUT " + local + " : " + e);
		}
	}
}
