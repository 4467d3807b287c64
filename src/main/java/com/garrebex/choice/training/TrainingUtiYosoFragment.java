/*
 * Runs one drag-and-drop pattern exercise on a board of nine answer cells in three columns and
 * three rows, with three column header images and up to nine draggable choices whose text sits on
 * placeholder views. onActivityCreated loads the exercise through TrainingDao, tags every cell
 * with its column and row, hooks each choice view to the cells through its own ChoiceDropListener,
 * and then builds the board. The state they share is a cell tag that holds a choice id. Pre-placed
 * choices and drops write it, returns and resets clear it, and checkAnswer reads it row by row to
 * grade the board and save the result.
 */
package com.garrebex.choice.training;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lang.update.LangCache;
import app.util.Logger;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.lesson.TrainingList1Activity;
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;
import com.garrebex.vlj_g_b1.training.database.TrainingDao;
import com.garrebex.vlj_g_b1.training.database.TrainingUtiYoso;
import com.garrebex.vlj_g_b1.training.database.TrainingUtiYosoChoice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the ResultCallback, so answering a result resets the board.
 */
public class TrainingUtiYosoFragment extends TrainingFragment implements ResultCallback {
	/**
	 * Set in onActivityCreated and read by every board method, so none of them can run before it
	 * is loaded.
	 */
	private TrainingUtiYoso training;
	/**
	 * Both ids come from the fragment arguments in onCreateView and are passed to
	 * saveAnswerHistory with each result.
	 */
	private int lessonId;
	private int trainingId;
	/**
	 * Layout params of each choice view, keyed by the view and captured before any drag can move
	 * it.
	 */
	private Map<View, ViewGroup.LayoutParams> originalLayoutParams = new HashMap<View, ViewGroup.LayoutParams>();
	
	/**
	 * Built from the loaded exercise; it receives the 3 x 3 grid of choice ids, with 0 in every
	 * cell of an empty row.
	 */
	private PatternAnswerChecker answerChecker;
	
	/**
	 * Labels for pre-placed answers, keyed 1, 2 and 3 for left, center and right, the same column
	 * numbers that tagColumnAndRow writes; indexes 0 to 2 are rows 1 to 3.
	 */
	@SuppressLint("UseSparseArrays")
	private Map <Integer, TextView[]> getExampleTextsByColumn() {
		TextView[] left = new TextView[3];
		left[0] = (TextView)findViewByResId(R.id.text_training_utiyoso_answer_example_left_1);
		left[1] = (TextView)findViewByResId(R.id.text_training_utiyoso_answer_example_left_2);
		left[2] = (TextView)findViewByResId(R.id.text_training_utiyoso_answer_example_left_3);
	
		TextView[] center = new TextView[3];
		center[0] = (TextView)findViewByResId(R.id.text_training_utiyoso_answer_example_center_1);
		center[1] = (TextView)findViewByResId(R.id.text_training_utiyoso_answer_example_center_2);
		center[2] = (TextView)findViewByResId(R.id.text_training_utiyoso_answer_example_center_3);
		
		TextView[] right = new TextView[3];
		right[0] = (TextView)findViewByResId(R.id.text_training_utiyoso_answer_example_right_1);
		right[1] = (TextView)findViewByResId(R.id.text_training_utiyoso_answer_example_right_2);
		right[2] = (TextView)findViewByResId(R.id.text_training_utiyoso_answer_example_right_3);
		
		Map<Integer, TextView[]> views = new HashMap<Integer, TextView[]>();
		views.put(1, left);
		views.put(2, center);
		views.put(3, right);
		
		return views;
	}
	
	/**
	 * All nine cells in column order (left 1-3, center 1-3, right 1-3), used where only membership
	 * matters.
	 */
	private View[] getAnswerLayouts() {
		return new View[] {
				findViewByResId(R.id.layout_training_utiyoso_answer_left_1),
				findViewByResId(R.id.layout_training_utiyoso_answer_left_2),
				findViewByResId(R.id.layout_training_utiyoso_answer_left_3),
				findViewByResId(R.id.layout_training_utiyoso_answer_center_1),
				findViewByResId(R.id.layout_training_utiyoso_answer_center_2),
				findViewByResId(R.id.layout_training_utiyoso_answer_center_3),
				findViewByResId(R.id.layout_training_utiyoso_answer_right_1),
				findViewByResId(R.id.layout_training_utiyoso_answer_right_2),
				findViewByResId(R.id.layout_training_utiyoso_answer_right_3)
		};
	}
	
