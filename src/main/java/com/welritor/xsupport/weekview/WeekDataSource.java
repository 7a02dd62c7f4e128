/*
 * Holds the day items and supplies per-position hooks that WeekViewSwipeable calls while binding
 * each day cell. The defaults only hide the text view, give an empty subtitle and color 0, and
 * leave views unchanged.
 */
package com.welritor.xsupport.weekview;

import android.view.View;
import android.widget.TextView;

import java.util.List;

public class WeekDataSource<T> {
    private List<T> items;

    public WeekDataSource(List<T> items) {
        this.items = items;
    }

    protected TextView hideTextView(TextView textView, int position) {
        textView.setVisibility(View.INVISIBLE);
        return textView;
    }


    public List<T> getItems() {
        return items;
    }


    protected View decorateView(View textView, int position) {
        return textView;
    }

    protected CircleView decorateCircle(CircleView dayCircle, int position) {


        return dayCircle;
    }


    protected String getSubtitle(int position) {

        String subTitle = "";


        return subTitle;
    }


    /**
     * position may be negative or past the end of the list; the binder catches
     * IndexOutOfBoundsException from overrides and falls back to its own color.
     */
    protected int getStrokeColor(int position) {

        int strokeColor = 0;

        return strokeColor;

    }

    protected int getFillColor(int position) {

        int fillColor = 0;

        return fillColor;
    }


}
