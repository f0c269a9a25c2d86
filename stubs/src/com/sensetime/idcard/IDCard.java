package com.sensetime.idcard;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Properties;

/**
 * Stand-in for SenseTime's ID-card scan result: the fields read from the sides that were scanned,
 * the side scanned last, and where the name and the number lie on the front picture.
 */
public class IDCard implements Parcelable {
	public enum Side {
		FRONT, BACK
	}

	private String strName, strSex, strNation, strDate, strAddress, strID, strAuthority, strValidity;
	private Side side;
	private Rect imgName, imgID;

	/** The card as read from the sides scanned; width and height are those of the front picture. */
	IDCard(Properties card, boolean front, boolean back, int width, int height) {
		if (front) {
			strName = card.getProperty("idcard.name");
			strSex = card.getProperty("idcard.sex");
			strNation = card.getProperty("idcard.nation");
			strDate = card.getProperty("idcard.birth");
			strAddress = card.getProperty("idcard.address");
			strID = card.getProperty("idcard.number");
			// where a Chinese ID card prints them
			imgName = new Rect(width * 18 / 100, height * 10 / 100, width * 45 / 100, height * 20 / 100);
			imgID = new Rect(width * 33 / 100, height * 78 / 100, width * 90 / 100, height * 88 / 100);
		}
		if (back) {
			strAuthority = card.getProperty("idcard.authority");
			strValidity = card.getProperty("idcard.validity");
		}
		side = back ? Side.BACK : Side.FRONT;
	}

	private IDCard(Parcel in) {
		strName = in.readString();
		strSex = in.readString();
		strNation = in.readString();
		strDate = in.readString();
		strAddress = in.readString();
		strID = in.readString();
		strAuthority = in.readString();
		strValidity = in.readString();
		side = Side.valueOf(in.readString());
		imgName = in.readParcelable(Rect.class.getClassLoader());
		imgID = in.readParcelable(Rect.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(strName);
		out.writeString(strSex);
		out.writeString(strNation);
		out.writeString(strDate);
		out.writeString(strAddress);
		out.writeString(strID);
		out.writeString(strAuthority);
		out.writeString(strValidity);
		out.writeString(side.name());
		out.writeParcelable(imgName, flags);
		out.writeParcelable(imgID, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<IDCard> CREATOR = new Creator<IDCard>() {
		public IDCard createFromParcel(Parcel in) {
			return new IDCard(in);
		}

		public IDCard[] newArray(int size) {
			return new IDCard[size];
		}
	};

	public String getStrName() {
		return strName;
	}

	public String getStrSex() {
		return strSex;
	}

	public String getStrNation() {
		return strNation;
	}

	public String getStrDate() {
		return strDate;
	}

	public String getStrAddress() {
		return strAddress;
	}

	public String getStrID() {
		return strID;
	}

	public String getStrAuthority() {
		return strAuthority;
	}

	public String getStrValidity() {
		return strValidity;
	}

	public Side getSide() {
		return side;
	}

	public Rect getImgName() {
		return imgName;
	}

	public Rect getImgID() {
		return imgID;
	}
}
