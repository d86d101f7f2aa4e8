/*
 * Renders a list of Book items as cards in a RecyclerView, choosing one of two card layouts by the
 * type of the Context it was built with. A recent-book card is used when that Context is
 * HomeActivity or NightModeDemoActivity; otherwise a full book card with captions is used.
 * onCreateViewHolder and onBindViewHolder make the same Context test, so the holder that is
 * created matches the cast made when binding. Scores and ranks go through one English-locale
 * DecimalFormat, and colors come either from the book or from app color resources, depending on
 * n.b(). Recent cards get a BookClickListener that reads the card's tag back as a list index, and
 * setBooks swaps the list and rebinds every item.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AnalyticsLogger;
import app.prefs.GamePrefs;

import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.screen.activity.HomeActivity;
import com.nornetix.screen.activity.NightModeDemoActivity;
import com.nornetix.widget.AutofitTextView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class BookAdapter extends RecyclerView.Adapter<BookAdapter.BaseViewHolder> {
    /**
     * Common base type, so that the adapter's single generic parameter covers both card holders.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        private BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the full card layout (layout_item_book). It looks up the title, the point and
     * rank values with their captions, and the play-to-unlock label once, so binding does not
     * repeat findViewById.
     */
    private class BookViewHolder extends BaseViewHolder {
        CardView cardView;
        TextView playToUnlockView;
        TextView pointsCaption;
        TextView pointsView;
        TextView rankCaption;
        TextView rankView;
        TextView titleView;

        private BookViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.cardBookItem);
            this.titleView = (TextView) view.findViewById(R.id.tvBookTitle);
            this.pointsCaption = (TextView) view.findViewById(R.id.tvPointsStr);
            this.pointsView = (TextView) view.findViewById(R.id.tvPoints);
            this.rankCaption = (TextView) view.findViewById(R.id.tvRankStr);
            this.rankView = (TextView) view.findViewById(R.id.tvRank);
            this.playToUnlockView = (TextView) view.findViewById(R.id.tvPlayToUnlock);
        }
    }

    /**
     * Holder for layout_item_recent_book. The tvMessage and tvRank views in that layout must be
     * AutofitTextView, or the casts in the constructor throw ClassCastException.
     */
    private class RecentBookViewHolder extends BaseViewHolder {
        CardView cardView;
        AutofitTextView messageView;
        TextView pointsView;
        AutofitTextView rankView;
        TextView titleView;

        private RecentBookViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.cardBookItem);
            this.titleView = (TextView) view.findViewById(R.id.tvBookTitle);
            this.pointsView = (TextView) view.findViewById(R.id.tvPoints);
            this.messageView = (AutofitTextView) view.findViewById(R.id.tvMessage);
            this.rankView = (AutofitTextView) view.findViewById(R.id.tvRank);
        }
    }

    /**
     * Used for resources, for the layout choice by Context type, and by BookClickListener to start
     * the next screen. These fields stay package-private so that listener can read them.
     */
    Context context;
    AnalyticsLogger analytics;
    List<Book> books;
    private DecimalFormat numberFormat;
    GamePrefs prefs;

    public BookAdapter(Context context2, List<Book> books2) {
        this.context = context2;
        this.prefs = new GamePrefs(context2);
        this.analytics = new AnalyticsLogger(context2);
        // The analytics event is skipped when the adapter is built inside NightModeDemoActivity.
        if (!(context2 instanceof NightModeDemoActivity)) {
            this.analytics.logCategoryEvent(context2.getString(R.string.app_name), "", "");
        }
        this.books = books2;
        // Locale.ENGLISH with this grouping pattern gives comma separators whatever the device
        // locale, so a score of 1234567 shows as "1,234,567".
        this.numberFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        this.numberFormat.applyPattern("###,###,###");
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; setBooks can replace it at any time.
        return this.books.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        // Each bind sets text, color and visibility for every view it touches, because holders are
        // recycled and would otherwise keep the previous book's values.
        Book book = this.books.get(i);
        int primary_color = book.getPrimaryColor();
        // This must match the test in onCreateViewHolder, since the cast below relies on a
        // RecentBookViewHolder having been inflated for this Context.
        if ((this.context instanceof HomeActivity) || (this.context instanceof NightModeDemoActivity)) {
            RecentBookViewHolder recentBookViewHolder = (RecentBookViewHolder) baseViewHolder;
            recentBookViewHolder.titleView.setText(book.getTitle().toUpperCase());
            // When n.b() returns 2, the card takes appColorSecondary and its texts take
            // appColorGrey; otherwise the card and all three texts take the book's primary color.
            if (androidx.appcompat.app.n.b() == 2) {
                int color = this.context.getResources().getColor(R.color.appColorGrey);
                recentBookViewHolder.cardView.setCardBackgroundColor(this.context.getResources().getColor(R.color.appColorSecondary));
                recentBookViewHolder.pointsView.setTextColor(color);
                recentBookViewHolder.rankView.setTextColor(color);
                recentBookViewHolder.messageView.setTextColor(color);
            } else {
                recentBookViewHolder.cardView.setCardBackgroundColor(primary_color);
                recentBookViewHolder.pointsView.setTextColor(primary_color);
                recentBookViewHolder.rankView.setTextColor(primary_color);
                recentBookViewHolder.messageView.setTextColor(primary_color);
            }
            // A positive score shows points and rank and hides the message with GONE. A score of
            // zero or less shows the message and makes points and rank INVISIBLE, which keeps
            // their space in the layout.
            if (book.getScore() > 0) {
                recentBookViewHolder.messageView.setVisibility(View.GONE);
                recentBookViewHolder.pointsView.setVisibility(View.VISIBLE);
                recentBookViewHolder.rankView.setVisibility(View.VISIBLE);
                recentBookViewHolder.pointsView.setText(this.numberFormat.format(book.getScore()));
                StringBuilder stringBuilder;
                String str;
                TextView textView;
                // A positive rank gets a "#" prefix, so rank 1234 shows "#1,234"; a rank of zero
                // or less shows an em dash.
                if (book.getBookRank() > 0) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("#");
                    stringBuilder.append(this.numberFormat.format(book.getBookRank()));
                    str = stringBuilder.toString();
                    textView = recentBookViewHolder.rankView;
                } else {
                    textView = recentBookViewHolder.rankView;
                    str = "—";
                }
                textView.setText(str);
            } else {
                String string;
                recentBookViewHolder.messageView.setVisibility(View.VISIBLE);
                recentBookViewHolder.pointsView.setVisibility(View.INVISIBLE);
                recentBookViewHolder.rankView.setVisibility(View.INVISIBLE);
                int bookId = book.getBookId();
                TextView textView2 = recentBookViewHolder.messageView;
                // Unplayed books with ids 13 to 16 show the single play_ string; other unplayed
                // books show play and chapter_1 on two lines.
                if (bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) {
                    string = this.context.getString(R.string.play_);
                } else {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(this.context.getString(R.string.play));
                    stringBuilder2.append("\n");
                    stringBuilder2.append(this.context.getString(R.string.chapter_1));
                    string = stringBuilder2.toString();
                }
                textView2.setText(string);
            }
            // The adapter position is stored on the card so BookClickListener can look up the
            // book. It is rewritten on every bind, so a recycled card points at its current
            // position.
            recentBookViewHolder.cardView.setTag(Integer.valueOf(i));
            // In this method, only recent-book cards get a click listener.
            recentBookViewHolder.cardView.setOnClickListener(new BookClickListener(this, baseViewHolder));
            return;
        }
        // Any Context other than the two activities tested above reaches this full-card branch.
        BookViewHolder bookViewHolder = (BookViewHolder) baseViewHolder;
        bookViewHolder.cardView.setCardBackgroundColor(primary_color);
        // For book ids 13 to 16, the title gets a second line with the english_only string in
        // parentheses, drawn smaller by the span below.
        if (book.getBookId() == 13 || book.getBookId() == 14 || book.getBookId() == 15 || book.getBookId() == 16) {
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append(book.getTitle().toUpperCase());
            stringBuilder3.append("\n");
            stringBuilder3.append("(");
            stringBuilder3.append(this.context.getString(R.string.english_only));
            stringBuilder3.append(")");
            SpannableString spannableString = new SpannableString(stringBuilder3.toString());
            // The span starts after the upper-cased title and its newline. For the title "ABC" it
            // runs from offset 4 to the end, so only the parenthesised part shrinks to 75% size.
            spannableString.setSpan(new RelativeSizeSpan(0.75f), book.getTitle().toUpperCase().length() + 1, spannableString.length(), 33);
            bookViewHolder.titleView.setText(spannableString);
        } else {
            bookViewHolder.titleView.setText(book.getTitle().toUpperCase());
        }
        // This repeats the n.b() test above. When it returns 2, captions and the unlock label go
        // grey and the values go white; otherwise every text takes the book's primary color.
        if (androidx.appcompat.app.n.b() == 2) {
            int color2 = this.context.getResources().getColor(R.color.appColorGrey);
            int color3 = this.context.getResources().getColor(R.color.appColorWhite);
            bookViewHolder.pointsCaption.setTextColor(color2);
            bookViewHolder.rankCaption.setTextColor(color2);
            bookViewHolder.playToUnlockView.setTextColor(color2);
            bookViewHolder.pointsView.setTextColor(color3);
            bookViewHolder.rankView.setTextColor(color3);
        } else {
            bookViewHolder.pointsCaption.setTextColor(primary_color);
            bookViewHolder.pointsView.setTextColor(primary_color);
            bookViewHolder.rankCaption.setTextColor(primary_color);
            bookViewHolder.rankView.setTextColor(primary_color);
            bookViewHolder.playToUnlockView.setTextColor(primary_color);
        }
        // With a score, the unlock label hides and both captions and values show. Here the rank
        // has no "#" prefix, unlike the recent card.
        if (book.getScore() > 0) {
            bookViewHolder.playToUnlockView.setVisibility(View.INVISIBLE);
            bookViewHolder.pointsView.setVisibility(View.VISIBLE);
            bookViewHolder.rankView.setVisibility(View.VISIBLE);
            bookViewHolder.pointsCaption.setVisibility(View.VISIBLE);
            bookViewHolder.rankCaption.setVisibility(View.VISIBLE);
            bookViewHolder.pointsView.setText(this.numberFormat.format(book.getScore()));
            if (book.getBookRank() > 0) {
                bookViewHolder.rankView.setText(this.numberFormat.format(book.getBookRank()));
            } else {
                bookViewHolder.rankView.setText("—");
            }
        } else {
            bookViewHolder.playToUnlockView.setVisibility(View.VISIBLE);
            // Below API 19, the parent is also laid out again and redrawn after bringToFront. The
            // cast requires the label's parent to be a RelativeLayout.
            if (Build.VERSION.SDK_INT >= 19) {
                bookViewHolder.playToUnlockView.bringToFront();
            } else {
                bookViewHolder.playToUnlockView.bringToFront();
                bookViewHolder.playToUnlockView.getParent().requestLayout();
                ((RelativeLayout) bookViewHolder.playToUnlockView.getParent()).invalidate();
            }
            // With no score, all point and rank views become INVISIBLE so only the unlock label
            // shows, and the card keeps the same size.
            bookViewHolder.pointsCaption.setVisibility(View.INVISIBLE);
            bookViewHolder.pointsView.setVisibility(View.INVISIBLE);
            bookViewHolder.rankCaption.setVisibility(View.INVISIBLE);
            bookViewHolder.rankView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate;
        BaseViewHolder baseViewHolder;
        // The layout is picked by Context type, not by view type, so every item in one adapter
        // instance uses the same card layout.
        if ((this.context instanceof HomeActivity) || (this.context instanceof NightModeDemoActivity)) {
            // Inflating with the parent but with attachToRoot false applies the parent's layout
            // params and leaves attaching the view to the RecyclerView.
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_recent_book, viewGroup, false);
            baseViewHolder = new RecentBookViewHolder(inflate);
        } else {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_book, viewGroup, false);
            baseViewHolder = new BookViewHolder(inflate);
        }
        return baseViewHolder;
    }




    /**
     * Replaces the list and rebinds all items, so item count and positions follow the new list
     * right away.
     */
    public void setBooks(List<Book> list) {
        this.books = list;
        notifyDataSetChanged();
    }
}
