/*
 * A View with only the inflation constructor and no drawing or measuring.
 */
package cn.solvirix.zhuanbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RoteProgressBar extends View {

	public RoteProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
