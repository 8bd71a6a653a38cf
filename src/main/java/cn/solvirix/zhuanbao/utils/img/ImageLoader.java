package cn.solvirix.zhuanbao.utils.img;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.solvirix.zhuanbao.data.net.INetRequest;
import cn.solvirix.zhuanbao.data.net.INetResponse;
import cn.solvirix.zhuanbao.data.net.ServiceProvider;
import cn.solvirix.zhuanbao.utils.Methods;
import cn.solvirix.zhuanbao.utils.json.JsonObject;
import cn.solvirix.zhuanbao.utils.json.JsonValue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads a picture from the memory cache, then from its file under rootPath, then from the network.
 * Every response is called on the main thread; a bitmap from the network is stored as a file only
 * when the request asks for it and a rootPath is given.
 */
public class ImageLoader {

    /**
     * Weak, so a bitmap that nothing else holds can be collected; a subclass keeps strong references
     * where it needs them.
     */
    private final HashMap<String, WeakReference<Bitmap>> memoryCache = new HashMap<String, WeakReference<Bitmap>>();

    /**
     * Null means no file is ever read or written; getFile then always returns null.
     */
    private final String rootPath;

    /**
     * Bound to the main looper, so posted runnables run on the main thread whichever thread loads
     * this class.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * File reads run off the main thread, one at a time.
     */
    private static final ExecutorService fileExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ImageLoader-file");
            // Daemon, so the idle worker never keeps the process's JVM from exiting.
            t.setDaemon(true);
            return t;
        }
    });

    protected final Logger log = new Logger();

    /**
     * Memory cache only; no files are read or written.
     */
    public ImageLoader() {
        this(null);
    }

    public ImageLoader(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * Returns at once; the response is called later on the main thread (or right away when called
     * on the main thread with the bitmap in memory).
     */
    public void get(final Request request, final Response response) {
        // With no response there is nowhere to report a result, so nothing is loaded.
        if (response == null) {
            log.d("ImageLoader-get: response is null");
            return;
        }
        if (request == null) {
            log.d("ImageLoader-get: request is null");
            // A null request still gets a failure, so the caller is not left waiting.
            deliverFailed(response);
            return;
        }
        // Two gets for the same key made before either finishes each go to the file or the network
        // on their own.
        final Bitmap cached = getMemoryCache(request);
        if (cached != null) {
            deliverSuccess(response, cached);
            return;
        }
        final File file = getFile(request);
        // Null file: straight to the network, and the result is never written to disk.
        if (file == null) {
            download(request, null, response);
            return;
        }
        // Only one file is read at a time; the response is then posted to the main thread by
        // deliverSuccess.
        fileExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = readFile(file);
                if (bitmap != null) {
                    // Cached before delivery, so a get made from inside success already hits
                    // memory.
                    putMemoryCache(request, bitmap);
                    deliverSuccess(response, bitmap);
                } else {
                    // File missing, unreadable or not a picture: downloaded again and written to
                    // this same file.
                    download(request, file, response);
                }
            }
        });
    }

    /**
     * The bitmap this loader already holds for the request, or null (also for a recycled one).
     */
    public Bitmap getMemoryCache(Request request) {
        if (request == null) {
            return null;
        }
        // The map is touched from the caller's thread, the file thread and the network callback,
        // so every access locks it.
        synchronized (memoryCache) {
            final String key = request.getKey();
            final WeakReference<Bitmap> ref = memoryCache.get(key);
            if (ref == null) {
                return null;
            }
            final Bitmap bitmap = ref.get();
            // A collected or recycled bitmap is removed here, so the next get loads the picture
            // again.
            if (bitmap == null || bitmap.isRecycled()) {
                memoryCache.remove(key);
                return null;
            }
            return bitmap;
        }
    }

    private void putMemoryCache(Request request, Bitmap bitmap) {
        synchronized (memoryCache) {
            memoryCache.put(request.getKey(), new WeakReference<Bitmap>(bitmap));
        }
    }

    private void download(final Request request, final File file, final Response response) {
        request.download(new INetResponse() {
            @Override
            public void response(INetRequest netRequest, JsonValue resonseData) {
                byte[] data = null;
                // Any other response, or one without the picture's bytes, counts as a failure.
                if (resonseData instanceof JsonObject) {
                    data = ((JsonObject) resonseData).getBytes(IMG_DATA);
                }
                if (data == null) {
                    log.d("ImageLoader-download: no picture from " + request.getKey());
                    deliverFailed(response);
                    return;
                }
                // Decoded before writing, so bytes that are not a picture never reach the disk.
                final Bitmap bitmap = Methods.createImage(ImageLoader.this, data);
                if (bitmap == null) {
                    log.d("ImageLoader-download: not a picture from " + request.getKey());
                    deliverFailed(response);
                    return;
                }
                // Written on the thread the network response comes on.
                if (file != null) {
                    writeFile(file, data);
                }
                putMemoryCache(request, bitmap);
                deliverSuccess(response, bitmap);
            }
        });
    }

    private File getFile(Request request) {
        if (rootPath == null || !request.fileCache) {
            return null;
        }
        // The MD5 hex of the key gives a 32-character name with no path separators, whatever the
        // URL holds.
        return new File(rootPath, md5(request.getKey()));
    }

    private Bitmap readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            // The whole file is read before decoding; readFully throws EOFException, caught below,
            // if the file shrinks meanwhile.
            final byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            final Bitmap bitmap = Methods.createImage(this, data);
            if (bitmap == null) {
                // not a picture: dropped, so it is downloaded again
                file.delete();
            }
            return bitmap;
        } catch (IOException e) {
            log.d("ImageLoader-readFile: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void writeFile(File file, byte[] data) {
        // The directory may not exist yet, on the first write or after the cache was cleared.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            log.d("ImageLoader-writeFile: " + e);
            // A half-written file is removed rather than left for readFile.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static String md5(String key) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            final StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits; for example -1 & 0xff = 255 gives
                // "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback name is the decimal hash code, which may be negative, for example
            // "-42".
            return String.valueOf(key.hashCode());
        } catch (IOException e) {
            return String.valueOf(key.hashCode());
        }
    }

    private static void runOnUiThread(Runnable r) {
        // On the main thread this runs at once, so a memory hit reaches the response before get
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            uiHandler.post(r);
        }
    }

    private static void deliverSuccess(final Response response, final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                response.success(bitmap);
            }
        });
    }

    private static void deliverFailed(final Response response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                response.failed();
            }
        });
    }

    public static class Logger {
        private static final String TAG = "ImageLoader";

        public void d(String msg) {
            android.util.Log.d(TAG, msg);
        }
    }

    public static abstract class Request {
        /**
         * Orders requests by the picture they name; null comes first.
         */
        public static final Comparator<Request> COMPARATOR = new Comparator<Request>() {
            @Override
            public int compare(Request lhs, Request rhs) {
                if (lhs == rhs) {
                    return 0;
                }
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }
                // Requests with the same key compare as 0, so a sorted set keeps one request per
                // picture.
                return lhs.getKey().compareTo(rhs.getKey());
            }
        };

        /**
         * Whether the picture is kept as a file under the loader's rootPath.
         */
        final boolean fileCache;

        /**
         * Package-private, and so is download: only classes in this package can subclass Request.
         */
        Request(boolean fileCache) {
            this.fileCache = fileCache;
        }

        /**
         * Names the picture; the memory cache and the file name go by it.
         */
        public abstract String getKey();

        /**
         * Fetches the picture; the response gets a JsonObject whose "img" holds its bytes, or null.
         */
        abstract void download(INetResponse response);
    }

    public static class HttpImageRequest extends Request {
        private final String url;

        public HttpImageRequest(String url, boolean fileCache) {
            super(fileCache);
            this.url = url;
        }

        @Override
        public String getKey() {
            // Requests for the same URL share one memory entry and one file, whatever their
            // fileCache.
            return url;
        }

        @Override
        void download(INetResponse response) {
            ServiceProvider.downloadImg4HighPriority(url, response);
        }
    }

    /**
     * Both calls come on the main thread.
     */
    public static abstract class Response {
        public abstract void success(Bitmap bitmap);

        public abstract void failed();
    }

    /**
     * Hands the tag given at construction back with the bitmap.
     */
    public static abstract class TagResponse<T> extends Response {
        private final T tag;

        public TagResponse(T tag) {
            this.tag = tag;
        }

        @Override
        public final void success(Bitmap bitmap) {
            success(bitmap, tag);
        }

        protected abstract void success(Bitmap bitmap, T tag);
    }

    /**
     * uiSuccess and failed run on the UI thread of the view.
     */
    public static abstract class UiResponse extends Response {
        private final View view;

        public UiResponse(View view) {
            this.view = view;
        }

        @Override
        public final void success(final Bitmap bitmap) {
            // ImageLoader already delivers on the main thread; the post path is only taken when
            // success is called directly from another thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                uiSuccess(bitmap);
            } else {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        uiSuccess(bitmap);
                    }
                });
            }
        }

        public abstract void uiSuccess(Bitmap bitmap);
    }
}
