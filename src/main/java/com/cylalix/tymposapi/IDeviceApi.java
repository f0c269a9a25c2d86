/*
 * Declares the operations the app uses on a payment terminal: choosing a transport and connecting,
 * reading cards, producing encrypted PIN blocks and MACs, loading keys, AID, RID and merchant or
 * terminal numbers, and printing slips in several forms. Results come back as return values. In
 * DeviceApi some of them are also reported to the listener given to setDelegate. Batch and flow
 * numbers can be read and written either as one combined string or as the flow number alone.
 */
package com.cylalix.tymposapi;

import com.cylalix.device.facade.SalesSlip;

import java.util.HashMap;

public interface IDeviceApi
	{
	 public void setDelegate(IDeviceDelegate delegate);
	 // 获取版本号
		public String getVersion();
	 /*
	    获取批次流水号 

	 */
	 public String getBatchFlowNum(); 
	// 构建交易返回数据
	 public String buildTradeResponse(String field55Data, String field55DataNew);
		// 打印设置
		public boolean setPrinterParams(byte paperType, int nDensity);
		//业务打印的凭条定制化
		public boolean printCustomSalesSlip(byte charCoding, Object data);
	 //打印小票
	 public boolean printSalesSlip(SalesSlip printData, byte nFont);
	 // 更新批次流水号
	 public boolean updateBatchFlowNum(String batch_flow_num);
	 /**
	  * Takes every slip field as a separate string plus a font byte, as an alternative to passing
	  * a SalesSlip object.
	  */
	 public boolean printSalesSlipFields(String terDevNo,String unionPaymentID,String oTerDevNo,String oTxDate,
										 String oTxTime,String oBatchNo,String oFlowNo,String oAuthCode,
										 String oAmount,String operatorNo,String unMercPrint1,String unMercPrint2,
										 String ePurseTip,String customerID1,String customerID2,String customerID3,
										 String merchantID,String cardNumber,String issuerTip,String issuerID1,
										 String issuerID2,String acquirerID,byte nFont);
	// 重新打印
	 public boolean reprintSalesSlip();
	 //打印字符串数据（文本模式）	 
	 public boolean printSalesSlip(String printData);
	 //打印查询
	 public String getPrinterParams();
	//取消
	 public void cancel();
	//确认交易返回
	 public String confirmTradeResponse(String transData);
	// 确认交易
	 public boolean confirmTransaction();
	// 确认交易
	 public boolean confirmTransaction(String transData);
	 // 连接设备
		public boolean connectDevice(String deviceAddress);
		//获取未打印记录数
		public int getAmountOfUnprinted();
			// 断开连接
			public boolean disconnectDevice();
	 // 恢复默认
	 public boolean resetPrinterParams();
	 // 获取设备序列号
	 public String getDeviceCSN();
	 // 获取终端标识
	 public String getDeviceSN();
	 // 获取密码
	 public String getEncPinblock(String caution, Object... pinParams);
	 // 获取流水号
	 public String getFlowNum();
	 // 获取MAC 
	 public String getMacWithMKIndex(int nIndex, byte[]mData); 
	 // 获取商户号与终端号 
	 public HashMap getMerAndTerNum(); 
	 //初始化
		public boolean initDevice(String deviceType);
		// 是否连接
		public boolean isConnected();
	 // 刷卡
	 public HashMap readCard(String amount, String inputMode, byte tryCount,
				byte timeOut_s, Object... icParams);
	 // 更新工作密钥
	 public boolean[] updateWorkingKey(String pinKey, String macKey, String trackKey);
		// 更新AID
		public boolean updateAID(String aID);
		// 更新主密钥
		public boolean updateMainKey(byte[] mainKey);

		// 更新流水号
		public boolean updateFlowNum(String flowNum);

		// 更新商户号与终端号
		public boolean updateMerAndTerNum(String merNum_terNum);

		// 更新RID
		public boolean updateRID(String rID);

	}
