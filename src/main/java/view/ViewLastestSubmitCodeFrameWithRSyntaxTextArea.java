package view;

import common.GlobalData;

import enumtype.ContentType;
import enumtype.QuestionType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import model.connector.WebConnector;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * Shows the latest submitted code in a separate JFrame held in frame; this object itself is never
 * made visible. Nothing is shown when there is no current item or it is a folder.
 */
public class ViewLastestSubmitCodeFrameWithRSyntaxTextArea extends JFrame  {
	private static final long serialVersionUID = 1L;
	private JFrame frame;
	private RSyntaxTextArea codeTextField;
	private String codetype;
	private Font defaultFont;
	/**
	 * Returns before any window is built when there is no current item or it is a folder, so no
	 * frame is created in those cases.
	 */
	public ViewLastestSubmitCodeFrameWithRSyntaxTextArea(String codetype){
		if( GlobalData.currentCourseItem == null ){
			return;
		}
		if( GlobalData.currentCourseItem.contentType == ContentType.folder ){ //folder
			return;
		}
		this.codetype = codetype;
		initialize();
	}
	public void initialize(){
		ArrayList<String> studentCode = new ArrayList<String>();

		if( GlobalData.currentCourseItem == null ){
			studentCode.add("Please select item.");
		}else{
			try {
				// If this call throws, the area shows the error instead of code.
				studentCode = WebConnector.getStudentCode(codetype);
			} catch (Exception e) {
				e.printStackTrace();
				studentCode.add("Your code could not be loaded from the server: " + e);
			}
		}
		
		Font messageFont, codeFont;
		// messageFont (20pt) is used for the "File Not Found." message and codeFont (16pt) for
		// code. If either font fails to load, both fall back to the look and feel's text area font
		// (this frame is never shown, so it has no font of its own).
		try {
		     //Parameters: font format (Font.TRUETYPE_FONT), the .ttf font file.
			try (InputStream in1 = GlobalData.getResourceStream("AngsanaUPC.ttf");
					InputStream in2 = GlobalData.getResourceStream("Consolas.ttf")) {
				messageFont = Font.createFont(Font.TRUETYPE_FONT, in1);
				codeFont = Font.createFont(Font.TRUETYPE_FONT, in2);
			}
			messageFont = messageFont.deriveFont(20f);  
			codeFont = codeFont.deriveFont(16f);  

			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();  
			ge.registerFont(messageFont); //register the font 
			ge.registerFont(codeFont); //register the font 
		}  catch (FontFormatException e) {
			e.printStackTrace();   
			System.out.println("FONT ERROR : " + e.getMessage());
			messageFont = UIManager.getFont("TextArea.font");
			codeFont = UIManager.getFont("TextArea.font");
		} catch (IOException e) {
			e.printStackTrace();   
			System.out.println("FONT ERROR : " + e.getMessage());
			messageFont = UIManager.getFont("TextArea.font");
			codeFont = UIManager.getFont("TextArea.font");
		} 
		
		frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		
		// Any codetype other than "correct" gets the "not correct" title.
		if( codetype.equals("correct")){
			frame.setTitle("Your lastest submit code that was correct: "+GlobalData.currentCourseItem.name);
		}else{
			frame.setTitle("Your lastest submit code that was not correct: "+GlobalData.currentCourseItem.name);
		}
		
		JLabel label = new JLabel();
		label.setText("You can copy all code to clipboard by click \"Copy your code\" button or close this window by click \"X\" button at the top-right corner");
		
		JButton copyButton = new JButton("Copy your code");
		codeTextField = new RSyntaxTextArea(20, 80);
		String currentCourse = GlobalData.currentCourse.toString();
		// The syntax style is picked from the prefix of the course string, and the order matters.
		// An SQL question wins over any course prefix, and "CS" is tested before the plain "C"
		// checks so C# courses are not styled as C; the "J" of Java leaves out JAVASCRIPT. A course
		// matching no prefix keeps the area's default style.
		if( GlobalData.currentCourseItem != null && GlobalData.currentCourseItem.questionType == QuestionType.coding_SQL ) {
			codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_SQL);
		}else if( currentCourse.indexOf("CS") == 0 ){ //use C# style
			codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_CSHARP);
		}else if( currentCourse.indexOf("PHP101-CS") != 0 && ( currentCourse.indexOf("C") ==0 || currentCourse.indexOf("CPP") == 0 || currentCourse.indexOf("PHP101-C") == 0|| currentCourse.indexOf("PHP101-CPP") == 0 ) ){//use C++ style
			codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_CPLUSPLUS);
		}else if( currentCourse.indexOf("CPP") == 0 ){//use C++ style //CPP
			codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_CPLUSPLUS);
		}else if( currentCourse.indexOf("C") == 0 ){//use C style
				codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_C);
		}else if( currentCourse.indexOf("J") == 0 && currentCourse.indexOf("JAVASCRIPT") != 0 ){//use Java style, //JAVA
			codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_JAVA);
		}else if( currentCourse.indexOf("PY") == 0 || currentCourse.indexOf("LV") == 0 ){//use Python style //PYTHON
			codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_PYTHON);
		}else if( currentCourse.indexOf("VB") == 0 ){//use vb style //VB
			codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_VISUAL_BASIC);
		}else if( currentCourse.indexOf("PHP") == 0 ){//use php style //PHP
			if(currentCourse.indexOf("PHP101-J") == 0){
				codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_JAVA);
			}else if(currentCourse.indexOf("PHP101-CS") == 0){
				codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_CSHARP);			
			}else if(currentCourse.indexOf("PHP101-CPP") == 0){
				codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_CPLUSPLUS);		
			}else if(currentCourse.indexOf("PHP101-C") == 0){
				codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_C);	
			}else if(currentCourse.indexOf("PHP101-VB") == 0){
				codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_VISUAL_BASIC);	
			}else if(currentCourse.indexOf("PHP101-PY") == 0){
				codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_PYTHON);	
			}else{
				codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_PHP);
			}
		}else if( currentCourse.indexOf("JAVASCRIPT") == 0 ){//use js style //JAVASCRIPT
			codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_JAVASCRIPT);
		}else if( currentCourse.indexOf("UNDEFINE") == 0 ){
			codeTextField.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_JAVA);
		}
		codeTextField.setCodeFoldingEnabled(true);
		// A first line of "File Not Found." means a message, not code. It gets the larger font and
		// word wrap, while code keeps its line layout without wrapping.
		if( !studentCode.isEmpty() && studentCode.get(0).equals("File Not Found."))
		{
			defaultFont = messageFont;
			codeTextField.setWrapStyleWord(true);
			codeTextField.setLineWrap(true);
		}
		else
		{
			defaultFont = codeFont;
		}
		codeTextField.setFont(defaultFont);
		// Lines are joined with "\n", and an empty list gives empty text.
		codeTextField.setText(String.join("\n", studentCode));
		System.out.println(codeTextField.getFont());
		// Copies what the area holds when the button is clicked, not the text as first loaded.
		copyButton.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				StringSelection stringSelection = new StringSelection(codeTextField.getText());
				Clipboard clpbrd = Toolkit.getDefaultToolkit ().getSystemClipboard ();
				clpbrd.setContents (stringSelection, null);
			}
		});
		
		JPanel topPane = new JPanel();
		topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));
		topPane.setBorder(BorderFactory.createEmptyBorder(5,10,10,10));
		topPane.add(Box.createRigidArea(new Dimension(0, 0)));
		topPane.add(label);
		topPane.add(Box.createRigidArea(new Dimension(0, 5)));
		topPane.add(copyButton);
		

		JPanel codePane = new JPanel(new BorderLayout());
		JTabbedPane tabPane = new JTabbedPane();
		codePane.add(tabPane);
		RTextScrollPane sp = new RTextScrollPane(codeTextField);
		tabPane.addTab("main",sp);
		
		frame.add(topPane,BorderLayout.PAGE_START);
		frame.add(codePane);
		frame.pack();
		// This fixed size replaces the size computed by pack().
		frame.setSize(750, 700);
		frame.setVisible(true);
	}
	  /**
	   * Loads a classpath resource as UTF-8 into the area, moves the caret to the start and clears
	   * the undo history so the load cannot be undone. A RuntimeException, such as the one from a
	   * missing resource's null stream, is rethrown. Other exceptions replace the text with a
	   * placeholder.
	   */
	  private void setText(String resource) {
	    ClassLoader cl = this.getClass().getClassLoader();
	    BufferedReader r = null;
	    try {
	      r = new BufferedReader(new InputStreamReader(cl.getResourceAsStream(resource), "UTF-8"));
	      
	      codeTextField.read(r, null);

	      r.close();
	      codeTextField.setCaretPosition(0);
	      codeTextField.discardAllEdits();
	    } catch (RuntimeException re) { 
	      throw re;
	    } catch (Exception e) {
	      codeTextField.setText("Type here to see syntax highlighting");
	    }
	  }



}
