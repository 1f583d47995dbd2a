/*
 * Turns a list of EntityBean records into ZBWZBFListItemView rows. updateListView stores the
 * records and notifies the list. getView then creates a row when none can be recycled, or reads
 * the cached holder from a reused one. It writes the row number, the EquipmentType name for zblx,
 * and the zbmc, zbsl, azrq and bfyy strings.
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
import com.quarador.mhjy.module.xxgl.view.ZBWZBFListItemView;

import java.util.List;

/**
 * 描述：器材装备报废列表适配器<br>
 * */
public class ZBWZBFAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Null until updateListView first runs; getCount and getItem check it so an adapter with no
	 * data shows an empty list.
	 */
	private EntityBean[] entityBeans = null;
	public ViewHolder holder = null;

	public ZBWZBFAdapter(Context context) {
		try {
			mContext = context;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void updateListView(List<EntityBean> en) {
		// The array is sized from en.size(), so toArray fills it exactly; the list must not be
		// null.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = new ZBWZBFListItemView(mContext);
				// Sets list layout params: full width, height from content.
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				holder.position = ((ZBWZBFListItemView) convertView).getTextView_position();
				holder.zbwzbf_zblx = ((ZBWZBFListItemView) convertView).getTextView_type();
				holder.zbwzbf_zbmc = ((ZBWZBFListItemView) convertView).getTextView_zbmc();
				holder.zbwzbf_zbsl = ((ZBWZBFListItemView) convertView).getTextView_zbsl();
				holder.zbwzbf_azrq = ((ZBWZBFListItemView) convertView).getTextView_azrq();
				holder.zbwzbf_bfyy = ((ZBWZBFListItemView) convertView).getTextView_bfyy();
				// Storing the holder in the tag is what lets the else branch find these views on a
				// recycled row.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (entityBeans != null && entityBeans.length > 0) {
				EntityBean en = entityBeans[position];
				// Row number is position plus one, e.g. the third row (position 2) shows "3".
				holder.position.setText((position + 1) + "");
				holder.zbwzbf_zblx.setText(EquipmentType.getIntance().getValueFromID(en.getString("zblx")));
				holder.zbwzbf_zbmc.setText(en.getString("zbmc"));
				holder.zbwzbf_zbsl.setText(en.getString("zbsl"));
				holder.zbwzbf_azrq.setText(en.getString("azrq"));
				holder.zbwzbf_bfyy.setText(en.getString("bfyy"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView position;
		TextView zbwzbf_zblx;
		TextView zbwzbf_zbmc;
		TextView zbwzbf_zbsl;
		TextView zbwzbf_azrq;
		TextView zbwzbf_bfyy;
	}
}
