/*
 * Handles taps on map markers. Each marker title is matched to an entry in the list given to the
 * constructor, and that entry's "jzbmxf" value is sent to the "getbuildingInfo" call on a worker
 * thread. The result comes back through a Handler message with what set to 4. The Handler then
 * closes the loading dialog and builds a details dialog. Coded fields in the result are turned
 * into display text by three switch helpers before they are shown.
 */
package com.quarador.mhjy.module.jqxx.map;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.Global;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.jqxx.view.JZXXItemLayoutView;

import java.util.List;

//点击小红车的时候的监听事件
public class InformationXhcOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {
	private AlertDialog dialog = null;	
	private JZXXItemLayoutView jzxxItemLayoutView = null;
	private LoadingDialogView loadingDialog = null;
	private Context context;
	private List<EntityBean> listbeans;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this listener, so
	 * handleMessage and showview run on that thread. Only what 4 is handled, and a null bean just
	 * closes the loading dialog.
	 */
	private Handler _handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				loadingDialog.cancelDialog();
				EntityBean bean = (EntityBean) msg.obj;
				if (bean != null) {
					showview(bean);
				}
				break;

			default:
				break;
			}
		}
	};

	public InformationXhcOnMarkerClickListener(Context context, List<EntityBean> bean) {
		this.context = context;
		this.loadingDialog = new LoadingDialogView(context);
		this.listbeans = bean;
	}

	/**
	 * The title must have the form "index_id". The index selects an entry in listbeans, and that
	 * entry's "id" must equal the second part. For example, "3_abc" returns listbeans.get(3) only
	 * if its id is "abc". The reserved first part "99999" and any id mismatch show a toast and
	 * return null.
	 */
	private EntityBean lookForBean(Marker marker) {
		String mtit = marker.getTitle();
		String[] strs = mtit.split("_");
		if ("99999".equals(strs[0])) {
			Util.showToast(context, "起火点!");
			return null;
		} else {
			// 校验
			if (listbeans.get(Integer.parseInt(strs[0])).getString("id").equals(strs[1])) {
				return listbeans.get(Integer.parseInt(strs[0]));
			} else {
				Util.showToast(context, "该坐标点对应的信息不完善!");
				return null;
			}
		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		EntityBean bean = lookForBean(marker);
		if (bean == null) {
			return false;
		}
		loadbuildingInfo(bean.getString("jzbmxf"));
		return false;
	}

	/**
	 * The loading dialog is shown before the thread starts. It is closed only when the Handler
	 * receives the message.
	 */
	private void loadbuildingInfo(final String jzbh) {
		try {
			loadingDialog.showDialog("加载中...");

			new Thread(new Runnable() {

				@Override
				public void run() {
					if (_handler != null) {
						EntityBean info = null;
						try {
							// If the call throws, info stays null. The finally block still sends
							// the message so the loading dialog is always cancelled.
							info = Global.getInstance().call("getbuildingInfo", EntityBean.class, jzbh);
						} catch (Exception e) {
							Util.showToast(context, "服务器异常");
						} finally {
							if (_handler != null) {
								Message msg = _handler.obtainMessage();
								if (msg != null) {
									msg.what = 4;
									msg.obj = info;
									_handler.sendMessage(msg);
								}
							}
						}
					}
				}
			}, "uploadImage").start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call inflates a new layout view and replaces the cached view fields and the dialog
	 * field. The previous dialog is not reused.
	 */
	public void showview(EntityBean bean) {
		jzxxItemLayoutView = new JZXXItemLayoutView(context);
		imageView_header_delete = jzxxItemLayoutView.getImageView_header_delete();// 图标
		textView_jzbm = jzxxItemLayoutView.getTextView_jzbm();
		textView_jzmc = jzxxItemLayoutView.getTextView_jzmc();
		textView_jzdz = jzxxItemLayoutView.getTextView_jzdz();
		textView_lxr = jzxxItemLayoutView.getTextView_lxr();
		textView_lxdh = jzxxItemLayoutView.getTextView_lxdh();
		textView_wxdj = jzxxItemLayoutView.getTextView_wxdj();
		textView_jzgd = jzxxItemLayoutView.getTextView_jzgd();
		textView_dscs = jzxxItemLayoutView.getTextView_dscs();
		textView_jzmj = jzxxItemLayoutView.getTextView_jzmj();
		textView_ytfl = jzxxItemLayoutView.getTextView_ytfl();
		textView_xfsy = jzxxItemLayoutView.getTextView_xfsy();
		textView_wxpcf = jzxxItemLayoutView.getTextView_wxpcf();

		textView_jzbm.setText(bean.getString("jzbmxf", ""));
		textView_jzmc.setText(bean.getString("jzmc", ""));
		textView_jzdz.setText(bean.getString("jzdz", ""));
		textView_lxr.setText(bean.getString("lxr", ""));
		textView_lxdh.setText(bean.getString("lxfs", ""));
		textView_wxdj.setText(ResultDJ(bean.getString("hzwxxdj")));
		textView_jzgd.setText(bean.getString("jzgdm"));
		textView_dscs.setText(bean.getString("dscs", "") + "层");
		textView_xfsy.setText(ResultXFSY(bean.getString("xfsy")));
		textView_wxpcf.setText(bean.getString("wxpcf", ""));
		{
			// The area is set only when "zdmj" is neither null nor the literal text "null", and it
			// gets the ㎡ suffix appended. Otherwise the area view keeps its empty state from the
			// new layout.
			if (bean.getString("zdmj") != null && !"null".equals(bean.getString("zdmj")))
				textView_jzmj.setText(bean.getString("zdmj") + "㎡");
		}
		// "jzytfl" holds comma-separated codes, and each code is mapped by Result onto its own
		// line. For example, "1,3" becomes "1,3,", which splits into "1" and "3" because
		// String.split drops the trailing empty part. That gives two names, each followed by a
		// newline.
		String str = bean.getString("jzytfl");
		if (str != null && !str.equals("")) {
			str = str + ",";
			str = str.trim();
			String[] strs = str.split(",");
			String result = "";
			for (int i = 0; i < strs.length; i++) {
				result = result + Result(strs[i]) + "\n";
			}
			textView_ytfl.setText(result);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(jzxxItemLayoutView);
		dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The header close icon dismisses the dialog built in this call.
		imageView_header_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 建筑用途分类代码转换为名称
	private String Result(String str) {
		String res = "";
		switch (str) {
		case "1":
			res = "公共娱乐场所";
			break;
		case "2":
			res = "宾馆、饭店";
			break;
		case "3":
			res = "商场、市场";
			break;
		case "4":
			res = "体育场馆、会堂";
			break;
		case "5":
			res = "展览馆、博物馆";
			break;
		case "6":
			res = "民用机场航站楼,客运车站候车室、 码头候船厅";
			break;
		case "7":
			res = "医院、疗养院";
			break;
		case "8":
			res = "养老院、福利院";
			break;
		case "9":
			res = "非生产易燃易爆物品厂房";
			break;
		case "10":
			res = "非储存易燃易爆危险品库房";
			break;
		case "11":
			res = "城市轨道交通、隧道工程";
			break;
		case "12":
			res = "发电、变配电工程";
			break;
		case "13":
			res = "国家机关办公楼、电力调度楼、电信楼、邮政楼、"
					+ "防灾指挥调度楼、广播电视楼、档案楼";
			break;
		case "14":
			res = "其他用途建筑";
			break;
		}
		return res;
	}

	/**
	 * A null code is treated as empty. Codes "1" to "4" map to grades A to D, and anything else
	 * keeps the default text.
	 */
	private String ResultDJ(String str) {
		String res = "未录入";
		switch (str == null ? "" : str) {
		case "1":
			res = "A级";
			break;
		case "2":
			res = "B级";
			break;
		case "3":
			res = "C级";
			break;
		case "4":
			res = "D级";
			break;
		}
		return res;
	}

	/**
	 * A null code is treated as empty. Codes "1" to "4" map to water-source names, and anything
	 * else returns an empty string.
	 */
	private String ResultXFSY(String str) {
		String res = "";
		switch (str == null ? "" : str) {
		case "1":
			res = "市政水";
			break;
		case "2":
			res = "天源水源";
			break;
		case "3":
			res = "水箱";
			break;
		case "4":
			res = "水池";
			break;
		}

		return res;
	}

	/**
	 * These views are assigned in showview from the most recently created layout.
	 */
	private ImageView imageView_header_delete = null;
	private TextView textView_jzbm = null;
	private TextView textView_jzmc = null;
	private TextView textView_jzdz = null;
	private TextView textView_lxr = null;
	private TextView textView_lxdh = null;
	private TextView textView_wxdj = null;
	private TextView textView_jzgd = null;
	private TextView textView_dscs = null;
	private TextView textView_jzmj = null;
	private TextView textView_ytfl = null;
	private TextView textView_xfsy = null;
	private TextView textView_wxpcf = null;
}
