/*
 * Closes the class picker when its OK button is pressed, without saving anything itself.
 */
package com.garrebex.lesson;

import android.view.View;

class ClassSelectConfirmClickListener implements View.OnClickListener {
    final ClassSelectDialogFragment fragment;

    ClassSelectConfirmClickListener(ClassSelectDialogFragment classSelectDialogFragment) {
        this.fragment = classSelectDialogFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dismiss();
    }
}
