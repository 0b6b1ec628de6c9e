/*
 * Wraps the process-wide Universal-Image-Loader: the first getinstance call initialises it with an
 * unlimited disk cache in the image cache folder and the default options, and the load methods
 * pass a URL with default or caller-chosen options. displayImage puts the image into the given
 * view, while loadImageFromUrlWithSize only fetches the bitmap and leaves its use to the listener.
 */
package com.bralazo.here.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bralazo.here.Constants;
import com.bralazo.here.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 图片加载（Universal-Image-Loader）：http(s)://、file:// 等地址，内存+磁盘缓存，磁盘缓存在Constants.ImageCachePath
 */
public class ImageViewLoader {

	private static ImageViewLoader instance;

	/** 默认：占位图 + 内存/磁盘缓存 */
	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 圆角（头像、首页卡片） */
	public static DisplayImageOptions optionsRoundedCorner = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(12)).build();

	/** 小圆角（搜索结果缩略图） */
	public static DisplayImageOptions optionsRounded = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(6)).build();

	private ImageLoader imageLoader;

	private ImageViewLoader(Context context) {
		// ImageLoader is one shared object; the isInited check means the configuration here is
		// applied only if nothing initialised it before.
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			File cacheDir = new File(Constants.ImageCachePath);
			// The folder is created before the disk cache uses it; UnlimitedDiskCache sets no size
			// limit, so the folder grows until it is cleared.
			cacheDir.mkdirs();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.diskCache(new UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(options).build();
			imageLoader.init(config);
		}
	}

	/**
	 * synchronized so concurrent first calls build a single instance.
	 */
	public static synchronized ImageViewLoader getinstance(Context context) {
		if (instance == null) {
			instance = new ImageViewLoader(context);
		}
		return instance;
	}

	public void loadImageFromUrl(ImageView imageView, String url) {
		// The default options decode as RGB_565, two bytes per pixel and no alpha, while the two
		// rounded option sets do not set a bitmap config.
		imageLoader.displayImage(url, imageView, options);
	}

	public void loadImageFromUrl(ImageView imageView, String url, DisplayImageOptions displayImageOptions) {
		imageLoader.displayImage(url, imageView, displayImageOptions);
	}

	/**
	 * 按原图大小加载，由listener设置ImageView的尺寸和图片
	 */
	public void loadImageFromUrlWithSize(ImageView imageView, String url, ImageLoadingListener listener) {
		// loadImage binds no view, so nothing is shown unless the listener does it.
		imageLoader.loadImage(url, options, listener);
	}
}
