/*
 * Builds one grid row of a 1-based number, the read-only path and a Delete button; Delete disposes
 * the row, lays out the parent again and then tells the listener.
 */
package view.answer.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * One row of the Coding tab: the file's number, its path and a delete button.
 */
public class LinePanelSWT extends Composite {
	private String codePath;

	public LinePanelSWT(int index, String filePath, Composite parent, int style, DeleteLineListenerSWTI listener) {
		super(parent, style);
		this.codePath = filePath;
		setLayout(new GridLayout(3, false));
		Label number = new Label(this, SWT.NONE);
		// index is 0-based; e.g. index 0 shows "1.".
		number.setText((index + 1) + ".");
		Text path = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		path.setText(filePath);
		path.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button deleteButton = new Button(this, SWT.PUSH);
		deleteButton.setText("Delete");
		deleteButton.addListener(SWT.Selection, event -> {
			// The parent is read before dispose(), since a disposed widget can no longer give it;
			// the listener runs after disposal, so it should use only getCodePath, not the row's
			// widgets.
			Composite parentPane = getParent();
			dispose();
			parentPane.layout(true, true);
			listener.deleteLine(this);
		});
		parent.layout(true, true);
	}

	public String getCodePath() {
		return codePath;
	}
}
