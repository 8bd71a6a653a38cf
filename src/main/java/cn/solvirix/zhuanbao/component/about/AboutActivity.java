/*
 * Hosts the about page as one tab, built in onCreate and returned by onCreateTab after the screen
 * sets up the title bar.
 */
package cn.solvirix.zhuanbao.component.about;

import android.os.Bundle;
import android.view.View;

import cn.solvirix.zhuanbao.base.BaseActivity;

public class AboutActivity extends BaseActivity{
	private AboutScreen mAboutScreen;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.mAboutScreen = new AboutScreen(this);
		super.onCreate(null);
	}

	@Override
	protected View onCreateTab(int id) {
		View view = null;
		// Only tab id 0 has content; any other id returns null.
		switch (id) {
		case 0: {
			this.mAboutScreen.setTitle();
			view = this.mAboutScreen.getView();
		}
		}
		return view;
	}
}
