/*
 * Adapts EntityBean records to ZBWZWBListItemView rows for a list view. updateListView takes a
 * snapshot of the records and triggers a refresh. getView then constructs or recycles a row and
 * fills its label views from the record at that index, with zblx translated through EquipmentType
 * and clbh, zbxx, gzyy and sqry shown as read.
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
import com.quarador.mhjy.module.xxgl.view.ZBWZWBListItemView;

import java.util.List;

/**
 * 描述：器材装备维保列表适配器<br>
 * */
public class ZBWZWBAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Null until updateListView is called; both getCount and getItem guard against that.
	 */
	private EntityBean[] entityBeans = null;
	public ViewHolder holder = null;

	public ZBWZWBAdapter(Context context) {
		try {
			mContext = context;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateListView(List<EntityBean> en) {
		// en is copied, not kept, so it must be non-null and later edits to it need another call.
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
		// Returns the index as the id; ids follow positions, not records.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = new ZBWZWBListItemView(mContext);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				holder.position = ((ZBWZWBListItemView) convertView).getTextView_position();
				// The clbh value is written into the view returned by getTextView_clbh_zbmc.
				holder.zbwzwb_clbh = ((ZBWZWBListItemView) convertView).getTextView_clbh_zbmc();
				holder.zbwzwb_zblx = ((ZBWZWBListItemView) convertView).getTextView_type();
				holder.zbwzwb_zbxx = ((ZBWZWBListItemView) convertView).getTextView_zbxx();
				holder.zbwzwb_gzyy = ((ZBWZWBListItemView) convertView).getTextView_gzyy();
				holder.zbwzwb_sqry = ((ZBWZWBListItemView) convertView).getTextView_sqry();
				convertView.setTag(holder);
			} else {
				// Recycled row: its holder was attached by the branch above when the row was first
				// built.
				holder = (ViewHolder) convertView.getTag();
			}
			if (entityBeans != null && entityBeans.length > 0) {
				EntityBean en = entityBeans[position];
				// Position 0 is labelled "1".
				holder.position.setText((position + 1) + "");
				holder.zbwzwb_clbh.setText(en.getString("clbh"));
				holder.zbwzwb_zblx.setText(EquipmentType.getIntance().getValueFromID(en.getString("zblx")));
				holder.zbwzwb_zbxx.setText(en.getString("zbxx"));
				holder.zbwzwb_gzyy.setText(en.getString("gzyy"));
				holder.zbwzwb_sqry.setText(en.getString("sqry"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView position;
		TextView zbwzwb_clbh;
		TextView zbwzwb_zblx;
		TextView zbwzwb_zbxx;
		TextView zbwzwb_gzyy;
		TextView zbwzwb_sqry;
	}
}
