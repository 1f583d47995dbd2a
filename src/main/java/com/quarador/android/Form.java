/*
 * Hosts one LFView as a floating window inside the shared main RelativeLayout, nesting formLayout,
 * then contentView, then the child's own view (bodyView), and lets the user drag, fling and dock
 * it. setLFView copies the child's window flags (modal, top, docking, animations, name),
 * setFormParameter turns those flags plus FormParameter values into margins, paddings, size and
 * background, and loadUI inserts formLayout into the main layout and adds the child's view to
 * contentView. Drags arrive through onMove, which moves bodyView by raw offsets, clamps it inside
 * mainLayout and, on release, flings, saves the position and snaps it to edges. setVisibility runs
 * the configured slide animations, and the last dragged position of each form name is kept as a
 * serialized list in one configuration row and read back on the next loadUI.
 */
package com.quarador.android;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.configTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Acts both as an LFView, so it can be managed like any other window, and as the listener for its
 * contentView's dock events and its child's move events; nearly every method swallows exceptions,
 * so a failure leaves fields as they were.
 */
public class Form extends LFView implements FormContentView.IFormContentViewListener, IFormMoveListener {
    private Context		          context             		= null; //上下文对象
    private LinearLayout          formLayout          		= null; //顶层布局,窗口一级控件
    private FormContentView       contentView         		= null; //窗口显示内容主布局控件,窗口二级控件
    private LFView                lfView              		= null; //子窗口对象
    private RelativeLayout        mainLayout          		= null; //顶层布局,子窗口父类布局
    private View	     	      bodyView            		= null; //子窗口主控件,窗口三级控件
    /**
     * Obtained once at construction and reused across drags; it is cleared on each ACTION_DOWN and
     * recycled and nulled in OnDestroy.
     */
    private VelocityTracker       velocityTracker     		= VelocityTracker.obtain(); //矢量跟踪, 速度追踪
    /**
     * Created lazily on the first fling and reused; it runs on mainLayout only as a per-frame
     * callback that moves bodyView.
     */
    private Animation             flingAnimation      		= null; //惯性动画
    private boolean               canMove2            		= true; //表示窗口是否允许拖动
    private boolean               backKeyClose2       		= false; //表示窗口关闭后是否允许关闭所属模块
    private boolean               visible             		= true; //是否允许显示窗口
    private boolean               modalFrom2          		= false; //表示是否模式窗口
    private boolean               interceptEvent2     		= true; //是否允许拦截窗口触摸事件
    /**
     * Passed to the child in setLFView and compared against FormLevel constants in isSysForm.
     */
    private int                   level               		= 0; //层级
    private int                   gravity             		= Gravity.CENTER; //窗口在父类布局中默认居中
    private boolean               closeFormOnOutsideClick2  = true; //点击窗口外部是否关闭窗口
    /**
     * Set once the dock listener has been notified and cleared on an ACTION_UP that moved, so each
     * drag reports at most one dock.
     */
    private boolean               docked                   	= false; //表示窗口是否已经停靠
    /**
     * Makes saveConfig write at most once between moved releases; onMove clears it when a release
     * lands away from the press point.
     */
    private boolean               saving                   	= false; //窗口属性配置保存标志
    /**
     * Copied from the child in setLFView; while empty, no position is loaded or saved.
     */
    private String          	  name2                    	= null;
    private boolean               topFrom2 					= false; //是否在最上层显示窗口
    private boolean			      memoryLocation 			= true; //表时是否记住位置
    private boolean			      dockEnableLeft2			= true;
    private boolean			      dockEnableTop2			= true;
    private boolean			      dockEnableRight2	        = true;
    private boolean			      dockEnableBottom2			= true;
    //--------------------------------------------------------------------------------
    //边距,相对于父窗口内部
    private int				      paddingLeft				= 0;
    private int				      paddingRight				= 0;
    private int				      paddingTop				= 0;
    private int				      paddingBottom				= 0;
    //--------------------------------------------------------------------------------
    //外边距,窗口相对于父窗口的位置
    private int				      marginLeft				= 0;
    private int				      marginRight				= 0;
    private int				      marginTop					= 0;
    private int				      marginBottom				= 0;
    //--------------------------------------------------------------------------------
    private int 			      width						= 0;
    private int 			      height					= 0;
    private int				      alpha						= 0;//模态窗口阴影背景
    private int				      color						= 0;
    /**
     * Snap threshold in pixels, 20 scaled by getDensity(), replaced by the child's value in
     * setLFView; for example at density 2.0 the body docks once it comes within 40 px of an
     * enabled edge.
     */
    private int				      dockEdgeDistance2          = (int)(getDensity() * 20);//停靠的边界距离
    private int				      dockIndentLeft2            = 0; //左边停靠窗口左侧间隔
    private int				      dockIndentTop2             = 0; //上边停靠窗口顶边间隔
    private int				      dockIndentRight2           = 0; //右边停靠窗口右侧间隔
    private int				      dockIndentBottom2          = 0; //下边停靠窗口底部间隔
    /**
     * Raw screen coordinates of the press; on each ACTION_MOVE the drag offset is the raw position
     * minus these.
     */
    private int				      downX						= 0; //按下时X坐标
    private int				      downY						= 0; //按下时Y坐标
    /**
     * Bounds of bodyView captured at ACTION_DOWN; every move and fling frame adds the offsets to
     * these rather than to the current bounds.
     */
    private int				      startLeft					= 0; //开始移动时窗口的位置
    private int				      startTop					= 0;
    private int				      startRight				= 0;
    private int				      startBottom				= 0;
    /**
     * Size of bodyView captured at ACTION_DOWN, used by the clamping in applyFlingOffset and by
     * dockForm.
     */
    private int				      bodyWidth					= 0;
    private int				      bodyHeight				= 0;
    /**
     * Displacement from the press point; drags overwrite it, fling frames add to it.
     */
    private int				      offsetX					= 0;
    private int				      offsetY					= 0;
    /**
     * Starting location handed to contentView.setLocation in loadUI, -1 by default; loadPosition
     * may replace it with a stored left and top.
     */
    private float			      initialLocationX			= -1;
    private float			      initialLocationY			= -1;
    /**
     * Time of the latest show in milliseconds; a hide animation captures it and applies its
     * visibility only if no show happened since.
     */
    private long			      showTime                  = 0;
    private Handler		          handler                   = null;
    private Runnable              hideRunnable              = null;
    //--------------------------------------------------------------------------------
    private int				      showAnimationType         = 0; //显示动画类型
    private int				      hiddenAnimationType       = 0; //隐藏动画类型
    /**
     * Durations in milliseconds for the slide animations; setLFView overwrites them with the
     * child's values.
     */
    private long				  showAnimationDuration2    = 5000; //显示动画执行时间
    private long				  hiddenAnimationDuration2  = 5000; //隐藏动画执行时间


