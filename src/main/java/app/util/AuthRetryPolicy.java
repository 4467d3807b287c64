/*
 * Limits authentication retries using static state that is shared across the whole process.
 * Failure timestamps are kept in memory, and the start of a lockout period is kept in preferences,
 * so a lockout survives a restart but the failure count does not. recordFailure appends failures
 * within a time window, and isRetryAllowed compares the count with a maximum and starts or ends
 * the lockout. The window, maximum and lockout length come from string resources, defaulting to
 * 60000 ms, 5 failures and 60000 ms. There are also helpers for version info, the signature check
 * and connectivity.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garrebex.vlj.g.lite.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AuthRetryPolicy {

    private static boolean enabled = false;
    /**
     * Holds the timestamps, in milliseconds, of failures in the current window, oldest first.
     */
    private static ArrayList<Long> failureTimes = new ArrayList<Long>();

    public static String getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            return String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        // "0" is returned when the package lookup fails.
        return "0";
    }

    /**
     * Resets both the in-memory list and the persisted lockout start.
     */
    public static void clearFailureTimes() {
        Logger.logDebugWithTag("retry", "clearFailureTimes");
        Prefs.putLong("failure_start_time", 0L);
        failureTimes.clear();
    }

    public static boolean isSignatureValid(Context context, String signature) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is compared.
            if (pInfo.signatures.length <= 0) {
                return false;
            }
            return signature.equals(pInfo.signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.logErrorWithCause("Utils#isCheck", ex);
        }
        return false;
    }

    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return "0";
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network.
        if (activeInfo == null) {
            return false;
        }
        return activeInfo.isConnected();
    }

    public static boolean isRetryAllowed(Context context) {
        Logger.logDebugWithTag("retry", "isFailureTimes");
        boolean result = false;
        Long now = new Date().getTime();
        if (failureTimes == null) {
            failureTimes = new ArrayList<Long>();
            return true;
        }
        final long prohibitionMillis = getProhibitionMillis(context);
        final long start = Prefs.getLong("failure_start_time", 0L);

        // Once a lockout has expired, all failure state is cleared before the checks below.
        if (start != 0L && start + prohibitionMillis < now) {
            Logger.logDebugWithTag("retry", "setFailureTimes clearFailureTimes");
            clearFailureTimes();
        }
        if (failureTimes.size() == 0) {
            Logger.logDebugWithTag("retry", "isFailureTimes mFailureTimeArray.size() == 0");
            // An empty list with a persisted start still inside its period means the app restarted
            // during a lockout, so this returns false until the period ends.
            return start == 0L || start + prohibitionMillis < now;
        }
        // With defaults: after 5 failures, the first call stores start=now and returns false.
        // Calls during the next 60 s also return false. After that, the expiry check above clears
        // everything and this method returns true.
        final int authFailureTimes = getMaxFailureTimes(context);
        if (failureTimes.size() < authFailureTimes) {
            Logger.logDebugWithTag("retry", "isFailureTimes mFailureTimeArray.size() < authFailureTimes");
            // Below the maximum, any stale lockout start is reset and a retry is allowed.
            Prefs.putLong("failure_start_time", 0L);
            return true;
        } else {
            if (start == 0L) {
                Logger.logDebugWithTag("retry", "isFailureTimes over first time.");
                // The lockout clock starts when a check first finds the limit reached, not when
                // the last failure happened.
                Prefs.putLong("failure_start_time", Calendar.getInstance().getTimeInMillis());
            } else {
                Logger.logDebugWithTag("retry", "isFailureTimes over time.");
            }
        }
        return result;
    }

    public static void recordFailure(Context context) {
        Long now = new Date().getTime();
        Logger.logDebugWithTag("retry", "setFailureTimes");
        if (failureTimes == null) {
            failureTimes = new ArrayList<Long>();
        }
        final long prohibitionMillis = getProhibitionMillis(context);
        final long start = Prefs.getLong("failure_start_time", 0L);

        // An expired lockout is cleared before the new failure is recorded.
        if (start != 0L && start + prohibitionMillis < now) {
            Logger.logDebugWithTag("retry", "setFailureTimes clearFailureTimes");
            clearFailureTimes();
        }
        if (failureTimes.size() != 0) {
            final long authFailureMillisecond = getFailureWindowMillis(context);
            final long firstFailureTime = failureTimes.get(0);
            // The window is measured from the first failure in the list, not sliding. For example,
            // with failures at 0 s and 10 s, a failure at 70 s clears the list and leaves only the
            // 70 s entry.
            if (firstFailureTime + authFailureMillisecond < now) {
                Logger.logDebugWithTag("retry", "(firstFailureTime + authFailureMillisecond) < nowTime : " + (firstFailureTime + authFailureMillisecond < now.longValue() ? true : false));
                clearFailureTimes();
            }
        }
        failureTimes.add(now);
    }

    /**
     * An empty resource value falls back to 60000 ms. A non-numeric value throws
     * NumberFormatException.
     */
    private static long getFailureWindowMillis(Context context) {
        final String windowMillis = context.getString(R.string.authFailureMillisecond);
        return (!TextUtils.isEmpty(windowMillis)) ? Long.valueOf(windowMillis).longValue() : 1000L * 60;
    }

    /**
     * An empty resource value falls back to 5 failures.
     */
    private static int getMaxFailureTimes(Context context) {
        final String maxTimes = context.getString(R.string.authFailureTimes);
        return (!TextUtils.isEmpty(maxTimes)) ? Integer.valueOf(maxTimes).intValue() : 5;
    }

    /**
     * An empty resource value falls back to a 60000 ms lockout.
     */
    private static long getProhibitionMillis(Context context) {
        final String prohibitionMillis = context.getString(R.string.authProhibitionMillisecond);
        return (!TextUtils.isEmpty(prohibitionMillis)) ? Long.valueOf(prohibitionMillis).longValue() : 1000L * 60;
    }
}
