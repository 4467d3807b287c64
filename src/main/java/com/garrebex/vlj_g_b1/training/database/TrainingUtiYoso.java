/*
 * Holds one UtiYoso training question: training, lesson and utiyosoId ids, a number, a sort value,
 * left, center and right names, answer image and voice file names, a flag, secondary and tertiary
 * texts, and its TrainingUtiYosoChoice list. All values come from the constructor and are read
 * through getters. equals compares every field except tertiaryTextValue, while hashCode uses a
 * smaller set of those fields.
 */
package com.garrebex.vlj_g_b1.training.database;

import com.garrebex.vlj_g_b1.localization.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainingUtiYoso {

    private int trainingId;
    private int lessonId;
    private String answerImageFile;
    private String answerImageVoice;
    private String centerName;
    private int sort;
    private int utiyosoId;
    private int number;
    private String leftName;
    private String rightName;
    /**
     * Starts as an empty list but is always replaced by the constructor's copy.
     */
    private List<TrainingUtiYosoChoice> choices = new ArrayList<>();
    private String tertiaryText;
    private String tertiaryTextValue;
    private int utiyosoFlag;

    private String secondaryText;


    /**
     * The arguments do not match the field names: centerName comes between leftName and rightName,
     * texttrain fills secondaryText, floatnumber fills utiyosoFlag, texthintinfo fills
     * tertiaryText and texttintinfo fills tertiaryTextValue.
     */
    public TrainingUtiYoso(int trainingId,
                           int lessonId,
                           String answerImageFile,
                           String answerImageVoice,
                           int sort,
                           int utiyosoId,
                           int number,
                           String leftName,
                           String centerName,
                           String rightName,
                           List<TrainingUtiYosoChoice> choices,
                           String texttrain,
                           int floatnumber,
                           String texthintinfo,
                           String texttintinfo) {
        this.trainingId = trainingId;
        this.lessonId = lessonId;
        this.answerImageFile = answerImageFile;
        this.answerImageVoice = answerImageVoice;
        this.sort = sort;
        this.utiyosoId = utiyosoId;
        this.number = number;
        this.leftName = leftName;
        this.centerName = centerName;
        this.rightName = rightName;
        // Copies the caller's list, so later changes to it do not reach this object; a null list
        // throws NullPointerException.
        this.choices = new ArrayList<>(choices);
        this.secondaryText = texttrain;
        this.utiyosoFlag = floatnumber;
        this.tertiaryText = texthintinfo;
        this.tertiaryTextValue = texttintinfo;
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
    public TrainingUtiYosoChoice[] getChoices() {
        return choices.toArray(new TrainingUtiYosoChoice[choices.size()]);
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getLeftName() {
        return leftName;
    }

    public String getRightName() {
        return rightName;
    }

    public String getCenterName() {
        return centerName;
    }

    public int getUtiyosoFlag() {
        return utiyosoFlag;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getTertiaryText() {
        return tertiaryText;
    }

    public String getTertiaryTextValue() {
        return tertiaryTextValue;
    }

    /**
     * Leaves secondaryText, tertiaryText and tertiaryTextValue out; every field that is hashed is
     * also compared by equals. The running value starts at 1 and each step takes 31 times the
     * previous result plus the next field's hash, so a null centerName contributes 0 and the first
     * step gives 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((centerName == null) ? 0 : centerName.hashCode());
        result = prime * result + ((choices == null) ? 0 : choices.hashCode());
        result = prime * result + utiyosoId;
        result = prime * result
                + ((leftName == null) ? 0 : leftName.hashCode());
        result = prime * result + number;
        result = prime * result
                + ((rightName == null) ? 0 : rightName.hashCode());
        result = prime * result + trainingId;
        result = prime * result + lessonId;
        result = prime * result + sort;
        result = prime * result
                + ((answerImageFile == null) ? 0 : answerImageFile.hashCode());
        result = prime * result
                + ((answerImageVoice == null) ? 0 : answerImageVoice.hashCode());
        result = prime * result
                + utiyosoFlag;
        return result;
    }

    /**
     * The left, center and right names use String.equals with explicit null checks. The answer
     * files, secondaryText and tertiaryText go through StringUtils.isEqual. The method returns
     * false at the first difference it finds.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (TrainingUtiYoso.class != o.getClass())
            return false;
        TrainingUtiYoso other = (TrainingUtiYoso) o;
        if (centerName == null) {
            if (other.centerName != null)
                return false;
        } else if (!centerName.equals(other.centerName))
            return false;
        if (choices == null) {
            if (other.choices != null)
                return false;
        } else if (!choices.equals(other.choices))
            return false;
        if (utiyosoId != other.utiyosoId)
            return false;
        if (leftName == null) {
            if (other.leftName != null)
                return false;
        } else if (!leftName.equals(other.leftName))
            return false;
        if (number != other.number)
            return false;
        if (rightName == null) {
            if (other.rightName != null)
                return false;
        } else if (!rightName.equals(other.rightName))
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
        if (!StringUtils.isEqual(secondaryText, other.secondaryText))
            return false;
        if (utiyosoFlag != other.utiyosoFlag)
            return false;
        if (!StringUtils.isEqual(tertiaryText, other.tertiaryText))
            return false;

        return true;
    }

    /**
     * Omits secondaryText, tertiaryText and tertiaryTextValue.
     */
    @Override
    public String toString() {
        return "TrainingUtiYoso [trainingId=" + trainingId + ", lessonId="
                + lessonId + ", answerImageFile=" + answerImageFile
                + ", answerImageVoice=" + answerImageVoice + ", sort=" + sort
                + ", utiyosoId=" + utiyosoId + ", number=" + number
                + ", leftName=" + leftName + ", centerName=" + centerName
                + ", rightName=" + rightName + ", choices=" + choices + ", utiyosoFlag=" + utiyosoFlag + "]";
    }

}
