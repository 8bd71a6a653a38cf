/*
 * Wraps the base loader's get so each loaded bitmap is first handed to a Limits callback. If the
 * bitmap is recycled after that call, the caller gets a failure; otherwise it gets the bitmap.
 */
package cn.solvirix.zhuanbao.utils.img;

import android.graphics.Bitmap;

/** 构造器指定 limits
 *
 */
class StrongRefImageLoader extends ImageLoader {
    /**
     * Receives every bitmap before it is delivered; a bitmap it leaves recycled is reported as a
     * failure.
     */
    interface Limits {
        void newBitmap(Bitmap bitmap);
    }

    final Limits limits;

    StrongRefImageLoader(Limits limits) {
        assert (limits != null);
        this.limits = limits;
    }

    StrongRefImageLoader(Limits limits, String rootPath) {
        super(rootPath);
        assert (limits != null);
        this.limits = limits;
    }

    @Override
    public void get(Request request, Response response) {
        // With no response there is no one to notify, so the call only logs.
        if (response == null) {
            log.d("StrongRefImageLoader-get: response is null");
            return;
        }
        // A null request fails at once without reaching the base loader.
        if (request == null) {
            log.d("StrongRefImageLoader-get: request is null");
            response.failed();
            return;
        }
        super.get(request, new Response() {
            @Override
            public void success(Bitmap bitmap) {
                limits.newBitmap(bitmap);
                // Checked after the limits call, since that call can change whether the bitmap is
                // usable.
                if (bitmap.isRecycled()) {
                    log.d("StrongRefImageLoader-get: bitmap is recycled");
                    response.failed();
                } else {
                    log.d("StrongRefImageLoader-get: success!");
                    response.success(bitmap);
                }
            }

            @Override
            public void failed() {
                log.d("StrongRefImageLoader-get: failed!");
                response.failed();
            }
        });
    }
}
