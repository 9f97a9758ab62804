/*
 * Pulled items of any type plus a time value; the list starts empty, not null.
 */
package cn.zendalin.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgPullResultList<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	public long time; // 时间戳
	public ArrayList<T> infoList = new ArrayList<T>();
}
