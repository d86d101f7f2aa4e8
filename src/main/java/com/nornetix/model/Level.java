/*
 * Works out a player's level from a point total using two resource arrays, per-level minimum
 * points and level names. It records the level number, name, point bounds and the points still
 * needed. The Context constructor and getLevelDetail run the same computation, but getLevelDetail
 * overwrites the fields of an existing object and returns it. The Parcelable methods carry the
 * computed fields.
 */
package com.nornetix.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.nornetix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Level implements Parcelable {

	private int levelId;
	private String levelName;
	private long minPoints;
	private long maxPoints;
	private long requiredPointsForNextLevel;

	/**
	 * Recomputes every field of this instance in place and returns this, so the caller's reference
	 * and the returned one are the same object.
	 */
	public Level getLevelDetail(Context context, long points) {
		List<Long> levelMinPoints = new ArrayList<Long>();

		int[] minPoints = context.getResources().getIntArray(R.array.level_min_points);

		for (int points_ : minPoints) {
			levelMinPoints.add((long) points_);
		}

		List<String> levelNames = Arrays.asList(context.getResources().getStringArray(R.array.math_master_levels));

		this.levelId = 1;

		// Element 0 is never compared; the level rises once for each threshold the points reach
		// and stops at the first one missed. With thresholds 0, 100 and 300 and 150 points, 150 ≥
		// 100 raises levelId to 2, and 150 < 300 stops the loop.
		for (int i = 1; i < levelMinPoints.size(); i++) {
			if (points >= levelMinPoints.get(i))
				this.levelId++;
			else
				break;
		}

		// The first level reads element 1 and forces min to 0, so the array needs at least two
		// entries. At the top level, min and max both equal the last threshold, so required points
		// comes out zero or negative. In the example, level 2 gets min 100 and max 299 and needs
		// 299 + 1 - 150 = 150 more.
		if (this.levelId == 1) {
			this.minPoints = 0;
			this.maxPoints = levelMinPoints.get(this.levelId) - 1;
		} else if (this.levelId == levelMinPoints.size()) {
			this.minPoints = levelMinPoints.get(this.levelId - 1);
			this.maxPoints = levelMinPoints.get(this.levelId - 1);
		} else {
			this.minPoints = levelMinPoints.get(this.levelId - 1);
			this.maxPoints = levelMinPoints.get(this.levelId) - 1;
		}

		// The names array is indexed by levelId - 1, so it needs at least as many entries as the
		// thresholds array.
		this.levelName = levelNames.get(this.levelId - 1);
		this.requiredPointsForNextLevel = this.maxPoints + 1 - points;
		return this;
	}

	public int getLevelId() {
		return levelId;
	}

	public String getLevelName() {
		return levelName;
	}

	public long getMaxPoints() {
		return maxPoints;
	}

	public long getMinPoints() {
		return minPoints;
	}

	public long getRequiredPointsForNextLevel() {
		return requiredPointsForNextLevel;
	}

	public Level(Context context, long points) {
		super();

		List<Long> levelMinPoints = new ArrayList<Long>();

		int[] minPoints = context.getResources().getIntArray(R.array.level_min_points);

		for (int points_ : minPoints) {
			levelMinPoints.add((long) points_);
		}

		List<String> levelNames = Arrays.asList(context.getResources().getStringArray(R.array.math_master_levels));

		this.levelId = 1;

		for (int i = 1; i < levelMinPoints.size(); i++) {
			if (points >= levelMinPoints.get(i))
				this.levelId++;
			else
				break;
		}

		if (this.levelId == 1) {
			this.minPoints = 0;
			this.maxPoints = levelMinPoints.get(this.levelId) - 1;
		} else if (this.levelId == levelMinPoints.size()) {
			this.minPoints = levelMinPoints.get(this.levelId - 1);
			this.maxPoints = levelMinPoints.get(this.levelId - 1);
		} else {
			this.minPoints = levelMinPoints.get(this.levelId - 1);
			this.maxPoints = levelMinPoints.get(this.levelId) - 1;
		}

		this.levelName = levelNames.get(this.levelId - 1);
		this.requiredPointsForNextLevel = this.maxPoints + 1 - points;
	}

	public Level() {
		super();
	}

	/**
	 * Sets only the id, name and minimum; maxPoints and requiredPointsForNextLevel stay 0.
	 */
	public Level(int levelId, String levelName, long minPoints) {
		super();
		this.levelId = levelId;
		this.levelName = levelName;
		this.minPoints = minPoints;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(levelId);
		dest.writeString(levelName);
		dest.writeLong(minPoints);
		dest.writeLong(maxPoints);
		dest.writeLong(requiredPointsForNextLevel);
	}

	public static final Parcelable.Creator<Level> CREATOR = new Parcelable.Creator<Level>() {
		@Override
		public Level createFromParcel(Parcel in) {
			return new Level(in);
		}

		@Override
		public Level[] newArray(int size) {
			return new Level[size];
		}
	};

	protected Level(Parcel in) {
		levelId = in.readInt();
		levelName = in.readString();
		minPoints = in.readLong();
		maxPoints = in.readLong();
		requiredPointsForNextLevel = in.readLong();
	}
}
