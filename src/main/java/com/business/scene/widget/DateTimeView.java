/*
 * Header view that shows the current time, a localized date, an optional icon and label of the
 * host app, and a settings icon that leads to a confirm dialog. Construction inflates the layout,
 * wires three listeners and fills time and date once; refreshDateTime must be called again to
 * update them. The settings icon toggles a hidden turn-off button, and that button opens the
 * dialog. Confirming runs the PositiveClickCallback and finishes the Activity given to
 * setParentActivity. Without that Activity the dialog is never shown.
 */
package com.business.scene.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.newscene.R;
import com.business.scene.util.Logger;

import java.util.Calendar;
import java.util.Locale;

public class DateTimeView extends LinearLayout {

    private TextView mHour_Minute;
    private TextView mMonth_Year;
    private ImageView mSetting;
    private Button mTurn_off_button;
    private TextView mLockAppName;
    private RoundImageView mLockAppIcon;
    private LinearLayout mLockAppInfoContainer;

    /**
     * Host supplied by setParentActivity. The dialog is built on it, and it is finished on
     * confirm; null or finishing makes every dialog path return without effect.
     */
    private Activity mActivity;
    /**
     * Optional. It is called only from the dialog's positive button, before the activity is
     * finished.
     */
    private PositiveClickCallback mPositiveCallback;

    public DateTimeView(Context context) {
        super(context);
        setView(context);
    }

    public DateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setView(context);
    }

    public DateTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setView(context);
    }

    private void setView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.cl_chardingview_mainpage_layout, this);
        mHour_Minute = (TextView) view.findViewById(R.id.hour_minute);
        mMonth_Year = (TextView) view.findViewById(R.id.month_year);
        mSetting = (ImageView) view.findViewById(R.id.setting);
        mLockAppName = (TextView) view.findViewById(R.id.lockAppName);
        mLockAppIcon = (RoundImageView) view.findViewById(R.id.lockAppIcon);
        mLockAppInfoContainer = (LinearLayout) view.findViewById(R.id.lockAppInfoContainer);

        mTurn_off_button = (Button) view.findViewById(R.id.turn_off_button);
        // The icon acts as a toggle: a visible button is hidden, and any other state (INVISIBLE or
        // GONE) is shown.
        mSetting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTurn_off_button.getVisibility() == View.VISIBLE) {
                    mTurn_off_button.setVisibility(View.INVISIBLE);
                } else {
                    mTurn_off_button.setVisibility(View.VISIBLE);
                }
            }
        });

        mTurn_off_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hidden before the dialog opens, so the button is not left on screen while the
                // dialog is up.
                mTurn_off_button.setVisibility(View.INVISIBLE);
                showSettingDialog(context);
            }
        });

        // Losing focus hides the button too, in addition to the icon toggle and the button click.
        mTurn_off_button.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mTurn_off_button.setVisibility(View.INVISIBLE);
                }
            }
        });
        refreshDateTime();
    }

    /**
     * Returns at once when there is no usable host activity, since the dialog is built on that
     * activity. Any failure while inflating or showing is printed and swallowed, leaving no
     * dialog.
     */
    private void showSettingDialog(Context context) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        try {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.cl_setting_dialog_layout, (ViewGroup) findViewById(R.id.dialog));

            // The listeners are attached after show(). They capture dialog, which is effectively
            // final, so each button dismisses this same instance.
            Dialog dialog = new Dialog(mActivity, R.style.mydialog);
            dialog.setContentView(v);
            dialog.show();

            TextView positive = (TextView) v.findViewById(R.id.positive);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rechecked at click time because the activity may have started finishing
                    // while the dialog was open; in that case the click does nothing, not even
                    // dismiss.
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }

                    dialog.dismiss();
                    mTurn_off_button.setVisibility(View.INVISIBLE);
                    // The callback runs after the dialog is dismissed but before the activity is
                    // finished, so it can still use the activity.
                    if (mPositiveCallback != null) {
                        mPositiveCallback.onPositiveClick();
                    }
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }
            });
            TextView negative = (TextView) v.findViewById(R.id.negative);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    dialog.dismiss();
                    mTurn_off_button.setVisibility(View.INVISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With show false, the settings icon and the app info container are hidden and nothing is
     * loaded. With show true, the icon and label come from the ApplicationInfo of this view's own
     * context package, and visibility is not changed here.
     */
    public void updateLockAppInfo(boolean show) {
        if(!show) {
            mSetting.setVisibility(View.INVISIBLE);
            mLockAppInfoContainer.setVisibility(View.INVISIBLE);
            return;
        }
        //计算锁屏程序信息

        try {
            // Failures while loading the icon or label are swallowed and printed only when
            // Logger.DEBUG is set, leaving whatever was set before the failure.
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            mLockAppIcon.setImageDrawable(appInfo.loadIcon(getContext().getPackageManager()));
            mLockAppName.setText(appInfo.loadLabel(getContext().getPackageManager()));
        } catch (Exception e) {
            if (Logger.DEBUG) e.printStackTrace();
        }
    }

    /**
     * Lower-cased language of the default locale, matched against the two-letter codes in
     * refreshDateTime.
     */
    private String languageCode() {
        return Locale.getDefault().getLanguage().toLowerCase();
    }

    /**
     * Single-method hook for the dialog's confirm action. The view holds at most one, each
     * setOnPositiveClickCallback call replaces it, and null clears it.
     */
    public interface PositiveClickCallback {

        void onPositiveClick();

    }

    public void setOnPositiveClickCallback(PositiveClickCallback positiveCallback) {
        mPositiveCallback = positiveCallback;
    }

    /**
     * Reads the clock once so that time and date come from the same instant, then writes both
     * texts together. Time is 24-hour with two-digit padding, so 9:05 in the evening gives
     * "21:05". Locale.ENGLISH keeps ASCII digits whatever the default locale is.
     */
    public void refreshDateTime() {
        String time = "";
        String date = "";

        //时间
        Calendar calendar = Calendar.getInstance();
        time = String.format(Locale.ENGLISH, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));

        //日期
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Default order is "<weekday>, <month> <day>", kept for pt and every unlisted language.
        // The branches below only reorder the parts or add a prefix or suffix; for example, ko on
        // the 5th gives "<weekday>, <month> 5일".
        date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", " + monthName(month) + " " + day;
        String s = languageCode();
        if ("de".equals(s)) {
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ day + ". " + monthName(month);
        } else if ("es".equals(s)) {
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ day + " " + monthName(month);
        } else if ("fr".equals(s)) {
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ day + monthName(month);
        } else if ("in".equals(s)) {
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ day + " " + monthName(month);
        } else if ("ja".equals(s)) {
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ monthName(month)+day+"日";
        } else if ("ko".equals(s)) {
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ monthName(month) + " " + day+"일";
        } else if ("pt".equals(s)) {
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ monthName(month) + " " + day;
        } else if ("th".equals(s)) {
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ "วันที่ " + day + " " + monthName(month);
        } else if ("zh".equals(s)) {
            date = weekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", "+ monthName(month) + day + "日";
        }
        setTimeAndDate(time,date);
    }

    private void setTimeAndDate(String time, String date) {
        mHour_Minute.setText(time);
        mMonth_Year.setText(date);
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value (SUNDAY 1 to SATURDAY 7) to its string resource; anything
     * else falls back to the Sunday string.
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
     * Must be called before the turn-off button is used. Until then, and after passing null,
     * showSettingDialog returns without showing anything.
     */
    public void setParentActivity(Activity parentActivity) {
        mActivity = parentActivity;
    }
}
