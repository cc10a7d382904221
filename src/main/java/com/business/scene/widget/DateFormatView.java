/*
 * Shows today's date as one localized line in a TextView inflated from layout_date. Each
 * constructor inflates the layout and then calls refreshDate. refreshDate reads the current
 * Calendar, builds the text from weekday and month names held in string resources, orders the
 * parts by the default locale's language code, and writes the result through setTime. The text is
 * computed only at construction and on explicit refreshDate calls. Nothing here schedules updates,
 * so an owner must call refreshDate again when the day changes.
 */
package com.business.scene.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.newscene.R;

import java.util.Calendar;
import java.util.Locale;

public class DateFormatView extends LinearLayout {

    /**
     * Found by id in the inflated layout. setView assigns it before its first refreshDate call,
     * and setTime depends on that.
     */
    private TextView mdateTime;

    public DateFormatView(Context context) {
        super(context);
        setView(context);
    }

    public DateFormatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setView(context);
    }

    public DateFormatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setView(context);
    }

    private void setView(Context context) {
        // Passing this as root attaches the layout's children directly to this LinearLayout, so
        // the returned view is this and the id lookup searches those children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_date, this);
        mdateTime = (TextView) view.findViewById(R.id.tv_date);
        refreshDate();
    }

    /**
     * Builds the default pattern "<weekday>, <month> <day>" first, then replaces it when the
     * language code matches one of the listed cases; pt and every other language keep the default.
     * Example: Tuesday 5 March with language de gives "<Tuesday>, 5. <March>", and with ja gives
     * "<Tuesday>, <March>5日", where the bracketed parts are whatever the cl_date_* strings hold.
     */
    public void refreshDate() {
        String date = "";

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based (JANUARY is 0), which is what monthName's case labels
        // expect; no +1 is needed because the number itself is never shown.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", " + monthName(month) + " " + day;
        String s = languageCode();
        if ("de".equals(s)) {
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ day + ". " + monthName(month);
        } else if ("es".equals(s)) {
            // es and in produce the same "<day> <month>" order.
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ day + " " + monthName(month);
        } else if ("fr".equals(s)) {
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ day + monthName(month);
        } else if ("in".equals(s)) {
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ day + " " + monthName(month);
        } else if ("ja".equals(s)) {
            // ja and zh both put the day directly after the month name and close with 日, while ko
            // inserts a space and closes with 일.
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ monthName(month)+day+"日";
        } else if ("ko".equals(s)) {
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ monthName(month) + " " + day+"일";
        } else if ("pt".equals(s)) {
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ monthName(month) + " " + day;
        } else if ("th".equals(s)) {
            // th puts a fixed Thai prefix before the day, then the month name after a space.
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ "วันที่ " + day + " " + monthName(month);
        } else if ("zh".equals(s)) {
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ monthName(month) + day + "日";
        }
        setTime(date);
    }

    private void setTime(String date) {
        mdateTime.setText(date);
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value (SUNDAY is 1 through SATURDAY 7) to its string resource,
     * read through the view's context. Any value outside that range falls back to the Sunday
     * string.
     */
    private String weekdayName(int weekday) {
        String week = "";
        switch (weekday) {
            case java.util.Calendar.MONDAY:
                week = getContext().getResources().getString(R.string.cl_date_monday);
                break;
            case java.util.Calendar.TUESDAY:
                week = getContext().getResources().getString(R.string.cl_date_tuesday);
                break;
            case java.util.Calendar.WEDNESDAY:
                week = getContext().getResources().getString(R.string.cl_date_wednesday);
                break;
            case java.util.Calendar.THURSDAY:
                week = getContext().getResources().getString(R.string.cl_date_thursday);
                break;
            case java.util.Calendar.FRIDAY:
                week = getContext().getResources().getString(R.string.cl_date_friday);
                break;
            case java.util.Calendar.SATURDAY:
                week = getContext().getResources().getString(R.string.cl_date_saturday);
                break;
            case java.util.Calendar.SUNDAY:
                week = getContext().getResources().getString(R.string.cl_date_sunday);
                break;
            default:
                week = getContext().getResources().getString(R.string.cl_date_sunday);
                break;
        }
        return week;
    }

    /**
     * Maps a zero-based Calendar.MONTH value to its string resource; values outside 0 to 11 fall
     * back to the December string.
     */
    private String monthName(int month) {
        String m = "";
        switch (month) {
            case java.util.Calendar.JANUARY:
                m = getContext().getResources().getString(R.string.cl_date_january);
                break;
            case java.util.Calendar.FEBRUARY:
                m = getContext().getResources().getString(R.string.cl_date_february);
                break;
            case java.util.Calendar.MARCH:
                m = getContext().getResources().getString(R.string.cl_date_march);
                break;
            case java.util.Calendar.APRIL:
                m = getContext().getResources().getString(R.string.cl_date_april);
                break;
            case java.util.Calendar.MAY:
                m = getContext().getResources().getString(R.string.cl_date_may);
                break;
            case java.util.Calendar.JUNE:
                m = getContext().getResources().getString(R.string.cl_date_june);
                break;
            case java.util.Calendar.JULY:
                m = getContext().getResources().getString(R.string.cl_date_july);
                break;
            case java.util.Calendar.AUGUST:
                m = getContext().getResources().getString(R.string.cl_date_august);
                break;
            case java.util.Calendar.SEPTEMBER:
                m = getContext().getResources().getString(R.string.cl_date_september);
                break;
            case java.util.Calendar.OCTOBER:
                m = getContext().getResources().getString(R.string.cl_date_october);
                break;
            case java.util.Calendar.NOVEMBER:
                m = getContext().getResources().getString(R.string.cl_date_november);
                break;
            case java.util.Calendar.DECEMBER:
                m = getContext().getResources().getString(R.string.cl_date_december);
                break;
            default:
                m = getContext().getResources().getString(R.string.cl_date_december);
                break;
        }
        return m;
    }

    /**
     * Lower-cased language of the default locale, compared against the two-letter codes in
     * refreshDate.
     */
    private String languageCode() {
        return Locale.getDefault().getLanguage().toLowerCase();
    }
}
