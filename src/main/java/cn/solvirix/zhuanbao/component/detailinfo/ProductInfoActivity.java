/*
 * Shows one product's details, lets the user collect or uncollect it locally, and starts a
 * purchase that ends in a web page. onCreate inflates the layout, sends a product-info request,
 * and reads the "item" Parcelable extra; the response callback fills the views and stores the
 * product id and URL that buy needs. Buying registers the user's nickname with the service through
 * AddTagUserResponse, which retries failed replies before giving up. Collect state comes from
 * ProductDao lookups by the server product id, while saving and deleting use the Product passed in
 * the Intent.
 */
package cn.solvirix.zhuanbao.component.detailinfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.base.BaseActivity;
import cn.solvirix.zhuanbao.base.application.MyApplication;
import cn.solvirix.zhuanbao.component.Product;
import cn.solvirix.zhuanbao.component.ZhuanBaoWebView;
import cn.solvirix.zhuanbao.data.net.INetRequest;
import cn.solvirix.zhuanbao.data.net.INetResponse;
import cn.solvirix.zhuanbao.data.net.ServiceProvider;
import cn.solvirix.zhuanbao.utils.CommonUtils;
import cn.solvirix.zhuanbao.utils.Methods;
import cn.solvirix.zhuanbao.utils.img.ImageLoader;
import cn.solvirix.zhuanbao.utils.img.ImageLoaderManager;
import cn.solvirix.zhuanbao.utils.json.JsonObject;
import cn.solvirix.zhuanbao.utils.json.JsonValue;

import com.meltavex.mobile.x2.db.dao.DAOFactoryImpl;
import com.meltavex.mobile.x2.db.dao.ProductDao;

public class ProductInfoActivity extends BaseActivity{

	/**
	 * Intent extra key; onCreate reads it with getLongExtra (default 0) and narrows it to int for
	 * the info request.
	 */
	public static final String KEY_PRODUCT_ID = "product id";
	public static final String KEY_PRODUCT_JOIN_NUM = "join num";
	private View mRootView;
	/**
	 * Server product id, 0 until the info response arrives; buy treats 0 or an empty mProductUrl
	 * as "not loaded yet" and only shows a toast.
	 */
	private int mProductId;
	private String mProductUrl;
	private Button mBackBtn;
	private RelativeLayout mInfoDetailLayout;
	private ProgressBar mProgressBar;
	private boolean mIsShowDescription = false;
	protected ImageLoader mFeedImageLoader = null;
	private ProductDao mProductDao;
	/**
	 * Mirrors the collect button's icon: set from the local database in setData and flipped on
	 * each button click.
	 */
	private boolean mIsCollected = false;
	/**
	 * Product from the "item" Parcelable extra; collect saves this object and cancelToCollect
	 * deletes by its id, independent of the server reply.
	 */
	private Product mProduct;

	@Override
	protected View onCreateTab(int tabId) {
		return mRootView;
	}

