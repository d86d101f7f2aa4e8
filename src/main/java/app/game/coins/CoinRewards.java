/*
 * Computes and records coin rewards for a math game from chapter scores, score thresholds, book
 * completion, player level and daily play. insertCoinRewards builds coin history rows for a user
 * in bulk by scanning stored chapter scores, and hands one joined row-value string to
 * DatabaseHelper.insertCoinHistory. listCoinTypes previews the next reward of each kind for one
 * chapter, and buildCoin totals what a single finished play earns. All three read per-book score
 * and coin arrays from resources named score_book_N and coins_book_N, indexed by chapterId minus
 * one. The first two price level-ups through coinsForLevel, and no state is kept between calls
 * because DatabaseHelper and AppPreferences are created anew each time.
 */
package app.game.coins;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;
import app.util2.AppPreferences;

import com.nornetix.R;
import com.nornetix.model.Coin;
import com.nornetix.model.CoinType;
import com.nornetix.model.Level;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.nornetix.model.Coin.TYPE_BOOK_REWARD;
import static com.nornetix.model.Coin.TYPE_CHAPTER_REWARD;
import static com.nornetix.model.Coin.TYPE_DAILY_REWARD;
import static com.nornetix.model.Coin.TYPE_EXCELLENCE_REWARD;
import static com.nornetix.model.Coin.TYPE_INSTALL;
import static com.nornetix.model.Coin.TYPE_LEVEL_UP;
import static com.nornetix.model.Coin.TYPE_SCORE_RAISED;
import static com.nornetix.model.Coin.TYPE_SIGN_UP;
import static com.nornetix.model.Coin.TYPE_UPDATE;

/**
 * Static helpers only; each reward method takes a Context to reach resources and opens its own
 * DatabaseHelper.
 */
public class CoinRewards {

