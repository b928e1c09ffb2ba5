/*
 * Watches a RecyclerView's touch stream and claims a vertical gesture once it moves past the touch
 * slop while dragging is allowed, the interceptor is enabled and the list is animating. attach
 * registers the inner listener once and release removes it; after release, the instance cannot be
 * attached again. Gesture state is set on down and cleared on up, cancel or disable.
 */
package touch;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class DragInterceptor {
    private RecyclerView recyclerView;
    private boolean canDrag;
    private boolean enabled;
    private int touchSlop;

    private int startY;
    private int lastY;
    private boolean dragging;

    private void onActionDown(MotionEvent e) {
        // Adding 0.5 before the cast rounds non-negative coordinates: 12.4 gives 12 and 12.6 gives
        // 13.
        startY = (int) (e.getY() + .5f);
        lastY = startY;
        dragging = false;
    }

    private boolean checkDragStart(RecyclerView rv, MotionEvent e) {
        if (!dragging) {
            lastY = (int) (e.getY() + .5f);

            int dy = lastY - startY;
            // Checked on every move until all three conditions hold; after that, lastY is no
            // longer updated.
            if (canDrag && Math.abs(dy) > touchSlop && rv.isAnimating()) {
                dragging = true;
            }
        }
        return dragging;
    }

    private void resetDrag() {
        dragging = false;
        startY = 0;
        lastY = 0;
    }

    private RecyclerView.OnItemTouchListener listener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return DragInterceptor.this.onInterceptTouchEvent(rv, e);
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            DragInterceptor.this.onTouchEvent(rv, e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    public void attach(RecyclerView rv) {
        if (isReleased())
            throw new IllegalStateException("Accessing released object");
        // An instance attaches to at most one RecyclerView, because release also blocks later
        // attach calls by clearing listener.
        if (recyclerView != null)
            throw new IllegalStateException("RecyclerView instance has already been set");
        recyclerView = rv;
        rv.addOnItemTouchListener(listener);
        touchSlop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
    }

    public boolean isReleased() {
        return listener == null;
    }

    boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!enabled)
            return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(e);
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true claims the gesture, and its remaining events then reach
                // onTouchEvent.
                if (checkDragStart(rv, e))
                    return true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                resetDrag();
                break;
        }
        return false;
    }

    void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!enabled)
            return;

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                resetDrag();
                break;
        }
    }

    public void release() {
        if (recyclerView != null && listener != null) {
            recyclerView.removeOnItemTouchListener(listener);
        }
        listener = null;
        recyclerView = null;
    }

    public void setEnabled(boolean enabled) {
        // Acts only on a real change; turning it off clears any drag in progress, so the next
        // gesture starts fresh.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (!enabled)
                resetDrag();
        }
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }
}
