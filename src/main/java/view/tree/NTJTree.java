package view.tree;

import java.awt.Color;

import javax.swing.JTree;

/**
 * The course tree of the main window.
 */
public class NTJTree extends JTree {
	private static final long serialVersionUID = 1L;
	public static Color selectedColor = new Color(255, 220, 120);
}
