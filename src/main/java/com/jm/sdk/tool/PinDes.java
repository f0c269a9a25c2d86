package com.jm.sdk.tool;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * PIN encryption: the PIN key arrives encrypted under the master key; the PIN is formatted as an ANSI X9.8
 * (ISO 9564 format 0) block, XORed with the PAN block and encrypted under the clear PIN key (3DES, ECB).
 * Keys are hex; a key given as text that is not hex is taken as its bytes.
 */
public class PinDes {
	public static String pinResultMak(String masterKey, String pinKey, String pan, String pin) throws Exception {
		byte[] clearPinKey = des(Cipher.DECRYPT_MODE, key(masterKey), hex(pinKey));
		String pinField = "0" + pin.length() + pin + "FFFFFFFFFFFFFF";
		String panDigits = pan.substring(pan.length() - 13, pan.length() - 1);
		byte[] block = hex(pinField.substring(0, 16));
		byte[] panBlock = hex("0000" + panDigits);
		for (int i = 0; i < 8; i++) {
			block[i] ^= panBlock[i];
		}
		return hex(des(Cipher.ENCRYPT_MODE, key(hex(clearPinKey)), block));
	}

	private static byte[] key(String text) throws Exception {
		byte[] k = text.matches("([0-9A-Fa-f]{2})+") ? hex(text) : text.getBytes("UTF-8");
		byte[] key = Arrays.copyOf(k, 24);
		if (k.length == 16) {
			System.arraycopy(k, 0, key, 16, 8);
		}
		return key;
	}

	private static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "DESede"));
		return cipher.doFinal(data);
	}

	private static byte[] hex(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x & 0xff));
		}
		return s.toString();
	}
}
