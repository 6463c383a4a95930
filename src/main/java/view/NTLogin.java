/*
 * Shows a login window that checks a username and password, can remember them, and then hands
 * control to the course chooser and the main frame. The constructor builds the widgets, fills in
 * any saved credentials and wires the buttons. The OK handler checks the credentials through
 * LoginModel, then saves or deletes them through UserPathModel depending on the checkbox, and
 * defers opening the next screens. A paint listener draws a tiled gradient behind the widgets.
 * Either static launcher creates the shell and runs the event loop until it is disposed.
 */
package view;

import common.ColorTheme;
import common.GlobalData;
import common.UIUtils;

import drasatra.MainSWTFrame;
import drasatra.SelectCourseDialog;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import model.LoginModel;
import model.UserPathModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

import swing2swt.layout.BorderLayout;

public class NTLogin extends Shell {

	private Text Username_text;
	private Text Password_text;
	/**
	 * Decides whether a successful login stores or deletes the credentials; set from the saved
	 * record at startup and again on every checkbox toggle.
	 */
	boolean is_save_database;
	Button btnSavePassword;
	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		
		try {
			Display display = Display.getDefault();
			NTLogin shell = new NTLogin(display);
			shell.open();
			shell.layout();
			// The loop keeps dispatching events until the login shell is disposed; unlike
			// OpenNTloginShell, the Display is not disposed afterwards.
			while (!shell.isDisposed()) {
				if (!Display.getDefault().readAndDispatch()) {
					Display.getDefault().sleep();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void OpenNTloginShell(){
		try {
			Display display = Display.getDefault();
			NTLogin shell = new NTLogin(display);
			shell.open();
			shell.layout();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			// Runs only after the login shell is gone, so the Display is released once the login
			// flow and whatever it opened from the loop have returned.
			display.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the shell.
	 * @param display
	 */
	public NTLogin(Display display) {
		super(display, SWT.SYSTEM_MODAL | SWT.BORDER | SWT.SHELL_TRIM);
		setSize(720, 348);
		setBackgroundMode(SWT.INHERIT_FORCE);
		
		// Held in a local so the OK handler can save or delete credentials with the same model
		// instance that loaded them.
		UserPathModel userPathModel=new UserPathModel(0);
		
		setText("EPT_LAB Version 1.03 | https://coursesite.example");
		
		//show icon on title bar
		Image icon = null;
		try {
			icon = new Image(Display.getDefault(), GlobalData.getResourceStream("logo-gi.gif"));
		} catch (IOException e1) {
			e1.printStackTrace(); 
		}
		// If the icon failed to load, icon stays null and the window keeps its default icon.
		setImage(icon);
		
		setLayout(new GridLayout(1, false));
		
		Composite labelCell = new Composite(this, 8);
		labelCell.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		labelCell.setLayout(new BorderLayout());
		labelCell.setBackground(ColorTheme.WHITE_SWT);
		
		Label label = new Label(labelCell, SWT.CENTER);
		
		Image img = null;
		try {
			img = UIUtils.scaleImage(new Image(Display.getDefault(), 
					GlobalData.getResourceStream("logo-text.jpg")), 250, 100); 
		} catch (IOException e1) {
			e1.printStackTrace(); 
		}
		label.setImage(img);
		label.setBackground(ColorTheme.WHITE_SWT);
		label.setToolTipText("CLICK HERE !!! for more information");
		label.setCursor(new Cursor(Display.getDefault(), SWT.CURSOR_HAND));
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent event) {
				super.mouseUp(event);
				// The listener is attached only to this label, so the check passes for every click
				// on it.
				if(event.getSource() instanceof Label) {
					UIUtils.openWebBrowserFromURL("http://coursesite.example");
				}
			}
		});
		
		Composite composite_main_2 = new Composite(this, SWT.TRANSPARENT | 8);
		composite_main_2.setFont(SWTResourceManager.getFont("Consolas", 14, SWT.NORMAL));
		GridData gd_composite_main_2 = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
		gd_composite_main_2.widthHint = 570;
		composite_main_2.setLayoutData(gd_composite_main_2);
		GridLayout gl_composite_main_2 = new GridLayout(2, false);
		gl_composite_main_2.marginLeft = 15;
		gl_composite_main_2.marginBottom = 15;
		composite_main_2.setBackgroundMode(SWT.INHERIT_FORCE);
		composite_main_2.setBackground(SWTResourceManager.getColor(SWT.COLOR_TRANSPARENT));
		composite_main_2.setLayout(gl_composite_main_2);

		Label lblUsername = new Label(composite_main_2, SWT.TRANSPARENT | 8);
		lblUsername.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblUsername.setFont(SWTResourceManager.getFont("Consolas", 14, SWT.NORMAL));
		lblUsername.setText("Username ");
		Username_text = new Text(composite_main_2, SWT.BORDER);
		Username_text.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.NORMAL));
		GridData gd_Username_text = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_Username_text.minimumWidth = 300;
		gd_Username_text.widthHint = 370;
		Username_text.setLayoutData(gd_Username_text);
		Username_text.setBounds(0, 0, 231, 19);
		
		Label lblPassword = new Label(composite_main_2, SWT.NONE);
		lblPassword.setBackground(SWTResourceManager.getColor(SWT.COLOR_TRANSPARENT));
		lblPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblPassword.setFont(SWTResourceManager.getFont("Consolas", 14, SWT.NORMAL));
		lblPassword.setBounds(33, 51, 60, 14);
		lblPassword.setText("Password");
		
		Password_text = new Text(composite_main_2, SWT.BORDER | SWT.PASSWORD);
		Password_text.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.NORMAL));
		GridData gd_Password_text = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_Password_text.widthHint = 370;
		gd_Password_text.minimumWidth = 300;
		Password_text.setLayoutData(gd_Password_text);
		Password_text.setBounds(0, 0, 231, 19);
		
		btnSavePassword = new Button(composite_main_2, SWT.CHECK);
		btnSavePassword.setFont(SWTResourceManager.getFont("Consolas", 14, SWT.NORMAL));
		GridData gridDatabtnSavePassword=new GridData();
		gridDatabtnSavePassword.horizontalAlignment=SWT.FILL;
		gridDatabtnSavePassword.horizontalSpan=2;
		btnSavePassword.setLayoutData(gridDatabtnSavePassword);
		btnSavePassword.setBounds(97, 76, 308, 18);
		btnSavePassword.setText("let me remember your password");
		btnSavePassword.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent event) {
				Button btn = (Button) event.getSource();
				System.out.println(btn.getSelection());
				is_save_database=btn.getSelection();
			}
		});
		
		// Reset before loading so the checkbox starts unticked when no saved record is found.
		is_save_database=false;
		// The model is initialised before selectUserPass is queried; saved credentials count only
		// when at least two entries come back, with index 0 the username and index 1 the password.
		userPathModel.Init_UserPathModel2();
		String[] user_pass=userPathModel.selectUserPass();
		if (user_pass!=null&&user_pass.length>1){
			is_save_database=true;
			if (user_pass[0]!=null) Username_text.setText(user_pass[0]);
			if (user_pass[1]!=null) Password_text.setText(user_pass[1]);
		}
		// Ticking the box here does not fire the selection listener, which is why is_save_database
		// was set directly above.
		btnSavePassword.setSelection(is_save_database);
		
		Composite composite_btn = new Composite(composite_main_2, SWT.TRANSPARENT | 8);
		composite_btn.setFont(SWTResourceManager.getFont("Segoe UI", 16, SWT.NORMAL));
		// No layout, so the three buttons are placed only by their setBounds calls.
		composite_btn.setLayout(null);
		GridData gridDataComposite_btn=new GridData();
		gridDataComposite_btn.horizontalAlignment=SWT.FILL;
		gridDataComposite_btn.horizontalSpan=2;
		composite_btn.setLayoutData(gridDataComposite_btn);
		
		Button btnOk = new Button(composite_btn, SWT.NONE);
		btnOk.setFont(SWTResourceManager.getFont("Consolas", 14, SWT.NORMAL));
		btnOk.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Both fields are trimmed, so "  bob " is checked and stored as "bob".
				if (LoginModel.CheckLogin(
						Username_text.getText().trim(),
						Password_text.getText().trim())){
					
					// With the box unticked, any saved record for this username is removed, so
					// unticking and logging in forgets a stored password.
					if(is_save_database){
						 userPathModel.insert_username(Username_text.getText().trim(),
								 Password_text.getText().trim());
					}else{
						userPathModel.delete_username(Username_text.getText().trim());
					}
					
					// Deferred so the course dialog opens after this mouse handler returns;
					// getShell() here is the login shell itself.
					Display.getDefault().asyncExec(new Runnable(){
						@Override
						public void run() {
							SelectCourseDialog courseDialog=new SelectCourseDialog(getShell(),  SWT.CENTER);
							courseDialog.open();
							System.out.println("send command close Login Shell");
							// Closing disposes the login shell, but the launcher's loop only
							// checks disposal after this runnable, including the MainSWTFrame
							// construction, has returned.
							getShell().close();
							new MainSWTFrame();
						}
					});
				} else {
					// The OK or Cancel result is not read; either one just dismisses the box and
					// leaves the login form open.
					MessageBox box = new MessageBox(getShell(), SWT.OK|SWT.CANCEL);
					box.setText("Passwor incorrect");
					box.setMessage("Please check username and password.");
					box.open();
				}
			}
		});
		
		btnOk.setBounds(33, 5, 95, 40);
		btnOk.setText("OK");

		Button btnCancel = new Button(composite_btn, SWT.NONE);
		btnCancel.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.NORMAL));
		btnCancel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Ends the whole JVM immediately, skipping the launcher's loop exit and Display
				// disposal.
				System.exit(0);
			}
		});
		btnCancel.setBounds(134, 5, 95, 40);
		btnCancel.setText("cancel");

		Button btnHelp = new Button(composite_btn, SWT.NONE);
		btnHelp.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.NORMAL));
		btnHelp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				String url = GlobalData.URL_HELP;
				String myOS = System.getProperty("os.name").toLowerCase();

				try {
					// The desktop browse API is preferred; the shell commands are used only when
					// it is unavailable.
					if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
						Desktop desktop = Desktop.getDesktop();
						desktop.browse(new URI(url));
					} else {
						Runtime runtime = Runtime.getRuntime();
						// The OS is matched by substring on the lower-cased name, so "Mac OS X"
						// selects open, Linux selects xdg-open, and Windows without desktop
						// support only gets a printed message.
						if (myOS.contains("mac")) {
							runtime.exec("open " + url);
						} else if (myOS.contains("nix") || myOS.contains("nux")) {
							runtime.exec("xdg-open " + url);
						} else {
							System.out.println(">Cannot launch a browser in your OS: " + myOS);
						}
					}
				} catch (IOException | URISyntaxException eee) {
					System.out.println(">Open help page error: " + eee.getMessage());
				}
			}
		});
		btnHelp.setBounds(235, 5, 95, 40);
		btnHelp.setText("help");

		// Pack resizes the shell to its preferred size, replacing the earlier setSize, so
		// centering has to come after it.
		pack();

		centerOnScreen();
		// paint a colour gradient over the shell in square tiles
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// The loops only run when there is at least one whole 20-pixel tile in each
				// direction, so the tile-count divisions below never see zero; leftover strips
				// narrower than a tile (for example, the last 5 pixels of a 725-pixel width) stay
				// unpainted.
				Rectangle clientArea = getClientArea();
				int offSet = 20;
				for (int i = 0; i < clientArea.height / offSet; i++) {
					for (int j = 0; j < clientArea.width / offSet; j++) {
						// Red rises across columns: with 720 pixels there are 36 columns, so
						// column 35 gets (255.0/36)*35 ≈ 247.
						int color_red = (int) ((255.0 / (clientArea.width / offSet)) * j);
						// Blue rises down the rows the same way, reaching just under 255 on the
						// last whole row.
						int color_blue = (int) ((255.0 / (clientArea.height / offSet)) * i);
						// Green starts at 155 plus a term from the row offset measured against
						// half the width; with width 720 on row 0 that is (100.0/36)*360/20 = 50,
						// giving 205.
						int color_green = (int) (((100.0
								/ (clientArea.width / offSet)) * Math
								.abs(i * offSet - clientArea.width / 2) / offSet) + 155);
						Color c = new Color(display, color_red, color_green, color_blue);
						e.gc.setBackground(c);
						e.gc.fillRectangle(offSet * j, offSet * i, offSet, offSet);
						// Each tile's Color is disposed right after use, so repainting does not
						// accumulate native colour handles.
						c.dispose();
					}
				}
			}
		});
	}

	/**
	 * Centers the shell on the primary monitor.
	 */
	protected void centerOnScreen() {
		// Uses the primary monitor's bounds; a 720x348 shell on a 1920x1080 monitor lands at (600,
		// 366).
		Rectangle screenSize = Display.getDefault().getPrimaryMonitor().getBounds();
		this.setLocation((screenSize.width - this.getBounds().width) / 2,
				(screenSize.height - this.getBounds().height) / 2);
	}

	/**
	 * Without this empty override, SWT rejects the subclass of Shell and the constructor throws an
	 * exception.
	 */
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
