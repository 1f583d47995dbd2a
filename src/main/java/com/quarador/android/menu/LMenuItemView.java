/*
 * Base for a clickable menu row that, when tapped, checks that a module and its base modules have
 * local files, loads the module, and hands the result to a listener. The constructor stacks two
 * children: a body row that subclasses fill through getBody, and a module area that hosts an
 * LModuleView only while files are being fetched. A click runs loadModule, which looks up the main
 * module record and checks its files with checkResource. It then either loads through
 * FrameworkManager or starts downloadResource, whose result comes back through
 * onLModuleViewFinish. Loaded data is cached, so later clicks only notify the listener again.
 */
package com.quarador.android.menu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.quarador.android.widget.LBorderLinearLayout;
import com.quarador.android.widget.LModuleView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;

public abstract class LMenuItemView extends LBorderLinearLayout implements View.OnClickListener, LModuleView.OnLModuleViewFinishListener {
    private float _density = 1.0f;

    private LinearLayout _view = null;

    private LinearLayout _modulebody = null;

    private LModuleView _moduleview = null;

    private moduleInstallTable _table = null;

    /**
     * Holds the result of a successful load. Once it is set, loadModule skips all lookups and only
     * calls the listener again.
     */
    private Object _moduledata = null;

    /**
     * Passed back unchanged to the listener so that the caller can tell which row loaded.
     */
    private int _index = 0;

    private ILMenuItemListener _listener = null;

    public LMenuItemView(Context context) {
        super(context);
        init();
        // Registered after init, so the row itself is the click target that triggers loadModule.
        setOnClickListener(this);
    }

