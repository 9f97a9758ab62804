/*
 * Writes the text as UTF-8 to name.txt under the external storage root, replacing any existing
 * file. Errors are only logged.
 */
package cn.zendalin.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把接口返回的文本写到外部存储的 name.txt，便于查看；存储不可用时不写。
 */
public class Txt {

	public static void saveTxt(String content, String name) {
		String sd = Utils.getSDPath();
		if (sd == null || content == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(sd, name + ".txt"));
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