	/**
	 * The same nine cells grouped under column keys 1 to 3, each array in row order.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer,View[]> getAnswerLayoutsByColumn() {
		View[] left = new View[3];
		left[0] = findViewByResId(R.id.layout_training_utiyoso_answer_left_1);
		left[1] = findViewByResId(R.id.layout_training_utiyoso_answer_left_2);
		left[2] = findViewByResId(R.id.layout_training_utiyoso_answer_left_3);
	
		View[] center = new View[3];
		center[0] = findViewByResId(R.id.layout_training_utiyoso_answer_center_1);
		center[1] = findViewByResId(R.id.layout_training_utiyoso_answer_center_2);
		center[2] = findViewByResId(R.id.layout_training_utiyoso_answer_center_3);
		
		View[] right = new View[3];
		right[0] = findViewByResId(R.id.layout_training_utiyoso_answer_right_1);
		right[1] = findViewByResId(R.id.layout_training_utiyoso_answer_right_2);
		right[2] = findViewByResId(R.id.layout_training_utiyoso_answer_right_3);
		
		Map<Integer, View[]> views = new HashMap<Integer, View[]>();
		views.put(1, left);
		views.put(2, center);
		views.put(3, right);
		
		return views;
	}
	
	
	/**
	 * The same cells grouped by row, each row ordered left, center, right; checkAnswer reads the
	 * ids of every row in that order.
	 */
	private View[][] getAnswerLayoutsByRow() {
		return new View[][] {
				new View[] {findViewByResId(R.id.layout_training_utiyoso_answer_left_1), findViewByResId(R.id.layout_training_utiyoso_answer_center_1), findViewByResId(R.id.layout_training_utiyoso_answer_right_1)},
				new View[] {findViewByResId(R.id.layout_training_utiyoso_answer_left_2), findViewByResId(R.id.layout_training_utiyoso_answer_center_2), findViewByResId(R.id.layout_training_utiyoso_answer_right_2)},
				new View[] {findViewByResId(R.id.layout_training_utiyoso_answer_left_3), findViewByResId(R.id.layout_training_utiyoso_answer_center_3), findViewByResId(R.id.layout_training_utiyoso_answer_right_3)},
		};
	}
	
	/**
	 * Aligned by index with getChoiceViews: slot i shows the text of the choice held by view i.
	 */
	private TextView[] getChoicePlaceholders() {
		TextView[] choices = new TextView[9];
		
		choices[0] = (TextView)findViewByResId(R.id.text_choice_placeholder_1);
		choices[1] = (TextView)findViewByResId(R.id.text_choice_placeholder_2);
		choices[2] = (TextView)findViewByResId(R.id.text_choice_placeholder_3);
		choices[3] = (TextView)findViewByResId(R.id.text_choice_placeholder_4);
		choices[4] = (TextView)findViewByResId(R.id.text_choice_placeholder_5);
		choices[5] = (TextView)findViewByResId(R.id.text_choice_placeholder_6);
		choices[6] = (TextView)findViewByResId(R.id.text_choice_placeholder_7);
		choices[7] = (TextView)findViewByResId(R.id.text_choice_placeholder_8);
		choices[8] = (TextView)findViewByResId(R.id.text_choice_placeholder_9);
		
		return choices;
	}
	
	// found once per page view: a dragged choice moves out of it into the window's content root
	private ChoiceTextView[] choiceViews = null;

	private ChoiceTextView[] getChoiceViews() {
		if (choiceViews != null) return choiceViews;
		ChoiceTextView[] choices = new ChoiceTextView[9];
		
		choices[0] = (ChoiceTextView)findViewByResId(R.id.text_choice_1);
		choices[1] = (ChoiceTextView)findViewByResId(R.id.text_choice_2);
		choices[2] = (ChoiceTextView)findViewByResId(R.id.text_choice_3);
		choices[3] = (ChoiceTextView)findViewByResId(R.id.text_choice_4);
		choices[4] = (ChoiceTextView)findViewByResId(R.id.text_choice_5);
		choices[5] = (ChoiceTextView)findViewByResId(R.id.text_choice_6);
		choices[6] = (ChoiceTextView)findViewByResId(R.id.text_choice_7);
		choices[7] = (ChoiceTextView)findViewByResId(R.id.text_choice_8);
		choices[8] = (ChoiceTextView)findViewByResId(R.id.text_choice_9);
		
		return choiceViews = choices;
	}
	
