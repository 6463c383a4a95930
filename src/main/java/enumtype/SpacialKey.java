/*
 * Special keyboard keys: arrows, modifiers, function keys F1 to F12, and navigation keys.
 */
package enumtype;

public enum SpacialKey {
	ARROW_UP,
	ARROW_DOWN,
	ARROW_LEFT,
	ARROW_RIGHT,
	ENTER,
	SHIFT,
	ALT,
	CTRL,
	ESC,
	BACKSPACE,
	TAB,
	F1,
	F2,
	F3,
	F4,
	F5,
	F6,
	F7,
	F8,
	F9,
	F10,
	F11,
	F12,
	DELETE,
	PRTSCR,// capture screen!
	PAGE_UP,
	PAGE_DOWN,
	HOME,
	END
}
