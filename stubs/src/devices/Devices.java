package devices;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in helper shared by the device stand-ins (and the backend stand-in that reads what the readers
 * send): reads stubs/devices.properties, which says what lies in front of each device (the card under a
 * scanner, the card in a reader), afresh on every call, so a run changes the card by editing the file;
 * and the card readers' 3DES, hex, track and PAN-block formats.
 */
public class Devices {
	public static Properties read() {
		Properties properties = new Properties();
		File file = new File("stubs/devices.properties");
		if (!file.exists()) {
			file = new File(new File(System.getProperty("user.dir")).getParentFile(), "stubs/devices.properties");
		}
		try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
			properties.load(in);
		} catch (Exception e) {
			// no file: nothing in front of any device
		}
		return properties;
	}

	/** A plain picture of a card as a camera would hand it on: one colour, JPEG bytes. */
	public static byte[] picture(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** A reader line of stubs/devices.properties, or "" when it has none; a -Dreader.x=... property wins. */
	public static String reader(String name) {
		String key = "reader." + name;
		return System.getProperty(key, read().getProperty(key, "")).trim();
	}

	/** 3DES (ECB) under a 16- or 24-byte key; an 8-byte key is single DES. */
	public static byte[] des(int mode, byte[] key, byte[] data) {
		byte[] full = Arrays.copyOf(key, 24);
		if (key.length == 8 || key.length == 16) {
			for (int i = key.length; i < 24; i++) {
				full[i] = full[i - key.length];
			}
		}
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(full, "DESede"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** A track's digits as BCD ("=" as D), padded with F to whole blocks, encrypted, in hex ("" for none). */
	public static String encryptTrack(byte[] key, String track) {
		StringBuilder bcd = new StringBuilder(track.replace('=', 'D'));
		while (bcd.length() % 16 != 0) {
			bcd.append('F');
		}
		return hex(des(Cipher.ENCRYPT_MODE, key, bytes(bcd.toString())));
	}

	/** The PAN block of a PIN block (ISO 9564 format 0): "0000" and the 12 digits before the check digit. */
	public static byte[] panBlock(String pan) {
		return bytes("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
	}

	public static String hex(byte[] data) {
		StringBuilder s = new StringBuilder();
		for (byte b : data) {
			s.append(String.format("%02X", b));
		}
		return s.toString();
	}

	public static byte[] bytes(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}
}
