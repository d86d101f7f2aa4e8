/*
 * Keeps app settings, account fields, counters and scheduling times in one private
 * SharedPreferences file, with a getter and usually a setter per key. Each getter gives its own
 * default for a missing key, and each setter calls commit at once, so the value is written
 * synchronously before the method returns. One Editor, made in the constructor, serves every write
 * of an instance. Some calls do more than read or write one key: getNextCronTime may replace an
 * implausible stored time, clearUserData resets many keys at once, and the chapters-played set
 * lives both on disk and in a static in-memory set shared by all instances.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornetix.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AppPreferences {

    /**
     * This set is static, so every instance adds to the same set. The stored set is merged into
     * this in-memory one, and a copy of the result is stored.
     */
    private static Set<String> chaptersPlayed = new HashSet<>();
    private Context context;
    private SharedPreferences prefs;
    /**
     * Reused for every write instead of calling edit() each time; whatever is staged on it goes to
     * disk with the next commit, whichever method makes it.
     */
    private SharedPreferences.Editor editor;
    public AppPreferences(Context context){
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        prefs = context.getSharedPreferences("MathGuru", 0);
        editor = prefs.edit();
    }

    /**
     * Private, like the other two scoring setters, so these values are only written together
     * through setScoringConfig.
     */
    private void setScoreDivider(float scoreDivider){
        editor.putFloat("scoreDivider", scoreDivider);
        editor.commit();
    }

    private void setTimeMultiplier(float timeMultiplier){
        editor.putFloat("timeMultiplier", timeMultiplier);
        editor.commit();
    }
    private void setAnimationLevel(int animationLevel){
        editor.putInt("animationLevel",animationLevel);
        editor.commit();
    }

    public float getScoreDivider(){
        return prefs.getFloat("scoreDivider",2.0f);
    }

    /**
     * Turns a cron time given on the server clock into a time on the device clock, so a skew
     * between the two clocks does not shift the schedule.
     */
    public  void scheduleNextCron(String serverTime, String cronTime, int addMins){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long serverMillis = simpleDateFormat.parse(serverTime).getTime();
            long cronMillis = simpleDateFormat.parse(cronTime).getTime();
            // Delay measured on the server clock: server 10:00:00, cron 09:58:00, addMins 5 gives
            // 09:58 + 5 min - 10:00 = 180000 ms, and nextCronTime becomes device now + 180000. A
            // negative result stores a time already past.
            long millisLeft = cronMillis+(addMins*60*1000)-serverMillis;
            editor.putLong("nextCronTime", new Date().getTime()+millisLeft);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getScoreMonth(){
        // -1 means no score is stored; clearUserData writes the same -1 back.
        return prefs.getInt("scoreMonth",-1);
    }

    public void setNightThemeDialogCount(int nightThemeDialogCount) {
        editor.putInt("nightThemeDialogCount", nightThemeDialogCount);
        editor.commit();
    }

    public int getScoreWeek(){
        return prefs.getInt("scoreWeek",-1);
    }

    public void setPointsShowCase(boolean pointsShowCase) {
        editor.putBoolean("pointsShowCase", pointsShowCase);
        editor.commit();
    }

    public int getSignUpDialogCount() {
        return prefs.getInt("signUpDialogCount",0);
    }

    public void setQuizTimerId(String quizTimerId) {
        editor.putString("quizTimerId", quizTimerId);
        editor.commit();
    }

    public long getSignUpDialogLastShownTime() {
        Calendar calendar = Calendar.getInstance();
        // With nothing stored, the default is three days before now (259200000 ms), so a first
        // check acts as if the dialog was last shown three days ago.
        return prefs.getLong("signUpDialogLastShownTime",calendar.getTimeInMillis()-(24*60*60*1000*3));
    }

    public void setRuInterval(int ruInterval){
        editor.putInt("ruInterval", ruInterval);
        editor.commit();
    }

    public int getTapCounter() {
        return prefs.getInt("tapCounter",0);
    }

    public void setRuPassedCount(int ruPassedCount){
        editor.putInt("ruPassedCount",ruPassedCount);
        editor.commit();
    }

    public float getTimeMultiplier(){
        return prefs.getFloat("timeMultiplier",2.0f);
    }

    public void setRuShownCount(int ruShownCount){
        editor.putInt("ruShownCount",ruShownCount);
        editor.commit();
    }

    public int getTimeUpCounter() {
        return prefs.getInt("timeUpCounter",0);
    }

    public void setScoreCardAnimationPlayed(boolean scoreCardAnimationPlayed) {
        editor.putBoolean("isScoreCardAnimationPlayed", scoreCardAnimationPlayed);
        editor.commit();
    }

    public long getTotalCoins() {
        return prefs.getLong("totalCoins",0);
    }

    public void setScoreCardShowCase(boolean scoreCardShowCase) {
        editor.putBoolean("scoreCardShowCase", scoreCardShowCase);
        editor.commit();
    }

    public int getUpdateType() {
        return prefs.getInt("updateType",0);
    }

    public String getUserEmail() {
        return prefs.getString("userEmail", "");
    }

    public void setScoreMonth(int scoreMonth) {
        editor.putInt("scoreMonth", scoreMonth);
        editor.commit();
    }

    public String getUserName() {
        return prefs.getString("userName","");
    }

    public void setScoreWeek(int scoreWeek) {
        editor.putInt("scoreWeek", scoreWeek);
        editor.commit();
    }

    public String getUserServerId() {
        return prefs.getString("userServerId","");
    }

    public void setShouldCalculateCoins(boolean shouldCalculateCoins) {
        editor.putBoolean("shouldCalculateCoins", shouldCalculateCoins);
        editor.commit();
    }

    public String getUserUUID() {
        return prefs.getString("userUUID","");
    }

    public void setShouldShowPoints(boolean shouldShowPoints) {
        editor.putBoolean("shouldShowPoints", shouldShowPoints);
        editor.commit();
    }

    public int getVersionUpdateCounter() {
        return prefs.getInt("versionUpdateCounter",0);
    }

    public void setSignUpDialogCount(int signUpDialogCount) {
        editor.putInt("signUpDialogCount",signUpDialogCount);
        editor.commit();
    }

    public int getWrongChoiceCounter() {
        return prefs.getInt("wrong_choice_counter",0);
    }

    public void setSignUpDialogLastShownTime(long signUpDialogLastShownTime) {
        editor.putLong("signUpDialogLastShownTime",signUpDialogLastShownTime);
        editor.commit();
    }

    public boolean getChapterShowCase() {
        return prefs.getBoolean("chapterShowCase",false);
    }

    public void setTapCounter(int tapCounter) {
        editor.putInt("tapCounter",tapCounter);
        editor.commit();
    }

    public boolean getCoinHistoryRetrieved() {
        return prefs.getBoolean("isCoinHistoryRetrieved",false);
    }

    public boolean getDailyRewardCoinsEarned() {
        return prefs.getBoolean("dailyRewardCoinsEarned",false);
    }

    public void setTimeUpCounter(int timeUpCounter) {
        editor.putInt("timeUpCounter",timeUpCounter);
        editor.commit();
    }

    public boolean getFlipShowCase() {
        return prefs.getBoolean("flipShowCase",false);
    }

    public void setTotalCoins(long totalCoins) {
        editor.putLong("totalCoins", totalCoins);
        editor.commit();
    }

    public boolean getLoginCompleted() {
        return prefs.getBoolean("loginCompleted",false);
    }

    /**
     * Takes a boxed Integer; passing null throws NullPointerException when it is unboxed for
     * putInt.
     */
    public void setUpdateType(Integer updateType){
        editor.putInt("updateType",updateType);
        editor.commit();
    }

    public boolean getMsgReceived() {
        return prefs.getBoolean("isMSGReceived",false);
    }

    public void setUserEmail(String userEmail) {
        editor.putString("userEmail", userEmail);
        editor.commit();
    }

    public boolean getPointsShowCase(){
        return prefs.getBoolean("pointsShowCase",false);
    }

    public void setUserName(String userName) {
        editor.putString("userName", userName);
        editor.commit();
    }

    public boolean getQuizShowCase() {
        return prefs.getBoolean("quizShowCase",false);
    }

    public void setUserServerId(String userServerId) {
        editor.putString("userServerId", userServerId);
        editor.commit();
        CrashReporter.Companion.setUserId(userServerId);
    }

    public boolean getScoreCardAnimationPlayed() {
        return prefs.getBoolean("isScoreCardAnimationPlayed",false);
    }

    public void setUserUUID(String userUUID) {
        editor.putString("userUUID", userUUID);
        editor.commit();
    }

    public boolean getScoreCardShowCase(){
        return  prefs.getBoolean("scoreCardShowCase",false);
    }

    public void setVersionUpdateCounter(int versionUpdateCounter){
        editor.putInt("versionUpdateCounter", versionUpdateCounter);
        editor.commit();
    }

    public boolean getAskForTimerDialog() {
        return prefs.getBoolean("askForTimerDialog",true);
    }

    /**
     * Overwrites the account keys with empty or default values rather than removing them, so later
     * reads get these values instead of the getters' defaults. Setting nextCronTime to now makes
     * getNextCronTime return the current time, so the next scheduled run is due at once.
     */
    public void clearUserData(){
        editor.putString("userUUID","");
        editor.putString("userName","");
        editor.putString("userPhone","");
        editor.putString("userEmail","");
        editor.putString("userServerId","");
        editor.putString("accessToken","");
        editor.putBoolean("loginCompleted",false);
        editor.putLong("totalCoins",0);
        editor.putInt("scoreWeek",-1);
        editor.putInt("scoreMonth",-1);
        editor.putBoolean("isCoinHistoryRetrieved",false);
        Calendar calendar = Calendar.getInstance();
        editor.putLong("nextCronTime",calendar.getTimeInMillis());
        editor.commit();
        // These two calls each commit on their own after the commit above, so the reset lands in
        // three separate writes.
        setDailyRewardCoinsEarned(false);
        resetChaptersPlayedToday();
    }

    public void setWrongChoiceCounter(int wrongChoiceCounter){
        editor.putInt("wrong_choice_counter",wrongChoiceCounter);
        editor.commit();
    }

    public String getAccessToken() {
        return prefs.getString("accessToken","");
    }

    public void resetChaptersPlayedToday(){
        // Clearing the static set first matters: addChapterPlayedToday merges the in-memory set
        // into what it stores, so stale entries left here would be written back.
        chaptersPlayed.clear();
        // A fresh copy is stored, not the static set itself, so later changes to the static set
        // cannot touch the set passed to the editor.
        editor.putStringSet("chaptersPlayedToday", new HashSet<>(chaptersPlayed));
        editor.commit();
    }

    public boolean getShouldCalculateCoins() {
        return prefs.getBoolean("shouldCalculateCoins",false);
    }

    public int getAnimationLevel(){
        // Defaults to 5000 until setScoringConfig writes a value.
        return  prefs.getInt("animationLevel",5000);
    }

    public void setAccessToken(String accessToken) {
        editor.putString("accessToken",accessToken);
        editor.commit();
    }

    public boolean getShouldShowPoints() {
        return prefs.getBoolean("shouldShowPoints",true);
    }

    /**
     * Stored divider times five; with the 2.0 default this returns 10.0.
     */
    public float getScaledScoreDivider(){
        return prefs.getFloat("scoreDivider",2.0f)*5;
    }

    /**
     * Four separate commits, one per value, so the group is not written atomically.
     */
    public void setScoringConfig(float timeMultiplier,float scoreDivider,int negativePoints, int animationLevel){
        setTimeMultiplier(timeMultiplier);
        setScoreDivider(scoreDivider);
        setNegativePoints(negativePoints);
        setAnimationLevel(animationLevel);
    }

    /**
     * Stored multiplier times five; the 2.0 default gives 10.0.
     */
    public float getScaledTimeMultiplier(){
        return prefs.getFloat("timeMultiplier",2.0f)*5;
    }

    public void setAskForTimerDialog(boolean askForTimerDialog) {
        editor.putBoolean("askForTimerDialog", askForTimerDialog);
        editor.commit();
    }

    public String getBannerAdsId(){
        // The string resource is only the fallback when no id has been stored with setBannerAdsId.
        return prefs.getString("bannerAdsId",context.getString(R.string.banner_ad_id));
    }

    public void setBannerAdsId(String bannerAdsId) {
        editor.putString("bannerAdsId",bannerAdsId);
        editor.commit();
    }

    public Set<String> getChaptersPlayedToday() {
        // When the key is absent, getStringSet returns the default object, which here is the live
        // static set, not a copy.
        return prefs.getStringSet("chaptersPlayedToday",chaptersPlayed);
    }

    public void setChapterShowCase(boolean chapterShowCase) {
        editor.putBoolean("chapterShowCase", chapterShowCase);
        editor.commit();
    }

    public int getCoinFlag() {
        return prefs.getInt("coinFlag",0);
    }

    /**
     * Reloads the stored set into the static one before adding, so chapters written by an earlier
     * process are kept. Example: stored {a, b}, add "c" gives {a, b, c}; adding "a" again leaves
     * the set unchanged.
     */
    public void addChapterPlayedToday(String chapterId) {
        chaptersPlayed.addAll(prefs.getStringSet("chaptersPlayedToday", new HashSet<String>()));
        chaptersPlayed.add(chapterId);
        editor.putStringSet("chaptersPlayedToday",new HashSet<>(chaptersPlayed));
        editor.commit();
    }

    public int getCronInterval() {
        // Minutes; getNextCronTime widens this by 15 to bound how far ahead a stored cron time may
        // lie.
        return  prefs.getInt("cronInterval",125);
    }

    public void setCoinFlag(int coinFlag) {
        editor.putInt("coinFlag",coinFlag);
        editor.commit();
    }

    public String getCurrentServerVersion(){
        return prefs.getString("currentServerVersion","3.17");
    }

    public void setIsCoinHistoryRetrieved(boolean isCoinHistoryRetrieved) {
        editor.putBoolean("isCoinHistoryRetrieved",isCoinHistoryRetrieved);
        editor.commit();
    }

    public int getDailyRewardDialogCount() {
        return  prefs.getInt("dailyRewardDialogCount",0);
    }

    public void setCronInterval(int cronInterval) {
        editor.putInt("cronInterval",cronInterval);
        editor.commit();
    }

    public String getGcmServerId(){
        return prefs.getString("gcmServerId","");
    }

    public void setCurrentServerVersion(String currentServerVersion){
        editor.putString("currentServerVersion",currentServerVersion);
        editor.commit();
    }

    public String getGcmToken(){
        return prefs.getString("gcmToken","");
    }

    public void setDailyRewardCoinsEarned(boolean dailyRewardCoinsEarned) {
        editor.putBoolean("dailyRewardCoinsEarned",dailyRewardCoinsEarned);
        editor.commit();
    }

    public long getGamePlayCounter(){
        return prefs.getLong("gamePlayCounter",0);
    }

    public void setDailyRewardDialogCount(int dailyRewardDialogCount) {
        editor.putInt("dailyRewardDialogCount",dailyRewardDialogCount);
        editor.commit();
    }

    public String getInterstitialAdsId(){
        return prefs.getString("interstitialAdsId",context.getString(R.string.interstitial_ad_id));
    }

    public void setFlipShowCase(boolean flipShowCase) {
        editor.putBoolean("flipShowCase", flipShowCase);
        editor.commit();
    }

    public String getLanguage(){
        return prefs.getString("language","en_US");
    }

    public void setGcmServerId(String gcmId){
        editor.putString("gcmServerId",gcmId);
        editor.commit();
    }

    public long getLastNightThemeDialogMillis() {
        Calendar calendar = Calendar.getInstance();
        // With nothing stored, reports the dialog as last shown 12 hours ago (43200000 ms).
        return prefs.getLong("lastNightThemeDialogMillis",calendar.getTimeInMillis()-(12*60*60*1000));
    }

    public void setGcmToken(String token){
        editor.putString("gcmToken",token);
        editor.commit();
    }

    public long getLastPlayTime() {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // With nothing stored, returns the current time, so the time since the last play reads as
        // zero.
        return prefs.getLong("lastPlayTime",calendar.getTimeInMillis());
    }

    public void setGamePlayCounter(long gamePlayCounter){
        editor.putLong("gamePlayCounter",gamePlayCounter);
        editor.commit();
    }

    public int getLeaderboardVisitCount() {
        return prefs.getInt("leaderboardVisitCount",0);
    }

    public void setInterstitialAdsId(String interstitialAdsId) {
        editor.putString("interstitialAdsId",interstitialAdsId);
        editor.commit();
    }

    public int getNegativePoints() {
        // Defaults to 2500 until setScoringConfig writes a value.
        return prefs.getInt("negativePoints",2500);
    }

    public void setMsgReceived(boolean msgReceived) {
        editor.putBoolean("isMSGReceived",msgReceived);
        editor.commit();
    }

    /**
     * Treats a stored time too far in the future as wrong and replaces it with now. Example:
     * cronInterval 125 gives a window of 140 min = 8400000 ms; a stored time 3 hours ahead is
     * reset to now, one 2 hours ahead is kept. Times in the past are always kept, and a missing
     * key gives a difference of 0, so nothing is written.
     */
    public long getNextCronTime(){
        Calendar nowCalendar = Calendar.getInstance();
        long wrongNextCronStoredTime = prefs.getLong("nextCronTime", nowCalendar.getTimeInMillis());
        long timeWindowMillis = (getCronInterval()+15)*60*1000;
        long currentDiffMillis = wrongNextCronStoredTime - nowCalendar.getTimeInMillis();
        if(currentDiffMillis > timeWindowMillis){
            editor.putLong("nextCronTime",nowCalendar.getTimeInMillis());
            editor.commit();
        }
        // Reads the key again so the result is either the kept value or the now just written; both
        // use the same nowCalendar instant.
        return prefs.getLong("nextCronTime", nowCalendar.getTimeInMillis());
    }

    public void setLanguage(String language){
        editor.putString("language",language);
        editor.commit();
        // The stored code is mapped through AppHelper.getLanguageName before it is passed on, so
        // the crash reporter gets that mapped name, not the raw code.
        CrashReporter.Companion.setLanguageKey(AppHelper.getLanguageName(language));
    }

    public int getNightThemeDialogCount() {
        return prefs.getInt("nightThemeDialogCount",0);
    }

    public void setLastNightThemeDialogMillis(long lastNightThemeDialogMillis) {
        editor.putLong("lastNightThemeDialogMillis", lastNightThemeDialogMillis);
        editor.commit();
    }

    public String getQuizTimerId(){
        return prefs.getString("quizTimerId", "Cheetah");
    }

    public void setLastPlayTime(long lastPlayTime){
        editor.putLong("lastPlayTime",lastPlayTime);
        editor.commit();
    }

    public int getRuInterval(){
        return prefs.getInt("ruInterval",15);
    }

    public void setLeaderboardVisitCount(int leaderboardVisitCount){
        editor.putInt("leaderboardVisitCount",leaderboardVisitCount);
        editor.commit();
    }

    public int getRuPassedCount(){
        return prefs.getInt("ruPassedCount",0);
    }

    public void setLoginCompleted(boolean loginCompleted) {
        editor.putBoolean("loginCompleted",loginCompleted);
        editor.commit();
    }

    public int getRuShownCount(){
        return prefs.getInt("ruShownCount",0);
    }


    public void setNegativePoints(int negativePoints) {
        editor.putInt("negativePoints",negativePoints);
        editor.commit();
    }
}
