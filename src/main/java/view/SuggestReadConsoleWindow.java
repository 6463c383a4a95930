/*
 * Draws a borderless, transparent, always-on-top window shaped like a downward arrow, with a hint
 * to read the question and click the console. The constructor places the arrow's tip at the given
 * screen point and shows it, and moveTo moves it. setBlink starts a thread that swaps the overlay
 * colour each second and repaints. A mouse release, closeArrow, or the ten-second timer from
 * autoClose hides and disposes the window and stops the blinking.
 */
package view;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.Timer;

public class SuggestReadConsoleWindow extends JFrame{

	private static final long serialVersionUID = -2587790698762406423L;

	public SuggestReadConsoleWindow(int point_x,int point_y) {
		// The 300-wide window is centred on point_x, and the arrow tip at y 250 sits 5 pixels
		// below point_y; for (500,500) the window is at (350,255) with the tip at (500,505).
		this.setBounds(point_x-300/2, point_y-250+5, 300, 250);
		this.setLayout(null);
		this.setUndecorated(true);
		// A fully transparent background leaves only the painted arrow and text visible, and the
		// null layout means no components are arranged.
		this.setBackground(new Color(0, 0, 0, 0));
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setVisible(true);
		this.setAlwaysOnTop(true);

		//mouse listener
		addMouseListener(new MouseListener(){
			@Override
			public void mouseReleased(MouseEvent e) {
				// Releasing the mouse anywhere on the window closes it.
				closeArrow();
			}
			@Override
			public void mousePressed(MouseEvent e) {
			}
			@Override
			public void mouseExited(MouseEvent e) {
			}
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
	}
	@Override
	public void paint(Graphics g2) {
		super.paint(g2);
        Graphics2D g = (Graphics2D) g2;

        g.setColor(now);
        
        // Magenta at x 100 blends to blue at x 200, across the arrow's shaft.
        GradientPaint primary = new GradientPaint(100, 0, Color.MAGENTA, 200, 0, Color.BLUE);
        GradientPaint shade = new GradientPaint(0, 0, new Color(now.getRed(), now.getGreen(),
                now.getBlue(), 0), 0, 250, new Color(now.getRed(), now.getGreen(),
                now.getBlue(), 255));

        g.setPaint(primary);
        // Seven points trace the shaft from x 100 to 200 down to y 170, the wings out to x 0 and
        // 300 at y 140, and the tip at (150,250).
        g.fillPolygon(new int[]{100,100,0,150,300,200,200}, new int[]{0,170,140,250,140,170,0}, 7);

        // Same shape overlaid with the blinking colour (red until setBlink swaps it) that goes
        // from transparent at the top to opaque at the bottom.
        g.setPaint(shade);
        g.fillPolygon(new int[]{100,100,0,150,300,200,200}, new int[]{0,170,140,250,140,170,0}, 7);

        g.setColor(new Color(255,255,255));
        
        g.setFont(new Font("consolas",Font.PLAIN,15));
        g.drawString("Read", 110, 50); 
        g.drawString("every", 110, 70); 
        g.drawString("line of", 110, 90); 
        g.drawString("question,", 110, 110); 
        g.drawString("then click", 110, 140); 
        g.drawString("console", 110, 160); 
        g.drawString("to see", 110, 180);
        g.drawString("detail.", 110, 200);
        
        g.setFont(new Font("consolas",Font.PLAIN,25));
        // This marker sits above the shaft; a click on the window, not just on it, closes the
        // window.
        g.drawString("[X]", 128, 20); 
	}
	
    /**
     * Field initializers run before the constructor body, so now is already set when the
     * constructor's setVisible leads to paint. blink is volatile so the blinking thread sees
     * closeArrow's change.
     */
    private volatile boolean blink = false;
    private Color color1 = new Color(255, 0, 0);
    private Color color2 = new Color(200, 200, 0);
    private Color now = color1;
    private Timer t;
    
    /**
     * Swaps now between color1 and color2 every 1000 ms and repaints, until the window is
     * closed. The local Thread hides the Timer field t.
     */
    public void setBlink(){
    	blink = true;
    	Thread t = new Thread(new Runnable() {
    		public void run() {
    			while(blink){
    				if(now.equals(color1)){
    					now = color2;
    				}else{
    					now = color1;
    				}
    				try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
    				// repaint may be called from this thread because it only queues a repaint
    				// request on the Swing event thread.
    				invalidate();
    				repaint();
    			}
			}
		});
    	t.start();
    }
    
	public void closeArrow() {
		// ends the blinking thread
		blink = false;
		this.setVisible(false);
		this.dispose();
	}

	public void autoClose(){
		// A Swing Timer repeats by default, so the handler stops it after the first firing at
		// 10000 ms.
		t = new javax.swing.Timer(10000, new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				closeArrow();
				t.stop();
			}
		});
		t.start();
	}
	
	public void moveTo(int point_x, int point_y){
		// Unlike the constructor, this places the tip exactly on point_y.
		this.setBounds(point_x-300/2, point_y-250, 300, 250);
	}
	
	public static void main(String[] args){
		new SuggestReadConsoleWindow(500,500);
	}
}
