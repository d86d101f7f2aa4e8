/*
 * Ad callback for the book list. Every callback body is empty except a(), which may start loading
 * an interstitial.
 */
package com.nornetix.screen.activity;

class BookListAdListener extends com.google.android.gms.ads.c_2 {

    final BookListActivity bookListActivity;


    BookListAdListener(BookListActivity bookListActivity) {
        this.bookListActivity = bookListActivity;
    }

    @Override
    public void a(int errorCode) {
    }

    @Override
    public void a() {
        // Loads once the tap counter reaches one less than the adBigApp config value and the
        // network is connected. With adBigApp at 5, a counter of 4 or more qualifies.
        if (bookListActivity.prefs.getTapCounter() >= (bookListActivity.db.getConfigValue("adBigApp") - 1) && bookListActivity.network.isConnected()) {
            bookListActivity.loadInterstitial();
        }
    }

    @Override
    public void e() {
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
    }


}
