/*
 * Collects an e-mail address and a message, checks both, and writes the message to the Firebase
 * Realtime Database before showing a thank-you dialog that leads back to Home. The click handler
 * re-points the shared childRef field at a fresh node on each send. A second link opens the
 * device's e-mail apps instead. Leaving by the back key or the dialog's OK both start Home and
 * finish this screen.
 */
package com.calrano.met;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Feedback screen that stores the typed message in the Firebase Realtime Database, under a new
 * child of a key built from the sender's e-mail address.
 */
public class ContactActivity extends AppCompatActivity {
  TextView textView5;
    EditText name, mail,msg;
    Button button2;
    /**
     * mref stays at the database root for the life of the screen, while childRef is replaced on
     * every successful send.
     */
    DatabaseReference mref,childRef;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Give a feedback");
        setContentView(R.layout.activity_contact);

        button2 = findViewById(R.id.button2);
        name = findViewById(R.id.editText3);
        mail = findViewById(R.id.editText);
        msg = findViewById(R.id.editText2);
        textView5 = findViewById(R.id.textView5);
        // Root of the database. childRef is later re-pointed at a new node under the sender's key.
        mref = FirebaseDatabase.getInstance().getReference();
        childRef = mref.child("message");

        // Runs on every creation of the screen, so the "message" node at the root is overwritten
        // with the same fixed text each time.
        childRef.setValue("Hello");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Both the address and the message must be non-empty; the name field is not part
                // of this check.
                if (!mail.getText().toString().isEmpty() && !msg.getText().toString().isEmpty()) {
                    // The only format rule is the presence of '@', so an input such as "a@b" is
                    // accepted.
                    if (mail.getText().toString().contains("@")) {

                        // Firebase keys may not contain '.', so the address is encoded
                        childRef = mref.child(mail.getText().toString().replace("@", "AT").replace(".", "DOT")).push();
                        childRef.setValue(msg.getText().toString());


                        // The dialog is shown straight after the write is issued, without waiting
                        // for the database to confirm it.
                        showThanksDialog();
                    } else {
                        Toast.makeText(ContactActivity.this, "E-mail eddress is not correct", Toast.LENGTH_SHORT).show();
                    }

                }
                else {
                    Toast.makeText(ContactActivity.this, "Please fill-up the fieds correctly", Toast.LENGTH_SHORT).show();
                }
            }
        });


        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to apps that handle
                // e-mail, and EXTRA_EMAIL fills in the recipient.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@app.example"});
                startActivity(Intent.createChooser(intent, "Send Email"));

            }
        });


    }
    /**
     * Builds and shows a cancellable dialog; only its OK button leaves the screen, while
     * cancelling it keeps the form open.
     */
    public void showThanksDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Thanks");
        alert.setMessage("we recieved yor message.");
        alert.setCancelable(true);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(ContactActivity.this, Home.class);
                startActivity(i);
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }
    /**
     * Home finishes itself when it opens this screen, so Home is started here explicitly instead
     * of relying on the back stack.
     */
    @Override
    public void onBackPressed()
    {
        Intent i = new Intent(ContactActivity.this, Home.class);
        startActivity(i);
        finish();
    }
}
