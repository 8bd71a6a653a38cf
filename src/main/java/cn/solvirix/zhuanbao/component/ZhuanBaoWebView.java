/*
 * An Android screen that shows a URL in a WebView, with a title bar and two tab-bar items for
 * going back and forward. Callers start it through either show method, which puts the title, the
 * URL and optionally the decode flag into the intent. onCreate builds and configures the WebView,
 * reads the extras and loads the page. The two client classes then drive the progress bar, the
 * navigation tab states and a 30-second timer that hides the bar. The timer is shared through the
 * loadTimeout handler and the stopload runnable.
 */
package cn.solvirix.zhuanbao.component;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.base.BaseActivity;
import cn.solvirix.zhuanbao.utils.FlashChecker;
import cn.solvirix.zhuanbao.utils.Methods;
import cn.solvirix.zhuanbao.utils.WebPluginSetting;
import cn.solvirix.zhuanbao.utils.WebSetting;

import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于显示web页面的界面.
 */
public class ZhuanBaoWebView extends BaseActivity {
	/**
	 * Font sizes handed to WebSettings in setWebView; being static, they are shared by every
	 * instance of this screen.
	 */
	private static int minimumFontSize = 8;

	private static int minimumLogicalFontSize = 8;

	private static int defaultFontSize = 16;

	private static int defaultFixedFontSize = 13;
	/**
	 * Taken from the web_main layout in initView; the history navigation, the back key, the
	 * low-memory handler and onDestroy all read it.
	 */
	protected WebView web;
	private String titleMiddle;

	/**
	 * Posted to loadTimeout for each in-page navigation and removed once progress reaches 80, so
	 * it only fires on loads that stall below 80 for 30 seconds.
	 */
	private stoploading stopload;

	/** left button */
	private Button title_left;

	/** right button */
	private ImageView title_right;

	/** 视图资源 */
	private View mRootView;

	/** 布局 */
	private LayoutInflater mInflater;

	/** 当前加载进度 */
	private int progress;

	/** 当前进度条控件 */
	private ProgressBar bar;

	/** 加载超时时间（30s） */
	private int loadingTimeout = 30;

	/** 当前加载地址 */
	private String url;

	/**
	 * getData overwrites this from the "needDecode" extra with false as the default, so the
	 * initial true only remains when there is no intent.
	 */
	private boolean needDecode = true;

	/**
	 * Set by setView when the URL contains ".swf"; onConfigurationChanged checks it.
	 */
	private boolean isFlash = false;

	@Override
	protected void onDestroy() {
		// Passing true to clearCache also removes the disk cache; the WebView is destroyed before
		// the base class tears down.
		manageCookie();
		this.web.clearCache(true);
		this.web.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (isFlash) {
		}
	}

	/**
	 * The "needDecode" extra is not set here, so getData reads false and uses the URL as given.
	 */
	public static void show(Context context, String titleLeft,
			String titleMiddle, String url) {
		Intent mIntent = new Intent(context, ZhuanBaoWebView.class);
		mIntent.putExtra("titleLeft", titleLeft);
		mIntent.putExtra("titleMiddle", titleMiddle);
		mIntent.putExtra("url", url);
		context.startActivity(mIntent);
	}

	/**
	 * @param context
	 * @param titleLeft
	 * @param titleMiddle
	 * @param url
	 * @param needDecode
	 *            是否需要URLDecoder.decode(url)
	 */
	public static void show(Context context, String titleLeft,
			String titleMiddle, String url, boolean needDecode) {
		Intent mIntent = new Intent(context, ZhuanBaoWebView.class);
		mIntent.putExtra("titleLeft", titleLeft);
		mIntent.putExtra("titleMiddle", titleMiddle);
		mIntent.putExtra("url", url);
		mIntent.putExtra("needDecode", needDecode);
		context.startActivity(mIntent);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		stopload = new stoploading();
		// initView runs before super.onCreate, so mRootView, which onCreateTab returns, is already
		// set by then.
		initView();
		super.onCreate(savedInstanceState);

		getData();
		
		// Tab index 0 is back and index 1 is forward, matching setNavigationState and
		// onTabItemClick.
		getTabBar().addTabItem(createTabButton(R.drawable.web_back_button_bg));
		getTabBar().addTabItem(
				createTabButton(R.drawable.web_froward_button_bg));

		manageCookie();
		// Replays the current configuration so the isFlash check also runs for the starting
		// orientation.
		this.onConfigurationChanged(getResources().getConfiguration());
	}
	
