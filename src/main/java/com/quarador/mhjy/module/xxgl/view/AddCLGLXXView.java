/*
 * Builds a form for entering or editing one vehicle record: type, plate, lift height, status,
 * extinguishing-agent loads, a photo and a list of equipment items. It saves the record and its
 * items through remote service calls. init must run before refresh, because it builds the views
 * and registers listeners that refresh and the handlers use. Code-table lookups run in
 * doCLLXDataTask, which routes each result by a type code to a picker dialog, a label, or the
 * equipment list. The record in mBean, the item list mBeanListCLQC, the isClqc flag and the shared
 * loading dialog tie the click handlers, upload callbacks and background tasks together.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.LEAP.Base.Objects.UploadURI;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.util.UploadImageUtil;
import com.quarador.android.widget.LFileChooser;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.common.util.Util;
import com.quarador.mhjy.module.xxgl.adapter.AddItemCLQCAdapter;
import com.quarador.mhjy.module.xxgl.util.EditLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Serves as its own click listener, as the listener for framework messages (used to collect items
 * returned by the equipment child form), and as the listener for the image chooser.
 */
public class AddCLGLXXView extends LFView implements View.OnClickListener,ILSMsgListener,LFileChooser.OnLFileChooserListener {


	private Context mContext = null;	
	private LinearLayout bodyView = null;
	
	private LinearLayout backLayout=null;
	private LinearLayout bodyLayout = null;	

	/**
	 * Scale factor for dp-style sizes. It stays 1.0 until init reads the display density, so on a
	 * density of 2.0 a value of 40*mDensity gives 80 pixels.
	 */
	private float mDensity = 1.0f;
	
	/**
	 * One LayoutParams reference that is reassigned before each child view is laid out, so no
	 * child shares another child's params object.
	 */
	private LinearLayout.LayoutParams params = null;
	/**
	 * Right-hand text of the title bar, labelled as the save action; a tap runs checkInfo.
	 */
	private TextView textView_right = null;
	
	
	//构造控件组合对象
	private EditLayout editTextLayout_cllx = null;   //车辆类型
	private EditLayout editTextLayout_cph = null;     //车牌号
	private EditLayout editTextLayout_jggd = null;    //举高高度
	private EditLayout editTextLayout_zt = null;      //状态
	
	private EditLayout editTextLayout_shui = null;    //水
	private EditLayout editTextLayout_pm = null;      //泡沫
	private EditLayout editTextLayout_gf = null;      //干粉
	
	

    private TextView textview_cladd = null;            //车辆器材新增按钮
    private ImageView imageView_addphoto = null;       //车辆照片
    private ImageView imageView_photo = null;          //添加照片按钮
    
    private ListView listView = null;                  //车辆器材查询集合
    
    private LFileChooser lFileChooser = null;          //图片选择器
    
    private AddItemCLQCAdapter adapter = null;         //适配器Adapter
    
    /**
     * Set true when the child form returns a new item, and cleared when the item batch is saved.
     * checkInfo sends the batch only while this is true; rows loaded by refresh do not set it.
     */
    private boolean isClqc = false;                    //判断器材集合是否为空
    
    private LoadingDialogView loadingDialog;
    
    /**
     * Holds both the rows loaded from the server and the items added through the child form. The
     * adapter is handed this same list on each update.
     */
    private List<EntityBean> mBeanListCLQC = null;
    
    /**
     * The record being edited. Picker choices write cllx and clzt, a successful upload writes
     * clzp, and checkInfo fills the remaining fields before sending it.
     */
    private EntityBean mBean =new EntityBean();       //消防车辆实体类
    
    /**
     * Only the loading dialog and the empty item list are created here; the views exist after
     * init.
     */
    public AddCLGLXXView(Context context) {
		super(context);		
		this.mContext = context;
		loadingDialog = new LoadingDialogView(mContext);
		this.mBeanListCLQC = new ArrayList<EntityBean>();
	}
    
    
	/**
	 * Replaces the record that refresh reads and checkInfo fills. With null, refresh does nothing.
	 */
	public void setmBean(EntityBean mBean){
		this.mBean = mBean;
	}


