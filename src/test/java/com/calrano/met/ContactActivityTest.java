package com.calrano.met;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    private ContactActivity contact;

    @Before
    public void setUp() {
        contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
    }

    private void send(String mail, String message) {
        ((EditText) contact.findViewById(R.id.editText)).setText(mail);
        ((EditText) contact.findViewById(R.id.editText2)).setText(message);
        contact.findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object stored(String key) {
        return FirebaseDatabase.getInstance().getReference().child(key).getValue();
    }

    private void assertStartedHomeAndFinished() {
        assertEquals(Home.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
        assertTrue(contact.isFinishing());
    }

    @Test
    public void openingShowsTheFormAndWritesHello() {
        assertEquals("Give a feedback", contact.getTitle().toString());
        assertTrue(contact.findViewById(R.id.editText3).isShown());
        assertEquals("Hello", stored("message"));
    }

    @Test
    public void sendingStoresTheMessageUnderTheEncodedAddress() {
        send("kid@mail.com", "More animals please");
        send("mum@home.org", "Lovely app");
        assertEquals("More animals please", stored("kidATmailDOTcom"));
        assertEquals("Lovely app", stored("mumAThomeDOTorg"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Thanks", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle))
                .getText().toString());
        assertEquals("we recieved yor message.", ((TextView) dialog.findViewById(android.R.id.message))
                .getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStartedHomeAndFinished();
    }

    @Test
    public void mistakesShowAToastAndStoreNothing() {
        send("", "Hi");
        assertEquals("Please fill-up the fieds correctly", ShadowToast.getTextOfLatestToast());
        send("dad@mail.com", "");
        assertEquals("Please fill-up the fieds correctly", ShadowToast.getTextOfLatestToast());
        assertNull(stored("dadATmailDOTcom"));
        send("dadmail.com", "Hi");
        assertEquals("E-mail eddress is not correct", ShadowToast.getTextOfLatestToast());
        assertNull(stored("dadmailDOTcom"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tappingTheAddressOpensAMailChooser() {
        contact.findViewById(R.id.textView5).performClick();
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send Email", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@app.example", mail.getStringExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void backStartsHome() {
        contact.onBackPressed();
        assertStartedHomeAndFinished();
    }
}
