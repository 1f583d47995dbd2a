package com.quarador.android.widget;

import java.util.Comparator;

/**
 * Orders sorted-list rows by section letter, with "#" after the letters, then by sort name.
 */
public class LSortListViewPinyinComparator implements Comparator<LSortListViewSortData<?>> {

    static int compareKeys(String letters1, String name1, String letters2, String name2) {
        if (letters1 == null) letters1 = "";
        if (letters2 == null) letters2 = "";
        boolean other1 = "#".equals(letters1);
        boolean other2 = "#".equals(letters2);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int result = letters1.compareTo(letters2);
        if (result != 0) {
            return result;
        }
        return (name1 == null ? "" : name1).compareToIgnoreCase(name2 == null ? "" : name2);
    }

    @Override
    public int compare(LSortListViewSortData<?> o1, LSortListViewSortData<?> o2) {
        return compareKeys(o1.getSortLetters(), o1.getSortName(), o2.getSortLetters(), o2.getSortName());
    }
}
