/*
 * Tallies a player's coins per source in separate int counters, exposes the earning counters
 * through getters and setters, and can be passed between Android components as a Parcelable.
 * getTotalCoins adds the nine earning counters, while the purchased and spent counters are carried
 * through the parcel but have no accessors here. The static constants supply type codes,
 * score-raised labels and percentage thresholds that callers use alongside the counters.
 */
package com.nornetix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Coin implements Parcelable {

	/**
	 * Type codes 1 to 13, listed in the same order as the thirteen counters declared below.
	 */
	public static int TYPE_INSTALL = 1;
	public static int TYPE_UPDATE = 2;
	public static int TYPE_SIGN_UP = 3;
	public static int TYPE_DAILY_REWARD = 4;
	public static int TYPE_CHAPTER_REWARD = 5;
	public static int TYPE_SCORE_RAISED = 6;
	public static int TYPE_EXCELLENCE_REWARD = 7;
	public static int TYPE_BOOK_REWARD = 8;
	public static int TYPE_LEVEL_UP = 9;
	public static int TYPE_PURCHASE = 10;
	public static int TYPE_5050 = 11;
	public static int TYPE_FLIP = 12;
	public static int TYPE_UNLOCK_CHAPTER = 13;

	public static final String SCORE_RAISED_LEVEL_1 = "Score raised: Level 1";
	public static final String SCORE_RAISED_LEVEL_2 = "Score raised: Level 2";
	public static final String SCORE_RAISED_LEVEL_3 = "Score raised: Level 3";

	public static final int MIN_CHAPTERS_FOR_DAILY_REWARD = 3;

	/**
	 * Every counter starts at 0, so a Coin built with the empty constructor totals 0 until setters
	 * are called.
	 */
	private int onInstallCoins = 0;
	private int onUpdateCoins = 0;
	private int onSignUpCoins = 0;
	private int dailyRewardCoins = 0;
	private int chapterRewardCoins = 0;
	private int scoreRaisedCoins = 0;
	private int excellenceRewardCoins = 0;
	private int bookRewardCoins = 0;
	private int levelUpCoins = 0;
	private int purchasedCoins = 0;
	private int spent5050Coins = 0;
	private int spentFlipCoins = 0;
	private int spentUnlockChapterCoins = 0;

	/**
	 * Starts as an empty string; the parcel constructor replaces it with whatever readString
	 * returns.
	 */
	private String scoreRaisedLevel = "";

	/**
	 * Each score-raised level pairs two percentage thresholds, with the APT one ten points lower:
	 * 50 and 40, 65 and 55, 75 and 65. The excellence reward uses a separate threshold of 80.
	 */
	public static final int PERCENTAGE_SCORE_RAISED_LEVEL_1 = 50;
	public static final int PERCENTAGE_SCORE_RAISED_APT_LEVEL_1 = 40;

	public static final int PERCENTAGE_SCORE_RAISED_LEVEL_2 = 65;
	public static final int PERCENTAGE_SCORE_RAISED_APT_LEVEL_2 = 55;

	public static final int PERCENTAGE_SCORE_RAISED_LEVEL_3 = 75;
	public static final int PERCENTAGE_SCORE_RAISED_APT_LEVEL_3 = 65;

	public static final int PERCENTAGE_EXCELLENCE_REWARD_LEVEL = 80;

	public Coin() {

	}

	public int getBookRewardCoins() {
		return bookRewardCoins;
	}

	public int getChapterRewardCoins() {
		return chapterRewardCoins;
	}

	public int getDailyRewardCoins() {
		return dailyRewardCoins;
	}

	public int getExcellenceRewardCoins() {
		return excellenceRewardCoins;
	}

	public int getLevelUpCoins() {
		return levelUpCoins;
	}

	public int getScoreRaisedCoins() {
		return scoreRaisedCoins;
	}

	public String getScoreRaisedLevel() {
		return scoreRaisedLevel;
	}

	/**
	 * Sums only the nine earning counters and leaves out purchasedCoins and the three spent
	 * counters; the addition is done in int before the result widens to long. For example, 10
	 * install, 5 daily and 20 chapter coins give 35.
	 */
	public long getTotalCoins() {
		return onInstallCoins + onUpdateCoins + onSignUpCoins + dailyRewardCoins + chapterRewardCoins
				+ scoreRaisedCoins + excellenceRewardCoins + bookRewardCoins + levelUpCoins;
	}

	public void setBookRewardCoins(int bookRewardCoins) {
		this.bookRewardCoins = bookRewardCoins;
	}

	public void setChapterRewardCoins(int chapterRewardCoins) {
		this.chapterRewardCoins = chapterRewardCoins;
	}

	public void setDailyRewardCoins(int dailyRewardCoins) {
		this.dailyRewardCoins = dailyRewardCoins;
	}

	public void setExcellenceRewardCoins(int excellenceRewardCoins) {
		this.excellenceRewardCoins = excellenceRewardCoins;
	}

	public void setLevelUpCoins(int levelUpCoins) {
		this.levelUpCoins = levelUpCoins;
	}

	public void setScoreRaisedCoins(int scoreRaisedCoins) {
		this.scoreRaisedCoins = scoreRaisedCoins;
	}

	public void setScoreRaisedLevel(String scoreRaisedLevel) {
		this.scoreRaisedLevel = scoreRaisedLevel;
	}

	@Override
	public String toString() {
		// Lists only five counters and skips install, update, sign-up, daily, purchased, the spent
		// counters and the level label.
		return "chapterRewardCoins: " + chapterRewardCoins + ", scoreRaisedCoins: " + scoreRaisedCoins
				+ ", excellenceRewardCoins: " + excellenceRewardCoins + ", bookRewardCoins: " + bookRewardCoins
				+ ", levelUpCoins: " + levelUpCoins;
	}

	public static final Parcelable.Creator<Coin> CREATOR = new Parcelable.Creator<Coin>() {
		@Override
		public Coin createFromParcel(Parcel in) {
			return new Coin(in);
		}

		@Override
		public Coin[] newArray(int size) {
			return new Coin[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes thirteen ints and then one string, and Coin(Parcel) reads them back in exactly
		// this order; adding, removing or reordering a field must change both places together, or
		// values land in the wrong counters.
		dest.writeInt(onInstallCoins);
		dest.writeInt(onUpdateCoins);
		dest.writeInt(onSignUpCoins);
		dest.writeInt(dailyRewardCoins);
		dest.writeInt(chapterRewardCoins);
		dest.writeInt(scoreRaisedCoins);
		dest.writeInt(excellenceRewardCoins);
		dest.writeInt(bookRewardCoins);
		dest.writeInt(levelUpCoins);
		dest.writeInt(purchasedCoins);
		dest.writeInt(spent5050Coins);
		dest.writeInt(spentFlipCoins);
		dest.writeInt(spentUnlockChapterCoins);
		dest.writeString(scoreRaisedLevel);
	}

	protected Coin(Parcel in) {
		onInstallCoins = in.readInt();
		onUpdateCoins = in.readInt();
		onSignUpCoins = in.readInt();
		dailyRewardCoins = in.readInt();
		chapterRewardCoins = in.readInt();
		scoreRaisedCoins = in.readInt();
		excellenceRewardCoins = in.readInt();
		bookRewardCoins = in.readInt();
		levelUpCoins = in.readInt();
		purchasedCoins = in.readInt();
		spent5050Coins = in.readInt();
		spentFlipCoins = in.readInt();
		spentUnlockChapterCoins = in.readInt();
		scoreRaisedLevel = in.readString();
	}

}
