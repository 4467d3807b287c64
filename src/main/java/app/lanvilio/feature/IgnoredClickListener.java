/*
 * Click listener whose onClick does nothing; the stored fragment reference is never used.
 */
package app.lanvilio.feature;

import android.view.View;

class IgnoredClickListener implements View.OnClickListener {
	final HierarchicalStructureFragment activity;

	IgnoredClickListener(HierarchicalStructureFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
