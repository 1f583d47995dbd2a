package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of the global search form: the keyword with a close button, a loading line, the results
 * grouped by type (1 modules/menus, 2 contacts, 3 other results) and a "more" button.
 * Every method may be called from a worker thread: items are collected at once and shown on the
 * UI thread by refresh().
 */
public class LGlobalSearchFormView extends LinearLayout implements View.OnClickListener {

	public interface ILAIViewListener {
		void onLAIViewClose();

		void onLAIViewMore();

		<T> void onLAIViewItemClick(int type, T obj);
	}

	private static class Item {
		int type;
		String id;
		String title;
		String subtitle;
		Bitmap icon;
		Object data;
	}

	private static final int[] TYPES = new int[] { 1, 2, 3 };
	private static final String[] TYPE_NAMES = new String[] { "应用", "联系人", "其他" };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Item> items = new ArrayList<Item>();

	private ILAIViewListener listener = null;
	private float density = 1.0f;
	private TextView keywordText = null;
	private TextView closeText = null;
	private TextView loadingText = null;
	private LinearLayout body = null;
	private TextView moreText = null;
	private volatile boolean lockMore = false;

	private final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			buildRows();
		}
	};

	public LGlobalSearchFormView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		density = FrameworkManager.getInstance().getDensity();
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);

		LinearLayout top = new LinearLayout(getContext());
		top.setOrientation(LinearLayout.HORIZONTAL);
		top.setGravity(Gravity.CENTER_VERTICAL);
		top.setBackgroundColor(FrameworkManager.getInstance().getFormTitleColor());
		top.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
		addView(top, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));

		keywordText = new TextView(getContext());
		keywordText.setTextSize(UIManager.getInstance().FontSize16);
		keywordText.setTextColor(Color.WHITE);
		keywordText.setSingleLine();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		top.addView(keywordText, lp);

		closeText = new TextView(getContext());
		closeText.setTextSize(UIManager.getInstance().FontSize15);
		closeText.setTextColor(Color.WHITE);
		closeText.setText("关闭");
		closeText.setPadding((int) (10 * density), (int) (8 * density), 0, (int) (8 * density));
		closeText.setOnClickListener(this);
		top.addView(closeText);

		loadingText = new TextView(getContext());
		loadingText.setTextSize(UIManager.getInstance().FontSize13);
		loadingText.setTextColor(Color.parseColor("#999999"));
		loadingText.setGravity(Gravity.CENTER);
		loadingText.setText("正在搜索…");
		loadingText.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
		loadingText.setVisibility(View.GONE);
		addView(loadingText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ScrollView scroll = new ScrollView(getContext());
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		addView(scroll, lp);

		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		body = new LinearLayout(getContext());
		body.setOrientation(LinearLayout.VERTICAL);
		content.addView(body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		moreText = new TextView(getContext());
		moreText.setTextSize(UIManager.getInstance().FontSize14);
		moreText.setTextColor(Color.parseColor("#2296E7"));
		moreText.setGravity(Gravity.CENTER);
		moreText.setText("更多");
		moreText.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
		moreText.setVisibility(View.GONE);
		moreText.setOnClickListener(this);
		content.addView(moreText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private void runOnUi(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			handler.post(task);
		}
	}

	public void setListener(ILAIViewListener listener) {
		this.listener = listener;
	}

	/**
	 * A new keyword starts a new result list.
	 */
	public void setSearch(final String keyword) {
		synchronized (items) {
			items.clear();
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				keywordText.setText(keyword);
				buildRows();
			}
		});
	}

	public void startLoading() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				loadingText.setVisibility(View.VISIBLE);
			}
		});
	}

	public void stopLoading() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				loadingText.setVisibility(View.GONE);
			}
		});
	}

	public void setMoreVisible(final boolean visible) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				moreText.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * While locked, "more" is shown disabled and ignores taps.
	 */
	public void setLockMore(final boolean lock) {
		lockMore = lock;
		runOnUi(new Runnable() {
			@Override
			public void run() {
				moreText.setEnabled(!lock);
				moreText.setTextColor(lock ? Color.parseColor("#BBBBBB") : Color.parseColor("#2296E7"));
			}
		});
	}

	/**
	 * Adds a result; an item with the same type and id as an earlier one is skipped. Shown on the
	 * next refresh().
	 */
	public void addItem(int type, String id, String title, String subtitle, Bitmap icon, Object data) {
		synchronized (items) {
			if (!TextUtils.isEmpty(id)) {
				for (Item item : items) {
					if (item.type == type && id.equals(item.id)) {
						return;
					}
				}
			}
			Item item = new Item();
			item.type = type;
			item.id = id;
			item.title = title;
			item.subtitle = subtitle;
			item.icon = icon;
			item.data = data;
			items.add(item);
		}
	}

	/**
	 * Number of results added since the last keyword.
	 */
	public int getCount() {
		synchronized (items) {
			return items.size();
		}
	}

	public void refresh() {
		handler.removeCallbacks(refreshTask);
		handler.post(refreshTask);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		synchronized (items) {
			items.clear();
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				body.removeAllViews();
			}
		});
	}

	private void buildRows() {
		List<Item> copy;
		synchronized (items) {
			copy = new ArrayList<Item>(items);
		}
		body.removeAllViews();
		for (int t = 0; t < TYPES.length; t++) {
			boolean header = false;
			for (final Item item : copy) {
				if (item.type != TYPES[t]) {
					continue;
				}
				if (!header) {
					header = true;
					TextView head = new TextView(getContext());
					head.setTextSize(UIManager.getInstance().FontSize12);
					head.setTextColor(Color.parseColor("#999999"));
					head.setBackgroundColor(Color.parseColor("#F5F5F5"));
					head.setText(TYPE_NAMES[t]);
					head.setPadding((int) (12 * density), (int) (4 * density), (int) (12 * density), (int) (4 * density));
					body.addView(head, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
				body.addView(createRow(item), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	private View createRow(final Item item) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));
		if (item.icon != null && !item.icon.isRecycled()) {
			ImageView icon = new ImageView(getContext());
			icon.setImageBitmap(item.icon);
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density));
			lp.rightMargin = (int) (10 * density);
			row.addView(icon, lp);
		}
		LinearLayout texts = new LinearLayout(getContext());
		texts.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		row.addView(texts, lp);
		TextView title = new TextView(getContext());
		title.setTextSize(UIManager.getInstance().FontSize15);
		title.setTextColor(Color.parseColor("#333333"));
		title.setText(item.title);
		texts.addView(title);
		if (!TextUtils.isEmpty(item.subtitle)) {
			TextView subtitle = new TextView(getContext());
			subtitle.setTextSize(UIManager.getInstance().FontSize12);
			subtitle.setTextColor(Color.parseColor("#999999"));
			subtitle.setText(item.subtitle);
			texts.addView(subtitle);
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLAIViewItemClick(item.type, item.data);
				}
			}
		});
		return row;
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		if (v == closeText) {
			listener.onLAIViewClose();
		} else if (v == moreText && !lockMore) {
			listener.onLAIViewMore();
		}
	}
}
