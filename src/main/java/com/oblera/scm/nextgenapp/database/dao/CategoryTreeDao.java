package com.oblera.scm.nextgenapp.database.dao;

import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.submodels.Category;

import java.util.HashMap;
import java.util.Map;

/**
 * A category tree as the API sends it (one root category), its nodes found by id or code.
 */
public class CategoryTreeDao {

    private final Map<String, DbCategoryNode> mNodes = new HashMap<>();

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
                add(child, parent == null ? "" : category.code);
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
}
