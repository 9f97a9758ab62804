/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search), which no registry serves: the
 * start and end that every route search option holds.
 */
package com.baidu.mapapi.search.route;

public abstract class RoutePlanOption<O extends RoutePlanOption<O>> {

	PlanNode mFrom;
	PlanNode mTo;

	@SuppressWarnings("unchecked")
	public O from(PlanNode from) {
		mFrom = from;
		return (O) this;
	}

	@SuppressWarnings("unchecked")
	public O to(PlanNode to) {
		mTo = to;
		return (O) this;
	}
}