    /**
     * Only stores the context; the view tree is built later by init.
     */
    public Form(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 加载窗口位置
     */
    private void loadPosition(){
        // Reads the newest configuration row of type 10 (ordered by creattime descending),
        // deserializes its config text into a list of EntityBean entries, and takes the l and t
        // values of the entry whose name equals this form's name as the initial location. A
        // missing key yields -1; with no row, no matching entry or an exception, the current
        // initial location is kept.
        try{
            if(null != context && !TextUtils.isEmpty(this.name2)){
                QueryBuilder s = LDBHelper.getQueryBuilder(context, configTable.class);
                if(null != s){
                    s.where().eq("type", 10);
                    s.orderBy("creattime", false);
                    QueryBuilder queryBuilder = s;
                    configTable m = LDBHelper.queryForFirst(context, configTable.class, queryBuilder.prepare());
                    if (null != m && !TextUtils.isEmpty(m.getConfig())) {
                        // The config text is one list shared by all named forms, each entry
                        // holding name, l and t.
                        List<EntityBean> objectBeanList = LSerializeHelper.getInstance().DeSerialize(m.getConfig(), List.class);
                        if(null != objectBeanList) {
                            for (int i = 0; i < objectBeanList.size(); i++) {
                                if (this.name2.equals(objectBeanList.get(i).getString("name"))) {
                                    this.initialLocationX = objectBeanList.get(i).getInt("l", -1);
                                    this.initialLocationY = objectBeanList.get(i).getInt("t", -1);
                                    // Only the first matching entry is used.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }catch(Exception e){
        }finally{
        }
    }

    /**
     * 保存窗口配置
     */
    private void saveConfig() {
        try{
            // The saving flag limits this to one write per moved release; onMove resets it on
            // ACTION_UP when the pointer moved.
            if (this.saving) {
                return;
            }
            this.saving = true;
            // A position can only be stored when the form has a name and a bodyView, since the
            // values come from the body's current left and top.
            if (!TextUtils.isEmpty(this.name2) && null != this.bodyView) {
                QueryBuilder s = LDBHelper.getQueryBuilder(context, configTable.class);
                if (null != s) {
                    s.where().eq("type", 10);
                    QueryBuilder queryBuilder = s;
                    configTable m = LDBHelper.queryForFirst(context, configTable.class, queryBuilder.prepare());
                    if (null == m) {
                        // A new row gets a random 32-character hexadecimal id, a UUID with its
                        // dashes removed, together with type 10 and the current time.
                        m = new configTable();
                        m.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                        m.setType(10);
                        m.setCreattime(new Date());
                    }
                    if (null != m) {
                        List<EntityBean> objectBeanList = null;
                        boolean upd = false;
                        // When the row already holds entries, the one for this name has l and t
                        // overwritten in place, and upd records that so no duplicate entry is
                        // appended.
                        if (!TextUtils.isEmpty(m.getConfig())) {
                            objectBeanList = LSerializeHelper.getInstance().DeSerialize(m.getConfig(), List.class);
                            if (null != objectBeanList) {
                                for (int i = 0; i < objectBeanList.size(); i++) {
                                    if (this.name2.equals(objectBeanList.get(i).getString("name"))) {
                                        objectBeanList.get(i).put("l", bodyView.getLeft());
                                        objectBeanList.get(i).put("t", bodyView.getTop());
                                        upd = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // A name not yet stored gets a new entry appended, creating the list when
                        // the row was empty or its text did not deserialize.
                        if (!upd) {
                            EntityBean objectBean = new EntityBean();
                            objectBean.put("name", this.name2);
                            objectBean.put("l", this.bodyView.getLeft());
                            objectBean.put("t", this.bodyView.getTop());
                            if (null == objectBeanList) {
                                objectBeanList = new ArrayList<EntityBean>();
                            }
                            if (null != objectBeanList) {
                                objectBeanList.add(objectBean);
                            }
                        }
                        if (null != objectBeanList) {
                            // The whole list is serialized back into the one row and written with
                            // createOrUpdate, so entries of other forms read from the row are
                            // written back with it.
                            m.setConfig(FrameworkManager.getInstance().Serialize(objectBeanList));
                            LDBHelper.createOrUpdate(this.context, configTable.class, m);
                        }
                    }
                }
            }
        }catch(Exception e){
        }finally{
        }
    }

    //Translate动画
    private TranslateAnimation createTranslateAnimation(int animationType) {
        // Maps an animation type to a TranslateAnimation whose offsets are fractions of the view's
        // own size: -1.0 is one full width or height to the left or above, 1.0 to the right or
        // below, 0.0 the resting place. Odd types 1 to 15 slide in from an offset to rest, even
        // types 2 to 16 slide from rest out to an offset.
        try{
            if(animationType == 1){//从外面左侧进入
                return new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            }else if(animationType == 2){//从左侧消失
                return new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            }else if(animationType == 3){//从上面顶部进入
                return new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            }else if(animationType == 4){//从顶部消失
                return new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
            }else if(animationType == 5){//从外面右侧进入
                return new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            }else if(animationType == 6){//从右侧消失,从右侧退出
                return new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            }else if(animationType == 7){//从外面底部进入
                return new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            }else if(animationType == 8){//从底部消失,从底部退出
                return new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
            }else if(animationType == 9){//从左侧顶部进入
                return new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            }else if(animationType == 10){//从左侧顶部消失
                return new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
            }else if(animationType == 11){//从右侧顶部进入
                // Both axes move at once here, so the view starts one width to the right and one
                // height above and arrives diagonally.
                return new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            }else if(animationType == 12){//从右侧顶部消失
                return new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
            }else if(animationType == 13){//从右侧底部进入
                return new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            }else if(animationType == 14){//从右侧底部消失
                return new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
            }
            //从左侧底部进入
            else if(animationType == 15){
                return new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            }
            //从左侧底部消失
            else if(animationType == 16){
                return new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
            }else{
                // Any type outside 1 to 16, including the default 0, has no animation;
                // setVisibility then clears animations and changes visibility at once.
                return null;
            }
        }catch(Exception e){
        }
        return null;
    }

    /**
     * 移除隐藏操作
     */
    private void removeHideCallback(boolean removeEvent){
        try{
            // Removes pending hideRunnable posts only when removeEvent is false and a handler
            // exists; init passes true, so its call removes nothing, while OnDestroy passes false.
            if(!removeEvent && null != this.handler){
                this.handler.removeCallbacks(this.hideRunnable);
            }
        }catch(Exception e){
        }finally{
        }
    }

    /**
     * 更新位置
     */
    private void updateLayoutParams(){
        try{
            // Sizes formLayout to the window width and height reported by FrameworkManager and
            // offsets it by the current margins; the form's own width and height are not used here
            // but are applied to bodyView in loadUI. Does nothing before init has set both
            // layouts.
            if(null != mainLayout && null != this.formLayout){
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameworkManager.getInstance().getWinwidth(), FrameworkManager.getInstance().getWinheight());
                params.setMargins(this.marginLeft, this.marginTop, this.marginRight, this.marginBottom);
                formLayout.setLayoutParams(params);
                mainLayout.updateViewLayout(this.formLayout, params);
            }
        }catch(Exception e){
        }finally{
        }
    }

    //修改窗口大小
    public void changeWinSize(int offsetWidth, int offsetHeigth){
        // Adds the offsets to the stored size and relays out only when one is nonzero; for example
        // width 300 with offsets (50, 0) becomes 350, and the new size reaches bodyView on the
        // next loadUI.
        if(0 != offsetWidth || 0 != offsetHeigth){
            this.width += offsetWidth;
            this.height += offsetHeigth;
            this.updateLayoutParams();
        }
    }

    /**
     * 是否最顶层显示
     */
    @Override
    public boolean getTopFrom(){
        return this.topFrom2;
    }

    /**
     * 获取宽度
     */
    public int getWidth(){
        // Returns the configured width, which may be MATCH_PARENT (-1) rather than pixels;
        // getBodyWidth gives the measured size.
        return this.width;
    }

    /**
     * 获取高度
     */
    public int getHeight(){
        return this.height;
    }

    //设置是否允许窗口移动位置
    @Override
    public void setCanMove(boolean canMove){
        this.canMove2 = canMove;
    }
    //获取是否允许窗口移动位置
    @Override
    public boolean getCanMove(){
        return this.canMove2;
    }

    //同步设置关闭按钮是否允许触发关闭模块动作
    @Override
    public void setBackKeyClose(boolean backKeyClose){
        this.backKeyClose2 = backKeyClose;
    }
    //获取关闭按钮关闭模块是否允许
    @Override
    public boolean getBackKeyClose(){
        return this.backKeyClose2;
    }

    /**
     * 获取布局控件宽度
     */
    public int getFormWidth(){
        int w = 0;
        try{
           // Returns 0 before init, after OnDestroy, and before formLayout has been measured.
           if(null != this.formLayout){
               w = this.formLayout.getWidth();
           }
        }catch(Exception e){
        }finally{
        }
        return w;
    }

    /**
     * 获取布局控件高度
     */
    public int getFormHeight(){
        int h = 0;
        try{
            if(null != this.formLayout){
                h = this.formLayout.getHeight();
            }
        }catch(Exception e){
        }finally{
        }
        return h;
    }

    /**
     * 获取控件宽度
     */
    public int getBodyWidth(){
        int w = 0;
        try{
            // Measured width of the child's view, 0 until loadUI has attached it and a layout pass
            // has run.
            if(null != this.bodyView){
                w = this.bodyView.getWidth();
            }
        }catch(Exception e){
        }finally{
        }
        return w;
    }

    /**
     * 获取控件高度
     */
    public int getBodyHeight(){
        int h = 0;
        try{
            if(null != this.bodyView){
                h = this.bodyView.getHeight();
            }
        }catch(Exception e){
        }finally{
        }
        return h;
    }

    /**
     * 判断是否为系统级别的窗口
     * true表示系统级别窗口
     * false表示不是系统级别窗口
     */
    public boolean isSysForm(){
        // True only when the level equals one of the eight FormLevel constants listed; any other
        // level counts as an ordinary form.
        return (FormLevel.SimplePlayerForm 	== this.level 	||
                FormLevel.ConfirmForm      	== this.level  	||
                FormLevel.TaskForm         	== this.level 	||
                FormLevel.GlobalSearchForm 	== this.level  	||
                FormLevel.PhoneForm        	== this.level  	||
                FormLevel.AsrForm          	== this.level 	||
                FormLevel.AsrSearchForm    	== this.level 	||
                FormLevel.GuiderForm       	== this.level
        );
    }

    //获取窗口层级
    public int getLevel(){
        return this.level;
    }
    //设置窗口层级
    public void setLevel(int level){
        // Only stored here; the child receives the level in setLFView, so a level set afterwards
        // reaches the next child attached, not the current one.
        this.level = level;
    }

    /**
     * 窗口重新初始化
     */
    public void restForm(){
        // Resets to framework defaults with no FormParameter, so only the modal flag and the
        // framework margins and indents shape the window, then reapplies the layout.
        setFormParameter(null);
        updateLayoutParams();
    }

    /**
     * 窗口重新初始化
     */
    public void rest(){
        try{
            // Reapplies the attached child's own FormParameter; does nothing before setLFView.
            if(null != this.lfView){
                setFormParameter(lfView.getFormParameter());
                updateLayoutParams();
            }
        }catch(Exception e){
        }finally{
        }
    }

    @Override
    public String getName(){
        // Null until setLFView copies the child's name.
        return this.name2;
    }

    //窗口初始化
    @Override
    public void init(){
        try{
            // Builds formLayout with a full-size contentView inside, both stacking vertically and
            // centering their children; formLayout starts hidden and is added to mainLayout only
            // later by loadUI.
            this.mainLayout = FrameworkManager.getInstance().getMainLayout();
            if(null != context && null != this.mainLayout){
                this.formLayout = new LinearLayout(context);
                if(null != this.formLayout){
                    this.formLayout.setOrientation(LinearLayout.VERTICAL);
                    this.formLayout.setGravity(Gravity.CENTER);

                    //添加一个内容控件
                    this.contentView = new FormContentView(context);
                    if(null != this.contentView){
                        this.contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        this.contentView.setOrientation(LinearLayout.VERTICAL);
                        this.contentView.setGravity(Gravity.CENTER);
                        this.formLayout.addView(this.contentView);
                        // contentView reports dock events back through onFormContentViewDocked.
                        this.contentView.setListener(this);

                        this.contentView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event){
                                // On a press that reaches contentView itself, a modal form set to
                                // close on outside clicks closes after asking its child; presses
                                // on a modal body are consumed by the click listener set in
                                // loadUI, so they do not get here.
                                if(null != event && event.getAction() == MotionEvent.ACTION_DOWN){
                                    if(modalFrom2 && closeFormOnOutsideClick2){//模式窗口，点击外部区域自动关闭窗口
                                        close(true);
                                        return true;
                                    }
                                }
                                // Otherwise the child's interceptEvent flag decides whether
                                // contentView consumes the touch, which keeps it from reaching
                                // windows beneath.
                                return interceptEvent2;//是否拦截触摸事件
                            }
                        });
                    }
                }
            }
            // A fresh FormParameter is non-null, so its values override the framework defaults in
            // setFormParameter.
            setFormParameter(new FormParameter());
            this.formLayout.setVisibility(View.GONE);
            this.removeHideCallback(true);
        }catch(Exception e){
        }finally{
        }
    }

    //窗口析构函数
    @Override
    public void OnDestroy(){
        // Tears down in order: drops pending hide posts, destroys the child, detaches every view,
        // recycles the velocity tracker and clears references, after which layout and touch
        // methods see nulls and do nothing.
        this.removeHideCallback(false);

        if(null != this.lfView){
            this.lfView.OnDestroy();
        }
        this.lfView = null;

        if(null != this.contentView){
            this.contentView.removeAllViews();
        }

        if(null != this.formLayout){
            this.formLayout.removeAllViews();
        }

        if(null != this.mainLayout){
            this.mainLayout.removeView(this.formLayout);
        }
        if(null != this.velocityTracker){
            // A VelocityTracker is returned to its pool with recycle; nulling it keeps later null
            // checks from touching the recycled instance.
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
        this.bodyView	       	= null;
        this.formLayout      	= null;
        this.mainLayout      	= null;
        this.contentView       	= null;
        this.handler	      	= null;
        this.hideRunnable	   	= null;
    }

    public void setFormParameter(FormParameter formParameter){
        try{
            // Builds the layout in stages, each overriding the last: framework defaults, modal
            // overrides, FormParameter values, clearing of any axis that fills the parent,
            // framework indents, and finally a size of 0 mapped to MATCH_PARENT. adInterval stays
            // true when no parameter is given, so the indents are added then.
            boolean adInterval = true;
            this.paddingLeft 	  = 0;
            this.paddingTop  	  = 0;
            this.paddingRight	  = 0;
            this.paddingBottom    = 0;

            this.marginLeft       = FrameworkManager.getInstance().getFormLeft();
            this.marginTop		  = FrameworkManager.getInstance().getFormTop();
            this.marginRight	  = FrameworkManager.getInstance().getFormRight();
            this.marginBottom	  = FrameworkManager.getInstance().getFormBottom();

            this.width		 	  = ViewGroup.LayoutParams.MATCH_PARENT;
            this.height		 	  = ViewGroup.LayoutParams.MATCH_PARENT;

            this.alpha			  = 255;// 0-255   0表示完全透明   255表示完全不透明;
            this.color			  = 0xFFFFFFFF;
            this.gravity		  = Gravity.CENTER;
            //模式窗口 需要设置颜色   透明度   全屏
            if(this.modalFrom2){
                this.color 		= 0xFF000000;
                this.alpha 		= 90;
                //让模式对话框占满整个屏幕，防止点击窗口
                this.marginLeft 	  = 0;
                this.marginTop		  = 0;
                this.marginRight	  = 0;
                this.marginBottom	  = 0;
            }

            //窗口设置
            if(null != formParameter){
                adInterval			  = formParameter.getIndentEnable();
                this.paddingLeft 	  = formParameter.getLeft();
                this.paddingTop  	  = formParameter.getTop();
                this.paddingRight	  = formParameter.getRight();
                this.paddingBottom	  = formParameter.getBottom();
                this.width		 	  = formParameter.getWidth();
                this.height		 	  = formParameter.getHeight();
                this.gravity		  = formParameter.getGravity();
                this.initialLocationX = formParameter.getInitialLocationX();
                this.initialLocationY = formParameter.getInitialLocationY();
                this.memoryLocation   = formParameter.getMemoryLocation();

                // A negative alpha keeps the default alpha, and a color of 0 keeps the default
                // color.
                if(0 <= formParameter.getAlpha()) this.alpha	   = formParameter.getAlpha();
                if(0 != formParameter.getColor()) this.color	   = formParameter.getColor();
                this.setCanMove(formParameter.getCanMove());
            }

            //宽度或高度占满时，清除对应方向的边距
            if(ViewGroup.LayoutParams.MATCH_PARENT == this.width || ViewGroup.LayoutParams.FILL_PARENT == this.width){
                this.paddingLeft    = 0;
                this.paddingRight   = 0;
                this.marginLeft 	= 0;
                this.marginRight	= 0;
            }
            if(ViewGroup.LayoutParams.MATCH_PARENT == this.height || ViewGroup.LayoutParams.FILL_PARENT == this.height){
                this.paddingTop	    = 0;
                this.paddingBottom  = 0;
                this.marginTop  	= 0;
                this.marginBottom   = 0;
            }
            // Indents are added after the clearing above, so a full-size form still keeps them; a
            // left indent of 12 gives marginLeft 12 even for a MATCH_PARENT width.
            if(adInterval){
                this.marginLeft   += FrameworkManager.getInstance().getFormLeftIndent();
                this.marginRight  += FrameworkManager.getInstance().getFormRightIndent();
                this.marginTop    += FrameworkManager.getInstance().getFormTopIndent();
                this.marginBottom += FrameworkManager.getInstance().getFormBottomIndent();
            }
            // A size of 0 becomes MATCH_PARENT only here, after the clearing step, so such an axis
            // keeps its padding and margins.
            if(0 == this.width) this.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if(0 == this.height) this.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }catch(Exception e){
        }finally{
        }
    }

    //刷新窗口函数
    @Override
    public void refresh(){
        try{
            // Reapplies the formLayout params, then lets the child refresh itself.
            updateLayoutParams();
            if(null != this.lfView){
                this.lfView.refresh();
            }
        }catch(Exception e){
        }finally{
        }
    }

    //获取窗口布局
    @Override
    public LinearLayout getBodyView(){
        // Returns contentView, the container that holds the child's view, not bodyView itself.
        return this.contentView;
    }

    //获取逻辑窗口
    public LFView getLFView(){
        return this.lfView;
    }

    //加载UI
    public void loadUI(){
        try{
            if(null != this.formLayout){
                // setBackgroundColor installs a color drawable, and its alpha is then set
                // separately from the alpha chosen in setFormParameter.
                this.formLayout.setBackgroundColor(this.color);
                this.formLayout.getBackground().setAlpha(this.alpha);
            }
            if(null != this.mainLayout && null != this.lfView && null != this.formLayout){
                // Removing first lets loadUI run repeatedly without adding formLayout twice, and
                // moves it to its new stacking position.
                this.mainLayout.removeView(this.formLayout);

                // Top forms go at the end of mainLayout's children and are drawn above all others.
                if(lfView.getTopFrom()){//最上层
                    this.mainLayout.addView(this.formLayout);
                }else{
                    // Other forms go just below the block of top forms at the end; with 6 children
                    // and 2 top forms the index is 4. When there are more top forms than children
                    // the index is negative and the form is appended instead.
                    int index = this.mainLayout.getChildCount() - FrameworkManager.getInstance().getTopFormNum();
                    if(0 > index){
                        this.mainLayout.addView(this.formLayout);
                    }else{
                        this.mainLayout.addView(this.formLayout, index);
                    }
                }
            }

            if( null != this.contentView ){
                // Clears any previous body before applying gravity and padding and adding the
                // current one.
                this.contentView.removeAllViews();
                this.contentView.setGravity(this.gravity);
                this.contentView.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);

                if( null != this.lfView ){
                    // The child's view receives the configured width and height, which may be
                    // MATCH_PARENT.
                    this.bodyView = this.lfView.getView();
                    if( null != this.bodyView ){
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.width, this.height);
                        this.bodyView.setLayoutParams(params);

                        //如果是模式窗口，消耗点击事件，不让他直接透传下来  false表示需要让事件向下传递
                        if(this.modalFrom2){
                            // In a modal form the body must consume taps so the outside-click
                            // close in init does not fire for presses on it; an existing click
                            // listener already does that, so an empty one is added only when none
                            // is set.
                            if( this.closeFormOnOutsideClick2 &&  false == this.bodyView.hasOnClickListeners()){
                                this.bodyView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {//只消耗点击事件
                                    }
                                });
                            }
                        }

                        //加载窗口位置
                        if(this.memoryLocation){//如果是需要加载位置
                            this.loadPosition();
                        }
                        // The location and the docking settings copied in setLFView are passed to
                        // contentView before the body is added.
                        this.contentView.setLocation((int)this.initialLocationX, (int)this.initialLocationY);
                        this.contentView.setDockEnable(this.dockEnableLeft2, this.dockEnableTop2, this.dockEnableRight2, this.dockEnableBottom2);
                        this.contentView.setDockEdgeDistance(this.dockEdgeDistance2);
                        this.contentView.setDockIndent(this.dockIndentLeft2, this.dockIndentTop2, this.dockIndentRight2, this.dockIndentBottom2);

                        this.contentView.addView(this.bodyView);
                    }
                }
            }
        }catch( Exception e ){
        }finally{
        }
    }

    public void setLFView(LFView lfView){
        // A null or already attached child is ignored. Otherwise the previous child is destroyed,
        // then the new one's window flags, docking settings, name and animations are copied into
        // this form, and its init runs last, after it has the form level and this form as its move
        // listener. No layout is rebuilt here; setFormParameter and loadUI use the copied values
        // afterwards.
        if(null != lfView){
            try{
                if(this.lfView == lfView) return;

                if(null != this.lfView){
                    this.lfView.OnDestroy();
                }
                this.lfView = lfView;

                // Attaching a child undoes any earlier setVisible(false).
                this.visible 				= true;
                this.closeFormOnOutsideClick2 = this.lfView.getCloseFormOnOutsideClick();
                this.topFrom2		  		= this.lfView.getTopFrom();
                this.modalFrom2 			= this.lfView.getModalFrom();
                this.interceptEvent2        = this.lfView.getInterceptEvent();

                //停靠
                this.dockEnableLeft2		= this.lfView.getDockEnableLeft();
                this.dockEnableTop2			= this.lfView.getDockEnableTop();
                this.dockEnableRight2		= this.lfView.getDockEnableRight();
                this.dockEnableBottom2		= this.lfView.getDockEnableBottom();
                this.name2			 		= this.lfView.getName();
                this.dockEdgeDistance2		= this.lfView.getDockEdgeDistance();//停靠的边界距离
                this.dockIndentLeft2		= this.lfView.getDockIndentLeft();
                this.dockIndentTop2			= this.lfView.getDockIndentTop();
                this.dockIndentRight2		= this.lfView.getDockIndentRight();
                this.dockIndentBottom2		= this.lfView.getDockIndentBottom();

                //如果已经有动画，需要重置
                if( null != this.formLayout ){
                    this.formLayout.clearAnimation();
                }

                //以下定义动画
                this.showAnimationType		 = this.lfView.getShowAnimation();
                this.hiddenAnimationType     = this.lfView.getHiddenAnimation();
                this.showAnimationDuration2	 = this.lfView.getShowAnimationDuration();
                this.hiddenAnimationDuration2= this.lfView.getHiddenAnimationDuration();

                this.lfView.setFormLevel(this.level);

                this.backKeyClose2	  = this.lfView.getBackKeyClose();

                this.lfView.setFormMoveListener(this);
                this.lfView.init();
            }catch(Exception e){
            }finally{
            }
        }
    }

    /**
     * 设置可视状态
     * @param visible true 可视   false 隐藏
     */
    public void setVisible(boolean visible){
        // While false, setVisibility hides the form whatever value it is given; setLFView sets it
        // back to true.
        this.visible = visible;
    }

    /**
     * 关闭窗口，为true时先询问窗口是否允许关闭，不允许则不关闭
     * @param silence
     */
    public void close(boolean silence){
        try{
            // With silence true the child is asked first through LFMsgCall(FormClose); a non-null
            // answer whose text is not "true" (case ignored) cancels the close, and a null answer
            // lets it proceed. With false the question is skipped. Child forms are closed and the
            // child notified before the form is hidden through setVisibility, which may animate.
            if(null != this.lfView){
                if(silence){//非强行关闭
                    Object o = this.lfView.LFMsgCall(GlobalEventCode.FormClose);
                    if(null != o){
                        if(!Boolean.valueOf(o.toString())) return;
                    }
                }
                this.lfView.closeChildForm(silence);
                this.lfView.onCloseFinish();
            }
            // Hiding happens even when no child is attached.
            this.setVisibility(View.GONE);
            //仅调试模式下输出日志
            if(FrameworkManager.getInstance().getDebug()){
                LogHelper.getInstance().i(getClass(), "form closed level=" + this.getLevel());
            }
        }catch(Exception e){
        }finally{
        }
    }

    /**
     * 获取窗口显示时间
     */
    public long getShowTime(){
        return this.showTime;
    }

    /**
     * 窗口显示隐藏
     * @param visibility 0 显示，8隐藏
     */
    public void setVisibility(final int visibility){
        try{
            if(null != this.formLayout){
                if(!this.visible){//不能显示窗口
                    this.formLayout.setVisibility(View.GONE);
                    return;
                }
                // Any value other than View.VISIBLE takes the hide path. showTime is recorded
                // only when showing.
                if(View.VISIBLE == visibility){//显示窗口 , 和动画关联
                    this.showTime = System.currentTimeMillis();
                    //显示动画
                    TranslateAnimation ta = this.createTranslateAnimation(this.showAnimationType);
                    if( null != ta ){
                        ta.setDuration(this.showAnimationDuration2);
                        this.contentView.startAnimation(ta);
                    }else{
                        this.contentView.clearAnimation(); //清除上一次的动画
                    }
                }else{//隐藏窗口
                    TranslateAnimation ta = this.createTranslateAnimation(this.hiddenAnimationType);
                    if(null != ta){
                        ta.setDuration(this.hiddenAnimationDuration2);
                        // Captures showTime so onAnimationEnd can tell whether a show happened
                        // during the hide; if a hide starts at showTime 1000 and a show sets it to
                        // 2000 before the hide ends, the hide's end leaves formLayout visible.
                        final long hideShowTime = this.showTime;
                        ta.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if(null != formLayout && hideShowTime == showTime){
                                    formLayout.setVisibility(visibility);
                                }
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        this.contentView.startAnimation(ta);
                        // Returns early so formLayout stays visible while the hide plays; its
                        // visibility changes in onAnimationEnd.
                        return;
                    }else{
                        this.contentView.clearAnimation(); //清除上一次的动画
                    }
                }
                this.formLayout.setVisibility(visibility);
            }
        }catch(Exception e){
        }finally{
        }
    }

    /**
     * 窗口是否可视状态
     * VISIBLE | INVISIBLE | GONE，窗口布局不存在时返回-1
     */
    public int getVisibility(){
        // -1 signals that init has not built formLayout or OnDestroy has released it.
        if( null == this.formLayout ){
            return -1;
        }else{
            return this.formLayout.getVisibility();
        }
    }

    /**
     * 获取窗口是否存在
     */
    public boolean islive(){
        try{
            // Alive means formLayout is currently one of mainLayout's direct children, compared by
            // identity; false before loadUI or after OnDestroy.
            if(null != this.mainLayout && null != this.formLayout){
                for(int i = 0;i < this.mainLayout.getChildCount();i++){
                    if(this.mainLayout.getChildAt(i) == this.formLayout){
                        return true;
                    }
                }
                return false;
            }
        }catch(Exception e){
        }finally{
        }
        return false;
    }

    //停靠窗口
    private void dockForm(){
        boolean l = false;
        boolean t = false;
        boolean r = false;
        boolean b = false;
        int ll = 0;
        int tt = 0;
        int rr = 0;
        int bb = 0;
        try{
            // Snaps bodyView to each enabled edge it lies within dockEdgeDistance2 of, pushing it
            // past that edge by the matching indent and keeping the size captured at ACTION_DOWN.
            // With a 40 px threshold, left 30, left indent 10 and width 400, the new horizontal
            // bounds run from -10 to 390.
            if( null != this.bodyView && null != this.mainLayout ){
                ll = this.bodyView.getLeft();
                tt = this.bodyView.getTop();
                rr = this.bodyView.getRight();
                bb = this.bodyView.getBottom();
                //如果贴近左侧边界 距离小于指定距离
                if(this.dockEnableLeft2 && ll < this.dockEdgeDistance2){
                    ll = 0 - this.dockIndentLeft2;
                    rr = this.bodyWidth - this.dockIndentLeft2;
                    l = true;
                }else{
                    l = false;
                }
                //如果贴近顶部边界 距离小于指定距离
                if( this.dockEnableTop2 && tt < this.dockEdgeDistance2 ){
                    tt = 0 - this.dockIndentTop2;
                    bb = this.bodyHeight - this.dockIndentTop2;
                    t = true;
                }else{
                    t = false;
                }
                //如果贴近右侧边界 距离小于指定距离
                if(this.dockEnableRight2 && rr > ( this.mainLayout.getWidth() - this.dockEdgeDistance2) ){
                    ll = this.mainLayout.getWidth() - this.bodyWidth + this.dockIndentRight2;
                    rr = this.mainLayout.getWidth() + this.dockIndentRight2;
                    r = true;
                }else{
                    r = false;
                }
                //如果贴近底部边界 距离小于指定距离
                if(this.dockEnableBottom2 && bb > (this.mainLayout.getHeight() - this.dockEdgeDistance2) ){
                    tt = this.mainLayout.getHeight() - this.bodyHeight + this.dockIndentBottom2;
                    bb = this.mainLayout.getHeight() + this.dockIndentBottom2;
                    b = true;
                }else{
                    b = false;
                }
                //停靠在角落
                if( l && t ){
                    tt = 0;
                    bb = this.bodyHeight;
                }
                if( t && r ){
                    ll = this.mainLayout.getWidth() - this.bodyWidth;
                    rr = this.mainLayout.getWidth();
                }
                if( r && b ){
                    tt = this.mainLayout.getHeight() - this.bodyHeight;
                    bb = this.mainLayout.getHeight();
                }
                if( b && l ){
                    ll = 0;
                    rr = this.bodyWidth;
                }
                if( l || t || r || b ){
                    this.bodyView.layout(ll, tt, rr, bb);
                }
            }
            // The dock listener fires only on the first dock after a moved release, because onMove
            // clears docked and this sets it.
            if( (l || t || r || b) && !this.docked ){
                this.docked = true;
                //窗口停靠事件
                if(null != this.lfView){
                    IFormDockListener formDockListener = this.lfView.getFormDockListener();
                    if(null != formDockListener){
                        formDockListener.onFormDocked(this, l, t, r, b, ll, tt, rr, bb);
                    }
                }
            }
        }catch(Exception e){
        }finally{
        }
    }

    //完成位置修改
    private void finishMove(){
        try{
            // Saves before docking, so the stored left and top are those of the drop point rather
            // than the snapped place; docking is tried only when at least one edge is enabled.
            this.saveConfig();//保存窗口位置
            if(this.dockEnableLeft2 || this.dockEnableTop2 || this.dockEnableRight2 || this.dockEnableBottom2){
                this.dockForm();
            }
        }catch(Exception e){
        }finally{
        }
    }

    //抛掷特效，模拟拖住窗口一个方向用力扔一个方向
    private void startFling(){
        // Builds the fling driver once; later flings reuse it with the same 1600 ms duration and
        // decelerate interpolator.
        if( null == this.flingAnimation ) {
            this.flingAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation transformation){
                    try{
                        if(null != velocityTracker){//矢量速度
                            // Each frame adds the release velocity scaled by the remaining
                            // fraction (1 - t) to the offset, so steps shrink toward zero; the
                            // velocity is in pixels per 10 ms as computed in onMove. A velocity of
                            // 30 with t at 0.5 adds 15 px in that frame.
                            offsetX = (int)(offsetX + (1.0f - interpolatedTime) * velocityTracker.getXVelocity());
                            offsetY = (int)(offsetY + (1.0f - interpolatedTime) * velocityTracker.getYVelocity());
                        }
                        applyFlingOffset();
                        // The final frame, at t of exactly 1.0, saves and docks the window the
                        // same way a slow release does.
                        if(1.0f == interpolatedTime){
                            finishMove();
                        }
                    }catch(Exception e){
                    }finally{
                    }
                }
            };
            if( null != this.flingAnimation ){
                this.flingAnimation.setInterpolator(new DecelerateInterpolator());
                this.flingAnimation.setDuration(1600);
            }
        }
        if( null != this.mainLayout && null != this.flingAnimation ){
            // mainLayout runs the animation only so applyTransformation is called each frame; the
            // Transformation itself is left unchanged.
            this.mainLayout.startAnimation(this.flingAnimation);
        }
    }

    //停止抛掷特效
    private void stopFling(){
        try{
            // Cancels only a fling still running; clearing mainLayout's animation stops further
            // frames so a new press takes over at once.
            if( null != this.mainLayout && null != this.flingAnimation && !this.flingAnimation.hasEnded() ){
                this.flingAnimation.cancel();
                this.mainLayout.clearAnimation();
            }
        }catch(Exception e){
        }finally{
        }
    }

    /**
     * 应用位置偏移量
     */
    private void applyFlingOffset(){
        try{
            if(null != this.mainLayout && null != this.bodyView){
                // Moves the body to its press-time bounds plus the offsets and clamps it inside
                // mainLayout with the captured size. With parent width 1080, body width 400,
                // startLeft 600 and offsetX 200, l becomes 800, exceeds 680, and the body is
                // clamped to 680 through 1080.
                int l = startLeft + offsetX;
                int t = startTop + offsetY;
                int r = startRight + offsetX;
                int b = startBottom + offsetY;
                if( 0 > l ){
                    l = 0;
                    r = this.bodyWidth;
                }
                // The right and bottom clamps run after the left and top ones, so a body larger
                // than its parent ends up aligned to the right or bottom edge at a negative left
                // or top.
                if( l > (this.mainLayout.getWidth() - this.bodyWidth) ){
                    l = this.mainLayout.getWidth() - this.bodyWidth;
                    r = l + this.bodyWidth;
                }
                if( 0 > t ){
                    t = 0;
                    b = this.bodyHeight;
                }
                if( t > (this.mainLayout.getHeight() - this.bodyHeight) ){
                    t = this.mainLayout.getHeight() - this.bodyHeight;
                    b = t + this.bodyHeight;
                }
                // Positions the body directly through layout(), without changing its layout
                // params.
                this.bodyView.layout(l, t, r, b);
            }
        }catch(Exception e){
        }finally{
        }
    }

    /**
     * 移动到指定位置
     * @param x 要移动到的X坐标
     * @param y 要移动到的Y坐标
     */
    public void moveTo(float x, float y){
        try{
            // Places the body's top-left at (x, y) inside mainLayout with the same clamping as a
            // drag, but uses the body's current size instead of the size captured at the last
            // press; it neither saves nor docks.
            if(null != this.mainLayout && null != this.bodyView){
                int l = (int)x;
                int t = (int)y;
                int r = (int)(x + this.bodyView.getWidth());
                int b = (int)(y + this.bodyView.getHeight());
                if( 0 > l ){
                    l = 0;
                    r = this.bodyView.getWidth();
                }
                if( l > (this.mainLayout.getWidth() - this.bodyView.getWidth()) ){
                    l = this.mainLayout.getWidth() - this.bodyView.getWidth();
                    r = l + this.bodyView.getWidth();
                }
                if( 0 > t ){
                    t = 0;
                    b = this.bodyView.getHeight();
                }
                if( t > (this.mainLayout.getHeight() - this.bodyView.getHeight()) ){
                    t = this.mainLayout.getHeight() - this.bodyView.getHeight();
                    b = t + this.bodyView.getHeight();
                }
                this.bodyView.layout(l, t, r, b);
            }
        }catch(Exception e){
        }finally{
        }
    }

    @Override
    public void onMove(MotionEvent event){
        try {
            if(null != event && null != bodyView){
                // A press cancels any fling, restarts velocity tracking, zeroes the offsets and
                // records the press point and the body's bounds and size, which every later move
                // and fling frame builds on.
                if( event.getAction() == MotionEvent.ACTION_DOWN ){
                    this.stopFling();
                    if( null != velocityTracker ){
                        velocityTracker.clear();
                        velocityTracker.addMovement(event);
                    }
                    //初始化相对位移
                    offsetX = 0;
                    offsetY = 0;
                    //设置该View位置--onTouch事件坐标
                    downX = (int)event.getRawX();
                    downY = (int)event.getRawY();
                    //记录按下开始移动时的左上右下位置
                    startLeft = bodyView.getLeft();
                    startTop = bodyView.getTop();
                    startRight = bodyView.getRight();
                    startBottom = bodyView.getBottom();
                    bodyWidth = bodyView.getWidth();
                    bodyHeight = bodyView.getHeight();
                }else if( MotionEvent.ACTION_UP == event.getAction() ){
                    // A release away from the press point re-enables one save and one dock
                    // notification for this drag.
                    if(event.getRawX() != downX || event.getRawY() != downY){
                        this.saving = false;
                        this.docked = false;
                    }
                    // A nonzero tracked velocity starts a fling, which saves and docks when it
                    // ends; otherwise the window saves and docks only if it actually moved, so a
                    // tap leaves it alone.
                    if( 0 != velocityTracker.getXVelocity() || 0 != velocityTracker.getYVelocity() ){//高速移动的不会是点击事件
                        this.stopFling();
                        this.startFling();
                    }else{
                        this.stopFling();
                        if(event.getRawX() != downX || event.getRawY() != downY){
                            this.finishMove();
                        }
                    }
                }else if( MotionEvent.ACTION_MOVE == event.getAction() ){
                    if( null != velocityTracker ){
                        velocityTracker.addMovement(event);
                        // Velocity is computed in pixels per 10 ms, the unit each fling frame
                        // scales and adds.
                        velocityTracker.computeCurrentVelocity(10);
                    }
                    //获取位移量
                    offsetX = (int)(event.getRawX() - downX);
                    offsetY = (int)(event.getRawY() - downY);
                    //处理位移事件
                    applyFlingOffset();
                }else if( MotionEvent.ACTION_CANCEL == event.getAction() ){
                    // A cancelled gesture stops any fling and drops tracked movement without
                    // saving or docking.
                    this.stopFling();
                    if( null != velocityTracker ){
                        velocityTracker.clear();
                    }
                }
            }
        }catch (Exception e) {
        }finally {
        }
    }

    //重写方法
    @Override
    public void onFormContentViewDocked(View v, boolean l, boolean t, boolean r, boolean b, float ll, float tt, float rr, float bb){
        // Relays contentView's dock to the child's dock listener under the same once-per-drag rule
        // as dockForm, sharing the docked flag so a drag that docks through either path notifies
        // once.
        try{
            if( (l || t || r || b) && !this.docked ){
                this.docked = true;
                //窗口停靠事件
                if(null != this.lfView){
                    IFormDockListener formDockListener = this.lfView.getFormDockListener();
                    if(null != formDockListener){
                        formDockListener.onFormDocked(this, l, t, r, b, ll, tt, rr, bb);
                    }
                }
            }
        }catch(Exception e){
        }finally{
        }
    }

    //重写LFView方法
    @Override
    public FormParameter	getFormParameter(){
        // A Form has no FormParameter or view of its own; rest reads the parameter from the child,
        // and loadUI takes the view from the child.
        return null;
    }
    @Override
    public View 				getView(){
        return null;
    }
    @Override
    public void 				refreshByTime(){

    }

}
