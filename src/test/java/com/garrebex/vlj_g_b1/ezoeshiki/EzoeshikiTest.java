/*
 * Each test starts the app through AppHost, either from the launcher via openMenu or straight at
 * one activity, then clicks through the screens, settling the host after each step, and inspects
 * the screen in front. WebView pages are checked through their Robolectric shadows' last loaded
 * URL, started modals through the recorded Intent, and the narration's timing through
 * ShadowMediaPlayer.
 */
package com.garrebex.vlj_g_b1.ezoeshiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrebex.host.AppHost;
import com.garrebex.lesson.CardDescriptionActivity;
import com.garrebex.lesson.EzoeshikiMenuActivity;
import com.garrebex.lesson.FeaturesOfJapaneseActivity;
import com.garrebex.lesson.GrammarSelectionActivity;
import com.garrebex.lesson.HowToEzoeShikiActivity;
import com.garrebex.lesson.JubakoCardActivity;
import com.garrebex.lesson.LearningActivity;
import com.garrebex.lesson.ParticleExplanationActivity;
import com.garrebex.lesson.ParticleRoleActivity;
import com.garrebex.vlj.g.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EzoeshikiTest {

	/** From the program's start: the top screen's ezoeshiki button opens the menu. */
	private AppHost openMenu(String lang) throws Exception {
		// commit writes synchronously, so the chosen language is already in the "grammer"
		// preferences when the app launches.
		RuntimeEnvironment.getApplication().getSharedPreferences("grammer", Context.MODE_PRIVATE).edit()
				.putString("select_lang", lang).commit();
		AppHost host = AppHost.launch();
		host.settle(15000);
		host.current().findViewById(R.id.ezoesikiMenuBtn).performClick();
		host.settle(5000);
		assertTrue(host.current() instanceof EzoeshikiMenuActivity);
		return host;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void menuShowsItsFourButtonsInTheChosenLanguage() throws Exception {
		Activity menu = openMenu("en").current();
		EzoeshikiMenuActivity m = (EzoeshikiMenuActivity) menu;
		assertEquals(m.getLocalizedText("115"), text(menu, R.id.ezoeshikiFeaturesTextView));
		assertEquals(m.getLocalizedText("116"), text(menu, R.id.kindOfPartOfSpeechTextView));
		assertEquals(m.getLocalizedText("117"), text(menu, R.id.typeOfParticleTextView));
		assertEquals(m.getLocalizedText("118"), text(menu, R.id.hierarchicalStructureTextView));
		// Without this, the four equalities above would also hold with empty texts.
		assertTrue(!m.getLocalizedText("115").isEmpty());
	}

	@Test
	public void featuresPagerHasSevenPagesAndHidesTheArrowsAtTheEnds() throws Exception {
		AppHost host = openMenu("ja");
		host.current().findViewById(R.id.ezoeshikiFeatures).performClick();
		host.settle(5000);
		Activity features = host.current();
		assertTrue(features instanceof EzoeshikiFeatures);
		ViewPager pager = (ViewPager) features.findViewById(R.id.featureViewPager);
		// Seven pages means indices 0 to 6; on page 0 there is nothing to go back to, so the
		// previous arrow is hidden.
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals(View.INVISIBLE, features.findViewById(R.id.featureImgPrev).getVisibility());
		// Six clicks go from index 0 to index 6, the last page, with frames run after each so the
		// pager has moved before the next click.
		for (int i = 0; i < 6; i++) {
			features.findViewById(R.id.featureImgNext).performClick();
			host.frames(40);
		}
		assertEquals(6, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, features.findViewById(R.id.featureImgNext).getVisibility());
		assertEquals(View.VISIBLE, features.findViewById(R.id.featureImgPrev).getVisibility());

		// turned, the last page comes back with its own page
		features = host.rotate();
		host.settle(5000);
		// FragmentPagerAdapter tags each page fragment "android:switcher:" plus the pager's view
		// id and the page position, so position 6 is the seventh page, whose file is
		// ezoe_feature7_ja.html.
		WebView last = (WebView) ((Fragment) ((FragmentActivity) features).getSupportFragmentManager().findFragmentByTag("contentsFragment"))
				.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.featureViewPager + ":6").getView();
		assertTrue(shadowOf(last).getLastLoadedUrl().endsWith("files/html/ezoe_feature7_ja.html"));
	}

	@Test
	public void partOfSpeechListLinkOpensTheModalWithItsTitleAndPage() throws Exception {
		AppHost host = openMenu("ja");
		host.current().findViewById(R.id.kindOfPartOfSpeech).performClick();
		host.settle(5000);
		Activity list = host.current();
		assertTrue(list instanceof HTMLViewActivity);
		WebView web = (WebView) list.findViewById(R.id.kindWebView);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("files/html/hinshi_ichiran_ja.html"));
		// The link is handed to the WebViewClient as if tapped. The test expects the word before &
		// to pick the page (noun gives files/html/noun.html) and the part after & to arrive as the
		// TITLE extra.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"file:///x/hinshi_ichiran_ja.html/detail?noun&%E5%90%8D%E8%A9%9E");
		// Reads the Intent the list screen started, so the modal's extras are checked without
		// looking at its screen.
		Intent modal = shadowOf(list).getNextStartedActivity();
		assertEquals(EzoeModalActivity.class.getName(), modal.getComponent().getClassName());
		assertEquals("名詞", modal.getStringExtra("TITLE"));
		assertTrue(modal.getStringExtra("URL").endsWith("files/html/noun.html"));
	}

	@Test
	public void hierarchicalStructureTriesStepsAndNarrates() throws Exception {
		// Every clip is reported as 500 ms long with no preparation delay, so the 3000 ms settles
		// below outlast any narration.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(500, 0));
		AppHost host = openMenu("ja");
		host.current().findViewById(R.id.hierarchicalStructure).performClick();
		host.settle(5000);
		Activity structure = host.current();
		assertTrue(structure instanceof HierarchicalStructure);
		View play = structure.findViewById(R.id.strBtnPlay);
		View shuffle = structure.findViewById(R.id.strBtnShuffle);
		// Until Try is pressed, play and shuffle are both off; the click hides Try and the dummy
		// image and turns both on.
		assertTrue(!play.isEnabled() && !shuffle.isEnabled());
		assertEquals(View.VISIBLE, structure.findViewById(R.id.strBtnTry).getVisibility());

		structure.findViewById(R.id.strBtnTry).performClick();
		assertEquals(View.GONE, structure.findViewById(R.id.strBtnTry).getVisibility());
		assertEquals(View.GONE, structure.findViewById(R.id.strImgDummy).getVisibility());
		assertTrue(play.isEnabled() && shuffle.isEnabled());

		// each step shows its example sentence; the steps follow one another
		play.performClick();
		assertEquals(structure.getString(R.string.example1), text(structure, R.id.strTxtExample));
		// Settling and running frames lets the first step finish before play is pressed again, so
		// the second press moves on to example2.
		host.settle(3000);
		host.frames(120);
		play.performClick();
		assertEquals(structure.getString(R.string.example2), text(structure, R.id.strTxtExample));

		// the narration of the step turns both buttons off until the clip ends
		host.settle(3000);
		host.frames(120);
		// Shuffle starts a narration that turns both buttons off; with the 500 ms clip set above,
		// the 3000 ms settle is long enough for it to end and the buttons to come back.
		shuffle.performClick();
		assertTrue(!play.isEnabled() && !shuffle.isEnabled());
		host.settle(3000);
		assertTrue(play.isEnabled() && shuffle.isEnabled());
	}

	@Test
	public void learningScreenJubakoImageOpensTheModalWithTheScenePage() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("grammer", Context.MODE_PRIVATE).edit()
				.putString("select_lang", "en").commit();
		// The static selectedPosition is set by hand because LearningActivity is started directly
		// rather than from GrammarSelectionActivity. With position 1 and English, the test expects
		// the wo particle title and 3aj6_en.html.
		GrammarSelectionActivity.selectedPosition = 1;
		AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LearningActivity.class));
		host.settle(5000);
		host.current().findViewById(R.id.learnImgJubako).performClick();
		host.settle(5000);
		Activity modal = host.current();
		assertTrue(modal instanceof EzoeModalActivity);
		assertEquals("Relational Particle wo", text(modal, R.id.headerTxtTitle));
		WebView web = (WebView) modal.findViewById(R.id.ezoeModalWebView);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("files/html/3aj6_en.html"));
		modal.findViewById(R.id.ezoeModalImgClose).performClick();
		// isFinishing is checked at once, with no settle, right after the close button is clicked.
		assertTrue(modal.isFinishing());
	}

	@Test
	public void howToScreensOpenTheirPages() throws Exception {
		// Starts the how-to screen directly; each branch opens a sub-screen, checks its pages with
		// assertOpens and goes back with onBackPressed.
		AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HowToEzoeShikiActivity.class));
		host.settle(5000);
		Activity howTo = host.current();
		howTo.findViewById(R.id.particleRoleBtn).performClick();
		host.settle(3000);
		assertTrue(host.current() instanceof ParticleRoleActivity);
		assertOpens(host, R.id.oneBtn, ParticleExplanationActivity.class);

		// Back from the particle role screen returns to the how-to screen, where the next button
		// is.
		host.current().onBackPressed();
		host.settle(3000);
		host.current().findViewById(R.id.jubakoCardBtn).performClick();
		host.settle(3000);
		assertTrue(host.current() instanceof JubakoCardActivity);
		assertOpens(host, R.id.partsOfSpeech1Btn, CardDescriptionActivity.class);

		host.current().onBackPressed();
		host.settle(3000);
		assertOpens(host, R.id.japaneseFeatureBtn, FeaturesOfJapaneseActivity.class);
	}

	/** The button opens the page, whose close button closes it again. */
	private static void assertOpens(AppHost host, int button, Class<? extends Activity> page) throws Exception {
		Activity from = host.current();
		from.findViewById(button).performClick();
		host.settle(3000);
		assertTrue(page.isInstance(host.current()));
		Activity opened = host.current();
		opened.findViewById(R.id.closeBtn).performClick();
		host.settle(3000);
		assertTrue(opened.isFinishing());
		// Same instance, not just the same class: the screen under the page is the one that opened
		// it, not a recreated one.
		assertEquals(from, host.current());
	}
}
