/*
 * Stubs the platform's sandbox-activity check from SDK 34 up, so starting a tab's activity never
 * reaches the system context that the real check reads.
 */
package cn.zendalin.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part (Robolectric's gap): the real authority reads a system context that is null inside
 * ActivityThread.startActivityNow, which LocalActivityManager uses for ActivityGroup tabs.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
		isInAndroidSdk = false, minSdk = 34)
public class SdkSandboxAuthorityShadow {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Every intent counts as an ordinary activity intent, so the normal start path is always
		// taken.
		return false;
	}
}
