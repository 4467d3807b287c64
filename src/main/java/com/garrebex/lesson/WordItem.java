package com.garrebex.lesson;

/**
 * One word of a conversation detail talk: its text, the card slot it lands on and the card image.
 */
class WordItem {
    private final String text;
    private final int targetIndex;
    private final int imageResId;

    /**
     * talkIndex and wordIndex name the word's place; only the text, the target slot and the image
     * are read back.
     */
    WordItem(int talkIndex, int wordIndex, String text, int targetIndex, int imageResId) {
        this.text = text;
        this.targetIndex = targetIndex;
        this.imageResId = imageResId;
    }

    String getText() {
        return text;
    }

    int getTargetIndex() {
        return targetIndex;
    }

    int getImageResId() {
        return imageResId;
    }
}
