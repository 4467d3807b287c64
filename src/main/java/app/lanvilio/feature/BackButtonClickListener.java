/*
 * Click listener that forwards every click to the play method of the HierarchicalStructureFragment
 * it was given.
 */
package app.lanvilio.feature;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {
	final HierarchicalStructureFragment activity;

	BackButtonClickListener(HierarchicalStructureFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.play();
	}
}
