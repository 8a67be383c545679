/*
 * Robolectric tests of Home's side drawer, toolbar menu and back key, and of the help screen's
 * text and back key. The choose helper opens the drawer, picks an entry and waits for the drawer
 * to close, calling idle between steps so each slide can finish. It then returns whatever activity
 * Home started.
 */
package com.calrano.met;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {
    private Home home;
    private DrawerLayout drawer;

    @Before
    public void setUp() {
        // The host's part: media info for the clips, so MediaPlayer can play them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        home = Robolectric.buildActivity(Home.class).setup().get();
        drawer = home.findViewById(R.id.drawer_layout);
    }

    /**
     * The host's frames for a second: the drawer slides only while it is drawn, which Robolectric
     * does not do by itself.
     */
    private void idle() {
        // Sixty 16 ms steps cover about one second, enough for a slide to finish. The
        // computeScroll call after each step advances the slide the way a drawn frame would.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** Opens the drawer, chooses the item and returns the activity that it started. */
    private Intent choose(int item) {
        drawer.openDrawer(GravityCompat.START);
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
        // Choosing an entry also closes the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void drawerChoicesOpenTheirScreenAndFinishHome() {
        // The two arrays pair by index: each drawer entry with the screen it must start.
        int[] items = {R.id.home, R.id.help, R.id.contact};
        Class<?>[] screens = {Home.class, HelpActivity.class, ContactActivity.class};
        for (int n = 0; n < items.length; n++) {
            // setUp runs again for each entry because the previous choice left Home finishing.
            setUp();
            assertEquals(screens[n].getName(), choose(items[n]).getComponent().getClassName());
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void shareSendsThePitchAndTheStoreLink() {
        // Share starts a plain-text send intent and, unlike the other entries, leaves Home
        // running.
        Intent share = choose(R.id.share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Hey guys, check this out. an android app named \"My English Teacher\". Its pretty awesome."
                + " http://play.google.com/store/apps/details?id=com.calrano.met",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(home.isFinishing());
    }

    @Test
    public void theToggleOpensTheDrawerAndBackClosesItFirst() {
        ViewGroup toolbar = home.findViewById(R.id.toolbar);
        // The drawer toggle is found by type, as the toolbar's image-button child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back closes the open drawer and keeps Home; only the second back finishes
        // Home.
        home.onBackPressed();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsIsShownAndHandledWithoutMore() {
        assertNotNull(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_settings));
        // clickMenuItem returns true when the activity reports the item as handled, yet nothing
        // starts and Home stays open.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_settings));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void helpTellsHowToUseHomeAndBackStartsHome() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("Help", help.getTitle().toString());
        // The help text is reached by position: the content's first child, then that view's first
        // child, which must be a TextView.
        View scroll = ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) ((ViewGroup) scroll).getChildAt(0);
        assertEquals(help.getString(R.string.help_text), text.getText().toString());
        help.onBackPressed();
        assertEquals(Home.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());
    }
}
