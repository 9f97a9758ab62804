/*
 * Interface that receives InputData through two callbacks, onDataInit and onDataPick.
 */
package cn._273.framework.app;

import cn._273.framework.input.InputData;

public interface Pickable {
	void onDataInit(InputData input);
	void onDataPick(InputData input);
}
