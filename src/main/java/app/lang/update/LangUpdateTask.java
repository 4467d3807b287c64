/*
 * Runs a background language-data sync: posts the locally known language list to a server, inserts
 * any newly listed languages, then downloads, hash-checks and unpacks each listed zip package into
 * the app's files directory and replays its SQL script. All database work goes through the
 * LangUpdateCallback, which also receives onSuccess or onError on the UI thread. onPreExecute
 * shows a progress dialog and onPostExecute removes it before reporting the result. Each package
 * is handled in its own try block, so a failing download is cleaned up and skipped rather than
 * ending the sync.
 */
package app.lang.update;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import app.dialog.ProgressDialogFragment;
import app.util.AuthRetryPolicy;
import app.util.Logger;

import net.lingala.zip4j.core.ZipFile;

import com.google.common.io.Files;
import com.google.common.hash.Hashing;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.connection.bean.LangListRequest;
import com.garrebex.vlj_common.connection.bean.LangListResponse;
import com.garrebex.vlj_common.connection.bean.LangRequest;
import com.garrebex.vlj_common.connection.bean.LangResponse;
import com.garrebex.vlj_common.connection.bean.LangUrlList;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class LangUpdateTask extends AsyncTask<Void, Void, Boolean> {

    private FragmentActivity activity;
    private LangUpdateCallback callback;
    /**
     * Set in onPreExecute and removed in onPostExecute; stays null if creating the dialog failed,
     * which onPostExecute checks.
     */
    private ProgressDialogFragment dialog;

    /**
     * The activity supplies the server path, app type resource, files directory and fragment
     * manager used throughout the task.
     */
    public LangUpdateTask(FragmentActivity activity, LangUpdateCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /************
     * サーバにPOST
     ****************/
    private static String postRequest(Context context, String params) throws IOException {

        StringBuilder response = new StringBuilder();
        BufferedReader reader = null;
        // -1 means no usable response: it stays -1 if connecting or writing fails and is reset to
        // -1 if reading a 200 body fails, and both cases end in IOException("101").
        int responseCode = -1;

        try {
            Logger.logDebugWithTag("test", "mServerAddress : " + context.getString(R.string.lang_server_path));

            URL url = new URL(context.getString(R.string.lang_server_path));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "VLJWordBook");
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();

            OutputStream out = connection.getOutputStream();
            out.write(escapeSlashes(params).getBytes("UTF-8"));
            out.flush();
            out.close();

            responseCode = connection.getResponseCode();

            Logger.logDebugWithTag("vlj", "responseCode : " + responseCode);

            // A non-200 status is thrown here, caught below with responseCode still holding it,
            // and thrown again after the catch; a 404, for example, becomes IOException("404").
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException(String.valueOf(responseCode));
            }

            // 取得したレスポンスをすべて読み込む。
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder result = new StringBuilder();
            String line;

            // readLine drops line breaks, so a multi-line body reaches the decoder as one joined
            // line.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            response.append(result.toString());
            reader.close();
            connection.disconnect();

        } catch (IOException e) {
            // Only a failure after a 200 status is turned into -1; a non-200 status keeps its
            // code.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //読み込み中に失敗した場合
                responseCode = -1;
            }
        }

        if (responseCode == -1) {
            //レスポンスがとれなかった場合
            throw new IOException("101");
        }
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new IOException(String.valueOf(responseCode));
        }

        return response.toString();
    }

    private static String escapeSlashes(String value) {
        return value.replaceAll("/","\\/");
    }

    /**
     * Failures of the language list request or of the insert batch propagate and make
     * doInBackground return false; failures while handling one package are caught per package and
     * do not.
     */
    private void syncLanguages() throws IOException {
        List<LangListRequest> langList = callback.getLangList();
        // Ids already stored locally, used below to decide which listed languages are new.
        List<String> oldLangs = new ArrayList<String>();
        for (LangListRequest lang_request: langList) {
            oldLangs.add(lang_request.getLang_id());
        }
        //言語リスト取得APIへリクエスト
        LangRequest request = new LangRequest();
        request.setLang_list(langList);
        // ap_type is a string resource parsed as an integer, so a non-numeric value throws
        // NumberFormatException, which ends the task as a failure.
        request.setType(Integer.valueOf(this.activity.getString(R.string.ap_type)));
        request.setOs(0);

        // Without a network connection nothing is sent or written and the method returns normally,
        // so the task still reports success.
        if (AuthRetryPolicy.isNetworkConnected(this.activity)) {

            String requestJson = JSON.encode(request);

            Logger.logError("request : " + requestJson);

            LangResponse response = requestLangList(this.activity, requestJson);
            // Only languages not yet known are inserted, with version 0 until one of their
            // packages is applied below; rows for known languages are left unchanged here.
            callback.beginTransaction();
            //langテーブルのupdate
            for(LangListResponse lang_response: response.getLang_list()){
                ContentValues values = new ContentValues();
                values.put("lang_id",lang_response.getLang_id());
                values.put("lang_name",lang_response.getLang_name());
                values.put("sort",lang_response.getSort());
                if(!oldLangs.contains(lang_response.getLang_id())){
                    values.put("version",0);
                    //langテーブルにinsert
                    callback.insertLang(values);
                }
            }
            callback.setTransactionSuccessful();
            callback.endTransaction();

            // Each entry names one package zip with its URL, file name, MD5 hash, password,
            // language id and target version.
            for(LangUrlList diffUrl: response.getLang_url_list()){

                try {

                    String urlString=diffUrl.getUrl();
                    URL url_file = new URL(urlString);
                    HttpURLConnection connection = (HttpURLConnection) url_file.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(5000);
                    connection.connect();

                    // Any status other than 200 or 206 skips the entry with no error, and its
                    // language version stays as it was.
                    if(connection.getResponseCode() == HttpURLConnection.HTTP_OK
                            || connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)
                    {
                        File oldZipFile = null;

                        // Download target is files/zip/<filename>, replacing any leftover file of
                        // that name.
                        String path = activity.getFilesDir() + "/zip";
                        oldZipFile = new File(path, diffUrl.getFilename());

                        if(oldZipFile.exists()){
                            oldZipFile.delete();
                        }

                        InputStream in = connection.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(in);
                        FileOutputStream output = new FileOutputStream(oldZipFile);

                        byte buffer[] = new byte[100 * 1024];
                        int length = bis.read(buffer);
                        while (length != -1) {
                            output.write(buffer, 0, length);
                            length = bis.read(buffer);
                        }
                        output.close();
                        bis.close();
                        path = activity.getFilesDir() + "/zip";
                        // Subdirectories left in files/zip by an earlier extraction are emptied
                        // and removed first, so the folder search after extraction finds this
                        // package's folder.
                        File[] files = new File(path).listFiles();
                        for(File file: files) {
                            if (file.isDirectory()) {
                                clearDirectory(file);
                                file.delete();
                            }
                        }
                        try {
                            // MD5 of the downloaded bytes as lowercase hex, compared with the
                            // entry's hash; on mismatch the zip is deleted and the IOException
                            // reaches the per-entry catch, leaving the version unchanged.
                            String hashResult = Files.hash(oldZipFile, Hashing.md5()).toString();
                            //ハッシュのチェック失敗
                            if (!TextUtils.equals(hashResult, diffUrl.getHash())) {
                                oldZipFile.delete();
                                Logger.logError("hashCheckError diffUrl.getFilename() : " + diffUrl.getFilename());
                                throw new IOException("hashCheckError : " + diffUrl.getFilename());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw e;
                        }

                        Logger.logError(diffUrl.getFilename() + " を解凍中...");
                        //解凍を行う
                        ZipFile fzip = new ZipFile(oldZipFile);
                        fzip.setPassword(diffUrl.getPass());
                        path = activity.getFilesDir() + "/zip/";

                        fzip.extractAll(path);

                        //zipファイルが解凍された化・されないかの確認
                        File unzipFolder = new File(path);
                        // The first subdirectory found becomes the package folder; if the archive
                        // has no top-level folder, unzipFolder stays files/zip itself.
                        for (File fileEntry : unzipFolder.listFiles()) {
                            if (fileEntry.isDirectory()) {
                                unzipFolder = fileEntry;
                                break;
                            }
                        }
                        Logger.logError("unzipFolder.exists() : " + unzipFolder.getAbsolutePath() + " : " + unzipFolder.exists());


                        if (unzipFolder.exists()) {

                            try {

                                // Files in the images, sounds, movies and html subfolders are
                                // copied into same-named folders directly under the files
                                // directory, overwriting same-named files, then removed from the
                                // package; a missing destination folder makes copyFile throw.
                                if (unzipFolder.isDirectory()) {

                                    //展開したフォルダ内のファイルを各フォルダへ移動
                                    File imageFolder = new File(unzipFolder, "images");
                                    if (imageFolder.exists()) {
                                        for (File image: imageFolder.listFiles()) {

                                            String imageDst = activity.getFilesDir() + "/" + "images" + "/" + image.getName();
                                            File toFile = new File(imageDst);
                                            Logger.logError("image.exists() : " + image.getAbsolutePath() + " : " + image.exists());
                                            copyFile(image, toFile);

                                            //delete old file
                                            image.delete();
                                        }
                                        imageFolder.delete();
                                    }

                                    File soundFolder = new File(unzipFolder, "sounds");
                                    if (soundFolder.exists()) {
                                        for (File sound: soundFolder.listFiles()) {
                                            String soundDst = activity.getFilesDir() + "/" + "sounds" + "/" + sound.getName();
                                            File toFile = new File(soundDst);

                                            copyFile(sound, toFile);

                                            //delete old file
                                            sound.delete();
                                        }
                                        soundFolder.delete();
                                    }

                                    File movieFolder = new File(unzipFolder, "movies");
                                    if (movieFolder.exists()) {
                                        for (File movie: movieFolder.listFiles()) {
                                            String movieDst = activity.getFilesDir() + "/" + "movies" + "/" + movie.getName();
                                            File toFile = new File(movieDst);

                                            Logger.logError("movie.exists() : " + movie.getAbsolutePath() + " : " + movie.exists());
                                            copyFile(movie, toFile);

                                            //delete old file
                                            movie.delete();
                                        }
                                        movieFolder.delete();
                                    }

                                    File htmlFolder = new File(unzipFolder, "html");
                                    if (htmlFolder.exists()) {

                                        for (File htmlFile: htmlFolder.listFiles()) {
                                            String htmlDst = activity.getFilesDir() + "/html/" + htmlFile.getName();
                                            File toFile = new File(htmlDst);

                                            copyFile(htmlFile, toFile);
                                            //delete old file
                                            htmlFile.delete();
                                        }
                                        htmlFolder.delete();
                                    }

                                    // order.txt holds one SQL statement per line, all run in one
                                    // transaction; reading stops at the first empty line, so any
                                    // lines after it are ignored.
                                    File metaFile = new File(unzipFolder, "order.txt");
                                    if (metaFile.exists()) {

                                        FileInputStream in2 = new FileInputStream(metaFile);
                                        InputStreamReader inputStreamReader = new InputStreamReader(in2, "UTF-8");
                                        BufferedReader reader = new BufferedReader(inputStreamReader);
                                        String line;

                                        callback.beginTransaction();

                                        try {
                                            while ((line = reader.readLine()) != null) {
                                                if(line==null || TextUtils.isEmpty(line)){
                                                    break;
                                                }
                                                Logger.logDebugWithTag("sqllog", line);
                                                callback.executeSql(line);
                                            }

                                            // Marked successful only after every line ran, so if a
                                            // statement throws, endTransaction in finally runs
                                            // without that mark.
                                            callback.setTransactionSuccessful();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            throw e;
                                        } finally {
                                            try {
                                                reader.close();
                                                callback.endTransaction();
                                            } catch (Exception e) {
                                                throw e;
                                            }
                                        }

                                        //delete old file
                                        metaFile.delete();
                                    }
                                }

                                //delete unzip folder path
                                unzipFolder.delete();
                                oldZipFile.delete();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                removeFiles(unzipFolder, oldZipFile);
                                throw ex;
                            }
                        }
                        else{
                            // Reached when the chosen folder does not exist; the exception routes
                            // the entry into the per-entry cleanup.
                            throw new NullPointerException();
                        }
                        // The stored version for the entry's lang_id is raised to the entry's
                        // version only after the package is fully applied, so any earlier failure
                        // leaves the old version in place.
                        try {
                            callback.beginTransaction();
                            ContentValues values = new ContentValues();
                            values.put("version",diffUrl.getVersion());
                            String strfilter = "lang_id = ?";
                            String[] args = {diffUrl.getLang_id()};
                            callback.updateLang(values, strfilter, args);
                            callback.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw e;
                        } finally {
                            callback.endTransaction();
                        }

                        oldZipFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String path = activity.getFilesDir() + "/zip";
                    File oldZipFile = new File(path, diffUrl.getFilename());
                    if (oldZipFile.exists()) oldZipFile.delete();
                } finally {
                    callback.endTransaction();
                }
            }
            // Called only on the networked path, after every entry has been tried.
            callback.close();
        }
    }

    /**
     * Deletes a directory's contents depth first, because File.delete removes a directory only
     * when it is empty; the directory itself is left for the caller.
     */
    private void clearDirectory(File file) {
        for (File child : file.listFiles()) {
            if (child.isDirectory()) {
                clearDirectory(child);
            }
            child.delete();
        }
    }

    /**
     * Streams source into destination in 4 KB chunks, creating or truncating the destination file.
     */
    private void copyFile(File source, File destination) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(source));
        final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destination));
        byte[] data = new byte[4096];

        for (int read = bis.read(data); -1 != read; read = bis.read(data)) {
            bos.write(data, 0, read);
        }
        bos.flush();

        bis.close();
        bos.close();
    }

    /*
     * 言語リスト取得APIへリクエスト
     */
    private static LangResponse requestLangList(Context context, String jsonText) throws IOException {

        String result = null;

        try {

            result = postRequest(context, jsonText);

            // An empty body is treated as a failed request.
            if (result.length() == 0) {
                throw new IOException();
            }

            //二重の配列括弧を一重に置換
            result = result.replace("[[", "[");
            result = result.replace("]]", "]");

            Logger.logDebugWithTag("test", "response : " + result);

            // Decoded into LangResponse; a malformed body throws JSONException, which, like the
            // IOExceptions, passes to the caller unchanged.
            return JSON.decode(unescapeSlashes(result), LangResponse.class);

        } catch (JSONException e) {
            throw e;
        } catch (IOException ie) {
            throw ie;//レスポンスがとれなかった
        }

    }

    private static String unescapeSlashes(String value) {
        return value.replaceAll("\\/","/");
    }

    /**
     * Cleanup after a failed package: empties and removes the extracted folder, then deletes the
     * zip.
     */
    private void removeFiles(File folder, File file) {
        clearDirectory(folder);
        folder.delete();
        file.delete();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            syncLanguages();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        try {
            // Errors removing the dialog are ignored so the callback below still runs.
            if (this.dialog != null) {
                FragmentTransaction trans = this.activity.getSupportFragmentManager().beginTransaction();
                trans.remove(this.dialog);
                trans.commit();
            }
        } catch (Exception e) {

        }

        if (success) {
            callback.onSuccess();
        } else {
            callback.onError();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            this.dialog = ProgressDialogFragment.newInstance("Updating...");
            FragmentTransaction trans = this.activity.getSupportFragmentManager().beginTransaction();
            trans.add(this.dialog, null);
            trans.commit();
        } catch (Exception e) {

        }
    }
}
