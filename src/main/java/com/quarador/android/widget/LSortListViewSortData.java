package com.quarador.android.widget;

/**
 * One row of a sorted list: its id, text, sort name, section letter ("A".."Z", "#", or the whole
 * sort string without pinyin sorting), the caller's data and the checked state.
 */
public class LSortListViewSortData<T> {
    private final String id;
    private final String text;
    private final String sortName;
    private final String sortLetters;
    private final T data;
    private boolean checked = false;

    public LSortListViewSortData(String id, String text, String sortName, String sortLetters, T data) {
        this.id = id;
        this.text = text;
        this.sortName = sortName;
        this.sortLetters = sortLetters;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getSortName() {
        return sortName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public T getData() {
        return data;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
