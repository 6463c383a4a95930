/*
 * Builds an SWT settings panel that loads each language's command path, the compile and run
 * arguments and a mute flag from UserPathModel into widgets, and writes them back when OK is
 * pressed. Each Auto button stores which field it serves in lastClickAutoButtonType and opens
 * SettingAutoDialog. A path found there returns through setCommandFromAutoSearchPath, which fills
 * the field chosen by the most recent Auto click. On a Windows OS name, saving also writes RText
 * tool definitions and batch launchers under the user's home directory. The panel publishes itself
 * in GlobalData.xSettingFrame and keeps GlobalData.isMuteSound in step with the checkbox.
 */
package view;

import common.GlobalData;

import drasatra.SettingAutoDialog;

import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import model.UserPathModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

import view.answer.swt.NTTextSWT;

public class SettingFrame extends Composite {
	/**
	 * The values tag each Auto button: onAutoButtonClick hands one to SettingAutoDialog, and
	 * setCommandFromAutoSearchPath maps it back to a text field. cpre means the precompile field
	 * and c the compiler field. graphics and gui have no button here, and no branch in
	 * setCommandFromAutoSearchPath matches them.
	 */
	public enum ButtonType {
		python, javac, java, c, cpre, csc, vbc, php, js, sql, graphics, gui
	}

	private Text pycmd_textField;
	private Text javacmd_textField;
	private Text javaccmd_textField;
	private Text cprecmd_textField;
	private Text ccmd_textField;
	private Text cscmd_textField;
	private Text vbcmd_textField;
	private Text phpcmd_textField;
	private Text jscmd_textField;
	private Text sqlcmd_textField;
	private Text compilearg_textField;
	private Text runarg_textField;
	private Button mutesound_checkBox;
	private Button pycmdButton;
	private Button jcmdButton;
	private Button jccmdButton;
	private Button cprecmdButton;
	private Button ccmdButton;
	private Button cscmdButton;
	private Button vbcmdButton;
	private Button phpcmdButton;
	private Button jscmdButton;
	private Button sqlcmdButton;

	/**
	 * Written by onAutoButtonClick before the dialog opens and read later by
	 * setCommandFromAutoSearchPath. It stays null until some Auto button has been clicked.
	 */
	ButtonType lastClickAutoButtonType;

	/**
	 * Created once in initialize. The same instance serves every select_ call at load time and
	 * every insert_ call at save time.
	 */
	private UserPathModel userPathModel;

	private Composite contentPane;
	/**
	 * Used only to size this panel in initialize.
	 */
	private Composite XparentComposite;
	/**
	 * Packed and resized in initialize, used as the parent of the Auto dialog, and closed after a
	 * save. When it is null, saving skips the message box and the close.
	 */
	private Shell XparentShell;
	/**
	 * Holds the last name passed to setHighLightSection.
	 */
	private String highLightSection;

	/**
	 * Create the frame.
	 */
	public SettingFrame(Composite parent, Shell parentShell) {
		super(parent, SWT.NONE);
		this.XparentComposite = parent;
		this.XparentShell = parentShell;
		// The instance becomes reachable through GlobalData before initialize builds any widget.
		GlobalData.xSettingFrame = this;
		initialize();
	}

