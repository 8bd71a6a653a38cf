package cn.solvirix.zhuanbao.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvirix.zhuanbao.BaseScreen;

/**
 * The views of one product item, kept as the item view's tag; style is the layout it was built
 * for.
 */
public class ViewHolder {
	public View root;
	public ImageView image;
	public TextView title;
	public TextView priceBefore;
	public TextView priceNow;
	public TextView participantNumber;
	public View favorite;
	public ImageView delIcon;
	/**
	 * A holder fits only the layout it was built for, so its style is what decides reuse.
	 */
	public BaseScreen.StyleType style;
}
