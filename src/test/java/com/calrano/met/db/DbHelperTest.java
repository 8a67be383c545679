/*
 * Checks DbHelper's phone update by reading tbl_user's row with id 1 straight through SQL, a row
 * the test expects insertUser to create.
 */
package com.calrano.met.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    private static String phone(DbHelper dbh) {
        try (Cursor c = dbh.getReadableDatabase().rawQuery("SELECT phone FROM tbl_user WHERE id = ?",
                new String[] {"1"})) {
            c.moveToFirst();
            // Throws if no row matched, since the result of moveToFirst is not checked.
            return c.getString(0);
        }
    }

    @Test
    public void insertUserPhoneStoresThePhoneInTheUserRow() {
        DbHelper dbh = new DbHelper(RuntimeEnvironment.getApplication());
        dbh.dbOpen();
        dbh.insertUser();
        dbh.insertUserPhone("0123");
        assertEquals("0123", phone(dbh));
        dbh.insertUserPhone(null);
        // A null phone is expected to be stored as the text "null", not as SQL NULL.
        assertEquals("null", phone(dbh));
        dbh.dbClose();
    }
}
