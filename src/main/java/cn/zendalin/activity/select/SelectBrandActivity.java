/*
 * Brand, series and model picker, run as a small state machine over one indexed list. onCreate
 * starts the brand load. Tapping a brand opens SelectSeriesActivity for a result. The series
 * result either finishes at once or loads that series' models into the same list. mModels being
 * null or non-null decides which adapter setupAdapter builds and what the back key does. mBrand
 * and mSeriesName are filled as the user moves forward and are read by finishWith.
 */
package cn.zendalin.activity.select;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.zendalin.R;
import cn.zendalin.adapter.CarModelAdapter;
import cn.zendalin.adapter.NewCarBrandAdapter;
import cn.zendalin.model.CarBrand;
import cn.zendalin.model.CarModel;
import cn.zendalin.task.GetCarBrandTask;
import cn.zendalin.task.GetCarModelTask;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

/**
 * 品牌车型选择：先选品牌（含热门品牌），再由 SelectSeriesActivity 选车系；
 * 调用方传 extra_show_model 为 true 时，再在本页列出该车系的车型。
 * 返回 extra_value（品牌id,车系id）、extra_strValue、brand_id、brand_name、series_id、series_name，
 * 以及 extra_return_ids（品牌id,车系id,车型id，未选到的不带）、extra_return_name、extra_return_year（车型年款）、
 * extra_brand_name、extra_series_name、extra_brand_img。
 */
public class SelectBrandActivity extends SelectBrandAndSeriesActivity {

	private static final int REQUEST_SERIES = 1;

