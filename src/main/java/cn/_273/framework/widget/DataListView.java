/*
 * Binds data pulled by a DataModel to the rows of a ListView, and drives a pull-to-refresh header
 * and a load-more footer. The data can be a flat list, a sectioned DataSection or a plist
 * configuration. pullData builds request params (listener params plus offset and limit from a
 * Pageable model), sets a LOADING status and calls the model. The model answers through
 * didPullData, which turns the response into a status, stores the data through preloadData,
 * rebinds rows through the inner adapter and clears the refresh and load-more flags. Every status
 * change passes through setDataStatus, which updates the refresh header, the footer and a shared
 * status view. Touch and scroll callbacks move the header through its pull states and start a
 * refresh or load-more request.
 */
package cn._273.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn._273.framework.Framework;
import cn._273.framework.content.res.ResourceUtils;
import cn._273.framework.model.DataModel;
import cn._273.framework.model.DataResponse;
import cn._273.framework.model.DataSection;
import cn._273.framework.model.Pageable;
import cn._273.framework.model.plist.PlistDataArray;
import cn._273.framework.model.plist.PlistDataRecord;
import cn._273.framework.model.plist.PlistDataSection;
import cn._273.framework.model.plist.Plistable;
import cn._273.framework.util.Log;
import cn._273.framework.util.NSIndexPath;
import cn._273.framework.util.Obj;
import cn._273.framework.util.ObjectReader;
import cn._273.framework.util.RecordMap;
import cn._273.framework.view.EventUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The view registers itself as the ListView's item-click and scroll listener in config, so those
 * callbacks land in onItemClick and the two onScroll methods below.
 */