    /**
     * Builds every coin row the user's stored progress earns and returns their coin sum. Each row
     * is a six-value tuple of type, book id, chapter id, coins, a note and a millisecond
     * timestamp, all quoted as text and joined with commas, and the whole string ends with a
     * semicolon before going to insertCoinHistory with the given db. Any exception is printed and
     * swallowed. A failure before insertCoinHistory skips the insert, while totalCoins keeps what
     * was added until then.
     */
    public static int insertCoinRewards(Context context, SQLiteDatabase db, String userUuid,
                                     long previousScore, boolean isUpdate, boolean freePlay) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // gamePrefs supplies the uuid for the linked-account check and the chapter-score query,
        // while the book-completion check below uses userUuid.
        AppPreferences gamePrefs = new AppPreferences(context);
        int totalCoins = 0;
        // Collects the row tuples; each later row checks its length so that a comma goes only
        // between rows.
        StringBuilder sb = new StringBuilder();
        try {
            // Install, update and sign-up rewards are skipped in free play
            if (!freePlay) {
                // isUpdate picks exactly one of two rows: an update row carrying a fixed version
                // note, or an install row with an empty note.
                if (isUpdate) {
                    sb.append("('").append(TYPE_UPDATE).append("','0','0'").
                            append(",'").append(context.getResources().getInteger(R.integer.coins_on_update)).append("'");
                    sb.append(",'").append("version_name: 3.4").
                            append(", ").append("version_code: 41").
                            append("','").append(Calendar.getInstance().getTimeInMillis()).append("')");
                    totalCoins += context.getResources().getInteger(R.integer.coins_on_update);
                } else {
                    sb.append("('").append(TYPE_INSTALL).append("','0','0'").
                            append(",'").append(context.getResources().getInteger(R.integer.coins_on_install)).append("'");
                    sb.append(",'").append("").
                            append("'").append(",'").append(Calendar.getInstance().getTimeInMillis()).append("')");
                    totalCoins += context.getResources().getInteger(R.integer.coins_on_install);
                }
                // Pauses a millisecond after a row so the next Calendar reading, and with it the
                // next row's timestamp, comes after this one.
                Thread.sleep(1);
                // This reduces to !isUpdate or a linked account. A fresh install always gets the
                // sign-up row, and an update gets it only with a linked account. The account check
                // uses the uuid stored in AppPreferences rather than userUuid.
                if (!isUpdate || (isUpdate && databaseHelper.hasLinkedAccount(db, gamePrefs.getUserUUID()))) {
                    if (sb.length() > 0)
                        sb.append(",");
                    sb.append("('").append(TYPE_SIGN_UP).append("','0','0'").
                            append(",'").append(context.getResources().getInteger(R.integer.coins_on_sign_up)).append("'");
                    sb.append(",'").append("").
                            append("'").append(",'").append(Calendar.getInstance().getTimeInMillis()).append("')");
                    totalCoins += context.getResources().getInteger(R.integer.coins_on_sign_up);
                    Thread.sleep(1);
                }
            }
            // Indexed by bookId - 1, so this loop needs at least twelve entries.
            int[] coinsBookReward = context.getResources().getIntArray(R.array.coins_book_reward);
            // Only books 1 to 12 are scanned here, so books 13 to 16, which the other methods
            // price with their own thresholds, get no rows from this method.
            for (int bookId = 1; bookId <= 12; bookId++) {
                Cursor cursor = databaseHelper.queryChapterScores(db, gamePrefs.getUserUUID(), bookId);
                // A book with no stored chapter scores adds nothing, and it is not checked for the
                // book reward either.
                if (cursor != null && cursor.moveToFirst()) {
                    String scoreBook = "score_book_" + String.valueOf(bookId);
                    // getIdentifier returns 0 when no such array exists, and getIntArray then
                    // throws, which ends the whole method through the catch.
                    int resId = context.getResources().getIdentifier(scoreBook, "array", context.getPackageName());
                    int scoreBooks[] = context.getResources().getIntArray(resId);

                    String coinsBook = "coins_book_" + String.valueOf(bookId);
                    resId = context.getResources().getIdentifier(coinsBook, "array", context.getPackageName());
                    int coinsBooks[] = context.getResources().getIntArray(resId);
                    do {
                        int chapterId = cursor.getInt(cursor.getColumnIndex("chapterId"));
                        int score = cursor.getInt(cursor.getColumnIndex("score"));
                        // Chapter ids are 1-based. A chapterId of 0 or past the end of the arrays
                        // throws, and through the catch this drops every row built so far.
                        int chapterPosition = chapterId - 1;
                        int totalScore = scoreBooks[chapterPosition];
                        if (sb.length() > 0)
                            sb.append(",");
                        // Every scored chapter earns its base chapter reward from coins_book_N,
                        // whatever the score.
                        sb.append("('").append(TYPE_CHAPTER_REWARD).append("','").append(bookId).append("','").
                                append(chapterId).append("'").
                                append(",'").append(coinsBooks[chapterPosition]).append("'");
                        sb.append(",'").append("").
                                append("'").append(",'").append(Calendar.getInstance().getTimeInMillis()).append("')");
                        totalCoins += coinsBooks[chapterPosition];
                        Thread.sleep(1);
                        // Float division gives a percent of the chapter's maximum; for example,
                        // 130 of 200 is 65.0.
                        float percentage = score / (float) totalScore * 100f;
                        // The three tiers are exclusive but priced at 3, 2 or 1 times
                        // coins_score_raised. This equals the sum buildCoin pays by crossing the
                        // 50, 65 and 75 thresholds one by one. For example, 160 of 200 is 80%,
                        // giving one Level 3 row worth three units.
                        if (percentage >= 75) {
                            int coins = context.getResources().getInteger(R.integer.coins_score_raised) * 3;
                            if (sb.length() > 0)
                                sb.append(",");
                            sb.append("('").append(TYPE_SCORE_RAISED).append("','").append(bookId).append("','").
                                    append(chapterId).append("'").
                                    append(",'").append(coins).append("'");
                            sb.append(",'").append("Score raised: Level 3").
                                    append("'").append(",'").append(Calendar.getInstance().getTimeInMillis()).append("')");
                            totalCoins += coins;
                            Thread.sleep(1);
                        } else if (percentage >= 65) {
                            int coins = context.getResources().getInteger(R.integer.coins_score_raised) * 2;
                            if (sb.length() > 0)
                                sb.append(",");
                            sb.append("('").append(TYPE_SCORE_RAISED).append("','").append(bookId).append("','").
                                    append(chapterId).append("'").
                                    append(",'").append(coins).append("'");
                            sb.append(",'").append("Score raised: Level 2").
                                    append("'").append(",'").append(Calendar.getInstance().getTimeInMillis()).append("')");
                            totalCoins += coins;
                            Thread.sleep(1);
                        } else if (percentage >= 50) {
                            int coins = context.getResources().getInteger(R.integer.coins_score_raised);
                            if (sb.length() > 0)
                                sb.append(",");
                            sb.append("('").append(TYPE_SCORE_RAISED).append("','").append(bookId).append("','").
                                    append(chapterId).append("'").
                                    append(",'").append(coins).append("'");
                            sb.append(",'").append("Score raised: Level 1").
                                    append("'").append(",'").append(Calendar.getInstance().getTimeInMillis()).append("')");
                            totalCoins += coins;
                            Thread.sleep(1);
                        }
                        // Excellence is checked apart from the tiers, so a score of 80% or more
                        // yields both a Level 3 row and this row, priced from element 1 of
                        // coins_excellence_reward.
                        if (percentage >= 80) {
                            if (sb.length() > 0)
                                sb.append(",");
                            sb.append("('").append(TYPE_EXCELLENCE_REWARD).append("','").append(bookId).append("','").
                                    append(chapterId).append("'").
                                    append(",'").append(context.getResources().getIntArray(R.array.coins_excellence_reward)[1]).append("'");
                            sb.append(",'").append("").
                                    append("'").append(",'").append(Calendar.getInstance().getTimeInMillis()).append("')");
                            totalCoins += context.getResources().getIntArray(R.array.coins_excellence_reward)[1];
                            Thread.sleep(1);
                        }
                    } while (cursor.moveToNext());
                    // Checked once per book after all its chapters, using the caller's userUuid
                    // rather than the preference uuid that the query above used.
                    if (databaseHelper.isBookCompleted(db, userUuid, bookId, false)) {
                        if (sb.length() > 0)
                            sb.append(",");
                        sb.append("('").append(TYPE_BOOK_REWARD).append("','").append(bookId).append("','0'").
                                append(",'").append(coinsBookReward[bookId - 1]).append("'");
                        sb.append(",'").append("").
                                append("'").append(",'").append(Calendar.getInstance().getTimeInMillis()).append("')");
                        totalCoins += coinsBookReward[bookId - 1];
                        Thread.sleep(1);
                    }
                }
            }
            // Level-up rows are skipped in free play, like the install rows.
            if (!freePlay) {
                Level level = new Level();
                // The level comes from the passed previousScore, not from anything counted in this
                // method.
                level = level.getLevelDetail(context, previousScore);
                int currentLevel = level.getLevelId();
                List<String> levels = Arrays.asList(context.getResources().getStringArray(R.array.math_master_levels));
                // Adds one row per level reached from 2 up, each noted with that level's name from
                // math_master_levels at index levelId - 1. For example, level 4 adds rows for
                // levels 2, 3 and 4 at 3 coins each, 9 in all, and level 1 adds none.
                for (int levelId = 2; levelId <= currentLevel; levelId++) {
                    int coins = coinsForLevel(levelId);
                    totalCoins += coins;
                    if (sb.length() > 0)
                        sb.append(",");
                    sb.append("('").append(TYPE_LEVEL_UP).append("','0','0'").
                            append(",'").append(coins).append("'");
                    sb.append(",'").append(levels.get(levelId - 1)).
                            append("'").append(",'").append(Calendar.getInstance().getTimeInMillis()).append("')");
                    Thread.sleep(1);
                }
            }
            // With no rows at all the string stays empty and is still passed to insertCoinHistory.
            if (sb.length() > 0)
                sb.append(";");
            databaseHelper.insertCoinHistory(db, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCoins;
    }

    /**
     * Builds the preview list of rewards a player can still reach for one chapter, each a CoinType
     * of type, coins and a detail string. The detail is the chapters left for the daily reward, a
     * target score for a score tier, the chapters left for the book reward, or the next level id.
     * The database is read only through the helper's own calls, and nothing is written.
     */
    public static List<CoinType> listCoinTypes(Context context, String userUuid,
                                               int bookId, int chapterId, long score,
                                               long previousScore) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        List<CoinType> coinTypes = new ArrayList<>();
        String scoreBook = "score_book_" + String.valueOf(bookId);
        int resId = context.getResources().getIdentifier(scoreBook, "array", context.getPackageName());
        int scoreBooks[] = context.getResources().getIntArray(resId);
        int chapterPosition = chapterId - 1;
        // totalScore is the chapter's maximum score. A bad chapterId throws here, since no catch
        // surrounds this method.
        int totalScore = scoreBooks[chapterPosition];
        String coinsBook = "coins_book_" + String.valueOf(bookId);
        resId = context.getResources().getIdentifier(coinsBook, "array", context.getPackageName());
        int coinsBooks[] = context.getResources().getIntArray(resId);
        int coinsPerChapter = coinsBooks[chapterPosition];
        // Shown while fewer than three chapters have been played today; for example, one played
        // gives a detail of "2".
        if (databaseHelper.getChaptersPlayedToday() < 3) {
            int chaptersRemaining = 3 - databaseHelper.getChaptersPlayedToday();
            CoinType dailyRewardCoinType = new CoinType(TYPE_DAILY_REWARD,
                    context.getResources().getInteger(R.integer.coins_daily_reward), String.valueOf(chaptersRemaining));
            coinTypes.add(dailyRewardCoinType);
        }
        CoinType coinType;
        // A chapter never scored before previews only its base chapter reward, so the score tiers
        // apply only to replays.
        if (!databaseHelper.hasChapterScore(userUuid, bookId, chapterId)) {
            coinType = new CoinType(TYPE_CHAPTER_REWARD, coinsPerChapter, "");
        } else {
            // Books 13 to 16 use lower thresholds of 40, 55 and 65, and their own coin and
            // excellence resources.
            if (bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) {
                int coins = context.getResources().getInteger(R.integer.coins_brain_qz_score_raised);
                int excellence = context.getResources().getInteger(R.integer.coins_brain_qz_excellence);
                float percentage = score / (float) totalScore * 100f;
                // The detail is the score needed for the next reward. At 65% or more the next is
                // excellence at 80% of totalScore; in the lower bands each one points at the next
                // threshold.
                if (percentage >= 65) {
                    coinType = new CoinType(TYPE_EXCELLENCE_REWARD, excellence,
                            String.valueOf(totalScore * 80 / 100));
                } else if (percentage >= 55) {
                    coinType = new CoinType(TYPE_SCORE_RAISED, coins,
                            String.valueOf(totalScore * 65 / 100));
                }else if (percentage >= 40) {
                    coinType = new CoinType(TYPE_SCORE_RAISED, coins,
                            String.valueOf(totalScore * 55 / 100));
                } else {
                    coinType = new CoinType(TYPE_SCORE_RAISED, coins,
                            String.valueOf(totalScore * 40 / 100));
                }
            } else {
                int coins = context.getResources().getInteger(R.integer.coins_score_raised);
                int excellence = context.getResources().getIntArray(R.array.coins_excellence_reward)[1];
                float percentage = score / (float) totalScore * 100f;
                // For example, totalScore 200 and score 120 is 60%, which falls in the 50 band and
                // previews a score raise at 200 * 65 / 100 = 130. Integer division truncates, so
                // 37 * 65 / 100 gives 24.
                if (percentage >= 75) {
                    coinType = new CoinType(TYPE_EXCELLENCE_REWARD, excellence,
                            String.valueOf(totalScore * 80 / 100));
                } else if (percentage >= 65) {
                    coinType = new CoinType(TYPE_SCORE_RAISED, coins,
                            String.valueOf(totalScore * 75 / 100));
                } else if (percentage >= 50) {
                    coinType = new CoinType(TYPE_SCORE_RAISED, coins,
                            String.valueOf(totalScore * 65 / 100));
                } else {
                    coinType = new CoinType(TYPE_SCORE_RAISED, coins,
                            String.valueOf(totalScore * 50 / 100));
                }
            }
        }
        coinTypes.add(coinType);
        // The book reward preview appears once at least four chapters of the book are scored but
        // not yet all of them, counted against the score array's length.
        if (databaseHelper.getChapterScoreCount(userUuid, bookId) >= 4 &&
                databaseHelper.getChapterScoreCount(userUuid, bookId) < scoreBooks.length) {
            int[] coinsBookReward = context.getResources().getIntArray(R.array.coins_book_reward);
            // resId now names the coins_book_N array, so chapters remaining is that array's length
            // minus the scored chapters. It matches the score array only when the two resources
            // have equal lengths.
            int chaptersRemaining = context.getResources().getIntArray(resId).length -
                    databaseHelper.getChapterScoreCount(userUuid, bookId);
            CoinType coinType1 = new CoinType(TYPE_BOOK_REWARD, coinsBookReward[bookId - 1],
                    String.valueOf(chaptersRemaining));
            coinTypes.add(coinType1);
        }
        // Previews the next level from previousScore. coinsForLevel returns 0 past level 45, so a
        // player at level 45 previews a zero reward.
        Level levelDetail = new Level().getLevelDetail(context, previousScore);
        int newLevelReward = coinsForLevel(levelDetail.getLevelId() + 1);
        CoinType coinType1 = new CoinType(TYPE_LEVEL_UP,
                newLevelReward, String.valueOf(levelDetail.getLevelId() + 1));
        coinTypes.add(coinType1);
        return coinTypes;
    }

