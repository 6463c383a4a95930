/*
 * Builds the main window's Swing course tree and connects it to the SWT top and answer panes, all
 * held by one lazily created instance. getInstance creates the object and queues initialize on the
 * Swing event thread, which sets global state, builds the scroll pane and tree, and then queues
 * initTree to load the course list and stored results from WebConnector. SWT code has to call
 * initTopPane and initDownPane with a parent Composite before a tree selection or setEnableAll
 * reads topPane, downPane or xCodingAnswerPane. Selecting a node runs treeSelectedChange, which
 * loads the question on a new thread and fills the SWT panes through Display.syncExec. Most shared
 * state lives in GlobalData fields.
 */
package view;

import common.GlobalData;
import common.UIUtils;

import controller.Controller;

import diagnostics.Diagnostics;

import enumtype.ContentType;
import enumtype.QuestionType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.ParserConfigurationException;

import model.CourseItem;
import model.DatabaseResult;
import model.SoundModel;
import model.UserPathModel;
import model.connector.WebConnector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.xml.sax.SAXException;

import view.answer.swt.CodingAnswerPaneSWT;
import view.tree.NTJTree;
import view.tree.NTJTreeNodeRenderer;
import view.tree.NTTreeTraveler;

public class MainFormComponent {

	// UI Component receive from Other
	private NTJTree tree;
	/**
	 * Last selection path acted on; the selection listener compares each new path with it, so
	 * selecting the same path again, including the revert after a cancelled editor close, does not
	 * reload the question.
	 */
	private TreePath oldTreePath;
	private JScrollPane leftPane;
	private TopPlaneSWT topPane;
	/**
	 * Refers to the same object as xCodingAnswerPane; initDownPane sets both at once.
	 */
	private CodingAnswerPaneSWT downPane;
	
	// Main Container and Panel
	private CodingAnswerPaneSWT xCodingAnswerPane;
	
	
	// main frame
	private static MainFormComponent instance;
	
	static{
		// Runs once when the class loads; runMainForm sets the look and feel again before creating
		// the instance.
		UIUtils.setLookAndFeel();
	}

	/**
	 * The instance is stored before initialize is queued, so getInstance returns an object whose
	 * tree and left pane are built later on the event thread; exceptions from initialize are
	 * printed, not passed to the caller.
	 */
	private static void runMainForm(){		
		UIUtils.setLookAndFeel();
		final MainFormComponent window = new MainFormComponent();
		
		instance = window;
		if (GlobalData.DEBUG_MODE)
		{
		    System.out.println("SWING THREAD " + instance);
		}
		SwingUtilities.invokeLater(()->{
			try{
				System.out.println("MainForm initialize...");
				instance.initialize();
			}catch(Exception e){
				e.printStackTrace();
			}
		});
		
	}
	
	public static MainFormComponent getInstance(){
		if(instance == null){
			MainFormComponent.runMainForm();
		}
		return instance;
	}
	
	
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		// The user path model is created before the tree because tree selection reads stored
		// answers from it. initTree is queued again, so it runs after the sound, completion
		// provider and diagnostics steps below have finished.
		GlobalData.xMainFrameComponentHelper = this;
		
		GlobalData.xUserPathModel = new UserPathModel();
		GlobalData.xUserPathModel.Init_UserPathModel();
		System.out.println("Init left pane...");
		this.initLeftPane();
		SwingUtilities.invokeLater(()-> this.initTree());
		this.initSoundResource();

