/*
 * Each status carries two flags. loading marks the states while a request is running, and
 * responsed marks the states reached once an answer came. The header, connection-error, UNKNOWN
 * and READY states have neither flag.
 */
package cn._273.framework.widget;

/**
 * Where a data view stands: ready, pulling its refresh header, loading, or answered.
 */
public enum DataStatus {
	/**
	 * States with neither flag cannot be told apart by isLoading or isResponsed, so callers must
	 * compare them directly.
	 */
	UNKNOWN(false, false),
	READY(false, false),
	// pull-to-refresh header
	ENTER_HEADER(false, false),
	RELEASE_HEADER(false, false),
	ENTER_CONTENT(false, false),
	// a request is running
	LOADING(true, false),
	LOADING_FRESH(true, false),
	LOADING_MORE(true, false),
	LOADING_NO_MORE(true, false),
	LOADING_PLIST(true, false),
	// the connection failed, no answer came
	CONN_ERROR(false, false),
	// an answer came
	RESP_OK(false, true),
	RESP_ERROR(false, true),
	RESP_NO_DATA(false, true),
	RESP_NO_MORE(false, true),
	RESP_UNKNOWN(false, true);

	private final boolean loading;
	private final boolean responsed;

	private DataStatus(boolean loading, boolean responsed) {
		this.loading = loading;
		this.responsed = responsed;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isResponsed() {
		return responsed;
	}
}
