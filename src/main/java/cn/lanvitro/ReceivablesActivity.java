package cn.lanvitro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

import java.math.BigDecimal;

import cn.lanvitro.util.CommUtil;
import cn.velnelin.msfpos.R;

/**
 * The transfer menu's "转账到二维码": the amount and remark make an unpaid order through the endpoint the
 * receive tab uses, and its QR page opens as there, for the payer to scan.
 */
public class ReceivablesActivity extends BaseActivity implements View.OnClickListener {
	private EditText edit_money, edit_remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivables);
		edit_money = (EditText) findViewById(R.id.edit_receivables_money);
		edit_remark = (EditText) findViewById(R.id.edit_receivables_remark);
		findViewById(R.id.btn_receivables_money_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String transAmt = edit_money.getText().toString().trim();
		if ("".equals(transAmt)) {
			showToast("请输入收款金额！");
			return;
		}
		if (!CommUtil.isNumberCanWithDot(transAmt) || new BigDecimal(transAmt).signum() == 0) {
			showToast("请输入正确的收款金额！");
			return;
		}
		new FormTask(this, "doRecvQrCode.do") {
			@Override
			protected void done(JSONObject reply) {
				startActivity(new Intent(ReceivablesActivity.this, WebViewMoreActivity.class)
						.putExtra("url", reply.optString("qr_path")).putExtra("title", "收款码"));
			}
		}.execute("liqType", "12", "appId", "", "trans_amt", transAmt, "ordRemark", edit_remark.getText().toString().trim());
	}
}
