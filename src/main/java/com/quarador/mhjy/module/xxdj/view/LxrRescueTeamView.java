/*
 * Builds one removable contact card for a rescue-team form: a header with a numbered title and a
 * close icon, a red divider, and three labelled input rows built from WSJYDWEditTextLayout. The
 * constructor's index fixes the card's tag and default title. initView runs once to create every
 * child and keep the three EditText references in fields. setData copies a BafcRescueTeamLxr into
 * those fields, and getBean copies the current text back into the stored bean. The third row's
 * right-hand image opens a single-choice dialog that writes one of three fixed labels into that
 * row's text.
 */
package com.quarador.mhjy.module.xxdj.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.mhjy.module.xxdj.table.BafcRescueTeamLxr;

//联系人信息
public class LxrRescueTeamView extends LinearLayout{

    private Context mContext = null;
    private TextView lxrtitle = null;
    private ImageView lxr_close = null;
    private EditText name = null;
    private EditText lxdh = null;
    private EditText zw = null;
    /**
     * Zero-based position supplied by the owner and shown to users as index+1, e.g. 0 becomes the
     * suffix 1 in both the tag and the title.
     */
    private int index = 0;
    /**
     * Bean last passed to setData; getBean fills and returns this same instance, or creates one
     * when none is held.
     */
    private BafcRescueTeamLxr bean = null;

    public LxrRescueTeamView(Context context, int i) {
        super(context);

        // The context must be stored before initView runs, because initView returns without
        // building anything when it is null.
        this.mContext = context;
        this.index = i;

        initView();

    }

    private void initView() {
        try {
            if(mContext == null){
                return;
            }
            // Scale factor from dp to pixels; every size below is dp times this, truncated, e.g.
            // 10dp at density 2.75 gives 27px.
            float mDensity = mContext.getResources().getDisplayMetrics().density;

            this.setLayoutParams(new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
            this.setOrientation(LinearLayout.VERTICAL);
            this.setBackgroundColor(Color.WHITE);
            // The tag uses the same one-based number as the title, so index 2 gets suffix 3; it is
            // fixed here, and setTitleText does not change it.
            this.setTag("值守人员"+(index+1));

            // A 5dp grey strip above the header separates this card from whatever is stacked
            // before it.
            View view = new View(mContext);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (5*mDensity)));
            view.setBackgroundColor(Color.parseColor("#EEEEEE"));
            this.addView(view);

            LinearLayout DWLayout = new LinearLayout(mContext);
            DWLayout.setLayoutParams(new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
            DWLayout.setOrientation(LinearLayout.HORIZONTAL);
            DWLayout.setGravity(Gravity.CENTER_VERTICAL);
            DWLayout.setBackgroundColor(Color.WHITE);
            DWLayout.setPadding((int)(10*mDensity),(int)(10*mDensity),(int)(10*mDensity),(int)(10*mDensity));
            this.addView(DWLayout);

            lxrtitle = new TextView(mContext);
            if (lxrtitle != null) {
                // Width 0 with weight 1 lets the title take all header width left after the 25dp
                // close icon, which pushes the icon to the right edge.
                android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(0,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                lxrtitle.setLayoutParams(mLayoutParams);
                lxrtitle.setTextSize(UIManager.getInstance().FontSize16);
                lxrtitle.setTextColor(Color.parseColor("#FF4242"));
                lxrtitle.setGravity(Gravity.CENTER_VERTICAL);
                lxrtitle.setText("人员信息"+(index+1));

                DWLayout.addView(lxrtitle);
            }

            lxr_close = new ImageView(mContext);
            if (lxr_close != null) {
                android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams((int)(25*mDensity),
                        (int)(25*mDensity) );
                lxr_close.setLayoutParams(mLayoutParams);
                // If the drawable cannot be loaded, the icon stays empty but still takes up its
                // 25dp square.
                Drawable b = FrameworkManager.getInstance().getDrawable(mContext, "mhjy_xxdj_close_red.png", 0, 0);
                if (b != null) {
                    lxr_close.setImageDrawable(b);
                }
                DWLayout.addView(lxr_close);
            }

            View view1 = new View(mContext);
            // The height is the density truncated to int, so the red rule is 1px at density 1.5
            // and 2px at 2.75.
            view1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) mDensity));
            view1.setBackgroundColor(Color.parseColor("#FF4242"));
            this.addView(view1);

            //联系人姓名
            final WSJYDWEditTextLayout mDWEditText = new WSJYDWEditTextLayout(mContext);
            mDWEditText.setLeftTextString("联系人姓名");
            mDWEditText.setLeftTextSize(UIManager.getInstance().FontSize14);
            mDWEditText.setLeftTextColor(Color.parseColor("#8B8B8B"));
            // Mode 2 makes the field focusable and editable with a visible cursor.
            mDWEditText.setEditTextCanEdit(2);
            mDWEditText.getEditText().setHint("填写姓名");
            mDWEditText.setPadding(0,(int)(10*mDensity),0,(int)(10*mDensity));
            // The EditText reference is kept so setData and getBean can reach the text without the
            // row object.
            name = mDWEditText.getEditText();
            this.addView(mDWEditText);

