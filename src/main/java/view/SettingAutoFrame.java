/*
 * Shows a four-step SWT panel that locates one tool executable by file name under a folder the
 * user picks, lets the user try a found path, and passes the chosen one back to the settings
 * window. Browse fills the folder field through a Swing folder chooser, Search runs the platform's
 * file-search command and fills the combo with each output line, Test version opens a terminal
 * running the path with a version flag, and Select hands the path on and closes the shell. The
 * button handlers store the widget values in the fields directory, filename and path, which
 * searchPathOfFileInDirectory and testCompilerVersion then read.
 */
package view;

import common.GlobalData;
import common.Util;

import enumtype.OS;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import view.SettingFrame.ButtonType;

public class SettingAutoFrame extends Composite{
	
	private JPanel		frame;

	private Text 		directoryTextField;

	private Text 		filenameTextField;

	private Combo		pathCombo;

	private Button		browseButton;

	private Button		searchButton;

	private Button		testButton;

	private Button		selectButton;
	
	/**
	 * Chooses both the default file name shown in step 2 and the arguments that
	 * testCompilerVersion adds to the selected path.
	 */
	SettingFrame.ButtonType type;
	
	/**
	 * Written by the button handlers just before searchPathOfFileInDirectory or
	 * testCompilerVersion runs, so those methods see the values from the latest click.
	 */
	private String directory;

	private String filename;

	private String path;
	
	private Composite contentPane;
	
	/**
	 * The parent composite's size fixes this panel's bounds; the parent shell is resized once the
	 * controls exist and is closed by Select.
	 */
	private Composite XparentComposite;

	private Shell XparentShell;

	public SettingAutoFrame(Composite parentComposite, Shell parentShell, SettingFrame.ButtonType type)
	{
		super(parentComposite,SWT.NONE);
		this.XparentComposite=parentComposite;
		this.XparentShell=parentShell;
		this.type=type;
		initialize();
	}
	
	private void initialize()
	{
		this.setBounds(0,0,XparentComposite.getSize().x, XparentComposite.getSize().y);
		this.contentPane = this;
		
		RowLayout layout = new RowLayout();
		layout.wrap = false;
		layout.type = SWT.VERTICAL;
		contentPane.setLayout(layout);
		
		// SWT layout data objects are not shared between controls, so each field gets its own
		// RowData even where the sizes match; the combo is narrower at 361 so it shares its row
		// with the Test version button.
		RowData textFieldRowData = new RowData();
		textFieldRowData.height = 18;
		textFieldRowData.width = 400;
		RowData textFieldRowDataClone = new RowData();
		textFieldRowDataClone.height = 18;
		textFieldRowDataClone.width = 400;
		RowData textFieldRowData2 = new RowData();
		textFieldRowData2.height = 18;
		textFieldRowData2.width = 361;
		
		//1　ディレクトリ
		new Label(contentPane, SWT.NONE).setText("1. Please enter the directory that you want to search or click Browse button:");
		Composite dComposite = new Composite(contentPane,SWT.NONE);
		dComposite.setLayoutData(new RowData());
		dComposite.setLayout(new RowLayout(SWT.HORIZONTAL));
		
		directoryTextField = new Text(dComposite, SWT.BORDER);
		directoryTextField.setLayoutData(textFieldRowData);
		directoryTextField.setText("C:\\");

		browseButton = new Button(dComposite, SWT.PUSH);
		browseButton.setText("Browse");
		
		//2　ファイル名
		new Label(contentPane, SWT.NONE).setText("2. Enter filename or use default name, then click Search button and wait until search finish:");
		Composite sComposite = new Composite(contentPane,SWT.NONE);
		sComposite.setLayoutData(new RowData());
		sComposite.setLayout(new RowLayout(SWT.HORIZONTAL));
		
		filenameTextField = new Text(sComposite, SWT.BORDER);
		filenameTextField.setLayoutData(textFieldRowDataClone);
		// Default names per tool; the C entry holds two names, which Windows where treats as two
		// search patterns. A type matching no branch leaves the field empty, and Search then asks
		// for a file name.
		if(type.equals(ButtonType.python)){
			filenameTextField.setText("python.exe");
		}else if(type.equals(ButtonType.javac)){
			filenameTextField.setText("javac.exe");
		}else if(type.equals(ButtonType.java)){
			filenameTextField.setText("java.exe");
		}else if(type.equals(ButtonType.cpre)){
			filenameTextField.setText("vcvars64.bat");
		}else if(type.equals(ButtonType.c)){
			filenameTextField.setText("gcc.exe g++.exe");
		}else if(type.equals(ButtonType.csc)){
			filenameTextField.setText("csc.exe");
		}else if(type.equals(ButtonType.vbc)){
			filenameTextField.setText("vbc.exe");
		}else if(type.equals(ButtonType.php)){
			filenameTextField.setText("php.exe");
		}else if(type.equals(ButtonType.js)){
			filenameTextField.setText("node.exe");
		}else if(type.equals(ButtonType.sql)){
			filenameTextField.setText("sqlite3.exe");
		}

		searchButton = new Button(sComposite, SWT.PUSH);
		searchButton.setText("Search");
		
		//3　選択
		new Label(contentPane, SWT.NONE).setText("3. Select the path that you want to use:");
		Composite pComposite = new Composite(contentPane,SWT.NONE);
		pComposite.setLayoutData(new RowData());
		pComposite.setLayout(new RowLayout(SWT.HORIZONTAL));
		
		// Read-only, so the only values are paths a search produced; until a search succeeds
		// getText returns an empty string, which Test and Select reject.
		pathCombo = new Combo(pComposite,SWT.READ_ONLY);
		pathCombo.setLayoutData(textFieldRowData2);
		
		testButton = new Button(pComposite, SWT.PUSH);
		testButton.setText("Test version");
		
		//4　選択
		new Label(contentPane, SWT.NONE).setText("4. Click Select button:");
		Composite seComposite = new Composite(contentPane,SWT.NONE);
		seComposite.setLayoutData(new RowData());
		seComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		selectButton = new Button(seComposite, SWT.PUSH);
		selectButton.setText("Select");
		
		//親をリサイズ
		XparentShell.pack();
		// Scales only the height by DPI relative to 96; at 144 DPI the factor is 1.5 and the shell
		// becomes 550 by 375, while 96 DPI gives 550 by 250.
		int screenDPI = Toolkit.getDefaultToolkit().getScreenResolution();
		double screenScaling = 100*screenDPI/96.0/100.0;
		XparentShell.setSize(550, (int)(250*screenScaling));

		// BUTTON
		initButton();
		this.setVisible(true);
	}
	
