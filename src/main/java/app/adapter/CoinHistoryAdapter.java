/*
 * Renders a list of coin transactions as a vertical timeline in a RecyclerView. Each row shows the
 * signed coin amount, a formatted date, and an icon and title chosen from the entry's coin type.
 * Chapter-related types build their title through private helpers that pick a chapter label by
 * book id. The hosting context must be a CoinHistoryActivity, because the constructor casts it to
 * the callback, and binding the last row reports its index back through that callback. The list is
 * held by reference, so later changes to it show only after a notify call.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornetix.R;
import com.nornetix.model.Book;
import com.nornetix.model.Coin;
import com.nornetix.model.CoinType;
import com.nornetix.screen.activity.CoinHistoryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.callback.CoinHistoryCallback;
import app.util2.AppHelper;
import app.util2.AppPreferences;

public class CoinHistoryAdapter extends RecyclerView.Adapter<CoinHistoryAdapter.CoinHistoryViewHolder> {
    private Context context;
    private ArrayList<CoinType> coinTypes;
    /**
     * Assigned from the context in the constructor; it receives onPageSelected when the final row
     * is bound.
     */
    private CoinHistoryCallback callback;

    public CoinHistoryAdapter(Context context, ArrayList<CoinType> coinTypes) {
        this.context = context;
        this.coinTypes = coinTypes;
        // The cast throws ClassCastException for any other context type, so only a
        // CoinHistoryActivity can create this adapter.
        callback = (CoinHistoryActivity)context;
    }

    /**
     * Builds the title for a 50-50 spend. For book ids 13 to 16 the chapter part comes from
     * AppHelper.getChapterTitle. Any other book uses the chapter_id string filled with the numeric
     * id, so book 3, chapter 7 passes chapter_id formatted with 7.
     */
    private String getSpent5050Message(int bookId, int chapterId) {
        String message;

        if (bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) {
            message = context.getString(R.string.spent_5050, Book.getBookTitle(context, bookId), AppHelper.getChapterTitle(context, bookId, chapterId));
        } else {
            message = context.getString(R.string.spent_5050, Book.getBookTitle(context, bookId), context.getString(R.string.chapter_id, chapterId));
        }

        return message;
    }

    /**
     * Uses the same book-id split as getSpent5050Message, with the spent_flip template.
     */
    private String getSpentFlipMessage(int bookId, int chapterId) {
        String message;

        if (bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) {
            message = context.getString(R.string.spent_flip, Book.getBookTitle(context, bookId), AppHelper.getChapterTitle(context, bookId, chapterId));
        } else {
            message = context.getString(R.string.spent_flip, Book.getBookTitle(context, bookId), context.getString(R.string.chapter_id, chapterId));
        }

        return message;
    }

    /**
     * Uses the same book-id split as getSpent5050Message, with the spent_unlock_chapter template.
     */
    private String getSpentUnlockChapterMessage(int bookId, int chapterId) {
        String message;

        if (bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) {
            message = context.getString(R.string.spent_unlock_chapter, Book.getBookTitle(context, bookId), AppHelper.getChapterTitle(context, bookId, chapterId));
        } else {
            message = context.getString(R.string.spent_unlock_chapter, Book.getBookTitle(context, bookId), context.getString(R.string.chapter_id, chapterId));
        }

        return message;
    }

    /**
     * Uses the same book-id split as getSpent5050Message, with the _chapter_completed template.
     */
    private String getChapterCompletedMessage(int bookId, int chapterId) {
        String message;

        if (bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) {
            message = context.getString(R.string._chapter_completed, Book.getBookTitle(context, bookId), AppHelper.getChapterTitle(context, bookId, chapterId));
        } else {
            message = context.getString(R.string._chapter_completed, Book.getBookTitle(context, bookId), context.getString(R.string.chapter_id, chapterId));
        }

        return message;
    }

    /**
     * The template takes a third argument, the excellence_reward string, after the book title and
     * the chapter label.
     */
    private String getExcellenceRewardMessage(int bookId, int chapterId) {
        String message;

        if (bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) {
            message = context.getString(R.string._excellence_reward, Book.getBookTitle(context, bookId), AppHelper.getChapterTitle(context, bookId, chapterId), context.getString(R.string.excellence_reward));
        } else {
            message = context.getString(R.string._excellence_reward, Book.getBookTitle(context, bookId), context.getString(R.string.chapter_id, chapterId), context.getString(R.string.excellence_reward));
        }

        return message;
    }

    /**
     * otherInfo picks a percentage, compared case-insensitively: "Score raised: Level 3" or "Score
     * raised: Level 2" choose the higher values and any other text falls to the lowest. Books 13
     * to 16 use 65, 55 or 40 with a chapter title, and other books use 75, 65 or 50 with the
     * numbered chapter label. otherInfo must be non-null because equalsIgnoreCase is called on it.
     */
    private String getScoreAchievedMessage(int bookId, int chapterId, String otherInfo) {
        String message;
        int scorePercentInt;

        if (bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) {
            if (otherInfo.equalsIgnoreCase("Score raised: Level 3")) {
                scorePercentInt = 65;
            } else if (otherInfo.equalsIgnoreCase("Score raised: Level 2")) {
                scorePercentInt = 55;
            } else {
                scorePercentInt = 40;
            }

            // When the saved language is "tr" a percent sign is put before the number, so Level 2
            // in book 14 passes "%55". Other languages get the bare "55".
            if (new AppPreferences(context).getLanguage().equals("tr")) {
                message = context.getString(R.string._score_achieved, Book.getBookTitle(context, bookId), AppHelper.getChapterTitle(context, bookId, chapterId), "%" + String.valueOf(scorePercentInt));
            } else {
                message = context.getString(R.string._score_achieved, Book.getBookTitle(context, bookId), AppHelper.getChapterTitle(context, bookId, chapterId), String.valueOf(scorePercentInt));
            }
        } else {
            if (otherInfo.equalsIgnoreCase("Score raised: Level 3")) {
                scorePercentInt = 75;
            } else if (otherInfo.equalsIgnoreCase("Score raised: Level 2")) {
                scorePercentInt = 65;
            } else {
                scorePercentInt = 50;
            }

            if (new AppPreferences(context).getLanguage().equals("tr")) {
                message = context.getString(R.string._score_achieved, Book.getBookTitle(context, bookId), context.getString(R.string.chapter_id, chapterId), "%" + String.valueOf(scorePercentInt));
            } else {
                message = context.getString(R.string._score_achieved, Book.getBookTitle(context, bookId), context.getString(R.string.chapter_id, chapterId), String.valueOf(scorePercentInt));
            }
        }

        return message;
    }

    @Override
    public void onBindViewHolder(CoinHistoryViewHolder viewHolder, int i) {
        // The item is looked up by getAdapterPosition, while the last-row callback below uses the
        // bound index i.
        CoinType coinType = coinTypes.get(viewHolder.getAdapterPosition());

        // Hides the timeline connector under the final row so the line ends there. The else branch
        // resets recycled holders that were last used for the final row.
        if (viewHolder.getAdapterPosition() == coinTypes.size() - 1) {
            viewHolder.timelineView.setVisibility(View.GONE);
        } else {
            viewHolder.timelineView.setVisibility(View.VISIBLE);
        }

        // Positive amounts get an explicit plus sign, so 25 shows "+25". Zero and negative amounts
        // print unchanged, so a spend of -10 shows "-10".
        if (coinType.getCoins() > 0) {
            viewHolder.coinsText.setText(String.valueOf("+" + coinType.getCoins()));
        } else {
            viewHolder.coinsText.setText(String.valueOf(coinType.getCoins()));
        }
        // Locale.US keeps the month abbreviation and the AM/PM marker in English whatever the
        // device language; hours use the 12-hour clock.
        viewHolder.dateText.setText(new SimpleDateFormat("MMM d, yyyy hh:mm a", Locale.US).format(new Date(coinType.getTimeInMillis())));

        // The coin type constant selects the icon and title. A type that matches none of these
        // branches leaves both as the recycled holder last had them.
        if (coinType.getCoinType() == Coin.TYPE_INSTALL) {
            viewHolder.typeIcon.setImageResource(R.drawable.ic_app_install);
            viewHolder.titleText.setText(context.getString(R.string.app_installed));
        } else if (coinType.getCoinType() == Coin.TYPE_UPDATE) {
            viewHolder.typeIcon.setImageResource(R.drawable.ic_app_update);
            viewHolder.titleText.setText(context.getString(R.string.app_updated));
        } else if (coinType.getCoinType() == Coin.TYPE_SIGN_UP) {
            viewHolder.typeIcon.setImageResource(R.drawable.ic_sign_up);
            viewHolder.titleText.setText(context.getString(R.string.signed_up));
        } else if (coinType.getCoinType() == Coin.TYPE_DAILY_REWARD) {
            viewHolder.typeIcon.setImageResource(R.drawable.ic_daily_reward);
            viewHolder.titleText.setText(context.getString(R.string.daily_reward));
        } else if (coinType.getCoinType() == Coin.TYPE_CHAPTER_REWARD) {
            viewHolder.typeIcon.setImageResource(R.drawable.ic_chapter_reward);
            viewHolder.titleText.setText(getChapterCompletedMessage(coinType.getBookId(), coinType.getChapterId()));
        } else if (coinType.getCoinType() == Coin.TYPE_SCORE_RAISED) {
            viewHolder.typeIcon.setImageResource(R.drawable.ic_score_raised);
            viewHolder.titleText.setText(getScoreAchievedMessage(coinType.getBookId(), coinType.getChapterId(), coinType.getOtherInfo()));
        } else if (coinType.getCoinType() == Coin.TYPE_EXCELLENCE_REWARD) {
            viewHolder.typeIcon.setImageResource(R.drawable.ic_excellence_reward);
            viewHolder.titleText.setText(getExcellenceRewardMessage(coinType.getBookId(), coinType.getChapterId()));
        } else if (coinType.getCoinType() == Coin.TYPE_BOOK_REWARD) {
            viewHolder.typeIcon.setImageResource(R.drawable.ic_book_reward);
            // Book rewards name only the book, with no chapter part.
            viewHolder.titleText.setText(context.getString(R.string.book_completed, Book.getBookTitle(context, coinType.getBookId())));
        } else if (coinType.getCoinType() == Coin.TYPE_LEVEL_UP) {
            viewHolder.typeIcon.setImageResource(R.drawable.ic_level_up);
            // otherInfo is inserted directly as the level text.
            viewHolder.titleText.setText(context.getString(R.string.level_achieved, coinType.getOtherInfo()));
        } else if (coinType.getCoinType() == Coin.TYPE_PURCHASE) {
            viewHolder.typeIcon.setImageResource(R.drawable.ic_purchased);
            viewHolder.titleText.setText(context.getString(R.string.coins_purchased));
        } else if (coinType.getCoinType() == Coin.TYPE_5050) {
            viewHolder.typeIcon.setImageResource(R.drawable.ic_spent_5050);
            viewHolder.titleText.setText(getSpent5050Message(coinType.getBookId(), coinType.getChapterId()));
        } else if (coinType.getCoinType() == Coin.TYPE_FLIP) {
            viewHolder.typeIcon.setImageResource(R.drawable.ic_spent_flip);
            viewHolder.titleText.setText(getSpentFlipMessage(coinType.getBookId(), coinType.getChapterId()));
        } else if (coinType.getCoinType() == Coin.TYPE_UNLOCK_CHAPTER) {
            viewHolder.typeIcon.setImageResource(R.drawable.ic_spent_unlock_chapter);
            viewHolder.titleText.setText(getSpentUnlockChapterMessage(coinType.getBookId(), coinType.getChapterId()));
        }

        // Fires when the final index is bound, so a 20-item list calls onPageSelected(19).
        if (i == coinTypes.size() - 1) {
            callback.onPageSelected(i);
        }
    }

    @Override
    public CoinHistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the parent for layout params but attachToRoot false, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_coin_history, viewGroup, false);
        return new CoinHistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return coinTypes.size();
    }

    /**
     * Caches the row's child views once so each bind avoids findViewById lookups.
     */
    class CoinHistoryViewHolder extends RecyclerView.ViewHolder {
        View timelineView;
        ImageView typeIcon;
        TextView titleText;
        TextView dateText;
        TextView coinsText;

        private CoinHistoryViewHolder(View view) {
            super(view);
            timelineView = view.findViewById(R.id.viewTimeline);
            typeIcon = (ImageView)view.findViewById(R.id.ivType);
            titleText = (TextView)view.findViewById(R.id.tvTitle);
            dateText = (TextView)view.findViewById(R.id.tvDateTime);
            coinsText = (TextView)view.findViewById(R.id.tvCoins);
        }
    }
}
