// Stand-in for AdGeneration's banner view: of its frame size, it shows a plain placeholder ad while started.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class ADG extends FrameLayout {

	public enum AdFrameSize {
		FREE;

		private int width;
		private int height;

		public AdFrameSize setSize(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}
	}

	private int width;
	private int height;
	private boolean running;

	public ADG(Context context) {
		super(context);
	}

	public void setLocationId(String locationId) {
		setContentDescription(locationId);
	}

	public void setAdFrameSize(AdFrameSize size) {
		width = size.width;
		height = size.height;
	}

	/**
	 * Start only paints the view grey on the next main-looper turn and loads no ad for the
	 * location id.
	 */
	public void start() {
		running = true;
		new Handler(Looper.getMainLooper()).post(() -> setBackgroundColor(running ? Color.LTGRAY : Color.TRANSPARENT));
	}

	public void stop() {
		running = false;
		setBackgroundColor(Color.TRANSPARENT);
	}

	public void pause() {
		stop();
	}

	public void destroyAdView() {
		stop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (width * density), (int) (height * density));
	}
}
