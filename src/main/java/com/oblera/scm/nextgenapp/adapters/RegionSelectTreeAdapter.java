/*
 * Keeps the level shown in mParent, null meaning the tree's roots, and its rows in mNodes;
 * setLevel is where both change and the list refreshes. Row 0 may be an extra row, and getNode
 * maps the later positions onto mNodes by subtracting getExtraRows. setTopLevel sets the floor for
 * going up and also moves there, so a later setCurrentSelection is what leaves the picker on a
 * chosen region. downLevel opens a node at once and, when its children are not loaded, fetches
 * them while posting TreeDataRequestMessage statuses on the message bus. putSelection turns a row,
 * or the current level, into a path with RegionTreeDao.pathTo.
 */
package com.oblera.scm.nextgenapp.adapters;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.TreeDataRequestMessage;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.resources.RegionApi;
import com.oblera.scm.nextgenapp.database.dao.RegionTreeDao;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.RegionTreeApiModel;
import com.oblera.scm.nextgenapp.models.submodels.RegionNode;
import com.oblera.scm.nextgenapp.ui.fragments.selectors.RegionSelectFragment;

/**
 * One level of the region tree. At the top: the whole country (when included, chosen as null),
 * then the states; inside a region: an "all of it" row, then the regions below it. Choices are
 * RegionPathApiModels. Nothing below the deepest level is opened, and a level the tree does not
 * hold yet is fetched (REGIONS_SUB_TREE).
 */
public class RegionSelectTreeAdapter extends AbstractSelectTreeAdapter {

    private static final String TAG = RegionSelectTreeAdapter.class.getSimpleName();

    private final boolean mIncludeAllRegions;
    /**
     * An empty value means there is no depth limit; see canOpen.
     */
    private String mDeepestLevel = "";
    private String mWholeCountryLabel;
    private RegionNode mTop;
    private RegionNode mParent;
    /**
     * It starts empty so getCount and getNode work before any level is set.
     */
    private RegionNode[] mNodes = new RegionNode[0];

    public RegionSelectTreeAdapter(boolean includeAllRegions, RegionSelectFragment fragment) {
        mIncludeAllRegions = includeAllRegions;
    }

    public void setDeepestLevel(String deepestLevel) {
        mDeepestLevel = deepestLevel;
    }

    public void setWholeCountryLabel(String wholeCountryLabel) {
        mWholeCountryLabel = wholeCountryLabel;
    }

    /**
     * The level above which the picker does not go: the region with that code, or the top of the
     * tree for an empty code.
     */
    public void setTopLevel(String code) {
        // An unknown code also gives null, which leaves the top at the tree's roots.
        mTop = TextUtils.isEmpty(code) ? null : find(getRoots(), code, null);
        setLevel(mTop);
    }

    /**
     * Shows the level of that region: the regions below it when it can be opened, else the level
     * it is on.
     */
    public void setCurrentSelection(RegionPathApiModel selection) {
        RegionNode leaf = selection != null ? selection.getLeaf() : null;
        // When the leaf has no key, find matches the first node with that code.
        RegionNode node = leaf != null ? find(getRoots(), leaf.code, leaf.key) : null;
        if (node != null) {
            // Example: a region with loaded children that is not at the deepest level shows those
            // children. A leaf, or a region whose children are not loaded yet, shows its own level
            // under its parent. A selection that is not found leaves the level unchanged.
            setLevel(canOpen(node) && node.children != null ? node : node.getParent());
        }
    }

    private static RegionNode[] getRoots() {
        RegionNode[] roots = M.getDaoManager().getRegionTree().getRoots();
        return roots != null ? roots : new RegionNode[0];
    }

