/*
 * Builds a frame animation for an ImageView from a list of drawable resource IDs and lets callers
 * start and stop it. A single ID is simply set as the image, with no animation. Two or more IDs
 * are decoded into bitmaps and become either an endlessly repeating animation or a one-shot
 * sequence played a fixed number of times. In both cases the very first frame is held for twice
 * the frame duration. The constructor attaches the animation in a stopped state, so start() must
 * be called to play it.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class AnimationFrames {

    /**
     * Stays null when only one frame is given, which makes start() and stop() do nothing.
     */
    private AnimationDrawable animation;

    /**
     * アニメーションを設定
     */
    public AnimationFrames(final ImageView imageView, final List<Integer> frames) {
        // Defaults to 1000 ms per frame and two passes.
        this(imageView, frames, 1000, 2);
    }
    /**
     * アニメーションを設定
     * 
     * @param imageView イメージを設定する{@link ImageView}
     * @param frames イメージの{@link List<Integer>} リソースID
     * @param duration フレーム間隔（ミリ秒）
     * @param loop ループの回数
     */
    public AnimationFrames(final ImageView imageView, final List<Integer> frames, final int duration, final int loop) {

        // Arguments are checked in this order: the ImageView, then the duration, then the frame
        // list. A bad duration is therefore reported before an empty list.
        if (imageView == null) {
            throw new NullPointerException("ImageView object is null.");
        }
        // Zero is rejected as well as negative values.
        if (duration <= 0) {
            throw new IllegalArgumentException("Duration is not allowed negative value.");
        }
        final Resources resources = imageView.getResources();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Asks the decoder for purgeable bitmaps.
        options.inPurgeable = true;

        if (frames == null || frames.isEmpty()) {
            throw new IllegalArgumentException("Drawable list is not allowd null or empty.");

        } else if (frames.size() == 1) {
            // 画像が1つなら、そのまま表示
            imageView.setImageResource(frames.get(0));

        } else {
            // Zero or a negative loop count means the animation repeats forever.
            if (loop <= 0) {
                // 無限ループ
                animation = new AnimationDrawable();
                for(int index = 0; index < frames.size(); index++) {
                    final Integer resId = frames.get(index);
                    final BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, resId, options));
                    if (index == 0) {
                        // Because the sequence repeats, the first frame is held for twice the
                        // duration on every cycle.
                        animation.addFrame(drawable, duration * 2);
                    } else {
                        animation.addFrame(drawable, duration);
                    }
                }
                animation.setOneShot(false);

            } else {
                // 指定回数ループ
                animation = new AnimationDrawable();
                // Each resource is decoded once, and the same drawables are reused across passes.
                final ArrayList<BitmapDrawable> drawables = new ArrayList<BitmapDrawable>();
                for(int resId : frames) {
                    drawables.add(new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, resId, options)));
                }
                // With frames [a, b, c], a 1000 ms duration and a loop count of 2, the frames are
                // a(2000), b, c, a, b, c, followed by the trailing a(1000). That makes seven
                // frames and 8000 ms in total.
                for(int index = 0; index < loop; index++) {
                    for(int drawableIndex = 0; drawableIndex < drawables.size(); drawableIndex++) {
                        final BitmapDrawable drawable = drawables.get(drawableIndex);
                        if (index == 0 && drawableIndex == 0) {
                            // 最初のアニメだけ長くする
                            animation.addFrame(drawable, duration * 2);
                        } else {
                            animation.addFrame(drawable, duration);
                        }
                    }
                }
                // 最後に先頭の画像を表示
                animation.addFrame(drawables.get(0), duration);
                // As a one-shot animation it stops on its last frame, which is the first image.
                animation.setOneShot(true);
            }
            // The animation is stopped right after it is attached, so nothing plays until start()
            // is called.
            animation.setVisible(true, true);
            imageView.setImageDrawable(animation);
            animation.stop();
        }
    }

    /**
     * アニメーションスタート
     */
    public void start() {
        // Does nothing in the single-image case.
        if (animation != null) {
            animation.start();
        }
    }

    /**
     * アニメーションストップ
     */
    public void stop() {
        // Stops only if the animation is currently running.
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }
}
