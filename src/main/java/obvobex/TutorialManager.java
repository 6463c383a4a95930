/*
 * Runs a step-by-step tutorial over registered screen elements. Each step opens a DiagnosticsShell
 * with the element's HTML text and callback, plus an ArrowForm pointing at the element. Elements
 * are kept sorted by a sorting number, and showNext moves to the next one. When an element calls
 * done, it is deactivated, its listeners are removed and showNext is queued, which calls doneAll
 * after the last step. Listeners on the main SWT shell keep the arrow on its target when that
 * shell moves or resizes, and hide or close it when the shell is minimized or closed. SWT work
 * goes through Display.asyncExec and Swing work through SwingUtilities.invokeLater.
 */
package obvobex;

import common.GlobalData;

import diagnostics.DiagnosticsShell;
import diagnostics.NTCallBack;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class TutorialManager implements ShowTutorialControlI{
	/**
	 * Parallel lists kept in ascending sorting order by addComponentToShowTutorial; index i in
	 * each describes the same step.
	 */
	private ArrayList<ShowTutorialAbleI> showTutorialList;
	private ArrayList<Integer> showTutorialListOrder;
	/**
	 * Index of the step on show. -1 means none, and then the move listener and positionChange do
	 * nothing.
	 */
	private int currentShowState = -1;
	/**
	 * Dialog for the current step; showNext creates a new one and closes the old one on the SWT
	 * thread.
	 */
	private DiagnosticsShell shell;
	// written on the Swing thread and read on the SWT thread
	private volatile ArrowForm arrowForm;
	private Listener xListenerForTutorial;
	private ComponentListener xComponentListenerForTutorial;
	// each element's own listener, removed when its step is done
	private Map<ShowTutorialAbleI, ControlListener> xControlListeners = new HashMap<>();
	/**
	 * GlobalData.xMainSWT must already be set, because its shell is read right here. The shell
	 * listeners themselves are added later, on the SWT thread, through asyncExec.
	 */
	public TutorialManager() {
		showTutorialList = new ArrayList<ShowTutorialAbleI>();
		showTutorialListOrder = new ArrayList<Integer>();
		xListenerForTutorial = new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				if (currentShowState!=-1) {
					// Position and minimized state are read on the SWT thread, where SWT widgets
					// must be queried. Only the results are handed to the Swing thread.
					Point p = showTutorialList.get(currentShowState).getPositionOnScreen();
					boolean minimized = GlobalData.xMainSWT.getShell().getMinimized();
					ArrowForm xArrow = arrowForm;
					// the arrow is a Swing window: it is moved and shown on the Swing thread
					SwingUtilities.invokeLater(() -> {
						if (xArrow!=null) {
							xArrow.moveTo(p.x,p.y);
						}
						if (minimized) {
							if (xArrow!=null && xArrow.isDisplayable()) {
								xArrow.setVisible(false);
							}
						}else {
							if (xArrow!=null && xArrow.isDisplayable()) {
								xArrow.setVisible(true);
							}
						}
					});
					
				}
			}
		};
		GlobalData.xMainSWT.getShell().getDisplay().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				GlobalData.xMainSWT.getShell().addListener(SWT.Move, xListenerForTutorial);
				GlobalData.xMainSWT.getShell().addListener(SWT.Resize, xListenerForTutorial);
				GlobalData.xMainSWT.getShell().addShellListener(new ShellListener() {
					
					@Override
					public void shellIconified(ShellEvent e) {
						if (GlobalData.xMainSWT.getShell().getMinimized()) {
							if (arrowForm!=null && arrowForm.isDisplayable()) {
								arrowForm.setVisible(false);
							}
						}
						else {
							if (arrowForm!=null && arrowForm.isDisplayable()) {
								arrowForm.setVisible(true);
							}
						}
						
					}
					
					@Override
					public void shellDeiconified(ShellEvent e) {
						SwingUtilities.invokeLater(new Runnable() {
							
							@Override
							public void run() {
								if (arrowForm!=null && arrowForm.isDisplayable()) {
									arrowForm.setVisible(true);
								}
							}
						});
						
					}
					
					@Override
					public void shellDeactivated(ShellEvent e) {

						
					}
					
					@Override
					public void shellClosed(ShellEvent e) {
						// Closing the main window closes the arrow on the Swing thread and closes
						// the tutorial dialog, so neither outlives it.
						System.out.println("shellClosed");
						if (arrowForm!=null) {
							SwingUtilities.invokeLater(new Runnable() {
								
								@Override
								public void run() {
									if (arrowForm!=null && arrowForm.isDisplayable()) {
										arrowForm.closeArrow();
									}
								}
							});
						}
						if (shell!=null && shell.isDisposed() ==false) {
							shell.close();
							shell.dispose();
						}
						
					}
					
					@Override
					public void shellActivated(ShellEvent e) {
						
						
					}
				});
			}
		});
		
	

	}
	
	/**
	 * Only rewinds the index and keeps the step list, so the next showNext starts again at the
	 * first step.
	 */
	public void reset() {
		currentShowState = -1;
	}
	
	/**
	 * Ends the tutorial. The dialog is closed on the SWT thread and the arrow on the Swing thread,
	 * each only if it still exists.
	 */
	public void doneAll() {
		reset();
		if (shell!=null && shell.isDisposed() ==false) {
			GlobalData.xMainSWT.getShell().getDisplay().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					shell.close();
					shell.dispose();
				}
			});
		}
		
		if (arrowForm!=null ) {
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					if (arrowForm!=null && arrowForm.isDisplayable()) {
						arrowForm.closeArrow();
					}
				}
			});
		}
	}
	
	/**
	 * Advances one step. With three steps, successive calls move the index to 0, 1 and 2; the
	 * fourth call finds 3 not below size 3 and ends the tutorial through doneAll.
	 */
	public void showNext() {
		currentShowState++;
		if (currentShowState<showTutorialList.size()) {
			showTutorialList.get(currentShowState).setIsActive(true);
			String html =showTutorialList.get(currentShowState).getHTMLTutorialText();
			NTCallBack callBackFunction = showTutorialList.get(currentShowState).createCallBackFunction();
			Point point = showTutorialList.get(currentShowState).getPositionOnScreen();
			if (shell!=null && shell.isDisposed() ==false) {
				// keep the previous shell, the field is replaced before the runnable runs
				DiagnosticsShell xShell = shell;
				GlobalData.xMainSWT.getShell().getDisplay().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						xShell.close();
						xShell.dispose();
					}
				});
			}
			
			// A new 400 x 300 dialog is made for each step. A step without a callback gets an
			// empty list rather than one holding null.
			shell = new DiagnosticsShell(GlobalData.xMainSWT.getShell().getDisplay(), 400, 300);
			List<NTCallBack> cb = new ArrayList<NTCallBack>();
			if (callBackFunction!=null) {
				cb.add(callBackFunction);
			}
			shell.setCallBackFunction(cb);
			shell.setDataToShow(html);
			String dir = showTutorialList.get(currentShowState).getArrowFormDirection();
			// The current arrow is captured so the Swing runnable closes that one before storing
			// the new arrow in the volatile field. When no arrow exists yet, the first one is
			// built on the calling thread.
			ArrowForm xArrow = arrowForm;
			if (arrowForm!=null ) {
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						if (xArrow!=null && xArrow.isDisplayable()) {
							xArrow.closeArrow();
						}
						arrowForm = new ArrowForm(point.x,point.y,dir);
					}
				});
			}else {
				arrowForm = new ArrowForm(point.x,point.y,dir);
			}

			
		}else {
			doneAll();
		}
	}
	
	/**
	 * Inserts before the first entry with a larger sorting value, so equal values keep the order
	 * they were added in. For example, orders 1, 3, 5 plus a new 3 give 1, 3, 3, 5, with the new
	 * step at index 2.
	 */
	public void addComponentToShowTutorial(ShowTutorialAbleI x,int sorting) {
		boolean isAddNewOne = false;
		for(int i=0;i<showTutorialListOrder.size();i++) {
			if(showTutorialListOrder.get(i)>sorting) {
				showTutorialList.add(i, x);
				showTutorialListOrder.add(i,sorting);
				isAddNewOne = true;
				break;
			}
		}
		if (isAddNewOne==false) {
			showTutorialList.add(x);
			showTutorialListOrder.add(sorting);
		}
		
		// Registers this manager so the element can call done and positionChange.
		x.setTutorialListener(this);
		if (x instanceof Component) {
			Component component = (Component)x;
			// For Swing components, a resize moves the arrow; the new position is read on the SWT
			// thread through asyncExec.
			xComponentListenerForTutorial = new ComponentListener() {

				@Override
				public void componentShown(ComponentEvent e) {
					
				}
				
				@Override
				public void componentResized(ComponentEvent e) {
					GlobalData.xMainSWT.getShell().getDisplay().asyncExec(new Runnable() {
						
						@Override
						public void run() {
							Point p = x.getPositionOnScreen();
							if (arrowForm!=null) {
								arrowForm.moveTo(p.x,p.y);
							}
						}
					});
					
				}
				
				@Override
				public void componentMoved(ComponentEvent e) {

					
				}
				
				@Override
				public void componentHidden(ComponentEvent e) {
					
					
				}
			};
			component.addComponentListener(xComponentListenerForTutorial);
			
		}
		
		if (x instanceof Control) {
			Control xControl = (Control)x;
			// For SWT controls, both resize and move reposition the arrow. The listener is stored
			// under its element so done can remove exactly this one.
			ControlListener xControlListener = new ControlListener() {
				
				@Override
				public void controlResized(ControlEvent e) {
					Point p = x.getPositionOnScreen();
					if (arrowForm!=null) {
						arrowForm.moveTo(p.x,p.y);
					}
					
				}
				
				@Override
				public void controlMoved(ControlEvent e) {
					Point p = x.getPositionOnScreen();
					if (arrowForm!=null) {
						arrowForm.moveTo(p.x,p.y);
					}
					
				}
			};
			xControl.addControlListener(xControlListener);
			xControlListeners.put(x, xControlListener);
			
		}
		
	}

	@Override
	public void done(ShowTutorialAbleI xObject) {
		// Only an active element advances the tutorial, so a repeated done from the same step, or
		// one from a step not on show, returns early.
		if (xObject.getIsActive() == false) {
			return;
		}
		xObject.setIsActive(false);
		if (xObject instanceof Component) {
			Component x = (Component)xObject;
			x.removeComponentListener(xComponentListenerForTutorial);	
		}
		if (xObject instanceof Control) {
			Control control = (Control)xObject;
			control.removeControlListener(xControlListeners.remove(xObject));
		}
		// The arrow is closed on the Swing thread, and showNext is queued on the SWT thread, where
		// it opens the next dialog and arrow.
		ArrowForm xArrow = arrowForm;
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				if (xArrow!=null && xArrow.isDisplayable()) {
					xArrow.closeArrow();
				}
			}
		});
		GlobalData.xMainSWT.getShell().getDisplay().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				showNext();
			}
		});
	}

	@Override
	public void positionChange(Point point) {
		// Ignored while no step is on show or before the first arrow exists.
		if (currentShowState != -1 && arrowForm!=null) {
			arrowForm.moveTo(point.x,point.y);
		}
	}
}
