/*
 * Checks that LocalizedStrings is a single shared instance and maps a known error code to its
 * localized message. An unknown code yields null.
 */
package localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.raldeto.mobile.android.ordering.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalizedStringsTest {

    @Test
    public void errorCodeMapsToItsMessage() {
        Context app = RuntimeEnvironment.getApplication();
        LocalizedStrings strings = LocalizedStrings.getInstance(app);
        // Repeated getInstance calls return the same object.
        assertSame(strings, LocalizedStrings.getInstance(app));
        assertEquals(app.getString(R.string.ntv_nc_error_nutrition_clubs), strings.getString("000000308"));
        // An unmapped code returns null instead of a fallback text.
        assertNull(strings.getString("999999999"));
    }
}
