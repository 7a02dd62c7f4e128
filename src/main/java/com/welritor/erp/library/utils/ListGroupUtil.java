/*
 * Orders and buckets records by date. CenterDateSortObj carries a date plus two indexes, and
 * CenterDateSort orders a list of them ascending by date. Each GroupSortBy method walks a list or
 * a DataTable and turns each row's date into a text key for its month, its week start or its day.
 * It maps that key to the 0-based positions of the rows in the input that fall in it. Results are
 * HashMaps, so key order is not chronological.
 */
package com.welritor.erp.library.utils;

import android.content.Context;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;
import com.welritor.rcp.DataTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ListGroupUtil {
    /**
     * Compares only the date field; tableindex and rowindex play no part, so two objects with
     * equal dates compare as 0.
     */
    public static class CenterDateOrdering extends Ordering<CenterDateSortObj> {

        @Override
        public int compare(CenterDateSortObj left, CenterDateSortObj right) {
            return ComparisonChain.start()
                    .compare(left.date, right.date).result();
        }

    }

    public static class CenterDateSortObj {
        /**
         * tableindex and rowindex are not read by the sorting or grouping code here; grouping
         * results refer to list positions, not to these fields.
         */
        public int tableindex;
        public int rowindex;
        public Date date;
    }

    /**
     * 单据按时间排序
     *
     * @param list
     */
    public static void CenterDateSort(List<CenterDateSortObj> list) {

        // Collections.sort is stable, so objects with equal dates keep their relative input order;
        // the list is sorted in place.
        Collections.sort(list, new CenterDateOrdering());
    }

    /**
     * Returns the same time of day moved back to the first day of its week under the default
     * locale's Calendar. For example, with Sunday first a Wednesday gives diff (4-1+7)%7 = 3,
     * three days back; with Monday first a Sunday gives (1-2+7)%7 = 6.
     */
    private static long weekStartMillis(long when) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(when);
        // Adding 7 before the modulo keeps diff in 0–6, since Java's % would give a negative value
        // when the day of week precedes the first day.
        int diff = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        cal.add(Calendar.DAY_OF_MONTH, -diff);
        return cal.getTimeInMillis();
    }

    /**
     * 单据时间按月分组
     *
     * @param list
     * @return
     */
    public static HashMap<String, ArrayList<Integer>> GroupSortByMonth(List<CenterDateSortObj> list) {
        // Keys are the month in yyyy年MM月 form, so all records of one calendar month share a key
        // whatever their day.
        HashMap<String, ArrayList<Integer>> DateListMap = new HashMap<String, ArrayList<Integer>>();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            String date = RmDateUtils.FormatToString(list.get(i).date, "yyyy年MM月");
            if (DateListMap.containsKey(date)) {
                // The null check only matters if a key holds a null list; entries put by this loop
                // always get a fresh list.
                if (DateListMap.get(date) == null) {
                    DateListMap.put(date, new ArrayList<Integer>());
                }
                DateListMap.get(date).add(i);
            } else {
                DateListMap.put(date, new ArrayList<Integer>());
                DateListMap.get(date).add(i);
            }
        }
        return DateListMap;
    }

    /**
     * 单据时间按周分组
     *
     * @param list
     * @return
     */
    public static HashMap<String, ArrayList<Integer>> GroupSortByWeek(Context context, List<CenterDateSortObj> list) {
        HashMap<String, ArrayList<Integer>> DateListMap = new HashMap<String, ArrayList<Integer>>();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            long when = RmDateUtils.getTimeInMillis(list.get(i).date);
            // Dates in one week map to the same week start, and formatting with date and year only
            // makes the key ignore the time of day; the key's text follows the Context's locale.
            String date = android.text.format.DateUtils.formatDateTime(context, weekStartMillis(when), android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_YEAR);
            if (DateListMap.containsKey(date)) {
                if (DateListMap.get(date) == null) {
                    DateListMap.put(date, new ArrayList<Integer>());
                }
                DateListMap.get(date).add(i);
            } else {
                DateListMap.put(date, new ArrayList<Integer>());
                DateListMap.get(date).add(i);
            }
        }
        return DateListMap;
    }

    /**
     * 单据时间按天分组
     *
     * @param list
     * @return
     */
    public static HashMap<String, ArrayList<Integer>> GroupSortByDay(Context context, List<CenterDateSortObj> list) {

        HashMap<String, ArrayList<Integer>> DateListMap = new HashMap<String, ArrayList<Integer>>();
        int len = list.size();
        for (int i = 0; i < len; i++) {

            // Day keys include year, month and day, so the same day in different years stays
            // separate.
            String date = RmDateUtils.FormatToString(list.get(i).date, "yyyy年MM月dd日");
            if (DateListMap.containsKey(date)) {
                if (DateListMap.get(date) == null) {
                    DateListMap.put(date, new ArrayList<Integer>());
                }
                DateListMap.get(date).add(i);
            } else {
                DateListMap.put(date, new ArrayList<Integer>());
                DateListMap.get(date).add(i);
            }
        }
        return DateListMap;
    }

    public static HashMap<String, ArrayList<Integer>> GroupSortByMonth(Context context, DataTable dt, String datecolname) {
        HashMap<String, ArrayList<Integer>> DateListMap = new HashMap<String, ArrayList<Integer>>();
        int len = dt.getRows().size();
        if (dt != null && len > 0) {
            // The column position is looked up once and reused for every row.
            int colindex = dt.columnNames.indexOf(datecolname);
            for (int i = 0; i < len; i++) {
                // Each cell value is converted with ConvertUtil.toDate before formatting, so the
                // column can hold any value that converter accepts.
                String date = RmDateUtils.FormatToString(ConvertUtil.toDate(dt.getRow(i).getValue(dt, colindex)),
                        "yyyy年MM月");
                if (DateListMap.containsKey(date)) {
                    if (DateListMap.get(date) == null) {
                        DateListMap.put(date, new ArrayList<Integer>());
                    }
                    DateListMap.get(date).add(i);
                } else {
                    DateListMap.put(date, new ArrayList<Integer>());
                    DateListMap.get(date).add(i);
                }
            }
        }
        return DateListMap;
    }

    public static HashMap<String, ArrayList<Integer>> GroupSortByWeek(Context context, DataTable dt, String datecolname) {
        HashMap<String, ArrayList<Integer>> DateListMap = new HashMap<String, ArrayList<Integer>>();
        int len = dt.getRows().size();
        if (dt != null && len > 0) {
            int colindex = dt.columnNames.indexOf(datecolname);
            for (int i = 0; i < len; i++) {
                // Same week-start keying as the list version, applied to each row's converted date
                // cell.
                long when = RmDateUtils.getTimeInMillis(ConvertUtil.toDate(dt.getRow(i).getValue(dt, colindex)));
                String date = android.text.format.DateUtils.formatDateTime(context, weekStartMillis(when), android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_YEAR);
                if (DateListMap.containsKey(date)) {
                    if (DateListMap.get(date) == null) {
                        DateListMap.put(date, new ArrayList<Integer>());
                    }
                    DateListMap.get(date).add(i);
                } else {
                    DateListMap.put(date, new ArrayList<Integer>());
                    DateListMap.get(date).add(i);
                }
            }
        }
        return DateListMap;
    }

    public static HashMap<String, ArrayList<Integer>> GroupSortByDay(Context context, DataTable dt, String datecolname) {

        HashMap<String, ArrayList<Integer>> DateListMap = new HashMap<String, ArrayList<Integer>>();
        int len = dt.getRows().size();
        if (dt != null && len > 0) {
            int colindex = dt.columnNames.indexOf(datecolname);
            for (int i = 0; i < len; i++) {
                String date = RmDateUtils.FormatToString(ConvertUtil.toDate(dt.getRow(i).getValue(dt, colindex)),
                        "yyyy年MM月dd日");
                if (DateListMap.containsKey(date)) {
                    if (DateListMap.get(date) == null) {
                        DateListMap.put(date, new ArrayList<Integer>());
                    }
                    DateListMap.get(date).add(i);
                } else {
                    DateListMap.put(date, new ArrayList<Integer>());
                    DateListMap.get(date).add(i);
                }
            }
        }
        return DateListMap;
    }


}
