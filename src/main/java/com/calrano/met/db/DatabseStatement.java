/*
 * Declares public static database name, version and a CREATE TABLE statement for a user table
 * whose three text columns each carry a default.
 */
package com.calrano.met.db;

public class DatabseStatement {


    public static String DB_NAME = "ultimatet_db";
    public static int DB_VERSION = 1;
    public static String TABLE_NAME_USER = "`tbl_user`";

    public static String TABLE_USER = "CREATE TABLE  " + TABLE_NAME_USER + "(user_name          TEXT( 1000 ) DEFAULT 1," +
                                            "curr_lvl			  TEXT(1000) DEFAULT BEGIN,"+
                                            "ex_marks		  	  TEXT(100) DEFAULT 0)";




}
