/*
 * Lets an element end its step or move the arrow.
 */
package obvobex;

import org.eclipse.swt.graphics.Point;

public interface ShowTutorialControlI {
	public void done(ShowTutorialAbleI xObject);
	public void positionChange(Point point);
}
