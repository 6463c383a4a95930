/*
 * Courses, each with a numeric id. The PHP101 language variants print with hyphens, and MyValueOf
 * maps those printed names back to constants.
 */
package enumtype;

public enum Course {
	J103(1),J104(2),CS101(3),CS102(4),
	C101(5),CPP101(6),CPP102(7),PY101(8),PY102(9),VB101(10),VB102(11),
	PHP101(12),JAVASCRIPT101(13),WEBPROG(14),
		PHP101_J(15),PHP101_C(16),PHP101_PY(17),PHP101_CPP(18),PHP101_CS(19),PHP101_VB(20),PHP102(21),JS101(22),
		/**
		 * Ids are not consecutive: LV101 is 168 and UNDEFINE is 99, so ids must not be used as
		 * ordinal positions.
		 */
		LV101(168),
		
	
	UNDEFINE(99);// for blank enum
	
	private final int id;
	Course(int id) { this.id = id; }
	public int getid() { return id; }
	
	/**
	 * Only the six PHP101_ variants differ from the constant name; for example, PHP101_CS prints
	 * as "PHP101-CS".
	 */
	public String toString(){
		if(this==PHP101_J) return "PHP101-J";
		if(this==PHP101_C) return "PHP101-C";
		if(this==PHP101_PY) return "PHP101-PY";
		if(this==PHP101_CPP) return "PHP101-CPP";
		if(this==PHP101_CS) return "PHP101-CS";
		if(this==PHP101_VB) return "PHP101-VB";
		else return super.toString();	
	}
	/**
	 * Case-sensitive exact match on the printed form: "PHP101_J", "j103" and any unknown text
	 * return UNDEFINE, and a null argument throws NullPointerException. Passing back the toString
	 * output returns the same constant for every course.
	 */
	public static Course MyValueOf(String s){
		if (s.equals("J103")) return J103;
		if (s.equals("J104")) return J104;
		if (s.equals("CS101")) return CS101;
		if (s.equals("CS102")) return CS102;
		if (s.equals("C101")) return C101;
		if (s.equals("CPP101")) return CPP101;
		if (s.equals("CPP102")) return CPP102;
		if (s.equals("PY101")) return PY101;
		if (s.equals("PY102")) return PY102;
		if (s.equals("VB101")) return VB101;
		if (s.equals("VB102")) return VB102;
		if (s.equals("PHP101")) return PHP101;
		if (s.equals("PHP102")) return PHP102;
		if (s.equals("JAVASCRIPT101")) return JAVASCRIPT101;
		if (s.equals("JS101")) return JS101;
		if (s.equals("WEBPROG")) return WEBPROG;

		if (s.equals("PHP101-J")) return PHP101_J;
		if (s.equals("PHP101-C")) return PHP101_C;
		if (s.equals("PHP101-PY")) return PHP101_PY;
		if (s.equals("PHP101-CPP")) return PHP101_CPP;
		if (s.equals("PHP101-CS")) return PHP101_CS;
		if (s.equals("PHP101-VB")) return PHP101_VB;
		if (s.equals("LV101")) return LV101;
		
		
		
	
	
		return UNDEFINE;
		
	}
	
}
