/*
 * Draws a small borderless, always-on-top, transparent window holding a seven-point arrow whose
 * tip lands on a given screen point. The constructor stores the direction and sizes, then
 * setFormPosition computes both the window bounds and the polygon vertices that paint fills.
 * setBlink starts a background loop that flips the shade colour and repaints. closeArrow stops
 * that loop and disposes the window, and autoClose schedules closeArrow after ten seconds. moveTo
 * reruns the same placement so the tip follows a moving target.
 */
package obvobex;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.Timer;

public class ArrowForm extends JFrame{
	private static final long serialVersionUID = 8837025152869068818L;
	/**
	 * Selects the layout in setFormPosition. "up", "down", "left" and "right" each have a case,
	 * any other non-null value falls back to a downward arrow, and null throws
	 * NullPointerException at the first equals call.
	 */
	private String arrowType;
	/**
	 * Width of the shaft across the arrow's direction; the head spans the full form width or
	 * height.
	 */
	private int arrowWidth;
	/**
	 * Length of the shaft along the arrow's direction; the head takes the rest of the form, 100 -
	 * 70 = 30 pixels.
	 */
	private int arrowLength;
	private int formWidth = 100;
	private int formHeight = 100;
	/**
	 * Vertex arrays rebuilt by setFormPosition and read by paint, which always draws seven points
	 * from them.
	 */
	private int[] xs;
	private int[] ys;
	public ArrowForm(int point_x,int point_y,String arrowType) {
		this.arrowType = arrowType;
		this.formWidth = 100;
		this.formHeight = 100;
		this.arrowWidth = 40;
		// These sizes must be set before setFormPosition, which reads them for both the bounds and
		// the vertices.
		this.arrowLength = 70;
		
		setFormPosition(point_x,point_y);
		
		this.setLayout(null);
		// setUndecorated has to come before setBackground, because Frame.setBackground throws
		// IllegalComponentStateException for a colour with alpha below 255 on a decorated frame.
		// The fully transparent background leaves only what paint draws visible.
		this.setUndecorated(true);
		setBackground(new Color(0, 0, 0, 0));
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setVisible(true);
		setAlwaysOnTop(true);
	}
	public void paint(Graphics g1) {
		super.paint(g1);
		Graphics2D g	= (Graphics2D) g1;
		g.setColor(now);
		GradientPaint primary = new  GradientPaint(0, 0, Color.MAGENTA, this.formWidth, this.formHeight, Color.BLUE);
		// Runs from now at alpha 0 at the top to now at alpha 255 at the bottom. Filled over the
		// magenta-to-blue diagonal gradient, it tints the lower part of the arrow with whichever
		// colour the blink loop last chose.
		GradientPaint shade = new  GradientPaint(0, 0, new Color(now.getRed(),now.getGreen(),now.getBlue(),0), 0,this.formHeight, new Color(now.getRed(),now.getGreen(),now.getBlue(),255));

		g.setPaint(primary);
		g.fillPolygon(xs, ys, 7);
		g.setPaint(shade);
		g.fillPolygon(xs, ys, 7);
		g.setColor(new Color(255, 255, 255));
		g.setFont(new Font("consolas", Font.PLAIN, 15));
		g.drawString("Read", 110, 50);
		g.drawString("every", 110, 70);
		g.drawString("line of", 110, 90);
		g.drawString("question,", 110, 110);
		g.drawString("then click", 110, 140);
		g.drawString("console", 110, 160);
		g.drawString("to see", 110, 180);
		g.drawString("detail.", 110, 200);
		//X
		g.setFont(new Font("consolas", Font.PLAIN, 25));
		g.drawString("[X]", 128, 20);
	
	}
	
