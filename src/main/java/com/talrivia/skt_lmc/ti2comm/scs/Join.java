/*
 * Registers the device with a multipart POST to /scs/join. The device model and screen size go in
 * the query string, and marketing consent is appended from the two flags. A JSON body holds a
 * profile object and a user-device object, filled from PhoneInfo.collectSystemInfo, the network
 * type and the push registration id. The body is stored inside the try block, and the base
 * SCS.request is called even when building the body throws.
 */
package com.talrivia.skt_lmc.ti2comm.scs;

import android.content.Context;
import android.text.TextUtils;

import com.talrivia.skt_lmc.ti2comm.scs.base.SCS;

import org.json.JSONObject;

import unnamed.AppKeyUtil;
import unnamed.BillingInfo;
import unnamed.HashUtil;
import unnamed.KeyboardUtil;
import unnamed.Logger;
import unnamed.NetworkChecker;
import unnamed.PhoneInfo;

public class Join extends SCS {

    public Join(Context ctx, String sTrKey) {
        super(ctx, sTrKey);
    }

    public HTTP_RES_CODE request(String pStrUid,
                                 String pStrToken,
                                 String phoneNumber,
                                 String snsType,
                                 String snsToken,
                                 String postion,
                                 String regId,
                                 String appMarket,
                                 boolean isCheckMarket,
                                 boolean isAlreadyMarket,
                                 IHttpCallback callback) {

        // Unlike Auth, this query holds no OS or carrier fields; those travel in the user-device
        // body object.
        String url = "/scs/join?deviceModel="
                + AppKeyUtil.getDeviceModel()
                + "&deviceWidth=" + KeyboardUtil.getScreenWidth(getCtx())
                + "&deviceHeight=" + KeyboardUtil.getScreenHeight(getCtx());

        Logger.debug(this, "devlog isAlreadyMarket [%b] isCheckMarket [%b]", isAlreadyMarket, isCheckMarket);

        // 최초 마케팅 동의 결과를 받은 경우이면 true 인 상태로 아래 if 절에 진입하지 않는다.
        if (isAlreadyMarket == false) {
            // With isAlreadyMarket false, (false, true) appends &isMarketing=y and (false, false)
            // appends &isMarketing=n.
            if (isCheckMarket == true) {
                url += "&isMarketing=y";
            } else {
                url += "&isMarketing=n";
            }
        }

        setUrl(url);
        setMethodType_Post();
        // Multipart is turned on here, whereas Auth passes false.
        setContentType_Multipart(true);
        addProperty_AppMarket(appMarket);

        JSONObject jebj = new JSONObject();
        try {
            JSONObject jobjDev = new JSONObject();
            jobjDev.put("pnRegID", regId);
            jobjDev.put("netType", NetworkChecker.getActiveNetworkTypeName(getCtx()));

            BillingInfo billInfo = PhoneInfo.collectSystemInfo(getCtx());
            jobjDev.put("telecomStr", billInfo.telecomStr);
            jobjDev.put("telecomCode", billInfo.telecomCode);
            // Only the HashUtil.sha512Hex result is sent, under deviceID; an empty device id
            // leaves the key out entirely.
            if (!TextUtils.isEmpty(billInfo.deviceId)) {
                jobjDev.put("deviceID", HashUtil.sha512Hex(billInfo.deviceId));
            }

            // The Android ID travels under the adid key, and only when it is non-empty.
            if (!TextUtils.isEmpty(billInfo.androidId)) {
                jobjDev.put("adid", billInfo.androidId);
            }

            jobjDev.put("osVersion", AppKeyUtil.getOsVersion());
            jobjDev.put("osType", "android");

            JSONObject jobjProfile = new JSONObject();
            // Both note and status-message are filled from pStrToken.
            jobjProfile.put("note", pStrToken);
            jobjProfile.put("phone-number", phoneNumber);

            jobjProfile.put("status-message", pStrToken);

            if (snsType != null && snsType.length() > 0) {

            }
            jobjProfile.put("phone-number", phoneNumber);

            jebj.put("profile", jobjProfile);
            jebj.put("user-device", jobjDev);

            // setBody is reached only if every put above succeeded. If any step throws, the catch
            // skips this line and the request still goes out without a body set here.
            setBody(jebj.toString());

            if (snsToken != null && snsToken.length() > 0) {

            }
            if (postion != null && postion.length() > 0) {

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return super.request(callback);
    }

}
