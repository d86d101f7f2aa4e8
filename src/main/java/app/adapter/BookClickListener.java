/*
 * Handles a tap on a recent-book card. It raises the stored tap counter, opens ChapterListActivity
 * for the tapped book with its title, id and colors as extras, and logs a Recently_Played event.
 * The book is found by the Integer tag that BookAdapter sets on the card, so that tag must be a
 * valid index into the adapter's current list.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nornetix.model.Book;
import com.nornetix.screen.activity.ChapterListActivity;

class BookClickListener implements View.OnClickListener {

    final BookAdapter adapter;

    final BookAdapter.BaseViewHolder holder;

    BookClickListener(BookAdapter adapter2, BookAdapter.BaseViewHolder baseViewHolder) {
        this.adapter = adapter2;
        this.holder = baseViewHolder;
    }

    @Override
    public void onClick(View view) {
        this.adapter.prefs.setTapCounter(this.adapter.prefs.getTapCounter() + 1);
        Intent intent = new Intent(this.adapter.context, ChapterListActivity.class);
        intent.putExtra("book", ((Book) this.adapter.books.get(((Integer) view.getTag()))).getTitle());
        intent.putExtra("bookId", ((Book) this.adapter.books.get(((Integer) view.getTag()))).getBookId());
        intent.putExtra("primary_color", ((Book) this.adapter.books.get(((Integer) view.getTag()))).getPrimaryColor());
        intent.putExtra("primary_dark_color", ((Book) this.adapter.books.get(((Integer) view.getTag()))).getPrimaryDarkColor());
        // These checks index books with the view tag, like the extras above.
        int bookId = (this.adapter.books.get(((Integer) view.getTag()))).getBookId();
        // Unplayed books with ids other than 13 to 16 are sent with chapterId 0; all other books
        // get no chapterId extra.
        if ((this.adapter.books.get(((Integer) view.getTag()))).getScore() == 0 && bookId != 13 && bookId != 14 && bookId != 15 && bookId != 16) {
            intent.putExtra("chapterId", 0);
        }

        ((Activity) this.adapter.context).startActivityForResult(intent, 31);
        // This line follows startActivityForResult, which needs the adapter's Context to be an
        // Activity or the cast throws ClassCastException.
        this.adapter.analytics.logBookEvent("Recently_Played", (this.adapter.books.get(((Integer) view.getTag()))).getTitle(), "");
    }
}
