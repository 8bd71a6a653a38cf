/*
 * Inflates the about layout once, at construction. On setTitle, it sets up the host activity's
 * title bar with a back button that finishes the activity, and it hides the tab bar.
 */
package cn.solvirix.zhuanbao.component.about;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.base.BaseActivity;

public class AboutScreen {
	private LayoutInflater mInflater;
	private BaseActivity mActivity;
	private View root;
	private Button back;
	
	public AboutScreen(BaseActivity activity){
		this.mActivity = activity;
		this.mInflater = activity.getLayoutInflater();
		init();
	}
	
	private void init() {
		this.root = this.mInflater.inflate(R.layout.about, null);
	}
	
	public void setTitle(){
		// The back button is inflated and wired only on the first call, so later calls reuse the
		// same button instead of creating new ones.
		if(back == null){
			this.back = (Button)this.mInflater.inflate(R.layout.back_button, null);
			this.back.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					mActivity.finish();
				}});
		}
		this.mActivity.getTitleBar().setTitle("关于我们");
		this.mActivity.getTitleBar().setLeftView(back);
		this.mActivity.getTabBar().hide();
	}

	public View getView() {
		return this.root;
	}

}
