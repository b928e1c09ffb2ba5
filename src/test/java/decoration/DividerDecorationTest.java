/*
 * Lays out three 50-pixel rows in a 100 by 300 RecyclerView with DividerDecoration using a 2-pixel
 * drawable. It checks the space reserved between rows and where the divider is drawn. The
 * divider's bounds after a draw are those of the last divider drawn, which is what the assertions
 * inspect. Raising a row's translationZ then removes the divider above it.
 */
package decoration;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DividerDecorationTest {

    @Test
    public void dividersSitBetweenRowsOfTheSameDepth() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(context);
                // Each row is 50 pixels tall and as wide as the list.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        GradientDrawable divider = new GradientDrawable();
        // Only the height counts: 2 pixels. The width comes from the list, 0 to 100.
        divider.setSize(0, 2);
        rv.addItemDecoration(new DividerDecoration(divider, false));
        rv.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 100, 300);

        // Row 0 spans 0–50 and the divider 50–52, so row 1 starts at 52.
        assertEquals(52, rv.getChildAt(1).getTop()); // room kept for the divider
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888));
        rv.draw(canvas);
        // Row 1 spans 52–102, so its divider spans 102–104. There is no divider after row 2, the
        // last row.
        assertEquals(new Rect(0, 102, 100, 104), divider.getBounds()); // the last one: under row 1

        rv.getChildAt(2).setTranslationZ(8); // row 2 lifted: no divider between rows 1 and 2
        rv.draw(canvas);
        // Rows are not laid out again, so the only divider left is the one under row 0, at 50–52.
        assertEquals(new Rect(0, 50, 100, 52), divider.getBounds());
    }
}
