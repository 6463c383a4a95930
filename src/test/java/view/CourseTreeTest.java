/*
 * Builds the course tree from an XML string, with no server or window. parseXMLToTreeNode turns
 * nested item elements into tree nodes that hold CourseItem objects. NTTreeTraveler then takes the
 * result map parsed from results XML and copies each passCode onto the item with the same id.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import common.UIUtils;

import enumtype.ContentType;
import enumtype.QuestionType;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import model.CourseItem;

import org.junit.jupiter.api.Test;

import view.tree.NTJTree;
import view.tree.NTTreeTraveler;

class CourseTreeTest {
	/**
	 * These are the attributes every item element here carries; the test checks none of their
	 * values.
	 */
	private static final String ITEM = "contentURL=\"u\" testCaseInputURL=\"i\" testCaseOutputURL=\"o\" ";

	@Test
	void treeIsBuiltFromTheItemListAndPassedItemsGetTheirPassCode() throws Exception {
		String xml = "<item id=\"1\" name=\"J103\" contentType=\"folder\" " + ITEM + "questionType=\"folder\">"
				+ "<ListOfInnerContent>"
				+ "<item id=\"2\" name=\"Hello\" contentType=\"html\" " + ITEM + "questionType=\"coding\"/>"
				+ "<item id=\"3\" name=\"Sum\" contentType=\"html\" " + ITEM + "questionType=\"filling\"/>"
				+ "</ListOfInnerContent></item>";
		// The items under ListOfInnerContent become the root's children, in document order.
		DefaultMutableTreeNode root = UIUtils.parseXMLToTreeNode(xml);
		NTJTree tree = new NTJTree();
		tree.setModel(new DefaultTreeModel(root));

		NTTreeTraveler traveler = new NTTreeTraveler(tree);
		// Only testID 3 has a result, so item 2 keeps a null pass code.
		traveler.setTestResult(UIUtils.parseXMLToDataBaseResultHashMap(
				"<results><result testID=\"3\" passCode=\"PC-3\"/></results>"));
		traveler.setTestResultToTree();

		assertEquals(2, root.getChildCount());
		CourseItem hello = (CourseItem) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject();
		CourseItem sum = (CourseItem) ((DefaultMutableTreeNode) root.getChildAt(1)).getUserObject();
		assertEquals(ContentType.html, hello.contentType);
		// The question type comes from the questionType attribute, not from the name: "Sum" is a
		// filling question here.
		assertEquals(QuestionType.filling, sum.questionType);
		assertNull(hello.passcode);
		assertEquals("PC-3", sum.passcode);
	}
}
