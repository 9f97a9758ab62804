/*
 * Exposes a showCar method to page JavaScript. When called, it forwards to whichever JsCar
 * callback was set, and does nothing if none was set.
 */
package cn._273.framework.webkit;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JavaScriptObject {

    private Context mContxt;
    private JsCar jsCar;// 是否展示刊登车辆的界面
    
    public JavaScriptObject(Context context) {
        this.mContxt=context;
    }
    
    @JavascriptInterface
    public void showCar() {
        if (jsCar!=null) {
            jsCar.showCar();
        }
    }
    
    public void setJsCar(JsCar jsCars){
        this.jsCar= jsCars;
    }
    interface JsCar{
        public void showCar();
    }
}
