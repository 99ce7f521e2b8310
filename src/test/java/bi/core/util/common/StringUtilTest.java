package bi.core.util.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void gzipRoundTrip() {
		String lines = "first line\nsecond line\n\nfourth line";
		assertEquals(lines, StringUtil.ungzip(StringUtil.gzip(lines)));
		assertEquals("", StringUtil.ungzip(StringUtil.gzip("")));
	}
}
