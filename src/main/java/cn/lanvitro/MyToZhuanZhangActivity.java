/*
 * Shows a transfer menu and opens a different screen for each tapped entry. All clickable views
 * share one onClick handler that branches on the view id. The back button closes the screen, the
 * record button opens TransferRecordAcitivty, the phone-number entry opens TurnOutMoney1Activity
 * and the QR-code entry opens ReceivablesActivity.
 */
package cn.lanvitro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.velnelin.msfpos.R;

/**
 * 转账界面
 */
public class MyToZhuanZhangActivity extends BaseActivity implements View.OnClickListener {
    
    private Button btn_back,btn_zhuanzhangjl;
    
    private View sjhzhuanzhang_layout,rwmzhuanzhang_layout,saoyisao_layout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this screen to the allActivity collection inherited from BaseActivity, before the
        // layout is set.
        allActivity.add(this);
        setContentView(R.layout.myto_zhuanzhang_layout);
        initView();
    }

    private void initView() {
        btn_back = (Button)findViewById(R.id.btn_back);
        sjhzhuanzhang_layout = (View)findViewById(R.id.sjhzhuanzhang_layout);
        rwmzhuanzhang_layout = (View)findViewById(R.id.rwmzhuanzhang_layout);
        saoyisao_layout = (View)findViewById(R.id.saoyisao_layout);
        btn_zhuanzhangjl = (Button)findViewById(R.id.btn_zhuanzhangjl);
        
        
        // Every view registers this activity as its listener, so onClick must tell the taps apart
        // by view id.
        btn_back.setOnClickListener(this);
        sjhzhuanzhang_layout.setOnClickListener(this);
        rwmzhuanzhang_layout.setOnClickListener(this);
        saoyisao_layout.setOnClickListener(this);
        btn_zhuanzhangjl.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Any exception from starting a screen is printed and swallowed, so a failed tap leaves
        // this menu open.
        try {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_zhuanzhangjl:
                    intent = new Intent(MyToZhuanZhangActivity.this,TransferRecordAcitivty.class);
                    startActivity(intent);
                    break;
                case R.id.sjhzhuanzhang_layout://转至手机号
                    intent = new Intent(MyToZhuanZhangActivity.this,TurnOutMoney1Activity.class);
                    startActivity(intent);
                    break;
                    
                case R.id.rwmzhuanzhang_layout://转账到二维码
                    intent = new Intent(MyToZhuanZhangActivity.this,ReceivablesActivity.class);
                    startActivity(intent);
                    break;
                default:
                   
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
