/*
 * Runs the jubako and uchi/yoso training screens end to end under Robolectric, from list rows 2
 * and 3, reusing tap, visibility, drag and history. Each flow checks the screen's set-up from the
 * content, plays the question voice and opens the answer dialog through voiceAndAnswerDialog. It
 * then drags choices into cells, judges a right placement, undoes, and judges a wrong one. Over
 * those two judgements the training's history pair goes from {1, 1} to {2, 2}.
 */
package com.garrebex.choice.training;

import static com.garrebex.choice.training.TrainingPart1Test.tap;
import static com.garrebex.choice.training.TrainingPart1Test.visibility;
import static com.garrebex.choice.training.TrainingScreens.drag;
import static com.garrebex.choice.training.TrainingScreens.history;
import static com.garrebex.choice.training.TrainingScreens.idleFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.host.AppHost;
import com.garrebex.vlj.g.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jubako (type 3) and uchi/yoso (type 4) questions, started from the lesson's training list.
 */
@RunWith(RobolectricTestRunner.class)
// own sandbox (an unused instrumented package keys it): Robolectric does not swap these shadows into a
// sandbox that a test class with other shadows has configured
@Config(shadows = { ManagedDialogShadowActivity.class, LaidOutWebViewShadow.class },
		instrumentedPackages = "com.garrebex.choice.training.host")
