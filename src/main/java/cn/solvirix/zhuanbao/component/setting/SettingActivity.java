/*
 * Hosts the settings screen as the single tab of a BaseActivity.
 */
package cn.solvirix.zhuanbao.component.setting;

import android.os.Bundle;
import android.view.View;

import cn.solvirix.zhuanbao.base.BaseActivity;

public class SettingActivity extends BaseActivity{
	
	private SettingScreen mSettingScreen;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The screen exists before super.onCreate runs, so onCreateTab can use it. The base class
		// is given null instead of the saved state.
		mSettingScreen = new SettingScreen(this);
		super.onCreate(null);
	}
	
	@Override
	protected View onCreateTab(int index) {
		View v = null;
		switch (index) {
		case 0:
			// setTitle runs each time tab 0 is built, so the title and back button are set
			// whenever that view is handed out.
			mSettingScreen.setTitle();
			v = mSettingScreen.getView();
			break;
		default:
			break;
		}
		return v;
	}
	
}
