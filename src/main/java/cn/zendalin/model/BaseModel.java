/*
 * Carries a task's outcome. data is an untyped Object that the caller must cast to the expected
 * list or string, and the error code is held as text. The class is not Serializable.
 */
package cn.zendalin.model;

/**
 * 任务结果：错误码、错误信息和数据（城市列表、车源列表或字符串）
 */
public class BaseModel {

	private Object data;
	private String errorCode;
	private String errorMessge;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessge() {
		return errorMessge;
	}

	public void setErrorMessge(String errorMessge) {
		this.errorMessge = errorMessge;
	}
}
