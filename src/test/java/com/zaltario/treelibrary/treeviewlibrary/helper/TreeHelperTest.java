/*
 * Checks the static TreeHelper methods on small trees of AtlasTreeNode built by hand. node sets
 * each node's type and level directly. The counts are read from the nodes' own fields: total and
 * unselected total, with getSelectNum per branch and getTotalSelectNum summed from the root. A
 * "company" branch counts itself when fully selected, while an "other" branch counts only total
 * minus unselected.
 */
package com.zaltario.treelibrary.treeviewlibrary.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.treelibrary.treeviewlibrary.entity.TreeNode;

import org.junit.Test;

/** The checked state of the atlas tree: selecting a branch, its counts, and the level rule. */
public class TreeHelperTest {

    /**
     * The node's data is null; only its type and level matter to these rules.
     */
    private static AtlasTreeNode node(String type, int level) {
        AtlasTreeNode n = new AtlasTreeNode(null);
        n.type = type;
        n.setLevel(level);
        return n;
    }

    @Test
    public void selectingABranchChecksItsDescendantsAndCountsThem() {
        TreeNode root = TreeNode.root();
        AtlasTreeNode holders = node("company", 1);
        // With a total of 3 and 1 unselected, a selected company branch counts 3 but an "other"
        // branch counts 3 - 1 = 2.
        holders.setTotal(3);
        holders.setUnSelectedTotal(1);
        AtlasTreeNode a = node("company", 2);
        AtlasTreeNode b = node("company", 2);
        holders.addChild(a);
        holders.addChild(b);
        root.addChild(holders);

        // The returned list holds both children, a and b.
        assertEquals(2, TreeHelper.selectDescendants(holders, true).size());
        assertTrue(a.isSelected() && b.isSelected());
        assertEquals(3, holders.getSelectNum());
        // The sum over the root equals the one branch's count of 3.
        assertEquals(3, TreeHelper.getTotalSelectNum(root));

        TreeHelper.selectDescendants(holders, false);
        assertFalse(a.isSelected());
        // Deselecting the branch brings the total back to 0.
        assertEquals(0, TreeHelper.getTotalSelectNum(root));

        // an unselectable group ("other") does not count itself
        AtlasTreeNode state = node("other", 1);
        state.setTotal(3);
        state.setUnSelectedTotal(1);
        root.addChild(state);
        TreeHelper.selectDescendants(state, true);
        assertEquals(2, state.getSelectNum());
    }

    @Test
    public void aChildClickMovesItsParentsCountAndNeverBelowZero() {
        TreeNode root = TreeNode.root();
        AtlasTreeNode holders = node("company", 1);
        AtlasTreeNode a = node("company", 2);
        holders.addChild(a);
        root.addChild(holders);

        // Each child click moves its parent's count by one.
        TreeHelper.updateParentSelectNum(a, true);
        assertEquals(1, holders.getSelectNum());
        TreeHelper.updateParentSelectNum(a, false);
        // A second deselection must not drive the count below 0.
        TreeHelper.updateParentSelectNum(a, false);
        assertEquals(0, holders.getSelectNum());

        AtlasTreeNode other = node("other", 2);
        holders.addChild(other);
        // A click on an "other" child leaves the parent's count unchanged.
        TreeHelper.updateParentSelectNum(other, true);
        assertEquals(0, holders.getSelectNum());
    }

    @Test
    public void selectingALevelChecksOnlyThatLevel() {
        AtlasTreeNode holders = node("company", 1);
        AtlasTreeNode a = node("company", 2);
        holders.addChild(a);
        holders.setSelected(true);

        // Only level 2 is touched: a becomes selected with a count of 1, while holders at level 1
        // ends up unselected even though it was selected before.
        TreeHelper.selectNodesAtLevel(holders, true, 2);
        assertTrue(a.isSelected());
        assertEquals(1, a.getSelectNum());
        assertFalse(holders.isSelected());
    }
}
