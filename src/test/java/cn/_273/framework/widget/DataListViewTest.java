/*
 * Exercises DataListView's paging, refresh and status reporting against RowsModel, an in-memory
 * Pageable model. newList attaches a list to a fresh activity and appends every status change to
 * mStatuses, so tests can assert the whole sequence. scrollToEnd fakes reaching the end of the
 * list, then polls the main looper until the load finishes. Model tests replace the framework
 * Adapter with a proxy that returns null for every method, and tearDown clears it.
 */
package cn._273.framework.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;

import cn._273.framework.Adapter;
import cn._273.framework.Framework;
import cn._273.framework.model.DataModel;
import cn._273.framework.model.DataRequest;
import cn._273.framework.model.DataResponse;
import cn._273.framework.model.Pageable;
import cn._273.framework.util.RecordMap;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static cn._273.framework.widget.DataStatus.*;

@RunWith(RobolectricTestRunner.class)
public class DataListViewTest {

	/** 45 rows, served 20 at a time from the offset asked for. */
	public static class RowsModel extends DataModel implements Pageable {
		/**
		 * Each offset the model was asked for, in call order, so a test can check which pages were
		 * fetched and that none was fetched twice.
		 */
		final List<Integer> offsets = new ArrayList<Integer>();

		public String getOffsetKey() { return "offset"; }
		/**
		 * The offset is the number of rows the list already holds. After the first page of 20, the
		 * next request asks for offset 20.
		 */
		public int getOffset(int rows) { return rows; }
		public String getLimitKey() { return "limit"; }
		public int getLimit() { return 20; }
		public void doPullData() {}

		public DataRequest getRequestByParams(RecordMap params) {
			DataRequest request = new DataRequest();
			request.setUrl("rows");
			request.setParams(params);
			return request;
		}

		public DataResponse getResponseByRequest(DataRequest request) {
			// A request without an offset param gets -1. The loop's bound is min(45, offset +
			// limit): offset 0 serves rows 0 to 19, and offset 40 serves only rows 40 to 44, a
			// short page of five that ends paging.
			int offset = request.getParams().getInt("offset", -1);
			offsets.add(offset);
			ArrayList<Object> rows = new ArrayList<Object>();
			for (int i = offset; i < Math.min(45, offset + request.getParams().getInt("limit", 0)); i++) {
				rows.add("row " + i);
			}
			DataResponse response = new DataResponse();
			response.data = rows;
			return response;
		}
	}

	/**
	 * Filled by the listener that newList installs. It is per instance, so each test starts with
	 * an empty list.
	 */
	private final List<DataStatus> mStatuses = new ArrayList<DataStatus>();

