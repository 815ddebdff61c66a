/*
 * Backs up and restores the app's SQLite database from this screen, with three buttons: backup,
 * restore and close. Backup copies the live database file from the app's data directory into a
 * folder on external storage. Restore opens that copy read-only and replaces the rows of two
 * tables in the live database inside one transaction. On Android M and later, both actions first
 * go through CPermission.checkMPermission, and CPermission.actType records which action
 * onRequestPermissionsResult should resume. Restore always asks for confirmation through
 * createDialog(2) before recoveryDB runs.
 */
package com.calretix.DairyMagicV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class Recovery extends Activity implements  View.OnClickListener
{
	
    Button backupButton;
    Button recoveryButton;
    Button closeButton;
    
	MyDBHelper mDBHelper;
	Recovery mThis;
	
	TextView textViewPath;
	 static final int DATE_DIALOG_ID_1 = 0;
	 static final int DATE_DIALOG_ID_2 = 1;
	
  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.recovery);    
   
	mThis=this;
	// Built with the same name and version constants that Setting uses, so both screens open the
	// same database.
	mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm,null, MyDBHelper.dbVer);
	 
	backupButton = findViewById(R.id.button1);
	backupButton.setOnClickListener(this); 
	recoveryButton = findViewById(R.id.button2);
	recoveryButton.setOnClickListener(this); 
	closeButton = findViewById(R.id.button3);
	closeButton.setOnClickListener(this);
	
	textViewPath=findViewById(R.id.textViewPath);
	
	
	// The handle is closed at once, so this call matters only for its side effect of opening the
	// database file, which dbBackup requires to exist.
	SQLiteDatabase db = mDBHelper.getWritableDatabase();
	db.close();	
				

  }
  
  
  //버튼
  public void onClick(View v) {
      switch (v.getId()) 
      {
        case R.id.button1: 
        	                 
        	// actType is set before the permission check so the permission result can resume the
        	// right action: 1 for backup, any other value for the restore dialog.
        	CPermission.actType=1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
            {
            	CPermission.checkMPermission(mThis);
            	// From M on, nothing runs here; the action resumes from onRequestPermissionsResult
            	// once the grant results arrive.
            	return;
            }
            dbBackup();
			                
    	   break;
        case R.id.button2:  
        	 CPermission.actType=2;
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
              {
              	CPermission.checkMPermission(mThis);
              	return;
              }

           createDialog(2).show();
          break;
          
        case R.id.button3: 
      	  
              end2();
            break;
            
      }
  }
	
	  /**
	   * Each entry of grantResults must be granted; one denial, or an empty array from a cancelled
	   * request, shows CPermission's dialog and runs neither action.
	   */
	  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	    	{ 
		 		   switch (requestCode) 
		    		{
		            case CPermission.PERMISSION:
		            	
		                // If request is cancelled, the result arrays are empty.
		                if (grantResults.length > 0)
		                {
		                	for(int i=0; i<grantResults.length; i++)
		                	{
		                		if(grantResults[i] != PackageManager.PERMISSION_GRANTED )
		                		{
		                			CPermission.createDialog(CPermission.PERMISSION,mThis).show();
		                			return;
		                		}
		                		
		                	}
		                	
		                	if(CPermission.actType==1)
		                	{
		                		dbBackup();	                			                	
		                	}
		                	else
		                	{
		                		createDialog(2).show();
		                	}
		                }
		                else
		                { 
		                	// Permission Denied
		                	CPermission.createDialog(CPermission.PERMISSION,mThis).show();
		                }
		    		}
	    	}
  
  
  
  //백업
  public void dbBackup()
  {
	   FileChannel src = null, dst = null;
	   try {
		   	
		   		File sd = Environment.getExternalStorageDirectory();    		   		
    		   		   		
	            File dir = new File(sd, "/" + MyDBHelper.PageNm+ "/");		                		                
    	      
		
	            // The result of mkdir is ignored; if the folder still cannot be written, backup
	            // stops silently with no toast.
	            dir.mkdir();	                 
	            if(!dir.canWrite()) return;
			   
				// The path is relative to the data directory; with that directory at /data it
				// resolves to /data/data/com.calretix.<PageNm>/databases/<dbNm>.
				String currentDBPath = "data/com.calretix."+ MyDBHelper.PageNm +"/databases/";
				currentDBPath+=MyDBHelper.dbNm;					
									
			     
				File data = Environment.getDataDirectory();
	
				File currentDB = new File(data, currentDBPath);//다이어리에서 쓰고있는 디비
				// The backup keeps the database's own name, so a new backup overwrites the
				// previous one in the folder.
				File backupDB = new File(dir, MyDBHelper.dbNm);//백업하려는 디비
				
				if(!currentDB.exists()) return;
				
				Toast.makeText(this, getResources().getString(R.string.sStartedBackup), Toast.LENGTH_LONG).show();
				
				src = new FileInputStream(currentDB).getChannel();
				dst = new FileOutputStream(backupDB).getChannel();
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();	
				
				textViewPath.setText(getResources().getString(R.string.sBasicPath)+"/"+ MyDBHelper.PageNm+ "/"+ MyDBHelper.dbNm);
						   
				Toast.makeText(this, getResources().getString(R.string.sEndBackup), Toast.LENGTH_LONG).show();

				}
				catch(Exception e) {Toast.makeText(this, "e :"+e.toString(), Toast.LENGTH_LONG).show(); }
				finally {
					// On success the channels were already closed; closing them again has no
					// effect, and close errors are swallowed.
					try { if(src != null) src.close(); if(dst != null) dst.close(); } catch(IOException e) {}
				}
 	
	  
  }
  
  //복구     
  public void recoveryDB()
  {
	  Toast.makeText(this, getResources().getString(R.string.sStartedRecovery), Toast.LENGTH_LONG).show();    

      File sd = Environment.getExternalStorageDirectory(); 
      
      // Reads from the same folder and file name that dbBackup writes.
      File dir = new File(sd, "/" + MyDBHelper.PageNm+ "/");// 백업된 DB 지정 
			    		 
		 String dbPath= MyDBHelper.dbNm;
			  
	     File dbFile = new File(dir, dbPath);
    
			 // 백업DB 읽기
			    
				if(!dbFile.exists())
				{
					Toast.makeText(this, getResources().getString(R.string.sNodata), Toast.LENGTH_LONG).show();
					return;
				}
				
				
				// Opened read-only, so a restore never changes the backup file itself.
				SQLiteDatabase db_r=SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				SQLiteDatabase db_w=mDBHelper.getWritableDatabase();//본 DB 
				

				Cursor databaseCursor1 = db_r.rawQuery("select * from " + MyDBHelper.tbNm1, null);//백업된DB(읽기)			
					
					//아무런 data가 없으면 return
					if( databaseCursor1.getCount() < 1 )
					{
						Toast.makeText(this, getResources().getString(R.string.sNodata), Toast.LENGTH_LONG).show();
						databaseCursor1.close();
						db_r.close();
						db_w.close();
						return;						
					}

					// Both tables are replaced in one transaction, so a restore that fails part way
					// leaves the live data as it was.
					db_w.beginTransaction();
					try {
                    db_w.execSQL("delete from " + MyDBHelper.tbNm1);//복구될 DB data 삭제

					while( databaseCursor1.moveToNext() )
					{
                        String sql = " insert into  " + MyDBHelper.tbNm1 + " values ( ";
						// Rows are inserted by position with no column list, so the backup's
						// tables must have the same column count and order as the live ones.
						for(short i = 0; i < databaseCursor1.getColumnCount(); i++) 
						{
								
							// Column 0 is always written as null, which lets the live table supply
							// that value; for an INTEGER PRIMARY KEY this means a fresh rowid.
							if(i==0)
								sql +=  " null ";
							else if( databaseCursor1.getString(i) == null || databaseCursor1.getString(i).equals("null"))
								sql +=  ",''" ;		
							else
								sql +=  ",'"+ databaseCursor1.getString(i).replace("'", "''") + "'" ;								

						}
						
						sql += " ) ";
						db_w.execSQL(sql); //복구될 DB 데이터 삽입
					}
					
				    Cursor databaseCursor2 = db_r.rawQuery("select * from " + MyDBHelper.tbNm2, null);//백업된 Db(읽기)
				    db_w.execSQL("delete from " + MyDBHelper.tbNm2);//복구될 DB data삭제
				
				    while( databaseCursor2.moveToNext() )
				    {				 
                        String sql = " insert into  " + MyDBHelper.tbNm2 + "  values ( ";
				 	    for(short i = 0; i < databaseCursor2.getColumnCount(); i++)
					    {
				 			
						    if(i==0)
						    	sql +=  " null ";
							else if( databaseCursor2.getString(i) == null || databaseCursor2.getString(i).equals("null") )
								sql +=  ",''" ;		
							else	
								sql +=  ",'"+ databaseCursor2.getString(i).replace("'", "''") + "'" ;															    
				 			
                         }

                         sql += " ) ";
                         db_w.execSQL(sql); //복구될 DB에 데이터 삽입
				    }
				    databaseCursor2.close();
					// Only reached if every delete and insert succeeded; endTransaction then
					// commits, and otherwise rolls back both tables.
					db_w.setTransactionSuccessful();
					}
					catch(Exception e) {Toast.makeText(this, "e :"+e.toString(), Toast.LENGTH_LONG).show(); return; }
					finally {
					db_w.endTransaction();
					databaseCursor1.close();
					db_r.close();
					db_w.close();
					}

					Toast.makeText(this, getResources().getString(R.string.sEndRecovery), Toast.LENGTH_LONG).show();
 
} 

  /**
   * end and end2 behave the same way: they tell Content to refresh through setDDClick when a
   * Content instance exists, then close this screen.
   */
  public void end() 
  { 
	    if(Content.mThis !=null) Content.setDDClick();	  
	    finish(); 
  }
  
  
  
  public void end2() 
  { 
	    if(Content.mThis !=null) Content.setDDClick();	  
	    finish(); 
  }  
  
  
  /**
   * Only id 2 gets a title, message and buttons; any other id yields an empty dialog. OK runs
   * recoveryDB and Cancel dismisses the dialog.
   */
  protected Dialog createDialog(int id) 
  {
	
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    if(id==2)
    {
	    builder.setTitle("Notice");
	    builder.setMessage(getResources().getString(R.string.sRecoveryQ));
	    builder.setPositiveButton(getResources().getString(R.string.sOk), new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {

	            	recoveryDB();     
	             
	             
	         }
	    });
	    
	    builder.setNegativeButton(getResources().getString(R.string.sCancel), new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {
	       	 	
		                dialog.cancel();	       	 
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