	private View createTabButton(int icon) {
		FrameLayout fl = new FrameLayout(this);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		ImageView iv = new ImageView(this);
		iv.setImageResource(icon);
		fl.addView(iv, lp);
		return fl;
	}

	@Override
	protected View onCreateTab(int tabIndex) {
		// The same root view is returned for every index, so onTabItemClick's null check passes
		// once initView has run.
		return mRootView;
	}

	private void manageCookie() {
	}

	private void initView() {
		mRootView = getLayoutInflater().inflate(R.layout.web_main, null);
		this.web = (WebView) mRootView.findViewById(R.id.webview);
		this.web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		setWebView();

		title_right = new ImageView(this);
		title_right.setImageResource(R.drawable.web_refresh);
		mInflater = this.getLayoutInflater();

		title_left = (Button) mInflater.inflate(R.layout.back_button, null);
		title_left.setOnClickListener(new OnClickListener() {

			// The title-bar button closes the screen outright, while the hardware back key first
			// walks the page history.
			public void onClick(View v) {
				ZhuanBaoWebView.this.finish();
			}
		});

		title_right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (web != null) {
					web.reload();
				}
			}
		});

		bar = (ProgressBar) mRootView.findViewById(R.id.progress_bar);
		bar.setVisibility(View.VISIBLE);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getTitleBar().setLeftView(title_left);
		getTitleBar().setRightView(title_right);
		setNavigationState();
	}

	private void getData() {
		Intent intent = getIntent();
		// If the intent is null, setView still runs with a null url, so no page loads but the
		// title bar is still set.
		if (null != intent) {
			this.titleMiddle = intent.getStringExtra("titleMiddle");
			needDecode = intent.getBooleanExtra("needDecode", false);

			// 为空提供提示
			if (TextUtils.isEmpty(intent.getStringExtra("url"))) {
				Toast.makeText(ZhuanBaoWebView.this, "您访问的资源不存在",
						Toast.LENGTH_SHORT).show();
				ZhuanBaoWebView.this.finish();
				return;
			} else {
				if (needDecode) {
					this.url = URLDecoder.decode(intent.getStringExtra("url"));
				} else {
					this.url = intent.getStringExtra("url");
				}
			}
		}
		setView();
	}

	/**
	 * 设置相应的 view
	 */
	private void setView() {
		if (!TextUtils.isEmpty(url)) {
			// The match is a plain substring test anywhere in the URL. Each failed check adds one
			// line, and all lines are shown together in a single toast. The page loads and isFlash
			// is set whether or not warnings were found.
			if (url.contains(".swf")) {
				List<String> warnings = new LinkedList<String>();
				FlashChecker flashChecker = new FlashChecker(this);
				if (flashChecker.test(FlashChecker.ROM_TOO_OLD)) {
					warnings.add("您的rom版本过低，rom版本达到2.2以上才能正常观看视频");
				}
				if (flashChecker.test(FlashChecker.NO_FLASH_PLAYER)) {
					warnings.add("您没有安装Adobe Flash Player，无法正常播放网页视频，请安装后重试");
				}
				if (flashChecker.test(FlashChecker.LOW_MEMORY)) {
					warnings.add("您的手机当前内存过低，建议您关掉一些其他应用或重启手机后重试");
				}
				if (flashChecker.test(FlashChecker.MEMORY_UNKNOWN)) {
					warnings.add("检测操作系统内存大小失败，请重启手机后重试");
				}
				if (flashChecker.test(FlashChecker.CPU_UNSUPPORTED)) {
					warnings.add("很抱歉，您的手机不支持播放网页视频");
				}

				if (flashChecker.test(FlashChecker.NO_PLUGIN_SUPPORT)) {
					warnings.add("很抱歉，您的手机不支持播放网页视频");
				}
				if (!warnings.isEmpty()) {
					Methods.showToast(TextUtils.join("\n", warnings), true);
				}
				this.isFlash = true;
			}
			this.web.loadUrl(url);
		}
		title_left.setText("返回");

		if (!TextUtils.isEmpty(titleMiddle)) {
			getTitleBar().setTitle(titleMiddle);
		}
	}

	private void setNavigationState() {
		// Each tab item is enabled only when the WebView has history in that direction, and it is
		// disabled when the WebView is null.
		if (this.web != null && this.web.canGoBack()) {
			getTabBar().setTabItemOnenable(0, true);
		} else {
			getTabBar().setTabItemOnenable(0, false);
		}
		if (this.web != null && this.web.canGoForward()) {
			getTabBar().setTabItemOnenable(1, true);
		} else {
			getTabBar().setTabItemOnenable(1, false);
		}
	}

	@Override
	public void onTabItemClick(int index, View view) {
		// onCreateTab is called here only to get a view for the null check; the index alone picks
		// back or forward.
		View item = onCreateTab(index);
		if (item != null) {
			if (index == 0 && this.web != null && this.web.canGoBack()) {
				this.web.goBack();
				setNavigationState();
			}

			if (index == 1 && this.web != null && this.web.canGoForward()) {
				this.web.goForward();
				setNavigationState();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: it goes back in history if possible and otherwise
		// closes the screen. Other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.web.canGoBack()) {
				web.goBack();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void setWebView() {
		WebSettings webSettings = this.web.getSettings();
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
		webSettings.setMinimumFontSize(minimumFontSize);
		webSettings.setMinimumLogicalFontSize(minimumLogicalFontSize);
		webSettings.setDefaultFontSize(defaultFontSize);
		webSettings.setDefaultFixedFontSize(defaultFixedFontSize);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// The helper calls are gated by API level, to 7 and above for the app cache and 8 and
		// above for plugin state.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			WebSetting.setWebSettingsAppCacheEnabled(webSettings);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			WebPluginSetting.setWebSettingsAppPluginState(webSettings);
		}
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		
		// The clients are installed last, after all settings are applied.
		this.web.setWebViewClient(new RenRenWebViewClient());
		this.web.setWebChromeClient(new RenRenWebChromeClient());
	}

	@Override
	public void onLowMemory() {
		this.web.clearCache(true);
		super.onLowMemory();
	}

	public class RenRenWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress >= 80) {
				loadTimeout.removeCallbacks(stopload);
				// 隐藏动画
				if (bar != null) {
					if (newProgress >= 100) {
						bar.setVisibility(View.GONE);
					}
				}

				setNavigationState();
			} else {
				// 显示动画
				if (bar != null) {
					bar.setVisibility(View.VISIBLE);
				}
			}
			progress = newProgress;
			if (bar != null) {
				bar.setProgress(newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The title bar is always set to this fixed text whatever the page title is, replacing
			// titleMiddle once a page reports its title.
			getTitleBar().setTitle("开心赚宝");
		}
	}

	public class RenRenWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("tel:")) {
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			} else if (url.indexOf(".apk") != -1) {
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} else {
				view.loadUrl(url);
				progress = 0;
				// 显示动画
				bar.setVisibility(View.VISIBLE);
				loadTimeout.postAtTime(stopload, SystemClock.uptimeMillis()
						+ loadingTimeout * 1000);
			}
			return true;
		}
	}

	/**
	 * This handler only serves as a queue for stopload; its handleMessage is empty.
	 */
	private Handler loadTimeout = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Only hides the progress bar; the page keeps loading.
	 */
	class stoploading implements Runnable {
		public void run() {
			// 隐藏动画
			if (bar != null) {
				bar.setVisibility(View.GONE);
			}
		}
	}
}
