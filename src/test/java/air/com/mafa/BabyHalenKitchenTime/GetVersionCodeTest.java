/*
 * Captures System.out while GetVersionCode.main runs, restoring the stream in finally even if main
 * throws, and expects the trimmed output 3.0.0.
 */
package air.com.mafa.BabyHalenKitchenTime;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GetVersionCodeTest {
	@Test
	public void printsVersion() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			GetVersionCode.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("3.0.0", buffer.toString().trim());
	}
}
