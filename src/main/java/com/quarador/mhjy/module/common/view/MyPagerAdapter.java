/*
 * Pages a fixed list of FragmentItemView views in a ViewPager, each page's key object being the
 * view itself, with titles taken from a parallel string list.
 */
package com.quarador.mhjy.module.common.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
	private List<String> stringList;
	private List<FragmentItemView> viewList;

	public MyPagerAdapter(List<String> list, List<FragmentItemView> views) {
		stringList = list;
		viewList = views;
	}

	// 返回ViewPager中对象的种数
	@Override
	public int getCount() {
		// The page count comes from viewList alone, so stringList must have at least as many
		// entries for getPageTitle.
		return viewList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		return viewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewList.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return stringList.get(position);
	}

	// 判断对象的创建是否来自同一个来源，一般是相等就行，不过固定这样写
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the same view it added to the container.
		return view == object;
	}

}
