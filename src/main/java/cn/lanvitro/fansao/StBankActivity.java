/*
 * Runs the bank-card step of identity checking: it takes the ID name and number handed in as
 * extras, launches the SenseTime BankCardActivity scanner, and shows the scanned card image, bank
 * name and card number. The two scan buttons and the card image all share one listener that builds
 * the scanner Intent. onActivityResult fills bankCard and cardNumber, and the next button forwards
 * them with the ID data to AuthenticationActivity2. If no successful scan has filled them yet, it
 * shows a dialog instead.
 */
package cn.lanvitro.fansao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dialog.CustomDialog;
import cn.velnelin.msfpos.R;
import cn.lanvitro.AuthenticationActivity2;

import com.sensetime.bankcard.BankCard;
import com.sensetime.bankcard.BankCardActivity;

public class StBankActivity extends Activity{
	
	final String TAG = getClass().getName();
	/**
	 * Null until a scan returns result code 1 with a card; later scans overwrite it.
	 */
	private BankCard bankCard;
	/**
	 * Holds the card number split into groups of four digits; this is the form passed on, not the
	 * raw number.
	 */
	private StringBuffer cardNumber;
	private TextView bankName;
	private TextView bankNumber;//银行卡号
	private ImageView imageFace_bank;
	private Button st_next_bank;//下一步按钮
	
	private TextView cardNumberTextView;//银行卡号
	private TextView bankNameTextView;//银行卡名称
	private TextView bankIDtTextView;
	private TextView cardNameTextView;
	private TextView cardTypeTextView;
	private ImageView bankcardImageView;
	private RelativeLayout mRelativeLayoutRuturn;
	private ImageView cardNumImageView;
	private ImageView backTextView;
	private RelativeLayout mRelativeLayoutDefault;  
    private RelativeLayout mRelativeLayoutResult;
    private Button scanButtonHorizontal, scanButtonVertical; // Horizontal
																// camera,
																// vertical
																// camera

    private int EXAMPLE_REQUEST_CODE = 0x0001; // startActivityForResult的请求码

