/*
 * Runs a Bluetooth-login screen: it checks the entered phone number and password, then signs in to
 * the server and fetches the user's profile in two chained requests. loging() validates input and
 * calls login(), which posts the credentials; only on success does it call getUserInfo(), which
 * stores the customer id and login in the "custids" preferences file and opens StoreCashierAty.
 * Both responses are copied into the shared static fields of User, and some are also saved through
 * SPutils, so later screens read the state from there. The register button swaps this screen for
 * BlueSingAty.
 */
package cn.lanvitro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnelin.msfpos.R;
import cn.lanvitro.util.CommUtil;
import cn.lanvitro.util.SPutils;

import com.jm.sdk.beans.PosData;
import com.jm.sdk.golbal.Urls;
import com.jm.sdk.golbal.User;
import com.jm.sdk.macaupay.MPSdkMainActivity;
import com.jm.sdk.tool.AsyncHttpResponseHandler;
import com.jm.sdk.tool.Logger;
import com.jm.sdk.tool.MyHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：蓝牙登录页面
 */
public class BlueLoginAty extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate, so the anonymous HTTP callbacks can build toasts and save
     * preferences without naming the outer class.
     */
    private Context mContext;//上下文

    private EditText phone;
    private EditText pass;
    private Button reg;

    /**
     * userName and userPwd are filled by loging() and read by login() when it builds the request,
     * so loging() must always run first.
     */
    private String userName;
    private String action;
    private String userPwd;

    private TextView tv;
    private String emptyText = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue);
        mContext = this;
        phone = (EditText) findViewById(R.id.login_edit_user_name);
        pass = (EditText) findViewById(R.id.login_edit_user_pwd);

        reg = (Button) findViewById(R.id.login_btn_reg);


        // The register button is also kept in the field reg, but both buttons reach onClick
        // through this activity as listener and are told apart by view id.
        findViewById(R.id.login_btn_login).setOnClickListener(this);
        findViewById(R.id.login_btn_reg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown while handling a click is printed and swallowed, so a failed login
        // attempt leaves the screen open instead of crashing.
        try {

            switch (v.getId()) {
                case R.id.login_btn_login://登陆
                    loging();
                    break;
                case R.id.login_btn_reg:
                    // The registration screen replaces this one; BlueSingAty opens a fresh
                    // BlueLoginAty when it is done or goes back.
                    Intent i=new Intent(BlueLoginAty.this,BlueSingAty.class);
                    startActivity(i);
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void next() {
        startActivity(new Intent(this, MPSdkMainActivity.class).putExtra("ACTION_TO_GO", action));
    }

    /**
     * Sets the mall id in User, reads both fields and checks the phone number before the password.
     * A request is sent only if both checks pass.
     */
    private void loging() {
        User.mallId = "8161203091";
        userName = phone.getText().toString();
        userPwd = pass.getText().toString();
        // Name and password are saved before any check, so even rejected input overwrites the
        // stored values. BoundBankAty later reads "name" back as the mobile number.
        SPutils.save(this, "name", userName);
        SPutils.save(this, "psw", userPwd);
        // The input must be non-empty, exactly 11 characters long and accepted by CommUtil.isMp. A
        // 10-digit entry fails the length test and shows the phone-number error without a request
        // being sent.
        if ("".equals(userName) || !(userName.length() == 11) || !CommUtil.isMp(userName)) {
            showToast("手机号错误！");
        } else {
                if (userPwd == null || "".equals(userPwd)) {
                    showToast("请输入登录密码！");
                } else {
                    login();
                }
        }
    }

    /**
     * Posts custMobile and custPwd to "ML0002.ml". The result arrives asynchronously in the
     * handler below, and onFailure shows a network-error toast.
     */
    private void login(){
        HashMap<String,String> map = new HashMap<>();
        map.put("custMobile",userName);
        map.put("custPwd",userPwd);

        MyHttpClient.post(mContext, "ML0002.ml", map, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    Logger.json(new String(responseBody));
                    try {
                        // The fields of interest sit under the "REP_BODY" object. A missing key or
                        // malformed JSON lands in the catch, where it is only printed.
                        JSONObject json = new JSONObject(new String(responseBody)).getJSONObject("REP_BODY");
                        // "000000" is the success code. optInt and optString fall back to 0 and ""
                        // for any missing field, so a partial reply still counts as a login.
                        if (json.getString("RSPCOD").equals("000000")) {
                            User.cardNum = json.optInt("cardNum");
                            User.termNum = json.optInt("termNum");
                            User.uStatus = json.optInt("custStatus");
                            User.cardBundingStatus = json.optInt("cardBundingStatus");
                            User.bluetoothCont = json.optInt("bluetoothCont");
                            User.resultSize = json.optInt("resultSize");
                            User.uName = json.optString("custName");
                            User.uAccount = json.optString("custLogin");
                            User.uId = json.optString("custId");
                            User.login = true;

                            SPutils.save(mContext, "uStatus", json.optInt("custStatus"));
                            SPutils.save(mContext, "cardNum", json.optInt("cardNum"));
                            SPutils.save(mContext, "termNum", json.optInt("termNum"));
                            SPutils.save(mContext, "cardBundingStatus", json.optInt("cardBundingStatus"));
                            SPutils.save(mContext, "bluetoothCont", json.optInt("bluetoothCont"));
                            SPutils.save(mContext, "resultSize", json.optInt("resultSize"));
                            // This activity finishes right after the profile request is sent.
                            // Navigation to StoreCashierAty then happens from getUserInfo's
                            // callback.
                            getUserInfo();
                            BlueLoginAty.this.finish();

                        } else if (!json.getString("RSPCOD").equals("000000")) {

                            // For any other response code, the server's RSPMSG is shown and the
                            // app still moves on to StoreCashierAty.
                            Toast.makeText(mContext,json.optString("RSPMSG"),Toast.LENGTH_LONG).show();
                            Intent i=new Intent(BlueLoginAty.this,StoreCashierAty.class);
                            BlueLoginAty.this.startActivity(i);
                            BlueLoginAty.this.finish();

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

    /**
     * Fetches the profile by the mobile number that login() stored in User.uAccount from the
     * "custLogin" field, so it must run after a successful login.
     */
    private void getUserInfo(){
        HashMap<String,String> map = new HashMap<>();
        map.put("custMobile", User.uAccount);
        MyHttpClient.post(mContext, Urls.GET_USER_INFO, map, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    Logger.json(new String(responseBody));
                    try {
                        JSONObject json = new JSONObject(new String(responseBody)).getJSONObject("REP_BODY");
                        String custIds=json.getString("custId");
                        String custLogin=json.getString("custLogin");
                        // custId and custLogin are written before RSPCOD is checked. If either key
                        // is missing, getString throws and the catch skips the rest, including
                        // navigation. commit() writes synchronously, so BoundBankAty can read
                        // "custId" at once.
                        SharedPreferences mySharedPreferences = getSharedPreferences("custids", Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("custId",custIds);
                        editor.putString("custLogin",custLogin);

                        editor.commit();
                        // On success the User status fields are refreshed from this second reply,
                        // overwriting the values set by login().
                        if (json.getString("RSPCOD").equals("000000")) {
                            User.cardNum = json.optInt("cardNum");
                            User.termNum = json.optInt("termNum");
                            User.uStatus = json.optInt("custStatus");
                            User.cardBundingStatus = json.optInt("cardBundingStatus");
                            User.bluetoothCont = json.optInt("bluetoothCont");
                            User.resultSize = json.optInt("resultSize");

                            Intent i=new Intent(BlueLoginAty.this,StoreCashierAty.class);
                            BlueLoginAty.this.startActivity(i);
                            BlueLoginAty.this.finish();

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
