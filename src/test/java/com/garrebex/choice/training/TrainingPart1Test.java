/*
 * Runs the normal and tense training screens end to end under Robolectric. Each test opens the
 * lesson's training list and taps a row as a user would. setUp installs the test content through
 * TrainingScreens and opens the list. The helpers tap, visibility and choiceContainer are also
 * used by TrainingPart2Test. Tests drive the play buttons, choice taps, drags and footer, then
 * check views, the sounds played through the activity's SoundPool, the answer dialog, and the two
 * numbers history returns per training id. Paging runs across the four list rows and is read back
 * through BasePatternActivity.position.
 */
package com.garrebex.choice.training;

import static com.garrebex.choice.training.TrainingScreens.drag;
import static com.garrebex.choice.training.TrainingScreens.history;
import static com.garrebex.choice.training.TrainingScreens.idle;
import static com.garrebex.choice.training.TrainingScreens.idleFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.host.AppHost;
import com.garrebex.lesson.TrainingList1Activity;
import com.garrebex.vlj.g.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.EnumSet;

/**
 * The training screens' shared base, the answer dialog, normal (type 1) and tense (type 2)
 * questions, each started from a row of the lesson's training list.
 */
@RunWith(RobolectricTestRunner.class)
// own sandbox (an unused instrumented package keys it): Robolectric does not swap these shadows into a
// sandbox that a test class with other shadows has configured
@Config(shadows = { ManagedDialogShadowActivity.class, LaidOutWebViewShadow.class },
		instrumentedPackages = "com.garrebex.choice.training.host")
