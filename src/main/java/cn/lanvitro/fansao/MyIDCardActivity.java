package cn.lanvitro.fansao;

import com.sensetime.idcard.IDCardActivity;

/**
 * The ID-card scanner under the name StIDActivity starts for its own-look scan.
 */
public class MyIDCardActivity extends IDCardActivity {
}
