/*
 * Wraps Robolectric's Toast.makeText so that an app targeting an SDK below 30 also gets the
 * platform's text-toast view, which app code can then fetch through getView() and style.
 */
package cn.zendalin.host;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host part (Robolectric's gap): a text toast of an app that targets an SDK below 30 has a view
 * (the platform's text toast layout), which the app styles through getView(); Robolectric's own
 * makeText gives none.
 */
@Implements(Toast.class)
public class ToastShadow extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		// A target of 29 gets the view; a target of 30 or above keeps Robolectric's toast without
		// one.
		if (context.getApplicationInfo().targetSdkVersion < 30) {
			toast.setView(ToastPresenter.getTextToastView(context, text));
		}
		return toast;
	}
}
