/*
 * A plain Dialog whose content comes from its nested Builder. The setters store texts, listeners
 * and flags, and create() makes a new NotificationDialog with a fresh NotificationDialogView,
 * fills in or hides each part, and wires the clicks. A button whose text was never set is hidden,
 * and the close icon cancels the dialog.
 */
package com.quarador.mhjy.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 提示消息的对话框
 */
public class NotificationDialog extends Dialog{
    public NotificationDialog(@NonNull Context context) {
        super(context);
    }

    public NotificationDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * 对话框建造器类
     */
    public static class Builder {
        /** 上下文 */
        private Context context;
        /** 提示的消息 */
        private String message;
        /** 提示的标题 */
        private String tips;
        /** 只取消的字符串信息 */
        private  String noText;
        /** 确定操作的消息提示 */
        private String yesText;
        /** 只取消的监听事件 */
        private DialogInterface.OnClickListener noTextViewClickListener;

        /** 确定操作的监听事件 */
        private  DialogInterface.OnClickListener yesTextViewClickListener;

        /** 关闭按钮显示的状态 */
        private boolean isClose = true;

        /** 对话框是否可取消 */
        private boolean isCancelable = true;

        /** 布局对象 */
        private NotificationDialogView layout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Returns void, as setCancelable does, so neither can be chained. Both take effect only if
         * called before create().
         */
        public void setClose(boolean enabled){
            this.isClose = enabled;
        }

        public void setCancelable(boolean enabled){
            this.isCancelable = enabled;
        }

        public Builder setMessage(int message) {
            // getText returns a CharSequence; the cast assumes the resource is plain, unstyled
            // text.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTips(String message) {
            this.tips = message;
            return this;
        }

        public Builder setNoTextView(int text, DialogInterface.OnClickListener listener) {
            this.noText = (String) context.getText(text);
            this.noTextViewClickListener = listener;
            return this;
        }

        public Builder setNoTextView(String text, DialogInterface.OnClickListener listener) {
            this.noText = text;
            this.noTextViewClickListener = listener;
            return this;
        }

        public Builder setYesTextView(int text, DialogInterface.OnClickListener listener) {
            this.yesText = (String) context.getText(text);
            this.yesTextViewClickListener = listener;
            return this;
        }

        public Builder setYesTextView(String text, DialogInterface.OnClickListener listener) {
            this.yesText = text;
            this.yesTextViewClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog and a new layout and overwrites the layout field. Setters
         * called afterwards do not change dialogs already created.
         */
        public NotificationDialog create() {
            final NotificationDialog dialog = new NotificationDialog(context);
            // Dialog requires window features to be requested before setContentView, which is
            // called at the end.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            layout = new NotificationDialogView(context);
            dialog.setCancelable(this.isCancelable);

            TextView noView = layout.getNoText();
            // The view's getters return null if its construction stopped early, so each part is
            // checked before use.
            if(noView != null){
                if(this.noText != null){
                    noView.setText(this.noText);
                    // A click passes the dialog to the listener but does not dismiss it. Without a
                    // listener, the button shows but does nothing.
                    if (this.noTextViewClickListener != null) {
                        noView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This button reports DialogInterface.BUTTON_POSITIVE as the which
                                // value.
                                Builder.this.noTextViewClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
                    }
                }else{
                    noView.setVisibility(View.GONE);
                }
            }

            TextView yesView = layout.getYesText();
            if(yesView != null){
                if(this.yesText != null){
                    yesView.setText(this.yesText);
                    if (this.yesTextViewClickListener != null) {
                        yesView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This button reports DialogInterface.BUTTON_NEGATIVE as the which
                                // value.
                                Builder.this.yesTextViewClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
                    }
                }else{
                    yesView.setVisibility(View.GONE);
                }
            }

            TextView messageView = layout.getMessageText();
            if(messageView != null){
                if(this.message != null){
                    messageView.setText(this.message);
                }else{
                    // Replaces the view's placeholder text when no message was set.
                    messageView.setText("");
                }
            }

            TextView tipView = layout.getTipText();
            if(tipView != null){
                if(this.tips != null){
                    tipView.setText(tips);
                    tipView.setVisibility(View.VISIBLE);
                }else{
                    tipView.setVisibility(View.GONE);
                }
            }

            ImageView closeView = layout.getCloseIv();
            if(closeView != null){
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cancel() runs only while the dialog is showing and fires any cancel
                        // listener set on it. The click handler is wired even when isClose later
                        // hides the icon.
                        if(dialog.isShowing())
                            dialog.cancel();
                    }
                });
                if(isClose == false){
                    closeView.setVisibility(View.GONE);
                }
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
