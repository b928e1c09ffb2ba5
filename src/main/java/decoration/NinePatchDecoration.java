/*
 * Paints a nine-patch behind each child that has a visible background. The nine-patch is grown
 * outward by its own padding and moved with the child's translation. Item offsets are always zero,
 * so the grown area extends past the item's bounds.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NinePatchDecoration extends RecyclerView.ItemDecoration {
    private final NinePatchDrawable drawable;
    private final Rect padding = new Rect();
    private final boolean skipTransparent;

    /**
     * A child qualifies only if it is visible, has an alpha of exactly 1 and has a background.
     * When skipTransparent is false, a ColorDrawable background with alpha 0 is also excluded;
     * when it is true, that background is let through.
     */
    private boolean isVisibleBackground(View a) {
        if (a.getVisibility() != View.VISIBLE || a.getAlpha() != 1 || a.getBackground() == null) {
            return false;
        }

        return skipTransparent
                || !(a.getBackground() instanceof ColorDrawable)
                || (((ColorDrawable) a.getBackground()).getAlpha() != 0);
    }

    public NinePatchDecoration(NinePatchDrawable d) {
        this(d, true);
    }

    public NinePatchDecoration(NinePatchDrawable d, boolean skipTransparent) {
        drawable = d;
        // Padding is read only once, here, so later changes to the drawable's padding are not
        // picked up.
        drawable.getPadding(padding);

        this.skipTransparent = skipTransparent;
    }

    @Override
    public void getItemOffsets(Rect r, View a, RecyclerView ls, RecyclerView.State state) {
        r.set(0, 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView ls, RecyclerView.State state) {
        int childCount = ls.getChildCount();
        if (childCount == 0) return;

        for (int i = 0; i < childCount; ++i) {
            final View a = ls.getChildAt(i);

            if (isVisibleBackground(a)) {
                int tx = (int) (a.getTranslationX() + 0.5f), ty = (int) (a.getTranslationY() + 0.5f);

                // Each edge moves outward by its padding, so a left padding of 8 puts the left
                // edge 8 pixels to the left of the child.
                int left = a.getLeft() - padding.left,
                        right = a.getRight() + padding.right,
                        top = a.getTop() - padding.top,
                        bottom = a.getBottom() + padding.bottom;

                drawable.setBounds(left + tx, top + ty, right + tx, bottom + ty);

                drawable.draw(c);
            }
        }
    }
}
