/*
 * Equipment management form: init builds a title bar with a hidden "新增" action, then a tab strip
 * bound to a ViewPager of six record lists. Selecting a page decides whether the action shows and
 * which add form it opens one level above this form. getView returns bodyView, which stays null
 * until init has run. Tapping the back layout closes the form.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LFView;
import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.xxgl.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 装备管理主界面
 *
 *
 */
public class ZBGLMainView extends LFView implements View.OnClickListener {

    private Context mContext = null;
    private LinearLayout bodyView = null;
    private LinearLayout backLayout = null;
    private LinearLayout bodyLayout = null;
    /**
     * Screen density used to turn dp into pixels; for example, the 50 dp tab height becomes 100 px
     * at density 2. It stays 1 until init reads the real value.
     */
    private float mDensity = 1;
    /**
     * One title action shared by all pages; onPageSelected replaces its click listener on every
     * page change.
     */
    private TextView rightText = null;

    /*tablayout选项卡*/
    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;


    /**
     * Reused for each layout in turn; initMenu also stores a TableLayout.LayoutParams here.
     */
    private LinearLayout.LayoutParams params = null;

    public ZBGLMainView(Context ctx) {
        super(ctx);
        mContext = ctx;
    }

    @Override
    public View getView() {
        // Null until init builds the layout.
        return bodyView;
    }