	private boolean mShowModel = false;
	private ArrayList<CarBrand> mBrands = new ArrayList<CarBrand>();
	/**
	 * This is null while the brand list is shown and non-null while the model list is shown.
	 * setupAdapter, setAdapter and onBackPressed all branch on it.
	 */
	private ArrayList<CarModel> mModels = null;
	private CarBrand mBrand = null;
	/**
	 * This holds the series id as a string. "0" means no particular series was chosen.
	 */
	private String mSeriesId = "";
	private String mSeriesName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShowModel = getIntent().getBooleanExtra("extra_show_model", false);
		// typeId comes from the base onCreate. brandId is still "" at this point.
		loadCarDbData(typeId, brandId);
	}

	@SuppressLint("NewApi")
	@Override
	public void loadCarDbData(String typeId, String brandId) {
		showLoading(true);
		// A still-running earlier task is asked to cancel before the field is pointed at the new
		// task, so a retry does not leave two brand loads writing the list.
		if (null != mGetCarDBTask && mGetCarDBTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetCarDBTask.cancel();
		}
		mGetCarDBTask = new GetCarBrandTask(context, typeId, new GetCarBrandTask.IResultListener() {

			@Override
			public void onResult(boolean succ, String info, ArrayList<CarBrand> datas) {
				if (succ && datas != null) {
					// The "all" brand uses id 0, and onItemClick uses that id to recognise it.
					if (hasAll) {
						datas.add(0, new CarBrand(0, getString(R.string.search_all), "#"));
					}
					mBrands = datas;
					// This clears any model list, so setupAdapter builds the brand adapter.
					mModels = null;
					setupAdapter();
					setAdapter();
				} else {
					loadingLayout.showLoadFailed(TextUtils.isEmpty(info) ? getString(R.string.get_brand_empty_info) : info);
				}
			}
		});
		// execute() runs whatever task mGetCarDBTask holds, so the field must be assigned first.
		execute();
	}

	/**
	 * 车型列表，有“不限”时首项为不限车型
	 */
	@SuppressLint("NewApi")
	private void loadCarModel() {
		showLoading(true);
		// The model query is keyed only by the series id that onActivityResult stored.
		mGetCarDBTask = new GetCarModelTask(context, mSeriesId, new GetCarModelTask.IResultListener() {

			@Override
			public void onResult(boolean succ, String info, ArrayList<CarModel> datas) {
				if (succ && datas != null) {
					if (hasAll) {
						// The "all" row is a blank CarModel with only its text set. onItemClick
						// recognises it by position 0, not by its fields.
						CarModel all = new CarModel();
						all.setText(getString(R.string.search_all));
						datas.add(0, all);
					}
					mModels = datas;
					setupAdapter();
					setAdapter();
				} else {
					loadingLayout.showLoadFailed(TextUtils.isEmpty(info) ? getString(R.string.get_model_empty_error) : info);
				}
			}
		});
		execute();
	}

	@SuppressLint("NewApi")
	private void execute() {
		// When Utils.hasHoneycomb() is true, the task runs on the shared thread pool rather than
		// on AsyncTask's default executor.
		if (Utils.hasHoneycomb()) {
			mGetCarDBTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mGetCarDBTask.execute();
		}
	}

	@Override
	public void setupAdapter() {
		// Model rows use CarModelAdapter. Otherwise brand rows use NewCarBrandAdapter, whose
		// hot-brand taps go to selectSeries just like a normal row tap.
		if (mModels != null) {
			adapter = new CarModelAdapter(context, mModels, true);
		} else {
			NewCarBrandAdapter brandAdapter = new NewCarBrandAdapter(context, mBrands);
			brandAdapter.setHotCarClickListener(new NewCarBrandAdapter.IOnHotCarClickListener() {
				@Override
				public void onHotClick(int index, CarBrand brand) {
					selectSeries(brand);
				}
			});
			adapter = brandAdapter;
		}
	}

	@Override
	public void setAdapter() {
		listView.setAdapter(adapter);
		// The letter fast-scroll is turned on only for the brand list.
		listView.setFastScrollEnabled(mModels == null);
		adapter.notifyDataSetChanged();
		// Only the brand adapter is handed the list's index scroll.
		if (adapter instanceof NewCarBrandAdapter) {
			((NewCarBrandAdapter) adapter).setGridViewScroll(listView.getIdxScroll());
		}
		// The list is shown again only after the adapter is attached.
		showLoading(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = adapter.getItem(position);
		if (item instanceof CarModel) {
			// With hasAll, position 0 of the model list is the "all" row. It returns the series
			// without a model.
			if (hasAll && position == 0) {
				finishWith(mSeriesId, null);
			} else {
				finishWith(mSeriesId, (CarModel) item);
			}
		} else if (item instanceof CarBrand) {
			// Picking the "all" brand returns empty ids and only these four extras. The brand_id
			// and series extras are not set on this path.
			if (hasAll && ((CarBrand) item).getId() == 0) {
				// 不限品牌
				Intent intent = new Intent();
				intent.putExtra("extra_value", "");
				intent.putExtra("extra_strValue", getString(R.string.search_all));
				intent.putExtra("extra_return_ids", "");
				intent.putExtra("extra_return_name", getString(R.string.search_all));
				setResult(RESULT_OK, intent);
				finish();
			} else {
				selectSeries((CarBrand) item);
			}
		}
	}

	private void selectSeries(CarBrand brand) {
		// The brand is remembered here because finishWith reads mBrand after the series screen
		// returns.
		mBrand = brand;
		Intent intent = new Intent(context, SelectSeriesActivity.class);
		intent.putExtra("brand_id", brand.getId() + "");
		intent.putExtra("brand_name", brand.getName());
		intent.putExtra("type_id", typeId);
		intent.putExtra("has_all", hasAll);
		intent.putExtra("extra_title", brand.getName());
		startActivityForResult(intent, REQUEST_SERIES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SERIES && resultCode == RESULT_OK && data != null) {
			// The series screen returns its id as an int, read with a default of 0. For example,
			// 12 becomes "12", and a missing extra becomes "0".
			mSeriesId = data.getIntExtra("extra_value", 0) + "";
			mSeriesName = data.getStringExtra("extra_strValue");
			// The model list is loaded only when the caller asked for models and a real series was
			// picked. Otherwise the result goes straight back to the caller.
			if (mShowModel && !"0".equals(mSeriesId)) {
				loadCarModel();
			} else {
				finishWith(mSeriesId, null);
			}
		}
	}

	/**
	 * 带着品牌、车系（"0" 为不限）和车型（可为 null）返回调用方
	 */
	private void finishWith(String seriesId, CarModel model) {
		// Example: brand 5 "A", series "12" named "B", model 30 named "C". extra_value is "5,12",
		// extra_return_ids is "5,12,30" and extra_return_name is "A B C". With series "0", ids is
		// "5", the name is "A" and extra_value is "5,0".
		String brandId = mBrand.getId() + "";
		String brandName = mBrand.getName();
		String names = "0".equals(seriesId) ? brandName : brandName + " " + mSeriesName;
		String ids = "0".equals(seriesId) ? brandId : brandId + "," + seriesId;
		Intent intent = new Intent();
		intent.putExtra("extra_value", brandId + "," + seriesId);
		intent.putExtra("extra_strValue", names);
		intent.putExtra("brand_id", brandId);
		intent.putExtra("brand_name", brandName);
		intent.putExtra("series_id", seriesId);
		intent.putExtra("series_name", mSeriesName);
		intent.putExtra("extra_brand_name", brandName);
		intent.putExtra("extra_series_name", mSeriesName);
		intent.putExtra("extra_brand_img", mBrand.getImage());
		// The model is appended only to the extra_return_ids and extra_return_name values.
		// extra_value and extra_strValue stop at the series.
		if (model != null) {
			ids = ids + "," + model.getId();
			names = names + " " + model.getName();
		}
		intent.putExtra("extra_return_year", model != null ? model.getModelYear() : "");
		intent.putExtra("extra_return_ids", ids);
		intent.putExtra("extra_return_name", names);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// 车型列表时返回品牌列表
		if (mModels != null) {
			mModels = null;
			setupAdapter();
			setAdapter();
		} else {
			super.onBackPressed();
		}
	}
}
