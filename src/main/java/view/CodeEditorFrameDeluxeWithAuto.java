/*
 * A Swing window edits the current question's code with syntax highlighting and word completion,
 * saving it to a file whose path is stored per question in the local store.
 * GlobalData.xCodeEditorFrame holds the editor, and open() reuses it while it is still
 * displayable. Each editor takes the shared completion provider when built, so
 * initDefaultCompletionProvider must run first for its words to appear. Run and Check save first,
 * then pass the saved file's path to the main frame's lower pane on a new thread.
 */
package view;

import common.GlobalData;
import common.Util;

import enumtype.ProgrammingLanguage;
import enumtype.QuestionType;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.DefaultCompletionProvider;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

import model.CourseItem;

/**
 * The code editor of the current coding question: highlighting and completion for the course's
 * language, save, Run and Check.
 */
public class CodeEditorFrameDeluxeWithAuto extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Editors built later pick this up; initDefaultCompletionProvider replaces it rather than
	 * changing it, so an open editor keeps its old words.
	 */
	private static DefaultCompletionProvider completionProvider = new DefaultCompletionProvider();

	private final CourseItem courseItem;
	private final RSyntaxTextArea codeTextArea = new RSyntaxTextArea(25, 80);
	/**
	 * Null until a stored file is loaded or the first save picks a name.
	 */
	private File codeFile;

	/**
	 * Builds the completion words from the word list of each language of the current course.
	 */
	public static void initDefaultCompletionProvider() {
		List<String> fileList = new ArrayList<String>();
		for (ProgrammingLanguage language : Util.mapCourseToLanguage(GlobalData.currentCourse.toString())) {
			// Each language's word list is named after it in lower case, e.g. PYTHON gives
			// /resources/autocomplete/python.txt; languages with no such resource are skipped.
			String resource = "/resources/autocomplete/" + language.name().toLowerCase() + ".txt";
			if (CodeEditorFrameDeluxeWithAuto.class.getResource(resource) != null) {
				fileList.add(resource);
			}
		}
		DefaultCompletionProvider provider = new DefaultCompletionProvider();
		// Completion starts by itself after letters are typed and after a ".".
		provider.setAutoActivationRules(true, ".");
		try {
			// The TreeSet sorts the words and drops duplicates across the languages' lists; blank
			// lines are skipped and the rest trimmed.
			for (String word : new TreeSet<String>(GlobalData.getLangResourceList(fileList))) {
				if (!word.isBlank()) {
					provider.addCompletion(new BasicCompletion(provider, word.trim()));
				}
			}
		} catch (IOException | URISyntaxException e) {
			e.printStackTrace();
		}
		completionProvider = provider;
	}

	/**
	 * Opens the editor for the current question, or brings the open one to the front.
	 */
	public static void open() {
		// Swing components are built and shown on the Swing event thread; a disposed editor is no
		// longer displayable, so a new one is built for the then-current question.
		SwingUtilities.invokeLater(() -> {
			if (GlobalData.xCodeEditorFrame == null || !GlobalData.xCodeEditorFrame.isDisplayable()) {
				GlobalData.xCodeEditorFrame = new CodeEditorFrameDeluxeWithAuto(GlobalData.currentCourseItem);
			}
			GlobalData.xCodeEditorFrame.setVisible(true);
			GlobalData.xCodeEditorFrame.toFront();
		});
	}

	private CodeEditorFrameDeluxeWithAuto(CourseItem courseItem) {
		super("Code Editor: " + courseItem.name);
		this.courseItem = courseItem;
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		codeTextArea.setSyntaxEditingStyle(getSyntaxStyle());
		codeTextArea.setCodeFoldingEnabled(true);
		AutoCompletion autoCompletion = new AutoCompletion(completionProvider);
		autoCompletion.setAutoActivationEnabled(true);
		autoCompletion.setAutoActivationDelay(300);
		autoCompletion.install(codeTextArea);

		// courseItem.id must be a decimal number or parseInt throws. Only the first stored path is
		// loaded, and only while it is still a regular file; otherwise the editor starts empty and
		// the first save asks for a name.
		String[] oldPath = GlobalData.xUserPathModel.getPathFromUserDatabase(GlobalData.currentCourse.getid(),
				Integer.parseInt(courseItem.id));
		if (oldPath.length > 0 && new File(oldPath[0]).isFile()) {
			codeFile = new File(oldPath[0]);
			try {
				codeTextArea.setText(Files.readString(codeFile.toPath(), StandardCharsets.UTF_8));
				// Moves the caret to the start so the view opens at the top of the file.
				codeTextArea.setCaretPosition(0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		JButton saveButton = new JButton("Save");
		JButton runButton = new JButton("Run");
		JButton checkButton = new JButton("Check");
		saveButton.addActionListener(event -> save());
		runButton.addActionListener(event -> {
			// Nothing runs unless the save succeeded, so the code run is what the editor shows;
			// the run has its own thread, keeping the window responsive.
			if (save())
				new Thread(() -> GlobalData.xMainFrameComponentHelper.getDownPane()
						.runCodeFromCodeEditor(codeFile.getAbsolutePath())).start();
		});
		checkButton.addActionListener(event -> {
			if (save())
				new Thread(() -> GlobalData.xMainFrameComponentHelper.getDownPane()
						.checkCodeFromCodeEditor(codeFile.getAbsolutePath())).start();
		});
		JPanel buttons = new JPanel();
		buttons.add(saveButton);
		buttons.add(runButton);
		buttons.add(checkButton);
		add(buttons, BorderLayout.PAGE_START);
		add(new RTextScrollPane(codeTextArea));
		setSize(800, 700);
	}

	/**
	 * The same choice of style as the submitted-code viewer, from the course's language.
	 */
	private String getSyntaxStyle() {
		// SQL questions get SQL style whatever the course language; otherwise the course's first
		// language decides, and any language not listed, Java included, gets Java style.
		if (courseItem.questionType == QuestionType.coding_SQL) {
			return SyntaxConstants.SYNTAX_STYLE_SQL;
		}
		switch (Util.mapCourseToLanguage(GlobalData.currentCourse.toString()).get(0)) {
		case CS:
			return SyntaxConstants.SYNTAX_STYLE_CSHARP;
		case CPP:
		case C:
			return SyntaxConstants.SYNTAX_STYLE_CPLUSPLUS;
		case PYTHON:
			return SyntaxConstants.SYNTAX_STYLE_PYTHON;
		case VB_NET:
			return SyntaxConstants.SYNTAX_STYLE_VISUAL_BASIC;
		case PHP:
			return SyntaxConstants.SYNTAX_STYLE_PHP;
		case JAVASCRIPT:
			return SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT;
		default:
			return SyntaxConstants.SYNTAX_STYLE_JAVA;
		}
	}

	/**
	 * Writes the code, asking for a file name the first time; the question's stored file becomes
	 * this one. False when no name was chosen or the write failed.
	 */
	private boolean save() {
		// The chooser starts in the working directory; cancelling leaves codeFile null, so the
		// next save asks again.
		if (codeFile == null) {
			JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
			if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
				return false;
			}
			codeFile = chooser.getSelectedFile();
		}
		try {
			Files.writeString(codeFile.toPath(), codeTextArea.getText(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Cannot save " + codeFile + "\n" + e.getMessage());
			return false;
		}
		// The stored path replaces any earlier one for this question, so reopening the editor
		// loads this file.
		GlobalData.xUserPathModel.AddUserPathToUserDatabase(GlobalData.currentCourse.getid(),
				Integer.parseInt(courseItem.id), new String[] { codeFile.getAbsolutePath() });
		return true;
	}

	/**
	 * Asks whether to close the editor; 0 means yes.
	 */
	public int closeConfirm() {
		// YES_OPTION is 0 and NO_OPTION 1; closing the dialog without choosing gives -1.
		return JOptionPane.showConfirmDialog(this, "Close the code editor of " + courseItem.name + "?",
				"Code Editor", JOptionPane.YES_NO_OPTION);
	}

	public void close() {
		dispose();
	}
}
