package bi.core.bioutil.seq;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class MakeFasta {
	
	private BufferedReader br ;
	private BufferedWriter bw ;	
	private static String tmpDir = "/tmp";	
	private static String tempPrefix = "tempfasta";
	
	public File FastqTofasta(File fastq) throws IOException{
		
		br = new BufferedReader(new FileReader(fastq));			
		// A ".fastq" or ".fq" ending is replaced by ".fasta"; any other name gets ".fasta" added,
		// so the output never overwrites the input.
		String FileName = fastq.getAbsolutePath().replaceFirst("\\.(fastq|fq)$", "") + ".fasta";
		File fasta = new File(FileName);			
		String line = null;
		int nr = 0;		
		try {
			bw = new BufferedWriter(new FileWriter(fasta));
			while((line = br.readLine()) != null){
				
				nr++;
				// Assumes exactly four lines per FASTQ record: line 1 gives the header and line 2
				// the read. The '@' is kept after the '>'.
				if(nr % 4 == 1){ //read the 1st line of each record and write into fasta format
					bw.write(">"+line+"\n");
				}else if(nr % 4 == 2){ //read the 2nd line of each record (which is the read), and write into fasta
					bw.write(line+"\n");
				}
			}
		} finally {
			br.close();
			if (bw != null) bw.close();
		}		
		return fasta;		
	}
	
	/**
	 * Read the Rockhopper-predicted contigs (first column of each line, header skipped) and generate the standard fasta format
	 * 
	 * @param text
	 * @throws IOException
	 */
	public File RockhopperTofasta(File text) throws IOException{
		br = new BufferedReader(new FileReader(text));
		
		//create tmp file in tmpDir, and specify prefix and suffix
		File fastaFile = File.createTempFile(tempPrefix, ".fasta", new File(tmpDir));
		
		bw = new BufferedWriter(new FileWriter(fastaFile));
		String line =null ;
		String sline =null ;
		int num = 1;
		try {
		while((line = br.readLine()) !=null){
			// Skips any line starting with "Sequence" as a header. Contigs are numbered from 1 in
			// file order.
			if(line.startsWith("Sequence")) continue;
			sline = line.split("\\s")[0];
			
			bw.write(">" + "contig" + num + "\n");
			bw.write(sline+"\n");
			num++;			
		}
		} finally {
		br.close();
		bw.close();
		}
		
		return fastaFile;		
	}
	
	public static void main (String [] args) throws IOException{
		String input = args[0];
		File FQ = new File(input);
		MakeFasta mf = new MakeFasta();
		mf.FastqTofasta(FQ);
	}
}
