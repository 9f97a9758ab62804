/*
 * Follows the same SMS-code flow as its parent, but posts to the other send address and names the
 * phone parameter mobile instead of username.
 */
package cn.zendalin.request.api;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.util.StringHashMap;

import java.util.HashMap;

/**
 * 卖车、委托卖车时获取短信验证码（参数 mobile，type: sale/delegate）。
 */
public class GetNewMsgCodeRequest extends GetMsgCodeRequest {

	@Override
	public HashMap<String, Object> getMsgCode(String telephone, String type) throws Car273Exception {
		return send(GetRequestUri.getNewMsgCode(new StringHashMap()), "mobile", telephone, type);
	}
}
