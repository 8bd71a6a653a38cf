/*
 * Builds the bottom tab strip for BaseActivity. addTabItem appends an item with width 0 and weight
 * 1, so items split the bar equally, and wires its click to BaseActivity.onTabItemClick with the
 * item's index. On a click, BaseActivity calls select, which moves the selected state to that one
 * item. mSelected tells a newly added item whether it starts selected.
 */
package cn.solvirix.zhuanbao.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部tab栏: items share the width equally; the item of the tab on show is selected.
 */
public class TabBar {
    private BaseActivity mActivity;
    private LinearLayout mBar;
    private List<View> mItems = new ArrayList<View>();
    private int mSelected = 0;

    TabBar(BaseActivity activity, LinearLayout bar) {
        mActivity = activity;
        mBar = bar;
    }

    public void addTabItem(final View item) {
        // The index is the list size before the add, so items number 0, 1, 2 in the order added;
        // the listener keeps this number.
        final int index = mItems.size();
        mItems.add(item);
        item.setSelected(index == mSelected);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onTabItemClick(index, item);
            }
        });
        // addView refuses a view that still has a parent, so any earlier parent is removed first.
        BaseActivity.detach(item);
        mBar.addView(item, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    void select(int index) {
        mSelected = index;
        // An index outside the list leaves every item unselected without failing.
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setSelected(i == index);
        }
    }

    public void hide() {
        mBar.setVisibility(View.GONE);
    }

    /**
     * A disabled item takes no clicks; its icons show their enabled state list item.
     */
    public void setTabItemOnenable(int index, boolean enable) {
        setEnabled(mItems.get(index), enable);
    }

    private void setEnabled(View view, boolean enable) {
        view.setEnabled(enable);
        // Children are enabled or disabled too, so the state-list drawables of nested icons follow
        // the item.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enable);
            }
        }
    }
}
