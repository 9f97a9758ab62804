/*
 * Shows one of four personal-item pages, chosen by an intent index: the subscription page (index
 * 1) or a favorites, contact-record or browse-history list (2 to 4) backed by HistoryFragment. On
 * the history pages the title option button switches edit mode, and the bottom option bar drives
 * select-all and delete through the fragment. On the subscription page a right-side MenuDrawer
 * lists subscription groups. The results fragment's first-load callback decides whether results
 * stay shown or a condition-selection fragment replaces them so the user can add a subscription.
 * Add and delete run as async tasks that update the local database and then rebuild the menu
 * adapter, directly or through the ACTION_SUBSCRIBE_CHANGE broadcast, and the adapter rebuild
 * swaps the page fragment to match an empty or non-empty list. position_now, mFragment,
 * mFirstFinished and mParentCanDrag are shared by all these paths, and the two flags are saved
 * across recreation.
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
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.adapter.HistoryListAdapter;
import cn.zendalin.adapter.HistoryListAdapter.IItemSelectListener;
import cn.zendalin.adapter.SubscribeAdapter;
import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.fragment.HistoryFragment;
import cn.zendalin.fragment.SelectConditionFragment;
import cn.zendalin.fragment.SubscribeResultFragment;
import cn.zendalin.fragment.SubscribeResultFragmentV9;
import cn.zendalin.model.HistroyCarIntroEntity;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.model.Subscribe;
import cn.zendalin.task.SubscribeAddTask;
import cn.zendalin.task.SubscribeDeleteTask;
import cn.zendalin.task.SubscribeGetTask;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.Utils.OnDialogDismissListener;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.LoadingLayout;
import cn.zendalin.widget.TitleLayout;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.MenuDrawer.OnDrawerStateChangeListener;
import net.simonvt.menudrawer.MenuDrawer.OnInterceptMoveEventListener;
import net.simonvt.menudrawer.Position;

/**
 * “我的”中订阅、关注、联系记录、浏览记录的界面
 */

