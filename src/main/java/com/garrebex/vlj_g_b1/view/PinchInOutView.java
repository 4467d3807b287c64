/*
 * Displays a bitmap through an image matrix built from one shared state, scale plus translateX and
 * translateY, which pinch, drag, double tap and the zoom animation all write and applyMatrix
 * pushes to the view. Size and drawable changes recompute the scale limits from the fit-to-view
 * scale and pull the translation back into range. Pinching may overshoot the limits with damping,
 * and when it ends ZoomAnimator eases back into range. The animation advances inside onDraw, and
 * each step invalidates, so frames keep coming until the target is reached.
 */
package com.garrebex.vlj_g_b1.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.io.File;
import java.io.FileInputStream;

public class PinchInOutView extends ImageView {

	public enum Alignment {
		START, CENTER, END
	}

	private final Matrix imageMatrix = new Matrix();

	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	private int imageWidth;
	private int imageHeight;

	private float fitScale;
	private float maxScale;
	private float minScale;

	float scale;
	float translateX;
	float translateY;

	private Alignment alignX = Alignment.CENTER;
	private Alignment alignY = alignX;

	private static float clamp(float value, float minValue, float maxValue) {
		if (value <= minValue) {
			return minValue;
		}
		return value >= maxValue ? maxValue : value;
	}

	// Aligns the image when it fits in the view, otherwise keeps it covering the view
	private static float alignedTranslation(float translation, float scale, int imageSize, int viewSize, Alignment align) {

		// Example: view 1000, image 400 and scale 2 give margin 200, so CENTER returns 100; an
		// image of 800 at scale 2 gives -600, and the translation is held within -600..0 so no gap
		// opens at either edge.
		float margin = viewSize - imageSize * scale;
		if (margin >= 0) {

			switch (align) {
				case START:
					return 0f;

				case END:
					return margin;

				case CENTER:
					return 0.5f * margin;

				default:
					throw new IllegalArgumentException();
			}

		} else {
			return clamp(translation, margin, 0f);
		}
	}

	private void clampTranslation() {
		translateX = alignedTranslation(translateX, scale, imageWidth, getWidth(), alignX);
		translateY = alignedTranslation(translateY, scale, imageHeight, getHeight(), alignY);
	}

