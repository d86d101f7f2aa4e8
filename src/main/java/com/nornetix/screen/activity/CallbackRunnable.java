/*
 * Defers opening a book: when run, it passes the stored row and column to the activity reached
 * through the item click listener.
 */
package com.nornetix.screen.activity;

class CallbackRunnable implements Runnable {
    final BookListItemClickListener holder;
    final int row;
    final int column;

    CallbackRunnable(BookListItemClickListener holder, int row, int column) {
        this.holder = holder;
        this.row = row;
        this.column = column;
    }

    @Override
    public void run() {
        holder.activity.openBook(row, column);
    }
}
