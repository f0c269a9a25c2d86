/*
 * Stand-in for a ShareSDK platform (see ShareSDK). share() hands the share to the WeChat client when it is
 * installed and reports onComplete; without the client it reports onError, as the library does.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Sends the share's title, text and url to the WeChat client as plain text and reports onComplete
 * at once; shareType and imageData go unused.
 */
public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(WECHAT_PACKAGE)
				.putExtra(Intent.EXTRA_SUBJECT, params.title)
				.putExtra(Intent.EXTRA_TEXT, params.text + " " + params.url)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Without a listener nothing is shared, unlike ShareSDK.
		if (listener == null) {
			return;
		}
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			listener.onError(this, ACTION_SHARE, new Throwable("WechatClientNotExistException"));
			return;
		}
		context.startActivity(intent);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("platform", getName());
		listener.onComplete(this, ACTION_SHARE, res);
	}

	public static class ShareParams {
		int shareType;
		String title;
		String text;
		String url;
		Bitmap imageData;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}
	}
}
