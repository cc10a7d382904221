/*
 * LayerContext whose scene is a single WaveLayerGroup, set in the constructor. Its start and stop
 * hooks only call the base versions.
 */
package com.business.scene.widget;

import android.content.Context;

public class WaveBubbleScene extends LayerContext {
	private WaveLayerGroup waveDrawer = new WaveLayerGroup(this);

	public WaveBubbleScene(Context context) {
		super(context);
		setScene(waveDrawer);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
