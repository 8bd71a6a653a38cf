/*
 * Hosts four tabbed screens: discount, a container pairing the latest and hot new-product screens,
 * categories, and favourites. onCreate creates them before super.onCreate runs, and onCreateTab
 * hands them out by index. Before the tabs are added, a stored login older than six days is
 * dropped through logout, and a dialog offers to log in again. logout and clear both reset the
 * static login fields in MyApplication, but only logout also removes the saved login keys.
 */
package cn.solvirix.zhuanbao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvirix.zhuanbao.base.BaseActivity;
import cn.solvirix.zhuanbao.base.application.MyApplication;
import cn.solvirix.zhuanbao.component.category.CategoryListView;
import cn.solvirix.zhuanbao.component.discount.DiscountScreen;
import cn.solvirix.zhuanbao.component.favouriteproduct.FavouriteScreen;
import cn.solvirix.zhuanbao.component.newproduct.NewProductScreen;
import cn.solvirix.zhuanbao.component.newproduct.NewProductScreenHot;
import cn.solvirix.zhuanbao.data.sharedpreferences.ZbSharedPreferences;
import cn.solvirix.zhuanbao.utils.Methods;
import cn.solvirix.zhuanbao.utils.Variables;

/**
 * 主要的Activity 使用tab切换
 */
public class MainActivity extends BaseActivity {
    private FavouriteScreen mFavouriteScreen;
    private CategoryListView mCategoryScreen;
    private DiscountScreen mDiscountScreen;
    private BaseScreenContainer mNewProductScreenContainer;
    /**
     * Last index passed to onCreateTab; onResume uses it to refresh the discount title bar while
     * tab 0 is current.
     */
    private int mIndex;

    @Override
    protected View onCreateTab(int index) {
        mIndex = index;
        View v;
        switch (index) {
            case 0:
                mDiscountScreen.setTitle();
                v = mDiscountScreen.getView();
                break;
            case 1:
                mNewProductScreenContainer.setTitle();
                v = mNewProductScreenContainer.getView();
                break;
            case 2:
                mCategoryScreen.setTitle();
                v = mCategoryScreen.getView();
                break;
            case 3:
                mFavouriteScreen.setTitle();
                if (mFavouriteScreen != null) {
                    // Favourites leave delete mode and reload their data each time this tab's view
                    // is created.
                    mFavouriteScreen.isInDeletingStatus = false;
                    mFavouriteScreen.getData();
                    mFavouriteScreen.notifyAdapter();
                }
                v = mFavouriteScreen.getView();
                break;
            default:
                v = null;
                break;
        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the first screen becomes the container's index 0, the latest list, and
        // the second becomes index 1, the hot list.
        BaseScreen ns = new NewProductScreen(this);//最新
        BaseScreen ns2 = new NewProductScreenHot(this);//抢购
        mNewProductScreenContainer = new BaseScreenContainer(this,ns,ns2);
        
        boolean isLogin = getIntent().getBooleanExtra("is_login", false);
        mFavouriteScreen = new FavouriteScreen(this);
        mCategoryScreen = new CategoryListView(this);
        mDiscountScreen = new DiscountScreen(this, isLogin);
        // Built up front but shown only when the check below expires the session. Its positive
        // button stores 1 under auth_activity_tag and then calls client.authorize.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请重新登陆").setMessage("为了您的账号安全每六天需要重新登陆一次").setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ZbSharedPreferences zb = new ZbSharedPreferences(MainActivity.this);
                        zb.putIntValue("auth_activity_tag", 1);
                        client.authorize(MainActivity.this);
                    }
                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        
        // Checked only when a token and a nonzero user id are held; a missing start time (0) skips
        // the check.
        if (!TextUtils.isEmpty(MyApplication.token) && MyApplication.taobaoUserId != 0) {
            ZbSharedPreferences zb = new ZbSharedPreferences(this);
            long t = zb.getLongValue("tart_time", 0);
            if (t != 0) {
                long l = System.currentTimeMillis() - t;
                // 518400000 ms is 6 × 24 × 3600 × 1000, which is six days. For example, a start
                // time seven days ago gives about 604800000, which triggers logout and the dialog.
                if (l > 518400000) {
                    logout();
                    builder.show();
                }
            }
        }
        // The base activity gets null instead of savedInstanceState, so it restores nothing; the
        // screens above already exist when it runs.
        super.onCreate(null);
        getTabBar().addTabItem(createTabButton("专享折扣",R.drawable.tab_all_icon));
        getTabBar().addTabItem(createTabButton("今日新品",R.drawable.tab_hotlist_icon));
        getTabBar().addTabItem(createTabButton("商品分类",R.drawable.tab_special_discount_icon));
        getTabBar().addTabItem(createTabButton("我的收藏",R.drawable.tab_collect_icon));

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIndex == 0) {
            mDiscountScreen.setTitle();
        }
    }

    private View createTabButton(String tabName,int drawableId) {

        FrameLayout fl = new FrameLayout(this);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Icon and label share these params, so both sit at the bottom centre and the label is
        // drawn over the icon.
        param.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        ImageView iv = new ImageView(this);
        iv.setImageResource(drawableId);
        fl.addView(iv,param);
      
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText(tabName);
        tv.setTextSize(10);
        tv.setTextColor(Color.WHITE);
        fl.addView(tv,param);

        return fl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDiscountScreen.onDestory();
    }

    /**
     * Resets in-memory user state only, including Variables.context and Variables.gToast; unlike
     * logout, it leaves stored preferences in place.
     */
    public static void clear() {
        Variables.gToast = null;
        Variables.context = null;
        MyApplication.taobaoUserId = 0l;
        MyApplication.nick = null;
        MyApplication.token = null;
        MyApplication.userId = "";
    }

    public static void logout() {
        // Relies on Variables.context being set, because the preferences are opened through it.
        ZbSharedPreferences sp = new ZbSharedPreferences(Variables.context);
        sp.remove("user_token");
        sp.remove("taobao_user_id");
        sp.remove("tart_time");
        sp.remove("end_time");
        sp.remove("user_nick");

        MyApplication.taobaoUserId = 0l;
        MyApplication.nick = null;
        MyApplication.token = null;
    }

    /**
     * Back opens the exit dialog instead of closing the activity; other keys get the usual
     * handling.
     */
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                Methods.createDialog(this,"退出软件").show();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
