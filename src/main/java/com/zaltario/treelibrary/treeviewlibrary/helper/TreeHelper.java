/*
 * Static recursive walks over a TreeNode subtree that set the expanded and selected flags and keep
 * the selectNum counters of level-1 nodes, which AtlasTreeNode.addChildrenList later reads. The
 * walks that visit children return them in pre-order, each child followed by its own descendants,
 * and the list never includes the node passed in. The selection helpers cast the nodes whose
 * counters they change to AtlasTreeNode, so those nodes must be AtlasTreeNode instances.
 * getTotalSelectNum sums the level-1 counters across a subtree.
 */
package com.zaltario.treelibrary.treeviewlibrary.helper;

import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.treelibrary.treeviewlibrary.entity.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形图工具类。
 */
public class TreeHelper {

    /**
     * 展开节点。
     *
     * @param rootNode 根节点
     * @param maxLevel 展开level
     * @return 节点集合
     */
    public static List<TreeNode> expandNodesToLevel(TreeNode rootNode, int maxLevel) {
        // A null root returns null rather than an empty list.
        if (rootNode == null) {
            return null;
        }

        List<TreeNode> nodesOfNeedExpend = new ArrayList<>();
        if (rootNode == null) return nodesOfNeedExpend;

        // Nodes at maxLevel and their ancestors end up expanded; every deeper node is
        // collapsed.
        if (rootNode.getLevel() <= maxLevel) {

            rootNode.setExpanded(true);

        } else {

            rootNode.setExpanded(false);
        }

        if (!rootNode.hasChild()) return nodesOfNeedExpend;
        // For example, with maxLevel 1 and a level-1 child A that holds a level-2 node B, the
        // result is [A, B], A is expanded and B is collapsed.
        for (TreeNode item : rootNode.getChildren()) {

            nodesOfNeedExpend.add(item);
            nodesOfNeedExpend.addAll(expandNodesToLevel(item, maxLevel));

        }

        return nodesOfNeedExpend;
    }

    /**
     * 选中或取消选中节点及其下级所有节点
     *
     * @param currentNode 当前选择的节点
     * @param selected    选中 or 未选中
     * @return 节点集合
     */
    public static List<TreeNode> selectDescendants(TreeNode currentNode, boolean selected) {
        List<TreeNode> descendants = new ArrayList<>();
        if (currentNode == null) return descendants;

        // Every node in the subtree takes the flag, but only a level-1 node also has its selectNum
        // rewritten.
        currentNode.setSelected(selected);

        if (currentNode.getLevel() == 1) {//当前点击节点为根节点

            if (((AtlasTreeNode) currentNode).canSelected()) {//正常节点的处理：选中/取消-节点全选/初始状态

                if (selected) {

                    // Selecting fills the count. With total 5 and unSelectedTotal 1, a selectable
                    // node gets 5 and an unselectable one gets 4; deselecting sets 0 in both
                    // cases.
                    currentNode.setSelectNum(currentNode.getTotal() + 1 - currentNode.getUnSelectedTotal());

                } else {

                    currentNode.setSelectNum(0);

                }
            } else {//股东层节点（全部国有企业节点等）的处理：选中/取消-节点全选/初始状态

                if (selected) {

                    currentNode.setSelectNum(currentNode.getTotal() - currentNode.getUnSelectedTotal());

                } else {

                    currentNode.setSelectNum(0);

                }
            }
        }

        if (!currentNode.hasChild()) return descendants;
        for (TreeNode item : currentNode.getChildren()) {
            descendants.add(item);
            descendants.addAll(selectDescendants(item, selected));
        }
        return descendants;
    }

