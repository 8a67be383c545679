/*
 * Runs an alphabet lesson in which the user steps through 26 letters and practises saying each
 * letter's word. onCreate prepares the stored user row, ads, a messaging topic and the navigation
 * drawer, then initialize wires the buttons and swipes, and checkStatus sets the learned mark.
 * Next, back and swipes all go through handleNext, which wraps letterIndex, releases the old audio
 * player and loads the new letter's picture, clip and label. The listen button starts speech
 * recognition, and onActivityResult compares the top result with alph[letterIndex] and adds new
 * correct words to the stored list. letterIndex and mPlayer are the state that all of these share.
 */
package com.calrano.met;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteAccessPermException;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calrano.met.controllers.OnSwipeTouchListener;
import com.calrano.met.db.DbHelper;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Alphabet trainer. It shows one letter at a time (letterIndex, 0–25), plays that letter's clip
 * and checks the spoken word against alph[letterIndex]. Words answered correctly are kept as one
 * space-separated list in the user's row.
 */
public class Home extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code for the speech-recognition activity; onActivityResult ignores results that
     * carry any other code.
     */
    static final int check = 111;
    /**
     * Holds the clip for the current letter only; handleNext releases it and assigns a new one on
     * every move.
     */
    MediaPlayer mPlayer = null;
    ImageButton btnRead;
    TextView recText, resultTxt;
    ArrayList<String> results;
    ImageView pict;
    /**
     * Position in alph and in the switch of handleNext; kept in 0–25 by the wrap in handleNext.
     */
    int  letterIndex=0;
    ImageView correct;
    /**
     * Word i belongs to letter i, so this order must match the letter cases in handleNext and the
     * drawable and raw resources named after each letter.
     */
    final String[] alph = {"Apple","Ball","Cat","Dog","Elephant","Fish","Goat","House"
        ,"Igloo","Jeans","Kangaroo","Lion","Monkey","Nest","Ostrich","Panda","Queen",
            "Rabbit","Strong","Two","Umbrella","Violin","Watch","Xylophone","Yacht","Zebra"};
    LinearLayout main_view;
    AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        // initialize SQLite
        DbHelper dbh = new DbHelper(this);
        // Each DbHelper use in this class follows the same order: open, call, then close.
        dbh.dbOpen();
        dbh.insertUser();
        dbh.dbClose();



        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView=findViewById(R.id.adView);
        Bundle extras = new Bundle();
        // The extras bundle and tagForChildDirectedTreatment mark the ad request as aimed at
        // children and families.
        extras.putBoolean("is_designed_for_families", true);
        AdRequest adRequest = new AdRequest.Builder()
               .addNetworkExtrasBundle(AdMobAdapter.class, extras)
               .tagForChildDirectedTreatment(true)
               .build();
        mAdView.loadAd(adRequest);

        // Subscribe to the "news" topic for notifications
        FirebaseMessaging.getInstance().subscribeToTopic("news");


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState is called after the toggle is attached so the toolbar icon matches the
        // drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
       // initialize must come first, because checkStatus writes into the correct view that
       // initialize looks up.
       initialize();
        checkStatus();



    }

    /**
     * Looks up the views, shows letter A with its clip, and attaches the click and swipe handlers,
     * which hold no letter state of their own and always act through handleNext or mPlayer.
     */
    void initialize(){
        ImageButton btnNext,back;
        ImageButton btnListen;
        btnNext = findViewById(R.id.btnNext);
        btnRead =findViewById(R.id.read);
        btnListen = findViewById(R.id.btnListen);
        recText = findViewById(R.id.recText);
        resultTxt = findViewById(R.id.txtResult);
        pict = findViewById(R.id.imageView1);
        back = findViewById(R.id.back);
        correct = findViewById(R.id.correct);
       // The views always start on letter A. This agrees with letterIndex only because it
       // starts at 0.
       pict.setImageDrawable(getResources().getDrawable(R.drawable.a));
        // This player is later released and replaced by handleNext, so it must be created before
        // any navigation can happen.
        mPlayer = MediaPlayer.create(this, R.raw.a);

        main_view = findViewById(R.id.main_view);

        // Keeps letterIndex a valid index into alph.
        if (letterIndex > 25 || letterIndex < 0)letterIndex=0;

        // The recognised-text view stays hidden until a recognition result arrives.
        recText.setVisibility(View.GONE);
        resultTxt.setText("A / a");

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleNext(true);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleNext(false);
            }
        });

        btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // A tap during playback does nothing, and the button is disabled until the
                    // clip ends so playback cannot be started twice.
                    if (!mPlayer.isPlaying()) {


                        mPlayer.start(); // start playing audio file
                        btnRead.setEnabled(false); // disable read button while playing

                        // The listeners are attached after start on each tap; the completion
                        // listener re-enables the read button when the clip finishes.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                            @Override
                            public void onCompletion(MediaPlayer mp){
                                btnRead.setEnabled(true);
                            }
                        });
                        // Returning false tells MediaPlayer the error was not handled, which makes
                        // it call the completion listener as well.
                        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
                            @Override
                            public boolean onError(MediaPlayer mp,int what,int extra){
                                mPlayer.stop();
                                btnRead.setEnabled(true);
                                return false;
                            }
                        });

                    }
                }catch(Exception e){
                    e.printStackTrace();
                    if (mPlayer.isPlaying())
                        mPlayer.stop();
                    btnRead.setEnabled(true);
                }
            }
        });

        btnListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Free-form recognition with a "Speak" prompt; the words come back to
                    // onActivityResult under the code check.
                    Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak");
                    i.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "com.calrano.met");
                    startActivityForResult(i, check);
                }catch(NullPointerException e){
                    e.printStackTrace();
                }

            }
        });



        // A left swipe moves forward and a right swipe moves back, the same as the next and back
        // buttons; vertical swipes do nothing.
        pict.setOnTouchListener(new OnSwipeTouchListener(Home.this) {
            public void onSwipeRight() {

                handleNext(false);

            }
            public void onSwipeLeft() {
                handleNext(true);
            }

            public void onSwipeTop() {
            }
            public void onSwipeBottom() {

            }

        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first, and only a back press with the drawer closed leaves the
        // screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Every choice except share and exit starts the next screen and then finishes this one.
        // "home" therefore starts a new Home, which resets letterIndex to 0.
        if (id == R.id.home) {
            Intent i = new Intent(Home.this, Home.class);
            startActivity(i);
            finish();
        } else if (id == R.id.share) {
            // The share text is built in two steps: the second putExtra reads back the first text
            // and appends the store link to it.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey guys, check this out. an android app named \"My English Teacher\". Its pretty awesome.");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareIntent.getStringExtra(Intent.EXTRA_TEXT) + " http://play.google.com/store/apps/details?id=com.calrano.met");
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        } else if (id == R.id.help) {
            Intent i = new Intent(Home.this,HelpActivity.class);
            startActivity(i);
            finish();
        } else if (id == R.id.contact) {
            Intent i = new Intent(Home.this,ContactActivity.class);
            startActivity(i);
            finish();
        }
        else if (id == R.id.exit) {
            // Ends the whole process at once instead of finishing only this activity.
            System.exit(0);
        }

        // Runs after every choice, including share, so the drawer is closed when the user comes
        // back.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Handles only the speech request and only when it succeeded; cancelled or failed recognition
     * leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == check)
        {
            if(resultCode == RESULT_OK)
            {
                results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                String inputText = results.get(0);
                // Only the top hypothesis is compared, ignoring case, so "apple" matches "Apple"
                // when letterIndex is 0.
                if (inputText.equalsIgnoreCase(alph[letterIndex]))
                {
                    recText.setVisibility(View.VISIBLE);
                    recText.setBackgroundColor(Color.GREEN);
                    recText.setText(results.get(0).toUpperCase());
                    // The green and red colours set here stay until handleNext resets the text to
                    // black.
                    resultTxt.setTextColor(Color.parseColor("#118811"));
                    resultTxt.setText("CORRECT!");
                    correct.setImageResource(R.drawable.check_mark_button);
                    try {
                        Boolean found = false;
                        //update and get current level
                        DbHelper dbh = new DbHelper(Home.this);
                        dbh.dbOpen();

                        // The stored value is one space-separated list of words already answered
                        // correctly.
                        String mrk = dbh.retrieveUser();
                        dbh.close();

                        StringTokenizer st = new StringTokenizer(mrk);
                        // StringTokenizer splits on whitespace; the loop marks found when any
                        // stored token equals the current word, ignoring case.
                        while (st.hasMoreTokens()) {
                            if (alph[letterIndex].equalsIgnoreCase(st.nextToken())) {
                               found = true;
                            }
                        }
                        // A word already in the list is not added again, so each word appears at
                        // most once.
                        if(found){
                            Toast.makeText(Home.this, "Already updated...", Toast.LENGTH_SHORT).show();
                        }else {
                            // With mrk "Apple" and letterIndex = 2 this gives "Apple Cat". When mrk is
                            // empty the result starts with a space, which the tokenizer skips.
                            mrk = mrk + " " + alph[letterIndex];
                            // The whole list is written back into curr_lvl of the row with id 1.
                            String qry = "UPDATE tbl_user SET curr_lvl = '" + mrk + "' WHERE id = '1'";
                            // Opened again because the helper was closed right after the read
                            // above.
                            dbh.dbOpen();
                            dbh.insert(qry);
                            dbh.close();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // A wrong answer changes only the display; the stored list and the check mark
                    // stay as they were.
                    recText.setVisibility(View.VISIBLE);
                    recText.setBackgroundColor(Color.RED);
                    recText.setText(results.get(0).toUpperCase());
                    resultTxt.setTextColor(Color.RED);
                    resultTxt.setText("WRONG!");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the check mark for the current letter from the stored list, showing a check when its
     * word is found and an empty circle when it is not. The lookup is the same tokenizer loop as
     * in onActivityResult. Any exception is logged and the icon is left as it was.
     */
    private void checkStatus(){
        try {
            Boolean found = false;
            // get current level
            DbHelper dbh = new DbHelper(Home.this);
            dbh.dbOpen();
            String mrk = dbh.retrieveUser();
            dbh.close();
            Log.i("mrk","executed");
            Log.i("mrk",mrk);
            StringTokenizer st = new StringTokenizer(mrk);
            while (st.hasMoreTokens()) {
                if (alph[letterIndex].equalsIgnoreCase(st.nextToken())) {
                    found = true;
                }
            }
            if(found){
                correct.setImageResource(R.drawable.check_mark_button);

            }else{
                correct.setImageResource(R.drawable.empty_circle);
            }
        }catch (SQLiteAccessPermException e)
        {
            e.printStackTrace();
        }catch (RuntimeException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    // Ask the Google TTS engine to install its voice data
    private void installVoiceData() {
        // FLAG_ACTIVITY_NEW_TASK starts the installer in its own task, and setPackage sends the
        // intent only to the named TTS package, whose absence is caught below.
        Intent intent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.google.android.tts");
        try {
            Log.v("Installing", "Installing voice data: " + intent.toUri(0));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e("Exception", "Failed to install TTS data, no acitivty found for " + intent + ")");
        }
    }


    /**
     * Moves one letter forward or back and loads that letter's picture, clip and label. The order
     * matters: the old player is released first, the index is stepped and wrapped, the switch
     * creates the new player, the text colour is reset and checkStatus refreshes the mark.
     * Example: at 25 going forward the index becomes 26 and wraps to 0 (A); at 0 going back it
     * becomes -1 and wraps to 25 (Z).
     */
    private void handleNext(boolean isNext){

            // The old player is stopped while it is playing, and released in either case before
            // it is replaced below.
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                btnRead.setEnabled(true);
            }
            // A released player cannot be used again, so the switch below must assign a new one
            // before the read button is next used.
            mPlayer.release();


        if(isNext){
            letterIndex++;
        }
        else{
            letterIndex--;
        }

        // Makes the letter sequence circular, so Z is followed by A and A by Z.
        if(letterIndex>25 )letterIndex=0;
        else if(letterIndex<0)letterIndex=25;


        // Each case loads the drawable named by the lowercase letter through getImage, creates the
        // raw clip of the same name, hides the last recognition result and sets the letter label.
        switch(letterIndex) {
            case 0:
                Glide.with(this).load(getImage("a")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.a);
                recText.setVisibility(View.GONE);
                resultTxt.setText("A / a");
                break;
            case 1:
                Glide.with(this).load(getImage("b")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.b);
                recText.setVisibility(View.GONE);
                resultTxt.setText("B / b");
                break;
            case 2:
                Glide.with(this).load(getImage("c")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.c);
                recText.setVisibility(View.GONE);
                resultTxt.setText("C / c");
                break;
            case 3:
                Glide.with(this).load(getImage("d")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.d);
                recText.setVisibility(View.GONE);
                resultTxt.setText("D / d");
                break;
            case 4:
                Glide.with(this).load(getImage("e")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.e);
                recText.setVisibility(View.GONE);
                resultTxt.setText("E / e");
                break;
            case 5:
                Glide.with(this).load(getImage("f")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.f);
                recText.setVisibility(View.GONE);
                resultTxt.setText("F / f");
                break;
            case 6:
                Glide.with(this).load(getImage("g")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.g);
                recText.setVisibility(View.GONE);
                resultTxt.setText("G / g");
                break;
            case 7:
                Glide.with(this).load(getImage("h")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.h);
                recText.setVisibility(View.GONE);
                resultTxt.setText("H / h");
                break;
            case 8:
                Glide.with(this).load(getImage("i")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.i);
                recText.setVisibility(View.GONE);
                resultTxt.setText("I / i");
                break;
            case 9:
                Glide.with(this).load(getImage("j")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.j);
                recText.setVisibility(View.GONE);
                resultTxt.setText("J / j");
                break;
            case 10:
                Glide.with(this).load(getImage("k")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.k);
                recText.setVisibility(View.GONE);
                resultTxt.setText("K / k");
                break;
            case 11:
                Glide.with(this).load(getImage("l")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.l);
                recText.setVisibility(View.GONE);
                resultTxt.setText("L / l");
                break;
            case 12:
                Glide.with(this).load(getImage("m")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.m);
                recText.setVisibility(View.GONE);
                resultTxt.setText("M / m");
                break;
            case 13:
                Glide.with(this).load(getImage("n")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.n);
                recText.setVisibility(View.GONE);
                resultTxt.setText("N / n");
                break;
            case 14:
                Glide.with(this).load(getImage("o")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.o);
                recText.setVisibility(View.GONE);
                resultTxt.setText("O / o");
                break;
            case 15:
                Glide.with(this).load(getImage("p")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.p);
                recText.setVisibility(View.GONE);
                resultTxt.setText("P / p");
                break;
            case 16:
                Glide.with(this).load(getImage("q")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.q);
                recText.setVisibility(View.GONE);
                resultTxt.setText("Q / q");
                break;
            case 17:
                Glide.with(this).load(getImage("r")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.r);
                recText.setVisibility(View.GONE);
                resultTxt.setText("R / r");
                break;
            case 18:
                Glide.with(this).load(getImage("s")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.s);
                recText.setVisibility(View.GONE);
                resultTxt.setText("S / s");
                break;
            case 19:
                Glide.with(this).load(getImage("t")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.t);
                recText.setVisibility(View.GONE);
                resultTxt.setText("T / t");
                break;
            case 20:
                Glide.with(this).load(getImage("u")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.u);
                recText.setVisibility(View.GONE);
                resultTxt.setText("U / u");
                break;
            case 21:
                Glide.with(this).load(getImage("v")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.v);
                recText.setVisibility(View.GONE);
                resultTxt.setText("V / v");
                break;
            case 22:
                Glide.with(this).load(getImage("w")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.w);
                recText.setVisibility(View.GONE);
                resultTxt.setText("W / w");
                break;
            case 23:
                Glide.with(this).load(getImage("x")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.x);
                recText.setVisibility(View.GONE);
                resultTxt.setText("X / x");
                break;
            case 24:
                Glide.with(this).load(getImage("y")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.y);
                recText.setVisibility(View.GONE);
                resultTxt.setText("Y / y");
                break;
            case 25:
                Glide.with(this).load(getImage("z")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.z);
                recText.setVisibility(View.GONE);
                resultTxt.setText("Z / z");
                break;
            default:
                Glide.with(this).load(getImage("a")).into(pict);
                mPlayer = MediaPlayer.create(this, R.raw.a);
                recText.setVisibility(View.GONE);
                resultTxt.setText("A / a");
                letterIndex=0;
                break;
        }
        // Clears the green or red colour left by the previous answer.
        resultTxt.setTextColor(Color.BLACK);
       // Runs after letterIndex has changed, so the mark reflects the newly shown letter.
       checkStatus();

    }

    /**
     * Finds the drawable ID by name at runtime; getIdentifier returns 0 when no drawable has that
     * name.
     */
    public int getImage(String imageName) {

        return this.getResources().getIdentifier(imageName, "drawable", this.getPackageName());
    }
}
