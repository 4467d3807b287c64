/*
 * Runs sign-in and content-update steps for an activity and hands the outcome to abstract hooks in
 * subclasses. A login from onLoginSubmitted, or from manifest meta-data via tryAutoLogin, goes
 * through LoginTask. On success the session and credentials go into Prefs and levels are applied;
 * a dialog offers word-list sync when the server sent lists, and offered diff archives are
 * filtered against local level versions. Each MessageDialog gets a numeric id that onOkClicked and
 * onCancelClicked switch on to pick the next step. authResult, forceDownload and diffDownloaded
 * carry state between these callbacks.
 */
package com.garrebex.vlj_common.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.auth.sync.ContentDownloadTask;
import app.auth.sync.LoginTask;
import app.auth.sync.WordListSyncTask;
import app.auth.sync.ZipDownloadTask;
import app.auth.sync.ZipVerifyTask;
import app.callback.LifecycleCallback;
import app.dialog.DiffUpdateDialogFragment;
import app.dialog.LoginDialog;
import app.dialog.MessageDialog;
import app.lookup.Resolver;
import app.task.ZipCleanupTask;
import app.util.AuthRetryPolicy;
import app.common.core.util.DeviceIdentity;
import app.util.Logger;
import app.util.Prefs;
import app.util.SizeFormatter;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.connection.bean.AuthResultBean;
import com.garrebex.vlj_common.connection.bean.DiffUrl;
import com.garrebex.vlj_common.connection.bean.LevelResponse;
import com.garrebex.vlj_common.connection.bean.ServerLoginBean;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class CommonAuthActivity extends CommonActivity
        implements LoginTask.LoginCallback,ZipDownloadTask.ZipDownloadCallback,
        ZipVerifyTask.ZipVerifyCallback,ContentDownloadTask.DownloadCallback,
        LoginDialog.LoginListener, DiffUpdateDialogFragment.DiffUpdateListener,
        MessageDialog.MessageListener, WordListSyncTask.SyncCallback,
        ZipCleanupTask.TaskListener, LifecycleCallback {

    /**
     * Tag handed to each LoginTask this class starts.
     */
    protected String logTag = "test";
	/**
	 * Pending login state, set in onLoginSubmitted and read by requestLogin and onSuccess.
	 * saveCredentials resets it, so a later success without a fresh submission saves only the
	 * session.
	 */
	protected String userId;
    /**
     * In this class it is assigned only the SHA-512 hex hash of the typed password or the stored
     * PWD value.
     */
    protected String password;
    protected boolean savePassword;
    /**
     * Length of the typed password; it is kept in PWD_SIZE only when savePassword is true.
     */
    protected int passwordSize;
    /**
     * Fresh UUID created in requestLogin, but only for a user other than the last successful one.
     * saveCredentials stores it as AP_INSTANCE_ID when non-empty.
     */
    private String instanceId;

    /**
     * Last status from getAuthStatus (1, 2, 3 or 1000), or 10 for a forced login. showAuthDialog
     * passes it to LoginDialog.
     */
    protected int authStatus;
    /**
     * Latest server result, set in onSuccess. Later dialog and task callbacks read it, so they
     * assume a login has succeeded first.
     */
    protected AuthResultBean authResult = null;
    /**
     * Set by onForceDownload, passed through to onAuthResult, and cleared again in finishLogin.
     */
    private boolean forceDownload;

    /**
     * Cached copy of the isDiffDownloaded pref, refreshed in handleDiffUrls and showAuthDialog. It
     * picks the cancel label of the 1010 dialogs and whether cancelling them continues or closes.
     */
    private boolean diffDownloaded;
    protected Resolver localization;

    /**
     * Not assigned in this class. The default branch of onAuthTypeSelected hides it, so it must be
     * set before that runs.
     */
    public ImageView logoView;
    /**
     * Replaced by getLevelVersions() on each filterNewDiffs call.
     */
    private Map<String, Integer> levelVersions = new HashMap<>();

    /**
     * Must run after credentials are saved: USER_ID is copied into SUCCESS_USER_ID, which
     * isSameUser compares against on later logins. Storing the device key_id lets getAuthStatus
     * detect a later device change. Clearing forceDownload keeps a flag from an earlier forced
     * download out of this login.
     */
    private void finishLogin(){
        forceDownload = false;
        Prefs.putString("SUCCESS_USER_ID", Prefs.getString("USER_ID", ""));

        Prefs.putString("key_id",DeviceIdentity.getKeyId(this));

        // A null level list skips applyLevelList rather than passing null to the subclass.
        ArrayList<LevelResponse> level_list = authResult.getLevel_list();
        if (level_list != null) {
            applyLevelList(level_list);
        }

        checkContentLists();
    }

    /**
     * For a user other than the last successful one, the bean gets empty level, word and training
     * lists and a new instance id. For the same user neither is set, so the bean keeps what
     * createLoginBean put there. The session id is always sent empty.
     */
    private void requestLogin() {
        ServerLoginBean bean = createLoginBean();
        bean.setUid(userId);
        bean.setPwd(password);
        bean.setSession_id("");

        if(!isSameUser(userId)){
            bean.setLevel_list(new ArrayList<>());
            bean.setMy_word_list(new ArrayList<>());
            bean.setTraining_list(new ArrayList<>());
            bean.setWord_list(new ArrayList<>());

            instanceId = UUID.randomUUID().toString();
            bean.setInstance_id(instanceId);
        }
        new LoginTask(this, bean, this, logTag).execute();
    }

    /**
     * Picks the content step after login. With no diffs offered it goes straight to onAuthResult.
     * With diffs offered but none new it runs ZipVerifyTask without asking. Otherwise it shows
     * DiffUpdateDialogFragment with the total size of the new archives.
     */
    private void handleDiffUrls() {
        diffDownloaded = Prefs.getBoolean("isDiffDownloaded", false);

        List<DiffUrl> diffurl_list = authResult.getDiffurl_list();
        if (diffurl_list == null || diffurl_list.size() == 0) {
            onAuthResult(authResult, forceDownload);
            return;
        }

        // The filtered list is stored on authResult so it travels with the bean handed to later
        // tasks and hooks.
        ArrayList<DiffUrl> downloadList = filterNewDiffs(diffurl_list);
        authResult.setDownloadList(downloadList);

        // Empty when every offered archive is already at or below the local level version, or its
        // zip file is already on disk.
        if (downloadList.size() == 0) {
            new ZipVerifyTask(this, authResult, this).execute();
            return;
        }

        DiffUpdateDialogFragment newFragment = DiffUpdateDialogFragment
                .newInstance(formatDiffSize(downloadList),
                        getString(R.string.mid_00000020), diffDownloaded);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(newFragment, null);
        ft.commit();
    }

    protected abstract ServerLoginBean createLoginBean();

    /**
     * An empty session id returns early, leaving earlier SESSION_ID and period values untouched.
     * The periods are absolute epoch-millisecond limits, because getAuthStatus compares them
     * directly with the current time.
     */
    private void saveSession(){
        String session_id = authResult.getSession_id();
        if(TextUtils.isEmpty(session_id)){
            return;
        }

        long v = authResult.getValid_period();
        long g = authResult.getGrace_period();

        Prefs.putString("SESSION_ID", session_id);

        Prefs.putLong("VALID_PERIOD", v);
        Prefs.putLong("GRACE_PERIOD", g);
    }

    /**
     * Must run before finishLogin, which copies USER_ID into SUCCESS_USER_ID. PWD_SIZE keeps the
     * length only when savePassword is set, and 0 otherwise.
     */
    private void saveCredentials(){
        Prefs.putString("USER_ID", userId);

        int prevSize = Prefs.getInt("PWD_SIZE", 0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < prevSize; i++) {
            sb.append("@");
        }
        
        //取得したパスワードのサイズ
        if (savePassword) {
            Prefs.putInt("PWD_SIZE", passwordSize);
        } else {
            Prefs.putInt("PWD_SIZE", 0);
        }
        
		Prefs.putBoolean("save_password", savePassword);
        
        if(!TextUtils.isEmpty(instanceId)){
            Prefs.putString("AP_INSTANCE_ID", instanceId);
        }        

        Prefs.putString("PWD", password);

        // Clearing these means onSuccess sees an empty userId if it runs again without a new
        // submission, and then saves only the session.
        userId = null;
        password = null;
        savePassword = false;
        passwordSize = 0;
        instanceId = null;
    }

    /**
     * When any of the three server lists has entries, dialog 1000 asks first: OK starts
     * WordListSyncTask and cancel goes straight to handleDiffUrls. With all three empty the diff
     * step runs at once. The lists must be non-null, since isEmpty is called on each.
     */
    private void checkContentLists() {
        List<?> wordList = authResult.getWord_list();
        List<?> myWordList = authResult.getMy_word_list();
        List<?> trainingList = authResult.getTraining_list();
        if (wordList.isEmpty() && myWordList.isEmpty() && trainingList.isEmpty()) {
            handleDiffUrls();
        } else {
            MessageDialog newFragment = MessageDialog.newInstance(1000,
                    getLocalizedText("C16"),
                    getLocalizedText("C17"),
                    getString(R.string.mid_10001000),
                    0,
                    getLocalizedText("C18"),
                    getLocalizedText("C19"), true);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(newFragment, null);
            ft.commit();
        }
    }

    protected abstract String getAppCode();

    /**
     * Classifies the stored session. A stored key_id that differs from this device's key wipes the
     * session, issues a new AP_INSTANCE_ID and returns 1000. Otherwise: before VALID_PERIOD gives
     * 1, before GRACE_PERIOD gives 2, else 3. Example: both limits at 0, as after onError codes 3
     * to 5, give 3 at any current time.
     */
    protected int getAuthStatus() {
        String keyId = Prefs.getString("key_id", "");

        // An empty key_id, as before the first finishLogin, skips the device check.
        if (!TextUtils.isEmpty(keyId) && !isKeyIdMatch()) {

            Prefs.putString("SESSION_ID", "");
            Prefs.putLong("VALID_PERIOD", 0);
            Prefs.putLong("GRACE_PERIOD", 0);
            Prefs.putString("AP_INSTANCE_ID", UUID.randomUUID().toString());

            //device id mismatch.
            return 1000;
        }

        long valid = Prefs.getLong("VALID_PERIOD", 0);
        long grace = Prefs.getLong("GRACE_PERIOD", 0);

        long now = new Date().getTime();

        if (now < valid) {
            return 1;
        } else if (now < grace) {
            return 2;
        } else {
            return 3;
        }
    }

    protected abstract Map<String, Integer> getLevelVersions();

    /**
     * Keeps each diff whose content_version is above the local version for its level (0 when the
     * level is unknown) and whose archive is not already under files/zip. Example: local version 3
     * skips versions 3 and below; version 4 is kept unless zip/<filename> exists.
     */
    protected ArrayList<DiffUrl> filterNewDiffs(List<DiffUrl> diffurl_list) {
        ArrayList<DiffUrl> list = new ArrayList<>();

        levelVersions = getLevelVersions();
        //レベルバージョン情報取得終わり
        for (DiffUrl diffUrl : diffurl_list) {
            int version = 0;

            // containsKey guards the unboxing of a level that has no local version.
            if (levelVersions.containsKey(diffUrl.getLevel_id())) {
                version = levelVersions.get(diffUrl.getLevel_id());
            }

            if (diffUrl.getContent_version() <= version) {
                continue;
            }

            File f = new File(getFilesDir(), "zip/" + diffUrl.getFilename());
            if (f.exists()) {
                continue;
            }

            list.add(diffUrl);
        }

        return list;
    }

    /**
     * Types 1 and 2 show dialog 1001, whose OK leads to onDiffComplete. Type 3 closes the
     * activity. Any other type hides the logo and calls getAuthStatus, which clears the session on
     * a device-key mismatch.
     */
    @Override
    public void onAuthTypeSelected(int type) {
        if (type == 1 || type == 2) {
            MessageDialog newFragment = MessageDialog.newInstance(1001,
                    getLocalizedText("C4"),
                    getLocalizedText("C38"),
                    getString(R.string.mid_10001001), 1,
                    getLocalizedText("C27"), null, true);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(newFragment, null);
            ft.commit();

        }else if (type == 3){
            finish();
        }else{
            logoView.setVisibility(View.GONE);
            getAuthStatus();
        }
    }

    /**
     * Maps a login error code to a MessageDialog whose id is that same code, so onOkClicked can
     * react to it. Codes 3 to 5 zero both session limits first; code 3 then opens the login dialog
     * instead of a message. Codes 90, 99 and 101 put data, or the code itself when data is empty,
     * in place of XXX. Unknown codes show nothing.
     */
    @Override
    public void onError(int resultCode, String pwdSize, String data) {
        String msg;
        String title;
        String submitText;
        String cancelText;
        boolean cancelable;
        int dialogType;

        String no = data;

        switch (resultCode) {
            case 1:
                title = getLocalizedText("C4");
                msg = getLocalizedText("C28");
                submitText = getString(R.string.mid_10000001);
                cancelText = getLocalizedText("C27");
                cancelable = false;
                dialogType = 0;
                break;
            case 2:
                title = getLocalizedText("C4");
                msg = getLocalizedText("C29");
                submitText = getString(R.string.mid_10000002);
                cancelText = getLocalizedText("C27");
                cancelable = true;
                dialogType = 0;
                break;
            case 3:
                Prefs.putLong("VALID_PERIOD", 0);
                Prefs.putLong("GRACE_PERIOD", 0);
                authStatus = getAuthStatus();
                showAuthDialog(false, getString(R.string.mid_10000003), false);
                return;
            case 4:
                Prefs.putLong("VALID_PERIOD", 0);
                Prefs.putLong("GRACE_PERIOD", 0);
                authStatus = getAuthStatus();
                title = getLocalizedText("C4");
                msg = getLocalizedText("C30");
                submitText = getString(R.string.mid_10000004);
                cancelText = getLocalizedText("C27");
                cancelable = true;
                dialogType = 1;
                break;
            case 5:
                Prefs.putLong("VALID_PERIOD", 0);
                Prefs.putLong("GRACE_PERIOD", 0);
                authStatus = getAuthStatus();
                title = getLocalizedText("C4");
                msg = getLocalizedText("C31");
                submitText = getString(R.string.mid_10000005);
                cancelText = getLocalizedText("C27");
                cancelable = true;
                dialogType = 1;
                break;
            case 6:
                authStatus = getAuthStatus();
                title = getLocalizedText("C4");
                msg = getLocalizedText("C32");
                submitText = getString(R.string.mid_10000006);
                cancelText = getLocalizedText("C27");
                cancelable = true;
                dialogType = 1;
                break;
            case 7:
                authStatus = getAuthStatus();
                title = getLocalizedText("C4");
                msg = getLocalizedText("C33");
                submitText = getString(R.string.mid_10000007);
                cancelText = getLocalizedText("C27");
                cancelable = true;
                dialogType = 1;
                break;
            // Records a failed attempt first. While AuthRetryPolicy still allows retries, the
            // message shows data in place of XXX; otherwise the C50 text is used.
            case 81:
                authStatus = getAuthStatus();
                AuthRetryPolicy.recordFailure(this.getApplicationContext());

                if (AuthRetryPolicy.isRetryAllowed(this.getApplicationContext())) {
                    msg = getLocalizedText("C40");
                    msg = msg.replaceAll("XXX", data);
                    title = getLocalizedText("C4");
                } else {
                    title = getLocalizedText("C4");
                    msg = getLocalizedText("C50");
                }

                submitText = getString(R.string.mid_10000081);
                cancelText = getLocalizedText("C27");
                cancelable = true;
                dialogType = 1;
                break;
            case 90:
                authStatus = getAuthStatus();
                no = TextUtils.isEmpty(no) ? String.valueOf(resultCode) : no;
                msg = getLocalizedText("C34");
                msg = msg.replaceAll("XXX", no);
                title = getLocalizedText("C4");
                submitText = getString(R.string.mid_10000090);
                cancelText = getLocalizedText("C27");
                cancelable = true;
                dialogType = 2;
                break;
            case 99:
                authStatus = getAuthStatus();
                no = TextUtils.isEmpty(no) ? String.valueOf(resultCode) : no;
                msg = getLocalizedText("C36");
                msg = msg.replaceAll("XXX", no);
                title = getLocalizedText("C4");
                submitText = getString(R.string.mid_10000099);
                cancelText = getLocalizedText("C27");
                cancelable = true;
                dialogType = 2;
                break;
            case 101:
                authStatus = getAuthStatus();
                no = TextUtils.isEmpty(no) ? String.valueOf(resultCode) : no;
                msg = getLocalizedText("C35");
                msg = msg.replaceAll("XXX", no);
                title = getLocalizedText("C4");
                submitText = getString(R.string.mid_10000101);
                cancelText = getLocalizedText("C27");
                cancelable = true;
                dialogType = 2;
                break;
            default:
                return;
        }

        MessageDialog newFragment = MessageDialog.newInstance(resultCode,
                title,
                msg,
                submitText, dialogType,
                cancelText, null, cancelable);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(newFragment, null);
        ft.commit();
    }

    /**
     * Archive check failed: error dialog 1010 lets the user retry the download or back out.
     */
    @Override
    public void onVerifyFailed(AuthResultBean bean) {
        Logger.logError("check failure.");
        showErrorDialog(bean, getString(R.string.mid_10001010));
    }

    /**
     * Compares the device's current key with the key_id stored by the last finishLogin.
     */
    public boolean isKeyIdMatch(){
        String newKey = DeviceIdentity.getKeyId(this);
        String oldKey = Prefs.getString("key_id", "");

        return newKey.equals(oldKey);
    }

    protected abstract void onAuthResult(AuthResultBean authResult, boolean forceDownload);

    protected abstract void onDownloadNeeded(AuthResultBean bean);

    /**
     * Refuses the attempt with error 81 once AuthRetryPolicy blocks retries. With showProgress
     * true, the typed password is hashed and its length kept. With false, as from tryAutoLogin,
     * the typed value is ignored and the PWD hash and PWD_SIZE already in Prefs are reused.
     */
    @Override
    public void onLoginSubmitted(String userId, String password, boolean savePassword, boolean showProgress) {
        if(AuthRetryPolicy.isRetryAllowed(this.getApplicationContext())) {
            this.userId = userId;
            String pwd;
            int size;

            if (showProgress) {
                pwd = sha512(password);
                size = password.length();
            } else {
                pwd = Prefs.getString("PWD", "");
                size = Prefs.getInt("PWD_SIZE", 0);
            }

            this.password = pwd;
            passwordSize = size;
            this.savePassword = savePassword;

            requestLogin();
        }else{
            // 200 is passed as data for the XXX placeholder; onError records one more failure
            // before choosing its text.
            onError(81, "", "200");
        }
    }

    /**
     * Returns the SHA-512 digest of the text's default-charset bytes as lowercase hex, two digits
     * per byte, so 128 characters. Returns an empty string if the algorithm is unavailable.
     */
    private String sha512(String msg) {
        try {
            MessageDigest md2 = MessageDigest.getInstance("SHA-512");
            md2.update(msg.getBytes());
            byte[] mdbs = md2.digest();
    
            StringBuilder hexvalue = new StringBuilder();
            for (byte mdb : mdbs) {
                hexvalue.append(String.format("%02x", mdb));
            }
    
            return hexvalue.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Shows LoginDialog unless tryAutoLogin handles the login. The status passed is from
     * getAuthStatus, or 10 when isForceLogin. It becomes 3 whenever no diff was ever unpacked, so
     * a first run always starts from status 3.
     */
    public void showAuthDialog(boolean isForceLogin, String msg, boolean addLink){

        if(tryAutoLogin(addLink)){
            return;
        }

        if (!isForceLogin) {
            authStatus = getAuthStatus();
        } else {
            authStatus = 10;
        }

        diffDownloaded = Prefs.getBoolean("isDiffDownloaded", false);

        if(!diffDownloaded){
            authStatus = 3;
        }

        LoginDialog newFragment = LoginDialog.newInstance(authStatus, isForceLogin, msg);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(newFragment, null);
        ft.commit();
    }

    // Logs in with the credentials from the activity's meta-data, if they are present.
    private boolean tryAutoLogin(boolean addLink){
        PackageManager pm;
        try {
            pm = getPackageManager();
            ActivityInfo ai = pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);

            Bundle metaData = ai.metaData;

            if(metaData == null){
                return false;
            }

            String id = metaData.getString("LoginId");
            String p = metaData.getString("LoginHash");
            int size = metaData.getInt("LoginPasswordLength", 0);

            // All three entries are needed; if any is missing, the normal login dialog is shown
            // instead.
            if(id == null || p == null || size <= 0){
                return false;
            }

            // When the caller allows the link, content is already unpacked and the status is not
            // 3, this returns true without logging in, so showAuthDialog shows nothing.
            if(addLink && Prefs.getBoolean("isDiffDownloaded", false) && getAuthStatus() != 3){
                return true;
            }

            // The meta-data hash and length go into Prefs because onLoginSubmitted with
            // showProgress false reads them from there. savePassword true keeps PWD_SIZE after
            // success.
            Prefs.putString("PWD", p);
            Prefs.putInt("PWD_SIZE", size);
            onLoginSubmitted(id, "", true, false);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 1000: sync was declined, so continue with diffs. 1010: after a failed check, download or
     * unpack, continue with current content if a diff was unpacked before, else close. 2000: the
     * other-user warning was cancelled, so login reopens with addLink set.
     */
    @Override
    public void onCancelClicked(int dialogType) {
        switch (dialogType) {
            case 1000:
                handleDiffUrls();
                break;

            case 1010:
                if (diffDownloaded) {
                    onAuthResult(authResult, forceDownload);
                } else {
                    finish();
                }
                break;

            case 2000:
                showAuthDialog(false, getString(R.string.mid_10002000), true);
                break;
        }
    }

    @Override
    public void onDownloadSucceeded(AuthResultBean bean) {
        Logger.logError("Downloading success.");
        new ZipVerifyTask(this, bean, this).execute();
    }

    protected abstract void applyLevelList(List<LevelResponse> levelList);

    /**
     * Adds up getFilesize in a long before formatting. Example: 1048576 + 524288 gives 1572864
     * bytes for SizeFormatter.formatMegabytes.
     */
    private String formatDiffSize(ArrayList<DiffUrl> downloadList) {
        long byteSize = 0;
        for (DiffUrl diffUrl : downloadList) {
            byteSize += diffUrl.getFilesize();
        }

        return SizeFormatter.formatMegabytes(byteSize);
    }

    /**
     * Accepting continues with onAuthResult, leaving the download to the subclass; declining
     * closes the activity.
     */
    @Override
    public void onDiffChoice(boolean accepted) {
        if (accepted) {
            onAuthResult(authResult, forceDownload);
        } else {
            finish();
        }
    }

    public abstract String getLocalizedText(String code);
    public abstract void onReady();
    protected abstract boolean isJapanese();

    /**
     * Dispatches on the dialog id. Codes 4 to 7, 81, 90, 99 and 101 reopen login with addLink set
     * and the matching message. 1000 starts WordListSyncTask and 1001 calls onDiffComplete. 1010
     * retries via onDownloadNeeded while allowed, else counts a failure in onDownloadFailed. 2000
     * calls onLoginRequired and 5000 reruns handleDiffUrls. Codes 1 and 100 launch the main
     * screen; 2 closes.
     */
    @Override
    public void onOkClicked(int resultCode) {
        String msg;

        switch (resultCode) {
            case 1:
                launchMain();
                return;

            case 2:
                finish();
                return;

            case 4:
            case 5:
            case 6:
            case 7:
                // The inner switch only picks the message; its default covers 7.
                switch (resultCode) {
                    case 4:
                        msg = getString(R.string.mid_10000004);
                        break;
                    case 5:
                        msg = getString(R.string.mid_10000005);
                        break;
                    case 6:
                        msg = getString(R.string.mid_10000006);
                        break;
                    default:
                        msg = getString(R.string.mid_10000007);
                        break;
                }
                showAuthDialog(false, msg, true);
                return;

            case 81:
                showAuthDialog(false, getString(R.string.mid_10000081), true);
                break;

            case 90:
                showAuthDialog(false, getString(R.string.mid_10000090), true);
                break;

            case 99:
                showAuthDialog(false, getString(R.string.mid_10000099), true);
                break;

            case 100:
                launchMain();
                break;

            case 101:
                showAuthDialog(false, getString(R.string.mid_10000101), true);
                break;

            case 1000:
                new WordListSyncTask(this, authResult, this).execute();
                break;

            case 1001:
                onDiffComplete();
                break;

            case 1010:
                if (AuthRetryPolicy.isRetryAllowed(this.getApplicationContext())) {
                    onDownloadNeeded(authResult);
                } else {
                    onDownloadFailed(authResult);
                }
                break;

            case 2000:
                onLoginRequired();
                break;

            case 5000:
                handleDiffUrls();
                break;

            default:
                break;
        }
    }

    protected abstract void onDiffComplete();

    protected abstract void launchMain();
    protected abstract void onLoginRequired();

    /**
     * Setting isDiffDownloaded stops showAuthDialog from forcing status 3. It also lets
     * tryAutoLogin skip a login when the link is allowed.
     */
    @Override
    public void onUnzipSuccess(AuthResultBean bean) {
        Logger.logError("unzip success.");
        Prefs.putBoolean("isDiffDownloaded", true);
        onAuthResult(bean, forceDownload);
    }

    /**
     * Resets AuthRetryPolicy failures first. A non-empty userId that differs from the last
     * successful one stops here with dialog 2000. An empty userId, as when the pending state was
     * already cleared, saves only the session because there are no new credentials.
     */
    @Override
    public void onSuccess(AuthResultBean result) {
        this.authResult = result;
        AuthRetryPolicy.clearFailureTimes();
        
        if (!TextUtils.isEmpty(userId)) {
            if(isSameUser(userId)){
                saveSession();
                saveCredentials();
            }else{
                MessageDialog newFragment = MessageDialog.newInstance(2000,
                        getLocalizedText("C4"),
                        getLocalizedText("C44"),
                        getString(R.string.mid_10002000),
                        1,
                        getLocalizedText("C18"),
                        getLocalizedText("C19"),
                        true);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(newFragment, null);
                ft.commit();

                return;
            }
        } else {
            saveSession();
        }

        finishLogin();
    }

    /**
     * userId must be non-null, since equals is called on it.
     */
    private boolean isSameUser(String userId){
        String prevId = Prefs.getString("SUCCESS_USER_ID", userId);    //保存されたIDがなければ同じとみなす

        return userId.equals(prevId);
    }

    @Override
    public void onVerifySucceeded(AuthResultBean bean) {
        Logger.logError("check success.");

        new ContentDownloadTask(this, bean, this).execute();
    }

    /**
     * The failure is recorded before the limit is checked, so this call itself can use up the
     * retries. While retries are allowed, dialog 1010 offers another try. After that, dialog 5000
     * shows C50 and its OK reruns handleDiffUrls.
     */
    @Override
    public void onDownloadFailed(AuthResultBean bean) {
        Logger.logError("Downloading failed.");

        AuthRetryPolicy.recordFailure(this.getApplicationContext());
        if (AuthRetryPolicy.isRetryAllowed(this.getApplicationContext())) {
            showDownloadFailedDialog(bean);
        } else {
            MessageDialog newFragment = MessageDialog.newInstance(5000,
                    getLocalizedText("C4"),
                    getLocalizedText("C50"),
                    getString(R.string.mid_10000081), 1,
                    getLocalizedText("C27"), null, true);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(newFragment, null);
            ft.commit();
        }
    }

    /**
     * Same rule as OK on dialog 1010: download again while allowed, otherwise record another
     * failure through onDownloadFailed.
     */
    @Override
    public void onConfirm() {
        if (AuthRetryPolicy.isRetryAllowed(this.getApplicationContext())) {
            onDownloadNeeded(authResult);
        } else {
            onDownloadFailed(authResult);
        }
    }

    @Override
    public void onUnzipFailure(AuthResultBean bean) {
        Logger.logError("unzip failure.");

        showErrorDialog(bean, getString(R.string.mid_10001011));
    }

    /**
     * Uses id 1010, so OK and cancel follow the download-retry handlers. The cancel label tracks
     * diffDownloaded, matching what cancel then does: continue with old content or close.
     */
    private void showErrorDialog(AuthResultBean bean, String s) {
        String cancelText;
        if (diffDownloaded) {
            cancelText = getLocalizedText("C12");
        } else {
            cancelText = getLocalizedText("C11");
        }

        MessageDialog newFragment = MessageDialog.newInstance(1010,
                getLocalizedText("C39"),
                getLocalizedText("C37"),
                s, 1,
                getLocalizedText("C27"), cancelText, true);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(newFragment, null);
        ft.commit();
    }

    /**
     * Saves in the opposite order to onSuccess. The two write distinct prefs and saveSession reads
     * only authResult, so the order does not matter. It skips the same-user check, so finishLogin
     * records this userId as the successful one.
     */
    @Override
    public void onLoginContinue(){
        saveCredentials();
        saveSession();

        finishLogin();
    }

    @Override
    public void onLoginDismissed(){
        
    }

    /**
     * No server reply: login reopens without addLink, so tryAutoLogin logs in again whenever
     * meta-data credentials exist.
     */
    @Override
	public void onNoResponse() {
		authStatus = getAuthStatus();            	
    	showAuthDialog(false, getString(R.string.mid_10000081), false);
	}

    /**
     * Same dialog as showErrorDialog but with the download-failure message; id 1010 routes OK to a
     * retry.
     */
    private void showDownloadFailedDialog(AuthResultBean bean) {
        String cancelText;
        if (diffDownloaded) {
            cancelText = getLocalizedText("C12");
        } else {
            cancelText = getLocalizedText("C11");
        }

        MessageDialog newFragment = MessageDialog.newInstance(1010,
                getLocalizedText("C39"),
                getLocalizedText("C37"),
                getString(R.string.mid_10001012), 1,
                getLocalizedText("C27"), cancelText, true);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(newFragment, null);
        ft.commit();
    }

    /**
     * Opens a browser page for this app's code, using the Japanese or English provider path as
     * isJapanese says.
     */
    @SuppressWarnings("unused")
    public void onNTT(View view) {
        String type;
        if (isJapanese()) {
            type = "link_provider";
        } else {
            type = "link_provider_en";
        }

        Uri uri = Uri.parse("http://ap1.portal.example/site/app/" + getAppCode() +"/" + type);
        Logger.logDebugWithTag("uri", "uri : " + uri.toString());
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Same as onNTT but with the partner path.
     */
    @SuppressWarnings("unused")
    public void onSNG(View view) {
        String type;
        if (isJapanese()) {
            type = "link_partner";
        } else {
            type = "link_partner_en";
        }

        Uri uri = Uri.parse("http://ap1.portal.example/site/app/" + getAppCode() +"/" + type);
        Logger.logDebugWithTag("uri", "uri : " + uri.toString());
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Runs the diff step again with forceDownload set, so onAuthResult gets true until the next
     * finishLogin.
     */
    @Override
    public void onForceDownload() {
        forceDownload = true;
        handleDiffUrls();
    }
}
