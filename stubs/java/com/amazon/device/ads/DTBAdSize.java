// Stand-in for the Amazon APS ad size of a slot, display or video.
package com.amazon.device.ads;

public class DTBAdSize {

	private final int width;
	private final int height;

	public DTBAdSize(int width, int height, String slotUUID) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public static class DTBVideo extends DTBAdSize {

		public DTBVideo(int width, int height, String slotUUID) {
			super(width, height, slotUUID);
		}
	}
}
