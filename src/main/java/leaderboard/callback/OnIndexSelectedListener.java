/*
 * Callback interface that reports a selected position as an int index.
 */
package leaderboard.callback;

public interface OnIndexSelectedListener {
    void onItemSelected(int index);
}
