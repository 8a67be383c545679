/*
 * Robolectric tests of Home, the letter trainer's main screen, run with native graphics so that
 * pictures can be drawn and compared by colour. The tests move between letters with buttons and
 * flings, play each letter's clip, and answer the speech recognizer with chosen words. They also
 * check the words that DbHelper keeps. assertLetter checks one letter's whole state at once: its
 * picture, label, clip, hidden answer and status icon.
 */
package com.calrano.met;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrano.met.db.DbHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    private Home home;

    @Before
    public void setUp() {
        // The host's part: media info for the clips, so MediaPlayer can play them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        home = Robolectric.buildActivity(Home.class).setup().get();
    }

    private TextView text(int id) {
        return home.findViewById(id);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // Idling the main looper lets work the click posted, such as swapping players, run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int status() {
        // Reads which drawable resource the status image was built from, so the tests compare
        // resource ids rather than pixels.
        return shadowOf(((ImageView) home.findViewById(R.id.correct)).getDrawable()).getCreatedFromResId();
    }

    private String stored() {
        // Opens a second helper on the same database to read the stored words back. After a right
        // answer on B they read "Apple Ball", space-separated.
        DbHelper dbh = new DbHelper(home);
        dbh.dbOpen();
        String words = dbh.retrieveUser();
        dbh.dbClose();
        return words;
    }

    /** The colour at the middle of the picture that shows, once Glide has loaded it. */
    private int pictureColour(int expected) throws InterruptedException {
        ImageView picture = home.findViewById(R.id.imageView1);
        int colour = 0;
        // Glide loads off the main thread, so the loop idles the looper and sleeps 20 ms, for up
        // to 250 rounds (about five seconds). It stops once the centre pixel matches. On a timeout
        // it returns the last colour seen, or 0, and the caller's assert fails.
        for (int i = 0; i < 250 && colour != expected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (picture.getDrawable() != null) {
                // Drawing into a fixed 100 by 100 bitmap gives one pixel to compare, whatever size
                // the view has.
                Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                picture.getDrawable().setBounds(0, 0, 100, 100);
                picture.getDrawable().draw(new Canvas(shown));
                colour = shown.getPixel(50, 50);
            }
            Thread.sleep(20);
        }
        return colour;
    }

    private void assertLetter(String label, int image, int clip, int icon) throws InterruptedException {
        // The expected colour is the image resource's own pixel at (48, 48), which is compared
        // with the centre of the shown picture.
        int colour = BitmapFactory.decodeResource(home.getResources(), image).getPixel(48, 48);
        assertEquals(colour, pictureColour(colour));
        assertEquals(label, text(R.id.txtResult).getText().toString());
        assertEquals(Color.BLACK, text(R.id.txtResult).getCurrentTextColor());
        // recText stays hidden until an answer has been recognized for the current letter.
        assertEquals(View.GONE, text(R.id.recText).getVisibility());
        // mPlayer is read directly and must hold the current letter's clip.
        assertEquals(clip, shadowOf(home.mPlayer).getSourceResId());
        assertEquals(icon, status());
    }

    /** Taps the microphone and answers the recognizer's intent with the given word. */
    private void say(String word) {
        click(R.id.btnListen);
        // The listen tap must start a speech recognizer with request code 111. receiveResult sends
        // the reply back to onActivityResult with that code.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
        assertEquals(111, started.requestCode);
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, results(word));
    }

    private static Intent results(String word) {
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList(word)));
    }

    private void fling(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // A down event, one move halfway and an up event, 40 ms in all, give the detector a start
        // point and a speed. Travelling 250 pixels in 40 ms is far above the fling minimum of 100
        // per second.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE,
                (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingShowsLetterAAndStoresTheUser() throws Exception {
        // "Apple" is stored as soon as Home opens, and A already shows the check mark.
        assertEquals("Apple", stored());
        assertLetter("A / a", R.drawable.a, R.raw.a, R.drawable.check_mark_button);
        AdRequest ad = ((AdView) home.findViewById(R.id.adView)).getLoadedRequest();
        // The loaded ad request must be tagged as child-directed and as designed for families.
        assertTrue(ad.childDirected);
        assertTrue(ad.networkExtras.get(AdMobAdapter.class).getBoolean("is_designed_for_families"));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("news"));
    }

    @Test
    public void nextAndBackMoveBetweenLettersAndWrap() throws Exception {
        click(R.id.btnNext);
        assertLetter("B / b", R.drawable.b, R.raw.b, R.drawable.empty_circle);
        click(R.id.back);
        assertLetter("A / a", R.drawable.a, R.raw.a, R.drawable.check_mark_button);
        // Back from A wraps around to Z, and next from Z wraps around to A.
        click(R.id.back);
        assertLetter("Z / z", R.drawable.z, R.raw.z, R.drawable.empty_circle);
        click(R.id.btnNext);
        assertLetter("A / a", R.drawable.a, R.raw.a, R.drawable.check_mark_button);
    }

    @Test
    public void swipesOnThePictureMoveByTheirMainDirection() throws Exception {
        View picture = home.findViewById(R.id.imageView1);
        // The first fling moves 250 left and 30 down, so it counts as a left swipe and moves on to
        // B. The second moves right, back to A. The third is mostly vertical and leaves A showing.
        fling(picture, 300, 100, 50, 130);
        assertLetter("B / b", R.drawable.b, R.raw.b, R.drawable.empty_circle);
        fling(picture, 50, 100, 300, 70);
        assertLetter("A / a", R.drawable.a, R.raw.a, R.drawable.check_mark_button);
        fling(picture, 100, 50, 130, 300);
        assertLetter("A / a", R.drawable.a, R.raw.a, R.drawable.check_mark_button);
    }

    @Test
    public void readPlaysTheClipOnceUntilItCompletes() throws Exception {
        MediaPlayer player = home.mPlayer;
        click(R.id.read);
        assertTrue(player.isPlaying());
        assertFalse(home.findViewById(R.id.read).isEnabled());
        // After 600 ms of the clip's 1000 ms the button is still disabled, so the click does not
        // restart the clip and the position keeps growing. By 1100 ms the clip has completed,
        // playback has stopped and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        home.findViewById(R.id.read).performClick();
        assertTrue(player.getCurrentPosition() >= 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(player.isPlaying());
        assertTrue(home.findViewById(R.id.read).isEnabled());
    }

    @Test
    public void movingStopsAPlayingClipAndReleasesTheOldPlayer() throws Exception {
        MediaPlayer player = home.mPlayer;
        click(R.id.read);
        // Moving while a clip plays releases the old player, leaving it in state END. It also
        // re-enables the read button and builds a new player for B.
        click(R.id.btnNext);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(home.findViewById(R.id.read).isEnabled());
        assertLetter("B / b", R.drawable.b, R.raw.b, R.drawable.empty_circle);
        MediaPlayer idle = home.mPlayer;
        click(R.id.btnNext);
        // A player that never played is also released on the next move.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(idle).getState());
    }

    @Test
    public void aRightAnswerInAnyCaseIsStoredOnce() throws Exception {
        click(R.id.btnNext);
        // The recognized word is shown upper-cased, and matching ignores case, so "bALL" counts as
        // the word for B.
        say("bALL");
        assertEquals(View.VISIBLE, text(R.id.recText).getVisibility());
        assertEquals("BALL", text(R.id.recText).getText().toString());
        assertEquals(Color.GREEN, ((ColorDrawable) text(R.id.recText).getBackground()).getColor());
        assertEquals("CORRECT!", text(R.id.txtResult).getText().toString());
        assertEquals(R.drawable.check_mark_button, status());
        assertEquals("Apple Ball", stored());

        // A second right answer for the same word is not stored again; a toast appears instead.
        say("Ball");
        assertEquals("Already updated...", ShadowToast.getTextOfLatestToast());
        assertEquals("Apple Ball", stored());

        // The list lasts: a new Home shows the check mark on B.
        home = Robolectric.buildActivity(Home.class).setup().get();
        // A fresh Home reads the kept words, so B shows the check mark as soon as it appears.
        click(R.id.btnNext);
        assertEquals(R.drawable.check_mark_button, status());
    }

    @Test
    public void aWrongAnswerIsShownAndNotStored() throws Exception {
        click(R.id.btnNext);
        // "a ball" does not match, so it is marked wrong in red and nothing new is stored.
        say("a ball");
        assertEquals("A BALL", text(R.id.recText).getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) text(R.id.recText).getBackground()).getColor());
        assertEquals("WRONG!", text(R.id.txtResult).getText().toString());
        assertEquals(R.drawable.empty_circle, status());
        assertEquals("Apple", stored());
    }

    @Test
    public void otherResultsChangeNothing() throws Exception {
        click(R.id.btnNext);
        // A result with another request code, or one with RESULT_CANCELED, is ignored: B stays
        // unanswered and nothing is stored.
        home.onActivityResult(5, Activity.RESULT_OK, results("Ball"));
        home.onActivityResult(111, Activity.RESULT_CANCELED, results("Ball"));
        assertLetter("B / b", R.drawable.b, R.raw.b, R.drawable.empty_circle);
        assertEquals("Apple", stored());
    }
}
