package cn.solvirix.zhuanbao.utils.img;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * False when the view shows a bitmap that has been recycled; a view without a bitmap is valid.
     */
    public static boolean isImageViewBitmapValid(ImageView view) {
        // The view must not be null. Drawing a recycled bitmap throws, so this is checked before a
        // shown bitmap is reused.
        final Drawable drawable = view.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap == null || !bitmap.isRecycled();
        }
        return true;
    }
}
