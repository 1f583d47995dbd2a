/*
 * Builds an Android form for entering one vehicle equipment record: a name, a numeric quantity and
 * two optional photos, one of the nameplate and one of the equipment. init lays out the title bar,
 * the fields from initMenu and a submit button, then regEvent attaches this object as the click
 * listener. Tapping a photo slot records the slot in type and opens one shared file chooser. The
 * chooser callbacks pass a file path to UploadImage, whose result lands in the thumbnail and bean
 * key that type selects. Submit validates the two text fields and sends mBean to the parent form
 * in a ChildFormClose message.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.util.UploadImageUtil;
import com.quarador.android.util.UploadImageUtil.OnuploadListener;
import com.quarador.android.widget.LFileChooser;
import com.quarador.android.widget.LFileChooser.OnLFileChooserListener;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.common.util.Util;
import com.quarador.mhjy.module.xxgl.util.EditLayout;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 添加车辆器材
 *
 */
public class AddCLQCXXView extends LFView implements OnClickListener, OnLFileChooserListener {
	private Context mContext = null;
	private LinearLayout bodyView = null;
	private LinearLayout backLayout = null;
	private LinearLayout bodyLayout = null;
	/**
	 * Multiplier from dp to pixels, read from the display in init; for example 40 dp at density
	 * 2.0 becomes 80 px. It stays 1 if init returns early.
	 */
	private float mDensity = 1f;
	/**
	 * Scratch layout params that are reassigned with a new instance before each view is sized, so
	 * no two views share one params object.
	 */
	private LayoutParams params = null;
	private TextView textView_submit = null;
	private EditLayout editTextLayout_clzbqcmc = null;//车辆装备器材名称
	private EditLayout editTextLayout_clzpspsl = null;//车辆装备实配数量
	/**
	 * The addphoto image views are thumbnails, hidden until an upload to their slot succeeds; the
	 * photo image views are the tap targets that show the add icon.
	 */
	private ImageView imageView_addphoto = null;
	private ImageView imageView_photo = null;
	private ImageView imageView_addphoto2= null;
	private ImageView imageView_photo2 = null;
	/**
	 * Created on the first photo tap and reused by both slots, so only type tells which slot a
	 * result belongs to.
	 */
	private LFileChooser lFileChooser = null;
	/**
	 * 0 until a photo slot is tapped, then 1 for the nameplate slot or 2 for the equipment slot.
	 * The upload callback reads the value current when the result arrives.
	 */
	private int type=0;
	/**
	 * Collects "mpzp" and "qczp" from successful uploads and "zbqcmc" and "zbspsl" at submit. Keys
	 * for photos that were never uploaded are simply absent.
	 */
	private EntityBean mBean = new EntityBean();
	private LoadingDialogView loadingDialog;

	/**
	 * Only stores the context and creates the loading dialog; no views exist until init runs.
	 */
	public AddCLQCXXView(Context context) {
		super(context);
		mContext = context;
		loadingDialog = new LoadingDialogView(mContext);
	}

	@Override
	public View getView() {
		// Returns null until init has built the layout.
		return bodyView;
	}

