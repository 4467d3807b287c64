/*
 * Chapter-selection callback bound to a GrammarMenuActivity; the class body only stores that
 * activity.
 */
package com.garrebex.lesson;

class GrammarMenuListener implements ChapterSelectDialog.ChapterSelectListener {

    final GrammarMenuActivity activity;

    GrammarMenuListener(GrammarMenuActivity activity) {
        this.activity = activity;
    }
}
