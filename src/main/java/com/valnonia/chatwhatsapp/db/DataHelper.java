/*
 * Stores the numbers a user has searched in a SQLite table, search_history, with columns id, code,
 * number and date, the date filled by the database when a row is inserted. The constructor opens a
 * writable database and compiles the insert statement once. insert_history first deletes any row
 * with the same number, so a repeated search leaves a single, newest row. getHistory returns the
 * rows newest first as maps that the adapter displays, and deletenumber is what its delete button
 * calls.
 */
package com.valnonia.chatwhatsapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DataHelper {
    private Context context;
    private SQLiteStatement insertStmt;
    /**
     * The date column is left out, so each insert takes its CURRENT_TIMESTAMP default.
     */
    private static final String INSERT = "insert into " + "search_history(code,number)" + " values (?,?)";

    private SQLiteDatabase db;
    private OpenHelper openHelper;
    private static final String DATABASE_NAME = "number.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "search_history";

    public DataHelper(Context context) {
        this.context = context;
        openHelper = new OpenHelper(context);
        this.db = openHelper.getWritableDatabase();
        insertStmt = db.compileStatement(INSERT);
    }

    public long insert_history(String countrycode, String number) {

        // Deleting first keeps one row per number and gives a re-searched number a fresh date,
        // which moves it to the top of getHistory.
        deletenumber(number);
        insertStmt.bindString(1,countrycode);
        insertStmt.bindString(2,number);
        return insertStmt.executeInsert();
    }

    public ArrayList<HashMap<String, String>> getHistory(){
        ArrayList<HashMap<String, String>> mapdata = new ArrayList<HashMap<String,String>>();
        // Newest first by the insert timestamp; an empty table gives an empty list.
        String selectQuery = "SELECT  * FROM search_history ORDER BY date desc";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String,String> hashMap = new HashMap<String,String>();
                // Column indexes follow the CREATE TABLE order: 0 id, 1 code, 2 number.
                hashMap.put("id",cursor.getString(0));
                hashMap.put("code",cursor.getString(1));
                hashMap.put("number",cursor.getString(2));
                Log.e("newInstance", "" + hashMap);
                mapdata.add(hashMap);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return mapdata;
    }
    public boolean checkRegId(String regno) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE number=?";
        // Returns true when at least one row has exactly this number.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(regno)});
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }
    public void deletenumber(String number){
        String where =" number = ?";
        // Removes every row with this number; a number with no rows changes nothing.
        db.delete(TABLE_NAME,where,new String[]{String.valueOf(number)});
    }
    public DataHelper open() throws SQLException {
        // Replaces db with a writable database from the same helper; the compiled insertStmt stays
        // bound to the database opened in the constructor.
        this.db = openHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        if(openHelper!=null){
            openHelper.close();
        }
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The date column defaults to the insert time, which is what getHistory sorts by.
            db.execSQL("CREATE TABLE " + "search_history" + " (id INTEGER PRIMARY KEY, code TEXT ,number TEXT,date DATETIME default CURRENT_TIMESTAMP)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops the table, so all saved history is lost and the table is created
            // again empty.
            db.execSQL("DROP TABLE IF EXISTS " + "search_history");
            onCreate(db);
        }
    }
}
