/*
 * Builds an SWT pane with three tabs: rows of chosen source files to check, a console text area,
 * and a free-text answer box, each wired to a checker from the controller package. The coding
 * tab's Check Answer button snapshots the row paths and saves them through
 * GlobalData.xUserPathModel. It then runs runCodeAndCheck on a new thread, which picks a checker
 * from the course name prefix in getChecker, loads test cases and writes one result letter per
 * case into resultText. Any letter other than P opens a SuggestReadConsoleWindow arrow near the
 * tabs. The fill tab's button saves the typed text and passes it to a FillingAnswerChecker on the
 * UI thread. All context (current course, question, main window, tutorial manager) is read from
 * GlobalData, and the constructor publishes its console as GlobalData.xConsoleSWT.
 */
package view.answer.swt;

import common.ColorTheme;
import common.GlobalData;
import common.TextUtils;
import common.UIUtils;

import controller.CAndCPPAnswerChecker;
import controller.CSAnswerChecker;
import controller.FillingAnswerChecker;
import controller.JSAnswerChecker;
import controller.JavaAnswerChecker;
import controller.PHPAnswerChecker;
import controller.PythonAnswerChecker;
import controller.SQLAnswerChecker;
import controller.VBAnswerChecker;
import controller.testcase.TestCase;
import controller.testcase.TestCaseFactory;

import diagnostics.Diagnostics;
import diagnostics.NTCallBack;

import enumtype.QuestionType;

import obvobex.ShowTutorialAbleI;
import obvobex.ShowTutorialControlI;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import model.connector.LoadAndSplitAnswer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

import swing2swt.layout.BorderLayout;
import swing2swt.layout.FlowLayout;

import view.SuggestReadConsoleWindow;

/**
 * Implements ShowTutorialAbleI so the tutorial manager can point an arrow at addFileButton and get
 * an HTML text and a JavaScript callback back from this pane.
 */
public class CodingAnswerPaneSWT extends Composite implements ShowTutorialAbleI {
	/**
	 * Constant order matches the tab indices 0, 1 and 2 that showTab selects, which is also the
	 * order the constructor adds the TabItems in.
	 */
	public enum TabName{CODING,CONSOLE,ANSWER_FILL}
	private FileDialog fileDialog;
	private Composite codePanel;
	private Text resultText;
	private Label fillResultlabel;
	/**
	 * Published as GlobalData.xConsoleSWT in the constructor, so other code writes into this same
	 * widget.
	 */
	private NTTextSWT consoleArea;
	private Text ansText;
	private TabFolder tabbedPane;
	private Composite codePanelMain;
	private Composite consolePanel;
	private Composite fillPanel;
	private ScrolledComposite scrolledComposite;
	/**
	 * One row per chosen file, in the order added; runCodeAndCheck and the saved user paths read
	 * getCodePath from these rows in list order.
	 */
	private ArrayList<LinePanelSWT> linePanels = new ArrayList<LinePanelSWT>();
	private Button descButton;
	private String privateKey = "PRIVATE_KEY_PLACEHOLDER";
	private Button copyConsultIDButton;
	private Text consultIdText;
	private Button copyConsultIDFillAnswerBtn;
	private Button addFileButton;
	private Button codeCheckButton;
	private Button ansButton;
	private TabItem tabConsole;
	private TabItem tabFillAnswer;
	private TabItem tabCoding;
	/**
	 * Null until the first check with a failing letter creates it; after that the resize and
	 * shell-move listeners move it and clicks on the tab folder close it.
	 */
	private SuggestReadConsoleWindow arrowToConsole;
	
	public CodingAnswerPaneSWT(Composite parent, int style) {
		super(parent,style);
		// FillLayout makes the single TabFolder child take the whole pane.
		this.setLayout(new FillLayout(SWT.HORIZONTAL));
		this.setSize(new Point(500, 100));
		
		tabbedPane = new TabFolder(this, SWT.NONE);
		tabbedPane.setToolTipText("double click header for maximize!");
		//panel code
		tabCoding = new TabItem(tabbedPane, SWT.NONE);
		tabCoding.setText("Coding");
		codePanelMain = new Composite(tabbedPane, SWT.BORDER);
		tabCoding.setControl(codePanelMain);
		BorderLayout codePanelMainBorderLayout = new BorderLayout(0, 0);
		codePanelMain.setLayout(codePanelMainBorderLayout);
		// codePanel is the scrolled content; because expand is on, the scrollbars only appear once
		// setMinSize is raised, which addMoreFile and deleteListener redo after each change.
		scrolledComposite = new ScrolledComposite(codePanelMain, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		codePanel = new Composite(scrolledComposite, SWT.NONE);
		codePanel.setLayoutData(BorderLayout.CENTER);
		codePanel.setLayout(new FillLayout(SWT.VERTICAL));
		scrolledComposite.setContent(codePanel);
		scrolledComposite.setSize(codePanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		
		
		
		// Four columns along the bottom of the coding tab, filled in creation order: help button,
		// result text, consult ID box and the two action buttons.
		Composite codingMainAnswerComposite =  new Composite(codePanelMain, SWT.NONE);
		codingMainAnswerComposite.setFont(SWTResourceManager.getFont("Segoe UI", 16, SWT.NORMAL));
		codingMainAnswerComposite.setLayoutData(BorderLayout.SOUTH);
		codingMainAnswerComposite.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSWER_SWT);
		GridLayout gl_codingMainAnswerComposite =new GridLayout(4, false);
		gl_codingMainAnswerComposite.verticalSpacing = 1;
		gl_codingMainAnswerComposite.horizontalSpacing = 3;

		codingMainAnswerComposite.setLayout(gl_codingMainAnswerComposite );
		
		//-- Description Button
		Composite btnDescComposite = new Composite(codingMainAnswerComposite, SWT.NONE);
		GridLayout gl_btnComposite2 =new GridLayout(1, false);
		gl_btnComposite2.marginHeight = 1;
		gl_btnComposite2.marginWidth =1;
		btnDescComposite.setLayout(gl_btnComposite2);
		btnDescComposite.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSWER_SWT);
		
		// Holds resultText, which is created near the end of the constructor; the grid data lets
		// it take all spare width with a 36-pixel height hint.
		Composite resultCodingComposite=new Composite(codingMainAnswerComposite, SWT.FILL);
		resultCodingComposite.setFont(SWTResourceManager.getFont("Consolas", 18, SWT.NORMAL));
		resultCodingComposite.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSWER_SWT);

