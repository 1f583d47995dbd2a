/*
 * Builds an account-request form and submits it to the backend in two steps. init lays out a title
 * bar, a weighted body filled by initMenu, and a bottom submit bar, then calls regEvent to wire
 * clicks; getView returns null until init has run. The radio listener writes the chosen brand into
 * the shared mBeans straight away, and a successful photo upload stores the returned text in
 * photostr. On submit, checkInfo validates the fields, fills mBeans and starts doCheckDataTask.
 * Only a null lookup result starts doInsertDataTask, which on success broadcasts FormClose for
 * this class and closes the form.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.util.UploadImageUtil;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LFileChooser;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.xxgl.util.EditLayout;
import com.quarador.mhjy.module.xxgl.util.RadioButtonLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 类说明:添加账户的界面
 */
public class AddAccountView extends LFView implements View.OnClickListener,LFileChooser.OnLFileChooserListener
{
	/**
	 * Every view is built from this context, and init returns without building anything when it is
	 * null.
	 */
	private Context mContext = null;
	private LinearLayout bodyView = null;

	private LinearLayout backLayout = null; // 页面标题栏左侧图标布局，里面放的是返回图标

	private LinearLayout bodyLayout = null;
	/**
	 * Scale factor from dp to pixels, left at 1.0 until init reads it; at density 2.0, for
	 * example, (int) (10 * mDensity) gives 20 pixels.
	 */
	private float mDensity = 1.0f;

	private EditLayout editTextLayout_name = null;
	private EditLayout editTextLayout_password = null;
	private EditText editText_sqsm = null;
	private RadioButtonLayout radioButtons1 = null;
	/**
	 * Shared scratch field that is reassigned before each child is laid out; each assignment is a
	 * new object, so children already laid out keep their own parameters.
	 */
	private LinearLayout.LayoutParams params = null;
	private ImageView imageView_photo = null;
	private ImageView imageView_addphoto = null;

	private TextView textView_submit = null;

	private LFileChooser lFileChooser = null;

	private TextView textview_zp = null;

	/**
	 * One record reused for every submit attempt; phonetype is written by the radio listener, and
	 * the other keys are written by checkInfo just before the lookup.
	 */
	private EntityBean mBeans = new EntityBean();
	private EditLayout  editTextLayout_phone = null;
	/**
	 * Stays empty until an upload succeeds; checkInfo sends it as it is, because no photo check is
	 * made.
	 */
	private String photostr = "";
	/**
	 * Shown before each upload and each background task, and cancelled in the matching callback.
	 */
	private LoadingDialogView loadingDialog;

	public AddAccountView(Context context)
	{
		super(context);
		mContext = context;
		// Created here rather than in init so that it already exists when any chooser or task
		// callback runs.
		loadingDialog = new LoadingDialogView(mContext);
	}

	@Override
	public View getView()
	{
		return bodyView;
	}

