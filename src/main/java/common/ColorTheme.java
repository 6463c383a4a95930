package common;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * The program's shared colours: SWT colours for the SWT panes and AWT colours for the embedded
 * AWT frames.
 */
public class ColorTheme {
	public static final Color WHITE_SWT = new Color(Display.getDefault(), 255, 255, 255);
	public static final Color DEFAULT_DARK2_SWT = new Color(Display.getDefault(), 45, 45, 48);
	public static final Color DEFAULT_DARK_GRAY_SWT = new Color(Display.getDefault(), 190, 190, 190);
	public static final Color DEFAULT_DOWN_CODE_ANSWER_SWT = new Color(Display.getDefault(), 70, 130, 180);

	public static final java.awt.Color DEFAULT_DARK = new java.awt.Color(45, 45, 48);
	public static final java.awt.Color DEFAULT_DOWN_CODE_ANSWER = new java.awt.Color(70, 130, 180);
}
