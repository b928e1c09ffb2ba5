/*
 * Draws optional horizontal and vertical dividers over a RecyclerView, between consecutive visible
 * children that touch and sit at the same depth. Each divider moves with the first child's
 * translation and fades with both children's alpha. Divider sizes come once from the drawables'
 * intrinsic size. getItemOffsets reserves that room below and to the right of every item; when
 * offsets are disabled it reserves none and the dividers cover each item's own bottom and right
 * edge.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable horizontalDivider;
    private final int dividerHeight;

    private final Drawable verticalDivider;
    private final int dividerWidth;
    private final boolean offsetsDisabled;

    public DividerDecoration(Drawable d, boolean disableOffsets) {
        this(d, null, disableOffsets);
    }

    public DividerDecoration(Drawable h, Drawable v, boolean disableOffsets) {
        horizontalDivider = h;
        verticalDivider = v;

        // A null drawable gives a size of 0, which turns that direction off in both getItemOffsets
        // and onDrawOver.
        dividerHeight = horizontalDivider != null ? horizontalDivider.getIntrinsicHeight() : 0;
        dividerWidth = verticalDivider != null ? verticalDivider.getIntrinsicWidth() : 0;

        offsetsDisabled = disableOffsets;
    }

    @Override
    public void getItemOffsets(Rect r, View a, RecyclerView ls, RecyclerView.State state) {
        if (offsetsDisabled)
            r.set(0, 0, 0, 0);
        else
            r.set(0, 0, dividerWidth, dividerHeight);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView ls, RecyclerView.State state) {
        int childCount = ls.getChildCount();
        if (childCount == 0) return;

        // Two children count as adjacent when their gap is less than the divider size plus 1
        // pixel. With dividerHeight 2, a 2-pixel gap passes and a 3-pixel gap does not, and
        // without offsets only a gap under 1 pixel passes.
        float tilt = 1;
        float dh = dividerHeight + tilt;
        float dw = dividerWidth + tilt;

        if (offsetsDisabled) {
            dh = dw = tilt;
        }

        // Each child is paired with the next one in getChildAt order, so nothing is drawn after
        // the last child.
        for (int i = 0; i < childCount - 1; ++i) {
            final View a = ls.getChildAt(i);
            final View b = ls.getChildAt(i + 1);

            if (a.getVisibility() != View.VISIBLE || b.getVisibility() != View.VISIBLE) continue;

            float aBottom = a.getBottom() + a.getTranslationY(),
                    bTop = b.getTop() + b.getTranslationY();

            float aRight = a.getRight() + a.getTranslationX(),
                    bLeft = b.getLeft() + b.getTranslationX();

            if ((dividerHeight != 0 && Math.abs(bTop - aBottom) < dh) ||
                    (dividerWidth != 0 && Math.abs(bLeft - aRight) < dw)) {

                // For example, a child at depth 0 next to one at depth 4 differs by 1 or more and
                // gets no divider.
                float aOpL = ViewCompat.getElevation(a) + ViewCompat.getTranslationZ(a);
                float bOpL = ViewCompat.getElevation(b) + ViewCompat.getTranslationZ(b);

                // only draw between items lying at the same depth
                if (Math.abs(bOpL - aOpL) < 1) {
                    float aAlpha = a.getAlpha();
                    float bAlpha = b.getAlpha();

                    int dx = (int) (a.getTranslationX() + 0.5f), dy = (int) (a.getTranslationY() + 0.5f);
                    if (dividerHeight != 0) {
                        int left = a.getLeft(), right = a.getRight();

                        // Without offsets the divider covers the last dividerHeight pixels inside
                        // the first child; otherwise it fills the reserved gap. A bottom of 200
                        // and a height of 2 give 198 to 200 in the first case and 200 to 202 in
                        // the second.
                        int top = a.getBottom() + (offsetsDisabled ? -dividerHeight : 0),
                                bottom = top + dividerHeight;

                        // Alpha is the mean of both child alphas scaled to 0 to 255: alphas of 1
                        // and 0.5 give (int)(191.25 + 0.5), which is 191.
                        horizontalDivider.setAlpha((int) (127.5f * (aAlpha + bAlpha) + 0.5f));
                        horizontalDivider.setBounds(left + dx, top + dy, right + dx, bottom + dy);

                        // draw horizontal decoration
                        horizontalDivider.draw(c);
                    }

                    if (dividerWidth != 0) {
                        int left = a.getRight() + (offsetsDisabled ? -dividerWidth : 0);

                        int right = left + dividerWidth,
                                top = a.getTop(), bottom = a.getBottom();

                        verticalDivider.setAlpha((int) (127.5f * (aAlpha + bAlpha) + 0.5f));
                        verticalDivider.setBounds(left + dx, top + dy, right + dx, bottom + dy);

                        // draw vertical decoration
                        verticalDivider.draw(c);
                    }
                }
            }
        }
    }
}
