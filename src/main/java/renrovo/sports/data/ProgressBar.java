package renrovo.sports.data;

import java.io.Serializable;

public class ProgressBar implements Serializable {

	private static final long serialVersionUID = 3670915362934171727L;

	public static final ProgressBar empty = new ProgressBar();

	public String Assigned = "";
	public String Total = "";

	@Override
	public String toString() {
		return "ProgressBar(Assigned=" + Assigned + ", Total=" + Total + ")";
	}

	/**
	 * Assigned must hold a decimal integer, or NumberFormatException is thrown. toString reads
	 * the raw field instead.
	 */
	public int getAssigned() {
		return Integer.parseInt(Assigned);
	}

	public void setAssigned(String assigned) {
		Assigned = assigned;
	}

	/**
	 * Same rule as getAssigned, applied to Total.
	 */
	public int getTotal() {
		return Integer.parseInt(Total);
	}

	public void setTotal(String total) {
		Total = total;
	}
}
