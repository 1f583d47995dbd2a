/*
 * Builds, entirely in code, a card that shows one building's details: a red title row with a close
 * icon, a red bar, five full-width label/value rows, a grey bar, then four rows that each hold two
 * label/value pairs side by side. The constructor calls initView once, and initView creates every
 * child view and keeps the value TextViews and the icon in fields. No value text is set here.
 * Callers fetch the value views and the icon through the getters and fill or wire them themselves.
 * The only state is those fields plus the saved Context, and all of them are assigned only during
 * construction.
 */
package com.quarador.mhjy.module.jqxx.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * A vertical LinearLayout that holds one inner vertical LinearLayout, whose children are, in
 * order: row 1, red bar, rows 2 to 6, grey bar, rows 7 to 10. Every row is its own horizontal
 * LinearLayout, so adding or reordering a field means adding or moving a row block inside
 * initView.
 */
public class JZXXItemLayoutView extends LinearLayout
{

    /**
     * Kept from the constructor so initView can create child views and read display metrics;
     * nothing else assigns it.
     */
    private Context   context                      = null;

    /**
     * Value views for the rows, one per label. Each stays null until initView reaches its block.
     * So if initView returns early or throws before a block runs, the matching getter returns
     * null.
     */
    private TextView  textView_jzbm                = null;
    private TextView  textView_jzmc                = null;
    private TextView  textView_jzdz                = null;
    private TextView  textView_lxr                 = null;
    private TextView  textView_lxdh                = null;
    private TextView  textView_wxdj                = null;
    private TextView  textView_jzgd                = null;
    private TextView  textView_dscs                = null;
    private TextView  textView_jzmj                = null;
    private TextView  textView_ytfl                = null;
    private TextView  textView_xfsy                = null;
    private TextView  textView_wxpcf               = null;
    
    /**
     * Close icon at the right end of the title row. It is exposed by a getter so a caller can
     * attach its own click handling; nothing here does.
     */
    private ImageView imageView_header_delete = null;

    /**
     * Builds the whole child hierarchy at once, so the value views and icon are ready when the
     * constructor returns. Callers may use the getters right after construction and need no
     * further setup call.
     */
    public JZXXItemLayoutView(Context context)
    {
        super(context);
        this.context = context;
        this.initView();
    }