    private static RegionNode find(RegionNode[] nodes, String code, String key) {
        for (RegionNode node : nodes) {
            // The search is depth first, checking each node before its subtree and then the next
            // sibling, and the first match wins. A null key matches any key.
            if (TextUtils.equals(code, node.code) && (key == null || key.equals(node.key))) {
                return node;
            }
            RegionNode found = node.children != null ? find(node.children, code, key) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void setLevel(RegionNode parent) {
        mParent = parent;
        // At the top the roots are read from the tree again. A node whose children are null shows
        // no rows until a fetch fills them.
        mNodes = parent == null ? getRoots() : parent.children != null ? parent.children : new RegionNode[0];
        notifyDataSetChanged();
    }

    /**
     * The rows before the regions: the whole country at the top, "all of it" inside a region.
     */
    private int getExtraRows() {
        // Example: at the top with includeAllRegions false there are 0 extra rows, so position 0
        // is the first root. Inside any region there is always 1, the "all of it" row.
        return mParent != null || mIncludeAllRegions ? 1 : 0;
    }

    private RegionNode getNode(int position) {
        // For the extra row this returns null, which getLabel and putSelection read as the current
        // level, or as the whole country at the top.
        return position < getExtraRows() ? null : mNodes[position - getExtraRows()];
    }

    private boolean canOpen(RegionNode node) {
        // A node can be opened when its key is not the deepest level and it has either loaded
        // children or a positive children count. The count is what lets a level that is not yet
        // loaded be opened and then fetched.
        return (TextUtils.isEmpty(mDeepestLevel) || !mDeepestLevel.equals(node.key))
                && ((node.children != null && node.children.length > 0) || node.getChildrenNumber() > 0);
    }

    @Override
    public int getCount() {
        return mNodes.length + getExtraRows();
    }

    @Override
    protected String getLabel(int position) {
        RegionNode node = getNode(position);
        if (node != null) {
            return node.getLabel();
        }
        if (mParent == null) {
            return mWholeCountryLabel;
        }
        // The region's all-label is used if it has one, otherwise its own label.
        return TextUtils.isEmpty(mParent.getAllLabel()) ? mParent.getLabel() : mParent.getAllLabel();
    }

    @Override
    public String getParentTitle() {
        return mParent != null ? mParent.getLabel() : "";
    }

    @Override
    public boolean hasDownLevel(int position) {
        RegionNode node = getNode(position);
        return node != null && canOpen(node);
    }

    @Override
    public void downLevel(View view, int position, long id) {
        final RegionNode node = getNode(position);
        // The level changes before the fetch, so the list shows an empty level until the response
        // arrives.
        setLevel(node);
        if (node.children != null) {
            return;
        }
        RegionApi api = RegionApi.getInstance();
        // The start status tells bus listeners whether the subtree is cached (STARTING) or must be
        // waited for (STARTING_ASYNCHRONOUS). The same two arguments go to the fetch below.
        final TreeDataRequestMessage.Status start = api.isSubtreeCached("1", node.code)
                ? TreeDataRequestMessage.Status.STARTING : TreeDataRequestMessage.Status.STARTING_ASYNCHRONOUS;
        M.getMessageBus().post(new TreeDataRequestMessage(start));
        api.getRegionSubtree(TAG, "1", node.code, new OnNetworkResponseListener<RegionTreeApiModel>() {
            @Override
            public void onResponse(RegionTreeApiModel response) {
                // The children are stored on the node even if the user has moved on, so reopening
                // it later needs no fetch. The list is redrawn only if that node is still the
                // level shown.
                node.setChildren(response.getLocations());
                if (mParent == node) {
                    setLevel(node);
                }
                M.getMessageBus().post(new TreeDataRequestMessage(TreeDataRequestMessage.Status.FINISHED));
            }

            @Override
            public void onErrorResponse(ApiErrorResponse error) {
                // An error also posts FINISHED, so whatever reacted to the start message can stop.
                // The node stays unloaded and its level stays empty.
                M.getMessageBus().post(new TreeDataRequestMessage(TreeDataRequestMessage.Status.FINISHED));
            }
        });
    }

    @Override
    public boolean hasUpLevel() {
        // This compares references: going up stops at the level set by setTopLevel, where null
        // means the roots.
        return mParent != mTop;
    }

    @Override
    public void upLevel() {
        setLevel(mParent.getParent());
    }

    @Override
    public void putSelection(int position, String key, Bundle out) {
        RegionNode node = position < 0 ? mParent : getNode(position);
        if (node == null) {
            // The extra row falls back to the current level. At the top both are null, so null is
            // written for the whole country.
            node = mParent;
        }
        out.putParcelable(key, node != null ? RegionTreeDao.pathTo(node) : null);
    }
}
