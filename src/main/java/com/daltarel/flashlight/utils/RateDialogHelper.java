/*
 * Decides when to ask the user for a rating and runs the dialogs for it. showRateDialogIfNeeded
 * reads the first item of service config 23 and checks the counters in DEFAULT_SP_FILE through
 * shouldShowRateDialog. It then shows RateConfirmDialog and records the time. Choosing like either
 * stores the current version code, which ends prompts for that version, or opens VirtualRateDialog
 * when the config's fake flag is "1". A star tap there posts a delayed message to the static
 * handler, which checks it against the configured threshold and dismisses the dialog kept in
 * virtualDialog.
 */
package com.daltarel.flashlight.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ox.component.ui.widget.image.RoundImageView;
import com.ox.component.utils.DisplayUtils;
import com.daltarel.commercialize.batmobi.strategy.StrategyManager;
import com.daltarel.commercialize.batmobi.strategy.config.ComServiceConfig;
import com.daltarel.commercialize.batmobi.strategy.config.ServiceConfig;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.widget.dialog.BaseDialog;
import com.daltarel.umeng.UmengStatistics;

import java.util.ArrayList;
import java.util.List;

public class RateDialogHelper {

    /**
     * Holds the latest VirtualRateDialog so the static handler can dismiss it after a star is
     * picked. It is replaced each time like is pressed while the fake flag is on.
     */
    private static VirtualRateDialog virtualDialog;

    /**
     * 当前版本未评分、距上次显示超过一小时，且满足以下任意一个条件
     * 1.用户点击开启开关次数>=3
     * 2.开启应用程序的次数(一天中)>=3
     * 3.打电话的时候，使用闪光灯次数>=3
     */
    public static boolean shouldShowRateDialog() {
        // Counters default to 0, so a fresh install meets no usage condition. RATE_VERSION_CODE
        // defaults to -1, so a version never rated passes the version check. A last-shown time of
        // 0 clears the hour gap.
        int open_app_cnt_per_day = SpHelper.getPrefs("DEFAULT_SP_FILE").getInt("OPEN_APP_CNT_PER_DAY", 0);
        int click_switch_button_on = SpHelper.getPrefs("DEFAULT_SP_FILE").getInt("CLICK_SWITCH_BUTTON_ON", 0);
        int call_led_use_cnt = SpHelper.getPrefs("DEFAULT_SP_FILE").getInt("CALL_LED_USE_CNT", 0);
        long last_show_time = SpHelper.getPrefs("DEFAULT_SP_FILE").getLong("RATE_DIALOG_LAST_SHOWN_TIME", 0);
        int rateCode = SpHelper.getPrefs("DEFAULT_SP_FILE").getInt("RATE_VERSION_CODE", -1);
        // The gap is 60 * 60 * 1000 = 3,600,000 ms and must be strictly exceeded. Example: app
        // opened 3 times today, dialog last shown two hours ago, version not yet rated and
        // PermissionGate.allowsRate true gives true. A dialog shown 59 minutes ago gives false
        // whatever the counters say.
        return PermissionGate.allowsRate(AppApplication.getAppContext()) && AppApplication.getVersionCode() != rateCode && (System.currentTimeMillis() - last_show_time > (60 * 60 * 1000))
                && (open_app_cnt_per_day >= 3 || click_switch_button_on >= 3
                || call_led_use_cnt >= 3);
    }

    /**
     * 读取评分配置(类型23)的第一项，未配置时返回null
     */
    public static ComServiceConfig.ComConfigItem getRateAd() {
        // Only the first item is used, and it is cast to ComConfigItem, so service 23 must hold
        // that item type. A null list or an empty list also yields null.
        ServiceConfig config = StrategyManager.getInstance().getService(23);
        if (config != null) {
            ArrayList<ServiceConfig.ConfigItem> items = config.getConfigs();
            if (items != null && !items.isEmpty()) {
                return (ComServiceConfig.ComConfigItem) items.get(0);
            }
        }
        return null;
    }

