/*
 * Builds the JSON request bodies the app sends to its server. conversionFirmwareType describes the
 * device. pramsNormal wraps that description with the user id and token, and the other builders
 * extend pramsNormal's result or the firmware object. One instance, created with the first
 * Context, holds the phone-info helper and the process-shared data store that supplies voltage,
 * temperature and location. In every builder a JSONException is printed and the partly filled
 * object is returned rather than thrown.
 */
package com.evvalio.lbyhq.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.android.bba.common.util.DeviceId;
import com.evvalio.lbyhq.BossApplication;
import com.evvalio.lbyhq.logic.UserLogic;
import com.obvelia.common.model.processData.ProcessDataOperator;
import com.obvelia.common.utils.SettingSaveValueUtils;
import com.obvelia.common.utils.StringUtils;
import com.obvelia.common.utils.phonebaseinfo.Firmware;
import com.obvelia.common.utils.phonebaseinfo.PhoneBaseInfoUtils;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsUtils {
    private static ParamsUtils paramsUtils;
    private PhoneBaseInfoUtils phoneBaseInfoUtils;
    private Context context;
    /**
     * 处理长数据
     */
    private ProcessDataOperator processSpDataOperator;

    private ParamsUtils(Context context) {
        this.context = context;
        // This operator may be null, so conversionFirmwareType checks it and falls back to fixed
        // values.
        processSpDataOperator = BossApplication.getProcessDataSPOperator();// 处理大数据
        phoneBaseInfoUtils = PhoneBaseInfoUtils.getInstance(context);
    }

    private Firmware getFirmware() {
        return phoneBaseInfoUtils.getFirmware();
    }

    /**
     * The Context passed on later calls is ignored once the instance exists.
     */
    public static ParamsUtils getInstance(Context context) {
        if (paramsUtils == null) paramsUtils = new ParamsUtils(context);
        return paramsUtils;
    }

    /**
     * Copies the Firmware fields into a flat JSON object and adds values from elsewhere: the Umeng
     * push registration id, stored battery readings, location, a persisted device id and the build
     * fingerprint.
     */
    public JSONObject conversionFirmwareType(Firmware mFirmware) {
        JSONObject pramsMap = new JSONObject();
        try {
            pramsMap.put("clientVersion", mFirmware.getClientVersion());
            // A fixed 1 is sent here; it is not read from mFirmware.
            pramsMap.put("versionCode", 1);
            pramsMap.put("imei", mFirmware.getImei());
            pramsMap.put("imsi", mFirmware.getImsi());
            pramsMap.put("fm", mFirmware.getFm());
            pramsMap.put("os", mFirmware.getOs());
            pramsMap.put("model", mFirmware.getModel());
            pramsMap.put("operators", mFirmware.getOperators());
            pramsMap.put("resolution", mFirmware.getResolution());
            pramsMap.put("netEnv", mFirmware.getNetEnv());
            pramsMap.put("pkg", mFirmware.getPkg());
            pramsMap.put("mac", mFirmware.getMac());
            pramsMap.put("android_id", mFirmware.getAndroid_id());
            pramsMap.put("device_id", mFirmware.getDevice_id());
            pramsMap.put("ym_device_id", UmengRegistrar.getRegistrationId(context));
            pramsMap.put("brand", mFirmware.getBrand());
            if (processSpDataOperator != null) {
                // 10000 is returned when the key has never been stored. The same 10000 is written
                // when there is no operator, so the server sees one value for "unknown" in both
                // cases.
                pramsMap.put("voltage", processSpDataOperator.getValueByKey("sp_key_voltage", 10000));
                pramsMap.put("temperature", processSpDataOperator.getValueByKey("sp_key_temperature", 10000));
            } else {
                pramsMap.put("voltage", 10000);
                pramsMap.put("temperature", 10000);
            }
            //lbs   放在大数据中
            String lbsinfo= BossApplication.getProcessDataSPOperator().getValueByKey("sp_key_local_lbs_info","暂未获取到位置信息");
            // The default passed above is non-empty. The key is therefore left out only when the
            // stored value itself is empty or null.
            if (lbsinfo != null && !lbsinfo.equals("")){
                pramsMap.put("user_lbs_info", lbsinfo);
            }

            //bossDeviceId
            String bossDeviceId = SettingSaveValueUtils.getInstance(context).getKeyFromSetting("bossDeviceId");
            // The id is generated once and saved in settings. Every later request, even after the
            // first returns, reuses the stored value instead of asking DeviceId again.
            if (TextUtils.isEmpty(bossDeviceId)) {//保存
                bossDeviceId = DeviceId.getDeviceID(context);
                SettingSaveValueUtils.getInstance(context).setKeyToSetting("bossDeviceId", bossDeviceId);
            }
            pramsMap.put("bossDeviceId", bossDeviceId);

            //Fingerprint
            pramsMap.put("fingerprint", getFingerprint());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pramsMap;
    }

    /**
     * 新手加载页面
     *
     * @param tid        任务ID
     * @param inviteCode 邀请码
     */
    public JSONObject pramsNovicePage(String tid, String inviteCode) {
        // Extends the normal uid/token/firmware body. data holds a nested {"master": inviteCode}
        // object, or an empty string when inviteCode is null.
        JSONObject pramsMap = pramsNormal();
        try {
            pramsMap.put("tid", tid);
            // A fresh UUID is generated on every call, so two requests with the same tid still
            // differ.
            pramsMap.put("check", StringUtils.getUUID());
            if (inviteCode != null) pramsMap.put("data", pramsMasterData(inviteCode));
            else pramsMap.put("data", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pramsMap;
    }

    private String getFingerprint() {
        // When the system value is empty or "unknown", an equivalent string is assembled from
        // Build fields. It follows the brand/product/device:release/id/incremental:type/tags
        // layout.
        String fingerprint = Build.FINGERPRINT;// 本身能获取
        if (TextUtils.isEmpty(fingerprint) || fingerprint.equalsIgnoreCase("unknown")) {
            fingerprint = Build.BRAND + "/" + Build.PRODUCT + "/" + Build.DEVICE + ":" + Build.VERSION.RELEASE + "/"
                    + Build.ID + "/" + Build.VERSION.INCREMENTAL + ":" + Build.TYPE + "/" + Build.TAGS;
        }
        return fingerprint;
    }

    /**
     * The base body for most requests. uid and token come from UserLogic on the application
     * instance, not from the stored context.
     */
    public JSONObject pramsNormal() {
        JSONObject pramsMap = new JSONObject();
        try {
            pramsMap.put("uid", UserLogic.getInstance(BossApplication.getInstance()).getUserId());
            pramsMap.put("token", UserLogic.getInstance(BossApplication.getInstance()).getToken());
            pramsMap.put("firmware", conversionFirmwareType(getFirmware()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pramsMap;
    }

    /**
     * Sends only the firmware, with no uid or token. If clientVersion, pkg, resolution or os is
     * null or empty, it shows a toast and returns null, so callers must handle a null result.
     */
    public JSONObject pramsHandyRegister() {
        JSONObject pramsMap = new JSONObject();
        try {
            Firmware mFirmware = getFirmware();
            if (mFirmware.getClientVersion() != null && !mFirmware.getClientVersion().equals("") && mFirmware.getPkg() != null && !mFirmware.getPkg().equals("") && mFirmware.getResolution() != null && !mFirmware.getResolution().equals("") && mFirmware.getOs() != null && !mFirmware.getOs().equals(""))
                pramsMap.put("firmware", conversionFirmwareType(mFirmware));
            else {
                BossApplication.showToast("该手机暂不支持，请联系官方QQ群");
                pramsMap = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pramsMap;
    }

    /**
     * Wraps the invite code under the single key "master" for pramsNovicePage.
     */
    private JSONObject pramsMasterData(String inviteCode) {
        JSONObject pramsMap = new JSONObject();
        try {
            pramsMap.put("master", inviteCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pramsMap;
    }

    /**
     * 兑吧相关参数
     */
    public JSONObject duiBaLoginParams(String redirect) {
        // Adds redirect only when it is non-null and non-empty. appid is always the string "11".
        JSONObject pramsMap = pramsNormal();
        try {
            if (!TextUtils.isEmpty(redirect)) {
                pramsMap.put("redirect", redirect);
            }
            pramsMap.put("appid", "11");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pramsMap;
    }
}
