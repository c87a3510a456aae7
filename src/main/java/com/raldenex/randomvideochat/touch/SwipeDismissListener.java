/*
 * Lets a single view be swiped sideways to dismiss it. During a gesture the view follows the
 * finger horizontally and fades. On release it is dismissed if dragged past half its width or
 * flung fast enough in the drag direction; otherwise it springs back. A dismiss slides the view
 * off-screen and shrinks its height, then calls DismissCallback.onDismiss and restores the view's
 * alpha, translation and height. Gesture state lives in fields shared across onTouch calls, and a
 * non-null velocityTracker marks a gesture that canDismiss allowed.
 */
package com.raldenex.randomvideochat.touch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeDismissListener implements View.OnTouchListener {
	/**
	 * canDismiss is asked with the token on each touch-down; returning false leaves the rest of
	 * that gesture untracked.
	 */
	public interface DismissCallback {
		boolean canDismiss(Object token);

		void onDismiss(View view, Object token);
	}

	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private long animationDuration;
	private View view;
	private DismissCallback callback;
	private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

	private float downX;
	private float translation;
	private float downY;
	private boolean swiping;
	private VelocityTracker velocityTracker;
	private int touchOffset;
	private Object token;

	public SwipeDismissListener(View view, Object token,
			DismissCallback callback) {
		ViewConfiguration vc = ViewConfiguration.get(view.getContext());
		touchSlop = vc.getScaledTouchSlop();
		// Sixteen times the system minimum, which raises the speed a release needs to count as a
		// fling.
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		animationDuration = view.getContext().getResources()
				.getInteger(android.R.integer.config_shortAnimTime);
		this.view = view;
		this.token = token;
		this.callback = callback;
	}

	@Override
	public boolean onTouch(View view, MotionEvent e) {
		// Shifts the event's view-relative coordinates by the drag translation stored on the
		// previous move.
		e.offsetLocation(translation, 0);

		// The width is zero before layout, so it is re-read on every event until it reaches at
		// least 2.
		if (viewWidth < 2) {
			viewWidth = this.view.getWidth();
		}

		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			downX = e.getRawX();
			downY = e.getRawY();
			if (callback.canDismiss(token)) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(e);
			}
			// Returning true on each down keeps later events of the gesture coming to this
			// listener, even when tracking is off.
			return true;
		}

		case MotionEvent.ACTION_UP: {
			if (velocityTracker == null) {
				break;
			}

			float deltaX = e.getRawX() - downX;
			velocityTracker.addMovement(e);
			// Velocities are then in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			float absVelocityX = Math.abs(velocityX);
			float absVelocityY = Math.abs(velocityTracker.getYVelocity());
			boolean dismiss = false;
			boolean dismissRight = false;
			// viewWidth / 2 is integer division. For width 400, a drag beyond 200 pixels dismisses
			// the view toward the side it was dragged to.
			if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
				dismiss = true;
				dismissRight = deltaX > 0;
			} else if (minFlingVelocity <= absVelocityX
					&& absVelocityX <= maxFlingVelocity
					&& absVelocityY < absVelocityX
					&& swiping) {
				// dismiss only if flinging in the same direction as dragging
				dismiss = (velocityX < 0) == (deltaX < 0);
				// The fling branch needs an x speed within the system range, more horizontal than
				// vertical, and an active swipe. It dismisses only when fling and drag share a
				// direction, and the fling's sign picks the side.
				dismissRight = velocityTracker.getXVelocity() > 0;
			}
			if (dismiss) {
				// dismiss
				this.view
						.animate()
						.translationX(dismissRight ? viewWidth : -viewWidth)
						.alpha(0).setDuration(animationDuration)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								dismiss();
							}
						});
			} else if (swiping) {
				// cancel
				this.view.animate().translationX(0).alpha(1)
						.setDuration(animationDuration).setListener(null);
			}
			// State is reset after every tracked release so the next down starts clean.
			velocityTracker.recycle();
			velocityTracker = null;
			translation = 0;
			downX = 0;
			downY = 0;
			swiping = false;
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (velocityTracker == null) {
				break;
			}

			velocityTracker.addMovement(e);
			float deltaX = e.getRawX() - downX;
			float deltaY = e.getRawY() - downY;
			// A swipe starts once the finger moves right past the touch slop, mostly horizontally.
			// With slop 16, a move of 30 across and 10 down qualifies, since 10 is less than 15.
			if (deltaX > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
				swiping = true;
				// The slop is subtracted from the translation so the view starts moving from where
				// the swipe was recognised instead of jumping.
				touchOffset = deltaX > 0 ? touchSlop : -touchSlop;
				// Stops a scrolling parent from taking over the gesture once the swipe has begun.
				this.view.getParent().requestDisallowInterceptTouchEvent(true);

				// Cancel the view's own touch handling
				MotionEvent cancelEvent = MotionEvent.obtain(e);
				// The cancel event makes the view drop its own pressed state and click handling
				// for this gesture.
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL
						| (e.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
				this.view.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}

			if (swiping) {
				translation = deltaX;
				this.view.setTranslationX(deltaX - touchOffset);
				// Alpha falls linearly and reaches zero at half the width; with width 400, a
				// 100-pixel drag gives 0.5.
				this.view.setAlpha(Math.max(0f,
						Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
				// Consumed while swiping so the view itself does not react to the moves.
				return true;
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			// A cancel during a tracked gesture springs the view back and resets the state, as a
			// release without a dismiss does.
			if (velocityTracker != null) {
				this.view.animate().translationX(0).alpha(1)
						.setDuration(animationDuration).setListener(null);
				velocityTracker.recycle();
				velocityTracker = null;
				translation = 0;
				downX = 0;
				downY = 0;
				swiping = false;
			}
			break;
		}
		}

		return false;
	}

	/**
	 * Animates the height from its current value down to 1 by rewriting the layout params on each
	 * frame. It then calls back and restores the view, so a view that is reused or kept is not
	 * left collapsed or invisible.
	 */
	private void dismiss() {
		final ViewGroup.LayoutParams lp = view.getLayoutParams();
		final int originalHeight = view.getHeight();

		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1)
				.setDuration(animationDuration);

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The callback runs before the restore, while the view is still collapsed and
				// transparent.
				callback.onDismiss(view, token);
				// Reset view presentation
				view.setAlpha(1f);
				view.setTranslationX(0);
				lp.height = originalHeight;
				view.setLayoutParams(lp);
			}
		});

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				lp.height = (Integer) valueAnimator.getAnimatedValue();
				view.setLayoutParams(lp);
			}
		});

		animator.start();
	}
}
