/*
 * Feeds EntityBean records to a list view as ZBCKMXListItemView rows. updateListView stores a
 * snapshot of the records and asks the list to redraw. The list then calls getCount and getView,
 * and getView creates or reuses a row and writes the record's fields into its six text views,
 * passing zblx through the EquipmentType lookup first.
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
import com.quarador.mhjy.module.xxgl.view.ZBCKMXListItemView;

import java.util.List;

/**
 * 描述：器材装备出库明细适配器<br>
 * */
public class ZBCKMXAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Records from the last updateListView call; null until then, so getCount gives 0 and getItem
	 * gives null.
	 */
	private EntityBean[] entityBeans = null;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	public ViewHolder holder = null;

	public ZBCKMXAdapter(Context context) {
		try {
			mContext = context;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateListView(List<EntityBean> en) {
		// toArray copies into a new array, so edits to the caller's list appear only after another
		// call; a null list throws here.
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
			// First use of this row: build it full width and content height, then store its text
			// views in the tag so recycled rows skip the getter calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = new ZBCKMXListItemView(mContext);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				holder.position = ((ZBCKMXListItemView) convertView).getTextView_position();
				holder.zbck_zblx = ((ZBCKMXListItemView) convertView).getTextView_type();
				holder.zbck_cksl = ((ZBCKMXListItemView) convertView).getTextView_cksl();
				holder.zbck_cksj = ((ZBCKMXListItemView) convertView).getTextView_cksj();
				holder.zbck_zbcl_or_ry = ((ZBCKMXListItemView) convertView).getTextView_zbclry();
				holder.zbck_zbgly = ((ZBCKMXListItemView) convertView).getTextView_zbgly();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (entityBeans != null && entityBeans.length > 0) {
				EntityBean en = entityBeans[position];
				// Index 0 displays as "1".
				holder.position.setText((position + 1) + "");
				holder.zbck_zblx.setText(EquipmentType.getIntance().getValueFromID(en.getString("zblx")));
				holder.zbck_cksl.setText(en.getString("cksl"));
				holder.zbck_cksj.setText(en.getString("cksj"));
				holder.zbck_zbcl_or_ry.setText(en.getString("zbclhry"));
				holder.zbck_zbgly.setText(en.getString("zbglr"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView position;
		TextView zbck_zblx;
		TextView zbck_cksl;
		TextView zbck_cksj;
		TextView zbck_zbcl_or_ry;
		TextView zbck_zbgly;
	}
}
