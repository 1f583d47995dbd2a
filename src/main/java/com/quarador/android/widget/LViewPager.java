package com.quarador.android.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of views in the order they were added. setSelected(int) shows a page; while disabled the
 * user cannot swipe.
 */
public class LViewPager extends ViewPager {
    private final List<View> _items = new ArrayList<View>();

    private final PagerAdapter _adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return _items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = _items.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public LViewPager(Context context) {
        super(context);
        setAdapter(_adapter);
    }

    public void addItem(View view) {
        if (view != null) {
            _items.add(view);
            _adapter.notifyDataSetChanged();
        }
    }

    public void setSelected(int index) {
        if (index >= 0 && index < _items.size()) {
            setCurrentItem(index);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isEnabled() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnabled() && super.onTouchEvent(event);
    }
}
