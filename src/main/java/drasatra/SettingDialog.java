package drasatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import swing2swt.layout.BorderLayout;

import view.SettingFrame;

/**
 * Modal dialog whose body is a SettingFrame; open() returns when the frame closes the shell.
 */
public class SettingDialog extends Dialog {

	protected Shell shell;
	private String highLightSection;

	public SettingDialog(Shell parent, int style) {
		super(parent, style);
		setText("Setting");
	}

	/**
	 * The section to highlight once the frame exists, e.g. "java" or "python".
	 */
	public void setHighLight(String section) {
		this.highLightSection = section;
	}

	public Object open() {
		// resizable: on a desktop whose widgets are taller than the frame's fixed size allows, the
		// lower fields and the buttons can still be reached
		shell = new Shell(getParent(), SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.MAX | SWT.APPLICATION_MODAL);
		shell.setText(getText());
		shell.setLayout(new BorderLayout(0, 0));
		SettingFrame settingFrame = new SettingFrame(shell, shell);
		settingFrame.setLayoutData(BorderLayout.CENTER);
		if (highLightSection != null) {
			settingFrame.setHighLightSection(highLightSection);
		}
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
