package com.quarador.android;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the serialized nine-patch chunk of a decoded bitmap (Bitmap.getNinePatchChunk()):
 * a 32-byte header (flag, x/y div and colour counts, two offsets, the four paddings, one offset),
 * followed by the x divs, the y divs and the colours as 32-bit values, in native byte order.
 */
public class NinePatchChunk
{
	private static final int HEADER_SIZE = 32;

	public final Rect mPaddings = new Rect();

	/**
	 * @return the chunk, or null when the data is shorter than the counts it declares
	 */
	public static NinePatchChunk deserialize(byte[] data)
	{
		if (null == data || data.length < HEADER_SIZE)
		{
			return null;
		}
		ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
		buffer.get();// wasDeserialized
		int numXDivs = buffer.get() & 0xFF;
		int numYDivs = buffer.get() & 0xFF;
		int numColors = buffer.get() & 0xFF;
		if (data.length < HEADER_SIZE + 4 * (numXDivs + numYDivs + numColors))
		{
			return null;
		}
		NinePatchChunk chunk = new NinePatchChunk();
		buffer.position(12);// after the x and y div offsets
		chunk.mPaddings.left = buffer.getInt();
		chunk.mPaddings.right = buffer.getInt();
		chunk.mPaddings.top = buffer.getInt();
		chunk.mPaddings.bottom = buffer.getInt();
		return chunk;
	}
}
