package com.sensetime.bankcard;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for SenseTime's bank-card scan result: the bank's name and the card number. */
public class BankCard implements Parcelable {
	private final String bankName;
	private final String number;

	BankCard(String bankName, String number) {
		this.bankName = bankName;
		this.number = number;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(bankName);
		out.writeString(number);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<BankCard> CREATOR = new Creator<BankCard>() {
		public BankCard createFromParcel(Parcel in) {
			return new BankCard(in.readString(), in.readString());
		}

		public BankCard[] newArray(int size) {
			return new BankCard[size];
		}
	};

	public String getBankName() {
		return bankName;
	}

	public String getNumber() {
		return number;
	}
}
