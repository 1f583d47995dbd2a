package com.quarador.android.widget;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders contacts by the first letter of their sort name (pinyin), other first characters after
 * "Z", then by the whole sort name.
 */
public class LLinkManSortComparator implements Comparator<LLinkManData> {

    private static String letter(String sortname) {
        if (sortname == null || sortname.length() == 0) {
            return "#";
        }
        String first = sortname.substring(0, 1).toUpperCase(Locale.ENGLISH);
        return first.matches("[A-Z]") ? first : "#";
    }

    @Override
    public int compare(LLinkManData o1, LLinkManData o2) {
        return LSortListViewPinyinComparator.compareKeys(letter(o1.getSortname()), o1.getSortname(), letter(o2.getSortname()), o2.getSortname());
    }
}
