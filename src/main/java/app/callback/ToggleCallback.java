/*
 * Two-method listener notified when something is shown or hidden.
 */
package app.callback;

public interface ToggleCallback {

    /**
     * 表示時
     */
	void onShow();

    /**
     * 非表示時
     */
	void onHide();
}
