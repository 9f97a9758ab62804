/*
 * Adds parameter and result plumbing to NavigationActivity. On creation it copies the pushed
 * params map into the activity's own fields through ObjectConvertor.initRecord. On an OK result it
 * either passes picker input to InputManager, or passes a popped result map to
 * onActivityResultParams for subclasses to override.
 */
package cn._273.framework.app;

import android.content.Intent;
import android.os.Bundle;

import cn._273.framework.input.InputData;
import cn._273.framework.input.InputManager;
import cn._273.framework.util.ObjectConvertor;
import cn._273.framework.util.RecordMap;

import java.io.Serializable;
import java.util.HashMap;

public class Activity extends NavigationActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// PickerActivity.REQUEST_CODE is reserved for input pickers returning INTENT_DATA_KEY. Any
			// other code is treated as a pop result carrying ACTIVITY_RESULT_KEY.
			if (requestCode == PickerActivity.REQUEST_CODE) {
				Serializable obj = data.getSerializableExtra(PickerActivity.INTENT_DATA_KEY);
				if (obj != null && obj instanceof HashMap) {
					HashMap<String, Object> map = (HashMap<String, Object>) obj;
					InputData input = new InputData();
					input.setText((String) map.get("text"));
					input.setValue(map.get("value"));
					// The picker's map must carry a String under text and any object under value;
					// this ends the pending input with them.
					InputManager.sharedManager().onActivityInput(InputManager.InputEvent.END, input.getText(), input.getValue());
				}
			} else {
				// Reads a map that ActivityUtils.pop stored; a result with no such map never
				// reaches onActivityResultParams.
				RecordMap resultMap = data == null ? null : ActivityUtils.getPopParams(data);
				if (resultMap != null) {
					onActivityResultParams(resultMap);
				}
			}
		}
	}

	protected void onActivityResultParams(RecordMap result) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RecordMap paramsMap = getParams_2();
		if (paramsMap != null) {
			ObjectConvertor.initRecord(this, paramsMap);
		}
	}

	@Override
	public void finish() {
		// Closes any input InputManager shows for this activity before finishing.
		InputManager.sharedManager().hideInput(this);

		super.finish();
	}

	/**
	 * Subclasses can override this to supply params from elsewhere; returning null skips
	 * initRecord.
	 */
	protected RecordMap getParams_2() {
		return ActivityUtils.getParams(this);
	}
}
