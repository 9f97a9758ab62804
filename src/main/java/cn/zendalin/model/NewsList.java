/*
 * Paged items of any type plus their total count; the list starts empty and the total at 0.
 */
package cn.zendalin.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsList<T> implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public int total;//资讯的总数量
	public ArrayList<T> infoList = new ArrayList<T>();// 分页显示的资讯列表
	
}