		CodeEditorFrameDeluxeWithAuto.initDefaultCompletionProvider();
		// Algorithm Check
		this.checkDiagnosticPath();
	}
	

	
	public void initTopPane(Composite parent){
		topPane = new TopPlaneSWT(parent, SWT.NONE);
	}
	
	public void initDownPane(Composite parent){	
		 xCodingAnswerPane = new CodingAnswerPaneSWT(parent, SWT.NONE);
		 downPane = xCodingAnswerPane;
		 xCodingAnswerPane.setEnabled(false);
	}
	

		
	private void initLeftPane(){
		
		JScrollPane sp =  new JScrollPane();
		// Both scroll bars always show, and the minimum sizes keep the tree column from collapsing
		// in the layout.
		sp.setMinimumSize(new Dimension(100,300));
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		tree = new NTJTree();
		tree.setVisibleRowCount(10);
		tree.setMinimumSize(new Dimension(100,500));
		sp.setViewportView(tree);
		this.leftPane = sp;

		System.out.println(sp.getSize());
	}
	
	private void initTree(){
		DefaultTreeModel defaultTreeModel;
		try {
			System.out.println("init tree : " + SwingUtilities.isEventDispatchThread());
			// The tree model comes from the XML course list; a parse or IO error is caught below,
			// and the listeners are still attached even when loading failed.
			defaultTreeModel = new DefaultTreeModel(UIUtils.parseXMLToTreeNode(WebConnector.getList()));
			tree.setModel(defaultTreeModel);
			String resultList = WebConnector.getResultList2();
			
			if (GlobalData.DEBUG_MODE)
			{
			    System.out.println("resultList in string>>>>" + resultList);
			}
			// Results are keyed by string; the traveler walks the tree and marks each node that
			// has a matching result.
			HashMap<String,DatabaseResult> dbrArr = UIUtils.parseXMLToDataBaseResultHashMap(resultList);
			NTTreeTraveler ntTreeTraveler = new NTTreeTraveler(tree);
			ntTreeTraveler.setTestResult(dbrArr);
			ntTreeTraveler.setTestResultToTree();
			
			// set Tree Property
			UIDefaults paneDefaults = new UIDefaults();

			tree.setOpaque(true);
			tree.setBackground(Color.white);

			// A per-component Nimbus override changes only the selection background of this tree.
			paneDefaults.put("Tree.selectionBackground", NTJTree.selectedColor);

			tree.putClientProperty("Nimbus.Overrides", paneDefaults);
			tree.putClientProperty("Nimbus.Overrides.InheritDefaults", false);

			tree.setCellRenderer(new NTJTreeNodeRenderer());

			Font currentFont = tree.getFont();
			// Keeps the current font name and style and fixes the size at 12 points.
			Font bigFont = new Font(currentFont.getName(), currentFont.getStyle(), 12);
			tree.setFont(bigFont);

			// after Load
			this.setAfterLoad();
		} catch (SAXException | IOException | ParserConfigurationException e) {
			e.printStackTrace();
		}

		// add Listener
		tree.addTreeSelectionListener(new TreeSelectionListener() {

            @Override
            public void valueChanged(TreeSelectionEvent e)
            {
                TreePath tp = tree.getSelectionPath();
                
                System.out.println(tp);
                boolean isSameOldTreePath = false;
                // TreePath.equals compares the path elements, and tp is null when the selection is
                // cleared.
                if (oldTreePath != null && (oldTreePath.equals(tp)))
                {
                    isSameOldTreePath = true;
                }
                else 
                {
                    isSameOldTreePath = false;
                }
                if (GlobalData.xCodeEditorFrame != null && GlobalData.xCodeEditorFrame.isVisible() && ! isSameOldTreePath )
                {
                    // A return value of 0 means closing was confirmed; any other value keeps the
                    // editor open and restores the previous selection.
                    int n = GlobalData.xCodeEditorFrame.closeConfirm();
                    if (n != 0)
                    {
                        // keep the previous selection when closing the editor is cancelled
                        tree.setSelectionPath(oldTreePath);
                        return;
                    } 
                    else
                    {
                        GlobalData.xCodeEditorFrame.close();
                    }
                }
                // Selecting the old path again, as a cancelled switch does, fires this listener a
                // second time. That path equals oldTreePath, so it keeps the question as it is.
                if (isSameOldTreePath)
                    return;
                oldTreePath = tp;
                
                // A cleared selection still updates oldTreePath but loads nothing.
                if(tp != null)
                        treeSelectedChange(tp);
            }

		});

		tree.addTreeExpansionListener(new TreeExpansionListener() {

			@Override
			public void treeExpanded(TreeExpansionEvent arg0) {
				System.out.println(tree.getPreferredSize());
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent arg0) {
			}
		});

	}
	
	private void initSoundResource(){
		SoundModel.initSoundForCorrectAndWrong();
	}

	/**
	 * A background thread waits 500 ms so the tree can finish loading, then queues a Swing
	 * relayout and asks the SWT display to maximize the shell. asyncExec is used because SWT
	 * widgets may only be touched on their display thread. It relies on GlobalData.xMainSWT being
	 * set.
	 */
	private void setAfterLoad(){
		
		Thread t = new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Thread.sleep(500);
					// Swing components are changed on the event thread.
					SwingUtilities.invokeLater(() -> {
						tree.invalidate();
						leftPane.invalidate();
						leftPane.revalidate();

						// Hiding and then showing the pane forces Swing to lay it out and paint it
						// again.
						leftPane.setVisible(false);
						leftPane.setVisible(true);
					});
					GlobalData.xMainSWT.getShell().getDisplay().asyncExec(new Runnable(){

						@Override
						public void run() {
							GlobalData.xMainSWT.getShell().setMaximized(true);
						}
						
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		});
		t.start();
		
	}
	
	// Getter
	public JScrollPane getLeftPane(){
		return this.leftPane;
	}
	
	public CodingAnswerPaneSWT getDownPane(){
		return this.downPane;
	}
	
	public void setProgressBarValue(int percent){
		// syncExec blocks the caller until the SWT thread has updated the progress bar.
		Display.getDefault().syncExec(()->{
			topPane.setProgressBarValue(percent);
		});
	}
	
	public void showPasscode(String code){
		Display.getDefault().syncExec(()->topPane.showPasscode(code, true));
	}
	
	/**
	 * Called from the selection listener on the Swing thread. The question is loaded on its own
	 * thread, so it runs at the same time as the pane updates below, with no fixed order between
	 * them.
	 */
	public void treeSelectedChange(TreePath tp){
		DefaultMutableTreeNode clickedItem = (DefaultMutableTreeNode) tp.getLastPathComponent();
		CourseItem courseItem = ((CourseItem) clickedItem.getUserObject());
		
		System.out.println(courseItem.name + " " + courseItem.contentURL);
		courseItem.isVisited = true;
		GlobalData.currentCourseItem = courseItem;
		
		xCodingAnswerPane.setEnabled(true);
		
		// load the question content in the background
		Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				Controller.loadQuestionContent(courseItem);
			}					
		});
		t.start();
			
		// clear Word
		topPane.clearPasscode();
		downPane.clearAnswer();
		
		Display.getDefault().syncExec(new Runnable(){

			@Override
			public void run() {
				xCodingAnswerPane.hideSomeTab(GlobalData.currentCourseItem.questionType);
				// Folder nodes hold no question, so the answer pane is disabled and its consult ID
				// is cleared.
				if(GlobalData.currentCourseItem.contentType == ContentType.folder){
					xCodingAnswerPane.clearConsultID();
					xCodingAnswerPane.setEnabled(false);
				}
				else{
					xCodingAnswerPane.setConsultID();
				}
			}			
		});
		
		
		// Unlike the public showPasscode, this call passes false as the second argument.
		Display.getDefault().syncExec(()->topPane.showPasscode(GlobalData.currentCourseItem.passcode, false));
		
				
		// restore the previous answer for the selected item
			
		if(GlobalData.currentCourseItem.questionType == QuestionType.coding 
			 || GlobalData.currentCourseItem.questionType == QuestionType.coding_function
			 || GlobalData.currentCourseItem.questionType == QuestionType.coding_graphics
			 || GlobalData.currentCourseItem.questionType == QuestionType.coding_GUI
			 || GlobalData.currentCourseItem.questionType == QuestionType.coding_SQL 
			 || GlobalData.currentCourseItem.questionType == QuestionType.coding_readfile
			 || GlobalData.currentCourseItem.questionType == QuestionType.coding_writefile){
			// Coding question types restore a list of source file paths. The item id is parsed as
			// an int, so a non-numeric id throws NumberFormatException.
			String[] oldPath = GlobalData.xUserPathModel.getPathFromUserDatabase(GlobalData.currentCourse.getid(), Integer.parseInt(GlobalData.currentCourseItem.id));
			Display.getDefault().syncExec(new Runnable(){

				@Override
				public void run() {
					xCodingAnswerPane.setMultipleSourceFile(oldPath);
					
				}				
			});
		}
		else{						
			Display.getDefault().syncExec(new Runnable(){

				@Override
				public void run() {
					// Other types restore a single answer: the first stored string, or an empty
					// string if none is stored. For example, {"a","b"} gives "a".
					String[] oldAnses = GlobalData.xUserPathModel.getPathFromUserDatabase(GlobalData.currentCourse.getid(), Integer.parseInt(GlobalData.currentCourseItem.id));

					String oldAns = "";
					if(oldAnses.length > 0){
						oldAns = oldAnses[0];
					}
					xCodingAnswerPane.setOldFilledAnswer(oldAns);
					
				}				
			});

		}
			
		// The timer starts only after the panes have been filled for the new item.
		GlobalData.starttime = System.currentTimeMillis();
			
		tree.revalidate();
		tree.repaint();
		leftPane.revalidate();					
	}
	
	/**
	 * The Swing tree is changed on the calling thread, while the SWT panes are enabled and redrawn
	 * through two blocking syncExec calls.
	 */
	public void setEnableAll(boolean enable){
		tree.setEnabled(enable);
		
		Display.getDefault().syncExec(new Runnable(){

			@Override
			public void run() {
				xCodingAnswerPane.setEnabled(enable);
			}
			
		});
		
		
		leftPane.revalidate();

		Display.getDefault().syncExec(new Runnable(){

			@Override
			public void run() {
				topPane.redraw();
				downPane.redraw();
			}
			
		});
	}
	
	
	// Algorithm Check Diagnostic
	private void checkDiagnosticPath(){
		Diagnostics.getInstance().diagnosticsSystem();
	}
}
