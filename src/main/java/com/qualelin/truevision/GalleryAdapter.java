/*
 * Feeds a Gallery with zoomable image views for one station's camera images, showing each entry's
 * large bitmap if present, else its small bitmap, else a default icon. Image bytes arrive through
 * an Observer registered on RemoteResourceManager; every notification is posted to the main-thread
 * handler, decoded and stored either as a 256x190 small bitmap or as a 256-pixel tile drawn into a
 * 1392x1040 large bitmap. A refresh message, sent after small images and every two seconds by a
 * Timer, calls notifyDataSetChanged unless OnRefreshListener refuses. The views and attrs arrays
 * hold one view and its pan and zoom for each of three positions, so a rebuilt view keeps them.
 */
package com.qualelin.truevision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.Toast;

import com.qualelin.R;
import com.qualelin.downloadpic.ImageData;
import com.qualelin.downloadpic.MD5;
import com.qualelin.downloadpic.RemoteResourceManager;
import com.qualelin.entity.LDPreloadNotify;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class GalleryAdapter extends BaseAdapter {
	private Context mContext;
	private DMIData mDMIData;
	private Bitmap mBitmap;
	private Map map;
	/**
	 * Sized for positions 0 to 2 only; getView indexes it by position.
	 */
	private MyImageView[] views;
	private int mWidth, mHeight;
	private ImageAttr[] attrs;
	private float scale;
	private List<DMIImageData> imageDataList;
	private int lastPosition;
	private RemoteResourceManager mRrm;
	/**
	 * Created on the thread that builds the adapter, so observer work posted here runs on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler();
	private FetchBigPicListener mFetchBigPicListener;
	private OnNeedParentWidthHeightListener mOnNeedParentWidthHeightListener;
	private OnRefreshListener mOnRefreshListener;
	private Timer mTimer;
	private RemoteResourceManagerObserver mResourcesObserver;
	private static final int REFRESH_ADAPTER = 4;

	public GalleryAdapter(Context context) {
		mContext = context;
		map = new HashMap();
		views = new MyImageView[3];
		attrs = new ImageAttr[3];
		mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qualelin_streetview_icon);
		mTimer = new Timer();
		// First refresh after one second, then every two seconds; the task runs on the timer
		// thread and only sends a message.
		mTimer.schedule(new MyTask(), 1000, 2000);
	}

	/**
	 * @param mOnRefreshListener
	 *            the mOnRefreshListener to set
	 */
	public void setOnRefreshListener(OnRefreshListener mOnRefreshListener) {
		this.mOnRefreshListener = mOnRefreshListener;
	}

	/**
	 * @param mFetchBigPicListener
	 *            the mFetchBigPicListener to set
	 */
	public void setFetchBigPicListener(FetchBigPicListener mFetchBigPicListener) {
		this.mFetchBigPicListener = mFetchBigPicListener;
	}

	/**
	 * @param mOnNeedParentWidthHeightListener
	 *            the mOnNeedParentWidthHeightListener to set
	 */
	public void setOnNeedParentWidthHeightListener(OnNeedParentWidthHeightListener mOnNeedParentWidthHeightListener) {
		this.mOnNeedParentWidthHeightListener = mOnNeedParentWidthHeightListener;
	}

	/**
	 * @param rrm
	 *            the RemoteResourceManager to set
	 */
	public void setRemoteResourceManager(RemoteResourceManager rrm) {
		// Each call registers one more observer on the given manager.
		this.mRrm = rrm;
		mResourcesObserver = new RemoteResourceManagerObserver();
		mRrm.addObserver(mResourcesObserver);
	}

	/**
	 * @param dmiData
	 *            the DMIData to set
	 */
	public void setDMIData(DMIData dmiData) {
		mDMIData = dmiData;
		// Must precede getView; until then getCount returns 0.
		imageDataList = mDMIData.getmDMIImageDataList();
	}

	public void setCurWidthHeight(int width, int height) {
	}

	public int getCount() {
		return imageDataList == null ? 0 : imageDataList.size();
	}

	public Object getItem(int position) {
		if (position < getCount() && position >= 0) {
			if (imageDataList != null && imageDataList.size() >= 1) {
				return imageDataList.get(position);
			}
		}

		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * After this, getView builds views with the default alignments, and scale restarts at 1.
	 */
	public void clear() {
		for (int i = 0; i < 3; i++) {
			views[i] = null;
			attrs[i] = null;
		}
		scale = 1.0f;
	}

	/**
	 * Expects at least three entries; fewer make get(i) throw. A cancelled Timer cannot take new
	 * tasks, so periodic refresh stops for good.
	 */
	public void clean() {
		for (int i = 0; i < 3; i++) {
			imageDataList.get(i).clear();
		}
		imageDataList.clear();
		mTimer.cancel();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		lastPosition = position;
		DMIImageData dmiImageData = imageDataList.get(position);
		String key = mDMIData.getmStationId() + position;
		MD5.toMd5(key.getBytes());
		Bitmap image = null;

		// The large bitmap wins once it exists, since the small one is then no longer shown.
		if (dmiImageData.getBigBitmap() == null) {
			image = dmiImageData.getSmallBitmap();
		} else {
			image = dmiImageData.getBigBitmap();
		}
		if (null == image) {
			image = mBitmap;
		}

		// A recycled convertView is returned as it is, without the new image.
		if (convertView == null) {
			// Requires the size listener to be set; it returns width then height.
			int size[] = mOnNeedParentWidthHeightListener.getSize();
			mWidth = size[0];
			mHeight = size[1];

			MyImageView myImageView;

			// A saved view means this position was shown before; its current zoom and shift are
			// copied into attrs so the new view opens at the same place, and the shared scale
			// field takes that zoom.
			if (views[position] != null) {
				attrs[position] = new ImageAttr();
				attrs[position].setScale(views[position].getRelScale());

				float xyshift[] = new float[2];
				views[position].getxyShift(xyshift);
				scale = attrs[position].getScale();
				attrs[position].setxShrift(xyshift[0]);
				attrs[position].setyShrift(xyshift[1]);
				myImageView = new MyImageView(mContext, image.getWidth(), image.getHeight(), mWidth, mHeight);
				myImageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

				myImageView.setImageBitmap(image, attrs[position].getxShrift(), attrs[position].getyShrift(), scale);
				views[position] = myImageView;
			} else {
				myImageView = new MyImageView(mContext, image.getWidth(), image.getHeight(), mWidth, mHeight);
				myImageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

				// Position 1 is centred, position 0 aligned right and position 2 aligned left, all
				// at the shared scale.
				if (position == 1) {
					myImageView.setImageBitmap(image, MyImageView.MIDDLE, scale);
				} else if (position == 0) {
					myImageView.setImageBitmap(image, MyImageView.RIGHT, scale);
				} else if (position == 2) {
					myImageView.setImageBitmap(image, MyImageView.LEFT, scale);
				}
			}
			convertView = myImageView;
			// Only views showing an assembled large bitmap are kept, so views of small or default
			// images carry no pan or zoom over.
			if (dmiImageData.getSmallBitmap() == null && dmiImageData.getBigBitmap() != null) {
				views[position] = (MyImageView) convertView;
			}
		}

		return convertView;
	}

	private String formateFileSize(long fileS) {
		return Formatter.formatFileSize(mContext, fileS);
	}

	private String formatMemoeryText(long memory) {
		// Converts bytes to megabytes with one decimal, for example 1572864 bytes gives "1.5 MB";
		// the decimal mark follows the default locale.
		float temp = memory * 1.0f / 1024f / 1024f;
		String str = String.format("%.1f MB", temp);
		return str;
	}

	/**
	 * Holds one position's zoom and x/y shift while its view is rebuilt.
	 */
	class ImageAttr {
		private float scale;
		private float xShrift;
		private float yShrift;

		public float getScale() {
			return scale;
		}

		public void setScale(float scale) {
			this.scale = scale;
		}

		public float getxShrift() {
			return xShrift;
		}

		public void setxShrift(float xShrift) {
			this.xShrift = xShrift;
		}

		public float getyShrift() {
			return yShrift;
		}

		public void setyShrift(float yShrift) {
			this.yShrift = yShrift;
		}
	}

	/**
	 * Returning false skips notifyDataSetChanged for that refresh.
	 */
	interface OnRefreshListener {

		boolean CanRefresh();

	}

	public interface OnNeedParentWidthHeightListener {
		/**
		 * 得到父控件宽度高度
		 */
		int[] getSize();

	};

	private class RemoteResourceManagerObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			// The update may arrive on another thread, so bitmap and list work is posted to the
			// handler.
			if (data instanceof ImageData) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ImageData imageData = (ImageData) data;
						byte[] b = imageData.getB();
						int index = imageData.getCameraIndex();
						String stationId = imageData.getStationId();

						// 同一个站点的图片
						if (stationId.equals(mDMIData.getmStationId())) {
							Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
							if (bm != null) {
								int row = imageData.getRow(), col = imageData.getColumn();
								// 小图
								if (row == -1) {
									// 放入Bitmap
									Bitmap b2 = Bitmap.createBitmap(256, 190, Bitmap.Config.RGB_565);
									Canvas canvas = new Canvas(b2);
									Rect src = new Rect();
									Rect dst = new Rect();
									src.left = 0;
									src.top = 0;
									src.right = 256;
									src.bottom = 190;
									dst.left = 0;
									dst.top = 0;
									dst.right = 256;
									dst.bottom = 190;
									canvas.drawBitmap(bm, src, dst, null);
									canvas.save(Canvas.ALL_SAVE_FLAG);
									canvas.restore();
									bm.recycle();
									// When this camera is the selected one, the listener is asked
									// to fetch its large tiles; it must be set by then.
									if (index == mDMIData.getSelectorIndex()) {
										mFetchBigPicListener.FetchBigPic(index, stationId);
									}
									// The index is checked here before storing, so a small image
									// for an unknown camera is dropped.
									if (index < imageDataList.size()) {
										imageDataList.get(index).setSmallBitmap(b2);
									}
									mRefreshHandler.sendEmptyMessage(REFRESH_ADAPTER);
								} else {
									// 大图
									if (imageDataList.size() != 0) {
										// Marks tile [col][row] as received for this camera.
										imageDataList.get(index).picIndex[col][row] = 1;
										// On the first tile the 256x190 small image is stretched
										// over the whole 1392x1040 bitmap as a placeholder, and
										// the tile is drawn over it at (256*col, 256*row); col 2,
										// row 1 lands at (512, 256).
										if (imageDataList.get(index).getBigBitmap() == null && imageDataList.size() > 0) {
											Bitmap b2 = null;
											try {
												b2 = Bitmap.createBitmap(1392, 1040, Bitmap.Config.RGB_565);
											} catch (OutOfMemoryError e) {
												e.printStackTrace();
												Toast.makeText(mContext, "您手机的内存空间不足", Toast.LENGTH_LONG).show();
												System.gc();
												return;
											}
											Canvas canvas = new Canvas(b2);
											Rect src = new Rect();
											Rect dst = new Rect();
											src.left = 0;
											src.top = 0;
											src.right = 256;
											src.bottom = 190;
											dst.left = 0;
											dst.top = 0;
											dst.right = 1392;
											dst.bottom = 1040;
											if (imageDataList.get(index).getSmallBitmap() != null) {
												canvas.drawBitmap(imageDataList.get(index).getSmallBitmap(), src, dst, null);
											}
											canvas.drawBitmap(bm, 256 * col, 256 * row, null);
											canvas.save(Canvas.ALL_SAVE_FLAG);
											canvas.restore();
											bm.recycle();
											imageDataList.get(index).setBigBitmap(b2);
											// Clearing the small bitmap makes getView show the
											// large one and keep that view in views.
											imageDataList.get(index).setSmallBitmap(null);
										} else {
											// Later tiles are drawn straight into the existing
											// large bitmap; no refresh message is sent, so the
											// timer's next refresh shows them.
											if (imageDataList.get(index).getBigBitmap() != null) {
												Canvas canvas = new Canvas(imageDataList.get(index).getBigBitmap());
												canvas.drawBitmap(bm, 256 * col, 256 * row, null);
												canvas.save(Canvas.ALL_SAVE_FLAG);
												canvas.restore();
											}
											bm.recycle();
										}
									}
								}
							}
						}
					}
				});
			} else if (data instanceof LDPreloadNotify) {
				mHandler.post(new Runnable() {
					public void run() {
						// Passes the preload index to the listener, which must be set before such
						// a notification arrives.
						mPreloadDataListener.imagePreload(((LDPreloadNotify) data).getIndex());
					}
				});
			}
		}

	}

	/**
	 * Also bound to the constructing thread, so notifyDataSetChanged runs there even when the
	 * timer sends the message.
	 */
	private Handler mRefreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_ADAPTER:
				boolean isCanRefresh = true;
				if (mOnRefreshListener != null) {
					isCanRefresh = mOnRefreshListener.CanRefresh();
				}
				if (isCanRefresh) {
					notifyDataSetChanged();
					mLastTime = System.currentTimeMillis();
				}
				break;
			default:
				break;
			}
		};
	};

	private long mLastTime;

	class MyTask extends TimerTask {
		@Override
		public void run() {
			mRefreshHandler.sendEmptyMessage(REFRESH_ADAPTER);
		}
	}

	private PreloadDataListener mPreloadDataListener;

	/**
	 * 设置预加载数据回调借口
	 * 
	 * @param onPreloadDataListener
	 */
	public void setPreloadDataListener(PreloadDataListener onPreloadDataListener) {
		mPreloadDataListener = onPreloadDataListener;
	}
}
