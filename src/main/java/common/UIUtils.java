/*
 * Static helpers for the client UI. Course XML is parsed into a CourseItem tree by visit(Node,
 * CourseItem, int), and createTreeFromObject then wraps it in Swing tree nodes. Result XML becomes
 * a map keyed by test id. playSound chooses a file from GlobalData's sound lists and hands it to
 * playJAVAFX, which plays it through JavaFX inside the SWT event loop, using static fields for the
 * random source, the wrong-sound counter, the panel, the player and the view. The remaining
 * helpers open URLs, set the Swing look and feel, load fonts and scale SWT images and points by
 * screen DPI.
 */
package common;

import enumtype.ContentType;
import enumtype.QuestionType;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.FontFormatException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.util.Duration;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import model.CourseItem;
import model.DatabaseResult;
import model.SoundModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class UIUtils {
	 public static DefaultMutableTreeNode parseXMLToTreeNode(String xml) throws SAXException, IOException, ParserConfigurationException{ 
		 	DocumentBuilderFactory factory =DocumentBuilderFactory.newInstance(); 
		 	// no external entities or DTDs
		 	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		 	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		 	factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		 	// The builder takes the factory's settings when it is created, so the features must be
		 	// set before this line.
		 	DocumentBuilder builder =factory.newDocumentBuilder(); 
	
		 	// The string is encoded as UTF-8 bytes and the parser reads those bytes.
		 	Document d =builder.parse(new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8")))); 
		 	Element e =d.getDocumentElement(); 
	
		 	// This node is returned only when the document has no root element. Otherwise it is
		 	// replaced by a node that holds the root CourseItem.
		 	DefaultMutableTreeNode n = new DefaultMutableTreeNode("ROOT"); 

		 	if (e != null) 
	
		 	{ 
		 		 CourseItem parentCourseItem = new CourseItem();

				 // The root element is filled like any other item, so it must carry every required
				 // attribute itself.
				 visit(e, parentCourseItem,0);
				 
				 n = new DefaultMutableTreeNode(parentCourseItem);
		 		 // Adds one child node per nested item, depth first, so the Swing tree has the
		 		 // same shape as the items lists.
		 		 createTreeFromObject(parentCourseItem, n);

		 	} 

		 	return n; 

		 } 
		 /**
		  * Mirrors the DOM generically. Each element becomes a node labelled with its tag name,
		  * each text node becomes a leaf, and other node types such as comments are skipped.
		  * parseXMLToTreeNode uses the CourseItem overload instead.
		  */
		 public static void visit(Node child, DefaultMutableTreeNode parent) 
	
		 { 
			 short type = child.getNodeType(); 
	
			 if (type== Node.ELEMENT_NODE) 
	
			 { 
				 Element e =(Element)child; 
	
				 DefaultMutableTreeNode n = new DefaultMutableTreeNode(e.getTagName()); 
	
				 parent.add(n); 
	
	
				 if (e.hasChildNodes()) 
	
				 { 
	
					 NodeList list =e.getChildNodes(); 
	
					 for (int i =0; i <list.getLength(); i++) 
	
					 visit(list.item(i), n); 
	
				 } 
	
			 } 
	
			 else if (type== Node.TEXT_NODE) 
	
			 { 
				 Text t=(Text)child; 
	
				 // Whitespace between tags is also a text node, so indentation such as "\n  "
				 // appears as leaves.
				 String textContent= t.getTextContent(); 
	
				 DefaultMutableTreeNode n = new DefaultMutableTreeNode(textContent); 
	
				 parent.add(n); 
			 } 
		 } 
	
	
		 
			/**
			 * Created on first use in playSound and reused after that.
			 */
			private static Random randForSound;
			/**
			 * Seven attributes are required: id, name, contentType, contentURL, testCaseInputURL,
			 * testCaseOutputURL and questionType. Only passcode is optional and becomes null when
			 * absent. If a required attribute is missing, getNamedItem yields null and parsing
			 * stops with a NullPointerException. An enum value that matches no constant throws
			 * IllegalArgumentException.
			 */
			public static void visit(Node child, CourseItem parent , int indent){
				short type = child.getNodeType(); 	
				if (GlobalData.DEBUG_MODE)
				{
					System.out.print(type+":");
					for (int i =0; i < indent; i++) 
					{
						System.out.print("\t");
					}
					// Prints the DOM constants ELEMENT_NODE=1, TEXT_NODE=3 and ATTRIBUTE_NODE=2
					// next to the node's type for comparison.
					System.out.println(child.getNodeValue() 
							+"-"+child.getNodeName()
							+"-"+child.getNodeType()
							 + "(" + (Node.ELEMENT_NODE) + "," 
							 + Node.TEXT_NODE+","
							 + Node.ATTRIBUTE_NODE+")");
				}
					
				// Text nodes have no attribute map, so they are left alone. The recursive calls
				// below already pass only elements, so this guard matters only for direct calls.
				if (child.getNodeType() == Node.TEXT_NODE ) {
						return;
				}
				
					
				// read the item's attributes
				NamedNodeMap map = child.getAttributes();
				parent.id = map.getNamedItem("id").getNodeValue();
				parent.name = map.getNamedItem("name").getNodeValue();
				parent.contentType = ContentType.valueOf(map.getNamedItem("contentType").getNodeValue());
				parent.contentURL = map.getNamedItem("contentURL").getNodeValue();
				parent.testCaseInputURL = map.getNamedItem("testCaseInputURL").getNodeValue();
				parent.testCaseOutputURL = map.getNamedItem("testCaseOutputURL").getNodeValue();
				parent.questionType = QuestionType.valueOf(map.getNamedItem("questionType").getNodeValue());
				if (map.getNamedItem("passcode") == null){
					parent.passcode = null;
				}else{
					parent.passcode = map.getNamedItem("passcode").getNodeValue();
				}
					
				Element e = (Element) child;
				// Each visited item gets a fresh empty list, so leaves end with an empty list
				// rather than null and createTreeFromObject adds no children for them.
				parent.items = new ArrayList<CourseItem>();
				
				if (child.getChildNodes().getLength()  > 0) 
				{
					NodeList list = e.getChildNodes();									
					for(int i=0; i<list.getLength(); i++) {
						if (list.item(i).getNodeType() == Node.ELEMENT_NODE )
						{
							// Children come only from elements inside a child named
							// ListOfInnerContent, and other child elements are ignored. For
							// example, <Item ...><ListOfInnerContent><Item .../><Item
							// .../></ListOfInnerContent></Item> yields two items. Several such
							// blocks all append to the same list.
							if (list.item(i).getNodeName()
									.equals("ListOfInnerContent"))
							{
								for(int j=0; j<list.item(i).getChildNodes().getLength(); j++) 
								{
									if (list.item(i).getChildNodes().item(j).getNodeType() == Node.ELEMENT_NODE )
									{
										CourseItem x = new CourseItem(); 
										// The item is added before it is filled, so the list keeps
										// document order while the recursion completes each entry.
										parent.items.add(x);
										visit(list.item(i).getChildNodes().item(j),x ,indent +1);
									}	
									
							    }								
							}
							
							
						}
						
						
				    }
				
				}
				
			}
			
			/**
			 * A null items list counts as a leaf. Recursion depth equals the nesting depth of the
			 * items.
			 */
			public static void createTreeFromObject(CourseItem courseItem,DefaultMutableTreeNode tree_item_parent) 
			{
				if (courseItem.items != null)
				{
					for (int i=0; i<courseItem.items.size(); i++)
					{
						DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(courseItem.items.get(i));
						tree_item_parent.add(treeNode);
						
						createTreeFromObject(courseItem.items.get(i),treeNode);
					}
				}
			}
			
			
		 
		/**
		 * Reads only the direct children of the root. Each child with a testID becomes a
		 * DatabaseResult keyed by that id as a decimal string, and later duplicates replace
		 * earlier ones. For example, <r><x testID="7" passCode="abc"/></r> gives {"7": (7,
		 * "abc")}. A non-numeric testID throws NumberFormatException, and a missing passCode
		 * throws NullPointerException.
		 */
		public static HashMap<String,DatabaseResult> parseXMLToDataBaseResultHashMap(String xml) throws ParserConfigurationException, UnsupportedEncodingException, SAXException, IOException
		{
			HashMap<String,DatabaseResult> result = new HashMap<String,DatabaseResult>();
			DocumentBuilderFactory factory =DocumentBuilderFactory.newInstance(); 
			// no external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		 	DocumentBuilder builder =factory.newDocumentBuilder(); 
	
		 	Document d =builder.parse(new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8")))); 
		 	Element e =d.getDocumentElement(); 
		 	
		 	if (e.hasChildNodes())
		 	{
		 		NodeList list =e.getChildNodes(); 
		 		
		 		for (int i =0; i <list.getLength(); i++) 
		 		{
		 			// Comment nodes also pass this test. Their attribute map is null, and the null
		 			// check below skips them.
		 			if (list.item(i).getNodeType() != Node.TEXT_NODE)
		 			{
		 				NamedNodeMap attributes = list.item(i).getAttributes() ;
		 				DatabaseResult resultItem = new DatabaseResult();
		 				if (attributes != null 
		 						&& attributes.getNamedItem("testID") != null
		 						&& attributes.getNamedItem("testID").getNodeValue() != null)
		 				{		 					
		 					resultItem.testID = Integer.parseInt(attributes.getNamedItem("testID").getNodeValue());
		 					resultItem.passCode = attributes.getNamedItem("passCode").getNodeValue();
		 					// The key is built from the parsed int, so "007" in the XML is stored
		 					// under "7".
		 					result.put(resultItem.testID+"", resultItem);
		 				}
		 				
		 			}
		 		}		 		
		 		// This return and the one below give the same map, which is empty when the root
		 		// has no children.
		 		return result;
		 	}
		 	
		 	return result;
		}
		
		/**
		 * Prefers Desktop.browse and falls back to running xdg-open when Desktop or its BROWSE
		 * action is unsupported. Failures are printed, not thrown. Runtime.exec(String) splits on
		 * whitespace, so a URL containing spaces reaches xdg-open as several arguments.
		 */
		public static void openWebBrowserFromURL(String url)
		{
			if(Desktop.isDesktopSupported())
			{
			    Desktop desktop = Desktop.getDesktop();
			    if (desktop.isSupported(Desktop.Action.BROWSE)) 
			    {
			        URI uri;
					try 
					{
						uri = new URI(url);
						desktop.browse(uri);
					} 
					catch (IOException | URISyntaxException e) 
					{
						e.printStackTrace();
					}
			    }
			    else
			    {
			    	Runtime runtime = Runtime.getRuntime();
			    	try 
			    	{
						runtime.exec("xdg-open "+ url);
					}
			    	catch (IOException e) 
			    	{
						e.printStackTrace();
					}
			    }
			}
			else
			{
				Runtime runtime = Runtime.getRuntime();
				try 
				{
					runtime.exec("xdg-open "+ url);
				}
		    	catch (IOException e) 
		    	{
					e.printStackTrace();
				}
			}
		}
		
				
		/**
		 * Creating a JFXPanel starts the JavaFX toolkit so that runLater has a thread to run on.
		 * The clip plays even when GlobalData.isMuteSound is set. A separate thread stops and
		 * disposes the player after the given number of seconds, so a longer clip is cut off at
		 * that point.
		 */
		public static void playsoundHappy(int second)
		{
			// initializes the JavaFX toolkit
			new JFXPanel();
			Platform.runLater(()-> {
				String bip   = "computer_error.mp3";
				Media hit = null;
				try {
					hit = new Media(GlobalData.getResource(bip).toString());
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
					// If the URI cannot be built, no player is created.
					return;
				}
				
				MediaPlayer mediaPlayer = new MediaPlayer(hit); 
				mediaPlayer.play(); 
				Thread t = new Thread(()-> {
					try 
					{
						Thread.sleep(second * 1000);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
					mediaPlayer.stop();
					mediaPlayer.dispose();
				});
				t.start();
			});
		}
		
		
		/**
		 * Index of the next wrong sound, kept between calls so wrong sounds rotate.
		 */
		private static int countWrongSound = 0;
		private static JFXPanel theJFXPanel;
		private static MediaPlayer mediaPlayer;
		private static MediaView mediaViewer;
		/**
		 * @param soundtype "correct" or "wrong"
		 */
		public static void playSound(String soundtype) 
		{
			
			if (GlobalData.isMuteSound)
				return;
			
			// For any other soundtype this name is passed to getSoundResource unchanged. There it
			// resolves relative to the common package, not through the key lookup in
			// GlobalData.getResource.
			String filename = "computer_error.mp3";
			
			if (randForSound == null) 
			{
				randForSound = new Random();
			}
			
			if (soundtype.equals("correct"))
			{
				// Picks uniformly at random from the list. nextInt throws IllegalArgumentException
				// if the list is empty.
				SoundModel sm = GlobalData.soundCorrectList.get(randForSound.nextInt(GlobalData.soundCorrectList.size()));
				filename = sm.filename;
			}
			else if (soundtype.equals("wrong"))
			{
				// Wrong sounds play in turn. With 3 entries, successive calls use index 0, 1, 2,
				// 0, because the counter wraps after it is incremented.
				SoundModel sm = GlobalData.soundWrongList.get(countWrongSound);
				countWrongSound++;
				
				if (countWrongSound >= GlobalData.soundWrongList.size())
				{
					countWrongSound = 0;
				}
				
				filename = sm.filename;
			}
			
			if (GlobalData.DEBUG_MODE)
				System.out.println(">play soundfile: "+filename);
			
			playJAVAFX(filename);
		}
		
		/**
		 * Each call starts the toolkit if needed, creates a new player and replaces the static
		 * one; a sound that cannot be found is not played.
		 */
		public static void playJAVAFX(String filename)
		{
			// JavaFX shares SWT's GTK main loop: its toolkit starts on the SWT thread and runs no
			// GTK loop of its own, which would take SWT's events and freeze the window.
			System.setProperty("javafx.embed.isEventThread", "true");
			// syncExec blocks the caller until the SWT thread has created the panel, so the
			// toolkit is running before Platform.runLater queues work on it.
			Display.getDefault().syncExec(() -> theJFXPanel = new JFXPanel());
			Platform.runLater(() 
					-> 
			{
				Media hit = null;
				try {
					hit = new Media(GlobalData.getSoundResource(filename).toString());
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
					return;
				}
		              
                MediaPlayer player = new MediaPlayer(hit);
                // The static field always points at the latest player. Earlier players keep
                // running until their own end-of-media handler disposes them.
                mediaPlayer = player;
                // These handlers act on the player they are attached to, which is disposed once
                // it has played.
                player.setOnEndOfMedia(()->{
                	player.stop();
                	player.dispose();
                	theJFXPanel = null;
                });
                // One MediaView is created the first time and then switched to each new player.
                if (mediaViewer == null)
                	mediaViewer = new MediaView(player);
                mediaViewer.setMediaPlayer(player);
                player.setOnError(()->{System.out.println("play soundfile: "+filename+" Current error: " + player.getError());});
                // Playback starts only once the media is ready, and it starts from position zero.
                player.setOnReady(() -> { player.seek(new Duration(0.0)); player.play(); });  
			});
		}
		
		/**
		 * Runs later on the Swing event thread and selects the look and feel named "Windows" if it
		 * is installed, otherwise keeping the current one. Exceptions are swallowed. The finish
		 * message prints even when nothing matched.
		 */
		public static void setLookAndFeel()
		{
			javax.swing.SwingUtilities.invokeLater(()->
			{
	            try 
	            {
	                for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
	                    if (GlobalData.DEBUG_MODE)
	                    	System.out.println(info.getName());
	                }
	                for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {                   
	                    if ("Windows".equals(info.getName())) {
	                        UIManager.setLookAndFeel(info.getClassName());
	                        break;
	                    }
	                }                  
	                System.out.println("Select Look And Fell Finish...");
	            } 
	            catch (Exception e) 
	            {
	                
	            }
			});
			
		}
		
		/**
		 * Draws the whole source stretched into a new width × height image on the default Display,
		 * for example 64×64 into 32×32. The source is disposed, so callers must not use it
		 * afterwards and now own the returned image.
		 */
		static public Image scaleImage(Image image, int width, int height) {
	        Image scaled = new Image(Display.getDefault(), width, height);
	        GC gc = new GC(scaled);
	        gc.setAntialias(SWT.ON);
	        gc.setInterpolation(SWT.HIGH);
	        gc.drawImage(image, 0, 0, image.getBounds().width,
	                image.getBounds().height, 0, 0, width, height);
	        gc.dispose();
	        image.dispose(); // the source image is disposed here
	        return scaled;
	    }
		
		static public Font getResourceFont(String fontName) throws FontFormatException, IOException
		{
			// Without a leading slash the name resolves relative to the common package. The stream
			// is closed by try-with-resources. Font.createFont returns a 1-point font, so callers
			// derive the size they need.
			try (InputStream is=UIUtils.class.getResourceAsStream(fontName)) {
				return Font.createFont(Font.TRUETYPE_FONT, is);
			}
		}
		
		/**
		 * An interruption is printed and swallowed. Catching InterruptedException leaves the
		 * thread's interrupt flag cleared.
		 */
		public static void sleep(int millisec)
		{
			try {
				Thread.sleep(millisec);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 
		 * @param p
		 * @return a Point() that the size is calculate by DPI fix
		 */
		public static Point getPointByScaleToDisplay(Point p)
		{
			// Works on a copy, so the caller's point is not changed.
			Point result = new Point(p.x,p.y);
			
			final int DPI_CURRENT = Display.getDefault().getDPI().x;
			final float DPI_DEFAULT = 96f;
			// The int DPI is divided by a float, so the division is in floating point. At 144 DPI
			// the scale is 1.5 and (300,150) becomes (200,100), with each result truncated toward
			// zero. At 96 DPI the point is unchanged.
			final float DPI_SCALE = DPI_CURRENT / DPI_DEFAULT;
			
			result.x = (int) (p.x / DPI_SCALE);
			result.y = (int) (p.y / DPI_SCALE);
			
			return result;
		}
}
