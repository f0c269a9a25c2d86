/*
 * Stand-in for the reader maker's DeviceManager (not served by any registry): a plain card reader.
 * What is in front of it (its address, SN, PN and version, the card with its tracks and IC data, the
 * PIN the cardholder keys in) comes from stubs/devices.properties ("reader.*" lines, read at each
 * use; a -Dreader.x=... system property wins over the file's line). The working keys, flow numbers,
 * merchant/terminal numbers and printer settings are kept in memory; printed slips are recorded.
 * Tracks are encrypted under the track key, the PIN block (ISO 9564 format 0) under the PIN key and
 * the MAC (ANSI X9.19) under the MAC key, as the reader does.
 */
package com.cylalix.tymposapi;

import android.content.Context;

import com.cylalix.device.facade.SalesSlip;
import com.cylalix.device.facade.TYDeviceType;
import com.cylalix.device.utils.GPMethods;

import devices.Devices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;

public class DeviceManager {
	private static DeviceManager instance;

	private TYDeviceType type;
	private boolean connected;
	private String deviceParams;
	private byte[] mainKey, pinKey, macKey, trackKey;
	private final List<String> aids = new ArrayList<String>(), rids = new ArrayList<String>();
	private String batchFlowNum = "000001000001";
	private String merTerNum;
	private String lastPan;
	private boolean lastIc;
	private byte paperType;
	private int density = 1;
	/** Every slip printed, the last one last. */
	public final List<String> printed = new ArrayList<String>();
	private int unprinted;

