/*
 * Requests runtime permissions on API 23 and later and returns a PermissionResult to the caller.
 * onCreate marks each name from the permissions extra as pending (1). checkPermissions marks
 * granted ones 0 and requests the first ungranted one with code 111. onRequestPermissionsResult
 * updates that permission's state and a per-permission denial counter in SharedPreferences, then
 * finishes through returnResult without requesting any further permission.
 */
package com.garrebex.vlj_common.activity;

import android.support.v4.util.ArrayMap;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class PermissionActivity extends FragmentActivity {

    /**
     * Permission names from the launching intent, in the order they are checked.
     */
    private ArrayList<String> permissions;
    /**
     * State per permission: 1 pending, 0 granted, 2 denied again after an earlier denial without
     * rationale (target SDK 23 only).
     */
    private ArrayMap<String, Integer> permissionStates;

    /**
     * Serializable so it can travel as an Intent extra.
     */
    public static class PermissionResult implements Serializable{
        public String permission;
        public int result;
    }

    /**
     * Returns -1 if the package's own info cannot be found, which sends onRequestPermissionsResult
     * down its non-23 branch.
     */
    private int getTargetSdk(){

        PackageManager pm = getPackageManager();
        int targetSDK = -1;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(this.getPackageName(), 0);

            targetSDK = ai.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return targetSDK;
    }

    /**
     * Reports only the permission at index 0 of the state map, with its state, under the extra key
     * permisson_result.
     */
    private void returnResult(){
        Intent returnIntent = new Intent();

        PermissionResult result = new PermissionResult();
        result.permission = permissionStates.keyAt(0);
        result.result = permissionStates.get(result.permission);

        returnIntent.putExtra("permisson_result",result);
        setResult(RESULT_OK, returnIntent);

        finish();
    }

    /**
     * With fullCheck false the loop is skipped and the result is returned at once; every
     * permission callback ends this way.
     */
    @TargetApi(23)
    private void checkPermissions(boolean fullCheck){

        if(fullCheck) {

            for(String permission:permissions){

                if(permissionStates.get(permission) != 1){
                    continue;
                }

                if (ContextCompat.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Only one permission is requested per call; returning here waits for
                    // onRequestPermissionsResult.
                    requestPermissions(new String[]{permission}, 111);
                    return;

                } else {
                    permissionStates.put(permission, 0);
                    continue;
                }
            }
        }

        returnResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // requestPermissions needs API 23, so older devices finish at once with RESULT_OK and no
        // result extra.
        if (Build.VERSION.SDK_INT < 23) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        permissions = getIntent().getStringArrayListExtra("permissions");
        permissionStates = new ArrayMap<>();

        for(String permission: permissions){
            permissionStates.put(permission,1);
        }

        checkPermissions(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode != 111) {
            return;
        }

        // An empty array, as when the request is interrupted, returns the current states
        // unchanged.
        if (permissions.length == 0) {
            checkPermissions(false);
            return;
        }

        boolean needResetCount = true;

        if (ContextCompat.checkSelfPermission(this, permissions[0])
                == PackageManager.PERMISSION_GRANTED) {
            Log.v("test","type3");
            permissionStates.put(permissions[0], 0);
            checkPermissions(false);

        }else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                Log.v("test","type1");
                checkPermissions(false);

            }else{
                Log.v("test","type2");

                int targetSDK = getTargetSdk();

                // The denial counter is kept only when targeting exactly SDK 23. The first denial
                // without rationale raises it from 0 to 1 and leaves the state at 1; a later one
                // finds 1 and marks the state 2. Any other outcome removes the counter.
                if(targetSDK > 22) {

                    if(targetSDK == 23) {

                        String key = "permission_denied_count_of." + permissions[0];
                        SharedPreferences sp = getSharedPreferences("grammer", MODE_PRIVATE);
                        int count = sp.getInt(key, 0);

                        if(count > 0){
                            permissionStates.put(permissions[0], 2);
                        }

                        // The cap keeps the increment from overflowing.
                        if (count < Integer.MAX_VALUE) {
                            sp.edit().putInt(key, ++count).commit();
                        }

                        checkPermissions(false);
                        needResetCount = false;
                    } else {
                        checkPermissions(false);
                    }

                }else{

                    checkPermissions(false);
                }
            }
        }

        if(needResetCount) {
            String key = "permission_denied_count_of." + permissions[0];
            SharedPreferences sp = getSharedPreferences("grammer", MODE_PRIVATE);
            sp.edit().remove(key).commit();
        }
    }
}
