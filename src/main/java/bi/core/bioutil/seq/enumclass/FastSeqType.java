/*
 * Names the two sequence file formats, FASTA and FASTQ.
 */
package bi.core.bioutil.seq.enumclass;

public enum FastSeqType {
    FASTA,
    FASTQ
}
