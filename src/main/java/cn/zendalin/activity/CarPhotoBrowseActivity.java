/*
 * Shows a swipeable photo gallery whose image list and starting index arrive as intent extras. The
 * pager, a "current / total" counter and a row of dots are kept in step. onCreate wires the
 * adapter and page listener before building the title and dots, because both read the adapter
 * count and the start index. Each page change updates the counter and re-highlights the matching
 * dot.
 */
package cn.zendalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.adapter.CarPhotoPagerAdapter;
import cn.zendalin.model.CustomImageCellEntity;
import cn.zendalin.widget.HackyViewPager;

import java.util.ArrayList;

public class CarPhotoBrowseActivity extends Activity {
    public static int screenWidth;
    public static int screenHeight;
    private TextView pageCntTv = null;
    private TextView backTv = null;

    ArrayList<CustomImageCellEntity> dataList = new ArrayList<CustomImageCellEntity>();

    CarPhotoPagerAdapter carPhotoPagerAdapter = null;
    private ViewPager mViewPager = null;
    private int pageIndex;
    private LinearLayout llPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_photo_browse);
        mViewPager = (HackyViewPager) findViewById(R.id.carPhotoViewPager);
        Intent intent = getIntent();

        // Both extras are read from the launching intent; the index defaults to 0 when absent.
        dataList = (ArrayList<CustomImageCellEntity>) intent
                .getSerializableExtra("detailImageList");
        pageIndex = intent.getIntExtra("detailImageIndex", 0);
        carPhotoPagerAdapter = new CarPhotoPagerAdapter(dataList);
        mViewPager.setAdapter(carPhotoPagerAdapter);
        mViewPager.setCurrentItem(pageIndex);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Positions are zero-based, so position 2 of 5 photos shows "3 / 5".
                pageCntTv.setText((arg0 + 1) + " / "
                        + carPhotoPagerAdapter.getCount());
                toPagePoint(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        initTitleView();
        initPagePoint();
    }

    /**
     * 初始化标题栏上的相关组件
     * */
    private void initTitleView() {
        pageCntTv = (TextView) findViewById(R.id.pageCnt);
        backTv = (TextView) findViewById(R.id.back);
        pageCntTv.setText((pageIndex + 1) + " / "
                + carPhotoPagerAdapter.getCount());
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void initPagePoint() {
        // With a null or empty list no dots are built and llPage is left unassigned.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        llPage = (LinearLayout) findViewById(R.id.ll_page);

        // One dot view is inflated per photo, so child i of llPage corresponds to page i.
        for (int i = 0; i < dataList.size(); i++) {
            llPage.addView(inflater.inflate(R.layout.item_ad_bottom2, null));
        }
        toPagePoint(pageIndex);

    }

    /**
     * 当页面改变时，修改点的样式
     * 
     * @param position 当前页的位置
     */
    private void toPagePoint(int position) {
        // Every dot is first reset to the normal style; then only the one at position gets the
        // focused style.
        for (int i = 0; i < dataList.size(); i++) {
            View view = llPage.getChildAt(i);
            view.findViewById(R.id.ac_ad_item_v).setBackgroundResource(
                    R.drawable.ac_dot_normal2);
        }
        View view1 = llPage.getChildAt(position);
        view1.findViewById(R.id.ac_ad_item_v).setBackgroundResource(
                R.drawable.ac_dot_focused);
    }

}
