/*
 * Previews incoming-call animation styles: a horizontal list of styles drives a view pager of
 * caller cards, all showing placeholder caller data. On creation it adds two built-in cards, then
 * one card for each stored plugin name whose directory exists. Plugins with no directory are
 * dropped from config, downloaded on a pool thread and appended on the UI thread. The list is
 * sorted by registry order and handed to both the list adapter and the pager adapter. The current
 * card animates, selecting a card stops the others, onPause stops every card and saves the current
 * package and name, and a single tap reaching the activity finishes it.
 */
package com.daltarel.incall.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ox.component.AppContextHolder;
import com.ox.component.app.BaseActivity;
import com.ox.component.utils.DisplayUtils;
import com.ox.component.utils.thread.ThreadPool;
import com.daltarel.stats.call.tracker.CallStatsTracker;
import com.daltarel.incall.InCallConfig;
import com.daltarel.incall.InCallManager;
import com.daltarel.incall.plugin.PluginRegistry;
import com.daltarel.incall.R;
import com.daltarel.incall.ui.videoanimview.CustomViewPager;
import com.daltarel.incall.ui.videoanimview.PluginView;
import com.umeng.umengsdk.UmengStatistics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.everything.webp.WebPDecoder;

public class InCallPreviewActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Placeholder number and name put on every card; read once, when the class loads, from the
     * context held by AppContextHolder, which must already be set by then.
     */
    private static final String defaultPhoneNumber;
    private static final String defaultContactName;

    static {
        defaultPhoneNumber = AppContextHolder.getContext().getString(R.string.default_phone_number);
        defaultContactName = AppContextHolder.getContext().getString(R.string.default_contact_name);
    }

    private GestureDetector gestureDetector;
    HorizontalListView styleList;
    private PluginListAdapter listAdapter;
    CustomViewPager viewPager;
    /**
     * Decoded once per activity instance and given to every card as the caller avatar.
     */
    private Bitmap defaultAvatar = WebPDecoder.iW().iW(AppContextHolder.getContext(), R.drawable.incall_default_icon);
    private PluginPagerAdapter pagerAdapter;
    /**
     * Master card list in display order; both adapters receive this same list object, and finished
     * downloads append to it later.
     */
    private List<PluginItem> plugins = new ArrayList<>();
    /**
     * Pager index of the card shown; set from the saved package at start and from list clicks,
     * read by stopOtherPages and onPause.
     */
    private int currentIndex = 0;

    /**
     * Holders for plugin cards built from disk or after download, keyed by package name.
     */
    private HashMap<String, PluginHolder> pluginHolders = new HashMap<>();

    ImageView answerButton;
    private ObjectAnimator translateAnimator, rotateAnimator;
    /**
     * Reused by readPluginNames, which clears and refills it; loadPlugins removes names whose
     * directory is missing.
     */
    private List<String> pluginNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(savedInstanceState);
        initViews(savedInstanceState);
        setupContent(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CallStatsTracker.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CallStatsTracker.getInstance().onStop();
    }

    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, InCallPreviewActivity.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click on the row already selected does nothing, and rows of TYPE_NONE can't be
        // selected.
        if (position == listAdapter.getSelectedPosition()) return;
        if (viewPager == null) return;
        PluginItem item = listAdapter.getPlugins().get(position);
        if (item.getType() == PluginItem.TYPE_NONE) return;

        listAdapter.setSelectedPosition(position);
        // The list row is mapped to a pager index by package name, not taken as the index
        // directly.
        currentIndex = pagerAdapter.indexOf(item.getPackageName());
        viewPager.setCurrentItem(currentIndex, false);
        ((CallerCard) pagerAdapter.getPlugins().get(currentIndex).getView()).startAnimation();
        // Other cards are stopped after the new one starts, so one card keeps animating.
        stopOtherPages();
    }

    /**
     * Every pager item's view must be a CallerCard, or the cast throws.
     */
    private void stopOtherPages(){
        for (int i = 0; i < pagerAdapter.getPlugins().size(); i++) {
            if (i != currentIndex){
                CallerCard card = (CallerCard) pagerAdapter.getPlugins().get(i).getView();
                card.stopAnimation();
            }
        }
    }

    protected void setupLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_incall_preview);
    }

    public void initViews(Bundle savedInstanceState) {
        answerButton = (ImageView) findViewById(R.id.in_call_btn_answer);
        viewPager = (CustomViewPager) findViewById(R.id.vp_incall_animations);

        styleList = (HorizontalListView) findViewById(R.id.rv_incall_style);

        listAdapter = new PluginListAdapter(this);
        styleList.setAdapter(listAdapter);
        styleList.setOnItemClickListener(this);

        pagerAdapter = new PluginPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive in the pager.
        viewPager.setOffscreenPageLimit(1);
    }

    protected void setupContent(Bundle savedInstanceState) {

        // Touches get here through onTouchEvent; a completed single tap closes the preview.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                finish();

                return super.onSingleTapUp(e);
            }
        });

        // Built-ins first, then plugins from disk; the sort that follows sets the final order
        // anyway.
        addBuiltinPlugins();
        loadPlugins();

        // Ascending by PluginRegistry.orders, so every package here needs an entry there, or
        // unboxing the missing value throws.
        Collections.sort(plugins, new ShowOrderComparator());

        listAdapter.setPlugins(plugins);
        pagerAdapter.setPlugins(plugins);

        String curPkg = InCallConfig.getCurrentPackage();

        // With no saved package currentIndex stays 0, so the first card after sorting is shown.
        if (!TextUtils.isEmpty(curPkg)) {
            currentIndex = pagerAdapter.indexOf(curPkg);
        }
        viewPager.setCurrentItem(currentIndex, false);
        ((CallerCard) pagerAdapter.getPlugins().get(currentIndex).getView()).startAnimation();
        listAdapter.setSelectedPackage(curPkg);
        startAnimations();

    }

    /**
     * Orders by the value PluginRegistry.orders gives each package name: values 3 and 1 give 3 - 1
     * = 2, so the second item sorts first. As a raw Comparator, compare casts both arguments to
     * PluginItem.
     */
    class ShowOrderComparator implements Comparator{

        public int compareByOrder(PluginItem p1, PluginItem p2){
            return PluginRegistry.orders.get(p1.getPackageName()) - PluginRegistry.orders.get(p2.getPackageName());
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByOrder((PluginItem) o1, (PluginItem) o2);
        }
    }

    /**
     * Both built-in cards use fixed package names and are filled with the placeholder caller
     * before being added.
     */
    private void addBuiltinPlugins() {
        InCallScreenLedAnimationView neon = new InCallScreenLedAnimationView(this);
        neon.setInCallName(defaultContactName);
        neon.setInCallNumber(defaultPhoneNumber);
        neon.setCallerAvatar(defaultAvatar);
        plugins.add(new PluginItem("com.daltarel.flashlight.plugins.neon", "Neon", R.drawable.incall_neon, neon, PluginItem.TYPE_PLUGIN));

        InCallRainbowAnimationView rainbow = new InCallRainbowAnimationView(this);
        rainbow.setInCallName(defaultContactName);
        rainbow.setInCallNumber(defaultPhoneNumber);
        rainbow.setCallerAvatar(defaultAvatar);
        plugins.add(new PluginItem("com.daltarel.flashlight.plugins.rainbow", "Rainbow", R.drawable.incall_rainbow, rainbow, PluginItem.TYPE_PLUGIN));

    }

    /**
     * Names whose plugin directory exists get a card now; the rest are removed from the name list
     * and config and downloaded in the background.
     */
    public void loadPlugins() {
        readPluginNames();
        // An explicit iterator lets missing names be removed from pluginNames while looping.
        Iterator<String> iterator = pluginNames.iterator();
        while (iterator.hasNext()) {
            final String pkg = iterator.next();
            String pageDir = InCallManager.getInstance().getPluginDir() +
                    File.separator + PluginRegistry.getDirName(pkg);
            File dir = new File(pageDir);
            if (!dir.exists()) {
                iterator.remove();
                InCallConfig.removePlugin(pkg);
                // 下载
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a pool thread; an empty name means nothing is added.
                        final String name = PluginRegistry.downloadPlugin(pkg);
                        if (!TextUtils.isEmpty(name)) {
                            // Views and adapters are touched, so the card is built on the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String pluginDir = InCallManager.getInstance().getPluginDir() +
                                            File.separator + PluginRegistry.getDirName(name);

                                    PluginHolder holder = new PluginHolder(new PluginView(InCallPreviewActivity.this, pluginDir, PluginRegistry.icons.get(name)),
                                            PluginRegistry.icons.get(name), PluginRegistry.names.get(name));
                                    pluginHolders.put(name, holder);

                                    CallerCard page = (CallerCard) holder.getView();
                                    page.setInCallNumber(defaultPhoneNumber);
                                    page.setInCallName(defaultContactName);
                                    page.setCallerAvatar(defaultAvatar);
                                    // Appended after setupContent has sorted the list, and not
                                    // re-sorted here, so downloaded cards go at the end.
                                    plugins.add(new PluginItem(name, holder.getName(), holder.getIconRes(),
                                            holder.getView(), PluginItem.TYPE_PLUGIN));

                                    // Both adapters are given the list again after the append.
                                    listAdapter.setPlugins(plugins);
                                    pagerAdapter.setPlugins(plugins);
                                }
                            });
                        }
                    }
                });
                // Skips building a card from the missing directory.
                continue;
            }
            PluginHolder holder = new PluginHolder(new PluginView(this, pageDir, PluginRegistry.icons.get(pkg)),
                    PluginRegistry.icons.get(pkg), PluginRegistry.names.get(pkg));
            pluginHolders.put(pkg, holder);

            CallerCard page = (CallerCard) holder.getView();
            page.setInCallNumber(defaultPhoneNumber);
            page.setInCallName(defaultContactName);
            page.setCallerAvatar(defaultAvatar);
            plugins.add(new PluginItem(pkg, holder.getName(), holder.getIconRes(),
                    holder.getView(), PluginItem.TYPE_PLUGIN));
        }

    }

    /**
     * Splits the stored string on "#" and drops empty parts: "a##b#" gives ["a", "", "b"], then
     * [a, b]; an empty string gives an empty list. loadPlugins reads the field, not the return
     * value.
     */
    private List<String> readPluginNames() {
        if (pluginNames == null) {
            pluginNames = new ArrayList<>();
        }

        pluginNames.clear();
        String pageNamesStr = InCallConfig.getPluginNames();
        String[] namesList = pageNamesStr.split("#");
        if (namesList.length > 0) {
            for (String name : namesList) {
                if (!TextUtils.isEmpty(name)) {
                    pluginNames.add(name);
                }
            }
        }

        return pluginNames;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector first, then to default handling.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Built once, then restarted: after 300 ms the button moves 30 dp up and turns -20 degrees
     * over 200 ms, reversing forever, so each bob lasts 400 ms.
     */
    private void startAnimations() {
        if (translateAnimator == null) {
            float translateY = DisplayUtils.dpToPx(AppContextHolder.getContext(), -30);
            translateAnimator = ObjectAnimator.ofFloat(answerButton, "translationY", translateY).setDuration(200);
            translateAnimator.setStartDelay(300);
            translateAnimator.setRepeatMode(ValueAnimator.REVERSE);
            translateAnimator.setRepeatCount(ValueAnimator.INFINITE);

            rotateAnimator = ObjectAnimator.ofFloat(answerButton, "rotation", -20).setDuration(200);
            rotateAnimator.setRepeatMode(ValueAnimator.REVERSE);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setStartDelay(300);
        }
        translateAnimator.start();
        rotateAnimator.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengStatistics.onPause(this);
        // Saving here lets setupContent and onResume pick the same card next time.
        InCallConfig.saveCurrentPackage(pagerAdapter.packageNameAt(currentIndex));
        InCallConfig.saveCurrentName(pagerAdapter.pluginNameAt(currentIndex));
        for (PluginItem item : pagerAdapter.getPlugins()){
            CallerCard card = (CallerCard) item.getView();
            card.stopAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengStatistics.onResume(this);
        // Restarts only the card matching the package saved in onPause; if nothing is saved, no
        // card matches.
        String cur = InCallConfig.getCurrentPackage();
        for (PluginItem item : pagerAdapter.getPlugins()) {
            if (item.getPackageName().equals(cur)) {
                ((CallerCard) item.getView()).startAnimation();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each card is stopped, then released.
        for (PluginItem item : pagerAdapter.getPlugins()) {
            CallerCard card = (CallerCard) item.getView();
            card.stopAnimation();
            card.release();
        }
        // The animators are cancelled, and their fields cleared, once started, also within their
        // start delay. The button's translation and rotation are then reset by hand.
        if (translateAnimator != null && translateAnimator.isStarted()) {
            translateAnimator.cancel();
            translateAnimator = null;
        }
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (answerButton != null) {
            answerButton.setTranslationY(0);
            answerButton.setRotation(0);
        }
        // Dropped with the activity; onTouchEvent must not run after this.
        gestureDetector = null;
    }
}
