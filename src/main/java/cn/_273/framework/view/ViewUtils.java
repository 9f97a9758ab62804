/*
 * Helpers for Android views, centred on a store of extra values kept in each view's tag. The first
 * stored value replaces the tag with a RecordMap that keeps the old tag under "tag", while views
 * tagged with a DataListViewItem keep their values in that item; getTag and findViewWithTag see
 * through this wrapping. One shared click listener runs EventUtils events and then any listeners
 * registered by tag. The rest wraps version-dependent View calls, pressed-state darkening, and
 * background images loaded from URLs or assets with their density taken from the folder name.
 */
package cn._273.framework.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import cn._273.framework.content.res.DisplayUtils;
import cn._273.framework.content.res.ResourceUtils;
import cn._273.framework.util.Log;
import cn._273.framework.util.RecordMap;
import cn._273.framework.vendor.loader.AsyncImageLoader;
import cn._273.framework.widget.DataListViewItem;

import java.util.ArrayList;

public final class ViewUtils {
    /**
     * Extra-value key under which a view's list of ClickHandlers is stored.
     */
    private static final String TAGKEY_ONCLICKLISTENERS = "OnClickListeners";

    /**
     * A listener paired with a string tag, which addOnClickListener uses to skip duplicates.
     */
    private static class ClickHandler {
        public String tag;
        public View.OnClickListener listener;
    }

    /**
     * One listener shared by every view set up through initOnClickListener. A handled EventUtils
     * event ends the click there; otherwise handlers run in the order they were added.
     */
    private static final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean ret = EventUtils.invokeClickEvent(v);
            if (ret) {
                return;
            }