	private DataListView newList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DataListView list = new DataListView(activity);
		list.setItemView(android.R.layout.simple_list_item_1);
		list.setOnStatusChangeListener(new DataListView.OnStatusChangeListener() {
			public void onStatusChange(DataListView dataListView, DataStatus status, DataStatus oldStatus) {
				mStatuses.add(status);
			}
		});
		activity.setContentView(list);
		return list;
	}

	private void scrollToEnd(DataListView list, int rows) throws InterruptedException {
		// Reports a scroll whose visible rows reach the total, then an idle state, which is what
		// makes the list load the next page. The loop waits at most 500 × 10 ms, about five
		// seconds, idling the main looper so the worker's result is delivered. It stops as soon as
		// the status is no longer loading.
		list.onScroll(list, 0, rows, rows);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		for (int i = 0; i < 500 && list.getDataStatus().isLoading(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@After
	public void tearDown() {
		// Framework.setAdapter is static, so without this reset the proxy would remain for tests
		// that run later.
		Framework.setAdapter(null);
	}

	@Test
	public void pagesUntilAShortPageThenRefreshesFromTheTop() throws InterruptedException {
		// the model asks the app's adapter for a cache key; this one gives none
		Framework.setAdapter((Adapter) Proxy.newProxyInstance(Adapter.class.getClassLoader(),
				new Class<?>[] { Adapter.class }, (proxy, method, args) -> null));
		DataListView list = newList();
		RowsModel model = new RowsModel();
		list.setModel(model);

		list.pullData();
		// pullData starts the first load. Scrolling with 0 rows only waits for that load, because
		// the loop runs while the status is loading.
		scrollToEnd(list, 0);
		assertEquals(20, ((ArrayList<?>) list.getData()).size());
		scrollToEnd(list, 20);
		scrollToEnd(list, 40);
		assertEquals("row 44", list.getDataAtPosition(44));
		// After the short page, the status is RESP_NO_MORE, so this scroll fetches nothing and
		// offsets stays at 0, 20, 40.
		scrollToEnd(list, 45);
		assertEquals(Arrays.asList(0, 20, 40), model.offsets);

		// the refresh header released at the top of the list
		list.setDataStatus(RELEASE_HEADER);
		scrollToEnd(list, 45);
		assertEquals(20, ((ArrayList<?>) list.getData()).size());
		assertEquals(Arrays.asList(0, 20, 40, 0), model.offsets);
		assertEquals(Arrays.asList(LOADING, RESP_OK, LOADING_MORE, RESP_OK, LOADING_MORE, RESP_NO_MORE,
				RELEASE_HEADER, READY, LOADING_FRESH, RESP_OK), mStatuses);
	}

	@Test
	public void aSynchronousPullReturnsWhenTheWorkerFinishesFirst() throws InterruptedException {
		Framework.setAdapter((Adapter) Proxy.newProxyInstance(Adapter.class.getClassLoader(),
				new Class<?>[] { Adapter.class }, (proxy, method, args) -> null));
		// the worker runs, where it can, to its end before the caller goes on
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread worker = new Thread(task);
			worker.start();
			try {
				worker.join(1000);
			} catch (InterruptedException e) {
			}
		});
		final List<DataResponse> answers = new ArrayList<DataResponse>();
		// pullDataSync blocks, so it runs off the main thread. The thread is a daemon so that a
		// hang cannot keep the JVM alive, and join gives up after five seconds.
		Thread caller = new Thread(() -> answers.add(new RowsModel().pullDataSync(new RecordMap("offset=0&limit=20", "&", "="))));
		caller.setDaemon(true);
		caller.start();
		caller.join(5000);
		// Runs anything the worker posted to the main looper before the answer is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, ((ArrayList<?>) answers.get(0).data).size());
	}

	@Test
	public void failedAndEmptyAnswersReachTheStatusViews() {
		DataListView list = newList();
		final List<String> shown = new ArrayList<String>();
		list.setRefreshView(new DataStatusView(list.getContext()) {
			@Override
			public void updateView(DataStatus status, DataStatus oldStatus, int errCode, String errMsg) {
				shown.add(status + "<" + oldStatus + " " + errCode + " " + errMsg);
			}
		});
		// A null response becomes CONN_ERROR, a response with an error code becomes RESP_ERROR,
		// and an empty data list becomes RESP_NO_DATA. The refresh view receives each status with
		// the previous one: the first previous status is READY, and the code and message appear
		// only for the error.
		list.didPullData(null, null);
		DataResponse error = new DataResponse();
		error.errorCode = 3;
		error.errorMessage = "无权限";
		list.didPullData(null, error);
		DataResponse empty = new DataResponse();
		empty.data = new ArrayList<Object>();
		list.didPullData(null, empty);
		assertEquals(Arrays.asList(CONN_ERROR, RESP_ERROR, RESP_NO_DATA), mStatuses);
		assertEquals(Arrays.asList("CONN_ERROR<READY 0 null", "RESP_ERROR<CONN_ERROR 3 无权限", "RESP_NO_DATA<RESP_ERROR 0 null"), shown);
	}
}
