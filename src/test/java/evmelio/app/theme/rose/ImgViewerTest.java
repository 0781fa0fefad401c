/*
 * Robolectric tests for the ImgViewer activity: each test builds a fresh viewer through its
 * lifecycle, finds its TouchExampleView, and checks the picture choice, dragging, pinch zoom,
 * handing over between pointers, the wallpaper dialog and the return button. Touches are built as
 * MotionEvents and dispatched to the view, and results are read from the view's private fields by
 * reflection, so renaming those fields breaks the tests only at run time.
 */
package evmelio.app.theme.rose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImgViewerTest {

    private static ImgViewer open(Intent intent) {
        return Robolectric.buildActivity(ImgViewer.class, intent).setup().get();
    }

    private static TouchExampleView picture(ImgViewer viewer) {
        LinearLayout layMain = (LinearLayout) viewer.findViewById(R.id.layMain);
        // Relies on the picture view being the last child of layMain.
        return (TouchExampleView) layMain.getChildAt(layMain.getChildCount() - 1);
    }

    /** Sends one touch event; each pointer is given as id, x, y. */
    private static void touch(TouchExampleView view, int action, float... pointers) {
        // Values come in threes; for example, (0, 100, 300, 1, 300, 300) gives a count of 2, and
        // any values left over are ignored.
        int count = pointers.length / 3;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = (int) pointers[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[3 * i + 1];
            coords[i].y = pointers[3 * i + 2];
        }
        // Every event has a down time and an event time of 0, and it reaches the view through its
        // normal dispatch path.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static float field(TouchExampleView view, String name) {
        return ReflectionHelpers.<Float>getField(view, name);
    }

    private static String answer(ImgViewer viewer, int button) {
        viewer.findViewById(R.id.btnSetWallmap).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Runs the work posted to the main looper, so the toast exists before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static Bitmap wallpaper(ImgViewer viewer) {
        // This is null while nothing has been set as the system wallpaper, which
        // noLeavesWallpaperAlone relies on.
        return shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void showsDefaultPictureUnderTwoLabelledButtons() {
        ImgViewer viewer = open(new Intent());
        assertEquals(R.drawable.icon, picture(viewer).imgid);
        assertEquals("Set wallpaper", ((Button) viewer.findViewById(R.id.btnSetWallmap)).getText().toString());
        assertEquals("Return", ((Button) viewer.findViewById(R.id.btnReturn)).getText().toString());
    }

    @Test
    public void showsPictureNamedByImgidAndKeepsDefaultWithoutIt() {
        assertEquals(android.R.drawable.star_big_on,
                picture(open(new Intent().putExtra("imgid", android.R.drawable.star_big_on))).imgid);
        assertEquals(R.drawable.icon, picture(open(new Intent().putExtra("other", 7))).imgid);
    }

    @Test
    public void dragMovesByFingerChangeAndNewTouchStartsAfresh() {
        TouchExampleView view = picture(open(new Intent()));
        // Moves of (30, 20) and then (5, 30) add up to (35, 50). The second ACTION_DOWN at (200,
        // 200) resets the last touch point, so the move that follows adds only (1, 3) instead of
        // jumping by about 155.
        touch(view, MotionEvent.ACTION_DOWN, 0, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 0, 40, 30);
        touch(view, MotionEvent.ACTION_MOVE, 0, 45, 60);
        touch(view, MotionEvent.ACTION_UP, 0, 45, 60);
        assertEquals(35f, field(view, "mPosX"), 0f);
        assertEquals(50f, field(view, "mPosY"), 0f);
        touch(view, MotionEvent.ACTION_DOWN, 0, 200, 200);
        touch(view, MotionEvent.ACTION_MOVE, 0, 201, 203);
        assertEquals(36f, field(view, "mPosX"), 0f);
        assertEquals(53f, field(view, "mPosY"), 0f);
    }

    @Test
    public void pinchZoomsInAndOutWithinLimits() {
        TouchExampleView view = picture(open(new Intent()));
        touch(view, MotionEvent.ACTION_DOWN, 0, 100, 300);
        // Pointer index 1 goes into the action's index bits, which says the new finger is at index
        // 1.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, 300, 1, 300, 300);
        // The distance between the fingers grows from 200 to 300 and then 400, then shrinks back
        // to 300, so the factor rises and then falls.
        touch(view, MotionEvent.ACTION_MOVE, 0, 50, 300, 1, 350, 300);
        touch(view, MotionEvent.ACTION_MOVE, 0, 0, 300, 1, 400, 300);
        float zoomedIn = field(view, "mScaleFactor");
        assertTrue(zoomedIn > 1f);
        touch(view, MotionEvent.ACTION_MOVE, 0, 50, 300, 1, 350, 300);
        assertTrue(field(view, "mScaleFactor") < zoomedIn);
        // The distance jumps to 10000 and then drops to 180, and the test expects the factor to
        // stop at 5 and then at 0.1 rather than follow the ratio.
        touch(view, MotionEvent.ACTION_MOVE, 0, -5000, 300, 1, 5000, 300);
        assertEquals(5f, field(view, "mScaleFactor"), 0f);
        touch(view, MotionEvent.ACTION_MOVE, 0, 110, 300, 1, 290, 300);
        assertEquals(0.1f, field(view, "mScaleFactor"), 0f);
    }

    @Test
    public void fingersGoingDownOrUpMidGestureDoNotMovePicture() {
        TouchExampleView view = picture(open(new Intent()));
        touch(view, MotionEvent.ACTION_DOWN, 0, 100, 100);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, 100, 1, 300, 100);
        // With no index bits the action names index 0, so finger 0, the followed one, lifts and
        // finger 1 is followed from (300, 100); its move to (310, 104) then drags by (10, 4).
        touch(view, MotionEvent.ACTION_POINTER_UP, 0, 100, 100, 1, 300, 100);
        touch(view, MotionEvent.ACTION_MOVE, 1, 310, 104);
        assertEquals(10f, field(view, "mPosX"), 0f);
        assertEquals(4f, field(view, "mPosY"), 0f);
        // Finger 0 comes back at index 0 but finger 1 stays followed, so only its 10-pixel move
        // counts, and finger 0 at (500, 500) adds nothing.
        touch(view, MotionEvent.ACTION_POINTER_DOWN, 0, 500, 500, 1, 310, 104);
        touch(view, MotionEvent.ACTION_MOVE, 0, 500, 500, 1, 320, 104);
        assertEquals(20f, field(view, "mPosX"), 0f);
    }

    @Test
    public void okSetsShownPictureAsWallpaper() {
        ImgViewer viewer = open(new Intent().putExtra("imgid", android.R.drawable.star_big_on));
        assertEquals("Wallpaper set", answer(viewer, DialogInterface.BUTTON_POSITIVE));
        // Decodes the same resource so that sameAs compares the pixels of the shown picture with
        // the stored wallpaper.
        Bitmap shown = BitmapFactory.decodeStream(viewer.getResources().openRawResource(android.R.drawable.star_big_on));
        assertTrue(shown.sameAs(wallpaper(viewer)));
    }

    @Test
    public void noLeavesWallpaperAlone() {
        ImgViewer viewer = open(new Intent());
        assertEquals("Wallpaper left as it was", answer(viewer, DialogInterface.BUTTON_NEGATIVE));
        assertNull(wallpaper(viewer));
    }

    @Test
    public void returnClosesViewer() {
        ImgViewer viewer = open(new Intent());
        viewer.findViewById(R.id.btnReturn).performClick();
        // The Return button is expected to finish the activity.
        assertTrue(viewer.isFinishing());
    }
}
