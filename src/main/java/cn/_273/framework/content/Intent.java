/*
 * Describes a screen to open by its registered name, together with a RecordMap of parameters, an
 * optional request code and an optional Bundle. The constructor resolves the name to a class once
 * through the Application's registry. For that reason, Framework's context must be that
 * Application whenever an Intent is built.
 */
package cn._273.framework.content;

import android.os.Bundle;

import cn._273.framework.Framework;
import cn._273.framework.app.Application;
import cn._273.framework.util.RecordMap;

public class Intent {

    private String mClassName;
    private RecordMap mParams;
    private int mRequestCode;
    private Bundle mBundle;

    private Class<?> mClass;

    public Intent(String className) {
        this(className, null, 0);
    }

    public Intent(String className, RecordMap params) {
        this(className, params, 0);
    }

    public Intent(String className, RecordMap params, int requestCode) {
        mClassName = className;
        mParams = params;
        // The shorter constructors pass 0 as the request code, and mBundle stays null until
        // setBundle is called.
        mRequestCode = requestCode;

        Application app = (Application)Framework.getContext();
        mClass = app.getRegisteredClass(className);
    }

    /**
     * When no params exist yet, the given map itself becomes the params; otherwise its entries are
     * copied in, replacing any existing entries with the same keys.
     */
    public void addParams(RecordMap params) {
        if (mParams == null) {
            this.setParams(params);
        } else {
            mParams.putAll(params);
        }
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public RecordMap getParams() {
        return mParams;
    }

    public void setParams(RecordMap params) {
        mParams = params;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Returns the class looked up at construction; setClassName does not look it up again.
     */
    public Class<?> getRegisteredClass() {
        return mClass;
    }

}
