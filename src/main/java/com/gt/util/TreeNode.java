/*
 * Each node owns its list of children, so a tree is built top-down by calling addChild on the node
 * that the previous call returned.
 */
package com.gt.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of an ordered tree, holding one data object and its children.
 */
public class TreeNode {

	private final Object data;
	private final List<TreeNode> children = new ArrayList<TreeNode>();

	public TreeNode(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	/**
	 * Appends a child holding data and returns it.
	 */
	public TreeNode addChild(Object data) {
		TreeNode child = new TreeNode(data);
		children.add(child);
		return child;
	}

	public int getChildCount() {
		return children.size();
	}

	public TreeNode getChild(int index) {
		// Throws IndexOutOfBoundsException for any index outside 0 to getChildCount()-1.
		return children.get(index);
	}

	public Object getChildData(int index) {
		return children.get(index).data;
	}

	public void clear() {
		// Removes only the direct children; this node's data stays, and a detached subtree stays
		// whole if something still references it.
		children.clear();
	}
}
