/*
 * Maps EntityBean records onto ZBYLListItemView rows with a row number and four field views.
 * updateListView installs an array copy of the records and notifies the list. getView builds or
 * reuses a row, caching its views in a ViewHolder tag, then writes the EquipmentType name for zblx
 * and three raw strings.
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
import com.quarador.mhjy.module.xxgl.view.ZBYLListItemView;

import java.util.List;

/**
 * 描述：器材装备列表适配器<br>
 * */
public class ZBYLAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Null before the first updateListView, giving an empty list.
	 */
	private EntityBean[] entityBeans = null;
	public ViewHolder holder = null;

	public ZBYLAdapter(Context context) {
		try {
			mContext = context;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateListView(List<EntityBean> en) {
		// The size-matched array receives the list's references; the list itself is not kept.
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
			// Only a brand-new row has its views looked up; the tag makes later binds of a
			// recycled row direct.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = new ZBYLListItemView(mContext);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				holder.position = ((ZBYLListItemView) convertView).getTextView_position();
				holder.zbyl_zblx = ((ZBYLListItemView) convertView).getTextView_type();
				holder.zbyl_xfzmc = ((ZBYLListItemView) convertView).getTextView_xfmc();
				holder.zbyl_zbypsl = ((ZBYLListItemView) convertView).getTextView_zbypsl();
				holder.zbyl_zbspsl = ((ZBYLListItemView) convertView).getTextView_zbspsl();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (entityBeans != null && entityBeans.length > 0) {
				EntityBean en = entityBeans[position];
				// Row numbers start at 1: position 9 shows "10".
				holder.position.setText((position + 1) + "");
				holder.zbyl_zblx.setText(EquipmentType.getIntance().getValueFromID(en.getString("zblx")));
				// View and key names differ: the xfzmc view shows wxxfzmc, and zbypsl shows zbsl.
				holder.zbyl_xfzmc.setText(en.getString("wxxfzmc"));
				holder.zbyl_zbypsl.setText(en.getString("zbsl"));
				holder.zbyl_zbspsl.setText(en.getString("zbspsl"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView position;
		TextView zbyl_zblx;
		TextView zbyl_xfzmc;
		TextView zbyl_zbypsl;
		TextView zbyl_zbspsl;
	}
}
