/*
 * Lists the trainings of one lesson and opens the chosen one. onCreate reads the lesson id from
 * BaseActivity.selectedId and sets the header title. onResume sets the tab looks and reloads rows
 * from the training and memorization databases into the static rows list that the adapter reads. A
 * click stores the position in BasePatternActivity.position and starts one of four pattern
 * activities with request code 10. When that activity returns, the screen closes only if the
 * static resultCode holds RESULT_OK. lessonId, lessonName, rows and resultCode are public static,
 * so other classes can read and set them.
 */
package com.garrebex.lesson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.top.TopActivity;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.FrameButtonPlus;
import com.garrebex.vlj_g_b1.bean.Row;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj_g_b1.database.GrammarMemorization;
import com.garrebex.vlj_g_b1.database.Lesson;
import com.garrebex.vlj_g_b1.database.LessonDao;
import com.garrebex.choice.training.BasePatternActivity;
import com.garrebex.choice.training.PatternJubakoActivity;
import com.garrebex.choice.training.PatternNormalActivity;
import com.garrebex.choice.training.PatternTenseActivity;
import com.garrebex.choice.training.PatternUtiYosoActivity;
import com.garrebex.vlj_g_b1.training.database.GrammarMemorizationDao;
import com.garrebex.vlj_g_b1.training.database.Training;
import com.garrebex.vlj_g_b1.training.database.TrainingDao;
import com.garrebex.vlj_g_b1.view.AdvertisementView;

import java.util.ArrayList;
import java.util.List;

