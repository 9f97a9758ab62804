/*
 * Holds one page of broker comments with good, bad and total counts and the tag list; counts start
 * at zero.
 */
package cn.zendalin.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 经纪人评论
 * @param <T>
 */
public class BrokerCommentResultList<T> implements Serializable{

	/**
	 * Initialised to an empty list rather than null.
	 */
	public ArrayList<T> infoList = new ArrayList<T>();
	/**
	 * 好评数量
	 */
	public int good;
	/**
	 * 差评数量
	 */
	public int bad;
	/**
	 * 评论总数量
	 */
	public int total;
	
	/**
	 * tags标签信息
	 */
	public ArrayList<Tag> tags = new ArrayList<Tag>();
	
}
