/*
 * Stand-in for the GUI builder's SWTResourceManager, which the builder writes into its users'
 * projects and no registry serves: colours and fonts made once and reused.
 */
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {
	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();
	private static final Map<String, Font> fonts = new HashMap<String, Font>();

	/**
	 * The display's system colour, e.g. SWT.COLOR_RED.
	 */
	public static Color getColor(int systemColorId) {
		return Display.getDefault().getSystemColor(systemColorId);
	}

	public static Color getColor(int r, int g, int b) {
		return colors.computeIfAbsent(new RGB(r, g, b), rgb -> new Color(Display.getDefault(), rgb));
	}

	public static Font getFont(String name, int height, int style) {
		return fonts.computeIfAbsent(name + '|' + height + '|' + style,
				key -> new Font(Display.getDefault(), new FontData(name, height, style)));
	}
}