    /**
     * The count and the time are written by separate apply calls. The stored time is what starts
     * the one-hour wait checked in shouldShowRateDialog.
     */
    private static void recordRateDialogShown() {
        int times = SpHelper.getPrefs("DEFAULT_SP_FILE").getInt("RATE_DIALOG_SHOWN_TIMES", 0);
        SpHelper.getPrefs("DEFAULT_SP_FILE").putInt("RATE_DIALOG_SHOWN_TIMES", times + 1);
        SpHelper.getPrefs("DEFAULT_SP_FILE").putLong("RATE_DIALOG_LAST_SHOWN_TIME", System.currentTimeMillis());
    }

    /**
     * 根据配置项决定是否显示评分框
     */
    public static void showRateDialogIfNeeded(Context context) {
        //1.读取配置表相关配置项
        ComServiceConfig.ComConfigItem configItem = getRateAd();
        // When a config item exists, the real flag must equal "1" exactly; any other value, null
        // included, suppresses the dialog. With no config at all, the usage rules alone decide.
        if (configItem != null) {
            //2.配置项开启时才显示
            if ("1".equals(configItem.getRealComName())) {
                if (shouldShowRateDialog()) {
                    showRateDialog(context);
                    // Recording after show stamps the display time. Without it,
                    // shouldShowRateDialog would stay true and the dialog would reappear on the
                    // next call.
                    recordRateDialogShown();
                }
            }
        } else {
            //未配置的
            if (shouldShowRateDialog()) {
                showRateDialog(context);
                recordRateDialogShown();
            }
        }
    }


