/*
 * Callback interface with one method that passes an int position to whoever implements it.
 */
package app.callback;

/**
 * Tells the coin history screen that the adapter bound its last row, so the next page can load.
 */
public interface CoinHistoryCallback {
    void onPageSelected(int position);
}
