/*
 * Draws a step-by-step guide overlay: a dimmed backdrop with a circular hole, a rounded callout
 * box with an arrow pointing at a target point, a title, body text and an optional confirm button.
 * Setters without a step index store defaults, and setters with one store overrides in LGuiderStep
 * objects that are created on demand. refresh() runs resolveStepLocation, applyStepConfig,
 * computeArrowGeometry, layoutContent, computeCircleCenter and then startAnimation, and nextStep
 * repeats that chain for the following step. One ValueAnimator fades each step in and out, and its
 * end callback, the Handler messages and taps decide when to advance, close or finish through
 * ILGuiderViewListener.
 */
package com.quarador.android.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.quarador.android.FrameworkManager;
import com.quarador.android.LogHelper;
import com.quarador.android.UIManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 新手引导视图，可由单个步骤或多个串联的步骤构成.<br><br>
 */
public class LGuiderView extends View implements Handler.Callback{
	/**
	 * Shared by every draw method, which each set style, colour and alpha before drawing because
	 * the previous draw leaves them changed; drawCircle even calls reset() on it.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Used both to measure text (computeArrowGeometry, layoutContent) and to draw it; its size is
	 * switched for each use, so any measurement must set the size first.
	 */
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/**
	 * Reused for the arrow triangle, the box clip and the backdrop's circular clip, so each user
	 * resets it first.
	 */
	private final Path path = new Path();
	/**
	 * Per-step overrides, located by their _index field; applyStepConfig sorts them by _index and
	 * then reads position currentStep, so step indexes line up with positions when they run 0, 1,
	 * 2 and so on without gaps.
	 */
	private final List<LGuiderStep> steps = new ArrayList<LGuiderStep>();
	/**
	 * Working list of one-character runs drawn in the body. When a step exists at currentStep,
	 * applyStepConfig replaces the list with that step's runs and leaves it empty if the step has
	 * none; with no steps it keeps what setText/addText put here.
	 */
	private final List<LGuiderText> texts = new ArrayList<LGuiderText>();
	private final StepSort stepSort = new StepSort();
	/**
	 * Handles messages 0 (advance), 1 (next step), 2 (timed finish), 3 (locate retry) and 4
	 * (position check) in handleMessage, on the looper of the thread that built the view.
	 */
	private final Handler handler = new Handler(this);
	private ILGuiderViewListener listener = null;
	private float density = 1.0f;
	/**
	 * Drawing origin of the callout in view pixels; arrow, box and circle coordinates are all
	 * relative to it, and a negative value makes layoutContent centre the popup on the window.
	 */
	private float locationX = -1.0f;
	private float locationY = -1.0f;
	/**
	 * Total popup width including any arrow that sticks out sideways; layoutContent subtracts that
	 * part to get contentWidth.
	 */
	private float popupWidth = 0.0f;
	/**
	 * Location from setLocation(x, y), already scaled to pixels; resolveStepLocation copies it
	 * into locationX/Y before each step may override it.
	 */
	private float baseLocationX = -1.0f;
	private float baseLocationY = -1.0f;
	private float winWidth = 0.0f;
	private float contentHeight = 0.0f;
	private float cornerRadius = 0.0f;
	private float strokeWidth = 0.0f;
	private float titleHeight = 0.0f;
	private float titleTextSize = 0.0f;
	private float titleBaseline = 0.0f;
	private float titleTextHeight = 0.0f;
	private float titlePaddingLeft = 0.0f;
	private float titlePaddingTop = 0.0f;
	private float titlePaddingRight = 0.0f;
	private float titlePaddingBottom = 0.0f;
	private float titleLineWidth = 0.0f;
	/**
	 * Shift applied to the box so that an arrow sticking out to the left (X) or top (Y) still
	 * starts at the origin.
	 */
	private float arrowOffsetX = 0.0f;
	private float arrowOffsetY = 0.0f;
	private float contentWidth = 0.0f;
	private float textLineWidth = 0.0f;
	private float bodyHeight = 0.0f;
	private float textPaddingLeft = 0.0f;
	private float textPaddingTop = 0.0f;
	private float textPaddingRight = 0.0f;
	private float textPaddingBottom = 0.0f;
	private float textSize = 0.0f;
	private float lineHeight = 0.0f;
	private float arrowWidth = 0.0f;
	private float arrowHeight = 0.0f;
	private float defaultArrowWidth = 0.0f;
	private float defaultArrowHeight = 0.0f;
	private float defaultArrowLocationIndent = 0.0f;
	private float defaultArrowIndent = 0.0f;
	private float arrowLocationIndent = 0.0f;
	private float arrowIndent = 0.0f;
	/**
	 * For corner arrows, distance along each box edge from the corner to where the arrow base
	 * meets it.
	 */
	private float arrowCornerOffset = 0.0f;
	/**
	 * Tip offsets of a corner arrow, measured from one end of its base, as derived in
	 * computeArrowGeometry.
	 */
	private float arrowSideY = 0.0f;
	private float arrowSideX = 0.0f;
	/**
	 * Triangle vertices of the arrow relative to the origin; vertex 2 is the tip, and 1 and 3 are
	 * the base ends on the box edge.
	 */
	private float arrowX1 = 0.0f;
	private float arrowY1 = 0.0f;
	private float arrowX2 = 0.0f;
	private float arrowY2 = 0.0f;
	private float arrowX3 = 0.0f;
	private float arrowY3 = 0.0f;
	/**
	 * Top of the confirm button in view coordinates; the button is centred horizontally on the
	 * canvas, not placed relative to the callout.
	 */
	private float confirmBoxTop = 0.0f;
	private float confirmBoxWidth = 0.0f;
	private float confirmBoxHeight = 0.0f;
	private float confirmTextBaseline = 0.0f;
	private float confirmTextHeight = 0.0f;
	private float confirmTextWidth = 0.0f;
	private float confirmTextSize = 0.0f;
	private float confirmStrokeWidth = 0.0f;
	private float confirmPaddingLeft = 0.0f;
	private float confirmPaddingTop = 0.0f;
	private float confirmPaddingRight = 0.0f;
	private float confirmPaddingBottom = 0.0f;
	private float circleRadius = 0.0f;
	private float defaultCircleRadius = 0.0f;
	private float circleCenterX = 0.0f;
	private float circleCenterY = 0.0f;
	private float circleStrokeWidth = 0.0f;
	private float circleIndentX = 0.0f;
	private float circleIndentY = 0.0f;
	/**
	 * Position of the last ACTION_DOWN, compared with ACTION_UP to tell a tap from a drag.
	 */
	private float touchDownX = 0.0f;
	private float touchDownY = 0.0f;
	/**
	 * Number of locate retries already scheduled; resolveStepLocation stops retrying once it
	 * reaches 8.
	 */
	private int retryCount = 0;
	private int currentStep = 0;
	/**
	 * Animated alphas on a 0 to 255 scale: content fades in and out with each step, circle fills
	 * the hole while fading out, and background ramps up once and then stays at
	 * backgroundMaxAlpha.
	 */
	private int contentAlpha = 0;
	private int circleAlpha = 0;
	private int backgroundAlpha = 0;
	private int backgroundMaxAlpha = 0;
	private int backgroundColor = 0;
	private int accentColor = 0;
	private int fillColor = 0;
	private int titleTextColor = 0;
	private int titleLineColor = 0;
	private int textColor = 0;
	private int confirmTextColor = 0;
	private int confirmBorderColor = 0;
	private int circleStrokeColor = 0;
	private int titleGravity  = Gravity.START;
	private int defaultTitleGravity = Gravity.START;
	/**
	 * Wait in milliseconds after a step has fully faded in before an automatic advance, used only
	 * when more steps follow.
	 */
	private long autoStepDelay = 2000;
	private long startDelay = 0;
	private long defaultStartDelay = 0;
	private long startDuration = 0;
	private long defaultStartDuration = 0;
	private long stopDuration = 0;
	private long defaultStopDuration = 0;
	private long autoExitDelay = 0;
	private boolean titleVisible = true;
	private boolean defaultTitleVisible = true;
	private boolean titleLineVisible = false;
	private boolean confirmVisible = false;
	private boolean debug = false;
	private boolean autoStep = false;
	private boolean autoExit = false;
	/**
	 * Set when a fade ends; handleTap ignores every tap until then.
	 */
	private boolean animationFinished = false;
	/**
	 * Direction of the current fade, read by both animator listeners and by startAnimation to pick
	 * the duration; set it before starting the animator.
	 */
	private boolean fadingIn = true;
	private boolean highlightEnabled = true;
	private String name = null;
	private String titleText = null;
	private String defaultTitleText = null;
	private String confirmText = null;
	private ArrowPosition arrowPosition = null;
	private ArrowPosition defaultArrowPosition = null;
	/**
	 * Runs 0 to 255 once per fade; the listeners map the value onto the alphas.
	 */
	private final ValueAnimator animator = ValueAnimator.ofInt(0, 255); 
	
	/**
	 * 箭头的位置的枚举.<br><br>
	 */
	public enum ArrowPosition{
		/**
		 * Side or corner of the box the arrow leaves from; the tip points outward from there, and
		 * computeCircleCenter places the highlight circle beyond the tip in the same direction.
		 */
		East,
		South,
		West,
		North,
		Northeast,
		Northwest,
		Southeast,
		Southwest,
	}
	
	/**
	 * Callbacks out of the guide: close is reported when a step's target view cannot be found
	 * after retries, finish is reported with the guide's name and true only when the finish comes
	 * from the auto-exit timer.
	 */
	public interface ILGuiderViewListener{
		void onLGuiderViewClose();
		void onLGuiderViewFinish(String name,boolean exit);
	}
	
