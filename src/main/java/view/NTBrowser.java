/*
 * Hosts an SWT Browser pane with an address field, two window-size buttons, a status line and a
 * progress bar, and shows question pages, an empty placeholder page or a video in it. Question
 * pages are fetched off the UI thread by a single loader thread, which also resolves their
 * root-relative src paths and iframe placeholders, and the result is handed back to the UI thread
 * with a session cookie before it becomes the browser text. The Browser sits in a static field, so
 * every instance and static helper works on the one created by the most recent launch call.
 * Tutorial hooks tie in here: setTutorialListener registers the JavaScript function closeTutorial,
 * and while the tutorial is active a script that calls it at the end of scrolling is injected into
 * the current or next loaded page.
 */
package view;

import common.ColorTheme;
import common.GlobalData;
import common.UIUtils;

import diagnostics.NTCallBack;

import obvobex.ShowTutorialAbleI;
import obvobex.ShowTutorialControlI;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.lang.reflect.Method;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.connector.WebConnector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;

import view.show.SetUrlableI;

public final class NTBrowser extends Composite implements SetUrlableI, ShowTutorialAbleI {
	/**
	 * Shared by all instances and replaced on each launch call; static setCookie reads it too, so
	 * it must be set before any page, cookie or tutorial method runs.
	 */
	static Browser browser;

	public NTBrowser(Composite parent, int style) {
		super(parent, style);
		this.setBackground(ColorTheme.DEFAULT_DARK_GRAY_SWT);
		// launch builds every child widget and the browser, so the browser exists before this pane
		// is handed to the tutorial manager.
		this.launch("");
		GlobalData.xTutorialManager.addComponentToShowTutorial(this, 1);
	}

