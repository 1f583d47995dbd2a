/*
 * Builds a full-screen white page saying the server is being updated, with an image, a title, body
 * text, an optional tappable phone line and an exit button, stacked and centered vertically. Every
 * image, text and phone value is read from FrameworkManager when init runs, so the page shows
 * whatever those getters return at that moment. The view tree exists only after init, and before
 * that getView returns null. The form registers itself as its own message listener, which is how
 * onLFMsg below is reached.
 */
package com.quarador.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.widget.LBorderLinearLayout;

public class LServerUpdateForm extends LFView implements ILFMsgListener {
    /**
     * Root vertical layout built in init and returned by getView; it stays null until init runs.
     */
    private LinearLayout container = null;
    private ImageView iconView = null;
    private TextView titleView = null;
    private TextView contentView = null;
    private TextView telView = null;

    /**
     * Registering this form as its own listener is what routes messages to onLFMsg below.
     */
    public LServerUpdateForm(Context context) {
        super(context);
        addILFMsgListener(this);
    }

    @Override
    public FormParameter getFormParameter() {
        // Asks for a layout that fills the parent in both directions; any failure while building
        // the parameter yields null instead of an exception.
        try {
            FormParameter parameter = new FormParameter();
            parameter.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            parameter.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            return parameter;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void init() {
        // An exception anywhere in the build stops construction at that point and is swallowed, so
        // the container keeps only the views added before it.
        try {
            container = new LinearLayout(getContext());
            if (null != container) {
                container.setBackgroundColor(Color.WHITE);
                container.setGravity(Gravity.CENTER);
                container.setOrientation(LinearLayout.VERTICAL);

                iconView = new ImageView(getContext());
                if (null != iconView) {
                    // Sizes are density-scaled dp values: with a density of 2.0 the icon is 480 by
                    // 480 pixels, and the int cast drops any fraction.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (getDensity() * 240.0F), (int) (getDensity() * 240.0F));
                    iconView.setLayoutParams(params);
                    iconView.setImageResource(FrameworkManager.getInstance().getServerUpdateImageResource());
                    container.addView(iconView);
                }

                titleView = new TextView(getContext());
                if (null != titleView) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, (int) (getDensity() * 36.0F), 0, 0);
                    titleView.setLayoutParams(params);
                    titleView.setText(FrameworkManager.getInstance().getServerUpdateTitle());
                    titleView.setTextColor(Color.parseColor("#26b7f0"));
                    titleView.setTextSize(UIManager.getInstance().FontSize20);
                    titleView.setGravity(Gravity.CENTER);
                    container.addView(titleView);
                }

                contentView = new TextView(getContext());
                if (null != contentView) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, (int) (getDensity() * 20), 0, 0);
                    contentView.setLayoutParams(params);
                    contentView.setText(FrameworkManager.getInstance().getServerUpdateContent());
                    contentView.setTextColor(Color.parseColor("#999999"));
                    contentView.setTextSize(UIManager.getInstance().FontSize14);
                    contentView.setGravity(Gravity.CENTER);
                    container.addView(contentView);
                }

                // The phone line is added only when its display text is non-empty, and becomes
                // clickable only when a number is also set, so text alone shows as a plain label.
                if (!TextUtils.isEmpty(FrameworkManager.getInstance().getServerUpdateTelText())) {
                    telView = new TextView(getContext());
                    if (null != telView) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, (int) (FrameworkManager.getInstance().getDensity() * 20), 0, 0);
                        telView.setLayoutParams(params);
                        telView.setText(FrameworkManager.getInstance().getServerUpdateTelText());
                        telView.setTextColor(Color.parseColor("#999999"));
                        telView.setTextSize(UIManager.getInstance().FontSize14);
                        telView.setGravity(Gravity.CENTER);
                        container.addView(telView);
                        if (!TextUtils.isEmpty(FrameworkManager.getInstance().getServerUpdateTel())) {
                            telView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The number is read again at click time, so the value current
                                    // at the tap is the one dialed.
                                    LDeviceHelper.getInstance().callPhone(FrameworkManager.getInstance().getServerUpdateTel());
                                }
                            });
                        }
                    }
                }

                // Exit button: a 120 by 36 dp box whose background and border share one color,
                // with corner radius 2, placed 40 dp below the previous view.
                LBorderLinearLayout exitLL = new LBorderLinearLayout(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (getDensity() * 120.0F), (int) (getDensity() * 36.0F));
                params.setMargins(0, (int) (FrameworkManager.getInstance().getDensity() * 40), 0, 0);
                exitLL.setLayoutParams(params);
                exitLL.setGravity(Gravity.CENTER);
                exitLL.setBackgroundColor(Color.parseColor("#249fea"));
                exitLL.setFilletRadius(2);
                exitLL.setBorderColor(Color.parseColor("#249fea"));
                exitLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing works only when the form's context is an Activity; with any
                        // other context the tap does nothing.
                        if (null != getContext() && getContext() instanceof Activity) {
                            Activity activity = (Activity) getContext();
                            activity.finish();
                        }
                    }
                });
                container.addView(exitLL);
                // The white label is the button box's only child and is centered by the box's
                // gravity.
                TextView textView = new TextView(getContext());
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                textView.setTextSize(UIManager.getInstance().FontSize18);
                textView.setText("点击退出");
                exitLL.addView(textView);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void refreshByTime() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public Object onLFMsg(int what, Object... obj) {
        try {
            switch (what) {
                // The close message is answered with false; every other message, and any
                // exception, gives null.
                case GlobalEventCode.FormClose:
                    return false;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
