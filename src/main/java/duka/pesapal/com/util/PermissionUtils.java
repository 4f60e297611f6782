/*
 * Each method checks one permission and, if it is not yet granted, asks for it, sometimes together
 * with related permissions. Each uses its own request code, from 101 to 104, which the activity
 * receives in onRequestPermissionsResult. The request is asynchronous, so the methods return
 * before the user answers.
 */
package duka.pesapal.com.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static void requestCameraPermission(Activity activity){
        // Only CAMERA is checked, but storage read and write are requested alongside it under code
        // 102.
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    102);
        }
    }

    public static void requestReadStoragePermission(Activity activity){
        // Requests only read storage, under code 104.
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    104);
        }
    }

    public static void requestWriteStoragePermission(Activity activity){
        // Write storage is requested together with read storage under code 103, while only write
        // is checked.
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    103);
        }
    }

    public static void requestContactsPermission(Activity activity){
        // Requests only contacts, under code 101.
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_CONTACTS},
                    101);
        }
    }
}