	public void launch(String openUrl) {
		GridLayout gridLayout = new GridLayout();
		// Ten columns: the label (1), the address field (7), and FS and DF (1 each) fill the first
		// row, the browser spans all 10, and status (5) and the progress bar (3) share the last
		// row.
		gridLayout.numColumns = 10;
		setLayout(gridLayout);
		Label labelAddress = new Label(this, SWT.NONE);
		labelAddress.setText("Address");
		labelAddress.setBackground(ColorTheme.DEFAULT_DARK_GRAY_SWT);
		final Text location = new Text(this, SWT.BORDER);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.horizontalSpan = 7;
		data.grabExcessHorizontalSpace = true;
		location.setLayoutData(data);
		final Button fullScreenBtn = new Button(this, SWT.PUSH);
		fullScreenBtn.setText("FS");
		final Button defaultScreenBtn = new Button(this, SWT.PUSH);
		defaultScreenBtn.setText("DF");
		browser = new Browser(this, SWT.NONE);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.horizontalSpan = 10;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		browser.setLayoutData(data);
		final Label status = new Label(this, SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 5;
		status.setLayoutData(data);
		status.setBackground(ColorTheme.DEFAULT_DARK_GRAY_SWT);
		final ProgressBar progressBar = new ProgressBar(this, SWT.NONE);
		data = new GridData();
		data.horizontalAlignment = GridData.END;
		data.horizontalSpan = 3;
		progressBar.computeSize(120, 30);
		progressBar.setLayoutData(data);
		browser.addProgressListener(new ProgressListener() {
			public void changed(ProgressEvent event) {
				// A zero total means the size is unknown, and returning avoids dividing by zero.
				// Multiplying first keeps integer precision: current 30 and total 120 give 3000 /
				// 120 = 25 percent, where 30 / 120 would give 0.
				if (event.total == 0)
					return;
				int ratio = event.current * 100 / event.total;
				progressBar.setSelection(ratio);
			}

			public void completed(ProgressEvent event) {
				// The bar is reset to empty once loading ends.
				progressBar.setSelection(0);
			}
		});
		browser.addStatusTextListener(new StatusTextListener() {
			public void changed(StatusTextEvent event) {
				status.setText(event.text);
			}
		});
		browser.addLocationListener(new LocationListener() {
			public void changed(LocationEvent event) {
				// Only top-level navigations update the address field, so frame loads inside the
				// page leave it alone.
				if (event.top)
					location.setText(event.location);
			}

			public void changing(LocationEvent event) {
			}
		});
		browser.addListener(SWT.MenuDetect, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Cancelling MenuDetect suppresses the browser's native context menu; the
				// MenuDetectListener below does the same through the typed API.
				event.doit = false;
			}
		});
		location.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event e) {
			}
		});

		browser.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent event) {
			}

			@Override
			public void keyPressed(KeyEvent event) {
				// Equality means Ctrl must be the only modifier held; Ctrl together with Shift or
				// Alt does not match here.
				if (event.stateMask == SWT.CTRL) {
					event.doit = false;
				}
				// keyCode 'p' is checked whatever modifiers are held.
				if (event.keyCode == 'p')
					event.doit = false;
				// overwrite the clipboard so page content cannot be copied out
				StringSelection selection = new StringSelection(
						"more info. please visit https://learning-site.example");
				// This runs on every key press in the browser, not only Ctrl ones, so the system
				// clipboard is replaced after any key.
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(selection, selection);
			}
		});

		browser.setJavascriptEnabled(true);

		browser.addMenuDetectListener(new MenuDetectListener() {

			@Override
			public void menuDetected(MenuDetectEvent e) {
				e.doit = false;
			}
		});
		fullScreenBtn.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The flag mirrors the main window's state, so FS toggles between entering and
				// leaving full screen.
				if (!isFullScreenMode) {
					setFullScreen();
					isFullScreenMode = true;
				} else {
					setExitFullScreen();
					isFullScreenMode = false;
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		defaultScreenBtn.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// DF clears the flag so that the next FS press enters full screen again.
				isFullScreenMode = false;
				setDefaultSize();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {	
			}
		});
	}

	@Override
	public void setOpenURL(final String openUrl) {
		System.out.println("openUrl = " + openUrl);
		// The display is looked up on the calling thread, before any work moves to the loader
		// thread.
		Display display = GlobalData.xMainSWT.getShell().getDisplay();
		// The page and every iframe inside it are fetched on the loader thread, one page after
		// another; only the browser is set on the UI thread.
		pageLoader.execute(() -> {
			// The fetch and the iframe expansion both block, which is why they run on the loader
			// thread rather than the UI thread.
			String webContent = WebConnector.getStringFromWeb(openUrl);
			String resolvedContent = resolveImagePathOfWebContent(webContent, openUrl);
			display.asyncExec(() -> {
				System.out.println("set open url..." + openUrl);
				// The cookie is set before setText so that the page's own requests carry the
				// session id.
				setCookie("PHPSESSID=" + GlobalData.PHPSESSION_ID, openUrl);
				browser.setJavascriptEnabled(true);

				browser.setText(resolvedContent);
				browser.setVisible(true);
				System.out.println("setOpenURL");
				// When the tutorial is active, this replaces the text just set with the same
				// content plus the scroll-end script.
				setContentForTutorial(resolvedContent);
				browser.setVisible(true);
			});
		});
	}

	/**
	 * A single thread keeps loads in the order setOpenURL was called. It is a daemon so it never
	 * holds the JVM open at exit, and it is created once and shared by all instances.
	 */
	private static final ExecutorService pageLoader = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "page loader");
		t.setDaemon(true);
		return t;
	});

	/**
	 * On GTK, Browser.setCookie waits on the Browser created last: once that one (an explanation
	 * window's) is closed, the call fails and its late answer ends the main loop. So SWT's
	 * WebKit is pointed back at this pane's browser first; other platforms have no such class.
	 */
	private static void setCookie(String value, String url) {
		// Any reflective failure, such as the class not existing, is ignored, and the public
		// cookie call below still runs.
		try {
			Method setCookieBrowser = Class.forName("org.eclipse.swt.browser.WebKit$Webkit2AsyncToSync")
					.getDeclaredMethod("setCookieBrowser", Browser.class);
			setCookieBrowser.setAccessible(true);
			setCookieBrowser.invoke(null, browser);
		} catch (ReflectiveOperationException e) {
		}
		Browser.setCookie(value, url);
	}

	public void setShowEmptyPage() {
		System.out.println("show empty page  ");
		// Posting through asyncExec lets this be called from any thread; the text is set later on
		// the UI thread.
		Display.getDefault().asyncExec(() -> {
			String webContent = "<html><head></head><body>please select question at the tree on the left.</body></html>";
			browser.setJavascriptEnabled(true);
			browser.setText(webContent);
			browser.setVisible(true);
		});

	}

	/**
	 * A single shared instance lets removeMenuDetectListener below find the copy added by an
	 * earlier call.
	 */
	private static final MenuDetectListener videoMenuBlocker = new MenuDetectListener() {
		@Override
		public void menuDetected(MenuDetectEvent e) {
			e.doit = false;
		}
	};

	public void setShowVideo2(String url) {
		// The whole video is downloaded on the calling thread and embedded in the page. Base64
		// grows it by a third: every 3 bytes become 4 characters.
		byte[] video = WebConnector.getByteArrayFromWeb(url);
		String s = "data:video/mp4;base64," + Base64.getEncoder().encodeToString(video);
		String template = "<!DOCTYPE html> \r\n" + "<html> \r\n" + "<body> \r\n" + "\r\n"
				+ "<video width=\"500\" controls>\r\n" + "  <source src='" + s + "' " + "type=\"video/mp4\"" + " "
				+ "crossorigin=\"use-credentials\">\r\n" +
				"  Your browser does not support HTML video.\r\n" + "</video>\r\n" + "\r\n" + "<p>\r\n"
				+ "Video courtesy of \r\n" + "\r\n" + "</body> \r\n" + "</html>\r\n" + "\r\n";
		System.out.println("set open url..." + url);
		setCookie("PHPSESSID=" + GlobalData.PHPSESSION_ID, url);
		// Every cookie in the app's cookie store is copied into the browser for this URL after the
		// session cookie, so a store entry named PHPSESSID is set again after it.
		List<HttpCookie> cookies = GlobalData.theCookieManager.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			setCookie(cookies.get(i).getName()+"="+cookies.get(i).getValue(), url);
		}
		browser.setJavascriptEnabled(true);
		// The one video menu blocker is taken off first, so repeated calls leave a single copy.
		browser.removeMenuDetectListener(videoMenuBlocker);
		browser.addMenuDetectListener(videoMenuBlocker);
		browser.setText(template);
		browser.setVisible(true);
	}

	public void setShowVideo(String url) {

		System.out.println("set open url..." + url);
		setCookie("PHPSESSID=" + GlobalData.PHPSESSION_ID, url);
		setCookie("Jane=Doe", url);
		List<HttpCookie> cookies = GlobalData.theCookieManager.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			setCookie(cookies.get(i).getName()+"="+cookies.get(i).getValue(), url);
		}
		// Takes everything four characters past the first "qid", which skips "qid=". For example,
		// in "x.php?qid=42" "qid" is at 6, so the substring starts at 10 and gives "42".
		String s = url.substring(url.indexOf("qid") + 4);
		// Unlike setShowVideo2, the browser loads the template page from the server itself, using
		// the cookies set above.
		browser.setUrl(GlobalData.URL_BASE + "get_video_question_template.php?qid=" + s);
		browser.setVisible(true);
	}

	/**
	 * Makes root-relative src paths absolute and inlines EPT_IFRAME placeholders
	 * with the content fetched from their URLs.
	 */
	private String resolveImagePathOfWebContent(String webContent, String sURL) {
		try {
			URL url = new URL(sURL);
			URL hostURL = new URL(url.getProtocol(), url.getHost(), url.getPort(), "/");
			// There are two passes, one per quote style, and any spaces around = are dropped in
			// the rewritten attribute.
			webContent = webContent.replaceAll("src\\s*=\\s*\"/", "src=\"" + hostURL.toString());
			webContent = webContent.replaceAll("src\\s*=\\s*'/", "src='" + hostURL.toString());
			System.out.println(webContent);
			// The placeholder's quotes arrive HTML-escaped as &quot;, so both markers match the
			// escaped text.
			String ept_iframe_start = "{{{EPT_IFRAME src=&quot;";
			String ept_iframe_end = "&quot;}}}";
			int ept_iframe_index = webContent.indexOf(ept_iframe_start);
			while (ept_iframe_index != -1) {
				// The end marker is searched from the start marker onward, so an earlier end
				// marker is never paired with it.
				int ept_iframe_index_off = webContent.indexOf(ept_iframe_end, ept_iframe_index);
				String iframe_url = webContent.substring(ept_iframe_index + ept_iframe_start.length(),
						ept_iframe_index_off);
				String webContentIframe = WebConnector.getStringFromWeb(iframe_url);
				webContent = webContent.substring(0, ept_iframe_index) + webContentIframe
						+ webContent.substring(ept_iframe_index_off + ept_iframe_end.length());
				// The search restarts at the beginning of the new text, so placeholders inside
				// fetched iframe content are expanded too, with one fetch per placeholder.
				ept_iframe_index = webContent.indexOf(ept_iframe_start);
			}
		} catch (MalformedURLException e1) {
			// On a malformed URL the content comes back unchanged, because both URL constructions
			// happen before any replacement.
			e1.printStackTrace();
		}
		return webContent;
	}
	/**
	 * Starts false, and only the FS and DF handlers change it.
	 */
	private boolean isFullScreenMode = false;
	
	private void setFullScreen() {
		// All three size changes are carried out by the main window, not by this pane.
		GlobalData.xMainSWT.setBrowserFullScreen();
	}

	private void setExitFullScreen() {
		GlobalData.xMainSWT.setBrowserFullScreenOff();
	}
	private void setDefaultSize() {
		GlobalData.xMainSWT.setBrowserSizeToDefault();
	}

	private ShowTutorialControlI showTutorialActivityObject;
	private boolean isOnTutorialActive = false;

	@Override
	public void setTutorialListener(ShowTutorialControlI activity) {
		System.out.println("setTutorialListener");
		this.showTutorialActivityObject = activity;
		// Registers closeTutorial on the current browser; SCROLL_END_SCRIPT calls it to report
		// this pane's tutorial step done. The activity must be stored first, since the callback
		// reads showTutorialActivityObject.
		new BrowserFunction(browser, "closeTutorial") {
			@Override
			public Object function(Object[] arguments) {
				showTutorialActivityObject.done(NTBrowser.this);
				return null;
			}
		};
	
		browser.setJavascriptEnabled(true);
	}

	@Override
	public String getHTMLTutorialText() {
		// Returns Thai-language HTML telling the student to read the question carefully, scroll to
		// the end, and close this explanation window before scrolling.
		return "<h4>ให้อ่านโจทย์จากตรงนี้</h4>"
				+ "ในการทำโจทย์การเขียนโปรแกรมให้อ่านโจทย์อย่างละเอียด ในการเรียนกับเรา ร้อยละ 90"
				+ " <br/>ของนักเรียนที่ทำโจทย์ไม่ผ่านเพราะไม่อ่านโจทย์หรืออ่านไม่ละเอียด" + " <br/>"
				+ "เลื่อน scroll ลงไปล่างสุด เมื่ออ่านโจทย์เสร็จแล้ว" + "<br/>(อย่าลืมปิดหน้าต่างอธิบายนี้ก่อนค่อย scroll)";
	}

	@Override
	public NTCallBack createCallBackFunction() {
		// Exposed to JavaScript as scrollEnd; invoking it completes the step the same way
		// closeTutorial does.
		return new NTCallBack() {

			@Override
			public void invoke(Object[] args) {
				showTutorialActivityObject.done(NTBrowser.this);
			}

			@Override
			public String getNameForJSCall() {
				return "scrollEnd";
			}
		};
	}

	@Override
	public Point getPositionOnScreen() {
		// Example: a pane at display (100, 200) gives (101, 201), then (401, 201) before scaling.
		// The 50 is added to y only after scaling, so that offset itself is not scaled.
		Point position = this.toDisplay(1, 1);
		Point scaled = UIUtils.getPointByScaleToDisplay(new Point(position.x + 300, position.y));
		return new Point(scaled.x, scaled.y + 50);
	}

	/** Calls closeTutorial once the page is scrolled to its end. */
	private static final String SCROLL_END_SCRIPT = "window.onscroll = function(ev) {\r\n"
			+ "    if ((window.innerHeight + window.pageYOffset) >= document.body.offsetHeight) {"
			+ "closeTutorial();  }};";

	/** The page already shown gets the end-of-page hook that a page loaded during the step gets. */
	public void forTutorialPositionChange() {
		// Runs on the page currently loaded. Assigning window.onscroll replaces any scroll handler
		// the page set earlier.
		browser.execute(SCROLL_END_SCRIPT);
	}

	public void removeAllListenerForTutorial() {

	}

	@Override
	public void setIsActive(boolean isActive) {
		// Turning the tutorial on hooks the page already shown, and later loads get the hook
		// through setContentForTutorial while the flag stays true.
		this.isOnTutorialActive = isActive;
		if (isActive == false) {
			removeAllListenerForTutorial();
		} else {
			forTutorialPositionChange();
		}
	}

	@Override
	public boolean getIsActive() {
		return isOnTutorialActive;
	}

	private void setContentForTutorial(String webContent) {
		System.out.println("setContentForTutorial");
		if(isOnTutorialActive) {
			// The script is appended after the page's own markup, with a dashed line between them
			// as a visible separator.
			browser.setText(
					webContent+ "-----------------------------------"+
						"<script>"+ SCROLL_END_SCRIPT +
		        "</script>"
						);
		}
	}

	@Override
	public String getArrowFormDirection() {
		return "left";
	}
}
