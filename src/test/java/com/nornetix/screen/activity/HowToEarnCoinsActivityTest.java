/*
 * Builds the how-to-earn screen with a plain intent and lets the main looper run for a short
 * while. It then checks that the list has one row for each entry of the how_to_earn_titles string
 * array, and that the first row shows the first title. It also checks that the buy-coins card is
 * visible and that its three pile labels are formatted with thousands separators.
 */
package com.nornetix.screen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nornetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The coin history's "How to earn" link opens this screen with a plain intent. */
@RunWith(RobolectricTestRunner.class)
public class HowToEarnCoinsActivityTest {

    @Test
    public void listsTheWaysToEarnAndTheThreeCoinPiles() {
        Context context = RuntimeEnvironment.getApplication();
        HowToEarnCoinsActivity earn = Robolectric.buildActivity(HowToEarnCoinsActivity.class, new Intent(context, HowToEarnCoinsActivity.class)).setup().get();
        // Advancing the main looper by 100 ms lets the work that was posted during setup run, so
        // getChildAt(0) finds a laid-out row to read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        String[] titles = context.getResources().getStringArray(R.array.how_to_earn_titles);
        assertEquals(titles.length, earn.recyclerView.getAdapter().getItemCount());
        assertEquals(titles[0], ((TextView) earn.recyclerView.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, earn.buyCoinsCard.getVisibility());
        // The pile amounts must appear as grouped numbers; for example, 1000 must show as "1,000
        // Coins".
        assertEquals("1,000 Coins", earn.coinsPile1Text.getText().toString());
        assertEquals("2,500 Coins", earn.coinsPile2Text.getText().toString());
        assertEquals("4,500 Coins", earn.coinsPile3Text.getText().toString());
    }
}
