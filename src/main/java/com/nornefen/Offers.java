/*
 * Shows the wallet's earned offers and reward requests in two lists. onCreate allows network calls
 * on the main thread, makes sure MyPref holds an id, starts ServiceStatusUpdate, binds each
 * adapter to its list and makes redeem open Redeem. onResume posts that id to two pages, turns
 * each JSON array into rows and refreshes both adapters.
 */
package com.nornefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offers extends AppCompatActivity {

    SharedPreferences pref;
    /**
     * onResume refills this object in place because it is the one handed to the adapter in
     * onCreate; rewardList works the same way.
     */
    ArrayList<OfferItems> offerList = new ArrayList<OfferItems>();
    ArrayList<RewardItems> rewardList = new ArrayList<RewardItems>();
    OfferAdapter offerAdapter;
    RewardAdapter rewardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);

        // allows the list requests to run on the main thread
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // stands in for the sign-in, which is not part of this app: a new wallet gets a random id
        if (pref.getString("id", null) == null) {
            // apply saves to disk later, but the value can be read at once, so the first request
            // already sends it.
            pref.edit().putString("id", UUID.randomUUID().toString()).apply();
        }

        startService(new Intent(this, ServiceStatusUpdate.class));

        offerAdapter = new OfferAdapter(this, R.layout.row_offer, offerList);
        ((ListView) findViewById(R.id.offer_list)).setAdapter(offerAdapter);
        rewardAdapter = new RewardAdapter(this, R.layout.row_reward, rewardList);
        ((ListView) findViewById(R.id.reward_list)).setAdapter(rewardAdapter);

        findViewById(R.id.redeem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Offers.this, Redeem.class));
                overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_right_to_left);
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return, for example from Redeem, so the lists show the
        // current rows.
        super.onResume();

        try {
            // Both answers are read before either list is touched, so a failed request leaves both
            // lists as they were; each call blocks the main thread.
            JSONArray offers = new JSONArray(post("https://rewards.example/admin/offers.php"));
            JSONArray rewards = new JSONArray(post("https://rewards.example/admin/rewards.php"));

            // Clearing keeps a repeated resume from doubling the rows; a row missing a key throws
            // JSONException here, after the clear.
            offerList.clear();
            for (int i = 0; i < offers.length(); i++) {
                JSONObject o = offers.getJSONObject(i);
                offerList.add(new OfferItems(o.getString("name"), o.getString("date"), o.getString("points")));
            }
            rewardList.clear();
            for (int i = 0; i < rewards.length(); i++) {
                JSONObject r = rewards.getJSONObject(i);
                rewardList.add(new RewardItems(r.getString("name"), r.getString("status"), r.getString("points")));
            }
            offerAdapter.notifyDataSetChanged();
            rewardAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            // A body that is not a JSON array ends up here and is only logged.
            e.printStackTrace();

        } catch (IOException e) {
            Toast.makeText(Offers.this, "Request Failed! Check Internet Connection.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Posts the id as a form field to url on a fresh client and returns the whole body as text;
     * the status code is not checked, so an error page goes on to the JSON parser.
     */
    private String post(String url) throws IOException {

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
        nameValuePair.add(new BasicNameValuePair("id", pref.getString("id", null)));
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

        HttpResponse response = httpClient.execute(httpPost);
        return EntityUtils.toString(response.getEntity());
    }
}
