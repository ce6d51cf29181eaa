/*
 * Confirms one PayPal redemption and submits it to the server. onCreate copies the four extras
 * from Redeem into fields, puts the amount in the toolbar title and the point cost in a
 * highlighted line, and prefills the name and email boxes from the "MyPref" preferences. The
 * submit button reads the email box and calls redeem on a new thread. That call posts the wallet
 * id, offer id and email as a form and reports the server's answer through toasts on the UI
 * thread.
 */
package com.nornefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Redeem02 extends AppCompatActivity {

    /**
     * These start as empty strings, so submit still has values when the activity is started with
     * no extras at all. A key missing from extras that do exist yields null instead.
     */
    String redeem_amount = "";
    String redeem_point = "";
    String wallet_id = "";
    String offer_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem02);

        // permits network calls on the main thread
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // When there are no extras, the title and the cost line keep whatever the layout defines.
        if (extras != null) {
            redeem_amount = extras.getString("redeem_amount");
            redeem_point = extras.getString("redeem_point");
            wallet_id = extras.getString("wallet_id");
            offer_id = extras.getString("offer_id");

            getSupportActionBar().setTitle("$"+redeem_amount+" PayPal Cash");

            TextView tv1 = findViewById(R.id.tv1);
            // Only the point value is wrapped in the font tag, so after Html.fromHtml just that
            // number is colored. For example, "5000" renders as "It will cost 5000 Points to
            // redeem this reward." with 5000 highlighted.
            String next = "<font color='#DD0000'>"+redeem_point+"</font>";
            tv1.setText(Html.fromHtml("It will cost "+next+" Points to redeem this reward."));
        }


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Redeem02.this.finish();
            }
        });

        final SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        final EditText fname = findViewById(R.id.input_fname);
        final EditText lname = findViewById(R.id.input_lname);
        final EditText paypalemail = findViewById(R.id.input_paypalemail);
        // Only the email box is read on submit. The name boxes are filled here but never sent.
        fname.setText(pref.getString("fname", null));
        lname.setText(pref.getString("lname", null));
        paypalemail.setText(pref.getString("paypalemail", null));


        TextView submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The box is looked up and read at tap time, so any edits made after the prefill
                // are what gets submitted.
                EditText paypalemail = findViewById(R.id.input_paypalemail);
                // Declared final so the anonymous Runnable below can capture it.
                final String paypal_email = paypalemail.getText().toString();

                // the request runs on a thread of its own, so the screen does not freeze
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        redeem(wallet_id,offer_id,paypal_email);
                    }
                }).start();
            }
        });

    }

    /**
     * Runs on the worker thread started by submit. It posts id, offer_id and paypal_email as a
     * URL-encoded form. The amount and point cost are never sent, so the offer id alone identifies
     * the reward.
     */
    private void redeem(String wallet_id, String offer_id, String paypal_email){

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://rewards.example/admin/Redeem.php");

        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("id", wallet_id));
        nameValuePair.add(new BasicNameValuePair("offer_id", offer_id));
        nameValuePair.add(new BasicNameValuePair("paypal_email", paypal_email));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            final String result = EntityUtils.toString(entity);

            // Toasts and finish have to run on the UI thread, so the result is handed back through
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The response body must be exactly "1" to count as success. Any other text,
                    // including a 1 with surrounding whitespace or a newline, takes the
                    // insufficient-points branch.
                    if (result.equals("1")) {
                        // On success the screen closes, returning the user to the previous screen.
                        finish();
                        Toast.makeText(Redeem02.this, "Points redeemed successfully. Gift will be sent to your email in 24-48 hours.", Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(Redeem02.this, "Sorry, You have insufficient points to redeem this offer!", Toast.LENGTH_LONG).show();

                    }
                }
            });


        } catch (ClientProtocolException e) {

            // ClientProtocolException is a subclass of IOException, so it has to be caught first.
            // On this path only the stack trace is printed and no toast appears.
            e.printStackTrace();

        } catch (IOException e) {
            // Any other I/O failure, such as no connection, is reported to the user from the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Redeem02.this, "Redeem Request Failed! Check Internet Connection.", Toast.LENGTH_LONG).show();
                }
            });
            e.printStackTrace();




        }

    }

}
