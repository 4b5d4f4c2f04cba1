/*
 * Detects taps and flings through an Android GestureDetector built around itself and passes the
 * swipe direction to the listener as a navigate code. A fling must beat both a distance and a
 * velocity threshold on one axis. The horizontal axis is tested first, so it wins when both axes
 * qualify. Double taps are consumed, and a confirmed single tap is sent back to the activity with
 * a rewritten action.
 */
package app.timer.ui;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns flings on the given activity into navigate() calls; the listener must be a
 * ChangeCategoryPresenter, or the cast in onFling fails.
 */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public interface SwipeListener {
    }

    
    /**
     * Thresholds are compared with strict greater-than against the pixel distance and the
     * per-second velocity that GestureDetector reports.
     */
    public int minDistance = 100;
     
    public int minVelocity = 100;
     
    public int tapMode = 2;
     
    public boolean dispatchEnabled = true;
     
    public boolean tapped = false;
     
    public GestureDetector detector;
     
    public Activity activity;
     
    public SwipeListener listener;
    
    public SwipeGestureListener(Activity activity, SwipeListener listener) {
        this.activity = activity;
        this.detector = new GestureDetector(activity, this);
        this.listener = listener;
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        this.tapped = true;
        return false;
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Only tap mode 2, the default, sends the tap back to the activity.
        if (this.tapMode == 2) {
            e.setAction(-13);
            this.activity.dispatchTouchEvent(e);
        }
        return false;
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        ((ChangeCategoryPresenter) this.listener).getClass();
        return true;
    }
    
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float diffX = Math.abs(e1.getX() - e2.getX());
        float diffY = Math.abs(e1.getY() - e2.getY());
        float absVelocityX = Math.abs(velocityX);
        float absVelocityY = Math.abs(velocityY);
        int i = this.minVelocity;
        // Example: a move from x=300 to x=100 at 400 px/s gives diffX 200 and speed 400, both
        // above 100, so navigate(3) is called.
        if (absVelocityX > i && diffX > this.minDistance) {
            if (e1.getX() > e2.getX()) {
                ((ChangeCategoryPresenter) this.listener).navigate(3);
            } else {
                ((ChangeCategoryPresenter) this.listener).navigate(4);
            }
            return true;
        } else if (!(absVelocityY > i) || !(diffY > this.minDistance)) {
            return false;
        } else {
            if (e1.getY() > e2.getY()) {
                ((ChangeCategoryPresenter) this.listener).navigate(1);
            } else {
                ((ChangeCategoryPresenter) this.listener).navigate(2);
            }
            return true;
        }
    }
}
