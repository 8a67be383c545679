/*
 * Wraps an SQLite database holding one user row with id 1. dbOpen opens a writable connection and
 * ensures tbl_user exists; the other methods use that connection, so it must run first, and
 * dbClose releases it. insertUser seeds the row, insertUserPhone updates its phone, and
 * retrieveUser reads its curr_lvl.
 */
package com.calrano.met.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class DbHelper extends SQLiteOpenHelper {

    private static String DB_NAME = "MyEnglishTeacher";
    private static int DB_VERSION = 1;
    private Context context;
    private DbHelper dbHelper;
    private SQLiteDatabase db;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String userTableQry = "CREATE TABLE IF NOT EXISTS tbl_user ("+
                "id          INTEGER PRIMARY KEY,"+
                "user_name          TEXT( 1000 ),"+
                "curr_lvl			  TEXT(1000),"+
                "ex_marks		  	  TEXT(100),"+
                "phone          TEXT"+
        ")";

        db.execSQL(userTableQry);

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }




    /**
     * Builds a second helper from the saved context and keeps both it and its database, so dbClose
     * can close each.
     */
    public void dbOpen() {

        dbHelper = new DbHelper(context);
        db = dbHelper.getWritableDatabase();
        // make sure the user table exists on every open
        onCreate(db);

    }


    public void dbClose() {

        db.close();
        dbHelper.close();

    }


    public void insert(String qry) {

        SQLiteStatement stmt = db.compileStatement(qry);
        stmt.executeUpdateDelete();

    }


    public void insertUserPhone(String phone){

        // Only row 1 is changed; if insertUser has not run yet, no row matches and nothing is
        // stored.
        String userPhoneUpdateQuery = "UPDATE tbl_user SET phone=? WHERE id = 1";
        SQLiteStatement stmt = db.compileStatement(userPhoneUpdateQuery);
        // A null phone is stored as the literal text "null", not as SQL NULL.
        if (phone == null) {
            stmt.bindString(1, "null");
        } else {
            stmt.bindString(1, phone);
        }
        stmt.executeUpdateDelete();

    }

    public String retrieveUser(){
        String mrk = "";

        String chkqry = "SELECT curr_lvl FROM tbl_user WHERE id = 1";
        Cursor c = db.rawQuery(chkqry, null);

        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and "" is returned.
        c.moveToFirst();

        while (!c.isAfterLast()) {

            mrk = c.getString(0);

            c.moveToNext();
        }

        c.close();

        return mrk;
    }


    public void insertUser() {

        // OR IGNORE makes repeat calls keep the existing row, since id 1 already exists and the
        // key conflict is skipped.
        String userInsertQry = "INSERT OR IGNORE INTO "+
                "tbl_user"+
                "(id,user_name,curr_lvl,ex_marks)VALUES"+
                "(?,?,?,?)";
        SQLiteStatement stmt = db.compileStatement(userInsertQry);
        stmt.clearBindings();
        // The text "1" is stored as integer 1 because the id column has INTEGER affinity.
        stmt.bindString(1, "1");
        stmt.bindString(2, "");
        stmt.bindString(3, "Apple");
        stmt.bindString(4, "");
        stmt.executeInsert();

    }


}
