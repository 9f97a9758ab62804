/*
 * Routes a named input request, such as date or text, to a way of collecting it and hands the
 * result back to a listener. showInput handles date itself with a DatePickerDialog. For other
 * names it asks Framework's Adapter for an intent or a PickerActivity subclass to push, and
 * otherwise lets the adapter show the input itself. A pushed picker's result returns through
 * onActivityInput, which calls the listener stored at push time once. mCurrentInput names the view
 * being edited; the default listener writes results into that view or into the data of the list
 * row holding it, and keyboard EditTexts set up by initKeyboardInput report through the same
 * listener.
 */
package cn._273.framework.input;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn._273.framework.Adapter;
import cn._273.framework.Framework;
import cn._273.framework.app.ActivityUtils;
import cn._273.framework.app.PickerActivity;
import cn._273.framework.content.Intent;
import cn._273.framework.util.Log;
import cn._273.framework.util.ObjectConvertor;
import cn._273.framework.util.ObjectReflector;
import cn._273.framework.util.RecordMap;
import cn._273.framework.view.ViewUtils;
import cn._273.framework.widget.DataListView;
import cn._273.framework.widget.DataListViewItem;

import java.util.Calendar;

public class InputManager {

    /**
     * Created lazily by sharedManager, so every caller shares one mCurrentInput and one stored
     * listener.
     */
    public static InputManager sharedInstance = null;

    /**
     * The view whose input is in progress. showInput sets it, focus on a keyboard EditText sets
     * it, and losing that focus clears it.
     */
    private TextView mCurrentInput;
    /**
     * Listener kept across a pushed picker; when it is null, results go to the default listener.
     */
    private OnInputListener mInputListener;
    /**
     * Writes a result back to mCurrentInput. An EditText is updated on CHANGE and any other view
     * on END; all other events, and calls made while no view is current, are ignored.
     */
    private OnInputListener mDefaultInputListener = new OnInputListener() {
        @Override
        public void onInput(InputEvent event, CharSequence text, Object value) {
            if (mCurrentInput != null) {
                boolean isEditText = mCurrentInput instanceof EditText;
                InputEvent notifyEvent =  isEditText ? InputEvent.CHANGE : InputEvent.END;
                if (event == notifyEvent) {
                    // textKey and valueKey are string keys attached to the view. When they are
                    // present, the text and value are written into those fields of the enclosing
                    // list row's data rather than onto the view.
                    Object textKey = ViewUtils.getValueForUndefinedKey(mCurrentInput, "textKey");
                    boolean hasTextKey = textKey != null && textKey instanceof CharSequence;
                    Object valueKey = ViewUtils.getValueForUndefinedKey(mCurrentInput, "valueKey");
                    boolean hasValueKey = valueKey != null && valueKey instanceof CharSequence;
                    if (hasTextKey || hasValueKey) {
                        DataListViewItem item = ViewUtils.getSuperItem(mCurrentInput);
                        if (item != null) {
                            Object data = item.getData();
                            if (data != null) {
                                if (hasTextKey) {
                                    ObjectReflector.set(data, (String)textKey, text);
                                }
                                if (hasValueKey) {
                                    ObjectReflector.set(data, (String)valueKey, value);
                                }
                                // reload to show the text/value
                                if (!isEditText) {
                                    // The row view's parent must be the DataListView, and
                                    // reloading that row redraws it from the updated data. An
                                    // EditText is skipped because it already shows the typed text.
                                    DataListView lv = (DataListView)item.getView().getParent();
                                    lv.reloadRowAtIndexPath(item.getIndexPath());
                                }
                            }
                        }
                    }
                    // Without a textKey, a non-EditText shows the text directly. An EditText is
                    // left alone, because setting its text would fire its TextWatcher and send
                    // another CHANGE.
                    if (!hasTextKey && !isEditText) {
                        mCurrentInput.setText(text);
                    }
                    // Without a valueKey, the value is kept on the view itself under the key
                    // value.
                    if (!hasValueKey) {
                        ViewUtils.setValueForUndefinedKey(mCurrentInput, "value", value);
                    }
                }
            }
        }
    };

    private InputManager() {
    }

    public static InputManager sharedManager() {
        // Double-checked creation: the lock is taken only while the instance is still null.
        if (sharedInstance == null) {
            synchronized (InputManager.class) {
               if (sharedInstance == null) {
                   sharedInstance = new InputManager();
               }
            }
        }
        return sharedInstance;
    }