	public LGuiderView(Context context) {
		super(context);
		
		// init must run first because reset() scales every default by the density that init loads.
		init();
		
		if(null != this.animator){
			this.animator.setInterpolator(new AccelerateInterpolator());
			this.animator.addListener(new Animator.AnimatorListener(){
				@Override
				public void onAnimationCancel(Animator animation) {}
				@Override
				public void onAnimationEnd(Animator animation) {
					// Fixes the alphas at their end values, which also happens when cancel() ends
					// the animation early.
					animationFinished = true;
					// After a fade-in the circle fill is clear so the hole shows; after a fade-out
					// the circle is filled to backdrop alpha, which covers the hole while the next
					// step is laid out.
					if(fadingIn) {
						contentAlpha = 0xff;
						circleAlpha = 0x00;
					}else {
						contentAlpha = 0x00;
						circleAlpha = backgroundMaxAlpha;
					}
					// From the first completed fade on, the backdrop stays at full dimming, so the
					// update listener stops ramping it.
					backgroundAlpha = backgroundMaxAlpha;
					invalidate();
					if(null != handler) {
						if(fadingIn) {
							// With autoStep or autoExit, a middle step waits autoStepDelay and
							// then sends message 0, which fades it out; on the last step message 0
							// is sent at once so autoAdvance can schedule the timed exit. With
							// autoStep alone, that last message does nothing.
							if(autoStep||autoExit) {
								if(hasNextStep()) {
									handler.sendEmptyMessageDelayed(0, autoStepDelay);
								}else {
									handler.sendEmptyMessage(0);
								}
							}
						}else {
							// A finished fade-out sends message 1, which makes nextStep bring in
							// the following step.
							handler.sendEmptyMessage(1);
						}
					}
				}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationStart(Animator animation) {
					animationFinished = false;
				}
			});
			this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					try{
						// Ranges over 0 to 255 because the animator was built with ofInt(0, 255).
						int animatedValue = (Integer)animation.getAnimatedValue();
						if(fadingIn) {
							contentAlpha = animatedValue;
							circleAlpha = 0x00;
						}else {
							// Example: a fade-out at value 128 gives contentAlpha 127 and
							// circleAlpha (128/255)*60 = 30 with the default maximum of 60.
							contentAlpha = 0xff - animatedValue;
							circleAlpha = (int)((animatedValue/255.0f)*backgroundMaxAlpha);
						}
						// Only the first animation ramps the backdrop; with the default maximum of
						// 60, value 51 gives 12. Once it reaches the maximum, later fades leave it
						// alone.
						if(backgroundAlpha != backgroundMaxAlpha) {
							backgroundAlpha = (int)((animatedValue/255.0f)*backgroundMaxAlpha);
						}
						invalidate();
					}catch(Exception e){}
					finally{}
				}
			});
		}
	}
	
	/**
	 * 系统刚刚开始初始化的方法调用.<br><br>
	 */
	private void init(){
		try{
			// Every dp-based setter and reset() multiply by this density, so it has to be known
			// before reset() runs.
			this.density = FrameworkManager.getInstance().getDensity();
			
			reset();
		}catch(Exception e){}
	}
	
	/**
	 * 自动跳转到下一步骤的方法.<br><br>
	 */
	private void autoAdvance() {
        // Called by message 0 and by taps that are not on the last step. It fades the current step
        // out (nextStep follows from the end callback), and on the last step it only schedules
        // message 2 after autoExitDelay when autoExit is set.
        try {
            if (hasNextStep()) {
                // 当前步骤渐隐，完成后在 onAnimationEnd 中触发下一步渐显
                fadingIn = false;
                startAnimation(0);
            } else if (autoExit && null != handler) {
                handler.sendEmptyMessageDelayed(2, autoExitDelay);
            }
        } catch (Exception e) {
        } finally {}
    }
	
	/**
	 * 向下一个步骤过渡的方法.<br><br>
	 */
	private void nextStep() {
        // Runs after a fade-out. If the new step's target view is not found yet, currentStep stays
        // incremented and the retry message 3 re-runs refresh for that step. Unlike refresh, this
        // path starts the fade without startDelay.
        try {
	        if (hasNextStep()) {
	        	currentStep++;
	        	fadingIn = true;
	        	if (resolveStepLocation()) {
	        		applyStepConfig();
	        		computeArrowGeometry();
	                layoutContent();
					computeCircleCenter();
					startAnimation(0);
	        	}
	        }
        } catch (Exception e) {
        } finally {}
    }
	
	/**
	 * 判定是否有下一个步骤.<br><br>
	 * @return 返回是否判定的结果.
	 */
	private boolean hasNextStep() {
		// True while currentStep is not the last position in steps; it is false when steps is
		// empty.
		return steps != null && currentStep + 1 < steps.size();
	}
	
	/**
	 * 获取步骤或者从步骤库创建一个新的步骤.<br><br>
	 * @param index 步骤索引
	 */
	private LGuiderStep getOrCreateStep(int index) {
		// Searches steps linearly for the given _index and otherwise appends a new step with an
		// empty text list; the list order is fixed later by the sort in applyStepConfig. A
		// negative index returns null, so every per-step setter then does nothing.
		LGuiderStep step = null;
        try {
	        if (index >= 0 && null != steps) {
	        	for (int i = 0; i < steps.size(); i++) {
	        		if (index == steps.get(i)._index) {
	        			step = steps.get(i);
	        			break;
	        		}
	        	}
	        	if (null == step) {
	        		step = new LGuiderStep();
	        		step._index = index;
	        		step._text = new ArrayList<LGuiderText>();
	        		steps.add(step);
	        	}
		    }
        } catch (Exception e) {
        } finally {}
        
        return step;
	}
	
	/**
	 * 提交一个位置信息检测句柄.<br><br>
	 */
	private void postLocationCheck(View view) {
		// Polls the target view's position every 500 ms: message 4 re-posts this check each time,
		// until resolveStepLocation, notifyFinish or stop removes it.
		try{
			if(null != view && null != handler) {
				Message msg = handler.obtainMessage();
    			if(null != msg) {
    				msg.what = 4;
    				msg.obj = view;
    				handler.sendMessageDelayed(msg, 500);
    			}
			}
		}catch(Exception e){}
	}
	
	/**
	 * 解析对应步骤所在的位置.<br><br>
	 * @return 返回是否定位的结果.
	 */
	private boolean resolveStepLocation() {
		// Returns false only when the step has a search target that is not found yet; callers then
		// skip layout and animation for now.
		try{ 
			if (null != handler) {
				// Drops any running position poll so at most one chain of message 4 exists, since
				// a fresh one is posted below.
				handler.removeMessages(4);
			}
			
			// Starts from the global location, where -1 means centre; with an empty step list the
			// get below throws, the catch keeps this base location, and the method still returns
			// true.
			locationX = baseLocationX;
			locationY = baseLocationY;
			LGuiderStep step = steps.get(currentStep);
			if (null != step) {
				do {
					// A configured view search takes precedence: if it finds the view, the break
					// skips _locx/_locy, and if it fails, the method returns before reaching them.
					if (null != step._searchgroup && !TextUtils.isEmpty(step._searchtext)) {
						View view = findViewByDescription(step._searchgroup, step._searchtext);
						if (null == view) {
							// Retries up to 8 times, 800 ms apart, through message 3, which calls
							// refresh; after that it gives up and reports onLGuiderViewClose.
							if (8 > retryCount && null != handler) {
								handler.sendEmptyMessageDelayed(3, 800);
								retryCount += 1;
							}else {
								if (null != handler) {
									handler.removeMessages(4);
								}
								if (null != listener) {
									listener.onLGuiderViewClose();
								}
							}
							return false;
						}
						
						if (null != view) {
							int location[] = new int[2]; 
							view.getLocationOnScreen(location);
							locationX = location[0];
							// Screen coordinates are moved up by the status bar height so the
							// point is measured in this view's space below the status bar.
							locationY = location[1] - FrameworkManager.getInstance().getStatusBarHeight();
							
							// The test (g | C) == C holds when g sets no bit outside C, so g =
							// Gravity.CENTER (0x11) shifts to the view's middle here. A gravity of
							// 0 passes all three tests, giving the middle moved right by one width
							// and down by one height.
							if (Gravity.CENTER == (step._locgravity | Gravity.CENTER)) {
								locationX += view.getWidth() / 2;
								locationY += view.getHeight() / 2;
							}
							
							if (Gravity.END == (step._locgravity | Gravity.END)) {
								locationX += view.getWidth();
							}
							
							if (Gravity.BOTTOM == (step._locgravity | Gravity.BOTTOM)) {
								locationY += view.getHeight();
							}
							
							// Indents were scaled to pixels when stored by setLocation(step,
							// group, text, ...).
							locationX += step._locxindent;
							locationY += step._locyindent;
							
							// Keeps following the view, so that if it moves, handleMessage re-runs
							// refresh.
							postLocationCheck(view);
							
							break;
						}
					}
					
					// Explicit per-step coordinates replace the base location on their own axis; a
					// negative value keeps the base.
					if (0.0f <= step._locx) {
						locationX = step._locx;
					}
					
					if (0.0f <= step._locy) {
						locationY = step._locy;
					}
				} while (false); // end do
			} // end if
		}catch(Exception e){
		}finally{}
		 
		return true;
	}
	
	/**
	 * 对应了当前步骤的配置信息.<br><br>
	 */
	private void applyStepConfig() {
		// Resets every working field to its default first, so an override from one step never
		// carries into a step that leaves it unset.
		try{ 
			// 先恢复整个引导图形的默认配置信息.
			
			this.popupWidth = this.winWidth;
			this.startDelay = this.defaultStartDelay;
			this.startDuration = this.defaultStartDuration;
			this.stopDuration = this.defaultStopDuration;
			this.arrowLocationIndent = this.defaultArrowLocationIndent;
			this.arrowIndent = this.defaultArrowIndent;
			this.arrowPosition = this.defaultArrowPosition;
			this.titleVisible = this.defaultTitleVisible;
			this.titleGravity = this.defaultTitleGravity;
			this.arrowWidth = this.defaultArrowWidth;
			this.arrowHeight = this.defaultArrowHeight;
			this.arrowLocationIndent = this.defaultArrowLocationIndent;
			this.arrowIndent = this.defaultArrowIndent;
			this.titleText = this.defaultTitleText;
			this.circleRadius = this.defaultCircleRadius;
			
			// Sorting by _index makes position currentStep match the step numbers passed to the
			// setters.
			if (null != steps && currentStep < steps.size()) {
				if (null != this.stepSort) {
					Collections.sort(steps,this.stepSort);
				}
				
				LGuiderStep step = steps.get(currentStep);
				if (null != step) {
					do {
						// 下面的一些宽度信息、开始延迟、开始间隔、停止间隔、箭头的延伸宽度、箭头的延伸稍微、箭头、标题是否显示、标题文本、标题的对齐方式、箭头的宽度
						// 箭头的高度、箭头的延伸稍微、箭头的延伸稍微间隔、标题的高度、圆半径以及图形圆中心的左边X和图形圆中心的坐标系Y的坐标系.
						if (-1.0f != step._width) {
							this.popupWidth = step._width;
						}
						
						if (-1 != step._startdelay) {
							this.startDelay = step._startdelay;
						}
						
						if (-1 != step._startduration) {
							this.startDuration = step._startduration;
						}
						
						if (-1 != step._stopduration) {
							this.stopDuration = step._stopduration;
						}
						
						if (-1.0f != step._arrowlocindent) {
							this.arrowLocationIndent = step._arrowlocindent;
						}
						
						if (-1.0f != step._arrowindent) {
							this.arrowIndent = step._arrowindent;
						}
						
						if (null != step._arrowposition) {
							this.arrowPosition = step._arrowposition;
						}
						
						// Stored as an int so that -1 can mean unset; 1 shows the title and 0
						// hides it.
						if (-1 != step._titlevisible) {
							this.titleVisible = 1 == step._titlevisible;
						}
						
						if (null != step._titletext) {
							this.titleText = step._titletext;
						}
						
						if (-1 != step._titlegravity) {
							this.titleGravity = step._titlegravity;
						}
						
						if (-1.0f != step._arrowwidth) {
							this.arrowWidth = step._arrowwidth;
						}
						
						if (-1.0f != step._arrowheight) {
							this.arrowHeight = step._arrowheight;
						}
						
						if (-1.0f != step._arrowlocindent) {
							this.arrowLocationIndent = step._arrowlocindent;
						}
						
						if (-1.0f != step._arrowindent) {
							this.arrowIndent = step._arrowindent;
						}
						
						if (-1.0f != step._circleradius) {
							this.circleRadius = step._circleradius;
						}
						
						if (-1.0f != step._circleindentx) {
							this.circleIndentX = step._circleindentx;
						}
						
						if (-1.0f != step._circleindenty) {
							this.circleIndentY = step._circleindenty;
						}
						
						// The working text list is cleared whenever a step is found; a step with
						// no runs leaves the body empty through the break.
						if (null != this.texts) {
							this.texts.clear();
							
							if (null != step._text) {
								if (step._text.size() <= 0) {
									break;
								}
								
								for (int i = 0; i < step._text.size(); i++) {
									this.texts.add(step._text.get(i));
								}
							} // end if
						}// end if
					} while (false);// end do
				}
			}
		}catch(Exception e){
		}finally{}
	}
	
	/**
	 * 对应了箭头的两个边角的长度的计算的方法.<br><br>
	 */
	private void computeArrowGeometry() {
		// Example with the default 20 by 30 dp arrow at density 1: cornerOffset = 10/cos45 =
		// 14.14, ang = atan(30/10) = 71.57 degrees, hy = sqrt(100+900) = 31.62, sideY =
		// sin(26.57)*31.62 = 14.14, sideX = cos(26.57)*31.62 = 28.28. These describe the triangle
		// turned 45 degrees so it leaves a corner.
		try{
			arrowCornerOffset = (float) ((arrowWidth / 2) / Math.cos(Math.toRadians(45)));
			double ang = Math.atan(arrowHeight / (arrowWidth / 2)) * 180 / Math.PI;
			double hy = Math.sqrt(Math.pow(arrowWidth / 2, 2) + Math.pow(arrowHeight, 2));
			arrowSideY = (float) (Math.sin(Math.toRadians(ang - 45)) * hy);
			arrowSideX = (float) (Math.cos(Math.toRadians(ang - 45)) * hy);
			
			if (null != textPaint) {
				textPaint.setTextSize(titleTextSize);
				Paint.FontMetrics fm = textPaint.getFontMetrics();
				if (null != fm) {
					// Offset added to a vertical centre to reach the text baseline; for top = -20
					// and bottom = 5 it is 12.5 - 5 = 7.5.
					titleBaseline = (fm.bottom - fm.top) / 2 - fm.bottom;
					titleTextHeight = (float) Math.ceil(fm.descent - fm.ascent);
				}
				
				// The confirm metrics and width are measured at confirmTextSize, so changing the
				// confirm text or size only takes effect after this runs again.
				textPaint.setTextSize(confirmTextSize);
				Paint.FontMetrics ffm = textPaint.getFontMetrics();
				if (null != ffm) {
					confirmTextBaseline = (ffm.bottom - ffm.top) / 2 - ffm.bottom;
					confirmTextHeight = (float) Math.ceil(ffm.descent - ffm.ascent);
				}
				
				if (!TextUtils.isEmpty(confirmText)) {
					confirmTextWidth = textPaint.measureText(confirmText);
				}
			}
		}catch(Exception e){}
		finally{}
	}
	
	/**
	 * 对画布进行测量布局的方法.<br><br>
	 */
	private void layoutContent() {
		// The switch sets how much the arrow adds to the popup's width (W) or height (H), and how
		// far the box shifts right or down when the arrow is on the left or top. For corner arrows
		// with the defaults, W = 28.28 - 14.14 = 14.14 and H = 14.14.
		try{
			float arrowOffsetW = 0.0f;
			float arrowOffsetH = 0.0f;
			switch (arrowPosition) {
			case East:{
				arrowOffsetW = arrowHeight;
				arrowOffsetX = 0.0f;
				arrowOffsetY = 0.0f;
				break;
			}
			
			case South:{
				arrowOffsetH = arrowHeight;
				arrowOffsetX = 0.0f;
				arrowOffsetY = 0.0f;
				break;
			}
			
			case West:{
				arrowOffsetW = arrowHeight;
				arrowOffsetX = arrowOffsetW;
				arrowOffsetY = 0.0f;
				break;
			}
			
			case North:{
				arrowOffsetH = arrowHeight;
				arrowOffsetX = 0.0f;
				arrowOffsetY = arrowOffsetH;
				break;
			}
			
			case Northeast:{
				arrowOffsetW = arrowSideX - arrowCornerOffset;
				arrowOffsetH = arrowSideY;
				arrowOffsetX = 0.0f;
				arrowOffsetY = arrowOffsetH;
				break;
			}
			
			case Northwest:{
				arrowOffsetW = arrowSideX - arrowCornerOffset;
				arrowOffsetH = arrowSideY;
				arrowOffsetX = arrowOffsetW;
				arrowOffsetY = arrowOffsetH;
				break;
			}
				
			case Southeast:{
				arrowOffsetW = arrowSideX - arrowCornerOffset;
				arrowOffsetH = arrowSideY;
				arrowOffsetX = 0.0f;
				arrowOffsetY = 0.0f;
				break;
			}
			
			case Southwest:{
				arrowOffsetW = arrowSideX - arrowCornerOffset;
				arrowOffsetH = arrowSideY;
				arrowOffsetX = arrowOffsetW;
				arrowOffsetY = 0.0f;
				break;
			}
			
			default:
				break;
			}
			
			confirmBoxWidth = confirmPaddingLeft + confirmTextWidth + confirmPaddingRight;
			confirmBoxHeight = confirmPaddingTop + confirmTextHeight + confirmPaddingBottom;
			contentWidth = popupWidth - arrowOffsetW;
			textLineWidth = contentWidth - textPaddingLeft - textPaddingRight;
		    titleHeight = titleVisible ? titlePaddingTop + titleTextHeight + titlePaddingBottom : 0;
			bodyHeight = textPaddingTop + textPaddingBottom;
			lineHeight = 0.0f;
			// Counting starts at one line; with no runs lineHeight stays 0, so the body is only
			// its padding.
			int line = 1;
			if (null != texts && texts.size() > 0) {
				float w = 0.0f;
				String str = "";
				for (int i = 0; i < texts.size(); i++) {
					str += texts.get(i).getText();
					// Each run is measured at its own size, and the tallest run sets one
					// lineHeight that is used for every line.
					textPaint.setTextSize(texts.get(i).getSize());
					Paint.FontMetrics fm = textPaint.getFontMetrics();
					if (null != fm) {
						texts.get(i).setBaseline((fm.bottom - fm.top) / 2 - fm.bottom);
						texts.get(i).setHeight((float) Math.ceil(fm.descent - fm.ascent));
						if (lineHeight < texts.get(i).getHeight()) {
							lineHeight = texts.get(i).getHeight();
						}
					}
					
					float tw = textPaint.measureText(texts.get(i).getText());
					texts.get(i).setWidth(tw);
					w += tw;
					if (w > textLineWidth) {
						line++;
						w = tw;
					}
				} // end for
			} // end if
			
			// The body height adds one lineHeight per counted line to its padding.
			bodyHeight += line * lineHeight;
			contentHeight = (titleVisible ? titleHeight : 0.0f) + bodyHeight + arrowOffsetH;
			
			// An unset location centres the popup using the window size from FrameworkManager, not
			// this view's size.
			if (0.0f > locationX) {
				locationX = (FrameworkManager.getInstance().getWinwidth() - popupWidth) / 2.0f;
			}
			
			if (0.0f > locationY) {
				locationY = (FrameworkManager.getInstance().getWinheight() - contentHeight) / 2.0f;
			}
			
			// The arrow points need contentWidth, bodyHeight and the arrow offsets computed above,
			// so they are computed last.
			computeArrowPoints();
		}catch(Exception e){}
		finally{}
	}
	
	/**
	 * 计算对应的画布的中心坐标系.<br><br>
	 */
	private void computeCircleCenter() {
		// Places the highlight circle beyond the arrow tip, one radius plus the indent away on the
		// arrow's side, so that with no indent its edge touches the tip. It reads arrowX2/Y2 and
		// therefore must run after layoutContent.
		try{
			switch (arrowPosition) {
			case East:{
				circleCenterX = arrowX2 + circleRadius + circleIndentX;
				circleCenterY = arrowY2;
				break;
			}
			
			case South:{
				circleCenterX = arrowX2;
				circleCenterY = arrowY2 + circleRadius + circleIndentY;
				break;
			}
			
			case West:{
				circleCenterX = arrowX2 - circleRadius - circleIndentX;
				circleCenterY = arrowY2;
				break;
			}
			
			case North:{
				circleCenterX = arrowX2;
				circleCenterY = arrowY2 - circleRadius - circleIndentY;
				break;
			}
			
			case Northeast:{
				circleCenterX = arrowX2 + circleRadius + circleIndentX;
				circleCenterY = arrowY2 - circleRadius - circleIndentY;
				break;
			}
			
			case Northwest:{
				circleCenterX = arrowX2 - circleRadius - circleIndentX;
				circleCenterY = arrowY2 - circleRadius - circleIndentY;
				break;
			}
			
			case Southeast:{
				circleCenterX = arrowX2 + circleRadius + circleIndentX;
				circleCenterY = arrowY2 + circleRadius + circleIndentY;
				break;
			}
			
			case Southwest:{
				circleCenterX = arrowX2 - circleRadius - circleIndentX;
				circleCenterY = arrowY2 + circleRadius + circleIndentY;
				break;
			}
			
			default:
				break;
			}
		}catch(Exception e){}
	}
	
	/**
	 * 计算箭头三个顶点坐标的方法.<br><br>
	 */
	private void computeArrowPoints() {
		// Side arrows put their base on one edge, starting at arrowLocationIndent, which is kept
		// between cornerRadius and the far corner minus the arrow width. The tip lies outside the
		// box at the base centre plus arrowIndent, kept within the box's span. Corner arrows use
		// the geometry from computeArrowGeometry.
		switch (arrowPosition) {
		case South:{
			arrowX1 = arrowLocationIndent;
			if (cornerRadius > arrowX1) {
				arrowX1 = cornerRadius;
			}
			
			if (arrowX1 > contentWidth - cornerRadius - arrowWidth) {
				arrowX1 = contentWidth - cornerRadius - arrowWidth;
			}
			
			// The base sits twice the stroke width inside the box's bottom edge. Example with
			// defaults: X1 = 2 (cornerRadius), tip X2 = 2 + 10 = 12, X3 = 22.
			arrowY1 = (titleVisible ? titleHeight : 0.0f) + bodyHeight - strokeWidth * 2;
			arrowX2 = arrowX1 + arrowWidth / 2 + arrowIndent;
			if (0.0f > arrowX2) {
				arrowX2 = 0.0f;
			}
			
			if (arrowX2 > contentWidth) {
				arrowX2 = contentWidth;
			}
			
			arrowY2 = arrowY1 + arrowHeight;
			arrowX3 = arrowX1 + arrowWidth;
			arrowY3 = arrowY1;
			break;
		}
		
		case East:{
			// For East and West the base is vertical on the right or left edge, and the same
			// clamping is applied along Y against the box height.
			arrowX1 = arrowOffsetX + contentWidth - strokeWidth * 2;
			arrowY1 = arrowLocationIndent;
			if (cornerRadius > arrowY1) {
				arrowY1 = cornerRadius;
			}
			
			if (arrowY1 > (titleVisible ? titleHeight : 0.0f) + bodyHeight - cornerRadius - arrowWidth) {
				arrowY1 = (titleVisible ? titleHeight : 0.0f) + bodyHeight - cornerRadius - arrowWidth;
			}
			
			arrowX2 = arrowX1 + arrowHeight;
			arrowY2 = arrowY1 + arrowWidth / 2 + arrowIndent;
			if (0.0f > arrowY2) {
				arrowY2 = 0.0f;
			}
			
			if (arrowY2 > (titleVisible ? titleHeight : 0.0f) + bodyHeight) {
				arrowY2 = (titleVisible ? titleHeight : 0.0f) + bodyHeight;
			}
			
			arrowX3 = arrowX1;
			arrowY3 = arrowY1 + arrowWidth;
			break;
		}
		
		case West:{
			arrowX1 = arrowOffsetX + strokeWidth * 2;
			arrowY1 = arrowLocationIndent;
			if (cornerRadius > arrowY1) {
				arrowY1 = cornerRadius;
			}
			
			if (arrowY1 > (titleVisible ? titleHeight : 0.0f) + bodyHeight - cornerRadius - arrowWidth) {
				arrowY1 = (titleVisible ? titleHeight : 0.0f) + bodyHeight - cornerRadius - arrowWidth;
			}
			
			// The West tip sits at X = 0, the origin's column, because arrowOffsetX shifted the
			// box right by the arrow height.
			arrowX2 = 0.0f;
			arrowY2 = arrowY1 + arrowWidth / 2 + arrowIndent;
			if (0.0f > arrowY2) {
				arrowY2 = 0.0f;
			}
			
			if (arrowY2 > (titleVisible ? titleHeight : 0.0f) + bodyHeight) {
				arrowY2 = (titleVisible ? titleHeight : 0.0f) + bodyHeight;
			}
		
			arrowX3 = arrowX1;
			arrowY3 = arrowY1 + arrowWidth;
			break;
		}
		
		case North:{
			arrowX1 = arrowLocationIndent;
			if (cornerRadius > arrowX1) {
				arrowX1 = cornerRadius;
			}
			
			if (arrowX1 > contentWidth - cornerRadius - arrowWidth) {
				arrowX1 = contentWidth - cornerRadius - arrowWidth;
			}
			
			arrowY1 = arrowHeight + strokeWidth * 2;
			arrowX2 = arrowX1 + arrowWidth / 2 + arrowIndent;
			if (0.0f > arrowX2) {
				arrowX2 = 0.0f;
			}
			
			if (arrowX2 > contentWidth) {
				arrowX2 = contentWidth;
			}
			
			arrowY2 = 0.0f;
			arrowX3 = arrowX1 + arrowWidth;
			arrowY3 = arrowY1;
			break;
		}
		
		case Northeast:{
			// Northeast: base ends lie cornerOffset from the top-right corner along the top and
			// right edges, and the tip is sideX to the right of X1 at Y = 0.
			arrowX1 = arrowOffsetX + contentWidth - arrowCornerOffset;
			arrowY1 = arrowOffsetY;
			arrowX2 = arrowX1 + arrowSideX;
			arrowY2 = 0.0f;
			arrowX3 = arrowOffsetX + contentWidth;
			arrowY3 = arrowY1 + arrowCornerOffset;
			break;
		}
		
		case Northwest:{
			// Northwest: the tip is exactly at the origin, so it lands on locationX/locationY, the
			// point resolved from the target view. With defaults X1 = 28.28, Y1 = 14.14, X3 =
			// 14.14, Y3 = 28.28.
			arrowX1 = arrowOffsetX + arrowCornerOffset;
			arrowY1 = arrowOffsetY;
			arrowX2 = 0.0f;
			arrowY2 = 0.0f;
			arrowX3 = arrowOffsetX;
			arrowY3 = arrowY1 + arrowCornerOffset;
			break;
		}
		
		case Southeast:{
			// Southeast and Southwest lean out of the bottom corners; the tip lies sideY below the
			// box bottom.
			arrowX1 = contentWidth;
			arrowY1 = (titleVisible ? titleHeight : 0.0f) + bodyHeight - arrowCornerOffset;
			arrowX2 = contentWidth - arrowCornerOffset + arrowSideX;
			arrowY2 = (titleVisible ? titleHeight : 0.0f) + bodyHeight + arrowSideY;
			arrowX3 = contentWidth - arrowCornerOffset;
			arrowY3 = (titleVisible ? titleHeight : 0.0f) + bodyHeight;
			break;
		}
		
		case Southwest:{
			arrowX1 = arrowOffsetX;
			arrowY1 = (titleVisible ? titleHeight : 0.0f) + bodyHeight - arrowCornerOffset;
			arrowX2 = 0.0f;
			arrowY2 = (titleVisible ? titleHeight : 0.0f) + bodyHeight + arrowSideY;
			arrowX3 = arrowOffsetX + arrowCornerOffset;
			arrowY3 = (titleVisible ? titleHeight : 0.0f) + bodyHeight;
			break;
		}

		default:
			break;
		}
	}
	
	/**
	 * 画布开始渲染动画果断的方法.<br><br>
	 * @param startDelay 延迟多少毫秒进行渲染动画
	 */
	private void startAnimation(long startDelay) {
		// Calls made while a fade is still running are ignored, so a refresh mid-fade does not
		// restart it. The duration is chosen by the current fadingIn.
		try{
			if(null != this.animator && !this.animator.isStarted()){
				this.animator.setDuration(fadingIn ? startDuration : stopDuration);
				this.animator.setStartDelay(startDelay);
				this.animator.start();
			}
		}catch(Exception e){}
	}
	
	/**
	 * Depth-first search in child order for an exact contentDescription match; children that are
	 * not VISIBLE, and everything under them, are skipped, and the first match wins.
	 */
	private View findViewByDescription(ViewGroup parent, String description) {
		View view = null;
		if (null != parent && !TextUtils.isEmpty(description)) {
			try {
				for (int i = 0; i < parent.getChildCount(); i++) {
					View childView = parent.getChildAt(i);
					if (null != childView && childView.getVisibility() == View.VISIBLE) {
						CharSequence contentDescription = childView.getContentDescription();
						if (null != contentDescription && contentDescription.toString().equals(description)) {
							return childView;
						}
						
						if (childView instanceof ViewGroup) {
							view = findViewByDescription((ViewGroup) childView, description);
							if (null != view) {
								return view;
							}
						}
					}
				}
			}catch(Exception e) {}
			finally {}
		}
		
		return view;
	}
	
	/**
	 * 画布渲染动画的取消的方法.<br><br>
	 */
	private void cancelAnimation() {
		try{
			if(null != this.animator){
				// ValueAnimator.cancel also delivers onAnimationEnd, so the end listener still
				// runs and may post message 0, 1 or 2.
				this.animator.cancel();
			}
		}catch(Exception e){}
	}
	
	/**
	 * 画布渲染开始延迟时间配置.<br><br>
	 * @param delay 毫秒
	 */
	public void setStartDelay(long delay){
		// Default used by steps that don't override it, read at the next applyStepConfig; only
		// refresh applies startDelay, since nextStep starts its fade at once.
		this.defaultStartDelay = delay;
	}
	
	/**
	 * 画布渲染开始延迟时间配置.<br><br>
	 * @param delay 毫秒
	 */
	public void setStartDelay(int step,long delay) {
		try {
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				guiderStep._startdelay = delay;
			}
		}catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * 画布渲染开始间隔时间配置.<br><br>
	 * @param duration 毫秒
	 */
	public void setStartDuration(long duration){
		this.defaultStartDuration = duration;
	}
	
	/**
	 * 画布渲染开始间隔时间配置.<br><br>
	 * @param duration 毫秒
	 */
	public void setStartDuration(int step,long duration){
		try{
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				guiderStep._startduration = duration;
			}
		}catch(Exception e){}
		finally{}
	}
	
	/**
	 * 画布停止间隔时间配置.<br><br>
	 * @param duration 毫秒
	 */
	public void setStopDuration(long duration){
		this.defaultStopDuration = duration;
	}
	
	/**
	 * 画布停止间隔时间配置.<br><br>
	 * @param duration 毫秒
	 */
	public void setStopDuration(int step,long duration){
		try{
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				guiderStep._stopduration = duration;
			}
		}catch(Exception e){}
		finally{}
	}
	
	/**
	 * 配置引导图画布标题是否显示.<br><br>
	 * @param visible - 标题是否显示
	 */
	public void setTitleVisible(boolean visible){
		this.defaultTitleVisible = visible;
	}
	
	/**
	 * 配置对应步骤中引导图画布标题是否显示.<br><br>
	 * @param step 对应的步骤
	 * @param visible - 标题是否显示
	 */
	public void setTitleVisible(int step,boolean visible) {
		try {
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				guiderStep._titlevisible = visible ? 1 : 0;
			}
		}catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * 配置对应的引导图画布标题视图下面的分割线可视化的信息.<br><br>
	 * @param visible - 对应了引导图画布标题视图下面的分割线可视化的信息.
	 */
	public void setTitleLineVisible(boolean visible){
		this.titleLineVisible = visible;
	}
	
	/**
	 * 对应对应步骤中的标题的设置的方法.<br><br>
	 * @param title 对应对应步骤中的标题内容
	 */
	public void setTitle(String title){
		this.defaultTitleText = title;
	}
	
	/**
	 * 对应对应步骤中的标题的设置的方法.<br><br>
	 * @param step 对应的步骤
	 * @param title 对应对应步骤中的标题的类型
	 */
	public void setTitle(int step,String title) {
		try {
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				guiderStep._titletext = title;
			}
		}catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * 设置引导图画布中标题视图所对应的重力的信息的状态.<br><br>
	 * @param gravity - 对于标题视图所对应的重力的信息的状态.
	 */
	public void setTitleGravity(int gravity){
		this.defaultTitleGravity = gravity;
	}
	
	/**
	 * 设置引导图画布中标题视图所对应的重力的信息的状态.<br><br>
	 * @param step 对应的步骤
	 * @param gravity 对于标题视图所对应的重力的信息的状态
	 */
	public void setTitleGravity(int step,int gravity) {
		try {
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				guiderStep._titlegravity = gravity;
			}
		}catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * 设置引导图画布标题视图相对朱容器画布的边距的大小以及无法的信息的显示.<br><br>
	 * @param left 朱容器画布左边的距离
	 * @param top 朱容器画布上边的距离
	 * @param right 朱容器画布右边的距离
	 * @param bottom 朱容器画布下边的距离
	 */
	public void setTitlePadding(float left,float top, float right, float bottom){
		// Takes pixel values as given, unlike setTitleTextSize and the arrow setters, which
		// multiply by density.
		this.titlePaddingLeft = left;
		this.titlePaddingTop = top;
		this.titlePaddingRight = right;
		this.titlePaddingBottom = bottom;
	}
	
	/**
	 * 设置引导图画布的标题视图的字体的大小的信息的状态信息.<br><br>
	 * @param textSize - 对应了引导图画布的标题视图的字体的大小的信息的状态信息
	 */
	public void setTitleTextSize(float textSize){
		this.titleTextSize = textSize * this.density;
	}
	
	/**
	 * 设置引导图画布的标题视图的字体的颜色的信息的状态信息.<br><br>
	 * @param textColor - 对应了引导图画布的标题视图的字体的颜色的信息的状态信息
	 */
	public void setTitleTextColor(int textColor){
		this.titleTextColor = textColor;
	}
	
	/**
	 * 设置引导图画布的内容视图的边距的大小的信息的状态信息和边距.<br><br>
	 * @param left - 对应内容视图左边的距离的状态信息
	 * @param top - 对应内容视图上边的距离的状态信息
	 * @param right - 对应内容视图右边的距离的状态信息
	 * @param bottom - 对应内容视图下边的距离的状态信息
	 */
	public void setTextPadding(float left,float top, float right, float bottom){
		this.textPaddingLeft = left;
		this.textPaddingTop = top;
		this.textPaddingRight = right;
		this.textPaddingBottom = bottom;
	}
	
	/**
	 * 设置引导图画布的内容视图的字体的大小的信息的状态.<br><br>
	 * @param textSize - 对应引导图画布的内容视图的字体的大小的信息的状态
	 */
	public void setTextSize(float textSize){
		this.textSize = textSize * this.density;
	}
	
	/**
	 * 设置引导图画布的内容视图字体的内容的颜色.<br><br>
	 * @param textColor - 对应引导图画布的内容视图字体的内容的颜色
	 */
	public void setTextColor(int textColor){
		this.textColor = textColor;
	}
	
	/**
	 * 设置引导内容视图的位置信息.<br><br>
	 * @param x - 对应了X坐标系
	 * @param y - 对应了Y坐标系
	 */
	public void setLocation(float x,float y){
		// Scaled to pixels here; -1 passed in still ends up negative, which means centred.
		this.baseLocationX = x * this.density;
		this.baseLocationY = y * this.density;
	}
	
	/**
	 * 设置引导内容视图的位置信息.<br><br>
	 * @param step 对应的步骤信息
	 * @param x 对应了X坐标系
	 * @param y 对应了Y坐标系
	 */
	public void setLocation(int step,float x,float y) {
		try {
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				guiderStep._locx = x * density;
				guiderStep._locy = y * density;
			}
		}catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * 设置对应的视图的位置信息.<br><br>
	 * @param step 对应的步骤信息
	 * @param searchgroup 查找目标视图的容器，为空时使用主布局
	 * @param searchtext 目标视图的contentDescription
	 * @param gravity 相对目标视图定位的重力
	 * @param xindent X方向的偏移
	 * @param yindent Y方向的偏移
	 */
	public void setLocation(int step,ViewGroup searchgroup,String searchtext,int gravity,float xindent,float yindent) {
		try {
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				// A null group falls back to the main layout from FrameworkManager, so the search
				// covers the whole screen.
				guiderStep._searchgroup = (null == searchgroup) ? FrameworkManager.getInstance().getMainLayout() : searchgroup;
				guiderStep._searchtext = searchtext;
				guiderStep._locxindent = xindent * density;
				guiderStep._locyindent = yindent * density;
				guiderStep._locgravity = gravity;
			}
		}catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * 设置引导图画布半径高亮信息圆形的半径的大小.<br><br>
	 * @param circleRadius - 引导图画布半径高亮信息圆形的半径的大小
	 */
	public void setCircleRadius(float circleRadius){
		this.defaultCircleRadius = circleRadius * this.density;
	}
	
	/**
	 * 设置引导图画布半径高亮信息圆形的半径的大小.<br><br>
	 * @param step 对应的步骤
	 * @param circleRadius - 引导图画布半径高亮信息圆形的半径的大小
	 */
	public void setCircleRadius(int step,float circleRadius) {
		try {
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				guiderStep._circleradius = circleRadius * density;
			}
		}catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * 设置引导图画布高亮圆形相对箭头顶点的偏移.<br><br>
	 * @param step 对应的步骤
	 * @param dstX X方向的偏移
	 * @param dstY Y方向的偏移
	 */
	public void setCircleIndent(int step,float dstX,float dstY) {
		try {
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				guiderStep._circleindentx = dstX * density;
				guiderStep._circleindenty = dstY * density;
			}
		}catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * 设置引导图画布位置对应的箭头的位置信息.<br><br>
	 * @param position 比如上、左、下、右以及左上、右上、左下、右下对应的ArrowPosition
	 */
	public void setArrowPosition(ArrowPosition position){
		this.defaultArrowPosition = position;
	}
	
	/**
	 * 设置引导图画布位置对应的箭头的位置信息.<br><br>
	 * @param step 对应的步骤
	 * @param position 比如上、左、下、右以及左上、右上、左下、右下对应的ArrowPosition
	 */
	public void setArrowPosition(int step,ArrowPosition position) {
		try {
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				guiderStep._arrowposition = position;
			}
		}catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * 设置对应的步骤中箭头对应的宽度信息.<br><br>
	 * @param width - 对应了箭头对应的宽度信息
	 */
	public void setArrowWidth(float width){
		this.defaultArrowWidth = width * this.density;
	}
	
	/**
	 * 设置对应的步骤中箭头对应的宽度信息.<br><br>
	 * @param step 对应的步骤信息
	 * @param width 对应了箭头对应的宽度信息
	 */
	public void setArrowWidth(int step,float width) {
		try {
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				guiderStep._arrowwidth = width * density;
			}
		}catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * 设置对应步骤中的箭头对应的高度信息.<br><br>
	 * @param height - 对应了设置对应步骤中的箭头对应的高度信息
	 */
	public void setArrowHeight(float height){
		this.defaultArrowHeight = height * this.density;
	}
	
	/**
	 * 设置对应步骤中的箭头对应的高度信息.<br><br>
	 * @param step 对应的步骤信息
	 * @param height 对应了设置对应步骤中的箭头对应的高度信息
	 */
	public void setArrowHeight(int step,float height) {
		try {
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				guiderStep._arrowheight = height * density;
			}
		}catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * 设置对应步骤中箭头在位置将会延伸的幅度大小.<br><br>
	 * @param indent - 对应了设置对应步骤中箭头在位置将会延伸的幅度大小
	 */
	public void setArrowLocationIndent(float indent){
		this.defaultArrowLocationIndent = indent * this.density;
	}
	
	/**
	 * 设置对应步骤中箭头在位置将会延伸的幅度大小.<br><br>
	 * @param step 对应的步骤信息
	 * @param indent - 对应了设置对应步骤中箭头在位置将会延伸的幅度大小
	 */
	public void setArrowLocationIndent(int step,float indent) {
		try {
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				guiderStep._arrowlocindent = indent * density;
			}
		}catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * 设置对应的步骤箭头所对应位置的在X轴坐标系或Y坐标系的幅度大小的变量.<br><br>
	 * @param indent - 对应了箭头所对应位置的在X轴坐标系或Y坐标系的幅度大小.
	 */
	public void setArrowIndent(float indent){
		this.defaultArrowIndent = indent * this.density;
	}
	
	/**
	 * 设置对应的步骤箭头所对应位置的在X轴坐标系或Y坐标系的幅度大小的变量.<br><br>
	 * @param indent - 对应了箭头所对应位置的在X轴坐标系或Y坐标系的幅度大小.
	 */
	public void setArrowIndent(int step,float indent) {
		try {
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				guiderStep._arrowindent = indent * density;
			}
		}catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * 获取对应画布测量之后的高度.<br><br>
	 * @return 对应画布测量之后的高度
	 */
	public float getWinHeight(){
		// Lays out with the current working fields without applying any step, and returns the
		// height in dp.
		layoutContent();
		return this.contentHeight / this.density;
	}
	
	/**
	 * 获取对应画布测量之后的高度.<br><br>
	 * @param step 对应画布测量之后的高度
	 * @return 对应画布测量之后的高度
	 */
	public float getWinHeight(int step) {
		// Measures another step by switching currentStep for the duration; the working fields
		// (arrow, title, texts and so on) keep that step's values until the next applyStepConfig,
		// and only currentStep is put back.
		int backup = currentStep;
		currentStep = step;
		computeArrowGeometry();
		applyStepConfig();
        layoutContent();
        currentStep = backup;
        
		return this.contentHeight / this.density;
	}
	
	/**
	 * 获取对于画布测量之后的宽度.<br><br>
	 * @return 对于画布测量之后的宽度
	 */
	public float getWinWidth(){
	    // Returns the stored pixel width, since setWinWidth multiplies by density.
	    return this.winWidth;
	}
	
	/**
	 * 设置对应画布对应的宽度.<br><br>
	 * @param winWidth 对应画布对应的宽度
	 */
	public void setWinWidth(float winWidth){
	    this.winWidth = winWidth * this.density;
	}
	
	/**
     * 获取对应画布测量之后的宽度.<br><br>
     * @return 对于画布测量之后的宽度
     */
    public float getWinWidth(int step){
    	try {
			// Creates an empty step for this index when none exists, and returns its stored _width
			// in pixels.
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				return guiderStep._width;
			}
		}catch (Exception e) {
		} finally {
		}
		
        return 0.0f;
    }
    
    /**
     * 设置对应画布对应的宽度.<br><br>
     * @param winWidth 对应画布对应的宽度
     */
    public void setWinWidth(int step,float winWidth){
    	try {
			LGuiderStep guiderStep = getOrCreateStep(step);
			if (null != guiderStep) {
				guiderStep._width = winWidth * density;
			}
		}catch (Exception e) {
		} finally {
		}
    }
	
	/**
	 * 设置内容视图对应的文本内容.<br><br>
	 * @param text - 对应了内容视图对应的文本内容
	 */
	public void setText(String text){
	    // Replaces the global body text; it only shows when no step exists at currentStep, because
	    // applyStepConfig otherwise overwrites the list.
	    if(null != this.texts){
	        this.texts.clear();
	    }
	    
	    this.addText(text);
	}
	
	public void addText(String text){
		this.addText(text,0.0f,0);
	}
	
	/**
	 * 添加对应的文本内容.<br><br>
	 * @param text 对应了内容视图对应的文本内容
	 * @param size 针对对应的引导图画布的内容视图的字体大小进行设置的信息
	 * @param color 针对对应的引导图画布的内容视图的字体颜色进行设置的信息
	 */
	public void addText(String text,float size,int color){
		// A size of 0 keeps textSize, which is already in pixels; other sizes are multiplied by
		// density. A colour of 0 keeps textColor, so fully transparent black cannot be passed.
		// Each character becomes its own run, so wrapping may break between any two characters.
		float textSize = this.textSize;
		int textColor = this.textColor;
	    try{
	        if (TextUtils.isEmpty(text) || null == this.texts) {
	            return;
	        }
	        
	        do{
	            if(0.0f != size){
	                textSize = size *this.density;
	            }
	            
	            if(0 == color){
	                color = textColor;
	            }
	            
	            for(int i = 0;i < text.length();i++){
	                LGuiderText guiderText = new LGuiderText();
	                guiderText.setText(text.substring(i,i + 1));
	                guiderText.setSize(textSize);
	                guiderText.setColor(color);
	                this.texts.add(guiderText);
	            }
	        }while(false);
	    }catch(Exception e){}
	    finally{}
	}
	
	/**
	 * 向对应的步骤中添加要显示的文本.<br><br>
	 * @param index 对应的步骤的索引
	 * @param text 对应了内容视图对应的文本内容
	 */
	public void addText(int index, String text) {
		// Per-step version that adds runs to the given step's list, creating the step if needed; a
		// negative index or empty text adds nothing.
		this.addText(index,text,0.0f,0);
	}
	
	/**
	 * 向对应的步骤中添加要显示的文本.<br><br>
	 * @param index 对应的步骤的索引
	 * @param text 对应了内容视图对应的文本内容
	 * @param size 对应了要显示文本的大小
	 * @param color 对应了要显示文本的颜色
	 */
	public synchronized void addText(int index, String text, float size, int color) {
		float textSize = this.textSize;
		int textColor = this.textColor;
		try {
			if (index < 0 || TextUtils.isEmpty(text) || null == this.steps) {
				return;
			}
			
			do {
				LGuiderStep step = getOrCreateStep(index);
				
				if (0.0f != size) {
	                textSize = size *this.density;
	            }
	            
	            if (0 == color) {
	                color = textColor;
	            }
	            
	            if (null != step && null != step._text) {
		            for (int i = 0; i < text.length(); i++) {
		                LGuiderText guiderText = new LGuiderText();
		                guiderText.setText(text.substring(i,i + 1));
		                guiderText.setSize(textSize);
		                guiderText.setColor(color);
		                step._text.add(guiderText);
		            }
	            }
			} while (false);
		}catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * 配置引导图画布确定按钮视图的可视化的信息.<br><br>
	 * @param visible - 引导图画布确定按钮视图的可视化的信息
	 */
	public void setConfirmVisible(boolean visible){
		this.confirmVisible = visible;
	}
	
	/**
	 * 配置引导图画布确认按钮上面要显示的文本内容.<br><br>
	 * @param text - 引导图画布确认按钮上面要显示的文本内容
	 */
	public void setConfirmText(String text){
		this.confirmText = text;
	}
	
	/**
	 * 设置确认按钮的字体的大小.<br><br>
	 * @param textSize - 对应确认按钮的字体的大小的变量
	 */
	public void setConfirmTextSize(float textSize){
		this.confirmTextSize = textSize;
	}
	
	/**
	 * 设置对应确认按钮的字体的内容的颜色的变量.<br><br>
	 * @param textColor - 对应了确认按钮的字体的内容的颜色
	 */
	public void setConfirmTextColor(int textColor){
		this.confirmTextColor = textColor;
	}
	
	/**
	 * 对应确认按钮边框的宽度的设置的方法.<br><br>
	 * @param strokeWidth - 对应了确认按钮边框的宽度的变量
	 */
	public void setConfirmStrokewidth(float strokeWidth){
		this.confirmStrokeWidth = strokeWidth;
	}
	
	/**
	 * 对应了确认按钮边框的颜色的方法.<br><br>
	 * @param color - 确认按钮边框的颜色
	 */
	public void setConfirmBordercolor(int color){
		this.confirmBorderColor = color;
	}
	
	/**
	 * 设置确认按钮对应的容器画布的边距的大小.<br><br>
	 * @param left - 对应内容视图左边的距离的状态信息
	 * @param top - 对应内容视图上边的距离的状态信息
	 * @param right - 对应内容视图右边的距离的状态信息
	 * @param bottom - 对应内容视图下边的距离的状态信息
	 */
	public void setConfirmPadding(float left,float top, float right, float bottom){
		this.confirmPaddingLeft = left;
		this.confirmPaddingTop = top;
		this.confirmPaddingRight = right;
		this.confirmPaddingBottom = bottom;
	}
	
	/**
	 * 设置引导图画布是否处于对应的调试状态的方法.<br><br>
	 * @param debug 对应引导图画布是否处于对应的调试状态
	 */
	public void setDebug(boolean debug){
		this.debug = debug;
	}
	
	/**
	 * 对应获取引导图画布是否处于对应的调试状态的方法.<br><br>
	 * @return 对应获取引导图画布是否处于对应的调试状态
	 */
	public boolean getDebug(){
		return this.debug;
	}
	
	public void setStep(int step){
		// Only moves the position; nothing is laid out or shown until refresh runs.
		this.currentStep = step;
	}
	
	public void setAutoStep(boolean autoStep) {
		this.autoStep = autoStep;
	}
	
	public void setAutoExit(boolean autoExit){
		this.autoExit = autoExit;
	}
	
	public void setAutoExitDelay(long delay){
		this.autoExitDelay = delay;
	}
	
	/**
	 * 对应引导图画布停止的方法.<br><br>
	 */
	public void stop(){
	    try{
	    	// Cancels the fade first, so its end callback cannot post again, then every pending
	    	// message, including locate retries and position checks (3 and 4).
	    	this.cancelAnimation();
	    	if(null != this.handler){
	    		this.handler.removeMessages(0);
	    		this.handler.removeMessages(1);
	    		this.handler.removeMessages(2);
	    		this.handler.removeMessages(3);
	    		this.handler.removeMessages(4);
	    	}
	    }catch(Exception e){}
	    finally{}
	}
	
	/**
	 * 恢复对应画布相关的状态信息.<br>
	 */
	public void reset() {
		// Restores the defaults and clears all steps. The global text list, the listener and the
		// current alphas are left as they are.
		this.arrowPosition = ArrowPosition.Southwest;
		this.defaultArrowPosition = ArrowPosition.Southwest;
		this.defaultTitleGravity = Gravity.START;
		this.titleGravity = this.defaultTitleGravity;
		this.defaultTitleVisible = true;
		this.titleVisible = this.defaultTitleVisible;
		
		this.locationX = -1.0f;// 具体调整引导的视图的哪个X位置
		this.locationY = -1.0f;// 具体调整引导的视图的哪个Y位置
		this.startDelay = 0;
		this.defaultStartDelay = 0;
		this.startDuration = 2000;
		this.defaultStartDuration = 2000;
		this.stopDuration = 1000;
		this.defaultStopDuration = 1000;
		this.autoExitDelay = 6000;
		this.titleText = "提示";
		this.defaultTitleText = "提示";
		this.confirmText = "知道了";
		this.debug = false;
		this.autoStep = false;
		this.autoExit = false;
		this.name = null;
		// The backdrop dims to 60 out of 255 alpha.
		this.backgroundMaxAlpha = 60;
		this.cornerRadius = 2 * this.density;//画布圆角设置
		this.strokeWidth = 0.2f * this.density;//画布边框的宽度设置
		this.titleLineWidth =  0.2f * this.density;
		this.popupWidth = 220 * this.density;
		this.winWidth = 220 * this.density;
		this.titlePaddingLeft = 10 * this.density;//标题边距设置
		this.titlePaddingTop = 10 * this.density;
		this.titlePaddingRight = 10 * this.density;
		this.titlePaddingBottom = 0;
		this.textPaddingLeft = 10 * this.density;//内容边距设置
		this.textPaddingTop = 10 * this.density;
		this.textPaddingRight = 10 * this.density;
		this.textPaddingBottom = 10 * this.density;
		this.arrowWidth = 20 * this.density;//箭头的宽度设置
		this.arrowHeight = 30 * this.density;//箭头的高度设置
		this.defaultArrowWidth = 20 * this.density;//箭头的默认宽度设置
		this.defaultArrowHeight = 30 * this.density;//箭头的默认高度设置
		this.arrowIndent = 0.0f;
		this.defaultArrowIndent = 0.0f;
		this.arrowLocationIndent = 0;
		this.defaultArrowLocationIndent = 0;
		// Example: a window 1920 high puts the confirm button's top at 1920/5*4 = 1536; the value
		// is taken once, at reset time.
		this.confirmBoxTop = FrameworkManager.getInstance().getWinheight()/5*4;
		this.confirmStrokeWidth = 0.2f * this.density;//标记为确认的画布的边框的宽度设置
		this.confirmPaddingLeft = 20 * this.density;//标记为确认的画布的边框之间的距离
		this.confirmPaddingTop = 8 * this.density;
		this.confirmPaddingRight = 20 * this.density;
		this.confirmPaddingBottom = 8 * this.density;
		this.defaultCircleRadius = 32 * this.density;//半径高亮信息圆形的半径的大小的设置
		this.circleStrokeWidth = 2 * this.density;//半径高亮信息圆形的边框的线的大小的设置
		this.circleIndentX = 0.0f;//高亮圆形相对箭头顶点的X偏移
	    this.circleIndentY = 0.0f;//高亮圆形相对箭头顶点的Y偏移
	    this.circleCenterX = 0.0f;//根据图形的圆的半径的大小计算出来中心位置
	    this.circleCenterY = 0.0f;//根据图形的圆的半径的大小计算出来中心位置
		this.titleTextSize = UIManager.getInstance().FontSize16 * this.density;//字体大小设置
		this.textSize = UIManager.getInstance().FontSize14 * this.density;
		this.confirmTextSize = UIManager.getInstance().FontSize16 * this.density;
		this.backgroundColor = Color.BLACK;
		this.fillColor = Color.WHITE;
		this.accentColor = Color.parseColor("#2296E7");
		this.titleLineColor = Color.parseColor("#2296E7");
		this.titleTextColor = Color.parseColor("#333333");
		this.textColor = Color.parseColor("#333333");
		this.confirmTextColor = Color.parseColor("#2296E7");
		this.confirmBorderColor = Color.parseColor("#2296E7");;
		this.circleStrokeColor = Color.parseColor("#2296E7");
		this.currentStep = 0;
		  
		if(null != this.steps){
			this.steps.clear();
		}
	}
	
	public void setListener(ILGuiderViewListener listener){
		this.listener = listener;
	}
	
	public void refresh() {
        // Entry point for showing the current step and the target of retry message 3. If the
        // target is not found yet, nothing is laid out and the retry or close path takes over.
        if (resolveStepLocation()) {
        	this.applyStepConfig();
        	this.computeArrowGeometry();
            this.layoutContent();
			this.computeCircleCenter();
			this.startAnimation(this.startDelay);
        }
	}
	
	/**
	 * 画布的名字的设置的方法.<br><br>
	 * @param name - 画布的名字.
	 */
	public void setName(String name){
		this.name = name;
	}
    
    /**
	 * 绘制对应的箭头的方法.<br><br>
	 * @param canvas - 对应的画布信息
	 */
	private void drawArrow(Canvas canvas){
		// Draws the arrow over the box. The filled triangle is closed, but the outline path is
		// left open, so no line crosses the base where the arrow joins the box; the outline is
		// only drawn once content is fully opaque.
		try{
			if(null != canvas && null != this.paint && null != this.path){
				canvas.save();
				canvas.translate(this.locationX, this.locationY);
				this.path.reset();
				this.path.moveTo(arrowX1, arrowY1);
				this.path.lineTo(arrowX2, arrowY2);
				this.path.lineTo(arrowX3, arrowY3);
				this.path.close();

				this.paint.setStyle(Paint.Style.FILL);
				this.paint.setColor(this.fillColor);
				this.paint.setAlpha(contentAlpha);
				canvas.drawPath(this.path, this.paint);
				if(0xff == contentAlpha){
					this.path.reset();
					this.path.moveTo(arrowX1, arrowY1);
					this.path.lineTo(arrowX2, arrowY2);
					this.path.lineTo(arrowX3, arrowY3);
					this.paint.setStyle(Paint.Style.STROKE);
					this.paint.setColor(this.accentColor);
					this.paint.setStrokeWidth(this.strokeWidth);
					this.paint.setAlpha(contentAlpha);
					canvas.drawPath(this.path, this.paint);
				}
				
				canvas.restore();
			}
		}catch(Exception e){}
		finally{}
	}
	
	/**
	 * 绘制对应的画布的方法.<br><br>
	 * @param canvas - 对应的画布信息
	 */
	private void drawBox(Canvas canvas){
		if(null != canvas){
			try{
				canvas.save();
				canvas.translate(this.locationX, this.locationY);
				this.path.reset();
				this.path.moveTo(arrowX1, arrowY1);
				this.path.lineTo(arrowX2, arrowY2);
				this.path.lineTo(arrowX3, arrowY3);
				this.path.close();
				// clipOutPath and clipPath with DIFFERENCE both remove the triangle from the clip;
				// the first is used from API 28 on.
				if(28 <= Build.VERSION.SDK_INT){
					canvas.clipOutPath(this.path);
				}else{
					canvas.clipPath(this.path, Region.Op.DIFFERENCE);
				}
				
				// The arrow path was built in origin space, since its coordinates already include
				// arrowOffsetX/Y, so the box shift is applied only after the clip.
				canvas.translate(this.arrowOffsetX, this.arrowOffsetY);
				if(null != this.paint && null != this.rect){
					this.rect.set(0, 0, this.contentWidth, (titleVisible ? this.titleHeight : 0.0f) + this.bodyHeight);
					this.paint.setColor(this.fillColor);
					this.paint.setStyle(Paint.Style.FILL);
					this.paint.setAlpha(contentAlpha);
					canvas.drawRoundRect(this.rect, this.cornerRadius, this.cornerRadius, this.paint);
					if (0xff == contentAlpha) {
						this.paint.setStyle(Paint.Style.STROKE);
						this.paint.setStrokeWidth(this.strokeWidth);
						this.paint.setColor(this.accentColor);
						this.paint.setAlpha(contentAlpha);
						canvas.drawRoundRect(this.rect, this.cornerRadius, this.cornerRadius, this.paint);
					}
				}
				
				canvas.restore();
			}catch(Exception e){}
			finally{}
		}
	}
	
	/**
	 * 绘制对应的背景画布的方法.<br><br>
	 * @param canvas - 对应的背景画布的方法
	 */
	private void drawBackground(Canvas canvas){
		// Dims the whole canvas except the highlight circle; there is no translate here, so the
		// circle centre adds the location itself.
		try{
			if(null != canvas && null != this.paint && null != this.rect){
				canvas.save();
				this.rect.set(0, 0, canvas.getWidth(), canvas.getHeight());
				this.paint.setColor(this.backgroundColor);
				this.paint.setStyle(Paint.Style.FILL);
				this.paint.setAlpha(this.backgroundAlpha);
				
				if(this.highlightEnabled && null != this.path){
					this.path.reset();
					this.path.addCircle(this.locationX+this.circleCenterX, this.locationY+this.circleCenterY, this.circleRadius, Path.Direction.CW);
					if(28 <= Build.VERSION.SDK_INT){
						canvas.clipOutPath(this.path);
					}else{
						canvas.clipPath(this.path, Region.Op.DIFFERENCE);
					}
				}
				
				canvas.drawRect(this.rect, this.paint);
				canvas.restore();
			}
		}catch(Exception e){}
		finally{}
	}
	
	/**
	 * 绘制对应的画布的圆型的方法.<br><br>
	 * @param canvas - 对应的画布信息
	 */
	private void drawCircle(Canvas canvas){
		try{
			// The circle fill uses circleAlpha (clear after a fade-in, rising while fading out)
			// and the ring uses contentAlpha, so both fade with the step.
			if(this.highlightEnabled && null != canvas && null != this.paint){
				canvas.save();
				canvas.translate(this.locationX, this.locationY);
				this.paint.reset();
				this.paint.setAntiAlias(true);
				this.paint.setColor(this.backgroundColor);
				this.paint.setStyle(Paint.Style.FILL);
				this.paint.setAlpha(this.circleAlpha);
				canvas.drawCircle(this.circleCenterX, this.circleCenterY, this.circleRadius, this.paint);
				
				this.paint.setColor(this.circleStrokeColor);
				this.paint.setStrokeWidth(this.circleStrokeWidth);
				this.paint.setStyle(Paint.Style.STROKE);
				this.paint.setAlpha(contentAlpha);
				canvas.drawCircle(this.circleCenterX, this.circleCenterY, this.circleRadius, this.paint);
				canvas.restore();
			}
		}catch(Exception e){}
	}
	
	/**
	 * 绘制对应的画布的标题的方法.<br><br>
	 * @param canvas - 对应的画布信息
	 */
	private void drawTitle(Canvas canvas){
		try{
			// Drawn when the title is visible or debug is on; debug appends a suffix and paints
			// the title red.
			if(!(this.debug||this.titleVisible) || null == canvas){
				return;
			}
			
			canvas.save();
			canvas.translate(this.locationX + this.arrowOffsetX, this.locationY + this.arrowOffsetY);
			float titleX = 0.0f;
			String text = this.titleText+(this.debug ? "  (调试状态)":"");
			do{
				if(TextUtils.isEmpty(text) || null == this.textPaint){
					break;
				}
				
				this.textPaint.setTextSize(this.titleTextSize);
				this.textPaint.setColor(this.debug ? 0xffff0000:this.titleTextColor);
				this.textPaint.setAlpha(this.contentAlpha);
				// Only exact Gravity.START, CENTER or END are recognised, and anything else aligns
				// like START. Example centre: contentWidth 220 and text width 60 give x = 80.
				// Centre and end ignore title padding, and both are kept at 0 or more.
				if(Gravity.START == this.titleGravity){
					//这里处理对应画布中标题的左对齐
					titleX = this.titlePaddingLeft;
				}else if(Gravity.CENTER == this.titleGravity){
					//这里处理对应画布中标题的中间对齐
					float tmp = (this.contentWidth-this.textPaint.measureText(text))/2.0f;
					if(0.0f > tmp){
						tmp = 0.0f;
					}
					
					titleX = tmp;
				}else if(Gravity.END == this.titleGravity){
					//这里处理对应画布中标题的几右对齐
					float tmp = this.contentWidth - this.textPaint.measureText(text);
					if(0.0f > tmp){
						tmp = 0.0f;
					}
					
					titleX = tmp;
				}else{
					//这里处理对应画布中标题的默认对齐
					titleX = this.titlePaddingLeft;
				}
				
				// The baseline is the vertical centre of the title text, placed titlePaddingTop
				// below the box top, plus the baseline offset.
				canvas.drawText(text, titleX, this.titlePaddingTop + this.titleTextHeight/2+this.titleBaseline, this.textPaint);
			}while(false);
			
			do{
				if(this.titleLineVisible && null != this.paint){
					this.paint.setColor(this.titleLineColor);
					this.paint.setStrokeWidth(this.titleLineWidth);
					this.paint.setStyle(Paint.Style.STROKE);
					this.paint.setAlpha(contentAlpha);
					// The rule sits one line width above the bottom of the title area, inset by
					// the title's left and right padding.
					canvas.drawLine(this.titlePaddingLeft, this.titleHeight-this.titleLineWidth, this.contentWidth-this.titlePaddingRight, this.titleHeight-this.titleLineWidth, this.paint);
				}
			}while(false);
			
			canvas.restore();
		}catch(Exception e){}
		finally{}
	}
	
	/**
	 * 绘制对应的画布的文本的方法.<br><br>
	 * @param canvas - 对应的画布信息
	 */
	private void drawTexts(Canvas canvas){
		if(null == canvas){
			return;
		}
		
		try{
			canvas.save();
			canvas.translate(this.locationX + this.arrowOffsetX + this.textPaddingLeft, this.locationY + this.arrowOffsetY + (titleVisible ? this.titleHeight : 0.0f) + this.textPaddingTop);
			do{
				if(null == this.texts || this.texts.size() <= 0 || null == this.textPaint){
					break;
				}
				
				float oX = 0;
				int line = 0;
				for(int i = 0;i < texts.size();i++){
					this.textPaint.setTextSize(this.texts.get(i).getSize());
					this.textPaint.setColor(this.texts.get(i).getColor());
					this.textPaint.setAlpha(contentAlpha);
					float w = this.texts.get(i).getWidth();
					if (oX + w > textLineWidth) {
						oX = 0;
						line++;
					}
					canvas.drawText(this.texts.get(i).getText(), oX, line * this.lineHeight + this.lineHeight/2+this.texts.get(i).getBaseline(), this.textPaint);
					oX += w;
				}
			}while(false);
			
			canvas.restore();
		}catch(Exception e){}
		finally{}
 	}
	
	/**
	 * 绘制确认按钮的方法.<br><br>
	 * @param canvas - 对应的画布信息
	 */
	private void drawConfirmButton(Canvas canvas){
		try{
			do{
				if(!this.confirmVisible
					|| TextUtils.isEmpty(this.confirmText)
					|| null == canvas 
					|| null == this.paint 
					|| null == this.textPaint 
					|| null == this.rect){
					break;
				}
				
				this.paint.setColor(this.fillColor);
				this.paint.setStyle(Paint.Style.FILL);
				this.paint.setAlpha(contentAlpha);
				// The fill and the border use the same rectangle, centred on the canvas width at
				// confirmBoxTop.
				this.rect.set(
					(canvas.getWidth()-this.confirmBoxWidth)/2, 
					this.confirmBoxTop, 
					(canvas.getWidth()+this.confirmBoxWidth)/2, 
					this.confirmBoxTop+this.confirmBoxHeight);
				canvas.drawRoundRect(
					this.rect, 
					this.cornerRadius, 
					this.cornerRadius, 
					this.paint);
				this.paint.setColor(this.confirmBorderColor);
				this.paint.setStrokeWidth(this.confirmStrokeWidth);
				this.paint.setStyle(Paint.Style.STROKE);
				this.paint.setAlpha(contentAlpha);
				this.rect.set((canvas.getWidth() - this.confirmBoxWidth) / 2, 
					this.confirmBoxTop,
					(canvas.getWidth() + this.confirmBoxWidth) / 2, 
					this.confirmBoxTop + this.confirmBoxHeight);
				canvas.drawRoundRect(this.rect, 
					this.cornerRadius, 
					this.cornerRadius, 
					this.paint);
				this.textPaint.setTextSize(this.confirmTextSize);
				this.textPaint.setColor(this.confirmTextColor);
				this.textPaint.setAlpha(this.contentAlpha);
				// confirmTextWidth and confirmTextBaseline come from computeArrowGeometry, so the
				// text is centred for the size measured there.
				canvas.drawText(this.confirmText, 
					(canvas.getWidth() - this.confirmTextWidth) / 2, 
					this.confirmBoxTop + this.confirmBoxHeight / 2 + this.confirmTextBaseline,
					this.textPaint);
			}while(false);
		}catch(Exception e){}
		finally{}
	}
	
	/**
	 * Stops position polling and reports the name; the flag is true only from message 2, the
	 * auto-exit timer.
	 */
	private void notifyFinish(boolean timeout) {
		try {
			if(null != this.handler){
				this.handler.removeMessages(4);
			}
			
			if(null != this.listener){
				this.listener.onLGuiderViewFinish(this.name, timeout);
			}
		}catch(Exception e){}
	}
	
	/**
	 * 调试状态下输出点击位置相对箭头顶点的偏移.<br><br>
	 * @param x - 对应在X轴上的坐标系
	 * @param y - 对应在Y轴上的坐标系
	 */
	private void logTouchOffset(float x,float y){
		try{
			// The expression reduces to (x - arrowX2)/density, which is the location in dp that,
			// passed to setLocation, would put the arrow tip on the tapped point.
			float ux = (this.locationX+(x-(this.locationX+this.arrowX2)))/this.density;
			float uy = (this.locationY+(y-(this.locationY+this.arrowY2)))/this.density;
			Log.i("Quarador", "x = " + ux + "  y = " + uy);
			LogHelper.getInstance().i(getClass(), "x = " + ux + "  y = " + uy);
		}catch(Exception e){}
	}
	
	/**
	 * 处理对应的点击的事件的方法.<br><br>
	 * @param x - 对应在X轴上的坐标系
	 * @param y - 对应在Y轴上的坐标系
	 */
	private void handleTap(float x,float y){
		try{
			// Taps during a fade are ignored, which also keeps a tap from starting a second fade.
			if(!this.animationFinished) {
				return;
			}
			
			// In debug mode a tap only logs its offset and cancels pending auto messages, so the
			// guide stays on screen.
			if(this.debug){
				logTouchOffset(x,y);
				if(null != this.handler){
					this.handler.removeMessages(0);
					this.handler.removeMessages(1);
					this.handler.removeMessages(2);
				}
				
			}else if(this.confirmVisible){
				// With a confirm button only taps inside it finish the guide, and taps elsewhere
				// do nothing. The hit box matches the drawn button, as both use the view width.
				if(x >= (this.getWidth()-this.confirmBoxWidth)/2 
					&& x <= (this.getWidth()+this.confirmBoxWidth)/2 
					&& y >= this.confirmBoxTop 
					&& y <= this.confirmBoxTop+this.confirmBoxHeight){
		
					notifyFinish(false);
				}
			}else{
				// Without a button, a tap anywhere cancels the pending auto messages and fades to
				// the next step, or finishes on the last step.
				if (null != this.steps && this.currentStep + 1 < this.steps.size()) {
					if (null != this.handler) {
						this.handler.removeMessages(0);
						this.handler.removeMessages(1);
						this.handler.removeMessages(2);
				    }
					
	                this.autoAdvance();
				} else {
					notifyFinish(false);
				}
			}
		}catch(Exception e){}
		finally{}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(null != event){
			try{
				if(MotionEvent.ACTION_DOWN == event.getAction()){
					this.touchDownX = event.getX();
					this.touchDownY = event.getY();
				}else if (event.getAction() == MotionEvent.ACTION_UP){
					// A tap is an ACTION_UP within the system touch slop of the ACTION_DOWN on
					// both axes. The method returns true for every event, so the overlay consumes
					// all touches and views beneath it receive none.
					if(Math.abs(Math.abs(event.getX()) - Math.abs(this.touchDownX)) <= ViewConfiguration.get(this.getContext()).getScaledTouchSlop() && 
				            Math.abs(Math.abs(event.getY()) - Math.abs(this.touchDownY)) <= ViewConfiguration.get(this.getContext()).getScaledTouchSlop()){
						this.handleTap(event.getX(),event.getY());
					}
				}else if(MotionEvent.ACTION_CANCEL == event.getAction()){
					
				}
			}catch(Exception e){}
			finally{}
		}
		
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The paint order puts the box over the backdrop and circle, the text over the box and the
		// arrow last, on top of the box edge.
		this.drawBackground(canvas);
		this.drawCircle(canvas);
		this.drawBox(canvas);
		this.drawConfirmButton(canvas);
		this.drawTitle(canvas);
		this.drawTexts(canvas);
		this.drawArrow(canvas);
	}

	@Override
	public boolean handleMessage(Message msg) {
	    if(null != msg){
	        try{
	            if(0 == msg.what){
	                this.autoAdvance();
	            }else if(1 == msg.what){
	            	this.nextStep();
	            }else if(2 == msg.what){
	            	this.notifyFinish(true);
	            }else if (3 == msg.what) {
	            	this.refresh();
				}else if (4 == msg.what) {
					do {
						// Recomputes the target point with the same rules as resolveStepLocation.
						// If it moved, refresh relocates the step and posts a fresh check;
						// otherwise the same view is checked again in 500 ms.
						if (null == msg.obj || !(msg.obj instanceof View)) {
							break;
						}
						
						View view = (View) msg.obj;
						int location[] = new int[2]; 
						if (null != view) {
							view.getLocationOnScreen(location);
							LGuiderStep step = steps.get(this.currentStep);
							if (null != step) {
								float x = location[0];
								float y = location[1] - FrameworkManager.getInstance().getStatusBarHeight();
								
								if (Gravity.CENTER == (step._locgravity | Gravity.CENTER)) {
									x += view.getWidth() / 2;
									y += view.getHeight() / 2;
								}
								
								if (Gravity.END == (step._locgravity | Gravity.END)) {
									x += view.getWidth();
								}
								
								if (Gravity.BOTTOM == (step._locgravity | Gravity.BOTTOM)) {
									y += view.getHeight();
								}
								
								float newX = x + step._locxindent;
								float newY = y + step._locyindent;
								
								// 目标视图位置发生变化时重新定位
								if ((this.locationX != newX) || (this.locationY != newY)) {
									this.refresh();
									return true;
								}
							}
						}
					} while (false);
					
					this.postLocationCheck((View)msg.obj);
				}
	        }catch(Exception e){}
	        finally{}
	    }
	    
		return true;
	}
	
	/**
	 * Orders steps by ascending _index; a null on either side compares as equal.
	 */
	public class StepSort implements Comparator<LGuiderStep> {
		@Override
		public int compare(LGuiderStep lhs, LGuiderStep rhs) {
			int compare = 0;
			if (null != lhs && null != rhs) {
				compare = (lhs._index > rhs._index) ? 1 : ((lhs._index < rhs._index) ? -1 : compare);
			}
			
			return compare;
		}
		
	}
}
