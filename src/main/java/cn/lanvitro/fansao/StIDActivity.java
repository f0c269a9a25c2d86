/*
 * Launches ID card scans in several modes, takes the scanner's result back, turns its image bytes
 * into bitmaps and shows either the front fields or the back fields of the card. The scan listener
 * sets doubleSide and only_name_id before starting the scan, and onActivityResult and
 * getResultIDCard read those flags later, so they must stay set between launch and result. Each
 * successful result replaces idcard and the four bitmaps; the front and back tab buttons re-render
 * from those same fields. The next button passes the name and number of idcardFront on to
 * StBankActivity.
 */
package cn.lanvitro.fansao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dialog.CustomDialog;
import cn.velnelin.msfpos.R;

import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardActivity;
import com.sensetime.idcard.IDCardRecognizer;

/**
 * 扫描界面
 */
public class StIDActivity extends Activity {

	private ImageView idcardImageView;
	private ImageView idcardImageName;
	private ImageView idcardImageNumber;
	private ImageView idcardOrignalImageView;
	private TextView tvNameLabel, tvSexLabel;
	private TextView tvName, tvSex, tvRace, tvBirth, tvAddress, tvNumber;
	private TextView ffName, ffNumber;
	private ImageView tvBack;
	private LinearLayout llRace, llBirth, llAddress, llNumber;
	private ImageView iv_face, imageFace;
	private View mLineFour, mLineFive, mLineSix;
	private Button st_back, st_next;

	private RelativeLayout mBtnIDCardFront;
	private RelativeLayout mBtnIDCardBack;
	private RelativeLayout mBtnIDCardFrontAndBack;
	private RelativeLayout mBtnIDCardNameAndNum;
	private RelativeLayout mFaxceIDCardNameAndNum;
	private RelativeLayout mBtnIDCardUser;
	private RelativeLayout mBtnSet;
	private RelativeLayout mLayoutTips;
	private LinearLayout mBtnShowFront;
	private LinearLayout mBtnShowBack;
	/**
	 * Stays zero and is forwarded unchanged as the scan rectangle offset extra on every scan
	 * launch.
	 */
	private int scanRectOffset;
	
	private View mResult, mDefault, mReturn;

	private TextView mTextTips;
	private TextView mTextShowFront;
	private TextView mTextShowBack;
	private View mLineShowFront;
	private View mLineShowBack;

	/**
	 * The latest successful scan result, replaced on each success; the front and back tab buttons
	 * re-render from it.
	 */
	private IDCard idcard;
	private IDCard idcardFront;
	final String TAG = getClass().getName();
	/**
	 * Passed to startActivityForResult, but onActivityResult switches only on the result code and
	 * never compares this value.
	 */
	private int EXAMPLE_REQUEST_CODE = 1;

	/**
	 * Set by the scan listener just before launch and read by getResultIDCard: true shows cropped
	 * name and number images, false shows the full field list with a face crop.
	 */
	private boolean only_name_id = false;
	/**
	 * True only after the front-and-back button; it decides which image extras onActivityResult
	 * reads and makes every two-sided success replace idcardFront.
	 */
	private boolean doubleSide = false;
	
