/*
 * Copies pass codes from a map of server results, keyed by item id, onto the CourseItem objects
 * held in the tree's nodes. setTestResult has to come before setTestResultToTree; until then the
 * map is empty and nothing changes.
 */
package view.tree;

import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import model.CourseItem;
import model.DatabaseResult;

/**
 * Walks the course tree and gives each passed item its pass code from the server's results.
 */
public class NTTreeTraveler {
	private NTJTree tree;
	private HashMap<String, DatabaseResult> testResult = new HashMap<String, DatabaseResult>();

	public NTTreeTraveler(NTJTree tree) {
		this.tree = tree;
	}

	public void setTestResult(HashMap<String, DatabaseResult> testResult) {
		this.testResult = testResult;
	}

	public void setTestResultToTree() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// The depth-first order also visits the root, and each node is handled on its own, so the
		// order has no effect on the result.
		Enumeration<TreeNode> nodes = root.depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			Object userObject = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
			if (userObject instanceof CourseItem) {
				CourseItem item = (CourseItem) userObject;
				DatabaseResult result = testResult.get(item.id);
				// An item with no entry keeps whatever pass code it already had; a missing result
				// never clears one.
				if (result != null) {
					item.passcode = result.passCode;
				}
			}
		}
	}
}
