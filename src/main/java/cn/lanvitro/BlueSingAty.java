/*
 * Runs a registration screen: it validates a phone number and password, then posts them to the
 * server in one request. On a success code it copies the returned account flags into the static
 * fields of User and returns to BlueLoginAty. The back button also reopens BlueLoginAty and closes
 * this screen.
 */
package cn.lanvitro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.dialog.ProgressDialogUtil;
import cn.velnelin.msfpos.R;
import cn.lanvitro.util.CommUtil;

import com.jm.sdk.beans.PosData;
import com.jm.sdk.golbal.User;
import com.jm.sdk.tool.AsyncHttpResponseHandler;
import com.jm.sdk.tool.Logger;
import com.jm.sdk.tool.MyHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BlueSingAty extends BaseActivity implements View.OnClickListener {

    private Button btnBack;
    private Button btnNext;

    private EditText editMobile;
    private EditText editPassword;


    /**
     * These fields are filled by zhuce() and read by getUserInfo() when it builds the request.
     */
    String mobileNo;
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_sing);
        init();
    }

    private void init(){

        btnBack = (Button) findViewById(R.id.reg1_btn_back);
        btnNext = (Button) findViewById(R.id.reg1_btn_next);
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        editMobile = (EditText) findViewById(R.id.reg1_edit_mobile);
        // The password is read from the view with id reg1_edit_smsCode.
        editPassword = (EditText) findViewById(R.id.reg1_edit_smsCode);

        // Assigns the progress-dialog field used by the base activity.
        dialog = new ProgressDialogUtil(this);

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.reg1_btn_back:
                    Intent i=new Intent(BlueSingAty.this,BlueLoginAty.class);
                    startActivity(i);
                    finish();
                    break;
                case R.id.reg1_btn_next:
                    zhuce();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the mall id, trims both inputs and checks the phone before the password. For example, "
     * 13800000000 " trims to 11 characters and can pass, while an empty password shows the
     * set-password toast.
     */
    private void zhuce(){
        User.mallId = "8161203091";
        mobileNo = editMobile.getText().toString().trim();
        password = editPassword.getText().toString().trim();
        if (!"".equals(mobileNo) && mobileNo.length() == 11 && CommUtil.isMp(mobileNo)) {
            if (password != null && !"".equals(password)) {
                getUserInfo();
            } else{
                showToast("请设置登录密码！");
            }
        } else{
            Toast.makeText(this,"手机号不能为空或输入错误！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts custMobile and custPwd to "ML0001.ml". A null body does nothing, and a JSON error is
     * only printed.
     */
    private  void getUserInfo(){
        HashMap<String,String> map = new HashMap<>();
        map.put("custMobile", mobileNo);
        map.put("custPwd", password);
        MyHttpClient.post(mContext, "ML0001.ml", map, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    Logger.json(new String(responseBody));
                    try {
                        JSONObject json = new JSONObject(new String(responseBody)).getJSONObject("REP_BODY");
                        // On "000000" the flags go into User, and a new login screen replaces this
                        // one, so the user signs in with the credentials just sent.
                        if (json.getString("RSPCOD").equals("000000")) {
                            User.cardNum = json.optInt("cardNum");
                            User.termNum = json.optInt("termNum");
                            User.uStatus = json.optInt("custStatus");
                            User.cardBundingStatus = json.optInt("cardBundingStatus");
                            User.bluetoothCont = json.optInt("bluetoothCont");
                            User.resultSize = json.optInt("resultSize");

                            Intent i=new Intent(BlueSingAty.this,BlueLoginAty.class);
                            BlueSingAty.this.startActivity(i);
                            BlueSingAty.this.finish();

                        } else if (json.getString("RSPCOD").equals("888888") || json.getString("RSPCOD").equals("888889")||json.getString("RSPCOD").equals("900001")) {
                            Toast.makeText(mContext, json.optString("RSPMSG") + "\n",  Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, json.optString("RSPMSG") + "\n",  Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(mContext, "网络错误", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        // Logs any response body held by PosData before the base class resumes.
        if(PosData.getPosData().getResponseBody() != null){
            Logger.json(PosData.getPosData().getResponseBody());
        }
        super.onResume();
    }
}
