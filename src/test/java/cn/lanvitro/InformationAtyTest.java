/*
 * Covers the merchant information forms and the company details screen. Tests log in through
 * TestSupport, fill fields with type, choose from cascaded list dialogs with pick, and submit.
 * They then check the started screen, the prefs and the shop record the StubServer stored. form
 * passes the card and certificate numbers as extras, and these reappear in the shop record.
 */
package cn.lanvitro;

import static cn.lanvitro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.lanvitro.util.SPutils;
import cn.velnelin.msfpos.R;
import stub.StubServer;

/** The supplementary merchant form and the merchant details read back from what the server holds. */
@RunWith(RobolectricTestRunner.class)
public class InformationAtyTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
	}

	private InformationAty form(String type) {
		Intent intent = new Intent().putExtra("cardNo", "6225880123456789").putExtra("certNo", "110101199001011234")
				.putExtra("type", type);
		return Robolectric.buildActivity(InformationAty.class, intent).setup().get();
	}

	/** Taps the picker, then the given rows of the list dialogs it opens one after another. */
	private static void pick(Activity form, int picker, int... rows) throws Exception {
		// The dialog showing before the tap is kept, so each wait can tell a newly opened list
		// from it.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		click(form, picker);
		for (int row : rows) {
			final AlertDialog before = shown;
			// The next list may open only after a request answers, so each row first waits for a
			// dialog other than the previous one.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
			shown = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(shown).clickOnItem(row);
		}
	}

	@Test
	public void submitsThePickedAreaAndBranch() throws Exception {
		// Logs in as the unverified merchant whose shop record this submission creates.
		shadowOf(login(UNVERIFIED, UNVERIFIED_PWD)).getNextStartedActivity();
		final InformationAty form = form("2");
		type(form, R.id.userNameTF, "示例水果店有限公司");
		type(form, R.id.et_account, "水果店");
		type(form, R.id.et_phone_men, "李四");
		type(form, R.id.et_faren, "李四");
		pick(form, R.id.shanghu, 0);
		type(form, R.id.et_phone_nub, "13900000002");
		type(form, R.id.et_adress, "深圳市南山区示例路2号");
		// The bank picker zhankai is used last. The refusal test shows it does not open after only
		// zhankai_city has been picked.
		pick(form, R.id.zhankai_city, 1, 1);
		pick(form, R.id.zhankai_adress, 1, 1);
		pick(form, R.id.zhankai_city, 0, 0);
		pick(form, R.id.zhankai, 0);
		assertEquals("招商银行深圳分行营业部", ((TextView) form.findViewById(R.id.tv_yinlianhao)).getText().toString());
		click(form, R.id.button1);
		// The form moves on only after the registration request answers, so the started activity
		// is awaited.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(AuthenticationActivity2.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("type"));
		// merCode comes from the server's reply and is kept in the prefs. The company test stores
		// it the same way before opening CompanyAty.
		assertEquals("MC100002", SPutils.get(form, "merCode", ""));
		JSONObject shop = server.find("shops", "merId", "M100002");
		assertEquals("6225880123456789", shop.getString("acctCode"));
		assertEquals("110101199001011234", shop.getString("idNumber"));
		// These codes come from the rows chosen in the pickers above.
		assertEquals("440000", shop.getString("areaBank"));
		assertEquals("440300", shop.getString("parentCode"));
		assertEquals("308584000013", shop.getString("acqCode"));
		assertEquals("1", shop.getString("merNature"));
	}

	@Test
	public void anEmptyRequiredFieldIsRefused() throws Exception {
		shadowOf(login(UNVERIFIED, UNVERIFIED_PWD)).getNextStartedActivity();
		InformationAty form = form("2");
		pick(form, R.id.zhankai_city, 1, 1);
		click(form, R.id.zhankai);
		// Picking only zhankai_city does not satisfy the bank picker, which shows a toast instead
		// of opening.
		assertEquals("请先选择开户行地区", lastToast());
		type(form, R.id.et_phone_nub, "13900000002");
		click(form, R.id.button1);
		// The fields are checked before any request, so no screen starts and no shop record
		// exists.
		assertEquals("请填写商户全称！", lastToast());
		assertNull(shadowOf(form).getNextStartedActivity());
		assertNull(server.find("shops", "merId", "M100002"));
	}

	@Test
	public void registrationRefusedByTheServerIsShown() throws Exception {
		Intent intent = new Intent().putExtra("cardNo", "6225880123456789").putExtra("certNo", "110101199001011234");
		Authentication4 form = Robolectric.buildActivity(Authentication4.class, intent).setup().get();
		// Every text field gets a value, leaving the server as the only gate. There was no login,
		// so the server refuses with its session message.
		for (int id : new int[] { R.id.userNameTF, R.id.areaCodeTF, R.id.serveFeeRateTF, R.id.receiveBankCodeTF, R.id.receiveBankNameTF,
				R.id.clearAccountTF, R.id.linkManNameTF, R.id.companyManNameTF, R.id.addressTF, R.id.organizationTF, R.id.userFeeRateTF,
				R.id.weixinRateTF, R.id.aLiRateTF, R.id.receiveMoneyNameTF, R.id.userIntroduceTF, R.id.userPropertyTF, R.id.userTypeTF,
				R.id.bankWebStoreTF, R.id.licenseNumTF }) {
			type(form, id, "1");
		}
		pick(form, R.id.zhankai_city, 1, 1);
		pick(form, R.id.zhankai_bank_nub, 0);
		click(form, R.id.button1);
		waitFor(() -> "登录已失效，请重新登录".equals(lastToast()));
		// A refused registration keeps the form open.
		assertFalse(form.isFinishing());
	}

	@Test
	public void companyShowsTheStoredDetails() throws Exception {
		LoginActivity login = login(VERIFIED, VERIFIED_PWD);
		// merCode is written to the prefs before CompanyAty is built, and the details shown are
		// those of that merchant.
		SPutils.save(login, "merCode", "MC100001");
		final CompanyAty company = Robolectric.buildActivity(CompanyAty.class).setup().get();
		final TextView name = (TextView) company.findViewById(R.id.tv_comp_name);
		// The name fills in only after the details request answers.
		waitFor(() -> name.getText().length() > 0);
		assertEquals("示例便利店", name.getText().toString());
		assertEquals("张三", ((TextView) company.findViewById(R.id.tv_comp_name_person)).getText().toString());
		assertEquals("13800000001", ((TextView) company.findViewById(R.id.tv_comp_phone)).getText().toString());
	}
}
