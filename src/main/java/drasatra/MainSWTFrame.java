/*
 * Builds and runs the main window once a user is logged in. The window holds a top pane, a left
 * Swing pane embedded through SWT_AWT, and on the right a vertical split of a browser widget over
 * a lower pane. The constructor registers the instance in GlobalData.xMainSWT, lays out the
 * widgets, opens the shell and then blocks in SWTMainLoop until the shell is disposed. The resize
 * methods post their work to the display thread. They keep the previous sash weights in shared
 * fields so the matching "off" method can restore them.
 */
package drasatra;

import common.ColorTheme;
import common.GlobalData;
import common.UIUtils;

import obvobex.TutorialManager;

import java.awt.Frame;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

import swing2swt.layout.BorderLayout;

import view.MainFormComponent;
import view.NTBrowser;

public class MainSWTFrame {
	/**
	 * Created in the constructor and disposed by SWTMainLoop when its loop ends.
	 */
	public NTBrowser browser;
	private MainFormComponent mainComponentHelper;
	private Shell shell;
	private SashForm sashFormMain;
	private SashForm sashFormRight;

	public MainSWTFrame() {
		// Registered first, so code reached through GlobalData can already find this frame, though
		// its shell is still null until the lines below run.
		GlobalData.xMainSWT = this;
		Display display = Display.getDefault();
		System.out.println("Main Frame ...");

		// Without logged-in user data the process exits at once.
		if (GlobalData.xUserData == null) {
			System.exit(0);
			return;
		}
		shell = new Shell(display, SWT.SHELL_TRIM | SWT.SYSTEM_MODAL);
		shell.setText("EPT LAB 01 [" + GlobalData.xUserData.Username + "|" + GlobalData.currentCourse + "| v. "
				+ GlobalData.PROGRAM_VERSION + "]");

		shell.setLayout(new BorderLayout(0, 0));

		// create tutorial process
		GlobalData.xTutorialManager = new TutorialManager();
		Image icon = null;
		try {
			icon = new Image(display, GlobalData.getResourceStream("logo-gi.gif"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		shell.setImage(icon);
		shell.setMinimumSize(400, 400);

		Composite XtopComposite = new Composite(shell, SWT.NONE);
		XtopComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
		XtopComposite.setLayoutData(BorderLayout.NORTH);
		XtopComposite.setLayout(new FillLayout(SWT.HORIZONTAL));

		Composite mainComposite = new Composite(shell, SWT.NONE);
		mainComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_RED));
		mainComposite.setLayoutData(BorderLayout.CENTER);
		mainComposite.setLayout(new FillLayout(SWT.HORIZONTAL));

		// Horizontal split holding the embedded left pane and the right column.
		sashFormMain = new SashForm(mainComposite, SWT.NONE);
		sashFormMain.SASH_WIDTH = 5;

		Composite XleftComposite = new Composite(sashFormMain, SWT.EMBEDDED);
		XleftComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION));

