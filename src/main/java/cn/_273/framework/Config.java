/*
 * Holds process-wide logging and debug flags in a lazily created singleton, which
 * Framework.setAdapter hands to the adapter's initConfig.
 */
package cn._273.framework;

public class Config {
	private static Config instance = null;

	public int logLevel;
	public boolean logsUrl;
	public boolean showsInspector;
	public boolean clickWebTitleToReload;

	private Config() {
		logsUrl = false;
	}

	public static Config getInstance() {
		if (instance == null) {
			synchronized (Config.class) {
				if (instance == null) {
					instance = new Config();
				}
			}
		}
		return instance;
	}
}
