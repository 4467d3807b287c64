/*
 * Runs in the background to unpack the update archives named in the auth result's diff URL list.
 * For each entry, in list order, it takes the archive from the files dir's zip folder, extracts it
 * with the entry's password and picks the first subfolder found. It then counts the folder's files
 * to size the progress dialog, copies images, sounds, movies and html into matching folders under
 * the files dir, and passes order.txt to the callback line by line. Last, it registers the level
 * and, for content version 1, adds the level to the lists kept in Prefs. onPreExecute must create
 * the dialog before doInBackground uses it, and onPostExecute removes it and reports the result.
 */
package app.auth.sync;

import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import app.dialog.ProgressDialog;
import app.util.Logger;
import app.util.Prefs;

import net.lingala.zip4j.core.ZipFile;

import com.garrebex.vlj_common.activity.CommonAuthActivity;
import com.garrebex.vlj_common.connection.bean.AuthResultBean;
import com.garrebex.vlj_common.connection.bean.DiffUrl;
import com.garrebex.vlj_common.connection.bean.LevelResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ContentDownloadTask extends AsyncTask<Void, Integer, Boolean> {
	
	/**
	 * For order.txt, the task calls prepareOrder, then validateLine for each line, then
	 * commitOrder only if every line passes; finishOrder and close run even on failure.
	 */
	public interface DownloadCallback {
		boolean prepareOrder();
		boolean validateLine(String line);
		void commitOrder();
		void finishOrder();
		boolean registerContent(String levelName, String levelId, int version);
		boolean close();
		void onUnzipSuccess(AuthResultBean authBean);
		void onUnzipFailure(AuthResultBean authBean);
	}
	private CommonAuthActivity activity;
	private AuthResultBean authResult;
	private DownloadCallback callback;
	private ProgressDialog progressDialog;
	/**
	 * Level id to level name, built once from the auth result's level list; an id not in that list
	 * looks up as null.
	 */
	private HashMap<String, String> levelNames;
	
	/**
	 * Builds the name map in the constructor; if a level id appears twice, the later entry's name
	 * replaces the earlier one.
	 */
	public ContentDownloadTask(CommonAuthActivity activity, AuthResultBean authResult, ContentDownloadTask.DownloadCallback callback) {
		this.activity = activity;
		this.authResult = authResult;
		this.callback = callback;
		
		ArrayList<LevelResponse> levelList = authResult.getLevel_list();
		levelNames = new HashMap<String, String>();
		for(LevelResponse response : levelList){
			levelNames.put(response.getLevel_id(), response.getLevel_name());
		}
	}
	
	/**
	 * Recursively empties the directory but keeps the directory itself, so callers delete it
	 * afterwards.
	 */
	private void deleteDirectory(File directory){
		for(File child:directory.listFiles()){
			if(child.isDirectory()){
				deleteDirectory(child);
			}
			child.delete();
		}
	}
	
	/**
	 * Copies in 4096-byte chunks, overwriting dst; the nested finally blocks close the output and
	 * then the input even when a read or write throws.
	 */
	private void copyFile(File src, File dst) throws IOException {
        FileInputStream in = new FileInputStream(src);
        try {
            FileOutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }


	/**
	 * Canonicalizes both paths, so a name like "../x" resolves outside baseDir and throws. The
	 * trailing separator stops a sibling such as "zipX" from matching the prefix "zip".
	 */
	private File resolveInside(File baseDir, String name) throws IOException {
		File file = new File(baseDir, name);
		String basePath = baseDir.getCanonicalPath() + File.separator;
		if(!file.getCanonicalPath().startsWith(basePath)){
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	/**
	 * Deletes the extracted tree, its folder and the archive itself.
	 */
	private void deleteTempFiles(File unzipFolder, File zipzipFile){
		deleteDirectory(unzipFolder);
		unzipFolder.delete();
		zipzipFile.delete();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		ArrayList<DiffUrl> diffUrlList = authResult.getDiffurl_list();
		
		
		int progress = 1;
		
		for(DiffUrl url:diffUrlList){
			try{
				// Clears folders left by an earlier extraction but keeps plain files, which
				// include the archives still waiting to be processed.
				for(File file:new File(activity.getFilesDir() + "/zip").listFiles()){
					if(file.isDirectory()){
						deleteDirectory(file);
						file.delete();
					}
				}
				progressDialog.updateProgress(0, progress);
				Logger.logDebug(url.getFilename() + " を解凍中...");
				// Rejects an archive name that would resolve outside the zip folder.
				File zipFile = resolveInside(new File(activity.getFilesDir() + "/zip"), url.getFilename());
				ZipFile zipExtractor = new ZipFile(zipFile);
				zipExtractor.setPassword(url.getPass());
				String savePath = activity.getFilesDir() + "/zip/";
				zipExtractor.extractAll(savePath);
				// Falls back to the extraction folder itself when it holds no subfolder
				File unzipFolder = new File(savePath);
				for(File file:unzipFolder.listFiles()){
					if(file.isDirectory()){
						unzipFolder = file;
						break;
					}
				}

				// Each file in the four media folders counts as one, and order.txt counts as one
				// more; for example 3 images, 2 sounds and order.txt give a max of 6.
				int fileCountMax = 0;
				Logger.logDebug("unzipFolder.exists() : " + unzipFolder.getAbsolutePath() + " : " + unzipFolder.exists());
				if(unzipFolder.exists()){
					try{
						
						if(unzipFolder.isDirectory()){
								File images = new File(unzipFolder, "images");
								if(images.exists()){
									fileCountMax += images.listFiles().length;
									Logger.logError("fileCountMax : images : " + fileCountMax);
								}
								File sounds = new File(unzipFolder, "sounds");
								if(sounds.exists()){
									fileCountMax += sounds.listFiles().length;
									Logger.logError("fileCountMax : sounds : " + fileCountMax);
								}
								File movies = new File(unzipFolder, "movies");
								if(movies.exists()){
									fileCountMax += movies.listFiles().length;
									Logger.logError("fileCountMax : movies : " + fileCountMax);
								}
								File html = new File(unzipFolder, "html");
								if(html.exists()){
									fileCountMax += html.listFiles().length;
									Logger.logError("fileCountMax : html : " + fileCountMax);
								}
								File order = new File(unzipFolder, "order.txt");
								if(order.exists()){
									fileCountMax++;
									Logger.logError("fileCountMax : order : " + fileCountMax);
								}
						}
					}catch(Exception e){
						e.printStackTrace();
						throw e;
					}finally{
						progressDialog.setMax(fileCountMax);
						Logger.logError("fileCountMax : Total : " + fileCountMax);
					}
				}else{
					// A missing folder is sent to the outer catch, so the task returns false.
					throw new NullPointerException();
				}
				
				// fileCount rises in step with the counting above, so the last update reaches the
				// max set on the dialog.
				int fileCount = 0;
				try{
					if(unzipFolder.isDirectory()){
						File images = new File(unzipFolder, "images");
						if(images.exists()){
							
							for(File image:images.listFiles()){
								// The destination keeps the source's name, so an existing file of
								// that name is replaced.
								File dstFile = new File(activity.getFilesDir() + "/images/"+image.getName());
								Logger.logDebug("image.exists() : " + image.getAbsolutePath() + " : " + image.exists());
								copyFile(image, dstFile);
								fileCount++;
								progressDialog.updateProgress(fileCount, progress);
								// Each source file is removed after it is copied so the emptied
								// folder can then be deleted.
								image.delete();
							}
							Logger.logError("fileCount : images : " + fileCount);
							images.delete();
						}
						File sounds = new File(unzipFolder, "sounds");
						if(sounds.exists()){
							for(File sound:sounds.listFiles()){
								File dstFile = new File(activity.getFilesDir() + "/sounds/" + sound.getName());
								copyFile(sound, dstFile);
								fileCount++;
								progressDialog.updateProgress(fileCount, progress);
								sound.delete();
							}
							Logger.logError("fileCount : sounds : " + fileCount);
							sounds.delete();
						}
						File movies = new File(unzipFolder, "movies");
						if(movies.exists()){
							for(File movie:movies.listFiles()){
								File dstFile = new File(activity.getFilesDir() + "/movies/" + movie.getName());
								Logger.logDebug("movie.exists() : " + movie.getAbsolutePath() + " : " + movie.exists());
								copyFile(movie, dstFile);
								fileCount++;
								progressDialog.updateProgress(fileCount, progress);
								movie.delete();
							}
							Logger.logError("fileCount : movies : " + fileCount);
							movies.delete();
						}
						File html = new File(unzipFolder, "html");
						if(html.exists()){
							for(File htmlFile:html.listFiles()){
								File dstFile = new File(activity.getFilesDir() + "/html/" + htmlFile.getName());
								Logger.logDebug("html.exists() : " + htmlFile.getAbsolutePath() + " : " + htmlFile.exists());
								copyFile(htmlFile, dstFile);
								fileCount++;
								progressDialog.updateProgress(fileCount, progress);
								htmlFile.delete();
							}
							Logger.logError("fileCount : movies : " + fileCount);
							html.delete();
						}
						File order = new File(unzipFolder, "order.txt");
						if(order.exists()){
							// Reading stops at the first empty line, so any lines after it are
							// never validated.
							BufferedReader order_reader = new BufferedReader(new FileReader(order));
							callback.prepareOrder();
							try{
								String line;
								while((line = order_reader.readLine()) != null) {
									if(TextUtils.isEmpty(line)) break;
								    // A rejected line removes the temp files and throws, which
								    // skips commitOrder.
								    if(callback.validateLine(line) == false){
								    	Logger.logDebug("error : line : " + line);
								    	deleteTempFiles(unzipFolder, zipFile);
								    	throw new Exception();
								    }
								}
								callback.commitOrder();
							}catch(Exception e){
								e.printStackTrace();
								throw e;
							}finally{
								callback.finishOrder();
								callback.close();
								order_reader.close();
								// order.txt counts toward progress whether it passed or failed.
								fileCount++;
								progressDialog.updateProgress(fileCount, progress);
							}
							Logger.logError("fileCount : order : " + fileCount);
							order.delete();
						}
					}
					
					unzipFolder.delete();
					zipFile.delete();
				}catch(Exception e){
					e.printStackTrace();
					// After any copy or order failure, the temp files are removed before the
					// exception is rethrown.
					deleteTempFiles(unzipFolder, zipFile);
					throw e;
				}finally{
					Logger.logError("fileCount : Total : " + fileCount);
				}
				// The return value of registerContent is ignored, and the name is null when the
				// level id was not in the level list.
				callback.registerContent(levelNames.get(url.getLevel_id()), url.getLevel_id(), url.getContent_version());
				if(url.getContent_version() == 1) {
					String saveLevelId = Prefs.getString("SP_KEY_NEW_CLASS_ID", "");
					String saveLevelName = Prefs.getString("SP_KEY_NEW_CLASS_NAME", "");
					
					// A stored id list exactly one character long skips the append; any other
					// value gets a comma plus the new id and name.
					if(saveLevelId.length() != 1) {
						saveLevelId = saveLevelId + "," + url.getLevel_id();
						saveLevelName = saveLevelName + "," + levelNames.get(url.getLevel_id());
						Prefs.putString("SP_KEY_NEW_CLASS_ID", saveLevelId);
						Prefs.putString("SP_KEY_NEW_CLASS_NAME", saveLevelName);
					}
				}
				
				zipFile.delete();
				progress++;
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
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
		if(result) callback.onUnzipSuccess(authResult);
		else callback.onUnzipFailure(authResult);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog's max is the number of archive entries; it is set here before doInBackground
		// starts.
		progressDialog = ProgressDialog.newInstance(activity.getLocalizedText("C25"), authResult.getDiffurl_list().size());
		FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
    	trans.add(progressDialog, null);
    	trans.commit();
	}

}
