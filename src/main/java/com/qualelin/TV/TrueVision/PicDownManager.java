/*
 * Queued small-image requests are drained by one worker thread per beginToDownSmallImage call. For
 * cut images, the tiles are chosen on the calling thread and then fetched on a worker. Each worker
 * posts its results through the main-looper handler, so the view and its PartImagesManager are
 * only changed on the main thread. killAllThread cancels every recorded worker; initManager
 * empties the queue and forgets the workers without cancelling them.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Image.PartImagesManager;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.Utils.RectAnaysisManager;

import java.util.ArrayList;

/**
 * Downloads for a DMIOnline on worker threads. Small images: the level-0 images of the cameras
 * beside the shown one, queued with addDownSmallImage and stored in their SmallImage slot (0
 * middle, 1 left, 2 right). Cut images: the tiles of the current zoom level that lie in the view,
 * handed to the view's PartImagesManager. Results reach the view on the main thread.
 */
public class PicDownManager {
	private DMIOnline view;

	/**
	 * Parallel lists: entry i of smallImageIDs goes with entry i of smallImageSlots, and both are
	 * only changed under the object lock.
	 */
	private final ArrayList<String> smallImageIDs = new ArrayList<String>();
	private final ArrayList<Integer> smallImageSlots = new ArrayList<Integer>();

	private final ArrayList<DownThread> threads = new ArrayList<DownThread>();

	private Handler handler = new Handler(Looper.getMainLooper());

	private abstract class DownThread extends Thread {
		/**
		 * Volatile so that a flag set by killAllThread on another thread is seen by the worker
		 * loop and by its posted runnables.
		 */
		volatile boolean isCancel = false;
	}

	public PicDownManager(DMIOnline view) {
		this.view = view;
	}

	public synchronized void addDownSmallImage(String imageID, int slot) {
		smallImageIDs.add(imageID);
		smallImageSlots.add(slot);
	}

	public synchronized void beginToDownSmallImage() {
		// The queues are copied and cleared under the lock, so requests added while this worker
		// runs are left for the next call.
		final ArrayList<String> ids = new ArrayList<String>(smallImageIDs);
		final ArrayList<Integer> slots = new ArrayList<Integer>(smallImageSlots);
		smallImageIDs.clear();
		smallImageSlots.clear();
		DownThread thread = new DownThread() {
			@Override
			public void run() {
				for (int i = 0; i < ids.size() && !isCancel; i++) {
					Bitmap bm;
					try {
						bm = LDViewManager.searchImagebyid(ids.get(i), view.dataSource);
					} catch (TrueMapException e) {
						// A failed image is skipped, and its slot keeps whatever bitmap it already
						// had.
						continue;
					}
					final Bitmap downBm = bm;
					final int slot = slots.get(i);
					final DownThread self = this;
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Checked again on the main thread because cancellation can come after
							// the post but before the runnable runs.
							if (self.isCancel) {
								return;
							}
							if (slot == 0) {
								view.smallImage.setMiddleBm(downBm);
							} else if (slot == 1) {
								view.smallImage.setLeftBm(downBm);
							} else if (slot == 2) {
								view.smallImage.setRightBm(downBm);
							}
							try {
								view.getAllImageInCur();
							} catch (TrueMapException e) {
								e.printStackTrace();
							}
							view.invalidate();
						}
					});
				}
			}
		};
		start(thread);
	}

	/**
	 * Above level 0, fetches every tile of the current image at the view's zoom level whose screen
	 * rectangle meets the view and that is not held yet. Each tile is drawn as it arrives and
	 * reported with getCutImageComplete.
	 */
	public synchronized void beginToDwonCutImage() {
		final int zoom = view.getZoom();
		if (zoom == 0) {
			return;
		}
		final String imageID;
		try {
			imageID = view.getImageID();
		} catch (TrueMapException e) {
			return;
		}
		if (imageID == null) {
			return;
		}
		String imageType = view.getImageType();
		ImagePixSize ori = ImageTypeEnum.splitJointDMI_Type.equals(imageType) ? ConfigureUtils.imageComparaPixOri
				: ConfigureUtils.imagePixOri;
		// Tiles per axis halve for each level below the maximum. With max zoom 4 and zoom 2,
		// zoomPart is 4, so a 4000-pixel-wide original with 500-pixel tiles gives ceil(4000/4/500)
		// = 2 columns.
		int zoomPart = 1 << (GetInfoHelper.getMaxZoom(imageType) - zoom);
		int rows = (int) Math.ceil((double) ori.getHeight() / zoomPart / ConfigureUtils.imagePixPart.getHeight());
		int cols = (int) Math.ceil((double) ori.getWidth() / zoomPart / ConfigureUtils.imagePixPart.getWidth());
		final PartImagesManager parts = view.getPartImageList();
		Rect viewRect = new Rect(0, 0, view.getWidth(), view.getHeight());
		final ArrayList<int[]> tiles = new ArrayList<int[]>();
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				Rect tileRect = RectAnaysisManager.CurrentViewRect(view, row, col);
				// Only tiles that are on screen and not already held are fetched.
				if (Rect.intersects(viewRect, tileRect) && !parts.contains(imageID, zoom, row, col)) {
					tiles.add(new int[] { row, col });
				}
			}
		}
		if (tiles.isEmpty()) {
			return;
		}
		DownThread thread = new DownThread() {
			@Override
			public void run() {
				for (int i = 0; i < tiles.size() && !isCancel; i++) {
					final int row = tiles.get(i)[0];
					final int col = tiles.get(i)[1];
					Bitmap bm = null;
					TrueMapException ex = null;
					try {
						bm = OnLDViewManager.searchImagebyid(imageID, zoom, row, col);
					} catch (TrueMapException e) {
						ex = e;
					}
					final Bitmap downBm = bm;
					final TrueMapException downEx = ex;
					final DownThread self = this;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (self.isCancel) {
								return;
							}
							// Checked again because another worker may have stored the same tile
							// first. getCutImageComplete is still called for every tile, with the
							// exception if the fetch failed.
							if (downBm != null && !parts.contains(imageID, zoom, row, col)) {
								parts.addPartImage(imageID, zoom, row, col, downBm);
								view.invalidate();
							}
							view.getCutImageComplete(downBm != null, imageID, downEx);
						}
					});
				}
			}
		};
		start(thread);
	}

	/**
	 * Called only from synchronized methods, so the thread list is changed under the lock.
	 */
	private void start(DownThread thread) {
		threads.add(thread);
		thread.start();
	}

	public synchronized void initManager() {
		smallImageIDs.clear();
		smallImageSlots.clear();
		// The workers keep running, but killAllThread can no longer reach them.
		threads.clear();
	}

	public synchronized void killAllThread() {
		for (DownThread thread : threads) {
			// This only sets the flag, so a worker finishes its current download before it stops.
			thread.isCancel = true;
		}
	}
}
