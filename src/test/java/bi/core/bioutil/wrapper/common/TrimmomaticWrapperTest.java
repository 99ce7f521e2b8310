/*
 * Checks that TrimmomaticWrapper builds the full paired-end command from the default jar path, the
 * output folder and names, the TruSeq adapter clip and the minimum length.
 */
package bi.core.bioutil.wrapper.common;

import static org.junit.Assert.assertEquals;

import bi.core.bioutil.wrapper.WrapperConsts;

import java.io.File;

import org.junit.Test;

public class TrimmomaticWrapperTest {

	@Test
	public void buildsPairedEndCommandFromShippedSettings() {
		assertEquals("/usr/share/java/trimmomatic.jar", WrapperConsts.TRIMMOMATIC_JAR_PATH);

		TrimmomaticWrapper trim = new TrimmomaticWrapper();
		trim.setMethod("PE");
		trim.setPhred("phred33");
		trim.setOutDir(new File("/data"));
		trim.setOutFileNames("r_1.fq.gz", "r_2.fq.gz");
		trim.setSeed_mismatches(3);
		trim.applyIlluminaTruSeqAdapter();
		trim.addMinlen();
		// The four paired and unpaired outputs take their names from r_1, and the seed mismatch
		// count 3 set above shows up in the ILLUMINACLIP field.
		assertEquals("java -jar /usr/share/java/trimmomatic.jar PE -phred33 /data/r_1.fq.gz /data/r_2.fq.gz"
				+ " /data/r_1.1.trim.p.gz /data/r_1.1.trim.up.gz /data/r_1.2.trim.p.gz /data/r_1.2.trim.up.gz"
				+ " ILLUMINACLIP:/usr/share/trimmomatic/TruSeq3-PE.fa:3:30:10 MINLEN:36 ", trim.getCommandLine());
	}
}
