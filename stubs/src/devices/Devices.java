package devices;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Stand-in helper for the scanner stand-ins: reads stubs/devices.properties, which says what lies in
 * front of each device (the card under a scanner, the card in a reader), afresh on every call, so a
 * run changes the card by editing the file.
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
}
