/*
 * Presents EntityBean records as ZBWZLYGHJLListItemView rows in an AbsListView, eight text views
 * per row. updateListView replaces the adapter's array and calls notifyDataSetChanged, after which
 * the list asks for rows through getView. Each new row has its text views looked up once and
 * parked in a ViewHolder tag, and recycled rows reuse that holder. Each bind sets all eight views,
 * so text left from the row's earlier record is overwritten.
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
import com.quarador.mhjy.module.xxgl.view.ZBWZLYGHJLListItemView;

import java.util.List;

/**
 * 描述：器材装备领用归还记录列表适配器<br>
 * */
public class ZBWZLYGHJLAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Current records; null before the first update, which getCount maps to zero rows.
	 */
	private EntityBean[] entityBeans = null;
	/**
	 * Shared field overwritten with each bound row's holder.
	 */
	public ViewHolder holder = null;

	public ZBWZLYGHJLAdapter(Context context) {
		try {
			mContext = context;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void updateListView(List<EntityBean> en) {
		// Copies into a new array so the rows reflect the list as it was at this call.
		entityBeans = en.toArray(new EntityBean[en.size()]);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entityBeans != null ? entityBeans.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Before any update this returns null; with data, position must lie in 0..length-1.
		return entityBeans != null ? entityBeans[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Build-and-cache path for a row the list cannot recycle.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = new ZBWZLYGHJLListItemView(mContext);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				holder.position = ((ZBWZLYGHJLListItemView) convertView).getTextView_position();
				holder.zbwzlyghjl_zblx = ((ZBWZLYGHJLListItemView) convertView).getTextView_type();
				holder.zbwzlyghjl_lysj = ((ZBWZLYGHJLListItemView) convertView).getTextView_lysj();
				holder.zbwzlyghjl_lyry = ((ZBWZLYGHJLListItemView) convertView).getTextView_lyry();
				holder.zbwzlyghjl_lysl = ((ZBWZLYGHJLListItemView) convertView).getTextView_lysl();
				holder.zbwzlyghjl_ghry = ((ZBWZLYGHJLListItemView) convertView).getTextView_ghry();
				holder.zbwzlyghjl_ghsl = ((ZBWZLYGHJLListItemView) convertView).getTextView_ghsl();
				holder.zbwzlyghjl_sjghsj = ((ZBWZLYGHJLListItemView) convertView).getTextView_sjghsj();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (entityBeans != null && entityBeans.length > 0) {
				EntityBean en = entityBeans[position];
				// 1-based row label: position 7 shows "8".
				holder.position.setText((position + 1) + "");
				// zblx goes through the EquipmentType lookup; the remaining fields are shown as
				// stored.
				holder.zbwzlyghjl_zblx.setText(EquipmentType.getIntance().getValueFromID(en.getString("zblx")));
				holder.zbwzlyghjl_lysj.setText(en.getString("lysj"));
				holder.zbwzlyghjl_lyry.setText(en.getString("lyry"));
				holder.zbwzlyghjl_lysl.setText(en.getString("lysl"));
				holder.zbwzlyghjl_ghry.setText(en.getString("ghry"));
				holder.zbwzlyghjl_ghsl.setText(en.getString("ghsl"));
				holder.zbwzlyghjl_sjghsj.setText(en.getString("sjghsj"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView position;
		TextView zbwzlyghjl_zblx;
		TextView zbwzlyghjl_lysj;
		TextView zbwzlyghjl_lyry;
		TextView zbwzlyghjl_lysl;
		TextView zbwzlyghjl_ghry;
		TextView zbwzlyghjl_ghsl;
		TextView zbwzlyghjl_sjghsj;
	}
}
