/*
 * Boots the app as a launcher would and prints what it shows. It fills a RewardsServer from a
 * records file, stores the demo wallet id and launches the manifest's launcher activity through
 * that activity's own intent. It then runs the service that activity started. After one poll
 * interval it prints the notifications and stops the server.
 */
package com.nornefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rewards.RewardsServer;

/**
 * Starts NorneFen in its host, Robolectric, as a phone would: the rewards server stand-in with
 * stubs/rewards.txt, the demo wallet signed in, the manifest's launcher activity, one poll of the
 * service. Prints what the screen shows and each notification. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // The path is resolved against the working directory, which is the project root when Maven
        // runs the test.
        RewardsServer server = new RewardsServer(Files.readAllLines(Path.of("stubs/rewards.txt")), 443);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("id", "demo-wallet").commit();

        // Resolved from the manifest, so the test follows a change of launcher activity;
        // asSubclass fails if that class is not an Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Robolectric only records startService, so the intent the activity sent is taken here and
        // its service is built and started.
        Robolectric.buildService(ServiceStatusUpdate.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        System.out.println("== " + ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        for (int id : new int[] {R.id.offer_list, R.id.reward_list}) {
            ListView list = screen.findViewById(id);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // A fresh row per position; every child is cast to TextView, so a row holding
                // another kind of view would throw.
                ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
                String line = "row:";
                for (int c = 0; c < row.getChildCount(); c++) line += "  " + ((TextView) row.getChildAt(c)).getText();
                System.out.println(line);
            }
        }

        Thread.sleep(12000);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + ": "
                    + n.extras.getString(Notification.EXTRA_TEXT));
        }
        server.stop();
    }
}
