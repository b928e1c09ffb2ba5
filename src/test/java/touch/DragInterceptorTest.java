/*
 * Checks that a DragInterceptor attached to a RecyclerView takes over a vertical drag only while
 * the item animator reports running. Drags within the touch slop are not taken, nor are any drags
 * once the interceptor is disabled or released.
 */
package touch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DragInterceptorTest {

    /**
     * isRunning is set directly by the test rather than by real animations, so the list counts as
     * animating exactly when running is true.
     */
    static class Animator extends DefaultItemAnimator {
        boolean running;

        @Override
        public boolean isRunning() {
            return running;
        }
    }

    /** A gesture from y 0 to y dy on the list: whether the list takes the move away from its rows. */
    private static boolean drag(RecyclerView rv, int dy) {
        // The MotionEvent.obtain arguments are down time, event time, action, x, y and meta state.
        // The UP event ends the gesture so that the next drag starts from a fresh DOWN.
        long t = SystemClock.uptimeMillis();
        rv.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        boolean taken = rv.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, dy, 0));
        rv.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, dy, 0));
        return taken;
    }

    @Test
    public void swallowsVerticalDragsOnlyWhileTheListAnimates() {
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        Animator animator = new Animator();
        rv.setItemAnimator(animator);
        DragInterceptor interceptor = new DragInterceptor();
        interceptor.attach(rv);
        interceptor.setEnabled(true);
        interceptor.setCanDrag(true);

        animator.running = true;
        assertTrue(drag(rv, 100));
        assertFalse(drag(rv, 2)); // within the touch slop
        animator.running = false;
        assertFalse(drag(rv, 100));

        animator.running = true;
        interceptor.setEnabled(false);
        assertFalse(drag(rv, 100));
        interceptor.setEnabled(true);
        // The interceptor is enabled again before release, so the last false result comes from
        // release alone and not from the disabled state.
        interceptor.release();
        assertFalse(drag(rv, 100));
    }
}
