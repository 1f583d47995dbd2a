/*
 * Builds one list row in code: a grey strip holding a white rounded card, with a fixed icon on the
 * left, a weighted middle column of text lines and a red rounded label on the right. All building
 * happens once, when the constructor calls initView. The four text views and the bz row are kept
 * in fields and handed out by getters, so a caller can fill in text, hide the bz row or attach a
 * click listener for each item. Every size is a dp value times the screen density: 5 dp becomes 10
 * px at density 2.0. If building throws, the exception is printed and the row stays half built,
 * and fields not yet reached stay null.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class YHGLListItemView extends LinearLayout
{
	/**
	 * Kept so initView can use it after the super call. A null context leaves the row with no
	 * children and every getter returning null.
	 */
	private Context context = null;
	private TextView textView_name;//姓名
	private TextView textView_yeorno;
	private TextView textView_sqzx;
	private TextView textView_bz;
	/**
	 * Exposed so a caller can hide the whole bz line, including its fixed label, and not just the
	 * value text.
	 */
	private LinearLayout bzLayout = null;
	public YHGLListItemView(Context context)
	{
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView()
	{
		try
		{
			// Returning here skips all building, so the row is an empty grey strip.
			if (context == null)
			{
				return;
			}
			// Pixel sizes below are truncated by the int casts: 5 dp at density 1.5 gives (int)7.5
			// = 7 px.
			float mDensity = context.getResources().getDisplayMetrics().density;
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(params);
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setBackgroundColor(Color.parseColor("#f2f2f2"));
            // The row itself stays non-clickable, so it does not take touches for itself.
            this.setClickable(false);
    
            
            LinearLayout bodyLayout = new LinearLayout(context);
            // Zero width with weight 1 lets the card take all width left after its 5 dp margins,
            // and the grey margins show around it as a gap.
            params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            params.setMargins((int)(5*mDensity), (int)(5*mDensity), (int)(5*mDensity), (int)(5*mDensity));
            bodyLayout.setLayoutParams(params);
            bodyLayout.setPadding((int)(15*mDensity), (int)(20*mDensity), (int)(15*mDensity), (int)(20*mDensity));
		    GradientDrawable drawable = new GradientDrawable();
		    drawable.setColor(Color.WHITE);
		    drawable.setCornerRadius((int)(5*mDensity));
			// The stroke is the same grey as the outer strip, so the border blends into the gap
			// instead of showing as a line.
			drawable.setStroke((int)(1.0f*mDensity), Color.parseColor("#f2f2f2"));
			bodyLayout.setBackground(drawable);
            bodyLayout .setOrientation(LinearLayout.HORIZONTAL);
            this.addView(bodyLayout);
       
            
            LinearLayout headlayout = new LinearLayout(context);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            headlayout.setLayoutParams(params);
            headlayout.setOrientation(LinearLayout.HORIZONTAL);
            ImageView imageView_head = new ImageView(context);
		    params = new LayoutParams((int)(40*mDensity), (int)(40*mDensity));
		    params.gravity = Gravity.CENTER;
		    imageView_head.setLayoutParams(params);
		    imageView_head.setVisibility(View.VISIBLE);
		    // The icon comes from the framework by file name and is the same for every row.
		    Drawable d = FrameworkManager.getInstance().getDrawable(context,"module_xxgl_account_user.png" ,0,0);
		    imageView_head.setImageDrawable(d);
            headlayout.addView(imageView_head);
            bodyLayout.addView(headlayout);
            
            LinearLayout centerlayout = new LinearLayout(context);
            // Zero width with weight 1 makes this column fill the space between the icon and the
            // label on the right, so long text is cut off instead of pushing the label away.
            params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            params.leftMargin = (int)(20*mDensity);
            centerlayout.setLayoutParams(params);
            centerlayout.setOrientation(LinearLayout.VERTICAL);
            
            // This line has no children, so it adds only its 5 dp top margin as space above the
            // name line.
            LinearLayout headLt = new LinearLayout(context);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = (int)(5*mDensity);
            headLt.setLayoutParams(params);
            headLt.setOrientation(LinearLayout.HORIZONTAL);
            centerlayout.addView(headLt);
            
            LinearLayout mobile_Lt = new LinearLayout(context);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = (int)(5*mDensity);
            mobile_Lt.setLayoutParams(params);
            mobile_Lt.setOrientation(LinearLayout.HORIZONTAL);
            
            textView_name = new TextView(context);
			if (textView_name != null)
    		{
    			// The name takes the full width of its line and is cut to one line with a trailing
    			// ellipsis.
    			params = new LayoutParams(0, LayoutParams.WRAP_CONTENT,1);
    			params.weight =1;
    			params.gravity = Gravity.CENTER;
    			params.setMargins((int)(5*mDensity), 0, (int)(5*mDensity), 0);
    			textView_name.setLayoutParams(params);
    			textView_name.setGravity(Gravity.LEFT);
    			textView_name.setTextSize(UIManager.getInstance().FontSize14);
    			textView_name.setTextColor(Color.BLACK);
    			textView_name.setMaxLines(1);
    			textView_name.setEllipsize(TruncateAt.END);
    			mobile_Lt.addView(textView_name);
    		}
            centerlayout.addView(mobile_Lt);
            
            LinearLayout result_Lt = new LinearLayout(context);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = (int)(5*mDensity);
            result_Lt.setLayoutParams(params);
            result_Lt.setOrientation(LinearLayout.HORIZONTAL);
            centerlayout.addView(result_Lt);
            
            TextView apply =  new TextView(context);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		params.gravity = Gravity.CENTER;
    		params.setMargins((int)(5*mDensity), 0, (int)(5*mDensity), 0);
    		apply.setLayoutParams(params);
    		apply.setGravity(Gravity.LEFT);
    		apply.setText("申请新增: ");
    		// GONE makes the label take no space, so the result line starts straight with
    		// textView_yeorno.
    		apply.setVisibility(View.GONE);
    		apply.setTextSize(UIManager.getInstance().FontSize14);
    		apply.setTextColor(Color.GRAY);
    		result_Lt.addView(apply);
            
            textView_yeorno = new TextView(context);
			if (textView_yeorno != null)
    		{
    			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    			params.gravity = Gravity.CENTER;
    			params.setMargins((int)(5*mDensity), 0, (int)(5*mDensity), 0);
    			textView_yeorno.setLayoutParams(params);
    			textView_yeorno.setGravity(Gravity.LEFT);
    			textView_yeorno.setTextSize(UIManager.getInstance().FontSize14);
    			textView_yeorno.setTextColor(Color.BLACK);
    			// The text is limited to one line and ends with an ellipsis when too long.
    			textView_yeorno.setSingleLine(true);
    			textView_yeorno.setMaxLines(1);
    			textView_yeorno.setEllipsize(TruncateAt.END);
    			result_Lt.addView(textView_yeorno);
    		}
            // Icon, middle column and right-hand label are added to the card in that order, which
            // sets their order from left to right.
            bodyLayout.addView(centerlayout);
            
            // The bz line is added after the result line, so it is the last line of the middle
            // column.
            bzLayout = new LinearLayout(context);
            if(bzLayout != null)
            {
                params = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = (int)(5*mDensity);
                bzLayout.setLayoutParams(params);
                bzLayout.setOrientation(LinearLayout.HORIZONTAL);
                centerlayout.addView(bzLayout);
                
                TextView bz =  new TextView(context);
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
    		    params.setMargins((int)(5*mDensity), 0, (int)(5*mDensity), 0);
    		    bz.setLayoutParams(params);
    		    bz.setGravity(Gravity.LEFT);
    		    bz.setText("备注: ");
    		    bz.setTextSize(UIManager.getInstance().FontSize14);
    		    bz.setTextColor(Color.GRAY);
    	        bzLayout.addView(bz);
    	        
    	        textView_bz = new TextView(context);
    			if (textView_bz != null)
        		{
    			    // Weight 1 with zero width lets the value fill the rest of the bz line after
    			    // its label and end with an ellipsis when too long.
    			    params = new LayoutParams(0, LayoutParams.WRAP_CONTENT,1);
    			    params.gravity = Gravity.CENTER;
    			    params.rightMargin =(int)(2*mDensity);
        			textView_bz.setLayoutParams(params);
        			textView_bz.setGravity(Gravity.LEFT);
        			textView_bz.setTextSize(UIManager.getInstance().FontSize14);
        			textView_bz.setTextColor(Color.BLACK);
        			textView_bz.setSingleLine(true);
        			textView_bz.setMaxLines(1);
        			textView_bz.setEllipsize(TruncateAt.END);
        			bzLayout.addView(textView_bz); 
        		}
            }
            
            // This column is added to the card last, so the label sits at the card's right edge,
            // centred vertically.
            LinearLayout buttonLayout = new LinearLayout(context);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            buttonLayout.setLayoutParams(params);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            bodyLayout.addView(buttonLayout);
            
            // A red pill with white text and a white stroke. Its text is fixed and no listener is
            // set here, so any click handling must come through getTextView_sqzx.
            textView_sqzx = new TextView(context);
			if (textView_sqzx != null)
    		{
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    			params.gravity = Gravity.CENTER;
    			params.rightMargin = (int)(2*mDensity);
    			textView_sqzx.setLayoutParams(params);
    			textView_sqzx.setPadding((int)(5*mDensity), (int)(5*mDensity), (int)(5*mDensity), (int)(5*mDensity));
    			textView_sqzx.setGravity(Gravity.LEFT);
    			GradientDrawable buttonDrawable = new GradientDrawable();
    			buttonDrawable.setColor(Color.RED);
    			buttonDrawable.setCornerRadius((int)(5*mDensity));
    			buttonDrawable.setStroke((int)(1.0f*mDensity), Color.parseColor("#ffffff"));
    			textView_sqzx.setBackground(buttonDrawable);
    			textView_sqzx.setTextSize(UIManager.getInstance().FontSize14);
    			textView_sqzx.setTextColor(Color.WHITE);
    			textView_sqzx.setSingleLine(true);
    			textView_sqzx.setText("申请注销");
    			textView_sqzx.setMaxLines(1);
    			textView_sqzx.setEllipsize(TruncateAt.END);
    			buttonLayout.addView(textView_sqzx);
    		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Returns null if initView returned early or failed before this view was created.
	 */
	public TextView getTextView_name()
	{
		return textView_name;
	}

	public TextView getTextView_yeorno()
	{
		return textView_yeorno;
	}

	public TextView getTextView_sqzx()
	{
		return textView_sqzx;
	}

	public TextView getTextView_bz()
	{
		return textView_bz;
	}

	/**
	 * Returns null if building stopped before this layout was created. Hiding it hides the whole
	 * bz line.
	 */
	public LinearLayout getBzLayout()
	{
		return bzLayout;
	}
	
}