	/**
	 * Loop flag for the thread started by setBlink. It is volatile so the write in closeArrow
	 * reaches that thread, which then exits after finishing its current 50 ms sleep and repaint.
	 */
	private volatile boolean blink = false;
	private Color color1=new Color(255,0,0);
	private Color color2=new Color(200, 200, 0);
	
	
	/**
	 * Colour read by paint for the shade gradient; it starts as color1 and the blink thread swaps
	 * it on every pass.
	 */
	private Color now = color1;
	private Timer t;
	/**
	 * Each call starts another thread. It swaps now between color1 and color2 every 50 ms and
	 * repaints until the window is closed.
	 */
	public void setBlink() {
		this.blink = true;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (blink) {
					// equals compares colour values, so each pass moves now to the other of the
					// two colours.
					if (now.equals(color1)) {
						now = color2;
					}else {
						now = color1;
					}
					try {
						// An interrupt only prints the stack trace; the loop keeps running while
						// blink stays true.
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// repaint queues a paint on the Swing event thread, where paint picks up the
					// new value of now.
					invalidate();
					repaint();
				}
			}
		});
		thread.start();
	}
	
	public void closeArrow() {
		// ends the blinking thread
		blink = false;
		// After dispose, isDisplayable returns false, and TutorialManager checks that before
		// calling closeArrow on a window.
		this.setVisible(false);
		this.dispose();
	}
	
	public void autoClose() {
		// After 10000 ms the action closes the arrow on the Swing event thread and then stops the
		// timer, so the repeating timer fires only once.
		t = new Timer(10000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	closeArrow();
            	t.stop();
            }

            
        });
		t.start();

	}
	
	public void moveTo(int point_x,int point_y) {
		setFormPosition(point_x,point_y);
	}
	
	/**
	 * Places the window so the tip sits on (point_x, point_y) and rebuilds the vertices in this
	 * order: shaft end, shaft corner, head corner, tip, head corner, shaft corner, shaft end. For
	 * "up" at (600, 500), the bounds start at (550, 500), xs is 30,30,0,50,100,70,70 and ys is
	 * 100,30,30,0,30,30,100, so the tip (50, 0) lands on screen point (600, 500).
	 */
	private void setFormPosition(int point_x,int point_y) {
		if (this.arrowType.equals("up")) {
			this.setBounds(point_x-this.formWidth/2,point_y,this.formWidth, this.formHeight);
			int[] xPoints = new int[7];
			xPoints[0] = (this.formWidth-this.arrowWidth)/2;
			xPoints[1] = (this.formWidth-this.arrowWidth)/2;
			xPoints[2] = 0;
			xPoints[3] = this.formWidth/2;
			xPoints[4] = this.formWidth;
			xPoints[5] = (this.formWidth+this.arrowWidth)/2;
			xPoints[6] = (this.formWidth+this.arrowWidth)/2;
			this.xs= xPoints;

			int[] yPoints = new int[7];
			yPoints[0] = this.formHeight;
			yPoints[1] = this.formHeight-this.arrowLength ;
			yPoints[2] = this.formHeight-this.arrowLength ;
			yPoints[3] = 0;
			yPoints[4] = this.formHeight-this.arrowLength ;
			yPoints[5] = this.formHeight-this.arrowLength ;
			yPoints[6] = this.formHeight;
			this.ys= yPoints;
		}else if (this.arrowType.equals("down")) {
			// The window sits above the point, so the tip at (50, 100) lands on it.
			this.setBounds(point_x-this.formWidth/2,point_y-this.formHeight,this.formWidth, this.formHeight);
			int[] xPoints = new int[7];
			xPoints[0] = (this.formWidth-this.arrowWidth)/2;
			xPoints[1] = (this.formWidth-this.arrowWidth)/2;
			xPoints[2] = 0;
			xPoints[3] = this.formWidth/2;
			xPoints[4] = this.formWidth;
			xPoints[5] = (this.formWidth+this.arrowWidth)/2;
			xPoints[6] = (this.formWidth+this.arrowWidth)/2;
			this.xs= xPoints;

			int[] yPoints = new int[7];
			yPoints[0] = 0;
			yPoints[1] = this.arrowLength ;
			yPoints[2] = this.arrowLength ;
			yPoints[3] = this.formHeight;
			yPoints[4] = this.arrowLength ;
			yPoints[5] = this.arrowLength ;
			yPoints[6] = 0;
			this.ys= yPoints;
		}else if (this.arrowType.equals("left")) {
			// The window starts at the point and extends right, so the tip at (0, 50) lands on it.
			this.setBounds(point_x,point_y-this.formHeight/2,this.formWidth, this.formHeight);
			int[] xPoints = new int[7];
			xPoints[0] = this.formWidth;
			xPoints[1] = this.formWidth-this.arrowLength;
			xPoints[2] = this.formWidth-this.arrowLength;
			xPoints[3] = 0;
			xPoints[4] = this.formWidth-this.arrowLength;
			xPoints[5] = this.formWidth-this.arrowLength;
			xPoints[6] = this.formWidth;
			this.xs= xPoints;

			int[] yPoints = new int[7];
			yPoints[0] = (this.formHeight-this.arrowWidth)/2;
			yPoints[1] = (this.formHeight-this.arrowWidth)/2;
			yPoints[2] = 0;
			yPoints[3] = this.formHeight/2;
			yPoints[4] = this.formHeight;
			yPoints[5] = (this.formHeight+this.arrowWidth)/2;
			yPoints[6] = (this.formHeight+this.arrowWidth)/2;
			this.ys= yPoints;
		}else if (this.arrowType.equals("right")) {
			// The window extends left of the point, so the tip at (100, 50) lands on it.
			this.setBounds(point_x-this.formWidth,point_y-this.formHeight/2,this.formWidth, this.formHeight);
			int[] xPoints = new int[7];
			xPoints[0] = 0;
			xPoints[1] = this.arrowLength;
			xPoints[2] = this.arrowLength;
			xPoints[3] = this.formWidth;
			xPoints[4] = this.arrowLength;
			xPoints[5] = this.arrowLength;
			xPoints[6] = 0;
			this.xs= xPoints;

			int[] yPoints = new int[7];
			yPoints[0] = (this.formHeight-this.arrowWidth)/2;
			yPoints[1] = (this.formHeight-this.arrowWidth)/2;
			yPoints[2] = 0;
			yPoints[3] = this.formHeight/2;
			yPoints[4] = this.formHeight;
			yPoints[5] = (this.formHeight+this.arrowWidth)/2;
			yPoints[6] = (this.formHeight+this.arrowWidth)/2;
			this.ys= yPoints;
		}else {
			// Same downward shape as "down", but the window's top-left corner sits on the point,
			// so the tip ends 50 pixels right of it and 100 below.
			this.setBounds(point_x,point_y,this.formWidth, this.formHeight);
			int[] xPoints = new int[7];
			xPoints[0] = (this.formWidth-this.arrowWidth)/2;
			xPoints[1] = (this.formWidth-this.arrowWidth)/2;
			xPoints[2] = 0;
			xPoints[3] = this.formWidth/2;
			xPoints[4] = this.formWidth;
			xPoints[5] = (this.formWidth+this.arrowWidth)/2;
			xPoints[6] = (this.formWidth+this.arrowWidth)/2;
			this.xs= xPoints;

			int[] yPoints = new int[7];
			yPoints[0] = 0;
			yPoints[1] = this.arrowLength ;
			yPoints[2] = this.arrowLength ;
			yPoints[3] = this.formHeight;
			yPoints[4] = this.arrowLength ;
			yPoints[5] = this.arrowLength ;
			yPoints[6] = 0;
			this.ys= yPoints;
		}
		
	}
	
	/**
	 * Shows one blinking arrow for each direction along y = 500. Their blink threads run until
	 * closeArrow is called on each window.
	 */
	public static void main(String[] args) {
		ArrowForm a = new ArrowForm(400,500,"left");
		ArrowForm b = new ArrowForm(600,500,"up");
		ArrowForm c = new ArrowForm(800,500,"down");
		ArrowForm d = new ArrowForm(1000,500,"right");
		a.setBlink();
		b.setBlink();
		c.setBlink();
		d.setBlink();

	}
}