    private void init() {
        try {
            _density = FrameworkManager.getInstance().getDensity();

            setOrientation(LinearLayout.VERTICAL);

            setBorderVisibility(false, false, false, true);
            setStrokeWidth(0.6f);
            setBorderColor(Color.parseColor("#E5E5E5"));

            _view = new LinearLayout(getContext());

            if (_view != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                _view.setLayoutParams(params);
                addView(_view);
            }

            this._modulebody = new LinearLayout(getContext());

            if (_modulebody != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                _modulebody.setLayoutParams(params);
                addView(_modulebody);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Returns the first moduleTable row whose name column equals modulename. It returns null for
     * an empty name, a missing builder, no match, or a query exception.
     */
    private moduleTable getModuleTable(String modulename) {
        try {
            if (!TextUtils.isEmpty(modulename)) {
                QueryBuilder builder = LDBHelper.getQueryBuilder(getContext(), moduleTable.class);

                if (builder != null) {
                    builder.where().eq("name", modulename);
                    return LDBHelper.queryForFirst(getContext(), moduleTable.class, builder.prepare());
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return null;
    }

    /**
     * 检查所有资源
     */
    private boolean checkResource(moduleInstallTable table, moduleTable mtable) {
        // Returns true when the main module and every base module have a usable local file. The
        // main record fails if its redownload type is 1 or its path is not an existing regular
        // file. Type 4 passes without any file checks, and a null context also passes.
        try {
            if (table == null
                    || mtable == null
                    || table.getMainmodulename() == null
                    || "".equals(table.getMainmodulename())) {
                return false;
            }

            if (this.getContext() == null) {
                return true;
            }

            if (4 == mtable.getType()) {
                return true;
            }

            if (1 == mtable.getRedownloadtype()) {
                return false;
            }

            if (mtable.getFilepath() == null
                    || "".equals(mtable.getFilepath())) {
                return false;
            }

            //判断主模块文件是否存在
            File file = new File(mtable.getFilepath());

            if (!file.exists() || !file.isFile()) {
                return false;
            }

            if (table.getBasemodulename() == null
                    || "".equals(table.getBasemodulename())) {
                return true;
            }

            //检查基础模块
            String[] basemodules = table.getBasemodulename().split("\\|");

            // Base names are separated by '|', so "core|ui" checks core and then ui. A value of
            // just "|" splits to an empty array and passes.
            if (basemodules == null || basemodules.length <= 0) {
                return true;
            }

            QueryBuilder builder = LDBHelper.getQueryBuilder(getContext(), moduleTable.class);
            moduleTable mmteable = null;

            if (builder != null) {
                for (int i = 0; i < basemodules.length; i++) {
                    // Resetting clears the previous iteration's where clause, so each query
                    // matches only the current name.
                    builder.reset();
                    builder.where().eq("name", basemodules[i]);
                    mmteable = LDBHelper.queryForFirst(getContext(), moduleTable.class, builder.prepare());

                    // Each base module must exist, must not have redownload type 1, and must point
                    // to an existing file; the first failure returns false.
                    if (mmteable == null) {
                        return false;
                    }

                    if (1 == mmteable.getRedownloadtype()) {
                        return false;
                    }

                    if (mmteable.getFilepath() == null
                            || "".equals(mmteable.getFilepath())) {
                        return false;
                    }

                    file = new File(mmteable.getFilepath());

                    if (!file.exists() || !file.isFile()) {
                        return false;
                    }
                }
            } else {
                return true;
            }
        } catch (Exception e) {

        } finally {

        }
        // Reached when all base modules pass, and also when any step above throws, because the
        // catch falls through to this return.
        return true;
    }

    /**
     * 下载模块依赖的资源
     */
    private void downloadResource(moduleInstallTable table) {
        // Shows the fetch view in the module area and starts loading the main module, its base
        // modules and the class path. Completion arrives in onLModuleViewFinish.
        try {
            if (table == null) {
                return;
            }

            if (_modulebody == null) {
                return;
            }

            // Created once and reused by later downloads, with progress and speed hidden and this
            // row set as its finish listener.
            if (_moduleview == null) {
                this._moduleview = new LModuleView(getContext());

                if (_moduleview != null) {
                    this._moduleview.setTipsText("数据加载失败");
                    this._moduleview.setProgressVisibility(View.GONE);
                    this._moduleview.setSpeedVisibility(View.GONE);

                    if (_moduleview != null) {
                        _moduleview.setOnLModuleViewFinishListener(this);
                    }
                }
            }

            if (_moduleview != null) {
                // Clearing first keeps exactly one LModuleView in the module area across repeated
                // clicks.
                _modulebody.removeAllViews();
                _modulebody.addView(_moduleview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                _moduleview.loadModule(table.getMainmodulename(), table.getBasemodulename(), table.getClasspath());
            }
        } catch (Exception e) {

        } finally {

        }
    }

    private void loadModule() {
        try {
            // When data is already cached, this block is skipped and the listener is simply called
            // again.
            if (_moduledata == null) {
                if (_table != null) {
                    moduleTable mtable = getModuleTable(_table.getMainmodulename());

                    if (mtable != null) {
                        //判断主资源和基础资源是否存在，如不存在则下载
                        if (checkResource(_table, mtable)) {
                            // Only type 0 is loaded here. Other types that pass checkResource
                            // leave _moduledata null, so no listener call follows.
                            if (mtable.getType() == 0) {
                                Object data = FrameworkManager.getInstance().loadModule(getContext(),
                                        _table.getMainmodulename(),
                                        _table.getBasemodulename(),
                                        _table.getClasspath());

                                if (data != null) {
                                    _moduledata = data;
                                }
                            }
                        } else {
                            downloadResource(_table);   //下载模块
                            // Returns without notifying. The listener is called later from
                            // onLModuleViewFinish, if the download yields data.
                            return;
                        }
                    }
                }
            }

            if (_moduledata != null) {
                if (_listener != null) {
                    _listener.onLMenuItemLoaded(_index, _table, _moduledata);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Subclasses add their visible content to this row. It stays null if init threw before
     * creating it.
     */
    public LinearLayout getBody() {
        return _view;
    }

    public abstract void setDefaultIcon(byte[] image);

    public abstract void setSelectedIcon(byte[] image);

    /**
     * Only stores the record; subclasses override this to also update their views. loadModule
     * reads the record on the next click.
     */
    public void setTable(moduleInstallTable table) {
        this._table = table;
    }

    public moduleInstallTable getTable() {
        return this._table;
    }

    public void setIndex(int index) {
        this._index = index;
    }

    public void setListener(ILMenuItemListener listener) {
        this._listener = listener;
    }

    public float getDensity() {
        return _density;
    }

    @Override
    public void onClick(View view) {
        loadModule();
    }

    @Override
    public void onLModuleViewFinish(View view, Object param) {
        // Removes the fetch view whether or not loading succeeded. A null param leaves the cache
        // empty, so the next click repeats the whole check.
        try {
            if (_modulebody != null) {
                _modulebody.removeAllViews();
            }

            if (param != null) {
                _moduledata = param;

                if (_listener != null) {
                    _listener.onLMenuItemLoaded(_index, _table, _moduledata);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Receives the row index, its install record and the loaded module object after a successful
     * load.
     */
    public interface ILMenuItemListener {
        void onLMenuItemLoaded(int index, moduleInstallTable table, Object param);
    }
}
