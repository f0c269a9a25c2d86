package com.jm.sdk.interf;

public interface MPAccountStatusVerifyHandler {

        /**
         * 
         * @param statusCode  code=200成功，
         * 				除200以外为失败
         * @param status		返回message信息
         */
        void onResult(int statusCode,String status);
    }
