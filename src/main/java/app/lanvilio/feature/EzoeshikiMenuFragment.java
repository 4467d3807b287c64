/*
 * Inflates the menu layout and adapts it to the flags in the fragment arguments. When
 * isSelectedJapanese is false, each of the four menu buttons and the center frame gets its
 * alternate background, and a label is made visible with text from the argument string of the same
 * key. When the flag is true, only isGrammer is checked; if it is set, the center frame gets a
 * different background, and otherwise the layout is returned unchanged.
 */
package app.lanvilio.feature;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.FrameButtonPlus;

public class EzoeshikiMenuFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent means the layout is neither attached here nor measured against the
		// container's layout params.
		View view = inflater.inflate(R.layout.fragment_ezoeshikim_menu, null);
		// getArguments must be non-null or this line throws. A missing isSelectedJapanese key
		// reads as false, so a bundle without it takes this branch.
		if (!getArguments().getBoolean("isSelectedJapanese")) {
			FrameButtonPlus ezoeshikiFeatures = (FrameButtonPlus) view.findViewById(R.id.ezoeshikiFeatures);
			ezoeshikiFeatures.setBackgroundResource(R.drawable.btn_ezoeshiki_top_normal_e);
			TextView ezoeshikiFeaturesTvMenu = (TextView) view.findViewById(R.id.ezoeshikiFeaturesTextView);
			ezoeshikiFeaturesTvMenu.setVisibility(View.VISIBLE);
			ezoeshikiFeaturesTvMenu.setText(getArguments().getString("ezoeshikiFeatures"));
			
			FrameButtonPlus ezoeshikiPos = (FrameButtonPlus) view.findViewById(R.id.kindOfPartOfSpeech);
			ezoeshikiPos.setBackgroundResource(R.drawable.btn_ezoeshiki_left_normal_e);
			TextView ezoeshikiPosTvMenu = (TextView) view.findViewById(R.id.kindOfPartOfSpeechTextView);
			ezoeshikiPosTvMenu.setVisibility(View.VISIBLE);
			ezoeshikiPosTvMenu.setText(getArguments().getString("kindOfPartOfSpeech"));
			
			FrameButtonPlus ezoeshikiParticle = (FrameButtonPlus) view.findViewById(R.id.typeOfParticle);
			ezoeshikiParticle.setBackgroundResource(R.drawable.btn_ezoeshiki_right_normal_e);
			TextView ezoeshikiParticleTvMenu = (TextView) view.findViewById(R.id.typeOfParticleTextView);
			ezoeshikiParticleTvMenu.setVisibility(View.VISIBLE);
			ezoeshikiParticleTvMenu.setText(getArguments().getString("typeOfParticle"));
			
			FrameButtonPlus ezoeshikiStructure = (FrameButtonPlus) view.findViewById(R.id.hierarchicalStructure);
			ezoeshikiStructure.setBackgroundResource(R.drawable.btn_ezoeshiki_bottom_normal_e);
			TextView ezoeshikiStructureTvMenu = (TextView) view.findViewById(R.id.hierarchicalStructureTextView);
			ezoeshikiStructureTvMenu.setVisibility(View.VISIBLE);
			ezoeshikiStructureTvMenu.setText(getArguments().getString("hierarchicalStructure"));
			// The center is a plain FrameLayout rather than a FrameButtonPlus, so it only gets a
			// background and a label.
			FrameLayout ezoeshikiCenter = (FrameLayout) view.findViewById(R.id.ezoeshikiCenterFrameLayout);
			ezoeshikiCenter.setBackgroundResource(R.drawable.img_ezoeshiki_center_e);
			TextView ezoeshikiCenterTvMenu = (TextView) view.findViewById(R.id.ezoeshikiCenterTextView);
			ezoeshikiCenterTvMenu.setVisibility(View.VISIBLE);
			ezoeshikiCenterTvMenu.setText(getArguments().getString("ezoeshikiCenter"));
		} else {
			// The default of false means a bundle without isGrammer keeps the center background
			// from the layout.
			if (getArguments().getBoolean("isGrammer", false)) {
				FrameLayout ezoeshikiCenter = (FrameLayout) view.findViewById(R.id.ezoeshikiCenterFrameLayout);
				ezoeshikiCenter.setBackgroundResource(R.drawable.img_ezoeshiki_center_j_g);
			}
		}
		
		return view;
	}
}
