/*
 * Holds one tense-training question: training, lesson and own ids, a sort value, a tense type,
 * seven answer numbers, answer image and voice file names, an extra value, a label, hint and note
 * texts, and its TrainingTenseChoice list. Everything is fixed by the constructor and read through
 * getters. equals and hashCode use the same set of fields, leaving out the type, extra value,
 * label, hint and note.
 */
package com.garrebex.vlj_g_b1.training.database;

import com.garrebex.vlj_g_b1.localization.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainingTense {

    private int trainingId;
    private int lessonId;
    private String answerImageFile;
    private String answerImageVoice;
    private String label;
    private int extraValue;
    private int sort;
    private int trainingTenseId;
    private int tenseType;
    /**
     * answer1 to answer7 are stored exactly as passed; this class does not check them against the
     * choices.
     */
    private int answer1;
    private int answer2;
    private int answer3;
    private int answer4;
    private int answer5;
    private int answer6;
    private int answer7;
    /**
     * Starts as an empty list but is always replaced by the constructor's copy.
     */
    private List<TrainingTenseChoice> choices = new ArrayList<>();
    private String hintText;

    private String noteText;


    /**
     * The teburoType argument fills tenseType. After choices come extraValue, label, hintText and
     * noteText, in that order.
     */
    public TrainingTense(int trainingId,
                         int lessonId,
                         String answerImageFile,
                         String answerImageVoice,
                         int sort,
                         int trainingTenseId,
                         int teburoType,
                         int answer1,
                         int answer2,
                         int answer3,
                         int answer4,
                         int answer5,
                         int answer6,
                         int answer7,
                         List<TrainingTenseChoice> choices,
                         int extraValue,
                         String label,
                         String hintText, String noteText) {
        this.trainingId = trainingId;
        this.lessonId = lessonId;
        this.answerImageFile = answerImageFile;
        this.answerImageVoice = answerImageVoice;
        this.sort = sort;
        this.trainingTenseId = trainingTenseId;
        this.tenseType = teburoType;
        this.answer1 = answer1;
        this.answer2 = answer2;
        this.answer3 = answer3;
        this.answer4 = answer4;
        this.answer5 = answer5;
        this.answer6 = answer6;
        this.answer7 = answer7;
        // Copies the caller's list, so later changes to it do not reach this object; a null list
        // throws NullPointerException.
        this.choices = new ArrayList<>(choices);
        this.extraValue = extraValue;
        this.label = label;
        this.hintText = hintText;
        this.noteText = noteText;
    }

    public String getAnswerImageFile() {
        return answerImageFile;
    }

    public String getAnswerImageVoice() {
        return answerImageVoice;
    }

    /**
     * Builds a new array on each call, so changing it leaves the stored list as it was.
     */
    public TrainingTenseChoice[] getChoices() {
        return choices.toArray(new TrainingTenseChoice[choices.size()]);
    }

    public int getAnswer1() {
        return answer1;
    }

    public int getAnswer2() {
        return answer2;
    }

    public int getAnswer3() {
        return answer3;
    }

    public int getAnswer4() {
        return answer4;
    }

    public int getAnswer5() {
        return answer5;
    }

    public int getAnswer6() {
        return answer6;
    }

    public int getAnswer7() {
        return answer7;
    }

    public int getTenseExtraValue() {
        return extraValue;
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getHintText() {
        return hintText;
    }

    public String getNoteText() {
        return noteText;
    }

    /**
     * Uses exactly the fields that equals compares. Each step multiplies the running result, which
     * starts at 1, by 31 and adds the next field's hash, so two fields a and b give (31 + a) * 31
     * + b, wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + answer1;
        result = prime * result + answer2;
        result = prime * result + answer3;
        result = prime * result + answer4;
        result = prime * result + answer5;
        result = prime * result + answer6;
        result = prime * result + answer7;
        result = prime * result + ((choices == null) ? 0 : choices.hashCode());
        result = prime * result + trainingTenseId;
        result = prime * result + trainingId;
        result = prime * result + lessonId;
        result = prime * result + sort;
        result = prime * result
                + ((answerImageFile == null) ? 0 : answerImageFile.hashCode());
        result = prime * result
                + ((answerImageVoice == null) ? 0 : answerImageVoice.hashCode());
        return result;
    }

    /**
     * Returns false at the first differing field. It checks the answers first, then choices, the
     * ids and sort, then the two answer file names through StringUtils.isEqual. An object whose
     * class is not exactly TrainingTense is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (TrainingTense.class != o.getClass())
            return false;
        TrainingTense other = (TrainingTense) o;
        if (answer1 != other.answer1)
            return false;
        if (answer2 != other.answer2)
            return false;
        if (answer3 != other.answer3)
            return false;
        if (answer4 != other.answer4)
            return false;
        if (answer5 != other.answer5)
            return false;
        if (answer6 != other.answer6)
            return false;
        if (answer7 != other.answer7)
            return false;
        if (choices == null) {
            if (other.choices != null)
                return false;
        } else if (!choices.equals(other.choices))
            return false;
        if (trainingTenseId != other.trainingTenseId)
            return false;
        if (trainingId != other.trainingId)
            return false;
        if (lessonId != other.lessonId)
            return false;
        if (sort != other.sort)
            return false;
        if (!StringUtils.isEqual(answerImageFile, other.answerImageFile))
            return false;
        if (!StringUtils.isEqual(answerImageVoice, other.answerImageVoice))
            return false;

        return true;
    }

    /**
     * Includes tenseType but not the label, extra value, hint or note text.
     */
    @Override
    public String toString() {
        return "TrainingTense [trainingId=" + trainingId + ", lessonId="
                + lessonId + ", answerImageFile=" + answerImageFile
                + ", answerImageVoice=" + answerImageVoice + ", sort=" + sort
                + ", trainingTenseId=" + trainingTenseId + ", tenseType" + tenseType
                + ", trainingId=" + trainingId
                + ", answer1=" + answer1 + ", answer2=" + answer2 + ", answer3="
                + answer3 + ", answer4=" + answer4 + ", answer5=" + answer5
                + ", answer6=" + answer6 + ", answer7=" + answer7 + ", choices="
                + choices + "]";
    }

}
