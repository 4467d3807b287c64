/*
 * Posts the login bean as JSON to the auth server on a background thread and hands the decoded
 * AuthResultBean to a LoginCallback on the UI thread. onPreExecute shows a progress dialog.
 * doInBackground picks the server URL, checks connectivity and calls fetchAuthResult, which calls
 * sendRequest. onPostExecute removes the dialog and routes the result by its st field. Failure
 * paths in doInBackground become a bean with st 1 and a cd code, so callers see onError rather
 * than an exception. The URL and user agent live in static fields because the static sendRequest
 * reads them, so all instances share them.
 */
package app.auth.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import app.dialog.ProgressDialog;
import app.util.AuthRetryPolicy;
import app.util.Logger;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.activity.CommonAuthActivity;
import com.garrebex.vlj_common.connection.bean.AuthResultBean;
import com.garrebex.vlj_common.connection.bean.ServerLoginBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class LoginTask extends AsyncTask<String, Void, AuthResultBean> {

    public interface LoginCallback {
        /**
         * st为0，登录成功
         * @param authResultBean  认证结果
         */
        void onSuccess(AuthResultBean authResultBean);

        /**
         * st为0以外的值，登录失败
         * @param requestCode cd    81表示timeout
         * @param message     msg
         * @param timeoutCode statusCode
         */
        void onError(int requestCode, String message, String timeoutCode);

        /**
         * 结果为null
         */
        void onNoResponse();
    }

    private CommonAuthActivity activity;
    private ServerLoginBean loginBean;
    private LoginCallback callback;
    /**
     * Written by doInBackground just before sendRequest reads it; since it is static, every
     * LoginTask instance shares one value and the last write wins.
     */
    private static String serverUrl;
    /**
     * Set by each constructor call and sent as the User-Agent header; it is shared by all
     * instances, like serverUrl.
     */
    private static String userAgent;
    private ProgressDialog progressDialog;

    public LoginTask(CommonAuthActivity activity, ServerLoginBean loginBean, LoginCallback callback, String userAgent) {
        this.activity = activity;
        this.loginBean = loginBean;
        this.callback = callback;
        LoginTask.userAgent = userAgent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog gets 3 as its second argument, matching the three updateProgress steps in
        // doInBackground; it must be added here because doInBackground uses it without a null
        // check.
        progressDialog = ProgressDialog.newInstance(activity.getLocalizedText("C15"), 3);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(progressDialog, null);
        ft.commit();
    }

    @Override
    protected AuthResultBean doInBackground(String... params) {
        try {
            // A null or empty params array, or an empty first element, falls back to the
            // server_path string resource; otherwise the first parameter is the endpoint.
            if (params == null) {
                serverUrl = activity.getString(R.string.server_path);
            } else if (params.length == 0) {
                serverUrl = activity.getString(R.string.server_path);
            } else {
                serverUrl = params[0];
            }
            if (android.text.TextUtils.isEmpty(serverUrl)) {
                serverUrl = activity.getString(R.string.server_path);
            }
            // When offline, no request is sent and the else branch returns cd 81 with status code
            // "100". That tells it apart from I/O failures, which also use cd 81 but carry the
            // HTTP status or "101".
            if (AuthRetryPolicy.isNetworkConnected(activity)) {
                String requestJson = JSON.encode(loginBean);
                Logger.logDebug("request : " + requestJson.length());
                progressDialog.updateProgress(1, 1);
                AuthResultBean authResult = fetchAuthResult(activity, requestJson);
                progressDialog.updateProgress(2, 2);
                // A server st of -1 is replaced by a cd 101 failure with st 1, so onPostExecute
                // reports it through onError instead of passing -1 on.
                if (authResult != null && authResult.getSt() == -1) {
                    AuthResultBean errorResult = new AuthResultBean();
                    errorResult.setCd(101);
                    errorResult.setMsg("\u30ec\u30b9\u30dd\u30f3\u30b9\u30d1\u30e9\u30e1\u30fc\u30bf\u4e0d\u6b63");
                    errorResult.setSt(1);
                    return errorResult;
                }
                progressDialog.updateProgress(3, 3);
                return authResult;
            } else {
                AuthResultBean authResult = new AuthResultBean();
                authResult.setCd(81);
                authResult.setMsg("\u30bf\u30a4\u30e0\u30a2\u30a6\u30c8");
                authResult.setStatusCode("100");
                authResult.setSt(1);
                return authResult;
            }
        } catch (JSONException jsonError) {
            AuthResultBean authResult = new AuthResultBean();
            authResult.setCd(101);
            authResult.setMsg("\u30ec\u30b9\u30dd\u30f3\u30b9\u30d1\u30e9\u30e1\u30fc\u30bf\u4e0d\u6b63");
            authResult.setSt(1);
            return authResult;
        } catch (IOException ioError) {
            AuthResultBean authResult = new AuthResultBean();
            authResult.setCd(81);
            authResult.setMsg("\u30bf\u30a4\u30e0\u30a2\u30a6\u30c8");
            authResult.setStatusCode(ioError.getMessage());
            authResult.setSt(1);
            return authResult;
        }
    }

    @Override
    protected void onPostExecute(AuthResultBean result) {
        super.onPostExecute(result);
        if (progressDialog != null) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.remove(progressDialog);
            ft.commit();
        }
        // st 0 means success; any other st goes to onError with cd, msg and statusCode, and a null
        // result goes to onNoResponse.
        if (result != null) {
            if (result.getSt() == 0) {
                callback.onSuccess(result);
            } else {
                int requestCode = result.getCd();
                String message = result.getMsg();
                callback.onError(requestCode, message, result.getStatusCode());
            }
        } else {
            callback.onNoResponse();
        }

    }

    /**
     * Opens a POST with 5-second connect and read timeouts, writes the request as UTF-8 and
     * returns the response body with line breaks dropped, since readLine strips them and the lines
     * are joined directly. A non-200 status or an I/O failure is rethrown as an IOException whose
     * message is that status or "101".
     */
    private static String sendRequest(Context context, String requestString) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        int responseCode = -1;
        boolean badStatus = false;
        HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            Logger.logDebugWithTag("test", "mServerAddress : " + serverUrl);
            URL url = new URL(serverUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", userAgent);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            conn.connect();

            OutputStream os = conn.getOutputStream();
            os.write(escapeSlashes(requestString).getBytes("UTF-8"));
            os.flush();
            os.close();

            responseCode = conn.getResponseCode();
            Logger.logDebugWithTag("vlj", "responseCode : " + responseCode);
            // badStatus marks that this exception carries a real HTTP status, so the catch below
            // rethrows that status instead of "101".
            if (responseCode != HttpURLConnection.HTTP_OK) {
                badStatus = true;
                throw new IOException(String.valueOf(responseCode));
            }

            br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String output;
            while ((output = br.readLine()) != null) {
                sb.append(output);
            }

            stringBuilder.append(sb.toString());
            br.close();
            conn.disconnect();
        } catch (IOException e) {
            // 状态码不是200时为该状态码，其它的连接或读取失败为101
            if (!badStatus) {
                throw new IOException("101");
            } else {
                throw new IOException(String.valueOf(responseCode));
            }
        } finally {
            // Runs on failure too; on success it repeats the close and disconnect already done in
            // the try.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return stringBuilder.toString();
    }

    private static String unescapeSlashes(String value) {
        return value.replaceAll("\\/", "/");
    }

    private static String escapeSlashes(String value) {
        return value.replaceAll("/", "\\/");
    }

    /**
     * Returns the decoded bean, or a cd 101 failure bean when the body is empty; I/O and JSON
     * errors propagate to doInBackground, which maps them to failure beans.
     */
    private static AuthResultBean fetchAuthResult(Context context, String requestJson) throws JSONException, IOException {
        AuthResultBean authResult;
        String response = sendRequest(context, requestJson);
        if (response.length() != 0) {
            // 去掉双重括号
            response = response.replace("[[", "[");
            response = response.replace("]]", "]");
            Logger.logDebugWithTag("test", "response : " + response);
            authResult = JSON.decode(unescapeSlashes(response), AuthResultBean.class);
        } else {
            authResult = new AuthResultBean();
            authResult.setCd(101);
            authResult.setMsg("\u30ec\u30b9\u30dd\u30f3\u30b9\u30d1\u30e9\u30e1\u30fc\u30bf\u4e0d\u6b63");
            authResult.setSt(1);
        }
        return authResult;
    }
}
