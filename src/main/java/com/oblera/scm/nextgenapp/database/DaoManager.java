/*
 * Keeps one CategoryTreeDao per tree name, each created on first request, plus a single region
 * tree. All callers share these instances, so data loaded into a tree through one caller is seen
 * by every other.
 */
package com.oblera.scm.nextgenapp.database;

import android.content.Context;

import com.oblera.scm.nextgenapp.database.dao.CategoryTreeDao;
import com.oblera.scm.nextgenapp.database.dao.RegionTreeDao;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's trees: the category trees by name ("category_data", "insert_category_data") and the
 * region tree.
 */
public class DaoManager {

    private final Map<String, CategoryTreeDao> mCategoryTrees = new HashMap<>();
    private final RegionTreeDao mRegionTree = new RegionTreeDao();

    public DaoManager(Context context) {
    }

    /**
     * Synchronized so that two first calls for the same name cannot create two different trees.
     */
    public synchronized CategoryTreeDao getCategoryTree(String name) {
        CategoryTreeDao tree = mCategoryTrees.get(name);
        if (tree == null) {
            tree = new CategoryTreeDao();
            mCategoryTrees.put(name, tree);
        }
        return tree;
    }

    public RegionTreeDao getRegionTree() {
        return mRegionTree;
    }
}
