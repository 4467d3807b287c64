/*
 * Shows one drag-and-drop tense exercise page: it loads a TrainingTense by id, fills up to seven
 * answer layouts (slots) and up to nine draggable choice views, and grades the slots with
 * AnswerChecker2. Choices of type 3 with a nonzero answer number are pre-written into their slot
 * and tagged with their own id, while every other choice becomes draggable. A ChoiceDropHandler
 * per choice view moves the choice-id tag between slot layouts and swaps each slot's normal and
 * highlighted image, and checkAnswer reads those tags back as a map. onCreateView reads the
 * arguments before onActivityCreated loads the data, and onResume localizes the headings.
 */
package com.garrebex.choice.training;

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
import com.garrebex.vlj_common.view.TextViewAutoResizeFont;
import com.garrebex.lesson.TrainingList1Activity;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;
import com.garrebex.vlj_g_b1.training.database.TrainingDao;
import com.garrebex.vlj_g_b1.training.database.TrainingTense;
import com.garrebex.vlj_g_b1.training.database.TrainingTenseChoice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatternTenseFragment extends TrainingFragment implements ResultCallback {
    
    /**
     * Loaded in onActivityCreated and null before that; if the DAO returns none, the hosting
     * activity finishes.
     */
    private TrainingTense training = null;
    
    /**
     * Both come from the fragment arguments in onCreateView and are passed to saveAnswerHistory
     * after each check; trainingId also selects the training to load.
     */
    private int trainingId = 0;
    private int lessonId = 0;

    /**
     * Each instance of this fragment holds its own, and each call to
     * setAnswerImages replaces them.
     */
    private int answerType;
    /**
     * Index i holds the normal image of layout answer_(i + 1), in plain 1 to 7 order, unlike
     * answerLayouts, which starts with answer_2; answerOverImages holds the highlighted image at
     * the same index.
     */
    private ImageView[] answerImages;
    private ImageView[] answerOverImages;
    
    /**
     * Created in onActivityCreated; checkAnswer relies on it being set.
     */
    private AnswerChecker2 answerChecker = null;

    /**
     * Tag value put on the answer_5 layout when slot 5 is a fixed blank; checkAnswer skips any
     * layout tagged with it, so no real choice id can be counted if it equals 60000.
     */
    private int blankChoiceId = 60000;
    
    private Map<View, ViewGroup.LayoutParams> originalLayoutParams
        = new HashMap<View, ViewGroup.LayoutParams>();
    
    /**
     * A new array is built on each call; index i is the example text for answer number i + 1, so
     * answer number 1 writes into example_2.
     */
    private TextView[] getAnswerExampleTextViews() {
        return new TextView[]{
            (TextView) findViewByResId(R.id.text_training_tense_answer_example_2),
            (TextView) findViewByResId(R.id.text_training_tense_answer_example_4),
            (TextView) findViewByResId(R.id.text_training_tense_answer_example_1),
            (TextView) findViewByResId(R.id.text_training_tense_answer_example_3),
            (TextView) findViewByResId(R.id.text_training_tense_answer_example_5),
            (TextView) findViewByResId(R.id.text_training_tense_answer_example_6),
            (TextView) findViewByResId(R.id.text_training_tense_answer_example_7),
        };
    }
    
    /**
     * onActivityCreated() tags index i with answer number i + 1, so this order must stay in step with
     * getAnswerExampleTextViews().
     */
    private View[] answerLayouts() {
        return new View[]{
            findViewByResId(R.id.layout_training_tense_answer_2),
            findViewByResId(R.id.layout_training_tense_answer_4),
            findViewByResId(R.id.layout_training_tense_answer_1),
            findViewByResId(R.id.layout_training_tense_answer_3),
            findViewByResId(R.id.layout_training_tense_answer_5),
            findViewByResId(R.id.layout_training_tense_answer_6),
            findViewByResId(R.id.layout_training_tense_answer_7),
        };
    }
    
    /**
     * Nine placeholder texts, one per choice view at the same index; fillChoiceTexts writes each
     * choice's word here.
     */
    private TextView[] choicePlaceholderViews() {
        return new TextView[]{
            (TextView) findViewByResId(R.id.text_choice_placeholder_1),
            (TextView) findViewByResId(R.id.text_choice_placeholder_2),
            (TextView) findViewByResId(R.id.text_choice_placeholder_3),
            (TextView) findViewByResId(R.id.text_choice_placeholder_4),
            (TextView) findViewByResId(R.id.text_choice_placeholder_5),
            (TextView) findViewByResId(R.id.text_choice_placeholder_6),
            (TextView) findViewByResId(R.id.text_choice_placeholder_7),
            (TextView) findViewByResId(R.id.text_choice_placeholder_8),
            (TextView) findViewByResId(R.id.text_choice_placeholder_9),
        };
    }

    // found once per page view: a dragged choice moves out of it into the window's content root
    private ChoiceTextView[] choiceViews = null;

    /**
     * Looks the nine choice views up on the first call and returns the cached array afterwards;
     * onActivityCreated clears the cache so a new view is searched again.
     */
    private ChoiceTextView[] choiceTextViews() {
        if (choiceViews != null) return choiceViews;
        return choiceViews = new ChoiceTextView[]{
            (ChoiceTextView) findViewByResId(R.id.text_choice_1),
            (ChoiceTextView) findViewByResId(R.id.text_choice_2),
            (ChoiceTextView) findViewByResId(R.id.text_choice_3),
            (ChoiceTextView) findViewByResId(R.id.text_choice_4),
            (ChoiceTextView) findViewByResId(R.id.text_choice_5),
            (ChoiceTextView) findViewByResId(R.id.text_choice_6),
            (ChoiceTextView) findViewByResId(R.id.text_choice_7),
            (ChoiceTextView) findViewByResId(R.id.text_choice_8),
            (ChoiceTextView) findViewByResId(R.id.text_choice_9),
        };
    }

    /**
     * Hides every choice view so fillChoiceTexts shows only the positions it fills.
     */
    private void hideChoices() {
        for (ChoiceTextView textView : choiceTextViews()) {
            textView.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Order matters: slot visibility comes first, then tags and example texts are set.
     * resetAnswers returns the choice views to their start and re-applies those tags. Only then do
     * choice views receive their ids and words.
     */
    private void refreshAnswers() {
        setAnswerLayoutVisibility(training);
        showSelectedAnswers();
        resetAnswers();
        fillChoiceTexts(training);
    }
    
    /**
     * Hides all example texts, then for each pre-filled choice writes its word into the example
     * view for its answer number and tags that layout with its id. For example, answer number 3
     * lands at index 2, which is example_1 and layout answer_1. A number outside 1 to 7 would
     * index past the seven-element arrays.
     */
    private void showSelectedAnswers() {
        TextView[] exampleViews = getAnswerExampleTextViews();
        for (TextView textView : exampleViews) {
            textView.setVisibility(View.INVISIBLE);
        }
        
        View[] answerLayouts = answerLayouts();
        
        for (TrainingTenseChoice choice : getAnswerChoices(training)) {
            TextView exampleView = exampleViews[choice.getAnswer() - 1];
            exampleView.setVisibility(View.VISIBLE);
            exampleView.setText(choice.getWord());
            answerLayouts[choice.getAnswer() - 1].setTag(R.id.tag_training_common_answer_choice_id, choice.getId());
        }
        // answer point 5
        if (2 == training.getTenseExtraValue() || 2 == training.getAnswer5()) {
        	answerLayouts[4].setTag(R.id.tag_training_common_answer_choice_id, blankChoiceId);
        }
    }
    
    /**
     * A flag of 1 shows the view; any other value sets GONE, so it takes no space.
     */
    private void setViewVisibility(View view, int flg) {
        if (flg == 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Used only for slot 5: with type 2 its visibility is left as it already is; otherwise a flag
     * other than 1 sets INVISIBLE, which keeps its space in the layout.
     */
    private void setViewVisibilityForAnswer(View view, int flg, int type) {
        if (2 == type) return;
        if (flg == 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Removes this choice's id from every answer layout, so a choice is recorded in at most one
     * slot when it moves or is returned.
     */
    private void clearAnswerTag(ChoiceTextView choice) {
        for (View layout : answerLayouts()) {
            Object id = layout.getTag(R.id.tag_training_common_answer_choice_id);
            if (id != null && id.equals(choice.getChoiceId())) {
                layout.setTag(R.id.tag_training_common_answer_choice_id, null);
            }
        }
    }
    
    /**
     * Overwrites any earlier tag, so dropping on an occupied slot replaces the previous occupant's
     * id.
     */
    private void setAnswerTag(ChoiceTextView choice, View layout) {
        layout.setTag(R.id.tag_training_common_answer_choice_id, choice.getChoiceId());
    }

    /**
     * Pre-filled choices are those of type 3 with a nonzero answer number; they are shown in their
     * slot and never offered for dragging.
     */
    private TrainingTenseChoice[] getAnswerChoices(TrainingTense training) {
        List<TrainingTenseChoice> answers = new ArrayList<TrainingTenseChoice>();
        
        for (TrainingTenseChoice choice : training.getChoices()) {
            if (choice.getType() == 3 && choice.getAnswer() != 0) { 
                answers.add(choice);
            }
        }
        
        return answers.toArray(new TrainingTenseChoice[answers.size()]);
    }
    
    /**
     * Collects the seven normal and seven highlighted slot images and, for tense extra value 1 or
     * 2, assigns a drawable set; any other value leaves the images from the layout in place.
     */
    private void setAnswerImages(TrainingTense training) {
    	ImageView answerView1 = (ImageView)findViewByResId(R.id.image_training_tense_answer_1);
    	ImageView answerView2 = (ImageView)findViewByResId(R.id.image_training_tense_2);
    	ImageView answerView3 = (ImageView)findViewByResId(R.id.image_training_tense_answer_3);
    	ImageView answerView4 = (ImageView)findViewByResId(R.id.image_training_tense_4);
    	ImageView answerView5 = (ImageView)findViewByResId(R.id.image_training_tense_5);
    	ImageView answerView6 = (ImageView)findViewByResId(R.id.image_training_tense_6);
    	ImageView answerView7 = (ImageView)findViewByResId(R.id.image_training_tense_7);
    	ImageView answerOverView1 = (ImageView)findViewByResId(R.id.image_training_tense_answer_1o);
    	ImageView answerOverView2 = (ImageView)findViewByResId(R.id.image_training_tense_2o);
    	ImageView answerOverView3 = (ImageView)findViewByResId(R.id.image_training_tense_answer_3o);
    	ImageView answerOverView4 = (ImageView)findViewByResId(R.id.image_training_tense_4o);
    	ImageView answerOverView5 = (ImageView)findViewByResId(R.id.image_training_tense_5o);
    	ImageView answerOverView6 = (ImageView)findViewByResId(R.id.image_training_tense_6o);
    	ImageView answerOverView7 = (ImageView)findViewByResId(R.id.image_training_tense_7o);
    	
    	answerImages = new ImageView[]{answerView1,answerView2,answerView3,answerView4,answerView5,answerView6,answerView7};
    	answerOverImages = new ImageView[]{answerOverView1,answerOverView2,answerOverView3,answerOverView4,answerOverView5,answerOverView6,answerOverView7};
    	answerType = training.getTenseExtraValue();
    	switch(answerType){
    	case 1:
    		answerImages[0].setImageResource(R.drawable.img_tensu_doushi_standard);
    		answerImages[1].setImageResource(R.drawable.img_tensu_doushi_right_up);
    		answerImages[2].setImageResource(R.drawable.img_tensu_doushi_standard);
    		answerImages[3].setImageResource(R.drawable.img_tensu_doushi_right_down);
    		// Slot 5 gets a real image only when answer5 is 1; otherwise both of its images use
    		// the none drawable, as they always do for type 2.
    		if ( 1 == training.getAnswer5() ) {
    			answerImages[4].setImageResource(R.drawable.img_tensu_doushi_standard3);
    			
    		} else {
    			answerImages[4].setImageResource(R.drawable.img_tensu_doushi_none);
    			
    		}
    		answerImages[5].setImageResource(R.drawable.img_tensu_doushi_standard2);
    		answerImages[6].setImageResource(R.drawable.img_tensu_doushi_standard2);
    		answerOverImages[0].setImageResource(R.drawable.img_tensu_doushi_standard_over);
    		answerOverImages[1].setImageResource(R.drawable.img_tensu_doushi_right_up_over);
    		answerOverImages[2].setImageResource(R.drawable.img_tensu_doushi_standard_over);
    		answerOverImages[3].setImageResource(R.drawable.img_tensu_doushi_right_down_over);
    		if ( 1 == training.getAnswer5() ) {
    			answerOverImages[4].setImageResource(R.drawable.img_tensu_doushi_standard3_over);
    			
    		} else {
    			answerOverImages[4].setImageResource(R.drawable.img_tensu_doushi_none);
    			
    		}
    		answerOverImages[5].setImageResource(R.drawable.img_tensu_doushi_standard2_over);
    		answerOverImages[6].setImageResource(R.drawable.img_tensu_doushi_standard2_over);
    		break;
    	case 2:
    		answerImages[0].setImageResource(R.drawable.img_tensu_keiyo_standard);
    		answerImages[1].setImageResource(R.drawable.img_tensu_keiyo_right_up);
    		answerImages[2].setImageResource(R.drawable.img_tensu_keiyo_standard);
    		answerImages[3].setImageResource(R.drawable.img_tensu_keiyo_right_down);
    		answerImages[4].setImageResource(R.drawable.img_tensu_keiyo_none);
    		answerImages[5].setImageResource(R.drawable.img_tensu_keiyo_standard2);
    		answerImages[6].setImageResource(R.drawable.img_tensu_keiyo_standard2);
    		answerOverImages[0].setImageResource(R.drawable.img_tensu_keiyo_standard_over);
    		answerOverImages[1].setImageResource(R.drawable.img_tensu_keiyo_right_up_over);
    		answerOverImages[2].setImageResource(R.drawable.img_tensu_keiyo_standard_over);
    		answerOverImages[3].setImageResource(R.drawable.img_tensu_keiyo_right_down_over);
    		answerOverImages[4].setImageResource(R.drawable.img_tensu_keiyo_none);
    		answerOverImages[5].setImageResource(R.drawable.img_tensu_keiyo_standard2_over);
    		answerOverImages[6].setImageResource(R.drawable.img_tensu_keiyo_standard2_over);
    		break;
    	}
    }

    /**
     * Each slot's flag from the training decides its visibility; slot 5 goes through
     * setViewVisibilityForAnswer so that tense extra value 2 can leave it unchanged.
     */
    private void setAnswerLayoutVisibility(TrainingTense training) {
        setViewVisibility(findViewByResId(R.id.layout_training_tense_answer_1), training.getAnswer1());
        setViewVisibility(findViewByResId(R.id.layout_training_tense_answer_2), training.getAnswer2());
        setViewVisibility(findViewByResId(R.id.layout_training_tense_answer_3), training.getAnswer3());
        setViewVisibility(findViewByResId(R.id.layout_training_tense_answer_4), training.getAnswer4());
        setViewVisibilityForAnswer(findViewByResId(R.id.layout_training_tense_answer_5), training.getAnswer5(), training.getTenseExtraValue());
        setViewVisibility(findViewByResId(R.id.layout_training_tense_answer_6), training.getAnswer6());
        setViewVisibility(findViewByResId(R.id.layout_training_tense_answer_7), training.getAnswer7());
    }
    
    /**
     * Lays out the draggable choices (type other than 3) in order over nine positions, three per
     * line. A running character count restarts at each line start; when the count has passed 12
     * before a word is placed, one position is skipped and stays hidden. Example: words of 7, 8
     * and 3 letters give counts 7 and then 15, so the third word skips position 2 and lands in
     * position 3. Too many choices or skips would index past the nine views.
     */
    private void fillChoiceTexts(TrainingTense training) {
        List<Integer> tempChoiceIndices = new ArrayList<Integer>();
        for (int i = 0; i < training.getChoices().length; i++) {
            if (training.getChoices()[i].getType() != 3) {
                tempChoiceIndices.add(i);
            }
        }
        
        hideChoices();

        ChoiceTextView[] choiceTextViews = choiceTextViews();
        TextView[] choicePlaceholderTextViews = choicePlaceholderViews();
        int spaceCount = 0;
        int lineLength = 0;

        for (int i = 0; i < tempChoiceIndices.size(); i++) {
            int choiceIndex = tempChoiceIndices.get(i);
            TrainingTenseChoice choice = training.getChoices()[choiceIndex];
            
            // Positions 3 and 6, counting skips, begin a new line, so the count restarts there;
            // the first choice needs no reset.
            if (i != 0 && (i + spaceCount) % 3 == 0) {
                lineLength = 0;
            }
            if (12 < lineLength) {
                spaceCount++;
                lineLength = 0;
            }
            lineLength += choice.getWord().length();
            int choiceIndX2 = i + spaceCount;
            ChoiceTextView choiceTextView = choiceTextViews[choiceIndX2];
            // The choice view only gets the id and becomes visible; the word goes to the
            // placeholder at the same position.
            choiceTextView.setChoiceId(choice.getId());
            choiceTextView.setVisibility(View.VISIBLE);
            choicePlaceholderTextViews[choiceIndX2].setText(choice.getWord());
        }
    }
    
    /**
     * Builds a map from answer number to choice id out of the tags on the seven layouts, skipping
     * untagged ones and the blank marker. Pre-filled slots carry their own ids, so they count
     * toward countBlanks with no user action. A count mismatch is wrong without comparing ids.
     * Either way the outcome is shown and saved through saveAnswerHistory.
     */
    public void checkAnswer() {
        boolean result = false;
        Map<Integer, Integer> selectedAnswers = new HashMap<Integer, Integer>();
        
        for (View answerLayout : answerLayouts()) {
            if (answerLayout.getTag(R.id.tag_training_common_answer_choice_id) != null &&
            	blankChoiceId != Integer.parseInt(answerLayout.getTag(R.id.tag_training_common_answer_choice_id).toString())) {
            
                // The answer-number tag is set once in onActivityCreated and is the same number
                // AnswerChecker2 reads from getAnswer.
                int answerNo = (Integer) answerLayout.getTag(R.id.tag_training_tense_answer_no);
                int choiceId = (Integer) answerLayout.getTag(R.id.tag_training_common_answer_choice_id);
                selectedAnswers.put(answerNo, choiceId);
            }
        }
        
        if (answerChecker.countBlanks() == selectedAnswers.size()) {
            result = answerChecker.checkAnswers(selectedAnswers);
        }
        
        if (result) {
            showAskPanel();
        } else {
            showIncorrectResult();
        }
        
        saveAnswerHistory(lessonId, trainingId, result);
    }
    
    /**
     * Puts every choice view back with restoreToOriginal and clears all slot tags.
     * showSelectedAnswers then re-tags the pre-filled slots and the blank slot 5. checkAnswer
     * needs those tags whenever pre-filled choices exist.
     */
    public void resetAnswers() {
        ChoiceTextView[] choiceTextViews = choiceTextViews();
        for (ChoiceTextView choiceTextView : choiceTextViews) {
            choiceTextView.restoreToOriginal();
        }
        
        View[] answerLayouts = answerLayouts();
        for (View answerLayout : answerLayouts) {
            answerLayout.setTag(R.id.tag_training_common_answer_choice_id, null);
        }
        showSelectedAnswers();
        showCorrectResult();
    }

    // Inflates the layout and reads the lesson, training and page arguments.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so no container supplies layout params for the root.
        View v = inflater.inflate(R.layout.fragment_pattern_tense, null);

        // getArguments must not be null; a missing key reads as 0, and pageIndex is an inherited
        // field.
        Bundle args = getArguments();
        lessonId = args.getInt("lessonId");
        trainingId = args.getInt("trainingId");
        pageIndex = args.getInt("page");

        return v;
    }
    
    /**
     * Handles drag events for one choice view, since each view gets its own instance, and
     * remembers in selectedView the slot layout it currently highlights.
     */
    private class ChoiceDropHandler implements ChoiceTextView.ChoiceDropListener {
        private View selectedView = null;
        /**
         * Maps a slot layout to its normal and highlighted image pair by layout id, using the
         * plain 1 to 7 order of answerImages. Any other view gives null, and setAnswerImages must
         * have run first.
         */
        private ImageView[] getAnswerImages(View view) {
            ImageView[] result = null;
            ImageView answerImage = null;
            ImageView answerOverImage = null;
            switch (view.getId()) {
            case R.id.layout_training_tense_answer_1:
                answerImage = answerImages[0];
                answerOverImage = answerOverImages[0];
                break;
            case R.id.layout_training_tense_answer_2:
                answerImage = answerImages[1];
                answerOverImage = answerOverImages[1];
                break;
            case R.id.layout_training_tense_answer_3:
                answerImage = answerImages[2];
                answerOverImage = answerOverImages[2];
                break;
            case R.id.layout_training_tense_answer_4:
                answerImage = answerImages[3];
                answerOverImage = answerOverImages[3];
                break;
            case R.id.layout_training_tense_answer_5:
                answerImage = answerImages[4];
                answerOverImage = answerOverImages[4];
                break;
            case R.id.layout_training_tense_answer_6:
                answerImage = answerImages[5];
                answerOverImage = answerOverImages[5];
                break;
            case R.id.layout_training_tense_answer_7:
                answerImage = answerImages[6];
                answerOverImage = answerOverImages[6];
                break;
            }
            if (answerImage != null) {
                result = new ImageView[]{answerImage, answerOverImage};
            }
            return result;
        }
        
        @Override
        public void onDragEmpty() {
            if (selectedView != null) {
                ImageView[] resultViews = getAnswerImages(selectedView);
                if (resultViews != null) {
                    resultViews[0].setVisibility(View.VISIBLE);
                    resultViews[1].setVisibility(View.INVISIBLE);
                    selectedView = null;
                }
            }
        }
        
        /**
         * A choice sent back to its start frees its slot tag before the highlight is cleared.
         */
        @Override
        public void onChoiceReturned(ChoiceTextView choiceTextView) {
            clearAnswerTag(choiceTextView);
            onDragEmpty();
        }

        /**
         * Moving onto a different view first un-highlights the old slot; the hovered view is then
         * highlighted only if it is one of the seven slots.
         */
        @Override
        public void onChoiceHovering(ChoiceTextView choiceTextView, View view) {
            if (selectedView != null && selectedView.getId() != view.getId()) {
                ImageView[] resultViews = getAnswerImages(selectedView);
                if (resultViews != null) {
                    resultViews[0].setVisibility(View.VISIBLE);
                    resultViews[1].setVisibility(View.INVISIBLE);
                    selectedView = null;
                }
            }
            ImageView[] resultViews = getAnswerImages(view);
            if (resultViews != null) {
                resultViews[0].setVisibility(View.INVISIBLE);
                resultViews[1].setVisibility(View.VISIBLE);
                selectedView = view;
            }
        }

        @Override
        public void onChoiceDropped(ChoiceTextView choiceTextView, View view) {
            // Clearing before tagging means a move from one slot to another leaves only the new
            // tag.
            clearAnswerTag(choiceTextView);
            setAnswerTag(choiceTextView, view);
            onDragEmpty();
        }
    }

    // Loads the training and sets up the answer and choice views.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cached choice views belong to the previous view, so the cache is dropped before any
        // lookup.
        choiceViews = null;
        
        ((TextView) findViewByResId(R.id.text_paging)).setText(String.format("%d/%d", pageIndex + 1, TrainingList1Activity.rows.size()));
    
        // Renames the frame to pageIndex so each page's frame has its own id; after this it can no
        // longer be found by R.id.testFrameLayout.
        getView().findViewById(R.id.testFrameLayout).setId(pageIndex);
        getView().findViewById(R.id.touchLayout).setOnTouchListener(new ResultOverlayTouchListener(this));

        // The DAO is closed in finally, also on the early return when no training is found.
        TrainingDao dao = null;

        try {
            dao = new TrainingDao(getActivity());
            training = dao.getTenseTraining(trainingId);

            // With no training the whole activity finishes and nothing below runs.
            if (training == null) {
                Logger.logVerbose("training not found.");
                getActivity().finish();
                return;
            }
            
            Logger.logDebug("trainings = " + training.toString());
            
            answerChecker = new AnswerChecker2(training);
            
            View[] answerLayouts = answerLayouts();
            // Images must be set before any drag event, since the drop handlers read answerImages.
            setAnswerImages(training);
            for (int i = 0; i < answerLayouts.length; i++) {
                View answerLayout = answerLayouts[i];
                answerLayout.setTag(R.id.tag_training_tense_answer_no, i + 1);
            }
            
            ChoiceTextView[] choiceTextViews = choiceTextViews();
            
            // Every choice view learns the page and all seven slot layouts, and gets its own drop
            // handler so highlight state is not shared.
            for (ChoiceTextView choiceTextView : choiceTextViews) {
                choiceTextView.setPosition(pageIndex);
                choiceTextView.setAllAnswerView(answerLayouts);
                choiceTextView.setOnChoiceDropListener(new ChoiceDropHandler());
                originalLayoutParams.put(choiceTextView, choiceTextView.getLayoutParams());
            }
            
            // Runs only after tags, images and handlers are in place, since it fills slots and
            // assigns choice ids.
            refreshAnswers();

            // Inherited fields for the answer image and voice, taken from the loaded training.
            imageFileName = training.getAnswerImageFile();
            voiceFileName = training.getAnswerImageVoice();
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
    }
    
	// Applies the selected language to the title and answer area.
	@Override
	public void onResume() {
		super.onResume();

    	// The language comes from the select_lang preference, with LangCache's Japanese language
    	// as the default; only the code ja counts as Japanese.
    	String lng = getActivity().getSharedPreferences("grammer",0).getString("select_lang", LangCache.getJapanese().getLanguage());
    	boolean japanese = "ja".equals(lng) ;
    	LocalizationManager lm  = LocalizationManager.getInstance(getActivity());

    	ImageView pencil = (ImageView)findViewByResId(R.id.image_pencil);
    	TextView pencilE = (TextViewAutoResizeFont)findViewByResId(R.id.pencil_text);
    	// Japanese shows the title image; any other language hides it and shows text resolved for
    	// that language, with the drag icon at its start.
    	if ( japanese ){
        	pencil.setImageResource(R.drawable.img_training_utiyoso_title);
        	pencil.setVisibility(View.VISIBLE);
    		pencilE.setText("");
    		pencilE.setVisibility(View.GONE);
    	}else{
        	pencil.setVisibility(View.GONE);
    		pencilE.setText(lm.resolve("83",lng));
    		pencilE.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_training_sutitle_drag_icon,0,0,0);
    		pencilE.setVisibility(View.VISIBLE);
    	}

    	RelativeLayout answer = (RelativeLayout)findViewByResId(R.id.layout_training_tense_answer);
    	TextView word = (TextView)findViewByResId(R.id.word_text);
    	// The answer area's background and the word label switch the same way.
    	if ( japanese ){
        	answer.setBackgroundResource(R.drawable.answer);
    		word.setText("");
    		word.setVisibility(View.GONE);
    	}else{
        	answer.setBackgroundResource(R.drawable.answer_e);
    		word.setText(lm.resolve("84", lng));
    		word.setVisibility(View.VISIBLE);
    	}
	}

    @Override
    public void onAnswered(boolean correct) {
        // Each answer callback, correct or not, resets the choices and slot tags.
        resetAnswers();
    }
}
