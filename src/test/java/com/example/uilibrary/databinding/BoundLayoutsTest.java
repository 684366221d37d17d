/*
 * Inflates each bound layout without a parent and builds its binding class with a null component
 * over that root. Each bound field is then compared, with assertSame, against the view
 * findViewById gives for its id. Most field names differ from the ids, for example newsTitle for
 * newstitle. The last test removes the root tag first and expects construction to fail with a
 * NullPointerException.
 */
package com.example.uilibrary.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornevan.edr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bound layouts against their binding classes: each binding finds the view of every id its
 * table maps, with the type it casts to, and takes the root only through the root tag
 * "layout/<name>_0".
 */
@RunWith(RobolectricTestRunner.class)
public class BoundLayoutsTest {

    /**
     * Inflates without a parent and without attaching, so the returned view is the layout's own
     * top view, which carries the root tag.
     */
    private View inflate(int layoutId) {
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layoutId, null);
    }

    @Test
    public void titleBarsBindTheViewsAtTheirMappedIds() {
        View root = inflate(R.layout.common_title_bar);
        // The tag is checked before the binding is built, because building it removes the tag.
        assertEquals("layout/common_title_bar_0", root.getTag());
        CommonTitleBarBinding common = new CommonTitleBarBinding(null, root);
        assertSame(root, common.getRoot());
        // rootLayout is the root view itself, not a child of it.
        assertSame(root, common.rootLayout);
        assertSame(root.findViewById(R.id.iv_back), common.backIcon);
        assertSame(root.findViewById(R.id.iv_right), common.rightIcon);
        assertSame(root.findViewById(R.id.tv_title), common.titleText);
        assertSame(root.findViewById(R.id.tv_title_sub), common.subtitleText);
        // The root tag is taken off once the binding has the root.
        assertNull(root.getTag());

        // The field names here differ from the ids, for example leftLayout for rl_layout_left.
        root = inflate(R.layout.company_title_bar);
        CompanyTitleBarBinding company = new CompanyTitleBarBinding(null, root);
        assertSame(root.findViewById(R.id.rl_layout_left), company.leftLayout);
        assertSame(root.findViewById(R.id.rl_layout_right), company.rightLayout);
        assertSame(root.findViewById(R.id.iv_back), company.backIcon);
        assertSame(root.findViewById(R.id.iv_right), company.rightIcon);
        assertSame(root.findViewById(R.id.tv_title), company.titleText);

        root = inflate(R.layout.enterprise_map_title_bar);
        EnterpriseMapTitleBarBinding map = new EnterpriseMapTitleBarBinding(null, root);
        assertSame(root, map.rootLayout);
        assertSame(root.findViewById(R.id.title_bar_back), map.titleBarBack);
        assertSame(root.findViewById(R.id.layout_right), map.layoutRight);
        assertSame(root.findViewById(R.id.title_bar_right), map.titleBarRight);
        assertSame(root.findViewById(R.id.tv_title_sub), map.tvTitleSub);
    }

    @Test
    public void searchPanelsBindTheirViews() {
        View root = inflate(R.layout.layout_history_search);
        LayoutHistorySearchBinding history = new LayoutHistorySearchBinding(null, root);
        assertSame(root, history.rootLayout);
        assertSame(root.findViewById(R.id.history_recyclerView), history.historyRecyclerView);
        assertSame(root.findViewById(R.id.layout_history_delete), history.layoutHistoryDelete);

        // A list item layout is bound the same way as the panels; its fields are renamed from the
        // ids, for example riskType for risktype.
        root = inflate(R.layout.laws_listview_item);
        LawsListviewItemBinding law = new LawsListviewItemBinding(null, root);
        assertSame(root.findViewById(R.id.newstitle), law.newsTitle);
        assertSame(root.findViewById(R.id.risktype), law.riskType);
        assertSame(root.findViewById(R.id.news_content), law.newsContent);
        assertSame(root.findViewById(R.id.iv_contract), law.contractImage);

        root = inflate(R.layout.layout_search_nodata);
        LayoutSearchNodataBinding noData = new LayoutSearchNodataBinding(null, root);
        assertSame(root.findViewById(R.id.tv_feedback), noData.tvFeedback);
    }

    @Test
    public void aRootWithoutItsLayoutTagIsNotBound() {
        ViewGroup root = (ViewGroup) inflate(R.layout.common_title_bar);
        // Removing the tag takes away what the binding needs to accept this view as its root.
        root.setTag(null);
        try {
            // Building the binding over the untagged root is expected to throw.
            new CommonTitleBarBinding(null, root);
            fail("a root without the layout tag must not be taken as the binding's root");
        } catch (NullPointerException expected) {
            // The root slot stays empty, so the binding has no root view to hold.
        }
    }
}