public class MyItemActivity extends BaseFragmentActivity implements OnClickListener,
		OnItemClickListener {

	/**
	 * Int extra read by doIntentData: values 1 to 4 pick the page, and a missing extra defaults to
	 * 1, the subscription page.
	 */
	public static final String EXTRA_FRAGEMENT_INDEX = "extra_index";
	/**
	 * Sent by addSubscribe after a successful add and received by mSubscribeReceiver, which
	 * reloads the side menu and the results fragment.
	 */
	public static final String ACTION_SUBSCRIBE_CHANGE = "cn.zendalin.subscribe.change";
	public static MainActivity singleMainActivity = null;

	private TitleLayout mTitleLayout = null;

	private Button mBtnSelectOption = null;
	private Button mBtnDelete = null;
	private View mLayoutOption = null;
	/**
	 * Edit mode of the history list pages; the side menu keeps its own edit flag in isEditing.
	 */
	private boolean mIsEditing = false;
	/**
	 * Registered in onCreate for the database-update action and unregistered in onDestroy.
	 */
	public UpdateDBReceiver receiver = new UpdateDBReceiver();
	/**
	 * Equals the intent index minus one, so 0 is the subscription page and 1 to 3 are the history
	 * pages; most page-specific branches test it against 0.
	 */
	private int position_now;
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String SAVE_IS_FIRST_FINISHED = "is_first_finished";
	private static final String SAVE_CAN_DRAGED = "can_draged";

	// 以下为侧边栏代码
	private MenuDrawer mMenuDrawer = null;

	/**
	 * Inflated only by initSlideMenuView on the subscription page; it stays null on history pages,
	 * so initMenuView does nothing there.
	 */
	private View mMenuView = null;

	private View rootView;

	private String mTitle;

	private TextView mEditTitle = null;

	private LinearLayout mLayoutAdd = null;

	private ListView mMenuList = null;

	private LoadingLayout mMenuLoading = null;

	private SubscribeAdapter mMenuAdapter = null;

	private View mMenuOptionLayout = null;

	private Button mMenuSelectAllBt = null;

	private View mMenuEditBt = null;

	private View mMenuDeleteBt = null;

	/**
	 * Edit mode of the side-menu list; onItemClick and the long-press listener branch on it.
	 */
	private boolean isEditing = false;

	/**
	 * Read by the drawer's intercept listener, which returns its negation, so the drawer can take
	 * a swipe only while this is true.
	 */
	private boolean mCanDraggle = false;

	/**
	 * Created lazily by the first deleteSubscribe call and reused for later deletions.
	 */
	private ProgressDialog mProgressDialog = null;

	/**
	 * Kept so that deleteSubscribe does not start a second delete while one is still RUNNING.
	 */
	private SubscribeDeleteTask mDeleteTask = null;

	/**
	 * The page fragment placed in R.id.pager; replaceSubscribeFragment swaps it, and most methods
	 * dispatch on its runtime type with instanceof.
	 */
	private Fragment mFragment = null;

	private BroadcastReceiver mSubscribeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent is ignored.
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals(ACTION_SUBSCRIBE_CHANGE)) {
				// mMenuList exists only on the subscription page, so history pages skip the menu
				// rebuild and only pass the reload on.
				if (mMenuList != null) {
					ArrayList<Subscribe> datas = CarDatabaseHelper.getAllSubScribe();
					setSubscribeAdapter(datas);
				}
				// Only has an effect while SubscribeResultFragmentV9 is the page fragment.
				receivePushMsg();
			}
		}
	};

	/**
	 * Background fetch of the subscription list from the server, started by getSubscribe.
	 */
	private SubscribeGetTask mSubscribeGetTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated into a kept reference so initSlideMenuView can hand the same root
		// to MenuDrawer as its content view.
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_history, null);
		setContentView(rootView);
		// Must run before initView, which reads position_now and mTitle set here.
		doIntentData();
		initView();
		// Any sender of ACTION_SUBSCRIBE_CHANGE makes the side menu reload its list from the local
		// database and the matches page reload its results.
		registerReceiver(mSubscribeReceiver, new IntentFilter(ACTION_SUBSCRIBE_CHANGE));
		// Puts the fragment chosen by doIntentData into R.id.pager.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.pager, mFragment).commit();
		// Both results fragment types report their first load to mOnFirstLoadedListener, which
		// decides between results and the add-condition page.
		if (mFragment != null && mFragment instanceof SubscribeResultFragment) {
			((SubscribeResultFragment) mFragment).setOnFirstLoadedListener(mOnFirstLoadedListener);
		}
		if (mFragment != null && mFragment instanceof SubscribeResultFragmentV9) {
			((SubscribeResultFragmentV9) mFragment).setOnFirstLoadedListener(mOnFirstLoadedListener);
		}
		mIsEditing = false;
		// Listens for the database-update broadcast; UpdateDBReceiver then refreshes the history
		// list and the edit button.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.UPDATE_CAR273_DATABASE");
		registerReceiver(receiver, intentFilter);
		// After recreation the restored flags redo the subscription-page setup here. The new
		// results fragment will still call onFirstLoaded, but with mFirstFinished already true
		// that call only refreshes the title option and would not reload the side menu.
		if (savedInstanceState != null) {
			mFirstFinished = savedInstanceState.getBoolean(SAVE_IS_FIRST_FINISHED);
			mParentCanDrag = savedInstanceState.getBoolean(SAVE_CAN_DRAGED);
			if (position_now == 0 && mFirstFinished && mParentCanDrag) {
				setParentCanDrag(true);
				mTitleLayout.setBackBtVisibility(View.VISIBLE);
				setSubscribeTitleOptionStatus();
				setupSubscribeAdapter();
			}
		}
		cn.zendalin.util.log.Log.out("my-->onResume");
	}

	/**
	 * Maps the intent index to page fragment and title. For example index 3 gives position_now 2,
	 * a HistoryFragment for "contact_record" and the contact-record title. Any index outside 1 to
	 * 4 leaves mFragment unset.
	 */
	private void doIntentData() {
		Intent data = getIntent();
		int index = data.getIntExtra(EXTRA_FRAGEMENT_INDEX, 1);
		position_now = index - 1;
		switch (index) {
		case 1:
			Log.i("car273", "subscribe-->SubscribeResultFragmentV9初始化2222-->");
			mFragment = initSubscribeFragment(false);
			mTitle = getString(R.string.subscribe);
			break;
		case 2:
			// Both listeners are attached so the fragment reports list changes and selection
			// changes back to this activity.
			mFragment = HistoryFragment.newInstance("favorite");
			((HistoryFragment) mFragment).setDataChangedListener(mHistoryDataChangedListener);
			((HistoryFragment) mFragment).setItemSelectListener(mHistoryItemSelectListener);
			mTitle = getString(R.string.attention);
			break;
		case 3:
			mFragment = HistoryFragment.newInstance("contact_record");
			((HistoryFragment) mFragment).setDataChangedListener(mHistoryDataChangedListener);
			((HistoryFragment) mFragment).setItemSelectListener(mHistoryItemSelectListener);
			mTitle = getString(R.string.contact_record);
			break;
		case 4:
			mFragment = HistoryFragment.newInstance("browse");
			((HistoryFragment) mFragment).setDataChangedListener(mHistoryDataChangedListener);
			((HistoryFragment) mFragment).setItemSelectListener(mHistoryItemSelectListener);
			mTitle = getString(R.string.browse);
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps the title edit button in step with the list: onDataChanged re-evaluates whether it is
	 * enabled, and a per-item delete request goes through the confirmation dialog with that
	 * position.
	 */
	private HistoryFragment.IDataChangedListener mHistoryDataChangedListener = new HistoryFragment.IDataChangedListener() {

		@Override
		public void onDataChanged() {
			resetOptionButtonStatus();
		}

		@Override
		public void onItemDelete(int position) {
			showDeleteDataConfirmDialog(false, position);
		}
	};

	/**
	 * Receives selection counts from the history adapter to update the option bar, and handles
	 * dial requests from list items.
	 */
	private HistoryListAdapter.IItemSelectListener mHistoryItemSelectListener = new IItemSelectListener() {

		@Override
		public void onItemSelectChange(int total, int selectedCount) {
			resetSelectOption(total, selectedCount);
		}

		@Override
		public void onDial(HistroyCarIntroEntity item) {
			// Chooses the analytics event from position_now; values outside 0 to 2 report no
			// event.
			int index = position_now;
			switch (index) {
			case 0:
				Analysis.onEvent(MyItemActivity.this, "SeenClickFavPhone");
				Log.i("Analysis", "友盟统计：我的-收藏-车源列表点击拨打电话");
				break;
			case 1:
				Analysis.onEvent(MyItemActivity.this, "SeenClickCallPhone");
				Log.i("Analysis", "友盟统计：我的-联系记录-车源列表点击拨打电话");
				break;
			case 2:
				Analysis.onEvent(MyItemActivity.this, "SeenClickViewPhone");
				Log.i("Analysis", "友盟统计：我的-浏览记录-车源列表点击拨打电话");
				break;
			default:
				break;
			}

			String num = item.getTelNum();
			// The dialed car is stored in the contact_car table, and 500 ms later the shown
			// history list reloads through refreshFragment.
			CarDatabaseHelper.saveCarEntity(item, "contact_car");
			myHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshFragment("contact_car");
				}
			}, 500);

			// A six-digit number is prefixed before dialing. With a stored prefix P the string
			// becomes "P <transfer_unit> 123456"; with a blank prefix it becomes
			// "<follow_user_tel> 123456".
			if (num.length() == 6) {// 6位号码需要加上转接前缀
				StringBuilder sb = new StringBuilder();
				String prefixNum = ConfigHelper.getInstance(MyItemActivity.this).loadKey(
						ConfigHelper.CONFIG_KEY_PREFIX_NUM);
				if (TextUtils.isEmpty(prefixNum.trim())) {
					sb.append(getString(R.string.follow_user_tel));
				} else {
					sb.append(prefixNum).append(" ").append(getString(R.string.transfer_unit));
				}
				sb.append(" ").append(num);
				num = sb.toString();
			}
			if (item != null) {
				final String mTelNum = num;

				if (!TextUtils.isEmpty(mTelNum)) {
					Utils.callPhone(mTelNum, MyItemActivity.this);
				}
			}

		}

	};

	/**
	 * True once the subscription page knows at least one subscription exists; it enables drawer
	 * swipes and the title option, and is saved across recreation.
	 */
	private boolean mParentCanDrag = false;

	/**
	 * Set by the first onFirstLoaded call so that later calls only refresh the title option.
	 */
	private boolean mFirstFinished = false;

	/**
	 * On the first call, hasSubscribe true enables drag, the back button and the side menu load,
	 * and false swaps in the add-condition page. Later calls only re-show the title option.
	 */
	private SubscribeResultFragment.IOnFirstLoadedListener mOnFirstLoadedListener = new SubscribeResultFragment.IOnFirstLoadedListener() {

		@Override
		public void onFirstLoaded(boolean hasSubscribe) {
			if (mFirstFinished) {
				setSubscribeTitleOptionStatus();
			} else {
				mFirstFinished = true;

				if (hasSubscribe) {
					mParentCanDrag = true;
					setParentCanDrag(true);
					mTitleLayout.setBackBtVisibility(View.VISIBLE);
					if (mFragment instanceof SubscribeResultFragment
							|| mFragment instanceof SubscribeResultFragmentV9) {
						MyItemActivity.this.setupSubscribeAdapter();
					}
				} else {
					 // With no subscriptions the page switches to SelectConditionFragment so the
					 // user can create one.
					 replaceSubscribeFragment(false);
				}
			}
		}
	};

	/** Initialize the Views */

	private void initView() {
		// initSlideMenuView must run before initMenuView because it creates mMenuView. The title
		// is set up first because the later steps change its option button.
		initTitleView();
		initSlideMenuView();
		initMenuView(mMenuView);
		initOptionView();

		// Subscription page: on a fresh start both flags are false, so drawer swipes are off and
		// the back button and title option stay hidden until the first load reports subscriptions.
		if (position_now == 0) {
			// 订阅页
			Analysis.onEvent(this, "SeenClickTabSubscribe");
			setParentCanDrag(mParentCanDrag);//mParentCanDrag, 无订阅为false，有True
			if(mParentCanDrag){
				mTitleLayout.setBackBtVisibility(View.VISIBLE);	
			}else{
				mTitleLayout.setBackBtVisibility(View.INVISIBLE);	
			}
			mTitleLayout.setLeftTitleVisibility(View.INVISIBLE);

			// 设置订阅列表按钮
			if(mFirstFinished && mParentCanDrag){
				mTitleLayout.setOptionVisible(View.VISIBLE);
				mTitleLayout.setOptionEnabled(true);
			}else{
				// 没有订阅列表时
				mTitleLayout.setOptionVisible(View.INVISIBLE);
			}
			
			// 隐藏编辑操作栏
			mLayoutOption.setVisibility(View.GONE);
		} else {
			// 非订阅页，设置编辑部分
			setParentCanDrag(false);//非订阅页不可拖动
			// History pages replace the drawer-toggle listener from initTitleView with an
			// edit/complete toggle that branches on the current option text.
			mTitleLayout.setBackBtVisibility(View.VISIBLE);//非订阅页显示返回按钮
			mTitleLayout.setOptionText(getString(R.string.edit));
			mTitleLayout.setOptionClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = mTitleLayout.getOptionText();
					if (text.equals(getString(R.string.edit))) {
						// 编辑
						Analysis.onEvent(MyItemActivity.this, "SeenClickEdit");
						startEditData();
					} else {
						// 完成
						Analysis.onEvent(MyItemActivity.this, "SeenClickDone");
						endEditData();
					}
				}
			});
			
			// Clears any selection left in the fragment's list.
			clearEditStatus(position_now);
			if (mIsEditing) {
				mLayoutOption.setVisibility(View.VISIBLE);
				mBtnSelectOption.setText(R.string.select_all);
				mBtnDelete.setEnabled(false);
				if (((HistoryFragment) mFragment).getDataCount() <= 0) {
					endEditData();
				}
			} else {
				// Resets the title and option bar to the non-editing state without telling the
				// fragment, which was just cleared above.
				endEditData(false);
			}
		}

	}

	/**
	 * Only the subscription page gets a drawer. It attaches behind the content on the right, and
	 * its menu is 80% of the device width, for example 864 px on a 1080 px screen.
	 */
	private void initSlideMenuView() {
		// 订阅页加入右侧菜单
		if (position_now == 0) {
			mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.RIGHT);
			mMenuDrawer.setContentView(rootView);
			mMenuView = LayoutInflater.from(this).inflate(R.layout.subscribe_view, null);
			mMenuDrawer.setMenuView(mMenuView);
			mMenuDrawer.setMenuSize((int) (Utils.getDeviceWidth(this) * 0.8f));
			mMenuDrawer.setTouchMode(2);
			mMenuDrawer.setOnInterceptMoveEventListener(new OnInterceptMoveEventListener() {

				@Override
				public boolean isViewDraggable(View v, int dx, int x, int y) {
					// Returning true tells MenuDrawer the touched view handles the move itself, so
					// while mCanDraggle is false every view claims it and swiping cannot open the
					// drawer.
					return !mCanDraggle;
				}
			});
			mMenuDrawer.setOnDrawerStateChangeListener(new OnDrawerStateChangeListener() {

				@Override
				public void onDrawerStateChange(int oldState, int newState) {
					// Reports the group-list event whenever the drawer finishes opening, whether
					// by button or by swipe.
					if (newState == MenuDrawer.STATE_OPEN) {
						Analysis.onEvent(MyItemActivity.this, "SeenClickSubscribeList");
						Log.i("Analysis", "友盟统计:我的-订阅-点击右上角订阅分组按钮（或滑动）2");
					}
				}

				@Override
				public void onDrawerSlide(float openRatio, int offsetPixels) {

				}
			});
		}
	}

	/** Initialize Title Layout */
	private void initTitleView(){
		// The defaults set here suit the subscription page; initView replaces the option text and
		// listener for the history pages.
		mTitleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		mTitleLayout.setTitle(mTitle);
		// 设置订阅分组选项控件
		mTitleLayout.setOptionText(getString(R.string.subscribe_group));
		mTitleLayout.setOptionClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleRightMenu();
				Analysis.onEvent(MyItemActivity.this, "SeenClickSubscribeList");
				Log.i("Analysis", "友盟统计:我的-订阅-点击右上角订阅分组按钮（或滑动）1");				
			}
		});
		 // 设置返回标题条
        mTitleLayout.setBackBtVisibility(View.VISIBLE);
        mTitleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back button always finishes the activity, even with the drawer open,
                // unlike onBackPressed.
                finish();
            }
        });
	}
	private void initOptionView() {
		// The option bar starts hidden; both its buttons go to this activity's onClick.
		mLayoutOption = findViewById(R.id.layout_option);
		mLayoutOption.setVisibility(View.GONE);
		mBtnSelectOption = (Button) findViewById(R.id.btn_select_option);
		mBtnDelete = (Button) findViewById(R.id.btn_delete);
		mBtnSelectOption.setOnClickListener(MyItemActivity.this);
		mBtnDelete.setOnClickListener(MyItemActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_option:
			// The button label records whether the next press selects all or none.
			if (mBtnSelectOption.getText().equals(getString(R.string.select_all))) {
				Analysis.onEvent(MyItemActivity.this, "SeenClickSelAll");
				selectAllOrNoneOption(true);
			} else {
				Analysis.onEvent(MyItemActivity.this, "SeenClickUnSelAll");
				selectAllOrNoneOption(false);
			}
			break;
		case R.id.btn_delete:
			// Deletes every selected row; the position argument is ignored in this mode.
			showDeleteDataConfirmDialog(true, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a confirm dialog. OK deletes either all selected rows or the single row at
	 * deletePosition, chosen by deleteSeleced; cancel only records an event.
	 */
	private void showDeleteDataConfirmDialog(final boolean deleteSeleced, final int deletePosition) {
		String title = getString(R.string.prompt);
		String message = getString(R.string.delete_history_message);
		String positiveTitle = getString(R.string.ok);
		String negativeTitle = getString(R.string.cancel);
		Utils.showMessageDialog(this, title, message, positiveTitle, negativeTitle,
				new OnDialogDismissListener() {
					@Override
					public void onClick() {
						Analysis.onEvent(MyItemActivity.this, "SeenClickDelYes");
						if (deleteSeleced) {
							deleteSelectedData();
						} else {
							deleteItemByPosition(deletePosition);
						}
					}
				}, new OnDialogDismissListener() {
					@Override
					public void onClick() {
						Analysis.onEvent(MyItemActivity.this, "SeenClickDelNo");
					}
				});
	}

	/**
	 * Only stores the flag that the drawer's intercept listener reads; it does not move the
	 * drawer.
	 */
	private void setParentCanDrag(boolean canDrag) {
		setCanDraggle(canDrag);
	}

	/**
	 * On history pages the edit option is enabled only when the list has rows; any other fragment
	 * keeps it enabled.
	 */
	private void resetOptionButtonStatus() {
		if (mFragment instanceof HistoryFragment) {
			if (((HistoryFragment) mFragment).getDataCount() > 0) {
				mTitleLayout.setOptionEnabled(true);
			} else {
				mTitleLayout.setOptionEnabled(false);
			}
		} else {
			mTitleLayout.setOptionEnabled(true);
		}
	}

	/**
	 * Enters edit mode: the title option becomes "complete", and the option bar appears with
	 * delete disabled until resetSelectOption sees a selection.
	 */
	private void startEditData() {
		mIsEditing = true;
		mTitleLayout.setTitleLeftEnabled(true);
		mTitleLayout.setOptionText(getText(R.string.complete));
		mLayoutOption.setVisibility(View.VISIBLE);
		mBtnSelectOption.setText(R.string.select_all);
		mBtnDelete.setEnabled(false);
		if (mFragment instanceof HistoryFragment) {
			((HistoryFragment) mFragment).startEditData();
		}
	}

	private void endEditData() {
		endEditData(true);
	}

	/**
	 * Leaves edit mode and resets the bar; with refresh false the fragment is not told to leave
	 * its own edit mode.
	 */
	private void endEditData(boolean refresh) {
		mIsEditing = false;
		resetOptionButtonStatus();
		mTitleLayout.setOptionText(getText(R.string.edit));
		mLayoutOption.setVisibility(View.GONE);
		mBtnSelectOption.setText(R.string.select_all);
		mBtnDelete.setEnabled(false);
		if (refresh && mFragment instanceof HistoryFragment) {
			((HistoryFragment) mFragment).endEditData();
		}
	}

	private void deleteSelectedData() {
		// Deletion is posted through myHandler so it runs on the main thread after the dialog
		// callback returns; the message content is not inspected.
		myHandler.sendEmptyMessage(0);
	}

	/**
	 * Deletes the selected history rows and then leaves edit mode.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mFragment instanceof HistoryFragment) {
				((HistoryFragment) mFragment).deleteSelectedData();
				endEditData();
			}
		}
	};

	/**
	 * Deletes a single history row and re-checks whether the edit option should stay enabled.
	 */
	private void deleteItemByPosition(int position) {
		if (mFragment instanceof HistoryFragment) {
			((HistoryFragment) mFragment).deleteItemByPosition(position);
			resetOptionButtonStatus();
		}
	}

	/**
	 * Updates the button label and delete state before asking the fragment to change its
	 * selection.
	 */
	private void selectAllOrNoneOption(boolean selectAll) {

		if (mFragment instanceof HistoryFragment) {
			if (selectAll) {
				mBtnSelectOption.setText(R.string.select_none);
				mBtnDelete.setEnabled(true);
				((HistoryFragment) mFragment).selectAll();
			} else {
				mBtnSelectOption.setText(R.string.select_all);
				mBtnDelete.setEnabled(false);
				((HistoryFragment) mFragment).selectNone();
			}
		}
	}

	/**
	 * For example, total 5 and selected 5 shows "select none" with delete enabled, 3 of 5 shows
	 * "select all" with delete enabled, and 0 shows "select all" with delete disabled.
	 */
	private void resetSelectOption(int total, int selectedCount) {
		if (selectedCount > 0) {
			mBtnDelete.setEnabled(true);
			if (total == selectedCount) {
				mBtnSelectOption.setText(R.string.select_none);
			} else {
				mBtnSelectOption.setText(R.string.select_all);
			}
		} else {
			mBtnSelectOption.setText(R.string.select_all);
			mBtnDelete.setEnabled(false);
		}
	}

	private SubscribeAddTask mSubscribeAddTask = null;

	/**
	 * Shows the loading view on the condition page and starts the add task. If a previous add is
	 * still RUNNING, no second task starts, and the running task's callback dismisses the loading
	 * view.
	 */
	@SuppressLint("NewApi")
	private void addSubscribe(final Subscribe item) {
		if (mFragment instanceof SelectConditionFragment) {
			((SelectConditionFragment) mFragment).showLoading(getString(R.string.add_subscribe_ing));
		}
		if (mSubscribeAddTask == null ||
				mSubscribeAddTask.getStatus() != AsyncTask.Status.RUNNING) {
			mSubscribeAddTask = new SubscribeAddTask(this, item,
					new SubscribeAddTask.IResultListener() {
						@Override
						public void onResult(boolean success, String errorMsg,
								Subscribe subscribe) {
							if (mFragment instanceof SelectConditionFragment) {
								((SelectConditionFragment) mFragment).dismissLoading();
							}
							if (success) {
								// The toast appears only when the local save returns a
								// non-negative result, but the broadcast and fragment swap happen
								// for every successful server add.
								long result = CarDatabaseHelper.saveSubScribe(subscribe);
								if (result >= 0) {
									String msg = getString(
											R.string.option_success,
											MyItemActivity.this
													.getString(R.string.add_subscribe));
									Utils.showToast(MyItemActivity.this, msg);
								}
								// The broadcast makes mSubscribeReceiver rebuild the side menu
								// from the database; the direct swap below shows results without
								// waiting for it.
								Intent i = new Intent(MyItemActivity.ACTION_SUBSCRIBE_CHANGE);
								MyItemActivity.this.sendBroadcast(i);
								MyItemActivity.this.replaceSubscribeFragment(true);
							} else {
								Utils.showToast(
										MyItemActivity.this, errorMsg);
							}
						}
					});

			// From Honeycomb on, AsyncTask.execute runs tasks one after another, so the
			// thread-pool executor lets this task run alongside others.
			if (Utils.hasHoneycomb()) {
				mSubscribeAddTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
			} else {
				mSubscribeAddTask.execute(new Void[]{});
			}
		}

	}

	/**
	 * Only history pages keep a selection to clear.
	 */
	private void clearEditStatus(int position) {
		if (position != 0 && mFragment instanceof HistoryFragment) {
			((HistoryFragment) mFragment).clearEditStatus();
		}
	}

	/**
	 * Reloads whatever HistoryFragment is shown, whichever table name is passed.
	 */
	public void refreshFragment(String tableName) {
		if (mFragment instanceof HistoryFragment) {
			((HistoryFragment) mFragment).refreshData();
		}
	}

	public void resetDisplayThumb() {
		if (mFragment instanceof HistoryFragment) {
			((HistoryFragment) mFragment).resetDisplayThumb();
		} else if (mFragment instanceof SubscribeResultFragmentV9) {
			((SubscribeResultFragmentV9) mFragment).resetDisplayThumb();
		}
	}

	/**
	 * Reloads the shown history list and re-checks the edit option when the database-update
	 * broadcast arrives.
	 */
	public class UpdateDBReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String tableName = intent.getStringExtra("updateTableName");
			refreshFragment(tableName);
			resetOptionButtonStatus();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws for a receiver that is not registered; the catch keeps
		// onDestroy from failing.
		try {
			unregisterReceiver(mSubscribeReceiver);
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	// 在订阅结果页与新增订阅页之间切换
	public void replaceSubscribeFragment(boolean toHave) {
		// true shows the results fragment and enables drag and the title option; false shows
		// SelectConditionFragment, disables drag and hides the option. A target that is already
		// shown is not recreated. commitAllowingStateLoss is used because calls also come from
		// async callbacks that may run after state is saved.
		if (toHave) {
			// Already on results: only re-show the title option, so the fragment is not reloaded.
			if (mFragment instanceof SubscribeResultFragmentV9) {
				setSubscribeTitleOptionStatus();
			} else {
				mParentCanDrag = true;
				setParentCanDrag(true);
				mTitleLayout.setBackBtVisibility(View.VISIBLE);
				mTitleLayout.setOptionVisible(View.VISIBLE);
				Log.i("car273", "subscribe-->SubscribeResultFragmentV9初始化111-->");
				Fragment fragment = initSubscribeFragment(false);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(mFragment).replace(R.id.pager, fragment).commitAllowingStateLoss();
				mFragment = fragment;
			}
		} else {
			if (!(mFragment instanceof SelectConditionFragment)) {
				mParentCanDrag = false;
				setParentCanDrag(false);
				mTitleLayout.setBackBtVisibility(View.VISIBLE);
				mTitleLayout.setOptionVisible(View.INVISIBLE);
				Fragment fragment = initSubscribeFragment(true);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(mFragment).replace(R.id.pager, fragment).commitAllowingStateLoss();
				mFragment = fragment;
				if (mFragment != null && mFragment instanceof SelectConditionFragment) {
					((SelectConditionFragment) mFragment).setBtOnClickListener(getString(R.string.add_subscribe),
							new SelectConditionFragment.IConditionBtClickListener() {
								@Override
								public void onClick(View v, ArrayList<KeyValuePairs> datas, Subscribe item) {
									// A condition already stored locally (count above 0) only
									// shows a repeat toast; otherwise the add task starts.
									if (item != null) {
										int count = CarDatabaseHelper.getSubScribeItem(item);
										if (count > 0) {
											Utils.showToast(MyItemActivity.this, R.string.add_subscribe_repeat);
										} else {
											addSubscribe(item);
										}
									}
								}
							});
				}
			}
		}
	}

	/**
	 * Reloads the results page when subscriptions change; other fragments ignore the call.
	 */
	public void receivePushMsg() {
		if (mFragment instanceof SubscribeResultFragmentV9) {
			((SubscribeResultFragmentV9) mFragment).reload();
		}
	}

	/**
	 * Returning from the subscription manager, add or edit activities re-checks the title option
	 * and the history edit button.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		cn.zendalin.util.log.Log.out("my-->onResume");
		setSubscribeTitleOptionStatus();
		resetOptionButtonStatus();
	}

	/**
	 * Only ever makes the back button and option visible; hiding is done by initView and
	 * replaceSubscribeFragment(false).
	 */
	public void setSubscribeTitleOptionStatus() {
		if (position_now == 0) {
			if (mFirstFinished && mParentCanDrag) {
				mTitleLayout.setBackBtVisibility(View.VISIBLE);
				mTitleLayout.setOptionVisible(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cn.zendalin.util.log.Log.out("my-->onRestoreInstanceState");
	}

	/**
	 * These two flags let onCreate rebuild the subscription-page state after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		cn.zendalin.util.log.Log.out("my-->onSaveInstanceState");
		outState.putBoolean(SAVE_IS_FIRST_FINISHED, mFirstFinished);
		outState.putBoolean(SAVE_CAN_DRAGED, mParentCanDrag);
	}

	
	
	// 初始化订阅分组侧边菜单
	private void initMenuView(View root) {
		// Null on history pages, so no menu is wired there. The edit title stays disabled until
		// setSubscribeAdapter finds a non-empty list, and it opens the manager activity rather
		// than in-menu edit mode.
		if (root != null) {
			mEditTitle = (TextView) root.findViewById(R.id.subscribe_edit_tv);
			mEditTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Analysis.onEvent(MyItemActivity.this, "SubscribeGroupsClickEdit");
					Intent i = new Intent(MyItemActivity.this, SubscribeManagerActivity.class);
					startActivity(i);
				}
			});
			mEditTitle.setEnabled(false);

			mLayoutAdd = (LinearLayout) root.findViewById(R.id.layout_add);
			mLayoutAdd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Analysis.onEvent(MyItemActivity.this, "SeenClickSubscribeAdd");
					Intent intent = new Intent(MyItemActivity.this, SubscribeAddActivity.class);
					startActivity(intent);
				}
			});

			mMenuOptionLayout = root.findViewById(R.id.layout_option);
			mMenuSelectAllBt = (Button) root.findViewById(R.id.btn_menu_select);
			mMenuSelectAllBt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles every adapter row, flips the label, then lets refreshOptionMenu set
					// the edit and delete buttons.
					if (mMenuSelectAllBt.getText().equals(getString(R.string.select_all))) {
						mMenuAdapter.setSelectedAll(true);
						mMenuSelectAllBt.setText(R.string.select_none);
					} else {
						mMenuAdapter.setSelectedAll(false);
						mMenuSelectAllBt.setText(R.string.select_all);
					}
					refreshOptionMenu();
				}
			});
			mMenuEditBt = root.findViewById(R.id.btn_menu_edit);
			mMenuEditBt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Editing needs exactly one selected subscription; refreshOptionMenu disables
					// the button otherwise.
					if (mMenuAdapter.getSelectedCount() == 1) {
						ArrayList<Subscribe> selectedItems = mMenuAdapter.getSelectedItems();
						if (selectedItems != null && selectedItems.size() == 1) {
							editSubscribe(selectedItems.get(0));
						}
					}
				}
			});
			mMenuDeleteBt = root.findViewById(R.id.btn_menu_delete);
			mMenuDeleteBt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Joins the selected ids with commas, for example [3, 7, 9] becomes "3,7,9".
					// More than one id asks for confirmation showing the count; a single id
					// deletes at once.
					ArrayList<Integer> items = mMenuAdapter.getSelectedItemIds();
					final StringBuffer idsSb = new StringBuffer();
					String split = "";
					for (int i : items) {
						idsSb.append(split).append(i);
						split = ",";
					}
					final String ids = idsSb.toString();
					if (items.size() > 1) {
						Utils.showMessageDialog(
								MyItemActivity.this,
								"",
								getString(R.string.delete_subscribe_alert_msg, items
										.size()), getString(R.string.ok),
								getString(R.string.cancel),
								new OnDialogDismissListener() {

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

			mMenuList = (ListView) root.findViewById(R.id.subscribe_menu_list);
			mMenuList.setOnItemClickListener(this);

			// Array order matches the switch below: 0 is edit, 1 is delete.
			final String[] contextMenu = new String[]{getString(R.string.edit),
					getString(R.string.delete)};
			mMenuList.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The context menu is offered only outside edit mode. Choice 0 edits and
					// choice 1 deletes the pressed item. Outside edit mode the press is consumed;
					// in edit mode the list also handles it as a normal click.
					if (!isEditing) {
						final Subscribe item = (Subscribe) mMenuAdapter.getItem(position);
						Utils.showListDialog(
								MyItemActivity.this,
								getString(R.string.group_manager), contextMenu,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case 0:
												editSubscribe(item);
												break;
											case 1:
												deleteSubscribe(item.getId() + "");
												break;
											default:
												break;
										}
									}
								}, true);
					}
					return !isEditing;
				}
			});
		}
	}

	/**
	 * Edit mode widens the menu to the full device width and disables edit and delete until
	 * something is selected.
	 */
	private void startEdit() {
		mEditTitle.setText(R.string.complete);
		mMenuDrawer.setMenuSize(Utils.getDeviceWidth(this));
		isEditing = true;
		mMenuOptionLayout.setVisibility(View.VISIBLE);
		mMenuDeleteBt.setEnabled(false);
		mMenuEditBt.setEnabled(false);
		mMenuAdapter.setEditStatus(true);
	}

	/**
	 * Restores the 80% menu width and clears selection mode in the adapter.
	 */
	private void endEdit() {
		mEditTitle.setText(R.string.edit);
		mMenuDrawer.setMenuSize((int) (Utils.getDeviceWidth(this) * 0.8f));
		isEditing = false;
		mMenuOptionLayout.setVisibility(View.GONE);
		mMenuAdapter.setEditStatus(false);
		mMenuSelectAllBt.setText(R.string.select_all);
	}

	/**
	 * In edit mode a tap toggles the row's selection. Otherwise, with a network connection, it
	 * opens the results screen for that subscription; without one it only shows an error toast.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = mMenuAdapter.getItem(position);
		if (item instanceof Subscribe) {
			if (isEditing) {
				mMenuAdapter.setSelected(position);
				refreshOptionMenu();
			} else {
				Analysis.onEvent(MyItemActivity.this, "SubscribeGroupsViewGroup");
				if (!Utils.CheckNetworkConnection(MyItemActivity.this)) {
					Utils.showToast(MyItemActivity.this, R.string.networkerror, true);
				} else {
					Intent intent = new Intent(this, SubscribeResultActivity.class);
					intent.putExtra("extra_subscribe", (Subscribe) item);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * The single setter for the flag read by the drawer's intercept listener.
	 */
	public void setCanDraggle(boolean canDrag) {
		mCanDraggle = canDrag;
	}

	/**
	 * Once a server sync has been recorded, the list comes from the local database; until then it
	 * is fetched through getSubscribe with retry on the loading layout.
	 */
	private void setupSubscribeAdapter() {
		System.out.println("订阅列表条件-->setupSubscribeAdapter");
		boolean isSync = ConfigHelper.getInstance(this).loadBooleanKey(
				ConfigHelper.CONFIG_KEY_SUBSCRIBE_SYNC, false);
		if (isSync) {
			ArrayList<Subscribe> datas = CarDatabaseHelper.getAllSubScribe();
			setSubscribeAdapter(datas);
		} else {
			mMenuLoading = (LoadingLayout) mMenuView.findViewById(R.id.index_select_loading_layout);
			mMenuLoading.setRetryListener(new LoadingLayout.IRetryListener() {

				@Override
				public void onRetry() {
					getSubscribe();
				}
			});
			getSubscribe();
		}
	}

	/**
	 * Needs mMenuLoading, which setupSubscribeAdapter assigns before calling this.
	 */
	@SuppressLint("NewApi")
	private void getSubscribe() {
		System.out.println("订阅列表条件-->准备获取getSubscribe");
		mMenuLoading.showLoading(true);
		mSubscribeGetTask = new SubscribeGetTask(this, new SubscribeGetTask.IResultListener() {
			@Override
			public void onResult(boolean success, String errorMsg,
								 ArrayList<Subscribe> subscribe) {
				mMenuLoading.showLoading(false);
				if (success) {
					// The sync flag is set only when the save reports more than zero rows, so an
					// empty server list is fetched again next time.
					long result = CarDatabaseHelper.saveSubScribes(subscribe, true);
					if (result > 0) {
						ConfigHelper.getInstance(MyItemActivity.this).
								saveBooleanKey(ConfigHelper.CONFIG_KEY_SUBSCRIBE_SYNC, true);
					}
					setSubscribeAdapter(subscribe);
				} else {
					mMenuLoading.showLoadFailed(errorMsg);
				}
			}
		});
		if (Utils.hasHoneycomb()) {
			mSubscribeGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[]{});
		} else {
			mSubscribeGetTask.execute(new Void[]{});
		}
	}

	/**
	 * Builds a new adapter on every call, so any selection is lost. An empty list disables the
	 * edit title, ends edit mode and closes the drawer. The size then picks the page: for example,
	 * deleting the last subscription swaps in the add-condition page.
	 */
	private void setSubscribeAdapter(ArrayList<Subscribe> datas) {
		if (datas == null) {
			datas = new ArrayList<Subscribe>();
		}
		mMenuAdapter = new SubscribeAdapter(MyItemActivity.this, datas);
		mMenuList.setAdapter(mMenuAdapter);
		if (datas.size() == 0) {
			mEditTitle.setEnabled(false);
			endEdit();
			mMenuDrawer.closeMenu();
		} else {
			mEditTitle.setEnabled(true);
			if (isEditing) {
				startEdit();
				mMenuSelectAllBt.setText(R.string.select_all);
			}
		}
		replaceSubscribeFragment(datas.size() <= 0 ? false : true);
	}

	/**
	 * For example, 4 of 4 selected shows "select none" with edit disabled and delete enabled;
	 * exactly 1 selected enables both; 0 disables both.
	 */
	private void refreshOptionMenu() {
		if (mMenuAdapter.getSelectedCount() == mMenuAdapter.getCount()) {
			mMenuSelectAllBt.setText(R.string.select_none);
		} else {
			mMenuSelectAllBt.setText(R.string.select_all);
		}
		if (mMenuAdapter.getSelectedCount() > 1) {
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
	 * Opens the editor for one subscription, passed as the "extra_subscribe" extra.
	 */
	private void editSubscribe(Subscribe item) {
		Analysis.onEvent(MyItemActivity.this, "SubscribeGroupsEditGroup");
		Intent intent = new Intent(MyItemActivity.this, SubscribeEditActivity.class);
		intent.putExtra("extra_subscribe", item);
		startActivity(intent);
	}

	/**
	 * Shows a non-cancelable progress dialog unless the activity is finishing, and starts the
	 * delete task unless one is RUNNING. On success the same comma-separated ids are deleted
	 * locally, and the rebuilt adapter may swap the page fragment.
	 */
	@SuppressLint("NewApi")
	private void deleteSubscribe(final String ids) {
		Analysis.onEvent(MyItemActivity.this, "SubscribeGroupsDeleteGroup");
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(getString(R.string.delete_subscribe_ing));
		}
		if (!mProgressDialog.isShowing() && !this.isFinishing()) {
			mProgressDialog.show();
		}
		if (mDeleteTask == null ||
				mDeleteTask.getStatus() != AsyncTask.Status.RUNNING) {
			mDeleteTask = new SubscribeDeleteTask(this, ids,
					new SubscribeDeleteTask.IResultListener() {
						@Override
						public void onResult(boolean success, String errorMsg) {
							dismissProgressDialog();
							if (success) {
								CarDatabaseHelper.deleteSubScibe(ids);
								String msg = getString(
										R.string.option_success,
										getString(R.string.delete));
								Utils.showToast(MyItemActivity.this, msg);
								ArrayList<Subscribe> datas = CarDatabaseHelper.getAllSubScribe();
								setSubscribeAdapter(datas);
							} else {
								Utils.showToast(MyItemActivity.this, errorMsg);
							}
						}
					});
			if (Utils.hasHoneycomb()) {
				mDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
			} else {
				mDeleteTask.execute(new Void[]{});
			}
		}
	}

	/**
	 * Safe to call when the dialog was never created or is already hidden.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	// 以下为toggle menu按钮功能
	public void toggleRightMenu() {
		// mMenuDrawer exists only on the subscription page, so this does nothing on history pages.
		if (mMenuDrawer != null) {
			mMenuDrawer.toggleMenu();
		}
	}

	// 根据是否新增订阅创建对应的订阅页面
	public Fragment initSubscribeFragment(boolean isAdd) {
		// isAdd true gives the add-condition page, typed as a subscription condition through
		// "extra_type"; false gives the results page.
		Fragment mSubscribeFragment;
		if (isAdd) // 新增订阅页面
		{
			mSubscribeFragment = new SelectConditionFragment();
			Bundle data = new Bundle();
			data.putSerializable("extra_type", SelectConditionFragment.Type.SubScribe);
			mSubscribeFragment.setArguments(data);
		} else {
			if (Utils.hasHoneycomb()) {
		
			}
			mSubscribeFragment = new SubscribeResultFragmentV9();
		}
		return mSubscribeFragment;
	}


	/**
	 * Back first closes an open drawer and only finishes the activity when the drawer is not open.
	 */
	@Override
	public void onBackPressed() {
		if (mMenuDrawer != null && mMenuDrawer.getDrawerState() == MenuDrawer.STATE_OPEN) {
			toggleRightMenu();
		} else {
			finish();
		}
	}

}
