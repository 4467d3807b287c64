/*
 * Background setup run before the top screen continues. It prepares the asset folders, copies the
 * bundled HTML out of html.zip into app storage, and migrates the grammar database on first run
 * and whenever the stored DBVersion is older than the built-in one. It also creates an install id.
 * A progress dialog may be shown in onPreExecute and is removed in onPostExecute, which then
 * reports success or failure to whichever of the listener or callback the constructor received.
 * Progress is tracked in Prefs flags, so a failed extraction or first-run migration is repeated on
 * a later run.
 */
package com.garrebex.vlj_g_b1.setup;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import app.callback.LifecycleCallback;
import app.dialog.ProgressDialogFragment;
import app.util.Prefs;

import com.garrebex.top.TopActivity;
import com.garrebex.vlj_g_b1.database.GrammarDatabaseHelper;
import com.garrebex.vlj_g_b1.training.database.GrammarMemorizationDao;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class InitTask extends AsyncTask<Void, Void, Boolean> {
    private FragmentActivity activity;
    private LifecycleCallback callback = null;
    private InitListener listener = null;
    private AssetManager assets;
    private ProgressDialogFragment loadingFragment;
    private GrammarMemorizationDao trainingDb;

    /**
     * Only one of callback and listener is set, depending on the constructor; it also decides the
     * flag passed to the first-run migration below.
     */
    public InitTask(FragmentActivity activity, LifecycleCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
    
    public InitTask(FragmentActivity activity, InitListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
    
    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result = true;

        assets = activity.getResources().getAssets();

        
		// When TopActivity.promo is set and the stored html_version is below 3, html_move is
		// cleared to force a fresh extraction, which stores version 3 on success. A stored 2
		// triggers re-extraction; a stored 3 does not.
		if (TopActivity.promo)
		{
			int version = 3;
			
			int current = Prefs.getInt("html_version",0);
			if (version > current)
			{
	
					Prefs.putBoolean("html_move",false);
			}
		}
		
        // Missing folders are created on every run, before extraction writes into the files
        // directory.
        File zip_dir = new File(activity.getFilesDir(), "/zip");
        if (!zip_dir.exists()) zip_dir.mkdirs();
        File images_dir = new File(activity.getFilesDir(), "/images");
        if (!images_dir.exists()) images_dir.mkdirs();
        File sounds_dir = new File(activity.getFilesDir(), "/sounds");
        if (!sounds_dir.exists()) sounds_dir.mkdirs();
        File movies_dir = new File(activity.getFilesDir(), "/movies");
        if (!movies_dir.exists()) movies_dir.mkdirs();
        
        File htmls_dir = new File(activity.getFilesDir(), "/html");
        if (!htmls_dir.exists()) htmls_dir.mkdirs();
        
        try {
			
			// html_move is set only after the last entry is written, so any IOException along the
			// way leaves it false and the next run extracts the whole archive again.
			if (Prefs.getBoolean("html_move",false) == false)
			{
				
		        
		        ZipInputStream zipis = new ZipInputStream(new BufferedInputStream(
		        		assets.open("html.zip")));
		        
			
		        ZipEntry ze;
		        
		        try {
		            while ((ze = zipis.getNextEntry()) != null) {
		                Log.v("file_name", ze.getName());

		                
		                
		                // Each entry is written to the path its name gives under the app files
		                // directory, so entries under html/ land in the folder created above.
		                OutputStream os = new BufferedOutputStream(
		                        new FileOutputStream(activity.getFilesDir() + "/" + ze.getName()));
		                try {
		
		                
		                    // Copies one byte per read until read returns -1, which marks the end
		                    // of the current entry, not of the archive.
		                    for (int c = zipis.read(); c != -1; c = zipis.read()) {
		                	
		                        os.write(c);
		                    }
		                
		                } finally {
		                    os.close();
		                }
		            }
		
		            zipis.closeEntry();
		            zipis.close();

		        	Prefs.putBoolean("html_move",true);
		        	if(TopActivity.promo)	Prefs.putInt("html_version",3);
		            
		        } catch (FileNotFoundException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        } finally {
		            zipis.close();
		        }
			}
	    } catch (IOException e2) {
	        e2.printStackTrace();
	        
	    }
		
        
        
        

        // First-run migration: deletes the grammarbiz.sqlite database, migrates, and exports
        // training data to the upload table. A failure stores INIT as false so it is tried again
        // next run, but it does not change the result reported to the caller.
        boolean isInitialized = Prefs.getBoolean("INIT", false);
        if (!isInitialized) {
            isInitialized = true;
            try {
                activity.getDatabasePath("grammarbiz.sqlite").delete();
                if (callback == null) {
                    GrammarDatabaseHelper.migrateDatabase(activity, true);
                } else {
                    GrammarDatabaseHelper.migrateDatabase(activity, false);
                }
                trainingDb = new GrammarMemorizationDao(activity);
                trainingDb.exportToUploadTable();
            } catch (Exception e) {
                isInitialized = false;
            }

            Prefs.putBoolean("INIT", isInitialized);
        }

        // When the stored DBVersion is below 30320, the grammar database is deleted and migrated
        // again; a failure here is the only case that makes the task report failure.
        final int dbVersion = 30320;
        if (dbVersion > Prefs.getInt("DBVersion", 0)) {
            try {
                activity.getDatabasePath(GrammarDatabaseHelper.databaseName).delete();
                GrammarDatabaseHelper.migrateDatabase(activity, true);
            } catch (Exception e) {
                result = false;
            }
        }

        
        
        // A random UUID is stored only when no id exists, so later runs keep the same value.
        final String key = "AP_INSTANCE_ID";
        if (TextUtils.isEmpty(Prefs.getString(key, null))) {
        	UUID uuid = UUID.randomUUID();
        	Prefs.putString(key, uuid.toString());
        }
        
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // hide
        try {
            // Skipped when no dialog was shown; any exception from the fragment transaction is
            // ignored so that the result is still reported.
            if (loadingFragment != null) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.remove(loadingFragment);
                ft.commit();
            }
        } catch (Exception ex) {}

        // close
        if (trainingDb != null) {
            trainingDb.close();
        }
        
        // call
        if (listener != null) {
            if (result) {
                listener.onInitFinished();
            } else {
                listener.onFailure();
            }
        } else {
            if (result) {
                callback.onLoginContinue();
            } else {
                callback.onLoginDismissed();
            }
        }
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is shown only when TopActivity.promo is unset and the HTML has not yet been
        // extracted.
        if(!TopActivity.promo && !Prefs.getBoolean("html_move",false))
        {
        
	        // show
	        try {
	            loadingFragment = ProgressDialogFragment.newInstance("Initializing...");
	            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
	            ft.add(loadingFragment, null);
	            ft.commit();
	        } catch (Exception ex) {}
        }
    }
    
    public interface InitListener {
        void onInitFinished();
        void onFailure();
    }

}
