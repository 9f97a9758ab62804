/*
 * Base for models that turn parameters into a DataRequest, fetch a DataResponse on an AsyncTask
 * and hand it to a listener. A pull cancels the previous one and merges default and caller
 * parameters. In the background it tries a debug response from a Hookable subclass, then the
 * DataCache copy, and otherwise has the subclass fetch and build the response, optionally
 * converting its data to mRecordClass and caching it. The request, response, listener and mode are
 * shared fields, so each new pull replaces the state of the last.
 */
package cn._273.framework.model;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn._273.framework.Framework;
import cn._273.framework.util.ObjectConvertor;
import cn._273.framework.util.RecordMap;

public abstract class DataModel implements Pullable {
	public interface ModelListener {
		public void didPullData(DataModel model,
				DataResponse response);
	}

	public interface PullDataListener {
		public void didGetResponse(DataResponse response);
	}

	protected static final String TAG = "DataModel";

	public static final int CACHE_NEVER = 0;// 不缓存
	public static final int CACHE_FOREVER = -1;// 永久缓存

	/**
	 * Any value other than CACHE_NEVER turns on both the cache read before fetching and the cache
	 * write after it; the number itself is only passed on to DataCache.getObject.
	 */
	protected int mCacheCount = CACHE_NEVER;// 缓存策略，CACHE_NEVER为不缓存
	protected double mCacheTime = 0;// 有效缓存时间

	protected RecordMap mParams = null;// 额外的参数补充
	protected DataRequest mPullRequest = null;
	protected DataResponse mPullResponse = null;

	protected Hookable mDataHooker = null;

	protected String mClassName = null;
	protected Class<?> mRecordClass = null;// 记录类，如果定义了记录类，则转换返回值
	protected String mRecordKey = null;// 记录键，如果定义了记录键，只转换data中该键对应的值

	private AsyncTask<Void, Void, Void> mPullDataTask = null;
	/**
	 * Used only by pullDataSync: the caller waits on it and the background task notifies it once
	 * mPullResponse is set.
	 */
	private final Object mPullDataLock = new Object();
	/**
	 * Read by the task while it runs, to choose between delivering in onPostExecute and waking a
	 * waiting caller.
	 */
	private boolean mAsynchronous = false;

	private ModelListener mModelListener = null;
	private PullDataListener mDataListener = null;

	public DataModel() {
		mCacheCount = CACHE_NEVER;
		// 24 * 3600 = 86400, passed to DataCache.setObject with each cached response.
		mCacheTime = 24 * 3600;
		String className = getClass().getName();
		// Keeps the simple name for toString, e.g. "cn.a.UserModel" gives "UserModel".
		mClassName = className.substring(className.lastIndexOf('.') + 1);
		// A subclass that implements Hookable becomes its own hooker with no extra wiring.
		if (this instanceof Hookable) {
			mDataHooker = (Hookable) this;
		}
	}

	public int getCacheCount() {
		return mCacheCount;
	}

	public void setCacheCount(int cacheCount) {
		mCacheCount = cacheCount;
	}

	public double getCacheTime() {
		return mCacheTime;
	}

	public void setCacheTime(double cacheTime) {
		mCacheTime = cacheTime;
	}

	public ModelListener getModelListener() {
		return mModelListener;
	}

	public void setModelListener(ModelListener modelListener) {
		this.mModelListener = modelListener;
	}

	public void pullData(RecordMap params) {
		pullData(params, true, null);
	}

	public void pullData(RecordMap params, DataModel.PullDataListener listener) {
		pullData(params, true, listener);
	}

	public DataResponse pullDataSync(RecordMap params) {
		return pullData(params, false, null);
	}

	private DataResponse pullData(RecordMap params, boolean asynchronous,
			PullDataListener listener) {
		// Cancelling first drops the previous listener and task; AsyncTask skips onPostExecute for
		// a cancelled task, so the superseded pull delivers nothing.
		cancelPull();
		mPullRequest = _getRequest(params);
		mPullResponse = null;
		mDataListener = listener;
		mAsynchronous = asynchronous;
		if (asynchronous) {
			doPullDataAsync();
		} else {
			// The lock is held before the task starts and released only by wait, so the background
			// thread cannot notify before this thread is waiting. If the wait is interrupted, the
			// response may still be null when it is delivered.
			synchronized (mPullDataLock) {
				doPullDataAsync();
				try {
					mPullDataLock.wait();
				} catch (Exception e) {
				}
			}
			// In synchronous mode the listener is called on the calling thread, and the same
			// response is then returned.
			_sendData();
		}
		return mPullResponse;
	}

	private void doPullDataAsync() {
		mPullDataTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// The asynchronous path needs no lock; its result reaches listeners through
				// onPostExecute on the main thread.
				if (mAsynchronous == true) {
					_doPullData();
				} else {
					synchronized (mPullDataLock) {
						_doPullData();
						mPullDataLock.notify();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (mAsynchronous == true) {
					_sendData();
				}
			}
		};
		mPullDataTask.execute();
	}

