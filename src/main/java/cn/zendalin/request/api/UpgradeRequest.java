/*
 * Asks the server whether a newer app version exists for the given version name and turns the
 * reply into an UpgradeInfo. Only the static getUpgradeInfo does this work, and the two interface
 * methods return null.
 */
package cn.zendalin.request.api;

import android.text.TextUtils;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.UpgradeInfo;
import cn.zendalin.util.StringHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeRequest implements BaseRequest<UpgradeInfo> {
    /**get upgrade info
     * @param str current version name
     * @return upgrade info, or null if there is none
     * @throws JSONException
     * @throws Car273Exception
     */
    public static UpgradeInfo getUpgradeInfo(String str) throws JSONException, Car273Exception {

        StringHashMap strHashMap = new StringHashMap();
        strHashMap.put("version", str);
        String response = HttpToolkit.getInstance().doGet(GetRequestUri.makeUpgradeUrl(strHashMap));

        // The literal text "timeout" is checked before parsing, so it surfaces as a
        // Car273Exception rather than a JSON error.
        if (!TextUtils.isEmpty(response) && response.equals("timeout")) {
            throw new Car273Exception("网络请求超时,请重试");
        }


        String update = HttpToolkit.getInstance().ParseRespData(response);
        System.out.println("update-->" + update);
        System.out.println("更新数据update 接口-->" + GetRequestUri.makeUpgradeUrl(strHashMap));
        System.out.println("更新数据update 收到数据-->" + response);
        boolean forceUpgrade = false;
        try {

            JSONObject jsonObj = new JSONObject(update);

            // An object lacking any of the three keys falls through to return null, so it reads as
            // no upgrade.
            if (jsonObj.has("version") && jsonObj.has("msg") && jsonObj.has("url")) {

                String version = jsonObj.getString("version");
                String msg = jsonObj.getString("msg");
                String url = jsonObj.getString("url");
                // A missing force key counts as 0, and only exactly 1 forces the upgrade, so a
                // value of 2 does not.
                int flag = jsonObj.optInt("force", 0);
                if (flag == 1) {
                    forceUpgrade = true;
                }
                UpgradeInfo upgradeInfo = new UpgradeInfo();
                upgradeInfo.setVersion(version);
                upgradeInfo.setRemark(msg);
                upgradeInfo.setDownloadUrl(url);
                upgradeInfo.setForceUpgrade(forceUpgrade);
                return upgradeInfo;
            }
        } catch (JSONException e) {
            // an empty JSON array means there is no upgrade
            if (!TextUtils.isEmpty(update)) {
                // A non-empty array rethrows the original error, and if the text is not an array
                // either, this constructor's own JSONException propagates instead.
                JSONArray jsonArray = new JSONArray(update);
                if (jsonArray != null && jsonArray.length() == 0) {
                    return null;
                }
            }
            throw e;
        }
        return null;
    }

    @Override
    public UpgradeInfo parserJson(String data) {
        return null;
    }

    @Override
    public UpgradeInfo sendRequest(StringHashMap params) {
        return null;
    }
}
