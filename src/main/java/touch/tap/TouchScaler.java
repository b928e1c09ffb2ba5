package touch.tap;

import android.view.MotionEvent;

import gesture.SearchResult;

/**
 * Converts a {@link MotionEvent} from device specific pixels to density independent
 * pixels
 */
public class TouchScaler {

    private final float scale;

    /**
     * @param density screen density
     */
    public TouchScaler(float density) {
        // Storing the reciprocal turns each conversion into a multiply: density 2.0 gives scale
        // 0.5, so x = 300 px becomes 150.
        this.scale = 1.0f / density;
        // Density 0 gives Infinity and a NaN density gives NaN. Both are rejected so no event is
        // ever scaled by them.
        if(Float.isNaN(scale) || Float.isInfinite(scale)) {
            // invalid scale, probably a division by zero
            throw new ArithmeticException("invalid value");
        }
    }

    /**
     * Converts a screen point in device specific pixels to an independent pixel
     *
     * @param mev motion event
     * @param createdAt time point passed on to the result
     * @return a point with almost screen independent coordinates.
     */
    public SearchResult toPoint(MotionEvent mev, long createdAt) {
        // The action index selects the pointer that caused this event, so a second finger reports
        // its own coordinates.
        int idx = mev.getActionIndex();
        float x = mev.getX(idx) * scale;
        float y = mev.getY(idx) * scale;
        return new SearchResult(x, y, createdAt, mev.getEventTime());
    }

}
