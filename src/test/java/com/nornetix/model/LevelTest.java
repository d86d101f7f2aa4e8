/*
 * Checks Level.getLevelDetail against the level_min_points resource at the start, just past the
 * second threshold and beyond the last one.
 */
package com.nornetix.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.nornetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The level that Home and the score card show is read from the points against level_min_points. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {

    @Test
    public void levelBandAndPointsToNextLevel() {
        Context context = RuntimeEnvironment.getApplication();
        int[] min = context.getResources().getIntArray(R.array.level_min_points);

        Level start = new Level().getLevelDetail(context, 0);
        assertEquals(1, start.getLevelId());
        // At 0 points the player is at level 1 and needs min[1] points.
        assertEquals(min[1], start.getRequiredPointsForNextLevel());

        Level second = new Level().getLevelDetail(context, min[1] + 1);
        assertEquals(2, second.getLevelId());
        assertEquals(min[1], second.getMinPoints());
        // At min[1] + 1 points, min[1] is the band's minimum and min[2] - min[1] - 1 points
        // remain.
        assertEquals(min[2] - min[1] - 1, second.getRequiredPointsForNextLevel());

        // Points past the last threshold give the last level, numbered min.length, whose maximum
        // is that threshold.
        Level top = new Level().getLevelDetail(context, min[min.length - 1] + 5);
        assertEquals(min.length, top.getLevelId());
        assertEquals(min[min.length - 1], top.getMaxPoints());
    }
}
