/*
 * Runs a screen that shows the merchant's profile: its name, contact, phone and two photos. On
 * creation it reads the merchant code and session id saved in preferences and starts Reg2Task.
 * That task posts them to the server off the main thread and returns a string map. Its
 * onPostExecute fills the text views and loads the two image URLs with the shared display options.
 */
package cn.lanvitro;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnelin.msfpos.R;
import cn.lanvitro.http.HttpRequest;
import cn.lanvitro.util.Constants;
import cn.lanvitro.util.SPutils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CompanyAty extends BaseActivity implements View.OnClickListener{
	
	private Button auth_btn_back;//返回
	private String session_id;
	private String merCode;
	private TextView tv_comp_name ;//商户名称
    private TextView tv_comp_name_person;//联系人
    private TextView tv_comp_phone ;//联系电话
    private ImageView yingyezhizhao ;//营业执照
    private ImageView mendianzhao;//门店照片
    private SharedPreferences sp;
    /**
     * Shared by every instance. Images are scaled exactly to the view, decoded as RGB_565 (two
     * bytes per pixel instead of four for ARGB_8888), and cached in memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
			.cacheOnDisk(true).build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company);
		init();
	}
	
	private void init(){
		 tv_comp_name = (TextView)findViewById(R.id.tv_comp_name);
	     tv_comp_name_person = (TextView)findViewById(R.id.tv_comp_name_person);
	     tv_comp_phone = (TextView)findViewById(R.id.tv_comp_phone);
	     auth_btn_back = (Button)findViewById(R.id.auth_btn_back);
	     yingyezhizhao = (ImageView)findViewById(R.id.yingyezhizhao);
	     mendianzhao = (ImageView)findViewById(R.id.mendianzhao);      
			          
	     auth_btn_back.setOnClickListener(this);

	     // Both values default to "" when nothing is stored, and the request is still sent.
	     merCode= (String) SPutils.get(mContext,"merCode","");
		session_id= (String) SPutils.get(mContext,"sessionId","");
    	getCompyInfo();
		
	}

	private void getCompyInfo(){
	 	Reg2Task reg2Task = new Reg2Task();
	 	reg2Task.execute(merCode,session_id);
	}
    
    /**
     * An inner class, so it can reach this activity's views and dialog. It takes the merchant code
     * and the session id, in that order.
     */
    class Reg2Task extends AsyncTask<String,Integer,HashMap<String,String>> {
		
	    @Override
	    protected void onPreExecute() {
	 	   dialog.show();
	    }
	
	    @Override
	    protected HashMap<String,String> doInBackground(String... params) {
	 	   HashMap<String,String> returnMap = new HashMap<String,String>();
	 	   try{
	 		   
	 		   //构建请求数据
	 		   HashMap<String,String> map = new HashMap<String,String>();
	 		   map.put("merCodes", params[0]);
	 		   map.put("sessionId", params[1]);

	 		   String requestUrl = Constants.server_host + "shopManager.do";
	 		   String responseStr = HttpRequest.getResponse(requestUrl, map);
	 		   // A raw reply of "999999" is mapped to code "999", with that string as the
	 		   // description, without any JSON parsing.
	 		   if ("999999".equals(responseStr)) {
	 			   returnMap.put("respCode", "999");
				   returnMap.put("respDesc", responseStr);
	 		   } else {
	 			    JSONTokener jsonParser = new JSONTokener(responseStr);
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					String respCode = jsonObj.getString("respCode");
					String respDesc = jsonObj.getString("respDesc");
					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);
					// On "000" all five fields are required. If any is missing, getString throws,
					// and the catch overwrites respCode with "998", so a "000" reply lacking
					// "contact" still shows as a failure.
					if(respCode.equals("000")){
						returnMap.put("contact", jsonObj.getString("contact"));
						returnMap.put("telpPhone", jsonObj.getString("telpPhone"));
						returnMap.put("merName", jsonObj.getString("merName"));
						returnMap.put("yingYeZheZhao", jsonObj.getString("yingYeZheZhao"));
						returnMap.put("mengDianZhao", jsonObj.getString("mengDianZhao"));
						
					}
	 		   }
	        }catch(Exception e){
	     	   e.printStackTrace();
	     	   // "998" covers network, parsing and missing-field errors, and the exception message
	     	   // becomes the description.
	     	   returnMap.put("respCode", "998");
	     	   returnMap.put("respDesc", e.getMessage());
	        }
	        return returnMap;
	    } 
	
	    @Override
	    protected void onPostExecute(HashMap<String,String> resultMap) {
	        String respCode = resultMap.get("respCode");
	 	    String respDesc = resultMap.get("respDesc");
	        // Any code other than "000" hides the dialog and toasts respDesc; the views keep their
	        // layout defaults.
	        if(!"000".equals(respCode)){
	 		   //获取商户信息失败
	           dialog.hide();
	           Toast.makeText(CompanyAty.this, respDesc, Toast.LENGTH_SHORT).show();
	        }else {
	 		 if("000".equals(respCode)){
	 			   dialog.hide();
			       tv_comp_name.setText(resultMap.get("merName"));
			       tv_comp_name_person.setText(resultMap.get("contact"));
	               tv_comp_phone.setText(resultMap.get("telpPhone"));
	        	   
	        	   try{
	        	    File file = new File(Environment.getExternalStorageDirectory(), "/uploadTemp/.jpg");
	                // The two images load asynchronously from the URLs returned by the server.
	                // Exceptions while starting the loads are printed and leave the text already
	                // shown.
	                ImageLoader.getInstance().displayImage(resultMap.get("yingYeZheZhao"), yingyezhizhao, mOptions);
	                ImageLoader.getInstance().displayImage(resultMap.get("mengDianZhao"), mendianzhao, mOptions);
	        	   }catch(Exception e){
	        		   e.printStackTrace();
	        	   }
	           }
	        }
	    }
    } 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auth_btn_back://返回
			finish();
			break;

		default:
			break;
		}
	}
 
}
