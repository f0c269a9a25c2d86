/*
 * Gives callers one object for driving a card terminal through the DeviceManager singleton:
 * choosing the transport, connecting, reading cards, building PIN blocks and MACs, updating keys
 * and counters, and printing slips. Most methods hand straight through to the manager. A few
 * reshape data on the way: the parameter string pushed after connecting, the field 55 reply with
 * its tag 91 block, and the padded PAN block for PIN encryption. When a delegate is set, connect,
 * disconnect, card reads, MACs and working-key updates also report their result to it once the
 * manager call returns.
 */
package com.cylalix.tymposapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.device.facade.SalesSlip;
import com.cylalix.device.facade.TYDeviceType;
import com.cylalix.device.utils.GPMethods;
import com.cylalix.device.utils.TLV;
import com.cylalix.device.utils.TLVParser;

import java.util.HashMap;

public class DeviceApi implements IDeviceApi {

	private Context context;

	private DeviceManager deviceManager;
	/**
	 * Optional listener; every callback site checks it for null, so the class works without one.
	 */
	private IDeviceDelegate delegate;
	private String tag = DeviceApi.class.getSimpleName();
	public DeviceApi(Context context) {

		this.context = context;
		// The manager comes from its static factory, not a constructor, so its state is not owned
		// by this instance.
		this.deviceManager = DeviceManager.getInstance(context);
	}
	
	/**
	 * Returns 8 hex chars followed by nine 2-char fields, 26 chars in all. With no sub-application
	 * info and flag 0 the result is "E7E8A6EB" then 07,00,00,00,00,00,07,01. A positive flag
	 * changes only the first field, to "80". Non-empty info must hold at least 64 chars, or the
	 * substring calls throw.
	 */
	private String buildDeviceParams(int flag)
	{	
		String deviceParams = "E7E8A6EB";//默认值
		
		String posCapability = "07";//默认值
		String aidCountStr = "00";//默认值
		String terminalType = "00";//默认值
		String additionalTerCapabilities = "00";//默认值
		String posCapabilityExt = "07";//默认值
		String transactionCurrencyCode = "01";//默认值
		
		if (flag > 0)
		{
			posCapability = "80";
		}
		
		String subApplicationInfo = this.deviceManager.getDeviceSubApplicationParams();
		Log.d(tag, "subApplicationInfo:"+subApplicationInfo);
		if (subApplicationInfo != null && subApplicationInfo.length() > 0)
		{			
			int endIndex = subApplicationInfo.length() - 4;
			// Fields are read at fixed offsets of the manager's sub-application string, replacing
			// the defaults above.
			deviceParams = subApplicationInfo.substring(8, 16);
			
			aidCountStr = subApplicationInfo.substring(18, 20);
			String	aidListStr = subApplicationInfo.substring(22, 54);
			//统计16项列表中与该值相同的项数
			int aidCount =0;
			for(int i=0;i<16;i++){
				if(aidCountStr.equals(aidListStr.substring(i*2, i*2+2))){
				    aidCount+=1;
				}
			}

			// toHexString gives one digit below 16, so a zero is prepended; the count is at most
			// 16, which gives "10", so the field is always two chars.
			if(aidCount<16){
				aidCountStr = "0"+Integer.toHexString(aidCount);
			}else{
				aidCountStr =	Integer.toHexString(aidCount);
			}
			terminalType = subApplicationInfo.substring(54, 56);
			additionalTerCapabilities = subApplicationInfo.substring(58, 60);
			transactionCurrencyCode = subApplicationInfo.substring(62, 64);
			// The extra field at offset 220 is read only when the string has at least 226 chars;
			// otherwise the default stays.
			if (222 <= endIndex)
			{
				posCapabilityExt = subApplicationInfo.substring(220, 222);
			}
		}

		// The count field goes into the output three times, in the second, fifth and sixth field
		// slots.
		deviceParams = deviceParams + posCapability +aidCountStr+terminalType+ additionalTerCapabilities+aidCountStr+aidCountStr+
				posCapabilityExt + transactionCurrencyCode;
		Log.d(tag, "deviceParams:"+ deviceParams);
		return deviceParams;
	}
	
