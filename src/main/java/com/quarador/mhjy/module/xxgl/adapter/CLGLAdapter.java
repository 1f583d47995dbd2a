/*
 * Binds vehicle records held as EntityBean objects to CLGLListItemView rows, filling a 1-based row
 * number and seven text fields read by key from each record. The adapter starts with no data and
 * shows zero rows until updateListView converts a List into the backing array and triggers a
 * redraw. getView reuses recycled rows through a ViewHolder kept in each row's tag, so only the
 * text values change between binds.
 */
package com.quarador.mhjy.module.xxgl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.mhjy.module.xxgl.view.CLGLListItemView;

import java.util.List;

public class CLGLAdapter extends BaseAdapter {
    private Context mContext = null;
    private EntityBean[] entityBeans = null;
    public ViewHolder holder = null;

    /**
     * Only keeps the context; the data array stays null until updateListView is called.
     */
    public CLGLAdapter(Context mContext) {
        try {
            this.mContext = mContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateListView(List<EntityBean> entityBeans) {
        // Copies the list into a new array, so changes to the list after this call are not shown;
        // a null list throws.
        this.entityBeans = entityBeans.toArray(new EntityBean[entityBeans.size()]);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entityBeans != null ? entityBeans.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Not range-checked; an index at or past the array length throws.
        return entityBeans != null ? entityBeans[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row builds its holder and stores it as the tag, while a recycled row takes the holder
     * back from its tag, so each bind only updates the text.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = new CLGLListItemView(mContext);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                holder.position =  ((CLGLListItemView) convertView).getTextView_position();
                holder.vehicle_name = ((CLGLListItemView) convertView).getTextView_wxxfzmc();
                holder.vehicle_cph = ((CLGLListItemView) convertView).getTextView_cph();
                holder.vehicle_zt = ((CLGLListItemView) convertView).getTextView_zt();
                holder.vehicle_shui = ((CLGLListItemView) convertView).getTextView_shui();
                holder.vehicle_gf = ((CLGLListItemView) convertView).getTextView_gf();
                holder.vehicle_jggd = ((CLGLListItemView) convertView).getTextView_jggd();
                holder.vehicle_pm = ((CLGLListItemView) convertView).getTextView_pm();

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (entityBeans != null && entityBeans.length > 0) {
                EntityBean bean = entityBeans[position];
                // Row numbers start at 1, so position 0 shows "1".
                holder.position.setText("" + (position + 1));
                holder.vehicle_name.setText(bean.getString("wxxfzmc"));
                holder.vehicle_cph.setText(bean.getString("cph"));
                holder.vehicle_zt.setText(bean.getString("clzt"));
                holder.vehicle_shui.setText(bean.getString("shui"));
                holder.vehicle_gf.setText(bean.getString("gf"));
                holder.vehicle_jggd.setText(bean.getString("jggd"));
                holder.vehicle_pm.setText(bean.getString("pm"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        TextView position;
        TextView vehicle_name;
        TextView vehicle_cph;
        TextView vehicle_zt;
        TextView vehicle_shui;
        TextView vehicle_gf;
        TextView vehicle_jggd;
        TextView vehicle_pm;
    }
}
