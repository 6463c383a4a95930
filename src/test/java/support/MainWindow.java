package support;

import common.GlobalData;

import drasatra.MainSWTFrame;

import enumtype.Course;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import model.CourseItem;
import model.UserPathModel;

import org.eclipse.swt.widgets.Control;

/**
 * The main window as NTLogin opens it after the course dialog, on a thread of its own that runs
 * its SWT event loop, for student1 in J103, with the local store in a temporary home, muted.
 */
public class MainWindow {
	private static Path home;

	public static synchronized Path open() throws Exception {
		if (home == null) {
			home = Files.createTempDirectory("home");
			System.setProperty("user.home", home.toString());
			new UserPathModel(0).insert_mutesound("1");
			CourseServerStandIn.login();
			GlobalData.currentCourse = Course.J103;
			Thread ui = new Thread(MainSWTFrame::new, "main window");
			ui.setDaemon(true);
			ui.start();
			waitFor(() -> GlobalData.xMainFrameComponentHelper != null && GlobalData.xMainFrameComponentHelper.getDownPane() != null
					&& tree() != null && tree().getRowCount() > 1);
		}
		return home;
	}

	public static JTree tree() {
		return GlobalData.xMainFrameComponentHelper.getLeftPane() == null ? null
				: (JTree) GlobalData.xMainFrameComponentHelper.getLeftPane().getViewport().getView();
	}

	/** Selects the question with this id in the course tree, as a click does. */
	public static void select(String id) throws Exception {
		SwingUtilities.invokeLater(() -> {
			Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) tree().getModel().getRoot()).depthFirstEnumeration();
			while (nodes.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
				if (id.equals(((CourseItem) node.getUserObject()).id)) {
					tree().setSelectionPath(new TreePath(node.getPath()));
				}
			}
		});
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(100);
		}
	}

	/** The first component of this type in a showing Swing window. */
	public static <T extends Component> T find(Class<T> type, String text) {
		for (Window window : Window.getWindows()) {
			T found = window.isShowing() ? find(window, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			T found = c instanceof Container ? find((Container) c, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The SWT widgets of this type in the control and below it; call on the UI thread. */
	public static <T extends Control> List<T> all(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	/** Clicks a button once it shows, e.g. "No" in a confirmation. */
	public static void click(String text) throws Exception {
		waitFor(() -> find(AbstractButton.class, text) != null);
		SwingUtilities.invokeAndWait(() -> find(AbstractButton.class, text).doClick());
	}
}
