package com.oblera.scm.nextgenapp.adapters;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.database.dao.CategoryTreeDao;
import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.ui.fragments.selectors.CategorySelectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of a category tree: first the "all" row, which chooses the node whose children are
 * shown, then those children. Choices are category codes.
 */
public class CategorySelectTreeAdapter extends AbstractSelectTreeAdapter {

    private final String mDaoId;
    private DbCategoryNode mParent;
    private List<DbCategoryNode> mChildren = new ArrayList<>();

    public CategorySelectTreeAdapter(String daoId, CategorySelectFragment fragment) {
        mDaoId = daoId;
    }

    public CategoryTreeDao getTree() {
        return M.getDaoManager().getCategoryTree(mDaoId);
    }

    /**
     * Shows the level of the category with that code: its children when it has some, else the
     * level it is on; the top level for null or an unknown code.
     */
    public void initialize(String selectedCode) {
        DbCategoryNode node = getTree().getByCode(selectedCode);
        if (node != null && getTree().getChildren(node).isEmpty()) {
            node = getTree().getParentNode(node);
        }
        setLevel(node != null ? node : getTree().getRoot());
    }

    private void setLevel(DbCategoryNode parent) {
        mParent = parent;
        mChildren = parent != null ? getTree().getChildren(parent) : new ArrayList<DbCategoryNode>();
        notifyDataSetChanged();
    }

    private DbCategoryNode getNode(int position) {
        return position == 0 ? mParent : mChildren.get(position - 1);
    }

    @Override
    public int getCount() {
        return mParent == null ? 0 : mChildren.size() + 1;
    }

    @Override
    protected String getLabel(int position) {
        if (position == 0 && !TextUtils.isEmpty(mParent.getAllLabel())) {
            return mParent.getAllLabel();
        }
        return getNode(position).getLabel();
    }

    @Override
    public String getParentTitle() {
        return hasUpLevel() ? mParent.getLabel() : "";
    }

    @Override
    public boolean hasDownLevel(int position) {
        return position > 0 && !getTree().getChildren(getNode(position)).isEmpty();
    }

    @Override
    public void downLevel(View view, int position, long id) {
        setLevel(getNode(position));
    }

    @Override
    public boolean hasUpLevel() {
        return mParent != null && mParent.getParent() != null;
    }

    @Override
    public void upLevel() {
        setLevel(getTree().getParentNode(mParent));
    }

    @Override
    public void putSelection(int position, String key, Bundle out) {
        DbCategoryNode node = position < 0 ? mParent : getNode(position);
        out.putString(key, node != null ? node.getCode() : null);
    }
}