	@Override
	public void init() {
		// Any exception while building is printed and swallowed, which can leave a partly built
		// view with some listeners unattached.
		try {
			if (mContext == null)
				return;

			mDensity = mContext.getResources().getDisplayMetrics().density;//当前的屏幕
			// 创建整体的容器视图
			bodyView = new LinearLayout(mContext);
			if (bodyView != null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				bodyView.setLayoutParams(params);
				bodyView.setOrientation(LinearLayout.VERTICAL);
				bodyView.setBackgroundColor(Color.parseColor("#f2f2f2"));
				
				// 创建头部容器视图
				CommonTitleView view = new CommonTitleView(mContext);
				{
					view.setTitleText("车辆器材信息");
					view.getBackText().setVisibility(View.GONE);
					view.getTitleRightImage().setVisibility(View.GONE);
					view.setBackgroundColor(Color.parseColor("#393A3F"));
					view.getRightLayout().setVisibility(View.INVISIBLE);
				}
				// Kept in a field so regEvent can attach the click listener and onClick can
				// recognise a tap on it as the back action.
				backLayout = view.getBackLayout();
				if (backLayout != null) {
					backLayout.setPadding((int) (mDensity * 6), 0, (int) (mDensity * 6), 0);// 设置左侧的边距
				}
				bodyView.addView(view);

				// 创建中间内容容器视图
				bodyLayout = new LinearLayout(mContext);
				if (bodyLayout != null) {
					// Height 0 with weight 1 makes the content area take all vertical space left
					// between the title bar and the submit row.
					params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
					params.weight = 1;
					bodyLayout.setLayoutParams(params);
					bodyLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
					bodyLayout.setPadding((int) (mDensity * 5), 0, (int) (mDensity * 5), 0);
					bodyLayout.setOrientation(LinearLayout.VERTICAL);
					
					bodyView.addView(bodyLayout);
					
					//初始化中间内容视图
					initMenu();
				}
				
				// 创建提交按钮
				LinearLayout layout = new LinearLayout(mContext);
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				if(params != null){
					params.setMargins((int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity));
					layout.setLayoutParams(params);
				}
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setBackgroundColor(Color.parseColor("#EA100f"));
				
				//设置按键的背景色和描边的颜色
				GradientDrawable drawable = new GradientDrawable();
				drawable.setColor(Color.parseColor("#EA100f"));
				drawable.setCornerRadius((int) (8 * mDensity));
				drawable.setStroke((int) (1 * mDensity), Color.parseColor("#EA100f"));
				layout.setBackground(drawable);
				
				bodyView.addView(layout);

				textView_submit = new TextView(mContext);
				if (textView_submit != null) {
					// Width 0 with weight 1 lets the submit text fill the whole row, so a tap
					// anywhere on it registers.
					params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
					params.weight = 1;
					textView_submit.setLayoutParams(params);
					textView_submit.setGravity(Gravity.CENTER);
					textView_submit.setMinimumHeight((int) (40 * mDensity));
					textView_submit.setPadding((int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity));
					textView_submit.setTextColor(Color.WHITE);
					textView_submit.setText("提交");
					textView_submit.setTextSize(UIManager.getInstance().FontSize15);
					layout.addView(textView_submit);
				}
			}
			// Must run after all views are created, because regEvent skips any view that is still
			// null.
			regEvent(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the two text fields, then a label and a horizontal row for each photo slot. It does
	 * nothing if bodyLayout is null.
	 */
	private void initMenu() {
		if (bodyLayout != null) {

			// 车辆装备器材名称
			editTextLayout_clzbqcmc = new EditLayout(mContext,false);
			if (editTextLayout_clzbqcmc != null) {
				editTextLayout_clzbqcmc.setLeftTextString("车辆装备器材名称*");
				editTextLayout_clzbqcmc.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_clzbqcmc.getEditText().setFocusableInTouchMode(true);
				editTextLayout_clzbqcmc.getEditText().setMinimumHeight((int) (40 * mDensity));
				bodyLayout.addView(editTextLayout_clzbqcmc);
			}

			// 车辆装备实配数量
			editTextLayout_clzpspsl = new EditLayout(mContext,false);
			if (editTextLayout_clzpspsl != null) {
				editTextLayout_clzpspsl.setLeftTextString("车辆装备实配数量(套)*");
				editTextLayout_clzpspsl.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_clzpspsl.getEditText().setFocusableInTouchMode(true);
				// Limits the keyboard to digits, but the value is still read and stored as a
				// string.
				editTextLayout_clzpspsl.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);//限制只能输入数字
				editTextLayout_clzpspsl.getEditText().setMinimumHeight((int) (40 * mDensity));
				bodyLayout.addView(editTextLayout_clzpspsl);
			}
			
			TextView textView_photo = new TextView(mContext);
			LayoutParams params_tv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params_tv.leftMargin = (int) (5 * mDensity);
			textView_photo.setLayoutParams(params_tv);
			textView_photo.setPadding((int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity));
			textView_photo.setGravity(Gravity.CENTER);
			textView_photo.setText("铭牌照片");
			textView_photo.setTextColor(Color.parseColor("#052fba"));
			textView_photo.setTextSize(UIManager.getInstance().FontSize15);
			bodyLayout.addView(textView_photo);
			
			// Each row holds the hidden thumbnail first and the add button second, so the button
			// sits at the left edge until a thumbnail appears.
			LinearLayout layout_tp = new LinearLayout(mContext);
			this.params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layout_tp.setLayoutParams(this.params);
			layout_tp.setOrientation(LinearLayout.HORIZONTAL);
			bodyLayout.addView(layout_tp);
			
			 imageView_addphoto= new ImageView(mContext);
			if(imageView_addphoto != null){
				this.params = new LinearLayout.LayoutParams((int)(80*mDensity),(int)(80*mDensity));
				imageView_addphoto.setLayoutParams(this.params);
				imageView_addphoto.setVisibility(View.GONE);
				layout_tp.addView(imageView_addphoto);
			}

			 imageView_photo = new ImageView(mContext);
			if(imageView_photo != null){
				this.params = new LinearLayout.LayoutParams((int)(80*mDensity),(int)(80*mDensity));
				// this.params was reassigned on the line above, so the margin only shifts the add
				// button away from its thumbnail.
				params.leftMargin = (int) (10 * mDensity);
				imageView_photo.setLayoutParams(this.params);
				// If the icon cannot be loaded, the image view stays blank but remains 80 dp
				// square and clickable.
				Drawable drawable = FrameworkManager.getInstance().getDrawable(mContext, "module_xxgl_addphoto.png", 0, 0); 
				if(drawable != null){
					imageView_photo.setImageDrawable(drawable);
				}
				layout_tp.addView(imageView_photo);
			}
			
			TextView textView_photo2 = new TextView(mContext);
			LayoutParams params_tv2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params_tv2.leftMargin = (int) (5 * mDensity);
			textView_photo2.setLayoutParams(params_tv2);
			textView_photo2.setPadding((int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity));
			textView_photo2.setGravity(Gravity.CENTER);
			textView_photo2.setText("器材照片");
			textView_photo2.setTextColor(Color.parseColor("#052fba"));
			textView_photo2.setTextSize(UIManager.getInstance().FontSize15);
			bodyLayout.addView(textView_photo2);
			
			LinearLayout layout_tp2 = new LinearLayout(mContext);
			this.params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layout_tp2.setLayoutParams(this.params);
			layout_tp2.setOrientation(LinearLayout.HORIZONTAL);
			bodyLayout.addView(layout_tp2);
			
			 imageView_addphoto2= new ImageView(mContext);
			if(imageView_addphoto2 != null){
				this.params = new LinearLayout.LayoutParams((int)(80*mDensity),(int)(80*mDensity));
				imageView_addphoto2.setLayoutParams(this.params);
				imageView_addphoto2.setVisibility(View.GONE);
				layout_tp2.addView(imageView_addphoto2);
			}

			imageView_photo2 = new ImageView(mContext);
			if(imageView_photo2 != null){
				this.params = new LinearLayout.LayoutParams((int)(80*mDensity),(int)(80*mDensity));
				params.leftMargin = (int) (10 * mDensity);
				imageView_photo2.setLayoutParams(this.params);
				Drawable drawable = FrameworkManager.getInstance().getDrawable(mContext, "module_xxgl_addphoto.png", 0, 0); 
				if(drawable != null){
					imageView_photo2.setImageDrawable(drawable);
				}
				layout_tp2.addView(imageView_photo2);
			}
		}
	}

	/**
	 * true attaches this object as the listener and false detaches it. Thumbnails are absent here
	 * because they get their own listeners after a successful upload.
	 */
	private void regEvent(boolean reg) {
		if (backLayout != null)
			backLayout.setOnClickListener(reg ? this : null);// 返回按钮
		if (textView_submit != null)
			textView_submit.setOnClickListener(reg ? this : null);// 提交按钮
		if (imageView_photo != null)
			imageView_photo.setOnClickListener(reg ? this : null);// 添加照片按钮
		if (imageView_photo2 != null)
			imageView_photo2.setOnClickListener(reg ? this : null);// 添加照片按钮
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the stored fields.
		if (v == backLayout) {// 返回按钮
			closeForm();
		} else if (v == textView_submit){
			// Only the first missing field is reported, name before quantity. Since only the
			// length is checked, text made of spaces counts as filled.
			String clzbqcmc = editTextLayout_clzbqcmc.getEditText().getText().toString();//车辆装备器材名称
			String clzpspsl = editTextLayout_clzpspsl.getEditText().getText().toString();//车辆装备实配数量
			if(clzbqcmc.length() == 0){//车辆装备器材名称
				Toast.makeText(mContext, "车辆装备器材名称未填写", Toast.LENGTH_SHORT).show();
			}else if(clzpspsl.length() == 0){
				Toast.makeText(mContext, "车辆装备实配数量未填写", Toast.LENGTH_SHORT).show();
			}else{
				mBean.set("zbqcmc", clzbqcmc);
				mBean.set("zbspsl", clzpspsl);
				// The payload is this class's name followed by the bean, and the form closes right
				// after sending. Submitting with no photos is allowed.
				FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.ChildFormClose, new Serializable[]{"com.quarador.mhjy.module.xxgl.view.AddCLQCXXView",mBean});
				closeForm();
			}
		} else if (v == imageView_photo){//添加铭牌照片按钮
			// Set before the chooser opens so the later upload callback knows which slot to fill.
			type=1;
			// First-time setup accepts .jpeg, .jpg and .png, requests 600x800 pictures at quality
			// 70 and allows a single selection. The equipment branch repeats this only when the
			// chooser is still null.
			if (lFileChooser == null) {
				lFileChooser = new LFileChooser(mContext);
				if (lFileChooser != null) {
					lFileChooser.addFileSuffixName(".jpeg");
					lFileChooser.addFileSuffixName(".jpg");
					lFileChooser.addFileSuffixName(".png");
					lFileChooser.setPictureSize(600, 800);
					lFileChooser.setPictureQuality(70);
					lFileChooser.setToFile(false, true);
					lFileChooser.setListener(this);
					lFileChooser.setMaxSeleteNumber(1);
				}
			}
			if (lFileChooser != null){
				// Shown one form level above this one.
				FrameworkManager.getInstance().showForm(mContext, lFileChooser, getFormLevel() + 1);
			}
		} else if (v == imageView_photo2){//添加器材照片按钮
			type=2;
			if (lFileChooser == null) {
				lFileChooser = new LFileChooser(mContext);
				if (lFileChooser != null) {
					lFileChooser.addFileSuffixName(".jpeg");
					lFileChooser.addFileSuffixName(".jpg");
					lFileChooser.addFileSuffixName(".png");
					lFileChooser.setPictureSize(600, 800);
					lFileChooser.setPictureQuality(70);
					lFileChooser.setToFile(false, true);
					lFileChooser.setListener(this);
					lFileChooser.setMaxSeleteNumber(1);
				}
			}
			if (lFileChooser != null){
				FrameworkManager.getInstance().showForm(mContext, lFileChooser, getFormLevel() + 1);
			}
		}
	}
	
	@Override
	public void onLFileChooserCameraFinish(List<Bitmap> bitmaps, List<String> filePaths) {
		try {
			if(bitmaps.size() > 0){
				Bitmap bitmap = bitmaps.get(0);
				if(bitmap != null){
					// The upload callback dismisses this dialog, or the catch below when saving the file fails.
					loadingDialog.showDialog("加载中...");
					File sdcardpath =new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"mhjy/image");
					if(!sdcardpath.exists())
					sdcardpath.mkdirs();
					SimpleDateFormat df=new SimpleDateFormat("yyyyMMddHHmmss");
					String date=df.format(new Date()); 
					File imageFilePath=new File(sdcardpath,date+".jpg");
					if(!imageFilePath.exists()){
						imageFilePath.createNewFile();
					}
					// Scales to the same 600 by 800 bound and saves at quality 70, matching the
					// chooser settings.
					Bitmap ys=Util.compressImage(bitmap, 600f, 800f);
					com.quarador.android.util.Util.saveBmpToSd(ys, imageFilePath.getPath(), 70);
					// Uploads the saved file's path rather than the bitmap the camera returned.
					UploadImage(imageFilePath.getPath());
				}
			}else{
				com.quarador.android.util.Util.showToast(mContext, "未获取到图片资源");
			}
		} catch (Exception e) {
			// Dismissed here because a failure before UploadImage means no upload callback will
			// ever close the dialog.
			loadingDialog.cancelDialog();
			e.printStackTrace();
		}
	}

