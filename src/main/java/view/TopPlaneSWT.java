/*
 * Builds the top strip of the window: a 0–100 progress bar across the top and, below it, a row
 * holding a clickable logo, a title label, a read-only pass-code field and seven icon buttons. The
 * buttons read shared state from GlobalData (the current course item, URLs, the main window) and
 * hand their work to other windows or to the system browser, mostly by posting runnables with
 * asyncExec. Other code drives the panel through setProgressBarValue, showPasscode,
 * blinkPassCodeText and clearPasscode. Only clearPasscode and the blink thread move onto the UI
 * thread themselves, so the other public methods expect to be called on it. A resize listener
 * recomputes percentage form attachments so the buttons keep a roughly fixed pixel width.
 */
package view;

import common.GlobalData;
import common.UIUtils;

import enumtype.ContentType;
import enumtype.QuestionType;

import drasatra.SettingDialog;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import model.connector.WebConnector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

import swing2swt.layout.BorderLayout;

public class TopPlaneSWT extends Composite {

	/**
	 * The constructor fixes the range to 0–100, so the value passed to setProgressBarValue is
	 * shown directly as a percentage of the bar.
	 */
	private ProgressBar progressBar;

	/**
	 * Touches the widget with no syncExec, so callers must already be on the SWT UI thread, as SWT
	 * widgets reject access from other threads.
	 */
	public void setProgressBarValue(int percent){
		progressBar.setSelection(percent);
		progressBar.redraw();
	}

	private Label lbmsg;
	/**
	 * Read-only field holding the last pass code shown; the copy button reads its text and the
	 * blink thread repaints its background.
	 */
	private Text passCodeText;
	
	private Composite mainComposite;

