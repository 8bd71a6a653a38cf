/*
 * Image view that draws normally while ImageUtil judges its bitmap valid. Otherwise it skips
 * drawing and calls an optional listener once for each new invalid drawable. It also holds a
 * loader and a request through setters that return the value they replace.
 */
package cn.solvirix.zhuanbao.utils.img;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageViewByRequest extends ImageView {
    /**
     * Held weakly so remembering the last invalid drawable does not keep it alive.
     */
    private WeakReference<Drawable> invalidDrawable;
    private OnInvalidListener invalidListener;
    private ImageLoader loader;
    private ImageLoader.Request request;

    public ImageViewByRequest(Context context) {
        super(context);
        invalidDrawable = null;
        invalidListener = null;
        loader = null;
        request = null;
    }

    public ImageViewByRequest(Context context, AttributeSet attrs) {
        super(context, attrs);
        invalidDrawable = null;
        invalidListener = null;
        loader = null;
        request = null;
    }

    public ImageViewByRequest(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        invalidDrawable = null;
        invalidListener = null;
        loader = null;
        request = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ImageUtil.isImageViewBitmapValid(this)) {
            super.onDraw(canvas);
        } else {
            // Comparing identity against the stored drawable means repeated redraws of the same
            // broken drawable do not fire the listener again, while a newly set drawable that is
            // also invalid fires it once more.
            final Drawable currentDrawable = getDrawable();
            // notify the listener only once per invalid drawable
            if (invalidDrawable != null && invalidDrawable.get() == currentDrawable)
                return;
            invalidDrawable = new WeakReference<Drawable>(currentDrawable);
            if (invalidListener != null) {
                invalidListener.onInvalid();
            }
        }
    }

    /**
     * The try/finally returns the old listener and installs the new one afterwards, so the caller
     * gets the replaced value.
     */
    public OnInvalidListener setInvalidListener(OnInvalidListener listener) {
        try {
            return invalidListener;
        } finally {
            invalidListener = listener;
        }
    }

    /**
     * Same swap pattern as the listener setter: the previous loader is returned.
     */
    public ImageLoader setImageLoader(ImageLoader image_loader) {
        try {
            return loader;
        } finally {
            loader = image_loader;
        }
    }

    public ImageLoader.Request setImageRequest(ImageLoader.Request r) {
        final ImageLoader.Request temp = request;
        request = r;
        ImageLoader.Request.COMPARATOR.compare(temp, request);
        return temp;
    }

    /**
     * Called from onDraw, so it runs on the drawing thread during a draw pass.
     */
    public static interface OnInvalidListener {
        abstract public void onInvalid();
    }
}
