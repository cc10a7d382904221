/*
 * Wraps a RecyclerView (located by id among the inflated children, along with header and footer
 * layouts) in a RelativeLayout and advances it automatically. It uses a LinearLayoutManager and a
 * PagerSnapHelper. A Handler reposts scrollRunnable every scrollDelay milliseconds, and each run
 * smooth-scrolls by one screen width or height. Touch down, and hiding the window, cancel the
 * pending run; touch release and becoming visible schedule it again. onFinishInflate must run
 * before setOrientation, setAdapter or setSpacing, because recyclerView is null until then.
 * setAdapter should precede enableAutoScroll so that a LoopAdapter gets its infinite flag, after
 * which LoopAdapter reports Integer.MAX_VALUE items and maps each position back into its list by
 * modulo.
 */
package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.b1.b2.b3.R;
import com.ox.component.AppContextHolder;
import com.ox.component.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装一层RecyclerView,实现自动滚动
 */
public class CustomRecyclerView extends RelativeLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private boolean autoScroll;
    /**
     * Default interval in milliseconds; enableAutoScroll replaces it.
     */
    private long scrollDelay = 5000;
    private RecyclerView.Adapter adapter;
    private List<ItemWrapper> dataList;
    /**
     * Created lazily by startAutoScroll and dropped when the window is hidden, so a fresh one is
     * made on the next start.
     */
    private Handler handler;

    /**
     * 自动滑动,每间隔scrollDelay滑动一次
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable always reschedules itself at the end, but startAutoScroll posts nothing
            // while autoScroll is false, so clearing the flag ends the chain after one more run.
            if (autoScroll) {
                // Skips the step while the user drags or a previous scroll is still settling, but
                // the next run is still scheduled.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    int orientation = layoutManager.getOrientation();
                    if (orientation == LinearLayoutManager.HORIZONTAL) {
                        int itemWidth = recyclerView.getWidth();
                        // The distance is the full screen width rather than the view's own width,
                        // so one step moves exactly one page only when the list spans the screen.
                        recyclerView.smoothScrollBy(ScreenUtils.getScreenWidth(AppContextHolder.getContext()), 0);
                    } else if (orientation == LinearLayoutManager.VERTICAL) {
                        int itemHeight = recyclerView.getHeight();
                        recyclerView.smoothScrollBy(0, ScreenUtils.getScreenHeight(AppContextHolder.getContext()));
                    }
                }
            }
            startAutoScroll(scrollDelay);
        }
    };
    private RelativeLayout headerView;
    private RelativeLayout footerView;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = (RelativeLayout) findViewById(R.id.carv_rl_header);
        footerView = (RelativeLayout) findViewById(R.id.carv_rl_footer);
        recyclerView = (RecyclerView) findViewById(R.id.carv_rv_content);
        // Passing true makes the list vertical by default; callers switch to horizontal with
        // setOrientation(false) afterwards.
        setOrientation(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The snap helper is attached to the list once, right after inflation.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
    }


    public RecyclerView.ViewHolder getCurrentPosition() {
        // Returns the holder of the first item that is at least partly visible, or null when the
        // list is empty or that item has no attached view.
        int currentPosition = layoutManager.findFirstVisibleItemPosition();
        if (currentPosition != -1) {
            View v = layoutManager.findViewByPosition(currentPosition);
            if (v != null) {
                return recyclerView.getChildViewHolder(v);
            }
        }
        return null;
    }
    /**
     * @param vertical 设置true为垂直滚动 false为水平滚动
     */
    public void setOrientation(boolean vertical) {
        // The manager is created once, on the call from onFinishInflate; later calls only change
        // its orientation and reattach it.
        if (layoutManager == null)
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(vertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * @param adapter 适配器
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    private void stopAutoScroll() {
        if (handler != null)
            handler.removeCallbacks(scrollRunnable);
    }

    private void startAutoScroll(long delay) {
        if (autoScroll) {
            if (handler == null) {
                handler = new Handler();
            } else {
                // Removing any queued run before posting keeps at most one scrollRunnable pending,
                // so repeated starts don't speed up the cadence.
                handler.removeCallbacks(scrollRunnable);
            }
            handler.postDelayed(scrollRunnable, delay);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pauses auto-scroll while a finger is down; the release restarts the full delay,
                // so the next step comes scrollDelay after the user lets go.
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startAutoScroll(scrollDelay);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 启动自动滚动,注意如果要实现无限轮询滚动,适配器必须是LoopAdapter
     *
     * @param autoScroll 自动滚动
     * @param delay      每间隔delay时间滑动一次
     */
    public void enableAutoScroll(boolean autoScroll, long delay) {
        // The adapter is only switched into infinite mode when enabling; disabling leaves the
        // adapter's flag as it was.
        if (autoScroll && adapter instanceof LoopAdapter) {
            ((LoopAdapter) adapter).setInfiniteLoop(autoScroll);
        }
        this.autoScroll = autoScroll;
        scrollDelay = delay;
        if (autoScroll) {
            startAutoScroll(scrollDelay);
        } else {
            stopAutoScroll();
        }
    }

    /**
     * 为recyclerView设置间距
     *
     * @param space 间距
     */
    public void setSpacing(final int space) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildPosition(view);
                int spaces = 0;
                // Each item except the last gets a right gap. For example, with space 8 and three
                // items, items 0 and 1 get 8 px and item 2 gets 0. Each call adds another
                // decoration, so repeated calls stack the gaps.
                if (position != recyclerView.getAdapter().getItemCount() - 1) {
                    spaces = space;
                }
                outRect.set(0, 0, spaces, 0);
            }
        });
    }

    public void setDatas(List<ItemWrapper> datas) {
        dataList = datas;
        // Requires setAdapter to have been called first, since the adapter field is dereferenced.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            startAutoScroll(scrollDelay);
        } else {
            stopAutoScroll();
            handler = null;
        }
    }

    /**
     * 给定数据源,返回可以实现无限循环的位置,以及提供接口设置数据源
     */
    public static abstract class LoopAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        protected List<T> items;
        protected boolean infiniteLoop = false; //是否无限循环

        public void setInfiniteLoop(boolean infiniteLoop) {
            this.infiniteLoop = infiniteLoop;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // For example, with 3 items, adapter position 7 binds item 7 % 3 = 1.
            int itemPosition = position % items.size();
            try {
                bindItem(holder, itemPosition);
            } catch (PackageManager.NameNotFoundException e) {
                // A NameNotFoundException from bindItem is printed and swallowed, so the holder
                // stays bound with whatever bindItem set before throwing.
                e.printStackTrace();
            }
        }


        @Override
        public int getItemViewType(int position) {
            int count = items.size();
            // Guards the modulo against an empty list by asking for the view type of index 0.
            int realPosition = count == 0 ? 0 : position % count;
            return getViewType(realPosition);
        }

        @Override
        public int getItemCount() {
            // In infinite mode with items present the count is Integer.MAX_VALUE, so positions wrap
            // through items indefinitely.
            if (infiniteLoop && items != null && !items.isEmpty()) {
                return Integer.MAX_VALUE;
            }
            return items != null ? items.size() : 0;
        }

        public void setItems(List<T> items) {
            // Copies the elements into the adapter's own list, so later changes to the caller's
            // list don't reach the adapter.
            if (this.items == null)
                this.items = new ArrayList<>();
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        protected abstract int getViewType(int position);

        protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

        protected abstract void bindItem(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException;
    }

    /**
     * 数据的包装类,方便记录item的位置
     */
    public static class ItemWrapper<T> {
        private T data;

        private int position;

        public ItemWrapper(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
