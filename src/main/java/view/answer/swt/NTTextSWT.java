/*
 * Renders console output in an SWT Browser as HTML. Each call to addLine(String) turns a string
 * into one HTML fragment. A marker prefix picks how it is built: a per-character comparison table,
 * a boxed <pre> block, a red error block, or escaped plain text. addLine(String, String) wraps the
 * fragment in a styled span, appends it to the shared consoleLines list, and reloads the full
 * page. completed() then scrolls to the end once and unregisters itself.
 */
package view.answer.swt;

import common.TextUtils;
import common.Util;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Browser used as an output console. Every added line is kept as an HTML fragment in
 * consoleLines, and the whole page is re-rendered on each add, then scrolled to the bottom once
 * loading completes.
 */
public class NTTextSWT extends Browser implements  ProgressListener{
	public ArrayList<String> consoleLines;
	/**
	 * Public and not final, so changing it changes the trim point for every console instance.
	 */
	public static int MAX_LINE = 1000;
	private final String SCRIPT_SCROLL = "window.scrollTo(0,document.body.scrollHeight);";
	private final String HTML_EMPTY = "<html><head></head><body> </body></html>";
	
	private String textToShow;
	/**
	 * A string starting with this marker must also contain TABLE_COMPARE_SEPARATOR_MARKER. The
	 * text between the two markers is the student answer, and the text after the separator is the
	 * correct answer.
	 */
	public static final String TABLE_COMPARE_MARKER = "{{{EPT_TABLE_COMPARE_ANS}}}";
	public static final String TABLE_COMPARE_SEPARATOR_MARKER = "{{{---COMPARE_WITH---}}}";
	public static final String CODE_MARKER = "{{{EPT_CODE}}}"; //use <pre> tag
	public static final String ERROR_MARKER = "{{{EPT_ERROR}}}";//use <pre> tag and red color


