/*
 * Draws one drawable at an offset and scale driven by touch gestures. Touch events go to a
 * VersionedGestureDetector, whose drag and scale callbacks update the shared position and scale
 * fields and request a redraw. onDraw then applies those fields to the canvas.
 */
package evmelio.app.theme.rose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchExampleView extends View {

    private Drawable mIcon;
    private float mPosX;
    private float mPosY;
    public int imgid = R.drawable.icon;
    private VersionedGestureDetector mDetector;
    private float mScaleFactor = 1.f;

    private class GestureCallback implements VersionedGestureDetector.OnGestureListener {
        public void onDrag(float dx, float dy) {
            mPosX += dx;
            mPosY += dy;
            invalidate();
        }

        public void onScale(float scaleFactor) {        	
            // Scale changes multiply the factor rather than replace it, so for example 4.0 times a
            // 1.5 pinch gives 6.0, which is clamped to 5.0.
            mScaleFactor *= scaleFactor;

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));

            invalidate();
        }
    }

    public TouchExampleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imgid = R.drawable.icon;
    }

  
    /**
     * Only this constructor loads mIcon at its intrinsic size and creates mDetector, both of which
     * onDraw and onTouchEvent use.
     */
    public TouchExampleView(Context context, int imgId) {
        this(context, null, 0);
        imgid = imgId;
        mIcon = context.getResources().getDrawable(
                imgid);
        mIcon.setBounds(0, 0, mIcon.getIntrinsicWidth(),
                mIcon.getIntrinsicHeight());
        mDetector = VersionedGestureDetector.newInstance(context, new GestureCallback());
        
    }

    public TouchExampleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public boolean onTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        // Returning true claims every touch event, so the rest of the same gesture keeps arriving
        // here.
        return true;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Translating before scaling keeps the drag offset in unscaled view pixels, so zooming
        // grows the image from its top-left corner at (mPosX, mPosY).
        canvas.translate(mPosX, mPosY);
        canvas.scale(mScaleFactor, mScaleFactor);
        mIcon.draw(canvas);
        canvas.restore();
    }


}
