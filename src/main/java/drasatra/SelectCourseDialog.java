/*
 * Shows a modal, fixed-size shell holding a CourseSelectorFrame, then blocks the caller in an SWT
 * event loop until that shell is disposed, and returns null.
 */
package drasatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import swing2swt.layout.BorderLayout;

import view.CourseSelectorFrame;

/**
 * Modal dialog whose body is a CourseSelectorFrame; open() returns when the frame closes the
 * shell.
 */
public class SelectCourseDialog extends Dialog {

	protected Shell shell;

	public SelectCourseDialog(Shell parent, int style) {
		super(parent, style);
		setText("Select Course");
	}

	public Object open() {
		shell = new Shell(getParent(), SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.APPLICATION_MODAL);
		shell.setText(getText());
		shell.setLayout(new BorderLayout(0, 0));
		shell.setSize(450, 200);
		// The shell is both the frame's parent and its second argument; the loop below ends only
		// when the shell is disposed, whether by its close box or by the frame.
		new CourseSelectorFrame(shell, shell);
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return null;
	}
}
