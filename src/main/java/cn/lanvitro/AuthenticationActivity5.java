/*
 * Displays the fifth authentication screen by inflating its layout when the activity is created.
 */
package cn.lanvitro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnelin.msfpos.R;

import java.io.File;

public class AuthenticationActivity5 extends Activity implements View.OnClickListener {

    private ImageView cardPositiveImage;
    private TextView auth_men_tv;
    private ImageView cardReverseImage;
    private ImageView manCardImage;
    private ImageView busiNessImage;
    private ImageView storesImage;
    private File cardPositiveFile;
    private File cardReverseFile;
    private File manCardFile;
    private File busiNessFile;
    private File storesFile;
    private TextView cardPositiveView;
    private TextView cardReverseView;
    private TextView manCardView;
    private TextView auth_zhizhao_yingye;
    private TextView photo_template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Activity requires super.onCreate to be called, or the framework throws
        // SuperNotCalledException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_five);
    }

    /**
     * Required by View.OnClickListener; the body is empty, so a click routed here has no effect.
     */
    @Override
    public void onClick(View v) {
    }
}
