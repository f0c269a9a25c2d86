/*
 * Customer-service screen with three contact actions: the phone icon hands the activity to
 * TelPhoneUtils.TelPhone, another icon copies a fixed number to the clipboard, and the online icon
 * passes the stored loginId to CommUtil.addBarToMobile. At creation the activity adds itself to
 * the inherited allActivity collection.
 */
package cn.lanvitro;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.velnelin.msfpos.R;
import cn.lanvitro.util.CommUtil;
import cn.lanvitro.util.TelPhoneUtils;
import cn.lanvitro.util.ToastUtils;

import java.util.HashMap;

public class KefuActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_wx;
	private ImageView iv_phone;
	private Button btn_back;
	private KefuActivity kefuActitivty ;
	private ImageView iv_zaixian ;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kefu);
		kefuActitivty = this;
		allActivity.add(kefuActitivty);
		
		init();
		
	}


	private void init() {
		iv_wx = (ImageView) findViewById(R.id.imageView2);
		iv_phone = (ImageView) findViewById(R.id.imageView1);
		btn_back = (Button)findViewById(R.id.acct_info_btn_back);
		iv_zaixian = (ImageView)findViewById(R.id.ImageView01);

		iv_wx.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		iv_zaixian.setOnClickListener(this);

		btn_back.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		// Every branch runs inside this try, and a thrown exception is caught with no action, so a
		// failing tap leaves no message.
		try {
			switch (v.getId()) {
			case R.id.acct_info_btn_back:
				finish();
				break;

			case R.id.imageView1:
				TelPhoneUtils.TelPhone(kefuActitivty);
				break;
			case R.id.imageView2:
				String text = "13800000000";
				// The toast is shown before the copy, so it appears even if the clipboard call
				// throws.
				ToastUtils.showToast(kefuActitivty, "复制成功");
				ClipboardManager cmb = (ClipboardManager) kefuActitivty.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(text);
				break;
			case R.id.ImageView01:

				// sp is inherited; a missing loginId is passed on as an empty string.
				CommUtil.addBarToMobile(sp.getString("loginId", ""));
				String merName = sp.getString("merName", "");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name",merName);

				break;

			}
		} catch (Exception e) {
		}
	}


	
	
}
