/*
 * Holds one purchasable coin pack: an SKU string, the number of coins it grants, and a price kept
 * as text. Values are fixed at construction and can be passed between Android components as a
 * Parcelable.
 */
package com.nornetix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IAPItem implements Parcelable {

	private String sku;
	private int coins;
	private String price;

	public int getCoins() {
		return coins;
	}

	public String getPrice() {
		return price;
	}

	public String getSku() {
		return sku;
	}

	public IAPItem(String sku, int coins, String price) {
		super();
		this.sku = sku;
		this.coins = coins;
		this.price = price;
	}

	public static final Parcelable.Creator<IAPItem> CREATOR = new Parcelable.Creator<IAPItem>() {
		public IAPItem createFromParcel(Parcel in) {
			return new IAPItem(in);
		}

		public IAPItem[] newArray(int size) {
			return new IAPItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes sku, coins and price, and IAPItem(Parcel) reads them back in this same order.
		dest.writeString(sku);
		dest.writeInt(coins);
		dest.writeString(price);
	}

	protected IAPItem(Parcel in) {
		sku = in.readString();
		coins = in.readInt();
		price = in.readString();
	}
}
