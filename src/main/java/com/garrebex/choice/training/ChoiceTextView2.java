package com.garrebex.choice.training;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.util.Logger;

import com.garrebex.vlj.g.lite.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * A choice rendered in a WebView that the user drags onto one of the answer views. When pressed it
 * is moved into the content root so it can cross containers. When dropped it animates onto a free
 * overlapping answer, or otherwise back to where it was first pressed.
 */
public class ChoiceTextView2 extends WebView {

	private static Context appContext;

	/**
	 * VISIBLE means the background drawable shows; INVISIBLE means it has faded to the transparent
	 * layer.
	 */
	public enum TransitionState {
		VISIBLE, INVISIBLE
	}

	/** The choice id. */
	private int choiceId;

	/** The last x. */
	private int lastX;

	/** The last y. */
	private int lastY;

	/** The move frame count. */
	private int moveFrameCount;

	/** The is dragging. */
	public static boolean isDragging;

	/** The parent view. */
	private ViewGroup parentView;

	/** The original layout params. */
	private ViewGroup.LayoutParams originalLayoutParams;

	/** The initial location. */
	private int[] initialLocation;

	/** The has transition. */
	private boolean hasTransition;

	/** The is already answered. */
	public static boolean isAlreadyAnswered;

	/** The is moving. */
	public static boolean isMoving;

	/** The transition state. */
	private TransitionState transitionState;

	/** The position. */
	private int position;

	/** The answered view. */
	private View answeredView;

	/**
	 * Must be set through setAllAnswerView before the first drag, since every move and drop
	 * iterates it.
	 */
	private List<View> answerViews;

	/**
	 * Until this is true, onTouchEvent returns false and the choice ignores touch.
	 */
	protected boolean enabled;

	/**
	 * Gets the content top.
	 *
	 * @param view
	 *            the view
	 * @return the content top
	 */
	private int getContentTop(final View view) {

		// Screen top of the content child; subtracting it from window y values gives positions
		// inside that child.
		ViewGroup contentView = getContentRoot(view);

		Rect contentRect = new Rect();
		contentView.getGlobalVisibleRect(contentRect);

		return contentRect.top;
	}

	/**
	 * Move choice.
	 *
	 * @param choice
	 *            the choice
	 * @param toX
	 *            the to x
	 * @param toY
	 *            the to y
	 * @param listener
	 *            the listener
	 */
	private void moveChoice(final View choice, final int toX, final int toY,
			final Animation.AnimationListener listener) {

		Logger.logDebug("moveChoice: choice = " + choice);
		final int fromX = choice.getLeft();
		final int fromY = choice.getTop();
		Logger.logError(String.format(
				"moveChoice: fromX = %d, toX = %d, fromY = %d, toY = %d",
				fromX, toX, fromY, toY));

		// Offsets are relative to the current layout: moving from left 40 to toX 200 translates by
		// 160.
		TranslateAnimation animation = new TranslateAnimation(0, toX - fromX,
				0, toY - fromY);
		// Cleared so the delayed restart below proceeds unless a return animation starts first.
		isMoving = false;

		animation.setAnimationListener(listener);
		animation.setDuration(250);
		// Fill-after keeps the view drawn at the target until the end listener lays it out there.
		animation.setFillAfter(true);
		choice.layout(choice.getLeft(), choice.getTop(), choice.getLeft()
				+ choice.getWidth(), choice.getTop() + choice.getHeight());

		// If drag animation is running, join
		if (choice.getAnimation() != null) {
			// Combines the running fill-after drag scale with the move, sharing one interpolator,
			// so the choice stays scaled while it travels.
			AnimationSet set = new AnimationSet(true);
			Animation anim = choice.getAnimation();
			set.addAnimation(anim);
			set.addAnimation(animation);
			choice.startAnimation(set);

			// Restart the move alone after a delay unless a return animation has started.
			new Handler().postDelayed(new DelayedAnimationStarter(this,
					choice, animation), 500);
		} else {
			choice.startAnimation(animation);
		}

	}

	/**
	 * Sets the answer choice tag.
	 *
	 * @param answer
	 *            the answer
	 * @param choiceId
	 *            the choice id
	 */
	private void setAnswerChoiceTag(final View answer, final Integer choiceId) {

		if (answer != null) {
			// A null choiceId removes the mark, which makes the answer free again for
			// findOverlappingAnswer.
			answer.setTag(R.id.tag_training_common_answer_choice_id, choiceId);
		}
	}