	/**
	 * Turns the manager's hex part number into text by treating each decoded byte as one char, so
	 * "3132" becomes "12". Returns null when the manager gives none.
	 */
	private String readDevicePN()
	{
		String pnStr = this.deviceManager.getDevicePN();
		if (pnStr != null)
		{
			Log.e("devicePN：", pnStr);
			byte[] pnBytes = GPMethods.str2bytes(pnStr);
			StringBuffer pnBuffer = new StringBuffer();
			for(int i = 0; i < pnBytes.length; i++)
				pnBuffer.append((char)pnBytes[i]);

			pnStr = pnBuffer.toString();
		}

		return pnStr;
	}
	// 获取批次流水号
	public String getBatchFlowNum() {
		return deviceManager.getBatchFlowNum();
	}


	// 构建交易返回数据
	public String buildTradeResponse(String field55Data, String field55DataNew) 
	{	
		if("00".equals(field55Data)){
			field55Data= GPMethods.str2HexStr(field55Data);
		}
		String field55DataApp;
		String tag91=null;
		String[] tag = new String[] {"84", "9f26", "9f27",
				"9f10","9f37", "9f36", "95", "9a", "9c",
				"9f02", "5f2a", "5f34","82", "9f1a", "9f03",
				"9f33", "9f34", "9f35", "9f1e", "9f09", "9f41",
				"9b", "50","91"};

		TLVParser parser = new TLVParser(tag);
		TLV tlvs[] = parser.getTLVs(GPMethods.str2bytes(field55DataNew));
		// If tag 91 occurs more than once, the last occurrence wins.
		for (int i = 0; i < tlvs.length; i++) {
			if("91".equalsIgnoreCase(tlvs[i].getTag())){
				tag91= GPMethods.bytesToHexString(tlvs[i].getData());
				while(tag91.length()<20){
					tag91=tag91+"0";}
				if(tag91.length()>20){
					tag91=tag91.substring(0, 20);
				}
			}
		}
		//没有获取到91标签时填充默认值
		if(tag91!=null&&!"".equals(tag91)){
			field55DataApp=field55Data+"910a"+tag91;	
		}else{
			field55DataApp=field55Data+"910a00000000000000000000";	
		}
		return deviceManager.tradeResponse(field55DataApp);
	}

	//打印设置
	public boolean setPrinterParams(byte param, int value) {
		return deviceManager.setPrinterParams(param, value);
	}

    //开放给上层用于打印定制化的小票
	public boolean printCustomSalesSlip(byte width, Object data) {
		return deviceManager.printCustomSalesSlip(width,data);

	}

	public boolean printSalesSlip(SalesSlip printData, byte width) {
		return deviceManager.printSalesSlip(printData, width);
	}

	// 更新批次流水号
	public boolean updateBatchFlowNum(String batch_flow_num) {
		return deviceManager.updateBatchFlowNum(batch_flow_num);
	}

	public boolean printSalesSlipFields(String terDevNo, String unionPaymentID,
			String oTerDevNo, String oTxDate, String oTxTime,
			String oBatchNo, String oFlowNo, String oAuthCode,
			String oAmount, String operatorNo, String unMercPrint1,
			String unMercPrint2, String ePurseTip, String customerID1,
			String customerID2, String customerID3, String merchantID,
			String cardNumber, String issuerTip, String issuerID1,
			String issuerID2, String acquirerID, byte width) {

		return deviceManager.printSalesSlip(terDevNo, unionPaymentID,
				oTerDevNo, oTxDate, oTxTime, oBatchNo, oFlowNo, oAuthCode,
				oAmount, operatorNo, unMercPrint1, unMercPrint2, ePurseTip,
				customerID1, customerID2, customerID3, merchantID, cardNumber,
				issuerTip, issuerID1, issuerID2, acquirerID, width);
	}

	public boolean reprintSalesSlip() {
		return deviceManager.reprintSalesSlip();
	}

	public boolean printSalesSlip(String format_data) {
		return deviceManager.printSalesSlip(format_data);
	}