		GridData gd_emptyCodingComposite = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_emptyCodingComposite.heightHint = 36;
		gd_emptyCodingComposite.widthHint = 150;
		resultCodingComposite.setLayoutData(gd_emptyCodingComposite);
		resultCodingComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite consultButtonComposite = new Composite(codingMainAnswerComposite, SWT.NONE);
		consultButtonComposite.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSWER_SWT);
		// Five equal columns: the ID text spans three, the copy button takes one, and the empty
		// Label takes the fifth.
		GridLayout gl_consultButtonComposite =  new GridLayout(5, true);
		gl_consultButtonComposite.verticalSpacing = 0;
		gl_consultButtonComposite.marginWidth = 3;
		gl_consultButtonComposite.marginHeight = 0;
		gl_consultButtonComposite.horizontalSpacing = 0;
		consultButtonComposite.setLayout(gl_consultButtonComposite);
		GridData gd_consultButtonComposite = new GridData(SWT.RIGHT, SWT.FILL, false, false, 0, 1);
		gd_consultButtonComposite.minimumHeight = 36;
		gd_consultButtonComposite.heightHint = 40;
		gd_consultButtonComposite.widthHint = 200;
		consultButtonComposite.setLayoutData(gd_consultButtonComposite);
		
		// Read-only; setConsultID fills it and clearConsultID empties it.
		consultIdText = new Text(consultButtonComposite, SWT.CENTER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gd_consultIdText = new GridData(SWT.FILL, SWT.FILL, false, false, 3, 1);
		gd_consultIdText.minimumWidth = 120;
		gd_consultIdText.minimumHeight = 33;
		consultIdText.setLayoutData(gd_consultIdText);
		consultIdText.setEditable(false);
		consultIdText.setToolTipText("Copy Consult ID to Clipboard");
		consultIdText.setSize(163, 36);
		copyConsultIDButton = new Button(consultButtonComposite, SWT.CENTER);
		copyConsultIDButton.setToolTipText("Copy Consult ID to Clipboard");
		copyConsultIDButton.setSize(36, 36);
		// scaleImage output is 36 by 36; when loading the resource throws IOException the error is
		// only printed, the button has no image, and the filler Label inside the try is not added.
		try {
			copyConsultIDButton.setImage(UIUtils.scaleImage(new Image(Display.getDefault(), GlobalData.getResourceStream("copy.png")),36,36));

			new Label(consultButtonComposite, SWT.NONE);
			
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		copyConsultIDButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Copies through the AWT system clipboard rather than an SWT Clipboard; the null
				// owner means no notice when the contents are later replaced.
				StringSelection stringSelection = new StringSelection(consultIdText.getText());
			    Clipboard clpbrd = Toolkit.getDefaultToolkit ().getSystemClipboard ();
			    clpbrd.setContents (stringSelection, null);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				
			}
		});
		
		//Button Panel---
		Composite btnComposite = new Composite(codingMainAnswerComposite, SWT.FILL);
		// Two columns, so the Add File and Check Answer buttons sit side by side.
		GridLayout gl_btnComposite =  new GridLayout(2, false);
		gl_btnComposite.marginBottom = 2;
		gl_btnComposite.marginRight = 2;
		gl_btnComposite.marginLeft = 2;
		gl_btnComposite.marginTop = 2;
		gl_btnComposite.horizontalSpacing = 10;
		gl_btnComposite.marginHeight = 2;
		gl_btnComposite.marginWidth = 2;
		btnComposite.setLayout(gl_btnComposite);
		btnComposite.setBackground(ColorTheme.DEFAULT_DOWN_CODE_ANSWER_SWT);
		addFileButton=new Button(btnComposite, SWT.NONE);
		codeCheckButton=new Button(btnComposite, SWT.NONE);
		
		addFileButton.setText("Add More Code File ...");
		codeCheckButton.setText("Check Answer");
		//----
		
		//console panel
		tabConsole = new TabItem(tabbedPane, SWT.NONE);
		tabConsole.setText("Console");
		// The console tab's only child is the NTTextSWT, stretched by FillLayout.
		consolePanel = new Composite(tabbedPane, SWT.NONE);
		tabConsole.setControl(consolePanel);
		consolePanel.setLayout(new FillLayout(SWT.HORIZONTAL));
		consoleArea=new NTTextSWT(consolePanel, SWT.BORDER);
		
		//WE use swt in GlobalData as xConsoleSWT
		GlobalData.xConsoleSWT=this.consoleArea;
		
		//fill answer panel
		tabFillAnswer = new TabItem(tabbedPane, SWT.NONE);
		tabFillAnswer.setText("Fill Answer");
		fillPanel = new Composite(tabbedPane, SWT.NONE);
		tabFillAnswer.setControl(fillPanel);
		fillPanel.setLayout(new BorderLayout(0, 0));
		
		// The fill tab uses a border layout: explanation at the top, typed answer in the centre,
		// result and buttons along the bottom.
		Composite compositeAnswerFillExplain =  new Composite(fillPanel, SWT.NONE);
		compositeAnswerFillExplain.setLayoutData(BorderLayout.NORTH);
		compositeAnswerFillExplain.setFont(SWTResourceManager.getFont("courier new", 16, SWT.BOLD));
		compositeAnswerFillExplain.setBackground(SWTResourceManager.getColor(255, 0, 200));
		compositeAnswerFillExplain.setLayout( new FlowLayout(FlowLayout.CENTER, 5, 5));
		// labelFillAnswerExplain and the two consult-ID fields below are declared further down the
		// class; instance fields are visible anywhere in the constructor, so this assignment
		// compiles.
		labelFillAnswerExplain = new Label(compositeAnswerFillExplain, SWT.NONE);
		labelFillAnswerExplain.setBackground(labelFillAnswerExplain.getParent().getBackground());
		labelFillAnswerExplain.setFont(SWTResourceManager.getFont("Segoe UI", 13, SWT.NORMAL));
		labelFillAnswerExplain.setForeground(SWTResourceManager.getColor(255, 255, 200));
		labelFillAnswerExplain.setText("Fill the answer of the question in text feild below...");
		
		Composite compositeAnswerFill = new Composite(fillPanel, SWT.NONE);
		compositeAnswerFill.setBackground(SWTResourceManager.getColor(255, 127, 80));
		compositeAnswerFill.setLayoutData(BorderLayout.SOUTH);
		// Three columns: fill result label, consult ID group and the Check Answer button.
		GridLayout gl_compositeAnswerFill = new GridLayout(3, false);
		gl_compositeAnswerFill.verticalSpacing = 0;
		
		compositeAnswerFill.setLayout(gl_compositeAnswerFill);
		
		Composite compositeFillResult=new Composite(compositeAnswerFill, SWT.NONE);
		compositeFillResult.setBackground(SWTResourceManager.getColor(255, 127, 80));
		GridData gd_composite = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
		gd_composite.heightHint = 42;
		compositeFillResult.setLayoutData(gd_composite);
		compositeFillResult.setBackgroundMode(SWT.INHERIT_FORCE);
		compositeFillResult.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		consultIDFillAnswercomposite = new Composite(compositeAnswerFill, SWT.NONE);
		consultIDFillAnswercomposite.setBackground(consultIDFillAnswercomposite.getParent().getBackground());
		GridData gd_consultIDFillAnswercomposite = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		gd_consultIDFillAnswercomposite.heightHint = 40;
		gd_consultIDFillAnswercomposite.widthHint = 240;
		consultIDFillAnswercomposite.setLayoutData(gd_consultIDFillAnswercomposite);
		
		// Four equal columns: the ID text spans three and the copy button takes one; the four
		// Labels added after the image loads make a second, empty row.
		GridLayout gl_consultIDFillAnswercomposite = new GridLayout(4, true);
		gl_consultIDFillAnswercomposite.horizontalSpacing = 0;
		gl_consultIDFillAnswercomposite.marginHeight = 0;
		gl_consultIDFillAnswercomposite.verticalSpacing = 0;
		gl_consultIDFillAnswercomposite.marginWidth = 0;
		consultIDFillAnswercomposite.setLayout(gl_consultIDFillAnswercomposite );
		
		textConsultIDFillAnswer = new Text(consultIDFillAnswercomposite, SWT.CENTER | SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gd_textConsultIDFillAnswer = new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1);
		gd_textConsultIDFillAnswer.minimumHeight = 40;
		gd_textConsultIDFillAnswer.widthHint = 160;
		gd_textConsultIDFillAnswer.minimumWidth = 100;
		textConsultIDFillAnswer.setLayoutData(gd_textConsultIDFillAnswer);
		gd_textConsultIDFillAnswer.heightHint = 40;
		textConsultIDFillAnswer.setEditable(false);
		textConsultIDFillAnswer.setToolTipText("Copy Consult ID to Clipboard");
		textConsultIDFillAnswer.setSize(163, 36);
		copyConsultIDFillAnswerBtn = new Button(consultIDFillAnswercomposite, SWT.NONE);
		GridData gd_copyConsultIDFillAnswerBtn = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		gd_copyConsultIDFillAnswerBtn.heightHint = 40;
		gd_copyConsultIDFillAnswerBtn.minimumHeight = 40;
		gd_copyConsultIDFillAnswerBtn.widthHint = 40;
		copyConsultIDFillAnswerBtn.setLayoutData(gd_copyConsultIDFillAnswerBtn);
		// Same clipboard copy as the coding tab, but reads the fill tab's own ID text.
		copyConsultIDFillAnswerBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				StringSelection stringSelection = new StringSelection(textConsultIDFillAnswer.getText());
			    Clipboard clpbrd = Toolkit.getDefaultToolkit ().getSystemClipboard ();
			    clpbrd.setContents (stringSelection, null);
			}
			
		});
		copyConsultIDFillAnswerBtn.setBounds(0, 0, 90, 30);
				try {
					copyConsultIDFillAnswerBtn.setImage(UIUtils.scaleImage(new Image(Display.getDefault(), GlobalData.getResourceStream("copy.png")),36,36));

					new Label(consultIDFillAnswercomposite, SWT.NONE);
					new Label(consultIDFillAnswercomposite, SWT.NONE);
					new Label(consultIDFillAnswercomposite, SWT.NONE);
					new Label(consultIDFillAnswercomposite, SWT.NONE);
					
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		// ansButton is the fill tab's Check Answer, distinct from codeCheckButton on the coding
		// tab.
		ansButton =  new Button(compositeAnswerFill, SWT.CENTER);
		ansButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
		ansButton.setText("Check Answer");

		// Added to the centre of fillPanel, so it takes the space left between the explanation
		// strip and the bottom strip.
		ansText = new Text(fillPanel, SWT.BORDER);
		ansText.setLayoutData(BorderLayout.CENTER);
		ansText.setFont(new Font(Display.getCurrent(),"courier new", 20, SWT.BOLD));
		ansText.setDoubleClickEnabled(true);
		ansText.setEditable(true);
		

		
		this.layout();
		
		//Initialize FileDialog
		Shell parentFileDialog;
		// The dialog is parented to the main window's shell when GlobalData.xMainSWT exists,
		// otherwise to this pane's own shell.
		if(GlobalData.xMainSWT == null) {
			parentFileDialog = this.getShell();
		}else {
			parentFileDialog =GlobalData.xMainSWT.getShell(); 
		}
		this.fileDialog = new FileDialog(parentFileDialog, SWT.OPEN);
		fileDialog.setText("Open");
		// The dialog opens in the process working directory the first time.
		fileDialog.setFilterPath(System.getProperty("user.dir"));

		// Sets the filter once now; the Add File handler sets it again before each open because
		// the current course may change in between.
		setFileDialogExtension();
		
		
		addFileButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				setFileDialogExtension();
				// open blocks until the user picks or cancels; cancel returns null, which adds no
				// row.
				String selected = fileDialog.open();
				System.out.println(selected);
				if(selected != null) {
					addMoreFile(codePanel,selected);
				}
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				
			}
		});
		
		codeCheckButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				//if course item is not select yet
				if(GlobalData.currentCourseItem==null) {
					GlobalData.xMainSWT.messageDialog("ERROR","Please select at least one Question from the left tree.");
					return;
				}else if(GlobalData.currentCourseItem.questionType != QuestionType.coding &&
						GlobalData.currentCourseItem.questionType != QuestionType.coding_function &&
						GlobalData.currentCourseItem.questionType != QuestionType.coding_graphics &&
						GlobalData.currentCourseItem.questionType != QuestionType.coding_GUI &&
						GlobalData.currentCourseItem.questionType != QuestionType.coding_SQL && 
						GlobalData.currentCourseItem.questionType != QuestionType.coding_readfile &&
						GlobalData.currentCourseItem.questionType != QuestionType.coding_writefile) {
					GlobalData.xMainSWT.messageDialog("ERROR","Please select Coding Question from the left tree.");
					return;
				}
				
				//----------------------------------
				String[] userPaths = new String[CodingAnswerPaneSWT.this.linePanels.size()];
				for (int i = 0; i < CodingAnswerPaneSWT.this.linePanels.size(); i++) {
					userPaths[i] = CodingAnswerPaneSWT.this.linePanels.get(i).getCodePath();
				}
				if(GlobalData.xUserPathModel != null)
					GlobalData.xUserPathModel.AddUserPathToUserDatabase(GlobalData.currentCourse.getid(), Integer.parseInt(GlobalData.currentCourseItem.id), userPaths);
				else
					System.err.println("GlobalData.xUserPathModel NOT initialize...!!!!!");
				
				//----------------------------------
				if(linePanels.isEmpty()) {
					GlobalData.xMainSWT.messageDialog("ERROR","Please select at least one code file.");
					return;
				}
				// The worker thread gets this array, not the list, so it does not read linePanels
				// while the UI thread may add or delete rows.
				String[] paths = new String[CodingAnswerPaneSWT.this.linePanels.size()];
				for (int i = 0; i < CodingAnswerPaneSWT.this.linePanels.size(); i++) {
					paths[i] = CodingAnswerPaneSWT.this.linePanels.get(i).getCodePath();
				}
				// The checker runs off the UI thread so the window stays responsive; all
				// main-frame controls are disabled before and re-enabled after, when
				// xMainFrameComponentHelper is set.
				Thread t = new Thread(() -> {
					if(GlobalData.xMainFrameComponentHelper != null)
						GlobalData.xMainFrameComponentHelper.setEnableAll(false);
					CodingAnswerPaneSWT.this.runCodeAndCheck(paths);
					if(GlobalData.xMainFrameComponentHelper != null)
						GlobalData.xMainFrameComponentHelper.setEnableAll(true);
				});
				t.start();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				
			}
		});
		
		//FILL ANSWER ACTION
		ansButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				//if course item is not select yet
				if(GlobalData.currentCourseItem==null) {
					GlobalData.xMainSWT.messageDialog("ERROR","Please select at least one Question from the left tree.");
					return;
				}
				String ans =CodingAnswerPaneSWT.this.ansText.getText();
				if(GlobalData.xUserPathModel == null) {
					System.err.println("GlobalData.xUserPathModel --> NOT INITIALIZE [CODE 4455521]");
				}else {
					GlobalData.xUserPathModel.AddUserPathToUserDatabase(GlobalData.currentCourse.getid(),Integer.parseInt(GlobalData.currentCourseItem.id), ans);
				}
				CodingAnswerPaneSWT.this.runFill(ans);
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		
		//Button Desc
		descButton = new Button(btnDescComposite, SWT.NONE);
		descButton.setText("?");
		
		descButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The legend lists the letters a checker writes into resultText, one per test
				// case.
				String desc = "- : Compile fail\r\n" + 
						"P : Compile pass and Answer pass\r\n" + 
						"X : Compile pass, but Answer fail\r\n" + 
						"T : Compile pass, but take too long time to run (Time Limit Issue)\r\n" + 
						"M : Compile pass, but take too large memory to run (Memory Limit Issue)\r\n" + 
						"E : Compile pass, but throws Exception on runtime (Please check the Exception in Console tab)";
				MessageBox dialog = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.OK);
				dialog.setText("Result characters' meaning");
				dialog.setMessage(desc);
				dialog.open();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				
			}
		});
		// Read-only, so only printLabeltoPanel, printResulttoPanel and clearAnswer change its
		// text.
		resultText = new Text(resultCodingComposite, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY);
		resultText.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		resultText.setBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_BLUE));
		resultText.setText("-- YOUR CODING RESULT WILL BE SHOWN HERE --");
		resultText.setToolTipText("Result meaning :\r\n" + 
				"- compile fail\r\n" +
				"P Compile Pass and correct answer\r\n" + 
				"X Compile Pass but answer fail\r\n" + 
				"T Compile Pass but take too long time to run (See Time Limit)\r\n" + 
				"M Compile Pass but take too large memory to run (See Memory Limit)\r\n" + 
				"E Compile Pass but throws Exception on runtime");
		// Copies the first FontData of the widget's current font, changes size and face, and
		// builds a new Font from it.
		FontData resultFontData = resultText.getFont().getFontData()[0];
		resultFontData.setHeight(14);
		resultFontData.setName("Consolas");
		resultText.setFont(new Font(Display.getDefault(), resultFontData));
		resultText.setSize(500, 40);
		


		fillResultlabel = new Label(compositeFillResult, SWT.LEFT | SWT.WRAP);
		fillResultlabel.setToolTipText("Result - compile fail\r\n" + 
				"P Compile Pass and correct answer\r\n" + 
				"X Compile Pass but answer fail\r\n" + 
				"T Compile Pass but take too long time to run (See Time Limit)\r\n" + 
				"M Compile Pass but take too large memory to run (See Memory Limit)\r\n" + 
				"E Compile Pass but throws Exception on runtime");
		// This reads resultText's font after it was set to Consolas 14, so the fill label gets
		// Consolas at size 10.
		FontData resultFontData2 = resultText.getFont().getFontData()[0];
		resultFontData2.setHeight(10);
		fillResultlabel.setFont(new Font(Display.getDefault(), resultFontData2));

		// Each double click flips isFullScreenMode through the main window and closes the console
		// arrow if one exists.
		tabbedPane.addListener(SWT.MouseDoubleClick, new Listener() {
			/*DoubleClick for fullscreen or not*/
			@Override
			public void handleEvent(Event event) {
				if(isFullScreenMode) {
					setExitFullScreen();
				}else {
					setFullScreen();
				}
				
				if(arrowToConsole != null) {
					// closeArrow is posted to the AWT event thread with
					// SwingUtilities.invokeLater, not run on the SWT thread that delivers this
					// event.
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							arrowToConsole.closeArrow();
							
						}
					});
				}
				
				
			}
		});
		
		// Any click on the tab folder closes the arrow, for example when the user opens the
		// Console tab.
		tabbedPane.addListener(SWT.MouseDown, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if(arrowToConsole != null) {
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							arrowToConsole.closeArrow();
							
						}
					});
				}
			}
		});
		
		// Keeps the arrow next to the tabs: the display point is divided by DPI/96, for example
		// DPI 144 gives scale 1.5, so (300, 450) becomes (200, 300) and the arrow moves to (270,
		// 300).
		this.addListener(SWT.Resize, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				if(arrowToConsole != null) {
					Point position = tabbedPane.toDisplay(1,1);
					int DPI_CURRENT = Display.getDefault().getDPI().x;
					float DPI_DEFAULT = 96.0f;
					float DPI_SCALE = DPI_CURRENT/DPI_DEFAULT;
					System.out.println(position.x+" "+position.y);
					position.x = (int)(position.x/DPI_SCALE);
					position.y = (int)(position.y/DPI_SCALE);
					arrowToConsole.moveTo(position.x+70,position.y);
				}
			}
		});
		
		// Same repositioning when the main window moves; this line needs GlobalData.xMainSWT to be
		// set when the pane is built, or construction throws NullPointerException.
		GlobalData.xMainSWT.getShell().addListener(SWT.Move, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				if(arrowToConsole != null) {
					Point position = tabbedPane.toDisplay(1,1);
					int DPI_CURRENT = Display.getDefault().getDPI().x;
					float DPI_DEFAULT = 96.0f;
					float DPI_SCALE = DPI_CURRENT/DPI_DEFAULT;
					position.x = (int)(position.x/DPI_SCALE);
					position.y = (int)(position.y/DPI_SCALE);
					arrowToConsole.moveTo(position.x+70,position.y);
				}
			}
		});
		
		// Registers this pane with the tutorial manager, passing the value 2.
		GlobalData.xTutorialManager.addComponentToShowTutorial(this, 2);
		

	}
	
	/**
	 * Replaces every row: disposes the children of codePanel, empties the list, then adds one row
	 * per path in array order. It touches widgets, so it must run on the UI thread.
	 */
	public void setMultipleSourceFile(String[] filePaths) {
		
		for(Control c : codePanel.getChildren())
			c.dispose();
		this.linePanels.clear();
		for(String path : filePaths)
			addMoreFile(this.codePanel,path);
	}
	
	/**
	 * Shows a stored fill answer in the answer box without checking it.
	 */
	public void setOldFilledAnswer(String ans) {
		ansText.setText(ans);
	}
	
	/**
	 * Prefixes each value with a space after an initial space; for example {"P","X"} gives "  P X"
	 * and an empty array gives " ".
	 */
	public void printResulttoPanel(String[] result_val) {
		String result_txt = " ";
		for(int j=0; j<result_val.length; j++) {
			result_txt = result_txt+" "+result_val[j];
		}
		resultText.setText(result_txt);
	}
	
	@Override
	public void setEnabled(final boolean enable) {
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				System.out.println("set Enable All: "+enable);
				addFileButton.setEnabled(enable);
				codeCheckButton.setEnabled(enable);
				ansButton.setEnabled(enable);
				ansText.setEnabled(enable);
				// The colour follows editability, not the enable flag: grey when editable, pink
				// when not.
				if(ansText.getEditable())
					ansText.setBackground(SWTResourceManager.getColor(200, 200, 200));
				else
					ansText.setBackground(SWTResourceManager.getColor(255, 200, 200));
				for(Control c : codePanel.getChildren()) {
					c.setEnabled(enable);
					c.redraw();
				}
				copyConsultIDButton.setEnabled(true);
				redraw();

			}
		});

	}
	
	/**
	 * Coding types select tab 0 and lock the answer box; filling selects tab 2 and unlocks it; any
	 * other type leaves both as they were but still recolours the box.
	 */
	public void hideSomeTab(final QuestionType qtype) {
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				if(qtype == QuestionType.coding
						|| qtype == QuestionType.coding_function
						|| qtype == QuestionType.coding_graphics
						|| qtype == QuestionType.coding_GUI
						|| qtype == QuestionType.coding_SQL
						|| qtype == QuestionType.coding_readfile
						|| qtype == QuestionType.coding_writefile) {
					//disable fill answer panel, enable code panel
					System.out.println("set Enable coding");
					codePanelMain.setEnabled(true);
					consolePanel.setEnabled(true);
					fillPanel.setEnabled(false);
					ansText.setEnabled(false);
					ansText.setEditable(false);
					tabbedPane.setSelection(0);
				}else if(qtype == QuestionType.filling) {
					//disable code panel and console panel
					System.out.println("set Enable filling");
					codePanelMain.setEnabled(false);
					consolePanel.setEnabled(false);
					fillPanel.setEnabled(true);
					tabbedPane.setSelection(2);
					ansText.setFocus();
					ansText.setEnabled(true);
					ansText.setEditable(true);
					copyConsultIDButton.setEnabled(true);
				}
				
				if(ansText.getEditable())
					ansText.setBackground(SWTResourceManager.getColor(240, 240, 255));
				else
					ansText.setBackground(SWTResourceManager.getColor(255, 200, 200));

			}
		});

	}
	
	/**
	 * The ID comes from TextUtils.genSymmetryKey over username, course name and item id joined
	 * with commas. It is computed on the calling thread and then written into both ID boxes;
	 * xUserData, currentCourse and currentCourseItem must be non-null.
	 */
	public void setConsultID() {
		//id==> consultID
		final String consultId = TextUtils.genSymmetryKey(GlobalData.xUserData.Username+","+GlobalData.currentCourse.name()+","+GlobalData.currentCourseItem.id);
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				consultIdText.setText(consultId);
				textConsultIDFillAnswer.setText(consultId);
			}
		});
	}
	
	public void clearConsultID() {
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				consultIdText.setText("");
				textConsultIDFillAnswer.setText("");
			}
		});
	}
	
	/**
	 * Runs the file on a new thread without test cases and without disabling the other controls.
	 */
	public void runCodeFromCodeEditor(String codePath) {
		final String[] pathFromCodeEditor = new String[] {codePath};
		//run code with out any check
		Thread t = new Thread(() -> CodingAnswerPaneSWT.this.runCodeAndOpenCMDWithoutCheck(pathFromCodeEditor));
		t.start();
	}
	
	/**
	 * The single row is installed through syncExec before the thread starts, because
	 * runCodeAndCheck returns early when linePanels is empty.
	 */
	public void checkCodeFromCodeEditor(String codePath) {
		final String[] pathFromCodeEditor = new String[] {codePath};
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				CodingAnswerPaneSWT.this.tabbedPane.setSelection(0);
				CodingAnswerPaneSWT.this.setMultipleSourceFile(pathFromCodeEditor);
			}
		});
		if(GlobalData.xUserPathModel != null)
			GlobalData.xUserPathModel.AddUserPathToUserDatabase(GlobalData.currentCourse.getid(), Integer.parseInt(GlobalData.currentCourseItem.id), pathFromCodeEditor);
		else
			System.err.println("GlobalData.xUserPathModel NOT initialize...!!!!!");
		// Same disable, check, re-enable sequence as the Check Answer button.
		Thread t = new Thread(() -> {
			if(GlobalData.xMainFrameComponentHelper != null)
				GlobalData.xMainFrameComponentHelper.setEnableAll(false);
			CodingAnswerPaneSWT.this.runCodeAndCheck(pathFromCodeEditor);
			if(GlobalData.xMainFrameComponentHelper != null)
				GlobalData.xMainFrameComponentHelper.setEnableAll(true);
		});
		t.start();
	}
	
	
	/**
	 * The row index is the list size before the add, so the first row gets 0. codePanel then grows
	 * by the new row's height, and the scrolled area is laid out again with a new minimum size.
	 */
	private void addMoreFile(Composite codePanel,String filePath) {
		linePanels.add(new LinePanelSWT(linePanels.size(),filePath,codePanel, SWT.NONE, deleteListener));
		codePanel.setSize(codePanel.getSize().x, codePanel.getSize().y+linePanels.get(this.linePanels.size()-1).getSize().y);
		scrolledComposite.layout(true, true);
		scrolledComposite.setMinSize(codePanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		this.redraw();
	}

	//--------Delete Button Line Function--------
	private DeleteLineListenerSWTI deleteListener = new DeleteLineListenerSWTI() {
		
		@Override
		public void deleteLine(LinePanelSWT linePanelToDelete) {
			CodingAnswerPaneSWT.this.linePanels.remove(linePanelToDelete);
			scrolledComposite.layout(true, true);
			scrolledComposite.setMinSize(CodingAnswerPaneSWT.this.codePanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
	};
	private Label labelFillAnswerExplain;
	private Composite consultIDFillAnswercomposite;
	private Text textConsultIDFillAnswer;
	//---------------------------------------------

	private void runCodeAndCheck(String[] codePaths) {
		if(linePanels.isEmpty()){
			System.err.println("ERROR   --> Please select at least one code file.");
			return;
		}
		if(GlobalData.currentCourseItem==null) {
			System.err.println("ERROR  -->  Please select at least one Question from the left tree.");
			return;
		}
		// Both diagnostics calls run before the checker is chosen, so they also run when no
		// checker matches.
		Diagnostics.getInstance().diagnosticsStudentFilePath(codePaths);
		Diagnostics.getInstance().diagnosticsStaticAnalysis(codePaths);
		JavaAnswerChecker checker = getChecker();
		if(checker==null) {
			GlobalData.xMainSWT.messageDialog("Checker Error!", "[ERROR CODE : 968 CodingAnswer]\r\n" + 
					"No suitable checker for the language\\r\\n" + 
					"มีปัญหา ไม่สามารถหา ตัวตรวจ (checker) ให้ตรงกับที่นักเรียนต้องการได้"
					);
			return;
		}
		for(String codePath : codePaths) {
			checker.addInputFile(codePath);
		}
		try {
			List<TestCase> testCases = TestCaseFactory.loadTestCase();
			checker.setTestCase(testCases);
			// check returns one letter per test case in the legend's scheme.
			String checker_Result = checker.check();
			// Written after check returns, so "Checking..." stays on screen only when the result
			// is empty; otherwise the next line replaces it.
			printLabeltoPanel("Checking...");
			///////////////////////////////////////////////////////////
			if(!checker_Result.isEmpty()) {
				printLabeltoPanel(checker_Result+"");
				int count=0;
				int count_correct=0;
				// Counts every character and the P ones; for example "PPXP" gives 4 and 3, so the
				// arrow is shown.
				for(int idx = 0;idx < checker_Result.length();idx++) {
					if(checker_Result.charAt(idx)=='P') {
						count_correct++;
					}
					count++;
				}

				//check result char fail or pass
				if(count_correct!=count){
					//show an arrow pointing to the console tab
					GlobalData.xMainSWT.getShell().getDisplay().asyncExec(new Runnable() {
						
						@Override
						public void run() {
							Point position = tabbedPane.toDisplay(1,1);
							int DPI_CURRENT = Display.getDefault().getDPI().x;
							float DPI_DEFAULT = 96.0f;
							float DPI_SCALE = DPI_CURRENT/DPI_DEFAULT;
							position.x = (int)(position.x/DPI_SCALE);
							position.y = (int)(position.y/DPI_SCALE);
							arrowToConsole = new SuggestReadConsoleWindow(position.x+70, position.y);
							arrowToConsole.autoClose();
						}
					});
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does no linePanels or question check, but getChecker reads currentCourseItem.questionType,
	 * so a question must be selected.
	 */
	private void runCodeAndOpenCMDWithoutCheck(String[] codePaths) {
		JavaAnswerChecker checker = getChecker();
		if(checker==null) {
			GlobalData.xMainSWT.messageDialog("Checker Error!", "[ERROR CODE : 968 CodingAnswer]\r\n" + 
					"No suitable checker for the language\\r\\n" + 
					"มีปัญหา ไม่สามารถหา ตัวตรวจ (checker) ให้ตรงกับที่นักเรียนต้องการได้"
					);
			return;
		}
		for(String codePath : codePaths) {
			checker.addInputFile(codePath);
		}
		try {
			checker.runFromCodeEditorFrameNoCheck();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread from the fill button, which lets printLabeltoFillPanel set the label
	 * directly.
	 */
	private void runFill(String ans) {
		//-----------
		FillingAnswerChecker fillchecker = new FillingAnswerChecker();
		fillchecker.setInputFiles(ans);

		//-----Fill answer----------
		String fillchecker_Result = null;
		try {
			// The test cases come from the current question's answer content, not from
			// TestCaseFactory as in the coding check.
			List<TestCase> testCases = LoadAndSplitAnswer.LoadContentAnswerOnly(GlobalData.currentCourseItem);
			fillchecker.setTestCase(testCases);
			fillchecker_Result = fillchecker.check();
			// Writes to the coding tab's resultText, while the result itself goes to the fill
			// tab's label.
			printLabeltoPanel("Checking...");
			///////////////////////////////////////////////////////////
			if(!fillchecker_Result.isEmpty()){
				printLabeltoFillPanel(" "+fillchecker_Result+"");		
			}
		}catch (Exception ef) {
			ef.printStackTrace();
		}
	}

	//---------Clear Answer----------
	public void clearAnswer() {
		// Clears both result displays, the typed answer and every file row synchronously on the
		// display thread; the consult IDs are left as they are.
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				resultText.setText("");
				fillResultlabel.setText("");
				ansText.setText("");
				// the file lines leave the pane with the list
				for(Control c : codePanel.getChildren())
					c.dispose();
				linePanels.clear();
				redraw();
			}
		});
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT
		// components
	}

	/**
	 * Uses syncExec so worker threads can call it; the caller waits until the text is set.
	 */
	private void printLabeltoPanel(String s) {
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				resultText.setText(s);
			}
		});
	}

	/**
	 * Sets the label directly, so it must be called on the UI thread.
	 */
	private void printLabeltoFillPanel(String s) {
		fillResultlabel.setText(s);
	}

	/**
	 * Prints each line of the stream prefixed with name until readLine returns null at the end of
	 * the stream.
	 */
	private static void printLines(String name, InputStream ins) throws Exception {
		String line = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(ins));
		while ((line = in.readLine()) != null) {
			System.out.println(name + " " + line);
		}
	}

	/**
	 * SQL questions win over the course name. Among the prefixes, order matters: "CS" is tested
	 * before "C" and "JAVASCRIPT"/"JS" before "J", since those names also start with the shorter
	 * prefix. For example "PHP101-PY" reaches the Python branch before the plain "PHP" test. A
	 * course matching no branch keeps the previous filter, and GlobalData.currentCourse must be
	 * non-null.
	 */
	public void setFileDialogExtension() {
		String currentCourse = GlobalData.currentCourse.toString();
		if(GlobalData.currentCourseItem!=null && GlobalData.currentCourseItem.questionType==QuestionType.coding_SQL) {
			fileDialog.setFilterExtensions(new String[] {"*.sql", "*.SQL"});
			fileDialog.setFilterNames(new String[] {"*.sql", "*.SQL"});
		}else if(currentCourse.indexOf("CS")==0 || currentCourse.indexOf("PHP101-CS")==0) {
			fileDialog.setFilterExtensions(new String[] {"*.cs","*.CS"});
			fileDialog.setFilterNames(new String[] {"*.cs","*.CS"});
		}else if(currentCourse.indexOf("C")==0 || currentCourse.indexOf("CPP")==0 
				|| currentCourse.indexOf("PHP101-C")==0 || currentCourse.indexOf("PHP101-CPP")==0) {
			fileDialog.setFilterExtensions(new String[] {"c","cpp","C","CPP","Cpp"});
			fileDialog.setFilterExtensions(new String[] {"*.c","*.cpp","*.C","*.CPP","*.Cpp"});
			fileDialog.setFilterNames(new String[] {"*.c","*.cpp","*.C","*.CPP","*.Cpp"});
		}else if(currentCourse.indexOf("JAVASCRIPT")==0 || currentCourse.indexOf("JS")==0) {
			fileDialog.setFilterExtensions(new String[] {"*.js","*.javascript"});
			fileDialog.setFilterNames(new String[] {"*.js","*.javascript"});
		}else if (currentCourse.indexOf("J")==0 || currentCourse.indexOf("PHP101-J")==0) {
			fileDialog.setFilterExtensions(new String[] {"*.java", "*.JAVA"});
			fileDialog.setFilterNames(new String[] {"*.java", "*.JAVA"});
		}else if(currentCourse.indexOf("PY")==0 || currentCourse.indexOf("PHP101-PY")==0 || currentCourse.indexOf("LV")==0) {
			fileDialog.setFilterExtensions(new String[] {"*.py", "*.python"});
			fileDialog.setFilterNames(new String[] {"*.py", "*.python"});
		}else if(currentCourse.indexOf("VB")==0 || currentCourse.indexOf("PHP101-VB")==0) {
			fileDialog.setFilterExtensions(new String[] {"*.vb", "*.VB"});
			fileDialog.setFilterNames(new String[] {"*.vb", "*.VB"});
		}else if (currentCourse.indexOf("PHP")==0) {
			fileDialog.setFilterExtensions(new String[] {"*.php", "*.PHP"});
			fileDialog.setFilterNames(new String[] {"*.php", "*.PHP"});
		}else if(currentCourse.indexOf("UNDEFINE")==0){
			// Any other unmatched course only keeps the old filter; an "UNDEFINE" course also
			// shows an error box on the main shell and prints the same message.
			MessageBox box =new MessageBox(GlobalData.xMainSWT.getShell(), SWT.CANCEL | SWT.OK);
			box.setText("ERROR");
			box.setMessage("เกิด ERROR เพราะโปรแกรมไม่รู้ว่าควรจะเลือกภาษาอะไรดีโปรดตรวจสอบว่าตอนนี้เรียนภาษาอะไร เลือก Course ตอนเข้าโปรแกรมตรวจการบ้านถูกหรือไม่");
			box.open();
			System.out.println("เกิด ERROR เพราะโปรแกรมไม่รู้ว่าควรจะเลือกภาษาอะไรดีโปรดตรวจสอบว่าตอนนี้เรียนภาษาอะไร เลือก Course ตอนเข้าโปรแกรมตรวจการบ้านถูกหรือไม่");
		}
	}

	
	/**
	 * Uses the same prefix order as setFileDialogExtension. A course starting with "CPP" enters
	 * the "C" branch and the inner test sets "cpp". "PHP101-" names are split inside the PHP
	 * branch, where "PHP101-CPP" is tested before its prefix "PHP101-C". "UNDEFINE" and unmatched
	 * names both yield null, and callers show an error dialog on null.
	 */
	private JavaAnswerChecker getChecker() {
		String currentCourse = GlobalData.currentCourse.toString();
		JavaAnswerChecker checker = null;
		if(GlobalData.currentCourseItem.questionType==QuestionType.coding_SQL) {
			checker = new SQLAnswerChecker();
		}else if(currentCourse.indexOf("CS")==0) {
			checker = new CSAnswerChecker();
		}else if(currentCourse.indexOf("C")==0 || 
				(currentCourse.indexOf("CPP")==0) ) {
			checker = new CAndCPPAnswerChecker();
			if(currentCourse.indexOf("CPP")==0) {
				((CAndCPPAnswerChecker)checker).setCOrCPP("cpp");
			}else if(currentCourse.indexOf("C")==0) {
				((CAndCPPAnswerChecker)checker).setCOrCPP("c");
			}
		}else if(currentCourse.indexOf("JAVASCRIPT")==0 || currentCourse.indexOf("JS")==0) {
			checker = new JSAnswerChecker();
		}else if (currentCourse.indexOf("J")==0) {
			checker = new JavaAnswerChecker();
		}else if(currentCourse.indexOf("PY")==0 || currentCourse.indexOf("LV")==0) {
			checker = new PythonAnswerChecker();
		}else if(currentCourse.indexOf("VB")==0) {
			checker = new VBAnswerChecker();
		}else if (currentCourse.indexOf("PHP")==0) {
			if(currentCourse.indexOf("PHP101-J")==0) {
				checker = new JavaAnswerChecker();
			}else if(currentCourse.indexOf("PHP101-CS")==0) {
				checker = new CSAnswerChecker();
			}else if(currentCourse.indexOf("PHP101-CPP")==0) {
				checker = new CAndCPPAnswerChecker();
				((CAndCPPAnswerChecker)checker).setCOrCPP("cpp");
			}else if(currentCourse.indexOf("PHP101-C")==0) {
				checker = new CAndCPPAnswerChecker();
				((CAndCPPAnswerChecker)checker).setCOrCPP("c");
			}else if(currentCourse.indexOf("PHP101-VB")==0) {
				checker = new VBAnswerChecker();
			}else if(currentCourse.indexOf("PHP101-PY")==0) {
				checker = new PythonAnswerChecker();
			}else {
				checker = new PHPAnswerChecker();
			}
		}else if(currentCourse.indexOf("UNDEFINE")==0){
			System.err.println("ERROR --> LANGUAGE NOT SUPPORT EXCEPTION [Code 1] UNDIFINE");
		}else {
			return null;
		}
		return checker;
	}
	
	//Tab SHOW
	public void showTab(final TabName tab) {
		GlobalData.xMainSWT.getShell().getDisplay().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				if(tab == TabName.CODING) {
					CodingAnswerPaneSWT.this.tabbedPane.setSelection(0);
				}else if(tab == TabName.CONSOLE) {
					CodingAnswerPaneSWT.this.tabbedPane.setSelection(1);
				}else if(tab == TabName.ANSWER_FILL) {
					CodingAnswerPaneSWT.this.tabbedPane.setSelection(2);
				}
				
			}
		});
	}
	
	/**
	 * Tracks the double-click toggle; only setFullScreen and setExitFullScreen change it.
	 */
	private boolean isFullScreenMode=false;
	/**
	 * Set by setTutorialListener; the tutorial callback calls done on it, so it must be set before
	 * the tutorial button is pressed.
	 */
	private ShowTutorialControlI doneActivity;
	private void setFullScreen() { 
		isFullScreenMode = true;
		GlobalData.xMainSWT.setAnsPaneFullScreen();
	}
	private void setExitFullScreen() {
		isFullScreenMode = false;
		GlobalData.xMainSWT.setAnsPaneFullScreenOff();
	}

	//-------for tutorial------
	
	private boolean isOnTutorialActive = false;
	
	@Override
	public void setTutorialListener(ShowTutorialControlI doneActivity) {
		this.doneActivity = doneActivity;		
	}

	@Override
	public String getHTMLTutorialText() {
		// The HTML ends with a button whose onclick calls closeTutorialWindow, the same name
		// getNameForJSCall returns.
		return "\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e2d\u0e48\u0e32\u0e19\u0e42\u0e08\u0e17\u0e22\u0e4c\u0e40\u0e2a\u0e23\u0e47\u0e08\u0e41\u0e25\u0e49\u0e27\u0e43\u0e2b\u0e49\u0e25\u0e07\u0e21\u0e37\u0e2d\u0e40\u0e02\u0e35\u0e22\u0e19 Code \u0e44\u0e14\u0e49\u0e42\u0e14\u0e22\u0e01\u0e32\u0e23\u0e40\u0e02\u0e35\u0e22\u0e19\u0e43\u0e19 \u0e20\u0e32\u0e29\u0e32\u0e41\u0e25\u0e30 IDE \u0e17\u0e35\u0e48\u0e19\u0e31\u0e01\u0e40\u0e23\u0e35\u0e22\u0e19\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e40\u0e23\u0e35\u0e22\u0e19\u0e41\u0e25\u0e49\u0e27" + 
				"<h4>\u0e01\u0e14 Add more code file \u0e14\u0e49\u0e32\u0e19\u0e25\u0e48\u0e32\u0e07\u0e40\u0e1e\u0e37\u0e48\u0e2d \u0e40\u0e25\u0e37\u0e2d\u0e01 Code \u0e17\u0e35\u0e48\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e15\u0e23\u0e27\u0e08</h4>" + 
				"\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e01\u0e14\u0e40\u0e25\u0e37\u0e2d\u0e01 Code \u0e41\u0e25\u0e49\u0e27\u0e43\u0e2b\u0e49\u0e01\u0e14 \u0e15\u0e23\u0e27\u0e08\u0e17\u0e35\u0e48\u0e1b\u0e38\u0e48\u0e21 \"Check Answer\" \u0e02\u0e49\u0e32\u0e07\u0e46 \u0e01\u0e31\u0e19" + 
				"<button onclick='closeTutorialWindow()'>\u0e09\u0e31\u0e19\u0e40\u0e02\u0e49\u0e32\u0e43\u0e08\u0e41\u0e25\u0e49\u0e27</button>";
	}

	@Override
	public NTCallBack createCallBackFunction() {
		// The callback reports this pane as done to the tutorial listener when the page calls
		// closeTutorialWindow.
		return new NTCallBack() {

			@Override
			public void invoke(Object[] arg) {
				CodingAnswerPaneSWT.this.doneActivity.done(CodingAnswerPaneSWT.this);
			}

			@Override
			public String getNameForJSCall() {
				return "closeTutorialWindow";
			}
		};
	}

	@Override
	public Point getPositionOnScreen() {
		// Display coordinates of addFileButton moved 15 pixels right, then scaled by
		// UIUtils.getPointByScaleToDisplay.
		Point position = addFileButton.toDisplay(1,1);
		position = UIUtils.getPointByScaleToDisplay(new Point(position.x+15,position.y));
		return new Point(position.x,position.y);
	}

	@Override
	public void setIsActive(boolean isActive) {
		this.isOnTutorialActive = isActive;
	}

	@Override
	public boolean getIsActive() {
		return this.isOnTutorialActive;
	}

	@Override
	public String getArrowFormDirection() {
		// The tutorial arrow for this pane uses the direction "down".
		return "down";
	}
}
