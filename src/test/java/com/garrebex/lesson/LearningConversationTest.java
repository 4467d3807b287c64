package com.garrebex.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.host.AppHost;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj_g_b1.ezoeshiki.EzoeModalActivity;
import com.garrebex.vlj_g_b1.view.AdvertisementView;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The learning tab, its detail pager, the conversation and its detail pages, started as the
 * host would with the lesson and scene chosen in the lesson list (promo is false, so no button of
 * this build leads here).
 */
@RunWith(RobolectricTestRunner.class)
public class LearningConversationTest {
	private Context app;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Field instance = LocalizationManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// the program's start installs the databases and pages
		LessonPathTest.topScreen();
		// the lesson を (scene 1) chosen in the lesson list, English chosen as the language
		BaseActivity.selectedId = "8002";
		GrammarSelectionActivity.selectedPosition = 1;
		app.getSharedPreferences("grammer", Context.MODE_PRIVATE).edit().putString("select_lang", "en").commit();
		// the host's media engine knows every clip: 0.3 s each
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	@After
	public void tearDown() {
		// ends the detail pages' wave threads, should a test stop before closing them
		GrammarDetailFragment.detailShown = true;
		ConversationDetailFragment.forceStop = true;
	}

	private Activity start(Class<? extends Activity> cls) throws Exception {
		host = AppHost.start(new Intent(app, cls));
		Activity a = host.settle(1000);
		shadowOf(a).clearNextStartedActivities();
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int res(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int clip(MediaPlayer player) {
		return shadowOf(player).getSourceResId();
	}

	/** Taps a view of the activity and returns the screen it starts (the host does not bring it up). */
	private static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** A finger on the screen puts the window in touch mode, as the device's input does. */
	private static void fingerOn(Activity a) throws Exception {
		Object root = View.class.getMethod("getViewRootImpl").invoke(a.getWindow().getDecorView());
		root.getClass().getMethod("touchModeChanged", boolean.class).invoke(root, true);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(a.getWindow().getDecorView().isInTouchMode());
	}

	@Test
	public void learningTabShowsTheSceneAndOpensItsScreens() throws Exception {
		Activity learning = start(LearningActivity.class);
		assertEquals("Learning", text(learning, R.id.headerTxtTitle));
		assertEquals("Conversation", text(learning, R.id.chBtnLefttext));
		assertEquals("Learning points", text(learning, R.id.learnTitleTextView));
		assertEquals("Form", text(learning, R.id.learnContentLeftTextView));
		assertEquals("Examples", text(learning, R.id.convBtnSplitText));
		assertEquals("To training", text(learning, R.id.learnBtnMoveLearningTextView));
		assertEquals(R.drawable.jyubako_detail_2a_5, res(learning, R.id.learnImgJubako));
		assertEquals(R.drawable.ill_bv1_d2_learn_d_scean2c, res(learning, R.id.learnImgDisplay));

		assertEquals(LearningDetailActivity.class.getName(), tap(learning, R.id.learnBtnExample).getComponent().getClassName());
		assertEquals(TrainingList1Activity.class.getName(), tap(learning, R.id.learnBtnMoveTraining).getComponent().getClassName());
		Intent video = tap(learning, R.id.learningBtnVideo);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://media.example/app/lesson/video/s002/grammar", video.getDataString());
		// the jubako image and the explanation button open the scene's page, which is installed
		for (int id : new int[] { R.id.learnImgJubako, R.id.learnBtnKaisetu }) {
			Intent page = tap(learning, id);
			assertEquals(EzoeModalActivity.class.getName(), page.getComponent().getClassName());
			assertEquals("data/data/" + app.getPackageName() + "/files/html/3aj6_en.html", page.getStringExtra("URL"));
			assertEquals("Relational Particle wo", page.getStringExtra("TITLE"));
		}
		assertTrue(new File(app.getFilesDir(), "html/3aj6_en.html").exists());
		// the tabs: conversation slides in from the left, training from the right
		assertEquals(ConversationActivity.class.getName(), tap(learning, R.id.flamelayoutchBtnLeft).getComponent().getClassName());
		assertEquals(R.anim.activity_left_enter, shadowOf(learning).getPendingTransitionEnterAnimationResourceId());
		assertEquals(TrainingList1Activity.class.getName(), tap(learning, R.id.falamelayoutChBtnRight).getComponent().getClassName());
		assertEquals(R.anim.activity_right_enter, shadowOf(learning).getPendingTransitionEnterAnimationResourceId());
		// without a network the video button tells so
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		learning.findViewById(R.id.learningBtnVideo).performClick();
		assertEquals(null, shadowOf(learning).getNextStartedActivity());
		AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offline.isShowing());
		assertEquals("No network connection.", ((TextView) offline.findViewById(android.R.id.message)).getText().toString());
		offline.dismiss();
		// back returns to the lesson menu
		Intent back = tap(learning, R.id.headerImgBack);
		assertEquals(LessonSelectionActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(learning.isFinishing());
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void learningTabInJapaneseShowsItsImagesAndTheJapanesePage() throws Exception {
		app.getSharedPreferences("grammer", Context.MODE_PRIVATE).edit().putString("select_lang", "ja").commit();
		Activity learning = start(LearningActivity.class);
		assertEquals(View.GONE, learning.findViewById(R.id.chBtnLefttext).getVisibility());
		assertEquals(View.GONE, learning.findViewById(R.id.learnTitleTextView).getVisibility());
		assertEquals(View.VISIBLE, learning.findViewById(R.id.learnTitleImageView).getVisibility());
		assertEquals(View.GONE, learning.findViewById(R.id.convBtnSplitText).getVisibility());
		Intent page = tap(learning, R.id.learnBtnKaisetu);
		assertEquals("data/data/" + app.getPackageName() + "/files/html/3aj6_ja.html", page.getStringExtra("URL"));
		assertEquals("かんけいじょし・を", page.getStringExtra("TITLE"));
	}

	@Test
	public void learningDetailPagesShowTheSceneAndPlayItsClips() throws Exception {
		LearningDetailActivity detail = (LearningDetailActivity) start(LearningDetailActivity.class);
		assertEquals("Learning", text(detail, R.id.headerTxtTitle));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.grDtViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// each page holds its part of scene 2 (include_scene2a, 2b, 2c)
		GrammarDetailFragment[] pages = new GrammarDetailFragment[3];
		for (int i = 0; i < 3; i++) {
			pages[i] = (GrammarDetailFragment) ((LearningDetailActivity.DetailPagerAdapter) pager.getAdapter()).getItem(i);
		}
		assertNotNull(pages[0].getView().findViewById(R.id.table43));
		assertNotNull(pages[1].getView().findViewById(R.id.table42));
		assertNotNull(pages[2].getView().findViewById(R.id.table13));
		// the shown page runs its frame animation once the window has focus (the host gives it, as Android does)
		detail.onWindowFocusChanged(true);
		AnimationDrawable frames = (AnimationDrawable) ((ImageView) pages[0].getView().findViewById(R.id.pagerImgPicture)).getDrawable();
		assertTrue(frames.isRunning());

		// a clip button plays its clip through the page's player
		pages[0].getView().findViewById(R.id.table11).performClick();
		MediaPlayer player = (MediaPlayer) field(pages[0], "mediaPlayer");
		assertEquals(R.raw.grammar_02_01_01, clip(player));
		assertTrue(player.isPlaying());
		pages[0].getView().findViewById(R.id.table43).performClick();
		player = (MediaPlayer) field(pages[0], "mediaPlayer");
		assertEquals(R.raw.grammar_02_01_06, clip(player));

		// the arrows turn the pages and the indicator follows
		fingerOn(detail);
		pages[0].getView().findViewById(R.id.grammerDetailNext).performClick();
		host.settle(1000);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.img_grammer_detail_page2, res(detail, R.id.pagerImgStatus));
		pages[1].getView().findViewById(R.id.table42).performClick();
		assertEquals(R.raw.grammar_02_03_01, clip((MediaPlayer) field(pages[1], "mediaPlayer")));
		pages[1].getView().findViewById(R.id.grammerDetailPreview).performClick();
		host.settle(1000);
		assertEquals(0, pager.getCurrentItem());

		// turned, the second page comes back with its part of the scene
		detail = (LearningDetailActivity) host.rotate();
		host.settle(1000);
		Fragment second = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.grDtViewPager + ":1");
		assertNotNull(second.getView().findViewById(R.id.table42));

		// close ends the page threads and leaves
		detail.findViewById(R.id.grDtBtnClose).performClick();
		assertTrue(detail.isFinishing());
		assertTrue(GrammarDetailFragment.detailShown);
		assertEquals(0, LearningDetailActivity.grammarIndex);
	}

	private static void idleFor(long millis) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** The advertisement's slide steps the host's clock from its own thread, so clips are timed once it has ended. */
	private static void awaitSlide(Activity a, int id) throws Exception {
		Field slide = AdvertisementView.class.getDeclaredField("slideTask");
		slide.setAccessible(true);
		((AsyncTask<?, ?, ?>) slide.get(a.findViewById(id))).get();
	}

	private static boolean bold(Activity a, int id) {
		return (((TextView) a.findViewById(id)).getTypeface().getStyle() & Typeface.BOLD) != 0;
	}

	@Test
	public void conversationPlaysItsLinesAndOpensItsScreens() throws Exception {
		ConversationActivity talk = (ConversationActivity) start(ConversationActivity.class);
		assertEquals("Listen to the conversation", text(talk, R.id.messageText));
		assertEquals(R.drawable.img_kaiwabun_yamadasan, res(talk, R.id.convImgMike));
		assertEquals(R.drawable.img_kaiwabun_nakamurasan, res(talk, R.id.convImgYamada));
		assertEquals("きのうなにをたべましたか？", text(talk, R.id.convTxtMike));
		assertEquals("さかなとなっとうをたべました。", text(talk, R.id.convTxtYamada));

		// listen: each line is bold while its clip plays, one after the other
		awaitSlide(talk, R.id.convAdView);
		talk.findViewById(R.id.convBtnListen).performClick();
		assertEquals(R.raw.talk_02_01, clip(talk.mediaPlayer));
		assertTrue(talk.mediaPlayer.isPlaying());
		assertTrue(bold(talk, R.id.convTxtMike));
		idleFor(350);
		assertEquals(R.raw.talk_02_02, clip(talk.mediaPlayer));
		assertTrue(talk.mediaPlayer.isPlaying());
		assertFalse(bold(talk, R.id.convTxtMike));
		assertTrue(bold(talk, R.id.convTxtYamada));
		idleFor(350);
		assertFalse(bold(talk, R.id.convTxtYamada));

		assertEquals(LearningActivity.class.getName(), tap(talk, R.id.convBtnMoveLearning).getComponent().getClassName());
		assertEquals("http://media.example/app/lesson/video/s002/talk", tap(talk, R.id.convBtnVideo).getDataString());
		// the balloons open the detail at their page
		assertEquals(ConversationDetailActivity.class.getName(), tap(talk, R.id.convTxtMike).getComponent().getClassName());
		assertEquals(0, ConversationDetailActivity.startPage);
		assertEquals(ConversationDetailActivity.class.getName(), tap(talk, R.id.convTxtYamada).getComponent().getClassName());
		assertEquals(1, ConversationDetailActivity.startPage);
		// back returns to the lesson menu
		Intent back = tap(talk, R.id.headerImgBack);
		assertEquals(LessonSelectionActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(talk.isFinishing());
	}

	/** The shown page of the conversation detail. */
	private static ConversationDetailFragment page(ConversationDetailActivity detail, int side) {
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (((ConversationDetailFragment) f).side == side && f.isResumed()) {
				return (ConversationDetailFragment) f;
			}
		}
		throw new AssertionError("no page " + side);
	}

	private static String english(ConversationDetailFragment page) {
		return ((TextView) page.getView().findViewById(R.id.fconvDetTxtEnglish)).getText().toString();
	}

	@Test
	public void conversationDetailAnimatesTheWordsOntoTheirCards() throws Exception {
		// clips of days, so that what happens while one plays can be seen: the word tasks' SystemClock.sleep
		// moves the host's clock on
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE / 2, 0));
		// the first balloon was tapped
		ConversationDetailActivity.startPage = 0;
		ConversationDetailActivity detail = (ConversationDetailActivity) start(ConversationDetailActivity.class);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.cnDtViewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Conversation", text(detail, R.id.headerTxtTitle));
		View replay = detail.findViewById(R.id.fconvDetBtnReplay);
		for (int round = 0; round < 2; round++) {
			// the talk plays with replay off, and its five words have flown onto their cards
			ConversationDetailFragment left = page(detail, 0);
			assertEquals(R.raw.talk_02_01, clip(ConversationDetailFragment.mediaPlayer));
			assertTrue(ConversationDetailFragment.mediaPlayer.isPlaying());
			assertFalse(replay.isEnabled());
			assertEquals(5, left.revealedCount);
			ImageView card = (ImageView) left.getView().findViewById(R.id.table12);
			assertEquals(View.VISIBLE, card.getVisibility());
			assertEquals(R.drawable.img_conversation_detail_nani, shadowOf(card.getDrawable()).getCreatedFromResId());
			assertEquals("What did you eat yesterday?", ((TextView) left.getView().findViewById(R.id.fconvDetTxtEnglish)).getText().toString());
			idleFor(Integer.MAX_VALUE / 2);
			assertTrue(replay.isEnabled());
			// replay runs it all again
			if (round == 0) {
				replay.performClick();
				host.settle(1000);
			}
		}
		// next and previous turn the pages, each playing its own talk
		fingerOn(detail);
		page(detail, 0).getView().findViewById(R.id.fconvDetImageBtnNext).performClick();
		host.settle(1000);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.raw.talk_02_02, clip(ConversationDetailFragment.mediaPlayer));
		assertEquals(5, page(detail, 1).revealedCount);
		page(detail, 1).getView().findViewById(R.id.fconvDetImageBtnPrev).performClick();
		host.settle(1000);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(R.raw.talk_02_01, clip(ConversationDetailFragment.mediaPlayer));
		// turned, each page comes back with its own side and talk
		String english = english(page(detail, 1));
		detail = (ConversationDetailActivity) host.rotate();
		host.settle(1000);
		assertEquals(english, english(page(detail, 1)));
		// close stops the word tasks and leaves
		detail.findViewById(R.id.fconvDetBtnClose).performClick();
		assertTrue(detail.isFinishing());
		assertTrue(ConversationDetailFragment.forceStop);
	}
}
