package com.quarador.android.widget;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.camera2.params.Face;
import android.util.Size;

/**
 * An overlay of LCamera2Form's preview (e.g. LCamera2HeadMask): it is told the camera geometry
 * and the detected faces, and it may cut the captured picture (getBitmap).
 */
public interface LCamera2IMask
{
	/** Faces of the last preview frame, in sensor coordinates (setCameraSize). */
	void setFaces(Face[] faces);

	/** The picture to deliver for a captured one (upright), or null. */
	Bitmap getBitmap(Bitmap bitmap);

	void setPreViewSize(Size size);

	/** Sensor orientation, degrees. */
	void setRotate(int rotate);

	/** Size of the camera's coordinate space (faces, captured pictures). */
	void setCameraSize(Size size);

	void setCameraRect(Rect rect);

	void refresh();

	/** CameraCharacteristics.LENS_FACING of the open camera (0 front, 1 back). */
	void setLensFacing(int lensfacing);

	void showTips(String tips);

	void setListener(LCamera2InnerListener listener);

	/** The preview's rectangle on the screen. */
	void setCanvasRect(Rect rect);
}