	@Override
	public void onTabItemClick(int tabId, View view) {
		final View tabView = onCreateTab(tabId);
		if (null != tabView) {
			switch (tabId) {
			case 1:
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Inflated before super.onCreate because onCreateTab returns mRootView, so the view must
		// exist by then.
		mRootView = this.getLayoutInflater().inflate(
				R.layout.product_info_detail_view, null);
		super.onCreate(savedInstanceState);
		
		mProductDao = DAOFactoryImpl.getInstance().buildDAO(ProductDao.class);
		dialog = new ProgressDialog(this);
		dialog.setMessage("准备购买中...");
		mBackBtn = (Button) this.getLayoutInflater().inflate(
				R.layout.back_button, null);
		this.getTitleBar().setTitle("宝贝详情");
		this.getTitleBar().setLeftView(mBackBtn);

		mInfoDetailLayout = (RelativeLayout) mRootView
				.findViewById(R.id.product_info_detail_layout);
		mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressbar);

		// Loading state: the progress bar shows and the detail layout stays hidden until a valid
		// info reply swaps them.
		mProgressBar.setVisibility(View.VISIBLE);
		mInfoDetailLayout.setVisibility(View.GONE);
		mFeedImageLoader = ImageLoaderManager
				.get(2, this);

		// Asynchronous request; its reply goes to the response field below.
		ServiceProvider.getProductInfo(
				response,
				(int) this.getIntent().getLongExtra(
						ProductInfoActivity.KEY_PRODUCT_ID, 0));
		mProduct = this.getIntent().getParcelableExtra("item");
		this.initEvent();
		this.getTabBar().hide();
		this.getTabBar().addTabItem(new View(this));
	}

	/**
	 * Non-object replies and replies that Methods.noError rejects are dropped, so the progress bar
	 * stays visible and buying stays blocked.
	 */
	private INetResponse response = new INetResponse() {

		@Override
		public void response(INetRequest req, final JsonValue ret) {
			if (ret instanceof JsonObject) {
				final JsonObject obj = (JsonObject) ret;
				if (Methods.noError(req, obj)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mProgressBar.setVisibility(View.GONE);
							mInfoDetailLayout.setVisibility(View.VISIBLE);
							ProductDetailInfo info = ProductDetailInfo
									.getProductDetailInfo(obj);
							// mProductId is assigned before setData, because setData calls
							// isCollected, which looks up mProductId.
							mProductId = info.getProductId();
							mProductUrl = info.getProductUrl();
							setData(info);
						}
					});

				}
			}
		}
	};

	/**
	 * 设置详情页面的信息
	 */
	private void setData(ProductDetailInfo product) {
		if (product != null) {
			TextView txtName = (TextView) mRootView
					.findViewById(R.id.detail_product_name);
			ImageView imgProduct = (ImageView) mRootView
					.findViewById(R.id.detail_product_image);
			TextView txtMarketPrice = (TextView) mRootView
					.findViewById(R.id.detail_market_price);
			TextView txtDiscountPrice = (TextView) mRootView
					.findViewById(R.id.detail_discount_price);
			TextView txtDiscountPercent = (TextView) mRootView
					.findViewById(R.id.detail_discount_percent);
			TextView txtJoinNum = (TextView) mRootView
					.findViewById(R.id.detail_join_num);
			TextView txtDayLeft = (TextView) mRootView
					.findViewById(R.id.detail_day_left);

			WebView description = (WebView) mRootView
					.findViewById(R.id.detail_description_view);
			// Wide viewport with overview mode lets the WebView zoom out so the description fits
			// its width.
			description.getSettings().setLoadWithOverviewMode(true);
			description.getSettings().setUseWideViewPort(true);
			description.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			// The description HTML is wrapped in a margin-free body whose style caps images and
			// text blocks at 100% width, so wide content does not force horizontal scrolling.
			String html = "<html><body style='margin:0;padding:0;' >"
					+ "<style type='text/css'>img {max-width: 100%;height:initial;} div,p,span,a {max-width: 100%;}</style>"
					+ product.getDescription() + "</body></html>";
			description.loadDataWithBaseURL(null, html, "text/html", "utf8",
					null);
			setImage(product.getProductImageUrl(), imgProduct);

			txtName.setText(product.getProductName());
			// Market price is shown struck through, next to the lottery price.
			txtMarketPrice.setText(CommonUtils
					.getStrikethroughString(product.getMarketPrice()));
			txtDiscountPrice.setText(product.getLotteryPrice());
			txtDiscountPercent.setText(product.getProductDiscount());
			txtJoinNum.setText(product.getTryNum());
			txtDayLeft.setText(product.getProductRemain());
			Button collect = (Button) mRootView.findViewById(R.id.btnCollect);
			mIsCollected = this.isCollected();

			// 改变"收藏"和"取消收藏"的背景图片
			if (mIsCollected) {
				collect.setBackgroundResource(R.drawable.tab_item_cancel_collect_icon);
			} else {
				collect.setBackgroundResource(R.drawable.tab_item_collect_icon);
			}
		}

	}

	/**
	 * 设置Imageview的图片
	 */
	private void setImage(final String url, final ImageView view) {
		// An empty URL skips loading, leaving the ImageView with its layout default.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.TagResponse<String> tagRes = new ImageLoader.TagResponse<String>(url) {
				@Override
				protected void success(final Bitmap bitmap, String tag) {
					// The tag is compared with this call's URL, so only the matching bitmap is
					// shown.
					if (tag.equals(url)) {
						// The bitmap is set inside a Runnable posted to
						// MyApplication.applicationHandler, not directly in the callback, and only
						// when both bitmap and view are non-null.
						MyApplication.applicationHandler.post(new Runnable() {
							@Override
							public void run() {
								if (bitmap != null && view != null) {
									view.setImageBitmap(bitmap);
								}
							}
						});
					}
				}
				// Failures are ignored; the view keeps whatever image it had.
				@Override
				public void failed() {
				}
			};
			mFeedImageLoader.get(new ImageLoader.HttpImageRequest(url, true), tagRes);
		}
	}
	/**
	 * 注册返回，购买，收藏点击事件
	 */
	private void initEvent() {
		// 返回
		mBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btnBuy = (Button) mRootView.findViewById(R.id.btnBuy);
		final Button btnCollect = (Button) mRootView
				.findViewById(R.id.btnCollect);
		// 购买
		btnBuy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				buy();
			}
		});
		// 收藏或取消收藏
		btnCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon and flag flip on each click; the database work happens in collect or
				// cancelToCollect.
				if (mIsCollected) {
					cancelToCollect();
					v.setBackgroundResource(R.drawable.tab_item_collect_icon);
					mIsCollected = false;
				} else {
					collect();
					v.setBackgroundResource(R.drawable.tab_item_cancel_collect_icon);
					mIsCollected = true;
				}
			}
		});

		final ImageView showDescriptionIcon = (ImageView) mRootView
				.findViewById(R.id.detail_show_description_icon);
		final LinearLayout descriptionLayout = (LinearLayout) mRootView
				.findViewById(R.id.description_layout);
		final TextView showDescription = (TextView) mRootView
				.findViewById(R.id.detail_title);
		LinearLayout showDescriptionBtn = (LinearLayout) mRootView
				.findViewById(R.id.show_description_layout);
		// 展开产品详细信息
		showDescriptionBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the description panel, swapping the title text and arrow icon between
				// the expand and collapse states.
				if (mIsShowDescription == false) {
					mIsShowDescription = true;
					descriptionLayout.setVisibility(View.VISIBLE);
					showDescription.setText("收起宝贝详情");
					showDescriptionIcon.setImageResource(R.drawable.arraw_up);
				} else {
					mIsShowDescription = false;
					descriptionLayout.setVisibility(View.GONE);
					showDescription.setText("展开宝贝详情");
					showDescriptionIcon.setImageResource(R.drawable.arraw_down);
				}
			}
		});

		// 缩起产品详细信息
		LinearLayout hideDescriptionBtn = (LinearLayout) mRootView
				.findViewById(R.id.detail_hide_description_icon);
		// Always collapses, matching the second branch of the toggle above.
		hideDescriptionBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsShowDescription = false;
				descriptionLayout.setVisibility(View.GONE);
				showDescription.setText("展开宝贝详情");
				showDescriptionIcon.setImageResource(R.drawable.arraw_down);
			}
		});
	}
	/*
	 * 判断是否为已收藏的宝贝 return value: true, 已收藏, false, 没有收藏
	 */
	private boolean isCollected() {
		boolean result = false;
		// Returns true only when the DAO exists and holds a row for mProductId; a null DAO counts
		// as not collected.
		if (mProductDao != null) {
			Product product = mProductDao.queryById(mProductId);
			if (product != null) {
				result = true;
			}
		}
		return result;
	}
	/**购买宝贝*/
	private void buy () {
		if (mProductId==0||TextUtils.isEmpty(mProductUrl)) {
			Methods.showToast("请等待加载完后再操作", true);
		}else{
			// With no nickname in memory, the user is asked for one first; the dialog's OK button
			// sends the request itself.
			if (TextUtils.isEmpty(MyApplication.nick)) {
				createUserName().show();
			}else{
				// A new AddTagUserResponse per purchase means its retry counter starts at 0 each
				// time.
				if (dialog!=null) {
					dialog.show();
				}
				ServiceProvider.addTagUser(new AddTagUserResponse(), mProductId, MyApplication.nick);
			}
		}
	
	}
	/**创建输入用户昵称的dialog*/
	private AlertDialog createUserName() {
		// Each call builds and returns a new dialog.
		AlertDialog.Builder buy = new AlertDialog.Builder(ProductInfoActivity.this);
		LayoutInflater factory = LayoutInflater.from(ProductInfoActivity.this);
		final View textEntryView = factory.inflate(R.layout.dialog_buyname, null);
		return buy.setView(textEntryView)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
		EditText userName = (EditText) textEntryView.findViewById(R.id.etUserName);
		// The nickname is kept in memory and also saved to the "zhuanbao" preferences under
		// "user_nick". The request is then sent without showing the progress dialog.
		MyApplication.nick = userName.getText().toString();
		SharedPreferences sp = getSharedPreferences("zhuanbao", MODE_PRIVATE);
		sp.edit().putString("user_nick", userName.getText().toString()).commit();
		ServiceProvider.addTagUser(new AddTagUserResponse(),mProductId,MyApplication.nick);
		}
		})
		.setNegativeButton("取消",new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {}
		}).create();
	}
	/**购买进度dialog*/
	private ProgressDialog dialog;
	
	
	/**
	 * Handles the add-tag reply: on success, or on either of the two accepted fail codes, it opens
	 * the product page; other failures are retried with this same object until addTagCount reaches
	 * 2.
	 */
	private class AddTagUserResponse implements INetResponse{
		private int addTagCount;
		
		public int getAddTagCount() {
			return addTagCount;
		}
		public void setAddTagCount(int addCount) {
			this.addTagCount = addCount;
		}
		/** Closes the progress dialog when the reply is an error, or when no reply came. */
		private final Runnable mDismissDialog = new Runnable() {
			@Override
			public void run() {
				if (dialog!=null) {
					dialog.dismiss();
				}
			}
		};
		
		@Override
		public void response(INetRequest req, JsonValue obj) {
			if (obj instanceof JsonObject) {
				JsonObject map = (JsonObject) obj;
				if (Methods.noError(req, map)) {
					// is_success, fail_code and fail_msg are read before branching; fail_msg is
					// final so the toast Runnable can use it.
					boolean isSuccess =  map.getBool("is_success");
					int failCode = (int) map.getNum("fail_code");
					final String failMsg = map.getString("fail_msg");
					if (isSuccess) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (dialog!=null) {
									dialog.dismiss();
								}
								if (createUserName().isShowing()) {
									createUserName().dismiss();
								}
								String url;
								// Adds ttid and the session token as query parameters: "a/b"
								// becomes "a/b?ttid=...&sid=<token>", while "a/b?id=5" gets
								// "&ttid=..." appended instead.
								if (mProductUrl.contains("?")) {
									url = mProductUrl+"&ttid=YOUR_TTID&sid="+MyApplication.token;
								}else{
									url = mProductUrl+"?ttid=YOUR_TTID&sid="+MyApplication.token;
								}
								 ZhuanBaoWebView.show(ProductInfoActivity.this,"返回", "开心赚宝",
								 url);
							}
						});
					}else {
						// These two fail codes lead to the same page as a success, so the user
						// still reaches the product.
						if (failCode == ServiceProvider.ADD_TAG_ERROR_NO_UMP || failCode == ServiceProvider.ADD_TAG_ERROR_USER_BOUND) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (dialog!=null) {
										dialog.dismiss();
									}
									if (createUserName().isShowing()) {
										createUserName().dismiss();
									}
									String url;
									if (mProductUrl.contains("?")) {
										url = mProductUrl+"&ttid=YOUR_TTID&sid="+MyApplication.token;
									}else{
										url = mProductUrl+"?ttid=YOUR_TTID&sid="+MyApplication.token;
									}
									 ZhuanBaoWebView.show(ProductInfoActivity.this,"返回", "开心赚宝",
									 url);
								}
							});
							
						}else if(getAddTagCount() == 2){
							
							// After the retries run out, the dialogs close and the server's
							// fail_msg is shown.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (dialog!=null) {
										dialog.dismiss();
									}
									if (createUserName().isShowing()) {
										createUserName().dismiss();
									}
									Methods.showToast(failMsg, true);
								}
							});
						}else if(getAddTagCount()<2){
							// Trace: the first failure sets the count to 0→1 and resends, the
							// second sets it to 1→2 and resends, and the third hits the branch
							// above, so there are at most three requests.
							setAddTagCount(getAddTagCount()+1);
							ServiceProvider.addTagUser(this, mProductId,MyApplication.nick);
						}
					}
					
				} else {
					// Error replies only close the progress dialog; no message is shown.
					runOnUiThread(mDismissDialog);
				}
			} else {
				runOnUiThread(mDismissDialog);
			}
			
		}
		
	}
	/*
	 * 收藏当前商品，保存到数据库
	 */
	private void collect() {
		// Needs both the Intent's Product and the DAO; if either is missing it only logs, though
		// the click handler has already flipped the icon and flag.
		if (mProduct != null) {
			if (mProductDao != null) {

				mProductDao.saveAnProduct(mProduct);
				Toast.makeText(this, "已成功添加收藏", Toast.LENGTH_SHORT).show();
			} else {
				Log.d("yy", "dao is null");
			}
		} else {
			Log.d("yy", "item is null");
		}

	}

	/*
	 * 取消收藏当前商品，并从数据库中删除
	 */
	private void cancelToCollect() {
		if (mProduct != null) {
			if (mProductDao != null) {
				// Deletes by the Intent product's id, the same object collect saved.
				mProductDao.delProductByProductID(mProduct.id);
				Toast.makeText(ProductInfoActivity.this, "已成功取消收藏",
						Toast.LENGTH_SHORT).show();
			} else {
				Log.d("yy", "dao is null");
			}
		} else {
			Log.d("yy", "item is null");
		}
	}

}