	/**
	 * These four bitmaps are reset to null at the start of each success and then refilled from the
	 * result, so a side that was not scanned stays null.
	 */
	private Bitmap imageFront = null;
	private Bitmap imageBack = null;
	private Bitmap imageOriginalFront = null;
	private Bitmap imageOriginalBack = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.activity_fansaoactivity);
		mResult = findViewById(R.id.rl_result_facade);
		mDefault = findViewById(R.id.layout_default);
		mReturn = findViewById(R.id.return_saomiao);
		iv_face = (ImageView) findViewById(R.id.face);
		tvNameLabel = (TextView) findViewById(R.id.tv_name_label);
		tvSexLabel = (TextView) findViewById(R.id.tv_sex_label);

		ffName = (TextView) findViewById(R.id.ff_name_content);
		ffNumber = (TextView) findViewById(R.id.ff_number_content);

		tvName = (TextView) findViewById(R.id.tv_name);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tvRace = (TextView) findViewById(R.id.tv_race);
		tvBirth = (TextView) findViewById(R.id.tv_birthday);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvNumber = (TextView) findViewById(R.id.tv_number);

		llRace = (LinearLayout) findViewById(R.id.ll_race);
		llBirth = (LinearLayout) findViewById(R.id.ll_birthday);
		llAddress = (LinearLayout) findViewById(R.id.ll_address);
		llNumber = (LinearLayout) findViewById(R.id.ll_number);
		mLineFour = (View) findViewById(R.id.v_line_four);
		mLineFive = (View) findViewById(R.id.v_line_five);
		mLineSix = (View) findViewById(R.id.v_line_six);
		// 返回键的监听
		st_back = (Button) findViewById(R.id.st_back);
		st_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StIDActivity.this.finish();
			}
		});
		// 下一步键的监听
		st_next = (Button) findViewById(R.id.st_next);
		st_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// idcardFront holds the last successful result that read the front; a back-side
				// scan leaves it, and a two-sided success whose scan result is null clears it.
				if (idcardFront == null) {
					// Shown when no front result is stored yet; its single button only dismisses
					// the dialog and stays on this screen.
					final CustomDialog.Builder builder = new CustomDialog.Builder(
							StIDActivity.this);
					builder.setTitle("提示");
					builder.setIsfalse(false);
					builder.setMessage("信息资料为空");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					// Only name and number are sent, under the keys st_id_name and st_id_number,
					// both taken from the stored front result.
					Intent i = new Intent(StIDActivity.this,
							StBankActivity.class);
					i.putExtra("st_id_name", idcardFront.getStrName());
					i.putExtra("st_id_number", idcardFront.getStrID());
					StIDActivity.this.startActivity(i);
				}
			}
		});

		scanRectOffset = 0;

		// One listener serves six layouts and tells them apart by reference comparison with the
		// fields. The first chain picks the scanner activity class and doubleSide, and the second
		// adds mode extras. The two-sided and custom-UI buttons match nothing in the second chain,
		// so they keep only the extras set in the first.
		OnClickListener scanButtonOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the background each click, because the custom-UI branch switches it to
				// scan_back_user and would otherwise leave it that way.
				tvBack.setImageResource(R.drawable.scan_back);
				Intent scanIntent;
				//如果是两面扫描
				if (v == mBtnIDCardFrontAndBack) {
					// Two-sided mode shows the front/back switcher and also asks for the rectified
					// and original front images, which come back under their own keys.
					scanIntent = new Intent(StIDActivity.this,
							IDCardBothActivity.class);
					doubleSide = true;
					mBtnSet.setVisibility(View.VISIBLE);
					scanIntent.putExtra("com.sensetime.card.backDrawable",
							R.drawable.scan_back);	//设置背景
					scanIntent.putExtra("com.sensetime.idcard.recognizeMode",
							IDCardRecognizer.Mode.FRONT);	//设置识别正面
					scanIntent.putExtra("com.sensetime.card.scanTips",
							"请将身份证正面放入扫描框内");
					scanIntent.putExtra(
							"com.sensetime.card.rectifiedImageFront", true);
					scanIntent.putExtra("com.sensetime.card.imageFront", true);
					only_name_id = false;
				} else if (v == mBtnIDCardUser) {
					scanIntent = new Intent(StIDActivity.this,
							MyIDCardActivity.class);
					doubleSide = false;
					mBtnSet.setVisibility(View.GONE);
					scanIntent.putExtra("com.sensetime.card.backDrawable",
							R.drawable.scan_back_user);
					scanIntent.putExtra("com.sensetime.idcard.recognizeMode",
							IDCardRecognizer.Mode.FRONT);
					tvBack.setImageResource(R.drawable.scan_back_user);
					only_name_id = false;
				} else {
					// Covers the front, back, name-and-number and second name-and-number buttons;
					// mBtnSet is not touched here, and getResultIDCard hides it later because
					// isDouble is false.
					scanIntent = new Intent(StIDActivity.this,
							IDCardActivity.class);
					doubleSide = false;
					scanIntent.putExtra("com.sensetime.card.backDrawable",
							R.drawable.scan_back);

				}

				if (v == mBtnIDCardFront) {
					scanIntent.putExtra("com.sensetime.idcard.recognizeMode",
							IDCardRecognizer.Mode.FRONT);
					scanIntent.putExtra("com.sensetime.idcard.face", true);
					scanIntent.putExtra("com.sensetime.card.scanTips",
							"请将身份证正面放入扫描框内");
					only_name_id = false;
				} else if (v == mBtnIDCardBack) { //如果是扫描反面
					// A back scan has no portrait, so the face image from an earlier front scan is
					// cleared first.
					iv_face.setImageBitmap(null);
					scanIntent.putExtra("com.sensetime.idcard.recognizeMode",
							IDCardRecognizer.Mode.BACK);
					scanIntent.putExtra("com.sensetime.card.scanTips",
							"请将身份证反面放入扫描框内");
					only_name_id = false;
				} else if (v == mBtnIDCardNameAndNum) { //如果是姓名和身份证
					scanIntent.putExtra("com.sensetime.idcard.recognizeMode",
							IDCardRecognizer.Mode.FRONT);
					// Both name-and-number modes send the same recognize flag, the face extra and
					// the front mode.
					scanIntent.putExtra("com.sensetime.idcard.recognizeFlag",
							33);
					scanIntent.putExtra("com.sensetime.idcard.face", true);
					scanIntent.putExtra("com.sensetime.card.scanTips",
							"请将身份证正面放入扫描框内");
					only_name_id = true;
				} else if (v == mFaxceIDCardNameAndNum) {
					scanIntent.putExtra("com.sensetime.idcard.recognizeMode",
							IDCardRecognizer.Mode.FRONT);
					scanIntent.putExtra("com.sensetime.idcard.recognizeFlag",
							33);
					scanIntent.putExtra("com.sensetime.idcard.face", true);
					scanIntent.putExtra("com.sensetime.card.scanTips",
							"请将身份证正面放入扫描框内");
					only_name_id = true;
				}

				// These extras go to every mode: portrait orientation, plus both the rectified and
				// the original image of the scanned side.
				scanIntent.putExtra("com.sensetime.card.orientation",
						Configuration.ORIENTATION_PORTRAIT);
				scanIntent.putExtra("com.sensetime.card.rectifiedImage", true);
				scanIntent.putExtra("com.sensetime.card.image", true);
				scanIntent.putExtra("com.sensetime.card.scanRectOffset",
						scanRectOffset); //扫描手动微调- -不启用

				// The result comes back through onActivityResult.
				startActivityForResult(scanIntent, EXAMPLE_REQUEST_CODE);
			}
		};

		// The listener reads these fields only at click time, after onCreate has assigned all of
		// them, so assigning them after it was created is enough.
		mBtnIDCardFront = (RelativeLayout) findViewById(R.id.layout_idcard_front);
		mBtnIDCardFront.setOnClickListener(scanButtonOnClickListener);

		mBtnIDCardBack = (RelativeLayout) findViewById(R.id.layout_idcard_back);
		mBtnIDCardBack.setOnClickListener(scanButtonOnClickListener);

		mBtnIDCardFrontAndBack = (RelativeLayout) findViewById(R.id.layout_idcard_front_back);
		mBtnIDCardFrontAndBack.setOnClickListener(scanButtonOnClickListener);

		mBtnIDCardNameAndNum = (RelativeLayout) findViewById(R.id.layout_idcard_name_num);
		mBtnIDCardNameAndNum.setOnClickListener(scanButtonOnClickListener);
		
		mFaxceIDCardNameAndNum = (RelativeLayout) findViewById(R.id.faxce_relativeLayout);
		mFaxceIDCardNameAndNum.setOnClickListener(scanButtonOnClickListener);
		
		// 用户自定义界面
		mBtnIDCardUser = (RelativeLayout) findViewById(R.id.layout_user_ui_btn);
		mBtnIDCardUser.setOnClickListener(scanButtonOnClickListener);
		mLayoutTips = (RelativeLayout) findViewById(R.id.layout_idcard_tips);
		mTextTips = (TextView) findViewById(R.id.txt_idcard_tips);

		mTextShowFront = (TextView) findViewById(R.id.txt_showfront);
		mTextShowBack = (TextView) findViewById(R.id.txt_showback);
		mLineShowFront = (View) findViewById(R.id.view_showfront);
		mLineShowBack = (View) findViewById(R.id.view_showback);

		// The tip area stays hidden until a result code reports cancellation, an error or an
		// unusable result.
		mLayoutTips.setVisibility(View.GONE);
		idcardImageView = (ImageView) findViewById(R.id.iv_facade);
		imageFace = (ImageView) findViewById(R.id.faxce);

		idcardImageName = (ImageView) findViewById(R.id.img_name);
		idcardImageNumber = (ImageView) findViewById(R.id.img_number);

		mBtnShowFront = (LinearLayout) findViewById(R.id.layout_showfront);
		mBtnShowFront.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTextShowFront.setTextColor(getResources().getColor(
						R.color.st_darkblue));
				mTextShowBack.setTextColor(Color.BLACK);
				mLineShowFront.setVisibility(View.VISIBLE);
				mLineShowBack.setVisibility(View.GONE);

				// Passing true keeps the switcher visible; the images are the ones kept from the
				// last scan, so switching tabs needs no new scan.
				getResultIDCard(idcard, true, IDCard.Side.FRONT,
						imageFront, imageBack,
						imageOriginalFront, imageOriginalBack);
			}
		});

		mBtnShowBack = (LinearLayout) findViewById(R.id.layout_showback);
		mBtnShowBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTextShowFront.setTextColor(Color.BLACK);
				mTextShowBack.setTextColor(getResources().getColor(
						R.color.st_darkblue));
				mLineShowFront.setVisibility(View.GONE);
				mLineShowBack.setVisibility(View.VISIBLE);

				// Same as the front tab but renders the back side, whose bitmap is null unless the
				// last scan returned back images.
				getResultIDCard(idcard, true, IDCard.Side.BACK,
						imageFront, imageBack,
						imageOriginalFront, imageOriginalBack);
			}
		});

		// Assigned after the scan listener was built; the listener only touches it when clicked,
		// after onCreate returns.
		mBtnSet = (RelativeLayout) findViewById(R.id.layout_switch);
		tvBack = (ImageView) findViewById(R.id.img_back);
		tvBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the result code is checked. Activity.RESULT_OK is -1, so it is not one of the cases
		// and would land in the default branch as an unknown result.
		switch (resultCode) {
		//识别取消
		case RESULT_CANCELED:
			mLayoutTips.setVisibility(View.VISIBLE);
			mTextTips.setText("扫描被取消");
			break;

		case 2:
			mLayoutTips.setVisibility(View.VISIBLE);
			mTextTips.setText("摄像头不可用，或用户拒绝授权使用");
			break;
		//SDK初始化失败
		case 3:
			mLayoutTips.setVisibility(View.VISIBLE);
			mTextTips.setText("算法SDK初始化失败：可能是模型路径错误，SDK权限过期，包名绑定错误");
			break;
		//API账户验证错误
		case 4:
			mLayoutTips.setVisibility(View.VISIBLE);
			mTextTips.setText("API账户验证错误：请检查网络以及您的API ID和API Secret信息");
			break;
		//识别成功
		case 1:
			mLayoutTips.setVisibility(View.GONE);
			// Clearing first keeps an earlier scan's pictures from showing with a new result; for
			// example, a back-only scan after a front scan leaves imageFront null.
			imageFront = null;
			imageOriginalFront = null;
			imageBack = null;
			imageOriginalBack = null;
			
			byte[] imageBytesFront = null;
			byte[] imageBytesOriginalFront = null;
			byte[] imageBytesBack = null;
			byte[] imageBytesOriginalBack = null;
			
			// Every exception here is swallowed. With doubleSide false and a null result,
			// idcard.getSide() throws, all byte arrays stay null, and the idcard null check below
			// then shows the error tip.
			try {
				idcard = data
						.getParcelableExtra("com.sensetime.card.scanResult");
				if (doubleSide || idcard.getSide() == IDCard.Side.FRONT) {
					idcardFront = idcard;
				}
				
				// In two-sided mode the front images arrive under their own Front keys, while the
				// plain rectifiedImage and image keys hold the back.
				if(doubleSide) {
					// 获取裁切后的正面人像照和背面图片
					imageBytesFront = data
							.getByteArrayExtra("com.sensetime.card.rectifiedImageFront");
					imageBytesBack = data
							.getByteArrayExtra("com.sensetime.card.rectifiedImage");
					// 获取未裁切的图片
					imageBytesOriginalFront = data
							.getByteArrayExtra("com.sensetime.card.imageFront");
					imageBytesOriginalBack = data
							.getByteArrayExtra("com.sensetime.card.image");
				} else {
					// In single-side mode the plain keys hold whichever side was scanned, so the
					// side of the result decides which pair of fields receives them.
					if(idcard.getSide() == IDCard.Side.FRONT) {
						// 获取裁切后的照片,当识别正面时这个是包含人像照的图片,识别背面是就是包含国徽的图片
						imageBytesFront = data
								.getByteArrayExtra("com.sensetime.card.rectifiedImage");
						// 获取未裁切的图片
						imageBytesOriginalFront = data
								.getByteArrayExtra("com.sensetime.card.image");
					} else if(idcard.getSide() == IDCard.Side.BACK) {
						// 获取裁切后的照片,当识别正面时这个是包含人像照的图片,识别背面是就是包含国徽的图片
						imageBytesBack = data
								.getByteArrayExtra("com.sensetime.card.rectifiedImage");
						// 获取未裁切的图片
						imageBytesOriginalBack = data
								.getByteArrayExtra("com.sensetime.card.image");
					}
				}
			} catch (Exception e) {
			}
			
			// Each array is decoded only when present; BitmapFactory.decodeByteArray returns null
			// for bytes it cannot decode, so a bitmap can still end up null.
			if(imageBytesFront != null)
			{
				imageFront = BitmapFactory
						.decodeByteArray(imageBytesFront, 0, imageBytesFront.length);
			}
			if(imageBytesOriginalFront != null)
			{
				imageOriginalFront = BitmapFactory
						.decodeByteArray(imageBytesOriginalFront, 0, imageBytesOriginalFront.length);
			}
			if(imageBytesBack != null)
			{
				imageBack = BitmapFactory
						.decodeByteArray(imageBytesBack, 0, imageBytesBack.length);
			}
			if(imageBytesOriginalBack != null)
			{
				imageOriginalBack = BitmapFactory
						.decodeByteArray(imageBytesOriginalBack, 0, imageBytesOriginalBack.length);
			}

			if (idcard == null) {
				mLayoutTips.setVisibility(View.VISIBLE);
				mTextTips.setText("身份证识别结果出现异常");
			} else {
				// In two-sided mode the front is shown first, and the tab highlight is set to
				// match the side being shown.
				if(doubleSide) {
					getResultIDCard(idcard, doubleSide, IDCard.Side.FRONT,
							imageFront, imageBack,
							imageOriginalFront, imageOriginalBack);
					mTextShowFront.setTextColor(getResources().getColor(
							R.color.st_darkblue));
					mTextShowBack.setTextColor(Color.BLACK);
					mLineShowFront.setVisibility(View.VISIBLE);
					mLineShowBack.setVisibility(View.GONE);
				} else {
					if(idcard.getSide() == IDCard.Side.FRONT) {
						getResultIDCard(idcard, false, IDCard.Side.FRONT,
								imageFront, imageBack,
								imageOriginalFront, imageOriginalBack);
					} else if(idcard.getSide() == IDCard.Side.BACK) {
						getResultIDCard(idcard, false, IDCard.Side.BACK,
								imageFront, imageBack,
								imageOriginalFront, imageOriginalBack);
					}
				}
			}

			break;
		//未知结果
		default:
			mLayoutTips.setVisibility(View.VISIBLE);
			mTextTips.setText("未知结果");
			break;
		}
	}

	/**
	 * 显示识别结果
	 */
	public void getResultIDCard(IDCard idCard, boolean isDouble, IDCard.Side side,
			Bitmap front, Bitmap back,
			Bitmap originalFront, Bitmap originalBack) {
		// Only a false value changes the switcher, by hiding it; true leaves its current
		// visibility as it is.
		if (isDouble==false) {
			mBtnSet.setVisibility(View.GONE);
		}
		
		// Stays null when the side is neither FRONT nor BACK; it is also null when no bitmap
		// exists for the chosen side.
		Bitmap picRes = null;
		if(side == IDCard.Side.FRONT) {
			picRes = front;
		} else if(side == IDCard.Side.BACK) {
			picRes = back;
		}
		idcardImageView.setImageBitmap(picRes);
		imageFace.setImageBitmap(picRes);

		// This check reads the activity's idcard field, not the idCard parameter; every caller in
		// this class passes that field anyway.
		if (idcard == null) {
			mLayoutTips.setVisibility(View.VISIBLE);
			mTextTips.setText("身份证识别结果出现异常");
		} else {
			if(side == IDCard.Side.FRONT) {
				mReturn.setVisibility(View.VISIBLE);
				mDefault.setVisibility(View.GONE);
				if (only_name_id) { //只识别姓名和身份证号时
					iv_face.setVisibility(View.GONE);
					idcardImageName.setVisibility(View.VISIBLE);
					idcardImageNumber.setVisibility(View.VISIBLE);
					
					Rect imgNameRect = idcard.getImgName();
					Rect imgNumRect = idcard.getImgID();
										
					//获取姓名图像
					if (imgNameRect != null && imgNameRect.right < picRes.getWidth() && imgNameRect.bottom < picRes.getHeight() ) {
						Bitmap imgName = Bitmap.createBitmap(picRes, imgNameRect.left, imgNameRect.top, imgNameRect.right - imgNameRect.left, imgNameRect.bottom - imgNameRect.top);
						idcardImageName.setImageBitmap(imgName);
					}
					
					//获取身份证图像
					if (imgNumRect != null && imgNumRect.right < picRes.getWidth() && imgNumRect.bottom < picRes.getHeight()) {
						Bitmap imgNum = Bitmap.createBitmap(picRes, imgNumRect.left, imgNumRect.top, imgNumRect.right - imgNumRect.left, imgNumRect.bottom - imgNumRect.top);
						idcardImageNumber.setImageBitmap(imgNum);
					}
									
					// Name-only mode hides the other rows with INVISIBLE rather than GONE, so the
					// layout keeps their space.
					llRace.setVisibility(View.INVISIBLE);
					llBirth.setVisibility(View.INVISIBLE);
					llAddress.setVisibility(View.INVISIBLE);
					llNumber.setVisibility(View.INVISIBLE);
					mLineFour.setVisibility(View.INVISIBLE);
					mLineFive.setVisibility(View.INVISIBLE);
					mLineSix.setVisibility(View.INVISIBLE);

					ffName.setText(idcard.getStrName());
					ffNumber.setText(idcard.getStrID());

				} else {	//识别所有信息
					// The face crop uses fixed fractions with integer division. For example, with
					// width 800 and height 500 you get x=500, y=71, w=266 and h=300, which ends at
					// 766 and 371. Under integer division x+w never exceeds 23/24 of the width and
					// y+h never exceeds 37/35 of a seventh... more simply, both stay inside the
					// bitmap.
					int height = picRes.getHeight();
					int width = picRes.getWidth();
					idcardImageName.setVisibility(View.GONE);
					idcardImageNumber.setVisibility(View.GONE);
					iv_face.setVisibility(View.VISIBLE);
					// 从正面图片中裁出人头像
					Bitmap avatar = Bitmap.createBitmap(picRes, width/8*5 , height/7, width/3, height/5*3);
					iv_face.setImageBitmap(avatar);
					// The labels are reset here because rendering the back side renames them to
					// authority and validity.
					tvNameLabel.setText("姓名");
					tvSexLabel.setText("性别");
					
					llRace.setVisibility(View.VISIBLE);
					llBirth.setVisibility(View.VISIBLE);
					llAddress.setVisibility(View.VISIBLE);
					llNumber.setVisibility(View.VISIBLE);
					mLineFour.setVisibility(View.VISIBLE);
					mLineFive.setVisibility(View.VISIBLE);
					mLineSix.setVisibility(View.VISIBLE);
					tvName.setText(idcard.getStrName());
					tvSex.setText(idcard.getStrSex());
					tvRace.setText(idcard.getStrNation());
					tvBirth.setText(idcard.getStrDate());
					tvAddress.setText(idcard.getStrAddress());
					tvNumber.setText(idcard.getStrID());
				}
			} else if (side == IDCard.Side.BACK){ //识别背面
				mReturn.setVisibility(View.VISIBLE);
				mDefault.setVisibility(View.GONE);
				iv_face.setVisibility(View.GONE);
				idcardImageName.setVisibility(View.GONE);
				idcardImageNumber.setVisibility(View.GONE);
				// The back side reuses the name and sex rows for issuing authority and validity
				// period, and hides the rest.
				tvNameLabel.setText("签发机关");
				tvSexLabel.setText("有效期限");
				
				llRace.setVisibility(View.INVISIBLE);
				llBirth.setVisibility(View.INVISIBLE);
				llAddress.setVisibility(View.INVISIBLE);
				llNumber.setVisibility(View.INVISIBLE);
				mLineFour.setVisibility(View.INVISIBLE);
				mLineFive.setVisibility(View.INVISIBLE);
				mLineSix.setVisibility(View.INVISIBLE);
				tvName.setText(idcard.getStrAuthority());
				tvSex.setText(idcard.getStrValidity());
			} else {
				// Reached only when the side is neither FRONT nor BACK; the previous display is
				// left in place and only the tip is shown.
				mLayoutTips.setVisibility(View.VISIBLE);
				mTextTips.setText("身份证识别结果出现异常");
			}
		}
	}
}
