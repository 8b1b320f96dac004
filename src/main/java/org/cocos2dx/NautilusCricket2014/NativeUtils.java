/*
 * Static helpers that the rest of the program calls to show dialogs, make directories and check
 * connectivity, all working through a Context kept in static fields. configure must run before
 * displayAlert, displayAlertForUpdate or isNetworkAvailable, since those read context and app.
 * configure also casts the Context to NautilusCricket2014, so it has to be that activity.
 * sharedInstance lazily builds the one NativeUtils object that configure is called on.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class NativeUtils {
	
	private static Context context = null;
	private static NautilusCricket2014 app = null;
	private static NativeUtils instance = null;
	private static boolean  bUpdateNowClicked = false;

	public static void createDirectory(String path){
		File f = new File(path);
		// mkdirs creates any missing parent folders; its false result, which it also returns when
		// the path already exists, is ignored here.
		f.mkdirs();
	}
	
	/**
	 * Builds and shows the dialog on the calling thread, unlike displayAlertForUpdate, so callers
	 * need to be on the main thread.
	 */
	public static void displayAlert(String message){
		
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        dialog.setNeutralButton(context.getResources().getString(android.R.string.ok), null);
        dialog.create().show();
	}
	
	public static void displayAlertForUpdate(final String message, final String url, final boolean isCancellable, final String callBackId){
        // Reset before each prompt so an earlier Update Now click does not keep this one
        // reopening.
        bUpdateNowClicked = false;
        app.runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	AlertDialog.Builder dialog;
                try{
                	// If building with the device-default light theme throws, the plain builder is
                	// used instead.
                	dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                }
                catch(Exception e){
    	            dialog = new AlertDialog.Builder(context);
                }
                dialog.setTitle(R.string.txt_vesion_check_update_now);
                dialog.setMessage(message);
                dialog.setCancelable(false);

                if (isCancellable) {
                	dialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            bUpdateNowClicked = false;
                            AzureManager.onUpdateCancelled(callBackId);
                        }
                    });
                }
                final AlertDialog.Builder builder = dialog;
                // keep the dialog on screen unless the update was skipped
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissal shows the same builder again, creating a new dialog, unless
                        // the prompt is cancellable and Update Now was not pressed. For example,
                        // with isCancellable false, every button press dismisses the dialog and it
                        // reappears, so a forced update cannot be closed.
                        if(!isCancellable || bUpdateNowClicked)
                            builder.show();
                    }
                });

                dialog.setNeutralButton("Update Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        app.runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                // onClick already runs on the UI thread, so runOnUiThread executes
                                // this at once and the flag is set before the dismiss listener
                                // checks it.
                                bUpdateNowClicked = true;
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                context.startActivity(myIntent);        
                            }
                        }); 
                    }
                });
                dialog.create().show();
            }
        });  
	}
	
	public static boolean isNetworkAvailable()
	{
		// Delegates to the activity stored by configure.
		return app.isInternetConnected();
	}
	
	public static  NativeUtils sharedInstance() {
		if(instance == null)
			instance = new NativeUtils();
		return instance;
	}
	
	public void configure(Context pContext){
		
		context = pContext;
		app= (NautilusCricket2014)context;
	}
}