	public static synchronized DeviceManager getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceManager();
		}
		return instance;
	}

	public synchronized boolean initDevice(TYDeviceType deviceType) {
		type = deviceType;
		connected = false;
		return deviceType != null;
	}

	/** A Bluetooth reader answers at its own address only; an audio or USB reader is plugged in. */
	public synchronized boolean connectDevice(String address, boolean wait) {
		if (type == null || Devices.reader("sn").length() == 0) {
			return false;
		}
		connected = type != TYDeviceType.BT_DEVICE || Devices.reader("address").equalsIgnoreCase(address);
		return connected;
	}

	public synchronized boolean disconnectDevice() {
		connected = false;
		return true;
	}

	public synchronized boolean isDeviceConnected() {
		return connected;
	}

	public synchronized void setDeviceParams(String params) {
		deviceParams = params;
	}

	public String getDeviceSN() {
		return connected ? Devices.reader("sn") : null;
	}

	public String getDeviceCSN() {
		return connected ? Devices.reader("csn") : null;
	}

	/** The PN's characters as hex. */
	public String getDevicePN() {
		return connected ? GPMethods.str2HexStr(Devices.reader("pn")) : null;
	}

	/** The version's characters as hex. */
	public String getDeviceVersion() {
		return connected ? GPMethods.str2HexStr(Devices.reader("version")) : null;
	}

	public String getDeviceSubApplicationParams() {
		String params = Devices.reader("subapp");
		return connected && params.length() > 0 ? params : null;
	}

	/**
	 * Reads the card in front of the reader: its PAN, expiry, card sequence number, IC data (field 55,
	 * null for a magnetic stripe card) and its tracks encrypted under the track key. Null when nothing
	 * is connected, no track key is loaded or no card is presented.
	 */
	public synchronized HashMap swipeCard(String amount, String time, byte tryCount, byte timeout, Object... icParams) {
		String pan = Devices.reader("pan");
		if (!connected || trackKey == null || pan.length() == 0) {
			return null;
		}
		lastPan = pan;
		lastIc = Devices.reader("icdata").length() > 0;
		HashMap<String, String> card = new HashMap<String, String>();
		card.put("errorCode", "9000");
		card.put("cardNumber", pan);
		card.put("encTrack2Ex", encryptTrack(Devices.reader("track2")));
		card.put("encTrack3Ex", encryptTrack(Devices.reader("track3")));
		card.put("expiryDate", Devices.reader("expiry"));
		card.put("cardSeqNum", lastIc ? Devices.reader("cardseq") : null);
		card.put("icData", lastIc ? Devices.reader("icdata") : null);
		return card;
	}

	/** The track encrypted under the track key; null for no track. */
	private String encryptTrack(String track) {
		return track.length() == 0 ? null : Devices.encryptTrack(trackKey, track);
	}

	/**
	 * The PIN the cardholder keys in, as an ISO 9564 format 0 block encrypted under the PIN key:
	 * {encPinblock}. The PAN comes from the field given (length byte in hex, then the digits), or else
	 * from the card just read. Null when no PIN is keyed in, no PIN key is loaded or no PAN is known.
	 */
	public synchronized HashMap getEncPinblock(String panField, byte mode, Object... pinParams) {
		String pin = Devices.reader("pin");
		String pan = panField == null ? lastPan
				: panField.substring(2, 2 + Integer.parseInt(panField.substring(0, 2), 16));
		if (!connected || pin.length() == 0 || pinKey == null || pan == null || pan.length() < 13) {
			return null;
		}
		StringBuilder pinField = new StringBuilder("0" + Integer.toHexString(pin.length()) + pin);
		while (pinField.length() < 16) {
			pinField.append('F');
		}
		byte[] block = GPMethods.str2bytes(pinField.toString());
		byte[] panBlock = Devices.panBlock(pan);
		for (int i = 0; i < 8; i++) {
			block[i] ^= panBlock[i];
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("encPinblock", Devices.hex(Devices.des(Cipher.ENCRYPT_MODE, pinKey, block)));
		return result;
	}

	/** ANSI X9.19 MAC of the data (zero-padded) under the MAC key: {resultMac}. */
	public synchronized HashMap calculateMac(byte[] data, byte mode) {
		if (!connected || macKey == null) {
			return null;
		}
		byte[] single = Arrays.copyOf(macKey, 8);
		byte[] padded = Arrays.copyOf(data, Math.max(8, (data.length + 7) / 8 * 8));
		byte[] mac = new byte[8];
		for (int i = 0; i < padded.length; i += 8) {
			for (int k = 0; k < 8; k++) {
				mac[k] ^= padded[i + k];
			}
			mac = Devices.des(Cipher.ENCRYPT_MODE, i + 8 < padded.length ? single : macKey, mac);
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("resultMac", Devices.hex(mac));
		return result;
	}

	/** Each key is the key's hex (16 or 24 bytes) followed by an 8-digit check value. */
	public synchronized boolean[] updateWorkKeys(String pin, String mac, String track) {
		byte[] pinBytes = workKey(pin), macBytes = workKey(mac), trackBytes = workKey(track);
		if (pinBytes != null) {
			pinKey = pinBytes;
		}
		if (macBytes != null) {
			macKey = macBytes;
		}
		if (trackBytes != null) {
			trackKey = trackBytes;
		}
		return new boolean[] { pinBytes != null, macBytes != null, trackBytes != null };
	}

	private byte[] workKey(String key) {
		if (!connected || key == null || !isHex(key) || (key.length() != 40 && key.length() != 56)) {
			return null;
		}
		return GPMethods.str2bytes(key.substring(0, key.length() - 8));
	}

	private static boolean isHex(String text) {
		return text.length() % 2 == 0 && text.matches("[0-9a-fA-F]*");
	}

	public synchronized boolean updateMainKey(byte[] key) {
		if (!connected || key == null || (key.length != 16 && key.length != 24)) {
			return false;
		}
		mainKey = key;
		return true;
	}

	public synchronized boolean updateAID(String aid) {
		return connected && aid != null && isHex(aid) && aids.add(aid);
	}

	public synchronized boolean updateRID(String rid) {
		return connected && rid != null && isHex(rid) && rids.add(rid);
	}

	/** The 6-digit batch number followed by the flow number. */
	public synchronized String getBatchFlowNum() {
		return connected ? batchFlowNum : null;
	}

	public synchronized boolean updateBatchFlowNum(String number) {
		if (!connected || number == null || !number.matches("\\d{7,}")) {
			return false;
		}
		batchFlowNum = number;
		return true;
	}

	/** 15-digit merchant number followed by the 8-digit terminal number. */
	public synchronized boolean updateMerTerNum(String number) {
		if (!connected || number == null || !number.matches("\\d{23}")) {
			return false;
		}
		merTerNum = number;
		return true;
	}

	public synchronized HashMap getMerTerNum() {
		if (!connected || merTerNum == null) {
			return null;
		}
		HashMap<String, String> numbers = new HashMap<String, String>();
		numbers.put("merNum", merTerNum.substring(0, 15));
		numbers.put("terNum", merTerNum.substring(15));
		return numbers;
	}

	/**
	 * The issuer's answer (its response code's hex, then tag 91) to the IC card just read: the card
	 * accepts the transaction (9F27 = 40, a TC) when the code is "00" ("3030"), else declines (00).
	 */
	public synchronized String tradeResponse(String response) {
		if (!connected || !lastIc || response == null) {
			return null;
		}
		return response.startsWith("3030") ? "9f270140" : "9f270100";
	}

	/** The transaction is done and its slip is due. */
	public synchronized boolean confirmTransaction() {
		if (connected) {
			unprinted++;
		}
		return connected;
	}

	public boolean confirmTransaction(String pin) {
		return confirmTransaction();
	}

	/** Every call here answers at once, so there is nothing under way to stop. */
	public void cancel() {
	}

	public synchronized boolean setPrinterParams(byte paper, int value) {
		if (!connected) {
			return false;
		}
		paperType = paper;
		density = value;
		return true;
	}

	/** The print density. */
	public synchronized String getPrinterParams() {
		return connected ? String.valueOf(density) : null;
	}

	public synchronized boolean resetPrinterParams() {
		paperType = 0;
		density = 1;
		return connected;
	}

	private synchronized boolean print(String slip) {
		if (!connected || slip == null) {
			return false;
		}
		printed.add(slip);
		unprinted = Math.max(0, unprinted - 1);
		return true;
	}

	public boolean printCustomSalesSlip(byte width, Object data) {
		return print(data == null ? null : String.valueOf(data));
	}

	public boolean printSalesSlip(SalesSlip slip, byte width) {
		return print(slip == null ? null : String.valueOf(slip));
	}

	public boolean printSalesSlip(String text) {
		return print(text);
	}

	public boolean printSalesSlip(String terDevNo, String unionPaymentID, String oTerDevNo, String oTxDate,
			String oTxTime, String oBatchNo, String oFlowNo, String oAuthCode, String oAmount, String operatorNo,
			String unMercPrint1, String unMercPrint2, String ePurseTip, String customerID1, String customerID2,
			String customerID3, String merchantID, String cardNumber, String issuerTip, String issuerID1,
			String issuerID2, String acquirerID, byte width) {
		StringBuilder slip = new StringBuilder();
		for (String field : new String[] { terDevNo, unionPaymentID, oTerDevNo, oTxDate, oTxTime, oBatchNo,
				oFlowNo, oAuthCode, oAmount, operatorNo, unMercPrint1, unMercPrint2, ePurseTip, customerID1,
				customerID2, customerID3, merchantID, cardNumber, issuerTip, issuerID1, issuerID2, acquirerID }) {
			if (field != null && field.length() > 0) {
				slip.append(field).append('\n');
			}
		}
		return print(slip.toString());
	}

	public synchronized boolean reprintSalesSlip() {
		return !printed.isEmpty() && print(printed.get(printed.size() - 1));
	}

	public synchronized int getAmountOfUnprinted() {
		return unprinted;
	}
}
