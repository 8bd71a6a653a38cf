/*
 * Keeps decoded bitmaps in a static map keyed by URL, and starts low-priority image downloads
 * whose callbacks later cache the result and show it in widgets. getPrePhoto looks in the weakly
 * held bitmaps first. If the bitmap is gone, it falls back to the picture DAO, but only for URLs
 * whose hash was registered through addImageCache. All state is static and shared. mIsDownLoad
 * gates every download entry point, and the setters read isSet to decide whether to touch the
 * views.
 */
package cn.solvirix.zhuanbao.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import cn.solvirix.zhuanbao.data.database.DAOFactory;
import cn.solvirix.zhuanbao.data.database.PicDAO;
import cn.solvirix.zhuanbao.data.net.INetResponse;
import cn.solvirix.zhuanbao.data.net.ServiceProvider;
import cn.solvirix.zhuanbao.utils.exception.NotFoundDAOException;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 图片缓存池
 */
public class ImagePool {
	/**
	 * Once the map holds more than this many entries, the next put empties it instead of evicting
	 * one: with distinct URLs, the 52nd put finds 51 entries, clears them, then stores its own.
	 */
	public static final int MAX_PHOTO_NUM = 50;

	/**
	 * Weak references let the garbage collector reclaim bitmaps, so a key that is present may
	 * still yield null.
	 */
	public static HashMap<String, WeakReference<Bitmap>> mNewPhotoPool = new HashMap<String, WeakReference<Bitmap>>();

	
	/**
	 * Holds String.valueOf(url.hashCode()) rather than the URLs, so two URLs with equal hashes
	 * count as the same entry.
	 */
	public static HashSet<String> mImageCacheList = new HashSet<String>();

	// 是否继续下载图片
	public static boolean mIsDownLoad = true;

	public ImagePool() {
	}

	/**
	 * Unlike downPhotoByUrl, this passes null or empty URLs through unchecked and uses the
	 * caller's own callback.
	 */
	public static synchronized void downloadPhotoByUrl(String url, INetResponse callback) {
		if (mIsDownLoad) {
			ServiceProvider.downloadImg4LowPriority(url, callback);
		}
	}

	/**
	 * Created when the class is first loaded, so it binds to that thread's looper; both response
	 * callbacks post their setters through it.
	 */
	static Handler mHandler = new Handler();

	public static boolean isSet = true;
	public static boolean isReadPool = true;

	/**
	 * 根据图片的URL下载该图片，并把图片设置到给定的图像控件中去
	 * 
	 * @param picUrl 图片的URL
	 * @param views 要设置图片的图像控件
	 */
	public static synchronized void downPhotoByUrl(String picUrl,
			ImageView... views) {
		Log.d("y", "********************downPhotoByUrl!");
		if (!mIsDownLoad) {
			return;
		}
		if (picUrl == null || picUrl.equals("")) {
			return;
		}

		// The callback carries the URL and views, so the bitmap can be cached and shown once the
		// download returns.
		INetResponse callback = new PhotoResponse(picUrl, views);
		ServiceProvider.downloadImg4LowPriority(picUrl, callback);
	}

	public static synchronized void downImgByUrl4ImageSwitcher(String picUrl, final ImageSwitcher switcher) {
		if (!mIsDownLoad) {
			return;
		}
		if (picUrl == null || picUrl.equals("")) {
			return;
		}
		INetResponse callback = new SwitcherResponse(picUrl, switcher);
		ServiceProvider.downloadImg4LowPriority(picUrl, callback);
	}

	public static synchronized void putPrePhoto(String url, Bitmap photo) {
		if (mNewPhotoPool.size() > MAX_PHOTO_NUM) {
			mNewPhotoPool.clear();
		}
		WeakReference<Bitmap> weakObj = new WeakReference<Bitmap>(photo);
		mNewPhotoPool.put(url, weakObj);
	}

	public static Bitmap getPrePhoto(String url) {
		Bitmap img = null;
		WeakReference<Bitmap> weakObj = mNewPhotoPool.get(url);
		if (weakObj != null) {
			img = weakObj.get();
		}
		// A missing entry or a cleared reference falls back to the disk cache; a hit there is put
		// back into the map, which may set off the size-based clear.
		if (img == null) {
			img = ImagePool.loadImageCache(url);
			if (img != null) {
				putPrePhoto(url, img);
			}
		}
		return img;
	}
	
	/**
	 * After this, loadImageCache returns null for every URL until its hash is registered again.
	 */
	public static void clear(){
		if(mNewPhotoPool != null){
			mNewPhotoPool.clear();
		}
		
		if(mImageCacheList != null){
			mImageCacheList.clear();
		}
	}
	
	/**
	 * 加入图片缓存标记
	 * 
	 * @param url</br> 图片url，当前要平台图片，必须是平台服务器返回的
	 */
	public static void addImageCache(String url) {
		// Needs a non-null url, since hashCode is called on it directly.
		mImageCacheList.add(String.valueOf(url.hashCode()));
	}

	/**
	 * 判断是否是平台图片缓存url
	 * 
	 * @param url</br> 图片url，当前要平台图片，必须是平台服务器返回的
	 * @return</br> true-是平台图片缓存url,false-不是平台图片缓存url或url为空
	 */
	public static boolean isUrlForImageCache(String url) {
		boolean result = false;
		if (!TextUtils.isEmpty(url)) {
			String urlHash = String.valueOf(url.hashCode());
			result = mImageCacheList.contains(urlHash);
		}

		return result;
	}
	
	/**
	 * 根据URL获取图片缓存数据，如果图片已经被删除或不存在，要进行相关数据清理
	 */
	public static Bitmap loadImageCache(String url) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url)) {
			String urlHash = String.valueOf(url.hashCode());
			// Only registered hashes reach the DAO, so an unregistered URL returns null without
			// any disk access.
			if (mImageCacheList.contains(urlHash)) {
				try {
					byte[] data = ((PicDAO) DAOFactory.getInstance().getDAO(
							DAOFactory.DAOTYPE.PIC)).getImageData(url);
					if (data != null) {
						// Decoding can still give null, and that null is returned as is.
						bitmap = Methods.createImage("ServiceProvider", data);
					}
				} catch (FileNotFoundException e) {
					// A missing file means the stored record points nowhere, so the DAO is asked
					// to drop the data for this url; the method still returns null.
					try {
						((PicDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.PIC))
								.delUnrelatedImgData(url);
					} catch (NotFoundDAOException e1) {
						e1.printStackTrace();
					}
				} catch (NotFoundDAOException e) {
				}
			}
		}
		return bitmap;
	}
}
