/*
 * Builds a product screen that shows one shared data list in three interchangeable layouts: a
 * two-column grid and two list views, cycled in that order. The constructor inflates a single
 * container and gives all three views the same adapter, click listener and scroll listener, so
 * each of them reads mDataList and the current mStyle. Subclasses supply getData and the row view
 * for each style. Scrolling to the end of a full page calls getData. loadingFinishAll lets the
 * next page be requested, and onGetDataFinish hides the loading bar. Style switching is refused
 * while the loading bar is visible, and tapping a row opens ProductInfoActivity for that Product.
 */
package cn.solvirix.zhuanbao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.solvirix.zhuanbao.base.application.MyApplication;
import cn.solvirix.zhuanbao.component.Product;
import cn.solvirix.zhuanbao.component.ViewHolder;
import cn.solvirix.zhuanbao.component.detailinfo.ProductInfoActivity;
import cn.solvirix.zhuanbao.utils.CommonUtils;
import cn.solvirix.zhuanbao.utils.img.ImageLoader;
import cn.solvirix.zhuanbao.utils.img.ImageLoaderManager;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseScreen {
    public static final String tag = "bs";

    public View.OnClickListener mLayoutSwitcherListener;

    public Activity mActiviy;

    /**
     * Starts as style1, so the grid l1 is the layout revealed when the first data arrives.
     */
    public StyleType mStyle = StyleType.style1;

    public LayoutInflater mInflater;

    private LinearLayout mButtonContainer;

    protected RelativeLayout mBarContainer;

    public RelativeLayout mNullContainer;

    public ImageView mNullImage;

    public LinearLayout mListContainer;

    private MScrollListener mScrollListener = new MScrollListener();

    /**
     * Positions in this list are the adapter positions of all three views, and the same positions
     * are used by the click and scroll listeners.
     */
    public List<Object> mDataList = new LinkedList<Object>();

    protected ImageLoader mFeedImageLoader = null;

    private LinearLayout mContainer;

    public GridView l1;

    private ListView l2;

    private ListView l3;

    protected MyAdapter mAdapter;

    /**
     * iniView must run before the adapters and listeners are attached, because it is what assigns
     * l1, l2 and l3 from the inflated container.
     */
    public BaseScreen(Activity activity) {
        mActiviy = activity;
        mInflater = activity.getLayoutInflater();
        mFeedImageLoader = ImageLoaderManager.get(2, mActiviy);
        mContainer = (LinearLayout) mInflater.inflate(R.layout.base_screen, null);
        iniView();

        // One adapter serves all three views, so a single notifyDataSetChanged refreshes whichever
        // one is visible.
        mAdapter = new MyAdapter();
        l1.setAdapter(mAdapter);
        l2.setAdapter(mAdapter);
        l3.setAdapter(mAdapter);
        l1.setOnItemClickListener(mItemClickListener);
        l2.setOnItemClickListener(mItemClickListener);
        l3.setOnItemClickListener(mItemClickListener);
        l1.setOnScrollListener(mScrollListener);
        l2.setOnScrollListener(mScrollListener);
        l3.setOnScrollListener(mScrollListener);
        iniClickListener();

        // 关闭列表的绘制缓存.
        setCacheEnabled(l1);
        setCacheEnabled(l2);
        setCacheEnabled(l3);

        // The icon is changed only when the switch really happened, and it is picked from mStyle,
        // which by then holds the style just switched to.
        mLayoutSwitcherListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (showNextLayoutWithCheck()) {
                    // 点击一次切换一个图片.与style对应
                    switch (mStyle) {
                        case style1:
                            v.setBackgroundResource(R.drawable.style_list_icon);
                            break;
                        case style2:
                            v.setBackgroundResource(R.drawable.style_detail_icon);
                            break;
                        case style3:
                            v.setBackgroundResource(R.drawable.style_grid_icon);
                            break;
                        default:
                            break;
                    }
                }

            }
        };

    }

    /**
     * Turns off the scrolling cache and the drawing cache for the given list view.
     */
    private void setCacheEnabled(AbsListView list) {
        list.setScrollingCacheEnabled(false);
        list.setDrawingCacheEnabled(false);
        list.setAlwaysDrawnWithCacheEnabled(false);
        list.setWillNotCacheDrawing(true);
    }

    public void onGetDataFinish() {
        Log.d("t", "onGetDataFinishe");
        // Hides the loading bar on the first finish only and shows the list of the current style.
        // Until it is gone, showNextLayoutWithCheck refuses to switch styles.
        if (mBarContainer.getVisibility() != View.GONE) {
            MyApplication.applicationHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBarContainer.setVisibility(View.GONE);
                    setLayoutVisiable(mStyle);
                }
            });
        }
    }

    private void iniView() {
        mBarContainer = (RelativeLayout) mContainer
                .findViewById(R.id.basescreen_loadingbar_container);
        // The containers are looked up by id in mContainer, the view returned by getView.
        mButtonContainer = (LinearLayout) mContainer.findViewById(R.id.base_button_container);
        l1 = (GridView) mContainer.findViewById(R.id.list1);
        l2 = (ListView) mContainer.findViewById(R.id.list2);
        l3 = (ListView) mContainer.findViewById(R.id.list3);
        mListContainer = (LinearLayout) mContainer.findViewById(R.id.list_container);
        mNullImage = (ImageView) mContainer.findViewById(R.id.basescreen_unll);
        mNullContainer = (RelativeLayout) mContainer.findViewById(R.id.null_image_container);
        // The grid shows two items per row, so a first-visible position taken from it is the left
        // cell of a row.
        l1.setNumColumns(2);
    }

    private void iniClickListener() {
    }

    /**
     * The loading bar's visibility works as the gate: it is set to GONE only by onGetDataFinish,
     * so before the first data arrives this returns false and nothing changes.
     */
    public boolean showNextLayoutWithCheck() {
        boolean ret = false;
        if (mBarContainer.getVisibility() == View.GONE) {
            showNextLayout();
            ret = true;
        }
        return ret;
    }

    /**
     * 切换到下一个样式
     */
    private void showNextLayout() {
        // Cycles style1 to style2 to style3 and back to style1.
        switch (mStyle) {
            case style1:
                change2OtherStyle(StyleType.style2);
                break;
            case style2:
                change2OtherStyle(StyleType.style3);
                break;
            case style3:
                change2OtherStyle(StyleType.style1);
                break;
            default:
                break;
        }
    }

    private AdapterView getLayoutByStyle(StyleType style) {
        AdapterView layout = null;
        switch (mStyle) {
            case style1:
                layout = l1;
                break;
            case style2:
                layout = l2;
                break;
            case style3:
                layout = l3;
                break;
            default:
                break;
        }
        return layout;
    }

    private void setLayoutVisiable(StyleType style) {
        l1.setVisibility(View.GONE);
        l2.setVisibility(View.GONE);
        l3.setVisibility(View.GONE);
        getLayoutByStyle(style).setVisibility(View.VISIBLE);
    }

    /**
     * The first visible position is read from the old layout before mStyle changes and is applied
     * to the new one, so the same item stays near the top. For example, item 6 at the top of the
     * grid becomes the selection in l2. mStyle is then assigned before setLayoutVisiable, which
     * picks the view to show from the current style.
     */
    public void change2OtherStyle(StyleType style) {
        int position = getCurrentListSelectedPosition();
        Log.d(tag, "当前位置为" + position);
        switch (style) {
            case style1:
                l1.setSelection(position);
                break;
            case style2:
                l2.setSelection(position);
                break;
            case style3:
                l3.setSelection(position);
                break;
            default:
                break;
        }
        mStyle = style;
        setLayoutVisiable(style);
        // Rows must be rebuilt for the new style, and getView recreates any row whose holder
        // carries another style.
        notifyAdapter();
    }

    /**
     * Reads the position from the layout of the current mStyle, so it must be called before mStyle
     * is reassigned.
     */
    private int getCurrentListSelectedPosition() {
        AdapterView v = getLayoutByStyle(mStyle);
        return v.getFirstVisiblePosition();
    }

    public View getView() {
        return mContainer;
    }

    /**
     * Only swaps the reference and does not refresh the adapter, so notifyAdapter has to follow
     * for the views to show the new list.
     */
    public void setDataList(LinkedList<Object> ll) {
        mDataList = ll;
    }

    public void notifyAdapter() {
        // The refresh is posted to MyApplication.applicationHandler instead of being called
        // directly.
        MyApplication.applicationHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            myOnItemClick(parent, view, position, id);
        }
    };

    public void myOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("FF", "myOnItemClick in SuperClass");
        // The position indexes mDataList directly, so the element there must be a Product. The id
        // and participant count are sent as separate extras, and the whole item is sent as a
        // Parcelable under "item".
        Product item = (Product) mDataList.get(position);
        Intent i = new Intent(mActiviy, ProductInfoActivity.class);
        i.putExtra("product id", item.id);
        i.putExtra("join num", item.participantNumber);
        Bundle b = new Bundle();
        b.putParcelable("item", item);
        i.putExtras(b);
        mActiviy.startActivity(i);
    }

    public void loadingFinishAll() {
        mScrollListener.loadingFinish();
    }

    /**
     * A single instance is shared by all three views, so one isLoading flag guards every layout.
     */
    public class MScrollListener implements AbsListView.OnScrollListener {

        /**
         * Set when a page request starts and cleared only by loadingFinish through
         * loadingFinishAll, so at most one getData call is outstanding.
         */
        private boolean isLoading = false;

        public void loadingFinish() {
            isLoading = false;
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            int length = mDataList.size();
            Log.i("lx", "length:  " + length + " firstVisibleItem: " + firstVisibleItem
                    + " visibleItemCount: " + visibleItemCount);
            // More data is requested when the last item is visible and the total is a multiple of
            // ten. For example, with 20 items, a first visible item of 14 and 6 visible items,
            // 14+6 equals 20 and 20%10 is 0, so getData is called. With 25 items no request is
            // made. A list no longer than one screen never triggers a request.
            if (length > 0 && length > visibleItemCount && (firstVisibleItem + visibleItemCount == totalItemCount)
                    && (totalItemCount % 10 == 0) && !isLoading) {
                isLoading = true;
                Log.i("lx", "load mor-e--_______-----------------");
                getData();
            }
        }

    }

    public abstract void getData();

    /**
     * A hook that runs before any field of a Product row is filled. It does nothing by default, so
     * subclasses can reset or adjust the holder first.
     */
    public void perDealBeforeSetData(ViewHolder holder) {

    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when its holder was built for the current style.
            // Otherwise the subclass builds a new view from the item, and its holder is stamped
            // with mStyle so the next call can recognise it.
            if (convertView == null || ((ViewHolder) convertView.getTag()).style != mStyle) { // 样式不同时不能复用convertView
                Log.d("yyy", "getView is called " + mStyle);
                switch (mStyle) {
                    case style1:
                        convertView = getS1view(mDataList.get(position));
                        break;
                    case style2:
                        convertView = getS2view(mDataList.get(position));
                        break;
                    case style3:
                        convertView = getS3view(mDataList.get(position));
                        break;
                    default:
                        break;
                }
                ((ViewHolder) convertView.getTag()).style = mStyle;
            } else {
                Log.d("yyy", "getView is called-reuse---------------" + mStyle);
                // Only a reused view is refilled here. A new view gets its content from the
                // getS1view, getS2view or getS3view call that built it.
                setData((ViewHolder) convertView.getTag(), mDataList.get(position));
            }
            return convertView;
        }

        /**
         * Objects that are not Products leave the holder unchanged.
         */
        public void setData(ViewHolder holder, Object obj) {
            if (obj instanceof Product) {
                perDealBeforeSetData(holder);
                Product item = (Product) obj;
                setImage(holder, item);
                setTitle(holder, item);
                setPriceBefore(holder, item);
                setPriceNow(holder, item);
                setFavorite(holder, item);
                setParticipantNumber(holder, item);
            }
        }

        /**
         * The image view's tag records the URL it currently shows or awaits, and an unchanged URL
         * skips all work. A memory-cache hit is shown at once. Otherwise the default image is set
         * and an asynchronous load is started.
         */
        private void setImage(ViewHolder holder, Product item) {
            String url = item.picUrl;
            String tag = (String) holder.image.getTag();
            if (!url.equals(tag)) {
                Log.d("bt", "not equals!");
                holder.image.setTag(url);
                Bitmap temp = mFeedImageLoader.getMemoryCache(new ImageLoader.HttpImageRequest(url, true));
                if (temp != null) {
                    holder.image.setImageBitmap(temp);
                } else {
                    ImageLoader.TagResponse<String> tagResp = new ImageLoader.TagResponse<String>(url) {
                        @Override
                        public void failed() {

                        }

                        @Override
                        protected void success(final Bitmap bitmap, final String tag) {
                            // The lookup and setImageBitmap are posted to
                            // MyApplication.applicationHandler instead of running in this
                            // callback.
                            MyApplication.applicationHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ImageView img = null;
                                    switch (mStyle) {
                                        case style1:
                                            img = (ImageView) l1.findViewWithTag(tag);
                                            break;
                                        case style2:
                                            img = (ImageView) l2.findViewWithTag(tag);
                                            break;
                                        case style3:
                                            img = (ImageView) l3.findViewWithTag(tag);
                                            break;
                                        default:
                                            break;
                                    }
                                    if (img != null) {
                                        img.setImageBitmap(bitmap);
                                    }
                                }
                            });

                        }
                    };
                    holder.image.setImageResource(R.drawable.image_default);
                    mFeedImageLoader.get(new ImageLoader.HttpImageRequest(url, true), tagResp);
                }
            } else {
                Log.d("bt", "url.equals(tag)");
            }
        }

        /**
         * Layouts without a title view have a null holder.title and are skipped. An empty name
         * leaves the text view unchanged.
         */
        private void setTitle(ViewHolder holder, Product item) {
            String title = item.name;
            if (holder.title != null && !TextUtils.isEmpty(title)) {
                holder.title.setText(title);
            }
        }

        private void setPriceBefore(ViewHolder holder, Product item) {
            String priceBefore = item.priceBefore;
            if (holder.priceBefore != null && !TextUtils.isEmpty(priceBefore)) {
                // The original price is formatted by CommonUtils.getRMB and then wrapped by
                // getStrikethroughString.
                holder.priceBefore.setText(CommonUtils.getStrikethroughString(CommonUtils
                        .getRMB(priceBefore)));
            }
        }

        private void setPriceNow(ViewHolder holder, Product item) {
            String priceNow = item.lotteryPrice;
            if (holder.priceNow != null && !TextUtils.isEmpty(priceNow)) {
                priceNow = CommonUtils.getRMB(priceNow);
                holder.priceNow.setText(priceNow);
            }
        }

        private void setFavorite(ViewHolder holder, Product item) {
            boolean favorite = item.isFavorite;
            // Sets both states, so a recycled view does not keep the previous row's mark.
            if (holder.favorite != null) {
                holder.favorite.setSelected(favorite);
            }
        }

        private void setParticipantNumber(ViewHolder holder, Product item) {
            // The count is converted to a string and inserted into the join_num resource string,
            // and it is skipped when the layout has no such view.
            String participantNum = item.participantNumber + "";
            if (holder.participantNumber != null) {
                holder.participantNumber.setText(mActiviy.getResources().getString(
                        R.string.join_num, participantNum));
            }
        }
    }

    /**
     * Each of these three builders must return a view whose tag is a ViewHolder, because getView
     * casts the tag without checking it.
     */
    public abstract View getS1view(Object data);

    public abstract View getS3view(Object data);

    public abstract View getS2view(Object data);

    /**
     * style1 shows the grid l1, style2 the list l2, and style3 the list l3.
     */
    public enum StyleType {
        style1, style2, style3
    }

}
