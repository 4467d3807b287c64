package app.lanvilio.feature;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrebex.vlj_common.view.FrameButtonPlus;

/**
 * Click listener that dismisses an answer overlay. It sets the fragment's mIsFirstTime flag and
 * re-enables the play and shuffle controls. It then hides the given image, button and frame with
 * GONE, so they no longer take up layout space.
 */
class ShowAnswerClickListener implements View.OnClickListener {
	final FrameButtonPlus button;
	final ImageView imageView;
	final FrameLayout frameLayout;
	final HierarchicalStructureFragment activity;

	ShowAnswerClickListener(HierarchicalStructureFragment activity, ImageView imageView, FrameButtonPlus button, FrameLayout frameLayout) {
		this.activity = activity;
		this.imageView = imageView;
		this.button = button;
		this.frameLayout = frameLayout;
	}

	@Override
	public void onClick(View view) {
		this.activity.mIsFirstTime = true;
		this.activity.strBtnPlay.setEnabled(true);
		this.activity.strBtnShuffle.setEnabled(true);
		this.imageView.setVisibility(View.GONE);
		this.button.setVisibility(View.GONE);
		this.frameLayout.setVisibility(View.GONE);
	}

}
