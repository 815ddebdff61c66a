/*
 * Shows one memo entry of the DairyMagicMemo table for editing (a date, a time, a memo text and a
 * kind picked by one of three radio buttons) and then inserts, updates or deletes that row.
 * onCreate decides the row id, either from the "pID" extra or by looking up the day given by
 * Common.sY/sM/sD, and loads that row's fields. The picker dialogs built by createDialog write
 * back into the shared mYear1/mMonth1/mDay1/mHour/mMinute fields, which onClick then saves. Saving
 * and deleting finish the screen through end or end2, which first notify Content.
 */
package com.calretix.DairyMagicV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;

public class AddItem extends Activity  implements AdapterView.OnItemClickListener, View.OnClickListener {
	EditText memo;
	Button dateButton ;
	Button timeButton ;
	
	Calendar c;
	DateFormat dateFormat ;
	DateFormat timeFormat ;
	
	MyDBHelper  mDBHelper ;
	
	ImageButton buttonSave ;
	ImageButton buttonClose ;
	ImageButton buttonDel ;
	
	/**
	 * Kind code 0, 1 or 2, matching radio buttons r0, r1 and r2; it is stored in the mKind column.
	 */
	private int mKind = 0 ;
	
	EditText cal ;
	EditText kg ;

	RadioButton r0 ,r1, r2 ;
	
	String tm ;
	String dt;
	
	/**
	 * Row _id being edited; -1 means no row yet, so Save inserts a new row and the delete button
	 * is hidden.
	 */
	int pID ;		
	
	//날자
    private int mYear1 ;
    /**
     * Held 1-based (January is 1), as stored in the mm column; every Calendar or DatePicker call
     * subtracts 1, e.g. March is picked as 2, kept as 3 and passed back as 2.
     */
    private int mMonth1 ;
    private int mDay1;
    //시간
    private int mHour ;
    private int mMinute ;
    
    /**
     * These two ids and the literal 2 used for the delete confirmation are the three cases
     * createDialog tells apart.
     */
    static final int DATE_DIALOG_ID_1 = 0; // 날자
    static final int DATE_DIALOG_ID_2 = 1; // 시간
    