	private void initialize() {
		// Every stored value is read before any widget exists. The widget code then only copies
		// these locals into the fields.
		userPathModel = new UserPathModel(0);

		// Any select_ call may return null. Each field is filled only on a non-null value, so a
		// null leaves that field empty instead of failing in setText.
		String pycmd_db = userPathModel.select_pycmd();
		String javacmd_db = userPathModel.select_javacmd();
		String javaccmd_db = userPathModel.select_javaccmd();
		String cprecmd_db = userPathModel.select_cprecmd();
		String ccmd_db = userPathModel.select_ccmd();
		String cscmd_db = userPathModel.select_cscmd();
		String vbcmd_db = userPathModel.select_vbcmd();
		String phpcmd_db = userPathModel.select_phpcmd();
		String jscmd_db = userPathModel.select_jscmd();
		String sqlcmd_db = userPathModel.select_sqlcmd();
		String compilearg_db = userPathModel.select_compilearg();
		String runarg_db = userPathModel.select_runarg();
		String mutesound_db = userPathModel.select_mutesound();

		// Takes the parent's current size at construction time. A later resize of the parent does
		// not change this value.
		setBounds(0, 0, XparentComposite.getSize().x, XparentComposite.getSize().y);
		this.contentPane = this;

		redraw();

		// A vertical RowLayout with wrap off stacks every label and row in one column, in creation
		// order. Without wrap = false, rows could move into a second column when they do not fit
		// the height.
		RowLayout layout = new RowLayout();
		layout.wrap = false;
		layout.type = SWT.VERTICAL;
		this.contentPane.setLayout(layout);

		Label label = new Label(this.contentPane, SWT.NONE);
		label.setText("Python Run Command (ex. python3):");

		// This 690-wide RowData is used only by the Python field; every other command field gets
		// its own RowData(690, 18). The 730-wide variant below serves the compile-arguments field,
		// and the run-arguments field builds an equal one. The two argument rows have no Auto
		// button.
		RowData textFieldRowData = new RowData();
		textFieldRowData.height = 18;
		textFieldRowData.width = 690;

		RowData textFieldRowData2 = new RowData();
		textFieldRowData2.height = 18;
		textFieldRowData2.width = 730;

		// Each command row is a horizontal composite holding the text field followed by its Auto
		// button, so the button sits to the right of the text.
		Composite pyComposite = new Composite(this.contentPane, SWT.NONE);
		pyComposite.setLayoutData(new RowData());
		pyComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		this.pycmd_textField = new Text(pyComposite, SWT.BORDER);
		this.pycmd_textField.setLayoutData(textFieldRowData);
		if (pycmd_db != null) {
			this.pycmd_textField.setText(pycmd_db);
		}

		this.pycmdButton = new Button(pyComposite, SWT.PUSH);
		this.pycmdButton.setText("Auto");

		Label label_1 = new Label(this.contentPane, SWT.NONE);
		label_1.setText("Java Compiler Command (ex. C:\\Program Files\\OpenJDK\\jdk-12.0.1\\bin\\javac.exe):");

		Composite jcComposite = new Composite(this.contentPane, SWT.NONE);
		jcComposite.setLayoutData(new RowData());
		jcComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		// The Java compiler row comes before the Java run row. Its button is jccmdButton, which
		// initAutoButton binds to ButtonType.javac.
		this.javaccmd_textField = new Text(jcComposite, SWT.BORDER);
		this.javaccmd_textField.setLayoutData(new RowData(690, 18));
		if (javaccmd_db != null) {
			this.javaccmd_textField.setText(javaccmd_db);
		}

		this.jccmdButton = new Button(jcComposite, SWT.PUSH);
		this.jccmdButton.setText("Auto");

		Label label_2 = new Label(this.contentPane, SWT.NONE);
		label_2.setText("Java Run Command (ex. C:\\Program Files\\OpenJDK\\jdk-12.0.1\\bin\\java.exe):");

		Composite jComposite = new Composite(this.contentPane, SWT.NONE);
		jComposite.setLayoutData(new RowData());
		jComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		// This is the run-command field that the "java" highlight in setHighLightSection targets
		// through jcmdButton.
		this.javacmd_textField = new Text(jComposite, SWT.BORDER);
		this.javacmd_textField.setLayoutData(new RowData(690, 18));
		if (javacmd_db != null) {
			this.javacmd_textField.setText(javacmd_db);
		}

		this.jcmdButton = new Button(jComposite, SWT.PUSH);
		this.jcmdButton.setText("Auto");

		Label label_3 = new Label(this.contentPane, SWT.NONE);
		label_3.setText(
				"C/C++ Precompile Command (ex. C:\\Program Files (x86)\\Microsoft Visual Studio\\...\\VC\\Auxiliary\\Build\\vcvars64.bat):");

		Composite cpreComposite = new Composite(this.contentPane, SWT.NONE);
		cpreComposite.setLayoutData(new RowData());
		cpreComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		// The precompile field is stored on its own. saveRTextConfig uses it only when the
		// compiler field is also filled.
		this.cprecmd_textField = new Text(cpreComposite, SWT.BORDER);
		this.cprecmd_textField.setLayoutData(new RowData(690, 18));
		if (cprecmd_db != null) {
			this.cprecmd_textField.setText(cprecmd_db);
		}

		this.cprecmdButton = new Button(cpreComposite, SWT.PUSH);
		this.cprecmdButton.setText("Auto");

		Label label_4 = new Label(this.contentPane, SWT.NONE);
		label_4.setText("C/C++ Compiler Command (ex. C:\\Program Files\\CodeBlocks\\MinGW\\bin\\gcc.exe):");

		Composite cComposite = new Composite(this.contentPane, SWT.NONE);
		cComposite.setLayoutData(new RowData());
		cComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		this.ccmd_textField = new Text(cComposite, SWT.BORDER);
		this.ccmd_textField.setLayoutData(new RowData(690, 18));
		if (ccmd_db != null) {
			this.ccmd_textField.setText(ccmd_db);
		}

		this.ccmdButton = new Button(cComposite, SWT.PUSH);
		this.ccmdButton.setText("Auto");

		Label label_5 = new Label(this.contentPane, SWT.NONE);
		label_5.setText("C# Compiler Command (ex. C:\\WINDOWS\\Microsoft.NET\\Framework\\v4.0.3\\csc.exe):");

		Composite csComposite = new Composite(this.contentPane, SWT.NONE);
		csComposite.setLayoutData(new RowData());
		csComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		this.cscmd_textField = new Text(csComposite, SWT.BORDER);
		this.cscmd_textField.setLayoutData(new RowData(690, 18));
		if (cscmd_db != null) {
			this.cscmd_textField.setText(cscmd_db);
		}

		this.cscmdButton = new Button(csComposite, SWT.PUSH);
		this.cscmdButton.setText("Auto");

		Label label_6 = new Label(this.contentPane, SWT.NONE);
		label_6.setText("VB.NET Compiler Command (ex. C:\\WINDOWS\\Microsoft.NET\\Framework\\v4.0.3\\vbc.exe):");

		Composite vbComposite = new Composite(this.contentPane, SWT.NONE);
		vbComposite.setLayoutData(new RowData());
		vbComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		this.vbcmd_textField = new Text(vbComposite, SWT.BORDER);
		this.vbcmd_textField.setLayoutData(new RowData(690, 18));
		if (vbcmd_db != null) {
			this.vbcmd_textField.setText(vbcmd_db);
		}

		this.vbcmdButton = new Button(vbComposite, SWT.PUSH);
		this.vbcmdButton.setText("Auto");

		Label label_7 = new Label(this.contentPane, SWT.NONE);
		label_7.setText("PHP Compiler Command (ex. C:\\php-8.0.7\\php.exe):");

		Composite phpComposite = new Composite(this.contentPane, SWT.NONE);
		phpComposite.setLayoutData(new RowData());
		phpComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		this.phpcmd_textField = new Text(phpComposite, SWT.BORDER);
		this.phpcmd_textField.setLayoutData(new RowData(690, 18));
		if (phpcmd_db != null) {
			this.phpcmd_textField.setText(phpcmd_db);
		}

		this.phpcmdButton = new Button(phpComposite, SWT.PUSH);
		this.phpcmdButton.setText("Auto");

		Label label_8 = new Label(this.contentPane, SWT.NONE);
		label_8.setText("JavaScript Compiler Command (ex. C:\\Program Files\\nodejs\\node.exe):");

		Composite jsComposite = new Composite(this.contentPane, SWT.NONE);
		jsComposite.setLayoutData(new RowData());
		jsComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		this.jscmd_textField = new Text(jsComposite, SWT.BORDER);
		this.jscmd_textField.setLayoutData(new RowData(690, 18));
		if (jscmd_db != null) {
			this.jscmd_textField.setText(jscmd_db);
		}

		this.jscmdButton = new Button(jsComposite, SWT.PUSH);
		this.jscmdButton.setText("Auto");

		Label label_9 = new Label(this.contentPane, SWT.NONE);
		label_9.setText("Sqlite3 Command (ex. C:\\Program Files\\sqlite\\sqlite3.exe):");

		Composite sqlComposite = new Composite(this.contentPane, SWT.NONE);
		sqlComposite.setLayoutData(new RowData());
		sqlComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		this.sqlcmd_textField = new Text(sqlComposite, SWT.BORDER);
		this.sqlcmd_textField.setLayoutData(new RowData(690, 18));
		if (sqlcmd_db != null) {
			this.sqlcmd_textField.setText(sqlcmd_db);
		}

		this.sqlcmdButton = new Button(sqlComposite, SWT.PUSH);
		this.sqlcmdButton.setText("Auto");

		Label label_10 = new Label(this.contentPane, SWT.NONE);
		label_10.setText("Compile Arguments (ex. -a 123):");

		Composite cargComposite = new Composite(this.contentPane, SWT.NONE);
		cargComposite.setLayoutData(new RowData());
		cargComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		// The compile and run arguments are only loaded and saved through the model.
		// saveRTextConfig writes neither of them into any tool file.
		this.compilearg_textField = new Text(cargComposite, SWT.BORDER);
		this.compilearg_textField.setLayoutData(textFieldRowData2);
		if (compilearg_db != null) {
			this.compilearg_textField.setText(compilearg_db);
		}

		Label label_11 = new Label(this.contentPane, SWT.NONE);
		label_11.setText("Run Arguments (ex. -a 123):");

		Composite argComposite = new Composite(this.contentPane, SWT.NONE);
		argComposite.setLayoutData(new RowData());
		argComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		this.runarg_textField = new Text(argComposite, SWT.BORDER);
		this.runarg_textField.setLayoutData(new RowData(730, 18));
		if (runarg_db != null) {
			this.runarg_textField.setText(runarg_db);
		}

		Label label_12 = new Label(this.contentPane, SWT.NONE);
		label_12.setText("Check Answer Sound Setting (Mute / Unmute):");

		Composite sComposite = new Composite(this.contentPane, SWT.NONE);
		sComposite.setLayoutData(new RowData());
		sComposite.setLayout(new RowLayout(SWT.HORIZONTAL));

		// The checkbox starts unchecked.
		this.mutesound_checkBox = new Button(sComposite, SWT.CHECK);
		this.mutesound_checkBox.setText("Mute");
		// A stored "1" checks the box and any other non-null value unchecks it. A null leaves the
		// default unchecked state. This matches the "1"/"0" values that onOKbuttonClick writes.
		if (mutesound_db != null) {
			if (mutesound_db.equals("1")) {
				this.mutesound_checkBox.setSelection(true);
			} else {
				this.mutesound_checkBox.setSelection(false);
			}
		}

		Button okButton = new Button(this.contentPane, SWT.BORDER);
		okButton.setText("OK");

		// pack sizes the shell to its content first, and setSize then replaces that with a fixed
		// width and a DPI-scaled height. The scale is DPI / 96. For example, at 144 DPI it is 100
		// * 144 / 96.0 / 100.0 = 1.5, giving a height of (int) (655.0 * 1.5) = 982. At 96 DPI the
		// height stays 655. The width is always 800 and is not scaled.
		XparentShell.pack();
		int screenDPI = Toolkit.getDefaultToolkit().getScreenResolution();
		double screenScaling = 100 * screenDPI / 96.0 / 100.0;
		XparentShell.setSize(800, (int) (655.0 * screenScaling));

		// Only widgetSelected acts. The default-selection callback is left empty.
		okButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onOKbuttonClick();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Must run after every Auto button has been created, since it dereferences all nine button
		// fields.
		initAutoButton();

		this.setVisible(true);

		// Created after the OK button, so the vertical layout places it last in the column. Its
		// text is set after the listener is attached.
		this.btnShowTutorial = new Button(this, SWT.NONE);
		this.btnShowTutorial.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Walks up the parent chain until it reaches the enclosing Shell, then closes that
				// whole window, not just this panel.
				Control control = getParent();
				while (!(control instanceof Shell)) {
					control = control.getParent();
				}
				
				Shell shellParent = (Shell) control;
				
				shellParent.close();
				
				// The worker thread waits one second after the close. It then posts showNext to
				// the main window's display with asyncExec, so the tutorial call runs on that
				// display's UI thread rather than on the worker. If the sleep is interrupted, the
				// stack trace is printed and the tutorial is shown at once.
				Thread thread = new Thread(new Runnable() { 
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						GlobalData.xMainSWT.getShell().getDisplay().asyncExec(new Runnable() {
							@Override
							public void run() {
								GlobalData.xTutorialManager.showNext();
							}
						});
					}
				});
				
