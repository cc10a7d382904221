/*
 * Full-screen overlay that rains tinted star images across the screen. start runs a background
 * thread that, while looping is true, sleeps 130 ms and posts message 0 to a handler on the view's
 * construction thread. Each message spawns one rotated ImageView, adds it here and moves it along
 * a straight line with a 3-second ValueAnimator that removes the view when it ends. The animators
 * list links spawning to stop, which ends whatever is still running. attachTo and detachFrom place
 * the overlay on an activity's decor view, the touch overrides swallow every event, and
 * dispatchDraw can erase drawing below marginBottom.
 */
package com.daltarel.flashlight.ui.ad;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltarel.flashlight.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomFlightView extends RelativeLayout {

    static class ScreenUtil {

        public static float density = 1.0f;
        public static float scaledDensity;
        public static int touchSlop;
        public static int screenWidth = -1;
        public static int screenHeight = -1;
        public static int realWidth = -1;
        public static int realHeight = -1;
        public static int densityDpi;
        public static float minDensity = -1;
        public static float minScaledDensity = -1;

        @SuppressLint("NewApi")
        public synchronized static void init(Context context) {
            if (context == null || context.getResources() == null) {
                return;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            density = dm.density;
            scaledDensity = dm.scaledDensity;
            densityDpi = dm.densityDpi;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            d.getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            // getRealSize is looked up by reflection; any Throwable, including a missing method,
            // falls back to the widthPixels and heightPixels just read.
            try {
                Class c = Class.forName("android.view.Display");
                Point realSize = new Point();
                Method method = c.getMethod("getRealSize", Point.class);
                method.invoke(d, realSize);
                realWidth = realSize.x;
                realHeight = realSize.y;
            } catch (Throwable e) {
                e.printStackTrace();
                realWidth = screenWidth;
                realHeight = screenHeight;
            }
            try {
                ViewConfiguration config = ViewConfiguration.get(context);
                if (config != null) {
                    touchSlop = config.getScaledTouchSlop();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the context's metrics on each call, so it does not depend on init having run.
         */
        public static int getScreenWidth(Context context) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        public static int getScreenHeight(Context context) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * Read by every spawning thread at the top of each iteration; clearing it ends a loop only
     * after that loop's current sleep, which still posts one more message.
     */
    private boolean looping = true;
    private Context context;
    private int width;
    private int height;
    private Paint paint;
    private float marginBottom;

    private float minStartX, maxStartX, minStartY, maxStartY;

    private float minSpeed, maxSpeed;

    private float startOffsetX;

    private float centerX, centerY;

    private float bottomY;
    private Drawable[] drawables;
    private List<ValueAnimator> animators;

    private RandomFlightListener listener;
    /**
     * Reported by isRunning; start and attachTo set it, stop and detachFrom clear it, and none of
     * them checks it first.
     */
    private boolean running;

    public interface RandomFlightListener {

    }

    public RandomFlightView(Context context) {
        super(context);

        init(context);
    }

    public RandomFlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view, so
     * spawnFlight and all view changes run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    spawnFlight();
                    break;
            }
        }
    };

    private Runnable flightRunnable = new Runnable() {

        @Override
        public void run() {
            // Exceptions, including InterruptedException, are swallowed and the loop goes on, so
            // only looping ends the thread.
            while (looping) {
                try {
                    Thread.sleep(130);

                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                }
            }
        }
    };

    public void setRandomFlightListener(RandomFlightListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Every call starts another thread; they share looping, so a single stop ends them all
        // after their current sleep.
        new Thread(flightRunnable).start();
        running = true;
    }

    /**
     * Stopping only ends the animators, after 100 ms on the handler thread. Ending fires
     * onAnimationEnd, which removes each star view. The list keeps each spawned animator until it
     * ends or this clear.
     */
    @SuppressLint("NewApi")
    public void stop() {
        looping = false;
        running = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy because end() fires onAnimationEnd synchronously, which
                // removes from animators and would otherwise break this loop with
                // ConcurrentModificationException.
                for (ValueAnimator animator : new ArrayList<ValueAnimator>(animators)) {
                    if (animator.isRunning()) {
                        animator.end();
                    }
                }
                animators.clear();
            }
        }, 100);
    }

    /**
     * looping must be set before start, or the new loop would exit at once.
     */
    public void resume() {
        looping = true;
        start();
    }

    private void init(Context context) {
        this.context = context;

        ScreenUtil.init(context);

        Random rand = new Random();
        int[] res;
        int total = 0;

        res = new int[]{
                R.drawable.star_rain
        };
        total = res.length;
        // With a single resource, nextInt(1) returns 0, so the pick always lands on that drawable.
        int resId = res[rand.nextInt(total)];
        Drawable drawable = getResources().getDrawable(resId);
        drawables = new Drawable[3];
        drawables[0] = drawable;
        drawables[0].setColorFilter(0xfffbc002, PorterDuff.Mode.SRC_IN);
        // Scaling to the drawable's own intrinsic size gives factor 1, so drawables 1 and 2 are
        // same-size separate objects that can each hold their own color filter.
        drawables[1] = scaleDrawable(context, drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawables[1].setColorFilter(0xfffdf202, PorterDuff.Mode.SRC_IN);
        drawables[2] = scaleDrawable(context, drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawables[2].setColorFilter(0xff80cbc4, PorterDuff.Mode.SRC_IN);

        width = ScreenUtil.getScreenWidth(context);
        height = ScreenUtil.getScreenHeight(context);

        // Stars start 0.6 to 2.2 screen widths from the left, so most begin off screen to the
        // right; with width 1080 that is x 648 to 2376.
        minStartX = width * 0.6f;
        maxStartX = width * 2.2f;
        // Both bounds are equal, so every star starts 1.1 drawable heights above the top edge,
        // plus the 0 to 1 pixel that randomBetween adds.
        minStartY = -drawable.getIntrinsicHeight() * 1.1f;
        maxStartY = -drawable.getIntrinsicHeight() * 1.1f;
        // With width 1080 this gives (1080 + 2376) / 4 = 864; equal bounds keep the speed fixed
        // apart from randomBetween's extra 0 to 1.
        minSpeed = (width * 1 + maxStartX) / 4.0f;
        maxSpeed = minSpeed;
        startOffsetX = 0;

        // Both are computed from height: with height 1920, centerX is 960 and centerY is 384, the
        // latter after integer division.
        centerX = height / 2.0f;
        centerY = height / 5;
        bottomY = height / 1.2f;

        animators = new ArrayList<ValueAnimator>();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // DST_OUT clears destination pixels wherever this paint draws; dispatchDraw uses it to
        // erase the area below marginBottom.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    private void spawnFlight() {
        float startX = randomBetween(minStartX, maxStartX);
        float startY = randomBetween(minStartY, maxStartY);

        float speedX = randomBetween(minSpeed, maxSpeed);

        Particle particle = new Particle(startX, startY, speedX, centerX, centerY);

        ImageView flight = new ImageView(context);
        // randomBetween(0, 2) yields values in [0, 3), so the cast picks index 0, 1 or 2 with
        // equal odds.
        flight.setBackgroundDrawable(drawables[(int) randomBetween(0, 2)]);
        flight.setRotation(-140);
        // Only the view's own Y axis is scaled, by 0.4 to 1.0, so stars differ in length while
        // keeping their width.
        float scale = (float) (0.4 + 0.6 * Math.random());
        flight.setScaleY(scale);

        animateFlight(flight, particle);
    }

    /**
     * Returns min plus a value in [0, max - min + 1), so results can exceed max by up to 1; with
     * min equal to max the spread is exactly 0 to 1.
     */
    private float randomBetween(float min, float max) {
        return (float) (Math.random() * (max - min + 1)) + min;
    }

    private class Particle {

        public Particle(float startX, float startY, float speedX, float centerX, float centerY) {
            this.startX = startX;
            this.startY = startY;
            this.speedX = speedX;
            this.centerX = centerX;
            this.centerY = centerY;
        }

        public float startX;
        public float startY;
        public float speedX;
        public float centerX;
        public float centerY;
    }

    @SuppressLint("NewApi")
    private void animateFlight(final View view, final Particle particle) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = -width / 2;
        addView(view, params);

        ValueAnimator particleAnimation = new ValueAnimator();
        animators.add(particleAnimation);
        particleAnimation.setDuration(3000);
        particleAnimation.setObjectValues(new PointF(particle.startX, particle.startY));
        particleAnimation.setInterpolator(new LinearInterpolator());

        // Per-star drift factor in [0, 1.3); it adds i * centerY per unit of the tripled fraction
        // to both the leftward and downward motion.
        final float i = (float) (0.0 + 1.3 * Math.random());

        // The position is computed from the particle alone; start and end values are ignored
        particleAnimation.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return interpolate(fraction, (PointF) startValue, (PointF) endValue);
            }

            public PointF interpolate(float fraction, PointF startValue, PointF endValue) {
                PointF pointF = new PointF();
                // Tripling the fraction spreads each 3000 ms run over three units, so speedX,
                // centerX and the drift terms are distances per second.
                fraction *= 3;
                // Trace at the end (f = 3) with startX 2376, speedX 864, centerY 384, i 0.5: x =
                // 2376 - 2592 - 576 = -792, past the left edge.
                pointF.x = (particle.startX - particle.speedX * (fraction) - i * particle.centerY * (fraction));
                // Same trace for y with centerX 960: y grows by 3 * 960 + 576 = 3456 from just
                // above the top, beyond a 1920-pixel screen.
                pointF.y = (particle.startY + particle.centerX * (fraction) + (float) (i * particle.centerY * (fraction)));
                return pointF;
            }
        });

        particleAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Natural completion and the end() call in stop both reach this callback, which
                // detaches the star and drops its animator.
                RandomFlightView.this.removeView(view);
                animators.remove(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        particleAnimation.start();

        particleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                PointF point = (PointF) valueAnimator.getAnimatedValue();
                // setX and setY place the view at absolute coordinates by adjusting translation,
                // independent of the leftMargin given at add time.
                view.setX(point.x);
                view.setY(point.y);
            }
        });
    }

    /**
     * Returns null for a null drawable; a BitmapDrawable's bitmap is used as is, anything else is
     * first rendered by drawableToBitmap, then copied through a matrix scaled by w and h over the
     * intrinsic size.
     */
    private BitmapDrawable scaleDrawable(Context ctx, Drawable drawable, int w, int h) {
        BitmapDrawable bitmapDraw = null;

        if (drawable != null) {
            Bitmap oldbmp = null;
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                oldbmp = bitmapDrawable.getBitmap();
            } else {
                oldbmp = drawableToBitmap(drawable);
            }

            Matrix matrix = new Matrix();
            float scaleWidth = ((float) w / intrinsicWidth);
            float scaleHeight = ((float) h / intrinsicHeight);
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap mBitmap = Bitmap.createBitmap(oldbmp, 0, 0, intrinsicWidth, intrinsicHeight, matrix, true);
            bitmapDraw = new BitmapDrawable(ctx.getResources(), mBitmap);
        }
        return bitmapDraw;
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable != null) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            try {
                // Any non-opaque drawable gets ARGB_8888 to keep alpha; an opaque one gets the
                // smaller RGB_565.
                Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, config);
            } catch (OutOfMemoryError e) {
                return bitmap;
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public void attachTo(Activity activity) {
        // addView throws IllegalStateException for a view that already has a parent, so any
        // earlier parent is dropped first.
        removeFromParent();

        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        decorView.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Only marks the view as running; spawning starts in start.
        running = true;
    }

    public void detachFrom(Activity activity) {
        // With a null activity or window nothing is removed, but running is still cleared.
        if (activity != null && activity.getWindow() != null) {
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            decorView.removeView(this);
        }
        running = false;
    }

    private void removeFromParent() {
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(this);
        }
    }

    public boolean isRunning() {
        return running;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event routes it to onTouchEvent, which consumes it, so neither the
        // children nor views beneath this overlay receive touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A positive marginBottom draws the children into an offscreen layer, then erases from
        // marginBottom to height with the DST_OUT paint, so the clearing hits only this view's
        // stars and not what lies beneath.
        if (marginBottom > 0) {
            int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG |
                    Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.drawRect(0, marginBottom, width, height, paint);
            canvas.restoreToCount(saveCount);
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
