/*
 * Tracks one gesture in downView, downX, downPosition and swiping. The press picks the row under
 * the finger, and a move past the touch slop turns into a swipe that shifts the row. The release
 * either reports the row or puts it back, and reset then clears the state. The row is only shifted
 * back to 0, never animated away, so removing it is up to onDismiss. Set this as the list's touch
 * listener and the result of makeScrollListener as its scroll listener, or paused stays false.
 */
package swipetodismisslisteners;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets the rows of a ListView be swiped away sideways. A row dragged further than half its width
 * and let go is dismissed: the callbacks get its position. A shorter drag puts the row back, and
 * a drag that never passes the touch slop stays an ordinary tap. Swiping pauses while the list
 * scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    /**
     * Told which rows to remove.
     */
    public interface DismissCallbacks {
        boolean canDismiss(int position);

        /**
         * The positions come highest first, so they can be removed in that order.
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView listView;
    private final DismissCallbacks callbacks;
    /**
     * The number of pixels a finger may drift before the move counts as a drag.
     */
    private final int slop;
    private boolean paused;
    private float downX;
    private int downPosition = ListView.INVALID_POSITION;
    private View downView;
    private boolean swiping;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        this.listView = listView;
        this.callbacks = callbacks;
        this.slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    /**
     * A scroll listener for the same list, which pauses swiping while the list is dragged.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll pauses; a fling or an idle list allows swiping
                // again.
                paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (paused) {
                    return false;
                }
                // The listener sits on the list, so the coordinates are relative to the list, like
                // the children's hit rects.
                downView = findChildAt((int) event.getX(), (int) event.getY());
                if (downView != null) {
                    downX = event.getRawX();
                    downPosition = listView.getPositionForView(downView);
                    if (!callbacks.canDismiss(downPosition)) {
                        // A row that may not be dismissed is forgotten, so the rest of the gesture
                        // is left alone.
                        downView = null;
                    }
                }
                // Never consumes the press, so the list can still scroll or click.
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (downView == null || paused) {
                    break;
                }
                float deltaX = event.getRawX() - downX;
                // With a slop of 16 px, a 10 px drift does nothing and a 20 px one starts the
                // swipe.
                if (!swiping && Math.abs(deltaX) > slop) {
                    swiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                    // A copy marked ACTION_CANCEL makes the list drop its press and pending click
                    // before the row starts moving; the copy is recycled straight after.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    return true;
                }
                // Until the slop is passed, the move goes to the list as usual.
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (downView == null) {
                    break;
                }
                // For a row 400 px wide, a release more than 200 px from the press dismisses,
                // while 180 px puts the row back; the half width uses integer division.
                boolean dismiss = swiping
                        && Math.abs(event.getRawX() - downX) > downView.getWidth() / 2;
                downView.setTranslationX(0);
                boolean wasSwiping = swiping;
                int position = downPosition;
                // The position is saved first because reset clears it; clearing before onDismiss
                // means a callback that changes the list finds no stale row.
                reset();
                if (dismiss) {
                    callbacks.onDismiss(listView, new int[] { position });
                }
                // A swipe consumes the release so that it does not become a click; a tap falls
                // through.
                return wasSwiping;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (downView != null) {
                    downView.setTranslationX(0);
                }
                reset();
                break;
            }
        }
        return false;
    }

    private void reset() {
        downView = null;
        downPosition = ListView.INVALID_POSITION;
        swiping = false;
    }

    private View findChildAt(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            child.getHitRect(rect);
            // Returns the first visible child whose rect holds the point, or null over empty
            // space.
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }
}