	/**
	 * Move to position.
	 *
	 * @param choiceToMove
	 *            the choice to move
	 * @param toX
	 *            the to x
	 * @param toY
	 *            the to y
	 */
	private void moveToPosition(ChoiceTextView2 choiceToMove,
			final int toX, final int toY) {

		moveChoice(choiceToMove, toX, toY, new MoveToAnswerListener(choiceToMove,
                toX, toY));
	}

	/**
	 * Gets the content root.
	 *
	 * @param view
	 *            the view
	 * @return the content root
	 */
	private ViewGroup getContentRoot(final View view) {

		// Requires the content frame to have at least one child; that first child is the layer
		// dragged choices are added to.
		ViewGroup rootLayout = (ViewGroup) view.getRootView()
				.findViewById(android.R.id.content);

		return (ViewGroup) rootLayout.getChildAt(0);
	}

	/**
	 * Checks for answer tag.
	 *
	 * @param view
	 *            the view
	 * @return true, if successful
	 */
	private boolean hasAnswerTag(final View view) {

		// An answer counts as taken if it carries either a choice id tag or a jubako id tag.
		return view.getTag(R.id.tag_training_common_answer_choice_id) != null
				|| view.getTag(R.id.tag_training_jubako_answer_jubako_id) != null;
	}

	/**
	 * Find overlapping answer.
	 *
	 * @return the view
	 */
	private View findOverlappingAnswer() {

		Rect choiceRect = new Rect();
		getGlobalVisibleRect(choiceRect);

		for (View answerView : answerViews) {

			// Taken or hidden answers are skipped, so an occupied answer is never offered as a
			// drop target.
			if (hasAnswerTag(answerView)
					|| answerView.getVisibility() != VISIBLE) {
				continue;
			}

			Rect answerRect = new Rect();
			answerView.getGlobalVisibleRect(answerRect);

			Logger.logDebug("choiceRect = " + choiceRect + ", answerRect = " + answerRect);

			// The first answer in list order that overlaps wins. intersect also trims answerRect,
			// which is then discarded.
			if (answerRect.intersect(choiceRect)) {
				return answerView;
			}
		}

		return null;
	}

	/**
	 * Move to answer.
	 *
	 * @param answerView
	 *            the answer view
	 */
	private void moveToAnswer(final View answerView) {

		Logger.logDebug("moveToAnswer");

		Rect answerRect = new Rect();
		answerView.getGlobalVisibleRect(answerRect);

		int[] answerLocation = new int[2];
		answerView.getLocationInWindow(answerLocation);

        final WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        final Display defaultDisplay = windowManager.getDefaultDisplay();
        int displayWidth = defaultDisplay.getWidth();

		float marginX = 0;
		float density = getResources().getDisplayMetrics().density;
		// The factor that scales the centering offset depends on density and on whether the answer
		// starts in the right half of the display.
		if (2.0f <= density) {
            if (displayWidth <= answerLocation[0] * 2) {
                marginX = 0.5f;
            } else {
                marginX = 0.6f;
            }
        } else {
            if (displayWidth <= answerLocation[0] * 2) {
                marginX = 0.2f;
            } else {
                marginX = 1.0f;
            }
        }

		// Example: answer 300 wide, choice 100 wide, factor 0.6 gives (150 - 50) * 0.6 = 60.
		int marginX2 = (int) ((answerView.getWidth() / 2 - getWidth() / 2) * marginX);
		// Vertical centering is not scaled: answer 80 high, choice 40 high gives 40 - 20 = 20.
		int marginY2 = (answerView.getHeight() / 2 - getHeight() / 2);

		int contentTop = getContentTop(this);

		int toX = answerRect.left + marginX2;
		// Only y is shifted by the content top; x uses the screen left as it is.
		int toY = answerRect.top + marginY2 - contentTop;

		moveToPosition(this, toX, toY);
	}

