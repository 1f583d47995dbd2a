/*
 * Shows a titled screen with a list filled by a remote query. init builds the title bar and a
 * ListView, reads two coordinates from the bean given to setGetBean, binds an empty
 * XHSTableAdapter and starts DownTask. DownTask shows a loading dialog, runs the query off the UI
 * thread and, back on the UI thread, pushes the returned array into the same adapter or shows a
 * toast when nothing came back. setGetBean must run before init; tapping the back area closes the
 * form.
 */
package com.quarador.mhjy.module.jqxx.view;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FormParameter;
import com.quarador.android.Global;
import com.quarador.android.LFView;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.jqxx.adapter.XHSTableAdapter;

public class XHSTableListView extends LFView
	implements AdapterView.OnItemClickListener,
	View.OnClickListener {
	/**
	 * When it is null init returns early, so getView keeps returning null.
	 */
	private Context mContext = null;
	private LinearLayout bodyView = null;
	private LinearLayout backLayout = null;
	private LinearLayout bodyLayout = null;
	private float mDensity = 1;
	private LinearLayout.LayoutParams params = null;
	private ListView mListView = null;
	private XHSTableAdapter adapter = null;
	/**
	 * Must be set before init; with a null bean the coordinate read throws inside init's try
	 * block, stopping before the adapter and query are set up.
	 */
	private EntityBean getBean;
	private Double gisx = null;
	private Double gisy = null;

	public XHSTableListView(Context context) {
		super(context);
		this.mContext = context;
		// Created in the constructor, ahead of init, because DownTask's pre- and post-execute
		// steps both use it.
		loadingDialog = new LoadingDialogView(mContext);
	}

	public void setGetBean(EntityBean bean) {
		getBean = bean;
	}

	@Override
	public View getView() {
		return bodyView;
	}

	@Override
	public void init() {
		try {
			if (mContext == null) {
				return;
			}

			mDensity = mContext.getResources().getDisplayMetrics().density;
			bodyView = new LinearLayout(mContext);
			if (null != bodyView) {
				params = new LinearLayout.LayoutParams(-1, -1);
				bodyView.setLayoutParams(params);
				bodyView.setOrientation(LinearLayout.VERTICAL);
				bodyView.setBackgroundColor(Color.parseColor("#ffffff"));

				CommonTitleView title = new CommonTitleView(mContext);
				title.setTitleText("消火栓");
				// Hiding the back text, right image and right area leaves the back layout as the
				// touch target that regEvent wires to onClick.
				title.getBackText().setVisibility(View.GONE);
				title.getTitleRightImage().setVisibility(View.GONE);
				title.setBackgroundColor(Color.parseColor("#393A3F"));
				title.getRightLayout().setVisibility(View.INVISIBLE);
				backLayout = title.getBackLayout();
				if (backLayout != null) {
					backLayout.setPadding((int) (6 * mDensity), 0, (int) (6 * mDensity), 0);
				}
				bodyView.addView(title);

				bodyLayout = new LinearLayout(mContext);
				if (null != bodyLayout) {
					// Height 0 with weight 1 lets the body take all vertical space left under the
					// title bar.
					params = new LinearLayout.LayoutParams(-1, 0);
					params.weight = 1;
					bodyLayout.setLayoutParams(params);
					bodyLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					bodyLayout.setOrientation(LinearLayout.VERTICAL);

					bodyView.addView(bodyLayout);

					// Runs here because it needs bodyLayout and creates mListView, which regEvent
					// and the adapter binding below depend on.
					initMenu();
				}
			}

			// 注册事件
			regEvent(true);
			gisx = getBean.getDouble("gisp_x");
			gisy = getBean.getDouble("gisp_y");
			// Bound with no data first so the list has an adapter before the background result
			// arrives.
			adapter = new XHSTableAdapter(mContext, null);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// The query runs off the UI thread. The third argument is the search radius, passed to
			// the call unchanged.
			new DownTask(gisx, gisy, 300).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initMenu() {
		if (null != bodyLayout) {
			mListView = new ListView(mContext);
			if (null != mListView) {
				params = new LinearLayout.LayoutParams(-1, -1);
				if (null != params) {
					mListView.setLayoutParams(params);
					mListView.setBackgroundColor(Color.parseColor("#ffffff"));
					bodyLayout.addView(mListView);
				}
			}
		}
	}

	/**
	 * true sets this as listener for the back layout and list items; false clears both.
	 */
	private void regEvent(boolean flag) {
		if (null != backLayout) {
			backLayout.setOnClickListener(flag ? this : null);
		}
		if (null != mListView) {
			mListView.setOnItemClickListener(flag ? this : null);
		}
	}

	@Override
	public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View view) {
		if (view == backLayout) {
			closeForm();
		}
	}

	private LoadingDialogView loadingDialog;

	/**
	 * Its String varargs are ignored; all inputs come from the constructor.
	 */
	public class DownTask extends AsyncTask <String, Void, EntityBean[]> {

		private Double gisx;
		private Double gisy;
		private int radius;

		public DownTask(Double gisx, Double gisy, int radius) {
			this.gisx = gisx;
			this.gisy = gisy;
			this.radius = radius;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.showDialog("加载中...");
		}

		@Override
		protected EntityBean[] doInBackground(String... params) {
			// Passes the coordinates, radius and a fixed table name, returning the result typed as
			// an EntityBean array; a null or empty result leads to the toast below.
			return Global.getInstance()
				.call("searchFireMap", EntityBean[].class, gisx, gisy, radius, "bafc_firecockinfo");
		}

		@Override
		public void onPostExecute(EntityBean[] list) {
			try {
				// Dismissed first so the dialog closes whether or not rows came back.
				loadingDialog.cancelDialog();
				if (null != list && list.length > 0) {
					adapter.updateListView(list);
					adapter.notifyDataSetChanged();
				} else {
					Util.showToast(mContext, "暂无数据");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public FormParameter getFormParameter() {
		return null;
	}

	@Override
	public void refresh() {
	}

	@Override
	public void refreshByTime() {
	}
}
