/*
 * Downloads each file in the auth result's download list into the app's files/zip directory, one
 * after another, and reports the outcome to a ZipDownloadCallback. onPreExecute sizes and shows a
 * progress dialog. doInBackground streams each URL to disk while updating it. onPostExecute
 * removes the dialog and passes the same AuthResultBean to the callback. The first failing file
 * stops the loop and returns false; files already written stay on disk.
 */
package app.auth.sync;

import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;

import app.dialog.ProgressDialog;
import app.util.Streams;

import com.garrebex.vlj_common.activity.CommonAuthActivity;
import com.garrebex.vlj_common.connection.bean.AuthResultBean;
import com.garrebex.vlj_common.connection.bean.DiffUrl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

public class ZipDownloadTask extends AsyncTask<Void, Void, Boolean> {
    private ProgressDialog progressDialog;


    public interface ZipDownloadCallback {
        void onDownloadSucceeded(AuthResultBean authResult);

        void onDownloadFailed(AuthResultBean authResult);
    }

    private CommonAuthActivity activity;
    private AuthResultBean authResult;
    private ZipDownloadCallback callback;

    public ZipDownloadTask(CommonAuthActivity activity, AuthResultBean authResult, Map<String, Integer> preData, ZipDownloadCallback callback) {
        this.activity = activity;
        this.authResult = authResult;
        this.callback = callback;
    }

    private ArrayList<DiffUrl> downloadList;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        downloadList = authResult.getDownloadList();
        // With an empty list no dialog is created; doInBackground then loops over nothing and
        // returns true, and onPostExecute skips removal because progressDialog is null.
        if (downloadList.size() == 0) {
            return;
        }
        long allFileSize = 0;
        for (DiffUrl diffUrl : downloadList) {
            allFileSize += diffUrl.getFilesize();
        }
        // The dialog starts with the file count and the first file's size; doInBackground resets
        // the maximum to each file's own size before downloading it.
        progressDialog = ProgressDialog.newInstanceWithSize(activity.getLocalizedText("C23"), downloadList.size(), (int) downloadList.get(0).getFilesize());

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(progressDialog, null);
        ft.commit();
    }


    @Override
    protected Boolean doInBackground(Void... successData) {
        // 1-based number of the file being downloaded; it only advances after a file completes.
        int index = 1;
        for (DiffUrl diffUrl : downloadList) {
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream out = null;
            try {
                progressDialog.setMax((int) diffUrl.getFilesize());
                progressDialog.updateProgress(0, index);
                URL url = new URL(diffUrl.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.connect();
                final int responseCode = conn.getResponseCode();
                // 206 partial content is accepted as well as 200; any other status throws and
                // fails the whole task.
                if (responseCode != 200 && responseCode != 206) {
                    throw new IOException(responseCode + "");
                }
                File file = zipFile(diffUrl.getFilename());


                // An existing file with the same name is deleted first, so it is fully replaced.
                if (file.exists()) {
                    file.delete();
                }

                in = new BufferedInputStream(conn.getInputStream());
                out = new FileOutputStream(file);

                byte[] buffer = new byte[1024 * 100];
                int i = 0;
                int offset = 0;
                while ((i = in.read(buffer)) != -1) {
                    out.write(buffer, 0, i);
                    offset += i;
                    // Progress is the byte count of the current file; for example, after two full
                    // 100 KB reads it is 204800 out of that file's size.
                    progressDialog.updateProgress(offset, index);
                }

                out.close();
                in.close();
                index++;
            } catch (Exception e) {
                e.printStackTrace();

                // Removes the failing entry's partial file; the catch covers any exception,
                // including an invalid name rejected by zipFile.
                try {
                    File file = zipFile(diffUrl.getFilename());
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (IOException pathError) {
                    pathError.printStackTrace();
                }
                return false;
            } finally {
                Streams.closeQuietly(out);
                Streams.closeQuietly(in);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return true;
    }

    /**
     * Rejects any name whose canonical path leaves files/zip; for example, "../x.zip" throws
     * IOException, which the download loop treats as a failure.
     */
    private File zipFile(String name) throws IOException {
        File dir = new File(activity.getFilesDir() + "/zip");
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("invalid file name: " + name);
        }
        return file;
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
            callback.onDownloadSucceeded(authResult);
        } else {
            callback.onDownloadFailed(authResult);
        }
    }
}
