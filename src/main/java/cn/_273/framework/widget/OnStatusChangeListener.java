/*
 * Callback that receives a result of type T with its DataStatus.
 */
package cn._273.framework.widget;

public interface OnStatusChangeListener<T> {
	public void onStatusChange(T result, DataStatus status);
}
