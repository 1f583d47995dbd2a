package com.quarador.android.widget;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Results of LCamera2Form: each picture as it is taken, then all of them when the form finishes.
 */
public interface ILCamera2FormListener
{
	void onLCamera2FormTakePicture(Bitmap bitmap);

	void onLCamera2FormFinish(List<Bitmap> bitmaps);
}
