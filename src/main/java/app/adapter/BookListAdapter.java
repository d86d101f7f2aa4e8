/*
 * Fills a RecyclerView with book cards, picking one of two card layouts from the type of the
 * hosting context: HomeActivity and NightModeDemoActivity get the compact recent-book card, and
 * every other context gets the full card. The same instanceof test runs in onCreateViewHolder and
 * onBindViewHolder, so the holder cast during binding matches the layout that was inflated.
 * Binding colors each card from the book's primary color or from fixed night-mode colors, then
 * shows either score and rank or a play prompt, depending on whether the score is above zero.
 * Tapping a compact card bumps a stored tap counter, opens ChapterListActivity for a result and
 * logs an event. updateBooks swaps the backing list and redraws every row.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.screen.activity.ChapterListActivity;
import com.nornetix.screen.activity.HomeActivity;
import com.nornetix.screen.activity.NightModeDemoActivity;
import com.nornetix.widget.AutofitTextView;

import app.util2.AnalyticsLogger;
import app.util2.AppPreferences;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.BaseBookViewHolder> {

    private Context context;
    /**
     * Kept by reference and read again when a compact card is tapped, so click handling sees
     * whatever list updateBooks last installed.
     */
    private List<Book> books;
    private AppPreferences prefs;
    private AnalyticsLogger tracker;
    /**
     * Formats scores and ranks with English grouping commas, so 1234567 shows as 1,234,567
     * whatever the device locale.
     */
    private DecimalFormat scoreFormat;

    public BookListAdapter(Context context, List<Book> books) {
        this.context = context;
        this.prefs = new AppPreferences(context);
        this.tracker = new AnalyticsLogger(context);
        // Logs one category event with the app name per adapter instance, except when the host is
        // NightModeDemoActivity.
        if (!(context instanceof NightModeDemoActivity)) {
            tracker.logCategoryEvent(context.getString(R.string.app_name), "", "");
        }

        this.books = books;
        // The cast relies on NumberFormat.getInstance returning a DecimalFormat for
        // Locale.ENGLISH. applyPattern then replaces the default pattern with one that has no
        // fraction part.
        this.scoreFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        scoreFormat.applyPattern("###,###,###");
    }

    @NonNull
    @Override
    public BaseBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored and the layout depends only on the context's type. This test must
        // stay identical to the one in onBindViewHolder, or the holder casts there fail.
        if (context instanceof HomeActivity || context instanceof NightModeDemoActivity) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_recent_book, parent, false);
            return new RecentBookViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_book, parent, false);
            return new BookViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(BaseBookViewHolder holder, int position) {
        Book book = books.get(position);
        // Holds the book's primary color as is. Outside night mode it tints the card or its text.
        int darkenedColor = book.getPrimaryColor();

        if (context instanceof HomeActivity || context instanceof NightModeDemoActivity) {
            // Context is HomeActivity or NightModeDemoActivity
            RecentBookViewHolder recentBookViewHolder = ((RecentBookViewHolder) holder);

            recentBookViewHolder.titleView.setText(book.getTitle().toUpperCase());

            // In night mode the compact card takes appColorSecondary and its three text views take
            // grey, in place of the book's color.
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                // Night mode is active
                int greyColor = context.getResources().getColor(R.color.appColorGrey);
                int whiteColor = context.getResources().getColor(R.color.appColorSecondary);
                recentBookViewHolder.card.setCardBackgroundColor(whiteColor);
                recentBookViewHolder.pointsView.setTextColor(greyColor);
                recentBookViewHolder.rankView.setTextColor(greyColor);
                recentBookViewHolder.messageView.setTextColor(greyColor);
            } else {
                recentBookViewHolder.card.setCardBackgroundColor(darkenedColor);
                recentBookViewHolder.pointsView.setTextColor(darkenedColor);
                recentBookViewHolder.rankView.setTextColor(darkenedColor);
                recentBookViewHolder.messageView.setTextColor(darkenedColor);
            }

            // Each branch sets the visibility of every view it uses, because holders are recycled
            // and would otherwise keep the previous row's state. Points and rank go INVISIBLE
            // rather than GONE, so they keep their space while the message shows.
            if (book.getScore() > 0) {
                recentBookViewHolder.messageView.setVisibility(View.GONE);

                recentBookViewHolder.pointsView.setVisibility(View.VISIBLE);
                recentBookViewHolder.rankView.setVisibility(View.VISIBLE);

                recentBookViewHolder.pointsView.setText(scoreFormat.format(book.getScore()));

                String bookRank = "";
                // A rank of 1200 shows as #1,200, and a rank of zero or below shows an em dash.
                if (book.getBookRank() > 0) {
                    bookRank = "#" + scoreFormat.format(book.getBookRank());
                } else {
                    bookRank = "—";
                }

                recentBookViewHolder.rankView.setText(bookRank);
            } else {
                recentBookViewHolder.messageView.setVisibility(View.VISIBLE);

                recentBookViewHolder.pointsView.setVisibility(View.INVISIBLE);
                recentBookViewHolder.rankView.setVisibility(View.INVISIBLE);

                String msg;
                int bookId = book.getBookId();
                // Books 13 to 16 show only the play_ string. Other books add a second line with
                // the chapter_1 string.
                if (bookId == 13
                        || bookId == 14
                        || bookId == 15
                        || bookId == 16) {
                    msg = context.getString(R.string.play_);
                } else {
                    msg = context.getString(R.string.play)+"\n"+
                            context.getString(R.string.chapter_1);
                }

                recentBookViewHolder.messageView.setText(msg);
            }

            // The position is stored in the tag so that the listener, rebuilt on each bind, looks
            // the book up from the list at tap time instead of capturing it.
            recentBookViewHolder.card.setTag(position);
            recentBookViewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds one to the stored tap counter for each tap, before navigating.
                    int tapCounter = prefs.getTapCounter() + 1;
                    prefs.setTapCounter(tapCounter);

                    // The context must be an Activity, because this intent is later started for a
                    // result through a cast, with request code 31.
                    Intent i = new Intent(context, ChapterListActivity.class);
                    i.putExtra("book", books.get((int) v.getTag()).getTitle());
                    i.putExtra("bookId", books.get((int) v.getTag()).getBookId());
                    i.putExtra("primary_color", books.get((int) v.getTag()).getPrimaryColor());
                    i.putExtra("primary_dark_color", books.get((int) v.getTag()).getPrimaryDarkColor());

                    // The book is read by the view tag, like the extras above. chapterId 0 is added
                    // only for an unplayed book outside 13 to 16.
                    int bookId = books.get((int) v.getTag()).getBookId();
                    if (books.get((int) v.getTag()).getScore() == 0 &&
                            !(bookId == 13 ||
                                    bookId == 14 ||
                                    bookId == 15 ||
                                    bookId == 16)) {
                        i.putExtra("chapterId", 0);
                    }

                    ((Activity) context).startActivityForResult(i, 31);
                    // Logged after the launch is requested, with the tapped book's title.
                    tracker.logBookEvent("Recently_Played", books.get((int) v.getTag()).getTitle(), "");
                }
            });

        } else {
            // Any other context uses the full book layout
            ((BookViewHolder) holder).card.setCardBackgroundColor(darkenedColor);

            // For books 13 to 16 the title gets a second line that holds the english_only label in
            // parentheses, at three quarters size.
            if (book.getBookId() == 13 ||
                    book.getBookId() == 14 ||
                    book.getBookId() == 15 ||
                    book.getBookId() == 16) {

                String title = book.getTitle().toUpperCase();
                String lbl = context.getString(R.string.english_only);
                SpannableString brainType = new SpannableString(title + "\n(" + lbl + ")");
                // The span starts just past the newline. For the title ABCD (length 4) the text is
                // ABCD\n(label), so the span runs from index 5 to the end and covers only the
                // parenthesized label.
                brainType.setSpan(
                        new RelativeSizeSpan(0.75f),
                        title.length()+1, // start
                        brainType.length(), // end
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                ((BookViewHolder) holder).titleView.setText(brainType);
            } else {
                ((BookViewHolder) holder).titleView.setText(book.getTitle().toUpperCase());
            }

            // In the full card the background keeps the book color even in night mode, and only
            // the text colors change: labels and play text turn grey, and values take
            // appColorWhite.
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                int greyColor = context.getResources().getColor(R.color.appColorGrey);
                int whiteColor = context.getResources().getColor(R.color.appColorWhite);

                ((BookViewHolder) holder).pointsLabel.setTextColor(greyColor);
                ((BookViewHolder) holder).rankLabel.setTextColor(greyColor);
                ((BookViewHolder) holder).playView.setTextColor(greyColor);
                ((BookViewHolder) holder).pointsView.setTextColor(whiteColor);
                ((BookViewHolder) holder).rankView.setTextColor(whiteColor);
            } else {
                ((BookViewHolder) holder).pointsLabel.setTextColor(darkenedColor);
                ((BookViewHolder) holder).pointsView.setTextColor(darkenedColor);
                ((BookViewHolder) holder).rankLabel.setTextColor(darkenedColor);
                ((BookViewHolder) holder).rankView.setTextColor(darkenedColor);
                ((BookViewHolder) holder).playView.setTextColor(darkenedColor);
            }

            // Unlike the compact card, the rank here gets no # prefix. With no score, the play
            // text is made visible and brought to the front so it draws over the hidden labels.
            // Every visibility is set in both branches because holders are recycled.
            if (book.getScore() > 0) {
                ((BookViewHolder) holder).pointsView.setText(scoreFormat.format(book.getScore()));

                ((BookViewHolder) holder).pointsLabel.setVisibility(View.VISIBLE);
                ((BookViewHolder) holder).pointsView.setVisibility(View.VISIBLE);
                ((BookViewHolder) holder).rankLabel.setVisibility(View.VISIBLE);
                ((BookViewHolder) holder).rankView.setVisibility(View.VISIBLE);
                ((BookViewHolder) holder).playView.setVisibility(View.INVISIBLE);

                if (book.getBookRank() > 0) {
                    ((BookViewHolder) holder).rankView.setText(scoreFormat.format(book.getBookRank()));
                } else {
                    ((BookViewHolder) holder).rankView.setText("—");
                }
            } else {
                ((BookViewHolder) holder).playView.setVisibility(View.VISIBLE);
                ((BookViewHolder) holder).playView.bringToFront();

                ((BookViewHolder) holder).pointsLabel.setVisibility(View.INVISIBLE);
                ((BookViewHolder) holder).pointsView.setVisibility(View.INVISIBLE);
                ((BookViewHolder) holder).rankLabel.setVisibility(View.INVISIBLE);
                ((BookViewHolder) holder).rankView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read on each layout pass.
        return books.size();
    }

    /**
     * Replaces the list reference without copying it and signals a full data change, so every
     * visible row rebinds.
     */
    public void updateBooks(List<Book> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    /**
     * Common supertype that lets the adapter be typed over one holder class while inflating two
     * layouts. Binding casts down to the concrete holder.
     */
    class BaseBookViewHolder extends RecyclerView.ViewHolder {
        private BaseBookViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for the full card. Its views are looked up once when the holder is created and then
     * reused across binds.
     */
    private class BookViewHolder extends BaseBookViewHolder {
        CardView card;
        TextView titleView;
        TextView pointsLabel;
        TextView pointsView;
        TextView rankLabel;
        TextView rankView;
        TextView playView;

        private BookViewHolder(View view) {
            super(view);

            card = (CardView) view.findViewById(R.id.cardBookItem);
            titleView = (TextView) view.findViewById(R.id.tvBookTitle);
            pointsLabel = (TextView) view.findViewById(R.id.tvPointsStr);
            pointsView = (TextView) view.findViewById(R.id.tvPoints);
            rankLabel = (TextView) view.findViewById(R.id.tvRankStr);
            rankView = (TextView) view.findViewById(R.id.tvRank);
            playView = (TextView) view.findViewById(R.id.tvPlayToUnlock);
        }
    }

    /**
     * Holder for the compact card. The message and rank are AutofitTextView, while the points use
     * a plain TextView.
     */
    private class RecentBookViewHolder extends BaseBookViewHolder {
        CardView card;
        TextView titleView;
        TextView pointsView;
        AutofitTextView messageView;
        AutofitTextView rankView;

        private RecentBookViewHolder(View view) {
            super(view);

            card = (CardView) view.findViewById(R.id.cardBookItem);
            titleView = (TextView) view.findViewById(R.id.tvBookTitle);
            pointsView = (TextView) view.findViewById(R.id.tvPoints);
            messageView = (AutofitTextView) view.findViewById(R.id.tvMessage);
            rankView = (AutofitTextView) view.findViewById(R.id.tvRank);
        }
    }
}
