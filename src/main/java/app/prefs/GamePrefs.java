/*
 * Reads and writes app state in one private SharedPreferences file through typed getters and
 * setters. The state covers account details, coin totals, scoring settings, tutorial and dialog
 * flags, counters and scheduling times. Getters fall back to a fixed default when a key is absent,
 * and a few of these defaults are computed from the current time. Each write goes through the
 * single Editor made in the constructor and is committed synchronously before the method returns.
 * A static in-memory set of played chapters is shared by all instances in the process and mirrored
 * into the stored "chaptersPlayedToday" key.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class GamePrefs {

    /**
     * Static, so every GamePrefs instance in the process reads and mutates the same set; it only
     * reaches storage when a method copies it into the editor and commits.
     */
    private static Set<String> playedChapters = new HashSet<String>();
    private SharedPreferences prefs;
    /**
     * One editor is reused by all setters, so a put left uncommitted by any method would be
     * written by whichever commit runs next.
     */
    private SharedPreferences.Editor editor;

    public GamePrefs(Context context) {
        // Every key in this class lives in this one file, so other code reading these keys must
        // open the same name.
        prefs = context.getSharedPreferences("MathGuru", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public int getTapCounter() {
        return prefs.getInt("tapCounter", 0);
    }

    public float getTimeMultiplier() {
        // Defaults to 2; getScaledTimeMultiplier returns this same stored value multiplied by 5.
        return prefs.getFloat("timeMultiplier", 2f);
    }

    public int getTimeUpCounter() {
        return prefs.getInt("timeUpCounter", 0);
    }

    public long getTotalCoins() {
        return prefs.getLong("totalCoins", 0);
    }

    public int getUpdateType() {
        return prefs.getInt("updateType", 0);
    }

    public String getUserEmail() {
        return prefs.getString("userEmail", "");
    }

    public String getUserName() {
        return prefs.getString("userName", "");
    }

    public String getUserServerId() {
        return prefs.getString("userServerId", "");
    }

    public String getUserUuid() {
        return prefs.getString("userUUID", "");
    }

    public int getVersionUpdateCounter() {
        return prefs.getInt("versionUpdateCounter", 0);
    }

    public int getWrongChoiceCounter() {
        return prefs.getInt("wrong_choice_counter", 0);
    }

    public boolean getChapterShowCase() {
        return prefs.getBoolean("chapterShowCase", false);
    }

    public boolean isCoinHistoryRetrieved() {
        return prefs.getBoolean("isCoinHistoryRetrieved", false);
    }

    public boolean getDailyRewardCoinsEarned() {
        return prefs.getBoolean("dailyRewardCoinsEarned", false);
    }

    public boolean getFlipShowCase() {
        return prefs.getBoolean("flipShowCase", false);
    }

    public boolean getLoginCompleted() {
        return prefs.getBoolean("loginCompleted", false);
    }

    public boolean isMsgReceived() {
        return prefs.getBoolean("isMSGReceived", false);
    }

    public boolean getPointsShowCase() {
        return prefs.getBoolean("pointsShowCase", false);
    }

    public boolean getQuizShowCase() {
        return prefs.getBoolean("quizShowCase", false);
    }

    public boolean isScoreCardAnimationPlayed() {
        return prefs.getBoolean("isScoreCardAnimationPlayed", false);
    }

    public boolean getScoreCardShowCase() {
        return prefs.getBoolean("scoreCardShowCase", false);
    }

    /**
     * Resets the account keys, coins and coin-history flag in one commit, then clears the daily
     * reward flag and the played chapters, which each commit on their own.
     */
    public void clearUserData() {
        editor.putString("userUUID", "");
        editor.putString("userName", "");
        editor.putString("userPhone", "");
        editor.putString("userEmail", "");
        editor.putString("userServerId", "");
        editor.putString("accessToken", "");
        editor.putBoolean("loginCompleted", false);
        editor.putLong("totalCoins", 0);
        editor.putBoolean("isCoinHistoryRetrieved", false);
        Calendar calendar = Calendar.getInstance();
        // Stores the current time, so a later getNextCronTime returns a moment no later than when
        // the data was cleared.
        editor.putLong("nextCronTime", calendar.getTimeInMillis());
        editor.commit();
        setDailyRewardCoinsEarned(false);

        clearPlayedChapters();

    }

    /**
     * Empties the shared in-memory set first, so a later addPlayedChapter does not bring back
     * chapters that were played before the reset.
     */
    public void clearPlayedChapters() {
        playedChapters.clear();
        // A copy is stored rather than the live static set, so later changes to that set do not
        // alter the instance handed to the editor.
        editor.putStringSet("chaptersPlayedToday", new HashSet<>(playedChapters));
        editor.commit();
    }

    public boolean shouldCalculateCoins() {
        return prefs.getBoolean("shouldCalculateCoins", false);
    }

    public boolean shouldShowPoints() {
        // Unlike the other boolean flags here, this one defaults to true.
        return prefs.getBoolean("shouldShowPoints", true);
    }

    public void setAccessToken(String accessToken) {
        editor.putString("accessToken", accessToken);
        editor.commit();
    }

    public String getAccessToken() {
        return prefs.getString("accessToken", "");
    }


    /**
     * The argument is stored under the coin-history key whatever its name says.
     */
    public void setCoinHistoryRetrieved(boolean isAddressSaved) {
        editor.putBoolean("isCoinHistoryRetrieved", isAddressSaved);
        editor.commit();
    }

    public void setGcmServerId(String gcmServerId) {
        editor.putString("gcmServerId", gcmServerId);
        editor.commit();
    }

    public void setTotalCoins(long totalCoins) {
        editor.putLong("totalCoins", totalCoins);
        editor.commit();
    }

    public void setLanguage(String language) {
        editor.putString("language", language);
        editor.commit();
    }

    public void setLoginCompleted(boolean loginCompleted) {
        editor.putBoolean("loginCompleted", loginCompleted);
        editor.commit();
    }

    public void setUserEmail(String emailId) {
        editor.putString("userEmail", emailId);
        editor.commit();
    }

    public void setUserName(String userName) {
        editor.putString("userName", userName);
        editor.commit();
    }

    public void setUserServerId(String serverId) {
        editor.putString("userServerId", serverId);
        editor.commit();
    }

    public void setUserUuid(String uuid) {
        editor.putString("userUUID", uuid);
        editor.commit();
    }

    public void setVersionUpdateCounter(int count) {
        editor.putInt("versionUpdateCounter", count);
        editor.commit();
    }

    public long getGamePlayCounter() {
        return prefs.getLong("gamePlayCounter", 0);
    }

    public String getLanguage() {
        return prefs.getString("language", "en_US");
    }

    public long getLastNightThemeDialogMillis() {
        //NIGHT THEME
        Calendar calendar = Calendar.getInstance();
        // With no stored value the result is 12 hours before now (43,200,000 ms), so an
        // elapsed-time check sees a full 12 hours already passed.
        return prefs.getLong("lastNightThemeDialogMillis", calendar.getTimeInMillis() - (12 * 60 * 60 * 1000));
    }

    public long getLastPlayTime() {
        Calendar now = Calendar.getInstance(Locale.ENGLISH);
        // An absent value reads as the current time, i.e. as if play had just happened; the locale
        // has no effect on the millisecond value.
        return prefs.getLong("lastPlayTime", now.getTimeInMillis());
    }

    public int getNegativePoints() {
        return prefs.getInt("negativePoints", 2500);
    }

    /**
     * Caps how far ahead the stored next time may be: if it lies more than 15 plus cronInterval
     * minutes past now, it is reset to now and committed. With the default interval of 125 the
     * limit is 140 minutes (8,400,000 ms), so a time 3 hours ahead is pulled back to now, while
     * one 2 hours ahead is kept.
     */
    public long getNextCronTime() {
        Calendar calendar = Calendar.getInstance();
        // The same Calendar supplies both readings of now, so the comparison and the reset use one
        // instant; a missing key gives a difference of 0 and no reset.
        if ((prefs.getLong("nextCronTime", calendar.getTimeInMillis()) - calendar.getTimeInMillis()) > (15 + getCronInterval()) * 60 * 1000) {
            editor.putLong("nextCronTime", calendar.getTimeInMillis());
            editor.commit();
        }
        // Reads back after a possible reset, so the result is either the stored time or the moment
        // just written.
        return prefs.getLong("nextCronTime", calendar.getTimeInMillis());
    }

    public int getNightThemeDialogCount() {
        //NIGHT THEME
        return prefs.getInt("nightThemeDialogCount", 0);
    }

    public String getQuizTimerId() {
        return prefs.getString("quizTimerId", "Cheetah");
    }

    public int getRuInterval() {
        // Default interval of 15 when nothing has been stored.
        return prefs.getInt("ruInterval", 15);

    }

    public int getRuPassedCount() {
        return prefs.getInt("ruPassedCount", 0);
    }

    public int getRuShownCount() {
        return prefs.getInt("ruShownCount", 0);
    }

    public float getScoreDivider() {
        return prefs.getFloat("scoreDivider", 2f);
    }

    public int getSignUpDialogCount() {
        return prefs.getInt("signUpDialogCount", 0);
    }

    public long getSignUpDialogLastShownTime() {
        Calendar calendar = Calendar.getInstance();
        // With no stored value the result is three days before now (259,200,000 ms), which still
        // fits in an int before widening.
        return prefs.getLong("signUpDialogLastShownTime", calendar.getTimeInMillis() - (3*24*60*60*1000));
    }

    /**
     * Private, so the animation level is only written through setScoringConfig; the argument is
     * stored as the animation level despite its name.
     */
    private void setAnimationLevel(int timeMultiplier) {
        editor.putInt("animationLevel", timeMultiplier);
        editor.commit();
    }

    public void setCronInterval(int timeInterval) {
        editor.putInt("cronInterval", timeInterval);
        editor.commit();
    }

    public void setWrongChoiceCounter(int counter) {
        editor.putInt("wrong_choice_counter", counter);
        editor.commit();
    }

    /**
     * Sets the next time to now plus the given minutes plus the span between the two timestamps.
     * Example: start "2000-01-01 10:00:00", end "2000-01-01 10:05:00" and minutes 10 store now
     * plus 15 minutes (900,000 ms). If either string fails to parse, the exception is printed and
     * nothing is stored.
     */
    public void scheduleNextCron(String cronStartTime, String cronEndTime, int minutes) {
        try {
            // Both strings are parsed in the default time zone, so only their difference counts
            // toward the result, not their absolute times.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long startTime = format.parse(cronStartTime).getTime();
            long endTime = format.parse(cronEndTime).getTime();
            long interval = minutes * 60 * 1000;
            long additionalTime = interval + (endTime - startTime);
            editor.putLong("nextCronTime", new Date().getTime() + additionalTime);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setCurrentServerVersion(String currentServerVersion) {
        editor.putString("currentServerVersion", currentServerVersion);
        editor.commit();
    }

    public void setSignUpDialogLastShownTime(long millis){
        editor.putLong("signUpDialogLastShownTime",millis);
        editor.commit();
    }

    public void setGcmToken(String token) {

        editor.putString("gcmToken", token);
        editor.commit();

    }

    public void setMsgReceived(boolean isMsgReceived) {
        editor.putBoolean("isMSGReceived", isMsgReceived);
        editor.commit();
    }

    public int getCoinFlag() {
        return prefs.getInt("coinFlag", 0);
    }

    public int getCronInterval() {
        // Default of 125 minutes, which also sets the reset limit in getNextCronTime.
        return prefs.getInt("cronInterval", 125);

    }

    public String getCurrentServerVersion() {
        return prefs.getString("currentServerVersion", "3.4");
    }

    public int getDailyRewardDialogCount() {
        return prefs.getInt("dailyRewardDialogCount", 0);
    }

    public void setShouldCalculateCoins(boolean shouldCalculateCoins) {
        editor.putBoolean("shouldCalculateCoins", shouldCalculateCoins);
        editor.commit();
    }

    public String getGcmToken() {
        return prefs.getString("gcmToken", "");
    }

    public void addPlayedChapter(String chapterId) {
        // Merges the stored set into the shared in-memory set first, so chapters stored before a
        // process restart are kept when the whole set is written back.
        playedChapters.addAll(prefs.getStringSet("chaptersPlayedToday", new HashSet<String>()));
        // Adding an id that is already present leaves the set unchanged, so repeated plays of one
        // chapter are stored once.
        playedChapters.add(chapterId);
        // The stored value is a fresh copy, which keeps the editor's set separate from the static
        // set that later calls keep mutating.
        editor.putStringSet("chaptersPlayedToday", new HashSet<>(playedChapters));
        editor.commit();
    }

    public void setQuizTimerId(String quizTimerId) {

        editor.putString("quizTimerId", quizTimerId);
        editor.commit();
    }

    public void setPointsShowCase(boolean showCase) {
        editor.putBoolean("pointsShowCase", showCase);
        editor.commit();
    }

    public void setSignUpDialogCount(int signUpDialogCount) {
        editor.putInt("signUpDialogCount", signUpDialogCount);
        editor.commit();
    }

    public void setScoreCardShowCase(boolean showCase) {
        editor.putBoolean("scoreCardShowCase", showCase);
        editor.commit();
    }

    public void setShouldShowPoints(boolean showPoints){
        editor.putBoolean("shouldShowPoints",showPoints);
        editor.commit();
    }

    public void setLastPlayTime(long time) {
        editor.putLong("lastPlayTime", time);
        editor.commit();
    }

    public void setDailyRewardCoinsEarned(boolean coinsEarned) {
        editor.putBoolean("dailyRewardCoinsEarned", coinsEarned);
        editor.commit();
    }

    public void setNightThemeDialogCount(int nightThemeDialogCount) {
        //NIGHT THEME
        editor.putInt("nightThemeDialogCount", nightThemeDialogCount);
        editor.commit();
    }

    public Set<String> getPlayedChapters() {
        // When the key is absent, the default returned is the static in-memory set itself rather
        // than a copy.
        return prefs.getStringSet("chaptersPlayedToday", playedChapters);
    }

    public String getGcmServerId() {
        return prefs.getString("gcmServerId", "");
    }

    public void setRuInterval(int interval) {
        editor.putInt("ruInterval", interval);
        editor.commit();
    }

    public void setRuPassedCount(int ruPassedCount) {
        editor.putInt("ruPassedCount", ruPassedCount);
        editor.commit();
    }

    public void setRuShownCount(int ruShownCount) {
        editor.putInt("ruShownCount", ruShownCount);
        editor.commit();

    }

    public void setScoreCardAnimationPlayed(boolean isScoreCardAnimationPlayed) {
        editor.putBoolean("isScoreCardAnimationPlayed", isScoreCardAnimationPlayed);
        editor.commit();
    }

    public void setTapCounter(int counter) {
        editor.putInt("tapCounter", counter);
        editor.commit();
    }

    public void setTimeUpCounter(int counter) {
        editor.putInt("timeUpCounter", counter);
        editor.commit();
    }

    public void setLastNightThemeDialogMillis(long millis) {
        //NIGHT THEME
        editor.putLong("lastNightThemeDialogMillis", millis);
        editor.commit();
    }

    public void setDailyRewardDialogCount(int dailyRewardDialogCount) {
        editor.putInt("dailyRewardDialogCount", dailyRewardDialogCount);
        editor.commit();
    }

    public void setNegativePoints(int negativePoints) {
        editor.putInt("negativePoints", negativePoints);
        editor.commit();
    }

    public void setFlipShowCase(boolean isShowCaseGiveComplete) {
        editor.putBoolean("flipShowCase", isShowCaseGiveComplete);
        editor.commit();
    }

    public void setCoinFlag(int coinFlag) {
        editor.putInt("coinFlag", coinFlag);
        editor.commit();
    }

    public void setChapterShowCase(boolean showCase) {
        editor.putBoolean("chapterShowCase", showCase);
        editor.commit();
    }

    public int getAnimationLevel() {
        // Default animation level of 5000 until setScoringConfig stores one.
        return prefs.getInt("animationLevel", 5000);

    }

    public float getScaledScoreDivider() {
        // Stored divider times 5; with the default 2 this gives 10.
        return prefs.getFloat("scoreDivider", 2f) * 5f;
    }

    public float getScaledTimeMultiplier() {
        // Stored multiplier times 5; with the default 2 this gives 10.
        return prefs.getFloat("timeMultiplier", 2f) * 5f;
    }

    private void setScoreDivider(float scoreDivider) {
        editor.putFloat("scoreDivider", scoreDivider);
        editor.commit();
    }

    private void setTimeMultiplier(float timeMultiplier) {
        editor.putFloat("timeMultiplier", timeMultiplier);
        editor.commit();
    }

    public void setAskForTimerDialog(boolean consent) {
        editor.putBoolean("askForTimerDialog", consent);
        editor.commit();
    }

    public boolean isAskForTimerDialog() {
        return prefs.getBoolean("askForTimerDialog", true);
    }

    public void setGamePlayCounter(long counter) {
        editor.putLong("gamePlayCounter", counter);
        editor.commit();
    }

    /**
     * The only way to set the time multiplier, score divider and animation level, whose own
     * setters are private. Each of the four calls commits separately, so a failure partway leaves
     * the earlier values already stored.
     */
    public void setScoringConfig(float timeMultiplier, float scoreDivider, int negativePoints, int animationLevel) {
        setTimeMultiplier(timeMultiplier);
        setScoreDivider(scoreDivider);
        setNegativePoints(negativePoints);
        setAnimationLevel(animationLevel);
    }

    public void setUpdateType(Integer updateType) {
        // The Integer is unboxed here, so passing null throws a NullPointerException before
        // anything is put.
        editor.putInt("updateType", updateType);
        editor.commit();
    }
}