public class TrainingPart1Test {
	// The app host holding the list screen. settle(ms) yields the activity that takes over after a
	// screen finishes.
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		// Every test starts from freshly installed content on the list screen. A test that needs
		// other content changes it before tapping a row or opens another list.
		TrainingScreens.install();
		host = TrainingScreens.openList();
	}

	/** A click as the user makes it: only on a shown, enabled view. */
	static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	// Asserting shown and enabled first means a test cannot click a view the user could not reach.
	// idle then lets work posted by the click run before the next assert.
	static void tap(View v) {
		assertTrue("shown " + v, v.isShown());
		assertTrue("enabled " + v, v.isEnabled());
		v.performClick();
		idle();
	}

	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	// Tests name choices by id, not by slot, so they do not depend on which of the four slots
	// holds each choice. The test fails if no slot carries the id as its tag.
	static View choiceContainer(Activity a, int choiceId) {
		for (int id : new int[] { R.id.layout_choice_1, R.id.layout_choice_2, R.id.layout_choice_3, R.id.layout_choice_4 }) {
			if (Integer.valueOf(choiceId).equals(a.findViewById(id).getTag())) {
				return a.findViewById(id);
			}
		}
		throw new AssertionError("no choice " + choiceId);
	}

	@Test
	public void normalQuestionIsAnsweredRightThenWrong() throws Exception {
		// Row 0 is normal question 8101, page 1 of 4.
		PatternNormalActivity a = (PatternNormalActivity) TrainingScreens.tapRow(host, 0);
		assertEquals("1/4", ((TextView) a.findViewById(R.id.text_paging)).getText().toString());
		assertNotNull(((ImageView) a.findViewById(R.id.image_training_question)).getDrawable());
		// The choice WebView gets a page built from an HTML template whose __CHOICE_TEXT__ marker
		// must have been replaced by the choice text.
		String html = shadowOf((WebView) a.findViewById(R.id.web_choice_1)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith("<html>") && html.contains("あげました") && !html.contains("__CHOICE_TEXT__"));

		// question voice: play, pause, replay
		tap(a, R.id.playImageView);
		// Play hides the play row; pause and replay then stop and restart the same voicePlayer.
		assertEquals(View.GONE, visibility(a, R.id.playLinearLayout));
		assertTrue(a.voicePlayer.isPlaying());
		tap(a, R.id.pauseImageView);
		assertFalse(a.voicePlayer.isPlaying());
		tap(a, R.id.replayImageView);
		assertTrue(a.voicePlayer.isPlaying());

		// blank 1 has the focus: the two right choices fill blanks 1 and 2, judge blinks
		tap(choiceContainer(a, 8101));
		// A filled blank's background is identified by the drawable resource it was created from.
		assertEquals(R.drawable.btn_training_1_left,
				shadowOf(a.findViewById(R.id.img_answer_1).getBackground()).getCreatedFromResId());
		tap(choiceContainer(a, 8102));
		assertEquals(R.drawable.btn_training_2_left,
				shadowOf(a.findViewById(R.id.img_answer_2).getBackground()).getCreatedFromResId());
		assertNotNull(a.findViewById(R.id.button_footer_judge).getAnimation());
		tap(a, R.id.button_footer_judge);
		assertEquals(View.VISIBLE, visibility(a, R.id.resultFrameLayout));
		assertEquals(View.INVISIBLE, visibility(a, R.id.layout_training_answer_parent));
		// notifyResourceLoaded runs the pool's load listener as the platform does once a sound is
		// ready; only after that is se_ok expected to have played.
		shadowOf(a.soundPool).notifyResourceLoaded(R.raw.se_ok, true);
		assertTrue(shadowOf(a.soundPool).wasResourcePlayed(R.raw.se_ok));
		// The right answer leaves {1, 1} for 8101, and the later wrong answer leaves {2, 2}.
		assertArrayEquals(new int[] { 1, 1 }, history(8101));

		// undo, then two distractors
		tap(a, R.id.button_footer_undo);
		// Undo hides the result and shows the blanks again, so the next two taps fill blanks 1 and
		// 2 from the start.
		assertEquals(View.INVISIBLE, visibility(a, R.id.resultFrameLayout));
		assertEquals(View.VISIBLE, visibility(a, R.id.layout_training_answer_parent));
		tap(choiceContainer(a, 8103));
		tap(choiceContainer(a, 8104));
		// 300 ms of scheduled work runs before judging, so whatever the second placement started
		// over time has finished.
		idleFor(300);
		tap(a, R.id.button_footer_judge);
		assertEquals(View.VISIBLE, visibility(a, R.id.resultNGFrameLayout));
		shadowOf(a.soundPool).notifyResourceLoaded(R.raw.se_buuu, true);
		assertTrue(shadowOf(a.soundPool).wasResourcePlayed(R.raw.se_buuu));
		assertArrayEquals(new int[] { 2, 2 }, history(8101));
	}

	@Test
	public void normalQuestionWithoutVoiceOrMovieShowsNoPlayControls() throws Exception {
		// openList("8102") gives a one-row list, hence page 1 of 1. The test expects this training
		// to have no voice or movie, so no play controls show.
		Activity a = TrainingScreens.tapRow(TrainingScreens.openList("8102"), 0);
		assertEquals("1/1", ((TextView) a.findViewById(R.id.text_paging)).getText().toString());
		assertEquals(View.GONE, visibility(a, R.id.playLinearLayout));
		assertEquals(View.GONE, visibility(a, R.id.movieLayer));
		assertFalse(a.findViewById(R.id.replayImageView).isShown());
		assertFalse(a.findViewById(R.id.pauseImageView).isShown());
	}

	@Test
	public void singleBlankIsJudgedByTheChoicePlacedInIt() throws Exception {
		Activity a = TrainingScreens.tapRow(TrainingScreens.openList("8102"), 0);
		// the finger on the blank, then on the wrong choice
		View blank = a.findViewById(R.id.img_answer_1);
		// Down and up share one time and position, a touch with no movement.
		long now = SystemClock.uptimeMillis();
		blank.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		blank.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		// 8106 is the wrong choice and 8105 the right one, as the two results show.
		tap(choiceContainer(a, 8106));
		idleFor(300);
		tap(a, R.id.button_footer_judge);
		assertEquals(View.VISIBLE, visibility(a, R.id.resultNGFrameLayout));
		// Undo empties blank 1 again before 8105 is placed in it.
		tap(a, R.id.button_footer_undo);
		tap(choiceContainer(a, 8105));
		idleFor(300);
		tap(a, R.id.button_footer_judge);
		assertEquals(View.VISIBLE, visibility(a, R.id.resultFrameLayout));
	}

	/** The tense screen after its window got focus (the slot sizes are measured then). */
	private PatternTenseActivity openTense() throws Exception {
		// Row 1 is tense question 8102, page 2 of 4.
		PatternTenseActivity a = (PatternTenseActivity) TrainingScreens.tapRow(host, 1);
		a.onWindowFocusChanged(true);
		// the next frame lays the resized choices out
		a.getWindow().getDecorView().requestLayout();
		// idle runs that layout pass before any choice is touched.
		idle();
		return a;
	}

	@Test
	public void tenseQuestionWithAGapBetweenItsSlotsOpens() throws Exception {
		// Setting answer6 to 1 for 8102 brings slot 6 into use. The test only requires the screen
		// to open and show it.
		TrainingScreens.changeContent("UPDATE training_tense SET answer6 = ? WHERE id = 8102", 1);
		PatternTenseActivity a = openTense();
		assertEquals(View.VISIBLE, visibility(a, R.id.layout_training_tense_answer_6));
	}

	@Test
	public void tenseQuestionIsAnsweredRightThenWrong() throws Exception {
		PatternTenseActivity a = openTense();
		assertEquals("2/4", ((TextView) a.findViewById(R.id.text_paging)).getText().toString());
		// verb diagram (hinshi_type 1) and the fixed example of answer 1 in its slot (layout 2)
		assertEquals(R.drawable.img_tensu_doushi_right_up,
				shadowOf(((ImageView) a.findViewById(R.id.image_training_tense_2)).getDrawable()).getCreatedFromResId());
		WebView example = (WebView) a.findViewById(R.id.text_training_tense_answer_example_2);
		assertEquals(View.VISIBLE, example.getVisibility());
		assertTrue(shadowOf(example).getLastLoadDataWithBaseURL().data.contains("書く"));
		// With answer6 left unchanged, slot 6 stays GONE.
		assertEquals(View.GONE, visibility(a, R.id.layout_training_tense_answer_6));

		// question voice, then replay once it has ended
		tap(a, R.id.playImageView);
		assertEquals(View.GONE, visibility(a, R.id.playLinearLayout));
		// After 400 ms the voice has ended. Replay starts it again and stays disabled while it
		// plays.
		idleFor(400);
		tap(a, R.id.replayImageView);
		assertFalse(a.findViewById(R.id.replayImageView).isEnabled());

		// choices 1..3 are 書いた (answer 2 = layout 4), 書かない (3 = layout 1), 書かなかった (4 = layout 3)
		drag(a, a.findViewById(R.id.text_choice_1), a.findViewById(R.id.layout_training_tense_answer_4));
		drag(a, a.findViewById(R.id.text_choice_2), a.findViewById(R.id.layout_training_tense_answer_1));
		drag(a, a.findViewById(R.id.text_choice_3), a.findViewById(R.id.layout_training_tense_answer_3));
		// A drop stores the choice id on the slot as a tag: 8202, which is 書いた, in layout 4.
		assertEquals(8202, a.findViewById(R.id.layout_training_tense_answer_4).getTag(R.id.tag_training_common_answer_choice_id));
		tap(a, R.id.button_footer_judge);
		assertEquals(View.VISIBLE, visibility(a, R.id.resultFrameLayout));
		assertArrayEquals(new int[] { 1, 1 }, history(8102));

		// undo puts the choices back; the distractor 書きます in slot 4 is wrong
		tap(a, R.id.button_footer_undo);
		// After undo, the first choice is unanswered and sits back under the parent of its
		// placeholder, where it started.
		ChoiceTextView first = (ChoiceTextView) a.findViewById(R.id.text_choice_1);
		assertFalse(first.isAnswered());
		assertSame(a.findViewById(R.id.text_choice_placeholder_1).getParent(), first.getParent());
		// Choice 4 is the distractor 書きます, placed where 書いた belongs.
		drag(a, a.findViewById(R.id.text_choice_4), a.findViewById(R.id.layout_training_tense_answer_4));
		drag(a, a.findViewById(R.id.text_choice_2), a.findViewById(R.id.layout_training_tense_answer_1));
		drag(a, a.findViewById(R.id.text_choice_3), a.findViewById(R.id.layout_training_tense_answer_3));
		tap(a, R.id.button_footer_judge);
		assertEquals(View.VISIBLE, visibility(a, R.id.resultNGFrameLayout));
		assertArrayEquals(new int[] { 2, 2 }, history(8102));
	}

	@Test
	public void answerDialogShowsTheAnswerReplaysAndCloses() throws Exception {
		PatternTenseActivity a = openTense();
		// Judging with nothing placed gives the wrong panel at once.
		tap(a, R.id.button_footer_judge);
		assertEquals(View.VISIBLE, visibility(a, R.id.resultNGFrameLayout));
		// The incorrect_hyouji button opens AnswerDialog, and the activity counts as answered
		// until the dialog closes.
		tap(a, R.id.btn_answer_dialog_incorrect_hyouji);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AnswerDialog && dialog.isShowing());
		assertTrue(a.isAnswered());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_answer_dialog_popup).getVisibility());
		assertEquals("お手本", ((TextView) dialog.findViewById(R.id.txt_answer_dialog_title)).getText().toString());
		assertNotNull(((ImageView) dialog.findViewById(R.id.img_answer_dialog_popup)).getDrawable());
		// the voice started (it may have ended while the waves ran)
		assertTrue(EnumSet.of(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED)
				.contains(shadowOf(AnswerDialog.voicePlayer).getState()));

		// After 400 ms the voice has stopped. The speaker then plays it again and starts the wave
		// animation.
		idleFor(400);
		assertFalse(AnswerDialog.voicePlayer.isPlaying());
		View speaker = dialog.findViewById(R.id.img_answer_dialog_speaker);
		assertTrue(speaker.isShown());
		speaker.performClick();
		assertTrue(AnswerDialog.voicePlayer.isPlaying());
		assertNotNull(dialog.findViewById(R.id.img_answer_dialog_wave1).getAnimation());

		// Closing clears isAnswered, hides the wrong panel and shows the blanks again.
		tap(dialog.findViewById(R.id.btn_answer_dialog_close));
		assertFalse(dialog.isShowing());
		assertFalse(a.isAnswered());
		assertEquals(View.INVISIBLE, visibility(a, R.id.resultNGFrameLayout));
		assertEquals(View.VISIBLE, visibility(a, R.id.layout_training_answer_parent));
	}

	@Test
	public void answerDialogWithTwoVoicesReleasesBothOnClose() throws Exception {
		// An extra tr_8102_i.mp3 in the sounds gives the dialog a second voice, kept in the static
		// secondVoicePlayer.
		TrainingScreens.writeSound("tr_8102_i.mp3");
		PatternTenseActivity a = openTense();
		tap(a, R.id.button_footer_judge);
		tap(a, R.id.btn_answer_dialog_incorrect_hyouji);
		Dialog dialog = ShadowDialog.getLatestDialog();
		MediaPlayer second = AnswerDialog.secondVoicePlayer;
		assertNotNull(second);
		tap(dialog.findViewById(R.id.btn_answer_dialog_close));
		// END is the state a released MediaPlayer reaches in Robolectric, so closing the dialog
		// released the second player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
	}

	@Test
	public void answerDialogNextOpensTheNextTraining() throws Exception {
		// the answer voice of this training is not downloaded: the dialog stays on its result page
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "sounds/tr_8101_a.mp3").delete());
		PatternNormalActivity a = (PatternNormalActivity) TrainingScreens.tapRow(host, 0);
		tap(choiceContainer(a, 8101));
		tap(choiceContainer(a, 8102));
		idleFor(300);
		tap(a, R.id.button_footer_judge);
		// After a right answer, the ask button opens the answer dialog.
		tap(a, R.id.btn_answer_dialog_ask);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Next closes the dialog and finishes this screen. The tense screen of row 1 follows, and
		// position is 1, so it counts rows from 0.
		tap(dialog.findViewById(R.id.btn_answer_dialog_next));
		assertFalse(dialog.isShowing());
		assertTrue(a.isFinishing());
		assertTrue(host.settle(1000) instanceof PatternTenseActivity);
		assertEquals(1, BasePatternActivity.position);
	}

	@Test
	public void footerPagesByTypeAndConfirmsAfterTheLast() throws Exception {
		Activity a = TrainingScreens.tapRow(host, 0);
		// On the first page, prev is disabled.
		assertFalse(a.findViewById(R.id.button_footer_prev).isEnabled());
		// Next finishes the screen, and the following row opens in the screen for its type: tense
		// after normal, then jubako.
		tap(a, R.id.button_footer_next);
		assertTrue(a.isFinishing());
		Activity b = host.settle(1000);
		assertTrue(b instanceof PatternTenseActivity);
		assertEquals("2/4", ((TextView) b.findViewById(R.id.text_paging)).getText().toString());
		tap(b, R.id.button_footer_next);
		Activity c = host.settle(1000);
		assertTrue(c instanceof PatternJubakoActivity);
		// Prev goes back one row to the tense screen, position 1.
		tap(c, R.id.button_footer_prev);
		assertTrue(host.settle(1000) instanceof PatternTenseActivity);
		assertEquals(1, BasePatternActivity.position);

		// the last training: next asks to finish; its button only closes the question
		Activity last = TrainingScreens.tapRow(TrainingScreens.openList(), 3);
		assertEquals("4/4", ((TextView) last.findViewById(R.id.text_paging)).getText().toString());
		tap(last, R.id.button_footer_next);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("終了しますか？", shadowOf(confirm).getMessage().toString());
		// The positive button only closes the confirmation; the last screen is not finished.
		tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(confirm.isShowing());
		assertFalse(last.isFinishing());
	}

	@Test
	public void headerBackReturnsToTheListAndMenuClosesIt() throws Exception {
		// Before any row is tapped, the current activity is the list.
		Activity list = host.current();
		Activity a = TrainingScreens.tapRow(host, 1);
		// Header back finishes the question, and the same list instance comes back unfinished.
		tap(a, R.id.headerImgBack);
		assertTrue(a.isFinishing());
		assertSame(list, host.settle(1000));
		assertFalse(list.isFinishing());

		Activity b = TrainingScreens.tapRow(host, 0);
		// headerImgNext sets RESULT_OK on the question. The list receives it as
		// TrainingList1Activity.resultCode and finishes too.
		tap(b, R.id.headerImgNext);
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		host.settle(1000);
		assertEquals(Activity.RESULT_OK, TrainingList1Activity.resultCode);
		assertTrue(list.isFinishing());
	}

	@Test
	public void noHistoryIsWrittenWhenAnswerHistoryIsOff() throws Exception {
		// With answer_histry stored as "2" in the grammer preferences, judging still shows the
		// result but history(8102) reads {-1, -1}.
		RuntimeEnvironment.getApplication().getSharedPreferences("grammer", Context.MODE_PRIVATE).edit()
				.putString("answer_histry", "2").commit();
		PatternTenseActivity a = openTense();
		tap(a, R.id.button_footer_judge);
		assertEquals(View.VISIBLE, visibility(a, R.id.resultNGFrameLayout));
		assertArrayEquals(new int[] { -1, -1 }, history(8102));
	}
}
