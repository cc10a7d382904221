/*
 * Contract for a clock that can start, stop, reset, change speed and report its time and interval.
 */
package com.business.scene.widget;

//时间轴
public interface Timeline {
   void start();
   void setSpeed(float speed);
   void stop();
   void reset();
   long getInterval();
   long getTime();
   void tick();
}
