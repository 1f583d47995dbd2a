package com.quarador.android.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the camera scanner of the scanner module QuaradorAndroidWidgetZxing (not the module
 * itself): there is no camera. In its place it reads the image file named by the system property
 * "bafc.scan", read at each scan, decodes the code in it with zxing, sends the framework's scan
 * result -7 (text, format name) and finishes. With no image, or no code in it, it sends nothing.
 */
public class CaptureActivity extends Activity {
	public static final String PROPERTY = "bafc.scan";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			String path = System.getProperty(PROPERTY);
			Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
			if (image != null) {
				int w = image.getWidth(), h = image.getHeight();
				int[] pixels = new int[w * h];
				image.getPixels(pixels, 0, w, 0, 0, w, h);
				Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
				String charset = getIntent().getStringExtra("CHARACTER_SET");
				if (charset != null) {
					hints.put(DecodeHintType.CHARACTER_SET, charset);
				}
				Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
				FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.ZxingResult, result.getText(), result.getBarcodeFormat().name());
			}
		} catch (Exception e) {
			// no code found in the image: nothing is sent
		}
		finish();
	}
}
