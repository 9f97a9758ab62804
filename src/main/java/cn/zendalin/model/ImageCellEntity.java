/*
 * Serializable pair of strings for one image, a file path and an is_cover marker, stored as given
 * with no parsing or checks.
 */
package cn.zendalin.model;

import java.io.Serializable;

public class ImageCellEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String file_path;
	private String is_cover;

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getIs_cover() {
		return is_cover;
	}

	public void setIs_cover(String is_cover) {
		this.is_cover = is_cover;
	}
}