    public void hideInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
           imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
       }
    }

    /**
     * Targets tv with the default listener, so the chosen text and value are written back to that
     * view or to its row.
     */
    public void showInput(String input, InputData data, TextView tv) {
        mCurrentInput = tv;
        this.showInput(input, data, mDefaultInputListener);
    }

    public void showInput(String input, InputData data, OnInputListener listener) {
        // Nothing happens without an input name, a listener and a foreground activity.
        if (input == null || listener == null) {
            return;
        }
        Activity activity = ActivityUtils.topActivity();
        if (activity == null) {
            return;
        }

        // Attempts run in this order: the built-in date dialog, the adapter's intent, the
        // adapter's picker class, then adapter.showInput. With no adapter, any name other than
        // date is dropped.
        if (!this.internalInput(activity, input, data, listener)) {
            Adapter adapter = Framework.getAdapter();
            if (adapter != null) {
                Intent intent = adapter.getInputIntent(input);
                if (intent != null) {
                    // The new input params overwrite any text and value keys already present in
                    // the adapter intent's params.
                    RecordMap params = intent.getParams();
                    RecordMap newParams = this.getInputParams(data);
                    if (params == null) {
                        intent.setParams(newParams);
                    } else {
                        params.putAll(newParams);
                    }
                    intent.setRequestCode(PickerActivity.REQUEST_CODE);
                    // The listener is stored before the push so that onActivityInput can reach it
                    // when the picker returns.
                    this.setInputListener(listener);
                    ActivityUtils.push(activity, intent);
                    return;
                } else {
                    Class<? extends Activity> clazz = adapter.getInputPickerClass(input);
                    // Only PickerActivity subclasses are pushed; any other class, or no class,
                    // falls through to adapter.showInput.
                    if (clazz != null && PickerActivity.class.isAssignableFrom(clazz)) {
                        RecordMap newParams = this.getInputParams(data);
                        this.setInputListener(listener);
                        ActivityUtils.push(activity, clazz, newParams, PickerActivity.REQUEST_CODE);
                        return;
                    }
                }
                // This path needs a non-null data, as getInputParams also does on the paths above.
                adapter.showInput(input, data.getText(), data.getValue(), listener);
            }
        }
    }

    /**
     * Starts from the params map attached to the current view, if there is one, and puts text and
     * value on it, replacing earlier entries under those keys.
     */
    private RecordMap getInputParams(InputData data) {
        RecordMap params = null;
        if (mCurrentInput != null) {
            params = (RecordMap) ViewUtils.getValueForUndefinedKey(mCurrentInput, "params");
        }
        if (params == null) {
            params = new RecordMap();
        }
        params.put("text", data.getText());
        params.put("value", data.getValue());
        return params;
    }

    @SuppressWarnings("deprecation")
    private boolean internalInput(Context context, String input, InputData data, final OnInputListener listener) {
        boolean ret = false;
        // Only date is handled here; any other name returns false, so showInput goes on to try the
        // adapter.
        if (input.equals("date")) {
            int y = 0;
            int m = 0;
            int d = 0;
            if (data != null && data.getValue() != null) {
                // The value is split on dashes as year-month-day. Two parts set the year and month
                // and leave the day at 0, while fewer parts keep the defaults. The month is
                // lowered by one because DatePickerDialog counts months from 0, so a middle part
                // of 7 becomes 6.
                String[] date = data.getValue().toString().split("-");
                if (date.length >= 2) {
                    y = ObjectConvertor.intValue(date[0]);
                    m = ObjectConvertor.intValue(date[1]) - 1;
                    if (date.length == 3) {
                        d = ObjectConvertor.intValue(date[2]);
                    }
                }
            }
            // A year of 0, as when there is no value, makes the dialog start at today's date
            // instead.
            if (y == 0) {
                Calendar calendar = Calendar.getInstance();
                y = calendar.get(Calendar.YEAR);
                m = calendar.get(Calendar.MONTH);
                d = calendar.get(Calendar.DAY_OF_MONTH);
            }
            DatePickerDialog picker = new DatePickerDialog(context,
                                                           new DatePickerDialog.OnDateSetListener() {
                                                                @Override
                                                                public void onDateSet(DatePicker view,
                                                                                      int year,
                                                                                      int monthOfYear,
                                                                                      int dayOfMonth) {
                                                                    // The result is built as year-month-day with the
                                                                    // month raised back by one and no zero padding, so
                                                                    // month index 0 and day 5 end in -1-5. The same
                                                                    // string is sent as both text and value with END.
                                                                    StringBuffer sb = new StringBuffer();
                                                                    sb.append(year)
                                                                      .append("-")
                                                                      .append(monthOfYear + 1)
                                                                      .append("-")
                                                                      .append(dayOfMonth);
                                                                    String value = sb.toString();
                                                                    if (listener != null) {
                                                                        listener.onInput(InputEvent.END, value, value);
                                                                    }
                                                                }
                                                            },
                                                            y, m, d);
            picker.show();
            ret = true;
        }
        return ret;
    }

    public TextView getCurrentInput() {
        return mCurrentInput;
    }

    public void setCurrentInput(TextView currentInput) {
        mCurrentInput = currentInput;
    }

    public OnInputListener getDefaultInputListener() {
        return mDefaultInputListener;
    }

    private OnInputListener getInputListener() {
        return mInputListener == null ? mDefaultInputListener : mInputListener;
    }

    private void setInputListener(OnInputListener inputListener) {
        mInputListener = inputListener;
    }

    /**
     * Delivers a picker's result, then clears the stored listener. Each pushed picker's listener
     * is therefore called at most once, and later results go to the default listener.
     */
    public void onActivityInput(InputEvent event, CharSequence text, Object value) {
        this.getInputListener().onInput(event, text, value);
        this.setInputListener(null);
    }

    /**
     * Input names treated as keyboard entry; initKeyboardInput maps each of them to an InputType.
     */
    private final static String[] KEYBOARD_INPUTS = {
                                                     "text",
                                                     "number",
                                                     "decimal",
                                                     "phone",
                                                     "url",
                                                     "email",
                                                     };

    /**
     * TextUtils.equals lets a null input simply fail to match instead of throwing.
     */
    public boolean isKeyboardInput(String input) {
        boolean b = false;
        for (int i=0; i<KEYBOARD_INPUTS.length; i++) {
            if (TextUtils.equals(input, KEYBOARD_INPUTS[i])) {
                b = true;
                break;
            }
        }
        return b;
    }

    public void initKeyboardInput(EditText et, String input) {
        // An unknown name leaves TYPE_NULL. decimal, url and email combine an input class with a
        // flag or variation.
        int type = InputType.TYPE_NULL;
        if ("text".equals(input)) {
            type = InputType.TYPE_CLASS_TEXT;
        } else if ("number".equals(input)) {
            type = InputType.TYPE_CLASS_NUMBER;
        } else if ("decimal".equals(input)) {
            type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        } else if ("phone".equals(input)) {
            type = InputType.TYPE_CLASS_PHONE;
        } else if ("url".equals(input)) {
            type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
        } else if ("email".equals(input)) {
            type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        }
        Log.d("setInputType: " + input + " - " + type);
        et.setInputType(type);
        // Focus tracking keeps mCurrentInput on the EditText being typed in, so the default
        // listener writes to it. Losing focus clears mCurrentInput, which stops further writes.
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCurrentInput = (TextView) v;
                } else {
                    mCurrentInput = null;
                }
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit reports CHANGE, passing the whole current text as both text and
                // value.
                if (mDefaultInputListener != null) {
                    mDefaultInputListener.onInput(InputEvent.CHANGE, s, s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The IME's action button is labelled and set to done, and the editor action listener
        // below turns that action into an END event.
        et.setImeActionLabel("完成", EditorInfo.IME_ACTION_DONE);
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // The done action is consumed with true after the keyboard is hidden; other
                // actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    if (mDefaultInputListener != null) {
                        CharSequence text = v.getText();
                        mDefaultInputListener.onInput(InputEvent.END, text, text);
                    }

                    ret = true;
                }
                return ret;
            }
        });
    }

    /**
     * CHANGE is sent on each keyboard edit, and END for a chosen date or the done key.
     */
    public enum InputEvent {
        BEGIN,
        CHANGE,
        END,
    }

    /**
     * Receives a changing or finished input. The default listener puts text on the view and value
     * under the value key, and the two may be the same object.
     */
    public interface OnInputListener {

        void onInput(InputEvent event, CharSequence text, Object value);

    }

}
