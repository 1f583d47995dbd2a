package com.quarador.android.bafc.map.routeplan;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.lgy.baidumaplib.R;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.bafc.LGpsHelper;

/**
 * Shows the fire point (extras endY latitude, endX longitude) and the current fix on the map. With
 * isshow the user moves the fire point by tapping the map. "上报坐标" sends LSMsg -10 with
 * "com.quarador.android.bafc.map.routeplan.RoutePlanActivity." + tag, the latitude and the
 * longitude (both Double), then closes.
 */
public class RoutePlanActivity extends Activity implements LGpsHelper.LOnReceiveLocationListener, View.OnClickListener {
	private MapView  mapView   = null;
	private BaiduMap baiduMap  = null;
	private TextView pointText = null;
	private Button   backBtn   = null;
	private Button   reportBtn = null;
	private LatLng   firePoint = null;
	private LatLng   myPoint   = null;
	private String   tag       = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		firePoint = new LatLng(bundle.getDouble("endY"), bundle.getDouble("endX"));
		tag = bundle.getString("tag", "");
		boolean isshow = bundle.getBoolean("isshow", false);

		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.VERTICAL);
		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(Color.parseColor("#393A3F"));
		backBtn = new Button(this);
		backBtn.setText("返回");
		titleBar.addView(backBtn);
		TextView title = new TextView(this);
		title.setText("路径规划");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		reportBtn = new Button(this);
		reportBtn.setText("上报坐标");
		titleBar.addView(reportBtn);
		body.addView(titleBar);
		mapView = new MapView(this);
		body.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		pointText = new TextView(this);
		pointText.setPadding(16, 16, 16, 16);
		body.addView(pointText);
		setContentView(body);

		backBtn.setOnClickListener(this);
		reportBtn.setOnClickListener(this);
		baiduMap = mapView.getMap();
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(firePoint).zoom(16).build()));
		if (isshow) {
			baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng point) {
					firePoint = point;
					showPoints();
				}
			});
		}
		showPoints();

		LGpsHelper.getInstance().init(this, 0, null);
		LGpsHelper.getInstance().addOnReceiveLocationListener(this);
		LGpsHelper.getInstance().start();
	}

	private void showPoints() {
		baiduMap.clear();
		baiduMap.addOverlay(new MarkerOptions().position(firePoint).icon(BitmapDescriptorFactory.fromResource(R.drawable.firemap)).zIndex(7));
		baiduMap.addOverlay(new TextOptions().fontSize(18).text("起火点").position(firePoint).zIndex(7));
		if (myPoint != null) {
			baiduMap.addOverlay(new MarkerOptions().position(myPoint).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_markb)).zIndex(7));
			baiduMap.addOverlay(new TextOptions().fontSize(18).text("当前位置").position(myPoint).zIndex(7));
		}
		pointText.setText("起火点 x:" + firePoint.longitude + " y:" + firePoint.latitude);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null && (BDLocation.TypeGpsLocation == location.getLocType() || BDLocation.TypeNetWorkLocation == location.getLocType())) {
			myPoint = new LatLng(location.getLatitude(), location.getLongitude());
			showPoints();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == reportBtn) {
			FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.FormClose, new Object[]{"com.quarador.android.bafc.map.routeplan.RoutePlanActivity." + tag, Double.valueOf(firePoint.latitude), Double.valueOf(firePoint.longitude)});
			finish();
		} else if (v == backBtn) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		LGpsHelper.getInstance().removeOnReceiveLocationListener(this);
		LGpsHelper.getInstance().onDestroy();
		mapView.onDestroy();
		super.onDestroy();
	}
}
