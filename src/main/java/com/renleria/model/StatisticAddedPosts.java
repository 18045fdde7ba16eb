/*
 * Count of posts added on a given date, made Parcelable so Android can pass it between components.
 * The parcel constructor reads the count and then the date, the same order writeToParcel writes
 * them, so the two methods must stay in step.
 */
package com.renleria.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StatisticAddedPosts implements Parcelable {
    private int count;
    private String date;

    public StatisticAddedPosts(Parcel parcel) {
        count = parcel.readInt();
        date = parcel.readString();
    }

    /**
     * Android's Parcelable contract looks up this static CREATOR field to rebuild instances and
     * arrays from a parcel.
     */
    public static final Parcelable.Creator<StatisticAddedPosts> CREATOR
            = new Parcelable.Creator<StatisticAddedPosts>() {
        public StatisticAddedPosts createFromParcel(Parcel in) {
            return new StatisticAddedPosts(in);
        }

        public StatisticAddedPosts[] newArray(int size) {
            return new StatisticAddedPosts[size];
        }
    };


    /**
     * Leaves count at 0 and date null until the setters run.
     */
    public StatisticAddedPosts() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(count);
        parcel.writeString(date);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StatisticAddedPosts)) return false;

        StatisticAddedPosts that = (StatisticAddedPosts) o;

        // Equality needs both the count and the date to match. hashCode mixes the same two fields,
        // e.g. count 3 with a null date hashes to 31*3+0 = 93.
        if (count != that.count) return false;
        if (date != null ? !date.equals(that.date) : that.date != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = count;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        return result;
    }
}
