package com.daltarel.flashlight.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.ui.flashlight.FlashlightFragement;
import com.daltarel.flashlight.utils.FlashFeedback;
import com.daltarel.flashlight.utils.SpHelper;
import com.daltarel.flashlight.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: one page holding the flashlight fragment.
 */
public class FlashlightActivity extends AppCompatActivity {

    private static final String EXTRA_PAGE = "page";
    private static final String EXTRA_SOURCE = "source";

    private List<Fragment> mFragments;

    public static Intent createIntent(Context context, int page, int source) {
        Intent intent = new Intent(context, FlashlightActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashlight);
        mFragments = new ArrayList<>();
        mFragments.add(FlashlightFragement.newInstance(true));
        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), mFragments));
        countOpenToday();
        FlashFeedback.getSoundPool();
    }

    /**
     * Counts the opens of the day, which RateDialogHelper reads; a new day starts again at 1.
     */
    private void countOpenToday() {
        SpHelper prefs = SpHelper.getPrefs("DEFAULT_SP_FILE");
        String today = DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
        int count = today.equals(prefs.getString("OPEN_APP_DAY", null)) ? prefs.getInt("OPEN_APP_CNT_PER_DAY", 0) : 0;
        prefs.putString("OPEN_APP_DAY", today);
        prefs.putInt("OPEN_APP_CNT_PER_DAY", count + 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : mFragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        for (Fragment fragment : mFragments) {
            if (fragment instanceof BaseToolbarFragment && ((BaseToolbarFragment) fragment).isBackEnabled()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
