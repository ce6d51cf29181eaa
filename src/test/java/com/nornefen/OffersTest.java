/*
 * Tests Offers under Robolectric. The first test loads a RewardsServer with rows for wallet w2 and
 * stores w2 in MyPref. It then checks each list's cells, the status words and colours, the service
 * start and the redeem button. The second test runs with no id and no server. The After method
 * stops the server so the next test can bind port 443 again.
 */
package com.nornefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rewards.RewardsServer;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    RewardsServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The text view `cell` of row `position` of list `list`, as its adapter makes it. */
    private static TextView cell(Offers screen, int list, int position, int cell) {
        ListView view = screen.findViewById(list);
        // Asks the adapter for a fresh row with no view to reuse, so the result does not depend on
        // which rows the ListView has laid out.
        return (TextView) view.getAdapter().getView(position, null, view).findViewById(cell);
    }

    @Test
    public void showsTheWalletsListsStartsTheServiceAndOpensRedeem() throws Exception {
        // Each record gives its kind and wallet first; 443 is the default port for the https URLs
        // the activity posts to.
        server = new RewardsServer(List.of("earned|w2|Daily survey|2026-12-01|500",
                "reward|w2|$1 PayPal Cash|y|1000", "reward|w2|$2 PayPal Cash|n|2000", "reward|w2|$5 PayPal Cash|d|5000"), 443);
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Written synchronously before the activity exists, so onCreate keeps this id and both
        // requests ask for w2's rows.
        pref.edit().putString("id", "w2").commit();
        // setup runs onCreate and onResume, whose requests block, so the lists are filled when it
        // returns.
        Offers screen = Robolectric.buildActivity(Offers.class).setup().get();

        assertEquals("w2", pref.getString("id", null));
        assertEquals(1, ((ListView) screen.findViewById(R.id.offer_list)).getAdapter().getCount());
        assertEquals("Daily survey", cell(screen, R.id.offer_list, 0, R.id.name).getText().toString());
        assertEquals("2026-12-01", cell(screen, R.id.offer_list, 0, R.id.date).getText().toString());
        assertEquals("500", cell(screen, R.id.offer_list, 0, R.id.points).getText().toString());

        // Rows come back in record order, so the statuses y, n and d are expected as these words
        // and colours.
        String[] words = {"COMPLETED", "PROCESSING", "DECLINED"};
        int[] colours = {Color.parseColor("#228B22"), Color.parseColor("#FF7F50"), Color.RED};
        for (int i = 0; i < 3; i++) {
            TextView status = cell(screen, R.id.reward_list, i, R.id.status);
            assertEquals(words[i], status.getText().toString());
            assertEquals(colours[i], status.getCurrentTextColor());
        }
        assertEquals("2000", cell(screen, R.id.reward_list, 1, R.id.points).getText().toString());

        assertEquals(ServiceStatusUpdate.class.getName(),
                shadowOf(screen).getNextStartedService().getComponent().getClassName());
        screen.findViewById(R.id.redeem).performClick();
        assertEquals(Redeem.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutIdOrServerCreatesAnIdAndTellsTheRequestFailed() {
        // Nothing writes an id and no server listens, so onCreate makes an id and the first
        // request throws IOException.
        Offers screen = Robolectric.buildActivity(Offers.class).setup().get();

        assertNotNull(RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("id", null));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Check Internet Connection"));
        assertEquals(0, ((ListView) screen.findViewById(R.id.reward_list)).getAdapter().getCount());
    }
}
