/*
 * Shows a full-screen, swipeable gallery of image files with captions, with a page indicator near
 * the bottom. A caller sets the file paths, the matching titles and the starting page. init then
 * builds the pager and indicator once, and refresh decodes each file into a FragmentItemView page,
 * hands the pages to the adapter and moves to the starting page. OnDestroy drops the built view,
 * so a later init builds it again.
 */
package com.quarador.mhjy.module.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LFView;

import java.util.ArrayList;
import java.util.List;

class ImageWindow extends LFView implements ViewTreeObserver.OnGlobalLayoutListener {

	private Context _context = null;
	private RelativeLayout _view = null;
	/**
	 * Pages built by refresh, one per path, in path order.
	 */
	private List<FragmentItemView> listview = null;
	private List<String> paths = null;
	/**
	 * Page selected at the end of refresh; it is passed to setCurrentItem unchecked.
	 */
	private int currenIndex = 0;
	private MyViewPager viewPager;
	private ViewPagerIndicator viewPagerIndicator;
	private MyPagerAdapter adapter;
	private List<String> titles = null;

	public ImageWindow(Context context) {
		super(context);
		_context = context;
	}

	public void setTitles(List<String> titles) {
		this.titles = titles;
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
	}

	public void setCurrenIndex(int currenIndex) {
		this.currenIndex = currenIndex;
	}

	@Override
	public void OnDestroy() {
		regEvent(false);
		_view = null;
		super.OnDestroy();
	}

	@Override
	public void init() {

		try {
			// Builds only once; repeated init calls keep the existing view until OnDestroy sets it
			// to null.
			if (_view == null) {
				_view = new RelativeLayout(_context);
				if (_view != null) {
					RelativeLayout rltContent = new RelativeLayout(_context);
					rltContent.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
					rltContent.setBackgroundColor(Color.parseColor("#dfdfdf"));
					rltContent.setGravity(Gravity.CENTER);
					viewPager = new MyViewPager(_context);
					if (viewPager != null) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						viewPager.setLayoutParams(params);
						rltContent.addView(viewPager);
					}
					viewPagerIndicator = new ViewPagerIndicator(_context, null);
					if (viewPagerIndicator != null) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 40);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						params.bottomMargin = 15;
						viewPagerIndicator.setLayoutParams(params);
						viewPagerIndicator.setBackgroundColor(Color.GRAY);
						rltContent.addView(viewPagerIndicator);
					}
					_view.addView(rltContent);

				}
				regEvent(true);
			}
		} catch (Exception e) {

		} catch (Throwable e) {
			throw e;
		}

	}

	@Override
	public FormParameter getFormParameter() {

		FormParameter formparam = new FormParameter();

		formparam.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		formparam.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);

		return formparam;
	}

	@Override
	public void refresh() {
		// Requires init to have run first, since init creates the pager and indicator. titles must
		// hold at least as many entries as paths, because titles.get(j) uses the same index. Each
		// call rebuilds every page and decodes every file again.
		listview = new ArrayList<FragmentItemView>();
		for (int j = 0; j < paths.size(); j++) {
			FragmentItemView fragmentItemView = new FragmentItemView(_context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			fragmentItemView.setLayoutParams(params);
			String path = paths.get(j);
			fragmentItemView.getImageView().setImageBitmap(
					getScaleBitmap(_context, path));
			String title = titles.get(j);
			fragmentItemView.getTextView().setText(title);
			listview.add(fragmentItemView);
		}
		// The adapter is set before setCurrentItem so the target page exists. The indicator is
		// attached to the pager before it is told the page count.
		adapter = new MyPagerAdapter(paths, listview);
		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(2);
		viewPagerIndicator.setViewPager(viewPager);
		viewPagerIndicator.refreshIndicator(listview.size());
		viewPager.setCurrentItem(currenIndex);
	}

	@Override
	public void refreshByTime() {

	}

	private void regEvent(boolean flag) {

	}

	@Override
	public View getView() {
		return _view;
	}

	@Override
	public void onGlobalLayout() {
		// Unregisters itself on the first call, so this callback runs at most once per
		// registration.
		viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	/**
	 * Decodes in two passes. The first reads only the image bounds, without pixels, to get the
	 * size. The second does the real decode with a sample size derived from the longer side;
	 * images no larger than the window decode at full size.
	 */
	private Bitmap getScaleBitmap(Context context, String filePth) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(filePth, opts);
		int picWidth = opts.outWidth;
		int picHeight = opts.outHeight;
		opts.inSampleSize = 1;
		// Only the longer side is compared: width against window width, or height against window
		// height. For example, a 4000×3000 photo on a 1080 px-wide window gives 4000/1080 = 3 by
		// integer division, which BitmapFactory rounds down to the power of two 2, halving each
		// side.
		if (picWidth > picHeight) {
			if (picWidth > FrameworkManager.getInstance().getWinwidth())
				opts.inSampleSize = picWidth / FrameworkManager.getInstance().getWinwidth();
		} else {
			if (picHeight > FrameworkManager.getInstance().getWinheight())
				opts.inSampleSize = picHeight / FrameworkManager.getInstance().getWinheight();
		}
		// Must be reset to false, or the second decode would again return only bounds and no
		// bitmap.
		opts.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(filePth, opts);
		return bmp;
	}
}
