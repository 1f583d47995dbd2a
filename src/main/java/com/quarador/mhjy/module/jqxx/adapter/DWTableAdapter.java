package com.quarador.mhjy.module.jqxx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.mhjy.module.jqxx.view.DWTableListItemView;

import java.util.List;

/**
 * 描述：队伍列表适配器，每行显示队伍名称 jname<br>
 * */
public class DWTableAdapter extends BaseAdapter {
	private Context mContext = null;
	private EntityBean[] entityBeans = null;

	public DWTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps an array copy of the list, so later changes to the caller's list do not reach the rows.
	 */
	public void updateListView(List<EntityBean> en) {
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
		if (convertView == null) {
			convertView = new DWTableListItemView(mContext);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		if (entityBeans != null && position < entityBeans.length) {
			((DWTableListItemView) convertView).getTextView_name().setText(entityBeans[position].getString("jname"));
		}
		return convertView;
	}
}
