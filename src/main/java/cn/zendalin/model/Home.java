/*
 * Serializable bundle of home-screen data: banner and ad banner lists, quick searches, links keyed
 * by string, department and broker lists, car and shop counts held as strings, and a chain-city
 * flag. The collections start null. The setters store the caller's list or map itself, so later
 * changes the caller makes to it show through the getters.
 */
package cn.zendalin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Home implements Serializable {
	private ArrayList<Banner> banners;
	private ArrayList<Banner> adBanners;
	private ArrayList<QuickSearch> quickSearchs;
	/**
	 * Links are looked up by string key; putting a second HomeLink under the same key replaces the
	 * first.
	 */
	private HashMap<String, HomeLink> links;
	private String carNum;
	private String shopNum;
	/**
	 * depts and brokers have package access, unlike the other fields, so classes in
	 * cn.zendalin.model can reach them without the getters.
	 */
	ArrayList<Department> depts;
	ArrayList<Broker> brokers;
	private int chain_city = 0;  // 连锁版 0无三级菜单 1有三级菜单
	

	public ArrayList<Broker> getBrokers() {
		return brokers;
	}

	public void setBrokers(ArrayList<Broker> brokers) {
		this.brokers = brokers;
	}

	public ArrayList<Department> getDepts() {
		return depts;
	}

	public void setDepts(ArrayList<Department> depts) {
		this.depts = depts;
	}

	public String getShopNum() {
		return shopNum;
	}

	public void setShopNum(String shopNum) {
		this.shopNum = shopNum;
	}

	public ArrayList<Banner> getBanners() {
		return banners;
	}

	public void setBanners(ArrayList<Banner> banners) {
		this.banners = banners;
	}

	public ArrayList<Banner> getAdBanners() {
		return adBanners;
	}

	public void setAdBanners(ArrayList<Banner> adBanners) {
		this.adBanners = adBanners;
	}

	public ArrayList<QuickSearch> getQuickSearchs() {
		return quickSearchs;
	}

	public void setQuickSearchs(ArrayList<QuickSearch> quickSearchs) {
		this.quickSearchs = quickSearchs;
	}

	public HashMap<String, HomeLink> getLinks() {
		return links;
	}

	public void setLinks(HashMap<String, HomeLink> links) {
		this.links = links;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}
	public int getChain_city() {
		return chain_city;
	}

	public void setChain_city(int chain_city) {
		this.chain_city = chain_city;
	}



}
