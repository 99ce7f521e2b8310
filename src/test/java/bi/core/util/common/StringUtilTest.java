/*
 * Checks that gzip and ungzip round-trip text, that a failing blob read surfaces as an exception,
 * and the Webtools download, version fetch and culture collection URL helpers, using local file
 * URIs and an unused port instead of remote servers.
 */
package bi.core.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;

import javax.sql.rowset.serial.SerialBlob;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StringUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void gzipRoundTrip() {
		// A blank line and no final newline must both come back unchanged.
		String lines = "first line\nsecond line\n\nfourth line";
		assertEquals(lines, StringUtil.ungzip(StringUtil.gzip(lines)));
		assertEquals("", StringUtil.ungzip(StringUtil.gzip("")));
	}

	@Test
	public void blobReadFailureIsThrown() throws Exception {
		// A blob whose stream fails on the first read.
		SerialBlob blob = new SerialBlob(new byte[] {1}) {
			@Override
			public InputStream getBinaryStream() {
				return new InputStream() {
					@Override
					public int read() throws IOException {
						throw new IOException("cut off");
					}
				};
			}
		};
		try {
			StringUtil.blobToBinary(blob);
			fail("a broken blob read as complete");
		} catch (RuntimeException e) {
			// The IOException must be kept as the cause of the RuntimeException.
			assertEquals("cut off", e.getCause().getMessage());
		}
	}

	@Test
	public void webtoolsReportFailuresAndLeaveOtherConnectionsAlone() throws Exception {
		File src = tmp.newFile("src.txt");
		Files.write(src.toPath(), "1.5\n".getBytes());
		File local = new File(tmp.getRoot(), "local.txt");
		// A file URI lets the download run without a network.
		assertTrue(Webtools.downloadFile(src.toURI().toString(), local.getPath()));
		assertFalse(Webtools.downloadFile(new File(tmp.getRoot(), "missing").toURI().toString(), local.getPath()));

		// Nothing listens on port 1, so the version fetch gives null instead of throwing.
		assertEquals(null, Webtools.getVersionFromURL("http://localhost:1/version", 100));
		// The JVM-wide redirect setting must still be on after the fetch.
		assertTrue(HttpURLConnection.getFollowRedirects());

		// The ATCC number from the tab-separated list ends up as a query parameter.
		assertTrue(Webtools.getCultureCollectionURL("ATCC 123456\tDSM 1234").contains("ATCCNum=123456&"));
	}
}
