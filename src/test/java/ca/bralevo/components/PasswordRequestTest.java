package ca.bralevo.components;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import ca.bralevo.ProjectPath;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PasswordRequestTest {

	/**
	 * Polls up to 100 times 100 ms for a showing PasswordRequest window, then fails.
	 */
	static PasswordRequest shown() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof PasswordRequest && window.isShowing()) return (PasswordRequest) window;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no password dialog");
	}

	static FutureTask<char[]> request(TFrame owner) {
		// requestPassword blocks until the dialog closes, so it runs on its own thread and the
		// FutureTask hands back the typed chars.
		FutureTask<char[]> request = new FutureTask<char[]>(() -> TFrame.requestPassword(owner, "Keystore password"));
		new Thread(request).start();
		return request;
	}

	@Test
	void whatIsTypedComesBackAndClosingGivesNone() throws Exception {
		TFrame owner = new TFrame(ProjectPath.getBralevoPath() + "PasswordOwner.properties", "PasswordOwner");
		FutureTask<char[]> typed = request(owner);
		PasswordRequest dialog = shown();
		// Enter in the field is OK.
		SwingUtilities.invokeAndWait(() -> {
			dialog.field.setText("s3cret");
			dialog.field.postActionEvent();
		});
		assertArrayEquals("s3cret".toCharArray(), typed.get(10, TimeUnit.SECONDS));

		FutureTask<char[]> closed = request(owner);
		PasswordRequest second = shown();
		SwingUtilities.invokeAndWait(() -> {
			second.field.setText("unsent");
			// Closing the window must discard the typed text and give an empty array, not null.
			second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING));
		});
		assertEquals(0, closed.get(10, TimeUnit.SECONDS).length);
	}
}
