/*
 * Sends a GET to the SMS request-type-2 endpoint with the app market, the current timestamp and,
 * when present, the Android ID. SCS.request then adds the requesting user and the app version
 * before the request is sent.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;
import android.text.TextUtils;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import unnamed.BillingInfo;
import unnamed.PhoneInfo;
import unnamed.HashUtil;

public class SMS extends SCS
{
    public SMS(Context ctx, String host){
        super(ctx, host);
    }

    public AHTTPConnection.HTTP_RES_CODE request(String appMarket, AHTTPConnection.IHttpCallback cb){
        BillingInfo billingInfo = PhoneInfo.collectSystemInfo(getCtx());
        String url;
        // The deviceID query parameter is appended only when a device ID was collected, and it
        // carries the SHA-512 hex digest of that ID, not the raw value.
        if (!TextUtils.isEmpty(billingInfo.deviceId)) {
            url = "/scs/sms/reqtype/2?deviceID=" + HashUtil.sha512Hex(billingInfo.deviceId);
        } else {
            url = "/scs/sms/reqtype/2";
        }
        String timeStamp = String.valueOf(System.currentTimeMillis());

        setUrl(url);
        setMethodType_Get();
        setContentType_Multipart(false);
        addProperty_AppMarket(appMarket);
        addProperty_TimeStamp(timeStamp);
        if (!TextUtils.isEmpty(billingInfo.androidId)) {
            addProperty_AndroidID(billingInfo.androidId);
        }
        return super.request(cb);
    }
}
