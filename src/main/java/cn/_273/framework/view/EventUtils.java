/*
 * Wires declarative click behaviors onto views and runs them on click. registerClickEvent stores
 * an event name and its value among the view's extra values held through ViewUtils, and usually
 * installs the shared click listener. invokeClickEvent, called by that listener, reads those
 * values back and either pushes an activity, posts a statistic or opens an input. A "filltorow"
 * flag moves the event from an inner view onto its enclosing list row so the whole row responds.
 */
package cn._273.framework.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn._273.framework.Adapter;
import cn._273.framework.Framework;
import cn._273.framework.app.ActivityUtils;
import cn._273.framework.content.Intent;
import cn._273.framework.input.InputData;
import cn._273.framework.input.InputManager;
import cn._273.framework.util.ObjectConvertor;
import cn._273.framework.util.RecordMap;
import cn._273.framework.widget.DataListViewItem;

public final class EventUtils {
    /**
     * Event keys looked up in a view's extra values; isClickEvent accepts exactly these three
     * names.
     */
    private static final String EVENT_PUSH = "push";
    private static final String EVENT_STAT = "stat";
    private static final String EVENT_INPUT = "input";

    public static boolean isClickEvent(String e) {
        return !TextUtils.isEmpty(e) &&
                (e.equals(EVENT_PUSH) ||
                        e.equals(EVENT_STAT) ||
                        e.equals(EVENT_INPUT));
    }

    /**
     * Views tagged with a DataListViewItem only get the value stored, with no listener installed
     * here. Buttons and plain views get the shared listener. An EditText instead hands its value,
     * which must be a String, to the keyboard input setup.
     */
    public static void registerClickEvent(View v, String key, Object value) {
        if (v.getTag() instanceof DataListViewItem) {
            ViewUtils.setValueForUndefinedKey(v, key, value);
        } else if (v instanceof Button) {
            ViewUtils.setValueForUndefinedKey(v, key, value);
            ViewUtils.initOnClickListener(v);
        } else if (v instanceof EditText) {
            ViewUtils.setValueForUndefinedKey(v, key, value);

            String input = (String) value;
            InputManager.sharedManager().initKeyboardInput((EditText) v, input);
        } else {
            // When "filltorow" is set, the event and its "params" are copied to the enclosing
            // row's view. An input event also records this view as the row's input view. Nothing
            // is stored if there is no enclosing row.
            Object oFlag = ViewUtils.getValueForUndefinedKey(v, "filltorow");
            boolean filltorow = ObjectConvertor.booleanValue(oFlag);
            if (filltorow) {
                DataListViewItem item = ViewUtils.getSuperItem(v);
                if (item != null) {
                    if (key.equals(EVENT_INPUT)) {
                        item.setInputView(v);
                    }

                    ViewUtils.setValueForUndefinedKey(item.getView(), key, value);

                    Object params = ViewUtils.getValueForUndefinedKey(v, "params");
                    ViewUtils.setValueForUndefinedKey(item.getView(), "params", params);
                }
            } else {
                ViewUtils.setValueForUndefinedKey(v, key, value);
                ViewUtils.initOnClickListener(v);
            }
        }
    }

    /**
     * Events are checked in the order push, stat, input, and only the first one present runs.
     * Returns true only for a successful push or a posted stat; an input event returns false, so
     * the shared listener then also runs handlers added with addOnClickListener. With no adapter
     * it returns false and does nothing.
     */
    public static boolean invokeClickEvent(View view) {
        boolean ret = false;

        Adapter adapter = Framework.getAdapter();
        if (adapter == null) {
            return false;
        }

        String value = (String) ViewUtils.getValueForUndefinedKey(view, EVENT_PUSH);
        if (value != null) {
            Intent intent = ActivityUtils.getIntent(value);
            // An unresolved push target falls through to the stat and input checks.
            if (intent != null) {
                Object oParams = ViewUtils.getValueForUndefinedKey(view, "params");
                // params must be a RecordMap or absent; any other stored type makes this cast
                // throw.
                RecordMap params = (RecordMap) oParams;
                intent.addParams(params);
                ActivityUtils.push(view.getContext(), intent);
                return true;
            }
        }

        value = (String) ViewUtils.getValueForUndefinedKey(view, EVENT_STAT);
        if (value != null) {
            adapter.postStats(value);
            ret = true;
        } else {
            value = (String) ViewUtils.getValueForUndefinedKey(view, EVENT_INPUT);
            if (value != null) {
                Object oInputView = view.getTag();
                // Clicks on a row are redirected to the input view recorded by registerClickEvent.
                if (oInputView instanceof DataListViewItem) {
                    view = ((DataListViewItem) oInputView).getInputView();
                }
                if (view != null) {
                    if (view instanceof TextView) {
                        TextView inputView = (TextView) view;
                        CharSequence text = inputView.getText();
                        Object oValue = ViewUtils.getValueForUndefinedKey(view, "value");
                        InputData data = new InputData(text, oValue);
                        InputManager.sharedManager().showInput(value, data, inputView);
                    }
                }
            }
        }

        return ret;
    }
}
