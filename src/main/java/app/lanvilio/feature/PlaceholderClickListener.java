package app.lanvilio.feature;

import android.view.View;

/**
 * Click listener whose onClick does nothing; the stored fragment reference is never used.
 */
class PlaceholderClickListener implements View.OnClickListener {
	final HierarchicalStructureFragment activity;

	PlaceholderClickListener(HierarchicalStructureFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
