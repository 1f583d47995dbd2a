/*
 * Wraps one LGuiderForm guide overlay behind a process-wide singleton and records, per user,
 * whether a named guide has been finished, so that load() shows it only while no finish record
 * exists. Callers call init(Context) first to build the form and register this helper as its
 * finish listener, then setName and any of the setters that forward to the form, then load(). When
 * the form reports finishing, recordFinished writes a configTable row of type 15 keyed by guide
 * name and user name with intother set to 1, which checkEnable and getEnable later read. A form in
 * debug mode skips both the check and the write.
 */
package com.quarador.android;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.configTable;
import com.quarador.android.widget.LGuiderForm;
import com.quarador.android.widget.LGuiderView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Date;
import java.util.UUID;

public class LGuiderHelper implements LGuiderForm.LGuiderFormListener
{

	/**
	 * Created lazily by getInstance and shared by all callers, so context, form and formName
	 * belong to whoever last called init or setName.
	 */
	private static LGuiderHelper instance = null;

	/**
	 * Set by init and used for every database access and for showing the form; queries are skipped
	 * while it is null.
	 */
	private Context context = null;
	/**
	 * Created by init; while it is null the forwarding setters below do nothing and the getters
	 * return 0.
	 */
	private LGuiderForm form = null;
	/**
	 * Name of the current guide, used for the finish lookup in checkEnable and compared with the
	 * name the form reports on finish; set by setName, cleared by reset.
	 */
	private String formName = null;

	/**
	 * 查询引导配置
	 * */
	private configTable queryConfig(String formName)
	{
		// Returns null when the context is missing, the name is empty, no query builder is
		// available, no row matches or any exception occurs; callers treat null as "not finished
		// yet".
		configTable table = null;
		try
		{
			if (context == null || TextUtils.isEmpty(formName))
			{
				return table;
			}

			QueryBuilder<configTable, String> queryBuilder = LDBHelper.getQueryBuilder(context, configTable.class);
			if (queryBuilder != null)
			{
				// A row matches only on all three columns: type 15 marks guide finish records,
				// config holds the guide name and other the current user name, so each user keeps
				// a separate record for each guide.
				queryBuilder.where().eq("type", 15).and().eq("config", formName).and().eq("other", FrameworkManager.getInstance().getUserName());
				table = LDBHelper.queryForFirst(context, configTable.class, queryBuilder.prepare());
			}
		}
		catch (Exception e)
		{

		}
		return table;
	}

