/*
 * Shows eight fixed PayPal cash options and, when one is tapped, opens Redeem02 with that option's
 * details. Each row gets its own click listener, which builds an Intent with four string extras:
 * the dollar amount, the point cost, the user's stored id from the "MyPref" preferences, and an
 * offer id. The preferences object is assigned in onCreate before any listener can fire, so every
 * listener finds it set when it runs.
 */
package com.nornefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

public class Redeem extends AppCompatActivity {

    /**
     * Opened once in onCreate, and the click listeners read the "id" entry from it at tap time
     * rather than copying it up front.
     */
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar's up arrow just finishes this activity, which returns to whichever screen
        // started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The rows are matched by position to offer ids 100 through 107, and each variable here
        // pairs with exactly one listener below.
        final LinearLayout paypalOption0 = findViewById(R.id.paypal00);
        final LinearLayout paypalOption1 = findViewById(R.id.paypal01);
        final LinearLayout paypalOption2 = findViewById(R.id.paypal02);
        final LinearLayout paypalOption3 = findViewById(R.id.paypal03);
        final LinearLayout paypalOption4 = findViewById(R.id.paypal04);
        final LinearLayout paypalOption5 = findViewById(R.id.paypal05);
        final LinearLayout paypalOption6 = findViewById(R.id.paypal06);
        final LinearLayout paypalOption7 = findViewById(R.id.paypal07);

        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        // First row: amount "1", point cost "1000", offer "100". Every value travels as a string,
        // and Redeem02 reads each one back with getString.
        paypalOption0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Redeem.this, Redeem02.class);
                intent.putExtra("redeem_amount", "1");
                intent.putExtra("redeem_point", "1000");
                // Read when the row is tapped, so an id saved after this screen opened is still
                // used. If no "id" entry exists, the extra is null.
                intent.putExtra("wallet_id", pref.getString("id", null));
                intent.putExtra("offer_id", "100");

                startActivity(intent);
                // Called right after startActivity so the two custom animations replace the
                // default transition into Redeem02.
                overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_right_to_left);
            }
        });

        // Second row: amount "2", points "2000", offer "101". The rest of the intent is built
        // exactly as for the first row.
        paypalOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Redeem.this, Redeem02.class);
                intent.putExtra("redeem_amount", "2");
                intent.putExtra("redeem_point", "2000");
                intent.putExtra("wallet_id", pref.getString("id", null));
                intent.putExtra("offer_id", "101");

                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_right_to_left);
            }
        });

        // Third row: amount "3", points "3000", offer "102".
        paypalOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Redeem.this, Redeem02.class);
                intent.putExtra("redeem_amount", "3");
                intent.putExtra("redeem_point", "3000");
                intent.putExtra("wallet_id", pref.getString("id", null));
                intent.putExtra("offer_id", "102");

                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_right_to_left);
            }
        });

        // Fourth row: amount "5", points "5000", offer "103".
        paypalOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Redeem.this, Redeem02.class);
                intent.putExtra("redeem_amount", "5");
                intent.putExtra("redeem_point", "5000");
                intent.putExtra("wallet_id", pref.getString("id", null));
                intent.putExtra("offer_id", "103");

                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_right_to_left);
            }
        });

        // Fifth row: amount "10", points "10000", offer "104".
        paypalOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Redeem.this, Redeem02.class);
                intent.putExtra("redeem_amount", "10");
                intent.putExtra("redeem_point", "10000");
                intent.putExtra("wallet_id", pref.getString("id", null));
                intent.putExtra("offer_id", "104");

                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_right_to_left);
            }
        });

        // Sixth row: amount "25", points "25000", offer "105".
        paypalOption5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Redeem.this, Redeem02.class);
                intent.putExtra("redeem_amount", "25");
                intent.putExtra("redeem_point", "25000");
                intent.putExtra("wallet_id", pref.getString("id", null));
                intent.putExtra("offer_id", "105");

                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_right_to_left);
            }
        });

        // Seventh row: amount "50", points "50000", offer "106".
        paypalOption6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Redeem.this, Redeem02.class);
                intent.putExtra("redeem_amount", "50");
                intent.putExtra("redeem_point", "50000");
                intent.putExtra("wallet_id", pref.getString("id", null));
                intent.putExtra("offer_id", "106");

                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_right_to_left);
            }
        });

        paypalOption7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Redeem.this, Redeem02.class);
                // Last row: amount "100" with point cost "98000" and offer "107". The point figure
                // is only displayed by Redeem02 and is never sent to the server, so changing it
                // affects the text alone.
                intent.putExtra("redeem_amount", "100");
                intent.putExtra("redeem_point", "98000");
                intent.putExtra("wallet_id", pref.getString("id", null));
                intent.putExtra("offer_id", "107");

                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_right_to_left);
            }
        });



    }
}
