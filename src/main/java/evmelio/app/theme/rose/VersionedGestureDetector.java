/*
 * Turns touch events into drag offsets and pinch scale factors for one listener. Each event goes
 * first to a platform ScaleGestureDetector, whose callback forwards the factor, then to a switch
 * that follows one pointer by id and reports its movement as a drag, keeping that id and its last
 * position between events.
 */
package evmelio.app.theme.rose;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns touch events into drags (one finger) and zooms (two fingers) for an OnGestureListener.
 */
public class VersionedGestureDetector {

    public interface OnGestureListener {
        public void onDrag(float dx, float dy);

        public void onScale(float scaleFactor);
    }

    private final OnGestureListener mListener;
    private final ScaleGestureDetector mScaleDetector;
    /**
     * A pointer id rather than an index, because an id stays with its finger while indices shift
     * as fingers come and go.
     */
    private int mActivePointerId;
    private float mLastTouchX;
    private float mLastTouchY;

    public static VersionedGestureDetector newInstance(Context context, OnGestureListener listener) {
        return new VersionedGestureDetector(context, listener);
    }

    private VersionedGestureDetector(Context context, OnGestureListener listener) {
        mListener = listener;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mListener.onScale(detector.getScaleFactor());
                // Returning true makes the detector measure the next factor from this event's
                // span, so each factor is the change since the last event; for example, a span of
                // 200 followed by 300 gives 1.5.
                return true;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mActivePointerId = ev.getPointerId(0);
            mLastTouchX = ev.getX();
            mLastTouchY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE: {
            // Only the finger that is followed drags, and not while a pinch is going on.
            int index = ev.findPointerIndex(mActivePointerId);
            float x = ev.getX(index);
            float y = ev.getY(index);
            if (!mScaleDetector.isInProgress()) {
                mListener.onDrag(x - mLastTouchX, y - mLastTouchY);
            }
            // The position is updated even during a pinch, so a drag that resumes afterwards
            // starts from where the finger is now instead of jumping.
            mLastTouchX = x;
            mLastTouchY = y;
            break;
        }
        case MotionEvent.ACTION_POINTER_UP: {
            // When the followed finger lifts, follow another one from where it is now.
            int index = ev.getActionIndex();
            if (ev.getPointerId(index) == mActivePointerId) {
                // Picks the other of the first two pointers: if index 0 lifts, index 1 is
                // followed, and otherwise index 0 is.
                int newIndex = index == 0 ? 1 : 0;
                mActivePointerId = ev.getPointerId(newIndex);
                mLastTouchX = ev.getX(newIndex);
                mLastTouchY = ev.getY(newIndex);
            }
            break;
        }
        }
        return true;
    }
}
