/*
 * Holds one payment flow's values in a single shared instance that any screen reaches through
 * getPosData. Screens write fields with the setters as the flow proceeds, and later screens read
 * them back. clearPosData puts a fresh, empty instance in place of the shared one, so a new flow
 * starts with every field null and code false.
 */
package com.jm.sdk.beans;

import android.bluetooth.BluetoothDevice;

/**
 * What one SDK flow carries from screen to screen: the action, the order, the reader and the card it read,
 * and the result that ShowMsgFangment shows.
 */
public class PosData {
	/**
	 * The only instance getPosData hands out until clearPosData replaces it.
	 */
	private static PosData posData = new PosData();
	private String action;
	private String cardNo;
	private String crdnum;
	private String icdata;
	private String mediaType;
	private String msg;
	private String payAmt;
	private String payType;
	private String period;
	private String pinblok;
	private String prdordNo;
	private String random;
	private String rate;
	private String responseBody;
	private String termNo;
	private String termType;
	private String track;
	private String type;
	private BluetoothDevice device;
	/**
	 * A primitive, so it reads false rather than null until it is set.
	 */
	private boolean code;

	public static PosData getPosData() {
		return posData;
	}

	/** Forgets the flow's data. */
	public void clearPosData() {
		// Replaces the shared reference instead of clearing fields: a caller that kept the old
		// object still sees the old values, so callers must call getPosData again after clearing.
		// Clearing through an old reference still resets the shared one, since only the static
		// field is assigned.
		posData = new PosData();
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		// Each setter writes to the instance it is called on, which is the shared one only if it
		// was fetched after the last clearPosData.
		this.action = action;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCrdnum() {
		return crdnum;
	}

	public void setCrdnum(String crdnum) {
		this.crdnum = crdnum;
	}

	public String getIcdata() {
		return icdata;
	}

	public void setIcdata(String icdata) {
		this.icdata = icdata;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getPayAmt() {
		return payAmt;
	}

	public void setPayAmt(String payAmt) {
		this.payAmt = payAmt;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPinblok() {
		return pinblok;
	}

	public void setPinblok(String pinblok) {
		this.pinblok = pinblok;
	}

	public String getPrdordNo() {
		return prdordNo;
	}

	public void setPrdordNo(String prdordNo) {
		this.prdordNo = prdordNo;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}

	public String getTermNo() {
		return termNo;
	}

	public void setTermNo(String termNo) {
		this.termNo = termNo;
	}

	public String getTermType() {
		return termType;
	}

	public void setTermType(String termType) {
		this.termType = termType;
	}

	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	public boolean isCode() {
		return code;
	}

	public void setCode(boolean code) {
		this.code = code;
	}
}