    /**
     * 当前节点子节点全选中 或 全不选中，基于指定level范围内
     *
     * @param currentNode 当前选择的节点
     * @param selected    选中 or 未选中
     * @param level       范围标准
     * @return 节点集合
     */
    public static List<TreeNode> selectNodesAtLevel(TreeNode currentNode, boolean selected, int level) {
        List<TreeNode> descendants = new ArrayList<>();
        if (currentNode == null) return descendants;
        if (currentNode.getLevel() == level) {

            // Only nodes exactly at level take the flag. A selectable one gets selectNum 1 or 0 to
            // match, and an unselectable one keeps its count.
            currentNode.setSelected(selected);

            if (((AtlasTreeNode) currentNode).canSelected()) {

                if (currentNode.isSelected()) {

                    currentNode.setSelectNum(1);
                } else {

                    currentNode.setSelectNum(0);

                }
            }
        } else {

            // Both branches set false, so every node not at level ends up unselected, whatever
            // selected is.
            if (selected) {

                currentNode.setSelected(!selected);
            } else {

                currentNode.setSelected(selected);
            }
        }

        if (!currentNode.hasChild()) return descendants;
        for (TreeNode item : currentNode.getChildren()) {
            descendants.add(item);
            descendants.addAll(selectNodesAtLevel(item, selected, level));
        }

        return descendants;
    }

    /**
     * 更新当前节点或其父节点的已选中数量（只针对可选中的节点）
     *
     * @param currentNode 当前选择的节点
     * @param selected    选中 or 未选中
     * @return 空的节点集合
     */
    public static List<TreeNode> updateParentSelectNum(TreeNode currentNode, boolean selected) {
        List<TreeNode> descendants = new ArrayList<>();
        if (currentNode == null) return descendants;

        TreeNode parentNode = currentNode.getParent();
        // A node with no parent or no grandparent changes nothing. The returned list is empty on
        // every path.
        if (parentNode == null || parentNode.getParent() == null) {

            return descendants;

        } else {

            // The type checked is the clicked node's own, even at level 2, where the parent's
            // count is the one that changes.
            if (((AtlasTreeNode) currentNode).canSelected()) {//只针对股东（常规），股东（全部国有持股企业）不参与计数

                if (currentNode.getLevel() == 1) {//来自根结点的点击事件

                    if (selected) {
                        currentNode.setSelectNum(currentNode.getSelectNum() + 1);
                    } else {//点击者完成取消操作

                        // Counts never drop below 0: deselecting at 0 leaves 0, and deselecting at
                        // 3 gives 2.
                        if (currentNode.getSelectNum() <= 0) {
                            currentNode.setSelectNum(0);
                        } else {
                            currentNode.setSelectNum(currentNode.getSelectNum() - 1);
                        }
                    }

                } else if (currentNode.getLevel() == 2) {//来自根结点的子节点的点击事件

                    // A level-2 click moves its parent's count; nodes at any level other than 1 or
                    // 2 change nothing.
                    if (selected) {

                        currentNode.getParent().setSelectNum(currentNode.getParent().getSelectNum() + 1);

                    } else {//点击者完成取消操作

                        if (currentNode.getParent().getSelectNum() <= 0) {
                            currentNode.getParent().setSelectNum(0);
                        } else {
                            currentNode.getParent().setSelectNum(currentNode.getParent().getSelectNum() - 1);
                        }
                    }
                }

            }


        }

        return descendants;
    }

    /**
     * 递归算法获取整个树中第一级(level)已选中节点的现选中数量
     *
     * @param currentNode 当前节点
     * @return 选中数量
     */
    public static int getTotalSelectNum(TreeNode currentNode) {

        int num = 0;
        if (currentNode == null) return 0;

        if (!currentNode.hasChild()) return 0;

        if (currentNode.hasChild()) {
            // Adds the selectNum of every level-1 node anywhere below currentNode, not counting
            // currentNode itself. For example, two level-1 children with counts 2 and 3 give 5.
            for (TreeNode node : currentNode.getChildren()) {
                if (node.getLevel() == 1) {

                    num += node.getSelectNum();

                }

                if (node.hasChild()) {

                    num += getTotalSelectNum(node);
                }
            }

        }
        return num;
    }

}
