/*
 * Runnable that sets BookListActivity's toolbar, and on Lollipop and later its status bar, to the
 * app's primary colours. It then plays a 330 ms reveal in a fixed colour from the stored
 * revealPoint.
 */
package com.nornetix.screen.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.nornetix.R;

class BookListStatusBarRunnable implements Runnable {
    final BookListActivity activity;

    BookListStatusBarRunnable(BookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.toolbar.setBackgroundColor(activity.getResources().getColor(R.color.appColorPrimary));
            // Status bar colour calls exist only from Lollipop onward, so older devices get just
            // the toolbar change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Translucent status has to be cleared, and system bar backgrounds drawn, for
                // setStatusBarColor to take effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.appColorPrimaryDark));
            }
            // revealPoint is set by BookListItemClickListener before a reveal; if it is null here,
            // the exception is caught and printed.
            activity.revealView.showReveal(activity.revealPoint.x, activity.revealPoint.y, Color.parseColor("#11303030"), 0, 330, null /*listener*/);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