public class TrainingPart2Test {
	// The app host holding the list screen. settle(ms) yields the activity that takes over after a
	// screen finishes.
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		// The same start as TrainingPart1Test: installed content and the list screen, which each
		// test taps from.
		TrainingScreens.install();
		host = TrainingScreens.openList();
	}

	/** Plays the question voice, lets it end, and opens the answer dialog from the wrong-result panel. */
	private static void voiceAndAnswerDialog(Activity a) {
		tap(a, R.id.playImageView);
		assertEquals(View.GONE, visibility(a, R.id.playLinearLayout));
		// After 400 ms the voice has ended and replay is shown in place of play.
		idleFor(400);
		assertEquals(View.VISIBLE, visibility(a, R.id.replayImageView));
		// Judging with nothing placed yet gives the wrong panel, whose incorrect_hyouji button
		// opens the answer dialog.
		tap(a, R.id.button_footer_judge);
		assertEquals(View.VISIBLE, visibility(a, R.id.resultNGFrameLayout));
		tap(a, R.id.btn_answer_dialog_incorrect_hyouji);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(((ImageView) dialog.findViewById(R.id.img_answer_dialog_popup)).getDrawable());
		// Closing the dialog hides the wrong panel again; the caller taps undo before placing any
		// choice.
		tap(dialog.findViewById(R.id.btn_answer_dialog_close));
		assertEquals(View.INVISIBLE, visibility(a, R.id.resultNGFrameLayout));
	}

	@Test
	public void jubakoQuestionIsAnsweredRightThenWrong() throws Exception {
		// Row 2 is jubako question 8103, titled だれに.
		Activity a = TrainingScreens.tapRow(host, 2);
		assertEquals("だれに", ((TextView) a.findViewById(R.id.headerTxtTitle)).getText().toString());
		// card images from files/images, their _over images kept for hovering; the special card hides cell 3,1
		assertNotNull(((ImageView) a.findViewById(R.id.image_training_jubako_answer_1_1)).getDrawable());
		assertNotNull(((ImageView) a.findViewById(R.id.image_training_jubako_answer_1_1o)).getDrawable());
		assertEquals(View.VISIBLE, visibility(a, R.id.image_training_jubako_answer_2_1));
		assertEquals(View.GONE, visibility(a, R.id.layout_training_jubako_answer_3_1));
		// Cell 2,2's image is INVISIBLE rather than GONE, so it still keeps its space in the
		// layout.
		assertEquals(View.INVISIBLE, visibility(a, R.id.image_training_jubako_answer_2_2));
		WebView example = (WebView) a.findViewById(R.id.text_training_jubako_answer_example_1_1);
		assertEquals(View.VISIBLE, example.getVisibility());
		// The example in cell 1,1 is a WebView page containing わたし.
		assertTrue(shadowOf(example).getLastLoadDataWithBaseURL().data.contains("わたし"));
		// The choice placeholders are WebViews loaded as text/html.
		assertEquals("text/html",
				shadowOf((WebView) a.findViewById(R.id.text_choice_placeholder_1)).getLastLoadDataWithBaseURL().mimeType);

		voiceAndAnswerDialog(a);

		// choices: に (special card, x 2), あげます (4,1), ともだち (1,2), を (distractor)
		tap(a, R.id.button_footer_undo);
		drag(a, a.findViewById(R.id.text_choice_1), a.findViewById(R.id.layout_training_jubako_answer_2_1));
		drag(a, a.findViewById(R.id.text_choice_2), a.findViewById(R.id.layout_training_jubako_answer_4_1));
		drag(a, a.findViewById(R.id.text_choice_3), a.findViewById(R.id.layout_training_jubako_answer_1_2));
		// A drop stores the jubako id on the cell: 8304 for ともだち in cell 1,2.
		assertEquals(8304, a.findViewById(R.id.layout_training_jubako_answer_1_2).getTag(R.id.tag_training_jubako_answer_jubako_id));
		tap(a, R.id.button_footer_judge);
		assertEquals(View.VISIBLE, visibility(a, R.id.resultFrameLayout));
		assertArrayEquals(new int[] { 1, 1 }, history(8103));

		// undo returns every choice to its place; the distractor in cell 1,2 is wrong
		tap(a, R.id.button_footer_undo);
		ChoiceTextView third = (ChoiceTextView) a.findViewById(R.id.text_choice_3);
		assertSame(a.findViewById(R.id.text_choice_placeholder_3).getParent(), third.getParent());
		// Undo removed that tag, so the emptied cell reads null.
		assertEquals(null, a.findViewById(R.id.layout_training_jubako_answer_1_2).getTag(R.id.tag_training_jubako_answer_jubako_id));
		drag(a, a.findViewById(R.id.text_choice_1), a.findViewById(R.id.layout_training_jubako_answer_2_1));
		drag(a, a.findViewById(R.id.text_choice_2), a.findViewById(R.id.layout_training_jubako_answer_4_1));
		// Choice 4 is the distractor を, placed where ともだち belongs.
		drag(a, a.findViewById(R.id.text_choice_4), a.findViewById(R.id.layout_training_jubako_answer_1_2));
		tap(a, R.id.button_footer_judge);
		assertEquals(View.VISIBLE, visibility(a, R.id.resultNGFrameLayout));
		assertArrayEquals(new int[] { 2, 2 }, history(8103));
	}

	@Test
	public void uchiYosoQuestionIsAnsweredRightThenWrong() throws Exception {
		// Row 3 is uchi/yoso question 8104, with its title taken from the question.
		Activity a = TrainingScreens.tapRow(host, 3);
		assertEquals("うち・よそ", ((TextView) a.findViewById(R.id.headerTxtTitle)).getText().toString());
		// column headers are the drawables the row names; the examples sit in their cells
		assertEquals(R.drawable.utiyoso_label_uti, shadowOf(((ImageView) a.findViewById(
				R.id.text_training_utiyoso_answer_left)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.utiyoso_label_yoso, shadowOf(((ImageView) a.findViewById(
				R.id.text_training_utiyoso_answer_right)).getDrawable()).getCreatedFromResId());
		// The example 友達は is a WebView in the left cell of row 2.
		WebView example = (WebView) a.findViewById(R.id.text_training_utiyoso_answer_example_left_2);
		assertEquals(View.VISIBLE, example.getVisibility());
		assertTrue(shadowOf(example).getLastLoadDataWithBaseURL().data.contains("友達は"));

		voiceAndAnswerDialog(a);

		// choices: 友達に (row 1, center), 本をあげました (1, right), 私に (2, center), 本をくれました (2, right)
		tap(a, R.id.button_footer_undo);
		// Each of the four choices goes to its own row and column, with the left cells holding the
		// examples.
		drag(a, a.findViewById(R.id.text_choice_1), a.findViewById(R.id.layout_training_utiyoso_answer_center_1));
		drag(a, a.findViewById(R.id.text_choice_2), a.findViewById(R.id.layout_training_utiyoso_answer_right_1));
		drag(a, a.findViewById(R.id.text_choice_3), a.findViewById(R.id.layout_training_utiyoso_answer_center_2));
		drag(a, a.findViewById(R.id.text_choice_4), a.findViewById(R.id.layout_training_utiyoso_answer_right_2));
		tap(a, R.id.button_footer_judge);
		assertEquals(View.VISIBLE, visibility(a, R.id.resultFrameLayout));
		assertArrayEquals(new int[] { 1, 1 }, history(8104));

		// undo; the right words of row 1 in swapped columns are wrong (utiyoso_flag 0)
		tap(a, R.id.button_footer_undo);
		// Undo returned the choices, so the first one is unanswered again.
		assertFalse(((ChoiceTextView) a.findViewById(R.id.text_choice_1)).isAnswered());
		// Row 1's two words trade columns; with utiyoso_flag 0 that is wrong.
		drag(a, a.findViewById(R.id.text_choice_1), a.findViewById(R.id.layout_training_utiyoso_answer_right_1));
		drag(a, a.findViewById(R.id.text_choice_2), a.findViewById(R.id.layout_training_utiyoso_answer_center_1));
		drag(a, a.findViewById(R.id.text_choice_3), a.findViewById(R.id.layout_training_utiyoso_answer_center_2));
		drag(a, a.findViewById(R.id.text_choice_4), a.findViewById(R.id.layout_training_utiyoso_answer_right_2));
		tap(a, R.id.button_footer_judge);
		assertEquals(View.VISIBLE, visibility(a, R.id.resultNGFrameLayout));
		assertArrayEquals(new int[] { 2, 2 }, history(8104));
	}

	@Test
	public void uchiYosoChoiceWithThreeRubyGroupsOpens() throws Exception {
		// The word of 8401 becomes HTML with three ruby groups and rt readings; the test only
		// checks that the screen still opens with its title.
		TrainingScreens.changeContent("UPDATE training_utiyoso_choice SET word = ? WHERE id = 8401",
				"<ruby>私<rt>わたし</rt></ruby>は<ruby>友<rt>とも</rt></ruby><ruby>達<rt>だち</rt></ruby>");
		Activity a = TrainingScreens.tapRow(host, 3);
		assertEquals("うち・よそ", ((TextView) a.findViewById(R.id.headerTxtTitle)).getText().toString());
	}
}
