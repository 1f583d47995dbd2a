/*
 * A vertical LinearLayout built entirely in code for NotificationDialog. It holds a header row
 * with an icon, a centred title and a close icon, then a grey divider, the message, a smaller tip
 * text, and a row of two equal-width buttons. Sizes are given in dp and converted to pixels with
 * the display density, and font sizes come from UIManager. The Builder reaches the parts through
 * the getters and replaces the placeholder texts. If the context is null or a step throws, the
 * later views stay null and their getters return null.
 */
package com.quarador.mhjy.module.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;
import com.quarador.mhjy.module.base.R;

public class NotificationDialogView extends LinearLayout{

    /**
     * Set before initView runs; a null value makes initView return at once.
     */
    private Context mContext = null;

    private ImageView closeIv = null;

    private TextView noText = null;

    private TextView yesText = null;

    private TextView tipText = null;

    private TextView messageText = null;

    /**
     * The fixed "提示" heading of the header row; the Builder's tips go to tipText instead.
     */
    private TextView tipTitileText = null;

    public NotificationDialogView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView(){
        try{
            if(mContext == null) return;
            // Density converts dp to pixels: at density 2.0, the 6 dp corner radius becomes 12 px.
            float scale = mContext.getResources().getDisplayMetrics().density;

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
            setOrientation(VERTICAL);

            GradientDrawable dialogContent = new GradientDrawable();
            dialogContent.setColor(Color.WHITE);
            dialogContent.setCornerRadius((int)(6 * scale));
            // setBackground exists from API 16 (JELLY_BEAN), so older versions use
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                setBackground(dialogContent);
            }else{
                setBackgroundDrawable(dialogContent);
            }

            LinearLayout tipsLayout = new LinearLayout(mContext);
            tipsLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            tipsLayout.setOrientation(LinearLayout.HORIZONTAL);
            tipsLayout.setGravity(Gravity.CENTER_VERTICAL);
            this.addView(tipsLayout);

            ImageView tipImage = new ImageView(mContext);
            tipImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tipImage.setImageResource(R.drawable.dialog);
            tipsLayout.addView(tipImage);

            tipTitileText = new TextView(mContext);
            if(tipTitileText != null){
                // Width 0 with weight 1 gives the title all the space left by the two icons, so it
                // sits centred between them.
                LayoutParams tipParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                tipTitileText.setLayoutParams(tipParams);
                tipTitileText.setGravity(Gravity.CENTER);
                tipTitileText.setText("提示");
                tipTitileText.setTextSize(UIManager.getInstance().FontSize15);
                tipTitileText.setTextColor(Color.parseColor("#ff4242"));
                tipsLayout.addView(tipTitileText);
            }

            closeIv = new ImageView(mContext);
            if(closeIv != null){
                LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                closeIv.setLayoutParams(tipParams);
                closeIv.setImageResource(R.drawable.close);
                tipsLayout.addView(closeIv);
            }

            View line = new View(mContext);
            // A divider 2 dp high, with 2 dp of margin above and below.
            LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(2 * scale));
            lineParams.topMargin = (int)(2 * scale);
            lineParams.bottomMargin = (int)(2 * scale);
            line.setLayoutParams(lineParams);
            line.setBackgroundColor(Color.parseColor("#dcdcdc"));
            this.addView(line);

            messageText = new TextView(mContext);
            if(messageText != null){
                LayoutParams messageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                messageParams.topMargin = (int) (10 * scale);
                messageText.setLayoutParams(messageParams);
                messageText.setGravity(Gravity.CENTER);
                messageText.setPadding((int)(20 * scale), (int)(20 * scale), (int)(20 * scale), (int)(20 * scale));
                messageText.setTextSize(UIManager.getInstance().FontSize16);
                messageText.setTextColor(Color.parseColor("#3a3a3a"));
                messageText.setText("新消息");
                // Lets the user select and copy the message.
                messageText.setTextIsSelectable(true);
                this.addView(messageText);
            }