	public void cancelPull() {
		mDataListener = null;
		mPullRequest = null;
		mPullResponse = null;
		if (mPullDataTask != null) {
			mPullDataTask.cancel(true);
			mPullDataTask = null;
		}
	}

	public DataResponse cacheResponse(RecordMap params) {
		DataRequest request = _getRequest(params);
		return _cacheResponse(request);
	}

	/**
	 * Subclasses may override this and setCacheResponse to store responses elsewhere, since
	 * _cacheResponse and _setCacheResponse both go through them.
	 */
	protected DataResponse cacheResponseForKey(String key) {
		Object cache = DataCache.sharedCache().getObject(key, mCacheCount);
		return (DataResponse) cache;
	}

	protected void setCacheResponse(DataResponse response, String key) {
		DataCache.sharedCache().setObject(response, key, mCacheTime);
	}

	private void _setCacheResponse(DataResponse response, String key) {
		// Responses without data are never cached, matching _cacheResponse, which treats null data
		// as a miss.
		if (response.data != null) {
			setCacheResponse(response, key);
		}
	}

	/**
	 * Caller values win on shared keys because they are put last: defaults {page=1, size=20} with
	 * caller {page=3} give {page=3, size=20}. If both maps are null, null reaches
	 * getRequestByParams.
	 */
	private DataRequest _getRequest(RecordMap userParams) {
		RecordMap params;
		if (mParams == null) {
			params = userParams;
		} else if (userParams == null) {
			params = mParams;
		} else {
			params = new RecordMap();
			params.putAll(mParams);
			params.putAll(userParams);
		}
		return getRequestByParams(params);
	}

	private DataResponse _getResponse(DataRequest request) {
		DataResponse res = getResponseByRequest(request);
		// Conversion runs only when a record class is set. With mRecordKey set, only that entry of
		// a RecordMap is replaced in place and data of other types is left as is; without it the
		// whole data object is converted.
		if (res != null && res.data != null && mRecordClass != null) {
			if (mRecordKey != null) {
				if (res.data instanceof RecordMap) {
					RecordMap map = (RecordMap) res.data;
					Object o = map.get(mRecordKey);
					Object _o = ObjectConvertor.objectByReplaceMapToRecord(o,
							mRecordClass);
					map.put(mRecordKey, _o);
				}
			} else {
				res.data = ObjectConvertor.objectByReplaceMapToRecord(res.data,
						mRecordClass);
			}
		}
		return res;
	}

	private void _doPullData() {
		DataResponse res = null;

		// A debug response from the hooker takes priority and skips the cache, the fetch and the
		// cache write.
		if (mDataHooker != null) {
			res = mDataHooker.debugResponse();
		}
		if (res == null) {
			// The cache is read only when the request has a URL; a hit skips the fetch, the record
			// conversion and the re-write to the cache.
			if (mPullRequest != null && mPullRequest.getUrl() != null) {
				res = _cacheResponse(mPullRequest);
				if (res == null) {
					// On a cache miss doPullData runs before _getResponse is called; a request
					// without a URL goes straight to _getResponse.
					doPullData();// 由子类实现的拉取
				}
			}
			if (res == null) {
				res = _getResponse(mPullRequest);
				if (mCacheCount != CACHE_NEVER && res != null) {
					// willCacheData sees the converted response before it is written, so the cache
					// stores whatever the hook leaves in it.
					if (mDataHooker != null) {
						mDataHooker.willCacheData(res);
					}
					_setCacheResponse(res, _cacheKeyForRequest(mPullRequest));
				}
			}
		}
		// willSendData runs for every non-null result, whether it came from the debug hook, the
		// cache or a fetch.
		if (mDataHooker != null && res != null) {
			mDataHooker.willSendData(res);
		}
		mPullResponse = res;
	}

	private void _sendData() {
		// A per-call listener takes precedence and is used once; the model listener hears only
		// pulls made without a per-call listener.
		if (mDataListener != null) {
			mDataListener.didGetResponse(mPullResponse);
			mDataListener = null;
		} else if (mModelListener != null) {
			mModelListener.didPullData(this, mPullResponse);
		}
	}

	private DataResponse _cacheResponse(DataRequest request) {
		DataResponse cache = null;
		String key = _cacheKeyForRequest(request);

		if (mCacheCount != CACHE_NEVER) {
			cache = cacheResponseForKey(key);
		}
		// A cached response without data counts as a miss, so the pull falls through to a fresh
		// fetch.
		if (cache != null && cache.data == null) {
			cache = null;
		}
		return cache;
	}

	private String _cacheKeyForRequest(DataRequest request) {
		// The adapter's key is preferred; an empty one falls back to the request's string hash,
		// e.g. a hash of -12345 gives "PullData--12345".
		String key = Framework.getAdapter().getCacheKey(request);
		if (TextUtils.isEmpty(key)) {
			key = "PullData-" + request.toString().hashCode();
		}
		return key;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<").append(mClassName).append("> ");
		if (mPullRequest != null) {
			sb.append(mPullRequest.toString());
		}
		return sb.toString();
	}
}
