/*
 * Stand-in for the GUI builder's swing2swt BorderLayout, which the builder writes into its users'
 * projects and no registry serves: places SWT children by their layout data as AWT's
 * BorderLayout does; data it does not know counts as CENTER.
 */
package swing2swt.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class BorderLayout extends Layout {
	public static final String NORTH = "North";
	public static final String SOUTH = "South";
	public static final String EAST = "East";
	public static final String WEST = "West";
	public static final String CENTER = "Center";

	private final int hgap;
	private final int vgap;

	public BorderLayout() {
		this(0, 0);
	}

	public BorderLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	/** The children at NORTH, SOUTH, EAST, WEST and CENTER, the last of each kind winning. */
	private Control[] regions(Composite composite) {
		Control[] found = new Control[5];
		for (Control child : composite.getChildren()) {
			Object data = child.getLayoutData();
			int index = NORTH.equals(data) ? 0 : SOUTH.equals(data) ? 1 : EAST.equals(data) ? 2 : WEST.equals(data) ? 3 : 4;
			found[index] = child;
		}
		return found;
	}

	private static Point size(Control control, boolean flushCache) {
		return control == null ? new Point(0, 0) : control.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		Control[] r = regions(composite);
		Point n = size(r[0], flushCache), s = size(r[1], flushCache), e = size(r[2], flushCache),
				w = size(r[3], flushCache), c = size(r[4], flushCache);
		int width = Math.max(Math.max(n.x, s.x), w.x + c.x + e.x + (r[3] != null ? hgap : 0) + (r[2] != null ? hgap : 0));
		int height = n.y + s.y + Math.max(c.y, Math.max(w.y, e.y)) + (r[0] != null ? vgap : 0) + (r[1] != null ? vgap : 0);
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		Control[] r = regions(composite);
		int top = area.y, bottom = area.y + area.height, left = area.x, right = area.x + area.width;
		if (r[0] != null) {
			int h = size(r[0], flushCache).y;
			r[0].setBounds(left, top, right - left, h);
			top += h + vgap;
		}
		if (r[1] != null) {
			int h = size(r[1], flushCache).y;
			r[1].setBounds(left, bottom - h, right - left, h);
			bottom -= h + vgap;
		}
		if (r[2] != null) {
			int w = size(r[2], flushCache).x;
			r[2].setBounds(right - w, top, w, Math.max(0, bottom - top));
			right -= w + hgap;
		}
		if (r[3] != null) {
			int w = size(r[3], flushCache).x;
			r[3].setBounds(left, top, w, Math.max(0, bottom - top));
			left += w + hgap;
		}
		if (r[4] != null) {
			r[4].setBounds(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
		}
	}
}
