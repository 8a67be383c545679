/*
 * Robolectric tests of the feedback screen that drive it through its views as a user would. The
 * send helper fills the address and message fields, taps the send button and runs the main looper.
 * The tests then read what reached the database from FirebaseDatabase.getInstance(), the latest
 * toast and dialog, and the activities the screen started.
 */
package com.calrano.met;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
        // setup() takes the activity through create, start and resume, so the form and the opening
        // write are in place before each test.
        contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
    }

    private void send(String mail, String message) {
        ((EditText) contact.findViewById(R.id.editText)).setText(mail);
        ((EditText) contact.findViewById(R.id.editText2)).setText(message);
        contact.findViewById(R.id.button2).performClick();
        // Running the main looper lets work the click posted, such as a toast or the thanks
        // dialog, happen before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object stored(String key) {
        // Reads the value at one key directly under the root. A key with children comes back as a
        // Map, and a missing key comes back as null.
        return FirebaseDatabase.getInstance().getReference().child(key).getValue();
    }

    /** The messages kept under the key, oldest first. */
    private static List<Object> messages(String key) {
        // Sorting by key gives sending order because push makes each key from a dash and a
        // zero-padded 19-digit counter, so later keys also sort later as text. The cast fails if
        // the key holds a single value rather than children.
        return new ArrayList<>(new TreeMap<Object, Object>((Map<?, ?>) stored(key)).values());
    }

    private void assertStartedHomeAndFinished() {
        assertEquals(Home.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
        assertTrue(contact.isFinishing());
    }

    @Test
    public void openingShowsTheFormAndWritesHello() {
        assertEquals("Give a feedback", contact.getTitle().toString());
        assertTrue(contact.findViewById(R.id.editText3).isShown());
        // The activity writes "Hello" under "message" as it opens, before any send.
        assertEquals("Hello", stored("message"));
    }

    @Test
    public void sendingKeepsEachMessageUnderTheEncodedAddress() {
        send("kid@mail.com", "More animals please");
        send("mum@home.org", "Lovely app");
        send("kid@mail.com", "And dinosaurs");
        // Each address becomes a key with "@" spelled AT and "." spelled DOT, and the database
        // refuses "." in a key. Two sends from one address sit under one key in sending order,
        // apart from the other address.
        assertEquals(Arrays.asList("More animals please", "And dinosaurs"), messages("kidATmailDOTcom"));
        assertEquals(Arrays.asList("Lovely app"), messages("mumAThomeDOTorg"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is found by the appcompat alert layout's id because the dialog is a support
        // AlertDialog.
        assertEquals("Thanks", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle))
                .getText().toString());
        assertEquals("we recieved yor message.", ((TextView) dialog.findViewById(android.R.id.message))
                .getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the OK tap makes the screen start Home and finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertStartedHomeAndFinished();
    }

    @Test
    public void mistakesShowAToastAndStoreNothing() {
        // An empty address and an empty message get the same toast.
        send("", "Hi");
        assertEquals("Please fill-up the fieds correctly", ShadowToast.getTextOfLatestToast());
        send("dad@mail.com", "");
        assertEquals("Please fill-up the fieds correctly", ShadowToast.getTextOfLatestToast());
        assertNull(stored("dadATmailDOTcom"));
        // The address dadmail.com, which has no "@", gets a different toast.
        send("dadmail.com", "Hi");
        assertEquals("E-mail eddress is not correct", ShadowToast.getTextOfLatestToast());
        assertNull(stored("dadmailDOTcom"));
        // None of the rejected sends stored anything or opened the thanks dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tappingTheAddressOpensAMailChooser() throws Exception {
        contact.findViewById(R.id.textView5).performClick();
        // The tap starts a chooser that wraps the mail intent, so the checks unwrap that intent
        // from EXTRA_INTENT.
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send Email", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[] {"feedback@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // A mail app that handles mailto: links matches it.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // The filter accepts SENDTO with a mailto: scheme only. Resolving the mail intent to this
        // component therefore shows that the intent carries a mailto: address.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        PackageManager packages = contact.getPackageManager();
        shadowOf(packages).addActivityIfNotPresent(mailApp);
        shadowOf(packages).addIntentFilterForActivity(mailApp, filter);
        assertEquals(mailApp.getClassName(), packages.queryIntentActivities(mail, 0).get(0).activityInfo.name);
    }

    @Test
    public void backStartsHome() {
        // Back leaves through a new Home, the same as the OK tap.
        contact.onBackPressed();
        assertStartedHomeAndFinished();
    }
}
