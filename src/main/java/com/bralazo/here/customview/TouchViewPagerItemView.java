/*
 * One pager page that holds a single ImageView inflated from touch_viewpageritem. setImageData
 * stores a URL or local path, and loadBitmap passes it to the shared ImageViewLoader. recycle
 * swaps in the placeholder drawable, reLoad repeats the last load, and every tap shows a toast.
 */
package com.bralazo.here.customview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralazo.here.R;
import com.bralazo.here.net.ImageViewLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class TouchViewPagerItemView extends FrameLayout{

	private ImageViewLoader imageViewLoader;
	private ImageView imageView;
	private String imageUrl;

	public TouchViewPagerItemView(Context context){
		super(context);
		setViews();
		// The loader is fetched after setViews, so imageView already exists before any load can
		// start.
		imageViewLoader = ImageViewLoader.getinstance(context);
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getContext(), "点击了", 1).show();
			}
		});
	}
	
	private void setViews(){
		View view = inflate(getContext(), R.layout.touch_viewpageritem, null);
		imageView = (ImageView) view.findViewById(R.id.touchViewPager_image);
		addView(view);
	}
	
	public void setImageData(String ImageUrl){
		// String.valueOf turns null into "null", so the lowercase check cannot throw. Both
		// branches store the original argument, so a null stays null and loadBitmap shows the
		// placeholder.
		String imageUriTemp = String.valueOf(ImageUrl);
		 if(imageUriTemp.toLowerCase().startsWith("http")){ 
			 imageUrl =  ImageUrl;
		 }else{
			 imageUrl =  ImageUrl;
		 }
		loadBitmap();
	}
	
	public void recycle(){
		// Shows the placeholder drawable without clearing imageUrl, so reLoad can still restore
		// the image.
		imageView.setImageResource(R.drawable.nodata_defult);
	}
	
	public void reLoad(){
		loadBitmap();
	}
	
	private void loadBitmap(){
		// The check is case-sensitive and also matches "https". Any other non-null value is treated
		// as a local path and given the file scheme.
		if(imageUrl == null){
			recycle();
			return;
		}
		if(imageUrl.startsWith("http")){
			imageViewLoader.loadImageFromUrl(imageView, imageUrl);
		}else{
			String imageurl = ImageDownloader.Scheme.FILE.wrap(imageUrl);
			imageViewLoader.loadImageFromUrl(imageView, imageurl);
		}
	}
	
}
