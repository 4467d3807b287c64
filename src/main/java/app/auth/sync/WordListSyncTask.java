/*
 * Saves the auth result's my word lists, word lists and training lists in one callback sync, which
 * is opened with beginSync, committed only if no save throws, and always closed with endSync.
 * onPreExecute shows a progress dialog sized to the total item count, and onPostExecute removes it
 * and then calls onForceDownload.
 */
package app.auth.sync;

import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;

import app.dialog.ProgressDialog;

import com.garrebex.vlj_common.activity.CommonAuthActivity;
import com.garrebex.vlj_common.connection.bean.AuthResultBean;
import com.garrebex.vlj_common.connection.bean.MyWordList;
import com.garrebex.vlj_common.connection.bean.TrainingList;
import com.garrebex.vlj_common.connection.bean.WordList;

import java.util.ArrayList;

public class WordListSyncTask extends AsyncTask<String, Void, Boolean> {
	
	public interface SyncCallback {
		boolean beginSync();
		boolean saveWordList(WordList wordList);
		boolean saveMyWordList(MyWordList myWordList);
		boolean saveTrainingList(TrainingList trainingList);
		boolean commitSync();
		boolean endSync();
		void onForceDownload();
	}
	
	private AuthResultBean authResult;
	private CommonAuthActivity activity;
	private SyncCallback callback;
	private ProgressDialog progressDialog;
	
	public WordListSyncTask(CommonAuthActivity activity, AuthResultBean authResult, WordListSyncTask.SyncCallback callback) {
		super();
		this.activity = activity;
		this.authResult = authResult;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... string_array) {
		ArrayList<WordList> word_list_array = authResult.getWord_list();
		ArrayList<MyWordList> my_word_list_array = authResult.getMy_word_list();
		ArrayList<TrainingList> training_list_array = authResult.getTraining_list();
		
		try{
			
			// i numbers items across all three lists from 1; with 2 my word lists and 3 word
			// lists, the first training list is item 6.
			int i = 1;
			callback.beginSync();
			
			for(MyWordList myWordList:my_word_list_array){
				// Return values of the save calls are ignored, so a false result neither stops the
				// loop nor skips the commit.
				callback.saveMyWordList(myWordList);
				progressDialog.updateProgress(i, i);
				i++;
			}
			for(WordList wordList:word_list_array){
				callback.saveWordList(wordList);
				progressDialog.updateProgress(i, i);
				i++;
			}
			for(TrainingList trainingList:training_list_array){
				callback.saveTrainingList(trainingList);
				progressDialog.updateProgress(i, i);
				i++;
			}
			callback.commitSync();
		}catch(Exception e){
			// Any exception skips commitSync; endSync still runs from the finally block.
			return false;
		}finally{
			callback.endSync();
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(progressDialog != null){
			FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
	    	trans.remove(progressDialog);
	    	trans.commit();
		}
		// Called whether the sync succeeded or not.
		callback.onForceDownload();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ArrayList<WordList> word_list_array = authResult.getWord_list();
		ArrayList<MyWordList> my_word_list_array = authResult.getMy_word_list();
		ArrayList<TrainingList> training_list_array = authResult.getTraining_list();
		// Progress max is the sum of the three list sizes, matching the final value of i minus
		// one.
		int maxCount = word_list_array.size() + my_word_list_array.size() + training_list_array.size();
		progressDialog = ProgressDialog.newInstance(activity.getLocalizedText("C41"), maxCount);
		FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
    	trans.add(progressDialog, null);
    	trans.commit();
	}

}