	// 打印查询
	public String getPrinterParams() {
		return deviceManager.getPrinterParams();
	}
	// 取消
	public void cancel() {
		deviceManager.cancel();
	}
	// 确认交易响应
	public String confirmTradeResponse(String transData) {
		return deviceManager.tradeResponse(transData);
	}
	// 确认交易
	public boolean confirmTransaction() {
		return deviceManager.confirmTransaction();
	}
	// 确认交易
	public boolean confirmTransaction(String pin) {
		return deviceManager.confirmTransaction(pin);
	}

	// 连接设备
	public boolean connectDevice(String deviceAddress) {
		// Device parameters are pushed only after a successful connect, and always with flag 0.
		// The delegate hears the result either way.
		boolean result = deviceManager.connectDevice(deviceAddress,true);
		 if(result){
				String deviceParams = buildDeviceParams(0);
				deviceManager.setDeviceParams(deviceParams);
			}
		
		if(this.delegate != null)
		this.delegate.onConnectedDevice(result);
		return result;
	}

	// 获取未打印的交易流水数
	public int getAmountOfUnprinted() {
		return deviceManager.getAmountOfUnprinted();
	}

	// 关闭连接
	public boolean disconnectDevice() {
		boolean disconnected = deviceManager.disconnectDevice();
		if(this.delegate != null)
		this.delegate.onDisconnectedDevice(disconnected);
		return disconnected;
	}

	// 恢复默认
	public boolean resetPrinterParams() {
		return deviceManager.resetPrinterParams();
	}

	// 获取终端序列号
	public String getDeviceCSN() {
		return deviceManager.getDeviceCSN();
	}

	// 获取终端标识
	public String getDeviceSN() {

		return deviceManager.getDeviceSN();
	}

	// 获取子应用参数与设备版本信息
	public String getDeviceSubApplicationParams() {
		String deviceVersion = this.deviceManager.getDeviceVersion();
		Log.d(tag, "deviceVersion："+deviceVersion);
		String subAppParam = this.deviceManager.getDeviceSubApplicationParams();
		Log.d(tag, "subAppParam："+subAppParam);
		String version = null;
		// Returns null only when both values are null. If just the sub-application string is null,
		// the text "null" comes before the newline; if just the version is null, nothing follows
		// the newline.
		if (subAppParam != null || deviceVersion != null)
		{
			byte[] pnBytes = deviceVersion != null ? GPMethods.str2bytes(deviceVersion) : new byte[0];
			StringBuffer pnBuffer = new StringBuffer();
			for(int i = 0; i < pnBytes.length; i++)
				pnBuffer.append((char)pnBytes[i]);

			deviceVersion = pnBuffer.toString();
			version = subAppParam + "\n" + deviceVersion;
		}
		return version;
	}

	// 加密pinblock
	public String getEncPinblock(String caution, Object... pinParams) {
		String pinblock = null;
		if (caution != null && caution.length() != 0)
		{
			String panLen = Integer.toHexString(caution.length());
			if(panLen.length() < 2)
				panLen = "0" + panLen + caution;
			else
				
				panLen = panLen + caution;
			
			int i = panLen.length();
			for(; i < 16; i++)
				panLen += "F";
			
			HashMap cipherInfo = deviceManager.getEncPinblock(panLen, (byte) 0x00, pinParams);
			if(cipherInfo != null)
				pinblock = (String) cipherInfo.get("encPinblock");
		}
		return pinblock;
	}

	// 流水号
	public String getFlowNum() {
		// Drops the first six chars of the combined batch and flow number, the part that
		// updateFlowNum fills with zeros. "000123000045" gives "000045". A stored value shorter
		// than six chars makes substring throw.
		String sFlow = deviceManager.getBatchFlowNum();
		if (sFlow != null) {
			sFlow = sFlow.substring(6);
		}

		return sFlow;
	}

	// 获取mac
	public String getMacWithMKIndex(int nIndex, byte[] mData) 
	{
		// Data of 256 bytes or more switches the manager call to mode 0x80; shorter data uses 0.
		byte stdMode = 0;
		if(mData.length >= 256)
			stdMode = (byte)0x80;
		
		HashMap cipherInfo = deviceManager.calculateMac(mData, stdMode);
		if(cipherInfo != null)
		{
			String macData = (String) cipherInfo.get("resultMac");
			// 返回MAC数据
			if(this.delegate != null)
			this.delegate.onGetMacWithMKIndex(GPMethods.str2bytes(macData));
			return macData;
		}
		else
		{
			
			// On failure the delegate still gets a callback, with null instead of MAC bytes.
			if(this.delegate != null)
			this.delegate.onGetMacWithMKIndex(null);
			return null;
		}
	}

