/*
 * Stacks the views of two screens in one inflated LinearLayout and shows one at a time, with
 * currentIndex marking the visible one (0 for the first screen, 1 for the second). setTitle builds
 * the title bar. It adds a toggle pair that flips between the screens through changeScreen, a
 * button that cycles the visible screen's layout style, and a refresh button that clears and
 * reloads the visible screen. setTitle must run before changeScreen or setRefreshClickListener,
 * since it assigns the buttons they use.
 */
package cn.solvirix.zhuanbao;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.solvirix.zhuanbao.BaseScreen.StyleType;
import cn.solvirix.zhuanbao.base.BaseActivity;
import cn.solvirix.zhuanbao.component.newproduct.NewProductScreen;
import cn.solvirix.zhuanbao.component.newproduct.NewProductScreenHot;

/**
 * 包含两个同一类型的屏，切换时两个屏都保留各自的数据，并不销毁
 */

public class BaseScreenContainer {
    private LinearLayout mContainer;
    /**
     * Index 0 holds the first screen passed in and index 1 the second; currentIndex picks between
     * them.
     */
    private BaseScreen[] mSS = new BaseScreen[2];
    private BaseActivity mActivity;
    private View mContent1;
    private View mContent2;

    private int currentIndex = 0;

    private Button mLayoutSwitcher;
    private Button refreshButton;
    private OnClickListener mLayoutSwitcherListener;
    public BaseScreenContainer(BaseActivity activity,BaseScreen s1,BaseScreen s2) {
        mSS[0] = s1;
        mSS[1] = s2;
        mActivity = activity;
        // Inflated with a null parent, so the container stays detached until getView's caller adds
        // it somewhere.
        mContainer = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.base_screen_container_layout, null);
        mContent1 = mSS[0].getView();
        mContent2 = mSS[1].getView();
        mContent1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContent2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Both views stay attached and switching only changes visibility; GONE keeps the hidden
        // one from taking space in the LinearLayout.
        mContainer.addView(mContent1);
        mContainer.addView(mContent2);
        mContent1.setVisibility(View.VISIBLE);
        mContent2.setVisibility(View.GONE);
    }
    /**
     * True while the second toggle button is selected. It starts false to match currentIndex 0 and
     * outlives setTitle, so each new title bar restores the same selection.
     */
    private boolean isHotCakes = false;
    /**
     * Flips currentIndex between 0 and 1, swaps which content view is visible and resets the newly
     * shown screen to style1. Uses mLayoutSwitcher, so setTitle must already have run.
     */
    public void changeScreen() {
        if (currentIndex == 0) {//切成抢购
            currentIndex = 1;

            mLayoutSwitcher.setBackgroundResource(R.drawable.style_list_icon);
            mContent1.setVisibility(View.GONE);
            mContent2.setVisibility(View.VISIBLE);

            mSS[currentIndex].change2OtherStyle(StyleType.style1);
        } else {
            currentIndex = 0;

            mLayoutSwitcher.setBackgroundResource(R.drawable.style_list_icon);
            mContent2.setVisibility(View.GONE);
            mContent1.setVisibility(View.VISIBLE);

            mSS[currentIndex].change2OtherStyle(StyleType.style1);
        }
    }
    /**
     * 切换某个screen下的layout
     */
    public void changeLayout() {
        // Cycles the visible screen's layout without touching the switcher icon; the title bar's
        // switcher listener updates the icon itself.
        mSS[currentIndex].showNextLayoutWithCheck();
    }
    public View getView() {
        return mContainer;
    }
    
    public void setTitle() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View v = inflater.inflate(R.layout.screen_container_titlebar, null);
        mLayoutSwitcher = (Button)v.findViewById(R.id.screen_container_layout_switcher);
        refreshButton = (Button) v.findViewById(R.id.screen_container_layout_refresh_button);
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the visible screen: the page number is reset, the list is cleared and the
                // adapter notified so old rows disappear, the bar container is shown, then data is
                // fetched again. The casts require index 0 to be a NewProductScreen and index 1 a
                // NewProductScreenHot.
                if (currentIndex == 0) {
                    ((NewProductScreen) mSS[0]).setPageNum();
                    mSS[0].mDataList.clear();
                    mSS[0].mAdapter.notifyDataSetChanged();
                    mSS[0].mBarContainer.setVisibility(View.VISIBLE);
                    mSS[0].getData();
                } else if (currentIndex == 1) {
                    ((NewProductScreenHot) mSS[1]).setPageNum();
                    mSS[1].mDataList.clear();
                    mSS[1].mAdapter.notifyDataSetChanged();
                    mSS[1].mBarContainer.setVisibility(View.VISIBLE);
                    mSS[1].getData();
                }
            }
        });
        mLayoutSwitcherListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon changes only when the screen reports a switch, and it then follows the
                // new mStyle; for example style2 shows the detail icon and style3 the grid icon.
                if (mSS[currentIndex].showNextLayoutWithCheck()) {//切换列表样式
                    switch (mSS[currentIndex].mStyle) {
                        case style1:
                            v.setBackgroundResource(R.drawable.style_list_icon);
                            break;
                        case style2:
                            v.setBackgroundResource(R.drawable.style_detail_icon);
                            break;
                        case style3:
                            v.setBackgroundResource(R.drawable.style_grid_icon);
                            break;
                    }
                }
            }
        };
        mLayoutSwitcher.setOnClickListener(mLayoutSwitcherListener);
        mActivity.getTitleBar().setLeftView(null);
        mActivity.getTitleBar().setRightView(v);
        View middleView = inflater.inflate(R.layout.toggle_button, null);
        final Button latestBtn = (Button) middleView.findViewById(R.id.btnLatestList);
        final Button hotBtn = (Button) middleView.findViewById(R.id.btnHotList);
        latestBtn.setSelected(!isHotCakes);
        hotBtn.setSelected(isHotCakes);

        latestBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the button that is already selected does nothing, so changeScreen
                // runs once per real change and currentIndex stays in step with isHotCakes.
                if (isHotCakes){
                    isHotCakes = false;
                    latestBtn.setSelected(true);
                    hotBtn.setSelected(false);
                    changeScreen();//切换界面 改变筛选结果
                }
            }
        });

        hotBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHotCakes) {
                    isHotCakes = true;
                    latestBtn.setSelected(false);
                    hotBtn.setSelected(true);
                    changeScreen();//切换界面 改变筛选结果
                }
            }
        });
        mActivity.getTitleBar().setMiddleView(middleView);
    }

    /**
     * Replaces the built-in refresh handler. refreshButton is only assigned in setTitle, so call
     * this afterwards.
     */
    public void setRefreshClickListener(OnClickListener clickListener) {
        refreshButton.setOnClickListener(clickListener);
    }
}
