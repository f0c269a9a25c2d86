/*
 * Shows a management screen whose entries open screens for changing the login password, changing
 * or recovering the transaction password, and changing the phone number, plus a back button and a
 * logout entry. onCreate registers the activity in the shared allActivity list and binds every
 * entry to one listener, so a single onClick switch on the view id routes all taps. Logout first
 * asks for confirmation in a CustomDialog. Confirming blanks "certId" in the "pos" preferences,
 * finishes each registered activity and then opens LoginActivity.
 */
package cn.lanvitro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.dialog.CustomDialog;
import cn.velnelin.msfpos.R;

/**
 * 管理界面
 */
public class ManagementActivity extends BaseActivity implements View.OnClickListener{
	private Button btnBack;
	private View textLoginPwdModify,textTransPwdModify,textTransPwdFind;
	//手机号变更和退出登陆
	private View phone_change;
	private View exit_managment;//退出登陆

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_management);
		// Registering here lets the logout confirmation finish this screen together with the rest
		// of the registered stack.
		allActivity.add(this);
		btnBack=(Button)findViewById(R.id.pwd_mng_btn_back);
		textLoginPwdModify=(View)findViewById(R.id.pwd_mng_login_pwd_modify);
		textTransPwdModify=(View)findViewById(R.id.pwd_mng_trans_pwd_modify);
		textTransPwdFind=(View)findViewById(R.id.pwd_mng_trans_pwd_find);
		phone_change=(View)findViewById(R.id.phone_change);
		exit_managment=(View)findViewById(R.id.exit_managment);

		btnBack.setOnClickListener(this);
		textLoginPwdModify.setOnClickListener(this);
		textTransPwdModify.setOnClickListener(this);
		textTransPwdFind.setOnClickListener(this);
		phone_change.setOnClickListener(this);
		exit_managment.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		try
		{
			// Each bound id maps to one action; any other id falls to the default branch and does
			// nothing.
			switch (v.getId()) 
			{
			case R.id.pwd_mng_btn_back:
				finish();
				break;
			case R.id.pwd_mng_login_pwd_modify:
				{
					Intent i=new Intent(this, ModifyLoginPwdActivity.class);
					startActivity(i);
					break;
				}
			case R.id.pwd_mng_trans_pwd_modify:
				{
					Intent i=new Intent(this, ModifyTransPwdActivity.class);
					startActivity(i);
					break;
				}
			case R.id.pwd_mng_trans_pwd_find:
				{
					Intent i=new Intent(this, FindTransPwd1Activity.class);
					startActivity(i);
					break;
				}

			case R.id.phone_change:
				Intent intent = new Intent(ManagementActivity.this,
						UpdatePhoneActivity.class);
				startActivity(intent);
				break;
			case R.id.exit_managment:
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder.setIsfalse(false);
				builder.setTitle("确认退出");
				builder.setMessage("确认是否退出系统？");
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
				});
				builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Every activity registered in allActivity is finished, null entries
								// skipped; then the login screen is opened once.
								for(Activity ac : allActivity){
									if(ac!=null){
										// Sets "certId" to the empty string with commit(), which
										// writes synchronously before the activity is finished; it
										// sits inside the loop, so the same write repeats once per
										// non-null entry.
										SharedPreferences sp = mContext.getSharedPreferences("pos", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = sp.edit();
										editor.putString("certId", "");
										editor.commit();
										ac.finish();
									}
								}
								// Runs after the loop, so the login screen starts even though this
								// activity was finished with the others.
								Intent i = new Intent(ManagementActivity.this,LoginActivity.class);
								startActivity(i);
							}
						});
				builder.create().show();
				break;

			default:
				break;
			}
		}
		catch(Exception e)
		{
			// Any exception from a click, such as a failed startActivity, is printed and swallowed
			// so the screen stays open.
			e.printStackTrace();
		}
	}
}