    /**
     * Totals into a Coin the coins that one finished play of a chapter earns, comparing the new
     * score with previousScore. First plays and replays are priced differently. Excellence is paid
     * on every call that reaches 80%, and the daily reward is paid once and recorded in
     * AppPreferences.
     */
    public static Coin buildCoin(Context context, String userUuid, int bookId, int chapterId, long previousScore, long score) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        Coin coin = new Coin();
        String scoreBook = "score_book_" + String.valueOf(bookId);
        int resId = context.getResources().getIdentifier(scoreBook, "array", context.getPackageName());
        int scoreBooks[] = context.getResources().getIntArray(resId);
        int chapterPosition = chapterId - 1;
        int totalScore = scoreBooks[chapterPosition];
        String coinsBook = "coins_book_" + String.valueOf(bookId);
        resId = context.getResources().getIdentifier(coinsBook, "array", context.getPackageName());
        int coinsBooks[] = context.getResources().getIntArray(resId);
        // A first play pays the base chapter reward plus every tier the score reaches, added one
        // unit at a time, with the label naming the highest tier. For example, 70% on a regular
        // book passes 50 and 65, giving two units of coins_score_raised and "Score raised: Level
        // 2".
        if (!databaseHelper.hasChapterScore(userUuid, bookId, chapterId)) {
            coin.setChapterRewardCoins(coinsBooks[chapterPosition]);
            if (bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) {
                int coins = context.getResources().getInteger(R.integer.coins_brain_qz_score_raised);
                float percentage = score / (float) totalScore * 100f;
                if (percentage >= 40) {
                    coin.setScoreRaisedCoins(coins);
                    coin.setScoreRaisedLevel("Score raised: Level 1");
                }
                if (percentage >= 55) {
                    coin.setScoreRaisedCoins(coin.getScoreRaisedCoins() + coins);
                    coin.setScoreRaisedLevel("Score raised: Level 2");
                }
                if (percentage >= 65) {
                    coin.setScoreRaisedCoins(coin.getScoreRaisedCoins() + coins);
                    coin.setScoreRaisedLevel("Score raised: Level 3");
                }
            } else {
                int coins = context.getResources().getInteger(R.integer.coins_score_raised);
                float percentage = score / (float) totalScore * 100f;
                if (percentage >= 50) {
                    coin.setScoreRaisedCoins(coins);
                    coin.setScoreRaisedLevel("Score raised: Level 1");
                }
                if (percentage >= 65) {
                    coin.setScoreRaisedCoins(coin.getScoreRaisedCoins() + coins);
                    coin.setScoreRaisedLevel("Score raised: Level 2");
                }
                if (percentage >= 75) {
                    coin.setScoreRaisedCoins(coin.getScoreRaisedCoins() + coins);
                    coin.setScoreRaisedLevel("Score raised: Level 3");
                }
            }
            // Only a first play can add the book reward; this call passes null for the database
            // and true as the last flag, unlike the bulk insert.
            if (databaseHelper.isBookCompleted(null, userUuid, bookId, true)) {
                coin.setBookRewardCoins(context.getResources().getIntArray(R.array.coins_book_reward)[bookId - 1]);
            }
        } else {
            // A replay pays coins only for thresholds the new score reaches that previousScore had
            // not. For example, 55% raised to 78% on a regular book crosses 65 and 75, giving two
            // units and the Level 3 label. A score that does not beat previousScore earns no tier
            // coins.
            if (score > previousScore) {
                if (bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) {
                    int coins = context.getResources().getInteger(R.integer.coins_brain_qz_score_raised);
                    float percentage = score / (float) totalScore * 100f;
                    float previousPercentage = previousScore / (float) totalScore * 100f;
                    if (percentage >= 40 && previousPercentage < 40) {
                        coin.setScoreRaisedCoins(coins);
                        coin.setScoreRaisedLevel("Score raised: Level 1");
                    }
                    if (percentage >= 55 && previousPercentage < 55) {
                        coin.setScoreRaisedCoins(coin.getScoreRaisedCoins() + coins);
                        coin.setScoreRaisedLevel("Score raised: Level 2");
                    }
                    if (percentage >= 65 && previousPercentage < 65) {
                        coin.setScoreRaisedCoins(coin.getScoreRaisedCoins() + coins);
                        coin.setScoreRaisedLevel("Score raised: Level 3");
                    }
                } else {
                    int coins = context.getResources().getInteger(R.integer.coins_score_raised);
                    float percentage = score / (float) totalScore * 100f;
                    float previousPercentage = previousScore / (float) totalScore * 100f;
                    if (percentage >= 50 && previousPercentage < 50) {
                        coin.setScoreRaisedCoins(coins);
                        coin.setScoreRaisedLevel("Score raised: Level 1");
                    }
                    if (percentage >= 65 && previousPercentage < 65) {
                        coin.setScoreRaisedCoins(coin.getScoreRaisedCoins() + coins);
                        coin.setScoreRaisedLevel("Score raised: Level 2");
                    }
                    if (percentage >= 75 && previousPercentage < 75) {
                        coin.setScoreRaisedCoins(coin.getScoreRaisedCoins() + coins);
                        coin.setScoreRaisedLevel("Score raised: Level 3");
                    }
                }
            }
        }
        // Excellence ignores previousScore and first-play status, so every call at 80% or more
        // pays it again.
        float percentage = score / (float) totalScore * 100f;
        if (percentage >= 80) {
            if (bookId == 13 || bookId == 14 || bookId == 15 || bookId == 16) {
                coin.setExcellenceRewardCoins(context.getResources().getInteger(R.integer.coins_brain_qz_excellence));
            } else {
                coin.setExcellenceRewardCoins(context.getResources().getIntArray(R.array.coins_excellence_reward)[1]);
            }
        }
        AppPreferences gamePrefs = new AppPreferences(context);
        // Paid only on a call where exactly three chapters have been played today and the
        // preference flag is still false. The flag is then set, so later calls skip this reward
        // while it stays true.
        if (!gamePrefs.getDailyRewardCoinsEarned() && databaseHelper.getChaptersPlayedToday() == 3) {
            coin.setDailyRewardCoins(context.getResources().getInteger(R.integer.coins_daily_reward));
            new AppPreferences(context).setDailyRewardCoinsEarned(true);
        }
        return coin;
    }

    /**
     * Returns the coins for reaching a level: 3 for levels 2 to 5, rising by one per band up to 15
     * for levels 44 and 45. Levels 1 and below, and above 45, give 0. For example, level 7 gives
     * 4.
     */
    public static int coinsForLevel(int levelId) {
        switch (levelId) {
            case 2:
            case 3:
            case 4:
            case 5:
                return 3;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return 4;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return 5;
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                return 6;
            case 21:
            case 22:
            case 23:
                return 7;
            case 24:
            case 25:
            case 26:
                return 8;
            case 27:
            case 28:
            case 29:
                return 9;
            case 30:
            case 31:
            case 32:
                return 10;
            case 33:
            case 34:
            case 35:
                return 11;
            case 36:
            case 37:
            case 38:
                return 12;
            case 39:
            case 40:
            case 41:
                return 13;
            case 42:
            case 43:
                return 14;
            case 44:
            case 45:
                return 15;
            default:
                return 0;
        }
    }

}
