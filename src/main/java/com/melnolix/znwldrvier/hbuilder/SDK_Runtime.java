/*
 * When the menu key is pressed, this runtime entry activity opens the camera to take a picture. It
 * still returns whatever key result the parent class decided.
 */
package com.melnolix.znwldrvier.hbuilder;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import androidx.core.content.FileProvider;

import io.dcloud.PandoraEntry;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;

public class SDK_Runtime extends PandoraEntry {

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isconsume =  super.onKeyDown(keyCode, event);
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			IApp app = SDK.obtainCurrentApp();
			// This listener is one-shot: it removes itself on the first activity result. It
			// returns false so the event is not consumed.
			app.registerSysEventListener(new ISysEventListener(){

				@Override
				public boolean onExecute(SysEventType type, Object args) {
					if(type==SysEventType.onActivityResult){
						app.unregisterSysEventListener(this, type);
					}
					return false;
				}
				
				
				
			}, ISysEventListener.SysEventType.onActivityResult);
			
			final int REQUESTCODE=110;
	    	Intent intentto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	     	// The authority must match a FileProvider declared as the package name plus
	     	// ".fileprovider". The photo is written to t/1.png under external storage.
	     	intentto.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
	     			new File(Environment.getExternalStorageDirectory(), "t/1.png")));
	        startActivityForResult(intentto, REQUESTCODE);
			
		}
		
		// The parent's result is returned whether or not the camera was launched.
		return isconsume;
	}
	
	
	
	
	
}