            // Smaller dark-red text below the message; the Builder shows it only when tips were
            // set.
            tipText = new TextView(mContext);
            if(tipText != null){
                LayoutParams messageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                messageParams.topMargin = (int) (10 * scale);
                tipText.setPadding((int)(20 * scale), (int)(20 * scale), (int)(20 * scale), (int)(20 * scale));
                tipText.setLayoutParams(messageParams);
                tipText.setGravity(Gravity.CENTER);
                tipText.setTextSize(UIManager.getInstance().FontSize11);
                tipText.setTextColor(Color.parseColor("#aa0000"));
                tipText.setText("新消息");
                tipText.setGravity(Gravity.CENTER);
                this.addView(tipText);
            }

            // The button row; the no button is added first, so it appears on the left.
            LinearLayout clickLayout = new LinearLayout(mContext);
            clickLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            clickLayout.setOrientation(LinearLayout.HORIZONTAL);
            this.addView(clickLayout);

            noText = new TextView(mContext);
            if(noText != null){
                // Both buttons use width 0 and weight 1, so they split the row equally. When one
                // is set to GONE, the other fills the row.
                LayoutParams noParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                noParams.setMargins((int) (10 * scale), (int)(10 * scale), (int)(10 * scale), (int)(10 * scale));
                noText.setLayoutParams(noParams);
                noText.setGravity(Gravity.CENTER);
                noText.setTextSize(UIManager.getInstance().FontSize15);
                noText.setTextColor(Color.parseColor("#cc0000"));
                noText.setPadding((int)(10 * scale), (int)(8 * scale), (int)(10 * scale), (int)(8 * scale));

                GradientDrawable noTextBG = new GradientDrawable();
                noTextBG.setColor(Color.WHITE);
                // White fill, a 1 dp red border and 4 dp corners. The yes button builds its own
                // identical drawable rather than sharing this instance.
                noTextBG.setStroke((int)(1*scale), Color.parseColor("#FF4242"));
                noTextBG.setCornerRadius((int) (4*scale));

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    noText.setBackground(noTextBG);
                }else{
                    noText.setBackgroundDrawable(noTextBG);
                }

                clickLayout.addView(noText);
            }

            yesText = new TextView(mContext);
            if(yesText != null){
                LayoutParams noParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                noParams.setMargins((int) (10 * scale), (int)(10 * scale), (int)(10 * scale), (int)(10 * scale));
                yesText.setLayoutParams(noParams);
                yesText.setGravity(Gravity.CENTER);
                yesText.setTextSize(UIManager.getInstance().FontSize15);
                yesText.setTextColor(Color.parseColor("#cc0000"));
                yesText.setPadding((int)(10 * scale), (int)(8 * scale), (int)(10 * scale), (int)(8 * scale));

                GradientDrawable yesTextBG = new GradientDrawable();
                yesTextBG.setColor(Color.WHITE);
                yesTextBG.setStroke((int)(1*scale), Color.parseColor("#FF4242"));
                yesTextBG.setCornerRadius((int) (4*scale));

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    yesText.setBackground(yesTextBG);
                }else{
                    yesText.setBackgroundDrawable(yesTextBG);
                }

                clickLayout.addView(yesText);
            }

        }catch(Exception e){
            // A failure stops construction here, and every view not yet created stays null.
            e.printStackTrace();
        }
    }

    /**
     * Returns the view built in initView, or null if construction stopped before it was created.
     */
    public ImageView getCloseIv() {
        return closeIv;
    }

    public TextView getNoText() {
        return noText;
    }

    public TextView getYesText() {
        return yesText;
    }

    public TextView getTipText() {
        return tipText;
    }

    public TextView getMessageText() {
        return messageText;
    }

    public TextView getTipTitileText() {
        return tipTitileText;
    }
}
