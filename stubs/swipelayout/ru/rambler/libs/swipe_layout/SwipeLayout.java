// Stand-in for rambler SwipeLayout (no registry serves it): slides its content in from the left edge and back.
package ru.rambler.libs.swipe_layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public interface OnSwipeListener {
        void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight);
        void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight);
        void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);
        void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);
    }

    private OnSwipeListener listener;
    private int offset;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    /** 0 when closed; the content's width when fully open. */
    public int getOffset() {
        return offset;
    }

    public void animateSwipeRight() {
        animateTo(getWidth(), true);
    }

    public void animateSwipeLeft() {
        animateTo(0, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    /**
     * Only animateSwipeRight and animateSwipeLeft move the content here: no touch or drag is
     * handled and onSwipeClampReached is never called, unlike the library's layout, which follows
     * the user's finger as it swipes.
     */
    private void animateTo(int target, boolean moveToRight) {
        if (listener != null) listener.onBeginSwipe(this, moveToRight);
        ValueAnimator animator = ValueAnimator.ofInt(offset, target);
        animator.addUpdateListener(a -> { offset = (int) a.getAnimatedValue(); applyOffset(); });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                if (listener == null) return;
                if (moveToRight) listener.onRightStickyEdge(SwipeLayout.this, true);
                else listener.onLeftStickyEdge(SwipeLayout.this, false);
            }
        });
        animator.start();
    }

    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationX(offset - getWidth());
        }
    }
}