	/**
	 * Move to initial location.
	 */
	private void moveToInitialLocation() {

		try {

			// Any null here, such as no recorded location or no content root, is caught below.
			// That leaves the choice unmoved and clears isAlreadyAnswered.
			int[] location = initialLocation;

			int contentTop = getContentTop(this);

			int toX = location[0];
			int toY = location[1] - contentTop;

			moveChoice(this, toX, toY,
					new ReturnToInitialListener(this, toX, toY));

		} catch (NullPointerException e) {
			Logger.logWarning("moveToInitialLocation: fail ");

			e.printStackTrace();

			isAlreadyAnswered = false;
		}
	}

	/**
	 * Clear answer.
	 */
	private void clearAnswer() {

		// Untags the answer before dropping the reference; in the reverse order the view to untag
		// would be lost.
		setAnswerChoiceTag(answeredView, null);
		setAnsweredView(null);
	}

	/**
	 * Reverse background transition.
	 */
	private void reverseBackgroundTransition() {

		// Reverses only when faded out, so repeated calls do not toggle the background back to
		// transparent.
		if (hasTransition) {
			TransitionDrawable background = (TransitionDrawable) getBackground();
			if (transitionState == TransitionState.INVISIBLE) {
				final int transitionDuration = 250;
				background.reverseTransition(transitionDuration);
				transitionState = TransitionState.VISIBLE;
			}
		}
	}

	/**
	 * Start background transition.
	 */
	private void startBackgroundTransition() {

		// There is no state check, so each call restarts the fade from the first layer.
		if (hasTransition) {
			TransitionDrawable background = (TransitionDrawable) getBackground();
			final int transitionDuration = 250;
			background.startTransition(transitionDuration);
			transitionState = TransitionState.INVISIBLE;
		}
	}

	/**
	 * Sets the answered view.
	 *
	 * @param view
	 *            the new answered view
	 */
	private void setAnsweredView(final View view) {

		answeredView = view;
	}

	/**
	 * 回答を解除し、元の親ビューと背景の状態に戻します.
	 */
	public void resetChoice() {

		clearAnswer();

		// parentView is set on the first unanswered press; before that the view is not moved.
		if (parentView != null) {
			ViewGroup currentParent = (ViewGroup) getParent();
			// Takes the view out of the content root and puts it back in its saved parent with the
			// saved params.
			currentParent.removeView(this);
			parentView.addView(this, originalLayoutParams);
		}

		// reset transition.
		if (hasTransition && transitionState == TransitionState.INVISIBLE) {
			TransitionDrawable background = (TransitionDrawable) getBackground();
			background.resetTransition();
			transitionState = TransitionState.VISIBLE;
		}
	}

	/**
	 * Checks if is answered.
	 *
	 * @return true, if is answered
	 */
	public boolean isAnswered() {

		return answeredView != null;
	}

	/**
	 * Gets the choice id.
	 *
	 * @return the choice id
	 */
	public int getChoiceId() {

		return choiceId;
	}

