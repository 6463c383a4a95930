/*
 * Contract for an element shown as a tutorial step: it supplies text, a callback, the arrow's
 * point and direction, and an active flag.
 */
package obvobex;

import diagnostics.NTCallBack;

import org.eclipse.swt.graphics.Point;

public interface ShowTutorialAbleI {
	public void setTutorialListener(ShowTutorialControlI xListener);
	public String getHTMLTutorialText();
	public NTCallBack createCallBackFunction();
	public Point getPositionOnScreen();
	public void setIsActive(boolean isActive);
	public boolean getIsActive();
	public String getArrowFormDirection();
}