    @Override
    public void init() {
        try {
            if (mContext == null) {
                return;

            }

            mDensity = mContext.getResources().getDisplayMetrics().density;
            bodyView = new LinearLayout(mContext);

            if (bodyView != null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                bodyView.setLayoutParams(params);
                bodyView.setOrientation(LinearLayout.VERTICAL);
                bodyView.setBackgroundColor(Color.parseColor("#DCDCDC"));
                //①TitleView初始化
                CommonTitleView titleView = new CommonTitleView(mContext);
                titleView.setTitleText("装备管理");
                // Only the back text is hidden; backLayout stays clickable and closes the form.
                titleView.getBackText().setVisibility(View.GONE);
                titleView.getTitleRightImage().setVisibility(View.GONE);
                titleView.setBackgroundColor(Color.parseColor("#393A3F"));
                titleView.getRightLayout().setVisibility(View.VISIBLE);
                //设置右侧标题栏的初始显示状态
                rightText = titleView.getRightText();
                rightText.setText("新增");
                // INVISIBLE rather than GONE keeps the action's space, so the title does not shift
                // when later pages show it. It starts hidden to match page 0.
                rightText.setVisibility(View.INVISIBLE);
                //设置按钮padding
                backLayout = titleView.getBackLayout();
                if (backLayout != null) {
                    // 6 dp of side padding enlarges the back tap area; at density 3 that is 18 px.
                    backLayout.setPadding((int) (6 * mDensity), 0, (int) (6 * mDensity), 0);
                }
                //TitleView加布局中
                bodyView.addView(titleView);

                //②bodyLayout初始化
                bodyLayout = new LinearLayout(mContext);

                if (bodyLayout != null) {

                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    bodyLayout.setLayoutParams(params);
                    bodyLayout.setBackgroundColor(Color.WHITE);
                    bodyLayout.setPadding(0, 0, 0, 0);
                    bodyLayout.setOrientation(LinearLayout.VERTICAL);
                    //bodyLayout加布局中
                    bodyView.addView(bodyLayout);

                    //初始化菜单
                    initMenu();
                }

                // Runs after the title view is built, because backLayout comes from it.
                regEvent(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选项卡+viewpager页
     */
    private void initMenu() {

        tabLayout = new TabLayout(mContext);

        if (tabLayout != null) {
            // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so it fits this field
            // and is accepted by bodyLayout, which is a LinearLayout.
            params = new TableLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * mDensity));
            if (params != null) {

                tabLayout.setLayoutParams(params);
                tabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#000000"));
                tabLayout.setTabTextColors(Color.DKGRAY, Color.parseColor("#000000"));
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);//设置TabPanel指示符的样式
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            }
            // The tab order has to match mViews, mTitles and the position checks in
            // onPageSelected.
            tabLayout.addTab(tabLayout.newTab().setText("装备一览"), true);
            tabLayout.addTab(tabLayout.newTab().setText("装备出库明细"), false);
            tabLayout.addTab(tabLayout.newTab().setText("装备入库明细"), false);
            tabLayout.addTab(tabLayout.newTab().setText("装备物资报废"), false);
            tabLayout.addTab(tabLayout.newTab().setText("装备物资领用归还记录"), false);
            tabLayout.addTab(tabLayout.newTab().setText("装备物资维保"), false);
            tabLayout.setTabGravity(3);
            bodyLayout.addView(tabLayout);
        }

        viewPager = new ViewPager(mContext);
        if (viewPager != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            viewPager.setLayoutParams(params);
            viewPager.setBackgroundColor(Color.WHITE);

            //装备一览
            List<View> mViews = new ArrayList<>();
            // All six lists are built here. ZBCKMXViewList starts its first page load in its
            // constructor, so its request goes out now, not when its tab is opened.
            ZBYLViewList yl_myview = new ZBYLViewList(mContext, getFormLevel());
            //装备出库明细
            ZBCKMXViewList ckmx_myview = new ZBCKMXViewList(mContext, getFormLevel());
            //装备入库明细
            ZBRKMXViewList rkmx_myview = new ZBRKMXViewList(mContext, getFormLevel());
            //装备物资报废
            ZBWZBFViewList wzbf_myview = new ZBWZBFViewList(mContext, getFormLevel());
            //装备物资领用归还记录
            ZBWZLYGHJLViewList wzlygh_myview = new ZBWZLYGHJLViewList(mContext, getFormLevel());
            //装备物资维保
            ZBWZWBViewList zbwz_myview = new ZBWZWBViewList(mContext, getFormLevel());


            mViews.add(yl_myview);
            mViews.add(ckmx_myview);
            mViews.add(rkmx_myview);
            mViews.add(wzbf_myview);
            mViews.add(wzlygh_myview);
            mViews.add(zbwz_myview);

            List<String> mTitles = new ArrayList<>();
            mTitles.add("装备一览");
            mTitles.add("装备出库明细");
            mTitles.add("装备入库明细");
            mTitles.add("装备物资报废");
            mTitles.add("装备物资领用归还记录");
            mTitles.add("装备物资维保");

            // Pages and titles are paired by index.
            viewPager.setAdapter(new MyPagerAdapter(mTitles, mViews));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // onPageSelected is not called for the initial page, so page 0's hidden action
                    // relies on the state set in init.
                    if (position == 0) {//装备一览，没有增加按钮

                        rightText.setVisibility(View.INVISIBLE);
                    } else if (position == 1) {//装备出库明细
                        rightText.setVisibility(View.VISIBLE);//当位于该页面的时候显示新增标题
                        // Each visit to this page installs a new listener, so the action always
                        // opens the add form for the current page.
                        rightText.setOnClickListener(new View.OnClickListener() {//①当点击新增标题时，增加明细表
                            @Override
                            public void onClick(View v) {
                                /*（1）添加明细*/
                                AddZBCKMXView addzbckmxview = new AddZBCKMXView(mContext);
                                // The form opens one level above this one; ZBCKMXViewList reloads
                                // when a FormClose event carries this form's class name.
                                FrameworkManager.getInstance().showForm(mContext, addzbckmxview, getFormLevel() + 1);

                            }
                        });
                    } else if (position == 2) {//装备入库明细
                        rightText.setVisibility(View.VISIBLE);//当位于该页面的时候显示新增标题
                        rightText.setOnClickListener(new View.OnClickListener() {//①当点击新增标题时，增加明细表
                            @Override
                            public void onClick(View v) {
                                /*（1）添加明细*/
                                AddZBRKMXView addzbrkmxview = new AddZBRKMXView(mContext);
                                FrameworkManager.getInstance().showForm(mContext, addzbrkmxview, getFormLevel() + 1);

                            }
                        });
                    } else if (position == 3) {//装备物资报废
                        rightText.setVisibility(View.VISIBLE);//当位于该页面的时候显示新增标题
                        rightText.setOnClickListener(new View.OnClickListener() {//①当点击新增标题时，增加明细表
                            @Override
                            public void onClick(View v) {
                                /*（1）添加明细*/
                                AddZBWZBFView addzbwzbfview = new AddZBWZBFView(mContext);
                                FrameworkManager.getInstance().showForm(mContext, addzbwzbfview, getFormLevel() + 1);

                            }
                        });
                    } else if (position == 4) {//装备物资领用归还记录
                        rightText.setVisibility(View.VISIBLE);//当位于该页面的时候显示新增标题
                        rightText.setOnClickListener(new View.OnClickListener() {//①当点击新增标题时，增加明细表
                            @Override
                            public void onClick(View v) {
                                /*（1）添加明细*/
                                AddZBWZLYGHJLView addzbwzlyghjlview = new AddZBWZLYGHJLView(mContext);
                                FrameworkManager.getInstance().showForm(mContext, addzbwzlyghjlview, getFormLevel() + 1);

                            }
                        });
                    } else if (position == 5) {//装备物资维保
                        rightText.setVisibility(View.VISIBLE);//当位于该页面的时候显示新增标题
                        rightText.setOnClickListener(new View.OnClickListener() {//①当点击新增标题时，增加明细表
                            @Override
                            public void onClick(View v) {
                                /*（1）添加明细*/
                                AddZBWZWBView addzbwzwbview = new AddZBWZWBView(mContext);
                                FrameworkManager.getInstance().showForm(mContext, addzbwzwbview, getFormLevel() + 1);

                            }
                        });
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


            // setupWithViewPager rebuilds the tab strip from the pager adapter, so tab selection
            // and page swipes stay in sync.
            tabLayout.setupWithViewPager(viewPager);
            bodyLayout.addView(viewPager);

        }
    }

    private void regEvent(boolean regEvent) {

        if (backLayout != null) {
            backLayout.setOnClickListener(regEvent ? this : null);
        }

    }

    @Override
    public void onClick(View v) {
        // The listener is only set on backLayout, so this is the only view checked.
        if (v == backLayout) {
            closeForm();
        }
    }

    @Override
    public FormParameter getFormParameter() {
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refreshByTime() {

    }
}
