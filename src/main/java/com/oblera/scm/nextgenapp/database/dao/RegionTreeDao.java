package com.oblera.scm.nextgenapp.database.dao;

import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.submodels.Identifier;
import com.oblera.scm.nextgenapp.models.submodels.RegionNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The region tree, its regions found by identifier.
 */
public class RegionTreeDao {

    private RegionNode[] mRoots;
    private String mAllLabel;

    public void setTree(RegionNode[] roots) {
        mRoots = roots;
    }

    public void setAllLabel(String allLabel) {
        mAllLabel = allLabel;
    }

    /**
     * The top level of the tree, or null before it is loaded.
     */
    public RegionNode[] getRoots() {
        return mRoots;
    }

    /**
     * The label of the whole country.
     */
    public String getAllLabel() {
        return mAllLabel;
    }

    public boolean isLoaded() {
        return mRoots != null;
    }

    /**
     * The path from the top of the tree to the region with this identifier, or null.
     */
    public RegionPathApiModel findRegion(Identifier identifier) {
        List<RegionNode> path = new ArrayList<>();
        if (mRoots == null || identifier == null || !find(mRoots, identifier, path)) {
            return null;
        }
        Collections.reverse(path);
        return new RegionPathApiModel(chain(path));
    }

    /**
     * The path from the top of the tree down to this node of it.
     */
    public static RegionPathApiModel pathTo(RegionNode node) {
        List<RegionNode> path = new ArrayList<>();
        for (RegionNode current = node; current != null; current = current.getParent()) {
            path.add(current);
        }
        Collections.reverse(path);
        return new RegionPathApiModel(chain(path));
    }

    /**
     * Copies of the nodes, each the only child of the one before.
     */
    private static RegionNode[] chain(List<RegionNode> path) {
        RegionNode top = null;
        RegionNode parent = null;
        for (RegionNode node : path) {
            RegionNode copy = new RegionNode(node);
            copy.setChildren(null);
            if (parent == null) {
                top = copy;
            } else {
                parent.setChildren(new RegionNode[]{copy});
            }
            parent = copy;
        }
        return new RegionNode[]{top};
    }

    private static boolean find(RegionNode[] nodes, Identifier identifier, List<RegionNode> path) {
        for (RegionNode node : nodes) {
            if (identifier.equals(node.getIdentifier())
                    || (node.children != null && find(node.children, identifier, path))) {
                path.add(node);
                return true;
            }
        }
        return false;
    }
}
