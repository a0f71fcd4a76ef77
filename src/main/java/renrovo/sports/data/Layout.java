/*
 * Holds six colour strings for the category, normal and selected states, each defaulting to an
 * empty string, and returns one colour chosen by its field name.
 */
package renrovo.sports.data;

import java.io.Serializable;

public class Layout implements Serializable {

	private static final long serialVersionUID = 6961368012756457796L;

	public static final Layout empty = new Layout();
	
	public String CategoryBackground = "";
	public String CategoryForeground = "";
	public String Background = "";
	public String Foreground = "";
	public String SelectedBackground = "";
	public String SelectedForeground = "";

	
	public String toString() {
		return "Layout(" +   "CategoryBackground=" + CategoryBackground + ", CategoryForeground=" + CategoryForeground + ", Background=" + Background + ", Foreground=" + Foreground +
								", SelectedBackground=" + SelectedBackground + ", SelectedForeground=" + SelectedForeground +
								")";
    }
	
	/**
	 * The name is matched case-insensitively against the six field names, and an unknown name
	 * falls back to Foreground. For example, "background" gives Background and "Border" gives
	 * Foreground. color_name must be non-null.
	 */
	public String getColorFromLayout(String color_name)
	{
		return	(color_name.equalsIgnoreCase("CategoryBackground")) ? CategoryBackground : 
					(color_name.equalsIgnoreCase("CategoryForeground")) ? CategoryForeground : 
						(color_name.equalsIgnoreCase("Background")) ? Background :
							(color_name.equalsIgnoreCase("Foreground")) ? Foreground :
								(color_name.equalsIgnoreCase("SelectedBackground")) ? SelectedBackground :
									(color_name.equalsIgnoreCase("SelectedForeground")) ? SelectedForeground : Foreground;
		
	}
	
}