	/**
	 * 记录结束信息
	 * */
	private void recordFinished(String formName)
	{
		try
		{
			// In debug mode nothing is recorded, so the guide can be shown again on every load.
			if (form != null && form.getDebug())
			{
				return;
			}

			if (context != null && !TextUtils.isEmpty(formName))
			{
				// Only a finish event for the guide currently named by setName is recorded; events
				// for another name, or any event after reset has cleared formName, are ignored.
				if (!TextUtils.isEmpty(this.formName) && formName.equals(this.formName))
				{
					configTable table = queryConfig(this.formName);
					if (table == null)
					{
						// A new record gets an id made from a random UUID with its four dashes
						// removed, so the 36-character UUID string becomes a 32-character id.
						table = new configTable();
						table.setId(UUID.randomUUID().toString().replace("-", ""));
						table.setType(15);
						table.setOther(FrameworkManager.getInstance().getUserName());
						table.setConfig(this.formName);
						table.setCreattime(new Date());
					}

					if (table != null)
					{
						// The flag value 1 is what checkEnable and getEnable treat as finished;
						// createOrUpdate inserts the new row or updates the existing one found by
						// queryConfig.
						table.setIntother(1);
						LDBHelper.createOrUpdate(context, configTable.class, table);
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * 检测引导模式是否可用
	 * */
	private boolean checkEnable()
	{
		// Defaults to true, so a missing record, an empty formName or a failed query all let the
		// guide show.
		boolean enable = true;
		try
		{
			if (form != null && form.getDebug())
			{
				return true;
			}

			String formName = this.formName;
			configTable table = queryConfig(formName);
			if (table != null)
			{
				// Only intother equal to 1 disables the guide; a stored 0 or any other value keeps
				// it enabled.
				enable = (1 != table.getIntother());
			}
		}
		catch (Exception e)
		{

		}
		return enable;
	}

	/**
	 * 查询或者根据引导名称开启或关闭
	 * **/
	public boolean getEnable(String formName)
	{
		// Same test as checkEnable but for a name given by the caller, so any guide can be queried
		// without changing formName; the debug shortcut still looks at the current form.
		boolean enable = true;
		try
		{
			if (form != null && form.getDebug())
			{
				return true;
			}

			configTable table = queryConfig(formName);
			if (table != null)
			{
				enable = (1 != table.getIntother());
			}
		}
		catch (Exception e)
		{

		}
		return enable;
	}

	/**
	 * 设置启动延迟时间
	 * 
	 * @param delay
	 * 
	 * */
	public void setStartDelay(long delay)
	{
		// This and the other forwarding methods below pass the value to the form only after init
		// has created it; calls made before init are dropped, not queued for a later form.
		if (form != null)
		{
			form.setStartDelay(delay);
		}
	}

	/**
	 * 设置某步启动延迟时间
	 * 
	 * @param step_at
	 * @param delay
	 * */
	public void setStartDelay(int step_at, long delay)
	{
		// The variants taking step_at forward the step index unchanged to the form, which decides
		// how it applies the value to that step.
		if (form != null)
		{
			form.setStartDelay(step_at, delay);
		}
	}

	/**
	 * 设置启动时动画时间
	 * 
	 * @param duration
	 * */
	public void setStartDuration(long duration)
	{
		if (form != null)
		{
			form.setStartDuration(duration);
		}
	}

	/**
	 * 设置某步启动动画时间
	 * 
	 * @param step_at
	 * @param duration
	 * */
	public void setStartDuration(int step_at, long duration)
	{
		if (form != null)
		{
			form.setStartDuration(step_at, duration);
		}
	}

	/**
	 * 设置结束时动画时间
	 * 
	 * @param duration
	 * */
	public void setStopDuration(long duration)
	{
		if (form != null)
		{
			form.setStopDuration(duration);
		}
	}

	/**
	 * 设置某步结束时动画时间
	 * */
	public void setStopDuration(int step_at, long duration)
	{
		if (form != null)
		{
			form.setStopDuration(step_at, duration);
		}
	}

	/**
	 * 设置标题是否可见
	 * 
	 * @param visible
	 * */
	public void setTitleVisible(boolean visible)
	{
		if (form != null)
		{
			form.setTitleVisible(visible);
		}
	}

	/**
	 * 设置某步标题是否可见
	 * 
	 * @param step_at
	 * @param visible
	 * */
	public void setTitleVisible(int step_at, boolean visible)
	{
		if (form != null)
		{
			form.setTitleVisible(step_at, visible);
		}
	}

	/**
	 * 设置标题分割线是否可见
	 * 
	 * @param visible
	 * */
	public void setTitleLineVisible(boolean visible)
	{
		if (form != null)
		{
			form.setTitleLineVisible(visible);
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 * */
	public void setTitle(String title)
	{
		if (form != null)
		{
			form.setTitle(title);
		}
	}

	/**
	 * 设置某步标题
	 * 
	 * @param step_at
	 * @param title
	 * */
	public void setTitle(int step_at, String title)
	{
		if (form != null)
		{
			form.setTitle(step_at, title);
		}
	}

	/**
	 * 设置标题对齐方式
	 * 
	 * @param gravity
	 * */
	public void setTitleGravity(int gravity)
	{
		if (form != null)
		{
			form.setTitleGravity(gravity);
		}
	}

	/**
	 * 设置某步标题对齐方式
	 * 
	 * @param step_at
	 * @param gravity
	 * */
	public void setTitleGravity(int step_at, int gravity)
	{
		if (form != null)
		{
			form.setTitleGravity(step_at, gravity);
		}
	}

	/**
	 * 设置title的padding,顺序：LEFT,TOP,RIGHT,BOTTOM
	 * */
	public void setTitlePadding(float left, float top, float right, float bottom)
	{
		if (form != null)
		{
			form.setTitlePadding(left, top, right, bottom);
		}
	}

	/**
	 * 设置Title的文本大小
	 * */
	public void setTitleTextSize(float textsize)
	{
		if (form != null)
		{
			form.setTitleTextSize(textsize);
		}
	}

	/**
	 * 设置Title文本颜色
	 * */
	public void setTitleTextColor(int color)
	{
		if (form != null)
		{
			form.setTitleTextColor(color);
		}
	}

	/**
	 * 设置text的padding,顺序：LEFT,TOP,RIGHT,BOTTOM
	 * */
	public void setTextPadding(float left, float top, float right, float bottom)
	{
		if (form != null)
		{
			form.setTextPadding(left, top, right, bottom);
		}
	}

	/**
	 * 设置Text的文本大小
	 * */
	public void setTextSize(float textsize)
	{
		if (form != null)
		{
			form.setTextSize(textsize);
		}
	}

	/**
	 * 设置Text文本颜色
	 * */
	public void setTextColor(int color)
	{
		if (form != null)
		{
			form.setTextColor(color);
		}
	}

	/**
	 * 设置提示文本框位置xy
	 * 
	 * @param x
	 * @param y
	 * */
	public void setLocation(float x, float y)
	{
		if (form != null)
		{
			form.setLocation(x, y);
		}
	}

	/***
	 * 设置提示文本框位置xy
	 * 
	 * @param x
	 * @param y
	 * */
	public void setLocation(int step_at, float x, float y)
	{
		if (form != null)
		{
			form.setLocation(step_at, x, y);
		}
	}

	/**
	 * 设置提示文本框位置ＸＹ，step:属于第几步，parent父视图，view_tag需要获取的视图tag
	 * view_index 需要获取的视图index,dx,dy:增量差
	 * */
	public void setLocation(int step, ViewGroup parent, String view_tag, int view_index, float dx, float dy)
	{
		if (form != null)
		{
			// Forwards the parent view, the tag and index of the child to look up and the dx/dy
			// offsets; the lookup itself is done by the form.
			form.setLocation(step, parent, view_tag, view_index, dx, dy);
		}
	}

	/**
	 * 设置圆圈半径
	 * 
	 * @param radius
	 * */
	public void setCircleRadius(float radius)
	{
		if (form != null)
		{
			form.setCircleRadius(radius);
		}
	}

	/**
	 * 设置某步圆圈半径
	 * 
	 * @param radius
	 * */
	public void setCircleRadius(int step_at, float radius)
	{
		if (form != null)
		{
			form.setCircleRadius(step_at, radius);
		}
	}

	/**
	 * 设置圆圈相对于实际位置的偏移量
	 * 
	 * @param indentX X轴偏移量
	 * @param indentY Y轴偏移量
	 * */
	public void setCircleIndent(int step_at, float indentX, float indentY)
	{
		if (form != null)
		{
			form.setCircleIndent(step_at, indentX, indentY);
		}
	}

	/**
	 * 设置箭头位置
	 * 
	 * @param arrowPosition :箭头位置
	 * */
	public void setArrowPosition(LGuiderView.ArrowPosition arrowPosition)
	{
		if (form != null)
		{
			form.setArrowPosition(arrowPosition);
		}
	}

	/**
	 * 设置箭头位置
	 * 
	 * @param arrowPosition :箭头位置
	 * */
	public void setArrowPosition(int step_at, LGuiderView.ArrowPosition arrowPosition)
	{
		if (form != null)
		{
			form.setArrowPosition(step_at, arrowPosition);
		}
	}

	/**
	 * 设置箭头的位置距离离圆圈的距离(margin)
	 * 
	 * @param position 间隔距离
	 * */
	public void setArrowLocationIndent(float position)
	{
		if (form != null)
		{
			form.setArrowLocationIndent(position);
		}
	}

	/**
	 * 设置箭头的位置距离离圆圈的距离(margin)
	 * 
	 * @param position 间隔距离
	 * */
	public void setArrowLocationIndent(int step_at, float position)
	{
		if (form != null)
		{
			form.setArrowLocationIndent(step_at, position);
		}
	}

	/**
	 * 设置箭头整体偏移量
	 * 
	 * @param indent
	 * */
	public void setArrowIndent(float indent)
	{
		if (form != null)
		{
			form.setArrowIndent(indent);
		}
	}

	/**
	 * 设置箭头整体偏移量
	 * 
	 * @param indent
	 * */
	public void setArrowIndent(int step_at, float indent)
	{
		if (form != null)
		{
			form.setArrowIndent(step_at, indent);
		}
	}

	/**
	 * 设置箭头宽度
	 * 
	 * @param width
	 * */
	public void setArrowWidth(float width)
	{
		if (form != null)
		{
			form.setArrowWidth(width);
		}
	}

	/**
	 * 设置箭头宽度
	 * 
	 * @param width
	 * */
	public void setArrowWidth(int step_at, float width)
	{
		if (form != null)
		{
			form.setArrowWidth(step_at, width);
		}
	}

	/**
	 * 设置箭头高度
	 * 
	 * @param height
	 * */
	public void setArrowHeight(float height)
	{
		if (form != null)
		{
			form.setArrowHeight(height);
		}
	}

	/**
	 * 设置箭头高度
	 * 
	 * @param height
	 * */
	public void setArrowHeight(int step_at, float height)
	{
		if (form != null)
		{
			form.setArrowHeight(step_at, height);
		}
	}

	/**
	 * 是否显示确定按钮
	 * 
	 * @param bshowconfirm
	 * */
	public void setConfirmVisible(boolean bshowconfirm)
	{
		if (form != null)
		{
			form.setConfirmVisible(bshowconfirm);
		}
	}

	/**
	 * 修改确定提示
	 * */
	public void setConfirmText(String text)
	{
		if (form != null)
		{
			form.setConfirmText(text);
		}
	}

	/**
	 * 设置确认按钮文本大小
	 * */
	public void setConfirmTextSize(float textSize)
	{
		if (form != null)
		{
			form.setConfirmTextSize(textSize);
		}
	}

	/**
	 * 设置确认按钮文本颜色
	 * */
	public void setConfirmTextColor(int textColor)
	{
		if (form != null)
		{
			form.setConfirmTextColor(textColor);
		}
	}

	/**
	 * 设置确认按钮边框宽度
	 * */
	public void setConfirmStrokewidth(float strokewidth)
	{
		if (form != null)
		{
			form.setConfirmStrokewidth(strokewidth);
		}
	}

	/**
	 * 设置确认按钮边框颜色
	 * */
	public void setConfirmBordercolor(int bordercolor)
	{
		if (form != null)
		{
			form.setConfirmBordercolor(bordercolor);
		}
	}

	/**
	 * 设置确认按钮的padding
	 * */
	public void setConfirmPadding(float left, float top, float right, float bottom)
	{
		if (form != null)
		{
			form.setConfirmPadding(left, top, right, bottom);
		}
	}

	/**
	 * 修改文本提示
	 * */
	public void setText(String text)
	{
		if (form != null)
		{
			form.setText(text);
		}
	}

	/**
	 * 扩展文本提示
	 * */
	public void addText(String text)
	{
		if (form != null)
		{
			form.addText(text);
		}
	}

	/**
	 * 扩展文本提示
	 * 
	 * @param text
	 * @param textsize
	 *            文本大小
	 * @param textcolor
	 *            文本颜色
	 * */
	public void addText(String text, float textsize, int textcolor)
	{
		if (form != null)
		{
			form.addText(text, textsize, textcolor);
		}
	}

	/**
	 * 扩展文本提示
	 * */
	public void addText(int step_at, String text)
	{
		if (form != null)
		{
			form.addText(step_at, text);
		}
	}

	/**
	 * 扩展文本提示
	 * 
	 * @param text
	 * @param textsize
	 *            文本大小
	 * @param textcolor
	 *            文本颜色
	 * */
	public void addText(int step_at, String text, float textsize, int textcolor)
	{
		if (form != null)
		{
			form.addText(step_at, text, textsize, textcolor);
		}
	}

	/**
	 * 设置开启debug
	 * 
	 * 注意，开启后将一直显示
	 * */
	public void setDebug(boolean debug)
	{
		// The form's debug flag is the one read by checkEnable, getEnable and recordFinished, so
		// turning it on makes load show the guide every time and stops finish records from being
		// written.
		if (form != null)
		{
			form.setDebug(debug);
		}
	}

	/**
	 * 设置步骤
	 * 
	 * @param step
	 * */
	public void setStep(int step)
	{
		if (form != null)
		{
			form.setStep(step);
		}
	}

	/**
	 * 设置是否自动启动下一步
	 * */
	public void setAutoStep(boolean autoStep)
	{
		if (form != null)
		{
			form.setAutoStep(autoStep);
		}
	}

	/**
	 * 设置是否自动退出
	 * */
	public void setAutoExit(boolean autoExit)
	{
		if (form != null)
		{
			form.setAutoExit(autoExit);
		}
	}

	/**
	 * 设置自动退出延迟
	 * */
	public void setAutoExitDelay(long delay)
	{
		if (form != null)
		{
			form.setAutoExitDelay(delay);
		}
	}

	/**
	 * 设置引导名称
	 * */
	public void setName(String formName)
	{
		// The name is stored even when no form exists yet; it must be set before load and must
		// equal the name the form reports on finish, or nothing is recorded.
		this.formName = formName;
		if (form != null)
		{
			form.setName(formName);
		}
	}

	/**
	 * 设置显示宽度--所有步骤
	 * 
	 * @param width
	 * */
	public void setWidth(float width)
	{
		if (form != null)
		{
			form.setWidth(width);
		}
	}

	/**
	 * 设置某步的显示宽度
	 * 
	 * @param width
	 * */
	public void setWidth(int step_at, float width)
	{
		if (form != null)
		{
			form.setWidth(step_at, width);
		}
	}

	/**
	 * 获取宽度
	 * */
	public float getWidth()
	{
		if (form != null)
		{
			return form.getWidth();
		}
		// Without a form this returns 0, which cannot be told apart from a real width of 0.
		return 0f;
	}

	/**
	 * 获取某步的宽度(有可能返回0)
	 * */
	public float getWidth(int step_at)
	{
		if (form != null)
		{
			return form.getWidth(step_at);
		}
		return 0f;
	}

	/**
	 * 获取高度
	 * */
	public float getHeight()
	{
		if (form != null)
		{
			return form.getHeight();
		}
		return 0f;
	}

	/**
	 * 获取某步的高度(有可能返回0)
	 * */
	public float getHeight(int step_at)
	{
		if (form != null)
		{
			return form.getHeight(step_at);
		}
		return 0f;
	}

	/**
	 * 重置
	 * */
	public void reset()
	{
		// Clearing formName makes later finish events go unrecorded, and checkEnable then finds no
		// record and reports the guide enabled.
		formName = null;
		if (form != null)
		{
			form.reset();
		}
	}

	/**
	 * 加载
	 * 
	 * 注意：LGuiderForm未创建时，无法调用
	 * */
	public void load()
	{
		// checkEnable runs first and queries the database even when context or form is null; the
		// form is shown only when all three conditions hold.
		if (checkEnable() && context != null && form != null)
		{
			FrameworkManager.getInstance().showForm(context, form, FormLevel.GuiderForm);
		}
	}

	/**
	 * 初始化
	 * */
	public void init(Context context)
	{
		this.context = context;
		// Each call builds a fresh form, discarding any settings made on the previous one, so the
		// setters must be called after init.
		this.form = new LGuiderForm(context);
		if (this.form != null)
		{
			// Registering as listener is what routes the form's finish event to
			// onLGuiderFormFinish and so to recordFinished.
			this.form.setListener(this);
		}
	}

	/**
	 * 获取实例
	 * */
	public synchronized static LGuiderHelper getInstance()
	{
		// The method is synchronized, so concurrent first calls still create a single instance.
		if (instance == null)
		{
			instance = new LGuiderHelper();
		}
		return instance;
	}

	@Override
	public void onLGuiderFormFinish(String formName, boolean isTimeout)
	{
		// isTimeout is not used: a guide that ends by timeout is recorded as finished just like
		// one closed by the user.
		recordFinished(formName);
	}

}
