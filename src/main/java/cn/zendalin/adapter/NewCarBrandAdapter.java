/*
 * Feeds a list of car brands to an indexed list view. The brands passed in are split into a hot
 * group and a normal group. When hot brands exist, row 0 is a paged grid of them and later rows
 * show the normal brands one per row. The constructor runs initSections, which builds the section
 * labels and the map from each label to its first row; getView and getPositionForSection both read
 * that map. The hot row is built once on first request and cached, its grids get the index
 * scroller from getHotView or setGridViewScroll, whichever runs later, and grid clicks go to the
 * listener from setHotCarClickListener.
 */
package cn.zendalin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.CarBrand;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.IndexScroller;
import cn.zendalin.widget.toplist.MyGridView;
import cn.zendalin.widget.toplist.MyGridViewAdapter;
import cn.zendalin.widget.toplist.MyViewPager;
import cn.zendalin.widget.toplist.MyViewPagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Lint's locale warning is silenced for the toUpperCase calls in initSections and getView, which
 * use the default locale.
 */
@SuppressLint("DefaultLocale")
public class NewCarBrandAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Vertical offset handed to each hot grid's index scroller, multiplied by the screen density
     * in getHotView and setGridViewScroll.
     */
    private static final int TOP_DISTANCE_DEFAULT = 21;

    private Context mContext = null;
    /**
     * Filled only by the constructor; list positions index normalBrands directly, or shifted by
     * one when the hot row exists.
     */
    private ArrayList<CarBrand> normalBrands = new ArrayList<CarBrand>();
    private ArrayList<CarBrand> hotBrands = new ArrayList<CarBrand>();

    private LayoutInflater inflater = null;

    /**
     * Section labels in order of first appearance, with the hot key first when hot brands exist;
     * returned as is by getSections.
     */
    private String sections[] = null;
    /**
     * Section label to the adapter position of that section's first row; the hot key always maps
     * to 0.
     */
    private Map<String, Integer> alphaMap = new HashMap<String, Integer>();

    // hot_brands start
    private View mTopView = null;
    private MyViewPager mViewPager = null;
    /**
     * Current page of the hot pager, kept by MyOnPageChanger and used to turn a grid click
     * position into an index into hotBrands.
     */
    private int pageIdx = 0;
    /**
     * One grid per page of up to 8 hot brands, created by initGridView.
     */
    private ArrayList<MyGridView> mListGridView = new ArrayList<MyGridView>();
    private MyViewPagerAdapter mVpAdapter = null;
    // hot_brands end
    private boolean hasHotBrands = false;
    /**
     * Taken only once through setGridViewScroll; null until then.
     */
    private IndexScroller mScroller = null;
    private IOnHotCarClickListener mHotCarListener = null;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions = null;
    /**
     * Shared listener that fades an image in the first time its URI is shown.
     */
    private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

    public NewCarBrandAdapter(Context context, ArrayList<CarBrand> datas) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        
        mOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.no_brand) // 设置图片下载期间显示的图片
        .showImageForEmptyUri(R.drawable.no_brand) // 设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.no_brand) // 设置图片加载或解码过程中发生错误显示的图片		
        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
        .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
        .build(); // 构建完成

        // A null or empty list leaves both groups empty, so getCount returns 0.
        if (datas != null && datas.size() > 0) {
            for (CarBrand item : datas) {
                // TYPE_HOT marks a hot brand; every other type goes to the alphabetical list.
                if (item.getType() == CarBrand.TYPE_HOT) {
                    hotBrands.add(item);
                } else {
                    normalBrands.add(item);
                }
            }
        }
        if (hotBrands.size() > 0) {
            hasHotBrands = true;
        }
        // Must run after the split above, since it reads hasHotBrands and normalBrands.
        sections = initSections();
    }

    /**
     * Walks normalBrands in order and records a section the first time the uppercased first
     * character of an initial appears, joining labels with commas and splitting at the end, so the
     * trailing comma yields no extra label. Example with hot brands and initials A, A, B: the map
     * gets hot key→0, A→1 and B→3 (index 2 plus one for the hot row), and sections becomes hot
     * key, A, B. A letter seen again later keeps its first position.
     */
    private String[] initSections() {

        String strAlpha = "";
        if (hasHotBrands) {
            strAlpha = mContext.getString(R.string.hot_key) + ",";
            alphaMap.put(mContext.getString(R.string.hot_key), 0);
        }

        int size = normalBrands.size();
        for (int i = 0; i < size; i++) {
            String alpha = normalBrands.get(i).getInitial().substring(0, 1)
                    .toUpperCase();
            if (!alphaMap.containsKey(alpha)) {
                // Positions shift by one because row 0 is the hot grid.
                if (hasHotBrands) {
                    alphaMap.put(alpha, i + 1);
                } else {
                    alphaMap.put(alpha, i);
                }

                strAlpha += alpha + ",";
            }
        }
        return strAlpha.split(",");
    }

    @Override
    public int getCount() {
        int size = normalBrands.size();
        // The hot-brand row comes on top of the brand rows.
        return size + (hasHotBrands ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Row 0 of a list with hot brands stands for the whole grid, not one brand, so it returns
        // null.
        if (hasHotBrands) {
            if (position == 0) {
                return null;
            } else {
                if (position - 1 < normalBrands.size()) {
                    return normalBrands.get(position - 1);
                }
            }
        }
        // Positions past the end return null rather than throwing.
        return position < normalBrands.size() ? normalBrands.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        // The hot row and the first brand row both get id 0; later rows get their index in
        // normalBrands.
        if (hasHotBrands) {
            return position == 0 ? 0 : position - 1;
        }

        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 gets type 1 and every other row type 0, so the list recycles row 0's view apart
        // from the others.
        return position > 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The hot row ignores the recycled view and returns the cached view from getHotView.
        if (hasHotBrands && position == 0) {
            return getHotView(view);
        } else {
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.new_brand_select_item, null);
                viewHolder.alphaTv = (TextView) view
                        .findViewById(R.id.search_pop_list_item2_alpha);
                viewHolder.nameTv = (TextView) view
                        .findViewById(R.id.search_pop_list_item2_name);
                viewHolder.imgIv = (ImageView) view
                        .findViewById(R.id.search_pop_list_item2_img);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Convert the list position back to an index into normalBrands.
            int index = position;
            if (hasHotBrands) {
                index = position - 1;
            }

            try {
                CarBrand item = normalBrands.get(index);
                String alpha = item.getInitial().toUpperCase();
                viewHolder.alphaTv.setText(alpha);
                viewHolder.nameTv.setText(item.getName().trim());
                
                mImageLoader.displayImage(item.getImage(), viewHolder.imgIv, mOptions, mAnimateFirstListener);
                
                // The letter header shows only on a row whose position is the first row of some
                // section, as stored in alphaMap by initSections. With initials A, A, B after a
                // hot row, positions 1 and 3 show their letter and position 2 hides it.
                if (alphaMap.containsKey(alpha) && alphaMap.containsValue(position)) {
                    viewHolder.alphaTv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.alphaTv.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                // A brand with a missing initial, name or image, or an index outside normalBrands,
                // is logged here, and the rest of the row's views keep what they held.
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * 
     * @see android.widget.SectionIndexer#getPositionForSection(int)
     */
    public int getPositionForSection(int section) {
        // Returns the first row of the given section; sections and alphaMap are filled together in
        // initSections, and section must be a valid index into sections.
        return alphaMap.get(sections[section]);
    }

    /**
     * 
     * @see android.widget.SectionIndexer#getSectionForPosition(int)
     */
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    /**
     * 
     * @see android.widget.SectionIndexer#getSections()
     */
    public Object[] getSections() {
        return sections;
    }

    /**
     * On the first call only, inflates the hot layout, creates the page grids, wires page tracking
     * and the pager adapter, and, if a scroller is already set, gives each grid that scroller with
     * the pager's left padding and TOP_DISTANCE_DEFAULT scaled by density. Later calls return the
     * same view, so the pager keeps its page.
     */
    private View getHotView(View convertView) {
        if (mTopView == null) {
            mTopView = inflater.inflate(R.layout.hot_brands, null);
            mViewPager = (MyViewPager) (mTopView.findViewById(R.id.hot_brands_vp));
            initGridView();
            mViewPager.setOnPageChangeListener(new MyOnPageChanger());
            this.mVpAdapter = new MyViewPagerAdapter(mContext, this.mListGridView);
            mViewPager.setAdapter(this.mVpAdapter);

            if (mScroller != null) {
                for (MyGridView item : mListGridView) {
                    float leftDistance = mViewPager.getPaddingLeft()
                            * Utils.getDensity(mContext);
                    float topDistance = TOP_DISTANCE_DEFAULT
                            * Utils.getDensity(mContext);
                    item.setIndexScroll(mScroller, leftDistance, topDistance);
                }
            }
        }
        return mTopView;
    }

    /**
     * 初始化GridView
     */
    public void initGridView() {
        // 8 hot brands per page
        int PageCount = (int) Math.ceil(hotBrands.size()
                / 8.0F);
        // Example: 10 hot brands give ceil(10 / 8.0) = 2 pages, the second holding 2 brands. Each
        // grid's adapter gets the full hot list plus its page number i.
        for (int i = 0; i < PageCount; ++i) {
            MyGridView gv = new MyGridView(this.mContext);
            // A transparent selector, so a pressed cell draws no highlight.
            gv.setSelector(new ColorDrawable(0));
            gv.setVerticalFadingEdgeEnabled(false);
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(true);
            gv.setAdapter(new MyGridViewAdapter(this.mContext, hotBrands, i, mOptions));
            gv.setNumColumns(4);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position counts within one page, so pageIdx turns it into a hot
                    // list index: on page 1, position 2 gives 1 * 8 + 2 = 10. This depends on the
                    // clicked grid being the selected page.
                    int index = pageIdx * 8 + position;
                    if(mHotCarListener != null){
                        mHotCarListener.onHotClick(index, hotBrands.get(index));
                    }

                }
            });
            this.mListGridView.add(gv);
        }
    }

    /**
     * Keeps pageIdx equal to the pager's selected page.
     */
    class MyOnPageChanger implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int arg0) {
            pageIdx = arg0;
        }
    }

    // 是否有热门品牌
    public boolean hasHotBrand() {
        return hasHotBrands;
    }

    /**
     * Keeps only the first scroller given; later calls do nothing. If the hot grids already exist
     * they get it now; if not, getHotView hands it over when it builds them, so this may be called
     * before or after the hot row is first shown.
     */
    public void setGridViewScroll(IndexScroller idxScroll) {
        if (mScroller == null) {
            mScroller = idxScroll;
            if (mListGridView != null && mListGridView.size() > 0) {
                for (MyGridView item : mListGridView) {
                    float leftDistance = mViewPager.getPaddingLeft()
                            * Utils.getDensity(mContext);
                    float topDistance = TOP_DISTANCE_DEFAULT
                            * Utils.getDensity(mContext);
                    item.setIndexScroll(mScroller, leftDistance, topDistance);
                }
            }
        }
    }

    /**
     * Fades each image in over 500 ms the first time its URI finishes loading. The URI list is
     * static, so it is shared by every adapter using this listener and grows for the life of the
     * process, and later loads of the same URI appear without the fade.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load gives no bitmap, so nothing is animated or recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

    private final class ViewHolder {
        /** 索引字母 */
        public TextView alphaTv = null;

        /** 展示名称 */
        public TextView nameTv = null;

        /***
         * 图片
         */
        public ImageView imgIv = null;
    }

    
    /**
     * Receives the index into the hot brand list together with the brand at that index.
     */
    public interface IOnHotCarClickListener{
        void onHotClick(int index, CarBrand brand);
    }
    
    /**
     * Can be set or replaced at any time; with no listener, hot clicks are ignored.
     */
    public void setHotCarClickListener(IOnHotCarClickListener l){
        this.mHotCarListener = l;
    }
}
