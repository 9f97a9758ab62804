/*
 * Keeps DataResponse objects on disk as Java-serialized files in the app cache directory, one file
 * per key, through one lazily created shared instance. setObject writes the serializable copy from
 * getSerializableData, and getObject reads a file back and turns JSON2Serializable data into its
 * object form again, so callers get back the data types they cached.
 */
package cn._273.framework.model;

import cn._273.framework.Framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DataCache {
	private static DataCache sInstance;

	public static DataCache sharedCache() {
		if (sInstance == null) {
			synchronized (DataCache.class) {
				if (sInstance == null) {
					sInstance = new DataCache();
				}
			}
		}
		return sInstance;
	}
	/**
	 * Objects other than DataResponse are ignored. A ClassCastException from getSerializableData
	 * is raised before the try block and reaches the caller; later failures are dropped and
	 * nothing is written.
	 */
	public void setObject(Object o, String key, double time) {
		if (o instanceof DataResponse) {
			Serializable temp = ((DataResponse) o).getSerializableData();
			try {
				File path = Framework.getContext().getCacheDir();
				if (!path.exists())
					path.mkdirs();
				// The key is used as the file name unchanged, so a key holding a separator names a
				// subdirectory that is never created, and the write then fails silently.
				File file = new File(path.getAbsolutePath() + File.separator
						+ key);
				if (!file.exists())
					file.createNewFile();

				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream f = new FileOutputStream(file);
				ObjectOutputStream oos = new ObjectOutputStream(f);
				oos.writeObject(temp);
				oos.flush();
				oos.close();

			} catch (Exception e) {
			}
		}
	}
	/**
	 * Returns null when the file is missing or cannot be read.
	 */
	public Object getObject(String key, int cacheCount) {
		Object o = null;
		try {
			FileInputStream fis = new FileInputStream(Framework.getContext()
					.getCacheDir() + File.separator + key);
			ObjectInputStream ois = new ObjectInputStream(fis);
			o = ois.readObject();
			ois.close();
		} catch (Exception e) {

		}
		if (o instanceof DataResponse) {
			Object data = ((DataResponse) o).data;
			if (data instanceof JSON2Serializable) {
				((DataResponse) o).data = ((JSON2Serializable) data).toObject();
			}
		}
		return o;
	}
}
