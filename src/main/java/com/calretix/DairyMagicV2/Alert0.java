/*
 * Consent screen that records the user's agreement and, when it is opened without a "ParamID"
 * extra, continues to Content. OK writes agreePermissions = "Y" through MyDBHelper.putKeyData,
 * which CPermission.checkAgree reads to decide whether to show this screen; Reject only closes it.
 */
package com.calretix.DairyMagicV2;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Alert0 extends Activity  implements View.OnClickListener {
	Button ButtonOK; 
	Button ButtonReject;
	TextView alertText;
	MyDBHelper  mDBHelper ;
	String ParamID ;
	static Alert0 mThis ;
	final int PERMISSION = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert0);
		mThis=Alert0.this;
		
		Intent intent = getIntent();      // 인텐트 받음
		ParamID = intent.getStringExtra("ParamID");   //  구분
		
		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		
		ButtonOK  = findViewById(R.id.ButtonOK);
		ButtonOK.setOnClickListener(this);
		
		ButtonReject = findViewById(R.id.ButtonReject);
		ButtonReject.setOnClickListener(this);
	
		alertText = findViewById(R.id.alertText);
		// For "C" only the OK button remains, with a new label; pressing it still stores the
		// agreement.
		if (ParamID != null && ParamID.equals("C")){
			ButtonReject.setVisibility(View.GONE) ;
			alertText.setVisibility(View.GONE);
		    ButtonOK.setText(getResources().getString(R.string.alert009));	
		   
			
		}
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId())
		{
			case R.id.ButtonOK:
				 {
					 
				 
					SQLiteDatabase db = mDBHelper.getWritableDatabase();
					mDBHelper.putKeyData(db,"agreePermissions","Y")	;
					db.close() ;
					
					// CPermission.checkAgree starts this screen without the extra and finishes its
					// caller, so this path reopens Content; with any ParamID the screen just
					// closes.
					if (ParamID == null){

						goContent();
					}
					
					
					finish() ;					
				}			
				
				break ;
			case R.id.ButtonReject:
				finish();
				
				break ;
		}
	}
	
	 
	public void  goContent(){
	    Intent intent = new Intent(this,Content.class)  ;
	    // CLEAR_TOP together with SINGLE_TOP brings an existing Content instance forward instead
	    // of stacking a new one.
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
	    		Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity (intent) ;
	     
	}
}
