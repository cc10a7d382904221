/*
 * Application-scoped context that hosts an animated scene. It holds the view (which must implement
 * AnimDrawView), a Handler on a looper passed to initHandler, and a SceneHandler group into which
 * the current scene layer is added at position 0. start and stop each act once per state change:
 * they flip the volatile running flag, run the onStart or onStop hook, and then tell the Startable
 * listener through AsyncExecutor.executeOnMain.
 */
package com.business.scene.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.business.scene.async.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

public abstract class LayerContext extends ContextWrapper {
  private Handler handler;
  private View view;
  private Layer scene;
  private volatile boolean running = false;

  private final List<Runnable> pendingTasks = new ArrayList<Runnable>();

  private final SceneHandler sceneHandler = new SceneHandler(this);

  private Startable listener;

  public LayerContext(Context base) {
    super(base.getApplicationContext());
  }

  void setView(View view) {
    // Any view that does not implement AnimDrawView is refused with IllegalAccessError.
    if(!AnimDrawView.class.isInstance(view)) throw new IllegalAccessError("view must be AnimDrawView");
    this.view = view;
  }

  void initHandler(Looper looper) {
    handler = new Handler(looper);
  }

  SceneHandler getSceneHandler() {
    return sceneHandler;
  }

  protected final void setScene(Layer scene) {
    if (this.scene != null) {
      sceneHandler.removeLayer(this.scene);
    }
    this.scene = scene;
    sceneHandler.addLayer(this.scene, 0);
  }

  /**
   * The running check turns repeated start calls into no-ops. The listener is notified only after
   * onStart has returned.
   */
  final void start() {
    if(!running) {
      running = true;
      postPendingTasks();
      onStart();
      notifyStart();
    }
  }

  final void stop() {
    if(running) {
      running = false;
      onStop();
      notifyStop();
    }
  }

  private void notifyStart() {
    AsyncExecutor.executeOnMain(new Runnable() {
      @Override
      public void run() {
        if(listener != null) {
          listener.start();
        }
      }
    });
  }

  private void notifyStop() {
    AsyncExecutor.executeOnMain(new Runnable() {
      @Override
      public void run() {
        if(listener != null) {
          listener.stop();
        }
      }
    });
  }

  protected void onStart() {

  }

  protected void onStop() {

  }

  private void postPendingTasks() {
    // Posting works from a copy, so the loop reads a snapshot of pendingTasks. When the copy holds
    // tasks, initHandler must already have been called, or handler is null.
    List<Runnable> tasks = new ArrayList<Runnable>(pendingTasks);
    if (tasks != null && tasks.size() > 0) {
      for (Runnable task : tasks) {
        handler.post(task);
      }
    }
  }

  static class SceneHandler extends LayerGroup {
    public SceneHandler(LayerContext context) {
      super(context);
      reset();
    }
  }
}
