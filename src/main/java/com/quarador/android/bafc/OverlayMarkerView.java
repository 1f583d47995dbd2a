/*
 * Wraps an inflated map layout in a LinearLayout and draws EntityBean records on it as markers
 * with text labels. A constructor stores the records and a centre point. initViews then inflates
 * the layout, wires the four mode radio buttons to onClick and centres the map at zoom 20.
 * showPoint adds one marker and label per record, optionally preceded by a fire point, and
 * setPoint titles each marker so a click listener can find its record. OnDestory releases the map
 * and icons, after which the null-checked methods do nothing.
 */
package com.quarador.android.bafc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.lgy.baidumaplib.R;
import com.quarador.LEAP.Base.Objects.EntityBean;

import java.util.List;

@SuppressLint("ViewConstructor") public class OverlayMarkerView extends LinearLayout implements View.OnClickListener {
	private final static String TAG               = "XYLocation";
	private MapView             mMapView          = null;
	private BaiduMap            mBaiduMap         = null;
	BitmapDescriptor            pointIcon         = null;
	BitmapDescriptor            fire              = null;
	public RadioButton          normal            = null;
	public RadioButton          statellite        = null;
	public RadioButton          baidumap_2D       = null;
	public RadioButton          baidumap_3D       = null;
	public LinearLayout         lay_radio         = null;
	public View                 v;

	private Context             mContext  		  = null;
	/**
	 * Records whose "id" field setPoint reads for marker titles; it must line up by index with the
	 * list passed to showPoint.
	 */
	private List<EntityBean>    listbean  		  = null;
	private LatLng              point     		  = null;
	/**
	 * Field name whose value becomes each marker's text label.
	 */
	private String              key       		  = "";

	/**
	 * 設置火灾点图标
	 */
	public void setFireImageResource(int resid) {
		if (v != null) {
			// Takes effect only after initViews has inflated v; resid 0 selects the bundled
			// firemap drawable.
			if (resid == 0) fire = BitmapDescriptorFactory.fromResource(R.drawable.firemap);
			else fire = BitmapDescriptorFactory.fromResource(resid);
		}
	}

