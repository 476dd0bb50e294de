/*
 * Receives int percent progress updates and a separate completion notification.
 */
package unnamed;

public interface ProgressCallback {
	void onProgress(int percent);
	
	void onComplete();
}
