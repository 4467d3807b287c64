/*
 * Bundles a training item's ids, answer image and voice files, x and y position, word text and
 * size, remark and a nested Card into a Parcelable value. writeToParcel and the Parcel constructor
 * share one fixed field layout, with the Card nested through writeParcelable and readParcelable.
 * equals and hashCode cover the same twelve fields and leave out remark, so two items that differ
 * only in remark are equal. setX is the only mutator, and it changes a field that both of them
 * use.
 */
package com.garrebex.vlj_g_b1.training.database;

import android.os.Parcel;
import android.os.Parcelable;
import com.garrebex.vlj_g_b1.localization.StringUtils;

public class TrainingJubako implements Parcelable {

	public static final Parcelable.Creator<TrainingJubako> CREATOR = new TrainingJubakoCreator();
	/**
	 * The nested card's own equals and hashCode take part in this object's.
	 */
	private Card card;
	private String answerImageFile;
	private String answerImageVoice;
	private int lessonId;
	private int jubakoId;
	private int sort;
	private int trainingId;
	private int type;
	private int x;
	private int y;
	private String remark;
	private String word;
	private String wordSize;
	
	

	/**
	 * Reads fourteen slots in writeToParcel's order. trainingId occupies both the first and the
	 * seventh slot, so both reads must stay in place for the later fields to line up.
	 */
	public TrainingJubako(Parcel parcel) {
		this.trainingId = parcel.readInt();
		this.lessonId = parcel.readInt();
		this.answerImageFile = parcel.readString();
		this.answerImageVoice = parcel.readString();
		this.sort = parcel.readInt();
		this.jubakoId = parcel.readInt();
		this.trainingId = parcel.readInt();
		this.type = parcel.readInt();
		this.x = parcel.readInt();
		this.y = parcel.readInt();
		this.word = parcel.readString();
		this.wordSize = parcel.readString();
		// Card's class loader is passed so the nested Parcelable can be resolved to the Card class
		// when it is read back.
		this.card = parcel.readParcelable(Card.class.getClassLoader());
		this.remark = parcel.readString();
	}

	public TrainingJubako(int trainingId, int lessonId, String answerImageFile, String answerImageVoice, int sort,
			int jubakoId, int type, int x, int y, String word, String wordSize, Card card, String remark) {
		this.trainingId = trainingId;
		this.lessonId = lessonId;
		this.answerImageFile = answerImageFile;
		this.answerImageVoice = answerImageVoice;
		this.sort = sort;
		this.jubakoId = jubakoId;
		this.trainingId = trainingId;
		this.type = type;
		this.x = x;
		this.y = y;
		this.word = word;
		this.wordSize = wordSize;
		this.card = card;
		this.remark = remark;
	}

	public String getAnswerImageFile() {
		return this.answerImageFile;
	}

	/**
	 * Changing x changes the result of equals and hashCode, so an item must not be moved while it
	 * is stored as a key in a hash-based collection.
	 */
	public void setX(int x) {
		this.x = x;
	}
	
	public String getAnswerImageVoice() {
		return answerImageVoice;
	}

	public Card getCard() {
		return this.card;
	}

	public int getJubakoId() {
		return this.jubakoId;
	}

	public int describeContents() {
		return 0;
	}

	public int getLessonId() {
		return this.lessonId;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (TrainingJubako.class != obj.getClass()) {
			return false;
		}

		TrainingJubako obj2 = (TrainingJubako) obj;
		
		// Compares the nested cards with Card.equals, and two null cards count as equal.
		if (card == null) {
			if (obj2.card != null) {
				return false;
			}
		} else if (!card.equals(obj2.card)) {
			return false;
		}
		if (jubakoId != obj2.jubakoId) {
			return false;
		}
		if (trainingId != obj2.trainingId) {
			return false;
		}
		if (type != obj2.type) {
			return false;
		}
		if (!StringUtils.isEqual(word, obj2.word)) {
			return false;
		}
		if (!StringUtils.isEqual(wordSize, obj2.wordSize)) {
			return false;
		}
		if (x != obj2.x) {
			return false;
		}
		if (y != obj2.y) {
			return false;
		}
		if (lessonId != obj2.lessonId) {
			return false;
		}
		if (sort != obj2.sort) {
			return false;
		}
		if (!StringUtils.isEqual(answerImageFile, obj2.answerImageFile)) {
			return false;
		}
		if (!StringUtils.isEqual(answerImageVoice, obj2.answerImageVoice)) {
			return false;
		}
		
		return true;
	}

	public int getTrainingId() {
		return this.trainingId;
	}

	public String getRemark() {
		return this.remark;
	}

	public int getType() {
		return this.type;
	}

	public int hashCode() {
		int i = 0;

		int j;
		if (card == null) {
			j = 0;
		} else {
			j = card.hashCode();
		}

		// Starts the 31-based chain with the card hash. For a null card and jubakoId 0, k =
		// 31*(31*31) = 29791, and each later field is added and then multiplied by 31. Later steps
		// exceed the int range and wrap silently, but equal objects still give equal results.
		int k = 31 * (this.jubakoId + 31 * (j + 31));
		int l = 31 * (k + this.trainingId);
		int m = 31 * (l + this.type);
		int n;

		if (this.word == null) {
			n = 0;
		} else {
			n = this.word.hashCode();
		}

		int i1 = 31 * (n + m);

		if (this.wordSize != null) {
			i = this.wordSize.hashCode();
		}

		int j1 = i;
		// x is folded in after wordSize, which follows the order of the checks in equals, not the
		// parcel order.
		int k1 = 31 * (this.x + 31 * (j1 + i1));
		int l1 = 31 * (k1 + this.y);
		int m1 = 31 * (l1 + this.lessonId);
		int n1 = 31 * (m1 + this.sort);
		int i2;
		int j2;

		if (this.answerImageFile == null) {
			i2 = 0;
		} else {
			i2 = this.answerImageFile.hashCode();
		}
		
		
		int k2 = 31 * (n1 + i2);
		if (answerImageVoice != null) {
			j2 = answerImageVoice.hashCode();
		}
		else{
			j2 = 0;
		}
		
		return k2 + j2;
	}

	public String getWord() {
		return this.word;
	}

	public String getWordSize() {
		return this.wordSize;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	
	public String toString() {
		return "TrainingJubako [trainingId=" + this.trainingId + ", lessonId=" + this.lessonId + ", answerImageFile="
				+ this.answerImageFile + ", answerImageVoice=" + this.answerImageVoice + ", sort=" + this.sort
				+ ", jubakoId=" + this.jubakoId + ", type=" + this.type + ", x=" + this.x + ", y=" + this.y + ", word="
				+ this.word + ", wordSize=" + this.wordSize + ", card=" + this.card + "]";
	}

	/**
	 * The card is written with the same flags this method receives. remark goes last, so it is the
	 * final read in the Parcel constructor.
	 */
	public void writeToParcel(Parcel source, int flags) {
		source.writeInt(this.trainingId);
		source.writeInt(this.lessonId);
		source.writeString(this.answerImageFile);
		source.writeString(this.answerImageVoice);
		source.writeInt(this.sort);
		source.writeInt(this.jubakoId);
		source.writeInt(this.trainingId);
		source.writeInt(this.type);
		source.writeInt(this.x);
		source.writeInt(this.y);
		source.writeString(this.word);
		source.writeString(this.wordSize);
		source.writeParcelable(this.card, flags);
		source.writeString(this.remark);
	}
}