	/**
	 * Lets showChoices leave every view past the number of unplaced choices hidden.
	 */
	private void hideChoices() {
		for (ChoiceTextView choice : getChoiceViews()) {
			choice.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * resetAnswers clears every cell tag and then re-tags only the pre-placed choices, so the
	 * board starts with just those. The last showChoices runs after restoreToOriginal on each
	 * choice view, so the visibility and choice ids it sets are the final ones.
	 */
	private void refreshBoard() {
		setHeaderImages();
		
		showChoices();
		showChosenAnswers();
		
		resetAnswers();
		showChoices();
	}
	
	/**
	 * Each header image is looked up by the exercise's file name with .png removed, as a drawable
	 * in the app's package; getIdentifier returns 0 when no drawable has that name.
	 */
	private void setHeaderImages() {
		((ImageView)findViewByResId(R.id.text_training_utiyoso_answer_left)).setImageResource(getResources().getIdentifier(training.getLeftName().replaceAll(".png", ""), "drawable", getActivity().getPackageName()));
		((ImageView)findViewByResId(R.id.text_training_utiyoso_answer_center)).setImageResource(getResources().getIdentifier(training.getCenterName().replaceAll(".png", ""), "drawable", getActivity().getPackageName()));
		((ImageView)findViewByResId(R.id.text_training_utiyoso_answer_right)).setImageResource(getResources().getIdentifier(training.getRightName().replaceAll(".png", ""), "drawable", getActivity().getPackageName()));
	}
	
	/**
	 * All nine labels are hidden first, so none is left over from an earlier state. Each placed
	 * choice goes to its column's array at position minus one: column 2, position 3 is the center
	 * array at index 2. Its cell is tagged with its choice id, so checkAnswer counts that cell as
	 * filled.
	 */
	private void showChosenAnswers() {
		Map<Integer, TextView[]> labels = getExampleTextsByColumn();
		
		for ( View[] labels1 : labels.values()) {
			for (View label : labels1) {
				label.setVisibility(View.INVISIBLE);
			}
		}
		
		Map<Integer, View[]> views = getAnswerLayoutsByColumn();
		
		for (TrainingUtiYosoChoice choice : getPlacedChoices(training)) {			
			TextView[] labelViews = labels.get(choice.getColumn());
			TextView label = labelViews[choice.getPosition() - 1];
			label.setVisibility(View.VISIBLE);
			label.setText(choice.getText());
			
			View[] answerViews = views.get(choice.getColumn());
			View view = answerViews[choice.getPosition() - 1];
			view.setTag(R.id.tag_training_common_answer_choice_id, choice.getChoiceId());			
		}
	}
	
	/**
	 * Packs unplaced choices into the first choice views, in order. With types 3, 1, 3, 1,
	 * visibleIndices is [1, 3]: view 0 and placeholder 0 get choice 1, view 1 gets choice 3, and
	 * views 2 to 8 stay hidden.
	 */
	private void showChoices() {
		// status 3 marks a choice that is already placed on the board
		List<Integer> visibleIndices = new ArrayList<Integer>();
		for (int i = 0; i < training.getChoices().length; i++) {
			if (training.getChoices()[i].getType() != 3) {
				visibleIndices.add(i);
			}
		}
		
		// hide all choices
		hideChoices();
		
		ChoiceTextView[] allChoices = getChoiceViews();
		TextView[] allPlaceholders = getChoicePlaceholders();
		for (int i = 0; i < visibleIndices.size(); i++) {
			int choiceIndex = visibleIndices.get(i);
			TrainingUtiYosoChoice choice = training.getChoices()[choiceIndex];
			
			// The view index is the position in visibleIndices, not the choice's index in the
			// exercise.
			ChoiceTextView choiceView = allChoices[i];
			
			choiceView.setChoiceId(choice.getChoiceId());
			choiceView.setVisibility(View.VISIBLE);
			
			allPlaceholders[i].setText(choice.getText());
		}
	}
	
	/**
	 * Removes this choice's id from any cell that holds it, so that after a move the choice no
	 * longer counts in its old cell.
	 */
	private void clearAnswerFor(ChoiceTextView choice) {
		for (View answerView : getAnswerLayouts()) {
			Object answerTag = answerView.getTag(R.id.tag_training_common_answer_choice_id);
			if (answerTag != null && answerTag.equals(choice.getChoiceId())) {
				answerView.setTag(R.id.tag_training_common_answer_choice_id, null);
			}
		}
	}
	
	/**
	 * Overwrites any id already on the cell, so the choice that held that cell no longer counts
	 * anywhere.
	 */
	private void tagAnswer(ChoiceTextView choice, View answer) {
		answer.setTag(R.id.tag_training_common_answer_choice_id, choice.getChoiceId());
	}
	
	/**
	 * Rows are numbered 1 to 3 in array order, matching the position numbers of placed choices.
	 */
	private void tagColumnAndRow(View[] answers, int column) {
		int row = 0;
		for (View answer : answers) {
			answer.setTag(R.id.tag_training_utiyoso_column, column);
			answer.setTag(R.id.tag_training_utiyoso_row, ++row);
		}
	}
	
	/**
	 * A type-3 choice with column 0 is left out here, and showChoices also skips it, so it appears
	 * neither on the board nor among the draggable choices.
	 */
	private TrainingUtiYosoChoice[] getPlacedChoices(TrainingUtiYoso training) {
		List<TrainingUtiYosoChoice> choices = new ArrayList<TrainingUtiYosoChoice>();
		
		for (TrainingUtiYosoChoice choice : training.getChoices()) {
			if (choice.getType() == 3 && choice.getColumn() != 0) {
				choices.add(choice);
			}
		}
		
		return choices.toArray(new TrainingUtiYosoChoice[choices.size()]);
	}
	
	/**
	 * Empty cells are skipped, so a row holds three ids only when all of its cells are filled. A
	 * row with one or two ids makes the whole answer incorrect without consulting the checker. An
	 * empty row is passed as three 0 cells.
	 */
	public void checkAnswer() {
		if(voicePlayer != null) voicePlayer.stop();
		
		List<List<Integer>> presentedArrangement = new ArrayList<List<Integer>>();
		
		for (View[] row : getAnswerLayoutsByRow()) {
			List<Integer> rowItems = new ArrayList<Integer>();
			
			for (View cell : row) {
				// Cell tags must be Integer; an untagged cell is skipped, so rowItems holds only
				// the filled cells, left to right.
				Integer tag = (Integer)cell.getTag(R.id.tag_training_common_answer_choice_id);
				Logger.logError(tag+"");
				if (tag != null)
					rowItems.add(tag);
			}
			
			presentedArrangement.add(rowItems);
		}

		// every row must be either empty or completely filled
		List<Integer[]> arrangement = new ArrayList<Integer[]>();
		// For example, rows holding 3, 0 and 3 ids give the checker [[a, b, c], [0, 0, 0], [d, e,
		// f]], while sizes 3, 2, 0 set this to false.
		boolean validArrangement = true;
		for (List<Integer> row : presentedArrangement) {
			Logger.logError(row.size()+"");
			
			if (row.size() == 3) {
				arrangement.add(row.toArray(new Integer[3]));
			} else if (row.size() != 0) {
				validArrangement = false;
			} else {
				// an empty row counts as three empty cells, so the checker always gets 3 x 3
				arrangement.add(new Integer[] {0, 0, 0});
			}
		}
		
		boolean isCorrect = false;
		
		if (validArrangement) {
			isCorrect = answerChecker.isAnswerCorrect(arrangement.toArray(new Integer[arrangement.size()][]));
		}
		
		if(isCorrect){
			showAskPanel();
			
		}else{
			showIncorrectResult();
		}
		
		// History is saved for both outcomes, under the lesson and training ids taken from the
		// arguments.
		saveAnswerHistory(lessonId, trainingId, isCorrect);
	}
	
	
	/**
	 * Sends every choice back, clears all nine cell tags, then re-tags only the pre-placed
	 * choices, so a later grade sees just those.
	 */
	public void resetAnswers() {
		for (ChoiceTextView choice : getChoiceViews()) {
			choice.restoreToOriginal();
		}
		
		for (View answer : getAnswerLayouts()) {
			answer.setTag(R.id.tag_training_common_answer_choice_id, null);
		}
		
		showChosenAnswers();
		showCorrectResult();
	}
	
	
	/**
	 * One instance is made per choice view, so each tracks its own highlighted cell. Each cell has
	 * a normal image and a touch image: hovering swaps them, and the other callbacks swap them
	 * back.
	 */
	private class ChoiceDropListener implements ChoiceTextView.ChoiceDropListener {
		/**
		 * The cell now showing its touch image, or null when no cell does.
		 */
		private View selectedView = null;
		
		/**
		 * Restores the highlighted cell's normal image; it also runs after every drop and every
		 * return.
		 */
		@Override
		public void onDragEmpty() {
			if (selectedView != null) {
				ImageView[] old_image_ary = getChoiceImages(selectedView);
				if (old_image_ary != null) {
					old_image_ary[0].setVisibility(View.VISIBLE);
					old_image_ary[1].setVisibility(View.INVISIBLE);
					selectedView = null;
				}
			}
		}
		
		
		/**
		 * Maps a cell layout to its normal and touch images, found inside that cell. A view that
		 * is not one of the nine cells gives null, and callers then leave the highlight unchanged.
		 */
		private ImageView[] getChoiceImages(View view) {
			int id1 = -1;
			int id2 = -1;
			
			switch (view.getId()) {
			case R.id.layout_training_utiyoso_answer_center_1:
				id1 = R.id.image_training_utiyoso_answer_center_1;
				id2 = R.id.image_training_utiyoso_answer_center_1_touch;
				break;
			case R.id.layout_training_utiyoso_answer_center_2:
				id1 = R.id.image_training_utiyoso_answer_center_2;
				id2 = R.id.image_training_utiyoso_answer_center_2_touch;
				break;
			case R.id.layout_training_utiyoso_answer_center_3:
				id1 = R.id.image_training_utiyoso_answer_center_3;
				id2 = R.id.image_training_utiyoso_answer_center_3_touch;
				break;
			case R.id.layout_training_utiyoso_answer_left_1:
				id1 = R.id.image_training_utiyoso_answer_left_1;
				id2 = R.id.image_training_utiyoso_answer_left_1_touch;
				break;
			case R.id.layout_training_utiyoso_answer_left_2:
				id1 = R.id.image_training_utiyoso_answer_left_2;
				id2 = R.id.image_training_utiyoso_answer_left_2_touch;
				break;
			case R.id.layout_training_utiyoso_answer_left_3:
				id1 = R.id.image_training_utiyoso_answer_left_3;
				id2 = R.id.image_training_utiyoso_answer_left_3_touch;
				break;
			case R.id.layout_training_utiyoso_answer_right_1:
				id1 = R.id.image_training_utiyoso_answer_right_1;
				id2 = R.id.image_training_utiyoso_answer_right_1_touch;
				break;
			case R.id.layout_training_utiyoso_answer_right_2:
				id1 = R.id.image_training_utiyoso_answer_right_2;
				id2 = R.id.image_training_utiyoso_answer_right_2_touch;
				break;
			case R.id.layout_training_utiyoso_answer_right_3:
				id1 = R.id.image_training_utiyoso_answer_right_3;
				id2 = R.id.image_training_utiyoso_answer_right_3_touch;
				break;
			default:
				break;
			}
			
			if (id1 != -1) {
				return new ImageView[] {
						(ImageView)view.findViewById(id1),
						(ImageView)view.findViewById(id2),
				};
			} else {
				return null;
			}
		}
		
		
		/**
		 * A choice dragged back off the board loses its cell tag, and the highlight is cleared.
		 */
		@Override
		public void onChoiceReturned(ChoiceTextView view) {
			clearAnswerFor(view);
			onDragEmpty();
		}
		
		
		/**
		 * When the same cell is hovered again, the revert is skipped and its touch image is simply
		 * shown again.
		 */
		@Override
		public void onChoiceHovering(ChoiceTextView choice, View view) {
			if (selectedView != null && selectedView.getId() != view.getId()) {
				// 選択idが前回と違う場合は前回のビューを元の状態へ戻す			
				ImageView[] old_image_ary = getChoiceImages(selectedView);
				if (old_image_ary != null) {
					old_image_ary[0].setVisibility(View.VISIBLE);
					old_image_ary[1].setVisibility(View.INVISIBLE);
					selectedView = null;
				}
			}
			
			ImageView[] image_ary = getChoiceImages(view);
			if (image_ary != null) {
				image_ary[0].setVisibility(View.INVISIBLE);
				image_ary[1].setVisibility(View.VISIBLE);
				selectedView = view;
			}
		}
		
		
		/**
		 * For example, when choice 7 moves from left 1 to center 2, clearAnswerFor removes 7 from
		 * left 1, tagAnswer writes 7 on center 2, and then the highlight is reverted.
		 */
		@Override
		public void onChoiceDropped(ChoiceTextView view, View layout) {
			clearAnswerFor(view);
			tagAnswer(view, layout);
			
			onDragEmpty();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pattern_uti_yoso, null);

		// The fragment needs arguments carrying lessonId, trainingId and page.
		Bundle args = getArguments();
		lessonId = args.getInt("lessonId");
		trainingId = args.getInt("trainingId");
		pageIndex = args.getInt("page");

		return view;
	}

	/**
	 * The result flag is not used: the board is reset after either outcome.
	 */
	@Override
	public void onAnswered(boolean isCollect) {
		resetAnswers();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Drops choice views cached from an earlier view, so the next lookup searches the current
		// one. The page label below shows pageIndex + 1 over the row count, e.g. 1/5 for the first
		// of five rows.
		choiceViews = null;

		((TextView) findViewByResId(R.id.text_paging)).setText(String.format("%d/%d",
				pageIndex + 1, TrainingList1Activity.rows.size()));

		// The frame takes the page index as its view id.
		getView().findViewById(R.id.testFrameLayout).setId(pageIndex);

		getView().findViewById(R.id.touchLayout).setOnTouchListener(
				new ResultFrameTouchListener2(this));

		TrainingDao dao = null;
		// The DAO is closed in the finally block on every path, including the early return when no
		// exercise is found.
		try {
			dao = new TrainingDao(getActivity());

			TrainingUtiYoso training = dao.getUtiYosoTraining(trainingId);

			// With no exercise for this id, the host activity is finished.
			if (training == null) {
				Logger.logVerbose("training not found.");
				getActivity().finish();
				return;
			}

			this.training = training;

			answerChecker = new PatternAnswerChecker(training);

			// Column and row tags go on once, before the board is built; they stay fixed while the
			// choice-id tags change.
			Map<Integer, View[]> views = getAnswerLayoutsByColumn();
			tagColumnAndRow(views.get(1), 1);
			tagColumnAndRow(views.get(2), 2);
			tagColumnAndRow(views.get(3), 3);

			View[] answerLayouts = getAnswerLayouts();

			// Every choice view gets the page index, all nine cells as drop targets and its own
			// listener.
			for (ChoiceTextView choice : getChoiceViews()) {
				choice.setPosition(pageIndex);

				// ドロップを検出できるようにする
				choice.setAllAnswerView(answerLayouts);

				choice.setOnChoiceDropListener(new ChoiceDropListener());

				// 元のレイアウトパラメータを保持しておく
				originalLayoutParams.put(choice, choice.getLayoutParams());
			}

			refreshBoard();

			// The answer image and voice file names are stored in inherited fields.
			imageFileName = training.getAnswerImageFile();
			voiceFileName = training.getAnswerImageVoice();
		} finally {
			if (dao != null) {
				dao.close();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The language is read on each resume, so a change made while the page was away applies
		// when it returns; with no saved value it falls back to LangCache's Japanese language
		// code.
		String lang = getActivity().getSharedPreferences("grammer", Context.MODE_PRIVATE)
				.getString(
						"select_lang",
						LangCache.getJapanese().getLanguage());

		// Japanese gets the title image and the answer background; any other language gets text
		// resolved by LocalizationManager for the given keys and the answer_e background.
		boolean isJapan = "ja".equals(lang);

		LocalizationManager localizationManager = LocalizationManager
				.getInstance(getActivity());

		ImageView pencil = (ImageView) findViewByResId(R.id.image_pencil);
		TextViewAutoResizeFont textView = (TextViewAutoResizeFont) findViewByResId(R.id.pencil_text);

		// ラベル
		if (isJapan) {
			pencil.setImageResource(R.drawable.img_training_utiyoso_title);
			pencil.setVisibility(View.VISIBLE);

			textView.setText("");
			textView.setVisibility(View.GONE);

		} else {

			pencil.setVisibility(View.GONE);

			textView.setText(localizationManager.resolve("89",
					lang));
			textView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.img_training_sutitle_drag_icon, 0, 0, 0);
			textView.setVisibility(View.VISIBLE);

		}

		// 背景画像
		RelativeLayout layout = (RelativeLayout) findViewByResId(R.id.layout_training_utiyoso_answer);
		TextView wordText = (TextView) findViewByResId(R.id.word_text);

		if (isJapan) {
			layout.setBackgroundResource(R.drawable.answer);

			wordText.setText("");
			wordText.setVisibility(View.GONE);
		} else {
			layout.setBackgroundResource(R.drawable.answer_e);

			wordText.setText(localizationManager.resolve("93", lang));
			wordText.setVisibility(View.VISIBLE);
		}
	}
}
