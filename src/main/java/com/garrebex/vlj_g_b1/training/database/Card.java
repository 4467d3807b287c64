/*
 * Holds one card's id, name and three image file names as an immutable value that can be passed
 * between Android components in a Parcel. writeToParcel and the Parcel constructor are a matched
 * pair that must handle the five fields in the same order. equals and hashCode both cover all five
 * fields, so equal cards always hash alike.
 */
package com.garrebex.vlj_g_b1.training.database;

import android.os.Parcel;
import android.os.Parcelable;

public class Card implements Parcelable {
	
	/**
	 * Android's Parcelable mechanism looks this field up by the exact name CREATOR when it
	 * rebuilds cards from a Parcel.
	 */
	public static final Creator<Card> CREATOR = new CardCreator();
	private String cardFileName;
	private int id;
	private String jubakoBackFilename;
	private String jubakoDragFilename;
	private String name;

	public Card(int id, String name, String cardFileName, String jubakoDragFilename, String jubakoBackFilename) {
		this.id = id;
		this.name = name;
		this.cardFileName = cardFileName;
		this.jubakoDragFilename = jubakoDragFilename;
		this.jubakoBackFilename = jubakoBackFilename;
	}

	/**
	 * Reads id, name, cardFileName, jubakoDragFilename and jubakoBackFilename in the order
	 * writeToParcel writes them. All four strings are plain Strings, so swapping two reads would
	 * silently exchange those values.
	 */
	public Card(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.cardFileName = in.readString();
		this.jubakoDragFilename = in.readString();
		this.jubakoBackFilename = in.readString();
	}

	public String getImageFileName() {
		return this.cardFileName;
	}

	public String getJubakoBackFilename() {
		return this.jubakoBackFilename;
	}

	public int describeContents() {
		return 0;
	}

	@SuppressWarnings("unused")
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (Card.class != obj.getClass()) {
			return false;
		}

		Card card = (Card) obj;
		// Two null file names count as equal, but a null against a non-null value does not.
		if (cardFileName == null) {
			if (card.cardFileName != null) {
				return false;
			}
		} else if (!cardFileName.equals(card.cardFileName)) {
			return false;
		}
		if (id != card.id) {
			return false;
		}
		if (jubakoBackFilename == null) {
			if (card.jubakoBackFilename != null) {
				return false;
			}
		} else if (!jubakoBackFilename.equals(card.jubakoBackFilename)) {
			return false;
		}
		if (jubakoDragFilename == null) {
			if (card.jubakoDragFilename != null) {
				return false;
			}
		} else if (!jubakoDragFilename.equals(card.jubakoDragFilename)) {
			return false;
		}
		if (name == null) {
			if (card.name != null) {
				return false;
			}
		} else if (!name.equals(card.name)) {
			return false;
		}

		return true;
	}

	public int hashCode() {
		int i = 0;
		
		int k;
		
		if (cardFileName == null) {
			k = 0;
		} else {
			k = cardFileName.hashCode();
		}
		
		// Folds each field into a running total times 31, in the same order equals checks them.
		// With every string null and id 1, the steps give 961, 29822, 924482 and 28658942, and
		// that last value is returned.
		int l = 31 * (k + 31);
		int i1 = id; 
		int j1 = 31 * (l + i1);
		
		int k1;
		
		if (jubakoBackFilename == null) {
			k1 = 0;
		} else {
			k1 = jubakoBackFilename.hashCode();
		}
		
		int l1 = 31 * (k1 + j1);
		int i2;
		
		if (jubakoDragFilename == null) {
			i2 = 0;
		} else {
			i2 = jubakoDragFilename.hashCode();
		}
		
		int j2 = 31 * (i2 + l1);
		
		if (name != null) {
			i = name.hashCode();
		}
		
		return j2 + i;
	}

	public String toString() {
		return "Card [id=" + id + ", name=" + name + ", cardFileName=" + cardFileName + ", jubakoDragFilename="
				+ jubakoDragFilename + ", jubakoBackFilename=" + jubakoBackFilename + "]";
	}

	public void writeToParcel(Parcel source, int flags) {
		source.writeInt(this.id);
		source.writeString(this.name);
		source.writeString(this.cardFileName);
		source.writeString(this.jubakoDragFilename);
		source.writeString(this.jubakoBackFilename);
	}

}
