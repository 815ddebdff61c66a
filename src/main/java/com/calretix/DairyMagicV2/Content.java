/*
 * Hosts a calendar page from the app's assets in a WebView and answers its JavaScript calls from a
 * SQLite store of memos and key/value settings. On creation it reads the "agreePermissions"
 * setting. Unless that setting is "Y", it hands over to Alert0 and finishes; otherwise it wires
 * the two buttons, configures the WebView, registers the bridge as "android" and loads the page.
 * Bridge methods run on a WebView background thread, so most of them copy their arguments into
 * fields (Common.sY/sM/sD, sYY, sMM, spid) and post a message. The matching Handler later reads
 * those fields on the main thread, queries the database and replies by loading javascript: URLs.
 */
package com.calretix.DairyMagicV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Content  extends Activity  implements View.OnClickListener{
	/**
	 * Set in onCreate to the latest instance; the handlers, the menu code and the static helpers
	 * use it as the Context.
	 */
	public static Content mThis ;
	/**
	 * Only id for which createDialog fills in a title, message and buttons.
	 */
	static final int DATE_DIALOG_ID_APPS = 99 ;
	/**
	 * Also the lock object for every database access from the bridge and the handlers, since those
	 * run on different threads.
	 */
	static MyDBHelper mDBHelper; 
	int nPos=0 ;
	/**
	 * Static so goUrl, setDClick and setDDClick can reach the page without an instance; it points
	 * at the view of the latest created instance.
	 */
	public static WebView webView ;
	DateFormat dateFormat , timeFormat ;
	Calendar cl ;
	
	Cursor cursor , cursor2 ; 
	public static TextView tv1 ;
	public static String mKey , mValue ;
	int mId ;
	Button newItemButton , settingButton ;
	/**
	 * Written by the bridge thread and read later by the handlers; they stay -1 until the page
	 * first calls in.
	 */
	int  sYY=-1 ,  sMM=-1,  sDD = -1  , spid = -1 ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
		mThis =this ;
		AdAdmob.initAdmob(mThis);
		AdAdmob.loadBanner(mThis) ;
		cl = Calendar.getInstance() ;
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM); 
	    timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT); 
		
		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// getKeyData returns null when the key row is missing, which is why the check below tests
		// for null before comparing.
		String  agreePermissions    = mDBHelper.getKeyData(db,"agreePermissions") ;
		db.close();
		
		// A missing value or any value other than "Y" opens Alert0; finishing keeps this screen
		// out of the back stack until agreement is stored.
		if(agreePermissions == null || !agreePermissions.equals("Y")){
			Intent i = new Intent(this, Alert0.class);
			 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);  // 새 Activity를 실행(액티비티를쌓지않고) 한다.  
			 startActivity(i);  
		 	finish() ;
		}else {
			
		
			newItemButton = findViewById(R.id.button0);
			newItemButton.setOnClickListener(this);
			
			settingButton = findViewById(R.id.button1);
			settingButton.setOnClickListener(this);
			
			webView = findViewById(R.id.webView1);
			webView.setWebViewClient(new HelloWebViewClient());
			WebChromeClient webChrome = new WebChromeClient();
			webView.setWebChromeClient(webChrome);
			
			webView.setWillNotCacheDrawing(true);
			// JavaScript must be on for both directions: the "android" bridge and the javascript:
			// URLs the handlers load.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setUseWideViewPort(false);
			webView.getSettings().setBuiltInZoomControls(false);
				webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setAllowFileAccess(true) ;
			// Bridge exposed to the page's JavaScript as "android"
			final class JavaScriptExtention {
				JavaScriptExtention() {
				}
				@JavascriptInterface
				public String getValue(String mKey) {
					String mValue;
					// The page calls in on its own thread; the lock keeps this close from
					// ending a handler's use of the shared database.
					synchronized (mDBHelper) {
					SQLiteDatabase db = mDBHelper.getWritableDatabase();
					mValue = mDBHelper.getKeyData(db, mKey);
					db.close();
					}
					// A missing key comes back to the page as an empty string rather than null.
					if(mValue ==null)
						mValue ="" ;
					return mValue;
				}
				
				@JavascriptInterface
				public void goParams(String mKey) {
				}
				@JavascriptInterface
				public void setValue(String mKey, String mValue) {
					synchronized (mDBHelper) {
					SQLiteDatabase db = mDBHelper.getWritableDatabase();
					mDBHelper.putKeyData(db, mKey, mValue);
					db.close();
					}
				}
		
				@JavascriptInterface
				public void getDairyMagicMemo(int paramYear , int paramMonth , int paramDay){
					Common.sY = paramYear  ;
					Common.sM = paramMonth  ;
					Common.sD = paramDay  ;
					  Message msg = dayMemoHandler.obtainMessage(); 
				      dayMemoHandler.sendMessage(msg);
				
				}
				@JavascriptInterface
				public void getDairyMagicMemoList(int paramYear , int paramMonth ){
					sYY = paramYear ;
					sMM = paramMonth ;
					Message msg = monthMarkHandler.obtainMessage(); 
				      monthMarkHandler.sendMessage(msg);
				
				}
				@JavascriptInterface
				public void modify(int paramId){
					// Row id that modifyHandler passes to AddItem as "pID".
					spid = paramId ;
				  Message msg = modifyHandler.obtainMessage(); 
			      modifyHandler.sendMessage(msg);

				}
				@JavascriptInterface
				public void goSetting(){
					 Message msg = menuHandler.obtainMessage(); 
				      menuHandler.sendMessage(msg);
			}

			}
			// Must be registered before the page loads so its scripts find the "android" object.
			webView.addJavascriptInterface(new JavaScriptExtention(), "android");
			goUrl() ;
		
		}
	}
	public static  void goUrl() {
		webView.loadUrl("file:///android_asset/a.html");
	}

	@Override
	public  boolean onCreateOptionsMenu(Menu menu) {
		
		return true ;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		clickMenu(item);
		// Shared with the popup's listener, so both entry points open the same screens; an
		// unmatched id does nothing.
		return super.onOptionsItemSelected(item);
	}
	 public  void clickMenu(MenuItem item){
		 Intent intent ;
		 switch (item.getItemId()) {
	        case R.id.menu_settings_bak:
	        	 intent     = new Intent(mThis, Recovery.class);
					startActivity(intent);
	        	break ;
	        case R.id.menu_settings_about:
	        	 intent     = new Intent(this, Alert0.class);
	        	 intent.putExtra("ParamID", "C");
	             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);  // 새 Activity를 실행(액티비티를쌓지않고) 한다.  
	        	 startActivity(intent);
	        	break ;	
	   
	        case R.id.menu_settings_set:
				intent = new Intent(mThis, Setting.class);   	
				startActivity(intent);
				break;
	        }
	 }
	protected Dialog createDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Any other id yields a dialog with no title, message or buttons. Both buttons close the
		// dialog; only the one labelled "Cancel" cancels it explicitly.
		if (id == DATE_DIALOG_ID_APPS) {
			builder.setTitle("Notice");
				builder.setMessage("Google Play : Developer's Apps");
				builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
	}
		return builder.create();
	}
	public void end(){
		finish() ;
	}
	public static  void setDClick(int year, int month, int dayOfMonth) {
		// Two separate script loads: the page first shows the given year and month, then marks the
		// day; the numbers are passed through unchanged.
		webView.loadUrl("javascript:showCalendar( parseInt("+ year + " ), parseInt(" + month + " ));");
		webView.loadUrl("javascript:setSelectDay( parseInt( "+ year+ ") , parseInt("+ month + ") ,  parseInt(" + dayOfMonth + ")  );");
	}
	
	public static void setDDClick ( ){
		webView.loadUrl("javascript:setDDClick();");
		
	}

	private static String jsString(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
					|| c == '%' || c == '&' || c == 0x2028 || c == 0x2029 || c == 0x7f) {
				sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}


	  final Handler dayMemoHandler =
				new Handler()
				{
				public void handleMessage(Message msg) 
					{
					// Runs on the main thread because the handler was created while the activity
					// was constructed.
					synchronized (mDBHelper) {
					SQLiteDatabase db = mDBHelper.getWritableDatabase();
					String aQuery ="" ;
				 	// Selects every memo on the day stored in Common; each row is sent to the page
				 	// through setDetail.
				 	aQuery = "SELECT yy ,mm,dd,hh,mi,  mKind ,  memo , _id FROM DairyMagicMemo "  + "WHERE yy='"+ Common.sY    + "'  and mm = '"+ Common.sM   + "' and dd ='"+ Common.sD   + "'  ";
				 	Cursor cursor = db.rawQuery(aQuery , null);
				 	
				 	int cnt =0 ;
				    while( cursor.moveToNext()) { 
				    	int   xyy = cursor.getInt(0) ;
				    	int   xmm = cursor.getInt(1) ;
				    	int   xdd = cursor.getInt(2) ;
						int   xhh = cursor.getInt(3) ;
						int   xmi = cursor.getInt(4) ;
			 
					    String  xmKind = cursor.getString(5) ;
					    String xmemo  = cursor.getString(6)	;
					    int xid = cursor.getInt(7) ;
					    // Line breaks become <br> before escaping, so the page receives the tag
					    // after JavaScript decodes the escapes.
					    xmemo = xmemo.replaceAll( "\n" , "<br>") ;
				     	// Calendar months are zero-based while mm is stored one-based, so stored
				     	// month 3 becomes Calendar value 2 (March); dateFormat and timeFormat then
				     	// give locale-styled date and time texts.
				     	cl.set(  xyy, xmm-1, xdd, xhh, xmi);
			    		String dateText= dateFormat.format(  cl.getTime()	);
			    		String timeText=  timeFormat.format(  cl.getTime()	);
			    		// The row id goes over as a quoted string.
			    		webView.loadUrl("javascript:setDetail( '"+    jsString(dateText) +  "' , '"+  jsString(timeText) + "' ,  '"+jsString(xmKind)+ "' , '" +  jsString(xmemo) + "'  , '" +  xid + "' );");
				    	cnt  ++ ;
				    }
				    cursor.close();
				    db.close() ;
				    
				    // A day with no memos opens AddItem instead of showing an empty detail view.
				    if( cnt    == 0 ) {
				     		Intent intent = new Intent(mThis, AddItem.class);   
							startActivity(intent);
				    }
				    }
					}
				};
				
	  final Handler monthMarkHandler =
				new Handler()
				{
				public void handleMessage(Message msg) 
					{
					
					synchronized (mDBHelper) {
					SQLiteDatabase db = mDBHelper.getWritableDatabase();
					
					String magicDisplayYN    = mDBHelper.getKeyData(db,"magicDisplayYN") ;
					String cycleType    = mDBHelper.getKeyData(db,"cycleType") ;
					String cycleDays    = mDBHelper.getKeyData(db,"cycleDays") ;
					String aQuery ="" ;
				 		// Newest first, so the first row is the latest kind 1 record (t_) and the
				 		// second is the one before it (c_).
				 		aQuery = "SELECT yy ,mm,dd   FROM DairyMagicMemo "  + "WHERE mKind =1 order by yy desc ,mm desc ,dd desc" ;
				 			cursor = db.rawQuery(aQuery , null);
				 	
				 	// -1 marks that the corresponding record was not found; later steps test the
				 	// day field for this.
				 	int t_yy  = -1 ;
				 	int t_mm  = -1;
				 	int t_dd  = - 1;
				 	
					int c_yy  = -1 ;
				 	int c_mm  = -1;
				 	int c_dd  = - 1;
				 	int gap = -1 ;
				 	if(cursor.moveToNext()){
						t_yy  =  cursor.getInt(0) ;
						t_mm =  cursor.getInt(1) ;
						t_dd =  cursor.getInt(2) ;
				 	}
				 	if(cursor.moveToNext()){
						 c_yy = cursor.getInt(0) ;
						 c_mm =  cursor.getInt(1) ;
					     c_dd =  cursor.getInt(2) ;
				 	}
				 	cursor.close();
				 	db.close() ;
				 	
				 	String  t_yymmdd = "" ;
				 	// Builds yyyyMMdd with zero padding: month 3 and day 5 become "0305" after the
				 	// year, which the SimpleDateFormat below can parse.
				 	if( t_dd       >    0    ) {
			    		String _mm =    ""+	t_mm ;
			    		if(_mm.length() < 2)
			    			_mm =    "0" + _mm;
			    		String _dd =    ""+	t_dd ;
			    		if(_dd.length() < 2)
			    			_dd =    "0" + _dd;
			    		
			    		t_yymmdd =    t_yy + _mm + _dd;
				}
				 
	   
				 	String  c_yymmdd = "" ;
				 	if( c_dd >    0    ){
			    		String _mm =    ""+	c_mm ;
			    		if(_mm.length() < 2)
			    			_mm =    "0" + _mm;
			    		String _dd =    ""+	c_dd ;
			    		if(_dd.length() < 2)
			    			_dd =    "0" + _dd;
			    		
			    		c_yymmdd =    c_yy + _mm + _dd;
					}
				// Without a second record gap stays -1, so cycle type "2" below shows nothing.
				if(  c_dd  > 0 ) {
						gap =    Setting.getDayDifference(	c_yymmdd , t_yymmdd );
				}
				
				
				
				
				// cycleType "1" adds the configured cycleDays to the latest day. cycleType "2"
				// adds the gap between the last two records. For example, 28 days after the 10th
				// of a 31-day month is the 7th of the next month. Without a kind 1 record there is
				// nothing to predict from.
				if( magicDisplayYN.equals("Y") && t_dd > 0)     {
					Calendar cc = null ;
					String cDay = "" ;
					SimpleDateFormat  sf = null ; 
		    		if(  t_dd >    0  ){
		    			cDay =     t_yymmdd ;
				   		 // Parses the latest record back into a Calendar so days can be added with
				   		 // month and year rollover.
				   		 sf = new     SimpleDateFormat("yyyyMMdd");
						 Date d = null;
						try {
							d = sf.parse(cDay);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						cc = Calendar.getInstance();
						cc.setTime(d);
		    		}
					int days = -1 ;
					if(cycleType.equals("1")	) {
						
						
					 	// The seeded cycleDays is empty, so type "1" predicts nothing until a
					 	// number is saved; days then stays -1 and nothing is sent.
					 	if(!cycleDays.equals(""))  {
						 	cc.add(Calendar.DATE, Integer.parseInt(cycleDays));
						 	days   = Integer.parseInt(cycleDays) ;
					 	}
					}else if(cycleType.equals("2")	) {
							if(c_dd > 0) {
								 cc.add(Calendar.DATE, gap);
								 days =  gap ;
							}
					}
					
					 
				    
					 // Computed in every case but used only when days is positive.
					 String afterDay = sf.format(cc.getTime());
					 if( days  > 0  ){
						 // Sends the latest record's date and the cycle length, then the predicted
						 // date split from yyyyMMdd; parseInt drops leading zeros, so "07" becomes
						 // 7.
						 webView.loadUrl("javascript:setToBDay( '"+   t_yy +  "' , '"+  t_mm + "' ,  '"+ t_dd+ "' , "+  days + " );");
						 webView.loadUrl("javascript:setToYDay( '"+   Integer.parseInt(  afterDay.substring(0,4)  ) +  "' , '"+  Integer.parseInt(  afterDay.substring(4,6)   )+ "' ,  '"+ 	Integer.parseInt(  afterDay.substring(6,8)   ) + "'  );");
					   }
				}	   	
					   
				
				
				
				
				// Reopened because the prediction step closed the database above.
				db = mDBHelper.getWritableDatabase();
				 	// Lists every memo in the month set by getDairyMagicMemoList in date and time
				 	// order; each row marks its day and kind on the page through setDivKg.
				 	aQuery = "SELECT  yy ,mm,dd,hh,mi,  mKind ,  memo , _id "  + " FROM DairyMagicMemo "  + "WHERE yy='" + sYY
								 + "'  and mm = '" + sMM + "' order by yy, mm , dd, hh ,mi  ";
				 	Cursor listCursor = db.rawQuery(aQuery , null);
				 	int  tyy    = 0;
			    	int  tmm    = 0;
			    	int  tdd    = 0;
				    while( listCursor.moveToNext()) { 
				    	 tyy    = listCursor.getInt(0) ;
				    	 tmm    = listCursor.getInt(1) ;
				    	 tdd    = listCursor.getInt(2) ;
					    String  tmKind = listCursor.getString(5) ;
					    String tmemo  = listCursor.getString(6)	;
					    tmemo = tmemo.replaceAll( "\n" , "<br>") ;
			    		webView.loadUrl("javascript:setDivKg( '"+    tyy +  "' , '"+  tmm + "' ,  '"+ tdd + "' ,  '"+ jsString(tmKind)+ "');");
				    }
				    listCursor.close();
				    db.close() ;
				    }
					}
				};
				final Handler modifyHandler =
						new Handler()
						{
							// Opens AddItem for the row chosen in the page, using the id stored by
							// the bridge.
							public void handleMessage(Message msg) 
							{
								Intent intent = new Intent(mThis, AddItem.class);   
								intent.putExtra("pID", spid);   	
								startActivity(intent);
							}
						};
						final Handler menuHandler =
								new Handler()
								{
									public void handleMessage(Message msg) 
									{  

										 // Popup menus need API 11; from there the menu is
										 // anchored at View0 and its items go through clickMenu,
										 // and older systems fall back to the options menu.
										 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
											  View view = findViewById(R.id.View0);
									      PopupMenu popup = new PopupMenu(mThis, view);
									      MenuInflater inflater = getMenuInflater();
									      inflater.inflate(R.menu.activity_main, popup.getMenu());
									      
									      popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
												@Override
												public boolean onMenuItemClick(MenuItem item) {
													  clickMenu(item);
													return true;
												}
									      });
									      popup.show();
									      return;
									    }
										 mThis.openOptionsMenu();
									}
								};
						
										
		/**
		 * The app's own pages open inside this WebView; any other link is handed to another app,
		 * so that no outside page reaches the bridge.
		 */
		class HelloWebViewClient extends WebViewClient {
			/**
			 * Returning true stops the WebView's own load in both branches, which is why asset
			 * URLs are loaded here explicitly.
			 */
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("file:///android_asset/"))
					view.loadUrl(url);
				else
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Shows a toast only when the failing URL equals this fixed string; other load errors
			// are ignored.
			if (failingUrl.equals("에러 url")) {
				String errorMessage = "Oh no! " + failingUrl;
				Toast.makeText(getApplicationContext(), errorMessage,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every finished page, including asset links loaded above; the
			// document.write comes first and initJs second.
			webView.loadUrl("javascript:document.write(\"" + ContentH.getH()+ "\")");
			webView.loadUrl("javascript:initJs();");
			
			}
		}
		
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Opens AddItem with "ParamID" taken from mId.
		case R.id.button0:
	    	Intent intent = new Intent(this, AddItem.class);
			intent.putExtra("ParamID", mId);
	    	startActivity(intent);
			break;  
		case R.id.button1:
	    		intent = new Intent(this, Setting.class);
	    	startActivity(intent);
			break;  
		}
	}

	@Override
	public void onPause() {
		// Ad calls wrap the lifecycle: pause and destroy run before the superclass call, resume
		// after it.
		AdAdmob.adPause(this)  ;
		super.onPause();
		 
		}
		@Override
		public void onResume() {
		super.onResume();
			AdAdmob.adResume(this) ;
		} 
		@Override
		public void onDestroy() {
			AdAdmob.adDestroy(this) ;
			super.onDestroy();
			 
		}
}
