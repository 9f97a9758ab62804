/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the callback
 * that LocationClient calls on the main thread with each fix.
 */
package com.baidu.location;

public interface BDLocationListener {

	/** A fix, or null when the position could not be found. */
	void onReceiveLocation(BDLocation location);

	/** Places near the fix; the stand-in finds none and never calls it. */
	void onReceivePoi(BDLocation poiLocation);
}
