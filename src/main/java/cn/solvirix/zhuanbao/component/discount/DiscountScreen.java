/*
 * Builds the discount home screen from a layout holding an ad cover gallery, a row of position
 * dots and a category icon grid, and starts the category request as soon as it is constructed. The
 * network callback saves the user id, may show an update dialog, then parses the category and
 * advertisement arrays into the two lists on the UI thread, builds the dots and notifies both
 * adapters. The adapters read those shared lists, and their images load asynchronously, with each
 * ImageView's tag holding the URL it last asked for. setTitle fills the host activity's title bar,
 * and taps on covers or icons open a web page or a product list.
 */
package cn.solvirix.zhuanbao.component.discount;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.base.BaseActivity;
import cn.solvirix.zhuanbao.base.application.MyApplication;
import cn.solvirix.zhuanbao.component.ZhuanBaoWebView;
import cn.solvirix.zhuanbao.component.productlist.ProductionListActivity;
import cn.solvirix.zhuanbao.component.setting.SettingActivity;
import cn.solvirix.zhuanbao.data.net.INetRequest;
import cn.solvirix.zhuanbao.data.net.INetResponse;
import cn.solvirix.zhuanbao.data.net.ServiceProvider;
import cn.solvirix.zhuanbao.data.sharedpreferences.ZbSharedPreferences;
import cn.solvirix.zhuanbao.utils.Methods;
import cn.solvirix.zhuanbao.utils.img.ImageLoader;
import cn.solvirix.zhuanbao.utils.img.ImageLoaderManager;
import cn.solvirix.zhuanbao.utils.json.JsonArray;
import cn.solvirix.zhuanbao.utils.json.JsonObject;
import cn.solvirix.zhuanbao.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class DiscountScreen implements ViewSwitcher.ViewFactory {

	/**
	 * Host activity, used as Context and for its title bar, UI thread and client authorization.
	 */
	private BaseActivity mActivity;
	private LayoutInflater mInflater;
	private View root;
	private DiscountGallery coverGallery;
	private GridView iconGridView;

	private MyGridAdapter gridAdapter;
	private MyCoverAdapter mCoverAdapter;
	
	private boolean mIsLogin;
    private TextView mTaobaoName;
    private ImageView mSettings;
    private Button mLogin;

	/**
	 * Shared loader from ImageLoaderManager slot 2, used by both the grid and the cover gallery.
	 */
	protected ImageLoader mFeedImageLoader = null;
	private View progressBarContainer;

	private GestureDetector gestureScanner = new GestureDetector(
			new MySimpleGesture());

	/**
	 * Filled only by the network callback on the UI thread, and indexed by grid position in the
	 * adapter and the click listener.
	 */
	private List<DiscountIconItem> mIconDataList = new ArrayList<DiscountIconItem>();
	/**
	 * Cover list whose size sets both the gallery count and the number of position dots.
	 */
	private List<DiscountCoverItem> mCoverDataList = new ArrayList<DiscountCoverItem>();

	private Animation mRightInAnimation;
	private Animation mRightOutAnimation;
	private Animation mLeftInAnimation;
	private Animation mLeftOutAnimation;
	
	private LinearLayout mPointLayout;    //用来显示上下点点的线性布局
	/**
	 * Gallery position of the selected cover, kept so a single tap in MySimpleGesture knows which
	 * ad to open.
	 */
	private int currentIndex;             //记录原来选中的点的索引

	public DiscountScreen(BaseActivity activity, boolean isLogin) {
		this.mActivity = activity;
		this.mIsLogin = isLogin;
		// Holder objects inflate from mInflater in their field initializers, so the inflater is
		// set before any adapter can build a row.
		mFeedImageLoader = ImageLoaderManager.get(2, mActivity);
		mInflater = mActivity.getLayoutInflater();
		root = mInflater.inflate(R.layout.discount_screen, null);
		coverGallery = (DiscountGallery) root.findViewById(R.id.discount_screen_switcher);
		mCoverAdapter = new MyCoverAdapter();
		coverGallery.setAdapter(mCoverAdapter);
		
		iconGridView = (GridView) root.findViewById(R.id.discount_screen_grid);
		progressBarContainer = root.findViewById(R.id.discount_screen_progress_container);
		gridAdapter = new MyGridAdapter();
		iconGridView.setAdapter(gridAdapter);
		initClickEvents();

		mLeftInAnimation = AnimationUtils.loadAnimation(mActivity,
				R.anim.flip_left_in);
		mLeftOutAnimation = AnimationUtils.loadAnimation(mActivity,
				R.anim.flip_left_out);
		mRightInAnimation = AnimationUtils.loadAnimation(mActivity,R.anim.flip_right_in);
		mRightOutAnimation = AnimationUtils.loadAnimation(mActivity,R.anim.flip_right_out);
		
		// Request goes out last, after the adapters and listeners exist, because the callback
		// fills their lists and notifies them.
		ServiceProvider.getCategories(response, MyApplication.token);
	}
	
	/**
	 * Update prompt dialog: the confirm button opens the browser only when a non-empty URL was
	 * given, and cancel just dismisses.
	 */
	private AlertDialog createDialog(final String url, String promt) {
		return new AlertDialog.Builder(mActivity)
				.setMessage(promt)
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								if (!TextUtils.isEmpty(url)) {
									Methods.callBrowser(mActivity, url);
								}
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create();
	}

	/**
	 * 初始化point线性布局的点
	 */
	private void initPointLayout(){
		// Adds one dot per cover and selects the first, so it must run after mCoverDataList is
		// filled; until then mPointLayout stays null.
		mPointLayout = (LinearLayout) root.findViewById(R.id.gallery_point_layout);
		
		for (int i = 0; i < mCoverDataList.size(); i++) {
			ImageView pointView = new ImageView(mActivity);
			pointView.setBackgroundResource(R.drawable.cover_point);
			if (i == 0) {
				//默认起动的时候，一个点是选中状态
				pointView.setSelected(true);
			} else {
				pointView.setSelected(false);
			}
			mPointLayout.addView(pointView);
		}
	}
	
	/**
	 * 修改point点的方法
	 */
	public void changePointView(int cur) {
		// Selection events that arrive before the dots exist are ignored through this null check;
		// once dots exist, child i matches cover i.
		if (mPointLayout != null) {
			Log.i("lx", "position: " + cur);
			for (int i = 0; i < mCoverDataList.size(); i++) {
				View pointView = mPointLayout.getChildAt(i);
				if (i == cur)
					pointView.setSelected(true);
				else
					pointView.setSelected(false);
			}
		}
	}

	public void onDestory() {}

	/**
	 * Setting, login and nickname views are created only on the first call and reused afterwards,
	 * while the logo view is rebuilt on every call.
	 */
	public void setTitle() {
		if (mTaobaoName == null) {
			mTaobaoName = new TextView(mActivity);
			mTaobaoName.setTextColor(Color.WHITE);
			mTaobaoName.setTextSize(15);
			mTaobaoName.setMaxEms(10);
		}
		if (mSettings == null) {
			mSettings = new ImageView(mActivity);
			mSettings.setImageResource(R.drawable.set_normal);
			mSettings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mActivity, SettingActivity.class);
					mActivity.startActivity(intent);
				}
			});
		}
		if (mLogin == null) {
			mLogin = new Button(mActivity);
			mLogin.setText("登录");
			setLoginListener();
		}
		ImageView middleView = new ImageView(mActivity);
		middleView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		middleView.setImageResource(R.drawable.top_logo);
		mActivity.getTitleBar().setMiddleView(middleView);

		// The right slot shows the nickname, which opens a rename dialog when tapped, when one is
		// stored; otherwise it shows the login button.
		if (!TextUtils.isEmpty(MyApplication.nick)) {
			mTaobaoName.setText(MyApplication.nick);
			mTaobaoName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(MyApplication.nick)) {
						createUserName().show();
					}
				}
			});
			mActivity.getTitleBar().setRightView(mTaobaoName);
		} else {
			mActivity.getTitleBar().setRightView(mLogin);
		}
		mActivity.getTitleBar().setLeftView(mSettings);
	}
	
	/**
	 * Rename dialog: the field starts with the current nickname and the cursor at its end, which
	 * needs a non-null nick (the caller checks that it is non-empty).
	 */
	private AlertDialog createUserName() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		final View textEntryView = LayoutInflater.from(mActivity).inflate(
				R.layout.dialog_buyname, null);
		TextView tv = (TextView) textEntryView.findViewById(R.id.etUser);
		tv.setText("修改我的淘宝昵称");
		EditText editText = (EditText) textEntryView
				.findViewById(R.id.etUserName);
		editText.setText(MyApplication.nick);
		editText.setSelection(MyApplication.nick.length());
		return builder
				.setView(textEntryView)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								EditText userName = (EditText) textEntryView
										.findViewById(R.id.etUserName);
								// On confirm the new nickname updates the application field, the
								// "user_nick" preference and the title label together.
								MyApplication.nick = userName.getText()
										.toString();
								new ZbSharedPreferences(mActivity).putStringValue("user_nick", MyApplication.nick);
								mTaobaoName.setText(MyApplication.nick);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
	}

	/**
	 * Writes the "auth_activity_tag" preference as 1 before authorization starts, so the value is
	 * stored before the client's authorize flow begins.
	 */
	private void setLoginListener() {
		mLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ZbSharedPreferences pref = new ZbSharedPreferences(mActivity);
				pref.putIntValue("auth_activity_tag", 1);
				mActivity.getTopAndroidClient().authorize(mActivity);
			}
		});
	}

	public View getView() {
		return root;
	}

	private void initClickEvents() {
		// position indexes mIconDataList directly, which matches the grid adapter's item order.
		iconGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				Intent oneIntent = new Intent(mActivity,
						ProductionListActivity.class);
				oneIntent.putExtra("product_category_name", mIconDataList.get(position).getIconName());
				oneIntent.putExtra("type", "type_discount");
				mActivity.startActivity(oneIntent);
			}
		});

		// Keeps the dots and currentIndex in step with the gallery's selected cover.
		coverGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long l) {
				changePointView(position);
				currentIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
		});
		
		// Covers with an empty jump URL are not clickable; other covers open the link with the
		// session appended.
		coverGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				String url = mCoverDataList.get(i).getJumpUrl();
				if (!TextUtils.isEmpty(url)) {
					ZhuanBaoWebView.show(mActivity, "返回", "广告展示", withSession(url));
				}
			}
		});
	}

	/**
	 * The ad link with the channel and session appended, after '&' when it already has a query.
	 */
	private static String withSession(String url) {
		// Example: "a.html" becomes "a.html?ttid=…&sid=" plus the token, while "a.html?p=1"
		// becomes "a.html?p=1&ttid=…&sid=" plus the token.
		return url + (url.contains("?") ? "&" : "?") + "ttid=TTID_PLACEHOLDER&sid=" + MyApplication.token;
	}

	/**
	 * The view's tag records the last URL requested for it. A recycled view that already asked for
	 * this URL is left alone. Otherwise its image is cleared and a new load starts.
	 */
	private void setImageForIcon(final ImageView view, final String url) {
		final String tag = (String) view.getTag();
		view.setTag(url);

		if (!url.equals(tag)) {
			ImageLoader.TagResponse<String> response = new ImageLoader.TagResponse<String>(
					url) {
				@Override
				public void failed() {}

				@Override
				protected void success(final Bitmap bitmap, final String tag) {
					if (tag.equals(tag)) {
						// Delivery is posted to the main handler, and the target is looked up in
						// the grid by URL tag, so a row recycled to another URL meanwhile does not
						// receive this bitmap.
						MyApplication.applicationHandler.post(new Runnable() {
							@Override
							public void run() {
								ImageView img = (ImageView) iconGridView.findViewWithTag(tag);
								if (bitmap != null && img != null)
									img.setImageBitmap(bitmap);
							}
						});
					}
				}
			};
			view.setImageDrawable(null);
			mFeedImageLoader.get(new ImageLoader.HttpImageRequest(url, true), response);
		}
	}
	
	/**
	 * Same tag-based loading as setImageForIcon, except that the finished bitmap is looked up
	 * inside the cover gallery.
	 */
	private void setImageForCover(final ImageView view, final String url) {
		final String tag = (String) view.getTag();
		view.setTag(url);

		if (!url.equals(tag)) {
			ImageLoader.TagResponse<String> response = new ImageLoader.TagResponse<String>(
					url) {
				@Override
				public void failed() {}

				@Override
				protected void success(final Bitmap bitmap, final String tag) {
					if (tag.equals(tag)) {
						MyApplication.applicationHandler.post(new Runnable() {
							@Override
							public void run() {
								ImageView img = (ImageView) coverGallery.findViewWithTag(tag);
								if (bitmap != null && img != null)
									img.setImageBitmap(bitmap);
							}
						});
					}
				}
			};
			view.setImageDrawable(null);
			mFeedImageLoader.get(new ImageLoader.HttpImageRequest(url, true), response);
		}
	}

	/**
	 * Network callback for the category request; it parses on the calling thread and changes views
	 * only through runOnUiThread. If ret is not a JsonObject, nothing at all is done.
	 */
	private INetResponse response = new INetResponse() {
		@Override
		public void response(INetRequest req, JsonValue ret) {
			Log.v("zyc", "discount ret = " + ret);
			if (ret instanceof JsonObject) {
				JsonObject obj = (JsonObject) ret;
				if (Methods.noError(req, obj)) {
					JsonObject clientInfoObj = obj.getJsonObject("clientinfo");
					final String updateUrl = clientInfoObj.getString("updateurl");
					final String updatePromt = clientInfoObj.getString("updatepromt");

					String userId = obj.getString("userid");
					ZbSharedPreferences sp = new ZbSharedPreferences(mActivity);
					sp.putStringValue("user_id", userId);
					// The user id is kept both in preferences and in the application-wide field.
					MyApplication.userId = userId;

					obj.getString("newvid");
					obj.getString("categoryversion");

					// The update dialog appears only when the server sent a non-empty prompt and
					// the screen was not opened in login mode.
					if (!TextUtils.isEmpty(updatePromt) && !mIsLogin) {
						// 弹出更新dialog
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								createDialog(updateUrl, updatePromt).show();
							}
						});
					}
					
					// icon
					JsonArray iconArray = obj.getJsonArray("CateGoriesList");
					// Both arrays are copied into final arrays so the UI-thread runnable can read
					// them after this callback returns.
					final JsonObject[] iconObjs = new JsonObject[iconArray.size()];
					iconArray.copyInto(iconObjs);

					// cover
					JsonArray advertisementArray = obj.getJsonArray("advertisements");
					final JsonObject[] advertisementObjs = new JsonObject[advertisementArray.size()];
					advertisementArray.copyInto(advertisementObjs);

					setView();

					// The adapters' lists change on the UI thread, right before they are notified.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for (JsonObject object : iconObjs) {
								mIconDataList.add(DiscountIconItem.parseDiscount(object));
							}
							for (JsonObject object : advertisementObjs) {
								mCoverDataList.add(DiscountCoverItem.parseDiscount(object));
							}
							initPointLayout(); 
							gridAdapter.notifyDataSetChanged();
							mCoverAdapter.notifyDataSetChanged();
							progressBarContainer.setVisibility(View.GONE);
						}
					});
					return;
				}
				// When Methods.noError rejects the response, only the progress indicator is hidden
				// and both lists stay empty.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBarContainer.setVisibility(View.GONE);
					}
				});
			}
		}
	};

	/**
	 * Single-tap handler that opens the ad for the cover recorded in currentIndex; it returns true
	 * to mark the tap as handled.
	 */
	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			String url = mCoverDataList.get(currentIndex).getJumpUrl();
			if (!TextUtils.isEmpty(url)) {
				ZhuanBaoWebView.show(mActivity, "返回", "广告展示", withSession(url));
			}
			return true;
		}
	}
	
	private void setView() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	@Override
	public View makeView() {
		// Builds a switcher child that fills the width and center-crops the image over the default
		// background.
		ImageView view = new ImageView(mActivity);
        view.setBackgroundResource(R.drawable.image_default);  
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);  
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));  
        return view;  
	}
	
	/**
	 * Cover adapter whose count and items come straight from mCoverDataList.
	 */
	private class MyCoverAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mCoverDataList.size();
		}
		
		@Override
		public Object getItem(int i) {
			return mCoverDataList.get(i);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// A new holder inflates a fresh row, and a recycled row gets its holder back from its
			// root's tag.
			CoverHolder holder = null;
			if (convertView == null) {
				holder = new CoverHolder();
				convertView = holder.root;
				// Cover rows fill the gallery in both directions.
				Gallery.LayoutParams params = new Gallery.LayoutParams(
						Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
		        convertView.setLayoutParams(params);  
			} else {
				holder = (CoverHolder) convertView.getTag();
			}
			convertView.setTag(holder);
			setData(mCoverDataList.get(position).getCoverUrl(), holder.image);
			return convertView;
		}
		
		private void setData(final String url, final ImageView view) {
			setImageForCover(view, url);
		}
	}

	/**
	 * Grid adapter backed by mIconDataList that uses positions as item ids.
	 */
	private class MyGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mIconDataList.size();
		}

		@Override
		public Object getItem(int i) {
			return mIconDataList.get(i);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// Recycling works the same way as in the cover adapter: the root's tag carries the
			// Holder.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.root;
			} else {
				holder = (Holder) convertView.getTag();
			}
			convertView.setTag(holder);
			setData(position, holder);
			return convertView;
		}

		private void setData(int position, Holder holder) {
			setImageForIcon(holder.image, mIconDataList.get(position).getIconUrl());
		}
	}

	/**
	 * Inflates one grid cell when constructed and keeps its image view for reuse.
	 */
	private class Holder {
		public View root = mInflater.inflate(R.layout.discount_grid_item,
				null);
		public ImageView image = (ImageView) root.findViewById(R.id.discount_grid_image);
	}
	
	/**
	 * Inflates one cover cell when constructed and keeps its image view for reuse.
	 */
	private class CoverHolder {
		public View root = mInflater.inflate(R.layout.discount_cover_item,
				null);
		public ImageView image = (ImageView) root.findViewById(R.id.discount_cover_image);
	}
}