	private void initButton()
	{
		browseButton.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// The Swing chooser runs on the AWT event thread, and its result goes back through
				// Display.asyncExec because SWT widgets may only be touched on the SWT UI thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(XparentShell!=null){
							final JFileChooser fc = new JFileChooser();
							fc.setDialogTitle("Select folder");
							fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
							fc.setAcceptAllFileFilterUsed(false);
							
							int returnVal = fc.showOpenDialog(null);
							if (returnVal == JFileChooser.APPROVE_OPTION) {
								directory = fc.getSelectedFile().getAbsolutePath();
								Display.getDefault().asyncExec(new Runnable() {
									@Override
									public void run() {
										directoryTextField.setText(directory);
										System.out.println(">Choose directory: "+directory);
									}
								});
							}
						}
					} 
				});
				
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		searchButton.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Trimmed values are stored in the fields that searchPathOfFileInDirectory reads.
				directory=directoryTextField.getText().trim();
				filename=filenameTextField.getText().trim();
				
				if(directory==null||directory.isEmpty()){
					if(XparentShell!=null){
						MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.OK);
						messageBox.setText("Warning");
						messageBox.setMessage("Please enter the directory that you want to search or click Browse button to choose.");
						messageBox.open();
					}
					return;
				}else if(filename==null||filename.isEmpty()){
					if(XparentShell!=null){
						MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.OK);
						messageBox.setText("Warning");
						messageBox.setMessage("Please enter filename that you want to search.");
						messageBox.open();
					}
					return;
				}
				// a trailing backslash would escape the closing quote of the command
				String tail=directory.substring(directory.length()-1);
				if(tail.equals("\\")){
					directory+="\\";
				}
				
				System.out.println(">Search path in directory: "+directory);
				try {
					// Runs on the SWT UI thread and returns only after the search process ends, so
					// the panel does not respond while the search runs.
					searchPathOfFileInDirectory();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		testButton.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				path=pathCombo.getText();
				if(path==null||path.isEmpty()){
					if(XparentShell!=null){
						MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.OK);
						messageBox.setText("Warning");
						messageBox.setMessage("Please select the path that you want to test.");
						messageBox.open();
					}
					return;
				}
				
				System.out.println(">Test path: "+path);
				try {
					testCompilerVersion();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		selectButton.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				path=pathCombo.getText();
				if(path==null||path.isEmpty()){
					if(XparentShell!=null){
						MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.OK);
						messageBox.setText("Warning");
						messageBox.setMessage("Please select the path that you want to use.");
						messageBox.open();
					}
					return;
				}
				System.out.println(">Select path: "+path);
				// The chosen path goes to the settings window held in GlobalData, and the shell
				// then closes.
				GlobalData.xSettingFrame.setCommandFromAutoSearchPath(path);
				XparentShell.close();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
		
	}

	private void searchPathOfFileInDirectory() throws Exception{
		String command="";
		// find takes the folder as an argument of its own, unquoted
		String[] findCommand=null;
		// where /R searches the folder tree recursively and prints one full path per match; Mac
		// uses the case-sensitive -name and other systems the case-insensitive -iname.
		if(Util.getOS()==OS.Windows){
			command="where /R \""+directory+"\" "+filename;
		}
		else if(Util.getOS()==OS.Mac){
			findCommand=new String[] {"find", directory, "-name", filename};
		}
		// UNIX，Linux
		else {
			findCommand=new String[] {"find", directory, "-iname", filename};
		}
		
		System.out.println(">"+command);
		// The Windows branch passes one command string, and the others pass an argument array, so
		// each array element reaches find as a single argument.
		Process pro=findCommand==null ? Runtime.getRuntime().exec(command) : Runtime.getRuntime().exec(findCommand);
		// Stderr is logged on a thread of its own, so a full stderr pipe cannot stop the command
		// while stdout is read here.
		Thread stderr = new Thread(() -> {
			try {
				printLines(">stderr:", pro.getErrorStream());
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		stderr.start();
		// Each stdout line is taken as one found path; an empty output leads to the "File not
		// found." message and leaves the combo unchanged.
		List<String> items = new ArrayList<>();
		String line = null;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(pro.getInputStream()))) {
			while((line = in.readLine()) != null){
				items.add(line);
			}
		}
		if(items!=null&&items.size()>0){
			if(XparentShell!=null){
				MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.OK);
				messageBox.setText("Info");
				messageBox.setMessage(items.size()+" founds. Please select which path that you want to use.");
				messageBox.open();
			}
			// setItems replaces any earlier search results, and pack resizes the panel to the
			// widest path.
			pathCombo.setItems(items.toArray(new String[0]));
			this.pack();
		}else{
			if(XparentShell!=null){
				MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.OK);
				messageBox.setText("Info");
				messageBox.setMessage("File not found.");
				messageBox.open();
			}
		}
		// waitFor follows once both streams are drained.
		stderr.join();
		pro.waitFor();
		
	}

	/**
	 * Echoes each line of the stream with the given prefix until the stream closes; the background
	 * thread in searchPathOfFileInDirectory uses it to drain stderr.
	 */
	private void printLines(String name,InputStream ins) throws Exception {
		String line = null;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(ins))) {
			while ((line = in.readLine()) != null) {
				System.out.println(name+" "+line);
			}
		}
	}

	/**
	 * Builds the quoted path plus a per-tool version flag, then opens it in a new terminal window
	 * so the output stays visible. A type matching no branch leaves the command empty.
	 */
	private void testCompilerVersion() throws Exception{
		String command="";
		if(type.equals(ButtonType.python)){
			command="\""+path+"\" --version";
		}else if(type.equals(ButtonType.javac)){
			command="\""+path+"\" -version";
		}else if(type.equals(ButtonType.java)){
			command="\""+path+"\" -version";
		}else if(type.equals(ButtonType.cpre)){
			// These tools get no argument and are run bare.
			command="\""+path+"\"";
		}else if(type.equals(ButtonType.c)){
			command="\""+path+"\" --version";
		}else if(type.equals(ButtonType.csc)){
			command="\""+path+"\"";
		}else if(type.equals(ButtonType.vbc)){
			command="\""+path+"\"";
		}else if(type.equals(ButtonType.php)){
			command="\""+path+"\" --version";
		}else if(type.equals(ButtonType.js)){
			command="\""+path+"\" --version";
		}else if(type.equals(ButtonType.sql)){
			command="\""+path+"\" --version";
		}
		
		
		if(Util.getOS()==OS.Windows){
			// start opens a separate console, and /K keeps it open after the command ends so the
			// version text can be read.
			Runtime.getRuntime().exec("cmd /c start cmd.exe /K "+command);
		}
		// a shell reads the quoted path as one argument
		else if(Util.getOS()==OS.Mac){
			Runtime.getRuntime().exec(new String[] {"sh", "-c", "/usr/bin/open -a "+command});
		}
		// UNIX，Linux
		else {
			// --disable-factory and -e are passed as text to x-terminal-emulator, which runs the
			// quoted command in a new window.
			Runtime.getRuntime().exec(new String[] {"sh", "-c", "/usr/bin/x-terminal-emulator --disable-factory -e "+command});
		}
	}
	
	public JPanel getJFrame()
	{
		return this.frame;
	}
}
