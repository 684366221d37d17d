package com.zaltario.treelibrary.treerecyclerview.factory;

import android.support.annotation.Nullable;

import com.zaltario.treelibrary.treerecyclerview.item.TreeItem;
import com.zaltario.treelibrary.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes tree items from plain data: one item of the given class per data entry.
 */
public class ItemHelperFactory {

    /**
     * One item of iClass for each entry of list, in order, each with parent as its parent group
     * (null at the top). A group item builds its own children from its data. A null list gives an
     * empty list. iClass needs a public no-argument constructor.
     */
    public static List<TreeItem> createItems(@Nullable List<?> list, Class<? extends TreeItem> iClass, @Nullable TreeItemGroup parent) {
        List<TreeItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (Object data : list) {
            TreeItem item;
            try {
                item = iClass.newInstance();
            } catch (InstantiationException e) {
                throw new IllegalArgumentException(iClass.getName() + " cannot be created", e);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(iClass.getName() + " cannot be created", e);
            }
            item.setParentItem(parent);
            setItemData(item, data);
            items.add(item);
        }
        return items;
    }

    /**
     * Like createItems, but every group made is expanded, so the whole tree shows under an
     * adapter that follows the groups' expanded state.
     */
    public static List<TreeItem> createTreeItemList(@Nullable List<?> list, Class<? extends TreeItem> iClass, @Nullable TreeItemGroup parent) {
        List<TreeItem> items = createItems(list, iClass, parent);
        for (TreeItem item : items) {
            expandAll(item);
        }
        return items;
    }

    private static void expandAll(TreeItem item) {
        if (item instanceof TreeItemGroup) {
            TreeItemGroup group = (TreeItemGroup) item;
            group.setExpand(true);
            List<TreeItem> child = group.getChild();
            if (child != null) {
                for (TreeItem c : child) {
                    expandAll(c);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void setItemData(TreeItem item, Object data) {
        item.setData(data);
    }
}
