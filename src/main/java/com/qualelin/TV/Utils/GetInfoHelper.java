package com.qualelin.TV.Utils;

import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.TrueVision.DMIOnline;

/**
 * Geometry of the tiled DMI images: how an image fits the view and how many tile levels it has.
 */
public class GetInfoHelper {

	/**
	 * True when the original image (the single image, or the split-joint image) is relatively
	 * wider than the view, so it is fitted to the view height; false when it is fitted to the
	 * view width. A 1392*1040 image in a 480*800 view gives true.
	 */
	public static boolean verticalOrhorizontal(DMIOnline view, int dataSource, String imageType) {
		ImagePixSize ori = getImagePixOri(imageType);
		return (double) ori.getWidth() * view.getHeight() > (double) view.getWidth() * ori.getHeight();
	}

	/**
	 * The top tile level: at level maxZoom a tile pixel is an original pixel, and each level below
	 * halves the image, down to level 0 where the image is at most one tile wide. 1392 wide with
	 * 256 tiles gives 3.
	 */
	public static int getMaxZoom(String imageType) {
		ImagePixSize ori = getImagePixOri(imageType);
		int maxZoom = 0;
		while (ori.getWidth() > ConfigureUtils.imagePixPart.getWidth() * (1 << maxZoom)) {
			maxZoom++;
		}
		return maxZoom;
	}

	private static ImagePixSize getImagePixOri(String imageType) {
		if (ImageTypeEnum.splitJointDMI_Type.equals(imageType)) {
			return ConfigureUtils.imageComparaPixOri;
		}
		return ConfigureUtils.imagePixOri;
	}
}
