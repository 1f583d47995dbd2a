/*
 * Shows a map centred on the coordinates held in the supplied bean and marks nearby buildings
 * returned by a remote "searchMap" call. The constructor stores the bean and shows a loading
 * dialog. init() builds the title bar and an OverlayMarkerView with an empty point list, and
 * refresh() starts the DownData task. That task runs the query off the main thread, then closes
 * the dialog, drops results without usable gisp_x/gisp_y through filterListBean, and either plots
 * the rest or clears the map. OnDestroy detaches the back listener and releases the map view, so a
 * task that finishes later finds xyLocation null and skips plotting.
 */
package com.quarador.mhjy.module.jqxx.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LFView;
import com.quarador.android.bafc.OverlayMarkerView;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.common.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据经纬度查询周边两百米的建筑物,并在地图上显示为标记点.
 */
public class MHJYJQXXMapView extends LFView implements View.OnClickListener {
	private Context mContext = null;
	
	private LinearLayout backLayout = null;
	private LinearLayout rightLayout = null;
	private LinearLayout bodyLayout = null;
	private OverlayMarkerView xyLocation = null;
	private String key = "jzmc";// 用来显示那个字段名做为点的名字
	private TextView titleText = null;
	private EntityBean bean;
	private LoadingDialogView loadingDialog = null;
	private double endx,endy;

	public MHJYJQXXMapView(Context context, EntityBean bean) {
		super(context);
		this.mContext = context;
		this.bean=bean;
		loadingDialog = new LoadingDialogView(mContext);
		loadingDialog.showDialog("加载中...");
		this.setTitleText("周边两百米建筑物");
	}

	@Override
	public void refresh() {
		if(bean!=null){
			// Does nothing when no bean was given. The coordinates are read from the bean here
			// rather than from the endx/endy fields, so the query does not depend on initView
			// having set them.
			new DownData(bean.getDouble("gisp_x"),bean.getDouble("gisp_y")).execute();
		}
	}

	@Override
	public View getView() {
		// Null until init() has run initView, and null again after OnDestroy.
		return bodyLayout;
	}

	@Override
	public void init() {
		initView();
		// Must follow initView, because regEvent only attaches the listener when the title view
		// supplied a back layout.
		regEvent(true);
	}

