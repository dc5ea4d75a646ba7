/*
 * Stand-in for the points/ad service's callback interface (cn.waps), which can't be had here.
 * Only the members that the app calls.
 */
package cn.waps;

public interface UpdatePointsNotifier {
	public void getUpdatePoints(String currencyName, int pointTotal);

	public void getUpdatePointsFailed(String error);
}
