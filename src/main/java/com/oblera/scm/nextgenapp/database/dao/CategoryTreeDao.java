package com.oblera.scm.nextgenapp.database.dao;

import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.submodels.Category;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A category tree as the API sends it (one root category), its nodes found by id or code.
 */
public class CategoryTreeDao {

    private final Map<String, DbCategoryNode> mNodes = new LinkedHashMap<>();

    public void setTree(Category root) {
        mNodes.clear();
        if (root != null) {
            add(root, null);
        }
    }

    private void add(Category category, String parent) {
        DbCategoryNode node = new DbCategoryNode(category, parent);
        if (node.getCode() != null) {
            mNodes.put(node.getCode(), node);
        }
        if (category.getChildren() != null) {
            for (Category child : category.getChildren()) {
                add(child, category.code);
            }
        }
    }

    public boolean isLoaded() {
        return !mNodes.isEmpty();
    }

    public DbCategoryNode getNode(String id) {
        return id == null ? null : mNodes.get(id);
    }

    public DbCategoryNode getByCode(String code) {
        return code == null ? null : mNodes.get(code);
    }

    /**
     * The root, the node without a parent, or null before the tree is loaded.
     */
    public DbCategoryNode getRoot() {
        for (DbCategoryNode node : mNodes.values()) {
            if (node.getParent() == null) {
                return node;
            }
        }
        return null;
    }

    /**
     * The node above this one: the root for a top-level category, null for the root.
     */
    public DbCategoryNode getParentNode(DbCategoryNode node) {
        return getByCode(node.getParent());
    }

    /**
     * The categories right below this node, in the API's order.
     */
    public List<DbCategoryNode> getChildren(DbCategoryNode node) {
        List<DbCategoryNode> children = new ArrayList<>();
        for (DbCategoryNode candidate : mNodes.values()) {
            if (node.getCode().equals(candidate.getParent())) {
                children.add(candidate);
            }
        }
        return children;
    }
}
