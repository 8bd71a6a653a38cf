package cn.solvirix.zhuanbao.component.discount;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The cover gallery of the discount screen (discount_screen_switcher in its layout).
 */
public class DiscountGallery extends Gallery {

	/**
	 * The two-argument constructor lets the layout inflater build the gallery from XML.
	 */
	public DiscountGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