    /**
     * Sent only with a horizontal scan; it is set to 0 in onCreate and nothing here changes it.
     */
    private int scanRectOffset = 0; // 用于调整取景框的位置
    // 身份证中的身份证名字和身份证号
    private String st_Name;
    private String st_Number;
    private String image;
    private String  bankName_MD;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fansaoactivity_bank);
		
		Intent intent = getIntent();
		st_Name = intent.getStringExtra("st_id_name");
		st_Number = intent.getStringExtra("st_id_number");
		
		mRelativeLayoutDefault = (RelativeLayout) this.findViewById(R.id.rl_default);
        mRelativeLayoutResult = (RelativeLayout) this.findViewById(R.id.rl_result);
        mRelativeLayoutRuturn =(RelativeLayout) this.findViewById(R.id.faxce_relativeLayout_bank);
        
        scanRectOffset = 0;
        
		//返回按钮
		st_next_bank = (Button) findViewById(R.id.st_back_bank);
		// The field is reassigned to the next button below, so this back button keeps only this
		// finishing listener.
		st_next_bank.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				StBankActivity.this.finish();
			}
		});
		
		bankName = (TextView) findViewById(R.id.bank_name_content);// 银行卡名称
		bankNumber = (TextView) findViewById(R.id.bank_number_content);//银行卡号
		imageFace_bank = (ImageView) findViewById(R.id.faxce_bank); //银行卡图片
		st_next_bank = (Button) findViewById(R.id.st_next_bank);
		st_next_bank.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				 // Both are set only in onActivityResult after a successful scan, so this blocks
				 // moving on before a card is recognised.
				 if(bankCard==null||cardNumber==null){
					 // 信息为空
					 CustomDialog.Builder builder = new CustomDialog.Builder(StBankActivity.this);
					 builder.setTitle("提示");
					 builder.setIsfalse(false);
					 builder.setMessage("信息资料为空");
					 builder.setPositiveButton("确定",
					 new DialogInterface.OnClickListener(){
						 public void onClick(DialogInterface dialog, int which) {
							 dialog.dismiss();
						 }
					 });
					 builder.create().show();
					
				 }else{
					 Intent i = new Intent(StBankActivity.this, AuthenticationActivity2.class);
			          i.putExtra("st_name", st_Name);
			          i.putExtra("st_number", st_Number);
			          i.putExtra("st_id_bank",bankCard.getBankName());//银行卡名字
			          // The value passed on is the grouped string, including its spaces and
			          // trailing space.
			          i.putExtra("st_id_id",cardNumber.toString());//银行卡 卡号
				      startActivity(i);
				 }
				
				
			}
		});
		cardNumberTextView = (TextView) this.findViewById(R.id.card_number);
        bankNameTextView = (TextView) this.findViewById(R.id.bank_name);
        bankIDtTextView = (TextView) this.findViewById(R.id.bank_identification_number);
        cardNameTextView = (TextView) this.findViewById(R.id.card_name);
        cardTypeTextView = (TextView) this.findViewById(R.id.card_type);
        
        scanButtonHorizontal = (Button) this.findViewById(R.id.scan_card_btn);
        scanButtonVertical = (Button) this.findViewById(R.id.scan_card_btn_vertical);
        //实例化一个OnClickListener接口
		View.OnClickListener scanButtonOnClickListener = new View.OnClickListener() {
			// Tapping the card image matches neither button, so that scan gets no orientation or
			// vertical extra, only the backdrop, image and tips extras.
			public void onClick(View v) {
					Intent intent = new Intent(StBankActivity.this, BankCardActivity.class);
					
					// 设置扫描框背景图像
					intent.putExtra("com.sensetime.card.backDrawable", R.drawable.scan_back);
					// 设置SDK是否返回截图
					intent.putExtra("com.sensetime.card.rectifiedImage", true);
					// 设置扫描方向及扫描框位置
					if(v == scanButtonHorizontal) {
						intent.putExtra("com.sensetime.card.orientation", 1);
						intent.putExtra("com.sensetime.card.scanRectOffset", scanRectOffset);
					} else if(v == scanButtonVertical) {
						intent.putExtra("com.sensetime.card.vertical", true);
						
					}else if(v == scanButtonHorizontal) {
						intent.putExtra("com.sensetime.card.orientation", 1);
						intent.putExtra("com.sensetime.card.scanRectOffset", scanRectOffset);
					}
					
					intent.putExtra("com.sensetime.card.scanTips", "请将银行卡正面放入扫描框内");
					
					// The request code is sent, but onActivityResult branches only on resultCode.
					StBankActivity.this.startActivityForResult(intent, EXAMPLE_REQUEST_CODE);
				}
		};
		
		scanButtonHorizontal.setOnClickListener(scanButtonOnClickListener);
		scanButtonVertical.setOnClickListener(scanButtonOnClickListener);
        bankcardImageView = (ImageView) this.findViewById(R.id.card_image);
        
       
        imageFace_bank.setOnClickListener(scanButtonOnClickListener);//银行卡
      
	}
    
    /**
     * startActivityForResult返回值的处理
     */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // RESULT_CANCELED is 0; per the toasts, 2 to 4 are the scanner's error codes and 1 means
        // success.
        switch (resultCode) {
        case RESULT_CANCELED:
        	Toast.makeText(this, "扫描被取消", Toast.LENGTH_LONG).show();
        	break;
        case 2:
        	Toast.makeText(this, "摄像头不可用，或用户拒绝授权使用", Toast.LENGTH_LONG).show();
        	break;
        case 3:
        	Toast.makeText(this, "算法SDK初始化失败：可能是模型路径错误，SDK权限过期，包名绑定错误", Toast.LENGTH_LONG).show();
        	break;
        case 4:
        	Toast.makeText(this, "API账户验证错误：请检查网络以及您的API ID和API Secret信息", Toast.LENGTH_LONG).show();
        	break;
        case 1: {
        	// The card arrives as a Parcelable under the scanner's result key.
        	bankCard = data.getParcelableExtra("com.sensetime.card.scanResult");
        	byte[] rectifiedImage = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
        	// The rectified image is optional, so the picture is only replaced when bytes came
        	// back.
        	if (rectifiedImage != null) {
        			Bitmap bmp = BitmapFactory.decodeByteArray(rectifiedImage, 0, rectifiedImage.length);
					
        			// Bitmap.getConfig returns null for formats without a public config, so
        			// ARGB_8888 is used for the copy instead.
        			Bitmap.Config config = bmp.getConfig();
            		if(config == null) {
            			config = Bitmap.Config.ARGB_8888;
            		}
            		// The copy is made mutable before it is shown in place of the default card
            		// image.
            		bmp = bmp.copy(config, true);
					imageFace_bank.setImageBitmap(bmp);
            }
        	
					// On a null card the earlier name, number and cardNumber stay as they were.
					if(bankCard == null) {
						Toast.makeText(this, "银行卡识别结果出现异常", Toast.LENGTH_LONG).show();
					}
					else {
						bankName.setText(bankCard.getBankName());//银行卡名称
						
						// 银行卡号显示，每4位一组
							cardNumber = new StringBuffer();
						   int length = 0;
							// This is ceiling division by four: 16 digits give 4 groups, 19 give
							// 19/4+1 = 5.
							if(bankCard.getNumber().length()%4==0){
								length = bankCard.getNumber().length()/4;
							}else{
								length = bankCard.getNumber().length()/4+1;
							}
							for(int j=0;j<length;j++){
								// The last group takes whatever remains, so 19 digits end with a
								// 3-digit group.
								if(j==length-1){
									cardNumber.append(bankCard.getNumber().substring(j*4,bankCard.getNumber().length()));
								}else{
									cardNumber.append(bankCard.getNumber().substring(j*4, j*4+4));
								}
								// A space follows every group, the last included, so 19 digits
								// become "1234 5678 9012 3456 789 ".
								cardNumber.append(" ");
							}
							bankNumber.setText(cardNumber.toString());
							
				}
					
				}
        	break;
        default:
        	Toast.makeText(this, "未知结果", Toast.LENGTH_LONG).show();
        }
    }
    
    
}
