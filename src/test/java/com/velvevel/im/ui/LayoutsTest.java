/*
 * Inflates every layout resource that belongs to the app's own package and has a source XML in
 * this module, using the app theme, and fails naming the first layout whose inflation throws.
 */
package com.velvevel.im.ui;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.velvevel.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Every layout of the app inflates through the real R and the real views. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        int count = 0;
        // Reflection over R.layout yields one static int field per layout id, read with
        // getInt(null).
        for (Field field : R.layout.class.getFields()) {
            int id = field.getInt(null);
            // Ids that resolve to another package, or that have no XML under src/main/res/layout,
            // are skipped, so only this module's layouts are counted.
            if (!context.getResources().getResourcePackageName(id).equals(context.getPackageName())
                    || !new java.io.File("src/main/res/layout/" + field.getName() + ".xml").exists()) {
                continue;
            }
            try {
                // A FrameLayout parent is passed so the root's layout_* attributes are resolved as
                // they would be on screen.
                assertNotNull(inflater.inflate(id, new FrameLayout(context), true));
            } catch (RuntimeException e) {
                // Wrapping the failure with the field name tells which layout broke.
                throw new AssertionError("layout " + field.getName(), e);
            }
            count++;
        }
        // At least 128 layouts must have inflated, so a filter that skips everything cannot pass.
        assertTrue(count >= 128);
    }
}
