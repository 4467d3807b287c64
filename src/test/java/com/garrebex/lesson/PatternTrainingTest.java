package com.garrebex.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrebex.choice.training.AnswerDialog;
import com.garrebex.choice.training.TrainingFragment;
import com.garrebex.host.AppHost;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj_g_b1.database.GrammarMemorization;
import com.garrebex.vlj_g_b1.training.database.GrammarMemorizationDao;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;
import com.garrebex.vlj_g_b1.setup.InitTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The pager training (PatternTrainingActivity) started as the host would, with a run of trainings
 * of one type, and its four question fragments answering right and wrong.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PatternTrainingTest.MeasuredWebView.class)
public class PatternTrainingTest {

	/** The host's web view is measured and placed as a plain view (Robolectric's does neither), so choices can be dragged. */
	@Implements(WebView.class)
	public static class MeasuredWebView extends ShadowWebView {
		@RealObject
		private WebView view;

		@Implementation
		protected void onMeasure(int widthSpec, int heightSpec) {
			reflector(AsView.class, view).onMeasure(widthSpec, heightSpec);
		}

		@Implementation
		protected boolean setFrame(int left, int top, int right, int bottom) {
			return reflector(AsView.class, view).setFrame(left, top, right, bottom);
		}
	}

	@ForType(View.class)
	interface AsView {
		@Direct
		void onMeasure(int widthSpec, int heightSpec);

		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}

