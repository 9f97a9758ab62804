package cn.zendalin.widget.switchbox.method;

import android.graphics.Rect;
import android.view.View;

/**
 * View-based counterpart of a text transformation method, letting callers supply transformed text
 * and focus handling.
 */
public interface TransformationMethodCompat {

    /**
     * Returns a CharSequence that represents the source CharSequence
     * transformed appropriately for the information being conveyed.
     * For example, passwords that are not being displayed are
     * usually transformed into a sequence of asterisks.
     */
    public CharSequence getTransformation(CharSequence source, View view);

    /**
     * The focus of the TextView has changed.
     */
    public void onFocusChanged(View view, CharSequence sourceText,
                               boolean focused, int direction, Rect previouslyFocusedRect);
}
