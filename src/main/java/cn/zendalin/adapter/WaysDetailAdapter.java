/*
 * Lists the steps of one route returned by a map route search. The index picks the route type: 1
 * for driving, 2 for transit and anything else for walking, and getCount, getItem and getView all
 * branch on that same index. Driving and walking rows show one instruction line with a mode icon.
 * Bus and subway transit rows show the boarding and exit stops, plus an instruction line that can
 * be tapped to expand into the list of stations ridden. Expansion state is kept in showMap by
 * position, and station lists arrive through setBusStation keyed by vehicle uid; when none is
 * cached for a tapped line, the activity's searchBusSteps is called.
 */
package cn.zendalin.adapter;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.activity.WaysDetailActivity;

import com.baidu.mapapi.search.busline.BusLineResult.BusStation;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine.DrivingStep;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine.WalkingStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WaysDetailAdapter extends BaseAdapter {
    /**
     * Kept as the concrete activity type so the click handler can call searchBusSteps on it.
     */
    private WaysDetailActivity context;
    private List<WalkingStep> walk_steps = new ArrayList<WalkingStep>();
    private List<DrivingStep> drive_steps = new ArrayList<DrivingStep>();
    private List<TransitStep> transit_steps = new ArrayList<TransitStep>();
    /**
     * Maps a vehicle uid to its stations. It stays null until setBusStation is called, and both
     * getView and the click handler check for that.
     */
    private HashMap<String, List<BusStation>> busStations = null;
    /**
     * Maps a position to whether its station list is expanded; an absent or false entry means
     * collapsed.
     */
    private HashMap<Integer, Boolean> showMap = new HashMap<Integer, Boolean>();
    /**
     * Stays -1 until setData is called. Any value other than 1 or 2 selects walk_steps, so before
     * any data arrives the count is walk_steps' size, which is 0.
     */
    private int index = -1;

    public WaysDetailAdapter(WaysDetailActivity context) {
        this.context = context;
    }

    /**
     * Replaces the list with a copy of the route's step list after emptying the previous copy.
     * Other index values store the index but leave the lists untouched.
     */
    public void setData(int index, Object object) {
        // The index is stored even when it is not 1, 2 or 3. For 1 to 3 the object must be the
        // matching route type, or the cast throws ClassCastException.
        this.index = index;
        if (index == 1) {
            drive_steps.clear();
            drive_steps = new ArrayList<DrivingStep>(((DrivingRouteLine) object).getAllStep());
        } else if (index == 2) {
            transit_steps.clear();
            transit_steps = new ArrayList<TransitStep>(((TransitRouteLine) object).getAllStep());
        } else if (index == 3) {
            walk_steps.clear();
            walk_steps = new ArrayList<WalkingStep>(((WalkingRouteLine) object).getAllStep());
        }
        notifyDataSetChanged();
    }

    public void setBusStation(HashMap<String, List<BusStation>> busStations) {
        // Keeps the caller's map itself and rebinds, so that rows already marked expanded can now
        // draw their stations.
        this.busStations = busStations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return index == 1 ? drive_steps.size() : (index == 2 ? transit_steps
                .size() : walk_steps.size());
    }

    @Override
    public Object getItem(int position) {
        return index == 1 ? drive_steps.get(position)
                : (index == 2 ? transit_steps.get(position) : walk_steps
                .get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but false for attaching gives the row the parent's layout
            // params without adding it to the parent.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_ways_detail, parent, false);
        }
        // ViewHolder.get looks up each child once per row view and returns the cached view on
        // later binds.
        ImageView stepIv = ViewHolder.get(convertView,
                R.id.ways_detail_item_log);
        TextView startTv = ViewHolder.get(convertView,
                R.id.ways_detail_item_start);
        final TextView stepsTv = ViewHolder.get(convertView,
                R.id.ways_detail_item_steps);
        TextView endTv = ViewHolder.get(convertView, R.id.ways_detail_item_end);
        TextView walkTv = ViewHolder.get(convertView,
                R.id.ways_detail_item_walk);
        if (index == 1) {
            final DrivingStep step = drive_steps.get(position);
            // A driving row hides the three transit views and uses walkTv for its single
            // instruction.
            startTv.setVisibility(View.GONE);
            stepsTv.setVisibility(View.GONE);
            endTv.setVisibility(View.GONE);
            walkTv.setVisibility(View.VISIBLE);
            stepIv.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ways_type_car));
            walkTv.setText(step.getInstructions());
        } else if (index == 2) {
            final TransitStep step = transit_steps.get(position);
            // Only bus and subway steps use the boarding, stations and exit layout.
            if (step.getStepType().equals(
                    TransitStep.TransitRouteStepType.BUSLINE)
                    || step.getStepType().equals(
                    TransitStep.TransitRouteStepType.SUBWAY)) {
                startTv.setVisibility(View.VISIBLE);
                stepsTv.setVisibility(View.VISIBLE);
                endTv.setVisibility(View.VISIBLE);
                walkTv.setVisibility(View.GONE);
                stepIv.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.ways_type_bus));
                startTv.setText(step.getEntrace().getTitle() + "  上车");
                // showMap.get returns null for a position that was never tapped, so it is checked
                // before unboxing.
                if (showMap.get(position) != null && showMap.get(position)) {
                    // 站点可能尚未查询到
                    List<BusStation> stations = busStations == null ? null
                            : busStations.get(step.getVehicleInfo().getUid());
                    // The entrance and exit are located by uid, and both indexes default to 0, so
                    // a stop that is not found counts as index 0. For example, stations A, B, C, D
                    // with entrance B and exit D give start 1, end 3 and the text "B\nC\nD". If
                    // start ends up above end, the loop adds nothing.
                    int start = 0;
                    int end = 0;
                    String temp = "";
                    if (stations != null) {
                        for (int i = 0; i < stations.size(); i++) {
                            if (stations.get(i).getUid()
                                    .equals(step.getEntrace().getUid()))
                                start = i;
                            if (stations.get(i).getUid()
                                    .equals(step.getExit().getUid()))
                                end = i;
                        }
                        for (int i = start; i <= end; i++) {
                            if (i != end) {
                                temp += stations.get(i).getTitle() + "\n";
                            } else {
                                temp += stations.get(i).getTitle();
                            }
                        }
                        Drawable img = context.getResources().getDrawable(
                                R.drawable.car_value_goto_bg_down);
                        // setCompoundDrawables draws a drawable only inside its bounds, so the
                        // bounds are set to the drawable's minimum size first. The expanded state
                        // uses the _down variant.
                        img.setBounds(0, 0, img.getMinimumWidth(),
                                img.getMinimumHeight());
                        stepsTv.setCompoundDrawables(null, null, img, null);
                        stepsTv.setText(temp);
                    } else {
                        // The row is marked expanded but its stations have not arrived yet, so it
                        // keeps the collapsed look and plain instruction text.
                        Drawable img = context.getResources().getDrawable(
                                R.drawable.car_value_goto_bg);
                        img.setBounds(0, 0, img.getMinimumWidth(),
                                img.getMinimumHeight());
                        stepsTv.setCompoundDrawables(null, null, img, null);
                        stepsTv.setText(step.getInstructions());
                    }
                } else {
                    Drawable img = context.getResources().getDrawable(
                            R.drawable.car_value_goto_bg);
                    img.setBounds(0, 0, img.getMinimumWidth(),
                            img.getMinimumHeight());
                    stepsTv.setCompoundDrawables(null, null, img, null);
                    stepsTv.setText(step.getInstructions());
                }
                stepsTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A single-line text is treated as collapsed. Expanding sets the flag and
                        // then either rebinds from the cached stations or asks the activity to
                        // look up the stations for this vehicle uid, passing it the current map.
                        if (stepsTv.getLineCount() == 1) {
                            showMap.put(position, true);
                            if (busStations != null
                                    && busStations.get(step.getVehicleInfo()
                                    .getUid()) != null)
                                notifyDataSetChanged();
                            else
                                context.searchBusSteps(step.getVehicleInfo()
                                        .getUid(), busStations);
                        } else {
                            // Collapsing clears the flag and restores the view directly, without a
                            // rebind.
                            showMap.put(position, false);
                            Drawable img = context.getResources().getDrawable(
                                    R.drawable.car_value_goto_bg);
                            img.setBounds(0, 0, img.getMinimumWidth(),
                                    img.getMinimumHeight());
                            stepsTv.setCompoundDrawables(null, null, img, null);
                            stepsTv.setText(step.getInstructions());
                        }
                    }
                });
                endTv.setText(step.getExit().getTitle() + "  下车");
            } else if (step.getStepType().equals(
                    TransitStep.TransitRouteStepType.WAKLING)) {
                startTv.setVisibility(View.GONE);
                stepsTv.setVisibility(View.GONE);
                endTv.setVisibility(View.GONE);
                walkTv.setVisibility(View.VISIBLE);
                stepIv.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.ways_type_walk));
                walkTv.setText(step.getInstructions());
            }
        } else {
            // Any index other than 1 or 2 ends up here, showing a walking step.
            WalkingStep step = walk_steps.get(position);
            startTv.setVisibility(View.GONE);
            stepsTv.setVisibility(View.GONE);
            endTv.setVisibility(View.GONE);
            walkTv.setVisibility(View.VISIBLE);
            stepIv.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ways_type_walk));
            walkTv.setText(step.getInstructions());
        }
        return convertView;
    }

    public static class ViewHolder {
        /**
         * Caches child views per row without a dedicated holder class. The row's tag holds a
         * SparseArray from view id to child view, created on first use.
         */
        public static <T extends View> T get(View view, int id) {
            // The unchecked cast assumes nothing else sets this row view's tag.
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            // On a cache miss findViewById runs and its result is stored under that id.
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }

}