            //联系人电话
            final WSJYDWEditTextLayout mDWEditText2 = new WSJYDWEditTextLayout(mContext);
            mDWEditText2.setLeftTextString("联系人电话");
            mDWEditText2.setLeftTextSize(UIManager.getInstance().FontSize14);
            mDWEditText2.setLeftTextColor(Color.parseColor("#8B8B8B"));
            mDWEditText2.setEditTextCanEdit(2);
            // Requests a numeric soft keyboard for the phone row.
            mDWEditText2.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            mDWEditText2.getEditText().setHint("填写电话");
            mDWEditText2.setPadding(0,(int)(10*mDensity),0,(int)(10*mDensity));
            lxdh = mDWEditText2.getEditText();
            this.addView(mDWEditText2);

            //联系人职务
            final WSJYDWEditTextLayout mDWEditText3 = new WSJYDWEditTextLayout(mContext);
            mDWEditText3.setLeftTextString("联系人职务");
            mDWEditText3.setLeftTextSize(UIManager.getInstance().FontSize14);
            mDWEditText3.setLeftTextColor(Color.parseColor("#8B8B8B"));
            mDWEditText3.setEditTextCanEdit(2);
            mDWEditText3.getEditText().setHint("填写职务");
            mDWEditText3.setPadding(0,(int)(10*mDensity),0,(int)(10*mDensity));
            // The right image is resized to 36 by 16dp and given a light grey background, so it
            // forms a button at the end of the input.
            mDWEditText3.getRightImg().setLayoutParams(new LinearLayout.LayoutParams((int)(36*mDensity), (int)(16*mDensity)));
            mDWEditText3.getRightImg().setImageDrawable(FrameworkManager.getInstance().getDrawable(mContext, "mhjy_xxdj_arrow_right.png", 0, 0));
            mDWEditText3.getRightImg().setBackgroundColor(Color.parseColor("#f5f5f5"));
            // Tapping the arrow opens the choice dialog; the field itself stays free-text
            // editable, so the dialog only offers preset values.
            mDWEditText3.getRightImg().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMenu(mDWEditText3.getEditText());
                }
            });
            zw = mDWEditText3.getEditText();
            this.addView(mDWEditText3);

        } catch (Exception e) {
            // Any exception stops the rest of construction and is only printed, so children after
            // the failing step are not added.
            e.printStackTrace();
        }

    }

    /**
     * Shows a titled single-choice list of three labels with nothing preselected (checked index
     * -1); picking an entry writes its text into mRightEdit and cancels the dialog, e.g. which 1
     * sets the second label.
     */
    private void showMenu(final EditText mRightEdit){
        try {
            final String[] items = {"队长", "副队长", "联络员"};

            AlertDialog.Builder builder = new  AlertDialog.Builder(mContext);
            builder.setTitle("请选择职务")
                    .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the position in items, and each case writes the same string
                            // as that items entry, so the array and the cases must change
                            // together.
                            switch(which){
                                case 0:
                                    mRightEdit.setText("队长");
                                    dialog.cancel();
                                    break;
                                case 1:
                                    mRightEdit.setText("副队长");
                                    dialog.cancel();
                                    break;
                                case 2:
                                    mRightEdit.setText("联络员");
                                    dialog.cancel();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

            builder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置数据
     * */
    public void setData(BafcRescueTeamLxr bean){
        // The bean is stored even when null, so a later getBean creates a fresh bean; with null,
        // the three fields keep their current text.
        this.bean = bean;
        if(bean != null){
            name.setText(bean.getName());
            lxdh.setText(bean.getLxdh());
            zw.setText(bean.getZw());
        }
    }

    /**
     * 提交数据
     * */
    public BafcRescueTeamLxr getBean(){
        // Text is written back into the bean given to setData, so the caller's object is changed
        // in place and returned. Without setData, a new bean is created here and reused on later
        // calls.
        if(bean == null){
            bean = new BafcRescueTeamLxr();
        }
        bean.setName(name.getText().toString());
        bean.setLxdh(lxdh.getText().toString());
        bean.setZw(zw.getText().toString());
        return bean;
    }

    //设置titile
    public void setTitleText(String text){
        if(lxrtitle!=null){
            lxrtitle.setText(text);
        }
    }
    //获取title
    public String getLxrtitleText(){
        // Returns the title's current text, which is the numbered default unless setTitleText
        // replaced it; the result is null only when the title was never created.
        return lxrtitle!=null?lxrtitle.getText().toString():null;
    }

    /**
     * No listener is set on the close icon here; whoever owns the card decides what a tap does.
     */
    public ImageView getLxr_close() {
        return lxr_close;
    }

    public int getIndex(){
        return this.index;
    }

    public void setLxrCloseVisibility(int visibility){
        // Takes a View visibility constant such as View.GONE.
        lxr_close.setVisibility(visibility);
    }
}