	@Before
	public void setUp() throws Exception {
		// a new process: the localization singleton of an earlier test holds that test's context
		Field instance = LocalizationManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// the shipped databases as the splash installs them
		FragmentActivity splash = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		new InitTask(splash, new InitTask.InitListener() {
			public void onInitFinished() {
			}

			public void onFailure() {
			}
		}).execute().get(30, TimeUnit.SECONDS);
		idle();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	@Test
	public void pagerMovesJudgesAndResetsThroughTheFooter() throws Exception {
		PatternTrainingActivity a = start(8201, 1, 0, "8201", "8202");
		View next = a.findViewById(R.id.button_footer_next), prev = a.findViewById(R.id.button_footer_prev);
		View judge = a.findViewById(R.id.button_footer_judge), undo = a.findViewById(R.id.button_footer_undo);
		assertEquals("9", ((TextView) a.findViewById(R.id.headerTxtTitle)).getText().toString());
		assertEquals("1/2", ((TextView) page(a).getView().findViewById(R.id.text_paging)).getText().toString());
		assertFalse(prev.isEnabled());
		assertTrue(next.isEnabled());

		// swiping is off: a drag across the pager stays on the page
		swipe(a.viewPager);
		assertEquals(0, a.viewPager.getCurrentItem());

		next.performClick();
		idle();
		assertEquals(1, a.viewPager.getCurrentItem());
		assertEquals("2/2", ((TextView) page(a).getView().findViewById(R.id.text_paging)).getText().toString());
		assertTrue(prev.isEnabled());
		assertFalse(next.isEnabled());

		// judge with nothing placed: the page's wrong-answer panel, judge off for this page only
		judge.performClick();
		idle();
		assertTrue(shown(page(a), R.id.resultNGFrameLayout));
		assertFalse(judge.isEnabled());
		prev.performClick();
		idle();
		assertTrue(judge.isEnabled());
		next.performClick();
		idle();
		assertFalse(judge.isEnabled());

		// undo resets the page and gives judge back
		undo.performClick();
		idle();
		assertFalse(shown(page(a), R.id.resultNGFrameLayout));
		assertTrue(judge.isEnabled());
		assertTrue(prev.isEnabled());
		assertFalse(next.isEnabled());

		// play_sound: next/prev, undo and judge off while a voice plays, back after
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(a);
		lbm.sendBroadcast(new Intent("play_sound").putExtra("isPlaySound", true));
		idle();
		assertFalse(prev.isEnabled() || undo.isEnabled() || judge.isEnabled());
		lbm.sendBroadcast(new Intent("play_sound").putExtra("isPlaySound", false));
		idle();
		assertTrue(prev.isEnabled() && undo.isEnabled() && judge.isEnabled());
		assertFalse(next.isEnabled());
		// control_pager: the footer stops taking clicks, and takes them again
		lbm.sendBroadcast(new Intent("control_pager").putExtra("isStop", true));
		idle();
		assertFalse(prev.isClickable() || next.isClickable() || undo.isClickable() || judge.isClickable());
		lbm.sendBroadcast(new Intent("control_pager").putExtra("isStop", false));
		idle();
		assertTrue(prev.isClickable() && undo.isClickable() && judge.isClickable());

		// back to the training list
		a.onClickBack(null);
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(TrainingList1Activity.class.getName(), back.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void normalPageJudgesRightAndWrong() throws Exception {
		PatternTrainingActivity a = start(8201, 1, 0, "8201", "8202");
		TrainingFragment f = page(a);
		View slot = f.getView().findViewById(R.id.img_answer_1);
		// right: the slot, then the choice that fills it
		up(slot);
		f.getView().findViewById(R.id.layout_choice_1).performClick();
		idle();
		a.findViewById(R.id.button_footer_judge).performClick();
		idle();
		assertTrue(shown(f, R.id.resultFrameLayout));
		assertFalse(shown(f, R.id.layout_training_answer_parent));
		assertEquals(1, stored(8201, 8201));
		// listening to the answer voice, then back to the answer panel
		f.getView().findViewById(R.id.btn_answer_dialog_ask).performClick();
		assertTrue(shown(f, R.id.soundFrameLayout));
		assertFalse(shown(f, R.id.resultFrameLayout));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shown(f, R.id.layout_training_answer_parent));
		assertFalse(shown(f, R.id.soundFrameLayout));
		assertTrue(a.findViewById(R.id.button_footer_judge).isEnabled());

		// wrong: undo, a distractor in the slot
		a.findViewById(R.id.button_footer_undo).performClick();
		idle();
		up(slot);
		f.getView().findViewById(R.id.layout_choice_2).performClick();
		idle();
		a.findViewById(R.id.button_footer_judge).performClick();
		idle();
		assertTrue(shown(f, R.id.resultNGFrameLayout));
		assertEquals(2, stored(8201, 8201));
		wrongAnswerDialog(f);
	}

	@Test
	public void tensePageJudgesRightAndWrong() throws Exception {
		PatternTrainingActivity a = start(8101, 2, 0, "8102");
		TrainingFragment f = page(a);
		// answer numbers 2, 3, 4 are the slots layout_..._4, _1 and _3 (the example fills number 1)
		int[] right = { R.id.layout_training_tense_answer_4, R.id.layout_training_tense_answer_1, R.id.layout_training_tense_answer_3 };
		int[] wrong = { R.id.layout_training_tense_answer_1, R.id.layout_training_tense_answer_4, R.id.layout_training_tense_answer_3 };
		int[] choices = { R.id.text_choice_1, R.id.text_choice_2, R.id.text_choice_3 };
		answer(a, f, choices, right);
		assertTrue(shown(f, R.id.resultFrameLayout));
		assertEquals(1, stored(8101, 8102));
		a.findViewById(R.id.button_footer_undo).performClick();
		idle();
		answer(a, f, choices, wrong);
		assertTrue(shown(f, R.id.resultNGFrameLayout));
		assertEquals(2, stored(8101, 8102));
		wrongAnswerDialog(f);
	}

	@Test
	public void utiYosoPageJudgesRightAndWrong() throws Exception {
		PatternTrainingActivity a = start(8101, 4, 0, "8104");
		TrainingFragment f = page(a);
		// the pool holds 8402, 8403, 8405, 8406 and the distractor; rows 1 and 2 are to be completed
		int[] choices = { R.id.text_choice_1, R.id.text_choice_2, R.id.text_choice_3, R.id.text_choice_4 };
		int[] right = { R.id.layout_training_utiyoso_answer_center_1, R.id.layout_training_utiyoso_answer_right_1,
				R.id.layout_training_utiyoso_answer_center_2, R.id.layout_training_utiyoso_answer_right_2 };
		int[] wrong = { R.id.layout_training_utiyoso_answer_center_2, R.id.layout_training_utiyoso_answer_right_1,
				R.id.layout_training_utiyoso_answer_center_1, R.id.layout_training_utiyoso_answer_right_2 };
		answer(a, f, choices, right);
		assertTrue(shown(f, R.id.resultFrameLayout));
		assertEquals(1, stored(8101, 8104));
		a.findViewById(R.id.button_footer_undo).performClick();
		idle();
		answer(a, f, choices, wrong);
		assertTrue(shown(f, R.id.resultNGFrameLayout));
		assertEquals(2, stored(8101, 8104));
		wrongAnswerDialog(f);
	}

	@Test
	public void jubakoPageJudgesRightAndWrong() throws Exception {
		PatternTrainingActivity a = start(8202, 3, 0, "8203");
		TrainingFragment f = page(a);
		// the fixed card fills 1,1; the choices に and あげます fill 1,2 and 1,3 (a wide choice drops on the
		// first free slot it overlaps, so the wrong order places あげます first)
		int[] right = { R.id.layout_training_jubako_answer_1_2, R.id.layout_training_jubako_answer_1_3 };
		// the page opens on its answer panel
		assertTrue(shown(f, R.id.layout_training_answer_parent));
		assertFalse(shown(f, R.id.resultFrameLayout));
		answer(a, f, new int[] { R.id.text_choice_1, R.id.text_choice_2 }, right);
		assertTrue(shown(f, R.id.resultFrameLayout));
		assertEquals(1, stored(8202, 8203));
		a.findViewById(R.id.button_footer_undo).performClick();
		idle();
		assertTrue(shown(f, R.id.layout_training_answer_parent));
		answer(a, f, new int[] { R.id.text_choice_2, R.id.text_choice_1 }, right);
		assertTrue(shown(f, R.id.resultNGFrameLayout));
		assertEquals(2, stored(8202, 8203));
		wrongAnswerDialog(f);
	}

	@Test
	public void touchingAPageClosesItsOwnWrongAnswerPanel() throws Exception {
		// on the second page of a run, moved to from the first, whose panel stays attached
		for (int type : new int[] { 1, 4 }) {
			PatternTrainingActivity a = type == 1 ? start(8201, 1, 0, "8201", "8202") : start(8101, 4, 0, "8104", "8104");
			a.findViewById(R.id.button_footer_next).performClick();
			idle();
			TrainingFragment f = page(a);
			a.findViewById(R.id.button_footer_judge).performClick();
			idle();
			assertTrue(shown(f, R.id.resultNGFrameLayout));
			up(f.getView().findViewById(R.id.touchLayout));
			idle();
			assertFalse(shown(f, R.id.resultNGFrameLayout));
			assertTrue(shown(f, R.id.layout_training_answer_parent));
		}
	}

	@Test
	public void noHistoryIsStoredWhenAnswerHistoryIsOff() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("grammer", Context.MODE_PRIVATE).edit()
				.putString("answer_histry", "2").commit();
		PatternTrainingActivity a = start(8201, 1, 0, "8201", "8202");
		a.findViewById(R.id.button_footer_judge).performClick();
		idle();
		assertTrue(shown(page(a), R.id.resultNGFrameLayout));
		assertEquals(0, stored(8201, 8201));
	}

	@Test
	public void jubakoDistractorIsAChoiceWithoutACard() throws Exception {
		// training 8103 has a distractor at x 0, y 0 and the wide card at x 10
		PatternTrainingActivity a = start(8101, 3, 0, "8103");
		TrainingFragment f = page(a);
		assertTrue(shown(f, R.id.layout_training_answer_parent));
		assertEquals(View.VISIBLE, a.findViewById(R.id.text_choice_4).getVisibility());
		a.findViewById(R.id.button_footer_judge).performClick();
		idle();
		assertTrue(shown(f, R.id.resultNGFrameLayout));
	}

	/** Drags each choice onto its slot, then judges. */
	private static void answer(PatternTrainingActivity a, Fragment f, int[] choices, int[] slots) {
		for (int i = 0; i < choices.length; i++) {
			drag(a, a.findViewById(choices[i]), f.getView().findViewById(slots[i]));
		}
		a.findViewById(R.id.button_footer_judge).performClick();
		idle();
	}

	/** The wrong-answer panel's button opens the answer dialog; closing it brings the answer panel back. */
	private static void wrongAnswerDialog(TrainingFragment f) {
		f.getView().findViewById(R.id.btn_answer_dialog_incorrect_hyouji).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AnswerDialog);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_answer_dialog_close).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(shown(f, R.id.resultNGFrameLayout));
		assertTrue(shown(f, R.id.layout_training_answer_parent));
	}

	/** The training list of the lesson (the screen the pager returns to), then the pager with its extras. */
	private PatternTrainingActivity start(int lessonId, int type, int position, String... ids) throws Exception {
		BaseActivity.selectedId = String.valueOf(lessonId);
		Context ctx = RuntimeEnvironment.getApplication();
		AppHost.start(new Intent(ctx, TrainingList1Activity.class));
		Intent intent = new Intent(ctx, PatternTrainingActivity.class);
		intent.putExtra("ids", new ArrayList<String>(Arrays.asList(ids)));
		intent.putExtra("position", position);
		intent.putExtra("type", type);
		intent.putExtra("lessonId", lessonId);
		PatternTrainingActivity activity = AppHost.start(intent).current(PatternTrainingActivity.class);
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static TrainingFragment page(PatternTrainingActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f.getArguments().getInt("page") == a.viewPager.getCurrentItem()) {
				return (TrainingFragment) f;
			}
		}
		return null;
	}

	private static boolean shown(Fragment f, int id) {
		return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int stored(int lessonId, int trainingId) {
		GrammarMemorization m = new GrammarMemorizationDao(RuntimeEnvironment.getApplication())
				.findByLessonAndTraining(lessonId, trainingId);
		return m == null ? 0 : m.getIsLearned();
	}

	/** Drags a view by its centre onto the centre of target through the window, as a finger would. */
	private static void drag(Activity activity, View choice, View target) {
		int[] s = new int[2], t = new int[2];
		choice.getLocationInWindow(s);
		target.getLocationInWindow(t);
		float sx = s[0] + choice.getWidth() / 2f, sy = s[1] + choice.getHeight() / 2f;
		float tx = t[0] + target.getWidth() / 2f, ty = t[1] + target.getHeight() / 2f;
		View decor = activity.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0));
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 1; i <= 4; i++) {
			decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, sx + (tx - sx) * i / 4, sy + (ty - sy) * i / 4, 0));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, tx, ty, 0));
		idle();
	}

	private static void up(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static void swipe(View pager) {
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() - 10 - i * 50, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y, 0));
		idle();
	}
}