public class DataListView extends ListView implements DataModel.ModelListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    /**
     * Divisor from finger travel to header padding. With a 60px header, a 120px drag gives 40px of
     * reveal, and the release state needs at least 180px of drag (180 / 3 = 60).
     */
    private static final int RATIO = 3;
    private DataModel mModel = null;

    /**
     * Set when a load-more request starts in onScrollStateChanged and cleared in endPullData;
     * preloadData reads it to decide whether a page is appended or replaces the list.
     */
    private boolean mIsLoadingMore;
    /**
     * True from a released pull until the response arrives; it makes willPullData pick
     * LOADING_FRESH and blocks further header dragging and scroll-triggered loads.
     */
    private boolean mIsRefreshing;
    /**
     * Starts true in resetState and turns false when a page comes back shorter than the limit or
     * empty; a false value stops load-more triggers.
     */
    private boolean mHasMoreData;

    /**
     * Number of records already loaded, passed through Pageable.getOffset as the request offset; 0
     * after a reset and the list size before a load-more.
     */
    private int mOffset = 0;
    private DataListView.DataListViewAdapter mAdapter;

    private int mItemLayoutId = 0;
    private int mSectionHeaderLayoutId = 0;

    /**
     * Current data holders. getData checks the plist record, then the section, then the array,
     * while the adapter counts the array before the section.
     */
    private ArrayList<Object> mDataArray;
    private DataSection mDataSection;
    private Object mDataRecord;

    /**
     * Last model response, kept so updateStatusView can pass its error code and message on later
     * status changes too.
     */
    private DataResponse mResponse = null;
    private DataStatus mDataStatus = DataStatus.READY;

    private Class<DataStatusView> mStatusViewClass = null;
    private DataStatusView mRefreshView;
    /**
     * Created lazily by initStatusView from mStatusViewClass or from the framework adapter's
     * class, then reused for every status change.
     */
    private DataStatusView mStatusView = null;
    private View mLoadingMoreView;

    /**
     * Measured only in onAttachedToWindow; it is the amount of negative top padding that hides the
     * header.
     */
    private int mRefreshViewHeight;
    /**
     * Padding the header shows while a refresh runs, captured in setRefreshView before any hiding
     * changes it.
     */
    private int mRefreshViewOriginalPaddingTop;

    private Plistable mPlistData = null;
    /**
     * Turns true the first time a plist record names its own item layout and never turns back; it
     * changes when plist records apply their base setup in getView.
     */
    private boolean mIsMultiItemLayout;
    private boolean mShowsIndexView = true;
    private DataListViewIndexView mIndexView;
    private boolean mIndexViewHidden;

    private DataListView.OnItemClickListener mOnItemClickListener;
    private DataListView.OnSectionHeaderClickListener mOnSectionHeaderClickListener;
    private DataListView.OnItemCreateListener mOnItemCreateListener;
    private DataListView.OnSectionHeaderUpdateListener mOnSectionHeaderUpdateListener;
    private DataListView.OnItemUpdateListener mOnItemUpdateListener;
    private DataListView.OnGetParamsListener mOnGetParamsListener;
    private DataListView.OnStatusChangeListener mOnStatusChangeListener;

    /**
     * Set only when the model is Pageable with both keys non-null and a nonzero limit; while null,
     * pull releases and load-more never fire.
     */
    private Pageable mPageable = null;
    /**
     * True once a gesture started or reached the top of the list; mEnterHeaderY is the touch Y at
     * that moment and the baseline for pull distance.
     */
    private boolean mIsEnterHeader;
    private float mDownY;
    private int mEnterHeaderY;
    /**
     * Mirrors of the last onScroll values, read by touch handling and by load-more detection.
     */
    private int mFirstItemIndex;
    private int mVisibleItemCount;
    /**
     * Stored in list coordinates, header views included.
     */
    private int mSelectedPosition;
    private ArrayList<View> mFooterViews;
    private ArrayList<View> mHeaderViews;

    public DataListView(Context context) {
        super(context);
        config();
    }

    public DataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        config();
    }

    public DataListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        config();
    }

    /**
     * The adapter is built here but only attached in onAttachedToWindow. super is used for the
     * click listener because this class's override throws. reset runs setDataStatus(READY) once
     * before any refresh view exists.
     */
    private void config() {
        mAdapter = new DataListView.DataListViewAdapter(this);
        super.setOnItemClickListener(this);
        setOnScrollListener(this);
        reset();
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // The platform listener slot is owned by this view, so callers must use the overload that
        // delivers an index path and a record.
        throw new IllegalAccessError("Please set with DataListView.OnItemClickListener");
    }

    public void setOnItemClickListener(DataListView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public boolean removeFooterView(View v) {
        // The tracking list changes only when the ListView really removed the view, so indexes
        // from getFooterView stay aligned with what is shown.
        boolean b = super.removeFooterView(v);
        if (b && mFooterViews != null) {
            mFooterViews.remove(v);
        }
        return b;
    }

    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        // Every added footer is recorded in order, which is the order getFooterView indexes.
        super.addFooterView(v, data, isSelectable);
        if (mFooterViews == null) {
            mFooterViews = new ArrayList<View>();
        }
        mFooterViews.add(v);
    }

    @Override
    public void addFooterView(View v) {
        // Footers added this way carry no data and are not selectable.
        addFooterView(v, null, false);
    }

    public View addFooterView(int layoutResID) {
        // Inflated without a parent, then added as a plain footer.
        View v = inflate(getContext(), layoutResID, null);
        addFooterView(v);
        return v;
    }

    public View getFooterView(int index) {
        // Returns null for an index out of range or before any footer was added.
        return mFooterViews != null && index >= 0 && index < mFooterViews.size() ? mFooterViews.get(index) : null;
    }

    @Override
    public boolean removeHeaderView(View v) {
        boolean b = super.removeHeaderView(v);
        if (b && mHeaderViews != null) {
            mHeaderViews.remove(v);
        }
        return b;
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        // Header views are counted so data positions can be shifted into list positions (the
        // refresh header counts as one).
        super.addHeaderView(v, data, isSelectable);
        if (mHeaderViews == null) {
            mHeaderViews = new ArrayList<View>();
        }
        mHeaderViews.add(v);
    }

    @Override
    public void addHeaderView(View v) {
        // Headers added this way carry no data and are not selectable.
        addHeaderView(v, null, false);
    }

    public View addHeaderView(int layoutResID) {
        View v = inflate(getContext(), layoutResID, null);
        addHeaderView(v);
        return v;
    }

    public View getHeaderView(int index) {
        return mHeaderViews != null && index >= 0 && index < mHeaderViews.size() ? mHeaderViews.get(index) : null;
    }

    public View setLoadingMoreView(int layoutResID) {
        View v = inflate(getContext(), layoutResID, null);
        setLoadingMoreView(v);
        return v;
    }

    public void setLoadingMoreView(View v) {
        // Removing first means a repeated call with the same view leaves a single copy; removing a
        // view that was never added just returns false.
        removeFooterView(v);
        addFooterView(v);
        mLoadingMoreView = v;
    }

    /**
     * Takes a data position and shifts it by the header count. For example, with 2 headers, data
     * position 3 becomes list position 5, and the child index is 5 minus the first visible
     * position. Off-screen rows have no child and are skipped.
     */
    public void setSelectedItem(int position) {
        if (mHeaderViews != null) {
            position += mHeaderViews.size();
        }
        if (mSelectedPosition != 0) {
            View selectedView = getChildAt(mSelectedPosition - getFirstVisiblePosition());
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
        }
        View view = getChildAt(position - getFirstVisiblePosition());
        if (view != null) {
            view.setSelected(true);
        }
        mSelectedPosition = position;
    }

    public void setSelectedItem(NSIndexPath indexPath) {
        setSelectedItem(getAdapterPositionOfIndexPath(indexPath));
    }

    /**
     * For a flat list the row is the position; for sections DataSection does the mapping; with no
     * data the result is 0.
     */
    private int getAdapterPositionOfIndexPath(NSIndexPath indexPath) {
        int i = 0;
        if (mDataArray != null) {
            i += indexPath.row;
        } else if (mDataSection != null) {
            i += mDataSection.getPositionOfIndexPath(indexPath);
        }
        return i;
    }

    /**
     * Inverse of the above: sections map through DataSection, a flat list wraps the position with
     * 0 as the other coordinate, and no data yields null.
     */
    private NSIndexPath getIndexPathAtPosition(int position) {
        NSIndexPath indexPath = null;
        if (mDataSection != null) {
            indexPath = mDataSection.indexPathAtPosition(position);
        } else if (mDataArray != null) {
            indexPath = new NSIndexPath(position, 0);
        }
        return indexPath;
    }

    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    public DataStatus getDataStatus() {
        return mDataStatus;
    }

    public void setDataStatus(DataStatus status) {
        // The views and the listener run before the field is assigned, so during those calls
        // getDataStatus still returns the old status. Repeated identical statuses are not filtered
        // here.
        updateStatusView(status, mDataStatus);
        if (mOnStatusChangeListener != null) {
            mOnStatusChangeListener.onStatusChange(this, status, mDataStatus);
        }
        mDataStatus = status;
    }

    public Class<?> getStatusViewClass() {
        return mStatusViewClass;
    }

    public void setStatusViewClass(Class<DataStatusView> statusViewClass) {
        mStatusViewClass = statusViewClass;
    }

    public void setOnStatusChangeListener(DataListView.OnStatusChangeListener listener) {
        this.mOnStatusChangeListener = listener;
    }

    public DataModel getModel() {
        return mModel;
    }

    /**
     * Registers this view as the model's listener, so it must run before pullData. Paging is
     * enabled only for a fully configured Pageable model.
     */
    public void setModel(DataModel dataModel) {
        mModel = dataModel;
        dataModel.setModelListener(this);
        if (mModel instanceof Pageable) {
            Pageable p = (Pageable) mModel;
            String offsetKey = p.getOffsetKey();
            String limitKey = p.getLimitKey();
            int limit = p.getLimit();
            if (offsetKey != null && limitKey != null && limit != 0) {
                mPageable = p;
            }
        }
    }

    public void setItemView(int layoutResID) {
        mItemLayoutId = layoutResID;
    }

    public void setSectionHeaderView(int layoutResID) {
        mSectionHeaderLayoutId = layoutResID;
    }

    /**
     * With no model nothing happens. Paging keys are merged into the listener's map when there is
     * one. For example, with limit 20 and mOffset 40, offset gets p.getOffset(40) and limit gets
     * 20.
     */
    public void pullData() {
        if (mModel != null) {
            RecordMap params = null;
            if (mOnGetParamsListener != null) {
                params = mOnGetParamsListener.getParams(this);
            }
            Pageable p = mPageable;
            if (p != null) {
                if (params == null) {
                    params = Obj.r(p.getOffsetKey(), p.getOffset(mOffset), p.getLimitKey(), p.getLimit());
                } else {
                    params.put(p.getOffsetKey(), p.getOffset(mOffset));
                    params.put(p.getLimitKey(), p.getLimit());
                }
            }
            // The LOADING status is set before the model is asked, so a response delivered during
            // the call still finds the right flags and status.
            willPullData();
            mModel.pullData(params);
        }
    }

    /**
     * Clears all data holders and flags and hides the header; the plist configuration in
     * mPlistData is kept.
     */
    private void reset() {
        resetState();
        mDataRecord = null;
        mDataArray = null;
        mDataSection = null;
        hideRefreshView();
    }

    private void resetState() {
        mIsLoadingMore = false;
        mHasMoreData = true;
        setDataStatus(DataStatus.READY);
        mOffset = 0;
    }

    /**
     * The list is emptied on screen before the new request goes out.
     */
    public void repullData() {
        reset();
        reloadData();
        pullData();
    }

    /**
     * Precedence is refresh, then load-more (LOADING_NO_MORE if no more pages are expected), then
     * plist config, then plain LOADING. The status is only set when it differs, so listeners are
     * not told the same loading state twice.
     */
    private void willPullData() {
        DataStatus status = DataStatus.LOADING;
        if (mIsRefreshing) {
            status = DataStatus.LOADING_FRESH;
        } else if (mIsLoadingMore) {
            if (mHasMoreData) {
                status = DataStatus.LOADING_MORE;
            } else {
                status = DataStatus.LOADING_NO_MORE;
            }
        } else if (isPlistConfig()) {
            status = DataStatus.LOADING_PLIST;
        }
        if (mDataStatus != status) {
            setDataStatus(status);
        }
    }

    private void endPullData() {
        // The refresh flag is only cleared when a refresh view exists, and only then is the header
        // hidden again.
        if (mRefreshView != null && mIsRefreshing) {
            mIsRefreshing = false;
            hideRefreshView();
        }
        if (mIsLoadingMore) {
            mIsLoadingMore = false;
        }
    }

    /**
     * Views are rebuilt through the inner adapter, which reads the holders directly.
     */
    public void reloadData() {
        mAdapter.notifyDataSetChanged();
    }

    public void reloadData(Object data) {
        preloadData(data);
        reloadData();
    }

    /**
     * Preset the data before reload data
     * 
     * @param data
     *            The data structure depends on the model that you specified.
     */
    @SuppressWarnings("unchecked")
    private DataStatus preloadData(Object data) {
        // Returns the status for didPullData. A section with no index titles means RESP_NO_DATA. A
        // non-empty array is appended during load-more and replaces the list otherwise; paging
        // then compares the page size to the limit (with limit 20, a page of 7 gives
        // RESP_NO_MORE). An empty array means no more pages during load-more, and otherwise an
        // empty list with RESP_NO_DATA. Plist configs store the data as the record. Anything else
        // is RESP_UNKNOWN.
        DataStatus status = DataStatus.RESP_OK;
        if (data instanceof DataSection) {
            mDataSection = (DataSection) data;
            mDataArray = null;
            if (mDataSection.sectionIndexTitles.size() == 0) {
                status = DataStatus.RESP_NO_DATA;
            }
        } else if (data instanceof ArrayList) {
            ArrayList<Object> array = (ArrayList<Object>) data;
            if (array.size() > 0) {
                if (mDataArray == null) {
                    mDataArray = new ArrayList<Object>();
                }
                if (mIsLoadingMore) {
                    /* If current loading is load more */
                    mDataArray.addAll(array);
                } else {
                    mDataArray.removeAll(mDataArray);
                    mDataArray.addAll(array);
                }

                if (mPageable != null) {
                    mHasMoreData = array.size() == mPageable.getLimit();
                    if (!mHasMoreData) {
                        status = DataStatus.RESP_NO_MORE;
                    }
                }
            } else {
                if (mIsLoadingMore) {
                    mHasMoreData = false;
                    status = DataStatus.RESP_NO_MORE;
                } else {
                    if (mDataArray != null) {
                        mDataArray.clear();
                    }
                    status = DataStatus.RESP_NO_DATA;
                }
            }
        } else if (isPlistConfig()) {
            // .plist config might have null data
            mDataRecord = data;
            resetPlistData();
        } else {
            status = DataStatus.RESP_UNKNOWN;
        }
        // Fast scroll, and with it the index view, is on only while a section holder exists.
        if (mDataSection != null) {
            setFastScrollEnabled(true);
        } else {
            setFastScrollEnabled(false);
        }
        return status;
    }

    public void reloadRowAtIndexPath(NSIndexPath indexPath) {
        // A null index path does nothing.
        if (indexPath != null) {
            ArrayList<NSIndexPath> indexPaths = new ArrayList<NSIndexPath>();
            indexPaths.add(indexPath);
            reloadRowsAtIndexPaths(indexPaths);
        }
    }

    /**
     * Rebinds rows in place by handing each visible child to getView as its convertView; a row
     * with no visible child gets a detached view that is not shown. A null list reloads
     * everything.
     */
    public void reloadRowsAtIndexPaths(ArrayList<NSIndexPath> indexPaths) {
        if (indexPaths != null) {
            for (NSIndexPath indexPath : indexPaths) {
                int position = getAdapterPositionOfIndexPath(indexPath);
                int childPosition = position;
                if (mHeaderViews != null) {
                    childPosition += mHeaderViews.size();
                }
                View view = getChildAt(childPosition - getFirstVisiblePosition());
                mAdapter.getView(position, view, this);
            }
        } else {
            reloadData();
        }
    }

    public void removeRowAtIndexPath(NSIndexPath indexPath) {
        if (mDataSection != null) {
            // The data is changed first, then the whole list is rebound.
            mDataSection.removeRecordAtIndexPath(indexPath);
        } else if (mDataArray != null) {
            mDataArray.remove(indexPath.row);
        }
        reloadData();
    }

    public void removeRowsAtIndexPaths(ArrayList<NSIndexPath> indexPaths) {
        if (mDataSection != null) {
            mDataSection.removeRecordsAtIndexPaths(indexPaths);
        } else if (mDataArray != null) {
            // Records are collected before any removal, so earlier removals do not shift later
            // indexes; removal then goes by equality, not by index.
            ArrayList<Object> toRemoveObjects = new ArrayList<Object>();
            for (int i = 0; i < indexPaths.size(); i++) {
                NSIndexPath indexPath = indexPaths.get(i);
                toRemoveObjects.add(getDataAtIndexPath(indexPath));
            }
            mDataArray.removeAll(toRemoveObjects);
        }
        reloadData();
    }

    /**
     * The record is expected to be in the data already; this refreshes the list to show it.
     */
    public void insertRowAtIndexPath(NSIndexPath indexPath) {
        reloadData();
    }

    /**
     * The records are expected to be in the data already; this refreshes the list to show them.
     */
    public void insertRowsAtIndexPaths(ArrayList<NSIndexPath> indexPaths) {
        reloadData();
    }

    /**
     * 
     * @return If the return value is ArrayList, then cast the data type as ArrayList<Object>;
     *         If the return value is DataSection, then cast the data type as DataSection;
     *         Otherwise it's plist configuration data, it depends on the configuration.
     */
    public Object getData() {
        // A plist record wins over the other holders, so with a record set this always returns it.
        return mDataRecord != null ? mDataRecord : mDataSection != null ? mDataSection : mDataArray;
    }

    /**
     * A plist record is returned for every index path. Flat rows out of range give null. Section
     * records wrapped in PlistDataRecord are unwrapped to their datas.
     */
    public Object getDataAtIndexPath(NSIndexPath indexPath) {
        Object record;
        if (mDataRecord != null) {
            record = mDataRecord;
        } else if (mDataArray != null) {
            record = indexPath.row >= 0 && indexPath.row < mDataArray.size() ? mDataArray.get(indexPath.row) : null;
        } else if (mDataSection != null) {
            record = mDataSection.recordAtIndexPath(indexPath);
            if (record instanceof PlistDataRecord) {
                record = ((PlistDataRecord) record).datas;
            }
        } else {
            record = null;
        }
        return record;
    }

    /**
     * Same lookup by flat position; sections first convert the position to an index path.
     */
    public Object getDataAtPosition(int position) {
        Object record;
        if (mDataRecord != null) {
            record = mDataRecord;
        } else if (mDataArray != null) {
            record = position >= 0 && position < mDataArray.size() ? mDataArray.get(position) : null;
        } else if (mDataSection != null) {
            NSIndexPath indexPath = mDataSection.indexPathAtPosition(position);
            record = mDataSection.recordAtIndexPath(indexPath);
            if (record instanceof PlistDataRecord) {
                record = ((PlistDataRecord) record).datas;
            }
        } else {
            record = null;
        }
        return record;
    }

    /**
     * True for array and section configs only, so a single-record plist does not trigger
     * LOADING_PLIST or record storage in preloadData.
     */
    private boolean isPlistConfig() {
        return mPlistData != null && !(mPlistData instanceof PlistDataRecord);
    }

    private Plistable getPlistData() {
        return mPlistData;
    }

    /**
     * @param plistResId
     *            0 to remove .plist configuration
     */
    public void setPlist(int plistResId) {
        // 0 clears the configuration, and resetPlistData then drops the array and section holders
        // too.
        if (plistResId == 0) {
            mPlistData = null;
        } else {
            Object data = ObjectReader.getObjectFromPlist(plistResId);
            initPlistData(data);
        }
        resetPlistData();
    }

    /**
     * @param plistResName
     *            null to remove .plist configuration
     */
    public void setPlist(String plistResName) {
        // null clears the configuration, as 0 does above.
        if (plistResName == null) {
            mPlistData = null;
        } else {
            Object data = ObjectReader.getObjectFromPlist(plistResName);
            initPlistData(data);
        }
        resetPlistData();
    }

    /**
     * @param data
     *            null to remove .plist configuration
     */
    public void setPlist(Plistable data) {
        // The configuration is used as given, and the visible data is recomputed from it.
        mPlistData = data;
        resetPlistData();
    }

    @SuppressWarnings("unchecked")
    private void initPlistData(Object data) {
        // .plist may contain <array> or <dict>
        if (data instanceof ArrayList) {
            mPlistData = new PlistDataArray((ArrayList<Object>) data);
        } else if (data instanceof HashMap) {
            RecordMap map = (RecordMap) data;
            // If <dict> contains 'sectionIndexTitles' key, then it should be plist section
            if (map.get("sectionIndexTitles") != null) {
                mPlistData = new PlistDataSection(map);
            } else {
                mPlistData = new PlistDataRecord(map);
            }
        }
    }

    /**
     * With no config both holders are dropped. Array and section configs derive the visible data
     * from the current mDataRecord. A record config leaves the holders as they are.
     */
    private void resetPlistData() {
        if (mPlistData == null) {
            mDataArray = null;
            mDataSection = null;
        } else {
            if (mPlistData instanceof PlistDataArray) {
                mDataArray = (ArrayList<Object>) mPlistData.visibleDataForRecord(mDataRecord);
            } else if (mPlistData instanceof PlistDataSection) {
                mDataSection = (DataSection) mPlistData.visibleDataForRecord(mDataRecord);
            }
        }
    }

    @Override
    public void didPullData(DataModel dataModel, DataResponse response) {
        // The response is stored first so updateStatusView can show its error code and message.
        // Null means CONN_ERROR, a nonzero errorCode means RESP_ERROR, and null data means
        // RESP_NO_MORE during load-more or RESP_NO_DATA otherwise.
        mResponse = response;
        DataStatus newStatus = DataStatus.RESP_OK;
        if (response == null) {
            newStatus = DataStatus.CONN_ERROR;
        } else if (response.errorCode != 0) {
            newStatus = DataStatus.RESP_ERROR;
        } else if (response.data == null) {
            if (mIsLoadingMore) {
                mHasMoreData = false;
                newStatus = DataStatus.RESP_NO_MORE;
            } else {
                newStatus = DataStatus.RESP_NO_DATA;
            }
        } else {
            Object data = response.data;
            newStatus = preloadData(data);
        }
        // The status is set before rebinding, so getView sees it. endPullData runs last, because
        // preloadData still needs mIsLoadingMore to choose between append and replace.
        setDataStatus(newStatus);
        reloadData();
        endPullData();
    }

    /**
     * Returns true once a status view exists. The view's own class wins over the framework
     * default. When no class is found or instantiation fails, it returns false and is tried again
     * on the next status change.
     */
    private boolean initStatusView() {
        boolean ok = true;
        if (mStatusView == null) {
            Class<? extends DataStatusView> cls = mStatusViewClass;
            if (cls == null && Framework.getAdapter() != null) {
                cls = Framework.getAdapter().getStatusViewClass();
            }
            if (cls == null) {
                ok = false;
            } else {
                try {
                    mStatusView = cls.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    ok = false;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    ok = false;
                }
            }
        }
        return ok;
    }

    /**
     * The refresh header gets every change. The loading-more footer is shown only during
     * LOADING_MORE and is gone otherwise, but a footer set INVISIBLE is not forced visible.
     */
    private void updateStatusView(DataStatus newStatus, DataStatus oldStatus) {
        String msg = null;
        int errCode = 0;
        if (mResponse != null) {
            errCode = mResponse.errorCode;
            msg = mResponse.errorMessage;
        }
        if (mRefreshView != null) {
            mRefreshView.updateView(newStatus, oldStatus, errCode, msg);
        }
        if (mLoadingMoreView != null) {
            if (newStatus == DataStatus.LOADING_MORE) {
                if (mLoadingMoreView.getVisibility() != View.INVISIBLE) {
                    mLoadingMoreView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mLoadingMoreView.getVisibility() != View.GONE) {
                    mLoadingMoreView.setVisibility(View.GONE);
                }
            }
        }
        if (initStatusView()) {
            mStatusView.updateView(newStatus, oldStatus, errCode, msg);
        }
    }

    /**
     * A previous refresh header is removed before the new one is added as a list header. Its
     * height is measured only in onAttachedToWindow, so one set after attach keeps the old height.
     */
    public void setRefreshView(DataStatusView view) {
        if (mRefreshView != null) {
            removeHeaderView(mRefreshView);
        }
        mRefreshView = view;
        mRefreshViewOriginalPaddingTop = view.getPaddingTop();
        addHeaderView(view);
    }

    private void hideRefreshView() {
        if (mRefreshView != null) {
            // A negative top padding equal to the measured height pushes the content above the
            // list top; with an 80px header the padding becomes -80.
            setHeaderPaddingTop(-mRefreshViewHeight);
        }
    }

    public void setRefreshView(int layoutResID) {
        // The layout's root must be a DataStatusView, or the cast fails.
        View v = View.inflate(getContext(), layoutResID, null);
        setRefreshView((DataStatusView) v);
    }

    public DataStatusView getRefreshView() {
        return mRefreshView;
    }

    /**
     * Measures the header with no parent constraint, so getMeasuredHeight gives its natural
     * height; a fixed positive layout height is used exactly.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void setIndexViewHidden(boolean indexViewHidden) {
        // The redraw makes draw() show or skip the index view.
        mIndexViewHidden = indexViewHidden;
        if (mIndexView != null) {
            invalidate();
        }
    }

    public void setShowsIndexView(boolean showsIndexView) {
        // Only affects later setFastScrollEnabled calls, which preloadData makes on each data
        // load.
        mShowsIndexView = showsIndexView;
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        super.setFastScrollEnabled(enabled);
        // The index view is created once, sized to the current dimensions (0 before layout;
        // onSizeChanged forwards later sizes). Disabling drops it.
        if (enabled && mShowsIndexView) {
            if (mIndexView == null) {
                mIndexView = new DataListViewIndexView(getContext(), this);
                int w = getWidth();
                int h = getHeight();
                mIndexView.onSizeChanged(w, h, w, h);
            }
            mIndexView.show();
        } else {
            if (mIndexView != null) {
                mIndexView = null;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn after the list so the index view sits on top.
        super.draw(canvas);
        // The index view is drawn on top of the list
        if (mIndexView != null && !mIndexViewHidden) {
            mIndexView.draw(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // An IndexOutOfBoundsException from drawing the children is caught, so that frame ends
            // without the remaining children.
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {}
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consume = true;
        // The index view sees the event first; if it consumes it, the list neither scrolls nor
        // tracks the pull.
        if (mIndexView == null || !mIndexView.onTouchEvent(ev)) {

            // Skip pull-to-refresh handling while the list view is loading
            if (mDataStatus.isLoading()) {
                consume = super.onTouchEvent(ev);
                return consume;
            }

            if (mRefreshView != null) {
                switch (ev.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // Each press records its Y, but the header baseline is set only when the list
                    // is scrolled to its top.
                    mDownY = ev.getY();
                    // The header can only be entered while the list is at its top
                    if (!mIsEnterHeader && mFirstItemIndex == 0) {
                        mIsEnterHeader = true;
                        mEnterHeaderY = (int) mDownY;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    int moveY = (int) ev.getY();
                    // If the list reaches the top in the middle of a gesture, this move only sets
                    // the baseline and does not change the status.
                    if (!mIsEnterHeader) {
                        // The header can only be entered while the list is at its top
                        if (mFirstItemIndex == 0) {
                            mIsEnterHeader = true;
                            mEnterHeaderY = moveY;
                        }
                        break;
                    }

                    if (mIsRefreshing) {
                        break;
                    }

                    // Pull distance from the baseline. With a 60px header, a 120px drag gives 120
                    // / 3 = 40 < 60, so ENTER_HEADER with padding -20. A 200px drag gives 66 >=
                    // 60, so RELEASE_HEADER with padding 6. Integer division drops remainders.
                    int delta = moveY - mEnterHeaderY;
                    if (mDataStatus == DataStatus.RELEASE_HEADER) {
                        // Pinning the selection to the first row keeps the list at its top while
                        // the header is being pulled.
                        setSelection(0);
                        if (delta > 0) {
                            if (delta / RATIO < mRefreshViewHeight) {
                                setDataStatus(DataStatus.ENTER_HEADER);
                            }
                        } else {
                            setDataStatus(DataStatus.ENTER_CONTENT);
                        }
                    } else if (mDataStatus == DataStatus.ENTER_HEADER) {
                        setSelection(0);
                        if (delta / RATIO >= mRefreshViewHeight) {
                            setDataStatus(DataStatus.RELEASE_HEADER);
                        } else if (delta <= 0) {
                            setDataStatus(DataStatus.ENTER_CONTENT);
                        }
                    } else {
                        if (delta > 0) {
                            setDataStatus(DataStatus.ENTER_HEADER);
                        }
                    }

                    if (mDataStatus == DataStatus.ENTER_HEADER || mDataStatus == DataStatus.RELEASE_HEADER) {
                        setHeaderPaddingTop(delta / RATIO - mRefreshViewHeight);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // When the rows do not fill the screen, no scroll state change follows the
                    // release, so the idle handling is run here directly.
                    mIsEnterHeader = false;
                    // No scrolling happens when the items don't fill the list, so handle the release here
                    if (mAdapter.getCount() < mVisibleItemCount) {
                        onScrollStateChanged(DataListView.this, OnScrollListener.SCROLL_STATE_IDLE);
                    }
                    break;
                }
            }
            consume = super.onTouchEvent(ev);
        }
        return consume;
    }

    private void resetHeaderPadding() {
        // Restores the padding captured in setRefreshView, showing the header during a refresh.
        setHeaderPaddingTop(mRefreshViewOriginalPaddingTop);
    }

    private void setHeaderPaddingTop(int top) {
        if (mRefreshView != null) {
            mRefreshView.setPadding(mRefreshView.getPaddingLeft(), top, mRefreshView.getPaddingRight(),
                    mRefreshView.getPaddingBottom());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the index view's layout in step with the list size.
        if (mIndexView != null) {
            mIndexView.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position tracking always happens, so the header is only entered at the top of the list.
        mFirstItemIndex = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Acts only on idle, with paging enabled and no refresh running. At the top, ENTER_HEADER
        // hides the header and stops, and ENTER_CONTENT hides it and goes on to the load-more
        // check. RELEASE_HEADER shows the header, resets paging, marks a refresh so willPullData
        // chooses LOADING_FRESH, and pulls the first page.
        if (scrollState == SCROLL_STATE_IDLE && mPageable != null && !mIsRefreshing) {
            if (mFirstItemIndex == 0) {
                if (mDataStatus == DataStatus.ENTER_HEADER) {
                    hideRefreshView();
                    return;
                } else if (mDataStatus == DataStatus.ENTER_CONTENT) {
                    hideRefreshView();
                } else if (mDataStatus == DataStatus.RELEASE_HEADER) {
                    resetHeaderPadding();
                    resetState();
                    mIsRefreshing = true;
                    pullData();
                    return;
                }
            }
            if (!mIsLoadingMore && mHasMoreData) {
                ListAdapter adapter = view.getAdapter();
                // The adapter here is the list's own and may include header and footer rows. For
                // example, first 10 with 8 visible and a count of 19 gives 18 >= 18, which
                // triggers a load. The offset becomes the number of records already loaded.
                if (!adapter.isEmpty() && mFirstItemIndex + mVisibleItemCount >= adapter.getCount() - 1) {
                    mIsLoadingMore = true;
                    if (mDataArray == null) {
                        mOffset = 0;
                    } else {
                        mOffset = mDataArray.size();
                    }
                    pullData();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The adapter is attached before super runs. The header is measured now, and hiding it is
        // posted so it happens after the pending layout pass.
        setAdapter(mAdapter);
        super.onAttachedToWindow();
        if (mRefreshView != null) {
            measureView(mRefreshView);
            mRefreshViewHeight = mRefreshView.getMeasuredHeight();
            post(new Runnable() {
                public void run() {
                    hideRefreshView();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If EventUtils handles the click, the listeners are skipped. The id is used instead of
        // the position because getItemId returns the data position, which excludes header views.
        if (!EventUtils.invokeClickEvent(view)) {
            if (mOnItemClickListener != null || mOnSectionHeaderClickListener != null) {
                DataListView dataListView = (DataListView) parent;
                NSIndexPath indexPath = getIndexPathAtPosition((int) id);
                if (indexPath != null) {
                    // A row of -1 marks a section header, which goes to the section listener;
                    // other rows go to the item listener with their record.
                    if (indexPath.row == -1) {
                        if (mOnSectionHeaderClickListener != null) {
                            mOnSectionHeaderClickListener.onSectionHeaderClick(dataListView, indexPath.section);
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            Object data = dataListView.getDataAtIndexPath(indexPath);
                            mOnItemClickListener.onItemClick(dataListView, indexPath, data);
                        }
                    }
                }
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the resolved index path and the record from getDataAtIndexPath.
         */
        void onItemClick(DataListView dataListView, NSIndexPath indexPath, Object data);
    }

    public interface OnSectionHeaderClickListener {
        void onSectionHeaderClick(DataListView dataListView, int section);
    }

    public interface OnGetParamsListener {
        /**
         * The returned map receives the paging keys in pullData, so it may be changed after it is
         * returned.
         */
        RecordMap getParams(DataListView dataListView);
    }

    public interface OnItemCreateListener {
        /**
         * Called once when a row view is inflated, after any plist base setup, so one-time view
         * setup belongs here.
         */
        void onItemCreate(DataListView dataListView, DataListViewItem item, NSIndexPath indexPath);
    }

    public interface OnSectionHeaderUpdateListener {
        /**
         * Called on every bind of a header row with the section number and the title.
         */
        void onSectionHeaderUpdate(DataListView dataListView, DataListViewItem item, int tag, String sectionTitle);
    }

    public interface OnItemUpdateListener {
        /**
         * Called on every bind of an item row, after any plist data binding.
         */
        void onItemUpdate(DataListView dataListView, DataListViewItem item, NSIndexPath indexPath, Object record);
    }

    /**
     * Inner adapter that reads the outer view's holders and flags directly, so it counts and binds
     * whatever the latest preloadData or plist reset left there.
     */
    public class DataListViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private DataListView mDataListView;

        public DataListViewAdapter(DataListView dataListView) {
            mDataListView = dataListView;
            mInflater = LayoutInflater.from(dataListView.getContext());
        }

        @Override
        public int getCount() {
            // A flat list takes precedence over a section when both are set.
            return mDataArray != null ? mDataArray.size() : mDataSection != null ? mDataSection.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // For a section, header rows yield the title string that getView casts.
            return  mDataArray != null && position < mDataArray.size() ? mDataArray.get(position)
                    : mDataSection != null ? mDataSection.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The id equals the data position, which onItemClick relies on.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            DataListViewItem viewItem = null;
            NSIndexPath indexPath = getIndexPathAtPosition(position);

            // Keep the existing views while the refresh header is being pulled
            if (mDataStatus == DataStatus.ENTER_HEADER || mDataStatus == DataStatus.RELEASE_HEADER) {
                if (view != null) {
                    return view;
                }
            }

            if (indexPath.row == -1) {
                String title = (String) getItem(position);
                if (mSectionHeaderLayoutId == 0) {
                    Log.e("headerLayoutId missing!");
                }
                // Each inflated view is given its layout resource id, so a recycled view is reused
                // only when its id matches the layout needed.
                if (view == null || view.getId() != mSectionHeaderLayoutId) {
                    view = mInflater.inflate(mSectionHeaderLayoutId, null);
                    viewItem = new DataListViewItem();
                    view.setTag(viewItem);
                    view.setId(mSectionHeaderLayoutId);
                    viewItem.setView(view);
                } else {
                    viewItem = (DataListViewItem) view.getTag();
                    viewItem.setView(view);
                }
                if (mOnSectionHeaderUpdateListener != null) {
                    mOnSectionHeaderUpdateListener.onSectionHeaderUpdate(mDataListView, viewItem, indexPath.section,
                            title);
                }
            } else {
                PlistDataRecord plistRecord = null;
                String itemName = null;
                int itemLayoutId = 0;
                Plistable plistable = getPlistData();
                // A plist config chooses the layout by item name; without a name, the layout set
                // by setItemView is used.
                if (plistable != null) {
                    plistRecord = plistable.recordAtIndexPath(indexPath);
                    itemName = plistRecord.getItemName();
                }
                if (itemName != null) {
                    if (!mIsMultiItemLayout) {
                        mIsMultiItemLayout = true;
                    }
                    itemLayoutId = ResourceUtils.getLayoutId(itemName);
                } else {
                    itemLayoutId = mItemLayoutId;
                }

                if (itemLayoutId == 0) {
                    Log.e("itemLayoutId missing!" + (itemName != null ? " (" + itemName + ")" : ""));
                    return null;
                }

                if (view == null || view.getId() != itemLayoutId) {
                    view = mInflater.inflate(itemLayoutId, null);
                    viewItem = new DataListViewItem();
                    view.setTag(viewItem);
                    view.setId(itemLayoutId);
                    viewItem.setView(view);
                    // With one shared layout, the plist base setup runs once per inflated view;
                    // after multiple layouts appear, it runs on every bind instead.
                    if (plistRecord != null && !mIsMultiItemLayout) {
                        plistRecord.updateItem(viewItem, null);
                    }
                    if (mOnItemCreateListener != null) {
                        mOnItemCreateListener.onItemCreate(mDataListView, viewItem, indexPath);
                    }
                } else {
                    viewItem = (DataListViewItem) view.getTag();
                    viewItem.setView(view);
                }

                Object data = mDataListView.getDataAtIndexPath(indexPath);
                if (plistRecord != null) {
                    if (mIsMultiItemLayout) {
                        plistRecord.updateItem(viewItem, null);
                    }
                    // Record data is bound only when there is any, after the base setup.
                    if (data != null) {
                        plistRecord.updateItem(viewItem, data);
                    }
                }
                if (mOnItemUpdateListener != null) {
                    mOnItemUpdateListener.onItemUpdate(mDataListView, viewItem, indexPath, data);
                }
            }

            if (viewItem != null) {
                // The index path is stored on the holder so handlers can find the row a view
                // currently shows.
                viewItem.setIndexPath(indexPath);
            }

            return view;
        }
    }

    public boolean isHasMoreData() {
        // False once a short or empty page came back, until the next reset.
        return mHasMoreData;
    }

    public OnItemUpdateListener getOnItemUpdateListener() {
        return mOnItemUpdateListener;
    }

    public void setOnItemUpdateListener(OnItemUpdateListener onItemUpdateListener) {
        mOnItemUpdateListener = onItemUpdateListener;
    }

    public OnStatusChangeListener getOnStatusChangeListener() {
        return mOnStatusChangeListener;
    }

    public OnGetParamsListener getOnGetParamsListener() {
        return mOnGetParamsListener;
    }

    public void setOnGetParamsListener(OnGetParamsListener onGetParamsListener) {
        mOnGetParamsListener = onGetParamsListener;
    }

    public OnItemCreateListener getOnItemCreateListener() {
        return mOnItemCreateListener;
    }

    public void setOnItemCreateListener(OnItemCreateListener onItemCreateListener) {
        mOnItemCreateListener = onItemCreateListener;
    }

    public OnSectionHeaderUpdateListener getOnSectionHeaderUpdateListener() {
        return mOnSectionHeaderUpdateListener;
    }

    public void setOnSectionHeaderUpdateListener(OnSectionHeaderUpdateListener onSectionHeaderUpdateListener) {
        mOnSectionHeaderUpdateListener = onSectionHeaderUpdateListener;
    }

    public interface OnStatusChangeListener {
        /**
         * Called after the views are updated but before getDataStatus returns the new status.
         */
        void onStatusChange(DataListView dataListView, DataStatus status, DataStatus oldStatus);

    }
}
