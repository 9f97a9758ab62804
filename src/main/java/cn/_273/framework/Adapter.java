/*
 * Declares the hooks an application supplies to customize the framework. Framework.setAdapter
 * hands it the Appearance and Config singletons to fill in. ActivityUtils.getIntent asks it to
 * resolve a push target by name, and falls back to a plain Intent when it returns null.
 */
package cn._273.framework;

import android.app.Activity;
import android.view.View;

import cn._273.framework.content.Intent;
import cn._273.framework.input.InputManager;
import cn._273.framework.model.DataRequest;
import cn._273.framework.model.DataResponse;
import cn._273.framework.widget.DataStatusView;

public interface Adapter {

    void initConfig(Config config);

    void initAppearance(Appearance appearance);

    Intent getPushIntent(String clazz);

    Intent getInputIntent(String type);


    @Deprecated
    Class<? extends Activity> getInputPickerClass(String type);

    void showInput(String type, CharSequence title, Object parameters, InputManager.OnInputListener listener);

    String getCacheKey(DataRequest request);

    Class<? extends DataStatusView> getStatusViewClass();

    String getHttpUrl(String urlPath);

    void initHttpResponse(DataResponse response, Object obj);

    boolean updateView(View view, String type, Object value);

	Object formatValue(String type, String style, Object obj);

    void postStats(String url);
}
