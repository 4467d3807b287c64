package app.callback;

/**
 * Paired callbacks for start and stop notifications.
 */
public interface LifecycleCallback {

    /**
     * 開始時
     */
	void onStart();

    /**
     * 終了時
     */
	void onStop();
}
