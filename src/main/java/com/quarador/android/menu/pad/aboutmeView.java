package com.quarador.android.menu.pad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressHeadIconTable;

/**
 * The pad menu's "about me" entry at the top of the left column: the user's head icon, drawn
 * round, above the user's name. The head icon comes from addressHeadIconTable (kept by user
 * name); without one, the row icon given to setBitmap is shown.
 */
public class aboutmeView extends settingView
{
	private Path _clip = null;

	public aboutmeView(Context context)
	{
		super(context);

		_iconsize = 52 * _density;
		_clip = new Path();
		setText(null);
		setTextSize(UIManager.getInstance().FontSize14);
	}

	public void setNameTextSize(float size)
	{
		setTextSize(size);
	}

	/**
	 * @return true when a head icon was found for the user and is shown
	 */
	public boolean loadUserIcon(String userName)
	{
		try
		{
			if (TextUtils.isEmpty(userName))
				return false;

			setText(userName);

			QueryBuilder<addressHeadIconTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressHeadIconTable.class);
			if (qb == null)
				return false;

			qb.where().eq("name", userName);
			addressHeadIconTable table = LDBHelper.queryForFirst(getContext(), addressHeadIconTable.class, qb.prepare());
			if (table == null || table.getIcon() == null || table.getIcon().length <= 0)
				return false;

			Bitmap bitmap = BitmapFactory.decodeByteArray(table.getIcon(), 0, table.getIcon().length);
			if (bitmap == null)
				return false;

			setBitmap(bitmap);
			return true;
		}
		catch (Exception e)
		{
		}
		return false;
	}

	@Override
	protected void drawIcon(Canvas canvas, Bitmap bitmap, RectF dst, Paint paint)
	{
		canvas.save();
		_clip.reset();
		_clip.addCircle(dst.centerX(), dst.centerY(), dst.width() / 2.0f, Path.Direction.CW);
		canvas.clipPath(_clip);
		super.drawIcon(canvas, bitmap, dst, paint);
		canvas.restore();
	}
}
