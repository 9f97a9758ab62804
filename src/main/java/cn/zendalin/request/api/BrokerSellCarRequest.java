/*
 * Submits a broker sell-car request with an HTTP GET and returns the server's parsed payload text
 * unchanged, with the literal response "timeout" raised as Car273Exception.
 */
package cn.zendalin.request.api;

import android.util.Log;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.util.StringHashMap;

/**
 * 经纪人委托卖车 
 *
 */
public class BrokerSellCarRequest implements BaseRequest<String> {

    /**
     * Starts as an empty string and is replaced by each successful sendRequest.
     */
    String result = "";//返回的提交结果

    @Override
    public String sendRequest(StringHashMap params) throws Car273Exception {
        Log.i("CarCollectList","经纪人委托卖车-->参数：" +params);
        String respDataAll = HttpToolkit.getInstance().doGet(GetRequestUri.makeBrokerSellCarGetUrl(params));
        Log.i("CarCollectList","经纪人委托卖车-->接口：" +GetRequestUri.makeBrokerSellCarGetUrl(params));
        Log.i("CarCollectList","经纪人委托卖车-->返回的数据：" +respDataAll);
        if("timeout".equals(respDataAll)){
            throw new Car273Exception("网络请求超时,请重试");
        } else {
            try {
                result = parserJson(HttpToolkit.getInstance().ParseRespData(respDataAll));  
            } catch (Car273Exception e){
                throw e;
            }
        }  
        return result;
    }

    @Override
    public String parserJson(String jsonText) throws Car273Exception {
        // No JSON is parsed: the payload that ParseRespData returns is handed back as is.
        return jsonText;
    } 
    
}
