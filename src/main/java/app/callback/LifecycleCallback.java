/*
 * Two-method listener notified when a login flow continues or is dismissed.
 */
package app.callback;

public interface LifecycleCallback {

    /**
     * 開始時
     */
	void onLoginContinue();

    /**
     * 終了時
     */
	void onLoginDismissed();
}