	@Override
	public void refresh() {
		// Type and status are stored as code ids, so they are turned into display labels by
		// lookups (types 600 and 700) instead of being written straight into the fields.
		if(this.mBean != null){
			setCLLXValue(this.mBean.getString("cllx",""));
			setCLZTValue(this.mBean.getString("clzt",""));
			
			this.editTextLayout_cph.getEditText().setText(this.mBean.getString("cph",""));
			this.editTextLayout_jggd.getEditText().setText(this.mBean.getString("jggd",""));
			this.editTextLayout_shui.getEditText().setText(this.mBean.getString("shuid",""));
			this.editTextLayout_pm.getEditText().setText(this.mBean.getString("pmd",""));
			this.editTextLayout_gf.getEditText().setText(this.mBean.getString("gfd",""));
			
			// getDownLoadUrl gives null when the stored value cannot be deserialized, and then no
			// download is started.
			String url = getDownLoadUrl(this.mBean.getString("clzp"));
			if(url != null){
				
				new GetImageBitmap(url,imageView_addphoto).execute();
			}		
			
			// Loads the record's equipment rows, newest first, and appends them to the list
			// through type 800. Single quotes in the id are doubled so the id stays inside the SQL
			// literal; for example a'b becomes a''b.
			String clqc = "select * from bafc_clqcxx where pid = '"+String.valueOf(this.mBean.getString("id", "")).replace("'", "''")+"' order by createtime desc";
			new doCLLXDataTask(clqc,800).execute();
		}
	}
	
