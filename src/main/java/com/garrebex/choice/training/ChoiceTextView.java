/*
 * A WebView that the user drags onto one of the registered answer views. On ACTION_DOWN it moves
 * itself into the content root at the same window position and starts an enlarge animation.
 * ACTION_MOVE events follow the raw finger deltas once a short delay has passed and report
 * hovering to the ChoiceDropListener. On ACTION_UP it either slides onto an overlapping free
 * answer, which it tags with its choice id, or animates back to the location saved at the first
 * touch. The animation listeners clear the isDragging and returningToInitial flags that
 * onTouchEvent checks. The constructor registers a local broadcast receiver, which release()
 * unregisters.
 */
package com.garrebex.choice.training;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.util.Logger;

import com.garrebex.vlj.g.lite.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChoiceTextView extends WebView {

	public interface ChoiceDropListener {
		void onChoiceDropped(ChoiceTextView choice, View answer);
		void onChoiceReturned(ChoiceTextView choice);
        void onChoiceHovering(ChoiceTextView inChoiceTextView, View hoveredView);
        void onDragEmpty();
	}
	
	public static enum TransitionState {
		VISIBLE,
		INVISIBLE,
	};
	
	// Animation
	TranslateAnimation moveAnimation;

	/**
	 * Countdown set to 3 on ACTION_DOWN and decremented on every move or up. Dragging starts when
	 * it drops below 0: the first three ACTION_MOVE events leave it at 2, 1 and 0, and the fourth
	 * makes it -1. A tap with no moves leaves it at 2, so it counts as a return, not a drop.
	 */
	private int dragDelay;
	private ViewGroup originalParent;
	private ViewGroup.LayoutParams originalLayoutParams = null;
	private int lastTouchX;
	private int lastTouchY;
	private List<View> answerViews = new ArrayList<View>();
	/**
	 * Window coordinates captured only at the first ACTION_DOWN and reused as the return target
	 * afterwards; null until then.
	 */
	private int[] initialLocation = null;
	/**
	 * Answer view this choice was last dropped on; non-null means isAnswered() is true.
	 */
	private View answeredView;

	private TransitionState transitionState = TransitionState.VISIBLE;
	private ChoiceDropListener dropListener;
	private int choiceId;
	private int position;
	/**
	 * Set only by setBackgroundDrawableWithTransparentTransition; guards the casts of the
	 * background to TransitionDrawable.
	 */
	private boolean hasTransition;

	private boolean isDragging = false;

	/**
	 * 矢印回答ビューを移動させるアニメーション完了時の処理
	 * <p>
	 * moveToPosition で利用
	 *
	 */
	private final class MoveToPositionListener implements AnimationListener {
		private WeakReference<ChoiceTextView> viewRef;
		private int targetX;
		private int targetY;
	
		public MoveToPositionListener(ChoiceTextView v, int x, int y) {
			viewRef = new WeakReference<ChoiceTextView>(v);
			targetX = x;
			targetY = y;
		}
	
		@Override
		public void onAnimationStart(Animation animation) {
			Logger.logDebugWithTag("DD", "removeCallbacks1");
			handler.removeCallbacks(moveTimeoutTask);
			animationRunning = true;
		}
	
		@Override
		public void onAnimationRepeat(Animation animation) {
			// do nothing.
		}
	
		@Override
		public void onAnimationEnd(Animation animation) {
			Logger.logDebug("onAnimationEnd");
	
			ChoiceTextView view = viewRef.get();
			if (null == view) {
				return;
			}
	
			// 移動後の位置情報を設定する。
			int x = 0;
			int y = 0;
			// Equivalent to adjustment being false while the boolean resource is true; only in
			// that case is the view placed 10 px lower.
			if (!(adjustment || !getContext().getResources().getBoolean(
					R.bool.is_nexus7))) {
				x = targetX;
				y = targetY + 10;
			} else {
				x = targetX;
				y = targetY;
			}
			// Commits the animated offset into the real layout bounds, so removing the fill-after
			// animation on the next line does not make the view jump back.
			view.layout(x, y, x + view.getWidth(), targetY + view.getHeight());
			view.setAnimation(null);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Copies the new position into the margins so a later relayout by the RelativeLayout
			// parent keeps the view at the answer.
			if (params instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) params;
				rParams.leftMargin = view.getLeft();
				rParams.topMargin = view.getTop();
				view.setLayoutParams(rParams);
			}
			// Fades the background to the transparent layer while the choice sits on an answer.
			view.hideBackground();
	
			isDragging = false;
			returningToInitial = false;
		}
	}

    private boolean adjustment = false;
    public boolean dragAnimating = false;

    /**
     * 移動元の矢印ビューを元の位置まで戻すときに利用するアニメーション完了時の処理
     * <p>
     * moveToInitialLocation で利用
     *
     */
    final class ReturnToInitialListener implements AnimationListener {
        private WeakReference<ChoiceTextView> viewRef;
        private int targetX;
        private int targetY;

        public ReturnToInitialListener(ChoiceTextView v, int x, int y) {
            viewRef = new WeakReference<ChoiceTextView>(v);
            targetX = x;
            targetY = y;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            Logger.logDebugWithTag("DD", "removeCallbacks2");
            handler.removeCallbacks(moveTimeoutTask);
            animationRunning = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // do nothing.
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Logger.logError("onAnimationEnd(toInitial)");

            ChoiceTextView view = viewRef.get();
            if (null == view) {
                return;
            }

            new Handler().post(new ActionCallbackTask(this, view));

            // 移動後の位置情報を設定する。
            view.layout(targetX, targetY,
                    targetX + view.getWidth(), targetY + view.getHeight());
            view.setAnimation(null);
            // Fades the background back in, undoing the hideBackground call made when it was
            // placed on an answer.
            view.showBackground();

            ChoiceTextView.this.isDragging = false;
            ChoiceTextView.this.returningToInitial = false;
        }

    }

    public final class DraggingAnimationListener implements AnimationListener {
        private WeakReference<ChoiceTextView> viewRef;

        public DraggingAnimationListener(ChoiceTextView v) {
            viewRef = new WeakReference<ChoiceTextView>(v);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            dragAnimating = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // do nothing.
        }

        /**
         * Runs after the enlarge animation started on ACTION_DOWN and replaces it with the
         * matching dragging animation, using the same width threshold of 120 to choose between the
         * x6 and x3 resources.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            ChoiceTextView view = viewRef.get();
            if (null == view) {
                return;
            }

            // ドラッグアニメーションを適用する
            Animation dragingAnimation = null;
            if (view.getWidth() < 120) {
                dragingAnimation = AnimationUtils.loadAnimation(
                        view.getContext(), R.anim.dragging_choice_text_x6);
            } else {
                dragingAnimation = AnimationUtils.loadAnimation(
                        view.getContext(), R.anim.dragging_choice_text_x3);
            }
            dragingAnimation.setFillAfter(true);

            view.startAnimation(dragingAnimation);
            ChoiceTextView.this.dragAnimating = false;
        }
    }

    /**
     * Set when a move animation starts and reset on each ACTION_DOWN.
     */
    boolean animationRunning = false;
	// タイムアウト時の処理
	private Handler handler = new Handler(); //ハンドラ
	private boolean returningToInitial = false;
	private BroadcastReceiver moveControlReceiver = new MoveFlagReceiver(this);
    private Runnable moveTimeoutTask = new CallbackTimerTask(this);

	protected boolean touchEnabled = true;

	public ChoiceTextView(Context context) {
		this(context, null);
	}

	public ChoiceTextView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	/**
	 * Registers the "move_control" receiver with LocalBroadcastManager; release() must be called
	 * to unregister it.
	 */
	public ChoiceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		adjustment = false;
        dragAnimating = false;
        isDragging = false;
        returningToInitial = false;
        animationRunning = false;

		LocalBroadcastManager.getInstance(context).registerReceiver(moveControlReceiver,
		        new IntentFilter("move_control"));
	}

	private void moveToPosition(ChoiceTextView choice, int x, int y) {
		moveChoice(choice, x, y, new MoveToPositionListener(choice, x, y));
	}

	private void moveToAnswer(View answer) {
	    Rect ansBound = new Rect();
	    answer.getGlobalVisibleRect(ansBound);

        int[] location = new int[2];
        answer.getLocationInWindow(location);
        int x = location[0];

	    WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	    int width;
	    width = windowManager.getDefaultDisplay().getWidth();
        float density = getResources().getDisplayMetrics().density;

        // Scales the horizontal centring offset unless adjustment is on. For example, with density
        // 2.0, a width of 1080 and an answer at x = 600, 1080 <= 1200, so co is 0.5. At density
        // 1.5 with the answer in the left half, co stays 1.0.
        float co = 1.0F;
        if (!adjustment) {
            if (2.0F <= density) {
                co = width <= 2 * x ? 0.5F : 0.6F;
            } else if (width <= 2 * x) {
                co = 0.2F;
            }
        }

        // Centres the choice over the answer. For example, an answer 200 wide and a choice 100
        // wide give (100 - 50) * 0.5 = 25.
        int modW = (int) (((answer.getWidth() / 2) - (getWidth() / 2)) * co);
        int modH = (answer.getHeight() / 2) - (getHeight() / 2);

	    // getGlobalVisibleRect is relative to the window root, while the view now lives in the
	    // content root, so that root's top is subtracted from y.
	    int contentTop = getContentTop(this);
        // In adjustment mode the choice's left and top edges are aligned to the answer's edges
        // with no centring.
        if (adjustment) {
            moveToPosition(ChoiceTextView.this, ansBound.left, (ansBound.top - contentTop));
        } else {
            moveToPosition(ChoiceTextView.this, ansBound.left + modW, (ansBound.top + modH - contentTop));
        }
	}

	/**
	 * Converts the saved window location into content-root coordinates and animates back to it. If
	 * no ACTION_DOWN ever stored a location, the NullPointerException is caught and
	 * returningToInitial is reset so later taps can try again.
	 */
	private void moveToInitialLocation() {
		int x = 0;
        int y = 0;
        try {
            x = initialLocation[0];
            y = initialLocation[1];

            y -= getContentTop(this);

            moveChoice(this, x, y, new ReturnToInitialListener(this, x, y));
        } catch (NullPointerException e) {
            Logger.logWarning("moveToInitialLocation: fail ");
            e.printStackTrace();
            // fail safe
            returningToInitial = false;
        }
	}

	private void clearAnswer() {
        // Removing the tag makes the previous answer free again for findOverlappingAnswer and
        // isAnswerView.
        tagChoiceId(answeredView, null);
		setAnsweredView(null);
	}

	/**
	 * Reverses only from INVISIBLE, so repeated calls do not toggle the background back to
	 * transparent.
	 */
	private void showBackground() {
		if (hasTransition) {
			TransitionDrawable background = (TransitionDrawable) getBackground();
			if (transitionState == TransitionState.INVISIBLE) {
				background.reverseTransition(250);
				transitionState = TransitionState.VISIBLE;
			}
		}
	}

	private void hideBackground() {
		if (hasTransition) {
			TransitionDrawable background = (TransitionDrawable) getBackground();
			background.startTransition(250);
			transitionState = TransitionState.INVISIBLE;
		}
	}

	private void setAnsweredView(View v) {
		answeredView = v;
	}

	/**
	 * Builds a 250 ms TranslateAnimation from the view's current left/top to (x, y), with negative
	 * starting coordinates clamped to 0. For example, left 40 and x 200 give a delta of 160.
	 */
	private void moveChoice(View targetView, int x, int y, AnimationListener l) {
		Logger.logDebug("moveChoice: choice = " + targetView);
		
		float fromX = targetView.getLeft();
		float fromY = targetView.getTop();

		Logger.logError(String.format("moveChoice: fromX = %d, toX = %d, fromY = %d, toY = %d", (int)fromX, x, (int)fromY, y));
		
		if (fromY < 0) {
			fromY = 0;
		}
		if (fromX < 0) {
			fromX = 0;
		}
		
		moveAnimation = new TranslateAnimation(0.0f, x - fromX, 0.0f, y - fromY);
		moveAnimation.setAnimationListener(l);
		moveAnimation.setDuration(250);
		moveAnimation.setFillAfter(true);
		
		int left = targetView.getLeft();
		int top = targetView.getTop();
		targetView.layout(left, top, left + targetView.getWidth(), top + targetView.getHeight());

		// On ACTION_UP, setAnimation leaves the drop animation attached, so it is combined with
		// the move in one AnimationSet. A 500 ms timeout task is posted, which the listeners'
		// onAnimationStart cancels.
		Animation curAnim = targetView.getAnimation();
		if (null != curAnim) {
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(curAnim);
            set.addAnimation(moveAnimation);
            targetView.startAnimation(set);
            handler.removeCallbacks(moveTimeoutTask);
            handler.postDelayed(moveTimeoutTask, 500);
		} else {
		    targetView.startAnimation(moveAnimation);
		}
	}

	/**
	 * Returns the first child of android.R.id.content, the container that dragged choices are
	 * moved into.
	 */
	private ViewGroup getContentRoot(View view) {
		View root = view.getRootView();
        ViewGroup content = (ViewGroup)root.findViewById(android.R.id.content);
		ViewGroup vg = (ViewGroup) content.getChildAt(0);
		return vg;
	}
	
	private int getContentTop(View view) {
	    ViewGroup vg = getContentRoot(view);
        Rect bound = new Rect();
        vg.getGlobalVisibleRect(bound);
		return bound.top;
	}

	/**
	 * An answer view tagged with a choice id or a jubako id is treated as occupied.
	 */
	private boolean isAnswerView(View view) {
		return view.getTag(R.id.tag_training_common_answer_choice_id) != null
				|| view.getTag(R.id.tag_training_jubako_answer_jubako_id) != null;
	}

	private void tagChoiceId(View view, Integer id) {
	    if (null != view) {
	        view.setTag(R.id.tag_training_common_answer_choice_id, id);
	    }
	}
	
	/**
	 * Returns the first visible, unoccupied answer whose screen rectangle intersects this view;
	 * the order of answerViews decides ties.
	 */
	private View findOverlappingAnswer() {
		Rect choiceRect = new Rect();
		getGlobalVisibleRect(choiceRect);
		
		for (View answerView : answerViews) {
			if (isAnswerView(answerView)) {
				continue;
			}
			if (answerView.getVisibility() != View.VISIBLE) {
				continue;
			}
			
			Rect answerRect = new Rect();
			answerView.getGlobalVisibleRect(answerRect);
			if (answerRect.intersect(choiceRect)) {
				return answerView;
			}
		}
		return null;
	}

	public void setAdjustment(boolean adjustment) {
	    this.adjustment = adjustment;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the passed array.
     */
    public void setAllAnswerView(View[] views) {
		answerViews = Arrays.asList(views);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled) {
			return false;
		}
		
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		
		Logger.logDebugWithTag("touch", "event.getAction() : " + event.getAction());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A new touch is ignored while a drag or move animation is still finishing; the
			// animation listeners clear isDragging.
			if (isDragging) {
				return true;
			}
            animationRunning = false;
			
			Logger.logDebug("onTouch ACTION_DOWN: " + event);
				
			if (!isAnswered()) {
			    int[] initialLocation = new int[2];
			    getLocationInWindow(initialLocation);

				ViewGroup originalParent = (ViewGroup) getParent();
				if (this.initialLocation == null) {				// キャプチャ
					this.initialLocation = initialLocation;		// 初期位置
				}
				// The parent is remembered only when it is not the content root. A second touch
				// after reparenting therefore keeps the original parent that restoreToOriginal
				// needs.
				if (originalParent != getContentRoot(ChoiceTextView.this)) {
					this.originalLayoutParams = getLayoutParams();	// レイアウト
					this.originalParent = originalParent;			// 親View
				}
				
				ViewGroup.LayoutParams params = null;
                params = new RelativeLayout.LayoutParams(getWidth(), getHeight());
                int[] contentLocation = new int[2];
                ViewGroup vg = getContentRoot(ChoiceTextView.this);
                vg.getLocationInWindow(contentLocation);
                RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) params;
                // The margins place the view at the same window position inside the content root.
                // For example, an initial location of (100, 300) and a content root at (0, 75)
                // give margins of 100 and 225.
                rParams.leftMargin = this.initialLocation[0] - contentLocation[0];
                rParams.topMargin = this.initialLocation[1] - contentLocation[1];
                
    			View targetView = this;
                originalParent.removeView(targetView);
                vg.addView(targetView, rParams);
				
			} else {
				// 回答していたらタッチされたとき、backgroundを表示
				showBackground();
			}

			dragDelay = 3;
			
			// ドラッグ中は、choiceTextViewを大きく表示させる
			Animation dragAnimation = null;
			if (getWidth() < 120) {
				dragAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.drag_choice_text_x6);
			} else {
				dragAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.drag_choice_text_x3);
			}
			dragAnimation.setFillAfter(true);

			dragAnimation.setAnimationListener(new DraggingAnimationListener(this));
			startAnimation(dragAnimation);

			lastTouchX = x;
			lastTouchY = y;
		}
		
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			Logger.logDebug("onTouch ACTION_MOVE: " + event);

			dragDelay--;
			if (dragDelay < 0) {
				isDragging = true;
			}
			
			if (!isDragging) {
				return true;
			}

			// Shifts the layout by the raw finger delta since the last event. For example, left 50
			// with x moving from 200 to 215 gives 65.
			int left = getLeft() + (x - lastTouchX);
			int top = getTop() + (y - lastTouchY);
			int right = left + getWidth();
			int bottom = top + getHeight();

			// 移動させる !!
			layout(left, top, right, bottom);

			// ドラッグ中に答えが選ばれていたら、その答えをハイライトする
            View ko = findOverlappingAnswer();
            if (null != ko) {
                dropListener.onChoiceHovering((ChoiceTextView) this, ko);
            } else {
                dropListener.onDragEmpty();
            }

			lastTouchX = x;
			lastTouchY = y;
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Logger.logDebug("onTouch ACTION_UP: " + event);
			
			// ドラッグを終了した時は、ドラッグ前のサイズに戻す。
			Animation dropAnimation = null;
			if (getWidth() < 120) {
				dropAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.drop_choice_text_x6);
			} else {
				dropAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.drop_choice_text_x3);
			}
			dropAnimation.setFillAfter(true);
			// setAnimation only attaches the shrink animation; moveChoice then finds it as the
			// current animation and runs it together with the move.
			setAnimation(dropAnimation);

			// Frees any answer held from an earlier drop first, so the same answer can be chosen
			// again.
			clearAnswer();
			
			dragDelay--;
			if (dragDelay < 0) {
				isDragging = true;
			}
			
			// The gesture never became a drag (a tap or a very short move), so the choice returns
			// home. The returningToInitial flag stops a second return from starting before the
			// first finishes.
			if (!isDragging) {
			    if (returningToInitial) {
			            return true;
			    } else {
			        Logger.logError("already answered. return initial location.");
		            returningToInitial = true;
			        moveToInitialLocation();

		            if (dropListener != null) {
		                dropListener.onChoiceReturned(ChoiceTextView.this);
		            }
			    }
			} else {

				View answer = findOverlappingAnswer();
				if (answer != null) {
					Logger.logError("move answer location.");
					moveToAnswer(answer);
					
					// 回答が決った時は、回答boxにIDを設定する
					tagChoiceId(answer, Integer.valueOf(choiceId));
					setAnsweredView(answer);

					if (dropListener != null) {
						dropListener.onChoiceDropped(ChoiceTextView.this, answer);
					}
				} else {
					Logger.logError("return initial location.");
					moveToInitialLocation();
				    if (dropListener != null) {
                        dropListener.onChoiceReturned(ChoiceTextView.this);
                    }
				}
			
			}
			
			dragDelay = 3;
			lastTouchX = x;
			lastTouchY = y;
		}
	
		return true;
	}

    public int getChoiceId() {
	
		return choiceId;
	}
	
	public TransitionState getTransitionState() {
		return transitionState;
	}
	
	public boolean isAnswered() {
		return answeredView != null;
	}
	
	/**
	 * Unregisters the receiver and drops the listener and answer list; call this when the view is
	 * discarded.
	 */
	public void release() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(moveControlReceiver);
		dropListener = null;
		if (answerViews != null) {
			answerViews = null;
		}
		if (dropListener != null) {
			dropListener = null;
		}
	}
	
	/**
	 * Puts the view back into the parent saved at the last ACTION_DOWN outside the content root, with its saved params, and
	 * shows the background at once without fading.
	 */
	public void restoreToOriginal() {
		clearAnswer();

		// originalParent stays null when the view was never touched or always lived in the content
		// root; in that case the view stays where it is.
		if (originalParent != null) {
			((ViewGroup) getParent()).removeView(this);
		    originalParent.addView(this, originalLayoutParams);
		}
		
		if (hasTransition) {
			if (transitionState == TransitionState.INVISIBLE) {
				TransitionDrawable background = (TransitionDrawable) getBackground();
				// resetTransition shows the first layer at once, without the 250 ms fade that
				// showBackground uses.
				background.resetTransition();
				transitionState = TransitionState.VISIBLE;
			}
		}
	}
	
	/**
	 * Layer 0 is the given drawable and layer 1 is transparent. hideBackground fades to the
	 * transparent layer, and showBackground reverses the fade.
	 */
	public void setBackgroundDrawableWithTransparentTransition(Drawable drawable) {
		Drawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
		Drawable[] drawables = new Drawable[2];
		drawables[0] = drawable;
		drawables[1] = transparentDrawable;
		TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);

		transitionDrawable.setCrossFadeEnabled(true);
		setBackgroundDrawable(transitionDrawable);
		hasTransition = true;
	}

	public void setChoiceId(int id) {
		choiceId = id;
	}
	
	public void setOnChoiceDropListener(ChoiceDropListener dropListener) {
		this.dropListener = dropListener;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
