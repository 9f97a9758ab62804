/*
 * Paging contract: the query keys for offset and limit, and the values to put under them.
 */
package cn._273.framework.model;

public interface Pageable {
	public String getOffsetKey();
	public int getOffset(int page);
	
	public String getLimitKey();
	public int getLimit();
}
