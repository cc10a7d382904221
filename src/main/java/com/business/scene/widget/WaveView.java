/*
 * Draws two scrolling sine waves as vertical lines filled down to the bottom edge, redrawing about
 * every 25 ms. onSizeChanged builds one wave period, 20 px high, across the view width. Each
 * frame, shiftWaves rotates that base array by the two offsets into separate buffers. The offsets
 * then advance by 17 dp each and wrap back to 0 at the width.
 */
package com.business.scene.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.business.scene.util.DensityUtils;

public class WaveView extends View {

  private Paint wavePaint;
  private DrawFilter drawFilter;

  private int offsetA, offsetB;
  // 波纹x轴偏移量
  private int speedA, speedB;

  private float[] baseWave;
  private float[] shiftedWaveA;
  private float[] shiftedWaveB;

  private int viewWidth, viewHeight;
  private float angleStep;

  public WaveView(Context context, AttributeSet attrs) {
    super(context, attrs);
    speedA = DensityUtils.dpToPx(17);
    speedB = DensityUtils.dpToPx(17);
    wavePaint = new Paint();
    wavePaint.setAntiAlias(true);
    wavePaint.setStyle(Paint.Style.FILL);
    wavePaint.setColor(0x880000aa);
    drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  }

  /*
   * 动画效果实现
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.setDrawFilter(drawFilter);
    // The three arrays are created in onSizeChanged, so drawing relies on a size having been set
    // first.
    shiftWaves();
    // 循环画出水波
    for (int i = 0; i < viewWidth; i++) {
      // Each wave surface sits 400 px above the bottom, plus the wave value. Example: on an 800 px
      // tall view with a value of 20, the line runs from y = 380 down to 800.
      canvas.drawLine(i, viewHeight - shiftedWaveA[i] - 400, i, viewHeight, wavePaint);
      canvas.drawLine(i, viewHeight - shiftedWaveB[i] - 400, i, viewHeight, wavePaint);
    }
    // 移动速度
    offsetA += speedA;
    offsetB += speedB;
    // 当 waveOffset 的位移超出了view的宽度，就让 waveOffset 归零
    if (offsetA >= viewWidth) {
      offsetA = 0;
    }
    if (offsetB > viewWidth) {
      offsetB = 0;
    }
    postInvalidateDelayed(25);
  }
  private void shiftWaves() {
    // Rotates the base wave left by the offset. Example: with length 5 and an offset of 2,
    // elements 2 to 4 move to the front and elements 0 to 1 follow them.
    int key = baseWave.length - offsetA;
    System.arraycopy(baseWave, offsetA, shiftedWaveA, 0, key);
    System.arraycopy(baseWave, 0, shiftedWaveA,key, offsetA);

   key = baseWave.length - offsetB;
    System.arraycopy(baseWave, offsetB, shiftedWaveB, 0, key);
    System.arraycopy(baseWave, 0, shiftedWaveB,key, offsetB);

  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
    offsetA = 0;
    offsetB = 0;

    baseWave = new float[viewWidth];
    shiftedWaveA = new float[viewWidth];
    shiftedWaveB =  new float[viewWidth];

    // 将周期定为view的总宽度
    angleStep = (float) (Math.PI * 2 / viewWidth);

    // 用sin函数得到基础水波
    for (int i = 0; i < viewWidth; i++) {
      // The amplitude is a fixed 20 px, and one full period spans the view width because angleStep
      // is 2π divided by the width.
      baseWave[i] = (float) (20 * Math.sin(angleStep * i) + 0) ;
    }
  }
}