            @SuppressWarnings("unchecked")
            ArrayList<ClickHandler> handlers = (ArrayList<ClickHandler>) ViewUtils.getValueForUndefinedKey(v, TAGKEY_ONCLICKLISTENERS);
            if (handlers != null) {
                for (ClickHandler handler : handlers) {
                    handler.listener.onClick(v);
                }
            }
        }
    };

    /**
     * ColorMatrix values in the 4x5 row layout: MATRIX_DARK keeps each channel and adds -50 to
     * red, green and blue, and MATRIX_ORIGINAL is the identity.
     */
    private static final float[] MATRIX_DARK = new float[] { 1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1, 0, -50, 0, 0, 0,
            1, 0 };
    private static final float[] MATRIX_ORIGINAL = new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0,
            1, 0 };

    private static final View.OnTouchListener mChangeImageTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The filter is applied to the view's current background, which must be non-null.
            // Returning false leaves the event to the view's normal handling, so clicks still
            // fire.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getBackground().setColorFilter(new ColorMatrixColorFilter(MATRIX_DARK));
                setBackground(v, v.getBackground());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getBackground().setColorFilter(new ColorMatrixColorFilter(MATRIX_ORIGINAL));
                setBackground(v, v.getBackground());
            }

            return false;
        }

    };

    /**
     * Starts from the parent, so the view's own tag is not checked. It stops at the first non-View
     * parent and returns null if no ancestor is tagged with a DataListViewItem.
     */
    public static DataListViewItem getSuperItem(View view) {
        DataListViewItem ret = null;
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof View) {
                Object oTag = ((View) parent).getTag();
                if (oTag != null && oTag instanceof DataListViewItem) {
                    ret = (DataListViewItem) oTag;
                    break;
                }
            } else {
                break;
            }

            parent = ((View) parent).getParent();
        }

        return ret;
    }

    public static RelativeLayout getRootView(Activity activity) {
        // Assumes the activity's content root is a RelativeLayout; any other root makes the cast
        // throw ClassCastException.
        return (RelativeLayout)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static Object getTag(View view) {
        Object ret = view.getTag();

        if (ret instanceof RecordMap) {
            ret = ((RecordMap) ret).get("tag");
        }

        return ret;
    }

    /**
     * Searches direct children only, comparing each child's unwrapped tag with equals. view must
     * be a ViewGroup, and a null tag never matches.
     */
    public static View findViewWithTag(View view, Object tag) {
        View ret = null;

        ViewGroup v = (ViewGroup) view;
        for (int i = 0; i < v.getChildCount(); i++) {
            final View v0 = v.getChildAt(i);
            Object o = ViewUtils.getTag(v0);
            if (o != null) {
                if (tag != null && o.equals(tag)) {
                    ret = v0;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Returns null when the tag is neither a RecordMap nor a DataListViewItem, which is the case
     * before any value is stored.
     */
    public static Object getValueForUndefinedKey(View view, String key) {
        Object ret = null;

        Object tag = view.getTag();
        if (tag instanceof RecordMap) {
            ret = ((RecordMap) tag).get(key);
        } else if (tag instanceof DataListViewItem) {
            ret = ((DataListViewItem) tag).getViewValue(key);
        }

        return ret;
    }

    /**
     * Example: a view tagged "row" that gets key "push" with value "detail" ends up tagged
     * RecordMap{tag="row", push="detail"}, and later calls add to that map. Storing under key
     * "tag" overwrites the original tag that getTag returns.
     */
    public static void setValueForUndefinedKey(View view, String key, Object value) {
        Object tag = view.getTag();
        if (tag instanceof DataListViewItem) {
            ((DataListViewItem) tag).setViewValue(key, value);
        } else if (!(tag instanceof RecordMap)) {
            RecordMap record = new RecordMap();
            record.put("tag", tag);
            record.put(key, value);

            view.setTag(record);
        } else {
            RecordMap record = (RecordMap) view.getTag();
            record.put(key, value);
        }
    }

    /**
     * Installs the shared listener first, then appends the handler unless one with an equal tag
     * already exists, in which case the new listener is ignored. Stored tags must be non-null,
     * since later calls invoke equals on them.
     */
    public static void addOnClickListener(View view, String tag, View.OnClickListener listener) {
        initOnClickListener(view);

        @SuppressWarnings("unchecked")
        ArrayList<ClickHandler> handlers = (ArrayList<ClickHandler>) ViewUtils.getValueForUndefinedKey(view, TAGKEY_ONCLICKLISTENERS);
        if (handlers == null) {
            handlers = new ArrayList<ClickHandler>();
            setValueForUndefinedKey(view, TAGKEY_ONCLICKLISTENERS, handlers);
        }

        for (ClickHandler h : handlers) {
            if (h.tag.equals(tag)) {
                return;
            }
        }

        ClickHandler h = new ClickHandler();
        h.tag = tag;
        h.listener = listener;
        handlers.add(h);
    }

    /**
     * Replaces any OnClickListener the view had, so other click logic must go through
     * addOnClickListener.
     */
    public static void initOnClickListener(View view) {
        view.setOnClickListener(mClickListener);
    }

    /**
     * Calls that need API 16 or 11 sit in nested classes that are reached only after the version
     * checks below.
     */
    @TargetApi(16)
    static class SDK16 {

        public static void postOnAnimation(View view, Runnable runnable) {
            view.postOnAnimation(runnable);
        }

        public static void setBackground(View view, Drawable background) {
            view.setBackground(background);
        }
    }

    @TargetApi(11)
    static class SDK11 {
        public static void setLayerType(View view, int layerType) {
            view.setLayerType(layerType, null);
        }
    }

    public static void postOnAnimation(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= 16) {
            SDK16.postOnAnimation(view, runnable);
        } else {
            // 1000 / 60 in integer math is 16 ms, about one frame at 60 frames per second.
            view.postDelayed(runnable, 1000 / 60);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= 16) {
            SDK16.setBackground(view, background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * Below API 11 this does nothing.
     */
    public static void setLayerType(View view, int layerType) {
        if (Build.VERSION.SDK_INT >= 11) {
            SDK11.setLayerType(view, layerType);
        }
    }

    public static void setAutoHightlighted(View v, boolean auto) {
        if (auto) {
            v.setOnTouchListener(mChangeImageTouchListener);
        } else {
            v.setOnTouchListener(null);
        }
    }

    /**
     * The default resource shows at once and is replaced when the loader's callback delivers the
     * bitmap. A null bitmap keeps the default and logs the path.
     */
    public static void setUrlBackground(final View view, String path, int defaultBg) {
        AsyncImageLoader loader = new AsyncImageLoader(view.getContext());
        loader.setCache2File(true);
        view.setBackgroundResource(defaultBg);

        loader.downloadImage(path, true, new AsyncImageLoader.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                ViewUtils.setBackgroundImage(view, bitmap, imageUrl);
            }
        });
    }

    public static void setAssetsBackground(View view, String path) {
        Bitmap bitmap = ResourceUtils.getAssetsImage(path);
        ViewUtils.setBackgroundImage(view, bitmap, path);
    }

    private static void setBackgroundImage(View view, Bitmap bitmap, String path) {
        if (bitmap == null) {
            Log.e("Error path: " + path);
            return;
        }

        // The density comes from the parent folder's suffix, e.g. "drawable-xhdpi"
        String dpiString = null;
        // Example: "img/drawable-xhdpi/bg.png" gives the folder "drawable-xhdpi" and then "xhdpi".
        // A folder name without "-" is passed whole, and a path without "/" passes null.
        String[] paths = path.split("/");
        if (paths.length >= 2) {
            dpiString = paths[paths.length - 2];
            paths = dpiString.split("-");
            if (paths.length >= 2) {
                dpiString = paths[paths.length - 1];
            }
        }
        int dpi = DisplayUtils.dpi(dpiString);

        bitmap.setDensity(dpi);
        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
        setBackground(view, drawable);
    }
}
