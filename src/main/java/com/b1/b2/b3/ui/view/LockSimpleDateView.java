/*
 * Builds a one-week calendar strip for the current week: a month and year header, a row of weekday
 * names from Sun to Sat, and a row of day numbers, with today's column highlighted. The
 * constructor defers building with post, so the views are added after this layout has been
 * measured. initView stores today's day of month, day of week and month lengths in fields that
 * setWeekName and setDayText then read. Day numbers that fall outside the current month wrap into
 * the previous or next month using getDaysInMonth.
 */
package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ox.component.log.Logger;
import com.ox.component.utils.ScreenUtils;

import java.util.Calendar;

/**
 * 模拟一个当月的日历内容
 */
public class LockSimpleDateView extends LinearLayout {

    private int dayOfWeek;  // 当前周的第几天 : 周日:1
    private int dayOfMonth; // 当前月的第几天
    private int lastMonthDays;
    private int currentMonthDays;


    public LockSimpleDateView(Context context) {
        this(context, null);
    }

    public LockSimpleDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockSimpleDateView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Deferring to the message queue lets getMeasuredWidth return the laid-out width when
        // initView sizes the day row.
        post(new Runnable() {
            @Override
            public void run() {
                initView(context);
            }
        });
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // 上个月的年份
        int lastYear = month - 1 < 0 ? year - 1 : year;
        // 上个月的月份
        int lastMonth = month - 1 < 0 ? 11 : month - 1;
        // Calendar.MONTH is 0-based while getDaysInMonth expects 1 to 12, hence the +1. For
        // January (0), lastMonth becomes 11 and lastYear is the previous year.
        currentMonthDays = getDaysInMonth(month + 1, year);
        lastMonthDays = getDaysInMonth(lastMonth + 1, lastYear);
        Logger.log("SimpleDateView", "month" + month + "  dayOfMonth " + dayOfMonth + "    dayOfWeek " + dayOfWeek + "currentMonthDays" + currentMonthDays + "lastMonthDays" + lastMonthDays);

        TextView mTvTopDate = new TextView(context);
        mTvTopDate.setTextColor(Color.parseColor("#99ffffff"));
        mTvTopDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        // Shown as the 1-based month number followed by the year.
        mTvTopDate.setText((month + 1) + "月 " + year);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTvTopDate.setLayoutParams(params);
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        mTvTopDate.setTypeface(typeface);
        mTvTopDate.setGravity(Gravity.CENTER);
        addView(mTvTopDate, params);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ScreenUtils.dp2px(getContext(), 10);
        linearLayout.setLayoutParams(lp);
        for (int i = 0; i < 7; i++) {
            TextView textView = new TextView(context);
            textView.setTypeface(typeface);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            setWeekName(i, textView);
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            textView.setLayoutParams(layoutParams);
            linearLayout.addView(textView);
        }
        addView(linearLayout);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        // The row height is one seventh of this view's width, so each day cell is roughly square;
        // for example, a width of 700 px gives 100 px rows.
        LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getMeasuredWidth() / 7);
        layoutParams1.topMargin = ScreenUtils.dp2px(getContext(), 4);

        layout.setLayoutParams(layoutParams1);
        addView(layout);
        for (int i = 0; i < 7; i++) {
            TextView textView = new TextView(context);
            textView.setTypeface(typeface);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            setDayText(i, textView);
            //给每个子view 设置权重值
            LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            textView.setLayoutParams(layoutParams);
            layout.addView(textView);
        }
    }


    /**
     * Column 0 is Sunday, matching Calendar.DAY_OF_WEEK where Sunday is 1, which is why the
     * highlight test compares against dayOfWeek - 1.
     */
    public void setWeekName(int column, TextView textView) {
        switch (column) {
            case 0:
                textView.setText("Sun");
                break;
            case 1:
                textView.setText("Mon");
                break;
            case 2:
                textView.setText("Tue");
                break;
            case 3:
                textView.setText("Wed");
                break;
            case 4:
                textView.setText("Thu");
                break;
            case 5:
                textView.setText("Fri");
                break;
            case 6:
                textView.setText("Sat");
                break;
        }
        if (dayOfWeek - 1 == column) {
            textView.setTextColor(Color.parseColor("#ffc400"));
        }
    }

    public void setDayText(int column, TextView textView) {

        // Computes that week's Sunday date plus the column. For example, Wednesday the 2nd
        // (dayOfWeek 4) at column 0 gives 2 + 1 - 4 = -1, which becomes lastMonthDays - 1, so 29
        // after a 30-day month. Friday the 30th (dayOfWeek 6) at column 6 in a 30-day month gives
        // 31, which wraps to 1.
        int result = dayOfMonth + 1 - dayOfWeek + column;
        if (result > currentMonthDays) {
            result = result - currentMonthDays;
        } else if (result < 1) {
            result = lastMonthDays + result;
        }
        textView.setText(result + "");
        // Only today's column gets the highlight text color and an oval background.
        if (dayOfWeek - 1 == column) {
            textView.setTextColor(Color.parseColor("#ffc400"));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setStroke(ScreenUtils.dp2px(getContext(), 10), Color.TRANSPARENT);
            gradientDrawable.setColor(Color.parseColor("#19000000"));
            textView.setBackgroundDrawable(gradientDrawable);
        }
    }

    /**
     * 获取指定月份的天数
     *
     * @param month 月份(1-12)
     * @param year  年份
     * @return 该月的天数
     */
    public static int getDaysInMonth(int month, int year) {
        // Any value other than the listed 31-day months and February, including out-of-range
        // input, returns 30.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 2:
                return (isLeapYear(year)) ? 29 : 28;
            default:
                return 30;
        }
    }

    /**
     * 判断是否为闰年
     */
    private static boolean isLeapYear(int year) {
        // Gregorian rule: a year divisible by 4 is a leap year unless it is divisible by 100
        // without also being divisible by 400.
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            return true;
        } else {
            return false;
        }
    }
}
