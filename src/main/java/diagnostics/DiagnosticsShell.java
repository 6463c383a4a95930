/*
 * Provides an application-modal window that holds only a Browser with JavaScript enabled, filling
 * the whole window. The constructor shows a gradient placeholder page, opens the window and
 * centres it on the primary monitor. Callers then set HTML or a URL and register NTCallBack
 * objects as browser functions. show() runs the event loop until the window is closed.
 */
package diagnostics;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DiagnosticsShell extends Shell{
	
	Browser wBrowser;
	
	public DiagnosticsShell(Display display){
		super(display, SWT.APPLICATION_MODAL | SWT.BORDER | SWT.SHELL_TRIM);

		setMinimumSize(new Point(700,700));
		setLayout(new FillLayout(SWT.HORIZONTAL));
		
		wBrowser = new Browser(this, SWT.NONE);
		wBrowser.setJavascriptEnabled(true);
		
		showBlankPage();
		
		layout();
		pack();
		
		this.open();
		
		//center
		Rectangle screenSize = Display.getDefault().getPrimaryMonitor().getBounds();
		// Example: a 1920x1080 monitor and a 700x700 shell give a location of (610, 190).
		this.setLocation((screenSize.width - this.getBounds().width) / 2,(screenSize.height - this.getBounds().height) / 2);
		
	}

	public DiagnosticsShell(Display display,int w,int h){
		// The shell is already open at its packed size, so this resizes it and centres it again.
		this(display);
		
		//set size
		setMinimumSize(w, h);
		setSize(w,h);
		
		//pack
		this.layout();
		pack();
		
		//reset location to center
		Rectangle screenSize = Display.getDefault().getPrimaryMonitor().getBounds();
		this.setLocation((screenSize.width - this.getBounds().width) / 2,(screenSize.height - this.getBounds().height) / 2);
		
	}
	
	
	public void setCallBackFunction(List<NTCallBack > funcs) {
		if(funcs==null) return;
		for(NTCallBack cb:funcs) {
			if(cb!=null) {
				// Each callback is registered under its own JavaScript name. A null list and null
				// entries are skipped, and the created action object is not kept.
				new NTBrowserFunctionAction(wBrowser, cb.getNameForJSCall(), cb);
			}
		}
	}
	
	
	/**
	 * set html to show
	 * @param HTML
	 */
	public void setDataToShow(String HTML) {
		wBrowser.setText(HTML);
	}
	public void setURL(String url) {
		wBrowser.setUrl(url);
	}
	
	public void showBlankPage() {
		String html = "<html><head><style>"
				+"body"
				+"{"
				+"background: rgb(19,11,64);\r\n"
				+"background: linear-gradient(90deg, rgba(19,11,64,1) 0%, rgba(207,96,163,1) 29%, rgba(23,175,208,1) 100%);"
				+"}"
				+"</style></head>"
				+"<body>"
				+"</body></html>";
		wBrowser.setText(html);
	}
	
	@Override
	protected void checkSubclass () {
		System.out.println("info   : checking menu subclass");
	}
	
	public static void show() {
		try {
			Display display = Display.getDefault();
			DiagnosticsShell shell = new DiagnosticsShell(display);
			
			// Returns only after the user closes the shell.
			while (!shell.isDisposed()) {
				if (!Display.getDefault().readAndDispatch())
					Display.getDefault().sleep();
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}


	
	
	public static void main(String[] args) {
		show();
	}
}
