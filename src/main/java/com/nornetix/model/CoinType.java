/*
 * Describes one coin entry: a type code, display text and a drawable id, the book and chapter it
 * relates to, an amount, a timestamp in milliseconds and free-form extra info. Three convenience
 * constructors each fill a different subset of these fields and leave the rest at 0 or null. The
 * object travels between Android components through its Parcelable methods.
 */
package com.nornetix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CoinType implements Parcelable {

	private int coinType;
	private String title;
	private String description;
	private int drawableId;
	private int bookId;
	private int chapterId;
	private int coins;
	private long timeInMillis;
	private String otherInfo;

	@Override
	public int describeContents() {
		return 0;
	}

	public int getBookId() {
		return bookId;
	}

	public int getChapterId() {
		return chapterId;
	}

	public int getCoinType() {
		return coinType;
	}

	public int getCoins() {
		return coins;
	}

	public String getDescription() {
		return description;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public long getTimeInMillis() {
		return timeInMillis;
	}

	public String getTitle() {
		return title;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public void setCoinType(int coinType) {
		this.coinType = coinType;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}

	public void setTimeInMillis(long timeInMillis) {
		this.timeInMillis = timeInMillis;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "coinType: " + coinType + ", title: " + title + ", description: " + description + ", bookId: " + bookId
				+ ", chapterId: " + chapterId + ", coins: " + coins + ", timeInMillis: " + timeInMillis
				+ ", otherInfo: " + otherInfo;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields go out as coinType, title, description, drawableId, bookId, chapterId, coins,
		// timeInMillis, otherInfo; CoinType(Parcel) must read the same sequence, because the
		// parcel carries no field names.
		dest.writeInt(coinType);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeInt(drawableId);
		dest.writeInt(bookId);
		dest.writeInt(chapterId);
		dest.writeInt(coins);
		dest.writeLong(timeInMillis);
		dest.writeString(otherInfo);
	}

	public static final Parcelable.Creator<CoinType> CREATOR = new Parcelable.Creator<CoinType>() {
		@Override
		public CoinType createFromParcel(Parcel in) {
			return new CoinType(in);
		}

		@Override
		public CoinType[] newArray(int size) {
			return new CoinType[size];
		}
	};

	/**
	 * All numbers stay 0 and all strings null until setters run.
	 */
	public CoinType() {
	}

	/**
	 * Fills only the display fields, so coinType stays 0, which matches none of the Coin type
	 * codes 1 to 13.
	 */
	public CoinType(String title, String description, int drawableId) {
		super();
		this.title = title;
		this.description = description;
		this.drawableId = drawableId;
	}

	/**
	 * Sets the type, amount and extra info; bookId, chapterId and timeInMillis stay 0, and title
	 * and description stay null, so toString prints "null" for them.
	 */
	public CoinType(int coinType, int coins, String otherInfo) {
		super();
		this.coinType = coinType;
		this.coins = coins;
		this.otherInfo = otherInfo;
	}

	/**
	 * The full record form without display text: title, description and drawableId stay unset.
	 */
	public CoinType(int coinType, int bookId, int chapterId, int coins, long timeInMillis, String otherInfo) {
		super();
		this.coinType = coinType;
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.coins = coins;
		this.timeInMillis = timeInMillis;
		this.otherInfo = otherInfo;
	}

	protected CoinType(Parcel in) {
		coinType = in.readInt();
		title = in.readString();
		description = in.readString();
		drawableId = in.readInt();
		bookId = in.readInt();
		chapterId = in.readInt();
		coins = in.readInt();
		timeInMillis = in.readLong();
		otherInfo = in.readString();
	}

}