	public NTTextSWT( Composite parent,int style ) {
		super(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP);
		// Grabs and fills both directions, so the console takes all free space in a GridLayout
		// parent.
		setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_VERTICAL));
		consoleLines = new ArrayList<>();
		setJavascriptEnabled(true);
		// Runs during construction, so the widget must be built on the UI thread.
		setFont();
		
		// Starts from an empty page so the widget has valid HTML before the first line is added.
		setText(HTML_EMPTY);
	}
	public void addImage(BufferedImage image){
		String imageBase64 = Util.imgToBase64String(image, "PNG");
		// Caps the displayed width, so a 1600 px wide image is shown at 1200 px while narrower
		// images keep their size.
		int width = Math.min(image.getWidth(), 1200);
		addLine("<img src='data:image/png;base64, " + imageBase64 + "' width = '"+width+"' ></img>","");
	}

	public void addLine(String s){
		// Markers only count at position 0, and the table marker is checked first.
		if(s.indexOf(TABLE_COMPARE_MARKER) == 0){
			s = processAddTableToConsole(s);
		}else if(s.indexOf(CODE_MARKER) == 0){
			s = processAddPreToConsole(s);
		}else if(s.indexOf(ERROR_MARKER) == 0){
			s = processAddErrorToConsole(s);
		}else{
			// "&" must be replaced first, or the "&" of the entities added below would be escaped
			// again. Spaces become &nbsp; so runs of spaces are not collapsed.
			s = s.replaceAll("&", "&amp;");
			s = s.replaceAll(" ", "&nbsp;");
			s = s.replaceAll(">", "&gt;");
			s = s.replaceAll("<", "&lt;");
			s = s.replaceAll("\t", "&emsp;");
			s = s.replaceAll("\"", "&quot;");
		}
		addLine(s,"font-family: Consolas;");
	}
	/**
	 * Every call rebuilds and reloads the whole page from consoleLines, so the cost of one add
	 * grows with the number of kept lines.
	 */
	public void addLine(String s, String cssStyle) {

		s = "<span style='" + cssStyle +"'>" + s + "</span> <br>";

		consoleLines.add(s);
		// Trims in blocks, not one line at a time. The add that brings the list to 1000 removes
		// the 100 oldest entries, leaving 900, so trimming happens again only after another 100
		// adds.
		if( consoleLines.size() >= MAX_LINE ){
			for( int i = 0 ; i < MAX_LINE/10 ; i++ )
				consoleLines.remove(0);
		}

		String rainbow1 = "<style>body{margin:0px;background: rgb(213,255,184);\r\n" + 
		"background: linear-gradient(90deg, rgba(213,255,184,1) 0%, rgba(248,184,215,1) 29%, rgba(182,235,255,1) 100%);}</style>";
		
		String rainbow2 = "<style>body{margin:0px;background: linear-gradient(217deg, rgba(255,150,150,.5), rgba(255,150,150,0) 70.71%)," + 
				"linear-gradient(127deg, rgba(150,255,150,.5), rgba(150,255,150,0) 70.71%)," + 
				"linear-gradient(336deg, rgba(150,150,255,.5), rgba(150,150,255,0) 70.71%),linear-gradient(90deg, rgba(213,255,184,.6) 0%, rgba(248,184,215,.6) 29%, rgba(182,235,255,1) 100%);}</style>";

		// Picks one of the two backgrounds at random on every reload, so the background may change
		// each time a line is added.
		String rainbow = Math.random() > 0.5? rainbow1 : rainbow2;

		textToShow =
				rainbow+
				TextUtils.join("\r\n", consoleLines);
		// Registered again before every reload because completed() removes it, so each page load
		// triggers one scroll.
		addProgressListener(this);
		setText(textToShow);
	}
	@Override
	public void completed(ProgressEvent arg0) {
		// execute returns false if the browser cannot run the script; the output just stays
		// unscrolled.
		boolean code = execute(SCRIPT_SCROLL);
		if (!code) {
			System.out.println("Browser cannot evaluate the javascript code NTTextSWT");
		}
		removeProgressListener(this);
	}
	@Override
	public void changed(ProgressEvent arg0) {
	}
	
	

	public void printToProgramConsole(ArrayList<String> textList){
		for( int i = 0 ; i < textList.size() ; i++ ){
			addLine(textList.get(i));
		}
	}
	/**
	 * The page is blanked and the list emptied, so the next addLine renders only lines added
	 * afterwards.
	 */
	public void clearAllTextInConsole(){
		setText(HTML_EMPTY);
		consoleLines.clear();
	}


	/**
	 * SWT's Widget.checkSubclass rejects subclasses of its widgets; the empty override is what
	 * allows extending Browser.
	 */
	@Override
	protected void checkSubclass () {
	}
	/**
	 * Must run on the UI thread, because Display.getCurrent() only returns a display there. Takes
	 * the first "Consolas" face, or on macOS whichever of "Consolas" and "Courier New" comes first
	 * in the list, at height 10. With neither installed the widget keeps its own font.
	 */
	private void setFont() {
		// The relative path is resolved against the working directory. The result is not checked,
		// so a failed load just means the search below may not find the face.
		Display.getCurrent().loadFont("resources/Consolas.ttf");
		FontData[] fd = Display.getCurrent().getFontList(null, true);
		FontData fontdata = null;
		String os = System.getProperty("os.name");
		for (int i = 0; i < fd.length; i++) {
			System.out.println(fd[i].getName() + " " + fd[i].getStyle());
			if (fd[i].getName().equals("Consolas")) {
				fontdata = fd[i];
				break;
			} else if (os.trim().toLowerCase().indexOf("mac") >= 0) {
				if (fd[i].getName().equals("Courier New")) {
					fontdata = fd[i];
					break;
				}
			}
		}
		if (fontdata == null)
			return;
		fontdata.setHeight(10);
		Font defaultFont = new Font(this.getDisplay(), fontdata);
		setFont(defaultFont);
		// SWT fonts hold OS resources, so this one is freed when the widget is disposed.
		addDisposeListener(e -> defaultFont.dispose());
	}

	private String processAddTableToConsole(String s){
		// If the separator is missing this is -1, and the substring below throws
		// StringIndexOutOfBoundsException.
		int indexOfSeperator = s.indexOf(TABLE_COMPARE_SEPARATOR_MARKER);
		String studentAns = s.substring( TABLE_COMPARE_MARKER.length() , indexOfSeperator );
		
		String correctAns = s.substring( indexOfSeperator+TABLE_COMPARE_SEPARATOR_MARKER.length() );
		int s_length = studentAns.length();
		int c_length = correctAns.length();
		// The table has one column per character of the longer answer. For student "ab" and
		// correct "abc" the headers are 0 to 2, and the student rows show EPT_NULL and "end" in
		// column 2.
		int max_length = Math.max(s_length, c_length);

		StringBuilder output = new StringBuilder();
		output.append("<style> table, td, th{ border-collapse: collapse;" + "border: 1px solid black;" + "text-align: center;" + "}th{font-size:18pt;font-weight:800;}</style>");
		output.append("<table style=''>");
		output.append("<tr>");
		output.append("<th>Index</th>");
		for( int i = 0 ; i < max_length ; i++ ){
			output.append("<th>"+i+"</th>");
		}
		output.append("</tr>");

		output.append("<tr>");
		output.append("<td>Student ans :</td>");
		for( int i = 0 ; i < max_length ; i++ ){
			if( i < s_length ){
				// Each character is escaped on its own, so '<' appears in its cell as a visible
				// character instead of starting a tag.
				output.append("<td>"+escapeHtml(String.valueOf(studentAns.charAt(i)))+"</td>");
			}else{
				output.append("<td>EPT_NULL</td>");
			}
		}
		output.append("</tr>");

		output.append("<tr>");
		output.append("<td>Correct ans :</td>");
		for( int i = 0 ; i < max_length ; i++ ){
			if( i < c_length ){
				output.append("<td>"+escapeHtml(String.valueOf(correctAns.charAt(i)))+"</td>");
			}else{
				output.append("<td>EPT_NULL</td>");
			}
		}
		output.append("</tr>");
		
		output.append("<tr>");
		output.append("<td>Student ans explain :</td>");
		for( int i = 0 ; i < max_length ; i++ ){
			if( i < s_length ){
				// Names the whitespace characters, which would otherwise show as empty-looking
				// cells; other characters get a blank explain cell.
				if( studentAns.charAt(i) == ' ' ){
					output.append("<td>SPACE BAR</td>");
				}else if( studentAns.charAt(i) == '\t' ){
					output.append("<td>TAB</td>");
				}else if( studentAns.charAt(i) == '\r' ){
					output.append("<td>RETURN</td>");
				}else if( studentAns.charAt(i) == '\n' ){
					output.append("<td>NEW LINE</td>");
				}else{
					output.append("<td></td>");
				}
			}else{
				output.append("<td>end</td>");
			}
		}
		output.append("</tr>");
		
		output.append("<tr>");
		output.append("<td>Correct ans explain :</td>");
		for( int i = 0 ; i < max_length ; i++ ){
			if( i < c_length ){
				if( correctAns.charAt(i) == ' ' ){
					output.append("<td>SPACE BAR</td>");
				}else if( correctAns.charAt(i) == '\t' ){
					output.append("<td>TAB</td>");
				}else if( correctAns.charAt(i) == '\r' ){
					output.append("<td>RETURN</td>");
				}else if( correctAns.charAt(i) == '\n' ){
					output.append("<td>NEW LINE</td>");
				}else{
					output.append("<td></td>");
				}
			}else{
				output.append("<td>end</td>");
			}
		}
		output.append("</tr>");
		
		output.append("</table>");

		return output.toString();
	}

	
	public String processAddPreToConsole(String s){
        // Everything after the marker is shown verbatim inside <pre>, keeping its spaces and line
        // breaks, after HTML escaping.
        String code = s.substring( CODE_MARKER.length() );

        StringBuilder sb = new StringBuilder();
        sb.append("<div style='border:1px solid black;padding:10px;margin:10px;'>");
        sb.append("<pre>");
		sb.append( escapeHtml(code) );
		sb.append("</pre>");
		sb.append("</div>");

		return sb.toString();
	}

	
	public String processAddErrorToConsole(String s){
        String code = s.substring( ERROR_MARKER.length() );

        StringBuilder sb = new StringBuilder();
        sb.append("<div style='border:1px solid red;padding:10px;margin:10px;color:red;font-size:20pt;'>");
        sb.append("<pre>");
		sb.append( escapeHtml(code) );
		sb.append("</pre>");
		sb.append("</div>");

		return sb.toString();
	}

	/**
	 * Also escapes single quotes, unlike the plain-text path in addLine, because fragments end up
	 * inside markup that uses single-quoted attributes.
	 */
	public static String escapeHtml(String s){
		StringBuilder sb = new StringBuilder(s.length());
		for( int i = 0 ; i < s.length() ; i++ ){
			char c = s.charAt(i);
			switch(c){
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
