/*
 * Lists a book's chapters as rows, each showing lock or star state, the chapter score and, for
 * locked chapters of books 13 to 16, a coin price. Scores and unlock state come from
 * DatabaseHelper, keyed by the user UUID from AppPreferences, the book id and a chapter id equal
 * to position + 1. Binding writes each Chapter's locked flag, which the click handler later reads
 * for books outside 13 to 16, so a row must be bound before its tap is handled. Taps on open
 * chapters go through openChapter, which picks a game activity from the chapter's book id and
 * starts it for a result. Locked chapters instead show a Snackbar or, in books 13 to 16, lead to a
 * coin purchase screen or an unlock dialog.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.nornetix.R;
import com.nornetix.model.Chapter;
import com.nornetix.screen.activity.AdditionActivity;
import com.nornetix.screen.activity.AvgMedianRangeActivity;
import com.nornetix.screen.activity.BasicRandomActivity;
import com.nornetix.screen.activity.BrainQuizzesActivity;
import com.nornetix.screen.activity.ChapterListActivity;
import com.nornetix.screen.activity.DivisionActivity;
import com.nornetix.screen.activity.EquationsActivity;
import com.nornetix.screen.activity.IAPCoinsBillingActivity;
import com.nornetix.screen.activity.LeaderboardActivity;
import com.nornetix.screen.activity.MultiplicationActivity;
import com.nornetix.screen.activity.PowerActivity;
import com.nornetix.screen.activity.SeqAndSerActivity;
import com.nornetix.screen.activity.SmallestLargestActivity;
import com.nornetix.screen.activity.StatisticsActivity;
import com.nornetix.screen.activity.SubtractionActivity;

import app.database.DatabaseHelper;
import app.util2.AppHelper;
import app.util2.AppPreferences;

public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ChapterViewHolder> {

    private Context context;
    private AppPreferences prefs;
    /**
     * Used only as the anchor view for the locked-chapter Snackbar.
     */
    private RecyclerView recyclerView;
    /**
     * Indexed by adapter position. Wherever the store or an intent needs a chapter id, it is
     * position + 1.
     */
    private Chapter[] chapters;
    private int primaryColor;
    private int primaryDarkColor;
    /**
     * Maximum score for each chapter, indexed by position. It is the denominator for the star
     * percentage.
     */
    private int[] maxScores;
    /**
     * Chooses the unlock and star rules: ids 13 to 16 use the coin unlock path, and all other ids
     * unlock chapters in sequence.
     */
    private int bookId;

    private DatabaseHelper scoreStore;

    public ChapterListAdapter(Context context, Chapter[] chapters, int bookId,
                              int primaryColor, int primaryDarkColor, RecyclerView recyclerView) {
        this.context = context;
        this.primaryColor = primaryColor;
        this.primaryDarkColor = primaryDarkColor;
        this.scoreStore = new DatabaseHelper(context);
        this.prefs = new AppPreferences(context);
        this.chapters = chapters;
        this.bookId = bookId;
        this.recyclerView = recyclerView;

        // Resolves the array resource named from the book id, so bookId 3 looks up score_book_3.
        // getIdentifier returns 0 when no such array exists, and getIntArray then throws. Every
        // book id passed here therefore needs its array, with an entry for each chapter position.
        int scoreBookArrayId = context.getResources().getIdentifier("score_book_" + bookId, "array", context.getPackageName());
        this.maxScores = context.getResources().getIntArray(scoreBookArrayId);
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_chapter, parent, false);
        return new ChapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChapterViewHolder holder, int position) {
        // The circle's background must be a GradientDrawable for this cast to succeed. It is
        // recolored with the book's primary color on every bind.
        GradientDrawable playViewBackground = (GradientDrawable) holder.circleView.getBackground();
        playViewBackground.setColor(primaryColor);

        // Hidden first so a recycled row never keeps a coin price. Only a locked chapter of books
        // 13 to 16 shows it again.
        holder.coinsLayout.setVisibility(View.GONE);

        if (bookId == 13 ||
                bookId == 14 ||
                bookId == 15 ||
                bookId == 16) {

            // For these books the unlock state is read straight from the store for each chapter
            // id, not derived from the previous chapter's score.
            if (scoreStore.isChapterUnlocked(bookId, position + 1)) {
                holder.lockIcon.setImageResource(R.drawable.ic_lock_open);

                // An all-time score of 0 shows the play_ string instead of a number.
                long chapterScore = scoreStore.getChapterScore(prefs.getUserUUID(), bookId, position + 1, LeaderboardActivity.FilterPeriod.AllTime);
                String chapterScoreStr = chapterScore == 0 ? context.getString(R.string.play_) : AppHelper.formatNumber(chapterScore);
                holder.pointsView.setText(chapterScoreStr);

                Chapter chapter = chapters[position];
                if (chapter != null) {
                    chapter.setIsLocked(false);
                }

                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    // Night mode is active
                    holder.pointsView.setTextColor(context.getResources().getColor(R.color.appColorTextPrimary));
                } else {
                    holder.pointsView.setTextColor(primaryColor);
                }

                // The cast to float comes before the division, because a long divided by an int
                // would truncate to 0 for any score below the maximum. For example, 130 of 200
                // gives 65.0, which earns 3 stars here but only 2 stars in the other books.
                float scorePercent = ((float) chapterScore/maxScores[position])*100f;

                // 3 stars for 65%-100%
                if (scorePercent >= 65) {
                    holder.lockIcon.setImageResource(R.drawable.ic_level_3_stars);
                }
                // 2 stars for 55%-64%
                else if (scorePercent >= 55) {
                    holder.lockIcon.setImageResource(R.drawable.ic_level_2_stars);
                }
                // 1 star for 40%-54%
                else if (scorePercent >= 40) {
                    holder.lockIcon.setImageResource(R.drawable.ic_level_1_stars);
                }
                // no stars for 0%-39%
                else {
                    holder.lockIcon.setImageResource(R.drawable.ic_no_star);
                }
            } else {
                holder.lockIcon.setImageResource(R.drawable.ic_locked);
                holder.pointsView.setText(context.getString(R.string.locked));
                holder.pointsView.setTextColor(context.getResources().getColor(R.color.appColorGrey));

                Chapter chapter = chapters[position];
                if (chapter != null) {
                    chapter.setIsLocked(true);
                }

                // The price shown is the coins_unlock_brain_qz_chapter integer, the same amount
                // that onClick compares against the stored coin total.
                holder.coinsView.setText(String.valueOf(context.getResources().getInteger(R.integer.coins_unlock_brain_qz_chapter)));
                holder.coinsLayout.setVisibility(View.VISIBLE);
            }

            // getDimension returns pixels, hence COMPLEX_UNIT_PX.
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.brain_qz_chapter_item_title_size));
        } else {
            // The first chapter is always open. Any other chapter opens once the previous chapter
            // has a score, because hasChapterScore is given position, which is that previous
            // chapter's id. For position 2 (chapter 3), the check asks about chapter 2, while the
            // score shown is read for chapter 3.
            if (position == 0 || scoreStore.hasChapterScore(prefs.getUserUUID(), bookId, position)) {
                holder.lockIcon.setImageResource(R.drawable.ic_lock_open);

                long chapterScore = scoreStore.getChapterScore(prefs.getUserUUID(), bookId, position + 1, LeaderboardActivity.FilterPeriod.AllTime);
                String chapterScoreStr = chapterScore == 0 ? context.getString(R.string.play_) : AppHelper.formatNumber(chapterScore);
                holder.pointsView.setText(chapterScoreStr);

                Chapter chapter = chapters[position];
                if (chapter != null) {
                    chapter.setIsLocked(false);
                }

                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    // Night mode is active
                    holder.pointsView.setTextColor(context.getResources().getColor(R.color.appColorTextPrimary));
                } else {
                    holder.pointsView.setTextColor(primaryColor);
                }

                // Same percentage as above, but with higher thresholds: a chapter at 60 percent
                // gets 1 star here and 2 stars in books 13 to 16.
                float scorePercent = ((float) chapterScore/maxScores[position])*100f;

                // 3 stars for 75%-100%
                if (scorePercent >= 75) {
                    holder.lockIcon.setImageResource(R.drawable.ic_level_3_stars);
                }
                // 2 stars for 65%-74%
                else if (scorePercent >= 65) {
                    holder.lockIcon.setImageResource(R.drawable.ic_level_2_stars);
                }
                // 1 star for 50%-64%
                else if (scorePercent >= 50) {
                    holder.lockIcon.setImageResource(R.drawable.ic_level_1_stars);
                }
                // no stars for 0%-49%
                else {
                    holder.lockIcon.setImageResource(R.drawable.ic_no_star);
                }
            } else {
                // Locked chapters outside books 13 to 16 show no coin price, since the coin unlock
                // path exists only for those books.
                holder.lockIcon.setImageResource(R.drawable.ic_locked);
                holder.pointsView.setText(context.getString(R.string.locked));
                holder.pointsView.setTextColor(context.getResources().getColor(R.color.appColorGrey));

                Chapter chapter = chapters[position];
                if (chapter != null) {
                    chapter.setIsLocked(true);
                }
            }

            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chapter_item_title_size));
        }

        // The title is set last, for every chapter regardless of lock state.
        holder.titleView.setText(chapters[position].getChapterTitle());
    }

    @Override
    public int getItemCount() {
        return chapters.length;
    }

    /**
     * Holds one chapter row. Taps are received by the whole row layout, not by the circle.
     */
    class ChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout chapterLayout;
        LinearLayout coinsLayout;
        RelativeLayout circleView;
        ImageView lockIcon;
        TextView titleView;
        TextView pointsView;
        TextView coinsView;

        private ChapterViewHolder(View view) {
            super(view);

            chapterLayout = (LinearLayout) view.findViewById(R.id.layoutChapterItem);
            coinsLayout = (LinearLayout) view.findViewById(R.id.layoutCoins);
            circleView = (RelativeLayout) view.findViewById(R.id.viewCircle);
            lockIcon = (ImageView) view.findViewById(R.id.ivLock);
            titleView = (TextView) view.findViewById(R.id.tvChapterTitle);
            pointsView = (TextView) view.findViewById(R.id.tvChapterPoints);
            coinsView = (TextView) view.findViewById(R.id.tvCoins);

            // The holder itself is the listener, so onClick reads the holder's current adapter
            // position at tap time.
            chapterLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // Outside books 13 to 16, the decision uses the locked flag that binding set.
            if (bookId != 13 &&
                    bookId != 14 &&
                    bookId != 15 &&
                    bookId != 16) {
                if (chapters[position].isLocked()) {
                    String str = "";

                    // Chooses the plural message when the chapter before is also locked. A tap on
                    // position 3 (chapter 4) while position 2 is locked asks the user to play the
                    // previous chapters.
                    if (chapters[position-1].isLocked()) {
                        str = context.getString(R.string.play_previous_chapters_to_unlock_this_chapter);
                    } else {
                        str = context.getString(R.string.play_previous_chapter_to_unlock_this_chapter);
                    }

                    Snackbar snackbar = Snackbar.make(recyclerView, str, Snackbar.LENGTH_LONG);
                    // The Snackbar is colored with the book's dark primary color.
                    snackbar.getView().setBackgroundColor(primaryDarkColor);
                    snackbar.show();
                } else {
                    openChapter(position);
                }
            } else {
                // Books 13 to 16 ask the store again rather than reading the flag. Without enough
                // coins for the unlock price, the purchase screen opens. Otherwise the host must
                // be a ChapterListActivity, which shows the unlock dialog for chapter id position
                // + 1.
                if (!scoreStore.isChapterUnlocked(bookId, position + 1)) {
                    if (prefs.getTotalCoins() < context.getResources().getInteger(R.integer.coins_unlock_brain_qz_chapter)) {
                        Intent i = new Intent(context, IAPCoinsBillingActivity.class);
                        context.startActivity(i);
                    } else {
                        ((ChapterListActivity) context).showUnlockDialog(bookId, position + 1);
                    }
                } else {
                    openChapter(position);
                }
            }
        }
    }

    /**
     * Does nothing for a null chapter. The target activity follows the chapter's own book id, not
     * the adapter's bookId field. Books 13 to 16 share BrainQuizzesActivity, and any id outside 1
     * to 16 falls back to AdditionActivity.
     */
    public void openChapter(int position) {
        Chapter chapter = chapters[position];

        if (chapter != null) {
            Intent intent;

            switch (chapter.getBookId()) {
                case 1:
                    intent = new Intent(context, AdditionActivity.class);
                    break;

                case 2:
                    intent = new Intent(context, SubtractionActivity.class);
                    break;

                case 3:
                    intent = new Intent(context, MultiplicationActivity.class);
                    break;

                case 4:
                    intent = new Intent(context, DivisionActivity.class);
                    break;

                case 5:
                    intent = new Intent(context, BasicRandomActivity.class);
                    break;

                case 6:
                    intent = new Intent(context, AvgMedianRangeActivity.class);
                    break;

                case 7:
                    intent = new Intent(context, PowerActivity.class);
                    break;

                case 8:
                    intent = new Intent(context, StatisticsActivity.class);
                    break;

                case 9:
                    intent = new Intent(context, SmallestLargestActivity.class);
                    break;

                case 10:
                    intent = new Intent(context, EquationsActivity.class);
                    break;

                case 11:
                    // Book 11 picks the activity by matching the chapter's book title against
                    // localized topic strings, so a title must equal one of those strings exactly
                    // in the current locale. An unmatched title opens AdditionActivity.
                    String chapterTitle = chapters[position].getBookTitle();

                    if (chapterTitle.equals(context.getString(R.string.addition))) {
                        intent = new Intent(context, AdditionActivity.class);
                    } else if (chapterTitle.equals(context.getString(R.string.subtraction))) {
                        intent = new Intent(context, SubtractionActivity.class);
                    } else if (chapterTitle.equals(context.getString(R.string.multiplication))) {
                        intent = new Intent(context, MultiplicationActivity.class);
                    } else if (chapterTitle.equals(context.getString(R.string.division))) {
                        intent = new Intent(context, DivisionActivity.class);
                    } else if (chapterTitle.equals(context.getString(R.string.basic_random))) {
                        intent = new Intent(context, BasicRandomActivity.class);
                    } else if (chapterTitle.equals(context.getString(R.string.average_median_range))) {
                        intent = new Intent(context, AvgMedianRangeActivity.class);
                    } else if (chapterTitle.equals(context.getString(R.string.power))) {
                        intent = new Intent(context, PowerActivity.class);
                    } else if (chapterTitle.equals(context.getString(R.string.statistics))) {
                        intent = new Intent(context, StatisticsActivity.class);
                    } else if (chapterTitle.equals(context.getString(R.string.smallest_largest))) {
                        intent = new Intent(context, SmallestLargestActivity.class);
                    } else if (chapterTitle.equals(context.getString(R.string.equations))) {
                        intent = new Intent(context, EquationsActivity.class);
                    } else {
                        intent = new Intent(context, AdditionActivity.class);
                    }
                    break;

                case 12:
                    intent = new Intent(context, SeqAndSerActivity.class);
                    break;

                case 13:
                case 14:
                case 15:
                case 16:
                    intent = new Intent(context, BrainQuizzesActivity.class);
                    break;

                default:
                    intent = new Intent(context, AdditionActivity.class);
                    break;
            }

            // chapterId is position + 1, the same id the score store uses. The other extras pass
            // the chapter's title, pattern, range and answer variation range, plus the book
            // colors.
            intent.putExtra("bookId", chapters[position].getBookId());
            intent.putExtra("chapterId", position + 1);
            intent.putExtra("chapter_title", chapters[position].getChapterTitle());
            intent.putExtra("number_pattern", chapters[position].getPattern());
            intent.putExtra("range", chapters[position].getRange());
            intent.putExtra("answer_variation_range", chapters[position].getAnswerVariationRange());
            intent.putExtra("primary_color", primaryColor);
            intent.putExtra("primary_dark_color", primaryDarkColor);
            // An existing instance of the target activity is brought to the front instead of a new
            // one being stacked. The context must be an Activity, because the launch below casts
            // it and uses request code 32.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            ((Activity) context).startActivityForResult(intent, 32);
        }
    }
}
