/*
 * Builds a week strip with previous and next buttons around a ViewPager whose pages each show
 * seven WeekItemCells. The page count comes from the data source's item count and today's weekday,
 * and the pager opens on the last page. Each page is filled on its first layout with weekday
 * titles, day-of-month numbers, and colors, subtitle and decoration from WeekDataSource for the
 * data index that each day maps to, treating the last item as today. setAdapter swaps the data
 * source and reattaches the adapter so pages and counts are rebuilt.
 */
package com.welritor.xsupport.weekview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.AppResources;
import com.welritor.xsupport.weekview.cell.WeekItemCell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekViewSwipeable extends LinearLayout {
    private static final String TAG = "WeekViewSwipeable";
    public AgcViewPager pager;
    public ImageButton prevButton, nextButton;
    /**
     * The adapter reads this on every getCount and bind, so a replaced source shows only on pages
     * built afterwards.
     */
    public WeekDataSource dataSource;
    private ViewPagerAdapter pagerAdapter;

    private int titleColor = Color.WHITE;
    private int strokeColor = Color.GRAY;
    private int fillColor = Color.GRAY;
    /**
     * Read by adjustForWidth as the width of one nav button; a value of 0 or less falls back to 36
     * there.
     */
    private int navWidth = 36;
    protected boolean navEnabled = true;

    public WeekViewSwipeable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }


    private void initViews(Context context, AttributeSet attrs) {
        this.setOrientation(HORIZONTAL);

        //Left controls pager left
        prevButton = new ImageButton(context);
        prevButton.setImageResource(AppResources.Drawables.ic_chevron_left_black_24dp);
        prevButton.setBackgroundResource(AppResources.Drawables.bar_selector);
        addView(prevButton, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        //center pager
        pager = new AgcViewPager(context);
        addView(pager, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 1.0f));
        //Right controls pager right.
        nextButton = new ImageButton(context);
        nextButton.setImageResource(AppResources.Drawables.ic_chevron_right_black_24dp);
        nextButton.setBackgroundResource(AppResources.Drawables.bar_selector);
        addView(nextButton, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left button
                int c = pager.getCurrentItem();
                // On the first page the pager simply stays where it is.
                if (c > 0) {
                    c = c - 1;
                    pager.setCurrentItem(c);
                } else if (c == 0) {
                    pager.setCurrentItem(c);
                }
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Right button
                try {
                    // ViewPager clamps an index past the last page; any exception is logged rather
                    // than thrown out of the click handler.
                    int c = pager.getCurrentItem() + 1;
                    pager.setCurrentItem(c);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });

        //Setup Defaults
        //no data source, but default date range (This Week)
        dataSource = new WeekDataSource(new ArrayList());
        pagerAdapter = new ViewPagerAdapter(getContext(), this);
        pager.setAdapter(pagerAdapter);
        // The last page holds the most recent days, ending at today.
        pager.setCurrentItem(pagerAdapter.getLastPageIndex());

    }

    public int getSavedNavWidth() {
        return navWidth;
    }


    public void setNavEnabled(boolean isEnabled) {
        navEnabled = isEnabled;
        // Passing true does not make buttons hidden earlier visible again.
        if (!isEnabled) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }


    /*
        Set Adpater
    */
    public void setAdapter(WeekDataSource source) {
        dataSource = source;
        // Setting the same adapter again makes the pager drop its pages and rebuild them against
        // the new source.
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(pagerAdapter.getLastPageIndex());
    }


    /**
     * Page count: size/7 + 1, plus one more when today's DAY_OF_WEEK (1 = Sunday) is below size%7,
     * or one fewer when size%7 is 0 and today is Saturday.
     * Example: 10 items gives 1 + 1 = 2, and mod is 3, so on Sunday or Monday it becomes 3. Null
     * or empty gives 1.
     */
    public static int countWeeks(List<?> theList) {
        if (theList == null || theList.size() == 0) {
            return 1;
        }
        int numberOfWeeks = theList.size() / 7;
        numberOfWeeks++;
        int mod = theList.size() % 7;
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        if (day < mod) {
            numberOfWeeks++;
        } else if (mod == 0 && day == Calendar.SATURDAY) {
            numberOfWeeks--;
        }
        return numberOfWeeks;
    }


    public static String dayName(int num) {
        switch (num) {
            case 1:
                return "Sun";
            case 2:
                return "Mon";
            case 3:
                return "Tue";
            case 4:
                return "Wed";
            case 5:
                return "Thu";
            case 6:
                return "Fri";
            case 7:
                return "Sat";
            // 0 also maps to "Sat" because bindPage's (page + i) % 7 yields 0 for the seventh
            // cell; any other out-of-range number comes back as its digits.
            case 0:
                return "Sat";
            default:
                return Integer.toString(num);
        }
    }

    public void setCalendarInfo(List<String> calendar) {

    }


    public void setDayOfWeekEnd(int endDay) {

    }

    /**
     * Non-static inner adapter, so it reads the outer view's current dataSource and color fields
     * directly.
     */
    public class ViewPagerAdapter<T> extends PagerAdapter {


        // Declare Variables
        private WeekViewSwipeable swipeable;
        private Context context;

        public ViewPagerAdapter(Context context, WeekViewSwipeable swipe) {
            swipeable = swipe;
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            final LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            for (int loopDays = 0; loopDays < 7; loopDays++) {
                WeekItemCell cell = new WeekItemCell(context);
                // Width 0 with weight 1 splits the row into seven equal cells.
                layout.addView(cell, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f));
            }
            layout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
                            // Removed on first call so the page is bound once, after the layout
                            // has a width.
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                            adjustForWidth(layout);
                            bindDays(context, dataSource.getItems(), position, layout);
                            // The page argument is always 0, so every page is titled Sun to Sat: i
                            // = 1 gives 1, "Sun", and i = 7 gives 0, "Sat".
                            bindPage(0, layout);
                        }
                    }
            );

            container.addView(layout);

            return layout;


        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove the current item from container
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Get the count.
            return countWeeks(dataSource.getItems());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Slide " + position;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void bindPage(int page, ViewGroup view) {
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            for (int i = 1; i < 8; i++) {
                int holder = (page + i) % 7;
                WeekItemCell item = (WeekItemCell) view.getChildAt(i - 1);
                item.setTitle(WeekViewSwipeable.dayName(holder));
            }
        }

        public void adjustForWidth(ViewGroup view) {
            if (view == null || swipeable == null) {
                return;
            }
            Resources resources = view.getResources();
            String packageName = view.getContext().getPackageName();

            int WeekViewSwipeableWidth = view.getWidth();
            int pagerWidth = WeekViewSwipeableWidth;

            int savedNavWidth = swipeable.getSavedNavWidth();
            int sumOfWeekButtonsWidth = 0;
            if (savedNavWidth > 0) {
                sumOfWeekButtonsWidth = savedNavWidth;
            } else {
                sumOfWeekButtonsWidth = 36;
            }
            // assume for now they are equal

            sumOfWeekButtonsWidth = sumOfWeekButtonsWidth * 2;
            int inbetweenMargin = 8;

            // Example: a width of 1000 minus two 36-wide nav buttons leaves 928, divided by 7
            // gives 132, then less 8 margin and 16 padding gives 108 per day; a result of 0 or
            // less stops early.
            int centerWidth = ((pagerWidth) - sumOfWeekButtonsWidth);
            int dayItemWidth = (centerWidth / 7);


            int space = 16; // padding
            dayItemWidth = dayItemWidth - inbetweenMargin;
            dayItemWidth = dayItemWidth - space;
            int circleView = dayItemWidth;


            if (circleView <= 0) {
                return;
            }
        }

        /// BIND THE WEEK DATA
        protected void bindDays(Context context, List<T> data, int page, ViewGroup view) {

            Resources resources = view.getContext().getResources();
            String packageName = context.getPackageName();
            // Page p covers data positions starting 7p days after the Sunday on or before the
            // first item's date.
            int offset = (page * 7);
            Calendar calendarLoop = Calendar.getInstance();
            // Counts back so that the last item is today: with 10 items, data index 0 falls 9 days
            // ago.
            calendarLoop.add(Calendar.DATE, ((data.size() - 1) * -1));
            // 0 for Sunday through 6 for Saturday.
            int dayOfWeek = calendarLoop.get(Calendar.DAY_OF_WEEK) - 1;

            for (int loopDays = 0; loopDays < 7; loopDays++) {
                final int index = loopDays;
                // shift is the data index this cell shows. Example: 10 items with index 0 on a
                // Wednesday (dayOfWeek 3) give page 0 cell 0 shift -3, cell 3 shift 0, and page 1
                // cell 0 shift 4.
                int shift = (offset + loopDays) - dayOfWeek;
                WeekItemCell item = (WeekItemCell) view.getChildAt(index);
                CircleView circle = item.circleView;
                TextView textView = item.textView;

                // Days relative to today: with 10 items, shift 9 gives 0, today, and shift -3
                // gives 12 days ago.
                int currentDateInLoop = shift - (data.size() - 1);
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, currentDateInLoop);
                int dayOfWeekNum = calendar.get(7);

                circle.setTitleText(Integer.toString(calendar.get(Calendar.DATE)));
                circle.setTitleColor(titleColor);

                // index out of bounds work around...
                int strokeColor = WeekViewSwipeable.this.strokeColor;
                // The outer default stays in place when an override indexes its list with an
                // out-of-range shift and throws.
                try {
                    strokeColor = dataSource.getStrokeColor(shift);
                } catch (IndexOutOfBoundsException e) {

                }


                circle.setStrokeColor(strokeColor);

                int fillColor = WeekViewSwipeable.this.fillColor;
                try {
                    fillColor = dataSource.getFillColor(shift);
                } catch (IndexOutOfBoundsException ex) {

                }
                circle.setFillColor(fillColor);

                // index out of bounds work around...
                try {
                    dataSource.hideTextView(textView, shift);
                } catch (IndexOutOfBoundsException e) {
                    // Text is cleared only for days outside the data; an exception at an in-range
                    // position leaves the text as it was.
                    if (shift < 0 || shift >= dataSource.getItems().size()) {
                        textView.setText("");
                    }
                }

                String subTitle = "";
                try {
                    subTitle = dataSource.getSubtitle(shift);
                } catch (IndexOutOfBoundsException ex) {

                }

                circle.setSubtitleText(subTitle);

                //Apply any on the circle draw modifications
                dataSource.decorateCircle(circle, shift);
                dataSource.decorateView(item, shift);
            }
        }

        public int getLastPageIndex() {
            // One less than the page count, so 0 for an empty list.
            return countWeeks(dataSource.getItems()) - 1;
        }


    }
}