	private void initView() {
		try {
			if (null == mContext) {
				return;
			}
			// Density turns dp into pixels; at density 2.0 the 6 dp back-area padding becomes 12
			// px.
			float mDensity = mContext.getResources().getDisplayMetrics().density;
			bodyLayout = new LinearLayout(mContext);
			{
				LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				bodyLayout.setLayoutParams(l1);
				bodyLayout.setOrientation(LinearLayout.VERTICAL);
				bodyLayout.setBackgroundColor(Color.parseColor("#ededed"));
				{
					// 加在标题
					CommonTitleView mcommonTitleView = new CommonTitleView(mContext);
					mcommonTitleView.setTitleText("周边两百米建筑物");
					mcommonTitleView.getBackText().setVisibility(View.GONE);
					Drawable sdrb = FrameworkManager.getInstance().getDrawable(mContext, "mhjy_jqxx_response.png", 0, 0);
					if(sdrb!=null) {
						mcommonTitleView.getTitleRightImage().setImageDrawable(sdrb);
					}
					mcommonTitleView.setBackgroundColor(Color.parseColor("#393A3F"));
					backLayout = mcommonTitleView.getBackLayout();
					if (backLayout != null) {
						backLayout.setPadding((int) (6 * mDensity), 0, (int) (6 * mDensity), 0);
					}
					titleText = mcommonTitleView.getTitleText();
					rightLayout = mcommonTitleView.getRightLayout();
					rightLayout.setVisibility(View.GONE);
					bodyLayout.addView(mcommonTitleView);
				}
				// 加入地图
				 endx = bean.getDouble("gisp_x");//经度
				 endy = bean.getDouble("gisp_y");//纬度
				// LatLng takes latitude first, so the y value (latitude) goes before the x value
				// (longitude).
				LatLng sourceLatLng = new LatLng(endy,endx);
				List<EntityBean> datalist = new ArrayList<EntityBean>();
				// The overlay starts with an empty list; markers arrive later through showPoint
				// once DownData finishes.
				xyLocation = new OverlayMarkerView(mContext, datalist,key, sourceLatLng);
				if (xyLocation != null) {
					LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					xyLocation.setLayoutParams(l);
					xyLocation.setFireImageResource(0);
					xyLocation.setPointImageType(1);
					bodyLayout.addView(xyLocation);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void regEvent(boolean isreg) {
		if (null != backLayout) {
			// OnDestroy passes false, which sets a null listener so the back area stops closing
			// the form.
			backLayout.setOnClickListener(isreg ? this : null);
		}
	}

	@Override
	public void OnDestroy() {
		this.regEvent(false);
		mContext = null;
		bodyLayout = null;
		titleText = null;
		if (null != xyLocation) {
			xyLocation.OnDestory();
			xyLocation = null;
		}
		super.OnDestroy();
	}

	@Override
	public void onClick(View view) {
		// Only backLayout is registered with this listener, so any click it receives closes the
		// form.
		this.closeForm();
	}

	public void setTitleText(String value) {
		if (null != titleText) {
			titleText.setText(value);
		}
	}

	@Override
	public FormParameter getFormParameter() {
		return null;
	}

	@Override
	public void refreshByTime() {
		
	}
	
	/**
	 * Keeps its own copies of the coordinates, shadowing the outer endx/endy, so the query and
	 * showPoint use the values read in refresh().
	 */
	public class DownData extends AsyncTask<Void, Void,EntityBean[]> {
		private double endx,endy;
		public DownData(double endx,double endy){
			this.endx=endx;
			this.endy=endy;
		}
			@Override
			protected void onPreExecute() {
			super.onPreExecute();
			}
			@Override
			protected EntityBean[] doInBackground(Void... params) {
				// Sends longitude, latitude and 200 to the remote "searchMap" method and expects
				// an array of beans back; the 200 matches the two-hundred-metre range named in the
				// title.
				return Global.getInstance().call("searchMap",EntityBean[].class,endx, endy,200);
			}

			@Override
			protected void onPostExecute(EntityBean[] result) {
				try {
					super.onPostExecute(result);
					// The dialog closes for every result, including null. A null result leaves any
					// markers already shown unchanged.
					loadingDialog.cancelDialog();
					if(null!=result){
						List<EntityBean> list = filterListBean(result);
						if(null != list && list.size() > 0){
							if (null != list) {
								if (null != xyLocation) {
									InformationXhcOnMarkerClickListener mInformationXhcOnMarkerClick = new InformationXhcOnMarkerClickListener(mContext, list);
									// The marker click listener gets the same filtered list that
									// is plotted.
									xyLocation.showPoint(list,mInformationXhcOnMarkerClick,endx,endy);
								}
							}
						}else {
							if (null != xyLocation) {
								// An empty filtered list removes any markers shown before, whether
								// the server sent nothing or no item had coordinates.
								xyLocation.clear();
							}
						}
					}
		       } catch (Exception e) {
				e.printStackTrace();
		       }
			}
	}

	/**
	 * Keeps beans, in their original order, only when both gisp_x and gisp_y are non-null,
	 * non-empty and not the literal "null". For example, three results where one has gisp_y ""
	 * give a two-item list. A null array or item throws inside the try, so the list built up to
	 * that point is returned, never null.
	 */
	public List<EntityBean> filterListBean(EntityBean[] endatas) {
		List<EntityBean> list = null;
		try {
			list = new ArrayList<EntityBean>();
			for (int i = 0; i < endatas.length; i++) {
				if (null != endatas[i].getString("gisp_x") && !"".equals(endatas[i].getString("gisp_x")) && !"null".equals(endatas[i].getString("gisp_x"))) {
					if (null != endatas[i].getString("gisp_y") && !"".equals(endatas[i].getString("gisp_y")) && !"null".equals(endatas[i].getString("gisp_y"))) {
						list.add(endatas[i]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