	private void updateScaleLimits() {
		// Example: a 1000x2000 view with a 500x500 image gives min(2, 4) = 2, so scale runs from 2
		// to 5; an unset scale of 0 starts at 2.
		fitScale = imageWidth > 0 && imageHeight > 0 ? Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight) : 1.0f;
		maxScale = fitScale + 3.0f;
		minScale = fitScale;
		scale = scale <= 0 ? fitScale : clamp(scale, minScale, maxScale);
	}

	private void applyMatrix() {
		imageMatrix.setScale(scale, scale);
		imageMatrix.postTranslate(translateX, translateY);
		setImageMatrix(imageMatrix);
	}

	/**
	 * Ignored so that callers cannot replace the MATRIX scale type set in the constructor, which
	 * the zoom and pan logic depends on.
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		zoomAnimator.step();
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateScaleLimits();
		clampTranslation();
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The gesture detector is fed only while no pinch is in progress, so drags and double taps
		// do not fire mid-pinch; returning true keeps the rest of the touch sequence coming here.
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}

		return true;
	}

	public PinchInOutView(Context context) {
		this(context, null);
	}

	public PinchInOutView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public PinchInOutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setScaleType(ScaleType.MATRIX);

		gestureDetector = new GestureDetector(context, new GestureListener());
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	/**
	 * Decodes the file at path and shows it; any exception leaves the current image unchanged.
	 */
	public void setImage(String path) {
		try {
			File cacheFile = new File(path);
			FileInputStream in = new FileInputStream(cacheFile);
			Bitmap bmp;
			try {
				bmp = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}

			Drawable drawableMain = new BitmapDrawable(getResources(), bmp);
			setImageDrawable(drawableMain);
		} catch (Exception e) {
			;
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		imageWidth = drawable != null ? drawable.getIntrinsicWidth() : 0;
		imageHeight = drawable != null ? drawable.getIntrinsicHeight() : 0;

		// null while the superclass constructor is still running
		if (imageMatrix != null) {
			updateScaleLimits();
			clampTranslation();
			applyMatrix();
		}
	}

	private final ZoomAnimator zoomAnimator = new ZoomAnimator();

	private class ZoomAnimator {

		/**
		 * Start values and deltas are captured once in animateTo, and step interpolates linearly
		 * between them over durationMillis.
		 */
		private long startTimeMillis;
		private long durationMillis = 150;
		private boolean running;

		private float deltaScale;
		private float deltaX;
		private float deltaY;

		private float startScale;
		private float startX;
		private float startY;

		private float targetScale;
		private float targetX;
		private float targetY;

		void step() {

			if (!running) {
				return;
			}

			long passedTimeMillis = System.currentTimeMillis() - startTimeMillis;
			// Snapping to the exact targets on the last step leaves no rounding remainder from the
			// interpolation.
			if (passedTimeMillis >= durationMillis) {

				running = false;

				scale = targetScale;
				translateX = targetX;
				translateY = targetY;

			} else {

				final float delta = (float) passedTimeMillis / durationMillis;

				scale = startScale + deltaScale * delta;
				translateX = startX + deltaX * delta;
				translateY = startY + deltaY * delta;
			}

			applyMatrix();
			invalidate();
		}

		void animateTo(float targetScale, float targetX, float targetY) {

			// A new request is dropped while one is running, as is one whose target equals the
			// current state.
			if (running) {
				return;
			}

			if (targetScale == scale && targetX == translateX && targetY == translateY) {
				return;
			}

			startScale = scale;
			startX = translateX;
			startY = translateY;

			this.targetScale = targetScale;
			this.targetX = targetX;
			this.targetY = targetY;

			this.deltaScale = this.targetScale - startScale;
			this.deltaX = this.targetX - startX;
			this.deltaY = this.targetY - startY;

			startTimeMillis = System.currentTimeMillis();
			running = true;

			invalidate();
		}

		void zoomAt(float scale, float x, float y) {
			// t is the relative change in scale, and moving the translation by t times its
			// distance from (x, y) keeps that point fixed. Example: going from scale 1 to 2 with
			// translateX 0 and x 100 gives t 1 and translateX -100, so image point 100 still lands
			// at 100.
			final float t = scale / PinchInOutView.this.scale - 1.0f;
			animateTo(scale,
					alignedTranslation(translateX + t * (translateX - x), scale, imageWidth, getWidth(), alignX),
					alignedTranslation(translateY + t * (translateY - y), scale, imageHeight, getHeight(), alignY));
		}
	}

	private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

		private float lastFocusX;
		private float lastFocusY;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			float scaleFactor = detector.getScaleFactor();

			// damp the scaling beyond the limits
			if (scale >= maxScale) {
				// Example: at scale 6 with maxScale 5, a raw factor of 1.1 becomes 1 + 0.1 * 5/6 *
				// 0.3 = 1.025.
				scaleFactor = 1.0f + (scaleFactor - 1.0f) * maxScale / scale * 0.3f;
			} else if (scale <= minScale) {
				scaleFactor = 1.0f + (scaleFactor - 1.0f) * scale / minScale * 0.3f;
			}

			scale *= scaleFactor;

			float focusX = detector.getFocusX();
			float focusY = detector.getFocusY();

			// Scales the offset about the previous focus, then moves it with the new focus, so the
			// image zooms under the fingers and pans as they move.
			translateX = (translateX - lastFocusX) * scaleFactor + focusX;
			translateY = (translateY - lastFocusY) * scaleFactor + focusY;

			applyMatrix();

			lastFocusX = focusX;
			lastFocusY = focusY;

			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			lastFocusX = detector.getFocusX();
			lastFocusY = detector.getFocusY();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Eases any overshoot back into the limits around the last focus point.
			zoomAnimator.zoomAt(clamp(scale, minScale, maxScale), lastFocusX, lastFocusY);
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent event) {

			float newScale;

			// From the fitted scale, zooms to the maximum; otherwise returns to the fitted scale,
			// in both cases around the tapped point.
			if (scale == fitScale) {
				newScale = clamp(maxScale, minScale, maxScale);
			} else {
				newScale = fitScale;
			}

			zoomAnimator.zoomAt(newScale, event.getX(), event.getY());

			return true;
		}

		@Override
		public boolean onScroll(MotionEvent p1, MotionEvent p2, float distanceX, float distanceY) {
			// Scroll distances are the previous position minus the current one, so subtracting
			// them moves the image with the finger, bounded as in clampTranslation.
			translateX = alignedTranslation(translateX - distanceX, scale, imageWidth, getWidth(), alignX);
			translateY = alignedTranslation(translateY - distanceY, scale, imageHeight, getHeight(), alignY);
			applyMatrix();
			return true;
		}
	}
}
