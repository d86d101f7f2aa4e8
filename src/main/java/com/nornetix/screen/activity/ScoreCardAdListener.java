/*
 * Ad listener for the score card screen. Only a() acts, replaying a click the activity held back;
 * all other callbacks are empty.
 */
package com.nornetix.screen.activity;

import com.google.android.gms.ads.AdListener;

class ScoreCardAdListener extends AdListener
{
    final ScoreCardActivity scoreActivity;
    ScoreCardAdListener(ScoreCardActivity activity)
    {
        scoreActivity = activity;
    }
    /**
     * A pendingClickId of zero means no click is waiting.
     */
    @Override
    public void a()
    {
        // perform the pending click, if there is one
        if(scoreActivity.pendingClickId != 0)
            scoreActivity.ClickListener(scoreActivity.pendingClickId);
    }
    @Override
    public void onAdFailedToLoad(int errorCode)
    {
    }
    @Override
    public void c()
    {
    }
    @Override
    public void d()
    {
    }
    @Override
    public void e()
    {
    }
}