    /**
     * 显示Dialog对话框(评分)
     */
    public static void showRateDialog(final Context context) {
        RateConfirmDialog rateConfirmDialog = new RateConfirmDialog(context);
        // The dialog dismisses itself right after this listener returns, so the feedback screen
        // opens as the rating dialog closes.
        rateConfirmDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatistics.reportRateGuide("later");
                FeedbackUtils.sendFeedback(context);
            }
        });
        rateConfirmDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatistics.reportRateGuide("like");
                ComServiceConfig.ComConfigItem configItem = getRateAd();
                // The config is read again at click time, so the fake flag in effect when the user
                // taps decides the branch, not the flag from when the dialog opened.
                if (configItem != null && "1".equals(configItem.getFakeComName())) {
                    virtualDialog = new VirtualRateDialog(context);
                    virtualDialog.setCanceledOnTouchOutside(true);
                    virtualDialog.show();
                } else {
                    //标记忽略版本评分---不需要打开评分框
                    SpHelper.getPrefs("DEFAULT_SP_FILE").putInt("RATE_VERSION_CODE", AppApplication.getVersionCode());
                    PermissionStateUtils.markRateCompleted();
                }
            }
        });

        rateConfirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                UmengStatistics.reportRateGuide("display");
            }
        });

        // Dismiss fires after every close, including both button clicks and the fifth-star tap. So
        // "close" is reported alongside "later" or "like".
        rateConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UmengStatistics.reportRateGuide("close");
            }
        });

        rateConfirmDialog.setCanceledOnTouchOutside(true);
        rateConfirmDialog.show();
    }

    /**
     * 五星评分UI
     */
    public static class RateConfirmDialog extends BaseDialog {
        private ImageView starOne, starTwo, starThree, starFour, starFive;
        private TextView titleView;
        private TextView messageView;
        private TextView okButton;
        private TextView cancelButton;

        private View.OnClickListener cancelListener;
        private View.OnClickListener okListener;

        public RateConfirmDialog(Context context) {
            super(context);
        }

        @Override
        public void initView(Context context) {
            super.initView(context);
            // Width is set to 90% of the screen width after the layout is attached; the other
            // window attributes are kept as they are.
            setContentView(R.layout.dialog_rate_confirm);//在对话框中放入布局文件
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

            layoutParams.width = (int) (DisplayUtils.getScreenWidth(AppApplication.getAppContext()) * 0.9);
            getWindow().setAttributes(layoutParams);
            // rootView is not declared in this class, so it comes from BaseDialog.
            rootView = findViewById(R.id.root_view);

            starOne = (ImageView) findViewById(R.id.start_one);
            starTwo = (ImageView) findViewById(R.id.start_two);
            starThree = (ImageView) findViewById(R.id.start_three);
            starFour = (ImageView) findViewById(R.id.start_four);
            starFive = (ImageView) findViewById(R.id.start_five);

            // Stars start hidden; each one becomes visible only when its own animation begins in
            // animateStar.
            starOne.setVisibility(View.INVISIBLE);
            starTwo.setVisibility(View.INVISIBLE);
            starThree.setVisibility(View.INVISIBLE);
            starFour.setVisibility(View.INVISIBLE);
            starFive.setVisibility(View.INVISIBLE);

            titleView = (TextView) findViewById(R.id.title);
            messageView = (TextView) findViewById(R.id.message);
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

            okButton = (TextView) findViewById(R.id.ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                    dismiss();
                }
            });

            cancelButton = (TextView) findViewById(R.id.cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                    dismiss();
                }
            });

            // Tapping the fifth star acts exactly like the ok button: the same listener runs, then
            // the dialog dismisses.
            starFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                    dismiss();
                }
            });

            //显示五个星星
            AppApplication.postMainDelayed(new Runnable() {
                // After the 400 ms wait the stars start 80 ms apart, so the fifth star begins 400
                // + 320 = 720 ms after the post.
                @Override
                public void run() {
                    animateStar(starOne, 0);
                    animateStar(starTwo, 80);
                    animateStar(starThree, 160);
                    animateStar(starFour, 240);
                    animateStar(starFive, 320);
                }
            }, 400);

        }

        public void setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        public void setOkListener(View.OnClickListener okListener) {
            this.okListener = okListener;
        }


        /**
         * With duration 240 the phases run 0–240 ms (0.3 to 1.2), 240–720 ms (down to 0.97),
         * 760–1240 ms (up to 1.01) and 1240–1480 ms (settling at 1.0). All eight animators start
         * together in one AnimatorSet, so only their start delays order the phases.
         */
        public void animateStar(final View view, int delay) {
            int duration = 240;
            view.setVisibility(View.INVISIBLE);
            //first scale
            final ObjectAnimator firstScaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1.2f);
            final ObjectAnimator firstScaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1.2f);
            firstScaleX.setDuration(duration);
            firstScaleY.setDuration(duration);
            //second scale
            final ObjectAnimator secondScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 0.97f);
            final ObjectAnimator secondScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 0.97f);
            secondScaleX.setStartDelay(duration);
            secondScaleX.setDuration(duration * 2);
            secondScaleY.setStartDelay(duration);
            secondScaleY.setDuration(duration * 2);
            //third scale
            final ObjectAnimator thirdScaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.97f, 1.01f);
            thirdScaleX.setStartDelay(duration * 3 + 40);
            thirdScaleX.setDuration(duration * 2);
            final ObjectAnimator thirdScaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.97f, 1.01f);
            thirdScaleY.setStartDelay(duration * 3 + 40);
            thirdScaleY.setDuration(duration * 2);
            //last scale
            final ObjectAnimator lastScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.01f, 1.0f);
            lastScaleX.setStartDelay(duration * 5 + 40);
            lastScaleX.setDuration(duration);
            final ObjectAnimator lastScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.01f, 1.0f);
            lastScaleY.setStartDelay(duration * 5 + 40);
            lastScaleY.setDuration(duration);

            final AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.playTogether(firstScaleX, secondScaleX, thirdScaleX, lastScaleX, firstScaleY, secondScaleY, thirdScaleY, lastScaleY);
            // The view becomes visible inside the delayed runnable, so it stays hidden for the
            // whole stagger delay and appears exactly as its scale-up starts.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                    scaleDown.start();
                }
            }, delay);
        }
    }

    /**
     * 一个虚拟的评分框
     */
    public static class VirtualRateDialog extends BaseDialog implements View.OnClickListener {

        private RoundImageView avatarView;
        private ImageView star1;
        private ImageView star2;
        private ImageView star3;
        private ImageView star4;
        private ImageView star5;
        private TextView rateText;
        private List<String> starLabels;

        public VirtualRateDialog(Context context) {
            super(context);
        }

        @Override
        public void initView(Context context) {
            super.initView(context);
            setContentView(R.layout.dialog_virtual_rate);//在对话框中放入布局文件
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = (int) (DisplayUtils.getScreenWidth(AppApplication.getAppContext()) * 0.9);
            getWindow().setAttributes(layoutParams);

            // Labels are stored in star order at indices 0–4, matching the position values that
            // onClick assigns.
            starLabels = new ArrayList<>();
            starLabels.add(getString(R.string.rate_start_1));
            starLabels.add(getString(R.string.rate_start_2));
            starLabels.add(getString(R.string.rate_start_3));
            starLabels.add(getString(R.string.rate_start_4));
            starLabels.add(getString(R.string.rate_start_5));

            // 用户头像
            avatarView = (RoundImageView) findViewById(R.id.iv_user_icon);
            int dp3 = DisplayUtils.dpToPx(getContext(), 3);
            avatarView.setRadius(new float[]{dp3, dp3, dp3, dp3, 0, 0, 0, 0});

            star1 = (ImageView) findViewById(R.id.iv_star_1);
            star1.setOnClickListener(this);
            star2 = (ImageView) findViewById(R.id.iv_star_2);
            star2.setOnClickListener(this);
            star3 = (ImageView) findViewById(R.id.iv_star_3);
            star3.setOnClickListener(this);
            star4 = (ImageView) findViewById(R.id.iv_star_4);
            star4.setOnClickListener(this);
            star5 = (ImageView) findViewById(R.id.iv_star_5);
            star5.setOnClickListener(this);

            rateText = (TextView) findViewById(R.id.tv_rate);
        }

        @Override
        public void onClick(View v) {
            // position stays -1 for an unmatched view id. That leaves the label unchanged and
            // sends a star count of 0.
            int position = -1;
            switch (v.getId()) {
                case R.id.iv_star_1:
                    position = 0;
                    star1.setSelected(true);
                    star2.setSelected(false);
                    star3.setSelected(false);
                    star4.setSelected(false);
                    star5.setSelected(false);
                    break;
                case R.id.iv_star_2:
                    position = 1;
                    star1.setSelected(true);
                    star2.setSelected(true);
                    star3.setSelected(false);
                    star4.setSelected(false);
                    star5.setSelected(false);
                    break;
                case R.id.iv_star_3:
                    position = 2;
                    star1.setSelected(true);
                    star2.setSelected(true);
                    star3.setSelected(true);
                    star4.setSelected(false);
                    star5.setSelected(false);
                    break;
                case R.id.iv_star_4:
                    position = 3;
                    star1.setSelected(true);
                    star2.setSelected(true);
                    star3.setSelected(true);
                    star4.setSelected(true);
                    star5.setSelected(false);
                    break;
                case R.id.iv_star_5:
                    position = 4;
                    star1.setSelected(true);
                    star2.setSelected(true);
                    star3.setSelected(true);
                    star4.setSelected(true);
                    star5.setSelected(true);
                    break;
                default:
                    break;
            }
            if (position != -1) {
                rateText.setText(starLabels.get(position));
            }
            // 延迟发送所选星级
            Message message = Message.obtain();
            message.what = 111;
            // Boxed as an Integer from 1 to 5; the handler unboxes it with an int cast.
            message.obj = position + 1;
            handler.sendMessageDelayed(message, 500);
        }
    }

    /**
     * 处理虚拟评分框选中的星级
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {
                int star = (int) msg.obj;
                // Example: with a configured threshold of 4, picking four or five stars marks this
                // version rated and shows the toast_go_gp message. One to three stars shows
                // toast_not_go_gp instead. Either way the dialog then closes.
                if (star >= getRateAd().getStar()) {
                    SpHelper.getPrefs("DEFAULT_SP_FILE").putInt("RATE_VERSION_CODE", AppApplication.getVersionCode());
                    PermissionStateUtils.markRateCompleted();
                    Toast.makeText(AppApplication.getAppContext(), getString(R.string.toast_go_gp), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppApplication.getAppContext(), getString(R.string.toast_not_go_gp), Toast.LENGTH_SHORT).show();
                }
                // virtualDialog is null only if no virtual dialog has been created since the class
                // loaded.
                if (virtualDialog != null) {
                    virtualDialog.dismiss();
                }

            }
        }
    };

    /**
     * Resolves strings through the application context, so the static handler can use it without
     * any dialog context.
     */
    public static String getString(int id) {
        Context context = AppApplication.getAppContext();
        Resources resources = context.getResources();
        return resources.getString(id);
    }
}