	/**
	 * Widgets are created first and their FormData is assigned afterwards, because several
	 * attachments point at sibling controls that must already exist.
	 */
	public TopPlaneSWT(Composite parent, int style) {
		super(parent, style);

		setLayout(new BorderLayout(0, 0));

		mainComposite = new Composite(this, SWT.SMOOTH);
		mainComposite.setLayout(new BorderLayout(0, 0));

		progressBar = new ProgressBar(mainComposite, SWT.SMOOTH);
		progressBar.setLayoutData(BorderLayout.NORTH);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setBackground(SWTResourceManager.getColor(255, 0, 0));

		// Row under the progress bar; FormLayout lets each child be placed by percentages of the
		// width or by the edge of a sibling.
		final Composite composite = new Composite(mainComposite, SWT.NONE);

		composite.setSize(700, 60);
		composite.setLayout(new FormLayout());
		composite.setLayoutData(BorderLayout.CENTER);

		Label lblLogo = new Label(composite, SWT.NONE);
		
		// scaleImage declares IOException; on failure the stack trace is printed and the label is
		// left without an image, while the rest of the panel is still built.
		try {
			lblLogo.setImage(UIUtils.scaleImage(new Image(Display.getDefault(),
					GlobalData.getResourceStream("logo-text.jpg")), 100, 44));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	    
		
		lblLogo.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND));
		lblLogo.setToolTipText("CLICK HERE !!! for more information");
		// Opens the fixed product web page in the browser when the mouse is released over the
		// logo.
		lblLogo.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				super.mouseUp(e);
				if (e.getSource() instanceof Label) {					
					UIUtils.openWebBrowserFromURL("http://www.vendor-site.example");
				}
			}
		});
		
		lbmsg = new Label(composite, SWT.LEFT | SWT.WRAP);
		lbmsg.setText("ACME ONLINE HOMEWORK SYSTEM"); 
		
		passCodeText = new Text(composite, SWT.BORDER | SWT.H_SCROLL);
		passCodeText.setSize(100, 45);
		passCodeText.setText("");
		// This initial colour holds only until the first blink, which leaves the field white;
		// nothing here sets it back.
		passCodeText.setBackground(new Color(Display.getDefault(),0,220,220));
		passCodeText.setEditable(false);

		Button passCodeCopyBtn = new Button(composite, SWT.BORDER);
		passCodeCopyBtn.setSize(44, 44);

		try {
			passCodeCopyBtn.setImage(UIUtils.scaleImage(new Image(Display.getDefault(),
					GlobalData.getResourceStream("copy.png")), 39, 39));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		passCodeCopyBtn.setToolTipText("Copy Pass Code to Clipboard");
		passCodeCopyBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Copies whatever the field shows, an empty string included, through the AWT
				// system clipboard rather than an SWT Clipboard.
				StringSelection stringSelection = new StringSelection (passCodeText.getText());
				Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard ();
				clpbrd.setContents (stringSelection, null);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {}
		});

		Button codeEditBtn = new Button(composite, SWT.BORDER );
		codeEditBtn.setLayoutData(new FormData());
		codeEditBtn.setSize(44, 44);

		try {
			codeEditBtn.setImage(UIUtils.scaleImage(new Image(Display.getDefault(),
					GlobalData.getResourceStream("code_edit.png")), 39, 39));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		codeEditBtn.setToolTipText("Open code editor");
		codeEditBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// The editor opens only when a course item is selected, it is not a folder, and
				// its question type is one of the seven coding variants; every other case, a null
				// question type included, gets the warning dialog.
				if (GlobalData.currentCourseItem!=null && !(GlobalData.currentCourseItem.contentType==ContentType.folder) && ((GlobalData.currentCourseItem.questionType == QuestionType.coding
						|| GlobalData.currentCourseItem.questionType == QuestionType.coding_function
						|| GlobalData.currentCourseItem.questionType == QuestionType.coding_graphics
						|| GlobalData.currentCourseItem.questionType == QuestionType.coding_GUI
						|| GlobalData.currentCourseItem.questionType == QuestionType.coding_SQL
						|| GlobalData.currentCourseItem.questionType == QuestionType.coding_readfile
						|| GlobalData.currentCourseItem.questionType == QuestionType.coding_writefile))) {
					// Posting with asyncExec lets the selection event return before the editor
					// opens.
					Display.getDefault().asyncExec(new Runnable() {						
						@Override
						public void run() {
							CodeEditorFrameDeluxeWithAuto.open();
						}
					});
				} else {
					Display.getDefault().asyncExec(new Runnable() {						
						@Override
						public void run() {
							// parent is the constructor argument, captured by the anonymous class,
							// so the warning is attached to the shell that holds this panel.
							MessageBox dialog 
							  = new MessageBox(parent.getShell(), SWT.OK | SWT.ICON_QUESTION);
							dialog.setText("Warning");			
							dialog.setMessage("Please select the coding question.\nThis menu must use "
									+ "with coding question");
							dialog.open();
						}
					});
				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {}
		});

		Button codeCorrectBtn = new Button(composite, SWT.BORDER);
		codeCorrectBtn.setSize(44, 44);
		try {
			codeCorrectBtn.setImage(UIUtils.scaleImage(new Image(Display.getDefault(),
					GlobalData.getResourceStream("code_correct.png")), 39, 39));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		codeCorrectBtn.setToolTipText("View your lastest submitted code that was correct");
		codeCorrectBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				Display.getDefault().asyncExec(new Runnable() {					
					@Override
					public void run() {
						// The null check runs inside the deferred runnable, so it sees the course
						// item as it is when the runnable executes, not when the button was
						// pressed.
						if(GlobalData.currentCourseItem==null){
							MessageBox messageBox = new MessageBox(GlobalData.xMainSWT.getShell(), SWT.OK |
									SWT.ICON_WARNING);
							messageBox.setText("Warning");
							messageBox.setMessage("Please select the question or course Item.");
							messageBox.open();
							return;
						}
						// The constructor argument picks which stored submission the viewer loads;
						// the wrong-code button passes "wrong" to the same viewer.
						new ViewLastestSubmitCodeFrameWithRSyntaxTextArea("correct");
					}
				});
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {}
		});
		Button codeWrongBtn = new Button(composite, SWT.BORDER);
		codeWrongBtn.setSize(44, 44);

		try {
			codeWrongBtn.setImage(UIUtils.scaleImage(new Image(Display.getDefault(),
					GlobalData.getResourceStream("code_wrong.png")), 39, 39));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		codeWrongBtn.setToolTipText("View your lastest submitted code that was not correct");
		codeWrongBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				Display.getDefault().asyncExec(new Runnable() {					
					@Override
					public void run() {
						new ViewLastestSubmitCodeFrameWithRSyntaxTextArea("wrong");
					}
				});
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {}
		});

		Button settingBtn = new Button(composite, SWT.BORDER);
		settingBtn.setSize(44, 44);

		try {
			settingBtn.setImage(UIUtils.scaleImage(new Image(Display.getDefault(),
					GlobalData.getResourceStream("setting.png")), 39, 39));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		settingBtn.setToolTipText("Setting");
		settingBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				Display.getDefault().asyncExec(new Runnable() {					
					@Override
					public void run() {
						// A throwaway top-level Shell serves as the dialog parent and is disposed
						// once open() returns, so it does not remain as an empty window.
						Shell dialogParent = new Shell();
						SettingDialog settingDialog =
								new SettingDialog(dialogParent, SWT.CENTER);
						settingDialog.open();
						dialogParent.dispose();
					}
				});
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {}
		});

		Button consultBtn = new Button(composite, SWT.BORDER);
		consultBtn.setSize(44, 44);

		try {
			consultBtn.setImage(UIUtils.scaleImage(new Image(Display.getDefault(),
					GlobalData.getResourceStream("consult.png")), 39, 39));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		consultBtn.setToolTipText("Go to Question and Answer Page");
		consultBtn.addSelectionListener(new SelectionListener() {			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Stays false if the check throws, so a failed lookup falls back to the online
				// consultation page.
				boolean isOfflineStudent = false;
				try {
					isOfflineStudent = WebConnector.checkIsOfflineStudent();
				} catch (Exception e) {
					System.out.println(">Check offline student error: " + e.getMessage());
				}

				String url = GlobalData.URL_CONSULT_ONLINE;
				if(isOfflineStudent)
					url = GlobalData.URL_CONSULT_OFFLINE; 
				
				String myOS = System.getProperty("os.name").toLowerCase();
			    try {
					// The AWT Desktop browse action is preferred; otherwise the lower-cased
					// os.name picks a command, e.g. "Linux" becomes "linux", which contains "nux",
					// so xdg-open runs, while an OS matching none of the substrings gets only a
					// console message.
					if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)){
						Desktop desktop = Desktop.getDesktop();
						desktop.browse(new URI(url));
					}else{
						Runtime runtime = Runtime.getRuntime();
						if(myOS.contains("mac")){
							runtime.exec("open " + url);
						}
						else if(myOS.contains("nix") || myOS.contains("nux")){
							runtime.exec("xdg-open " + url);
						}
						else {
							System.out.println(">Cannot launch a browser in your OS: " + myOS);
						}
					}
			    	
				} catch (IOException  | URISyntaxException e) {
					// A malformed URL and a failed browser launch both end here; only a console
					// message is printed and the click has no visible effect.
					System.out.println(">Open help page error: " + e.getMessage());
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {}
		});

		Button helpBtn = new Button(composite, SWT.BORDER);
		helpBtn.setSize(44, 44);

		try {
			helpBtn.setImage(UIUtils.scaleImage(new Image(Display.getDefault(),
					GlobalData.getResourceStream("help.png")), 39, 39));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		helpBtn.setToolTipText("Go to help page");
		helpBtn.addSelectionListener(new SelectionListener() {			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Same launch logic as the consult button, but with a fixed help URL and no
				// offline check.
				String url = GlobalData.URL_HELP; 
				String myOS = System.getProperty("os.name").toLowerCase();
			    try {
					if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)){
						Desktop desktop = Desktop.getDesktop();
						desktop.browse(new URI(url));
					}else{
						Runtime runtime = Runtime.getRuntime();
						if(myOS.contains("mac")){
							runtime.exec("open " + url);
						}
						else if(myOS.contains("nix") || myOS.contains("nux")){
							runtime.exec("xdg-open " + url);
						}
						else {
							System.out.println(">Cannot launch a browser in your OS: " + myOS);
						}
					}
			    	
				} catch (IOException  | URISyntaxException e) {
					System.out.println(">Open help page error: " + e.getMessage());
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {}
		});

		// Initial layout: the logo spans from the left edge to 18% of the row width.
		FormData data1 = new FormData();
		data1.left = new FormAttachment(0, 1);
		data1.right = new FormAttachment(18, 0);
		
		lblLogo.setLayoutData(data1);

		FormData dataHelp = new FormData();
		dataHelp.left = new FormAttachment(92, 1);
		dataHelp.right = new FormAttachment(100, -1);
		helpBtn.setLayoutData(dataHelp);

		// Each button's right edge is attached to the left edge of the button to its right, so the
		// row chains leftward from helpBtn: setting, consult, wrong, correct, edit, copy; the
		// shared 92% left attachments are replaced by the resize listener.
		FormData data5 = new FormData();
		data5.left = new FormAttachment(92, 1);
		data5.right = new FormAttachment(helpBtn, 0);
		settingBtn.setLayoutData(data5);

		FormData dataConsultBtn = new FormData();
		dataConsultBtn.left = new FormAttachment(92, 1);
		dataConsultBtn.right = new FormAttachment(settingBtn, 0);
		consultBtn.setLayoutData(dataConsultBtn);
		
		FormData dataCodeWrongBtn = new FormData();
		dataCodeWrongBtn.left = new FormAttachment(92, 1);
		dataCodeWrongBtn.right = new FormAttachment(consultBtn, 0);
		codeWrongBtn.setLayoutData(dataCodeWrongBtn);
		
		FormData dataCodeCorrectBtn = new FormData();
		dataCodeCorrectBtn.left = new FormAttachment(92, 1);
		dataCodeCorrectBtn.right = new FormAttachment(codeWrongBtn, 0);
		codeCorrectBtn.setLayoutData(dataCodeCorrectBtn);
		
		FormData dataCodeEditBtn = new FormData();
		dataCodeEditBtn.left = new FormAttachment(92, 1);
		dataCodeEditBtn.right = new FormAttachment(codeCorrectBtn, 0);
		codeEditBtn.setLayoutData(dataCodeEditBtn);
		
		FormData data4 = new FormData();
		data4.left = new FormAttachment(92, 1);
		data4.right = new FormAttachment(codeEditBtn, 0);
		passCodeCopyBtn.setLayoutData(data4);
		
		// The pass-code field runs from 55% of the width up to the left edge of the copy button.
		FormData data3 = new FormData();
		data3.left = new FormAttachment(55, 1);
		data3.right = new FormAttachment(passCodeCopyBtn, 0);
		passCodeText.setLayoutData(data3);

		// The title takes whatever width is left between the logo and the pass-code field, with a
		// 1-pixel gap on each side.
		FormData data2 = new FormData();
		data2.left = new FormAttachment(lblLogo,1);
		data2.right = new FormAttachment(passCodeText,-1);
		lbmsg.setLayoutData(data2);


		// The resize listener is added after pack(), so the size change pack makes does not run
		// it.
		layout();
		pack();

		// On resize, keep the buttons at a fixed pixel width by recomputing their percentage positions
		addListener(SWT.Resize, new Listener() {
			
			@Override
			public void handleEvent(Event e) {
				Rectangle rect = getClientArea();

				// Converts 44 pixels into a truncated percentage of the client width. Example: a
				// width of 880 gives 5, so the slots below come out as help 93–100%, setting
				// 86–93%, consult 79–86%, wrong 72–79%, correct 65–72%, edit 58–65% and copy
				// 51–58%, each btnWidth+2 percent wide.
				int btnWidth = (int)(44.0/rect.width*100.0);
				
				FormData dataHelp = new FormData();
				dataHelp.left = new FormAttachment(100-btnWidth-2, 1);
				dataHelp.right = new FormAttachment(100, -1);
				helpBtn.setLayoutData(dataHelp);

				FormData data5 = new FormData();
				data5.left = new FormAttachment(100-btnWidth*2-4, 1);
				data5.right = new FormAttachment(100-btnWidth-2, 0);
				settingBtn.setLayoutData(data5);
				
				FormData dataConsultBtn = new FormData();
				dataConsultBtn.left = new FormAttachment(100-btnWidth*3-6, 1);
				dataConsultBtn.right = new FormAttachment(100-btnWidth*2-4, 0);
				consultBtn.setLayoutData(dataConsultBtn);
				
				FormData dataCodeWrongBtn = new FormData();
				dataCodeWrongBtn.left = new FormAttachment(100-btnWidth*4-8, 1);
				dataCodeWrongBtn.right = new FormAttachment(100-btnWidth*3-6, 0);
				codeWrongBtn.setLayoutData(dataCodeWrongBtn);

				FormData dataCodeCorrectBtn = new FormData();
				dataCodeCorrectBtn.left = new FormAttachment(100-btnWidth*5-10, 1);
				dataCodeCorrectBtn.right = new FormAttachment(100-btnWidth*4-8, 0);
				codeCorrectBtn.setLayoutData(dataCodeCorrectBtn);
				
				FormData dataCodeEditBtn = new FormData();
				dataCodeEditBtn.left = new FormAttachment(100-btnWidth*6-12, 1);
				dataCodeEditBtn.right = new FormAttachment(100-btnWidth*5-10, 0);
				codeEditBtn.setLayoutData(dataCodeEditBtn);

				FormData data4 = new FormData();
				data4.left = new FormAttachment(100-btnWidth*7-14, 1);
				data4.right = new FormAttachment(100-btnWidth*6-12, 0);
				passCodeCopyBtn.setLayoutData(data4);

				// Same conversion for 125 pixels of logo width; at 880 pixels it gives 14, so the
				// logo ends at 12%, about 105 pixels.
				int btnWidth2 = (int)(125.0/rect.width*100.0);
				FormData data1 = new FormData();
				data1.left = new FormAttachment(0, 1);
				data1.right = new FormAttachment(btnWidth2-2, 0);
				lblLogo.setLayoutData(data1);
				
				// Re-runs the FormLayout so the new FormData take effect immediately instead of on
				// the next layout pass.
				layout();		        
		     }
		});
	}
	private static final Color COLOR_WHITE = new Color (Display.getDefault(), 255, 255, 255);
	/**
	 * Runs on a new thread so the roughly two-second loop does not block the UI; every widget
	 * change goes through syncExec, so it can be called from any thread.
	 */
	public void blinkPassCodeText(){
		Thread t = new Thread(()->{
			UIUtils.playSound("correct");
			// 20 rounds of a 50 ms random colour and a 50 ms white take about two seconds. The
			// field always ends white.
			// the colour shown in a round, disposed once white replaces it
			Color[] shown = new Color[1];
			for(int i=0;i<20;i++){
				// Math.random() is below 1, so each channel falls in 0–255, the range Color
				// accepts.
				int r = (int)(Math.random()*256);
				int g = (int)(Math.random()*256);
				int b = (int)(Math.random()*256);
				// syncExec blocks this thread until the UI thread has applied the colour, so the
				// following 50 ms sleep measures how long it is visible.
				Display.getDefault().syncExec(()->{
					shown[0] = new Color(Display.getDefault(),r,g,b);
					passCodeText.setBackground(shown[0]);
					passCodeText.redraw();
				});
				try {
					Thread.sleep(50);
				} catch (Exception e) {
					e.printStackTrace();					
				}
				Display.getDefault().syncExec(()->{
					passCodeText.setBackground(COLOR_WHITE);
					passCodeText.redraw();
					shown[0].dispose();
				});
				try {
					Thread.sleep(50);
				} catch (Exception e) {
					e.printStackTrace();					
				}
			}
		});
		t.start();
	}
	/**
	 * The field is cleared first, so a null code leaves it empty and skips the blink; setText runs
	 * directly, so this must be called on the UI thread.
	 */
	public void showPasscode(String code,boolean isBlink){
		passCodeText.setText("");
		if(code==null) return;
		passCodeText.setText(code);
		if(isBlink)
			blinkPassCodeText();
	}
	/**
	 * Wrapping the update in syncExec makes this callable from any thread; it returns only after
	 * the field is empty, and on the UI thread itself the runnable runs at once.
	 */
	public void clearPasscode(){
		Display.getDefault().syncExec(new Runnable() {			
			@Override
			public void run() {
				passCodeText.setText("");
			}
		});		
	}
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

}
