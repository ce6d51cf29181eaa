/*
 * Tests Redeem and Redeem02 under Robolectric. tap stores wallet w1 with a name and an email in
 * MyPref, builds Redeem and clicks one option. open hands the intent that click started to a new
 * Redeem02. The tests check an option's extras and the back arrow, then Redeem02's title, cost
 * text and filled fields. Last, they submit against a server with enough points, too few, or none.
 */
package com.nornefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageButton;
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
public class RedeemTest {

    RewardsServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Taps an option of Redeem, with wallet w1 in MyPref. */
    private static Redeem tap(int option) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("id", "w1").putString("fname", "Ada").putString("paypalemail", "ada@example.com").commit();
        Redeem redeem = Robolectric.buildActivity(Redeem.class).setup().get();
        redeem.findViewById(option).performClick();
        return redeem;
    }

    private static Redeem02 open(int option) {
        // The intent carries the option's extras, so Redeem02 starts as if Redeem had launched it.
        return Robolectric.buildActivity(Redeem02.class, shadowOf(tap(option)).getNextStartedActivity()).setup().get();
    }

    /** Taps submit, which must not wait for the answer, then runs what the request posts back. */
    private static void submit(Redeem02 screen) throws InterruptedException {
        screen.findViewById(R.id.submit).performClick();
        // No toast yet proves the click returned before any answer; the request's result reaches
        // the main looper only when that looper is idled.
        assertNull(ShadowToast.getTextOfLatestToast());
        // At most 100 rounds of 50 ms, about 5 s; each round runs whatever the request has posted
        // back, and the loop ends at the first toast.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void optionOpensRedeem02WithItsOfferAndArrowCloses() {
        Redeem redeem = tap(R.id.paypal07);

        Intent intent = shadowOf(redeem).getNextStartedActivity();
        assertEquals(Redeem02.class.getName(), intent.getComponent().getClassName());
        assertEquals("100", intent.getStringExtra("redeem_amount"));
        assertEquals("98000", intent.getStringExtra("redeem_point"));
        assertEquals("107", intent.getStringExtra("offer_id"));
        assertEquals("w1", intent.getStringExtra("wallet_id"));

        Toolbar toolbar = redeem.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation arrow is found by type among the toolbar's children and clicked.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(redeem.isFinishing());
    }

    @Test
    public void submitWithEnoughPointsChargesWalletAndCloses() throws Exception {
        // Offer 103 costs 5000 points and w1 holds 6000, so the server accepts and leaves 1000.
        server = new RewardsServer(List.of("offer|103|$5 PayPal Cash|5000", "wallet|w1|6000"), 443);
        Redeem02 screen = open(R.id.paypal03);

        assertEquals("$5 PayPal Cash", screen.getSupportActionBar().getTitle().toString());
        TextView cost = screen.findViewById(R.id.tv1);
        assertEquals("It will cost 5000 Points to redeem this reward.", cost.getText().toString());
        Spanned spanned = (Spanned) cost.getText();
        // In the cost text, characters 13 to 16 are the digits 5000, so a colour span must cover
        // the cost.
        assertEquals(0xFFDD0000, spanned.getSpans(13, 17, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals("Ada", ((TextView) screen.findViewById(R.id.input_fname)).getText().toString());
        assertEquals("ada@example.com", ((TextView) screen.findViewById(R.id.input_paypalemail)).getText().toString());

        submit(screen);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Points redeemed successfully."));
        assertTrue(screen.isFinishing());
        assertEquals(1000, (int) server.points.get("w1"));
    }

    @Test
    public void submitWithTooFewPointsStays() throws Exception {
        // One point short of 5000: the server answers 0 and keeps the balance, and the screen
        // stays open.
        server = new RewardsServer(List.of("offer|103|$5 PayPal Cash|5000", "wallet|w1|4999"), 443);
        Redeem02 screen = open(R.id.paypal03);
        submit(screen);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("insufficient points"));
        assertFalse(screen.isFinishing());
        assertEquals(4999, (int) server.points.get("w1"));
    }

    @Test
    public void submitWithoutServerSaysFailed() throws Exception {
        // No server runs, so the request fails whatever offer paypal00 carries.
        Redeem02 screen = open(R.id.paypal00);
        submit(screen);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Redeem Request Failed!"));
        assertFalse(screen.isFinishing());
    }
}
