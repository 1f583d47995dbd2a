/*
 * Binds EntityBean records to ZBRKMXListItemView rows in a list view, one record per row in list
 * order. Records arrive only through updateListView, which swaps in a new array and triggers a
 * redraw. getView then fills the row's position label and five field views, with zblx translated
 * by EquipmentType before display.
 */
package com.quarador.mhjy.module.xxgl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.mhjy.module.xxgl.util.EquipmentType;
import com.quarador.mhjy.module.xxgl.view.ZBRKMXListItemView;

import java.util.List;

/**
 * 描述：器材装备入库明细列表适配器<br>
 * */
public class ZBRKMXAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Held as an array snapshot; before the first update it is null and the list shows no rows.
	 */
	private EntityBean[] entityBeans = null;
	public ViewHolder holder = null;

	public ZBRKMXAdapter(Context context) {
		try {
			mContext = context;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateListView(List<EntityBean> en) {
		// The array is fresh, so later changes to the passed list do not reach the rows until
		// updateListView runs again.
		entityBeans = en.toArray(new EntityBean[en.size()]);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entityBeans != null ? entityBeans.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return entityBeans != null ? entityBeans[position] : null;
	}

	@Override
	public long getItemId(int position) {
		// Row index doubles as the id, so the same record can get a different id after an update.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// convertView is null only when the list has no row to recycle; the new row's holder
			// goes into its tag, which the else branch reads back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = new ZBRKMXListItemView(mContext);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				holder.position = ((ZBRKMXListItemView) convertView).getTextView_position();
				holder.zbrk_zblx = ((ZBRKMXListItemView) convertView).getTextView_type();
				holder.zbrk_rksj = ((ZBRKMXListItemView) convertView).getTextView_rksj();
				holder.zbrk_rksl = ((ZBRKMXListItemView) convertView).getTextView_rksl();
				holder.zbrk_sxsj = ((ZBRKMXListItemView) convertView).getTextView_sxsj();
				holder.zbrk_zbgly = ((ZBRKMXListItemView) convertView).getTextView_zbgly();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (entityBeans != null && entityBeans.length > 0) {
				EntityBean en = entityBeans[position];
				// Shown 1-based, so position 4 reads "5".
				holder.position.setText((position + 1) + "");
				// zblx is read with the two-argument getString here, unlike the other fields.
				holder.zbrk_zblx.setText(EquipmentType.getIntance().getValueFromID(en.getString("zblx","")));
				holder.zbrk_rksj.setText(en.getString("rksj"));
				holder.zbrk_rksl.setText(en.getString("rksl"));
				holder.zbrk_sxsj.setText(en.getString("sxsj"));
				holder.zbrk_zbgly.setText(en.getString("zbglr"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView position;
		TextView zbrk_zblx;
		TextView zbrk_rksj;
		TextView zbrk_rksl;
		TextView zbrk_sxsj;
		TextView zbrk_zbgly;
	}
}
