/*
 * Base activity for the ring screens that makes their work wait until notifications are enabled
 * and fine location permission is granted. Each onStart checks notifications first, and only when
 * they are on does it check or request ACCESS_FINE_LOCATION. A grant, whether already held or
 * returned by the system, ends in requestPermissionSuccess, the empty hook that subclasses
 * override to bind their service. The class also captures the device's country code in onCreate
 * for getStringById's localized strings, and closes the shared dialogs in onDestroy.
 */
package com.quavalio.sdk.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.quavalio.sdk.config.HycoString;
import com.quavalio.sdk.view.YancyDialog;
import com.quavalio.sdk.view.YancyProgressDialog;

import java.util.Locale;

public class PermissionActivity extends AppCompatActivity {
    private static final String TAG = "yancy";
    /**
     * Used as the request code for the location permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_ENABLE_BT=1;
    /**
     * Holds CN only until onCreate replaces it with the configuration's country code; subclasses
     * read it after super.onCreate to build BleBIZ.
     */
    protected String locale ="CN";
    /**
     * Kept so the next onStart can close a dialog that is still showing before it opens a new one.
     */
    private AlertDialog notificationDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: "+this );
        Locale locale = getResources().getConfiguration().locale;
        this.locale= locale.getCountry();
    }
    protected String getStringById(int id){
        // Strings come from HycoString by country code and numeric id, so the text follows the
        // locale captured in onCreate.
        return HycoString.newInstance().getSting(locale,id);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This check runs on every onStart. If notifications are off, the dialog blocks the
        // permission flow and cannot be cancelled, so the user must open settings or exit; it
        // takes the place of the one an earlier onStart showed.
        if (!isNotificationEnabled(this)){
            if (notificationDialog != null) {
                notificationDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(PermissionActivity.this);
            builder.setTitle("提示");
            builder.setMessage("该功能需要打开通知");
            builder.setCancelable(false);
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gotoSet();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            });
            builder.create();
            notificationDialog = builder.show();
        }else {
            // Runs on every start while notifications are on, so subclasses that unbind in onStop
            // are bound again each time the screen returns.
            requestPermission();
        }
        Log.e(TAG, "onStart: this="+this );
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: "+this );

    }

    private void requestPermission() {
        // On API 23 and above without the permission, the system prompt is shown and the outcome
        // arrives in onRequestPermissionsResult. Older versions grant permissions at install time,
        // so the success hook runs directly.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(PermissionActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ENABLE_BT);
        } else{
            requestPermissionSuccess();
        }
    }
    /**
     * Empty by default; subclasses override it to bind their service once permission is settled.
     */
    public void requestPermissionSuccess(){
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_ENABLE_BT) {
            // An empty result array, which the system returns when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestPermissionSuccess();
            } else {
                // The denial dialog offers a retry that runs requestPermission again, or closes
                // the screen.
                YancyDialog.newInstance().buildView(this,
                        getStringById(-10010), getStringById(-10021), getStringById(-10015), getStringById(-10014), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                               requestPermission();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }

                        });
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: this="+this );
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop:  "+this );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared dialogs hold this screen; they close with it.
        YancyDialog.newInstance().dismiss();
        YancyProgressDialog.newInstance().dismiss(0);
    }


    private boolean isNotificationEnabled(Context context) {
        boolean areNotificationsEnabled=false;
        try {
            // Any exception reports notifications as off, which shows the blocking dialog rather
            // than skipping the check.
            areNotificationsEnabled= NotificationManagerCompat.from(context).areNotificationsEnabled();
        }catch (Exception e){
            e.printStackTrace();
        }
        return areNotificationsEnabled;
    }

    private void gotoSet(){
        Intent intent = new Intent();
        // Android O and later take the package through EXTRA_APP_PACKAGE. From Lollipop up to O,
        // the same action gets app_package and app_uid extras, and older versions open the app's
        // details page.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid",getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        // NEW_TASK starts the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
