/*
 * Standalone check that loads a graphics-question image through LoadAndSplitAnswer, using a stub
 * graphics course item and a GraphicsTestCase with a fixed imageServerID, then shows the image in
 * a 500 by 500 Swing window.
 */
package controller.testcase;

import enumtype.QuestionType;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

import model.CourseItem;
import model.connector.LoadAndSplitAnswer;

public class TestImage {

	public static void main(String[] args) {
		CourseItem stubTest = new CourseItem();
		stubTest.questionType = QuestionType.coding_graphics;
		GraphicsTestCase testcase = new GraphicsTestCase();
		testcase.imageServerID = "japan";
		BufferedImage image = LoadAndSplitAnswer.LoadImageForGraphics(stubTest, testcase);
		JFrame frame = new JFrame();
		frame.setLayout(new BorderLayout());
		frame.add(new JPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			public void paint(Graphics g) {
				super.paint(g);
				g.drawString("TestImage EPT_LAB", 50, 300);
				// The label is drawn before and after the image at the origin, so it stays visible
				// on top of the image.
				g.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), frame);
				g.drawString("TestImage EPT_LAB", 50, 300);
			}
		});
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(500, 500);
		frame.setVisible(true);
	}

}
