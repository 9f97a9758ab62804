/*
 * List screen for the user's subscriptions, with an edit mode for multi-selection. On creation it
 * shows the local copy when a sync flag is set; otherwise it fetches from the server with
 * SubscribeGetTask, stores the result and sets the flag. Tapping an item opens its results, and a
 * long press offers edit or delete. In edit mode the select-all, edit and delete buttons are
 * enabled according to how many rows are selected. Any "cn.zendalin.subscribe.change" broadcast,
 * from the add and edit screens or from a delete here, reloads the list from the local database
 * while the receiver is registered between onCreate and onDestroy.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.zendalin.R;
import cn.zendalin.adapter.SubscribeAdapter;
import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.model.Subscribe;
import cn.zendalin.task.SubscribeDeleteTask;
import cn.zendalin.task.SubscribeGetTask;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.LoadingLayout;
import cn.zendalin.widget.TitleLayout;

import java.util.ArrayList;

public class SubscribeManagerActivity extends BaseActivity {

	private LinearLayout mLayoutAdd;
	private ListView mMenuList;
	private SubscribeAdapter mMenuAdapter;
	private LoadingLayout mMenuLoading;
	private LinearLayout mMenuOptionLayout;
	private Button mMenuSelectAllBt;
	private Button mMenuEditBt;
	private Button mMenuDeleteBt;
	private SubscribeDeleteTask mDeleteTask = null;
	private SubscribeGetTask mSubscribeGetTask = null;
	private ProgressDialog mProgressDialog;
	/**
	 * True while in multi-select mode. It decides what taps and long presses do and is kept in
	 * step with the title option text by startEdit and endEdit.
	 */
	private boolean isEditing;
	private Context context;

	private TitleLayout titleLayout;
	private LinearLayout llAddContent;

	// 侦听订阅变化广播
	private BroadcastReceiver mSubscribeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered before initView runs, and the mMenuList check makes a
			// broadcast that arrives earlier do nothing. Each reload builds a new adapter, which
			// drops any selection.
			if ((intent != null)
					&& intent.getAction().equals(
							"cn.zendalin.subscribe.change")) {
				if (mMenuList != null) {
					// 订阅发生变化，刷新结果
					ArrayList<Subscribe> datas = CarDatabaseHelper
							.getAllSubScribe();
					setSubscribeAdapter(datas);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_subscribe_manager);
		// The receiver is registered first. initView must run before setupSubscribeAdapter because
		// the adapter setup touches the title, the add area and the option bar.
		registerReceiver(mSubscribeReceiver, new IntentFilter(
				"cn.zendalin.subscribe.change"));
		this.context = this;
		initView();
		setupSubscribeAdapter();
		setLinstener();
	}

	private void initView() {
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		mLayoutAdd = (LinearLayout) findViewById(R.id.layout_add);

		mMenuList = (ListView) findViewById(R.id.subscribe_menu_list);
		mMenuOptionLayout = (LinearLayout) findViewById(R.id.layout_option);
		mMenuSelectAllBt = (Button) findViewById(R.id.btn_menu_select);
		mMenuEditBt = (Button) findViewById(R.id.btn_menu_edit);
		mMenuDeleteBt = (Button) findViewById(R.id.btn_menu_delete);

		titleLayout.setTitle(getString(R.string.subscribe_group));
		titleLayout.setBackBtVisibility(View.VISIBLE);
		titleLayout.setOptionText(getString(R.string.edit));
		titleLayout.setOptionVisible(View.VISIBLE);
		llAddContent = (LinearLayout) findViewById(R.id.ll_add_content);
	}

	private void setLinstener() {
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleLayout.setOptionClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点编辑或完成按钮
				if (titleLayout.getOptionText().equals(
						getString(R.string.edit))) {
					Analysis.onEvent(context,
							"SubscribeGroupsClickEdit");
					startEdit();
					llAddContent.setVisibility(View.GONE);
				} else {
					llAddContent.setVisibility(View.VISIBLE);
					endEdit();
				}
			}
		});
		mLayoutAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SubscribeAddActivity.class);
				startActivity(intent);

			}
		});
		mMenuSelectAllBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The button's own label decides the action: from select-all it selects every row
				// and switches to select-none, and the reverse. refreshOptionMenu then recomputes
				// the label from the actual counts.
				if (mMenuSelectAllBt.getText().equals(
						getString(R.string.select_all))) {
					mMenuAdapter.setSelectedAll(true);
					mMenuSelectAllBt.setText(R.string.select_none);
				} else {
					mMenuAdapter.setSelectedAll(false);
					mMenuSelectAllBt.setText(R.string.select_all);
				}
				// 更新按钮显示
				refreshOptionMenu();
			}
		});

		mMenuEditBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Editing needs exactly one selection; both the count and the returned list are
				// checked before that single item is opened.
				if (mMenuAdapter.getSelectedCount() == 1) {
					// 进入编辑
					ArrayList<Subscribe> selectedItems = mMenuAdapter
							.getSelectedItems();
					if (selectedItems != null && selectedItems.size() == 1) {
						editSubscribe(selectedItems.get(0));
					}
				}
			}
		});

		mMenuDeleteBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Joins the selected ids with commas: ids 3, 7 and 9 become "3,7,9", and a single
				// id 5 becomes "5".
				ArrayList<Integer> items = mMenuAdapter.getSelectedItemIds();
				StringBuffer idsSb = new StringBuffer();
				String split = "";
				for (int i : items) {
					idsSb.append(split).append(i);
					split = ",";
				}
				final String ids = idsSb.toString();

				// Only a delete of more than one item asks for confirmation, with the count in the
				// message; otherwise the delete starts at once.
				if (items.size() > 1) {
					Utils.showMessageDialog(context, "",
							getString(R.string.delete_subscribe_alert_msg,
									items.size()), getString(R.string.ok),
							getString(R.string.cancel),
							new Utils.OnDialogDismissListener() {
								@Override
								public void onClick() {
									deleteSubscribe(ids);
								}
							}, null);
				} else {
					deleteSubscribe(ids);
				}

			}
		});

		final String[] contextMenu = { getString(R.string.edit),
				getString(R.string.delete) };
		mMenuList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The edit/delete dialog is offered only outside edit mode. The chosen index
				// follows the order of contextMenu, 0 for edit and 1 for delete.
				if (isEditing == false) {
					final Subscribe item = (Subscribe) mMenuAdapter
							.getItem(position);

					Utils.showListDialog(context,
							getString(R.string.group_manager), contextMenu,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									switch (arg1) {
									case 0:
										// 编辑;
										editSubscribe(item);
										break;
									case 1:
										// 删除;
										deleteSubscribe(item.getId() + "");
										break;
									}
								}
							}, true);
				}
				// Outside edit mode the long press is consumed, so the normal item click does not
				// also run; in edit mode the press still selects the item.
				return !isEditing;
			}
		});

		mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				final Object item = mMenuAdapter.getItem(position);
				// Rows that are not Subscribe objects are ignored. In edit mode a tap toggles
				// selection. Otherwise a row opens its results only when a network connection is
				// available; without one, a network error toast is shown.
				if (item instanceof Subscribe) {

					// 编辑模式下切换选中状态
					if (isEditing) {
						mMenuAdapter.setSelected(position);
						refreshOptionMenu();
					} else {
						if (!Utils.CheckNetworkConnection(context)) {
							Utils.showToast(context, R.string.networkerror, true);
						} else {
							// 进入筛选结果
							Analysis.onEvent(context,
									"SubscribeGroupsViewGroup");
							Intent intent = new Intent(context,
									SubscribeResultActivity.class);
							intent.putExtra("extra_subscribe",
									(Subscribe) item);
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	/**
	 * 结束订阅编辑
	 */
	private void endEdit() {
		// Leaves edit mode: restores the edit label, hides the option bar, turns off selection in
		// the adapter and resets the select-all label.
		titleLayout.setOptionText(getString(R.string.edit));
		isEditing = false;
		mMenuOptionLayout.setVisibility(View.GONE);
		mMenuAdapter.setEditStatus(false);
		// 默认不选择
		mMenuSelectAllBt.setText(R.string.select_all);
	}

	/**
	 * 开始编辑订阅
	 */
	private void startEdit() {
		// Enters edit mode with edit and delete disabled because nothing is selected yet.
		// setSubscribeAdapter also calls this to reapply edit mode to a fresh adapter.
		titleLayout.setOptionText(getString(R.string.complete));
		isEditing = true;
		mMenuOptionLayout.setVisibility(View.VISIBLE);
		mMenuDeleteBt.setEnabled(false);
		mMenuEditBt.setEnabled(false);
		mMenuAdapter.setEditStatus(true);
	}

	/**
	 * 更新选项菜单
	 */
	private void refreshOptionMenu() {

		// 全选按钮切换
		if (mMenuAdapter.getSelectedCount() == mMenuAdapter.getCount()) {
			// 全选，切换到不选择
			mMenuSelectAllBt.setText(R.string.select_none);
		} else {
			// 不全选，切换到全选
			mMenuSelectAllBt.setText(R.string.select_all);
		}

		// 更新编辑和删除按钮状态
		if (mMenuAdapter.getSelectedCount() > 1) {
			// Edit is enabled only for exactly one selection and delete for one or more. With 3 of
			// 3 rows selected, the label becomes select-none, edit is disabled and delete is
			// enabled; with 0 selected, both are disabled.
			mMenuEditBt.setEnabled(false);
			mMenuDeleteBt.setEnabled(true);
		} else if (mMenuAdapter.getSelectedCount() == 1) {
			mMenuEditBt.setEnabled(true);
			mMenuDeleteBt.setEnabled(true);
		} else {
			mMenuEditBt.setEnabled(false);
			mMenuDeleteBt.setEnabled(false);
		}
	}

	/**
	 * 编辑订阅
	 * 
	 * @param item
	 *            要编辑的item
	 */
	private void editSubscribe(Subscribe item) {
		Analysis.onEvent(SubscribeManagerActivity.this,
				"SubscribeGroupsEditGroup");
		Intent intent = new Intent(SubscribeManagerActivity.this,
				SubscribeEditActivity.class);
		intent.putExtra("extra_subscribe", item);
		startActivity(intent);
	}

	/**
	 * 删除订阅
	 * 
	 * @param ids
	 *            要删除的订阅id，以逗号分隔
	 */
	@SuppressLint("NewApi")
	private void deleteSubscribe(String ids) {
		Log.i("273", "deleteSubscribe-->删除");
		Analysis.onEvent(SubscribeManagerActivity.this,
				"SubscribeGroupsDeleteGroup");
		// 显示正在删除对话框
		if (mProgressDialog == null) {
			// The progress dialog is created once, cannot be cancelled by the user, and is reused
			// for later deletes.
			mProgressDialog = new ProgressDialog(SubscribeManagerActivity.this);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(getString(R.string.delete_subscribe_ing));
		}
		// Shown only when it is not already visible and the activity is not closing.
		if (!mProgressDialog.isShowing() && !isFinishing()) {
			mProgressDialog.show();
		}
		// 请求取消订阅
		if (mDeleteTask == null
				|| (mDeleteTask.getStatus() != AsyncTask.Status.RUNNING)) {
			// While a delete is still running no new task starts; the dialog stays up until the
			// running task calls back and dismisses it.
			mDeleteTask = new SubscribeDeleteTask(this, ids,
					new SubscribeDeleteTask.IResultListener() {

						@Override
						public void onResult(boolean success, String errorMsg) {

							dismissProgressDialog();

							if (success) {

								// 成功，删除本地订阅并设置Adapter内容
								CarDatabaseHelper.deleteSubScibe(ids);
								// After a successful server delete the same ids are removed
								// locally. This broadcast also reaches this activity's own
								// receiver, so the list is reloaded from the database there as
								// well as just below.
								sendBroadcast();
								Utils.showToast(
										context,
										getString(
												R.string.option_success,
												getString(R.string.delete)));

								ArrayList<Subscribe> datas = CarDatabaseHelper
										.getAllSubScribe();
								Log.i("273",
										"SubscribeDeleteTask-->"
												+ datas.size());
								setSubscribeAdapter(datas);

							} else {
								// 失败，提示错误信息
								Utils.showToast(context, errorMsg);
							}

						}

					});
			// Uses the thread-pool executor when Utils.hasHoneycomb() is true and plain execute()
			// otherwise.
			if (Utils.hasHoneycomb()) {
				mDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[0]);
			} else {
				mDeleteTask.execute(new Void[0]);
			}
		}
	}

	public void dismissProgressDialog() {
		// Dismisses only a dialog that exists and is showing, so this can be called when none was
		// ever created.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private ArrayList<Subscribe> datas = new ArrayList<Subscribe>();

	private void setSubscribeAdapter(ArrayList<Subscribe> datas) {
		// A null list is replaced with an empty one, so the adapter and the size check below
		// always get a list. Only in that case is the datas field updated.
		if (datas == null) {
			datas = new ArrayList<Subscribe>();
			this.datas = datas;
		}
		mMenuAdapter = new SubscribeAdapter(this, datas);
		mMenuList.setAdapter(mMenuAdapter);
		// With no subscriptions the title option is disabled, edit mode is left and the add area
		// is shown.
		if (datas.size() == 0) {
			titleLayout.setOptionEnabled(false);
			endEdit();
			llAddContent.setVisibility(View.VISIBLE);
		} else {
			// With rows present the title option is enabled. If edit mode was on, startEdit
			// reapplies it to the new adapter with edit and delete disabled, and the select-all
			// label is reset because nothing is selected.
			titleLayout.setOptionEnabled(true);
			// 如果已在编辑状态
			if (isEditing) {
				// 清空选择
				startEdit();
				mMenuSelectAllBt.setText(R.string.select_all);
			}
		}
	}

	private void setupSubscribeAdapter() {
		ArrayList<Subscribe> datas;
		// The sync flag, false by default, chooses between the local database and a server fetch.
		// It is set only after a fetched list has been saved.
		if (ConfigHelper.getInstance(this).loadBooleanKey(
				ConfigHelper.CONFIG_KEY_SUBSCRIBE_SYNC, false)) {
			// 如果数据库已保存过对时服务器的订阅，则显示数据库中的订阅，否则调用接口同步
			datas = CarDatabaseHelper.getAllSubScribe();
			setSubscribeAdapter(datas);
		} else {
			// 调用接口来请求数据
			mMenuLoading = (LoadingLayout) findViewById(R.id.index_select_loading_layout);
			// 设置重试监听器
			mMenuLoading.setRetryListener(new LoadingLayout.IRetryListener() {
				@Override
				public void onRetry() {
					getSubscribe();
				}
			});
			// mMenuLoading is looked up only on this path, and getSubscribe is called only from
			// here, either directly or through the retry listener.
			getSubscribe();
		}
	}

	@SuppressLint("NewApi")
	private void getSubscribe() {
		// The loading state is shown before the running-task check; a call while a fetch is in
		// flight starts no second task.
		mMenuLoading.showLoading(true);
		if (mSubscribeGetTask == null
				|| (mSubscribeGetTask.getStatus() != AsyncTask.Status.RUNNING)) {
			mSubscribeGetTask = new SubscribeGetTask(SubscribeManagerActivity.this,
					new SubscribeGetTask.IResultListener() {

						@Override
						public void onResult(boolean success, String errorMsg,
								ArrayList<Subscribe> subscribe) {
							mMenuLoading.showLoading(false);
							if (success) {
								// Only a positive save result sets the sync flag; otherwise the
								// next launch fetches from the server again. The fetched list is
								// shown either way.
								long i = CarDatabaseHelper.saveSubScribes(
										subscribe, true);
								if (i > 0) {
									// 如果保存成功，更新config标志位，表示已经同步过
									ConfigHelper.getInstance(context)
											.saveBooleanKey(
													ConfigHelper.CONFIG_KEY_SUBSCRIBE_SYNC,
													true);
								}
								// 显示结果
								setSubscribeAdapter(subscribe);
							} else {
								// On failure the loading layout shows the error, and its retry
								// listener calls getSubscribe again.
								mMenuLoading.showLoadFailed(errorMsg);
							}

						}

					});
			if (Utils.hasHoneycomb()) {
				mSubscribeGetTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				mSubscribeGetTask.execute(new Void[0]);
			}
		}
	}

	private void sendBroadcast() {
		// Notifies every registered receiver of "cn.zendalin.subscribe.change", including this
		// activity's own.
		Intent i = new Intent("cn.zendalin.subscribe.change");
		sendBroadcast(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is printed and swallowed, so onDestroy still completes.
		try {
			unregisterReceiver(mSubscribeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