	/**
	 * Deserializes the stored upload descriptor and joins server URL S, named path P and name N as
	 * S + "LEAP/Download/" + P + "/" + N. It gives null when deserialization yields null or
	 * throws.
	 */
	public String getDownLoadUrl(String resultValue){
		String result = null;
		try{
			UploadURI uploadURI = (UploadURI) JSONSerializer.getInstance().DeSerialize(resultValue, UploadURI.class);
			if(uploadURI == null){
				return result;
			}
			result = Global.getInstance().getServerUrl()+"LEAP/Download/"+uploadURI.getNameedPath()+"/"+ uploadURI.getName();
			return result;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	@Override
	public View getView() {
		return bodyView;
	}
	
	

	@Override
	public FormParameter getFormParameter() {
		return null;
	}


	/**
	 * The view tree is bodyView, then the title bar and bodyLayout, then a ScrollView holding the
	 * form column. Any exception is printed and leaves the form partly built.
	 */
	@Override
	public void init() {
		try {
			if(mContext == null)
				return;
			mDensity = mContext.getResources().getDisplayMetrics().density;			
			bodyView = new LinearLayout(mContext);
			if(bodyView != null) {
				params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				bodyView.setLayoutParams(params);
				bodyView.setOrientation(LinearLayout.VERTICAL);
				bodyView.setBackgroundColor(Color.parseColor("#f2f2f2"));
				
				CommonTitleView titleView = new CommonTitleView(mContext);
				titleView.setTitleText("车辆管理信息");
				// Hides the title's back text and right image but shows the right layout, whose
				// text becomes the save label.
				titleView.getBackText().setVisibility(View.GONE);
				titleView.getTitleRightImage().setVisibility(View.GONE);
				titleView.setBackgroundColor(Color.parseColor("#393A3F"));
				titleView.getRightLayout().setVisibility(View.VISIBLE);
				
				backLayout = titleView.getBackLayout();
				textView_right = titleView.getRightText();
				textView_right.setText("保存");
				if(backLayout != null) {
					backLayout.setPadding((int)(6*mDensity), 0, (int)(6*mDensity), 0);
				}
				bodyView.addView(titleView);
								
				bodyLayout = new LinearLayout(mContext);
				if(bodyLayout != null) {
					params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					bodyLayout.setLayoutParams(params);
					bodyLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
					bodyLayout.setPadding((int)(5.0f * mDensity), 0, (int)(5.0f * mDensity), 0);
					bodyLayout.setOrientation(LinearLayout.VERTICAL);
					bodyView.addView(bodyLayout);
					
					initMenu();
				}
				
			}
			
			// Must come after initMenu, because regEvent reads editTextLayout_cllx and
			// editTextLayout_zt without checking them for null.
			regEvent(true);			
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void refreshByTime() {
		
	}
	
	/**
	 * Children are added top to bottom in the order the form shows them. All inputs sit in one
	 * vertical column inside the ScrollView so the whole form scrolls.
	 */
	private void initMenu(){
		if(bodyLayout != null){
			ScrollView scrollView = new ScrollView(mContext);
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			scrollView.setLayoutParams(params);
			bodyLayout.addView(scrollView);
			
			LinearLayout linearLayout = new LinearLayout(mContext);
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			linearLayout.setLayoutParams(params);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			scrollView.addView(linearLayout);
			
			//车辆类型
			editTextLayout_cllx = new EditLayout(mContext,true);
			if(editTextLayout_cllx != null){	
				editTextLayout_cllx.setLeftTextString("车辆类型");
				// setXinHaoVisibility is VISIBLE for exactly the three fields that checkInfo
				// requires (type, plate, height) and INVISIBLE for the rest.
				editTextLayout_cllx.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_cllx.getEditText().setFocusableInTouchMode(false);
				editTextLayout_cllx.getEditText().setMinimumHeight((int)(40*mDensity));
				linearLayout.addView(editTextLayout_cllx);
			}
			//车牌号
			editTextLayout_cph = new EditLayout(mContext,false);
			if(editTextLayout_cph != null){
				editTextLayout_cph.setLeftTextString("车牌号");
				editTextLayout_cph.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_cph.getEditText().setFocusableInTouchMode(true);
				editTextLayout_cph.getEditText().setMinimumHeight((int)(40*mDensity));
				linearLayout.addView(editTextLayout_cph);
			}
			
			//举高高度
			editTextLayout_jggd = new EditLayout(mContext,false);
			if(editTextLayout_jggd != null){
				
				editTextLayout_jggd.setLeftTextString("举高高度(米)");
				editTextLayout_jggd.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_jggd.getEditText().setMinimumHeight((int)(40*mDensity));
				linearLayout.addView(editTextLayout_jggd);
			}
			//状态
			editTextLayout_zt = new EditLayout(mContext,true);
			if(editTextLayout_zt != null){
				
				editTextLayout_zt.setLeftTextString("状态");
				editTextLayout_zt.setXinHaoVisibility(View.INVISIBLE);
				editTextLayout_zt.getEditText().setFocusableInTouchMode(false);
				editTextLayout_zt.getEditText().setMinimumHeight((int)(40*mDensity));
				linearLayout.addView(editTextLayout_zt);
			}
			
			// Section heading placed above the three agent-load fields.
			TextView gmcxx = new TextView(mContext);
			params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.leftMargin =(int)(5f*mDensity);
			gmcxx.setLayoutParams(params);
			gmcxx.setPadding((int)(10f*mDensity),(int)(10f*mDensity),(int)(10f*mDensity),(int)(10f*mDensity));
			gmcxx.setGravity(Gravity.CENTER);
			gmcxx.setText("灭火剂载重");
			gmcxx.setTextColor(Color.BLACK);
			gmcxx.setTextSize(UIManager.getInstance().FontSize15);
			linearLayout.addView(gmcxx);
			
			
			//水
			editTextLayout_shui = new EditLayout(mContext,false);
			if(editTextLayout_shui != null){
				editTextLayout_shui.setLeftTextString("水(吨)");
				editTextLayout_shui.setXinHaoVisibility(View.INVISIBLE);
				editTextLayout_shui.getEditText().setFocusableInTouchMode(true);
				editTextLayout_shui.getEditText().setMinimumHeight((int)(40*mDensity));
				linearLayout.addView(editTextLayout_shui);
			}
			
			//泡沫
			editTextLayout_pm = new EditLayout(mContext,false);
			if(editTextLayout_pm != null){
				
				editTextLayout_pm.setLeftTextString("泡沫(吨)");
				editTextLayout_pm.setXinHaoVisibility(View.INVISIBLE);
				editTextLayout_pm.getEditText().setFocusableInTouchMode(true);
				editTextLayout_pm.getEditText().setMinimumHeight((int)(40*mDensity));
				linearLayout.addView(editTextLayout_pm);
			}
			
			//干粉
			editTextLayout_gf = new EditLayout(mContext,false);
			if(editTextLayout_gf != null){
				editTextLayout_gf.setLeftTextString("干粉(吨)");
				editTextLayout_gf.setXinHaoVisibility(View.INVISIBLE);
				editTextLayout_gf.getEditText().setFocusableInTouchMode(true);
				editTextLayout_gf.getEditText().setMinimumHeight((int)(40*mDensity));
				linearLayout.addView(editTextLayout_gf);
			}
			
			
			TextView clxx = new TextView(mContext);
			params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.leftMargin =(int)(5f*mDensity);
			clxx.setLayoutParams(params);
			clxx.setPadding((int)(10f*mDensity),(int)(10f*mDensity),(int)(10f*mDensity),(int)(10f*mDensity));
			clxx.setGravity(Gravity.CENTER);
			clxx.setText("车辆照片");
			clxx.setTextColor(Color.BLACK);
			clxx.setTextSize(UIManager.getInstance().FontSize15);
			linearLayout.addView(clxx);
			
			//图片显示的布局
			LinearLayout photoLayout = new LinearLayout(mContext);
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			photoLayout.setLayoutParams(params);
			photoLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.addView(photoLayout);
			
			// Preview of the record's photo. It stays GONE until an upload succeeds or the stored
			// photo is downloaded.
			imageView_addphoto = new ImageView(mContext);
			if(imageView_addphoto != null){
				params = new LinearLayout.LayoutParams((int)(80*mDensity),(int)(80*mDensity));
				imageView_addphoto.setLayoutParams(params);
				imageView_addphoto.setVisibility(View.GONE);
				photoLayout.addView(imageView_addphoto);
			}
			
			// Tapping this image opens the file chooser.
			imageView_photo = new ImageView(mContext);
			if(imageView_photo != null){
				params = new LinearLayout.LayoutParams((int)(80*mDensity),(int)(80*mDensity));
				params.leftMargin = (int)(10f*mDensity);
				imageView_photo.setLayoutParams(params);
				// If the drawable cannot be loaded, the image stays empty but remains clickable.
				Drawable clzp = FrameworkManager.getInstance().getDrawable(mContext, "module_xxgl_addphoto.png", 0, 0);
				if(clzp != null){
					imageView_photo.setImageDrawable(clzp);
				}
				photoLayout.addView(imageView_photo);
			}
			
			//车辆器材布局
			LinearLayout clqcLayout = new LinearLayout(mContext);
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			params.bottomMargin = (int)(10f*mDensity);
			clqcLayout.setLayoutParams(params);
			clqcLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.addView(clqcLayout);
			
			TextView clqcxx = new TextView(mContext);
			params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.leftMargin = (int)(5f*mDensity);
			clqcxx.setLayoutParams(params);
			clqcxx.setPadding((int)(10f*mDensity),(int)(10f*mDensity),(int)(10f*mDensity),(int)(10f*mDensity));
			clqcxx.setGravity(Gravity.CENTER);
			clqcxx.setText("车辆器材信息");
			clqcxx.setTextColor(Color.parseColor("#052fba"));
			clqcxx.setTextSize(UIManager.getInstance().FontSize15);
			clqcLayout.addView(clqcxx);
			
			LinearLayout btnLayout = new LinearLayout(mContext);
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			btnLayout.setLayoutParams(params);
			btnLayout.setOrientation(LinearLayout.HORIZONTAL);
			btnLayout.setGravity(Gravity.CENTER);
			clqcLayout.addView(btnLayout);
			
			// Tapping this opens the equipment child form one level above this form.
			textview_cladd = new TextView(mContext);
			if(textview_cladd != null){
				params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				textview_cladd.setLayoutParams(params);
				textview_cladd.setPadding((int)(10*mDensity), (int)(5*mDensity),(int)(10*mDensity),(int)(5*mDensity));
				textview_cladd.setGravity(Gravity.CENTER_HORIZONTAL);
				textview_cladd.setBackgroundColor(Color.parseColor("#dfdfdf"));
				textview_cladd.setText("新增");
				textview_cladd.setTextColor(Color.BLACK);
				textview_cladd.setTextSize(UIManager.getInstance().FontSize15);
				btnLayout.addView(textview_cladd);				
			}
			
			
			//车辆器材新增信息，高度按全部内容测量以便嵌在ScrollView中
			listView = new ListView(mContext){
				@Override
				protected void onMeasure(int widthMeasureSpec,
						int heightMeasureSpec) {
					// Integer.MAX_VALUE >> 2 is 536870911, which still fits the size bits of a
					// MeasureSpec, so AT_MOST effectively puts no limit on the height.
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
				}
			};
			if(listView != null){
				
				params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				listView.setLayoutParams(params);
				listView.setBackgroundColor(Color.parseColor("#dfdfdf"));
				linearLayout.addView(listView);
			}
			// Created with no data; rows arrive through updateListView from onLSMsg and from the
			// type 800 lookup.
			adapter = new AddItemCLQCAdapter(mContext,null);
			listView.setAdapter(adapter);
		}
		
	}
	
	/**
	 * With reg true, this object is attached as the listener to every interactive view and to
	 * framework messages; with false, the listeners are set to null and the message listener is
	 * removed. The shown code calls it only with true.
	 */
	private void regEvent(boolean reg){
		
		if(backLayout != null){
			backLayout.setOnClickListener(reg?this:null);
		}	
		
		if(textview_cladd != null){
			textview_cladd.setOnClickListener(reg?this:null);
		}
		if(imageView_photo != null){
			imageView_photo.setOnClickListener(reg?this:null);
		}
		
		if(editTextLayout_cllx.getEditText() != null){
			editTextLayout_cllx.getEditText().setOnClickListener(reg?this:null);
		}
		
		if(editTextLayout_zt.getEditText() != null){
			editTextLayout_zt.getEditText().setOnClickListener(reg?this:null);
		}
		
		if(textView_right != null){
			textView_right.setOnClickListener(reg?this:null);
		}
		
		if(reg){
			// Registration is what lets onLSMsg receive child-form close messages.
			this.addILSMsgListener(this);
		}else{
			this.removeILSMsgListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity, so each branch compares against the exact field instance
		// created in initMenu.
		if(v == backLayout){
			closeForm();
		}else if(v == textview_cladd){
			AddCLQCXXView dlCLQCXXView = new AddCLQCXXView(mContext);
			FrameworkManager.getInstance().showForm(mContext, dlCLQCXXView, this.getFormLevel() + 1);
		}else if(v == editTextLayout_cllx.getEditText()){
			// An argument of 0 starts the two-step type picker at its top-level list.
			getCLLXValue(0);
		}else if(v == editTextLayout_zt.getEditText()){
			getCLZTValue();
		}else if(v == textView_right){
			checkInfo();
		}else if(v == imageView_photo){
			// The chooser is created once and reused on later taps. It accepts jpeg, jpg and png,
			// allows one selection, and is set to 600 by 800 at quality 70.
			if(lFileChooser == null){
				this.lFileChooser = new LFileChooser(mContext);
				if (lFileChooser != null)
				{
					lFileChooser.addFileSuffixName(".jpeg");
					lFileChooser.addFileSuffixName(".jpg");
					lFileChooser.addFileSuffixName(".png");
					lFileChooser.setPictureSize(600,800);
					lFileChooser.setPictureQuality(70);
					lFileChooser.setToFile(false, true);
					lFileChooser.setListener(this);
					lFileChooser.setMaxSeleteNumber(1);
				}
			}
			if (lFileChooser != null)
			{
				FrameworkManager.getInstance().showForm(mContext, lFileChooser, this.getFormLevel() + 1);
			}
		}
	}

	@Override
	public Object onLSMsg(int msgid, Object... objs) {
		// Reacts only to a child-form close whose first argument is the equipment form's class
		// name. It reads the second argument as the new item, and it returns null for every
		// message.
		if(msgid == GlobalEventCode.ChildFormClose && objs != null && objs.length > 0 && "com.quarador.mhjy.module.xxgl.view.AddCLQCXXView".equals(objs[0])){
			EntityBean entityBean = (EntityBean)objs[1];
			// Marks that the list holds items still to be saved, so the next checkInfo sends the
			// batch.
			isClqc =true;
			mBeanListCLQC.add(entityBean);
			
			
			adapter.updateListView(mBeanListCLQC);
		}
		return null;
	}
	
	
	/**
	 * Checks type, plate and height in that order; the first empty one shows a toast and stops the
	 * save. The type check looks at the displayed label, while the code id itself was stored in
	 * mBean when the picker was used.
	 */
	private void checkInfo(){
		try{
			String cllx = editTextLayout_cllx.getEditText().getText().toString();
			String cph = editTextLayout_cph.getEditText().getText().toString();
			String jggd = editTextLayout_jggd.getEditText().getText().toString();
			String shuid = editTextLayout_shui.getEditText().getText().toString();
			String pmd = editTextLayout_pm.getEditText().getText().toString();
			String gfd = editTextLayout_gf.getEditText().getText().toString();
			
			if (cllx.length() == 0) {
				Toast.makeText(mContext,"车辆类型未填写",Toast.LENGTH_SHORT).show();
				return;
			} 
			
			if (cph.length() == 0) {
				Toast.makeText(mContext,"车牌号未填写",Toast.LENGTH_SHORT).show();
				return;
			} 
			
			if (jggd.length() == 0) {
				Toast.makeText(mContext,"举高高度未填写",Toast.LENGTH_SHORT).show();
				return;
			} 
			
			// The id is given before the items are processed, so every item's pid can point at it,
			// even for a new record.
			if(mBean.getString("id") == null){
				mBean.set("id",getUUID());
			}
			// Every list item, including rows loaded earlier, gets an id if it lacks one, a pid
			// equal to the record id, and the item table name. The batch is then sent as one set
			// through service wfjcbwbean with type 300.
			if(isClqc){
				EntityBean[] entityBeans = new EntityBean[mBeanListCLQC.size()];
				for (int i = 0; i < mBeanListCLQC.size(); i++) {
					entityBeans[i] = mBeanListCLQC.get(i);
					if(entityBeans[i].getString("id") == null){
						entityBeans[i].set("id",getUUID());
					}
					entityBeans[i].set("pid",this.mBean.getString("id"));
					entityBeans[i].setbeanname("bafc_clqcxx");
				}
						
				EntityBeanSet beanSet = new EntityBeanSet();
				beanSet.setResult(entityBeans);
				
				new doJCBWTask("wfjcbwbean",300,beanSet).execute();
			}
					
			
			mBean.set("cph",cph);
			mBean.set("jggd",jggd);
			
			// The record's own pid is the current user's position id, unlike the items, whose pid
			// is the record id.
			mBean.set("wxxfzmc",Global.getInstance().getUserInfo().getPositionCNName());
			mBean.set("pid",Global.getInstance().getUserInfo().getPositionid());
			
			// A filled field stores its value and sets its flag to "1"; a blank field stores null
			// and sets the flag to "0". For example, water "5" gives shui "1" and shuid "5", while
			// a blank gives shui "0" and shuid null.
			if(shuid.length() > 0){
				mBean.set("shui","1");
				mBean.set("shuid",shuid);
			}else{
				mBean.set("shui","0");
				mBean.set("shuid",null);
			}
			
			if(pmd.length() > 0){
				mBean.set("pm","1");
				mBean.set("pmd",pmd);
			}else{
				mBean.set("pm","0");
				mBean.set("pmd",null);
			}
					
			if(gfd.length() > 0){
				mBean.set("gf","1");
				mBean.set("gfd",gfd);
			}else{
				mBean.set("gf","0");
				mBean.set("gfd",null);
			}
				
			// Sent through service wfinsert with type 400. On success the task shows a toast,
			// broadcasts FormClose with this class name and closes the form.
			mBean.setbeanname("bafc_xfclb");
			new doJCBWTasks("wfinsert", 400, mBean).execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 生成一个唯一ID
	 */
	public String getUUID(){
		try{
			// A random UUID's 36-character text, with its four hyphens removed, gives 32 hex
			// characters. The fixed string below is returned only if this throws.
			String uuid = UUID.randomUUID()+"";
			uuid = uuid.replaceAll("-", "");
			return uuid;
		}catch(Exception e){
			e.printStackTrace();
		}
		return "99999999";
	}
	
	
	@Override
	public void onLFileChooserCameraFinish(List<Bitmap> arg0,
			List<String> arg1) {
		try {
			if(arg0.size() > 0){
				Bitmap bm = arg0.get(0);
				if(bm != null){
					// The dialog opened here is closed in the upload callback, or in the catch
					// block below if saving fails first.
					this.loadingDialog.showDialog("加载中...");
					File picdir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"mhjy/image");
		            if (!picdir.exists())
		            {
		                picdir.mkdirs();
		            }	
		            String filename = "";
		            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		            Date date = new Date();
		            filename = format.format(date) + ".jpg";
	
		            File picfile = new File(picdir, filename);
		            if (!picfile.exists())
		            {
		                picfile.createNewFile();
		            }
		            
		            bm = Util.compressImage(bm, 600.0f, 800.0f);
		            com.quarador.android.util.Util.saveBmpToSd(bm, picfile.getPath(), 70);
		            UploadImage(picfile.getPath());
				}				
			}else{
				com.quarador.android.util.Util.showToast(mContext,"未获取到图片资源");
			}
		} catch (Exception e) {
			this.loadingDialog.cancelDialog();
			e.printStackTrace();
		}
	}
	
	@Override
	public void onLFileChooserImageFinish(List<String> arg0) {
		try {
			if(arg0.size() > 0){
				this.loadingDialog.showDialog("加载中...");
				UploadImage(arg0.get(0));
			}else{
				com.quarador.android.util.Util.showToast(mContext,"未获取到图片资源");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	@Override
	public void onLFileChooserFileFinish(List<String> arg0) {
		try {
			if(arg0.size() > 0){
				this.loadingDialog.showDialog("加载中...");
				UploadImage(arg0.get(0));
			}else{
				com.quarador.android.util.Util.showToast(mContext,"未获取到图片资源");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	
	/**
	 * Uploads the file under the "ZSystemphoto" category, and the callback closes the loading
	 * dialog. On success the preview shows the local file read back from disk, and the returned
	 * upload URI text is stored in clzp, which refresh later deserializes as an UploadURI.
	 */
	private void UploadImage(final String path){
		UploadImageUtil.uploadImage(mContext,"ZSystemphoto" ,path, new UploadImageUtil.OnuploadListener() {
            @Override
            public void onUploadResult(boolean isSuccess, String tempServiceUrl, String uploadURI)
            {
            	try {
            		loadingDialog.cancelDialog();
            		if(isSuccess){
            			Toast.makeText(mContext,"图像上传成功",Toast.LENGTH_SHORT).show();
            			final Bitmap bmp = com.quarador.android.util.Util.getBitmapFromSDCardByPath(path);
            			imageView_addphoto.setVisibility(View.VISIBLE);
            			imageView_addphoto.setImageBitmap(bmp);
            			
            			mBean.set("clzp", uploadURI);
            			
            			// Each successful upload sets a new listener, so tapping the preview opens
            			// the latest bitmap at the next form level.
            			imageView_addphoto.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ShowPhotoView showPhotoView = new ShowPhotoView(mContext);
				        		showPhotoView.setBitmap(bmp);
				        		FrameworkManager.getInstance().showForm(mContext, showPhotoView, getFormLevel()+1);
							}
						});
            		}else if(!isSuccess){
            			Toast.makeText(mContext,"图像上传失败",Toast.LENGTH_SHORT).show();
            		}  
            		
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
	}
	
	
	/**
	 * Sends one bean to the named service on a background thread. Only a Boolean.TRUE reply counts
	 * as success, so null or false are both treated as failure. mType chooses what happens
	 * afterwards; the shown code uses this class only with 400.
	 */
	public class doJCBWTasks extends AsyncTask<String,Void,Boolean>
	{
		private String service;
		private EntityBean bean;
		private int mType;

		public doJCBWTasks(String service,int types, EntityBean bean){
			this.service = service;
			this.bean = bean;
			this.mType=types;
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			loadingDialog.showDialog("加载中...");
		}
		
		@Override
		protected Boolean doInBackground(String... args)
		{
			Object[] args1 = new Object[]{bean};
			Boolean apply = Global.getInstance().call(service, Boolean.class, args1);
			// Boolean.TRUE.equals treats a null reply as false, so the unboxing in onPostExecute
			// never meets null.
			return Boolean.TRUE.equals(apply);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			loadingDialog.cancelDialog();
			if(result)
			{
				
				if(mType ==300){
					isClqc =false;
				}else if(mType ==400){
					com.quarador.android.util.Util.showToast(mContext,"提交成功");
					// The broadcast tells other registered forms that this form is closing before
					// closeForm removes it.
					FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.FormClose, new String[]{"com.quarador.mhjy.module.xxgl.view.AddCLGLXXView"});
					closeForm();
				}
			}else {
				if(mType ==300){
					com.quarador.android.util.Util.showToast(mContext,"查询失败");
				
				}else if(mType ==400){
					com.quarador.android.util.Util.showToast(mContext,"提交失败");
				}
				
			}
		}
	}
	
	/**
	 * Same flow as doJCBWTasks, but it sends a whole EntityBeanSet. The shown code uses it only
	 * with type 300 for the item batch.
	 */
	public class doJCBWTask extends AsyncTask<String,Void,Boolean>
	{
		private String service;
		private EntityBeanSet beanset;
		private int mType;

		public doJCBWTask(String service,int types,EntityBeanSet beanset){
			this.service = service;
			this.mType=types;
			this.beanset = beanset;
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			loadingDialog.showDialog("处理中...");
		}
		
		@Override
		protected Boolean doInBackground(String... args)
		{
			Object[] args1 = new Object[]{beanset};
			Boolean apply = Global.getInstance().call(service, Boolean.class, args1);
			return Boolean.TRUE.equals(apply);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			loadingDialog.cancelDialog();
			if(result)
			{
				
				if(mType ==300){
					// Clearing the flag means a later save does not resend the batch unless new
					// items are added.
					isClqc =false;
				}else if(mType ==400){
					com.quarador.android.util.Util.showToast(mContext,"提交成功");
					FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.FormClose, new String[]{"com.quarador.mhjy.module.xxgl.view.AddCLGLXXView"});
					closeForm();
				}
			}else {
				if(mType ==300){
					com.quarador.android.util.Util.showToast(mContext,"查询失败");
				}else if(mType ==400){
					com.quarador.android.util.Util.showToast(mContext,"提交失败");
				}
			}
		}
	}
	
	
	/**
	 * Builds two arrays in step, labels from codevalue and ids from codeid, so a choice at index i
	 * shows label i and stores id i in clzt. A null set gives a dialog with no items.
	 */
	private void showCLZTItem(EntityBeanSet bean){
		String[] items = null;
		String[] itemsValue = null;
		try {
			if(bean!= null){
				EntityBean[] beans = bean.getResult();
				items = new String[beans.length];
				for(int i = 0;i<beans.length;i++){
					items[i] = beans[i].getString("codevalue");
				}
				itemsValue = new String[beans.length];
				for(int i = 0;i<beans.length;i++){
					itemsValue[i] = beans[i].getString("codeid");
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("车辆状态");
			final String [] finalItems = items;
			final String [] finalItemsValue = itemsValue;
			builder.setSingleChoiceItems(items, -1,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					try {
						editTextLayout_zt.getEditText().setText(finalItems[item]);
						mBean.set("clzt", finalItemsValue[item]);
						dialog.cancel();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * For type 100 (the top-level list), tapping entry i queries subtypes using position i+1. For
	 * example, the third entry passes 3, and the position, not that entry's codeid, is what is
	 * passed on. Any other type writes the chosen label and id, so only the second step sets cllx.
	 */
	private void showCLLXItem(EntityBeanSet bean,final int mType){
		String[] items = null;
		String[] itemsValue = null;
		try {
			if(bean!= null){
				EntityBean[] beans = bean.getResult();
				items = new String[beans.length];
				for(int i = 0;i<beans.length;i++){
					items[i] = beans[i].getString("codevalue");
				}
				itemsValue = new String[beans.length];
				for(int i = 0;i<beans.length;i++){
					itemsValue[i] = beans[i].getString("codeid");
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("车辆类型");
			final String [] finalItems = items;
			final String [] finalItemsValue = itemsValue;
			builder.setSingleChoiceItems(items, -1,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					try {
						int postions =item +1;
						if(mType == 100){
							getCLLXValue(postions);
						}else{
							editTextLayout_cllx.getEditText().setText(finalItems[item]);
							mBean.set("cllx", finalItemsValue[item]);
						}
						
						dialog.cancel();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	
	/**
	 * Runs a SQL text through the forsqlbean service and routes the result by mType. 100 and 200
	 * open the type picker, 500 the status picker, 600 and 700 set the type or status label, and
	 * 800 appends equipment rows; any other value also opens the type picker.
	 */
	public class doCLLXDataTask extends AsyncTask<String,Void,EntityBeanSet>
	{

		private String sql;
		private int mType;
		
		public doCLLXDataTask(String sql,int Type){
			this.sql = sql;
			this.mType = Type;
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			loadingDialog.showDialog("加载中...");
		}
		
		@Override
		protected EntityBeanSet doInBackground(String... params)
		{
			Object []Arg = new Object[]{sql};
			EntityBeanSet entl=null;
			// The service may return null, which onPostExecute reports with a toast whatever the
			// mType.
			entl = Global.getInstance().call("forsqlbean", EntityBeanSet.class, Arg);
			return entl;
		}

		@Override
		protected void onPostExecute(EntityBeanSet result)
		{
			super.onPostExecute(result);
			loadingDialog.cancelDialog();
			if(result !=null){
				if(mType ==100){
					if(result!=null){
						showCLLXItem(result,100);
					}
				}else if(mType ==200){
					if(result != null){
						showCLLXItem(result,200);
					}
				}else if(mType ==500){
					if (result != null){
						showCLZTItem(result);
					}
				}else if(mType ==600){
					// Only the first row is used; an empty result leaves the field unchanged.
					if(result.getResult().length > 0){
						editTextLayout_cllx.getEditText().setText(result.getResult()[0].getString("codevalue"));
					}
				}else if(mType ==700){
					if(result.getResult().length > 0){
						editTextLayout_zt.getEditText().setText(result.getResult()[0].getString("codevalue"));
					}
				}else if(mType ==800){
					if(result != null){
						// Rows are appended to the existing list rather than replacing it.
						for (EntityBean bean : result.getResult()) {
							mBeanListCLQC.add(bean);
						}
						adapter.updateListView(mBeanListCLQC);
					}
				}else{
					showCLLXItem(result,mType);
				}
				
			}
			else 
			{
				com.quarador.android.util.Util.showToast(mContext,"暂未获取到车辆器材信息数据!");
			}
		}
	}
		
		
	//车辆类型下拉框事件
	private void getCLLXValue(int type){
		try {
			// 0 loads the top-level type list. Any other value loads subtypes whose
			// substr(codeid,0,1) equals that number as text.
			if(type ==0){
				new doCLLXDataTask("select codeid,codevalue from leapcodevalue where codetypename='nbafc_xfclx'",100).execute();
			}else{
				new doCLLXDataTask("select codeid,codevalue from leapcodevalue where codetypename='nbafc_xfclx_xlx' and substr(codeid,0,1)='"+type+"'",200).execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//车辆类型下拉框回显
	private void setCLLXValue(String type){
		try {
			// Looks the id up in the subtype table, since cllx is only written by the second
			// picker step. Quotes are doubled as in refresh.
			new doCLLXDataTask("select codeid,codevalue from leapcodevalue where codetypename='nbafc_xfclx_xlx' and codeid ='"+String.valueOf(type).replace("'", "''")+"'",600).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
			
				
		
	//车辆状态下拉框回显
	private void setCLZTValue(String type){
		try {
			// Finds the status label for the stored clzt id, doubling quotes the same way.
			new doCLLXDataTask("select codeid,codevalue from leapcodevalue where codetypename='bafc_xfczt' and codeid = '"+String.valueOf(type).replace("'", "''")+"'",700).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
			
	//车辆状态下拉框事件
	private void getCLZTValue(){
		try {
			// Loads the full status code list for the picker (type 500).
			new doCLLXDataTask("select codeid,codevalue from leapcodevalue where codetypename='bafc_xfczt'",500).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Downloads the bitmap on a background thread. On success it shows it in the given view and
	 * makes it open full-size when tapped; a null result leaves the view as it was.
	 */
	public class GetImageBitmap extends AsyncTask<String, Void, Bitmap>
	{
		private String url;
		private ImageView imageView;
		
		public GetImageBitmap(String url,ImageView imageView){
			this.url = url;
			this.imageView = imageView;
		}
		
		@Override
		protected Bitmap doInBackground(String... arg0)
		{
			return com.quarador.android.util.Util.downloadBitmap(url);
		}
		
		@Override
		protected void onPostExecute(final Bitmap bitmap)
		{
			super.onPostExecute(bitmap);
			if(bitmap != null){
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(bitmap);
				
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowPhotoView showPhotoView = new ShowPhotoView(mContext);
		        		showPhotoView.setBitmap(bitmap);
		        		FrameworkManager.getInstance().showForm(mContext, showPhotoView, getFormLevel()+1);
					}
				});
			}
		}
	}
	
	
}
