/*
 * Checks the data binding mapper by inflating layouts through DataBindingUtil under Robolectric.
 * It covers an included title bar binding, every layout the mapper knows, and the mapper's
 * refusals for roots whose tag is wrong or missing.
 */
package android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.uilibrary.databinding.ActivityCommonWebPageBinding;
import com.example.uilibrary.databinding.CommonTitleBarBinding;
import com.lornevan.edr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layout-to-binding mapping of DataBinderMapperImpl, reached the way screens reach it: through
 * DataBindingUtil inflating a layout, with the root tag checked in both directions.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    /**
     * Inflates with the app theme so themed attributes in the layouts resolve.
     */
    private LayoutInflater inflater() {
        return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    }

    @Test
    public void inflatingALayoutGivesItsBindingAndItsIncludedBindings() {
        ViewDataBinding titleBar = DataBindingUtil.inflate(inflater(), R.layout.common_title_bar, null, false);
        assertTrue(titleBar instanceof CommonTitleBarBinding);

        ActivityCommonWebPageBinding page = DataBindingUtil.inflate(inflater(), R.layout.activity_common_web_page, null, false);
        assertNotNull(page.commonTitleBar);
        // The included title bar's root must sit directly under the page root and be registered as
        // a binding of its own.
        assertSame(page.getRoot(), ((View) page.commonTitleBar.getRoot().getParent()));
        assertSame(page.commonTitleBar, DataBindingUtil.getBinding(page.commonTitleBar.getRoot()));
    }

    @Test
    public void everyMappedLayoutInflatesToABinding() throws Exception {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        int mapped = 0;
        for (java.lang.reflect.Field field : R.layout.class.getFields()) {
            int id = field.getInt(null);
            // A layout counts as mapped only when its "layout/<name>_0" key maps back to that same
            // id; all other layouts are skipped.
            if (mapper.getLayoutId("layout/" + field.getName() + "_0") != id) {
                continue;
            }
            mapped++;
            assertNotNull(field.getName(), DataBindingUtil.inflate(inflater(), id, null, false));
        }
        // The expected total has to change whenever a layout gains or loses a binding.
        assertEquals(67, mapped);
    }

    @Test
    public void aRootWithAnotherOrNoTagIsRefused() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View other = new LinearLayout(RuntimeEnvironment.getApplication());
        // A tag naming another layout must make getDataBinder for common_title_bar throw
        // IllegalArgumentException.
        other.setTag("layout/company_title_bar_0");
        try {
            mapper.getDataBinder(null, other, R.layout.common_title_bar);
            fail("a view of another layout must be refused");
        } catch (IllegalArgumentException expected) {
        }
        other.setTag(null);
        try {
            mapper.getDataBinder(null, other, R.layout.common_title_bar);
            fail("a view without a tag must be refused");
        } catch (IllegalArgumentException e) {
            // The IllegalArgumentException clause comes first because that class is a subclass of
            // RuntimeException. The test requires a missing tag to fail with some other
            // RuntimeException.
            fail("a missing tag is a RuntimeException, not an IllegalArgumentException");
        } catch (RuntimeException expected) {
        }
        // For this layout the mapper must return null instead of throwing, even though the root
        // has no tag.
        assertNull(mapper.getDataBinder(null, other, R.layout.dialog_force_upgrade_app));
        // Keys the mapper does not know, such as null or a suffix other than _0, map to 0.
        assertEquals(0, mapper.getLayoutId(null));
        assertEquals(0, mapper.getLayoutId("layout/common_title_bar_1"));
        assertEquals("viewModel", mapper.convertBrIdToString(5));
        assertNull(mapper.convertBrIdToString(6));
    }
}
