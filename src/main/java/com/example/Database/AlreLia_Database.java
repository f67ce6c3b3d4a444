/*
 * Wraps a SQLite database holding one table of call records: number, message and call time, plus
 * an autoincrement id. The constructor only builds the helper. open must run before
 * insertUserCallInfo, deleteCallrecord or removeCall, because those use the writable handle that
 * open stores. getCallRecord instead asks the helper for its own readable handle. Rows are written
 * from UserCallInfo objects and read back as MissedCallInfo objects that also carry the generated
 * id.
 */
package com.example.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.example.DataModel.MissedCallInfo;
import com.example.DataModel.UserCallInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class AlreLia_Database {

	public static final String ALRELIA_DATABASE_NAME = "AlreLiaDatabase";  

	/**
	 * Passed to SQLiteOpenHelper; a higher value on an existing database makes the helper call
	 * onUpgrade.
	 */
	public static final int DATABASE_VERSION = 1;  
    
	public static final String NUMBER_INFO_TABLE_NAME = "numberinfotablename";
	
	public static final String COLUMN_ID = "_id";  
	public static final String USER_NUMBER = "usermobilenumber";
	public static final String CALL_TIME = "calltime";
	public static final String MESSAGE = "message";
	 
	
	public DBHelper helper;
	SQLiteDatabase sqliteDB;
	
	public AlreLia_Database(Context ctx) {
		helper = new DBHelper(ctx);
	}
	
	public void open()
	{
		// Stores the handle that every write method dereferences, so calling them before open
		// throws a NullPointerException.
		sqliteDB = helper.getWritableDatabase();
	}
	
	public void close()
	{
		helper.close();
	}
	 
	/**
	 * Copies number, call time and message into a row; the caller name is not stored. Returns the
	 * new row id, or -1 when SQLiteDatabase.insert fails, for example when a null value meets the
	 * not-null columns.
	 */
	public long insertUserCallInfo(UserCallInfo userCallInfo) 
	{
		ContentValues cv = new ContentValues();
		cv.put(USER_NUMBER, userCallInfo.getUser_number());
		cv.put(CALL_TIME, userCallInfo.getUser_call_time());
		cv.put(MESSAGE, userCallInfo.getMessage());
		return sqliteDB.insert(NUMBER_INFO_TABLE_NAME, null, cv);
	}
	
	  public class DBHelper extends SQLiteOpenHelper    
	    {  
	        public DBHelper(Context context)   
	        {  
	            super(context, ALRELIA_DATABASE_NAME, null, DATABASE_VERSION);  
	        }  
	        
			@Override
	        public void onCreate(SQLiteDatabase db)    
	        {  
	            // Runs only when the database file is first created, so schema changes here do not
	            // reach existing installs.
	            String create_table = "create table "+NUMBER_INFO_TABLE_NAME+" ( "+COLUMN_ID+" integer primary key autoincrement ,"+
	                    USER_NUMBER+" text not null ,"+MESSAGE+" text not null ,"
	                    +CALL_TIME+" text not null )";
	            db.execSQL(create_table);  
	            
	        }  
	  
	  
			@Override  
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)   
			{  
	  
			}  
	        
	    }
	
	public ArrayList<MissedCallInfo> getCallRecord()
	{
		ArrayList<MissedCallInfo> callernumber_list=new ArrayList<MissedCallInfo>();
		Cursor cursor=null;
		SQLiteDatabase db=null;
		String selectQuery = "SELECT * FROM "+NUMBER_INFO_TABLE_NAME;
		
		db=helper.getReadableDatabase();
		cursor = db.rawQuery(selectQuery, null);
			
		if(cursor != null)
		{
			// On an empty table moveToFirst leaves the cursor after the last row, so the loop
			// never runs and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				String number= cursor.getString(cursor.getColumnIndex(USER_NUMBER));
				String message= cursor.getString(cursor.getColumnIndex(MESSAGE));
				String call_time= cursor.getString(cursor.getColumnIndex(CALL_TIME));
				int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
				MissedCallInfo call = new MissedCallInfo();
				call.setId(id);
				call.setNumber(number);
				call.setMessage(message);
				call.setTime(call_time);
				callernumber_list.add(call);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return callernumber_list;
	}
	
	public void deleteCallrecord(String number)
	{
		// Removes every row with that exact number; the value is bound as an argument, not spliced
		// into the SQL.
		sqliteDB.delete(NUMBER_INFO_TABLE_NAME, USER_NUMBER+ "=?", new String[] { number });
	}
	
	public void removeCall(String[] pidArry) {
		// one bound placeholder per id
		String[] marks = new String[pidArry.length];
		Arrays.fill(marks, "?");
		// Example: three ids give "?, ?, ?", so the statement becomes DELETE ... WHERE _id IN (?,
		// ?, ?) with the ids bound in array order.
		String args = TextUtils.join(", ", marks); 
		sqliteDB.execSQL(String.format(
				"DELETE FROM "+NUMBER_INFO_TABLE_NAME+" WHERE "+ COLUMN_ID +" IN (%s);", args), pidArry);
	}
	
}
