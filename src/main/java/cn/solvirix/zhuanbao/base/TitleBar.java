package cn.solvirix.zhuanbao.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 标题栏: left, middle and right slot, each holding at most one view, placed at the left, centre
 * and right of a frame that fills the title_bar view.
 */
public class TitleBar {
    private FrameLayout mBar;
    private TextView mTitle;
    private View mLeft;
    private View mMiddle;
    private View mRight;

    TitleBar(Context context, ViewGroup bar) {
        // All slot views are children of this frame, not of the given bar.
        mBar = new FrameLayout(context);
        bar.addView(mBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(20);
        // One TextView serves every setTitle call. A second call changes its text and puts it back
        // in the middle slot.
        mTitle.setSingleLine(true);
    }

    /**
     * Shows the text in the middle slot in place of any middle view.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
        setMiddleView(mTitle);
    }

    public void setLeftView(View view) {
        mLeft = replace(mLeft, view, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public void setMiddleView(View view) {
        // Another middle view replaces the title text until setTitle is called again.
        mMiddle = replace(mMiddle, view, Gravity.CENTER);
    }

    public void setRightView(View view) {
        mRight = replace(mRight, view, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Puts view into a slot in place of old; null empties the slot.
     */
    private View replace(View old, View view, int gravity) {
        // The old view is removed before the new one is added. Passing the view the slot already
        // holds therefore re-adds it.
        if (old != null) {
            mBar.removeView(old);
        }
        if (view != null) {
            BaseActivity.detach(view);
            mBar.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        }
        // The returned view becomes the slot's field, so passing null leaves the slot empty.
        return view;
    }
}
