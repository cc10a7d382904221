/*
 * Draws its drawable as a circle or rounded rectangle. It converts the drawable to a bitmap, wraps
 * it in a BitmapShader scaled to the view, and fills the chosen shape with that paint. Corner
 * options come from XML attributes. The "NotRound" flags paint a square over a corner to make it
 * sharp again. The "RoundOnly" flags push the rectangle past the view edges so that only one top
 * corner's rounding stays visible. rect is created in onSizeChanged, and any exception during
 * drawing is swallowed, printed only in debuggable builds.
 */
package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.b1.b2.b3.R;
import com.ox.component.utils.DebugUtils;
import com.ox.component.utils.ScreenUtils;

/**
 * 自定義显示的ImageView，可以通过来源资源切圆角
 */
public class RoundImageView extends AppCompatImageView {
    private boolean bottomRightNotRound;
    private boolean bottomLeftNotRound;
    private boolean topLeftNotRound;
    private boolean topRightNotRound;
    private boolean topLeftRoundOnly;
    private boolean topRightRoundOnly;
    private boolean circle;
    private float roundRadius;
    private RectF rect;
    private Paint paint;
    private Matrix matrix;

    private int defaultImageRes;


    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        //默认7dp
        roundRadius = ScreenUtils.dp2px(getContext(), 7);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        bottomRightNotRound = typedArray.getBoolean(R.styleable.RoundImageView_lockBottomRightNotRound, false);
        bottomLeftNotRound = typedArray.getBoolean(R.styleable.RoundImageView_lockBottomLeftNotRound, false);
        topLeftNotRound = typedArray.getBoolean(R.styleable.RoundImageView_lockTopLeftNotRound, false);
        topRightNotRound = typedArray.getBoolean(R.styleable.RoundImageView_lockTopRightNotRound, false);
        topLeftRoundOnly = typedArray.getBoolean(R.styleable.RoundImageView_lockTopLeftRoundOnly, false);
        topRightRoundOnly = typedArray.getBoolean(R.styleable.RoundImageView_lockTopRightRoundOnly, false);
        circle = typedArray.getBoolean(R.styleable.RoundImageView_lockIsCircle, false);
        roundRadius = typedArray.getDimension(R.styleable.RoundImageView_lockRoundRadius, roundRadius);
        typedArray.recycle();
        matrix = new Matrix();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setDefaultImageResource(int resId) {
        defaultImageRes = resId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            Drawable drawable = getDrawable();
            // The fallback resource is used only when no drawable is set and a nonzero id was
            // given.
            if (drawable == null && defaultImageRes != 0) {
                drawable = getContext().getResources().getDrawable(defaultImageRes);
            }
            if (drawable != null) {
                setUpShader(drawable);
                if (circle) {
                    // Centered on the view, with a radius of half the width minus 4 px; the height
                    // is ignored, so a non-square view gets a circle sized by its width.
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 4, paint);
                } else {
                    if (topLeftRoundOnly) {
                        // Extending the bottom and right by 20 px moves those corners' curves
                        // outside the canvas, leaving only the top-left corner visibly rounded.
                        rect.bottom += 20;
                        rect.right += 20;
                    }
                    if (topRightRoundOnly) {
                        rect.bottom += 20;
                        rect.left -= 20;
                    }
                    canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
                    if (topLeftNotRound) {
                        // Filling a roundRadius-sized square with the same shader paint covers the
                        // curve and gives a square corner.
                        canvas.drawRect(0, 0, roundRadius, roundRadius, paint);
                    }
                    if (topRightNotRound) {
                        canvas.drawRect(getWidth() - roundRadius, 0, getWidth(), roundRadius, paint);
                    }
                    if (bottomLeftNotRound) {
                        canvas.drawRect(0, getHeight() - roundRadius, roundRadius, getHeight(), paint);
                    }
                    if (bottomRightNotRound) {
                        canvas.drawRect(getWidth() - roundRadius, getHeight() - roundRadius, getWidth(), getHeight(), paint);
                    }
                }
            }
        } catch (Exception e) {
            if (DebugUtils.isAppDebuggable()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect = new RectF(0, 0, getWidth(), getHeight());
    }

    private Bitmap toBitmap(Drawable drawable) {
        Bitmap b;
        if (drawable instanceof BitmapDrawable) {
            b = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            // A nine-patch is rendered at the view's size, because it stretches. Other drawables
            // are rendered at their intrinsic size, and one without an intrinsic size (-1) makes
            // createBitmap throw, which onDraw's catch absorbs.
            if (drawable instanceof NinePatchDrawable && this.getWidth() != 0 && this.getHeight() != 0) {
                w = this.getWidth();
                h = this.getHeight();
            }
            b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return b;
    }

    private void setUpShader(Drawable drawable) {
        if (drawable != null) {
            final Bitmap bitmap = toBitmap(drawable);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            //计算比例
            float scaleW = 1f * getWidth() / bitmap.getWidth();
            float scaleH = 1f * getHeight() / bitmap.getHeight();
            matrix.setScale(scaleW, scaleH);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        }
    }

    /**
     * 设置圆角数值
     *
     * @param radius 圆角半径(px)
     */
    public void setRadius(int radius) {
        // The new radius takes effect on the next draw.
        this.roundRadius = radius;
    }

}
