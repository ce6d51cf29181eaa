/*
 * Runs a background thread that repeatedly asks the server for a reward message and shows any
 * answer as a notification. onStartCommand starts one thread, which loops sleeping and launching a
 * DoBackgroundTask. Each task reads the stored id from "MyPref", posts it, and builds a
 * notification from the response text. onDestroy interrupts the thread, and START_STICKY asks the
 * system to recreate the service if its process is killed.
 */
package com.nornefen;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

public class ServiceStatusUpdate extends Service {

    /**
     * A started-only service: returning null means clients cannot bind to it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Null until the first start command. The null check below keeps repeated startService calls
     * from creating extra polling threads.
     */
    private Thread poller;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (poller == null) {
            // polls the server every 10 seconds, until onDestroy
            poller = new Thread(new Runnable() {
                @Override
                public void run() {
                    while(true){

                        try {
                            // Sleeping before the first request means the first poll happens ten
                            // seconds after start. An interrupt during the sleep throws here, and
                            // the catch returns, ending the loop.
                            Thread.sleep(10000);
                        } catch (Exception e) { return; }

                        // A new task object is needed each round because an AsyncTask instance can
                        // be executed only once.
                        new DoBackgroundTask().execute();
                    }
                }
            });
            poller.start();
        }

        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Ends the loop only at its next sleep, so a request already in flight still completes.
        if (poller != null) poller.interrupt();
    }


    private class DoBackgroundTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            // Null when no id has been stored yet.
            String id = pref.getString("id", null);

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://rewards.example/admin/reward_notification.php");

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("id", id));


            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                String result = EntityUtils.toString(entity);


                Intent notificationIntent;
                // A response mentioning "play" or "Play" makes the notification open this app's
                // store page. Any other response opens Offers, with CLEAR_TOP and SINGLE_TOP so an
                // existing Offers instance is reused rather than another being stacked.
                if (result.contains("play") || result.contains("Play")) {
                    notificationIntent = new Intent(Intent.ACTION_VIEW);
                    notificationIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                } else {
                    notificationIntent = new Intent(getApplicationContext(), Offers.class);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);

                }

                final PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
                final Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // The response text serves as both the collapsed content text and the expanded
                // big-text body.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.notify)
                        .setAutoCancel(true)
                        .setContentTitle("NorneFen")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(result))
                        .setContentIntent(intent)
                        .setSound(alarmSound)
                        .setColor(getResources().getColor(R.color.colorPrimaryDark))
                        .setContentText(result);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


                Date date = new Date();
                SimpleDateFormat noti   = new SimpleDateFormat("ddHHmmss", Locale.US);
                // The id is the current day, hour, minute and second as one number. For example,
                // the 7th at 14:05:09 formats to "07140509", which parses as 7140509. The largest
                // possible value, 31235959, fits in an int, and polls in different seconds of the
                // same month get different ids, so they do not replace each other.
                int notification_id = Integer.parseInt(noti.format(date));

                // Nothing is shown when the server answers "0", an empty body, or text containing
                // "html" or "HTML". The notification is built in every case but only posted here.
                if(!result.equals("0") && !result.equals("") && !result.contains("html") && !result.contains("HTML")) {
                    mNotificationManager.notify(notification_id, mBuilder.build());
                }


            } catch (ClientProtocolException e) {

                e.printStackTrace();

            } catch (IOException e) {

                e.printStackTrace();
            }

            // Reached after success and after either caught exception, releasing this round's
            // client connections.
            httpClient.getConnectionManager().shutdown();
            // The returned value goes to onPostExecute, which does nothing with it beyond calling
            // super.
            return "1";
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

        }

    }
}
