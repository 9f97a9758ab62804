/*
 * Static helpers that look up resources of the app's package by name and open raw resources and
 * assets as streams. Each helper reads the context from Framework and returns null or 0 when there
 * is none, instead of throwing. getAssetsImage builds on getAssetsFile and closes the stream it
 * opened. Callers of the stream methods own the streams they receive and must close them.
 */
package cn._273.framework.content.res;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn._273.framework.Framework;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {

    private ResourceUtils(){
    }

    public static InputStream getRawFile(String filename) {
        InputStream is = null;
        Context context = Framework.getContext();
        if (context == null || filename == null) {
            return is;
        }

        // The name is resolved to an id inside the app's own package; an unknown name yields id 0.
        int id = context.getResources().getIdentifier(filename,
                                                      "raw",
                                                      context.getPackageName());
        is = getRawFileById(id);

        return is;
    }

    public static InputStream getRawFileById(int id) {
        Context context = Framework.getContext();
        return context == null ? null : context.getResources().openRawResource(id);
    }

    public static int getLayoutId(String filename) {
        return getResourceId("layout", filename);
    }

    public static int getDrawableId(String filename) {
        return getResourceId("drawable", filename);
    }

    /**
     * Returns 0 both when there is no context and when no resource of that type has that name, so
     * callers test the result against 0.
     */
    public static int getResourceId(String resType, String filename) {
        Context context = Framework.getContext();
        return context == null ? 0 :
                                 context.getResources().getIdentifier(filename,
                                                                      resType,
                                                                      context.getPackageName());
    }

    public static InputStream getAssetsFile(String filename) {
        Context context = Framework.getContext();
        InputStream inStream = null;
        if (context != null) {
            AssetManager am = context.getResources().getAssets();
            try {
                // A missing asset raises IOException, which is logged here and turns into a null
                // return.
                inStream = am.open(filename);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return inStream;
    }

    public static Bitmap getAssetsImage(String filename) {
        Bitmap bitmap = null;
        InputStream inStream = getAssetsFile(filename);
        if (inStream != null) {
            // The bitmap is null when the data cannot be decoded, and the stream is closed in
            // either case.
            bitmap = BitmapFactory.decodeStream(inStream);
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

}
