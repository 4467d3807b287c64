/*
 * Cycles the learned status of one training row in the current lesson and updates the clicked icon
 * to match. Nothing happens until the answer_histry preference holds a value other than "0".
 * Otherwise the DAO looks up the record for TrainingList1Activity.lessonId and the row's training
 * id, then inserts or advances it. The new status chooses the correct, incorrect or not-yet image.
 */
package com.garrebex.lesson;

import android.view.View;
import android.widget.ImageView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.bean.Row;
import com.garrebex.vlj_g_b1.database.GrammarMemorization;
import com.garrebex.vlj_g_b1.localization.StringUtils;
import com.garrebex.vlj_g_b1.training.database.GrammarMemorizationDao;

class MemorizationClickListener implements android.view.View.OnClickListener {
	final TrainingList1Activity.RowAdapter adapter;
	final Row row;

	MemorizationClickListener(TrainingList1Activity.RowAdapter adapter, Row row) {
		this.adapter = adapter;
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		String history = adapter.activity.getStringPreference(
				"answer_histry");
		// An empty history or one equal to "0" means no answers are recorded yet, so the click is
		// ignored.
		if (StringUtils.isEmpty(history) || history.equals("0")) {
			return;
		}

		GrammarMemorizationDao dao = null;

		try {
			dao = new GrammarMemorizationDao(
					adapter.activity.getApplicationContext());

			GrammarMemorization memorization = dao.findByLessonAndTraining(
					TrainingList1Activity.lessonId, row.getTrainingId());

			// Status cycles 1 -> 2 -> 0 -> 1
			int status = 0;
			// No record yet: it is inserted with status 1. An existing status 1 becomes 2, 2
			// becomes 0, and any other value becomes 1.
			if (memorization == null) {
				dao.insertMemorization(TrainingList1Activity.lessonId,
						row.getTrainingId(), 1);
				status = 1;
			} else {
				if (memorization.getIsLearned() == 1) {
					status = 2;
				} else if (memorization.getIsLearned() == 2) {
					status = 0;
				} else {
					status = 1;
				}
				// Only the update branch writes both the memorization row and an upload record.
				memorization.setIsLearned(status);
				dao.replaceMemorization(memorization);
				dao.replaceUploadRecord(memorization);
			}

			// The clicked view must be an ImageView; status 1 shows correct, 2 incorrect, and 0
			// the not-yet image.
			ImageView img = (ImageView) v;
			if (status == 1) {
				img.setImageResource(R.drawable.img_common_correct);
			} else if (status == 2) {
				img.setImageResource(R.drawable.img_common_incorrect);
			} else {
				img.setImageResource(R.drawable.img_common_yet);
			}
		} finally {
			// The DAO is closed even when a lookup or write throws.
			if (dao != null) {
				dao.close();
			}
		}
	}
}
