/*
 * Edits three key/value settings, magicDisplayYN, cycleType and cycleDays, which are read and
 * written through MyDBHelper.getKeyData and putKeyData. onCreate loads the stored values and
 * computes calDays, the number of days between the two latest DairyMagicMemo rows with mKind 1, as
 * an alternative to a typed cycle length. Save validates the chosen option, writes all three keys,
 * and shows a notice dialog. Its OK button calls end2, which refreshes Content and finishes.
 */
package com.calretix.DairyMagicV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Setting extends Activity implements View.OnClickListener
{
	
    ImageButton saveButton;
    ImageButton closeButton;    
    
    CheckBox magicCheckBox;
    RadioButton cycleDaysRadio;
    RadioButton calDaysRadio;
    LinearLayout cycleDaysLayout;
    LinearLayout calDaysLayout;
    EditText cycleDaysEdit;    
    EditText calDaysEdit;
    
	MyDBHelper mDBHelper;
	/**
	 * Static and set in onCreate; the dialog's toast uses it as its context.
	 */
	public static Setting mThis=null;
	static final int DATE_DIALOG_ID_1 = 0;
	static final int DATE_DIALOG_ID_2 = 1;
	private int mKind=0;
	String magicDisplayYN="";
	String cycleType="";
	String cycleDays="";
	/**
	 * Stays 0 unless two dated rows were found; 0 means the calculated option cannot be chosen.
	 */
	int calDays=0;
	int magicCnt=0;
	String dt;
	String tm;
  // called when the activity is first created
  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting);

    mThis=this;
  	mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm,null, MyDBHelper.dbVer);
	 
	saveButton = findViewById(R.id.button1);
	saveButton.setOnClickListener(this); 
	closeButton = findViewById(R.id.button3);
	closeButton.setOnClickListener(this);
	
	cycleDaysRadio = findViewById(R.id.radio0);
	cycleDaysRadio.setOnClickListener(this);
	calDaysRadio = findViewById(R.id.radio1);
	calDaysRadio.setOnClickListener(this);
	magicCheckBox=findViewById(R.id.checkBox1);
		
	cycleDaysLayout=findViewById(R.id.linearLayout111);
	calDaysLayout=findViewById(R.id.linearLayout222);
	cycleDaysEdit=findViewById(R.id.editText0);
	calDaysEdit=findViewById(R.id.editText1);
	// Display only: the calculated value cannot be edited.
	calDaysEdit.setEnabled(false);
	SQLiteDatabase db = mDBHelper.getWritableDatabase();	
	magicDisplayYN=mDBHelper.getKeyData(db, "magicDisplayYN");
	cycleType=mDBHelper.getKeyData(db, "cycleType");
	cycleDays=mDBHelper.getKeyData(db, "cycleDays");
	
	
	int yy1 = 0, mm1 = 0, dd1 = 0 , yy2 = 0, mm2 = 0, dd2 = 0;
	String Day1 = "";
	String Day2 = "";
	
    // Newest first, so the first row read is the latest date and the second row is the one before
    // it.
    Cursor cr = db.rawQuery("SELECT yy ,mm,dd   FROM DairyMagicMemo WHERE mKind =1 order by yy desc ,mm desc ,dd desc", null); 
    
    if(cr.moveToNext())
    {
    	yy1=cr.getInt(0);
    	mm1=cr.getInt(1);
    	dd1=cr.getInt(2);
    }
    
    if(cr.moveToNext())
    {
    	yy2=cr.getInt(0);
    	mm2=cr.getInt(1);
    	dd2=cr.getInt(2);
    }
    cr.close();
   
    // Both day values are positive only when two rows were read.
    if(dd1>0 && dd2>0)
    {

	    	// Pads the month and day to two digits, so month 3 becomes "03" and the result fits
	    	// yyyyMMdd.
	    	String smm1=mm1+""; if( smm1.length()<2)  smm1="0"+smm1;
	    	String smm2=mm2+""; if( smm2.length()<2)  smm2="0"+smm2;
	    	String sdd1=dd1+""; if( sdd1.length()<2)  sdd1="0"+sdd1;
	    	String sdd2=dd2+""; if( sdd2.length()<2)  sdd2="0"+sdd2;
	    
	    	Day1 =  yy1+smm1+sdd1;  
	    	Day2 =  yy2+smm2+sdd2; 
        	    		
    		// The older date is passed first, so two entries 28 days apart give 28.
    		calDays=getDayDifference(Day2, Day1);
 	    
    }
    
	
	// Both layouts are hidden first, then one is shown for a stored cycleType of "1" or "2"; any
	// other value leaves both hidden and neither radio checked.
	cycleDaysLayout.setVisibility(View.GONE);
	calDaysLayout.setVisibility(View.GONE);
	
	if(magicDisplayYN.equals("Y"))
		magicCheckBox.setChecked(true);
    
	if(cycleType.equals("1"))
	{
		cycleDaysLayout.setVisibility(View.VISIBLE);
		cycleDaysRadio.setChecked(true);
		cycleDaysEdit.setText(""+cycleDays);
	}
	if(cycleType.equals("2"))
	{
		calDaysLayout.setVisibility(View.VISIBLE);
		calDaysRadio.setChecked(true);
		calDaysEdit.setText(""+calDays);
	}
	
	
	db.close();

  }
   
  
  //버튼
  public void onClick(View v) {
      switch (v.getId()) 
      {
        case R.id.button1: 
      	  
        	// Validation runs only when the checkbox is checked; a typed cycle must be non-empty
        	// and between 20 and 100 inclusive.
        	if(magicCheckBox.isChecked())
        	{
        	
		        	if(cycleDaysRadio.isChecked())
		        	{  	        		
		        		String sCycleDays=cycleDaysEdit.getText().toString();
		        		if(sCycleDays.equals(""))
		        		{
							Toast.makeText(this, getResources().getString(R.string.s3), Toast.LENGTH_LONG).show();
		        			return;	
		        		}
		        		
		        		if(Integer.parseInt(sCycleDays)<20 )
		        		{
							Toast.makeText(this, getResources().getString(R.string.s4), Toast.LENGTH_LONG).show();
		        			return;	
		        		}
		        		
		        		if(Integer.parseInt(sCycleDays)>100 )
		        		{
		        			Toast.makeText(this, getResources().getString(R.string.s5), Toast.LENGTH_LONG).show();
		        			return;	

		        		}
		        		cycleType="1";		        			        		
		        	}
		        	
		        	if(calDaysRadio.isChecked())
		        	{
		        		// The calculated option is refused while no day difference could be
		        		// computed.
		        		if(calDays==0)
		        		{
		        			Toast.makeText(this, getResources().getString(R.string.s6), Toast.LENGTH_LONG).show();
		        			return;	
		        		}
		        		
		        		cycleType="2";
		        	}
        	}
        	 	
        	// With the checkbox unchecked, cycleType keeps its loaded value and is saved
        	// unchanged.
        	magicDisplayYN="N";
        	if(magicCheckBox.isChecked()==true)       	
        		magicDisplayYN="Y";
        	
        	// cycleDays is saved from the text field even when the calculated option is chosen or
        	// the checkbox is off.
        	cycleDays=cycleDaysEdit.getText().toString(); 


    		SQLiteDatabase db = mDBHelper.getWritableDatabase();
  	      	mDBHelper.putKeyData(db, "magicDisplayYN",magicDisplayYN);    
  	    	mDBHelper.putKeyData(db, "cycleType",cycleType);         
  	    	mDBHelper.putKeyData(db, "cycleDays",cycleDays);         
  	    	db.close();    
  	    	
  	    	
            // The screen stays open until the dialog's OK is tapped.
            end();    		
    		
    	   
    	   break;
          
        case R.id.button3: 
      	  
              finish();
            break;            
        case R.id.radio0: 

            cycleDaysEdit.setText(""+cycleDays);
            cycleDaysLayout.setVisibility(View.VISIBLE);
	        calDaysLayout.setVisibility(View.GONE);
        
          break;
        case R.id.radio1: 
          // With no computed difference, the calculated radio is undone and the typed-cycle option
          // is shown and checked again.
          if(calDays==0)
          {
   			Toast.makeText(this, getResources().getString(R.string.s6), Toast.LENGTH_LONG).show();
	        cycleDaysLayout.setVisibility(View.VISIBLE);
	        calDaysLayout.setVisibility(View.GONE);
	        cycleDaysEdit.setText(""+cycleDays);
	        cycleDaysRadio.setChecked(true);
	        
	        return;
          }
          else
          {
	        cycleDaysLayout.setVisibility(View.GONE);
	        calDaysLayout.setVisibility(View.VISIBLE);
	        calDaysEdit.setText(""+calDays);
	        calDaysEdit.setEnabled(false);
          }
          
        	
          break;
          
          
          
      }
  }
  
  

  public void end() 
  { 

	  createDialog(2).show();
   
  }
  
  /**
   * Appends midnight to two yyyyMMdd strings, parses them in UTC, and divides the millisecond gap
   * by 86,400,000, truncating toward zero. The result is strDate2 minus strDate1, so it is
   * negative when the first date is later. An unparseable input returns 0, which callers treat as
   * having no difference.
   */
  public static int getDayDifference(String strDate1, String strDate2)
  {
		
	  String strDateTime1=strDate1+"000000";
	  String strDateTime2=strDate2+"000000";

	  SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	  // Whole days in UTC, so a daylight-saving change between the dates takes no hour off.
	  df.setTimeZone(TimeZone.getTimeZone("UTC"));
	  try {
		Date OldDate = df.parse(strDateTime1);
    
		// The calendars only hand back the parsed instant, so their default time zone does not
		// change getTimeInMillis.
		Calendar oldCal = new GregorianCalendar();
		oldCal.setTime(OldDate);
    
		Date NewDate = df.parse(strDateTime2);
		Calendar newCal = new GregorianCalendar();
		newCal.setTime(NewDate);
    
		long diff = (newCal.getTimeInMillis() - oldCal.getTimeInMillis()) / (1000*60*60*24);
		return (int) diff;
	} catch (ParseException e) {
		e.printStackTrace(System.out);
		return 0;
	}
	 	  
  }

  public void end2() 
  { 

	    Content.setDDClick();
	    finish();
  }
  
  
  /**
   * Only id 2 is built; it has an OK button but no cancel button, so saving always ends in end2
   * once OK is tapped.
   */
  protected Dialog createDialog(int id) 
  {
	
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    if(id==2)
    {
	    builder.setTitle("Notice");
	    builder.setMessage(getResources().getString(R.string.s7));
	    builder.setPositiveButton(getResources().getString(R.string.sOk), new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {

				Toast.makeText(mThis, getResources().getString(R.string.s8), Toast.LENGTH_LONG).show();
	        	end2();
	        	
	         }
	    });
	    
	    
    }	    
    
    return builder.create();

  }

  /**
   * Returns true without inflating anything, so the options menu has no items.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      return true;
  }
}
