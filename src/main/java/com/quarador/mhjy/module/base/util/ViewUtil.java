/*
 * Builds StateListDrawable selectors for list items and check boxes, looking up the framework
 * state attributes by name at runtime. The resource-id overload of setSelector loads the drawables
 * and delegates to the Drawable overload.
 */
package com.quarador.mhjy.module.base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ViewUtil {
    /**
     * 设置list选择的状态效果
     * @param resId_N 普通未选中样式可以背景颜色也可以是图片
     * @param resId_Y 选中样式可以背景颜色也可以是图片
     *
     * */
    public static StateListDrawable setSelector(Context context , int resId_N , int resId_Y) {
        // Returns null for a null context, whereas the Drawable overloads return an empty
        // StateListDrawable. An id of -1 leaves that drawable null.
        StateListDrawable bg = null;
        if(context != null){
            Drawable dN = null;
            Drawable dY = null;
            if(resId_N != -1)
                dN = context.getResources().getDrawable(resId_N);
            if(resId_Y != -1)
                dY = context.getResources().getDrawable(resId_Y);
            bg = setSelector(context, dN, dY);
        }
        return bg;
    }

    public static StateListDrawable setSelector(Context context , Drawable dN , Drawable dY) {
        StateListDrawable bg = new StateListDrawable();
        if(context != null){
            // Entries follow the first-match rule of StateListDrawable, so the empty state set
            // comes last and catches any remaining state with dN.
            int PRESSED = context.getResources().getIdentifier("android:attr/state_pressed", null, null);
            int ENABLE = context.getResources().getIdentifier("android:attr/state_enabled", null, null);

            bg.addState(new int[]{
                            PRESSED, ENABLE},
                    dY);
            bg.addState(new int[]{ENABLE},
                    dN);
            bg.addState(new int[]{},
                    dN);
        }
        return bg;
    }

    /**
     * 设置list选择的状态效果
     * @param C2 checkedcolor 选择之后的样式颜色
     * @param C3 unchecked 未被选择的样式颜色
     *
     */
    public static StateListDrawable setCheckBoxSelector(Context context , Drawable C2, Drawable C3) {
        StateListDrawable bg = new StateListDrawable();
        if(context != null){
            context.getResources().getIdentifier("android:attr/state_pressed", null, null);
            context.getResources().getIdentifier("android:attr/state_enabled", null, null);
            int CHECKED = context.getResources().getIdentifier("android:attr/state_checked", null, null);

            bg.addState(new int[]{CHECKED },
                    C2);
            // A negated state id in a state set means that state must be absent, so C2 shows when
            // checked and C3 when unchecked.
            bg.addState(new int[]{-CHECKED },
                    C3);
        }
        return bg;
    }
}
