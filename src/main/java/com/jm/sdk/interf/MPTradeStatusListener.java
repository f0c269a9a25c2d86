package com.jm.sdk.interf;

public abstract class MPTradeStatusListener {

    /**
     * 交易请求发送前的异步操作，如有新线程也需要告知UI线程，并简单描述内容
     * 开始操作，如设置一个进度条
     */
    public void onUnionPayStart(String tn) {
    	
    }

    /**
     * 交易请求返回
     * 结束进度条等操作
     *
     * @param respCode 返回码
     */
    public abstract void onUnionPayFinish(String respCode);

    /**
     * 请您在此处添加：根据服务器返回报文进行状态匹配
     *
     * @param respResult 服务器返回结果
     */
    @Deprecated
    public void onSuccess(byte[] respResult) {
    }
    
    

    /**
     * 在调用服务器接口时，如果调用失败了
     */
    public void onFailed(byte[] respResult) {

    }
}