	@Override
	public void onLFileChooserImageFinish(List<String> filePaths) {
		try {
			if(filePaths.size() > 0){
				loadingDialog.showDialog("加载中...");
				UploadImage(filePaths.get(0));
			}else{
				com.quarador.android.util.Util.showToast(mContext, "未获取到图片资源");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLFileChooserFileFinish(List<String> filePaths) {
		try {
			if(filePaths.size() > 0){
				loadingDialog.showDialog("加载中...");
				UploadImage(filePaths.get(0));
			}else{
				com.quarador.android.util.Util.showToast(mContext, "未获取到图片资源");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uploads the file under the "ZSystemphoto" tag. The callback always closes the loading
	 * dialog, and on success it shows the local file in the slot chosen by type, stores the
	 * returned data under that slot's key and makes the thumbnail open a full view.
	 */
	private void UploadImage(final String path){//图片路径
		Log.e("选择图片路径path=", path);
		UploadImageUtil.uploadImage(mContext, "ZSystemphoto",path, new OnuploadListener() {
			
			@Override
			public void onUploadResult(boolean success, String data,String msg) {
				try{
					loadingDialog.cancelDialog();
					if (success) {
						Toast.makeText(mContext, "图像上传成功", Toast.LENGTH_SHORT).show();
						// The thumbnail is decoded from the local file, while the server's
						// returned data is only kept in the bean.
						final Bitmap bitmap = com.quarador.android.util.Util.getBitmapFromSDCardByPath(path);
						if(type == 1){
							imageView_addphoto.setVisibility(View.VISIBLE);
							imageView_addphoto.setImageBitmap(bitmap);
							// Uploading again to the same slot overwrites this key and replaces
							// the thumbnail's click listener.
							mBean.set("mpzp", data);
							imageView_addphoto.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The viewer opens one level above this form and shows the
									// bitmap captured when this listener was created.
									ShowPhotoView showPhotp = new ShowPhotoView(mContext);
									showPhotp.setBitmap(bitmap);
									FrameworkManager.getInstance().showForm(mContext, showPhotp, getFormLevel() +1);
								}
							});
						}else if(type == 2){//器材照片按钮
							imageView_addphoto2.setVisibility(View.VISIBLE);
							imageView_addphoto2.setImageBitmap(bitmap);
							mBean.set("qczp", data);
							imageView_addphoto2.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									ShowPhotoView showPhotp = new ShowPhotoView(mContext);
									showPhotp.setBitmap(bitmap);
									FrameworkManager.getInstance().showForm(mContext, showPhotp, getFormLevel() +1);
								}
							});
						}
					}else if(!success){
						Toast.makeText(mContext, "图像上传失败", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Nothing to reload; all state lives in the views and mBean.
	 */
	@Override
	public void refresh() {

	}

	@Override
	public void refreshByTime() {

	}

	@Override
	public FormParameter getFormParameter() {
		// This form declares no form parameters.
		return null;
	}


}