	@Override
	public void init()
	{
		try
		{
			if (mContext == null)
				return;

			// Read first because every size below is multiplied by it.
			mDensity = mContext.getResources().getDisplayMetrics().density;

			bodyView = new LinearLayout(mContext);
			if (bodyView != null)
			{
				params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				bodyView.setLayoutParams(params);
				bodyView.setOrientation(LinearLayout.VERTICAL);
				bodyView.setBackgroundColor(Color.parseColor("#f2f2f2"));
				// 头部的标题
				CommonTitleView titleView = new CommonTitleView(mContext);
				titleView.setTitleText("账号申请");
				// Back text, right image and right layout are hidden, so the back layout is the
				// only active part of the title bar.
				titleView.getBackText().setVisibility(View.GONE);
				titleView.getTitleRightImage().setVisibility(View.GONE);
				titleView.setBackgroundColor(Color.parseColor("#393A3F"));
				titleView.getRightLayout().setVisibility(View.INVISIBLE);
				backLayout = titleView.getBackLayout();
				if (backLayout != null)
					backLayout.setPadding((int) (6 * mDensity), 0, (int) (6 * mDensity), 0);
				
				bodyView.addView(titleView);

				bodyLayout = new LinearLayout(mContext);
				if (bodyLayout != null)
				{
					// A zero height with weight 1 makes bodyLayout take the space left between the
					// title and the submit bar, which keeps the button at the bottom.
					params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
					params.weight = 1f;
					bodyLayout.setLayoutParams(params);
					bodyLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
					bodyLayout.setPadding((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);
					bodyLayout.setOrientation(LinearLayout.VERTICAL);
					bodyView.addView(bodyLayout);
					// Called only after bodyLayout exists and is attached, because initMenu adds
					// its rows into it in display order.
					initMenu();
				}

				LinearLayout llayout_tj = new LinearLayout(mContext);
				params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				if (params != null)
				{
					params.setMargins((int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity));
					llayout_tj.setLayoutParams(params);
				}
				llayout_tj.setOrientation(LinearLayout.HORIZONTAL);
				// This plain colour is replaced four lines below by the rounded drawable passed to
				// setBackground.
				llayout_tj.setBackgroundColor(Color.parseColor("#EA100f"));
				GradientDrawable gdd_tj = new GradientDrawable();
				gdd_tj.setColor(Color.parseColor("#EA100f"));// 此处为背景颜色
				gdd_tj.setCornerRadius((int) (8 * mDensity));// 四周圆角的半径
				gdd_tj.setStroke((int) (1 * mDensity), Color.parseColor("#EA100f"));// 边框宽度，颜色
				llayout_tj.setBackground(gdd_tj);
				bodyView.addView(llayout_tj);
				textView_submit = new TextView(mContext);
				if (textView_submit != null)
				{
					// Zero width with weight 1 makes the text fill the whole red bar, so the full
					// bar width can be tapped.
					params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
					params.weight=1f;
					textView_submit.setLayoutParams(params);
					textView_submit.setGravity(Gravity.CENTER);
					textView_submit.setMinimumHeight((int) (40 * mDensity));
					textView_submit.setPadding((int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity));
					textView_submit.setTextColor(Color.WHITE);
					textView_submit.setText("提交");
					textView_submit.setTextSize(UIManager.getInstance().FontSize15);
					
					llayout_tj.addView(textView_submit);
				}

			}
			// Runs after every view is built; regEvent skips any view that is still null.
			regEvent(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initMenu()
	{
		if (bodyLayout != null)
		{
			editTextLayout_name = new EditLayout(mContext,false);
			if (editTextLayout_name != null)
			{
				editTextLayout_name.setLeftTextString("用户名称:");
				editTextLayout_name.setXinHaoVisibility(View.VISIBLE); 
				editTextLayout_name.getTextView_name().setTextColor(Color.BLACK);
				editTextLayout_name.getEditText().setFocusableInTouchMode(true);
				editTextLayout_name.getEditText().setHint("真实姓名");
				editTextLayout_name.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
				editTextLayout_name.getEditText().setHintTextColor(Color.parseColor("#dfdfdf"));
				editTextLayout_name.getEditText().setMinimumHeight((int)(30*mDensity));
				bodyLayout.addView(editTextLayout_name);
			}
			
			editTextLayout_password = new EditLayout(mContext,false);
			if (editTextLayout_password != null)
			{
				editTextLayout_password.setLeftTextString("账号密码:");
				editTextLayout_password.setLeftTextColor(Color.BLACK);
				editTextLayout_password.getTextView_fenhao().setVisibility(View.VISIBLE);
				editTextLayout_password.setXinHaoVisibility(View.VISIBLE);
				// The password row cannot be focused by touch, and checkInfo never reads its
				// value; only the hint text is shown.
				editTextLayout_password.getEditText().setFocusableInTouchMode(false);
				editTextLayout_password.getEditText().setHint("默认密码为:(qwe123)");
				editTextLayout_password.getEditText().setHintTextColor(Color.parseColor("#333333"));
				editTextLayout_password.getEditText().setBackground(null);
				bodyLayout.addView(editTextLayout_password);
			}
			
			editTextLayout_phone = new EditLayout(mContext,false);
			if (editTextLayout_phone != null)
			{
				editTextLayout_phone.setLeftTextString("手机号码:");
				editTextLayout_phone.setXinHaoVisibility(View.VISIBLE); 
				editTextLayout_phone.getTextView_name().setTextColor(Color.BLACK);
				editTextLayout_phone.getEditText().setFocusableInTouchMode(true);
				editTextLayout_phone.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
				editTextLayout_phone.getEditText().setHint("请输入手机号码");
				editTextLayout_phone.getEditText().setHintTextColor(Color.parseColor("#dfdfdf"));
				editTextLayout_phone.getEditText().setMinimumHeight((int)(30*mDensity));
				bodyLayout.addView(editTextLayout_phone);
			}
			
			radioButtons1 = new RadioButtonLayout(mContext);
			if (radioButtons1 != null)
			{
				params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, (int) (5 * mDensity), (int) (5 * mDensity), (int) (5 * mDensity));
				radioButtons1.setLayoutParams(params);
				radioButtons1.setRadioLayoutGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				radioButtons1.setBackgroundColor(Color.parseColor("#f2f2f2"));
				radioButtons1.setLeftText("手机品牌:");
				radioButtons1.setLeftTextColor(Color.BLACK);
				radioButtons1.setRadioLayoutOrientation(LinearLayout.HORIZONTAL);
				radioButtons1.setRadioButtonTextColor(Color.BLACK);
				radioButtons1.setRadioButtonTextSize(UIManager.getInstance().FontSize13);
				// These two labels must match the strings compared in the radio listener in
				// regEvent, or phonetype is never set and submission stops at the brand check.
				radioButtons1.addRadioButton("华为手机", false, 0, 0, Color.RED);
				radioButtons1.addRadioButton("其他手机", false, 0, 0, Color.RED);
				bodyLayout.addView(radioButtons1);
			}

			
			TextView textview3 = new TextView(mContext);
			textview3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textview3.setPadding((int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity));
			textview3.setGravity(Gravity.CENTER);
			textview3.setText("申请说明*:");
			textview3.setTextColor(Color.BLACK);
			textview3.setTextSize(UIManager.getInstance().FontSize15);
			bodyLayout.addView(textview3);
			
			// Horizontal row holding the sqsm input with a red asterisk to its right.
			LinearLayout llayout_sqsm1 = new LinearLayout(mContext);
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			llayout_sqsm1.setLayoutParams(params);
			llayout_sqsm1.setOrientation(LinearLayout.HORIZONTAL);
			bodyLayout.addView(llayout_sqsm1);
           
			editText_sqsm  = new EditText(mContext);
			if(editText_sqsm != null)
			{
				// This local params exists only inside this block and shadows the field while the
				// block runs.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (5 * mDensity), (int) (5 * mDensity), (int) (5 * mDensity), (int) (5 * mDensity));
				params.weight = 1f;
				editText_sqsm.setLayoutParams(params);
				// Minimum height of 80 dp gives room for several lines of text.
				editText_sqsm.setMinimumHeight((int) (80 * mDensity));
				editText_sqsm.setPadding((int) (3 * mDensity), (int) (3 * mDensity), (int) (3 * mDensity), (int) (3 * mDensity));
				editText_sqsm.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				GradientDrawable gdd = new GradientDrawable();
				gdd.setColor(Color.WHITE);// 此处为背景颜色
				gdd.setCornerRadius((int) (5 * mDensity));// 四周圆角的半径
				gdd.setStroke((int) (1 * mDensity), Color.parseColor("#052fba"));// 边框宽度，颜色
				editText_sqsm.setBackground(gdd);
				editText_sqsm.setTextColor(Color.parseColor("#353535"));
				editText_sqsm.setTextSize(UIManager.getInstance().FontSize15);
				llayout_sqsm1.addView(editText_sqsm);
			}	
			
			TextView textview_xinhao3 = new TextView(mContext);
			// From here to the end of the method, this local params shadows the field, which is
			// why the code below writes this.params explicitly.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.setMargins((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);
			textview_xinhao3.setLayoutParams(params);
			textview_xinhao3.setTextSize(UIManager.getInstance().FontSize15);
			textview_xinhao3.setTextColor(Color.parseColor("#FF0000"));
			textview_xinhao3.setGravity(Gravity.CENTER);
			textview_xinhao3.setText("*");
			llayout_sqsm1.addView(textview_xinhao3);
			
			// Row with the photo label and the tappable imageView_photo side by side.
			LinearLayout photoLayout = new LinearLayout(mContext);
			this.params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			photoLayout.setLayoutParams(this.params);
			photoLayout.setOrientation(LinearLayout.HORIZONTAL);
			bodyLayout.addView(photoLayout);
			
			textview_zp = new TextView(mContext);
			if(textview_zp != null)
			{
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				textview_zp.setLayoutParams(params1);
				textview_zp.setPadding((int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity));
				textview_zp.setGravity(Gravity.CENTER);
				textview_zp.setText("手机照片:");
				textview_zp.setTextColor(Color.BLACK);
				textview_zp.setTextSize(UIManager.getInstance().FontSize15);
				photoLayout.addView(textview_zp);
			}
			
			imageView_photo = new ImageView(mContext);
            if(imageView_photo != null)
            {
				this.params = new LinearLayout.LayoutParams((int) (80 * mDensity), (int) (80 * mDensity));
				imageView_photo.setLayoutParams(this.params);
				// If the drawable cannot be loaded, the image stays blank but is still sized and
				// clickable.
				Drawable mDrawable = FrameworkManager.getInstance().getDrawable(mContext, "module_xxgl_photo_red.png", 0, 0);
				if (mDrawable != null)
				{
					imageView_photo.setImageDrawable(mDrawable);
				}
				photoLayout.addView(imageView_photo);
            }
            
            
            // Preview of the uploaded picture, added below the photo row; it gets no click
            // listener and stays empty until UploadImage succeeds.
            imageView_addphoto = new ImageView(mContext);
            if(imageView_addphoto != null)
            {
				this.params = new LinearLayout.LayoutParams((int) (80 * mDensity), (int) (80 * mDensity));
				imageView_addphoto.setLayoutParams(this.params);
				bodyLayout.addView(imageView_addphoto);
            }
	
		}
		
	}
	
	/**
	 * True attaches this view as the click listener and false removes it; the radio listener is
	 * set whatever bReg is.
	 */
	private void regEvent(boolean bReg)
	{
		if (backLayout != null)
			backLayout.setOnClickListener(bReg ? this : null);
		
		if (imageView_photo != null)
			imageView_photo.setOnClickListener(bReg ? this : null);
		
		if (textView_submit != null)
			textView_submit.setOnClickListener(bReg ? this : null);
		
		if (radioButtons1 != null)
		{
			radioButtons1.setOnCheckedListener(new RadioButtonLayout.OnCheckedListener()
			{
				
				@Override
				public void onChecked(RadioButtonLayout radioButtonLayout, RadioButton radioButton)
				{
				    // Checking the first option sets phonetype to "1" and the second to "0";
				    // unchecking either sets it to "", which the brand check in checkInfo treats
				    // as no choice.
				    if(radioButton.isChecked())
				    {
				    	if(radioButton.getText().equals("华为手机"))
				    	{
				    		mBeans.set("phonetype", "1");
				    	}
						else if(radioButton.getText().equals("其他手机"))
						{
				    		mBeans.set("phonetype", "0");
						}
				    }
				    else
				    {
				    	if(radioButton.getText().equals("华为手机"))
				    	{
				    		mBeans.set("phonetype", "");
				    	}
						else if(radioButton.getText().equals("其他手机"))
						{
				    		mBeans.set("phonetype", "");
						}
				    }
				}
			});
		}
	}

	@Override
	public void onClick(View v)
	{
		// Clicks are told apart by comparing object identity with the stored views.
		if (v == backLayout)
		{
			closeForm();
		}
		else if (v == imageView_photo)
		{ // 选择图像
			// The chooser is created and configured only on the first tap, then reused; its
			// listener routes results to the three onLFileChooser callbacks.
			if (lFileChooser == null)
			{
				lFileChooser = new LFileChooser(mContext);
				if (lFileChooser != null)
				{
					lFileChooser.addFileSuffixName(".jpeg");
					lFileChooser.addFileSuffixName(".jpg");
					lFileChooser.addFileSuffixName(".png");
					// Results are limited to one picture, sized to 600 by 800 at quality 70.
					lFileChooser.setPictureSize(600, 800); // 设置图片压缩大小
					lFileChooser.setPictureQuality(70);
					lFileChooser.setToFile(false, true);
					lFileChooser.setListener(this);
					lFileChooser.setMaxSeleteNumber(1);
				}
			}
			if (lFileChooser != null)
				FrameworkManager.getInstance().showForm(mContext, lFileChooser, getFormLevel()+1);
		}else if(v == textView_submit){ //提交申请
			checkInfo();
		}
		
	}

	/**
	 * Checks run in a fixed order: name, phone, brand, sqsm, then position id. The first failure
	 * shows its toast and returns before anything is sent.
	 */
	private void checkInfo(){ //检测信息是否完整
		try
		{
			String userName = editTextLayout_name.getEditText().getText().toString();
			String sqsm = editText_sqsm.getText().toString();
			String phone = editTextLayout_phone.getEditText().getText().toString();
			// The check is only on length, so a name made only of spaces passes.
			if(userName == null || userName.length() == 0){
				Toast.makeText(mContext, "用户名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(phone == null || phone.length() == 0){
				Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Fails when phonetype was never set or was cleared to "" by unchecking a radio.
			if(mBeans.getString("phonetype") == null || mBeans.getString("phonetype").equals("")){
				Toast.makeText(mContext, "请选择手机品牌", Toast.LENGTH_SHORT).show();
				return;
			}
			if(sqsm == null || sqsm.length() == 0){
				Toast.makeText(mContext, "申请说明不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The position id comes from the logged-in user's info, and an empty one stops the
			// submit.
			if(Global.getInstance().getUserInfo().getPositionid().length() == 0){
				Toast.makeText(mContext, "岗位id失效", Toast.LENGTH_SHORT).show();
				return;
			}
			
			mBeans.setbeanname("bafc_mhjy_userapply");
			// userflag holds the typed name, while fullname and positionid come from the logged-in
			// user.
			mBeans.set("userflag", userName);
			mBeans.set("sqsm", sqsm);
			mBeans.set("telephone", phone);
			mBeans.set("fullname", Global.getInstance().getUserInfo().getFullName());
			mBeans.set("positionid", Global.getInstance().getUserInfo().getPositionid());
			mBeans.set("suretime", Util.getCurTime(mContext, "yyyy-MM-dd HH:mm:ss"));
			// Every request is sent with istrue "0" and istype "1".
			mBeans.set("istrue", "0"); //认证状态
			mBeans.set("istype", "1"); //类型，1为添加用户
			mBeans.set("photo", photostr); //手机照片
			// 转义单引号，防止拼接SQL时被注入
			String safeName = userName.replace("'", "''");
			// The two tables are listed with no join condition; a row matches when the name is in
			// leapusertable with a null apply userflag, or in bafc_mhjy_userapply with a null
			// leapusertable userflag.
			String sql = "select * from bafc_mhjy_userapply mu, leapusertable lt where " +
					"(lt.userflag = '"+safeName+"' and mu.userflag is null) " +
							"or (mu.userflag = '"+safeName+"' and  lt.userflag is null)";
			// The task holds the same mBeans object, not a copy, so later edits to mBeans affect
			// what is inserted.
			new doCheckDataTask(mBeans,sql).execute();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * 拍照的回调
	 *listBitmap 返回的bitmap图片
	 *listPaths 图片路径
	 */
	@Override
	public void onLFileChooserCameraFinish(List<Bitmap> listBitmap, List<String> listPaths)
	{
		try{
			if(listBitmap.size() > 0)
			{
				// Only the first bitmap is used, and any further ones are ignored.
				Bitmap mBitmap = listBitmap.get(0);
				if(mBitmap != null){
					//这里的代码要注意因为有筛选大小所以图片的大小以已经不是原始那张
					//所以这里重新压缩保存
					File mFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "mhjy/image");
			        if (!mFile.exists()) {
			            mFile.mkdirs();
			        }
			        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			        // The file name is the current time formatted as yyyyMMddHHmmss plus ".jpg",
			        // so two shots in the same second reuse the same file.
			        String path = format.format(new Date());
			        File mFile2 = new File(mFile, path + ".jpg");
			        if (!mFile2.exists()) {
			            mFile2.createNewFile();
			        }
					// The bitmap is compressed again to 600 by 800 and written at quality 70,
					// matching the chooser settings, and the file on disk is what gets uploaded.
					Bitmap compressImage = com.quarador.mhjy.module.common.util.Util.compressImage(mBitmap, 600, 800);
					//保存选中的图像到手机本地,并获得相应的本地路径
					Util.saveBmpToSd(compressImage, mFile2.getPath(), 70);
					//调用上传的方法
					loadingDialog.showDialog("处理中...");
					UploadImage(mFile2.getPath());
				}
			}
			else
			{
				Util.showToast(mContext, "未获取到图片资源");
			}
		}catch(Exception e){
			// Cancelled here in case showDialog had already run before the exception.
			loadingDialog.cancelDialog();
			e.printStackTrace();
		}

	}
	
	
	@Override
	public void onLFileChooserImageFinish(List<String> arrayList)
	{
		try
		{
			
			// Only the first path is uploaded; an empty list shows a toast and leaves photostr as
			// it was.
			if (arrayList.size() > 0)
			{
				loadingDialog.showDialog("处理中...");
				UploadImage(arrayList.get(0));		
			}
			else
			{
				Util.showToast(mContext, "未获取到图片资源");
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onLFileChooserFileFinish(List<String> arrayList)
	{
		try
		{
			// Handled the same way as image results: the first path is uploaded and the rest are
			// ignored.
			if (arrayList.size() > 0)
			{
				loadingDialog.showDialog("处理中...");
				UploadImage(arrayList.get(0));
			}
			else
			{
				Util.showToast(mContext, "未获取到图片资源");
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Uploads the file under the "ZSystemphoto" key; the callback cancels the dialog, then on
	 * success stores the result and previews the local file, and on failure only shows a toast.
	 */
	private void UploadImage(final String path)
	{
		UploadImageUtil.uploadImage(mContext, "ZSystemphoto",path, new UploadImageUtil.OnuploadListener()
		{
			@Override
			public void onUploadResult(boolean state, String tempServiceUrl, String tempUrlMsg)
			{
				try
				{
					// The dialog is cancelled first so it closes whatever the result is.
					loadingDialog.cancelDialog();
					if (state == true)
					{
						Toast.makeText(mContext, "图像上传成功", Toast.LENGTH_SHORT).show();
						// tempUrlMsg is kept, not tempServiceUrl; this string is what checkInfo
						// later sends as photo.
						photostr = tempUrlMsg;
						Bitmap bitmapFromSDCardByPath = Util.getBitmapFromSDCardByPath(path);
						// The preview is read from the local path, not downloaded from the server.
						imageView_addphoto.setImageBitmap(bitmapFromSDCardByPath);
					}
					else if (state == false)
					{
						Toast.makeText(mContext, "图像上传失败", Toast.LENGTH_SHORT).show();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// The exception text is shown to the user as a toast.
					Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}
	
	/**
	 * Left empty: this form does not reload anything.
	 */
	@Override
	public void refresh()
	{

	}

	@Override
	public void refreshByTime()
	{

	}

	@Override
	public FormParameter getFormParameter()
	{
		// Returns no form parameters.
		return null;
	}

	
	/**
	 * Runs the name lookup off the UI thread; the dialog is shown before the lookup and cancelled
	 * after it.
	 */
	public class doCheckDataTask extends AsyncTask<String, Void, EntityBeanSet>{
		private EntityBean bean;
		private String sql;
		public doCheckDataTask(EntityBean bean, String sql){
			this.bean = bean;
			this.sql = sql;
		}
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			loadingDialog.showDialog("处理中...");
		}
		
		@Override
		protected EntityBeanSet doInBackground(String... p){
			// The varargs p is ignored; the query comes from the constructor and is passed to the
			// backend "forsqlbean" call.
			return Global.getInstance().call("forsqlbean", EntityBeanSet.class, sql);
		}
		
		@Override
		protected void onPostExecute(EntityBeanSet param){
			super.onPostExecute(param);
			// The dialog is cancelled before doInsertDataTask shows it again in its own
			// onPreExecute.
			loadingDialog.cancelDialog();
			// Only a null result goes on to the insert; any non-null result, even one with no
			// rows, shows the name-exists toast.
			if(param == null){
				new doInsertDataTask(bean).execute();
			}else{
				Util.showToast(mContext, "该用户名已存在，不能重复");
			}
		}
	}
	
	
	
	
	
	
	//向后台提交申请账号
	public class doInsertDataTask extends AsyncTask<String, Void, Boolean>{
		/**
		 * The record to insert, which is the form's shared mBeans.
		 */
		private EntityBean bean;
		public doInsertDataTask(EntityBean bean){
			this.bean = bean;
		}
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			loadingDialog.showDialog("处理中...");
		}
		
		@Override
		protected Boolean doInBackground(String... p){
			// Sends the bean to the backend "wfinsert" call and returns its Boolean result.
			return Global.getInstance().call("wfinsert", Boolean.class,bean);			
		}
		
		@Override
		protected void onPostExecute(Boolean param){
			super.onPostExecute(param);
			loadingDialog.cancelDialog();
			// Three outcomes: null shows the network message, false shows a failure toast, and
			// true goes on to notify and close.
			if(param != null)
			{
				if (param)
				{
					Util.showToast(mContext, "提交成功");
					//提交成功后发送消息
					FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.FormClose, new String[]{"com.quarador.mhjy.module.xxgl.view.AddAccountView"});
					closeForm();
				}else{
					Util.showToast(mContext, "提交失败");
				}
			}else{
				Util.showToast(mContext, "提交失败,请确定网络是否正常");
			}
		}
	}

}
