/*
 * Looks up a contact by name in the local address table and shows the phone form with the actions
 * available for it. init() must supply a context first; without one, or with an empty name, no
 * match or no usable fields, call() returns without showing anything.
 */
package com.quarador.android;

import android.content.Context;
import android.text.TextUtils;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressTable;
import com.quarador.android.widget.LTelForm;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

public class LCallHelper {

    private Context context = null;
    private LTelForm telForm = null;

    private static LCallHelper instance = null;

    public static synchronized LCallHelper getInstance()
    {
        if(instance == null)
            return instance = new LCallHelper();

        return instance;
    }

    /**
     * Synchronized because the single telForm is cleared and refilled on each call.
     */
    public synchronized void call(String name) {

        try {

            if (this.context == null)
                return;

            if(TextUtils.isEmpty(name))
                return;

            QueryBuilder qb = LDBHelper.getQueryBuilder(context, addressTable.class);
            if (qb == null)
                return;

            // Matches rows whose type is 1 and whose name equals the argument exactly; if several
            // match, only the first is used.
            Where where = qb.where();
            if (where != null)
            {
                where.and(where.eq("type", 1),
                        where.eq("name", name));
            }

            addressTable ab = LDBHelper.queryForFirst(context, addressTable.class, qb.prepare());
            if(ab == null)
                return;

            if(this.telForm == null)
                this.telForm = new LTelForm(context);

            if(this.telForm == null)
                return;

            // Clearing is needed because the form object is reused across calls.
            telForm.clear();

            if (!TextUtils.isEmpty(ab.getName())) {
                // Item kinds: 0 for a message to the name, 1 for a call to each of other3, mobile
                // and tel, and 2 for a text to mobile. A mobile number therefore produces two
                // items.
                telForm.addItem(0, "发消息 - " + ab.getName(), ab.getName());
            }

            if (!TextUtils.isEmpty(ab.getOther3())) {
                telForm.addItem(1, "打电话 " + ab.getOther3(), ab.getOther3());
            }

            if (!TextUtils.isEmpty(ab.getMobile())) {
                telForm.addItem(1, "打电话 " + ab.getMobile(), ab.getMobile());
            }

            if (!TextUtils.isEmpty(ab.getTel())) {
                telForm.addItem(1, "打电话 " + ab.getTel(), ab.getTel());
            }

            if (!TextUtils.isEmpty(ab.getMobile())) {
                telForm.addItem(2, "发短信 " + ab.getMobile(), ab.getMobile());
            }

            // A contact with no name or numbers yields an empty form, and the form is not shown.
            if (telForm.getCount() <= 0)
                return;

            FrameworkManager.getInstance().showForm(context, telForm, FormLevel.PhoneForm);

        } catch (Exception e) {

        }
    }

    public void init(Context context){
        this.context = context;
    }
}
