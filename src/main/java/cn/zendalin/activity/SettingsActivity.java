/*
 * Builds the settings screen: a table of preference switches and push-time pickers backed by
 * ConfigHelper, a table of other actions (share, cache clearing, upgrade check, about, feedback),
 * a recommendations entry and a logout button. onCreate wires the views, then starts a one-time
 * fetch of server settings, a cache-size calculation and a binding to DeleteCacheService, each of
 * which reports back through a listener. User edits write the *_NEW config keys and call
 * cancelGetSettings so the server fetch no longer replaces them, and the function table is rebuilt
 * from config whenever a push switch changes. The start and end hour and minute fields are shared
 * between the table rebuild and the time pickers to keep the push window ordered. Leaving the
 * screen starts UpdateSettingsService, and onDestroy cancels the tasks and releases the service
 * binding and the receiver.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.zendalin.R;
import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.Settings;
import cn.zendalin.model.UpgradeInfo;
import cn.zendalin.model.User;
import cn.zendalin.service.DeleteCacheService;
import cn.zendalin.service.DeleteCacheService.DeleteCacheBinder;
import cn.zendalin.service.UpdateSettingsService;
import cn.zendalin.task.DeleteALLCacheTask.IDeleteResultListener;
import cn.zendalin.task.GetCacheSizeTask;
import cn.zendalin.task.GetCacheSizeTask.ICalCacheSizeListener;
import cn.zendalin.task.SettingsGetTask;
import cn.zendalin.task.SettingsUpdateTask.IResultListener;
import cn.zendalin.task.UpgradeTask;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.SettingsUtil;
import cn.zendalin.util.Utils;
import cn.zendalin.util.Utils.OnDialogDismissListener;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.util.log.Log;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.uitable.UITableView;
import cn.zendalin.widget.uitable.UITableView.ClickListener;
import cn.zendalin.widget.uitable.model.BasicItem;
import cn.zendalin.widget.uitable.model.ViewItem;

public class SettingsActivity extends BaseActivity implements OnClickListener {

	/**
	 * Extra key on the "action_user_info_refresh" broadcast; a true value tells receivers,
	 * including this activity's own receiver, that the user logged out.
	 */
	public static final String LOGIN_OUT = "login_out";
	/**
	 * Request code for UpgradeActivity; any return with it rebuilds the other-actions table in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_UPGRADE = 1;

	private UITableView mFunctionTableView = null;
	private LinearLayout mNiceToShowLay = null;
	private Button mLoginOut = null;
	private UITableView mOtherTableView = null;

	/**
	 * Kept so a second upgrade check can cancel a running one and onDestroy can cancel it.
	 */
	private UpgradeTask mUpgradeTask = null;

	/**
	 * Called when the car-list photo switch changes; onCreate installs one that refreshes
	 * thumbnails in the home and my tabs.
	 */
	private ISwitchDisplayCarListThumbListener mDisplayCarListThumbListener = null;

	private GetCacheSizeTask mCalCacheTask = null;

	/**
	 * Set only once the binding connects; onDestroy uses non-null as the sign that unbinding is
	 * needed.
	 */
	private DeleteCacheService mDeleteCacheService = null;
	/**
	 * The same intent is used to bind in onCreate, to start the deletion from the clear-cache
	 * dialog and to stop the service in onDestroy.
	 */
	private Intent mDeleteIntent = null;
	private ServiceConnection mDeleteCacheConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (mDeleteCacheService != null) {
				mDeleteCacheService.removeDeleteListener();
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			DeleteCacheBinder storeMemberBinder = (DeleteCacheBinder) service;
			// The binder hands out the service object itself, so the listener below is installed
			// on the service that is later started through mDeleteIntent.
			mDeleteCacheService = storeMemberBinder.getService();
			mDeleteCacheService.setDeleteListener(new IDeleteResultListener() {
				@Override
				public void onResult(boolean result, String msg) {

					Utils.showToast(SettingsActivity.this, msg);
					if (result) {
						// Resetting to the formatted zero makes the next clear-cache tap show the
						// success toast instead of the confirmation dialog, since that check
						// compares against "0.00".
						mCacheSize = String.format("%.2f", 0f);
					} else {
						Log.out("delete fail error。。。。");
					}
				}
			});

		}
	};

	/**
	 * Last known cache size as text with two decimals; the clear-cache row compares it against
	 * "0.00" to decide whether to ask for confirmation.
	 */
	private String mCacheSize = "0.00";

	/**
	 * Current push window, parsed from the time text views when the push-time row is built and
	 * updated by the pickers; the pickers use these both as initial values and to reject a start
	 * not before the end or an end not after the start.
	 */
	private int mStartHour = 0;
	private int mStartMin = 0;
	private int mEndHour = 0;
	private int mEndMin = 0;
	/**
	 * Config store for all settings reads and writes here; it is set first in onCreate because the
	 * init methods below read it.
	 */
	private ConfigHelper mCh = null;

	public void setSwitchDisplayCarListThumbListener(ISwitchDisplayCarListThumbListener l) {
		mDisplayCarListThumbListener = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		mCh = ConfigHelper.getInstance(context);

		initTitleView();
		mFunctionTableView = (UITableView) findViewById(R.id.tableView_function);
		mNiceToShowLay = (LinearLayout) findViewById(R.id.nice_to_show);
		mLoginOut = (Button) findViewById(R.id.login_out_btn);
		mOtherTableView = (UITableView) findViewById(R.id.tableView_other);

		// The first build reads the old keys (isNew false) and has no rows to clear yet.
		initFunctionView(false, false);
		initOtherView();
		initMapTabView();
		registerBoradcastReceiver();
		// The logout button is shown only when a user record is found.
		User mIUser = CarDatabaseHelper.getUser("");
		if (mIUser != null) {
			mLoginOut.setVisibility(View.VISIBLE);
			mLoginOut.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Analysis.onEvent(SettingsActivity.this, "SettingLoginOutClick");
					showLoginOutDialog();
				}
			});
		} else {
			mLoginOut.setVisibility(View.GONE);
		}

		mNiceToShowLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only with a network: clears the new-content flag so initMapTabView hides the
				// badge on later visits, hides it now, and opens RecommendedActivity with
				// recommend set to 1.
				if (Utils.CheckNetworkConnection(context)) {
					mCh.saveBooleanKey(ConfigHelper.CONFIG_KEY_SETTINGS_IS_SHOW_NEW, false);
					ImageView image = (ImageView) findViewById(R.id.showgood_image_new);
					image.setVisibility(View.GONE);
					Intent intent = new Intent(SettingsActivity.this, RecommendedActivity.class);
					intent.putExtra("recommend", 1);
					startActivity(intent);
				} else {
					Utils.showToast(context, getResources().getString(R.string.networkerror));
				}
			}
		});
		mOtherTableView.setClickListener(new ClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(int index) {
				// Cases are shifted by one against the row index; initOtherView adds share, clear
				// cache, upgrade, about and feedback in that order, so a tap on row 2 (upgrade)
				// lands in case 3.
				switch (index + 1) {
				case 0:
					Analysis.onEvent(SettingsActivity.this, "SettingPassWordClick");
					Intent pwdIntent = new Intent(SettingsActivity.this, PasswdSetActivity.class);
					startActivity(pwdIntent);
					break;
				case 1:
					Analysis.onEvent(SettingsActivity.this, "SetClickShareApp");
					Intent sIntent = new Intent(SettingsActivity.this, SharedAppActivity.class);
					startActivity(sIntent);
					break;
				case 2:
					// A size of "0.00" means nothing to clear, so only the success toast is shown.
					if (mCacheSize.equals("0.00")) {
						Utils.showToast(SettingsActivity.this, getString(R.string.clear_cache_success));
					} else {
						showClearCacheDialog();
					}
					break;
				case 3:
					Analysis.onEvent(context, "SetClickUpdate");
					System.out.println("在线请求升级检查");
					// A check still running is cancelled through onCancel before the field is
					// replaced by a new task.
					if (mUpgradeTask != null && mUpgradeTask.getStatus() == Status.RUNNING) {
						mUpgradeTask.onCancel();
					}
					mUpgradeTask = new UpgradeTask(context, true, new UpgradeTask.IResultListener() {
						@Override
						public void onResult(Context context, boolean success, String error,
								UpgradeInfo upgradeInfo) {
							// Failure shows the task's error text or a default message; success
							// with info opens UpgradeActivity for a result; success without info
							// means no upgrade is available.
							if (!success) {
								Utils.showToast(context, TextUtils.isEmpty(error) ? context
										.getString(R.string.upgrade_failed) : error);
							} else if (upgradeInfo != null) {
								Intent i = new Intent(context, UpgradeActivity.class);
								i.putExtra("upgrade_info", upgradeInfo);
								startActivityForResult(i, REQUEST_CODE_UPGRADE);
							} else {
								Utils.showToast(context, R.string.upgrade_none);
							}
						}
					});
					// From Honeycomb on, execute() runs tasks one at a time on a shared serial
					// executor, so the thread pool lets this task run alongside the other tasks
					// started on this screen.
					if (Utils.hasHoneycomb()) {
						mUpgradeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						mUpgradeTask.execute();
					}
					break;
				case 4:
					Analysis.onEvent(context, "SetClickAbout");
					Intent aIntent = new Intent(context, AboutUsActivity.class);
					startActivity(aIntent);
					break;
				case 5:
					Analysis.onEvent(context, "SetClickFeedback");
					Intent fIntent = new Intent(context, FeedbackActivity.class);
					startActivity(fIntent);
					break;
				default:
					break;
				}
			}
		});

		// Starts the cache-size calculation; the second call at the end of onCreate starts another
		// only if this one has already finished.
		calCache();

		// The action is set on the intent used both to bind and later to start the service.
		mDeleteIntent = new Intent(this, DeleteCacheService.class);
		mDeleteIntent.setAction("com.car273.action.ACTION_DELETE_ALL_CACHE");
		// Bound through the application context, so onDestroy unbinds through the same context.
		getApplication().bindService(mDeleteIntent, mDeleteCacheConnection, Context.BIND_AUTO_CREATE);

		// Fetches server settings only if they were never fetched successfully nor superseded by a
		// local edit.
		getSettings();

		setSwitchDisplayCarListThumbListener(new ISwitchDisplayCarListThumbListener() {
	            @Override
	            public void onSwitch() {
	                // Looks up the embedded activities named "home" and "my" in MainActivity's
	                // local activity manager and tells each to redo its thumbnail display if it
	                // has the expected type; singleMainActivity must already be set.
	                Activity a = MainActivity.singleMainActivity.getLocalActivityManager().getActivity("home");
	                if (a != null && a instanceof SearchResultActivity) {
	                    ((SearchResultActivity) a).resetDisplayThumb();
	                }
	                a = MainActivity.singleMainActivity.getLocalActivityManager().getActivity("my");
	                if (a != null && a instanceof MyItemActivity) {
	                    ((MyItemActivity) a).resetDisplayThumb();
	                }
	            }
	        });

		calCache();
	}

	/**
	 * Kept so cancelGetSettings and onDestroy can cancel a fetch in flight.
	 */
	private SettingsGetTask mSettingsGetTask = null;

	@SuppressLint("NewApi")
	public void getSettings() {
		// The flag is set by a successful fetch and by cancelGetSettings, so once either has
		// happened no fetch is started again.
		boolean getSuccess = mCh.loadBooleanKey(ConfigHelper.CONFIG_KEY_SETTINGS_GET_ALREADY, false);
		if (!getSuccess) {
			mSettingsGetTask = new SettingsGetTask(context, new IResultListener() {

				@Override
				public void onResult(boolean success, String error, Settings settings) {
					if (success) {
						// The flag is set on any success, even when the server returns no
						// settings.
						mCh.saveBooleanKey(ConfigHelper.CONFIG_KEY_SETTINGS_GET_ALREADY, true);
						if (settings != null) {
							Log.out("settings ---- >" + settings);
							// Settings are saved locally, then the function table is cleared and
							// rebuilt from the *_NEW keys.
							SettingsUtil.getInstance(context).saveSettings(settings);

							// save to local and refresh init new item view
							initFunctionView(true, true);
							Utils.showToast(context, R.string.settings_sync_success);
						}
					} else {
						Utils.showToast(context, R.string.settings_sync_failed);
					}

				}
			});

			if (Utils.hasHoneycomb()) {
				mSettingsGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				mSettingsGetTask.execute();
			}
		}
	}

	@SuppressLint("NewApi")
	public void calCache() {
		// Starts a task only when none exists or the last one finished; a call while one is
		// pending or running does nothing.
		if (mCalCacheTask == null || mCalCacheTask.getStatus() == Status.FINISHED) {
			// Measures the parent of the cache directory, not the cache directory alone.
			mCalCacheTask = new GetCacheSizeTask(this, Utils.getCacheDir(this).getParentFile(),
					new ICalCacheSizeListener() {
						@Override
						public void onResult(boolean result, long size) {
							if (result) {
								// Size divided by 1024 with two decimals, e.g. 3584 becomes
								// "3.50"; on failure the previous text is kept.
								mCacheSize = String.format("%.2f", size / (1024f));
							}
						}
					});

			if (Utils.hasHoneycomb()) {
				mCalCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				mCalCacheTask.execute();
			}
			Log.out("calculate cache ing....");

		}

	}

	private void showClearCacheDialog() {
		Utils.showMessageDialog(this, getString(R.string.prompt), getString(R.string.clear_cache_msg),
				getString(R.string.clear_cache_sure), getString(R.string.clear_cache_cancel),
				new OnDialogDismissListener() {
					@Override
					public void onClick() {
						Log.out("clear cache ing。。。");
						if (mDeleteIntent != null) {
							// Starting the already bound service begins the deletion; the result
							// comes back through the listener set in onServiceConnected.
							startService(mDeleteIntent);
						}
					}
				}, null);
	}

	private void showLoginOutDialog() {
		Utils.showMessageDialog(this, getString(R.string.prompt), getString(R.string.login_out_msg),
				getString(R.string.login_out_sure), getString(R.string.login_out_cancel),
				new OnDialogDismissListener() {
					@Override
					public void onClick() {
						// After logging out, the refresh broadcast with LOGIN_OUT true lets
						// registered receivers update, then the screen closes.
						GlobalInfo.exitLogin(SettingsActivity.this);

						Intent intent = new Intent("action_user_info_refresh");
						intent.putExtra(LOGIN_OUT, true);
						sendBroadcast(intent);
						Analysis.onEvent(SettingsActivity.this, "SettingLoginOutSuccess");

						finish();

					}
				}, null);
	}

	private void initTitleView() {
		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.settings_title));
		titleLayout.setBackClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Rebuilds the switch table: clear empties the existing rows first, and isNew selects the
	 * *_NEW keys written by user edits instead of the old keys. Push-related rows appear only
	 * while push is on, and the push-time row shows an end time only while real-time push is on.
	 */
	private void initFunctionView(boolean clear, boolean isNew) {
		if (clear && mFunctionTableView != null) {
			mFunctionTableView.clear();
		}

		/**
		 * car list item display photo or not.
		 */
		int titleResid = R.string.settings_car_list_photo_display;
		int switchResid = R.id.setting_switch_photo_display;

		// The photo switch has a single key and defaults to on.
		boolean checked = mCh.loadBooleanKey(ConfigHelper.CONFIG_KEY_CAR_LIST_SHOW_PHOTO, true);

		ViewItem photoItem = initFunctionItem(titleResid, switchResid, checked);
		mFunctionTableView.addViewItem(photoItem);

		/**
		 * push message or not.
		 */
		titleResid = R.string.settings_push_message;
		switchResid = R.id.setting_switch_message_push;
		if (isNew) {
			checked = mCh.loadBooleanKey(ConfigHelper.CONFIG_KEY_CAR_MESSAGE_PUSH_NEW, true);
		} else {
			checked = mCh.loadBooleanKey(ConfigHelper.CONFIG_KEY_CAR_MESSAGE_PUSH, true);
		}

		ViewItem messageItem = initFunctionItem(titleResid, switchResid, checked);
		mFunctionTableView.addViewItem(messageItem);

		// checked still holds the push switch here; the real-time row and the push-time row are
		// added only when push is enabled.
		if (checked) {

			titleResid = R.string.push_real_time;
			switchResid = R.id.push_real_time;
			if (isNew) {
				checked = mCh.loadBooleanKey(ConfigHelper.CONFIG_KEY_PUSH_REAL_TIME_NEW, true);
			} else {
				checked = mCh.loadBooleanKey(ConfigHelper.CONFIG_KEY_PUSH_REAL_TIME, true);
			}

			ViewItem realTimePush = initFunctionItem(titleResid, switchResid, checked, true,
					R.string.push_real_time_tips);
			mFunctionTableView.addViewItem(realTimePush);

			ViewItem pushTime;
			// checked now holds the real-time switch, which decides whether the push-time row
			// offers a start-to-end range or a single time.
			if (checked) {
				pushTime = initPushTimeItem(true, isNew);
			} else {
				pushTime = initPushTimeItem(false, isNew);
			}

			mFunctionTableView.addViewItem(pushTime);
		}

		mFunctionTableView.commit();
	}

	/**
	 * Builds the push-time row: with pushRealTime it shows a start and an end time, otherwise only
	 * a start time. Saved text comes from the old keys, or the *_NEW keys when isNew, and is
	 * parsed into the shared window fields.
	 */
	private ViewItem initPushTimeItem(final boolean pushRealTime, boolean isNew) {
		View view = View.inflate(context, R.layout.settings_push_time_item_layout, null);
		ViewItem viewItem = new ViewItem(view);
		viewItem.setClickable(false);

		TextView title = (TextView) view.findViewById(R.id.item_title_tv);

		if (pushRealTime) {
			title.setText(getString(R.string.push_time_area));
		} else {
			title.setText(getString(R.string.push_time));
		}

		final TextView startTimeTv = (TextView) view.findViewById(R.id.push_time_first_tv);

		// When isNew, the *_NEW value replaces the old one even if it is empty, in which case the
		// layout's own text stays.
		String savedTime = mCh.loadKey(ConfigHelper.CONFIG_KEY_PUSH_START_TIME);
		if (isNew) {
			savedTime = mCh.loadKey(ConfigHelper.CONFIG_KEY_PUSH_START_TIME_NEW);
		}

		if (!TextUtils.isEmpty(savedTime)) {
			startTimeTv.setText(savedTime);
		}

		// Parses "H:mm" from whatever the view shows; on a malformed value the exception is
		// printed and the previous mStartHour and mStartMin remain.
		String s = startTimeTv.getText().toString();
		try {
			String[] time = s.split(":");
			mStartHour = Integer.parseInt(time[0]);
			mStartMin = Integer.parseInt(time[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		startTimeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showTimePicker(context, getString(R.string.push_time_start), new OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						if (pushRealTime) {
							// With an end time present the start must be strictly earlier, e.g.
							// with end 18:00 a start of 18:00 is rejected and 17:59 accepted.
							if (hour > mEndHour || (hour == mEndHour && minute >= mEndMin)) {
								Utils.showToast(context, R.string.push_time_start_error_tips);
								return;
							}
						}

						mStartHour = hour;
						mStartMin = minute;

						// Hour is not padded, minute is, e.g. 7 and 5 give "7:05"; the same format
						// is parsed back with split(":").
						String text = hour + ":" + String.format("%02d", minute);
						startTimeTv.setText(text);
						// Edits are saved under the NEW key, and cancelGetSettings keeps the
						// server fetch from overwriting them.
						mCh.saveKey(ConfigHelper.CONFIG_KEY_PUSH_START_TIME_NEW, text);

						cancelGetSettings();
						Analysis.onEvent(context, "SetSwipePushTime");
					}
				}, mStartHour, mStartMin);
			}

		});

		if (!pushRealTime) {
			view.findViewById(R.id.push_time_second_tv).setVisibility(View.GONE);
			view.findViewById(R.id.push_time_short_bar).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.push_time_second_tv).setVisibility(View.VISIBLE);
			view.findViewById(R.id.push_time_short_bar).setVisibility(View.VISIBLE);
			final TextView endTimeTv = (TextView) view.findViewById(R.id.push_time_second_tv);

			String savedTime1 = mCh.loadKey(ConfigHelper.CONFIG_KEY_PUSH_END_TIME);
			if (isNew) {
				savedTime1 = mCh.loadKey(ConfigHelper.CONFIG_KEY_PUSH_END_TIME_NEW);
			}

			if (!TextUtils.isEmpty(savedTime1)) {
				endTimeTv.setText(savedTime1);
			}

			// Parsed after the start time, so the check below compares against the start just
			// read.
			String s1 = endTimeTv.getText().toString();

			try {
				String[] time = s1.split(":");
				mEndHour = Integer.parseInt(time[0]);
				mEndMin = Integer.parseInt(time[1]);

				// if end time is less than start, change start time.
				if (mEndHour < mStartHour || (mEndHour == mStartHour && mEndMin < mStartMin)) {
					if (mEndHour == 0) {
						mStartHour = 0;
						mStartMin = mEndMin - 1;
					} else {
						mStartHour = mEndHour - 1;
					}

					String newStartTime = mStartHour + ":" + String.format("%02d", mStartMin);
					mCh.saveKey(ConfigHelper.CONFIG_KEY_PUSH_START_TIME, newStartTime);
					mCh.saveKey(ConfigHelper.CONFIG_KEY_PUSH_START_TIME_NEW, newStartTime);

					startTimeTv.setText(newStartTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			endTimeTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.showTimePicker(context, getString(R.string.push_time_end), new OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hour, int minute) {
							// The end must be strictly after the current start, e.g. with start
							// 8:00 an end of 8:00 is rejected.
							if (hour < mStartHour || (hour == mStartHour && minute <= mStartMin)) {
								Utils.showToast(context, R.string.push_time_end_error_tips);
								return;
							}

							mEndHour = hour;
							mEndMin = minute;

							String text = hour + ":" + String.format("%02d", minute);
							endTimeTv.setText(text);
							ConfigHelper ch = ConfigHelper.getInstance(context);
							ch.saveKey(ConfigHelper.CONFIG_KEY_PUSH_END_TIME_NEW, text);

							cancelGetSettings();
							Analysis.onEvent(context, "SetSwipePushTime");
						}
					}, mEndHour, mEndMin);
				}
			});
		}
		return viewItem;
	}

	/**
	 * Switch row without a tips line.
	 */
	private ViewItem initFunctionItem(int titleResid, int switchResid, boolean checked) {
		return initFunctionItem(titleResid, switchResid, checked, false, 0);
	}

	/**
	 * Inflates one switch row and gives its CheckBox the switchResid id; every row inflates the
	 * same layout, so this id is what the listener below switches on.
	 */
	private ViewItem initFunctionItem(int titleResid, int switchResid, boolean checked, boolean showTips, int tipsId) {
		View view = View.inflate(context, R.layout.settings_function_item_layout, null);
		TextView titleTv = (TextView) view.findViewById(R.id.item_title_tv);
		titleTv.setText(titleResid);

		CheckBox cb = (CheckBox) view.findViewById(R.id.item_cb);
		cb.setId(switchResid);

		// Set before the listener is attached, so the initial state does not trigger a save or a
		// rebuild.
		cb.setChecked(checked);
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ConfigHelper ch = ConfigHelper.getInstance(context);
				switch (buttonView.getId()) {
				case R.id.setting_switch_message_push:
					if (isChecked) {
						Analysis.onEvent(context, "SetSwipePushOn");
					} else {
						Analysis.onEvent(context, "SetSwipePushOff");
					}
					ch.saveBooleanKey(ConfigHelper.CONFIG_KEY_CAR_MESSAGE_PUSH_NEW, isChecked);
					// Turning push on or off changes which rows exist, so the table is rebuilt
					// from the NEW keys; cancelGetSettings stops the server fetch from overwriting
					// the change.
					initFunctionView(true, true);
					cancelGetSettings();
					break;
				case R.id.push_real_time:
					if (isChecked) {
						Analysis.onEvent(context, "SetSwipePushRealTimeOn");
					} else {
						Analysis.onEvent(context, "SetSwipePushRealTimeOff");
					}
					ch.saveBooleanKey(ConfigHelper.CONFIG_KEY_PUSH_REAL_TIME_NEW, isChecked);

					initFunctionView(true, true);
					cancelGetSettings();

					break;
				case R.id.setting_switch_photo_display:
					// The photo setting is saved immediately, and the listener refreshes the car
					// lists in other tabs.
					ch.saveBooleanKey(ConfigHelper.CONFIG_KEY_CAR_LIST_SHOW_PHOTO, isChecked);
					if (isChecked) {
						Analysis.onEvent(context, "SetSwipeImageOn");
					} else {
						Analysis.onEvent(context, "SetSwipeImageOff");
					}
					if (mDisplayCarListThumbListener != null) {
						mDisplayCarListThumbListener.onSwitch();
					}
					break;
				default:
					break;
				}
			}
		});

		// Tips text is set only for a non-zero resource id; with zero the layout's default text
		// stays visible.
		if (showTips) {
			TextView tipsTv = (TextView) view.findViewById(R.id.item_tips_tv);
			tipsTv.setVisibility(View.VISIBLE);
			if (tipsId != 0) {
				tipsTv.setText(tipsId);
			}
		}

		ViewItem viewItem = new ViewItem(view);
		viewItem.setClickable(false);
		return viewItem;
	}

	/**
	 * Rebuilds the other-actions table in the order the click handler expects: share, clear cache,
	 * upgrade check, about, feedback.
	 */
	private void initOtherView() {
		mOtherTableView.clear();

		GlobalInfo.getCurrentUser();
		BasicItem changepwItem = null;
		changepwItem = new BasicItem(getString(R.string.share_app));
		mOtherTableView.addBasicItem(changepwItem);

		BasicItem clearItem = null;
		clearItem = new BasicItem(getString(R.string.clear_cache));
		mOtherTableView.addBasicItem(clearItem);
		int titleResid = R.string.settings_check_upgrade;
		ConfigHelper ch = ConfigHelper.getInstance(context);
		String version = ch.loadKey(ConfigHelper.CONFIG_KEY_UPGRADE_VERSION);
		String url = ch.loadKey(ConfigHelper.CONFIG_KEY_UPGRADE_URL);

		String versionCode = "";
		try {
			// If the package lookup fails, versionCode stays empty.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When the stored upgrade version matches the installed version name, or no download URL
		// is stored, all stored upgrade data is dropped and the upgrade row has no badge;
		// otherwise the row shows the upgrade tip icon.
		if (version.equals(versionCode) || TextUtils.isEmpty(url)) {
			// current version is new version.
			ch.removeKey(ConfigHelper.CONFIG_KEY_UPGRADE_VERSION);
			ch.removeKey(ConfigHelper.CONFIG_KEY_UPGRADE_MSG);
			ch.removeKey(ConfigHelper.CONFIG_KEY_UPGRADE_URL);
			ch.removeKey(ConfigHelper.CONFIG_KEY_FORCE_UPGRADE);
			ch.removeKey(ConfigHelper.CONFIG_KEY_UPGRADE_CHECK_TIME);
			mOtherTableView.addBasicItem(getString(titleResid));
		} else {
			mOtherTableView.addBasicItem(getString(titleResid), R.drawable.ic_upgrade_tip);
		}

		titleResid = R.string.settings_about_us;
		mOtherTableView.addBasicItem(getString(titleResid));
		titleResid = R.string.settings_feedback;
		mOtherTableView.addBasicItem(getString(titleResid));
		mOtherTableView.commit();
	}

	/**
	 * Receives the logout broadcast, including the one sent by showLoginOutDialog, then rebuilds
	 * the other-actions table and hides the logout button.
	 */
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_user_info_refresh")) {
				boolean isLoginOut = intent.getBooleanExtra(LOGIN_OUT, false);
				if (isLoginOut) {
					initOtherView();
					mLoginOut.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Called from onCreate; the receiver is unregistered in onDestroy.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action_user_info_refresh");

		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void initMapTabView() {
		// The badge defaults to shown until the recommendation entry has been opened with a
		// network.
		if (mCh.loadBooleanKey(ConfigHelper.CONFIG_KEY_SETTINGS_IS_SHOW_NEW, true)) {
			ImageView image = (ImageView) findViewById(R.id.showgood_image_new);
			image.setVisibility(View.VISIBLE);
		} else {
			ImageView image = (ImageView) findViewById(R.id.showgood_image_new);
			image.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from UpgradeActivity, whatever the result code, rebuilds the table so the
		// upgrade badge matches the stored upgrade keys.
		if (requestCode == REQUEST_CODE_UPGRADE) {
			mOtherTableView.clear();
			initOtherView();
		}
	}

	/**
	 * Marks settings as already fetched so getSettings never starts a fetch again, and asks a
	 * fetch already running to cancel, so local edits are not replaced by server values.
	 */
	private void cancelGetSettings() {
		mCh.saveBooleanKey(ConfigHelper.CONFIG_KEY_SETTINGS_GET_ALREADY, true);
		if (mSettingsGetTask != null) {
			mSettingsGetTask.onCancel();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// update settings.
		Intent i = new Intent(this, UpdateSettingsService.class);
		startService(i);
	}

	@Override
	protected void onDestroy() {
		// Releases in order: pending tasks, the delete-service binding and service, then the
		// receiver, all before the base class teardown.
		if (mUpgradeTask != null) {
			mUpgradeTask.onCancel();
		}

		if (mSettingsGetTask != null) {
			mSettingsGetTask.onCancel();
		}

		if (mDeleteCacheService != null) {
			try {
				// Unbinding can throw if the binding is already gone; the exception is printed and
				// teardown continues.
				getApplication().unbindService(mDeleteCacheConnection);
				stopService(mDeleteIntent);
				mDeleteCacheService = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}

		super.onDestroy();
	}

	/**
	 * Callback for the car-list photo switch; the one installed in onCreate refreshes list
	 * thumbnails in other tabs.
	 */
	public interface ISwitchDisplayCarListThumbListener {
		void onSwitch();
	}

}
