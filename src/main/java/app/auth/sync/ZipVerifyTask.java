/*
 * Checks that files/zip holds exactly the zip files named in the auth result's diff URL list and
 * that each matches its MD5 hash, then reports the outcome to a ZipVerifyCallback. doInBackground
 * first compares file counts and names, deleting files when they disagree, then hashes each listed
 * file in order. onPreExecute and onPostExecute show and remove a progress dialog around this
 * work.
 */
package app.auth.sync;

import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import app.dialog.ProgressDialog;
import app.util.Logger;

import com.google.common.hash.Hashing;

import com.garrebex.vlj_common.activity.CommonAuthActivity;
import com.garrebex.vlj_common.connection.bean.AuthResultBean;
import com.garrebex.vlj_common.connection.bean.DiffUrl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ZipVerifyTask extends AsyncTask<Void, Integer, Boolean> {
    public interface ZipVerifyCallback {
        void onVerifySucceeded(AuthResultBean authResult);

        void onVerifyFailed(AuthResultBean authResult);
    }

    private CommonAuthActivity activity;
    private AuthResultBean authResult;
    private ZipVerifyCallback callback;

    public ZipVerifyTask(CommonAuthActivity activity, AuthResultBean authResult, ZipVerifyCallback callback) {
        this.activity = activity;
        this.authResult = authResult;
        this.callback = callback;
    }

    private ProgressDialog progressDialog;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.newInstance(activity.getLocalizedText("C24"), authResult.getDiffurl_list().size());
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(progressDialog, null);
        ft.commit();
    }

    @Override
    protected Boolean doInBackground(Void... successData) {
        List<DiffUrl> diffUrlList = authResult.getDiffurl_list();
        File dir = new File(activity.getFilesDir() + "/zip");
        List<File> files = new ArrayList<>();
        // Only regular files ending in ".zip" are counted; other entries are ignored here but are
        // removed by clearZipDir.
        for (File file : dir.listFiles()) {
            if (file.isFile() && file.getName().endsWith(".zip")) {
                files.add(file);
            }
        }


        if (files.size() != diffUrlList.size()) { // 在zip/下目录下存在zip文件个数与diffUrlList.size()不相同 清空zip文件夹，return false；
            clearZipDir(dir);
            return false;
        }

        boolean diffError = false;
        ArrayList<String> urlFileList = new ArrayList<>();
        ArrayList<String> fileNameList = new ArrayList<>();

        // urlFileList  存 DiffUrl 对象的获得名字
        for (DiffUrl diffUrl : diffUrlList) {
            urlFileList.add(diffUrl.getFilename());
        }
        // fileNameList 存 files 的名字
        for (File file : files) {
            fileNameList.add(file.getName());
        }
        // DiffUrl  files  difference
        for (String diff : urlFileList) {
            if (!fileNameList.contains(diff)) {
                clearZipDir(dir);
                diffError = true;
            }
        }

        if (!diffError) {
            for (String diff : fileNameList) {
                if (!urlFileList.contains(diff)) {
                    new File(dir, diff).delete();
                    diffError = true;
                }
            }
        }

        if (diffError) {
            return false;
        }


        int index = 1;
        for (DiffUrl diffUrl : diffUrlList) {
            // Progress is the 1-based number of the file being hashed, out of the list size given
            // in onPreExecute.
            progressDialog.updateProgress(index, index);
            File file = new File(activity.getFilesDir() + "/zip", diffUrl.getFilename());
            // 如果文件的哈希与diffUrl.getHash()不对应 return false;
            if (file.exists()) {
                try {
                    // Guava's HashCode.toString gives lowercase hex, so the expected hash matches
                    // only in that form; a mismatch deletes just that file and stops the check.
                    String hashCheck = com.google.common.io.Files.hash(file, Hashing.md5()).toString();
                    if(!TextUtils.equals(hashCheck, diffUrl.getHash())){
                        file.delete();
                        Logger.logDebug("hashCheckError diffUrl.getFilename() : " + diffUrl.getFilename());
                        return false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }
            index++;
        }

        return true;
    }

    /**
     * Deletes everything under f depth-first, so each directory is emptied before its own delete;
     * f itself is kept.
     */
    private void deleteRecursively(File f) {
        for (File file : f.listFiles()) {// 删除目录下的所有内容
            if (file.isDirectory())
                deleteRecursively(file);
            file.delete();
        }
    }

    private void clearZipDir(File dir) {// clear zip dir
        deleteRecursively(dir);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (progressDialog != null) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.remove(progressDialog);
            ft.commit();
        }
        if (result) {
            callback.onVerifySucceeded(authResult);
        } else {
            callback.onVerifyFailed(authResult);
        }
    }
}
