/*
 * Modal dialog that hosts a SettingAutoFrame for one tool type, titled after that type.
 * Construction only sets the title. open builds the shell, shows it and runs a nested event loop
 * until the shell is disposed, by the user or through close.
 */
package drasatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import swing2swt.layout.BorderLayout;

import view.SettingAutoFrame;
import view.SettingFrame;

public class SettingAutoDialog extends Dialog {

	protected Object result;
	protected Shell shell;
	SettingFrame.ButtonType type;

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param style
	 * @param type
	 */
	public SettingAutoDialog(Shell parent, int style, SettingFrame.ButtonType type) {
		super(parent, style);
		this.type = type;
		// Maps the button type to a title fragment. An unmatched type leaves it empty, giving
		// "Search Your Path", and a null type throws NullPointerException at the first equals.
		String language = "";
		if (type.equals(SettingFrame.ButtonType.python)) {
			language = "Python Run ";
		} else if (type.equals(SettingFrame.ButtonType.javac)) {
			language = "Java Compiler ";
		} else if (type.equals(SettingFrame.ButtonType.java)) {
			language = "Java Run ";
		} else if (type.equals(SettingFrame.ButtonType.cpre)) {
			language = "C/C++ Precompile ";
		} else if (type.equals(SettingFrame.ButtonType.c)) {
			language = "C/C++ Compiler ";
		} else if (type.equals(SettingFrame.ButtonType.csc)) {
			language = "C# Compiler ";
		} else if (type.equals(SettingFrame.ButtonType.vbc)) {
			language = "VB.NET Compiler ";
		} else if (type.equals(SettingFrame.ButtonType.sql)) {
			language = "SQL ";
		}
		setText("Search Your " + language + "Path");
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object open() {
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();

		// The half-second sleep runs on the display thread, so no events are processed while it
		// lasts.
		System.out.println("Wait 0.5 second ....");
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Disposing the shell makes the isDisposed check in open true, so open's loop ends and returns
	 * result.
	 */
	public void close() {
		shell.close();
		shell.dispose();
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		shell = new Shell(getParent(), SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setSize(650, 150);
		shell.setText(getText());
		shell.setLayout(new BorderLayout(0, 0));
		// set location of the dialog shell to center of screen
		Rectangle screenSize = Display.getCurrent().getPrimaryMonitor().getBounds();
		shell.setLocation((screenSize.width - shell.getBounds().width) / 2,
				(screenSize.height - shell.getBounds().height) / 2);

		Composite main = new Composite(shell, SWT.NONE);
		main.setLayoutData(BorderLayout.CENTER);
		main.setLayout(new BorderLayout(0, 0));

		// The frame receives its parent composite, the dialog shell and the type chosen in the
		// constructor.
		SettingAutoFrame settingFrame = new SettingAutoFrame(main, shell, type);
		settingFrame.setLayoutData(BorderLayout.CENTER);
	}

}
