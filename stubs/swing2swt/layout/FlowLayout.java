/*
 * Stand-in for the GUI builder's swing2swt FlowLayout, which the builder writes into its users'
 * projects and no registry serves: places SWT children in rows, as AWT's FlowLayout does.
 */
package swing2swt.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class FlowLayout extends Layout {
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;

	private final int align;
	private final int hgap;
	private final int vgap;

	public FlowLayout(int align, int hgap, int vgap) {
		this.align = align;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		return place(composite, wHint == SWT.DEFAULT ? Integer.MAX_VALUE : wHint, false, flushCache);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		place(composite, composite.getClientArea().width, true, flushCache);
	}

	/** Puts the children in rows no wider than maxWidth; returns the space the rows take. */
	private Point place(Composite composite, int maxWidth, boolean move, boolean flushCache) {
		Control[] children = composite.getChildren();
		Rectangle area = composite.getClientArea();
		int y = vgap, widest = 0, start = 0;
		while (start < children.length) {
			int rowWidth = hgap, rowHeight = 0, end = start;
			while (end < children.length) {
				Point s = children[end].computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
				if (end > start && rowWidth + s.x + hgap > maxWidth) {
					break;
				}
				rowWidth += s.x + hgap;
				rowHeight = Math.max(rowHeight, s.y);
				end++;
			}
			if (move) {
				int x = area.x + hgap + (align == CENTER ? (area.width - rowWidth) / 2 : align == RIGHT ? area.width - rowWidth : 0);
				for (int i = start; i < end; i++) {
					Point s = children[i].computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
					children[i].setBounds(x, area.y + y + (rowHeight - s.y) / 2, s.x, s.y);
					x += s.x + hgap;
				}
			}
			widest = Math.max(widest, rowWidth);
			y += rowHeight + vgap;
			start = end;
		}
		return new Point(widest, y);
	}
}