	/**
	 * @return current transition state.
	 */
	public TransitionState getTransitionState() {

		return transitionState;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

        // Returning false lets the touch go on to the parent views.
        if (!enabled) {
            return false;
        }

		final int rawX = (int) event.getRawX();
		final int rawY = (int) event.getRawY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// isDragging is static, so a press while any choice is being dragged is consumed and
			// ignored.
			if (isDragging) {
				return true;
			}

			Logger.logDebug("onTouch ACTION_DOWN: " + event);

			// Only an unanswered choice is lifted out. An answered one already sits in the content
			// root and only fades its background back in.
			if (!isAnswered()) {

				int[] childLocation = new int[2];
				getLocationInWindow(childLocation);

				// Save parent view and original layout params to restore
				// answered choice position.
				final ViewGroup parent = (ViewGroup) ChoiceTextView2.this
						.getParent();

				// Save initial absolute location.
				if (initialLocation == null) {
					// Only the first press records the home position, so every return goes back to
					// the same spot.
					initialLocation = childLocation;
				}

				// Save original layout params for answered choice
				// restoration.
				originalLayoutParams = this.getLayoutParams();
				parentView = parent;

				// Create layout params to choice.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						this.getWidth(), this.getHeight());
				int[] rootLocation = new int[2];

				// Get content layout (top-level view)
				final ViewGroup contentView = this.getContentRoot(this);

				contentView.getLocationInWindow(rootLocation);
				// Places the choice at the same screen spot inside the root: home (120, 400) with
				// root at (0, 75) gives margins 120 and 325.
				layoutParams.leftMargin = initialLocation[0] - rootLocation[0];
				layoutParams.topMargin = initialLocation[1] - rootLocation[1];

				// Detach choice from parent and attach to root (ContentView).
				parent.removeView(this);
				contentView.addView(this, layoutParams);

			} else {
				reverseBackgroundTransition();
			}

			final int maxFrameSkipCount = 3;
			// The first three moves are swallowed so a jittery tap is not taken as a drag;
			// dragging starts on the fourth move.
			moveFrameCount = maxFrameSkipCount;

			// Start shrink animation
			Animation anim = null;
			// Choices narrower than 120 px use the x6 animations, wider ones the x3 animations.
			if (getWidth() < 120) {
				anim = AnimationUtils.loadAnimation(getContext(),
						R.anim.drag_choice_text_x6);
			} else {
				anim = AnimationUtils.loadAnimation(getContext(),
						R.anim.drag_choice_text_x3);
			}
			anim.setFillAfter(true);
			// When the press animation ends, the listener starts the dragging animation.
			anim.setAnimationListener(new DraggingAnimationListener(this));
			startAnimation(anim);

			lastX = rawX;
			lastY = rawY;
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {

			Logger.logDebug("onTouch ACTION_MOVE: " + event);

			moveFrameCount--;
			if (moveFrameCount < 0) {
				isDragging = true;
			}

			if (!isDragging) {
				return true;
			}

			// Moves by the raw pointer delta since the last event and keeps the size.
			int left = getLeft() + (rawX - lastX);
			int top = getTop() + (rawY - lastY);
			int right = left + getWidth();
			int bottom = top + getHeight();
			layout(left, top, right, bottom);

            View answeredView = findOverlappingAnswer();
            // Hover is reported on every move, so each callback may fire many times for one
            // answer.
            if (answeredView != null) {
                dropListener.onAnswerHovered(this, answeredView);
            } else {
                dropListener.onAnswerLeft();
            }

			lastX = rawX;
			lastY = rawY;
		}

		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {

			Logger.logDebug("onTouch ACTION_UP");

			// Releases any earlier answer first, so the choice's own old slot counts as free in
			// the overlap check below.
			clearAnswer();

			// Start expand animation.
			Animation shrinkToNormalAnimation = null;
			if (getWidth() < 120) {
				shrinkToNormalAnimation = AnimationUtils.loadAnimation(
						getContext(), R.anim.drop_choice_text_x6);
			} else {
				shrinkToNormalAnimation = AnimationUtils.loadAnimation(
						getContext(), R.anim.drop_choice_text_x3);
			}
			shrinkToNormalAnimation.setFillAfter(true);
			setAnimation(shrinkToNormalAnimation);

			if (isDragging) {

				// 回答欄上にあるかどうかを判定します.
				View answeredView = findOverlappingAnswer();

				if (answeredView != null) {
				    // 回答欄上にあるとき.

                    Logger.logError("move answer location.");

					// 回答欄へ移動します.
					moveToAnswer(answeredView);

					// Marks the answer as taken so other choices skip it.
					setAnswerChoiceTag(answeredView, choiceId);

					setAnsweredView(answeredView);

					// 回答欄にドロップされたタイミングを通知します.
					if (null != dropListener) {
						dropListener.onChoiceDropped(this, answeredView);
					}

				} else {
				    // 回答欄上にないとき.

                    Logger.logError("return initial location.");

					// 回答欄上にないときはもとの位置に戻します.
					moveToInitialLocation();

					// 回答欄にドロップされず、また初期位置に戻されたタイミングを通知します.
					if (null != dropListener) {
						dropListener.onChoiceReturned(this);
					}
				}

			} else {
			    // タッチのみしたとき.

				if (isAlreadyAnswered) {
				    // 回答済み状態

                    return true;

                } else {

				    Logger.logError("already answered. return initial location.");

                    // Set before the return so a second tap during it is ignored; both end
                    // listeners clear it again.
                    isAlreadyAnswered = true;

                    // 回答欄上にないときはもとの位置に戻します.
                    moveToInitialLocation();

                    // 回答欄にドロップされず、また初期位置に戻されたタイミングを通知します.
                    if (null != dropListener) {
                        dropListener.onChoiceReturned(this);
                    }

                }
			}

			// Reset for the next gesture as well as on ACTION_DOWN.
			moveFrameCount = 3;
			lastX = rawX;
			lastY = rawY;
		}

		// Returning true for every action keeps the rest of the gesture coming to this view.
		return true;
	}

