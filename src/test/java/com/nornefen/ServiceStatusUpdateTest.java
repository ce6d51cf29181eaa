/*
 * Checks that ServiceStatusUpdate, started twice, polls with one thread only and turns each
 * message queued for the wallet into a notification. The first notification opens Offers and the
 * second a store page, and an empty queue adds none.
 */
package com.nornefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rewards.RewardsServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceStatusUpdateTest {

    RewardsServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Waits up to 15 s for the 10 s poll to have posted n notifications. */
    private static List<Notification> awaitNotifications(int n) throws InterruptedException {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 150 waits of 100 ms; it returns early once n are posted and otherwise returns what
        // there is, so callers check the size.
        for (int i = 0; i < 150 && shadowOf(manager).size() < n; i++) Thread.sleep(100);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void eachPollTurnsTheOldestQueuedMessageIntoANotification() throws Exception {
        // a wallet of its own: the poll thread outlives this test
        server = new RewardsServer(List.of("message|poller|Your reward was sent.", "message|poller|Rate us on Play"), 443);
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("id", "poller").commit();
        // Start ids 1 and 2 mimic two startService calls for the same service.
        Robolectric.buildService(ServiceStatusUpdate.class).create().startCommand(0, 1).startCommand(0, 2);

        awaitNotifications(1);
        Thread.sleep(1000); // a second poll thread would have posted the next message by now
        List<Notification> one = awaitNotifications(1);
        assertEquals(1, one.size());
        Notification first = one.get(0);
        assertEquals("NorneFen", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your reward was sent.", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Offers.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());

        List<Notification> two = awaitNotifications(2);
        // Takes the notification that is not first, compared by reference, so the test does not
        // rely on the order in which the manager lists them.
        Intent store = shadowOf(two.get(two.get(0) == first ? 1 : 0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.nornefen", store.getDataString());

        // the queue is empty now: the next poll answers 0 and posts nothing
        assertEquals(2, awaitNotifications(3).size());
    }
}
