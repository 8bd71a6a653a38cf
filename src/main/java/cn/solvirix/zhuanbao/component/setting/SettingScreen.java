/*
 * Builds the settings page: a list of rows (version, about, and the nickname when one is set) plus
 * a logout button shown only while MyApplication.token is non-empty. The constructor inflates the
 * views, wires the clicks and then fills the list. The click handler depends on that fill order,
 * because it picks each action by row position. Tapping the about row opens AboutActivity, tapping
 * the nickname row opens a dialog that edits the nickname, and the logout button asks for
 * confirmation first. The view returned by getView is created once, in the constructor.
 */
package cn.solvirix.zhuanbao.component.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvirix.zhuanbao.MainActivity;
import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.base.BaseActivity;
import cn.solvirix.zhuanbao.base.application.MyApplication;
import cn.solvirix.zhuanbao.component.about.AboutActivity;
import cn.solvirix.zhuanbao.data.sharedpreferences.ZbSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SettingScreen {
	
	private BaseActivity mActivity;
	private LayoutInflater mInflater;
	/**
	 * Rows in display order; getView and the click handler both index into this list.
	 */
	private List<MyItem> mItems = new ArrayList<MyItem>();
	private MyAdapter mAdapter;
	private View root;
	private ListView mListView;
	/**
	 * back is created lazily by setTitle and kept for later calls.
	 */
	private Button back, logoutButton;

	public SettingScreen(BaseActivity activity) {
		mActivity = activity;
		mInflater = mActivity.getLayoutInflater();
		initView();
		initClickEvent();
		initData();
	}
	
	private void initView() {
		root = mInflater.inflate(R.layout.setting, null);
		mListView = (ListView) root.findViewById(R.id.setting_list_view);
		mListView.setScrollingCacheEnabled(false);
		mListView.setDrawingCacheEnabled(false);
		mListView.setAlwaysDrawnWithCacheEnabled(false);
		mListView.setWillNotCacheDrawing(true);
		
		logoutButton = (Button) root.findViewById(R.id.setting_logout_button);
		// Visibility is read from MyApplication.token only here. After that it changes only when
		// the confirm dialog hides the button.
		if (!TextUtils.isEmpty(MyApplication.token)) {
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
		}
	}

	private void initClickEvent() {
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Positions follow the order set in initData: 0 version, 1 about, 2 nickname.
				// Position 0 does nothing. Row 2 exists only when a nickname is set, and this
				// check guards createUserName, which reads the nickname's length.
				switch (position) {
				case 1:
					Intent intent = new Intent(mActivity, AboutActivity.class);
					mActivity.startActivity(intent);
					break;
				case 2:
					if (!TextUtils.isEmpty(MyApplication.nick)) {
						createUserName().show();
					}
					break;
				default:
					break;
				}
			}
		});
		
		logoutButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				createDialog(mActivity, logoutButton).show();
			}
		});
	}
	
	/**
	 * Static, and given the button from outside, so the dialog's listeners hold no reference to a
	 * SettingScreen. Confirm dismisses the dialog, calls MainActivity.logout and hides that
	 * button; cancel only dismisses.
	 */
	public static AlertDialog createDialog(final BaseActivity activity , final Button button){
		return new AlertDialog.Builder(activity)
				.setMessage("您确定要退出当前帐号吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								MainActivity.logout();
								button.setVisibility(View.GONE);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
	}

	private void initData() {
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);

		// Each row carries a name, a second text and whether its icon shows.
		MyItem item1 = new MyItem();
		item1.setName("版本");
		item1.setVersion("1.2.1");
		item1.setShowIcon(false);

		MyItem item2 = new MyItem();
		item2.setName(MyApplication.nick);
		item2.setVersion("");
		item2.setShowIcon(false);

		MyItem item3 = new MyItem();
		item3.setName("关于我们");
		item3.setVersion("");
		item3.setShowIcon(true);

		// item3 is added before item2, so about is row 1 and the nickname is row 2. Changing this
		// order means changing the positions in the click handler too.
		mItems.add(item1);
		mItems.add(item3);
		if (!TextUtils.isEmpty(MyApplication.nick)) {
			mItems.add(item2);
		}
		// The items were added after setAdapter, so the adapter is told here to redraw.
		mAdapter.notifyDataSetChanged();
	}

	public void setTitle() {
		// The button is created only on the first call, so later calls reuse it and it keeps a
		// single click listener.
		if (back == null) {
			back = (Button) mInflater.inflate(R.layout.back_button, null);
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					mActivity.finish();
				}
			});
		}
		mActivity.getTitleBar().setTitle("设置");
		mActivity.getTitleBar().setLeftView(back);
		// Also hides the activity's tab bar.
		mActivity.getTabBar().hide();
	}

	public View getView() {
		return root;
	}

	private class MyAdapter extends BaseAdapter {

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int i) {
			return mItems.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * A new Holder inflates its own row view, which becomes convertView. A recycled view hands
		 * back its Holder from the tag set on the first pass.
		 */
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.root;
			} else {
				holder = (Holder) convertView.getTag();
			}
			// On the recycled path this stores the same holder again.
			convertView.setTag(holder);

			MyItem item = mItems.get(position);
			setData(holder, item);

			return convertView;
		}

		private void setData(Holder holder, MyItem item) {
			setName(holder, item);
			setVersion(holder, item);
			setIcon(holder, item);
		}

		/**
		 * A null or empty name hides the text view instead of showing it blank. setVersion works
		 * the same way, so the about and nickname rows show no second text because their version
		 * is "".
		 */
		private void setName(Holder holder, MyItem item) {
			String name = item.getName();
			if (!TextUtils.isEmpty(name)) {
				holder.name.setText(name);
				holder.name.setVisibility(View.VISIBLE);
			} else {
				holder.name.setVisibility(View.GONE);
			}
		}

		private void setVersion(Holder holder, MyItem item) {
			String version = item.getVersion();
			if (!TextUtils.isEmpty(version)) {
				holder.version.setText(version);
				holder.version.setVisibility(View.VISIBLE);
			} else {
				holder.version.setVisibility(View.GONE);
			}
		}

		private void setIcon(Holder holder, MyItem item) {
			boolean isShowIcon = item.isShowIcon();
			if (isShowIcon) {
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.GONE);
			}
		}
	}

	private class Holder {
		private View root;
		private TextView name;
		private TextView version;
		private ImageView icon;

		public Holder() {
			// Each holder inflates its own setting_item view, so a Holder always comes with a new
			// root.
			root = mInflater.inflate(R.layout.setting_item, null);
			name = (TextView) root.findViewById(R.id.setting_item_name_text);
			version = (TextView) root.findViewById(R.id.setting_item_version_text);
			icon = (ImageView) root.findViewById(R.id.setting_item_icon);
		}
	}

	private class MyItem {
		private String name;
		private String version;
		private boolean showIcon;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public boolean isShowIcon() {
			return showIcon;
		}

		public void setShowIcon(boolean showIcon) {
			this.showIcon = showIcon;
		}
	}
	
	/**
	 * The nickname is changed in MyApplication.nick and stored as "user_nick"; the nickname row's
	 * text is not refreshed here.
	 */
	private AlertDialog createUserName() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// etUser gets a fixed label, and etUserName starts with the current nickname, with the
		// cursor at its end.
		final View textEntryView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_buyname, null);

		final TextView en = (TextView) textEntryView.findViewById(R.id.etUser);
		en.setText("修改我的淘宝昵称");

		final EditText editText = (EditText) textEntryView.findViewById(R.id.etUserName);
		editText.setText(MyApplication.nick);
		// nick must be non-null here; the click handler calls this only when it is non-empty.
		editText.setSelection(MyApplication.nick.length());

		return builder.setView(textEntryView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// This is the same view as editText, found again by id. The entered text
						// is not checked, so an empty entry is stored too.
						EditText userName = (EditText) textEntryView.findViewById(R.id.etUserName);
						MyApplication.nick = userName.getText().toString();
						new ZbSharedPreferences(mActivity).putStringValue("user_nick", MyApplication.nick);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
	}

}
