/*
 * Resets locally downloaded content and settings on a background thread while a six-step progress
 * dialog is shown. onPreExecute adds the dialog on the UI thread before doInBackground starts, so
 * the background steps can rely on it. doInBackground empties the zip, images, sounds and movies
 * folders under the app's files directory, wipes preferences except the instance ID, calls the
 * listener's onBeforeAgreement, and finally records the agreement flag. onPostExecute removes the
 * dialog and calls onFinished.
 */
package app.task;

import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;

import app.dialog.ProgressDialog;
import app.util.Prefs;

import com.garrebex.vlj_common.activity.CommonAuthActivity;

import java.io.File;

public class ZipCleanupTask extends AsyncTask<Void, Void, Boolean> {

	private CommonAuthActivity activity;
	private TaskListener listener;
	/**
	 * Created in onPreExecute, updated from the background thread, and removed in onPostExecute.
	 */
	private ProgressDialog loader;

	public interface TaskListener {

		public void onBeforeAgreement();
		public void onFinished();
	}

	public ZipCleanupTask(CommonAuthActivity activity, TaskListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		try {
			// The leading slash in the child name still resolves beneath the files directory, not
			// at the filesystem root.
			File file = new File(activity.getFilesDir(), "/zip");
			if (file.exists()) {
				deleteRecursively(file);
			}
			// Progress moves one step per stage, six in all, matching the step count given when
			// the dialog is created.
			loader.updateProgress(1, 1);

			file = new File(activity.getFilesDir(), "/images");
			if (file.exists()) {
				deleteRecursively(file);
			}
			loader.updateProgress(2, 2);

			file = new File(activity.getFilesDir(), "/sounds");
			if (file.exists()) {
				deleteRecursively(file);
			}
			loader.updateProgress(3, 3);

			file = new File(activity.getFilesDir(), "/movies");
			if (file.exists()) {
				deleteRecursively(file);
			}
			loader.updateProgress(4, 4);

			// The instance ID is read before the wipe and written back afterwards, so it is the
			// only preference that survives clear().
			String instanceID = Prefs.getString("AP_INSTANCE_ID", "");
			Prefs.clear();
			Prefs.putString("AP_INSTANCE_ID", instanceID);
			loader.updateProgress(5, 5);

			// Runs on the background thread, after preferences have been wiped and before the
			// agreement flag is written.
			listener.onBeforeAgreement();
			loader.updateProgress(6, 6);

			// Written last, so the flag is set only if every earlier step finished without an
			// exception.
			Prefs.putBoolean("USER_AGREEMENT", true);

		} catch (Exception e) {
			return false;
		}

		return true;
	}
	/**
	 * ファイルを再帰的に削除する。
	 */
	protected void deleteRecursively(File path) {

		// Children are deleted depth-first, so each subdirectory is empty before its own delete
		// call. The directory passed in is emptied but not deleted.
		for(File file : path.listFiles()) {

			if (file.isDirectory()) {
				deleteRecursively(file);
			}
			file.delete();
		}
	}
	@Override
	protected void onPostExecute(Boolean result) {
	    super.onPostExecute(result);

		// The dialog is removed only if onPreExecute created it.
		if (loader != null) {
			FragmentTransaction manager = activity.getSupportFragmentManager().beginTransaction();
			manager.remove(loader);
			manager.commit();
		}

		// Called whether doInBackground returned true or false.
		listener.onFinished();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The 6 is the dialog's step count and matches the six updateProgress stages.
		loader = ProgressDialog.newInstance(activity.getLocalizedText("C45"), 6);
		FragmentTransaction manager = activity.getSupportFragmentManager().beginTransaction();
		manager.add(loader, null);
		manager.commit();
	}
}
