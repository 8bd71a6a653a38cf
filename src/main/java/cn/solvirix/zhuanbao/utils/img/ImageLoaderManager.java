package cn.solvirix.zhuanbao.utils.img;

import android.content.Context;
import android.graphics.Bitmap;

import cn.solvirix.zhuanbao.utils.Variables;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * One shared loader per kind.
 */
public class ImageLoaderManager {

    /**
     * Share of the heap that the bitmaps a loader holds may take.
     */
    private static final int BUDGET_DIVISOR = 8;

    /**
     * Keyed by kind and guarded by the class lock of the synchronized get.
     */
    private static final HashMap<Integer, ImageLoader> loaders = new HashMap<Integer, ImageLoader>();

    private ImageLoaderManager() {
    }

    /**
     * May be called from an Activity's constructor, before the activity is attached: the context is
     * then only asked for its application context if Variables.context is not set, and a failure
     * leaves the loader without files.
     */
    public static synchronized ImageLoader get(int kind, Context context) {
        ImageLoader loader = loaders.get(kind);
        if (loader == null) {
            // The path is fixed when the loader is made: a loader created before any context was
            // available never uses files, even later.
            final String rootPath = getRootPath(kind, context);
            final StrongRefImageLoader.Limits limits = new BudgetLimits(
                    Runtime.getRuntime().maxMemory() / BUDGET_DIVISOR);
            if (rootPath != null) {
                loader = new StrongRefImageLoader(limits, rootPath);
            } else {
                loader = new StrongRefImageLoader(limits);
            }
            loaders.put(kind, loader);
        }
        return loader;
    }

    private static String getRootPath(int kind, Context context) {
        Context appContext = Variables.context;
        if (appContext == null && context != null) {
            try {
                appContext = context.getApplicationContext();
            } catch (RuntimeException e) {
                // not attached yet
                appContext = null;
            }
        }
        if (appContext == null) {
            return null;
        }
        final File cacheDir = appContext.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // For example kind 3 gives <cacheDir>/img3.
        return new File(cacheDir, "img" + kind).getPath();
    }

    /**
     * Keeps the newest bitmaps strongly reachable while their bytes stay within the budget; older
     * ones are let go (not recycled, a view may still show them). A bitmap larger than the whole
     * budget is recycled.
     */
    private static class BudgetLimits implements StrongRefImageLoader.Limits {
        private final long budget;
        /** each bitmap with its size when it came; oldest first */
        private final LinkedHashMap<Bitmap, Integer> bitmaps = new LinkedHashMap<Bitmap, Integer>();
        private long size = 0;

        BudgetLimits(long budget) {
            this.budget = budget;
        }

        @Override
        public synchronized void newBitmap(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            // LinkedHashMap keeps the first insertion place on a re-put, so the entry is removed
            // first to move it to the newest end.
            final Integer seen = bitmaps.remove(bitmap);
            if (seen != null) {
                // seen before: only moves to the newest end
                bitmaps.put(bitmap, seen);
                return;
            }
            final int bytes = bitmap.getByteCount();
            if (bytes > budget) {
                bitmap.recycle();
                return;
            }
            bitmaps.put(bitmap, bytes);
            size += bytes;
            // Dropping goes from the oldest end; the new bitmap is never dropped since bytes <=
            // budget. Budget 10, holding 4 and 4, new 6: size 14, drop the first 4, leaving 10.
            final Iterator<Integer> oldest = bitmaps.values().iterator();
            while (size > budget) {
                size -= oldest.next();
                oldest.remove();
            }
        }
    }
}
