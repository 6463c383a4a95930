/*
 * Builds and runs the login window: a shell with a clickable logo on top and a Swing login form
 * embedded beneath it through an SWT_AWT bridge frame. The constructor does everything in order.
 * It builds the widgets, sizes the shell from the screen DPI and opens it. It then runs the SWT
 * event loop until the shell is disposed, and finally disposes the default Display. Because of
 * that loop, constructing a LoginShell blocks its caller until the window closes.
 */
package drasatra;

import common.ColorTheme;
import common.GlobalData;
import common.UIUtils;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import swing2swt.layout.BorderLayout;

import view.LogInFrame;

public class LoginShell extends Shell {
	/**
	 * Assigned on the AWT event thread in createContents and then read on the SWT thread;
	 * invokeAndWait there makes the assignment happen before the read.
	 */
	LogInFrame loginFrame;
	Composite logoTOP;
	Composite labelCell;
	Composite mainContent;
	Frame center;

	/**
	 * Create the shell.
	 */
	public LoginShell() {
		super(Display.getDefault(), SWT.CLOSE | SWT.TITLE | SWT.MIN | SWT.MAX);
		setSize(600, 620);

		Image icon = null;
		try {
			// On an IOException the stack trace is printed and icon stays null, so setImage below
			// receives null.
			icon = new Image(Display.getDefault(), GlobalData.getResourceStream("logo-gi.gif"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		setImage(icon);
		// set location of login shell to center of screen
		Rectangle screenSize = Display.getDefault().getPrimaryMonitor().getBounds();
		// Centers using the initial 600x620 size; on a 1920x1080 monitor this gives (660, 230).
		// The size changes further down, so the delayed task at the end re-centers the shell.
		setLocation((screenSize.width - getBounds().width) / 2, (screenSize.height - getBounds().height) / 2);

		setLayout(new BorderLayout(0, 0));
		createContents();
		if (GlobalData.DEBUG_MODE) {
			loginFrame.getOKbuttonLocation();
			System.out.println(">screenSize: " + screenSize.x + " " + screenSize.y + " " + screenSize.width + " "
					+ screenSize.height);
			System.out.println(">getBounds: " + getBounds().x + " " + getBounds().y + " " + getBounds().width + " "
					+ getBounds().height);
			System.out.println(">getLocation: " + getLocation().x + "," + getLocation().y);
			System.out.println(">getSize: " + getSize().x + "," + getSize().y);
			System.out.println(">getScreenResolution: " + Toolkit.getDefaultToolkit().getScreenResolution());
		}

		int screenDPI = Toolkit.getDefaultToolkit().getScreenResolution();
		// Reduces to DPI/96: 96 DPI gives 1.0 and 144 DPI gives 1.5.
		double screenScaling = (100 * screenDPI / (double) 96) / 100;
		if (GlobalData.DEBUG_MODE)
			System.out.println(">screenScaling: " + screenScaling);

		// Below 1.75 the base 600x460 is scaled, so 1.5 gives 900x690; at 168 DPI or more the
		// shell instead covers the whole primary monitor from its origin.
		if (screenScaling < 1.75) {
			setSize((int) (600 * screenScaling), (int) (460 * screenScaling));
		} else {
			setLocation(0, 0);
			setSize(screenSize.width, screenSize.height);
		}

		// Re-lays out the SWT composites and revalidates the embedded AWT frame for the new shell
		// size before the shell is opened.
		logoTOP.layout(true);
		labelCell.layout(true);
		mainContent.layout(true);
		center.validate();
		center.revalidate();
		center.repaint();
		center.setVisible(true);

		open();
		layout();
		// The shell opens maximized first; the thread below restores the normal state about 200 ms
		// later.
		setMaximized(true);

		// restore the normal size shortly after opening and re-center the shell
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						setMaximized(false);
						setLocation((screenSize.width - getBounds().width) / 2,
								(screenSize.height - getBounds().height) / 2);
					}
				});

			}
		});
		t.start();

		// Blocks here until the shell is closed, then disposes the default Display.
		while (!isDisposed()) {
			if (!Display.getDefault().readAndDispatch()) {
				Display.getDefault().sleep();
			}
		}
		Display.getDefault().dispose();
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {

		setText("EPT LAB Login [V " + GlobalData.PROGRAM_VERSION + "]");
		logoTOP = new Composite(this, SWT.NONE);
		logoTOP.setLayoutData(BorderLayout.CENTER);
		logoTOP.setLayout(new BorderLayout(5, 5));
		logoTOP.setBackground(ColorTheme.WHITE_SWT);

		labelCell = new Composite(logoTOP, SWT.NONE);
		labelCell.setLayoutData(BorderLayout.NORTH);
		labelCell.setLayout(new GridLayout());
		labelCell.setBackground(ColorTheme.WHITE_SWT);

		Label label = new Label(labelCell, SWT.NONE);
		Image img = null;
		try {
			img = UIUtils.scaleImage(new Image(Display.getDefault(), GlobalData.getResourceStream("logo-text.jpg")), 250,
					100);
		} catch (IOException e) {
			e.printStackTrace();
		}

		label.setImage(img);
		label.setBackground(ColorTheme.WHITE_SWT);
		label.setToolTipText("CLICK HERE !!! for more information");
		// A mouse-up on the logo opens a web page in the system browser through UIUtils.
		label.setCursor(new Cursor(Display.getDefault(), SWT.CURSOR_HAND));
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent event) {
				super.mouseUp(event);
				if (event.getSource() instanceof Label) {
					UIUtils.openWebBrowserFromURL("http://www.company.example");
				}
			}
		});

		// Centers the logo in its cell and reserves 250x150 for it, the width matching the 250
		// passed to scaleImage.
		GridData gridData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		gridData.heightHint = 150;
		gridData.widthHint = 250;
		label.setLayoutData(gridData);
		// Form: built on the AWT event thread, and waited for, since it is embedded below
		try {
			// invokeAndWait blocks this SWT thread until LogInFrame has been constructed on the
			// AWT event thread, so loginFrame is set before it is added to the bridge frame below.
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					loginFrame = new LogInFrame(LoginShell.this);
				}
			});
		} catch (InterruptedException | InvocationTargetException e) {
			e.printStackTrace();
		}

		// SWT.EMBEDDED is required for SWT_AWT.new_Frame to host AWT content inside this
		// composite.
		mainContent = new Composite(logoTOP, SWT.EMBEDDED);
		mainContent.setLayoutData(BorderLayout.CENTER);
		mainContent.setLayout(new BorderLayout(5, 5));

		center = SWT_AWT.new_Frame(mainContent);
		center.setLayout(new java.awt.BorderLayout());
		center.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSWER);

		center.add(loginFrame.getJFrame(), java.awt.BorderLayout.NORTH);
		layout();
	}

	/**
	 * Shell normally throws when subclassed; this empty override is what lets LoginShell extend
	 * it.
	 */
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