		Composite rightComposite = new Composite(sashFormMain, SWT.NONE);
		rightComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_YELLOW));
		rightComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		// Vertical split of the right column: browser content on top, the lower pane beneath.
		sashFormRight = new SashForm(rightComposite, SWT.VERTICAL);
		sashFormRight.SASH_WIDTH = 5;

		FormData formData = new FormData();
		formData.top = new FormAttachment(30, 0);
		formData.left = new FormAttachment(0, 0);
		formData.right = new FormAttachment(100, 0);
		formData.height = 100;
		sashFormRight.setLayoutData(formData);
		sashFormRight.setBackground(ColorTheme.DEFAULT_DARK2_SWT);
		
		Composite XcontentComposite = new Composite(sashFormRight, SWT.NONE);
		XcontentComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_CYAN));
		XcontentComposite.setLayout(new FillLayout(SWT.HORIZONTAL));

		Composite XdownComposite = new Composite(sashFormRight, SWT.SINGLE);
		XdownComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_MAGENTA));
		XdownComposite.setLayout(new FillLayout(SWT.HORIZONTAL));

		// Weights are relative: 400:400 halves the right column, and 133:314 gives the left pane
		// about 30% of the width.
		sashFormRight.setWeights(new int[] { 400, 400 });
		sashFormMain.setWeights(new int[] { 133, 314 });

		Frame left = SWT_AWT.new_Frame(XleftComposite);

		// top pane
		mainComponentHelper = MainFormComponent.getInstance();
		mainComponentHelper.initTopPane(XtopComposite);
		// left pane
		SwingUtilities.invokeLater( () -> {
				left.setLayout(new java.awt.BorderLayout());
				left.setBackground(ColorTheme.DEFAULT_DARK);
				left.add(mainComponentHelper.getLeftPane(), java.awt.BorderLayout.CENTER);
				mainComponentHelper.getLeftPane().revalidate();
		});
		
		// bottom pane
		mainComponentHelper.initDownPane(XdownComposite);
		// content pane
		browser = new NTBrowser(XcontentComposite, SWT.NO_FOCUS);

		shell.setSize(1000, 700);
		shell.open();
		// Frees GlobalData resources and threads, disposes the shell, waits a second and ends the
		// JVM inside this handler, before the main loop can observe the disposed shell.
		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				System.out.println("On close main form");
				GlobalData.clearResourceAndThread();
				shell.dispose();
				UIUtils.sleep(1000);
				System.exit(0);
			}
		});

		// MAIN LOOP
		SWTMainLoop(shell);
	}

	/**
	 * Pumps SWT events on the calling thread until the shell is disposed, then disposes the
	 * browser if still alive and the default Display. Any exception escaping event dispatch ends
	 * the loop and is only logged.
	 */
	public void SWTMainLoop(Shell shell) {
		// MAIN LOOP
		try {
			while (!shell.isDisposed()) {
				if (!Display.getDefault().readAndDispatch()) {
					Display.getDefault().sleep();
				}
			}
			if (browser != null && !browser.isDisposed())
				browser.dispose();
			Display.getDefault().dispose();
		} catch (Exception exception) {
			System.err.println("ERROR ON MAIN UI LOOP " + exception.getMessage());
			exception.printStackTrace();
		}
	}

	public Shell getShell() {
		return shell;
	}

	/**
	 * Weights saved before a full-screen change and reused by the matching "off" method; they
	 * start as 30:70 and an even 70:70 split.
	 */
	private int[] sashFormBeforeFSMain = new int[] { 30, 70 };
	private int[] sashFormBeforeFSRight = new int[] { 70, 70 };

	/**
	 * The new thread only posts to asyncExec, so the call returns at once and the change happens
	 * later on the display thread. It saves both splits, then gives the browser 95% of the width
	 * and 95% of the right column's height.
	 */
	public void setBrowserFullScreen() {
		new Thread(new Runnable() {
			public void run() {
				getShell().getDisplay().asyncExec(new Runnable() {
					public void run() {
						sashFormBeforeFSMain = sashFormMain.getWeights();
						sashFormBeforeFSRight = sashFormRight.getWeights();
						sashFormMain.setWeights(new int[] { 5, 95 });
						sashFormRight.setWeights(new int[] { 95, 5 });
					}
				});
			}
		}).start();
	}

	/**
	 * Restores whatever the last full-screen, default or answer-pane call saved.
	 */
	public void setBrowserFullScreenOff() {
		new Thread(new Runnable() {
			public void run() {
				getShell().getDisplay().asyncExec(new Runnable() {
					public void run() {
						sashFormMain.setWeights(sashFormBeforeFSMain);
						sashFormRight.setWeights(sashFormBeforeFSRight);
					}
				});
			}
		}).start();
	}

	/**
	 * Resets both the live and the saved splits to 30:70 and 60:40, so a later "off" call also
	 * lands on these defaults.
	 */
	public void setBrowserSizeToDefault() {
		new Thread(new Runnable() {
			public void run() {
				getShell().getDisplay().asyncExec(new Runnable() {
					public void run() {
						sashFormBeforeFSMain = new int[] { 30, 70 };
						sashFormBeforeFSRight = new int[] { 60, 40 };
						sashFormMain.setWeights(sashFormBeforeFSMain);
						sashFormRight.setWeights(sashFormBeforeFSRight);
					}
				});
			}
		}).start();
	}

	/**
	 * Posts straight to asyncExec and gives the lower pane 90% of the right column.
	 * sashFormBeforeFSRight is shared with setBrowserFullScreen, so whichever saved last decides
	 * what either "off" method restores.
	 */
	public void setAnsPaneFullScreen() {
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				sashFormBeforeFSRight = sashFormRight.getWeights();
				sashFormRight.setWeights(new int[] { 10, 90 });
			}
		});
	}

	public void setAnsPaneFullScreenOff() {
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				sashFormRight.setWeights(sashFormBeforeFSRight);
			}
		});
	}

	/**
	 * Parents the information box to the registered main shell, or to this one when none is
	 * registered. The box opens on the display thread via asyncExec, so this method returns before
	 * the user dismisses it; returnCode is always 0.
	 */
	public void messageDialog(String title, String errorMessage) {
		final Shell parentFileDialog = (GlobalData.xMainSWT == null) ? getShell() : GlobalData.xMainSWT.getShell();
		final int returnCode = 0;
		GlobalData.xMainSWT.getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				MessageBox dialog = new MessageBox(parentFileDialog, SWT.ICON_INFORMATION | SWT.OK);
				dialog.setText(title);
				dialog.setMessage(errorMessage);

				dialog.open();
				System.out.println(returnCode);
			}
		});
	}

}
