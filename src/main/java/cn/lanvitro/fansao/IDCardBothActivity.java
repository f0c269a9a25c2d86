package cn.lanvitro.fansao;

import com.sensetime.idcard.IDCardActivity;

/**
 * The ID-card scanner under the name StIDActivity starts for a scan of both sides.
 */
public class IDCardBothActivity extends IDCardActivity {
}
