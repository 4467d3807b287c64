/*
 * Single-method listener notified when an operation has completed.
 */
package app.callback;

public interface CompletionCallback {

    /**
     * 完了
     */
	void onComplete();
}
