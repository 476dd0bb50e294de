/*
 * Builds the GET request for the /scs/authuac endpoint. It gathers device and carrier data from
 * PhoneInfo.collectSystemInfo and writes it into the query string. It then adds the auth,
 * app-market and, when present, Android ID properties before handing off to the base SCS.request,
 * whose HTTP_RES_CODE it returns.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;
import android.text.TextUtils;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

import unnamed.BillingInfo;
import unnamed.HashUtil;
import unnamed.KeyboardUtil;
import unnamed.Logger;
import unnamed.NetworkChecker;
import unnamed.PhoneInfo;
import unnamed.AppKeyUtil;

public class Auth extends SCS {

	public Auth(Context ctx, String sTrKey) {
		super(ctx, sTrKey);
	}
	
	public HTTP_RES_CODE request(String pStrUid, String pStrToken, String appMarket, boolean isCheckMarket, boolean isAlreadyMarket, IHttpCallback callback){
		
		StringBuilder urlBuilder = new StringBuilder();
		
		BillingInfo billInfo = PhoneInfo.collectSystemInfo(getCtx());
		// deviceId stays empty unless BillingInfo holds a device id; in that case it becomes the
		// HashUtil.sha512Hex result, so only the hashed form can reach the URL.
		String deviceId = "";		
		if(!TextUtils.isEmpty(billInfo.deviceId)) {
			deviceId = HashUtil.sha512Hex(billInfo.deviceId);
		}
		
		// The two branches differ only in the deviceID parameter: an empty hash drops the
		// parameter instead of sending deviceID= with no value. Both branches end with
		// getEventList=y.
		if(TextUtils.isEmpty(deviceId)) {
			urlBuilder.append("/scs/authuac?")
					.append("osType=").append("android")
					.append("&osVersion=").append(AppKeyUtil.getOsVersion())
					.append("&telecomCode=").append(billInfo.telecomCode)
					.append("&telecomStr=").append(billInfo.telecomStr)
					.append("&netType=").append(NetworkChecker.getActiveNetworkTypeName(getCtx()))
					.append("&deviceWidth=").append(KeyboardUtil.getScreenWidth(getCtx()))
                    .append("&deviceHeight=").append(KeyboardUtil.getScreenHeight(getCtx()))
                    .append("&getEventList=").append("y");
		}
		else {
		urlBuilder.append("/scs/authuac?")
		.append("osType=").append("android")
		.append("&osVersion=").append(AppKeyUtil.getOsVersion())
		.append("&telecomCode=").append(billInfo.telecomCode)
		.append("&deviceID=").append(deviceId)
		.append("&telecomStr=").append(billInfo.telecomStr)
		.append("&netType=").append(NetworkChecker.getActiveNetworkTypeName(getCtx()))
		.append("&deviceWidth=").append(KeyboardUtil.getScreenWidth(getCtx()))
        .append("&deviceHeight=").append(KeyboardUtil.getScreenHeight(getCtx()))
        .append("&getEventList=").append("y");
		}
		
		Logger.debug(this, "devlog isAlreadyMarket [%b] isCheckMarket [%b]", isAlreadyMarket, isCheckMarket);
		// Marketing consent is sent only when isAlreadyMarket is false. For example, (false, true)
		// appends &isMarketing=y, (false, false) appends &isMarketing=n, and any call with
		// isAlreadyMarket true appends nothing.
		if (isAlreadyMarket == false) {
			if (isCheckMarket == true) {
				urlBuilder.append("&isMarketing=").append("y");
			} else {
				urlBuilder.append("&isMarketing=").append("n");
			}
		}
		
		// setUrl receives the finished path, so every query parameter must be appended before this
		// point; the request is a non-multipart GET.
		setUrl(urlBuilder.toString());
		setMethodType_Get();
		setContentType_Multipart(false);
        addProperty_Auths(pStrUid, pStrToken);
        addProperty_AppMarket(appMarket);

		// The Android ID property is attached only when BillingInfo holds a non-empty value.
		if (!TextUtils.isEmpty(billInfo.androidId)) {
			addProperty_AndroidID(billInfo.androidId);
		}

		return super.request(callback);
	}	
}
