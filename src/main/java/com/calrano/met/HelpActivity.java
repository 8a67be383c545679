package com.calrano.met;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Help screen that tells a parent how to use the letter trainer.
 */
public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Help");
        setContentView(R.layout.activity_help);
    }

    @Override
    public void onBackPressed()
    {
        // Home finished itself when it opened this screen, so back starts a fresh Home.
        Intent i = new Intent(HelpActivity.this, Home.class);
        startActivity(i);
        finish();
    }
}
