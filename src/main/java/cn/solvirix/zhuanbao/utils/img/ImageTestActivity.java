/*
 * Screen that loads one remote image over HTTP into an ImageViewByRequest and shows a toast with
 * its size, or "miss" on failure. A second button recycles the loaded bitmap and redraws the view,
 * so the view's handling of a recycled bitmap can be seen.
 */
package cn.solvirix.zhuanbao.utils.img;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ImageTestActivity extends Activity {

    final private ImageLoader loader;
    private Bitmap bitmap;

    public ImageTestActivity() {
        // The loader is built in the constructor, before onCreate, so it is ready when the request
        // is issued.
        loader = ImageLoaderManager.get(2, this);
        bitmap = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both children get weight 1, so leftover vertical space is split equally between the
        // image and the button.
        lp.weight = 1.0f;
        final ImageViewByRequest imageView = new ImageViewByRequest(this);
        layout.addView(imageView, lp);
        Button recycle = new Button(this);
        recycle.setText("recycle");
        layout.addView(recycle, lp);
        recycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap stays null until uiSuccess runs, so clicking before the load finishes
                // does nothing.
                if (bitmap != null) {
                    bitmap.recycle();
                    // Recycling does not change the view's drawable, so a redraw is forced here.
                    imageView.invalidate();
                }
            }
        });
        loader.get(new ImageLoader.HttpImageRequest("http://www.baidu.com/img/baidu_sylogo1.gif", true),
                new ImageLoader.UiResponse(imageView) {
                    @Override
                    public void uiSuccess(Bitmap bmp) {
                        // The reference is kept only so the recycle button can reach it.
                        bitmap = bmp;
                        Toast.makeText(ImageTestActivity.this, String.format("got %dx%d", bmp.getWidth(),
                                bmp.getHeight()), Toast.LENGTH_SHORT).show();
                        imageView.setImageBitmap(bmp);
                    }

                    @Override
                    public void failed() {
                        Toast.makeText(ImageTestActivity.this, "miss", Toast.LENGTH_SHORT).show();
                    }
                });
        setContentView(layout);
    }
}
