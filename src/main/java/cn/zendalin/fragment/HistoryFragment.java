/*
 * Shows one of three locally stored car lists, favorites, contact records or browse history, read
 * from CarDatabaseHelper tables in pages of 50 rows, and opens a row in CarDetailNewActivity on
 * tap. onCreate reads the first page into a HistoryListAdapter; offset counts the rows read so far
 * and is where the next read starts, which happens when scrolling stops on the load-more footer.
 * The host drives edit mode, selection and deletion through the public methods, and long presses
 * are passed to IDataChangedListener. The type is set by newInstance and kept across recreation
 * through the saved state.
 */
package cn.zendalin.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.activity.CarDetailNewActivity;
import cn.zendalin.adapter.HistoryListAdapter;
import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.HistroyCarIntroEntity;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;

import java.util.ArrayList;

/**
 * 历史Fragment，包含浏览、收藏和联系记录
 * 
 */
public final class HistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Type values; loadData maps them to the fav_car, contact_car and browse_car tables, and any
     * other value reads nothing.
     */
    public static final String  TYPE_BROWSE                     = "browse";
    public static final String  TYPE_FAVORITE                   = "favorite";
    public static final String  TYPE_CONTACT_RECORD             = "contact_record";

    /**
     * Saved-state key for mType, needed because newInstance sets the field directly rather than
     * through arguments.
     */
    private static final String KEY_TYPE                	= "HistoryFragment:TYPE";
    private String              mType                   		= TYPE_FAVORITE;                                                      //收藏或联系或浏览,默认为收藏类型
    private HistoryListAdapter  mAdapter                		= null;

    private ListView            mListView               		= null;
    private TextView            mTextNoItem             		= null;
    /**
     * Set from getActivity() in onCreate; initView and click handling depend on it.
     */
    private Context             mContext                		= null;
    private IDataChangedListener mDataChangedListener 			= null;
    /**
     * Kept so the adapter built in onCreate receives a listener set earlier.
     */
    private HistoryListAdapter.IItemSelectListener mItemSelectListener 	= null;
    
    /** 每页显示条数 */
	private final int 		LIST_VIEW_PAGE_SIZE 		= 50;
	/** 用户滑动的最后一个ITEM位置 */
	private int				lastVisibleItem;
	/** 列表开始地位置 */
	private int				offset							= 0;
    
    /** 是否正在调用编辑状态 */
    private boolean             mIsEditing              = false;
    
    /** 加载更多 */
    private View				loadMore				= null;

    /**
     * Only sets mType; onSaveInstanceState then carries it across recreation.
     */
    public static HistoryFragment newInstance(String type) {
    	
        HistoryFragment fragment = new HistoryFragment();
        fragment.mType = type;
        
        return fragment;
    }

    public void setDataChangedListener(IDataChangedListener listener) {
        mDataChangedListener = listener;
    }

    public IDataChangedListener getDataChangedListener() {
        return mDataChangedListener;
    }

    /**
     * Stored as well as forwarded, since the adapter may not exist yet.
     */
    public void setItemSelectListener(HistoryListAdapter.IItemSelectListener listener) {
        mItemSelectListener = listener;
        if (mAdapter != null) {
            mAdapter.setItemSelectListener(listener);
        }
    }

    public void startEditData() {
        // Flag is kept so an adapter created later in onCreate starts in the same mode.
        mIsEditing = true;
        if (mAdapter != null) {
            mAdapter.setEditing(true);
        }
    }

    public void endEditData() {
        mIsEditing = false;
        if (mAdapter != null) {
            mAdapter.setEditing(false);
        }
    }

    public boolean isEditing() {
        // Reads the adapter's own state rather than mIsEditing; false until onCreate has built the
        // adapter.
        return (mAdapter != null) ? mAdapter.isEditing() : false;
    }

    public boolean isSelectedAllWhenEditing() {
        return (mAdapter != null) ? mAdapter.isSelectedAllWhenEditing() : false;
    }

    
    public void selectAll() {
        if (mAdapter != null) {
            mAdapter.selectAll();
        }
    }

    public void selectNone() {
        if (mAdapter != null) {
            mAdapter.selectNone();
        }
    }

    public void deleteSelectedData() {
        if (mAdapter != null) {
            // Example: with 100 rows loaded and offset 100, removing 3 selected rows leaves count
            // 97 and offset 97, so the next page starts right after the remaining rows.
            int countBefore = mAdapter.getCount();
            mAdapter.deleteSelectedData();
            // After removal, initView switches to the empty text when no rows remain. offset is
            // reduced by the number of removed rows.
            offset = offset - (countBefore - mAdapter.getCount());
            initView();
        }
    }

    public void deleteItemByPosition(int position) {
    	if (mAdapter != null) {
    		mAdapter.deleteItemByPosition(position);
    		// Re-checks whether the list or the empty text should be shown.
    		initView();
    	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        
        // A saved type takes precedence over the one set by newInstance.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_TYPE)) {
            mType = savedInstanceState.getString(KEY_TYPE);
        }
        /**
         * 获取数据库的单例
         */
        CarDatabaseHelper.getInstance();
        /**
         * 加载数据
         */
        ArrayList<HistroyCarIntroEntity> dataList = loadData();
        // Offset becomes the size of the first page, e.g. 50 when the table is full enough, 12
        // when only 12 rows exist.
        offset = offset + dataList.size();
        mAdapter = new HistoryListAdapter(getActivity(), dataList, mType);
        // 同步当前的编辑状态
        mAdapter.setEditing(mIsEditing);
        // Passes on a selection listener set before the adapter existed.
        mAdapter.setItemSelectListener(mItemSelectListener);
    }

    public void clearEditStatus() {
        if (mAdapter != null) {
            mAdapter.selectNone();
        }
    }

    public void refreshData() {
        if (mAdapter != null) {
        	 // 重置offset
            offset = 0;
            /**
             * 加载数据
             */
            ArrayList<HistroyCarIntroEntity> pageDataList = loadData();
            // Offset is reset to 0 before the read so the first page is fetched, then set to that
            // page's size.
            offset = pageDataList.size();
            mAdapter.setData(pageDataList);
            mListView.setSelection(0);
            // After a refresh offset is at most one page, so the footer is only shown here when
            // the first page came back full with 50 rows. Requires onCreateView to have run, since
            // mListView and loadMore are used without checks.
            if(offset != 0 && offset%LIST_VIEW_PAGE_SIZE == 0) {
    			loadMore.setVisibility(View.VISIBLE);
    		}
            initView();
        }
    }
    
    public ArrayList<HistroyCarIntroEntity> loadData () {
    	ArrayList<HistroyCarIntroEntity> pageDataList = new ArrayList<HistroyCarIntroEntity>();
        // Reads up to LIST_VIEW_PAGE_SIZE rows starting at offset from the table for the current
        // type.
        if (mType.equals(TYPE_FAVORITE)) {
        	pageDataList = CarDatabaseHelper.readSpecSizeCarIntroList("fav_car",
        			mType, offset, LIST_VIEW_PAGE_SIZE);
        } else if (mType.equals(TYPE_CONTACT_RECORD)) {
        	pageDataList = CarDatabaseHelper.readSpecSizeCarIntroList("contact_car",
        			mType, offset, LIST_VIEW_PAGE_SIZE);
        } else if (mType.equals(TYPE_BROWSE)) {
        	pageDataList = CarDatabaseHelper.readSpecSizeCarIntroList("browse_car",
        			mType, offset, LIST_VIEW_PAGE_SIZE);
        }
        return pageDataList;
    }
    
    /**
     * 调用此方法后会重新加载图片
     */
    public void resetDisplayThumb() {
       if (mAdapter != null) {
    	   mAdapter.resetDisplayThumb();
       }    
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	View view = inflater.inflate(R.layout.fragment_history, null);
    	loadMore = inflater.inflate(R.layout.list_load_more, null);
        mTextNoItem = (TextView) view.findViewById(R.id.text_no_item);
        mListView = (ListView) view.findViewById(R.id.list_history);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        // The load-more row is the footer whose position, adapter.getCount(), the scroll
        // listener below waits for; it is not clickable.
        mListView.addFooterView(loadMore, null, false);
        // Footer is added before setAdapter, so it is wrapped with the adapter from the start.
        mListView.setAdapter(mAdapter);
        initView();
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// With 50 rows, positions 0 to 49 are rows and 50 is the footer; when scrolling stops
			// with position 50 last visible, the next 50 rows from offset are appended.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动停止且lastVisibleItem等于adapter.getCount()时加载下一页
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == mAdapter.getCount()) {
					// 加载更多
					ArrayList<HistroyCarIntroEntity> pageDataList = loadData();
					// A page shorter than 50, e.g. 23 rows, means the table is exhausted and the
					// footer is hidden.
					offset = offset + pageDataList.size();
					mAdapter.addData(pageDataList);
					// 当加载完成无数据时不再显示加载更多条目
					if(pageDataList.size() < LIST_VIEW_PAGE_SIZE) {
						loadMore.setVisibility(View.GONE);
					}
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Last visible position counting the footer, e.g. first 40 with 11 visible gives
				// 50.
				lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		
		// 加载更多
		if(offset < LIST_VIEW_PAGE_SIZE) {
			// Footer starts hidden when the first read returned less than a full page.
			loadMore.setVisibility(View.GONE);
		}
		return view;
		
    }
    
    private void initView() {
    	
    	// An empty type falls back to favorite; a non-empty unknown type gets the browse text.
    	if (TextUtils.isEmpty(mType)) {
            mType = TYPE_FAVORITE;
        }
    	// List and empty text are shown alternately, depending on whether the adapter has rows.
    	if (mAdapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mTextNoItem.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(mType)) {
                mType = TYPE_FAVORITE;
            }
            mListView.setVisibility(View.GONE);
            if (mType.equals(TYPE_FAVORITE)) {
                mTextNoItem.setText(mContext.getString(R.string.favrite_none));
            } else if (mType.equals(TYPE_CONTACT_RECORD)) {
                mTextNoItem.setText(mContext.getString(R.string.contact_record_none));
            } else {
                mTextNoItem.setText(mContext.getString(R.string.browse_none));
            }
            mTextNoItem.setVisibility(View.VISIBLE);
            
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so onCreate can restore the type after recreation.
        outState.putString(KEY_TYPE, mType);
    }

    public int getDataCount() {
        return (mAdapter != null) ? (mAdapter.getCount()) : 0;
    }

    @Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    	boolean handled = false;
    	// Outside edit mode a long press goes to the host's onItemDelete and is consumed; in edit
    	// mode, or with no listener, it returns false.
    	if (!isEditing()) {
            if (mDataChangedListener != null) {
            	Analysis.onEvent(mContext, "SeenSlideAndDelete");
                mDataChangedListener.onItemDelete(position);
                handled = true;
            }
    	}
    	return handled;
    	
	}

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// In edit mode a tap passes the position to the adapter's selection instead of opening
    	// details.
    	if (isEditing()) {
            mAdapter.selectItem(position);
        } else {
        	// One analytics event per type is sent before navigation, whether or not the network
        	// is available.
        	if (mType.equals(HistoryFragment.TYPE_FAVORITE)) {
                Analysis.onEvent(mContext, "SeenClickFavoriteForDetail");
                Log.i("Analysis",
                        "\u53cb\u76df\u7edf\u8ba1\uff1a\u6211\u7684-\u6536\u85cf-\u8f66\u6e90\u5217\u8868\u70b9\u51fb\uff08\u8fdb\u5165\u8f66\u6e90\u8be6\u60c5\uff09");

            } else if (mType.equals(HistoryFragment.TYPE_CONTACT_RECORD)) {
                Analysis.onEvent(mContext, "SeenClickCellForDetail");
                Log.i("Analysis",
                        "\u53cb\u76df\u7edf\u8ba1\uff1a\u6211\u7684-\u8054\u7cfb\u8bb0\u5f55-\u8f66\u6e90\u5217\u8868\u70b9\u51fb\uff08\u8fdb\u5165\u8f66\u6e90\u8be6\u60c5\uff09");

            } else if (mType.equals(HistoryFragment.TYPE_BROWSE)) {
                Analysis.onEvent(mContext, "SeenClickViewForDetail");
                Log.i("Analysis",
                        "\u53cb\u76df\u7edf\u8ba1\uff1a\u6211\u7684-\u6d4f\u89c8\u8bb0\u5f55-\u8f66\u6e90\u5217\u8868\u70b9\u51fb\uff08\u8fdb\u5165\u8f66\u6e90\u8be6\u60c5\uff09");

            }
            // Detail screen needs the network; the extras carry the id, the stored entity and
            // extra_from_save true. A row without an entity does nothing.
            if (Utils.CheckNetworkConnection(mContext)) {
            	CarIntroEntity carIntroEntity = ((HistroyCarIntroEntity)mAdapter.getItem(position)).getCarIntroEntity();
            	if (null != carIntroEntity) {
            		 // 点击后进入车源详情页面
                    String carId = carIntroEntity.getId();
                    Intent intent = new Intent();
                    intent.putExtra("id", carId);
                    intent.putExtra("extra_base_info", carIntroEntity);
                    intent.putExtra("extra_from_save", true);
                    intent.setClass(mContext, CarDetailNewActivity.class);
                    startActivity(intent);
            	}
            } else {
                Utils.showToast(mContext, R.string.networkerror, true);
            }
        }
		
	}
	
	/**
	 * Implemented by the host; onItemDelete receives list positions from long presses.
	 */
	public interface IDataChangedListener {
        /**
         * 删除回调
         * @param position
         */
        public void onItemDelete(int position);

        public void onDataChanged();
    }
}
