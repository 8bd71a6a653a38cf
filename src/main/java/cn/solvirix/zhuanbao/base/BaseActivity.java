package cn.solvirix.zhuanbao.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.solvirix.zhuanbao.R;

import com.taobao.top.android.TopAndroidClient;

/**
 * 所有Activity的基类: 上方标题栏, 中间内容区, 下方tab栏.
 * Subclasses build their screens before calling super.onCreate, which shows onCreateTab(0).
 */
public abstract class BaseActivity extends Activity {

    /**
     * One client per activity instance; getTopAndroidClient hands out this same object.
     */
    protected TopAndroidClient client = new TopAndroidClient();

    private TitleBar mTitleBar;

    private TabBar mTabBar;

    private ViewGroup mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base);
        mTitleBar = new TitleBar(this, (ViewGroup) findViewById(R.id.title_bar));
        mTabBar = new TabBar(this, (LinearLayout) findViewById(R.id.tab_bar));
        mContainer = (ViewGroup) findViewById(R.id.container);
        // Must come after the findViewById calls, since showView adds the first tab's view to
        // mContainer.
        showView(onCreateTab(0));
    }

    /**
     * Returns the view to show for the tab at index, or null for none.
     */
    protected abstract View onCreateTab(int index);

    /**
     * Called when a tab item is clicked; marks that tab selected and shows its view.
     */
    public void onTabItemClick(int index, View view) {
        mTabBar.select(index);
        showView(onCreateTab(index));
    }

    /**
     * Each tab's view stays in the container and is switched by visibility: a list attached
     * again would drop taps until it is laid out anew.
     */
    private void showView(View view) {
        // Every child is hidden first, so at most one tab view shows; a null view leaves the
        // container empty.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setVisibility(View.GONE);
        }
        if (view != null) {
            // A view already in the container is only made visible again. Any other parent is left
            // first, since addView throws for a view that still has a parent.
            if (view.getParent() != mContainer) {
                detach(view);
                mContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the view from the parent it still has, so it can be added elsewhere.
     */
    static void detach(View view) {
        // A view with no parent, or with a parent that is not a ViewGroup, is left as it is.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public TabBar getTabBar() {
        return mTabBar;
    }

    public TopAndroidClient getTopAndroidClient() {
        return client;
    }
}
