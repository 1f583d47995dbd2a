/*
 * Shows a numbered list of EntityBean rows in AddCLGLListItemView items, each with a 1-based
 * position, the "zbqcmc" name and the "zbspsl" quantity. The array comes from the constructor or
 * is replaced from a List by updateListView, which also asks the list to redraw, and getView
 * reuses recycled rows through a ViewHolder stored in the row's tag.
 */
package com.quarador.mhjy.module.xxgl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.mhjy.module.xxgl.view.AddCLGLListItemView;

import java.util.List;

public class AddItemCLQCAdapter extends BaseAdapter {

    private Context context;
    private EntityBean[] beanary;
    public ViewHolder holder = null;

    public AddItemCLQCAdapter(Context context, EntityBean[] beanary) {
        this.context = context;
        this.beanary = beanary;
    }


    /**
     * 更新上报的车辆器材;
     */
    public void updateListView(List<EntityBean> list) {
        // Copies the list into a new array, so later changes to the list do not show until this is
        // called again; a null list throws.
        beanary = list.toArray(new EntityBean[list.size()]);
        notifyDataSetChanged();
    }

    /**
     * 获取器材总数量
     *
     * @return
     */
    @Override
    public int getCount() {
        // A null array counts as zero rows.
        if (beanary != null) {
            return beanary.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        try {
            View v = convertView;
            if (v == null) {
                holder = new ViewHolder();
                v = new AddCLGLListItemView(context);
                v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                holder.position = ((AddCLGLListItemView) v).getTextView_position();
                holder.zbqc = ((AddCLGLListItemView) v).getTextView_name();
                holder.spsl = ((AddCLGLListItemView) v).getTextView_spsl();
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            if (beanary != null && beanary.length > 0) {
                EntityBean e = beanary[position];
                // Row numbers start at 1, so position 0 shows "1".
                holder.position.setText("" + (position + 1));
                holder.zbqc.setText(e.getString("zbqcmc"));
                holder.spsl.setText(e.getString("zbspsl"));
            }
            return v;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    class ViewHolder {
        TextView position;
        TextView zbqc;
        TextView spsl;
    }
}