				thread.start();
			}
		});
		this.btnShowTutorial.setText("Show Tutorial");
	}

	/**
	 * Saves the form: the model writes happen inside syncExec, so they run on the default
	 * display's UI thread and the caller waits until the whole save is done. When it is called
	 * from the OK listener, which already runs on that thread, the runnable runs directly.
	 */
	public void onOKbuttonClick() {
		Display.getDefault().syncExec(new Runnable() { 
			public void run() {
				// Each value is trimmed before storing, so "  python3 " is saved as "python3". An
				// empty field is stored as an empty string, not skipped.
				userPathModel.insert_pycmd(pycmd_textField.getText().trim());
				userPathModel.insert_javacmd(javacmd_textField.getText().trim());
				userPathModel.insert_javaccmd(javaccmd_textField.getText().trim());
				userPathModel.insert_cprecmd(cprecmd_textField.getText().trim());
				userPathModel.insert_ccmd(ccmd_textField.getText().trim());
				userPathModel.insert_cscmd(cscmd_textField.getText().trim());
				userPathModel.insert_vbcmd(vbcmd_textField.getText().trim());
				userPathModel.insert_phpcmd(phpcmd_textField.getText().trim());
				userPathModel.insert_jscmd(jscmd_textField.getText().trim());
				userPathModel.insert_sqlcmd(sqlcmd_textField.getText().trim());
				userPathModel.insert_compilearg(compilearg_textField.getText().trim());
				userPathModel.insert_runarg(runarg_textField.getText().trim());

				// The check is a case-insensitive substring test, so an os.name such as "Windows
				// 10" matches. On other systems no tool files are written.
				String os = System.getProperty("os.name");
				if (os.trim().toLowerCase().indexOf("win") >= 0) {
					// Runs after the model writes and reads the text fields again, not the model.
					// Its tools therefore match what was just saved.
					saveRTextConfig();
				}
				
				// The model and the global flag are both updated here, so the new mute state takes
				// effect without reloading the stored value.
				if (mutesound_checkBox.getSelection()) {
					userPathModel.insert_mutesound("1");
					GlobalData.isMuteSound = true;
				} else {
					userPathModel.insert_mutesound("0");
					GlobalData.isMuteSound = false;
				}

				// MessageBox.open blocks until the user dismisses it, so the shell closes only
				// afterwards. The inner syncExec is already on the UI thread, so it runs
				// immediately.
				if (XparentShell != null) {
					MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.OK);
					messageBox.setText("Command was saved.");
					messageBox.setMessage("Success");
					messageBox.open();
					Display.getDefault().syncExec(new Runnable() { 
						public void run() {
							XparentShell.close();
						}
					});
				}
			}
		});
	}

	/**
	 * Wires each of the nine Auto buttons to onAutoButtonClick with its fixed ButtonType. Each
	 * mapping is set here, so a new row needs its own listener added here and a matching branch in
	 * setCommandFromAutoSearchPath.
	 */
	private void initAutoButton() {
		this.pycmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onAutoButtonClick(ButtonType.python);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		this.jccmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onAutoButtonClick(ButtonType.javac);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		this.jcmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onAutoButtonClick(ButtonType.java);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		this.cprecmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onAutoButtonClick(ButtonType.cpre);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		this.ccmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onAutoButtonClick(ButtonType.c);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		this.cscmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onAutoButtonClick(ButtonType.csc);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		this.vbcmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onAutoButtonClick(ButtonType.vbc);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		this.phpcmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onAutoButtonClick(ButtonType.php);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		this.jscmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onAutoButtonClick(ButtonType.js);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		this.sqlcmdButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onAutoButtonClick(ButtonType.sql);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * The target type is stored before the dialog is created, so a path returned from the dialog
	 * lands in the right field. asyncExec defers opening the dialog until the current selection
	 * event has finished.
	 */
	private void onAutoButtonClick(ButtonType type) {
		this.lastClickAutoButtonType = type;
		Display.getDefault().asyncExec(new Runnable() { 
			public void run() {
				// The dialog is parented to the settings shell and receives the same type that was
				// just recorded.
				SettingAutoDialog settingAutoDialog = new SettingAutoDialog(XparentShell, SWT.CENTER, type);
				settingAutoDialog.open();
			}
		});
	}

	/**
	 * Can be called from any thread, because the update is posted with asyncExec. The target field
	 * is chosen when the runnable runs, using lastClickAutoButtonType at that moment, not at call
	 * time. Types without a branch, such as graphics or gui, leave every field unchanged.
	 */
	public void setCommandFromAutoSearchPath(String path) {
		Display.getDefault().asyncExec(new Runnable() { 
			public void run() {
				if (lastClickAutoButtonType.equals(ButtonType.python)) {
					pycmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.javac)) {
					javaccmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.java)) {
					javacmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.cpre)) {
					cprecmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.c)) {
					ccmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.csc)) {
					cscmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.vbc)) {
					vbcmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.php)) {
					phpcmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.js)) {
					jscmd_textField.setText(path);
				} else if (lastClickAutoButtonType.equals(ButtonType.sql)) {
					sqlcmd_textField.setText(path);
				}
			}
		});	
	}

	/**
	 * Builds backslash-separated paths under user.home, so it assumes Windows separators. Only the
	 * tools directory is created here, with any missing parents; the workspaces directory is only
	 * written into the tool files as a working directory. Each non-empty command produces its tool
	 * files, and an empty one is skipped, leaving any earlier file from a previous save in place.
	 * The SQL command is never written.
	 */
	private void saveRTextConfig() {
		String workspacePath = System.getProperty("user.home") + "\\.rtext\\workspaces";
		String rootSavePath = System.getProperty("user.home") + "\\.rtext\\tools\\";

		File directory = new File(rootSavePath);
		if (!directory.exists()) {
			directory.mkdirs();
		}

		// These messages go to standard output only. The user sees nothing in the UI about the
		// restart being needed.
		System.out.println(">Config RText tool at " + rootSavePath);
		System.out.println(">Please close RText and open it again for update configuration");

		// Python and both Java commands use saveRTextFile: the tool runs the command directly on
		// the current file, with no batch launcher.
		if (!pycmd_textField.getText().trim().isEmpty()) {
			saveRTextFile(workspacePath, "python", pycmd_textField.getText().trim(), rootSavePath);
		}
		if (!javaccmd_textField.getText().trim().isEmpty()) {
			saveRTextFile(workspacePath, "javac", javaccmd_textField.getText().trim(), rootSavePath);
		}
		if (!javacmd_textField.getText().trim().isEmpty()) {
			saveRTextFile(workspacePath, "java", javacmd_textField.getText().trim(), rootSavePath);
		}
		// The precompile tool needs both commands, because its batch runs one after the other.
		// When the compiler is set, the plain c_cpp tool below is written as well, so both tools
		// can exist side by side.
		if (!cprecmd_textField.getText().trim().isEmpty() && !ccmd_textField.getText().trim().isEmpty()) {
			saveRTextFileCpre(workspacePath, cprecmd_textField.getText().trim(), ccmd_textField.getText().trim(), rootSavePath);
		}
		// The remaining languages go through saveRTextFileWithRun, which adds a batch launcher per
		// language.
		if (!ccmd_textField.getText().trim().isEmpty()) {
			saveRTextFileWithRun(workspacePath, "c_cpp", ccmd_textField.getText().trim(), rootSavePath);
		}
		if (!cscmd_textField.getText().trim().isEmpty()) {
			saveRTextFileWithRun(workspacePath, "csharp", cscmd_textField.getText().trim(), rootSavePath);
		}
		if (!vbcmd_textField.getText().trim().isEmpty()) {
			saveRTextFileWithRun(workspacePath, "vb", vbcmd_textField.getText().trim(), rootSavePath);
		}
		if (!phpcmd_textField.getText().trim().isEmpty()) {
			saveRTextFileWithRun(workspacePath, "php", phpcmd_textField.getText().trim(), rootSavePath);
		}
		if (!jscmd_textField.getText().trim().isEmpty()) {
			saveRTextFileWithRun(workspacePath, "js", jscmd_textField.getText().trim(), rootSavePath);
		}
	}

	/**
	 * Builds an XMLDecoder document describing one RText tool bound to Ctrl+F5. It takes one
	 * argument, the current file's full path, and runs in workspacePath. ${...} placeholders are
	 * left literal so RText fills them in. The paths are inserted with markup characters escaped.
	 */
	private void saveRTextFile(String workspacePath, String fileName, String programPath, String rootSavePath) {
		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + 
				"<java version=\"14.0.2\" class=\"java.beans.XMLDecoder\">\r\n" + 
				" <object class=\"org.fife.rtext.plugins.tools.Tool\">\r\n" + 
				"  <void property=\"accelerator\">\r\n" + 
				"   <string>ctrl pressed F5</string>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"appendEnvironmentVars\">\r\n" + 
				"   <boolean>true</boolean>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"args\">\r\n" + 
				"   <array class=\"java.lang.String\" length=\"1\">\r\n" + 
				"    <void index=\"0\">\r\n" + 
				"     <string>${file_full_path}</string>\r\n" + 
				"    </void>\r\n" + 
				"   </array>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"description\">\r\n" + 
				"   <string>add_by_ept_lab</string>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"directory\">\r\n" + 
				"   <string>" + NTTextSWT.escapeHtml(workspacePath) + "</string>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"name\">\r\n" + 
				"   <string>" + fileName + "</string>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"program\">\r\n" + 
				"   <string>" + NTTextSWT.escapeHtml(programPath) + "</string>\r\n" + 
				"  </void>\r\n" + 
				" </object>\r\n" + 
				"</java>\r\n" + 
				"";

		try {
			// The file is named after the tool, for example python.tool. FileWriter without append
			// truncates an existing file, so each save replaces the previous content. An
			// IOException is only printed, and saveRTextConfig goes on with the next tool.
			File file = new File(rootSavePath + fileName + ".tool");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void saveRTextFileCpre(String workspacePath, String programPath1, String programPath2, String rootSavePath) {
		// %1 is the source file and %2 the exe path passed by the tool. Run with the arguments
		// below, a.c compiles to workspaces\a.exe. The precompile command runs first, then the
		// compiler with -o %2, then the exe. Each && stops the chain at the first failing step,
		// and the quotes keep paths with spaces intact.
		String content = "set arg1=%1\r\n" + 
				"set arg2=%2\r\n" + 
				"\"" + programPath1 + "\" && \"" + programPath2 + "\" \"%arg1%\" -o \"%arg2%\" && \"%arg2%\"";

		try {
			// The launcher always has the fixed name cprerun.bat in the tools directory, and the
			// tool XML below refers to it by that name.
			File file = new File(rootSavePath + "cprerun.bat");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The tool program is the batch file rather than the compiler. It gets two arguments: the
		// current file's full path and an exe path in the workspace directory named after the
		// source file without its extension.
		content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + 
				"<java version=\"14.0.2\" class=\"java.beans.XMLDecoder\">\r\n" + 
				" <object class=\"org.fife.rtext.plugins.tools.Tool\">\r\n" + 
				"  <void property=\"accelerator\">\r\n" + 
				"   <string>ctrl pressed F5</string>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"appendEnvironmentVars\">\r\n" + 
				"   <boolean>true</boolean>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"args\">\r\n" + 
				"   <array class=\"java.lang.String\" length=\"2\">\r\n" + 
				"    <void index=\"0\">\r\n" + 
				"     <string>${file_full_path}</string>\r\n" + 
				"    </void>\r\n" + 
				"    <void index=\"1\">\r\n" + 
				"     <string>" + NTTextSWT.escapeHtml(workspacePath) + "\\${file_name_no_ext}.exe</string>\r\n" + 
				"    </void>\r\n" + 
				"   </array>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"description\">\r\n" + 
				"   <string>add_by_ept_lab</string>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"directory\">\r\n" + 
				"   <string>" + NTTextSWT.escapeHtml(workspacePath) + "</string>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"name\">\r\n" + 
				"   <string>c_cpp_with_precompile</string>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"program\">\r\n" + 
				"   <string>" + NTTextSWT.escapeHtml(rootSavePath) + "cprerun.bat</string>\r\n" + 
				"  </void>\r\n" + 
				" </object>\r\n" + 
				"</java>";

		try {
			// Uses a fixed tool name, separate from the c_cpp tool that saveRTextFileWithRun
			// writes.
			File file = new File(rootSavePath + "c_cpp_with_precompile" + ".tool");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes <fileName>run.bat plus <fileName>.tool, e.g. "csharp" gives csharprun.bat and
	 * csharp.tool. By default the batch passes only the source to the compiler and then runs %2.
	 * Only c_cpp adds -o so the compiler writes straight to that exe path; php and js only run
	 * the script.
	 */
	private void saveRTextFileWithRun(String workspacePath, String fileName, String programPath, String rootSavePath) {
		String content = "set arg1=%1\r\n" + 
				"set arg2=%2\r\n" + 
				"\"" + programPath + "\" \"%arg1%\" && \"%arg2%\"";

		if (fileName.equals("c_cpp")) {
			content = "set arg1=%1\r\n" + 
					"set arg2=%2\r\n" + 
					"\"" + programPath + "\" \"%arg1%\" -o \"%arg2%\" && \"%arg2%\"";
		} else if (fileName.equals("php") || fileName.equals("js")) {
			// an interpreter runs the script itself: there is no program to start after it
			content = "set arg1=%1\r\n" + 
					"\"" + programPath + "\" \"%arg1%\"";
		}

		try {
			// The launcher is named after the tool name plus "run.bat", for example vbrun.bat for
			// "vb". The tool XML below builds the same name again, so the two must stay in step.
			File file = new File(rootSavePath + fileName + "run.bat");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The tool XML is the same for every language and always passes the exe path as the second
		// argument. The php and js launchers never read %2, so that argument has no effect for
		// them.
		content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + 
				"<java version=\"14.0.2\" class=\"java.beans.XMLDecoder\">\r\n" + 
				" <object class=\"org.fife.rtext.plugins.tools.Tool\">\r\n" + 
				"  <void property=\"accelerator\">\r\n" + 
				"   <string>ctrl pressed F5</string>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"appendEnvironmentVars\">\r\n" + 
				"   <boolean>true</boolean>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"args\">\r\n" + 
				"   <array class=\"java.lang.String\" length=\"2\">\r\n" + 
				"    <void index=\"0\">\r\n" + 
				"     <string>${file_full_path}</string>\r\n" + 
				"    </void>\r\n" + 
				"    <void index=\"1\">\r\n" + 
				"     <string>" + NTTextSWT.escapeHtml(workspacePath) + "\\${file_name_no_ext}.exe</string>\r\n" + 
				"    </void>\r\n" + 
				"   </array>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"description\">\r\n" + 
				"   <string>add_by_ept_lab</string>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"directory\">\r\n" + 
				"   <string>" + NTTextSWT.escapeHtml(workspacePath) + "</string>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"name\">\r\n" + 
				"   <string>" + fileName + "</string>\r\n" + 
				"  </void>\r\n" + 
				"  <void property=\"program\">\r\n" + 
				"   <string>" + NTTextSWT.escapeHtml(rootSavePath) + fileName + "run.bat</string>\r\n" + 
				"  </void>\r\n" + 
				" </object>\r\n" + 
				"</java>";

		try {
			// Overwrites the tool file of the same name on every save, in the same way as the
			// launcher above.
			File file = new File(rootSavePath + fileName + ".tool");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Assigned near the end of initialize and used only there.
	 */
	private Button btnShowTutorial;
	
	/**
	 * Only "python" and "java" change anything, each turning one Auto button yellow with a
	 * 20-point Consolas font. "java" marks the run-command button, not the compiler one. Nothing
	 * resets an earlier highlight, so calling it again with the other name leaves both buttons
	 * styled.
	 */
	public void setHighLightSection(String highLightSection) {
		this.highLightSection = highLightSection;
		
		if (this.highLightSection.equals("python")) {
			this.pycmdButton.setBackground(SWTResourceManager.getColor(255, 255, 0));
			this.pycmdButton.setFont(SWTResourceManager.getFont("Consolas", 20, SWT.NORMAL));

		} else if (this.highLightSection.equals("java")) {
			this.jcmdButton.setBackground(SWTResourceManager.getColor(255, 255, 0));
			this.jcmdButton.setFont(SWTResourceManager.getFont("Consolas", 20, SWT.NORMAL));
		}
	}
}
