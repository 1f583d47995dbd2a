/*
 * Pages through a fixed list of prebuilt views, taking each page title from a parallel string list
 * at the same index. Pages are added to and removed from the container as the pager asks, and each
 * view serves as its own page key.
 */
package com.quarador.mhjy.module.xxgl.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
    private List<View> viewList;
    private List<String> stringList;

    public MyPagerAdapter(List<String> stringList, List<View> viewList) {
        this.stringList = stringList;
        this.viewList = viewList;

    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    //	对应页面的标题
    @Override
    public CharSequence getPageTitle(int position) {
        // Assumes stringList has an entry for every position in viewList.
        return stringList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so a simple identity check matches
        // page and view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view object is added each time its page is created, so it must have been
        // removed in destroyItem before it is added again.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }
}