	// 获取商户号终端号
	public HashMap getMerAndTerNum() {
		return this.deviceManager.getMerTerNum();
	}

	// 获取版本号
	public String getVersion() {

		return ToolVersion.TOOL_VERSION;

	}

	// 初始化
	public boolean initDevice(String deviceType) {
		boolean result = true;

		// Null or empty input returns false without reaching the manager. An unrecognised name
		// leaves the type null, and that null is still passed to the manager, whose result is
		// returned.
		if (TextUtils.isEmpty(deviceType)) {
			result = false;
		} else {
			TYDeviceType type = null;
			if (deviceType.equals("AudioDevice")) {
				type = TYDeviceType.AUDIO_DEVICE;
			} else if (deviceType.equals("BlueToothDevice")) {
				type = TYDeviceType.BT_DEVICE;
			} else if (deviceType.equals("USBDevice")) {
				type = TYDeviceType.USB_DEVICE;
			}

			result = deviceManager.initDevice(type);
		}

		return result;
	}

	// 是否已连接
	public boolean isConnected() {
		return deviceManager.isDeviceConnected();
	}

	// 刷卡
	public HashMap readCard(String amount, String inputMode, byte tryCount,
			byte timeOut_s, Object... icParams) {
		HashMap<String, String> result = null;

		// An amount that is null or longer than 12 chars returns null without reading and without
		// telling the delegate.
		if (amount != null && amount.length() <= 12) {
			/* 获取设备号 */
			String pnNum = readDevicePN();
			// Without a part number the method returns null before any card read and without a
			// callback.
			if (pnNum == null)
				return result;
			Log.d(tag, "pnNum:"+pnNum);
			result = deviceManager.swipeCard(amount, inputMode, tryCount,
					timeOut_s, icParams);

			if (pnNum.endsWith("63250"))
				;/* 设备号以63250结尾时不获取pin */
			else if (result != null
					&& "9000".equals(result.get("errorCode"))) {
				HashMap<String, String> pinInfo = deviceManager.getEncPinblock(null, (byte) 0x00);
				if (pinInfo != null)
					result.put("pin",
							(String) pinInfo.get("encPinblock"));
				else 
				{
					Log.d(tag, "get pin failed!");
					result.put("errorCode", "0013");
				}
			}
			else
			{
				Log.d(tag, "get card infomation failed!");
			}
			
			// The delegate gets the map as is, which may be null when the swipe returned nothing.
			if(this.delegate != null)
			this.delegate.onReadCard(result);

		} else {
			Log.d(tag, "amount is not consistent with format");
		}

		return result;
	}


	// 更新密钥
	public boolean[] updateWorkingKey(String pinKey, String macKey,
			String trackKey) {
		boolean[] result = this.deviceManager.updateWorkKeys(pinKey, macKey, trackKey);
		if(this.delegate != null)
		this.delegate.onUpdateWorkingKey(result);
		return result;
	}

	@Override
	public boolean updateAID(String aID) {
		return this.deviceManager.updateAID(aID);
	}

	// 更新主密钥
	@Override
	public boolean updateMainKey(byte[] mainKey) {
		return this.deviceManager.updateMainKey(mainKey);
	}

	// 更新流水号
	@Override
	public boolean updateFlowNum(String flowNum) {

		// Six zeros are put in front so that the value fits the batch-plus-flow layout that
		// getFlowNum cuts back.
		return this.deviceManager.updateBatchFlowNum(
				"000000" + flowNum);
	}

	// 更新商户终端号
	@Override
	public boolean updateMerAndTerNum(String merAndTerNum) {
		return this.deviceManager.updateMerTerNum(merAndTerNum);
	}

	// 更新RID
	@Override
	public boolean updateRID(String rID) {
		return this.deviceManager.updateRID(rID);
	}

	/**
	 * Passing null removes the listener; later calls then skip their callbacks.
	 */
	public void setDelegate(IDeviceDelegate delegate)
	{
		this.delegate = delegate;
	}
}
