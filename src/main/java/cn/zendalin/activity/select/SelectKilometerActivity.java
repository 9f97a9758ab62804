/*
 * Lets the user pick a mileage range and returns it to the caller as a result intent, with display
 * text under "extra_strValue" and a value under "extra_value". initView builds one row per entry
 * of the cached kilometer list. Each fixed row returns its own pair when tapped. The row whose
 * text equals the search_custom string shows two wheels and an OK button instead. The wheel
 * listeners keep the end index from falling below the start index, and the OK handler turns the
 * two indices into a range counted in units of ten thousand kilometres.
 */
package cn.zendalin.activity.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.buss.CacheDataManager;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.widget.picker.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectKilometerActivity extends SelectActivityNew {
  private ViewHolder customHolder;
  /**
   * Wheel labels in units of ten thousand; end[i] is always one step above start[i], so equal
   * indices still give a non-empty range, e.g. index 3 on both wheels means 3 to 4.
   */
  private final String[] start = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
  /**
   * The last entry is the open upper bound; the OK handler recognises it by index end.length - 1
   * (10), not by its text.
   */
  private final String[] end = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "以上"};
  /**
   * One holder per row, added in the same order as datas.
   */
  private ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();

  /**
   * Appended to a wheel label to scale it to kilometres, e.g. "5" + WAN gives "50000".
   */
  public static final String WAN = "0000";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
  }

  private void initView() {
    // Rows come from the cached kilometer list for the inherited hasAll and custom values; each
    // entry yields one inflated row below.
    datas.addAll(CacheDataManager.getInstance().getKilometer(context, hasAll, custom));
    LayoutInflater inflater = LayoutInflater.from(this);
    for (final KeyValuePairs value : datas) {
      View view = inflater.inflate(R.layout.item_select_new, null);
      ViewHolder holder = new ViewHolder();
      holder.tvSelectItem = (TextView) view.findViewById(R.id.tvSelectItem);
      holder.llCustom = (LinearLayout) view.findViewById(R.id.llCustomAgeKm);
      holder.npStart = (WheelView) view.findViewById(R.id.npStart);
      holder.npEnd = (WheelView) view.findViewById(R.id.npEnd);
      holder.tvOk = (TextView) view.findViewById(R.id.tvOkAgeKm);
      holder.tvUnit = (TextView) view.findViewById(R.id.tvUnit);
      holder.tvLine = (TextView) view.findViewById(R.id.tvLine);
      holders.add(holder);
      llSelect.addView(view);
      // Rows are told apart by display text: only an entry equal to the search_custom string
      // becomes the wheel picker.
      if (!getString(R.string.search_custom).equals(value.getStrValue())) {
        holder.llCustom.setVisibility(View.GONE);
        holder.tvSelectItem.setVisibility(View.VISIBLE);
        holder.tvSelectItem.setText(value.getStrValue());
        holder.tvLine.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("extra_strValue", value.getStrValue());
            intent.putExtra("extra_value", value.getValue());
            setResult(RESULT_OK, intent);
            finish();
          }
        });
        // Marks the row whose value matches the value passed in; an empty currentValue marks no
        // row.
        if (value.getValue().equals(currentValue) && !TextUtils.isEmpty(currentValue)) {
          view.setSelected(true);
          holder.tvSelectItem.setSelected(true);
        }
      } else {
        // Stored for the OK and wheel listeners, which read the wheels through this field; if
        // several entries matched, the last one wins.
        customHolder = holder;
        holder.llCustom.setVisibility(View.VISIBLE);
        holder.tvSelectItem.setVisibility(View.GONE);
        holder.tvLine.setVisibility(View.GONE);
        holder.tvUnit.setText("万");
        initNumberPicker(holder);
        holder.tvOk.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // full range selected means no limit
            if (customHolder.npStart.getSeletedIndex() == 0 && customHolder.npEnd.getSeletedIndex() == end.length - 1) {
              Intent intent = new Intent();
              intent.putExtra("extra_strValue", "不限");
              intent.putExtra("extra_value", "");
              setResult(RESULT_OK, intent);
              finish();
            } else if (customHolder.npStart.getSeletedIndex() != 0 && customHolder.npEnd.getSeletedIndex() == end.length - 1) {
              String strValue = start[customHolder.npStart.getSeletedIndex()] + "万公里以上";
              String strvalue = start[customHolder.npStart.getSeletedIndex()] + "0000-" + (99999999);
              Intent intent = new Intent();
              intent.putExtra("extra_strValue", strValue);
              intent.putExtra("extra_value", strvalue);
              setResult(RESULT_OK, intent);
              finish();
            } else if (customHolder.npStart.getSeletedIndex() == 0 && customHolder.npEnd.getSeletedIndex() != end.length - 1) {
              String strValue = end[customHolder.npEnd.getSeletedIndex()] + "万公里内";
              String strvalue = start[customHolder.npStart.getSeletedIndex()] + "-" + end[customHolder.npEnd.getSeletedIndex()] + WAN;
              Intent intent = new Intent();
              intent.putExtra("extra_strValue", strValue);
              intent.putExtra("extra_value", strvalue);
              setResult(RESULT_OK, intent);
              finish();
            } else {
              String strValue = start[customHolder.npStart.getSeletedIndex()] + "-" + end[customHolder.npEnd.getSeletedIndex()] + "万公里";
              String strvalue = start[customHolder.npStart.getSeletedIndex()] + WAN + "-" + end[customHolder.npEnd.getSeletedIndex()] + WAN;
              Intent intent = new Intent();
              intent.putExtra("extra_strValue", strValue);
              intent.putExtra("extra_value", strvalue);
              setResult(RESULT_OK, intent);
              finish();
            }
          }
        });
      }
    }
  }

  /**
   * Views of one row; only the custom row shows the wheel, unit and OK views.
   */
  private final class ViewHolder {
    LinearLayout llCustom;
    TextView tvSelectItem;
    WheelView npStart, npEnd;
    TextView tvOk;
    TextView tvLine;
    TextView tvUnit;
  }

  /**
   * Loads each wheel from its array and starts both at index 0, i.e. 0 to 1. After a scroll, each
   * listener corrects the other wheel, so the OK handler sees an end index no lower than the start
   * index.
   */
  private void initNumberPicker(final ViewHolder holder) {
    holder.npStart.setOffset(1);
    holder.npStart.setItems(Arrays.asList(start));
    // 默认选择是0
    holder.npStart.setSeletion(0);
    holder.npStart.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

      @Override
      public void onSelected(int selectedIndex, String item) {
        Log.i("setOnWheelViewListener", "selectedIndex: " + selectedIndex + ", item: " + item);
        // keep the end value not below the start value
        if (customHolder.npEnd.getSeletedIndex() < customHolder.npStart.getSeletedIndex()) {
          customHolder.npEnd.setSeletion(customHolder.npStart.getSeletedIndex());
        }
      }
    });
    holder.npEnd.setOffset(1);
    holder.npEnd.setItems(Arrays.asList(end));
    // 默认选择是0
    holder.npEnd.setSeletion(0);
    holder.npEnd.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

      @Override
      public void onSelected(int selectedIndex, String item) {
        Log.i("setOnWheelViewListener", "selectedIndex: " + selectedIndex + ", item: " + item);
        // Mirror of the start wheel's rule: moving the end below the start pulls the start down to
        // match.
        if (customHolder.npStart.getSeletedIndex() > customHolder.npEnd.getSeletedIndex()) {
          customHolder.npStart.setSeletion(customHolder.npEnd.getSeletedIndex());
        }
      }
    });
  }
}
