/*
 * Shows a seven-page swipeable feature guide. onCreateView fills pageTexts with one formatted
 * string per feature resource. It gives the ViewPager an adapter that wraps each string in an
 * HtmlPageFragment. Next and previous image buttons step the pager, and a page-change listener
 * toggles their visibility. pageTexts is shared state that the adapter and the listener both read,
 * so it is filled before the adapter is set.
 */
package app.lanvilio.feature;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrebex.vlj.g.lite.R;

import java.util.ArrayList;

public class FeatureFragment extends Fragment {

	/**
	 * Stays null until onCreateView runs; the adapter's getCount and getItem dereference it.
	 */
	ArrayList<String> pageTexts = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ezoeshiki_features, null);
		String lang = getArguments().getString("lang");
		pageTexts = new ArrayList<String>();
		// Each resource is formatted with the lang argument and the package name, and the result
		// is later loaded as a file path.
		pageTexts.add(getActivity().getString(R.string.ezoe_feature1, lang,
				getActivity().getPackageName()));
		pageTexts.add(getActivity().getString(R.string.ezoe_feature2, lang,
				getActivity().getPackageName()));
		pageTexts.add(getActivity().getString(R.string.ezoe_feature3, lang,
				getActivity().getPackageName()));
		pageTexts.add(getActivity().getString(R.string.ezoe_feature4, lang,
				getActivity().getPackageName()));
		pageTexts.add(getActivity().getString(R.string.ezoe_feature5, lang,
				getActivity().getPackageName()));
		pageTexts.add(getActivity().getString(R.string.ezoe_feature6, lang,
				getActivity().getPackageName()));
		pageTexts.add(getActivity().getString(R.string.ezoe_feature7, lang,
				getActivity().getPackageName()));

		// The child fragment manager is used because the pages are nested inside this fragment.
		ViewPager pager = (ViewPager) view.findViewById(R.id.featureViewPager);
		pager.setAdapter(new FeaturePagerAdapter(getChildFragmentManager()));
		pager.setOnPageChangeListener(new FeaturePageChangeListener(this, pager, view));

		ImageView imgNext = (ImageView) view.findViewById(R.id.featureImgNext);
		imgNext.setOnClickListener(new NextPageClickListener(this, pager));

		ImageView imgPrev = (ImageView) view.findViewById(R.id.featureImgPrev);
		imgPrev.setOnClickListener(new PrevPageClickListener(this, pager));
		return view;
	}

	/**
	 * Non-static inner class so it can read the enclosing fragment's pageTexts.
	 */
	public class FeaturePagerAdapter extends FragmentPagerAdapter {

		public FeaturePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pageTexts.size();
		}

		@Override
		public Fragment getItem(int index) {
			return new HtmlPageFragment(pageTexts.get(index));
		}
	}
}
