/*
 * Pages a ViewPager through consecutive weeks, each page a WeekLayout of seven days beginning at
 * startDate plus seven days per page position. createPage adds an empty WeekLayout and fills it
 * only on its first global layout, passing each day to the subclass's onDayBound with its page,
 * in-week and overall index. The in-week index of the last selected day lives in selectedIndex. It
 * is reapplied to whichever page becomes primary, so swiping keeps the same weekday selected. Taps
 * travel from WeekLayout back into selectedIndex and then out to the OnDaySelectedListener.
 */
package com.welritor.xsupport.weekbar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.welritor.xsupport.weekbar.components.WeekCell;
import com.welritor.xsupport.weekbar.components.WeekLayout;

import java.util.Calendar;

public abstract class WeekAdapter extends PagerAdapter {
    private int weekCount;
    private Calendar startDate;
    private Context context;

    /**
     * Starts at 0 and only moves once the new primary page has accepted the selection, so a
     * refused attempt is retried on the next setPrimaryItem call.
     */
    private int primaryPosition;
    /**
     * Starts at 0, so the first day of every newly built page is selected until a tap records
     * another in-week index.
     */
    private int selectedIndex;

    private WeekLayout primaryLayout;
    private OnDaySelectedListener listener;

    public WeekAdapter(Context context, Calendar startDate, int weekCount) {
        this.context = context;
        this.startDate = startDate;
        this.weekCount = weekCount;
    }

    public void setOnDaySelectedListener(OnDaySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        return createPage(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        primaryLayout = (WeekLayout) object;
        // Acts only when the primary page changed. selectItem returns false while the page has
        // fewer than seven cells, that is before its layout callback ran. A successful call also
        // fires the page's item listener, which refreshes selectedIndex and notifies listener.
        if (primaryPosition != position) {
            boolean success = primaryLayout.selectItem(selectedIndex);
            if (success) {
                primaryPosition = position;
            }
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * 返回weekPage的数量
     */
    @Override
    public int getCount() {
        return weekCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
        // existing ones.
        return POSITION_NONE;
    }

    public View createPage(final ViewGroup container, final int position) {

        final WeekLayout weekLayout = new WeekLayout(this.context);
        weekLayout.setOrientation(LinearLayout.HORIZONTAL);

        weekLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver viewTreeObserver = weekLayout.getViewTreeObserver();
                        // Global layout fires repeatedly. Removing the listener first keeps
                        // populate to one run; a second run would add fourteen cells and
                        // selectItem would then refuse.
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                        // Example: position 2 gives index 14, so the week starts 14 days after
                        // startDate, and day 3 on it gets totalIndex 17.
                        final int index = position * 7;
                        Calendar weekStartDate = Calendar.getInstance();
                        // Works on a copy so the shared startDate is never moved.
                        weekStartDate.setTimeInMillis(startDate.getTimeInMillis());
                        weekStartDate.add(Calendar.DAY_OF_YEAR, index);
                        weekLayout.populate(weekStartDate, new WeekLayout.OnCellCreatedListener() {
                            @Override
                            public void onCellCreated(WeekCell weekCell, int dayIndex) {
                                onDayBound(weekCell, position, dayIndex, index + dayIndex);
                            }
                        });

                        //设置默认选中的item
                        if (selectedIndex != -1) {
                            // Runs before the item listener is attached, so this default selection
                            // does not reach OnDaySelectedListener.
                            weekLayout.selectItem(selectedIndex);
                        }
                        weekLayout.setOnItemSelectedListener(new WeekLayout.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(int index, long time) {
                                selectedIndex = index;
                                if (listener != null) {
                                    listener.onDaySelected(index, time);
                                }
                            }
                        });
                    }
                }
        );

        container.addView(weekLayout);

        return weekLayout;
    }

    /**
     * 需要子类设置每个日期，什么时间，显示什么样子的文字，状态等
     *
     * @param weekCell  需要被设置文本或者是其他属性的视图
     * @param weekPos   weekPage的索引
     * @param dayInWeek 日期在weekPage的索引
     * @param totalIndex    日期在所有weekPager的索引
     */
    public abstract void onDayBound(WeekCell weekCell, int weekPos, int dayInWeek, int totalIndex);

    public interface OnDaySelectedListener {
        void onDaySelected(int index, long time);
    }
}