    public static AddItem mThis ;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.additem);
		
		mThis = AddItem.this ;
		
		AdAdmob.initNative();
		
        c = Calendar.getInstance();
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		
		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		
	    dateButton = findViewById(R.id.textView11);
	    dateButton.setOnClickListener(this);
	 
	    
	    timeButton = findViewById(R.id.textView22);
	    timeButton.setOnClickListener(this);
	 	 
	    buttonClose = findViewById(R.id.buttonClose);	    
	    buttonClose.setOnClickListener(this);
	   
	    buttonDel = findViewById(R.id.buttonDel);	    
	    buttonDel.setOnClickListener(this);
	    
	    buttonSave = findViewById(R.id.buttonSave);	    
	    buttonSave.setOnClickListener(this);
	    
	    r0= findViewById(R.id.radio0) ;
	    r1= findViewById(R.id.radio1) ;
	    r2= findViewById(R.id.radio2) ;
	    
	    memo =findViewById(R.id.memo);
	    
	 
        // Today's date and time are the defaults when neither Common nor a stored row supplies
        // values; this same Calendar later formats the button labels.
        final Calendar cal = Calendar.getInstance();
		mYear1 = cal.get(Calendar.YEAR);
        mMonth1 = cal.get(Calendar.MONTH) + 1;
        mDay1 = cal.get(Calendar.DAY_OF_MONTH);
        mHour = cal.get(Calendar.HOUR_OF_DAY);
        mMinute = cal.get(Calendar.MINUTE);
	    
	    Intent intent = getIntent();      // 인텐트 받음
	    // Without a "pID" extra the id starts at -1 and is then looked up by day below.
	    pID = intent.getIntExtra("pID", -1);
	    
	 // 현재날짜값넘어옴
	    if (Common.sY>-1){
		    // A Common value above -1 overrides today's date part by part, so a preset day with no
		    // preset time keeps the current hour and minute.
		    mYear1 = Common.sY; //  년
	    }
	    if (Common.sM>-1){
	    	mMonth1 = Common.sM; //월
	    }
	    if (Common.sD>-1){
	    	mDay1 = Common.sD ; // 일
	    }
	    
	    // Looks for a row already saved on the chosen day, so opening a day that has an entry
	    // edits it instead of adding a second one; with several matches the first row returned is
	    // used.
	    if (pID==-1){
	    	 SQLiteDatabase db = mDBHelper.getWritableDatabase();
	    	 Cursor c1 =db.rawQuery( "SELECT _id" +
						" FROM DairyMagicMemo " +
						" WHERE " +
						" yy='" +  mYear1 +"'" + 
						" and mm='" + mMonth1+ "'" + 
						" and dd='" +  mDay1+ "' " , null  );
							
					
					if(c1.moveToNext()){
						pID = c1.getInt(0) ;
					}			
					c1.close();
			        	        
			
				db.close() ;
	    }	    
	    
	    // Still -1 means a new entry; otherwise the row's date, time, memo and kind replace the
	    // defaults.
	    if (pID==-1){
			 buttonDel.setVisibility(View.GONE) ;
		}else{
			 SQLiteDatabase db = mDBHelper.getWritableDatabase();
			 Cursor c1 =db.rawQuery( "SELECT yy ,mm,dd,hh,mi, " +
					" kg , cal ,  memo , mKind" + 
					" FROM DairyMagicMemo " +
					" WHERE _id='" + pID + "'", null  );
			if(c1.moveToNext()){
				mYear1 = c1.getInt(0) ;
				mMonth1 = c1.getInt(1) ;
				mDay1 = c1.getInt(2) ;
				mHour = c1.getInt(3) ;
				mMinute = c1.getInt(4) ;
			
				memo.setText( c1.getString(7)) ;
				
				// A stored kind other than 0, 1 or 2 leaves all buttons unchecked, so Save refuses
				// until the user picks one.
				mKind = c1.getInt(8);
				if (mKind == 0){
					r0.setChecked(true) ;
		       	}
		       	if (mKind == 1){
					r1.setChecked(true) ;
				}
		       	if (mKind == 2){
					r2.setChecked(true) ;
				}
				
				
			}				
			c1.close();
			db.close() ;
		}
		
	    
	    
	    
	    
	    // Calendar months are 0-based, hence the -1; for a loaded row this shows its saved date
	    // and time rather than today.
	    cal.set(mYear1, mMonth1-1, mDay1, mHour, mMinute) ;
	    dateButton.setText(dateFormat.format(cal.getTime()));
	    timeButton.setText(timeFormat.format(cal.getTime())) ; 
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	 // 데이터 피커 셋
    private DatePickerDialog.OnDateSetListener mDateSetListener1 =
        new  DatePickerDialog.OnDateSetListener() {
    		
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
            	mYear1 = year;
            	mMonth1 = monthOfYear + 1;
                mDay1 = dayOfMonth;
                // Only the date is set on c, so its hour and minute keep their earlier values; the
                // date label does not show them.
                c.set(mYear1, mMonth1-1, mDay1) ;
    		    dateButton.setText(dateFormat.format(c.getTime()));
    		
            }
        };   

	 // 시간 피커 셋
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            	
            	mHour = hourOfDay;
            	mMinute = minute;
            	// Sets the full date as well, so c stays in step with mYear1..mDay1 even when only
            	// the time dialog is used.
            	c.set(mYear1, mMonth1-1, mDay1, mHour, mMinute) ;
        	    timeButton.setText(timeFormat.format(c.getTime())) ;		
            }
        };	
        
       
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.buttonDel: //  삭제
			 
			// Asks for confirmation first; the row is deleted only from that dialog's positive
			// button.
			createDialog(2).show() ;
			
			break ;
		case R.id.buttonSave: //  저장 
		
			// With no kind chosen, the toast is shown and nothing is written.
			if( r0.isChecked()==false && 
					r1.isChecked()==false &&	r2.isChecked()==false ){
				Toast.makeText(this,getResources().getString(R.string.s1),Toast.LENGTH_LONG).show() ;
				
				break;		
			}
			//  kind
			mKind = 0; 
			// Default 0 stands for r0; if both later buttons report checked, r2 wins because it is
			// tested last.
			if (r1.isChecked() == true){ mKind = 1 ;}
			if (r2.isChecked() == true){ mKind = 2 ;}
				
			if (pID==-1){			
		    	 SQLiteDatabase db = mDBHelper.getWritableDatabase();
			    	
					// Apostrophes in the memo are turned into backticks so they do not end the
					// quoted SQL literal; a memo typed as "it's" is saved, and later shown, as
					// "it`s".
					db.execSQL("insert into  DairyMagicMemo" + 
							 " (yy ,mm,dd,hh,mi,   " +
							 "  memo, mKind)" +
							 " values" +
							 "  ( " +
							 "  '"  + mYear1 +"'" +	
							 ", '" + mMonth1+ "'" + 
							 ", '" + mDay1+ "' " +
							 ", '" + mHour+ "' " +
							 ", '" + mMinute+ "' " +
							 ", '" +  memo.getText().toString().replaceAll("'", "`")+ "' " +
							 ", '" +  mKind+ "' )  ;" ); 
		
				db.close() ;
				
		 	}else{				
		    	 SQLiteDatabase db = mDBHelper.getWritableDatabase();
			    	
					db.execSQL("update  DairyMagicMemo" + 
							 "  set  " +
							 " yy = '"  + mYear1 +"'" +	
							", mm = '" + mMonth1+ "'" + 
							", dd = '" + mDay1+ "' " +
							", hh = '" + mHour+ "' " +
							", mi = '" + mMinute+ "' " +
							", memo = '" +  memo.getText().toString().replaceAll("'", "`")+ "' " +
							", mKind = '" +  mKind+ "' " +							
							" where _id =" + pID +";" ); 
		
				db.close() ;
			}	      
		  	 
		     // end passes the current date fields to Content before closing, so Content receives
		     // the date chosen in the pickers, not the date the screen opened with.
		     end() ;
		    
		    break ;
		case R.id.buttonClose://  닫기
			 
			finish();
		    break ;
		case R.id.textView11: // 날자선택
			
			createDialog(DATE_DIALOG_ID_1).show() ;
		    break ;
		case R.id.textView22: // 시간선택
			createDialog(DATE_DIALOG_ID_2).show() ;
		    break ;
		    
		}	
	}
	
	public void end() {
		Content.setDClick(mYear1, mMonth1, mDay1)  ;
				
		finish();
	}	
	
	public void end2() {
		// After a delete no date is passed; Content.setDDClick is called with no arguments before
		// closing.
		Content.setDDClick();
		
		finish() ;
	}	
		
	
	  /**
	   * Builds a date picker for DATE_DIALOG_ID_1, a 12-hour time picker for DATE_DIALOG_ID_2 (the
	   * false flag) and a delete confirmation for 2; any other id yields an empty AlertDialog from
	   * the builder.
	   */
	  protected Dialog createDialog(int id) {// 확인 체크
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  	
	        if (id == DATE_DIALOG_ID_1) { // 날자
	        	return new DatePickerDialog(this,   mDateSetListener1 ,
		                  mYear1,mMonth1-1,mDay1);
	        }	          
	        else if (id == DATE_DIALOG_ID_2) { // 시간
	        	return new TimePickerDialog(this,   mTimeSetListener ,
	                    mHour,  mMinute,false);
	        }else if (id == 2){
	  		builder.setTitle("Delete") ;
	  		builder.setMessage( getResources().getString(R.string.s2));
	  									
	  		
	        builder.setPositiveButton(getResources().getString(R.string.sOk), new DialogInterface.OnClickListener() {
		        		@Override
				        public void onClick(DialogInterface dialog, int which) {
				        			        	
				          		
				        	
				        	// Deletes by the current pID; the delete button is only visible when
				        	// pID was not -1 after onCreate.
				        	SQLiteDatabase db = mDBHelper.getWritableDatabase();
	    	    	
							db.execSQL("delete from DairyMagicMemo  " + 
										" where _id =" + pID +";" ); 
				
							db.close() ;
	    	    
							
							end2();
	    	    
				        }
	        		
	        });
	  				
	        builder.setNegativeButton(getResources().getString(R.string.sCancel), new DialogInterface.OnClickListener() {
		        		@Override
				        public void onClick(DialogInterface dialog, int which) {
				        	dialog.cancel();
				        }
				     });
	        }
	        
	            return builder.create();
	          
	    }	
	  @Override
			public void onPause() {
				// The ad is paused before the activity pauses, resumed after it resumes, and
				// released before the activity is destroyed.
				AdAdmob.adPause(this);
			    super.onPause();
			}
	
			@Override
			public void onResume() {
				super.onResume();
				AdAdmob.adResume(this);
		      
			}
			
			@Override
			public void onDestroy() {
				AdAdmob.adDestroy(this);
			    super.onDestroy();  
		  }
			@Override
			public boolean onCreateOptionsMenu(Menu menu) {
			        // Returns true without adding items, so the menu has no entries.
			        return true;
			  }

}
