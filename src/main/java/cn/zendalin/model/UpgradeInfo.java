/*
 * Upgrade notice holding a download url, a remark, a version string and whether the upgrade is
 * forced, each with a getter and a setter.
 */
package cn.zendalin.model;

import java.io.Serializable;

/**
 * 升级信息
 */
public class UpgradeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String downloadUrl;
	/**
	 * Defaults to false, so a notice built without calling setForceUpgrade reads as not forced.
	 */
	private boolean forceUpgrade;
	private String remark;
	/**
	 * Kept as a string, so versions must be parsed before they are ordered. Compared as plain
	 * strings, "1.10" sorts before "1.9".
	 */
	private String version;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public boolean isForceUpgrade() {
		return forceUpgrade;
	}

	public void setForceUpgrade(boolean forceUpgrade) {
		this.forceUpgrade = forceUpgrade;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
