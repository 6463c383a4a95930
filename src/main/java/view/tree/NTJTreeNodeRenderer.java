/*
 * Renders course tree cells: the default renderer sets up the label first, then text, font and
 * colour are replaced from the node's CourseItem, while nodes holding any other object keep the
 * default look.
 */
package view.tree;

import enumtype.ContentType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import model.CourseItem;

/**
 * Shows each node's item name: folders in bold, visited items in blue, passed items in green.
 */
public class NTJTreeNodeRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;
	private static final Color PASSED = new Color(0, 130, 0);

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// The selection colour is read from the shared static NTJTree.selectedColor on every call,
		// so changing that field changes the highlight of every tree using this renderer.
		setBackgroundSelectionColor(NTJTree.selectedColor);
		// Every node is assumed to be a DefaultMutableTreeNode; any other TreeNode type fails here
		// with a ClassCastException.
		Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
		if (userObject instanceof CourseItem) {
			CourseItem item = (CourseItem) userObject;
			setText(item.name);
			setFont(tree.getFont().deriveFont(item.contentType == ContentType.folder ? Font.BOLD : Font.PLAIN));
			// A non-empty pass code is tested before the visited flag, so an item that is both
			// passed and visited shows green.
			if (item.passcode != null && !item.passcode.isEmpty()) {
				setForeground(PASSED);
			} else if (item.isVisited) {
				setForeground(Color.BLUE);
			}
		}
		return this;
	}
}
