/*
 * Shows a fixed layout with a back button and a share button. Tapping share snapshots
 * gongzhonghao_layout into a bitmap, saves it as a JPEG in the gallery, then launches an external
 * app by explicit component, or shows a toast if that app is absent. onCreate initializes
 * ShareSDK. The PlatformActionListener callbacks post codes 0, 1 or 2 to handler, which shows the
 * matching toast.
 */
package cn.lanvitro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnelin.msfpos.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

@SuppressLint({ "HandlerLeak", "InflateParams", "RtlHardcoded" })
public class GongZhongHaoActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener {

	private Button title_back;
	private View view;
	private Dialog Wxdialog;
	private TextView img_fenxiang;
	private TextView txt_cancel;
	private GongZhongHaoActivity gongZhongHaoActivity;
	private View share_wechat_layout, share_wxfriend_layout;
	private LinearLayout gongz;

	// Bound to the thread that created the activity, so callbacks can post to it from any thread.
	// 0 means cancelled, 1 means shared, and any other code shows the not-installed message.
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showToast("取消分享");
			} else if (msg.what == 1) {
				showToast("分享成功");
			} else {
				showToast("您的手机未安装微信，请安装……");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gongzhong);

		// init looks up views, so it must run after setContentView.
		init();
		gongZhongHaoActivity = this;
		// 初始化ShareSDK
		ShareSDK.initSDK(gongZhongHaoActivity);
	}

	@SuppressLint("InflateParams")
	private void init() {
		title_back = (Button) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		img_fenxiang = (TextView) findViewById(R.id.img_fenxiang);
		img_fenxiang.setOnClickListener(this);
		
		gongz = (LinearLayout) findViewById(R.id.gongzhonghao_layout);
	}

	@Override
	public void onClick(View v) {
		String title = getString(R.string.app_name1);
		String titleUrl = "我是,正在使用" + title + "收款，特推荐您下载体验！";
		String text = "我是,正在使用" + title + "收款，特推荐您下载体验！";
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.img_fenxiang:
			Bitmap bm;
			// Enabling the drawing cache first makes getDrawingCache return a bitmap of the layout
			// as currently drawn.
			gongz.setDrawingCacheEnabled(true);
			bm = gongz.getDrawingCache();
			// The image is saved before the external app starts, so it is already in the gallery
			// when that app opens.
			saveImageToGallery(GongZhongHaoActivity.this, bm);

			try {
				// The intent targets one fixed launcher activity, and FLAG_ACTIVITY_NEW_TASK
				// starts it in its own task. If the component does not exist, startActivity throws
				// ActivityNotFoundException and a long toast is shown instead.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				ComponentName cmp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.LauncherUI");
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.setComponent(cmp);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(GongZhongHaoActivity.this, "您的手机未安装微信，请安装……",
						Toast.LENGTH_LONG).show();

			}


			break;
		}
	}

    // Writes a quality-100 JPEG named by the current milliseconds into the "相机" folder at the
    // external storage root. A write error is told to the user, and the later steps are skipped.
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "相机");
        // mkdir creates only this one folder, and its result is not checked.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // try-with-resources closes the stream on success and on failure.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // 其次把文件插入到系统图库
        try {
            // Adds a MediaStore entry titled with fileName. A FileNotFoundException here is only
            // logged, and the scan broadcast still runs.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        // This message appears only once the file was written.
        Toast.makeText(context, "图片已保存相册", Toast.LENGTH_SHORT).show();

    }

	// Each callback only posts a code to handler, so the toast is shown on the handler's thread:
	// cancel posts 0, complete posts 1 and error posts 2.
	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		handler.sendEmptyMessage(2);
	}
}
