/*
 * Binds category items to list rows, each showing a name and an icon loaded through a shared
 * ImageLoader. getView reuses recycled rows through a Holder stored as the row's tag. setImage
 * uses the ImageView's own tag to remember which URL it shows, so a recycled row drops images
 * meant for the URL it showed before. The data list comes from outside through setDataList, and
 * until then the adapter reports zero rows.
 */
package cn.solvirix.zhuanbao.component.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.base.application.MyApplication;
import cn.solvirix.zhuanbao.utils.img.ImageLoader;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter{
	private List<CategoryItem> mDataList;
	private Context mContext;
	protected ImageLoader mFeedImageLoader = null;
	
	public CategoryListAdapter(Context context, ImageLoader feedImageLoader){
		super();
		this.mContext = context;
		this.mFeedImageLoader = feedImageLoader;
	}
	
	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public CategoryItem getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;

	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the category id rather than the position.
		return mDataList != null ? mDataList.get(position).getCategoryId() : 0;
	}
	
	
	public List<CategoryItem> getDataList() {
		return mDataList;
	}

	/**
	 * Keeps the given list by reference, so later changes to that list show up after
	 * notifyDataSetChanged.
	 */
	public void setDataList(List<CategoryItem> mDataList) {
		this.mDataList = mDataList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			holder.mRoot = LayoutInflater.from(this.mContext).inflate(R.layout.category_list_item, null);
			holder.mCategoryIcon = (ImageView)holder.mRoot.findViewById(R.id.category_icon_image);
			holder.mCategoryName = (TextView)holder.mRoot.findViewById(R.id.category_name_text);
			convertView = holder.mRoot;
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Set on both paths so that a newly inflated row stores its Holder for later reuse.
		convertView.setTag(holder);
		CategoryItem item = mDataList.get(position);
		setData(holder, item);
		Log.i("lx","image url: " + item.getCategoryIconUrl());
		return convertView;
	}
	
	private void setData(Holder holder, CategoryItem item) {
		if(mDataList != null){
			setImage(holder.mCategoryIcon, item.getCategoryIconUrl());
			holder.mCategoryName.setText(item.getCategoryName());
			
		}
	}
	
	private class Holder{
		View mRoot;
		ImageView mCategoryIcon;
		TextView mCategoryName;
		
	}
    private void setImage(final ImageView imageView,final String tag){
    	// The ImageView tag holds the URL currently assigned to that view. It is replaced before
    	// loading so the callback can tell whether the view was rebound in the meantime.
    	String imageViewTag  =  (String)imageView.getTag();
    	imageView.setTag(tag);
        if(!tag.equals(imageViewTag) ) { //防止列表中同一个url重复加载图片
        	ImageLoader.TagResponse<String> response = new ImageLoader.TagResponse<String>(tag){
        		@Override
        		public void failed() {
        			
        		}
				@Override
				protected void success(final Bitmap bitmap, final String tag) {
					if(tag.equals(tag)) {
						MyApplication.applicationHandler.post(new Runnable() {
							@Override
							public void run() {
								// Checks the row's view on the handler thread, so the bitmap is
								// dropped if that row has since been rebound to another URL.
								ImageView imv = tag.equals(imageView.getTag()) ? imageView : null;
								if (bitmap != null) {
									if (imv!=null) {
										imv.setImageBitmap(bitmap);
									}
								}
							}
						});
					}
				}
			};
			// Clears the old bitmap so a recycled row does not show the previous category's icon
			// while the new one loads.
			imageView.setImageDrawable(null);
			mFeedImageLoader.get(new ImageLoader.HttpImageRequest(tag,true), response);
        }
    }

}
