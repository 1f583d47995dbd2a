/*
 * Adapts a list whose items come from subclass callbacks into sortable records and serves them to
 * a ListView. Each record holds an id, text, sort string, section letter, payload and checked
 * flag. notifyDataSetChanged rebuilds the records from getDataCount and the getter callbacks,
 * sorts them and then notifies. filterData keeps a snapshot of all records in _dataAll and refills
 * _data with the matches. getView delegates to the abstract getView and, for LSortListBaseView
 * rows, shows a letter header on the first row of each section. Because a rebuild creates new
 * records, it drops checked flags and the filter snapshot. The checked setters therefore refresh
 * through the base class only.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class LSortListAdapter extends BaseAdapter {
    /**
     * Records currently shown, possibly filtered and sorted; every position argument indexes this
     * list.
     */
    private final List<LSortListViewSortData<?>> _data = new ArrayList<LSortListViewSortData<?>>();
    /**
     * Snapshot of every record, taken by the first filterData call after a rebuild; it holds the
     * same record objects as _data, so checked flags are shared between the two lists.
     */
    private final List<LSortListViewSortData<?>> _dataAll = new ArrayList<LSortListViewSortData<?>>();
    private boolean _singleCheck = false;
    /**
     * Only View.VISIBLE enables section headers in getView; any other value leaves all headers
     * hidden.
     */
    private int _lettersVisibility = View.VISIBLE;
    private float _lettersTextSize = 0;
    private boolean _dosort = true;
    private boolean _dopinyin = true;
    private LSortListAdapter.OnLSortListNotifyDataSetChangedListener _notifychangeListener = null;

    public interface OnLSortListNotifyDataSetChangedListener {
        void onLSortListNotifyDataSetChanged();
    }

    public abstract View getView(int position, View convertView, ViewGroup parent, Object data, boolean checked);

    /**
     * The first character of this string picks the item's section; an item whose string is null or
     * empty is left out of the list entirely.
     */
    public abstract String getSortString(int position);

    public abstract String getItemDataId(int position);

    public abstract String getItemDataText(int position);

    public abstract int getDataCount();

    public abstract Object getItemData(int position);

    private String getSectionForPosition(int position) {

        try {
            if (null != _data) {
                // An out-of-range position throws; the exception is caught and null is returned.
                LSortListViewSortData data = _data.get(position);
                if (null != data) {
                    return data.getSortLetters();
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    //设置是否需要拼音
    public void setDoPinyin(boolean dopinyin) {
        _dopinyin = dopinyin;
    }

    //设置是否需要排序
    public void setDoSort(boolean dosort) {
        _dosort = dosort;
    }

    //设置特殊标志
    public void setLettersVisibility(int visibility) {
        _lettersVisibility = visibility;
    }

    //设置标志文字大小
    public void setLettersTextSize(float size) {
        _lettersTextSize = size;
    }

    //设置监听器
    public void setOnLSortListNotifyDataSetChangedListener(OnLSortListNotifyDataSetChangedListener listener) {
        _notifychangeListener = listener;
    }

    //获取第N个Postion的数据项
    public Object getDataAt(int position) {
        if (null != _data) {
            // There is no range check, so an invalid position throws IndexOutOfBoundsException to
            // the caller.
            return _data.get(position).getData();
        }
        return null;
    }

    //获取第N个postion的数据是否被选择
    public boolean getCheckedAt(int position) {
        if (null != _data) {
            return _data.get(position).getChecked();
        }
        return false;
    }

    //根据ID获取项目里的数据
    public Object getDataById(String id) {

        if (null != _data) {
            for (int i = 0; i < _data.size(); i++) {
                // The first match in current visible order wins; a null id throws
                // NullPointerException.
                if (id.equals(_data.get(i).getId())) {
                    return _data.get(i).getData();
                }
            }
        }

        return null;
    }

    //根据text获取项目里的数据
    public Object getDataByText(String text) {

        if (null != _data) {
            for (int i = 0; i < _data.size(); i++) {
                if (text.equals(_data.get(i).getText())) {
                    return _data.get(i).getData();
                }
            }
        }

        return null;
    }

    //获取所有选中项的数据
    @SuppressWarnings("unchecked")
    public <T> List<T> getCheckedData() {
        // Stays null when nothing is checked, so callers get null rather than an empty list.
        List<T> list = null;

        try {
            if (null != _data) {
                for (int i = 0; i < _data.size(); i++) {
                    if (_data.get(i).getChecked()) {
                        if (null == list) {
                            list = new ArrayList<T>();
                        }

                        if (null != list) {
                            list.add((T) _data.get(i).getData());
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
        }

        return list;
    }

    //设置单选/复选
    public void setSingleCheck(boolean single) {
        _singleCheck = single;
    }

    //获取所有选择的数量
    public int getCheckedCount() {
        int count = 0;

        try {
            if (null == _data) {
                return count;
            }

            for (int i = 0; i < _data.size(); i++) {
                if (null != _data.get(i)) {
                    if (_data.get(i).getChecked()) {
                        count++;
                    }
                }
            }

        } catch (Exception e) {
        } finally {
        }

        return count;
    }

    //设置索引对应第N个item的选择状态
    public void setCheckedAt(int position, boolean checked) {

        try {
            if (null != _data) {
                LSortListViewSortData data = _data.get(position);
                if (null != data) {

                    // 如果是单选，那么需要把之前的选择的项目取消
                    if (_singleCheck && checked) {
                        // In single mode, the flags are cleared in both lists, so a checked item
                        // hidden by a filter is unchecked as well.
                        for (int i = 0; i < _data.size(); i++) {
                            if (null != _data.get(i)) {
                                _data.get(i).setChecked(false);
                            }
                        }
                        for (int i = 0; i < _dataAll.size(); i++) {
                            if (null != _dataAll.get(i)) {
                                _dataAll.get(i).setChecked(false);
                            }
                        }
                    }

                    // The record object is shared with _dataAll, so the flag survives when the
                    // filter changes. The refresh below goes to BaseAdapter directly, because this
                    // class's override would rebuild the records and lose the flag.
                    data.setChecked(checked);
                    //刷新
                    super.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    //设置ID所在的项目选择状态
    public void setCheckedById(String id, boolean checked) {

        try {
            if (null != _data) {
                for (int i = 0; i < _data.size(); i++) {
                    LSortListViewSortData data = _data.get(i);
                    if (null != data) {
                        if (id.equals(data.getId())) {
                            // Acts only when the state changes. Unlike setCheckedAt, single mode
                            // clears only the visible records.
                            if (data.getChecked() != checked) {
                                // 如果是单选，那么需要把之前的选择的项目取消
                                if (_singleCheck && checked) {
                                    for (int GG = 0; GG < _data.size(); GG++) {
                                        if (null != _data.get(GG)) {
                                            _data.get(GG).setChecked(false);
                                        }
                                    }
                                }

                                data.setChecked(checked);
                            }
                            // Stops at the first matching id; the refresh still runs when no id
                            // matches.
                            break;
                        }
                    }
                }
                //刷新
                super.notifyDataSetChanged();
            }
        } catch (Exception e) {
        } finally {
        }
    }

    //设置TEXT所在项目选择状态
    public void setCheckedByText(String text, boolean checked) {

        if (null != _data) {
            for (int i = 0; i < _data.size(); i++) {
                // No try block here: a null text or a null record throws NullPointerException to
                // the caller.
                if (!text.equals(_data.get(i).getText())) {
                    continue;
                } else {
                    if (_data.get(i).getChecked() != checked) {
                        // 如果是单选，那么需要把之前的选择的项目取消
                        if (_singleCheck && checked) {
                            for (int GG = 0; GG < _data.size(); GG++) {
                                _data.get(GG).setChecked(false);
                            }
                        }
                        _data.get(i).setChecked(checked);
                    }
                    break;
                }
            }
            //刷新
            super.notifyDataSetChanged();
        }
    }

    //设置所有的项目选择状态
    public void setCheckedAll(boolean checked) {
        try {
            if (checked) {
                // Checking everything is ignored in single mode; unchecking everything is still
                // allowed. Only visible records are changed.
                if (_singleCheck) {
                    return;
                }
            }
            if (null != _data) {
                for (int i = 0; i < _data.size(); i++) {
                    _data.get(i).setChecked(checked);
                }
                //刷新
                super.notifyDataSetChanged();
            }
        } catch (Exception e) {
        } finally {
        }
    }

    public int getPositionByText(String text) {

        try {
            // Returns -1 for a null or empty text and for no match; otherwise it returns the first
            // matching visible index.
            if (null == _data || null == text || "".equals(text)) return -1;
            for (int i = 0; i < _data.size(); i++) {
                if (text.equals(_data.get(i).getText())) {
                    return i;
                }
            }
        } catch (Exception e) {
        } finally {
        }

        return -1;
    }

    //按关键字过滤数据
    public void filterData(String filterStr) {
        try {
            if (null != _dataAll && null != _data) {
                // The snapshot is taken only while _dataAll is empty. A rebuild clears it, so the
                // first filter after a rebuild captures the full list. For example, filtering "a"
                // and then "" restores every record.
                if (_dataAll.size() <= 0) {
                    for (int i = 0; i < _data.size(); i++) {
                        _dataAll.add(_data.get(i));
                    }
                }

                _data.clear();

                if (TextUtils.isEmpty(filterStr)) {
                    for (int i = 0; i < _dataAll.size(); i++) {
                        _data.add(_dataAll.get(i));
                    }
                } else {
                    // Matching is a case-insensitive substring test on the text and then on the
                    // sort name; continue keeps a record from being added twice.
                    filterStr = filterStr.toLowerCase(Locale.getDefault());
                    for (LSortListViewSortData<?> sortModel : _dataAll) {
                        String name = sortModel.getText();
                        if (!TextUtils.isEmpty(name)) {
                            if (name.toLowerCase(Locale.getDefault()).contains(filterStr)) {
                                _data.add(sortModel);
                                continue;
                            }
                        }
                        name = sortModel.getSortName();
                        if (!TextUtils.isEmpty(name)) {
                            if (name.toLowerCase(Locale.getDefault()).contains(filterStr)) {
                                _data.add(sortModel);
                                continue;
                            }
                        }
                    }
                }

                if (_dosort) {
                    if (_data.size() > 0) {
                        // Re-sorting keeps the filtered rows in the same order as a rebuild would
                        // produce.
                        Collections.sort(_data, new LSortListViewPinyinComparator());
                    }
                }

                super.notifyDataSetChanged();
            }
        } catch (Exception e) {
        } finally {
        }

    }

    //销毁对象
    public void OnDestroy() {
        // Clears both lists; the next notifyDataSetChanged fills _data again from the subclass.
        if (null != _data) {
            _data.clear();
        }

        if (null != _dataAll) {
            _dataAll.clear();
        }
    }

    public LSortListAdapter(Context context) {
    }


    @Override
    public int getCount() {
        if (null != _data) {
            return _data.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (null != _data) {
            return _data.get(position);
        }

        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        try {
            if (null != _dataAll) {
                _dataAll.clear();
            }

            if (null != _data) {
                _data.clear();

                // getDataCount() is called again on each pass, so the count is read live from the
                // subclass.
                for (int i = 0; i < getDataCount(); i++) {
                    String pingyin = getSortString(i);
                    if (TextUtils.isEmpty(pingyin)) {
                        continue;
                    }

                    if (_dopinyin) {
                        // Takes the first character, uppercased in the English locale. For
                        // example, "zhang" gives section "Z" and "3d" gives "#".
                        String sortString = pingyin.substring(0, 1).toUpperCase(Locale.ENGLISH);

                        if (null != sortString) {

                            String letter = "#";

                            if (sortString.matches("[A-Z]")) {
                                letter = sortString.toUpperCase();
                            }

                            _data.add(new LSortListViewSortData(getItemDataId(i), getItemDataText(i), pingyin, letter, getItemData(i)));
                        }
                    } else {
                        // Without pinyin, the whole sort string becomes the section key, so each
                        // distinct string forms its own section.
                        _data.add(new LSortListViewSortData(getItemDataId(i), getItemDataText(i), pingyin, pingyin, getItemData(i)));
                    }
                }

                if (_dosort) {
                    if (_data.size() > 0) {
                        Collections.sort(_data, new LSortListViewPinyinComparator());
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }

        // The listener and the base notify run even if the rebuild threw partway, in which case
        // _data holds whatever was built before the failure.
        if (null != _notifychangeListener) {
            _notifychangeListener.onLSortListNotifyDataSetChanged();
        }

        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            if (null != _data) {
                View v = null;

                LSortListViewSortData data = _data.get(position);
                if (null != data) {
                    v = getView(position, convertView, parent, data.getData(), data.getChecked());

                    if (null != v && v instanceof LSortListBaseView) {
                        LSortListBaseView vv = (LSortListBaseView) v;
                        if (null != vv) {
                            //设置默认边框
                            vv.setBorderVisibility(false, true, false, false);
                            //默认隐藏标志文字
                            vv.setLettersVisibility(View.GONE);
                            // A size of 0, the default, leaves the row's own letter text size
                            // unchanged.
                            if (0 < _lettersTextSize) {
                                vv.setLettersTextSize(_lettersTextSize);
                            }

                            //此处是针对每个分组的第一个项目的处理事件
                            if (View.VISIBLE == _lettersVisibility) {
                                String section = getSectionForPosition(position);
                                // getPositionForSection returns the lowest index with the same
                                // letter, so equality marks the first row of a section. If equal
                                // letters are not adjacent, only their first run gets a header.
                                int posi = getPositionForSection(section);
                                //表示当前的位置为分组的第一个数据
                                if (position == posi) {
                                    vv.setBorderVisibility(false, false, false, false);
                                    vv.setLettersVisibility(View.VISIBLE);
                                    vv.setLettersText(data.getSortLetters());
                                }
                            }
                        }
                    }

                    return v;
                }
            }
        } catch (Exception e) {
        } finally {
        }

        // Returned when a record is missing or any step throws.
        return null;
    }


    /**
     * Linear scan from the top for the first record with this section letter. A record with a null
     * letter throws; the exception is caught and -1 is returned.
     */
    public int getPositionForSection(String sectionIndex) {

        try {
            if (null != _data) {
                for (int i = 0; i < _data.size(); i++) {
                    if (_data.get(i).getSortLetters().equals(sectionIndex)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }

        return -1;
    }
}
