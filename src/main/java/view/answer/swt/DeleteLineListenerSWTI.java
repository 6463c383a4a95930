/*
 * Callback told when a row's Delete button has removed that row.
 */
package view.answer.swt;

public interface DeleteLineListenerSWTI {
	void deleteLine(LinePanelSWT line);
}
