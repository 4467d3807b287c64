/*
 * Holds one normal-training question: its training, lesson and own ids, a sort value, answer image
 * and voice file names, question image, sound and movie file names, an extra file name, and its
 * list of TrainingNormalChoice entries. All values are set once in the constructor and read
 * through getters. equals and hashCode are defined over the ids, sort, choices and most of the
 * file names.
 */
package com.garrebex.vlj_g_b1.training.database;

import com.garrebex.vlj_g_b1.localization.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainingNormal {

    private int trainingId;
    private int lessonId;
    private String answerImageFile;
    private String answerImageVoice;
    private int sort;
    private int trainingNormalId;
    private String questionImageFile;
    private String questionSoundFile;
    private String questionMovieFile;
    private String extraFile;
    private List<TrainingNormalChoice> choices = new ArrayList<>();

    /**
     * The last three arguments come after choices in the order movie, sound, extra, which differs
     * from the field order.
     */
    public TrainingNormal(int trainingId,
                          int lessonId,
                          String answerImageFile,
                          String answerImageVoice,
                          int sort,
                          int trainingNormalId,
                          String questionImageFile,
                          List<TrainingNormalChoice> choices, String question_movie, String question_sound, String texttrain) {
        this.trainingId = trainingId;
        this.lessonId = lessonId;
        this.answerImageFile = answerImageFile;
        this.answerImageVoice = answerImageVoice;
        this.sort = sort;
        this.trainingNormalId = trainingNormalId;
        this.questionImageFile = questionImageFile;
        // Copies the caller's list, so later changes to that list do not reach this object; a null
        // list throws NullPointerException here.
        this.choices = new ArrayList<>(choices);
        this.questionMovieFile = question_movie;
        this.questionSoundFile = question_sound;
        this.extraFile = texttrain;
    }

    public String getAnswerImageFile() {
        return answerImageFile;
    }

    /**
     * Always returns the name as stored, since flag 0 skips the replacement.
     */
    public String getAnswerVoice() {
        return getAnswerVoiceFile(0);
    }

    /**
     * With flag 2, every "a.mp3" in the voice file name becomes "i.mp3", so "q1a.mp3" gives
     * "q1i.mp3"; any other flag returns the name unchanged. A null name throws
     * NullPointerException when flag is 2.
     */
    public String getAnswerVoiceFile(int flag) {
        String file = answerImageVoice;
        if (flag == 2) {
            file = file.replace("a.mp3", "i.mp3");
        }
        return file;
    }

    /**
     * Builds a new array on each call, so changing the array leaves the stored list as it was.
     */
    public TrainingNormalChoice[] getChoices() {
        return choices.toArray(new TrainingNormalChoice[choices.size()]);
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getQuestionImageFile() {
        return questionImageFile;
    }

    public String getQuestionMovieFile() {
        return questionMovieFile;
    }

    public String getQuestionSoundFile() {
        return questionSoundFile;
    }

    public String getExtraFile() {
        return extraFile;
    }

    /**
     * Hashes a subset of the fields that equals compares; the question sound, movie and extra file
     * names are left out of the hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((choices == null) ? 0 : choices.hashCode());
        result = prime * result + trainingNormalId;
        result = prime * result + trainingId;
        result = prime * result + lessonId;
        result = prime * result + sort;
        result = prime * result
                + ((questionImageFile == null) ? 0 : questionImageFile.hashCode());
        result = prime * result
                + ((answerImageFile == null) ? 0 : answerImageFile.hashCode());
        result = prime * result
                + ((answerImageVoice == null) ? 0 : answerImageVoice.hashCode());
        return result;
    }

    /**
     * An object whose class is not exactly TrainingNormal is never equal to this one. String
     * fields are compared through StringUtils.isEqual, and extraFile is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (TrainingNormal.class != o.getClass())
            return false;
        TrainingNormal other = (TrainingNormal) o;
        if (choices == null) {
            if (other.choices != null)
                return false;
        } else if (!choices.equals(other.choices))
            return false;
        if (trainingNormalId != other.trainingNormalId)
            return false;
        if (trainingId != other.trainingId)
            return false;
        if (lessonId != other.lessonId)
            return false;
        if (sort != other.sort)
            return false;
        if (!StringUtils.isEqual(questionImageFile, other.questionImageFile))
            return false;
        if (!StringUtils.isEqual(answerImageFile, other.answerImageFile))
            return false;
        if (!StringUtils.isEqual(answerImageVoice, other.answerImageVoice))
            return false;
        if (!StringUtils.isEqual(questionSoundFile, other.questionSoundFile))
            return false;
        if (!StringUtils.isEqual(questionMovieFile, other.questionMovieFile))
            return false;

        return true;
    }

    /**
     * Lists every field except extraFile.
     */
    @Override
    public String toString() {
        return "TrainingNormal [trainingId=" + trainingId + ", lessonId="
                + lessonId + ", answerImageFile=" + answerImageFile
                + ", answerImageVoice=" + answerImageVoice + ", sort=" + sort
                + ", trainingNormalId=" + trainingNormalId + ", questionSoundFile="
                + questionSoundFile + ", questionMovieFile=" + questionMovieFile
                + ", questionImageFile=" + questionImageFile + ", choices="
                + choices + "]";
    }

}
