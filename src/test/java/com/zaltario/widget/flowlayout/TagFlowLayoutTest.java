/*
 * Checks TagFlowLayout's tap and selection rules with a three-tag adapter. Without a max_select
 * attribute, tags toggle freely; with 1 the single selection moves; with 2 selection is capped;
 * with 0 selection is off. The layout helper builds a fresh layout for each case and wires
 * listeners that write into the test's fields. Taps and the latest reported selection build up
 * across every layout made in one test, so assertions read the whole history or its last entry.
 */
package com.zaltario.widget.flowlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.example.uilibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TagFlowLayoutTest {

    /**
     * Taps from every layout built in a test, in order; a tap is recorded even when selection
     * refuses it.
     */
    private final List<Integer> clicked = new ArrayList<>();
    /**
     * Null until a selection is reported; it stays null while max_select is 0.
     */
    private Set<Integer> lastSelection;
    /**
     * Kept so a test can call notifyDataChanged on the adapter of the last layout built.
     */
    private TagAdapter<String> adapter;

    private TagFlowLayout layout(String maxSelect) {
        Application app = RuntimeEnvironment.getApplication();
        // A null AttributeSet leaves max_select at the layout's default, which the first test
        // shows puts no limit on selection.
        AttributeSet attrs = maxSelect == null ? null
                : Robolectric.buildAttributeSet().addAttribute(R.attr.max_select, maxSelect).build();
        TagFlowLayout layout = new TagFlowLayout(app, attrs);
        layout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                clicked.add(position);
                // Returns true on every tap; the tests show that selection still changes after it.
                return true;
            }
        });
        layout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                lastSelection = selectPosSet;
            }
        });
        adapter = new TagAdapter<String>(Arrays.asList("bond", "stock", "macro")) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(parent.getContext());
                tv.setText(s);
                return tv;
            }
        };
        layout.setAdapter(adapter);
        return layout;
    }

    private static Set<Integer> set(Integer... positions) {
        return new HashSet<>(Arrays.asList(positions));
    }

    @Test
    public void withoutLimitTapsToggleEachTagAndReportTheSelection() {
        TagFlowLayout layout = layout(null);
        // One child per adapter item, in adapter order.
        assertEquals(3, layout.getChildCount());
        assertEquals("macro", ((TextView) layout.getChildAt(2)).getText().toString());

        layout.getChildAt(0).performClick();
        layout.getChildAt(2).performClick();
        // The reported set holds positions, not views, and comes after each tap that changes
        // selection.
        assertEquals(set(0, 2), lastSelection);
        assertTrue(layout.getChildAt(2).isSelected());

        layout.getChildAt(0).performClick();
        assertEquals(set(2), lastSelection);
        assertFalse(layout.getChildAt(0).isSelected());
        assertEquals(Arrays.asList(0, 2, 0), clicked);
    }

    @Test
    public void singleSelectionMovesAndACapIgnoresFurtherTags() {
        TagFlowLayout single = layout("1");
        single.getChildAt(0).performClick();
        // With a limit of 1, tapping another tag moves the selection instead of being refused.
        single.getChildAt(1).performClick();
        assertEquals(set(1), lastSelection);
        assertFalse(single.getChildAt(0).isSelected());

        TagFlowLayout two = layout("2");
        two.getChildAt(0).performClick();
        two.getChildAt(1).performClick();
        // With a limit of 2 and two tags already chosen, this third tap is refused, so the set
        // stays {0, 1}.
        two.getChildAt(2).performClick();
        assertEquals(set(0, 1), lastSelection);
        assertFalse(two.getChildAt(2).isSelected());
        // the refused tap is still reported as a tap
        assertEquals(Integer.valueOf(2), clicked.get(clicked.size() - 1));
    }

    @Test
    public void zeroDisablesSelectionAndNewDataClearsIt() {
        TagFlowLayout none = layout("0");
        none.getChildAt(1).performClick();
        // No selection is ever reported with 0; the field is still null because this is the first
        // layout of the test.
        assertNull(lastSelection);
        assertFalse(none.getChildAt(1).isSelected());
        assertEquals(Arrays.asList(1), clicked);

        TagFlowLayout layout = layout(null);
        layout.getChildAt(1).performClick();
        // New data rebuilds the tags and drops the earlier selection of tag 1, so the next tap
        // reports only {0}.
        adapter.notifyDataChanged();
        layout.getChildAt(0).performClick();
        assertEquals(set(0), lastSelection);
        assertFalse(layout.getChildAt(1).isSelected());
    }
}
