/*
 * Acts as a short-lived launch trampoline. onCreate reads control flags from the incoming intent
 * and, in debug sync mode, adds a screen orientation read from the boot app's manifest. It then
 * retargets that same intent to one of three activities and starts it. A runtime activity named in
 * the intent takes priority, a stream app goes to WebAppActivity, and everything else goes to
 * MyPandoraEntryActivity. The activity then finishes itself after a short delay.
 */
package com.melnolix.znwldrvier.hbuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import io.dcloud.PandoraEntry;
import io.dcloud.WebAppActivity;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.common.util.IOUtil;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;

import org.json.JSONObject;

/**
 * 下面的intent主要是处理 点击应用图标直接到Activity与  通知点击事件直接打开Activity 的界面
 */
public class MyHomeActivity extends Activity {
	
   @Override
   protected void onCreate(Bundle savedInstanceState) {
   
       super.onCreate(savedInstanceState);
       Intent intent = getIntent();
       // 解析控制参数
       BaseInfo.parseControl();
       //uni小程序SDK模式下 使用传入的appid作为启动应用
       if(SDK.isUniMPSDK() && intent.hasExtra("appid")){
           // This must run before applyManifestOrientation, which builds the manifest path from
           // sDefaultBootApp.
           BaseInfo.sDefaultBootApp = intent.getStringExtra("appid");
       }
       if(BaseInfo.SyncDebug){
           //调试模式下 修改启动app 的旋转方向
           applyManifestOrientation(intent);
       }
       
       boolean isStreamApp = false;
       // Reading extras can throw when the bundle cannot be unparcelled. In that case the launch
       // is dropped instead of forwarded.
       try {
       	isStreamApp = intent.getBooleanExtra("is_stream_app", false);
       } catch(Exception e) {
       	e.printStackTrace();
       	finish();
       	return;
       }
       String targetClass = intent.getStringExtra("__start_from_to_class__");
       // The extra is removed so the forwarded intent does not carry the redirect target onward.
       intent.removeExtra("__start_from_to_class__");
       // 只转到运行时自己的Activity，其它Activity不经此入口打开
       if (isRuntimeActivity(targetClass)) {
			intent.setClassName(getPackageName(), targetClass);
		}
       else if (isStreamApp) {
			intent.setClass(this, WebAppActivity.class);
			intent.putExtra("is_stream_app", true);
		} else {
	       // 关联 SDK Activity
	       intent.putExtra("short_cut_class_name", PandoraEntry.class.getName());
	       intent.setClass(this, MyPandoraEntryActivity.class);
		}

		startActivity(intent);
       
       // The activity finishes 20 ms after forwarding, whichever target was chosen.
       new Handler().postDelayed(new Runnable() {
           public void run() {
           	//退出
           	MyHomeActivity.this.finish();
           }
       } , 20);
   }

    private boolean isRuntimeActivity(String className) {
        try {
            // The class is loaded without being initialised. A null, unknown or unrelated name
            // yields false, so only WebAppActivity subclasses can be targeted this way.
            return WebAppActivity.class.isAssignableFrom(Class.forName(className, false, getClassLoader()));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     *  调试模式下 根据 manifest 文件的 配置 来修改 启动app manifest 描述文件的  orientation 方向
     * 防止来回切换屏幕
     * @param intent
     */
    private void applyManifestOrientation(Intent intent){

        // Any failure is swallowed and leaves the intent unchanged. This includes a null external
        // files directory, an unreadable file or malformed JSON.
        try {

            // Rewrites the app's external Pictures directory into the boot app's manifest path.
            // For example, ".../files/Pictures" becomes ".../apps/<bootApp>/www/manifest.json".
            String filePath = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath().replace("files/Pictures",
                    "apps/" + BaseInfo.sDefaultBootApp + "/www/manifest.json");

            File manifest = new File(filePath);
            if(!manifest.exists()){
                return;
            }
            String strManifest = IOUtil.readStringFile(filePath);
            // An empty file adds no orientation extra.
            if(TextUtils.isEmpty(strManifest)){
                return;
            }
            JSONObject manifestJson = new JSONObject(strManifest);
            //过滤获得 manifest 文件中的  orientation 值 传入SDK
            intent.putExtra("__intetn_orientation__", PdrUtil.getConfigOrientation(manifestJson));

        }catch (Exception e){

        }
    }
}
