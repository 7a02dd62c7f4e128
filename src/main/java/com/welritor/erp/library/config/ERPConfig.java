/*
 * Checks whether the ERP settings and the user's ERP token are usable, using facade names in
 * FacadeManager with facade_app as the default. The token checks read a facade's token pair and
 * require both parts to be non-empty; the Activity and Fragment variants also launch
 * ERPAuthActivity when the check fails. checkERPAuthWithAutoSetup can fill in a missing facade
 * from an account string by reusing the first part of the facade_app token.
 */
package com.welritor.erp.library.config;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.ui.auth.ERPAuthActivity;

public class ERPConfig {

    /**
     * 配置参数是否被锁定
     */
    public static boolean isERPLocked() {
        // A sync in progress counts as locked.
        if (AuthConfig.isSyncingAuthTimestamp()) {
            return true;
        }

        if (AuthConfig.hasAuthTimestamp()) {
            // Unlocked only when a timestamp exists and facade_app has both a URL and a database
            // number.
            FacadesEntity valueFacade = FacadeManager.getInstance().getFacadesEntity("facade_app");
            return !(valueFacade != null && !TextUtils.isEmpty(valueFacade.getUrl()) && !TextUtils.isEmpty(valueFacade.getDbNumber()));
        }

        return true;
    }

    /**
     * 验证用户是否正确登录
     */
    public static boolean checkERPToken() {
        return checkERPToken("facade_app");
    }

    public static boolean checkERPToken(String facadeKey) {
        FacadesEntity facadesEntity = FacadeManager.getInstance().getFacadesEntity(facadeKey);
        if (facadesEntity != null) {
            Pair<String, String> up = facadesEntity.handleToken();
            return null != up && !TextUtils.isEmpty(up.first) && !TextUtils.isEmpty(up.second);
        }

        return false;
    }

    /**
     * 验证用户是否正确登录
     *
     * @param activity
     * @param requestCode
     * @param requestID
     */
    public static boolean checkERPToken(Activity activity, int requestCode, int requestID) {
        boolean hasToken = checkERPToken();
        if (!hasToken) {
            // The return value reflects the state before login, so callers continue from the
            // activity result.
            Intent intent = new Intent(activity, ERPAuthActivity.class);
            intent.putExtra("request_id", requestID);
            activity.startActivityForResult(intent, requestCode);
        }
        return hasToken;
    }

    /**
     * 验证用户是否正确登录
     *
     * @param fragment
     * @param requestCode
     * @param requestID
     */
    public static boolean checkERPToken(Fragment fragment, int requestCode, int requestID) {
        boolean hasToken = checkERPToken();
        if (!hasToken) {
            Intent intent = new Intent(fragment.getActivity(), ERPAuthActivity.class);
            intent.putExtra("request_id", requestID);
            // Started from the fragment so the result is delivered to the fragment and not only to
            // its activity.
            fragment.startActivityForResult(intent, requestCode);
        }
        return hasToken;
    }

    /**
     * 校验 ERP 配置是否配置正确
     *
     * @param facadeKey
     * @return pair.first 是否正确，pair.second 错误信息
     */
    public static Pair<Boolean, String> checkERPAuth(String facadeKey) {
        return checkERPAuthWithAutoSetup(facadeKey, null);
    }

    /**
     * * 校验 ERP 配置是否配置正确
     *
     * @param facadeKey key 值
     * @param orgAuth   账套信息格式为:URL|@账套编号|@账套名称
     * @return pair.first 是否正确，pair.second 错误信息
     */
    public static Pair<Boolean, String> checkERPAuthWithAutoSetup(String facadeKey, String orgAuth) {
        boolean hasToken = checkERPToken(facadeKey);
        String errorMessage = null;
        if (!hasToken) {
            // Only non-default facades can be set up automatically; a missing facade_app token
            // returns false with no message.
            if (!TextUtils.equals("facade_app", facadeKey)) {
                if (TextUtils.isEmpty(orgAuth)) {
                    return new Pair<>(false, "检测目标ERP配置信息异常");
                }

                FacadesEntity valueFacade = FacadeManager.getInstance().getFacadesEntity("facade_app");
                // If facade_app itself is absent, the result is false with a null message.
                if (valueFacade != null) {
                    Pair<String, String> up = valueFacade.handleToken();
                    if (null == up || TextUtils.isEmpty(up.first)) {
                        return new Pair<>(false, "检测ERP配置信息异常");
                    }

                    String erppass = up.first;
                    // Splits on the literal separator |@, e.g. "u|@001" gives url u and dbNumber
                    // 001, and dbName falls back to 001.
                    String[] aus = orgAuth.split("\\" + "|@");

                    if (null == aus || aus.length < 2) {
                        return new Pair<>(false, "检测目标ERP配置信息异常");
                    } else {
                        String url = aus[0];
                        String dbNumber = aus[1];
                        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dbNumber)) {
                            return new Pair<>(false, "检测目标ERP配置信息异常");
                        }
                        String dbName = aus.length >= 3 ? aus[2] : dbNumber;

                        // Stores the URL, the database and the first facade_app token part, with
                        // an empty second part, under the target key, then reports success without
                        // checking again.
                        FacadeManager.getInstance().putFacadeUrl(facadeKey, url);
                        FacadeManager.getInstance().putFacadeDB(facadeKey, dbNumber, dbName);
                        FacadeManager.getInstance().setFacadeEntityToken(facadeKey, erppass, "");
                        hasToken = true;
                    }

                }
            }

        }
        return new Pair<>(hasToken, errorMessage);
    }
}
