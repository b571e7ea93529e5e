/*
 * Receives progress events and supplies a ProgressBar.
 */
package ca.bralevo.components.event;

import ca.bralevo.components.ProgressBar;

public interface ProgressListener {
	public void progressUpdated(ProgressEvent event);
	public ProgressBar getProgressBar();
}
