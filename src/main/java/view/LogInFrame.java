/*
 * Builds a three-row Swing panel of username, password and OK, and registers itself in
 * GlobalData.xLoginFrame. OK checks the trimmed credentials through LoginModel; on success the SWT
 * side opens the course dialog and then closes the login shell.
 */
package view;

import common.GlobalData;

import drasatra.LoginShell;
import drasatra.SelectCourseDialog;

import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import model.LoginModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * The Swing login form that LoginShell embeds: username, password and OK.
 */
public class LogInFrame {
	private JPanel panel;
	private JButton okButton;

	public LogInFrame(LoginShell loginShell) {
		GlobalData.xLoginFrame = this;
		panel = new JPanel(new GridLayout(3, 2, 5, 5));
		JTextField usernameField = new JTextField();
		JPasswordField passwordField = new JPasswordField();
		okButton = new JButton("OK");
		panel.add(new JLabel("Username"));
		panel.add(usernameField);
		panel.add(new JLabel("Password"));
		panel.add(passwordField);
		panel.add(new JLabel());
		panel.add(okButton);
		okButton.addActionListener(event -> {
			if (!LoginModel.CheckLogin(usernameField.getText().trim(), new String(passwordField.getPassword()).trim())) {
				JOptionPane.showMessageDialog(panel, "Please check username and password.");
				return;
			}
			// The course dialog is an SWT shell, so it is opened on the SWT display thread; its
			// open() blocks until that dialog closes, and only then is the login shell closed.
			Display.getDefault().asyncExec(() -> {
				new SelectCourseDialog(loginShell, SWT.CENTER).open();
				loginShell.close();
			});
		});
	}

	public JPanel getJFrame() {
		return panel;
	}

	public Point getOKbuttonLocation() {
		// getLocationOnScreen throws if the button is not showing on screen.
		return okButton.getLocationOnScreen();
	}
}
