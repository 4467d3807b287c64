/*
 * Shows one drawable resource scaled to the view's measured width and, after a configurable delay,
 * animates it out by driving the image's bottom margin from a background task. onMeasure is the
 * entry point: whenever the measured width changes, it resets the margin, cancels any running
 * slide, rescales the bitmap and starts a fresh SlideTask. Detaching cancels the task, releases
 * the bitmap and zeroes viewWidth, so the next measure reloads the image and restarts the slide.
 * The two attributes are read by index from the AdvertisementView styleable, 0 for the image and 1
 * for the delay.
 */
package com.garrebex.vlj_g_b1.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrebex.vlj.g.lite.R;

public class AdvertisementView extends RelativeLayout {

	/**
	 * Length of the slide in milliseconds; the offset reaches the full view height when this much
	 * time has passed after the delay.
	 */
	private static final int SLIDE_DURATION = 500;

	private int imageResId = 0;
	/**
	 * Wait before the slide starts; it stays 3000 unless the delay attribute sets another value.
	 */
	private int slideDelayMillis = 3000;

	private ImageView imageView;
	/**
	 * Last measured width; 0 means no image is loaded for the current size, which makes the next
	 * onMeasure load one.
	 */
	private int viewWidth = 0;
	private Bitmap scaledBitmap;
	private SlideTask slideTask;

	public AdvertisementView(Context context) {
		super(context);
		initView();
	}

	public AdvertisementView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdvertisementView);
		imageResId = a.getResourceId(0, 0);
		slideDelayMillis = a.getInt(1, 3000);
		a.recycle();

		initView();
	}

	public AdvertisementView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdvertisementView);
		imageResId = a.getResourceId(0, 0);
		slideDelayMillis = a.getInt(1, 3000);
		a.recycle();

		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_advertisement, this);
		imageView = (ImageView) findViewById(R.id.img_advertisement);
	}

	private void resetImageLayout() {
		if (imageView != null) {
			RelativeLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			imageView.setLayoutParams(params);

			if (slideTask != null) {
				slideTask.cancel(true);
				slideTask = null;
			}

		}
	}

	private void loadScaledImage() {
		imageView.setImageDrawable(null);
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
		}

		if (viewWidth != 0 && imageResId != 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageResId, options);
			if (bitmap == null) {
				return;
			}

			// scale the image to fill the view's width
			float scale = viewWidth / (float) options.outWidth;

			// Example: a decoded width of 540 in a 1080-wide view gives scale 2, so the copy is
			// 1080 wide and twice as tall.
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);

			scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
			imageView.setImageBitmap(scaledBitmap);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (slideTask != null) {
			slideTask.cancel(true);
			slideTask = null;
		}

		imageView.setImageDrawable(null);
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		viewWidth = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Runs only on a width change, so ordinary re-measures keep the current bitmap and the
		// running slide.
		if (viewWidth != getMeasuredWidth()) {
			resetImageLayout();

			viewWidth = getMeasuredWidth();
			loadScaledImage();

			if (slideTask == null) {
				slideTask = new SlideTask();
				slideTask.execute();
			}
		}
	}

	public void setImgResource(int resId) {
		this.imageResId = resId;
		loadScaledImage();
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Clicks are attached to the inner image, so taps are reported on the image rather than on
		// this layout.
		imageView.setOnClickListener(l);
	}

	// After the delay, slides the image up out of the view
	private class SlideTask extends AsyncTask<Void, Void, Void> {

		float offsetY;

		@Override
		protected Void doInBackground(Void... params) {

			long startTimeMillis = System.currentTimeMillis();

			while (true) {

				long passedTimeMillis = System.currentTimeMillis() - startTimeMillis;

				if (slideDelayMillis <= passedTimeMillis) {

					// Example: with delay 3000, height 200 and 3250 ms elapsed, slideTime is 250
					// and offsetY is -200*250/500 = -100.
					float slideTime = passedTimeMillis - slideDelayMillis;
					float viewHeight = imageView.getHeight();
					offsetY = slideTime == 0f ? 0f : -viewHeight * slideTime / SLIDE_DURATION;
					publishProgress();
				}

				SystemClock.sleep(10);

				// The check comes after the publish and sleep, so one last frame at or past the
				// slide end is published before the loop stops; cancellation also ends it.
				if (slideDelayMillis + SLIDE_DURATION <= passedTimeMillis || isCancelled()) {
					break;
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Runs on the UI thread with the latest offsetY and applies it as the image's bottom
			// margin.
			RelativeLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();
			params.setMargins(0, 0, 0, (int) offsetY);
			imageView.setLayoutParams(params);
		}
	}
}
