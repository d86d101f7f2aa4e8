/*
 * Click listener that makes a tap on its view act like the back key by calling the book list
 * activity's onBackPressed.
 */
package com.nornetix.screen.activity;

import android.view.View;

class BookListBackClickListener implements View.OnClickListener {
    final BookListActivity activity;

    BookListBackClickListener(BookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
