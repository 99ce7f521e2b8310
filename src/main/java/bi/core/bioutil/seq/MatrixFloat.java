/*
 * Holds a square float matrix with parallel row labels and writes it in PHYLIP distance-matrix
 * layout.
 */
package bi.core.bioutil.seq;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class MatrixFloat {
	public float[][] values  = null;
	public ArrayList<String> labelList = new ArrayList<String>();
	
	public MatrixFloat(int size){
		values = new float[size][size];
	}
	
	public void writePhylipInfile(File f) throws IOException {				
		FileWriter fw = new FileWriter(f);							
		try {
			int size = labelList.size();					
			fw.write(size+"\n");						
			for (int i=0; i<size; i++){										
				// Row count comes from labelList, which must not exceed the matrix size; %10s pads
				// short labels but never truncates long ones.
				fw.write(String.format("%10s", labelList.get(i)));				
				for (int n=0; n<size;n++){	
					fw.write(" "+String.format("%8f", values[i][n]));										
				}
				fw.write("\n");					
			}			
		} finally {
			fw.close();
		}
	}
}