public class TrainingList1Activity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * A value of -1 means no valid lesson, and onCreate finishes in that case.
     */
    public static int lessonId = -1;

    /**
     * Holds the lesson number, not its name, as set in onCreate.
     */
    public static String lessonName = "";

    public static List<Row> rows;

    ListView listView;

    private RowAdapter adapter;

    protected static String lastTitle;

    /**
     * onCreate resets this to RESULT_CANCELED, and onActivityResult closes the list only if it
     * holds RESULT_OK on return.
     */
    public static int resultCode = 0;

    /**
     * A fresh holder is built for each getView call and is not stored on the view.
     */
    private static class ViewHolder {
        TextView questionView;
    }

    class RowAdapter extends BaseAdapter {
        final TrainingList1Activity activity = TrainingList1Activity.this;
        private Context context;

        /**
         * Has one entry per row, is sized from the row count when the adapter is created, and an
         * entry is set to true once that row has been drawn.
         */
        private boolean[] shown;

        public RowAdapter(final Context context) {
            this.context = context;
            // getCount reads rows here, so rows must already be filled when the adapter is
            // constructed.
            shown = new boolean[getCount()];
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(final int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            final Row row = (Row) getItem(position);
            if (view == null) {
                final LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.training_list1_row, null);
            }
            // Odd positions get the odd colour and even ones the even colour. For example,
            // position 3 has low bit 1 and is odd. Row 0 is also set explicitly to the even
            // colour.
            if (1 == (position & 1)) {
                view.setBackgroundResource(R.color.training_list_odd_item);
            } else {
                view.setBackgroundResource(R.color.training_list_even_item);
            }
            if (position == 0) {
                view.setBackgroundResource(R.color.training_list_even_item);
            }
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.questionView = (TextView) view.findViewById(R.id.questionText);
            viewHolder.questionView.setText(row.getQuestion());
            shown[position] = true;
            final ImageView starView = (ImageView) view.findViewById(R.id.rowImgStar);
            int srcId = R.drawable.img_common_yet;
            // The icon follows the learned state: 1 shows correct, 2 shows incorrect, and anything
            // else (including 0 for no memorization record) shows the not-yet icon.
            if (row.getIsLearned() == 1) {
                srcId = R.drawable.img_common_correct;
            } else if (row.getIsLearned() == 2) {
                srcId = R.drawable.img_common_incorrect;
            }
            starView.setImageResource(srcId);
            // A new listener is attached on every bind with this adapter and the row now shown, so
            // a recycled view never keeps an old row.
            starView.setOnClickListener(new MemorizationClickListener(this, row));
            return view;
        }
    }

    private void loadRows() {
        TrainingDao trainingDao = null;
        GrammarMemorizationDao memorizationDao = null;
        try {
            // Both DAOs are opened with the application context and closed in finally, even if a
            // query throws.
            trainingDao = new TrainingDao(getApplicationContext());
            memorizationDao = new GrammarMemorizationDao(getApplicationContext());
            final Training[] trainings = trainingDao.getTrainingsByLesson(lessonId);
            listView = (ListView) findViewById(R.id.listView1);
            // A new list replaces the old one, and the adapter picks it up because it reads the
            // static field on every call.
            rows = new ArrayList<Row>();
            for (final Training training : trainings) {
                String firstQuestionStr;
                // The "language" preference picks getTrainingNameE when true and getTrainingName
                // otherwise.
                if (this.getBooleanPreference("language")) {
                    firstQuestionStr = training.getTrainingNameE();
                } else {
                    firstQuestionStr = training.getTrainingName();
                }
                final GrammarMemorization grammaMemoRow = memorizationDao.findByLessonAndTraining(
                        training.getLessonId(), training.getId());
                // A training with no memorization record counts as 0, the not-yet state.
                final int learned = grammaMemoRow == null ? 0 : grammaMemoRow.getIsLearned();
                rows.add(new Row(firstQuestionStr, training.getId(), training.getType(), learned));
            }
            // The first load creates and attaches the adapter, and later loads only notify it
            // because it reads the rebuilt rows list.
            if (adapter == null) {
                adapter = new RowAdapter(this);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Set after every load, and this activity handles the item clicks itself.
            listView.setOnItemClickListener(this);
        } finally {
            if (trainingDao != null) {
                trainingDao.close();
            }
            if (memorizationDao != null) {
                memorizationDao.close();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                // Compares the static resultCode field, not the resultCode argument, so the
                // pattern screen's outcome counts only through that field.
                if (this.resultCode == RESULT_OK) {
                    finish();
                }
        }
    }

    @Override
    public void onClickBack(final View view) {
        this.onClickBackBtn(view);
    }

    @Override
    public void onClickBackBtn(final View view) {
        // In promo builds the lesson selection screen is started with FLAG_ACTIVITY_CLEAR_TOP,
        // which clears any activities above an existing instance of it, before this one finishes.
        if (TopActivity.promo) {
            final Intent intent = new Intent(this, LessonSelectionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        applyTransition(TransitionDirection.LEFT);
        finish();
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_list1);
        if (!TopActivity.promo) {
            // Outside promo builds the included tab bar is hidden.
            findViewById(R.id.includeTab).setVisibility(View.GONE);
        }
        final FrameButtonPlus rightLayout = (FrameButtonPlus) findViewById(R.id.falamelayoutChBtnRight);
        // The right tab is this training screen itself (drawn as selected in onResume), so it is
        // made inert.
        rightLayout.setOnClickListener(null);
        rightLayout.setClickable(false);
        try {
            // selectedId must be a non-negative integer string. For example, "12" gives lesson 12,
            // while null, "abc" or "-3" ends up below zero and closes the screen.
            lessonId = Integer.parseInt(BaseActivity.selectedId);
        } catch (final NumberFormatException e) {
            lessonId = -1;
        }
        if (lessonId < 0) {
            finish();
            return;
        }
        LessonDao dao = null;
        try {
            dao = new LessonDao(getApplicationContext());
            final Lesson lesson = dao.getLessonById(lessonId);
            final String lessonNo = lesson.getLessonNo();
            lessonName = lessonNo;
            String realTitle = "";
            // The title joins number and name with a space, so "L3" and "Past tense" give "L3 Past
            // tense". An empty or null number leaves only the name.
            if (TextUtils.isEmpty(lessonNo)) {
                realTitle = lesson.getName();
            } else {
                realTitle = lessonNo + " " + lesson.getName();
            }
            this.setupHeaderWithTitle(realTitle, true, true, false, 0);
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
        setTalkTransition(TransitionDirection.LEFT);
        setLearningTransition(TransitionDirection.LEFT);
        final AdvertisementView advertisement = (AdvertisementView) findViewById(R.id.trainigAdView);
        if (!TopActivity.promo) {
            // The advertisement is hidden outside promo builds, but its click listener is still
            // attached.
            advertisement.setVisibility(View.GONE);
        }
        advertisement.setOnClickListener(new OpenLinkClickListener(this));
        // Reset on each creation so that a RESULT_OK left over from an earlier screen does not
        // close this list.
        resultCode = RESULT_CANCELED;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Types 1 to 4 choose PatternNormalActivity, PatternTenseActivity, PatternJubakoActivity
        // and PatternUtiYosoActivity. Any other type leaves intent null, so the click is ignored.
        final int trainingType = rows.get(position).getType();
        Intent intent = null;
        switch (trainingType) {
            // 通常
            case 1:
                intent = new Intent(getApplicationContext(), PatternNormalActivity.class);
                break;
            // 時制
            case 2:
                intent = new Intent(getApplicationContext(), PatternTenseActivity.class);
                break;
            // 重箱
            case 3:
                intent = new Intent(getApplicationContext(), PatternJubakoActivity.class);
                break;
            case 4:
                intent = new Intent(getApplicationContext(), PatternUtiYosoActivity.class);
                break;
        }
        if (intent != null) {
            // The clicked position is handed over through a static field before launch, and
            // request code 10 is the value onActivityResult checks.
            BasePatternActivity.position = position;
            startActivityForResult(intent, 10);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 戻るキーが押された場合
                // The back key takes the same path as the header back button and is always
                // consumed.
                onClickBackBtn(null);
                return true;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        final FrameButtonPlus leftLayout = (FrameButtonPlus) findViewById(R.id.flamelayoutchBtnLeft);
        final FrameButtonPlus centorLayout = (FrameButtonPlus) findViewById(R.id.flamelayoutchBtnCentor);
        final FrameButtonPlus rightLayout = (FrameButtonPlus) findViewById(R.id.falamelayoutChBtnRight);
        final TextView leftText = (TextView) findViewById(R.id.chBtnLefttext);
        final TextView centorText = (TextView) findViewById(R.id.chBtnCentorText);
        final TextView rightText = (TextView) findViewById(R.id.chBtnRightText);
        // Japanese mode uses the tab images alone and hides the labels. Other languages use the _e
        // images with localized labels 77, 78 and 79.
        if (isJapanese()) {
            leftLayout.setBackgroundResource(R.drawable.btn_kaiwabun_normal_j);
            centorLayout.setBackgroundResource(R.drawable.btn_gakusyukoumoku_normal_j);
            rightLayout.setBackgroundResource(R.drawable.btn_traning_selected_j);
            leftText.setVisibility(View.GONE);
            centorText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        } else {
            leftLayout.setBackgroundResource(R.drawable.btn_kaiwabun_normal_e);
            centorLayout.setBackgroundResource(R.drawable.btn_gakusyukoumoku_normal_e);
            rightLayout.setBackgroundResource(R.drawable.btn_traning_selected_e);
            leftText.setVisibility(View.VISIBLE);
            centorText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
            // text setting
            leftText.setText(getLocalizedText("77"));
            centorText.setText(getLocalizedText("78"));
            rightText.setText(getLocalizedText("79"));
        }
        if (rows != null) {
            // Clears the old list before loadRows replaces it, so each resume reloads every row
            // from the databases.
            rows.clear();
        }
        loadRows();
    }
}