	public void setAllAnswerView(View[] answerViews) {

		// Arrays.asList is a fixed-size view over the given array, so later writes to that array
		// show through.
		this.answerViews = Arrays.asList(answerViews);
	}

	/** ドロップリスナー です. */
	private ChoiceDropListener dropListener;

	/**
	 * 選択肢用ドロップ完了イベントを受け取るリスナーです.
	 */
	public interface ChoiceDropListener {
		/**
		 * 選択肢が初期位置に戻されたとき.
		 *
		 * @param view
		 *            変化のあった選択肢
		 */
		void onChoiceReturned(final ChoiceTextView2 view);

		/**
		 * Called on each drag move over a free answer.
		 */
		void onAnswerHovered(ChoiceTextView2 choiceView, View view);

		/**
		 * Called after the answer has been tagged and the move onto it started.
		 */
		void onChoiceDropped(ChoiceTextView2 choiceView, View view);

		/**
		 * Called on each drag move while no free answer lies under the choice.
		 */
		void onAnswerLeft();
	}

	/**
	 * 背景の透明なドローアブルを使用します.
	 *
	 * @param drawable
	 *            背景にするドローアブル
	 */
	public void setBackgroundDrawableWithTransparentTransition(
			final Drawable drawable) {

		// Layer 0 is the given drawable and layer 1 is transparent, so a forward transition fades
		// the background out.
		Drawable transparentColor = new ColorDrawable(Color.TRANSPARENT);

		Drawable[] backgrounds = new Drawable[] { drawable, transparentColor };
		TransitionDrawable transition = new TransitionDrawable(backgrounds);
		// With cross-fade the first layer also fades out instead of staying visible beneath the
		// second.
		transition.setCrossFadeEnabled(true);

		setBackgroundDrawable(transition);

		hasTransition = true;
	}

	/**
	 * Sets the choice id.
	 */
	public void setChoiceId(int choiceId) {

		this.choiceId = choiceId;
	}

	/**
	 * Sets the on choice drop listener.
	 */
	public void setOnChoiceDropListener(ChoiceDropListener listener) {

		dropListener = listener;
	}

	/**
	 * Sets the position.
	 *
	 * @param position
	 *            the new position
	 */
	public void setPosition(final int position) {

		this.position = position;
	}

	protected ChoiceTextView2() {
		super(null);
	}

	/** Inflated from the jubako page layout (LessonQuestionFragment); it takes touches from the start. */
	public ChoiceTextView2(final Context context, final android.util.AttributeSet attrs) {
		super(context, attrs);
		appContext = context.getApplicationContext();
		enabled = true;
		transitionState = TransitionState.VISIBLE;
	}

	/**
	 * Starts the dragging animation when the drag start animation ends.
	 */
	public static final class DraggingAnimationListener implements
			Animation.AnimationListener {

		/** The view ref. */
		private WeakReference<ChoiceTextView2> viewRef;

		/**
		 * Instantiates a new dragging animation listener.
		 *
		 * @param view
		 *            the view
		 */
		public DraggingAnimationListener(final ChoiceTextView2 view) {

			// A weak reference, so a pending animation does not keep the view alive; if the view
			// is gone, the callback does nothing.
			viewRef = new WeakReference<ChoiceTextView2>(view);
		}

		@Override
		public void onAnimationStart(final Animation animation) {

			// Nothing to do.
		}

		@Override
		public void onAnimationRepeat(final Animation animation) {

			// Nothing to do.
		}

		@Override
		public void onAnimationEnd(final Animation animation) {

			ChoiceTextView2 view = viewRef.get();
			if (view == null) {
				return;
			}

			// Start dragging animation.
			Animation shrinkAnimation = null;
			// The same 120 px width rule as the press animation picks the matching dragging
			// animation.
			if (view.getWidth() < 120) {
				shrinkAnimation = AnimationUtils.loadAnimation(view.getContext(),
						R.anim.dragging_choice_text_x6);
			} else {
				shrinkAnimation = AnimationUtils.loadAnimation(view.getContext(),
						R.anim.dragging_choice_text_x3);
			}
			shrinkAnimation.setFillAfter(true);
			view.startAnimation(shrinkAnimation);
		}
	}

