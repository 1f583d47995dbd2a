package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.j256.ormlite.stmt.QueryBuilder;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact picker over the local contact book (addressTable rows of type 1), sorted by pinyin with
 * letter headers and a search box.
 * Show type 1: contacts are checked (one when the maximum is 1, else up to the maximum, 0 = no
 * limit) and "确定" reports them with onLLinkManFormFinish. Any other show type: a tap on a
 * contact offers the enabled actions (0 message, 1 phone call, 2 SMS) and the choice is reported
 * with onLLinkManFormCall.
 */
public class LLinkManForm extends LFView implements AdapterView.OnItemClickListener, LTelForm.ILPhoneFormListener {
    public interface ILLinkManFormListener {
        void onLLinkManFormFinish(List<LLinkManData> result);

        void onLLinkManFormCall(int usewithtype, String title, LLinkManData data);
    }

    private final Handler _handler = new Handler(Looper.getMainLooper());
    private ILLinkManFormListener _listener = null;
    private LinearLayout _view = null;
    private LFormTitleView _titleview = null;
    private LLinkManAdapter _adapter = null;
    private String _title = "联系人";
    private int _showtype = 1;
    private int _maxchecked = 0;
    private boolean _msgenable = false;
    private boolean _smsenable = true;
    private boolean _telenable = true;

    public LLinkManForm(Context context) {
        super(context);
    }

    public void setListener(ILLinkManFormListener listener) {
        _listener = listener;
    }

    public void setTitle(String title) {
        _title = title;
        if (_titleview != null) {
            _titleview.setTitle(title);
        }
    }

    public void setShowType(int type) {
        _showtype = type;
    }

    public void setMsgCallEnable(boolean enable) {
        _msgenable = enable;
    }

    public void setSmsCallEnable(boolean enable) {
        _smsenable = enable;
    }

    public void setTelCallEnable(boolean enable) {
        _telenable = enable;
    }

    /**
     * 0: no limit.
     */
    public void setMaxChecked(int max) {
        _maxchecked = max;
    }

    @Override
    public FormParameter getFormParameter() {
        FormParameter param = new FormParameter();
        param.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        param.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        return param;
    }

    @Override
    public View getView() {
        return _view;
    }

    @Override
    public void init() {
        try {
            float density = FrameworkManager.getInstance().getDensity();
            _view = new LinearLayout(getContext());
            _view.setOrientation(LinearLayout.VERTICAL);
            _view.setBackgroundColor(Color.WHITE);

            _titleview = new LFormTitleView(getContext());
            _titleview.setTitle(_title);
            if (1 == _showtype) {
                _titleview.addButton("ok", "确定");
            }
            _titleview.setListener(new LFormTitleView.ILFormTitleViewListener() {
                @Override
                public void onLFormTitleViewBackClick(View sender) {
                    closeForm();
                }

                @Override
                public void onLFormTitleViewButtonClick(View sender, String buttonid) {
                    if ("ok".equals(buttonid)) {
                        finish();
                    }
                }
            });
            _view.addView(_titleview);

            EditText search = new EditText(getContext());
            search.setSingleLine();
            search.setHint("搜索");
            search.setTextSize(UIManager.getInstance().FontSize14);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins((int) (10 * density), (int) (6 * density), (int) (10 * density), (int) (6 * density));
            _view.addView(search, lp);

            _adapter = new LLinkManAdapter(getContext());
            _adapter.setSingleCheck(1 == _showtype && 1 == _maxchecked);
            _adapter.setShowPhone(1 != _showtype || 1 == _maxchecked);

            ListView list = new ListView(getContext());
            list.setDividerHeight(0);
            list.setAdapter(_adapter);
            list.setOnItemClickListener(this);
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            lp.weight = 1;
            _view.addView(list, lp);

            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    _adapter.filterData(s.toString());
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Loads the contacts on a worker thread and shows them.
     */
    @Override
    public void refresh() {
        if (_adapter == null) {
            return;
        }
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                List<addressTable> rows = null;
                try {
                    QueryBuilder<addressTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressTable.class);
                    if (qb != null) {
                        qb.where().eq("type", 1);
                        qb.orderBy("order", true);
                        rows = LDBHelper.query(getContext(), addressTable.class, qb.prepare());
                    }
                } catch (Exception e) {
                }
                final List<addressTable> list = rows;
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        _adapter.removeAll();
                        if (list != null) {
                            for (addressTable t : list) {
                                _adapter.addData(t.getId(), t.getUserid(), t.getAddressbookid(), t.getName(),
                                        TextUtils.isEmpty(t.getOther1()) ? t.getName() : t.getOther1(),
                                        t.getMobile(), t.getTel(), t.getOther3());
                            }
                        }
                        _adapter.sort();
                        _adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void refreshByTime() {
    }

    private void finish() {
        List<LLinkManData> result = _adapter != null ? _adapter.<LLinkManData>getCheckedData() : null;
        if (result == null) {
            result = new ArrayList<LLinkManData>();
        }
        closeForm();
        if (_listener != null) {
            _listener.onLLinkManFormFinish(result);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (1 == _showtype) {
                boolean checked = !_adapter.getCheckedAt(position);
                if (checked && 1 != _maxchecked && 0 < _maxchecked && _adapter.getCheckedCount() >= _maxchecked) {
                    Toast.makeText(getContext(), "最多选择" + _maxchecked + "人", Toast.LENGTH_SHORT).show();
                    return;
                }
                _adapter.setCheckedAt(position, checked);
            } else {
                LLinkManData data = (LLinkManData) _adapter.getDataAt(position);
                LTelForm form = new LTelForm(getContext());
                if (_msgenable) {
                    form.addItem(0, "发消息", data);
                }
                if (_telenable) {
                    form.addItem(1, "打电话", data);
                }
                if (_smsenable) {
                    form.addItem(2, "发短信", data);
                }
                if (form.getCount() > 0) {
                    form.setListener(this);
                    showForm(form, getFormLevel() + 1);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public <T> void onLPhoneFormCall(int id, String text, T data) {
        if (_listener != null && data instanceof LLinkManData) {
            _listener.onLLinkManFormCall(id, text, (LLinkManData) data);
        }
    }
}
