package com.quarador.mhjy.module.jqxx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.mhjy.module.jqxx.view.XHSTableListItemView;

/**
 * 描述：消火栓列表适配器，每行显示名称、类型、使用情况和正常压力<br>
 * */
public class XHSTableAdapter extends BaseAdapter {
	private Context mContext = null;
	private EntityBean[] entityBeans = null;

	public XHSTableAdapter(Context context, EntityBean[] beans) {
		mContext = context;
		entityBeans = beans;
	}

	public void updateListView(EntityBean[] beans) {
		entityBeans = beans;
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
			convertView = new XHSTableListItemView(mContext);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		if (entityBeans != null && position < entityBeans.length) {
			EntityBean en = entityBeans[position];
			XHSTableListItemView item = (XHSTableListItemView) convertView;
			item.getTextView_name().setText(en.getString("name", ""));
			item.getTextView_lx().setText(en.getString("lx", ""));
			item.getTextView_syqk().setText(en.getString("syqk", ""));
			item.getTextView_zcyl().setText(en.getString("zcyl", ""));
		}
		return convertView;
	}
}
