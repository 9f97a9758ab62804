/*
 * Signals a failed API call. Only the two-argument constructor records a server error code; the
 * message-only and cause constructors leave getErrorCode at 0.
 */
package cn.zendalin.exception;

/**
 * 接口调用异常：超时、网络失败、数据解析失败，或服务器返回的非0错误码（errorCode）。
 */
public class Car273Exception extends Exception {

	private static final long serialVersionUID = 1L;

	/** 服务器返回的错误码，本地产生的异常为0；11表示登录凭证失效 */
	private int errorCode = 0;

	public Car273Exception(String message) {
		super(message);
	}

	public Car273Exception(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public Car273Exception(Throwable cause) {
		super(cause);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
