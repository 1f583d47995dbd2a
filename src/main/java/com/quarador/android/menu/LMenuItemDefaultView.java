/*
 * Builds a menu row that shows a small icon followed by a name label, placed inside the body row
 * that LMenuItemView supplies. The base constructor runs first and creates that body, and then
 * init adds an LMenuItemIcon and a TextView to it. setTable fills both views from the
 * installed-module record: the show name goes to the label and the icon bytes go to the image. The
 * base class also stores the record, which it reads when the row is clicked.
 */
package com.quarador.android.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;
import com.quarador.android.database.table.moduleInstallTable;

public class LMenuItemDefaultView extends LMenuItemView {

    private LMenuItemIcon _iconview = null;

    private TextView _nameview = null;

    public LMenuItemDefaultView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs after the base class has built the body. If getBody returns null, the row stays empty
     * and both child views remain null, and the later setters allow for that.
     */
    private void init() {
        try {
            LinearLayout body = getBody();

            if (body != null) {
                // Sizes are in density-independent units, so at density 2 this gives 20px left
                // padding, 24px top and bottom, and no right padding.
                body.setPadding((int) (10 * getDensity()),
                        (int) (12 * getDensity()),
                        0,
                        (int) (12 * getDensity()));
                body.setOrientation(LinearLayout.HORIZONTAL);
                body.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                return;
            }

            this._iconview = new LMenuItemIcon(getContext());

            if (_iconview != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (22 * getDensity()),
                        (int) (22 * getDensity()));
                _iconview.setLayoutParams(params);
                body.addView(_iconview);
            }

            this._nameview = new TextView(getContext());

            if (_nameview != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) (8 * getDensity()), 0, 0, 0);
                _nameview.setLayoutParams(params);
                _nameview.setTextSize(UIManager.getInstance().FontSize16);
                _nameview.setTextColor(Color.parseColor("#333333"));
                body.addView(_nameview);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    @Override
    public void setDefaultIcon(byte[] image) {
        try {
            if (_iconview != null) {
                _iconview.setIcon(image);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Left empty, so this row never shows a distinct selected image.
     */
    @Override
    public void setSelectedIcon(byte[] image) {

    }

    @Override
    public void setTable(moduleInstallTable table) {
        try {
            super.setTable(table);

            if (table != null) {
                if (_nameview != null) {
                    _nameview.setText(table.getShowname());
                }

                // A null icon array leaves the previously decoded icon in place, because
                // LMenuItemIcon.setIcon ignores null.
                setDefaultIcon(table.getIconfir());
            }
        } catch (Exception e) {

        } finally {

        }
    }
}
