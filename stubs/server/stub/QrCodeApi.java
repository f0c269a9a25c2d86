package stub;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Endpoint of the app backend: the session merchant's promotion code (createtgqrcode), a PNG picture of
 * a QR code of its referral link (doReg.do with the agentId sent and the merchant's mobile), as tab 3
 * builds that link. png() draws the QR code pictures, also the order's that doQrCode serves.
 */
class QrCodeApi {
	static void install(AppBackend backend) {
		backend.inSession("createtgqrcode", (params, merchant) -> {
			String agentId = params.get("agentId");
			if (!merchant.getString("merId").equals(params.get("merId"))
					|| !merchant.getString("loginId").equals(params.get("loginId"))) {
				return AppBackend.reply("9999", "商户号与登录商户不符");
			} else if (agentId == null || !agentId.matches("\\d+")) {
				return AppBackend.reply("9999", "代理商号有误");
			}
			return png("http://pay.example/mobile/ss/doReg.do?agentId=" + agentId + "&mobile=" + merchant.getString("loginId"));
		});
	}

	/** A PNG picture of a QR code of the text, black on white. */
	static byte[] png(String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
