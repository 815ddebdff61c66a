/*
 * Static helpers around the WRITE_EXTERNAL_STORAGE permission and the stored consent flag.
 * checkMPermission asks the system for the permission. createDialog builds the prompt shown after
 * a refusal, with either a retry button or a settings button. checkAgree sends the user to Alert0
 * when the "agreePermissions" key is not "Y". checkMPermission, createDialog and checkAgree cast
 * their Context to Activity, so callers pass an Activity.
 */
package com.calretix.DairyMagicV2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Settings;

public class CPermission {
	final static int PERMISSION = 1;
	final static int DATE_DIALOG_ID_APPS = 99;
	
	static int actType = 1 ;
	
    public static void checkMPermission(Context ctx) {

	    // The outcome reaches the activity's onRequestPermissionsResult with request code
	    // PERMISSION (1).
	    String[] PERMISSIONS ={Manifest.permission.WRITE_EXTERNAL_STORAGE   };

		((Activity)ctx).requestPermissions(PERMISSIONS, PERMISSION);
		
	}
    
    protected static Dialog createDialog( int id, final Context ctx) {// 확인 체크
		 
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		
		// Only PERMISSION gets a message and buttons; any other id returns an empty dialog.
		if (id == PERMISSION) {   
					 
			
			
  					builder.setMessage(ctx.getResources().getString(R.string.sNoAgree));
  							
  					// True when the user refused before without choosing not to be asked again, so
  					// retrying can still show the system prompt; otherwise the permission can only
  					// be switched on in settings.
  					if(((Activity) ctx).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			
  						builder.setPositiveButton(ctx.getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
        		
        						@Override
        						public void onClick(DialogInterface dialog, int which) {
        							checkMPermission( ctx);
        						}
        		
        					});
				
					} else {
						builder.setPositiveButton(ctx.getResources().getString(R.string.sSetting), new DialogInterface.OnClickListener() {
		        		
        							@Override
        							public void onClick(DialogInterface dialog, int which) {
        								goPermissionSetting(ctx);
					        		}
        		
        						});
				
					}
				  
        
				  // Cancel has an empty handler, so the dialog simply closes.
				  builder.setNeutralButton(ctx.getResources().getString(R.string.sCancel), new DialogInterface.OnClickListener() {
        		
						  
        			@Override
					        public void onClick(DialogInterface dialog, int which) {
			
        			}
				 });
	        }
			 
	           
		return builder.create();

    }	
	public static void goPermissionSetting(Context ctx){
		    
	    // Opens the system details page of the package named in the URI, where permissions can be
	    // switched on by hand.
	    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
	    	    
				.setData(Uri.parse("package:com.calretix.DairyMagicV2"));
	    		
	    		
	    
	    intent.addCategory(Intent.CATEGORY_DEFAULT);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
	    // the recent tasks once the user leaves it.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	    
	    ctx.startActivity(intent);	    
	    
	}
	
	public static void checkAgree(Context ctx,  MyDBHelper mDBHelper ){
		
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		
		String agreePermissions = mDBHelper.getKeyData(db,"agreePermissions");

		db.close() ;
				
		// A missing key (null) counts as not agreed, the same as any value other than "Y".
		if (agreePermissions!=null && 
				agreePermissions.equals("Y") == true )
			
		{
			 
        } else {
	
				// The calling activity is finished after starting Alert0, so the app continues
				// only once the user accepts there.
				Intent intent = new Intent(ctx,Alert0.class)  ;
				
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
	    			Intent.FLAG_ACTIVITY_NEW_TASK) ;
	    
				ctx.startActivity (intent) ;
	    
				((Activity)ctx).finish();
    	
			
		}
	}
}
