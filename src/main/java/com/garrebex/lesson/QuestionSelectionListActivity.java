/*
 * Lists the training questions for one chapter and question format, with a row per question
 * showing its name and a star for its learned status. The chapter comes from preferences, and the
 * format, title text and category come from the launching intent. Every onResume empties the list
 * and runs LoadTrainingTask. That task queries the training database off the main thread and
 * stores the results as Row objects in TrainingList1Activity.rows. It then binds or refreshes
 * TrainingAdapter on the main thread, where the row and star click listeners are attached.
 */
package com.garrebex.lesson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.util.Prefs;
import com.garrebex.vlj_g_b1.training.database.TrainingDao;
import com.garrebex.vlj_g_b1.bean.Row;
import com.garrebex.vlj_g_b1.bean.TrainingBean;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj.g.lite.R;

import java.util.ArrayList;

public class QuestionSelectionListActivity extends BaseActivity {

	public TrainingAdapter adapter;
	long categoryId;
	private LoadTrainingTask loadTask;
	private ListView wordListView;
	private ArrayList<TrainingBean> trainings;
	String questionFormatId;
	/**
	 * Static and public, and reset to 0 in onCreate before each use.
	 */
	public static int resultCode;
	private String chapterId;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request 11 is handled, and it checks the static field rather than the resultCode
		// parameter. A value of RESULT_OK there closes this list too.
		if (requestCode == 11) {
			if (QuestionSelectionListActivity.resultCode == Activity.RESULT_OK) {
				finish();
			}
		}
	}

 


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_selection_list);
		
		// An empty string when no chapter is stored. The value goes unchanged into the DAO query.
		chapterId = Prefs.getString("SELECT_CHAPTER_ID", "");
		
		Intent intent = getIntent();
		questionFormatId = intent.getStringExtra("question_format_id");
		
		String parentString = intent.getStringExtra("header_parent_title");
		String childString = intent.getStringExtra("header_child_title");
		TextView title = (TextView) findViewById(R.id.headerTxtTitle);
		title.setText(parentString + " " + childString);
		
		wordListView = (ListView) findViewById(R.id.wordListView);
		Resources res = getResources();
		Drawable dr = new ColorDrawable(res.getColor(R.color.word_check_line));
		wordListView.setDivider(null);

		// Defaults to 1 when the intent carries no category_id.
		categoryId = intent.getLongExtra("category_id", 1);
		QuestionSelectionListActivity.resultCode = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (trainings != null) {
			// Clearing and notifying first keeps stale rows from showing while the reload runs. On
			// the first resume both are still null, so this step is skipped.
			trainings.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		loadTask = new LoadTrainingTask();
		// From Honeycomb on, execute() queues tasks on a shared serial executor, so the thread
		// pool executor is used to avoid waiting behind other tasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			loadTask.execute();
		} else {
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	class TrainingAdapter extends BaseAdapter {
		final QuestionSelectionListActivity activity = QuestionSelectionListActivity.this;
		private Context context;
		private LayoutInflater inflater;

		public TrainingAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// trainings is non-null only after a load finishes, and the adapter is created only
			// after that assignment.
			return trainings.size();
		}

		@Override
		public Object getItem(int position) {
			return trainings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TrainingBean item = (TrainingBean) getItem(position);
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_ex_child2, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.rowTxt);
				holder.idView = (TextView) convertView.findViewById(R.id.rowTxtId);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 背景色
			if (1 == (position & 1)) {
				convertView.setBackgroundResource(R.color.training_list_odd_item);
			} else {
				convertView.setBackgroundResource(R.color.training_list_even_item);
			}
			if (position == 0) {
				convertView.setBackgroundResource(R.color.training_list_even_item);
			}

			holder.idView.setText(item.trainingName);
			holder.textView.setVisibility(View.INVISIBLE);

			// 学習ステータスを取得して学習状態・解答スター生成
			ImageView star = (ImageView) convertView.findViewById(R.id.rowImgStar);
			// 1=正解、2=不正解、それ以外=未学習
			int isLearned = item.isLearned;
			int starImg;

			// Any value other than 1 or 2, including 0, shows the not-yet image.
			if (isLearned == 1) {
				starImg = R.drawable.img_common_correct;
			} else if (isLearned == 2) {
				starImg = R.drawable.img_common_incorrect;
			} else {
				starImg = R.drawable.img_common_yet;
			}
			star.setImageResource(starImg);

			// スターボタン押下リスナー設置
			star.setOnClickListener(new AnswerClickListener(this, item));

			return convertView;
		}
	}

	private static class ViewHolder {
		TextView idView;
		TextView textView;
	}

	class LoadTrainingTask extends AsyncTask<Void, Void, ArrayList<TrainingBean>> {
		final QuestionSelectionListActivity activity = QuestionSelectionListActivity.this;

		private LoadTrainingTask() {
		}

		@Override
		protected ArrayList<TrainingBean> doInBackground(Void... params) {
			TrainingDao trainingDao = new TrainingDao(QuestionSelectionListActivity.this.getApplicationContext());
			ArrayList<TrainingBean> list = trainingDao.findTrainingBeans(chapterId,questionFormatId);
			trainingDao.close();

			// Row形式に変換して TrainingList1Activity に保持
			ArrayList<Row> rows = new ArrayList<Row>();
			for (TrainingBean bean : list) {
				rows.add(new Row(bean.trainingName, (int) bean.id, bean.type, bean.isLearned));
			}
			// Assigned on the background thread, replacing the previous contents of the static
			// field.
			TrainingList1Activity.rows = rows;
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<TrainingBean> list) {
			super.onPostExecute(list);

			// Runs on the main thread, so the list field and the adapter are changed there.
			trainings = list;
			if (adapter == null) {
				adapter = new TrainingAdapter(getApplicationContext());
				wordListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			// リストクリックリスナー
			wordListView.setOnItemClickListener(new PatternTypeClickListener(this, list));
		}

	}
}
