/*
 * Prints the fixed version string "3.0.0" to standard output when run.
 */
package air.com.mafa.BabyHalenKitchenTime;

public class GetVersionCode {
	public static void main( String args[] ) {
		System.out.println("3.0.0");
	}
}
