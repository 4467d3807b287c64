/*
 * One notice from the sign-in response's info_list. The JSON decoder fills it through the no-arg
 * constructor and the setters, and the Parcel pair lets it travel in a Bundle.
 */
package com.garrebex.vlj_common.connection.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * サーバからのお知らせ1件（開始日とHTML本文）。ダイアログの引数に入れるため Parcelable。
 */
public class Information implements Parcelable {
	private String info_start_day;
	private String info;

	/**
	 * Needed because another constructor is declared, so Java adds no default one, and new
	 * Information() must still work.
	 */
	public Information() {
	}

	/**
	 * Reads the two strings in the order writeToParcel writes them; swapping either side would
	 * swap the start day and the body.
	 */
	private Information(Parcel in) {
		info_start_day = in.readString();
		info = in.readString();
	}

	public String getInfo_start_day() { return info_start_day; }
	public void setInfo_start_day(String info_start_day) { this.info_start_day = info_start_day; }
	public String getInfo() { return info; }
	public void setInfo(String info) { this.info = info; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(info_start_day);
		dest.writeString(info);
	}

	public static final Parcelable.Creator<Information> CREATOR = new Parcelable.Creator<Information>() {
		@Override
		public Information createFromParcel(Parcel in) {
			return new Information(in);
		}

		@Override
		public Information[] newArray(int size) {
			return new Information[size];
		}
	};
}
