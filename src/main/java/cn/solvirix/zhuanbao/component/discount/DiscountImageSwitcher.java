/*
 * Supplies the image views for an ImageSwitcher: each makeView call builds a new ImageView with
 * the default placeholder background, fit-center scaling, full parent width and content height.
 */
package cn.solvirix.zhuanbao.component.discount;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import cn.solvirix.zhuanbao.R;

public class DiscountImageSwitcher extends ImageSwitcher implements ViewSwitcher.ViewFactory {

	private Context mContext;
	
	public DiscountImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Kept because makeView needs a Context to construct each child view.
		this.mContext = context;
	}
	
	@Override
	public View makeView() {
		ImageView view = new ImageView(mContext);
        view.setBackgroundResource(R.drawable.image_default);  
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);  
        view.setLayoutParams(new ImageSwitcher.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));  
        return view;  
	}
}
