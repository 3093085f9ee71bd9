/*
 * Extends the async HTTP library's RequestParams with device and account fields, in two forms.
 * Instance methods merge per-object maps into the inherited urlParams. addCommParams also signs
 * the result with an MD5 of the sorted key=value string, while addRegistCommParams adds a
 * differently named field set without signing. Static getters keep four shared JSONObject caches:
 * device fields are filled on first use, and account fields are refreshed from AccountKeeper on
 * every call. cleanJSONObject drops those caches so the next call rebuilds them.
 */
package com.dradenix.wallpaper.network.kernel;

import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.dradenix.wallpaper.GlobalApplication;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.util.MD5Util;
import com.dradenix.wallpaper.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MojiRequestParams extends RequestParams {
    /**
     * Built on the first getCommParams call per instance; identity keys stay fixed while account
     * keys are overwritten on each call.
     */
    private Map<String, String> COMM_PARAMS;
    /**
     * Same lazy, per-instance pattern for the registration field names used by
     * addRegistCommParams.
     */
    private Map<String, String> COMM_REGIST_PARAMS;
    /**
     * The static caches are shared by every caller, and each getter returns its cached object
     * itself, so edits made by a caller persist for later callers.
     */
    private static JSONObject sCommJSON = null;
    private static JSONObject sWallpaperCommJSON;
    private static JSONObject sLiveviewCommJSON;
    private static JSONObject sLocationCommJSON;

    public JSONObject toJSONObject() {
        // Builds a new JSONObject from the current params, so later changes to this object are not
        // reflected in it.
        return new JSONObject(urlParams);
    }

    public void addCommParams() {
        // Merging must come before signing because createSign reads urlParams; params added after
        // this call are not covered by the sign.
        urlParams.putAll(getCommParams());
        createSign();
    }

    public void addRegistCommParams() {
        // Unlike addCommParams, no sign is added here.
        urlParams.putAll(getRegistCommParams());
    }

    public static JSONObject getCommParam() {
        try {
            // Device fields are written only while the cache is empty; if a JSONException stops
            // this midway, the partial object stays cached until cleanJSONObject.
            if (sCommJSON == null) {
                sCommJSON = new JSONObject();
                sCommJSON.put("identifier", trimNull(Util.getIMEI(GlobalApplication.Ct())));
                // A fixed literal, not GlobalApplication.getVersion() as the map-based methods
                // use.
                sCommJSON.put("app_version", String.valueOf(10040602));
                sCommJSON.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
                sCommJSON.put("device", Build.MODEL);
                sCommJSON.put("platform", "Android");
                sCommJSON.put("pid", trimNull(GlobalApplication.getPartnerID()));
                sCommJSON.put("width", Util.getScreenWidth());
                sCommJSON.put("height", Util.getScreenHeight());
                sCommJSON.put("language", Util.isoCurrentLanguage());
            }
            String uid = AccountKeeper.getRegCode();
            // uid falls back to "0" when no registration code exists, so the key is always set.
            if (!TextUtils.isEmpty(uid)) {
                sCommJSON.put("uid", uid);
            } else {
                sCommJSON.put("uid", "0");
            }
            String sessionId = AccountKeeper.getSessionID();
            // Concatenation turns the id into text so it can be compared with "0".
            String snsId = AccountKeeper.getSnsID() + "";
            // sid and snsid are added only as a pair, when a session exists and the sns id is
            // non-empty and not "0". They are never removed here, so values from an earlier call
            // remain until cleanJSONObject.
            if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(snsId) && !snsId.equals("0")) {
                sCommJSON.put("sid", sessionId);
                sCommJSON.put("snsid", snsId);
            }
        } catch (JSONException e) {
            // The exception is only logged; the possibly incomplete object is still returned.
            e.printStackTrace();
        }
        return sCommJSON;
    }

    private Map<String, String> getCommParams() {
        if (COMM_PARAMS == null) {
            COMM_PARAMS = new HashMap<String, String>();
            // trimNull sends a missing value as an empty string.
            COMM_PARAMS.put("identifier", trimNull(Util.getIMEI(GlobalApplication.Ct())));
            COMM_PARAMS.put("platform", "Android");
            COMM_PARAMS.put("app-version", trimNull(GlobalApplication.getVersion()));
            COMM_PARAMS.put("os-version", "" + Build.VERSION.SDK_INT);
            COMM_PARAMS.put("model", Build.MODEL);
            COMM_PARAMS.put("device", "phone");
        }
        // These values are re-read from AccountKeeper on every call, overwriting the previous
        // ones.
        COMM_PARAMS.put("push-id", AccountKeeper.getPushClientId());
        COMM_PARAMS.put("lang", Util.isoCurrentLanguage());
        COMM_PARAMS.put("userId", AccountKeeper.getRegCode());
        // The session id is sent under two key spellings.
        COMM_PARAMS.put("sessionId", AccountKeeper.getSessionID());
        COMM_PARAMS.put("session-id", AccountKeeper.getSessionID());

        return COMM_PARAMS;
    }

    /**
     * 签名
     */
    private void createSign() {
        //排序
        String sign = MD5Util.encryptToMD5((getSortParams()));
        // The digest is taken before this put, so on the first call the hashed string does not
        // include the sign key.
        put("sign", sign);
    }

    /**
     * 对Params进行排序
     */
    public String getSortParams() {
        // Keys are sorted in String natural order, by UTF-16 code units, so uppercase sorts before
        // lowercase and '-' before letters. For example, {model=X, lang=en, device=phone} yields
        // "device=phone&lang=en&model=X", and an empty map yields "".
        List<String> keys = new ArrayList<String>(urlParams.keySet());
        Collections.sort(keys);
        String resultStr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = urlParams.get(key);
            if (i == keys.size() - 1) {//拼接时，不包括最后一个&字符
                resultStr += key + "=" + value;
            } else {
                resultStr += key + "=" + value + "&";
            }
        }
        return resultStr;
    }

    private Map<String, String> getRegistCommParams() {
        if (COMM_REGIST_PARAMS == null) {
            COMM_REGIST_PARAMS = new HashMap<String, String>();
            COMM_REGIST_PARAMS.put("IMEI", trimNull(Util.getIMEI(GlobalApplication.Ct())));
            COMM_REGIST_PARAMS.put("Platform", "Android");
            COMM_REGIST_PARAMS.put("Version", trimNull(GlobalApplication.getVersion()));
            COMM_REGIST_PARAMS.put("VerNo", trimNull(GlobalApplication.getVersion()));
            COMM_REGIST_PARAMS.put("APILevel", "" + Build.VERSION.SDK_INT);
            COMM_REGIST_PARAMS.put("Model", trimNull(Build.MODEL));
            COMM_REGIST_PARAMS.put("Device", "phone");
            COMM_REGIST_PARAMS.put("SdkVer", trimNull(Build.VERSION.RELEASE));
            COMM_REGIST_PARAMS.put("DBVerNo", "1");
            COMM_REGIST_PARAMS.put("MAC", trimNull(Util.getMacAddress(GlobalApplication.Ct())));
            COMM_REGIST_PARAMS.put("PartnerID", trimNull(GlobalApplication.getPartnerID()));
        }
        // Unlike the JSON getters, a missing uid is sent as an empty string rather than "0", under
        // both ID and UserID.
        String uid = AccountKeeper.getRegCode();
        if (!TextUtils.isEmpty(uid)) {
            COMM_REGIST_PARAMS.put("ID", uid);
            COMM_REGIST_PARAMS.put("UserID", uid);
        } else {
            COMM_REGIST_PARAMS.put("ID", "");
            COMM_REGIST_PARAMS.put("UserID", "");
        }

        return COMM_REGIST_PARAMS;
    }

    @SuppressWarnings("ConstantConditions")
    private static String trimNull(String s) {
        // Maps null to "" so these fields are sent empty instead of null.
        return (s == null ? "" : s);
    }

    //wallpaper

    public static JSONObject getWallpaperCommParam() {
        try {
            // Unlike getCommParam, this cache holds no identifier, pid or screen size.
            if (sWallpaperCommJSON == null) {
                sWallpaperCommJSON = new JSONObject();
                sWallpaperCommJSON.put("platform", "Android");
                sWallpaperCommJSON.put("language", Util.isoCurrentLanguage());
                sWallpaperCommJSON.put("app_version", String.valueOf(10040602));
                sWallpaperCommJSON.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
                sWallpaperCommJSON.put("device", Build.MODEL);
                sWallpaperCommJSON.put("platform", "Android");
            }
            String uid = AccountKeeper.getRegCode();
            if (!TextUtils.isEmpty(uid)) {
                sWallpaperCommJSON.put("uid", uid);
            } else {
                sWallpaperCommJSON.put("uid", "0");
            }
            String snsId = AccountKeeper.getSnsID() + "";
            // snsid and sid are checked separately here, so either can be added without the other.
            if (!TextUtils.isEmpty(snsId) && !snsId.equals("0")) {
                sWallpaperCommJSON.put("snsid", snsId);
            }
            String session = AccountKeeper.getSessionID();
            if (!TextUtils.isEmpty(session)) {
                sWallpaperCommJSON.put("sid", session);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sWallpaperCommJSON;
    }

    /**
     * Same fields and rules as getWallpaperCommParam, but held in its own cached object.
     */
    public static JSONObject getLiveviewCommParam() {
        try {
            if (sLiveviewCommJSON == null) {
                sLiveviewCommJSON = new JSONObject();
                sLiveviewCommJSON.put("platform", "Android");
                sLiveviewCommJSON.put("language", Util.isoCurrentLanguage());
                sLiveviewCommJSON.put("app_version", String.valueOf(10040602));
                sLiveviewCommJSON.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
                sLiveviewCommJSON.put("device", Build.MODEL);
                sLiveviewCommJSON.put("platform", "Android");
            }
            String uid = AccountKeeper.getRegCode();
            if (!TextUtils.isEmpty(uid)) {
                sLiveviewCommJSON.put("uid", uid);
            } else {
                sLiveviewCommJSON.put("uid", "0");
            }
            String snsId = AccountKeeper.getSnsID() + "";
            if (!TextUtils.isEmpty(snsId) && !snsId.equals("0")) {
                sLiveviewCommJSON.put("snsid", snsId);
            }
            String session = AccountKeeper.getSessionID();
            if (!TextUtils.isEmpty(session)) {
                sLiveviewCommJSON.put("sid", session);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sLiveviewCommJSON;
    }

    /**
     * Same as getCommParam without pid and screen size, including the paired sid/snsid rule.
     */
    public static JSONObject getLocationCommParam() {
        try {
            if (sLocationCommJSON == null) {
                sLocationCommJSON = new JSONObject();
                sLocationCommJSON.put("identifier", trimNull(Util.getIMEI(GlobalApplication.Ct())));
                sLocationCommJSON.put("app_version", String.valueOf(10040602));
                sLocationCommJSON.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
                sLocationCommJSON.put("device", Build.MODEL);
                sLocationCommJSON.put("platform", "Android");
                sLocationCommJSON.put("language", Util.isoCurrentLanguage());
            }
            String uid = AccountKeeper.getRegCode();
            if (!TextUtils.isEmpty(uid)) {
                sLocationCommJSON.put("uid", uid);
            } else {
                sLocationCommJSON.put("uid", "0");
            }
            String sessionId = AccountKeeper.getSessionID();
            String snsId = AccountKeeper.getSnsID() + "";
            if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(snsId) && !snsId.equals("0")) {
                sLocationCommJSON.put("sid", sessionId);
                sLocationCommJSON.put("snsid", snsId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sLocationCommJSON;
    }


    /**
     * 清除缓存的通用json数据，下次获取时重新生成
     */
    public static void cleanJSONObject() {
        // Only the static JSON caches are reset; per-instance maps are unaffected.
        sLiveviewCommJSON = null;
        sWallpaperCommJSON = null;
        sLocationCommJSON = null;
        sCommJSON = null;
    }
}
