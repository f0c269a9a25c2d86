/*
 * Form for the card holder's name, the bank and the card number. Next trims each field and checks
 * them in the order name, bank, card, showing a toast for the first empty one; when all are filled
 * it starts AuthenticationActivity2 with the values. Back finishes the screen.
 */
package cn.lanvitro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.velnelin.msfpos.R;

/**
 * Real-name details entered by hand: the holder's name, the bank and the card number, handed on to
 * AuthenticationActivity2 under the extras that StBankActivity uses (no ID number on this path).
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_bank_name;
	private EditText et_card_name;
	private EditText et_card_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		et_bank_name = (EditText) findViewById(R.id.auth_text_bank_name);
		et_card_name = (EditText) findViewById(R.id.auth_text_card_name);
		et_card_no = (EditText) findViewById(R.id.auth_edit_card_no);
		findViewById(R.id.auth_btn_next).setOnClickListener(this);
		findViewById(R.id.auth_btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.auth_btn_back) {
			finish();
			return;
		}
		String bankName = et_bank_name.getText().toString().trim();
		String cardName = et_card_name.getText().toString().trim();
		String cardNo = et_card_no.getText().toString().trim();
		// Only the first empty field is reported, so each click shows at most one toast.
		if ("".equals(cardName)) {
			showToast("请输入持卡人姓名！");
		} else if ("".equals(bankName)) {
			showToast("请输入开户银行！");
		} else if ("".equals(cardNo)) {
			showToast("请输入银行卡号！");
		} else {
			// This screen stays open beneath the next one. No "st_number" extra is set, so
			// AuthenticationActivity2 shows no certificate number and sends an empty certId.
			Intent i = new Intent(AuthenticationActivity.this, AuthenticationActivity2.class);
			i.putExtra("st_name", cardName);
			i.putExtra("st_id_bank", bankName);
			i.putExtra("st_id_id", cardNo);
			startActivity(i);
		}
	}
}