    @SuppressWarnings({ "unused"})
    private void initView()
    {
        // Any exception stops the build where it happens. Views added up to that point stay
        // attached, and the fields for later blocks stay null, because the catch below only prints
        // the stack trace.
        try
        {
            // With no Context nothing is built, so the card stays empty and every getter returns
            // null.
            if (this.context == null)
            {
                return;
            }

            // DisplayMetrics.density is the dp-to-pixel scale factor. Every size below is written
            // as dp times this factor, cast to int, which truncates. At density 1.5, 5dp gives 7.5
            // and becomes 7 pixels. At 3.0, 15dp gives exactly 45 pixels.
            float density = this.context.getResources().getDisplayMetrics().density;

            // One LayoutParams variable is reused. Each block assigns a new instance before
            // setting it, so no two views share one params object.
            LayoutParams layoutParams = null;
            // width holds MATCH_PARENT and height holds WRAP_CONTENT. Further down, height is also
            // passed as a width, which makes a view wrap its content in both directions.
            int width = LayoutParams.MATCH_PARENT;
            int height = LayoutParams.WRAP_CONTENT;

            // 创建最外层的Layout
            LinearLayout LLout = null;
            // Params for the card itself. Full width and content height, until a parent that adds
            // this view supplies its own.
            layoutParams = new LinearLayout.LayoutParams(width, height);
            this.setLayoutParams(layoutParams);
            this.setOrientation(LinearLayout.VERTICAL);
            this.setBackgroundColor(Color.WHITE);
            // The card root is set not clickable. Only the icon is meant to be handed out for
            // click handling, through its getter.
            this.setClickable(false);

            // The inner vertical container that every row and bar is added to, so the card root
            // has a single child.
            LinearLayout linearLayout = new LinearLayout(this.context);
            layoutParams = new LinearLayout.LayoutParams(width, height);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            this.addView(linearLayout);

            // -----第一行
            LLout = new LinearLayout(this.context);
            layoutParams = new LinearLayout.LayoutParams(width, height);
            // Row 1 is inset 15dp on the left and right and 10dp on the top and bottom. At density
            // 2.0 that is 30px and 20px.
            int marginLeft = (int) (15 * density);
            int marginTop = (int) (10 * density);
            int marginRight = (int) (15 * density);
            int marginBottom = (int) (10 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            LLout.setLayoutParams(layoutParams);
            LLout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(LLout);

            TextView textView = new TextView(this.context);
            // Width 0 with weight 1 gives the title all the row width the icon leaves. At 1080px
            // wide and density 3.0, the row is 1080 minus 45 minus 45, which is 990px. The icon
            // takes 60px plus a 30px margin, so the title gets 900px.
            layoutParams = new LinearLayout.LayoutParams(0, height);
            layoutParams.weight = 1;
            textView.setLayoutParams(layoutParams);
            textView.setText("建筑信息");
            // The size comes from the UIManager singleton. setTextSize(float) reads the number as
            // scaled pixels (sp), so the title follows the user's font scale.
            textView.setTextSize(UIManager.getInstance().FontSize16);
            textView.setTextColor(Color.RED);
            LLout.addView(textView);

            this.imageView_header_delete = new ImageView(this.context);
            if (this.imageView_header_delete != null)
            {
                // The icon is a fixed 20dp square: 40px at density 2.0 and 60px at density 3.0. It
                // keeps this size even when no drawable is loaded.
                int width1 = (int) (20 * density);
                int height1 = (int) (20 * density);
                layoutParams = new LinearLayout.LayoutParams(width1, height1);
                // CENTER gravity in a horizontal row centres the icon vertically against the title
                // text. The 10dp left margin keeps it from touching the title.
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.leftMargin = (int) (10 * density);
                this.imageView_header_delete.setLayoutParams(layoutParams);
                this.imageView_header_delete.setVisibility(ImageView.VISIBLE);
                // The image is looked up by file name through FrameworkManager. If the result is
                // null, the icon stays blank but keeps its 20dp slot and stays visible.
                Drawable drawable = FrameworkManager.getInstance().getDrawable(this.context, "mhjy_jqxx_close_red.png", 0, 0);
                if (drawable != null)
                {
                    this.imageView_header_delete.setImageDrawable(drawable);
                }
                LLout.addView(this.imageView_header_delete);
            }

            View view = new View(this.context);
            // A 5dp full-width red bar under the title row. It is a plain View with a background
            // colour and has no margins, so it spans the whole card.
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (5 * density));
            view.setLayoutParams(layoutParams);
            view.setBackgroundColor(Color.RED);
            linearLayout.addView(view);

            // -----第二行
            LLout = new LinearLayout(this.context);
            // Rows 2 to 6 use the same inset: 15dp on the sides and 5dp above and below. Each row
            // stacks its vertical margin on top of the 5dp margins of its text views, so every row
            // sits 10dp below the row above it.
            layoutParams = new LinearLayout.LayoutParams(width, height);
            marginLeft = (int) (15 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (15 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            LLout.setLayoutParams(layoutParams);
            LLout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(LLout);

            textView = new TextView(this.context);
            // Labels here wrap their content (width is the height variable, WRAP_CONTENT). The
            // label column has no fixed width, so each value starts right after its own label's
            // measured width.
            layoutParams = new LinearLayout.LayoutParams(height, height);
            marginLeft = (int) (5 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (5 * density);
            marginBottom = (int) (5 * density);
            // A 5dp margin on every side of both the label and the value leaves a 10dp gap between
            // them. That is 5 from the label's right side plus 5 from the value's left side, which
            // is 30px at density 3.0.
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            textView.setLayoutParams(layoutParams);
            textView.setText("建筑编码");
            textView.setTextSize(UIManager.getInstance().FontSize14);
            textView.setTextColor(Color.GRAY);
            LLout.addView(textView);

            // The value view for the 建筑编码 label. It wraps its content like the label and gets no
            // text here; the caller sets it through getTextView_jzbm.
            this.textView_jzbm = new TextView(this.context);
            if (this.textView_jzbm != null)
            {
                // The value also wraps its content, so a long value can only widen up to the space
                // left in the row after the label and margins.
                layoutParams = new LinearLayout.LayoutParams(height, height);
                marginLeft = (int) (5 * density);
                marginTop = (int) (5 * density);
                marginRight = (int) (5 * density);
                marginBottom = (int) (5 * density);
                layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                this.textView_jzbm.setLayoutParams(layoutParams);
                this.textView_jzbm.setTextSize(UIManager.getInstance().FontSize14);
                this.textView_jzbm.setTextColor(Color.GRAY);
                LLout.addView(this.textView_jzbm);
            }

            // -----第三行
            LLout = new LinearLayout(this.context);
            layoutParams = new LinearLayout.LayoutParams(width, height);
            marginLeft = (int) (15 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (15 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            LLout.setLayoutParams(layoutParams);
            LLout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(LLout);

            textView = new TextView(this.context);
            layoutParams = new LinearLayout.LayoutParams(height, height);
            marginLeft = (int) (5 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (5 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            textView.setLayoutParams(layoutParams);
            textView.setText("建筑名称");
            textView.setTextSize(UIManager.getInstance().FontSize14);
            textView.setTextColor(Color.GRAY);
            LLout.addView(textView);

            // Same pattern as row 2: a value view after the 建筑名称 label, left empty for the caller
            // to fill through getTextView_jzmc.
            this.textView_jzmc = new TextView(this.context);
            if (this.textView_jzmc != null)
            {
                layoutParams = new LinearLayout.LayoutParams(height, height);
                marginLeft = (int) (5 * density);
                marginTop = (int) (5 * density);
                marginRight = (int) (5 * density);
                marginBottom = (int) (5 * density);
                layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                this.textView_jzmc.setLayoutParams(layoutParams);
                this.textView_jzmc.setTextSize(UIManager.getInstance().FontSize14);
                this.textView_jzmc.setTextColor(Color.GRAY);
                LLout.addView(this.textView_jzmc);
            }

            // -----第四行
            LLout = new LinearLayout(this.context);
            layoutParams = new LinearLayout.LayoutParams(width, height);
            marginLeft = (int) (15 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (15 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            LLout.setLayoutParams(layoutParams);
            LLout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(LLout);

            textView = new TextView(this.context);
            layoutParams = new LinearLayout.LayoutParams(height, height);
            marginLeft = (int) (5 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (5 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            textView.setLayoutParams(layoutParams);
            textView.setText("建筑地址");
            textView.setTextSize(UIManager.getInstance().FontSize14);
            textView.setTextColor(Color.GRAY);
            LLout.addView(textView);

            // The value view after the 建筑地址 label. Because it wraps its content inside a
            // horizontal row, how it displays long text depends on TextView's defaults, since no
            // line limit or ellipsize is set here.
            this.textView_jzdz = new TextView(this.context);
            if (this.textView_jzdz != null)
            {
                layoutParams = new LinearLayout.LayoutParams(height, height);
                marginLeft = (int) (5 * density);
                marginTop = (int) (5 * density);
                marginRight = (int) (5 * density);
                marginBottom = (int) (5 * density);
                layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                this.textView_jzdz.setLayoutParams(layoutParams);
                this.textView_jzdz.setTextSize(UIManager.getInstance().FontSize14);
                this.textView_jzdz.setTextColor(Color.GRAY);
                LLout.addView(this.textView_jzdz);
            }

            // -----第五行
            LLout = new LinearLayout(this.context);
            layoutParams = new LinearLayout.LayoutParams(width, height);
            marginLeft = (int) (15 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (15 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            LLout.setLayoutParams(layoutParams);
            LLout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(LLout);

            textView = new TextView(this.context);
            layoutParams = new LinearLayout.LayoutParams(height, height);
            marginLeft = (int) (5 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (5 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            textView.setLayoutParams(layoutParams);
            // This label has three characters followed by spaces. Labels wrap their content, so
            // these spaces take up width and move where the value begins in this row, unlike the
            // four-character labels in the other rows.
            textView.setText("联系人    ");
            textView.setTextSize(UIManager.getInstance().FontSize14);
            textView.setTextColor(Color.GRAY);
            LLout.addView(textView);

            this.textView_lxr = new TextView(this.context);
            if (this.textView_lxr != null)
            {
                layoutParams = new LinearLayout.LayoutParams(height, height);
                marginLeft = (int) (5 * density);
                marginTop = (int) (5 * density);
                marginRight = (int) (5 * density);
                marginBottom = (int) (5 * density);
                layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                this.textView_lxr.setLayoutParams(layoutParams);
                this.textView_lxr.setTextSize(UIManager.getInstance().FontSize14);
                this.textView_lxr.setTextColor(Color.GRAY);
                LLout.addView(this.textView_lxr);
            }

            // -----第六行
            LLout = new LinearLayout(this.context);
            layoutParams = new LinearLayout.LayoutParams(width, height);
            marginLeft = (int) (15 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (15 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            LLout.setLayoutParams(layoutParams);
            LLout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(LLout);

            textView = new TextView(this.context);
            layoutParams = new LinearLayout.LayoutParams(height, height);
            marginLeft = (int) (5 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (5 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            textView.setLayoutParams(layoutParams);
            textView.setText("联系电话");
            textView.setTextSize(UIManager.getInstance().FontSize14);
            textView.setTextColor(Color.GRAY);
            LLout.addView(textView);

            // Value view for the 联系电话 label, filled by the caller through getTextView_lxdh. It is
            // the last full-width pair before the grey bar.
            this.textView_lxdh = new TextView(this.context);
            if (this.textView_lxdh != null)
            {
                layoutParams = new LinearLayout.LayoutParams(height, height);
                marginLeft = (int) (5 * density);
                marginTop = (int) (5 * density);
                marginRight = (int) (5 * density);
                marginBottom = (int) (5 * density);
                layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                this.textView_lxdh.setLayoutParams(layoutParams);
                this.textView_lxdh.setTextSize(UIManager.getInstance().FontSize14);
                this.textView_lxdh.setTextColor(Color.GRAY);
                LLout.addView(this.textView_lxdh);
            }

            view = new View(this.context);
            // A 5dp full-width bar in #dfdfdf. It separates the single-pair rows above from the
            // two-pair rows below, and like the red bar it has no margins.
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (5 * density));
            view.setLayoutParams(layoutParams);
            view.setBackgroundColor(Color.parseColor("#dfdfdf"));
            linearLayout.addView(view);

            // -----第七行
            LLout = new LinearLayout(this.context);
            // From here, each row holds two equal halves instead of one label/value pair. The row
            // inset is the same 15dp on the sides and 5dp above and below as in rows 2 to 6.
            layoutParams = new LinearLayout.LayoutParams(width, height);
            marginLeft = (int) (15 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (15 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            LLout.setLayoutParams(layoutParams);
            LLout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(LLout);

            LinearLayout linearLayout1 = new LinearLayout(this.context);
            // Each half is given width 0 and weight 1, so the two halves split the row evenly
            // whatever their text. At 1080px and density 3.0, the 990px inner row becomes two
            // 495px halves.
            layoutParams = new LinearLayout.LayoutParams(0, height);
            layoutParams.weight = 1;
            linearLayout1.setLayoutParams(layoutParams);
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            LLout.addView(linearLayout1);

            textView = new TextView(this.context);
            layoutParams = new LinearLayout.LayoutParams(height, height);
            marginLeft = (int) (5 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (5 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            textView.setLayoutParams(layoutParams);
            textView.setText("危险等级");
            textView.setTextSize(UIManager.getInstance().FontSize14);
            textView.setTextColor(Color.GRAY);
            // The label goes into the left half (linearLayout1), not straight into the row. That
            // keeps its width inside the half it belongs to.
            linearLayout1.addView(textView);

            this.textView_wxdj = new TextView(this.context);
            if (this.textView_wxdj != null)
            {
                // In a half, the value is MATCH_PARENT wide, so it fills whatever the label and
                // the 10dp of margins leave. Its text position then depends on gravity, not on its
                // own width.
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                marginLeft = (int) (5 * density);
                marginTop = (int) (5 * density);
                marginRight = (int) (5 * density);
                marginBottom = (int) (5 * density);
                layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                this.textView_wxdj.setLayoutParams(layoutParams);
                this.textView_wxdj.setTextSize(UIManager.getInstance().FontSize14);
                this.textView_wxdj.setTextColor(Color.GRAY);
                // Because the value is wider than its text, LEFT or CENTER_VERTICAL keeps the text
                // next to the label and lined up vertically with it.
                this.textView_wxdj.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                linearLayout1.addView(this.textView_wxdj);
            }

            // A new container for the right half. linearLayout1 is reassigned, so the left half's
            // container is now reachable only through the view tree.
            linearLayout1 = new LinearLayout(this.context);
            layoutParams = new LinearLayout.LayoutParams(0, height);
            layoutParams.weight = 1;
            linearLayout1.setLayoutParams(layoutParams);
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            LLout.addView(linearLayout1);

            textView = new TextView(this.context);
            layoutParams = new LinearLayout.LayoutParams(height, height);
            marginLeft = (int) (5 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (5 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            textView.setLayoutParams(layoutParams);
            textView.setText("建筑高度");
            textView.setTextSize(UIManager.getInstance().FontSize14);
            textView.setTextColor(Color.GRAY);
            linearLayout1.addView(textView);

            // Value view for the 建筑高度 label, in the right half. Its layout matches the left half's
            // value view, so both halves line up.
            this.textView_jzgd = new TextView(this.context);
            if (this.textView_jzgd != null)
            {
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                marginLeft = (int) (5 * density);
                marginTop = (int) (5 * density);
                marginRight = (int) (5 * density);
                marginBottom = (int) (5 * density);
                layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                this.textView_jzgd.setLayoutParams(layoutParams);
                this.textView_jzgd.setTextSize(UIManager.getInstance().FontSize14);
                this.textView_jzgd.setTextColor(Color.GRAY);
                this.textView_jzgd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                linearLayout1.addView(this.textView_jzgd);
            }

            // -----第八行
            LLout = new LinearLayout(this.context);
            // Row 8 repeats row 7's two-half layout for 地上层数 and 建筑面积.
            layoutParams = new LinearLayout.LayoutParams(width, height);
            marginLeft = (int) (15 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (15 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            LLout.setLayoutParams(layoutParams);
            LLout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(LLout);

            linearLayout1 = new LinearLayout(this.context);
            layoutParams = new LinearLayout.LayoutParams(0, height);
            layoutParams.weight = 1;
            linearLayout1.setLayoutParams(layoutParams);
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            LLout.addView(linearLayout1);

            textView = new TextView(this.context);
            layoutParams = new LinearLayout.LayoutParams(height, height);
            marginLeft = (int) (5 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (5 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            textView.setLayoutParams(layoutParams);
            textView.setText("地上层数");
            textView.setTextSize(UIManager.getInstance().FontSize14);
            textView.setTextColor(Color.GRAY);
            linearLayout1.addView(textView);

            // Left-half value view for the 地上层数 label, filled by the caller through
            // getTextView_dscs.
            this.textView_dscs = new TextView(this.context);
            if (this.textView_dscs != null)
            {
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                marginLeft = (int) (5 * density);
                marginTop = (int) (5 * density);
                marginRight = (int) (5 * density);
                marginBottom = (int) (5 * density);
                layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                this.textView_dscs.setLayoutParams(layoutParams);
                this.textView_dscs.setTextSize(UIManager.getInstance().FontSize14);
                this.textView_dscs.setTextColor(Color.GRAY);
                this.textView_dscs.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                linearLayout1.addView(this.textView_dscs);
            }

            linearLayout1 = new LinearLayout(this.context);
            layoutParams = new LinearLayout.LayoutParams(0, height);
            layoutParams.weight = 1;
            linearLayout1.setLayoutParams(layoutParams);
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            LLout.addView(linearLayout1);

            textView = new TextView(this.context);
            layoutParams = new LinearLayout.LayoutParams(height, height);
            marginLeft = (int) (5 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (5 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            textView.setLayoutParams(layoutParams);
            textView.setText("建筑面积");
            textView.setTextSize(UIManager.getInstance().FontSize14);
            textView.setTextColor(Color.GRAY);
            linearLayout1.addView(textView);

            // Right-half value view for the 建筑面积 label, filled by the caller through
            // getTextView_jzmj.
            this.textView_jzmj = new TextView(this.context);
            if (this.textView_jzmj != null)
            {
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                marginLeft = (int) (5 * density);
                marginTop = (int) (5 * density);
                marginRight = (int) (5 * density);
                marginBottom = (int) (5 * density);
                layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                this.textView_jzmj.setLayoutParams(layoutParams);
                this.textView_jzmj.setTextSize(UIManager.getInstance().FontSize14);
                this.textView_jzmj.setTextColor(Color.GRAY);
                this.textView_jzmj.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                linearLayout1.addView(this.textView_jzmj);
            }

            // -----第九行
            LLout = new LinearLayout(this.context);
            // Row 9 repeats the two-half layout for 用途分类 and 消防水源.
            layoutParams = new LinearLayout.LayoutParams(width, height);
            marginLeft = (int) (15 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (15 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            LLout.setLayoutParams(layoutParams);
            LLout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(LLout);

            linearLayout1 = new LinearLayout(this.context);
            layoutParams = new LinearLayout.LayoutParams(0, height);
            layoutParams.weight = 1;
            linearLayout1.setLayoutParams(layoutParams);
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            LLout.addView(linearLayout1);

            textView = new TextView(this.context);
            layoutParams = new LinearLayout.LayoutParams(height, height);
            marginLeft = (int) (5 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (5 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            textView.setLayoutParams(layoutParams);
            textView.setText("用途分类");
            textView.setTextSize(UIManager.getInstance().FontSize14);
            textView.setTextColor(Color.GRAY);
            linearLayout1.addView(textView);

            // Left-half value view for the 用途分类 label, filled by the caller through
            // getTextView_ytfl.
            this.textView_ytfl = new TextView(this.context);
            if (this.textView_ytfl != null)
            {
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                marginLeft = (int) (5 * density);
                marginTop = (int) (5 * density);
                marginRight = (int) (5 * density);
                marginBottom = (int) (5 * density);
                layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                this.textView_ytfl.setLayoutParams(layoutParams);
                this.textView_ytfl.setTextSize(UIManager.getInstance().FontSize14);
                this.textView_ytfl.setTextColor(Color.GRAY);
                this.textView_ytfl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                linearLayout1.addView(this.textView_ytfl);
            }

            linearLayout1 = new LinearLayout(this.context);
            layoutParams = new LinearLayout.LayoutParams(0, height);
            layoutParams.weight = 1;
            linearLayout1.setLayoutParams(layoutParams);
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            LLout.addView(linearLayout1);

            textView = new TextView(this.context);
            layoutParams = new LinearLayout.LayoutParams(height, height);
            marginLeft = (int) (5 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (5 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            textView.setLayoutParams(layoutParams);
            textView.setText("消防水源");
            textView.setTextSize(UIManager.getInstance().FontSize14);
            textView.setTextColor(Color.GRAY);
            linearLayout1.addView(textView);

            // Right-half value view for the 消防水源 label, filled by the caller through
            // getTextView_xfsy.
            this.textView_xfsy = new TextView(this.context);
            if (this.textView_xfsy != null)
            {
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                marginLeft = (int) (5 * density);
                marginTop = (int) (5 * density);
                marginRight = (int) (5 * density);
                marginBottom = (int) (5 * density);
                layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                this.textView_xfsy.setLayoutParams(layoutParams);
                this.textView_xfsy.setTextSize(UIManager.getInstance().FontSize14);
                this.textView_xfsy.setTextColor(Color.GRAY);
                this.textView_xfsy.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                linearLayout1.addView(this.textView_xfsy);
            }

            // -----第十行
            LLout = new LinearLayout(this.context);
            layoutParams = new LinearLayout.LayoutParams(width, height);
            marginLeft = (int) (15 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (15 * density);
            // As the last row, this one has a 15dp bottom margin instead of 5dp. That leaves more
            // white space at the bottom edge of the card. At density 2.0, that is 30px.
            marginBottom = (int) (15 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            LLout.setLayoutParams(layoutParams);
            LLout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(LLout);

            // Row 10 has only a left half. A weight-1 half is the only weighted child in its row,
            // so it takes the full row width, and this pair does not line up with the left column
            // of rows 7 to 9.
            linearLayout1 = new LinearLayout(this.context);
            layoutParams = new LinearLayout.LayoutParams(0, height);
            layoutParams.weight = 1;
            linearLayout1.setLayoutParams(layoutParams);
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            LLout.addView(linearLayout1);

            textView = new TextView(this.context);
            layoutParams = new LinearLayout.LayoutParams(height, height);
            marginLeft = (int) (5 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (5 * density);
            marginBottom = (int) (5 * density);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            textView.setLayoutParams(layoutParams);
            textView.setText("危品存放");
            textView.setTextSize(UIManager.getInstance().FontSize14);
            textView.setTextColor(Color.GRAY);
            linearLayout1.addView(textView);

            // Value view for the 危品存放 label. It is the last field created, so it is the last one
            // still null if an exception interrupts initView.
            this.textView_wxpcf = new TextView(this.context);
            if (this.textView_wxpcf != null)
            {
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                marginLeft = (int) (5 * density);
                marginTop = (int) (5 * density);
                marginRight = (int) (5 * density);
                marginBottom = (int) (5 * density);
                layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                this.textView_wxpcf.setLayoutParams(layoutParams);
                this.textView_wxpcf.setTextSize(UIManager.getInstance().FontSize14);
                this.textView_wxpcf.setTextColor(Color.GRAY);
                this.textView_wxpcf.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                linearLayout1.addView(this.textView_wxpcf);
            }

        }
        catch (Exception ex)
        {
            // The exception is only printed. The constructor still returns normally, with a partly
            // built card and null fields for whatever was not reached.
            ex.printStackTrace();
        }
    }

    
    /**
     * Returns the close icon, or null if initView never reached it. A caller that adds a click
     * listener should check for null when the Context may be absent.
     */
    public ImageView getImageView_header_delete() {
        return imageView_header_delete;
    }

    /**
     * Returns the live TextView held in the card, so setting text on it changes the card right
     * away. Like every getter below, it returns null if its block never ran.
     */
    public TextView getTextView_jzbm()
    {
        return textView_jzbm;
    }

    public TextView getTextView_jzmc()
    {
        return textView_jzmc;
    }

    public TextView getTextView_jzdz()
    {
        return textView_jzdz;
    }

    public TextView getTextView_lxr()
    {
        return textView_lxr;
    }

    public TextView getTextView_lxdh()
    {
        return textView_lxdh;
    }

    /**
     * Returns the left-half value view of row 7. Its text is left-aligned and vertically centred
     * because it fills the rest of its half.
     */
    public TextView getTextView_wxdj()
    {
        return textView_wxdj;
    }

    public TextView getTextView_jzgd()
    {
        return textView_jzgd;
    }

    /**
     * Returns the left-half value view of row 8. It is laid out like the other half-width values.
     */
    public TextView getTextView_dscs()
    {
        return textView_dscs;
    }

    public TextView getTextView_jzmj()
    {
        return textView_jzmj;
    }

    public TextView getTextView_ytfl()
    {
        return textView_ytfl;
    }

    public TextView getTextView_xfsy()
    {
        return textView_xfsy;
    }

    /**
     * Returns the value view of the last row. It is the only half-width value with no partner on
     * its right, so its half spans the whole row.
     */
    public TextView getTextView_wxpcf()
    {
        return textView_wxpcf;
    }
}