	/**
	 * アニメーション終了時にもとの位置に戻す処理を追加するリスナークラスです。
	 */
	static final class ReturnToInitialListener implements Animation.AnimationListener {

		/** The view ref. */
		private WeakReference<ChoiceTextView2> viewRef;

		/** The start x. */
		private int startX;

		/** The start y. */
		private int startY;

		/**
		 * Instantiates a new return to initial listener.
		 *
		 * @param view
		 *            the view
		 * @param toX
		 *            the to x
		 * @param toY
		 *            the to y
		 */
		public ReturnToInitialListener(final ChoiceTextView2 view, final int toX,
				final int toY) {

			viewRef = new WeakReference<ChoiceTextView2>(view);
			// The fields named start hold the destination; the view is laid out there at the end.
			this.startX = toX;
			this.startY = toY;
		}

		@Override
		public void onAnimationEnd(final Animation animation) {

			Logger.logError("onAnimationEnd(toInitial)");

			ChoiceTextView2 view = viewRef.get();
			if (view == null) {
				return;
			}

			Handler handler = new Handler();
			// Reparenting is posted instead of done here, so it runs after this callback returns.
			handler.post(new ResetChoiceTask(this, view));

			// Laid out at the destination before the fill-after animation is cleared, so the view
			// does not flash back to its old bounds.
			view.layout(startX, startY, startX + view.getWidth(), startY
					+ view.getHeight());
			view.setAnimation(null);

			view.reverseBackgroundTransition();

			// These flags are static, so clearing them re-enables presses on every choice.
			isDragging = false;
			isAlreadyAnswered = false;
		}

		@Override
		public void onAnimationRepeat(final Animation animation) {

			// Nothing to do.
		}

		@Override
		public void onAnimationStart(final Animation animation) {

			// Blocks the delayed restart of the plain move posted by moveChoice.
			isMoving = true;
		}
	}

	/**
	 * The Class MoveToAnswerListener.
	 */
	private static final class MoveToAnswerListener implements
			Animation.AnimationListener {

		/** The view ref. */
		private WeakReference<ChoiceTextView2> viewRef;

		/** The start x. */
		private int startX;

		/** The start y. */
		private int startY;

		/**
		 * Instantiates a new move to answer listener.
		 *
		 * @param view
		 *            the view
		 * @param toX
		 *            the to x
		 * @param toY
		 *            the to y
		 */
		public MoveToAnswerListener(final ChoiceTextView2 view, final int toX,
				final int toY) {

			viewRef = new WeakReference<ChoiceTextView2>(view);
			this.startX = toX;
			this.startY = toY;
		}

		@Override
		public void onAnimationStart(final Animation animation) {

			// Nothing to do.
		}

		@Override
		public void onAnimationRepeat(final Animation animation) {

			// Nothing to do.
		}

		@Override
		public void onAnimationEnd(final Animation animation) {

			Logger.logDebug("onAnimationEnd");

			ChoiceTextView2 view = viewRef.get();
			if (view == null) {
				return;
			}

            if (appContext.getResources().getBoolean(R.bool.is_nexus7)) {
                view.layout(startX, startY + 10, startX + view.getWidth(), startY
                        + view.getHeight());
            } else {
                view.layout(startX, startY, startX + view.getWidth(), startY
                        + view.getHeight());
            }
            
			view.setAnimation(null);

			ViewGroup.LayoutParams baseParams = (ViewGroup.LayoutParams) view
					.getLayoutParams();
			if (baseParams instanceof RelativeLayout.LayoutParams) {

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) baseParams;
				// Copies the current bounds into the margins so a later layout pass keeps the view
				// in place.
				params.leftMargin = view.getLeft();
				params.topMargin = view.getTop();
				view.setLayoutParams(params);
			}

			// Fades the background out to mark the choice as placed; the next press fades it back
			// in.
			view.startBackgroundTransition();

			isDragging = false;
			isAlreadyAnswered = false;
		}

	}

}
