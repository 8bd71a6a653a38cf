/*
 * Image view that applies its public matrix to the canvas before the normal image drawing, so
 * callers change the rendered transform by editing the matrix and redrawing.
 */
package cn.solvirix.zhuanbao.utils.img;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TransformedImageView extends ImageView {
    public final Matrix matrix;

    public TransformedImageView(Context context) {
        super(context);
        matrix = new Matrix();
    }

    public TransformedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
    }

    public TransformedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        matrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // concat composes with the canvas's current transform instead of replacing it.
        canvas.concat(matrix);
        super.onDraw(canvas);
    }
}