	/**
	 * 設置点图标
	 */
	public void setPointImageType(int type) {
		if (v != null) {
			// Types 0 and 1 choose between two bundled icons; any other type keeps the current
			// icon.
			if (type == 0) pointIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_markb);
			else if (type == 1) pointIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_markb2);
		}
	}

	public OverlayMarkerView(Context context, Context contextMap, List<EntityBean> list, String name) {
		super(context);
		try {
			mContext = context;
			listbean = list;
			key = name;
			if (listbean != null && listbean.size() > 0) {
				// Centre on the first record, with its "gisp_y" value as latitude and "gisp_x" as
				// longitude; with no records a fixed default point is used.
				point = new LatLng(listbean.get(0).getDouble("gisp_y"), listbean.get(0).getDouble("gisp_x"));
			} else {
				point = new LatLng(22.549585, 114.066134);
			}
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public OverlayMarkerView(Context context, List<EntityBean> list) {
		super(context);
		try {
			mContext = context;
			listbean = list;
			if (listbean != null && listbean.size() > 0) {
				point = new LatLng(listbean.get(0).getDouble("gisp_y"), listbean.get(0).getDouble("gisp_x"));
			} else {
				point = new LatLng(22.549585, 114.066134);
			}
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public OverlayMarkerView(Context context, List<EntityBean> list, String name, LatLng point) {
		super(context);
		try {
			mContext = context;
			listbean = list;
			key = name;
			// Here the caller supplies the centre directly, so an empty list does not affect
			// centring.
			this.point = point;
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initViews() {
		// Only IllegalStateException is caught here; other failures reach the constructor's catch
		// and leave the later view fields null.
		try {
			if (mContext == null) {
				Toast.makeText(mContext, "上下文获取失败", Toast.LENGTH_LONG).show();
				return;
			}
			pointIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_markb);
			v = LayoutInflater.from(mContext).inflate(R.layout.map_route, null);
			this.addView(v);
			mMapView = (MapView) v.findViewById(R.id.bmapView);
			mMapView.removeViewAt(1);
			mBaiduMap = mMapView.getMap();
			mBaiduMap.clear();// 清除所有图层
			// 移动地图中心位置
			MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(20).build();

			normal = (RadioButton) v.findViewById(R.id.normal);
			statellite = (RadioButton) v.findViewById(R.id.statellite);
			normal.setOnClickListener(this);
			statellite.setOnClickListener(this);
			baidumap_2D = (RadioButton) v.findViewById(R.id.baidumap_2D);
			baidumap_3D = (RadioButton) v.findViewById(R.id.baidumap_3D);
			lay_radio = (LinearLayout) v.findViewById(R.id.lay_radio);
			lay_radio.setBackgroundColor(Color.parseColor("#B6B6B6"));
			baidumap_2D.setOnClickListener(this);
			baidumap_3D.setOnClickListener(this);

			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			// 更新地图状态
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	public void showPoint(List<EntityBean> list, BaiduMap.OnMarkerClickListener l) {
		try {
			if (list == null || list.size() <= 0) {
				Toast.makeText(mContext, "无当前日期的用户实时轨迹", Toast.LENGTH_LONG).show();
				return;
			}
			for (int index = 0; index < list.size(); index++) {

				try {
					// A record that fails to convert is skipped by the inner catch, and the loop
					// goes on with the next one.
					LatLng point = new LatLng(list.get(index).getDouble("gisp_y"), list.get(index).getDouble("gisp_x"));

					setPoint(new MarkerOptions().position(point).icon(pointIcon).zIndex(7), l, index);

					// The label uses get(key) turned into a string, unlike the other showPoint,
					// which uses getString with an empty default.
					setPoint(new TextOptions().fontSize(18).text("" + list.get(index).get(key)).position(point).zIndex(7));

				} catch (Exception e) {

				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void showPoint(List<EntityBean> list, BaiduMap.OnMarkerClickListener l, double fireLongtitude, double fireLatitude) {
		try {
			// Storing the list in listbean keeps the marker titles, which setPoint reads from
			// listbean, aligned with these records.
			listbean = list;
			if (listbean == null || listbean.size() <= 0) {
				Toast.makeText(mContext, "无当前日期的用户实时轨迹", Toast.LENGTH_LONG).show();
				return;
			}
			// 设置火灾点位
			try {
				LatLng point = new LatLng(fireLatitude, fireLongtitude);
				// The fire marker uses the sentinel index 99999, which setPoint checks so that it
				// titles the marker "99999_99999" without looking up a record.
				setPoint(new MarkerOptions().position(point).icon(fire).zIndex(7), null, 99999);

				setPoint(new TextOptions().fontSize(18).text("起火点").position(point).zIndex(7));
			} catch (Exception e) {
				e.printStackTrace();
			}
			for (int index = 0; index < listbean.size(); index++) {

				try {
					LatLng point = new LatLng(listbean.get(index).getDouble("gisp_y"), listbean.get(index).getDouble("gisp_x"));

					setPoint(new MarkerOptions().position(point).icon(pointIcon).zIndex(7), l, index);

					setPoint(new TextOptions().fontSize(18).text(listbean.get(index).getString(key, "")).position(point).zIndex(7));

				} catch (Exception e) {

				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void setMyLocationData(MyLocationData mylocation) {
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationData(mylocation);
		}
	}

	public void animateMap(BDLocation location) {
		// Centres on the fix at zoom 16 with an animation, unlike the zoom 20 jump used at
		// start-up.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16.0f);
		if (mBaiduMap != null && u != null) mBaiduMap.animateMapStatus(u);
	}

	private void setPoint(OverlayOptions option, BaiduMap.OnMarkerClickListener l, int index) {
		try {
			//起火点
			if (mBaiduMap != null && option != null && index == 99999) {

				Marker marker = (Marker) mBaiduMap.addOverlay(option);
				marker.setTitle(index + "_" + "99999");
				// Adding the fire marker clears the map's marker click listener; the record
				// markers that showPoint adds after it install l again.
				mBaiduMap.setOnMarkerClickListener(null);
				//执勤人员
			} else if (mBaiduMap != null && option != null) {

				Marker marker = (Marker) mBaiduMap.addOverlay(option);
				// The title is index_id, e.g. "3_abc" for the fourth record with id abc, so the
				// click listener can split it to find the record.
				marker.setTitle(index + "_" + listbean.get(index).getString("id"));
				// 添加多个标注
				mBaiduMap.setOnMarkerClickListener(l);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setPoint(OverlayOptions option) {
		try {
			if (mBaiduMap != null && option != null) mBaiduMap.addOverlay(option);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		try {
			if (v == normal) {
				setMapMode(normal);
			} else if (v == statellite) {
				setMapMode(statellite);
			} else if (v == baidumap_2D) {
				setMapMode(baidumap_2D);
			} else if (v == baidumap_3D) {
				setMapMode(baidumap_3D);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setMapMode(View view) {
		try {
			//判断是否checked
			boolean checked = ((RadioButton) view).isChecked();

			// Check which button
			if (view == normal) {
				if (checked) mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			} else if (view == statellite) {
				if (checked) mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			} else if (view == baidumap_2D) {
				if (checked) perfomOverlook("2d");
			} else if (view == baidumap_3D) {
				if (checked) perfomOverlook("3d");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void perfomOverlook(String mode) {
		try {
			float overlook = 0;
			MapStatusUpdate u = null;
			// "3d" tilts the current view to -45 degrees of overlook, and any other mode resets it
			// to 0; centre and zoom are kept from getMapStatus.
			if (mode.equals("3d")) {
				overlook = -45;
				u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder(mBaiduMap.getMapStatus()).overlook(overlook).build());
			} else {
				overlook = 0;
				u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder(mBaiduMap.getMapStatus()).overlook(overlook).build());
			}
			mBaiduMap.animateMapStatus(u);
		} catch (NumberFormatException e) {
			Toast.makeText(mContext, "地图显示不正确！", Toast.LENGTH_SHORT).show();
		}
	}

	public void setListBean(List<EntityBean> list) {
		listbean = list;
	}

	public void initPoint(List<EntityBean> list) {
		// Recentres an already built map with the same first-record-or-default logic as the
		// constructors; it needs initViews to have set mBaiduMap.
		if (list != null && list.size() > 0) {
			point = new LatLng(list.get(0).getDouble("gisp_y"), list.get(0).getDouble("gisp_x"));
		} else {
			point = new LatLng(22.549585, 114.066134);
		}
		// 移动地图中心位置
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(20).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	public void setKey(String groupKey) {
		key = groupKey;
	}

	public void clear() {
		// Removes all overlays, markers and labels alike, but keeps the map view and icons for a
		// later showPoint.
		if (mBaiduMap != null) {
			mBaiduMap.clear();// 清除所有图层
		}
	}

	public void OnDestory() {
		// Clears overlays and destroys the MapView before recycling the icon descriptors, then
		// nulls every reference; afterwards the null checks turn most calls into no-ops.
		if (mBaiduMap != null) {

			mBaiduMap.clear();// 清除所有图层
			mBaiduMap = null;
		}
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		if (pointIcon != null) {
			pointIcon.recycle();
			pointIcon = null;
		}
		if (fire != null) {
			fire.recycle();
			fire = null;
		}
		normal = null;
		statellite = null;
		baidumap_2D = null;
		baidumap_3D = null;
		lay_radio = null;
		mContext = null;
		v = null;
		listbean = null;
		point = null;
	}

	public RadioButton getNormal() {
		return normal;
	}

	public RadioButton getStatellite() {
		return statellite;
	}

	public RadioButton getBaidumap_2D() {
		return baidumap_2D;
	}

	public RadioButton getBaidumap_3D() {
		return baidumap_3D;
	}

}
