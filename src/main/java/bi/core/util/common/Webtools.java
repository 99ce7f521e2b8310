/*
 * Builds link URLs, HTML fragments and color codes for result pages, and fetches files and version
 * numbers over the network. The string builders insert their arguments as they are, with no URL or
 * HTML encoding, so callers must pass values that already fit. Each download method opens and
 * closes its own streams, and no state is shared between methods. downloadNcbiTaxonomy chains
 * downloadFile with external gzip and then tar. The version lookups read one number from the first
 * line of a remote text resource.
 */
package bi.core.util.common;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * All members are static and nothing is kept between calls.
 */
public class Webtools {
	/**
	 * Fixed anchor tags, returned as constants for inclusion in generated HTML.
	 */
	public final static String s_megaBlastLinkHtml="<a href=\"http://www.ncbi.nlm.nih.gov/blast/megablast.shtml\">megaBLAST</a>";
	public final static String s_BlastnLinkHtml="<a href=\"http://www.ncbi.nlm.nih.gov/blast/producttable.shtml\">BLASTN</a>";
	public final static String s_FastaLinkHtml="<a href=\"http://fasta.bioch.virginia.edu/fasta_www2/fasta_list2.shtml\">FSATA</a>";
	
	/**
	 * Copies the URL in 1024-byte chunks into localFileName, which is opened before the
	 * connection, so a failed connection can still leave an empty file. A failure is printed and
	 * returns false.
	 */
	public static boolean downloadFile(String urlFile, String localFileName) {
		// These are declared outside the try so that finally can close whichever streams opened
		// before a failure.
		OutputStream out = null;
		URLConnection conn = null;
		InputStream in = null;
		try {
			URL url = new URL(urlFile);
			out = new BufferedOutputStream(new FileOutputStream(localFileName));
			conn = url.openConnection();
			in = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int numRead;
			long numWritten = 0;
			// read returns -1 only at end of stream, and it may fill fewer than 1024 bytes, so
			// only numRead bytes are written each time.
			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
				numWritten += numRead;
			}
			// On success, prints the file name and the total byte count, separated by a tab.
			System.out.println(localFileName + "\t" + numWritten);
		} catch (Exception exception) {
			exception.printStackTrace();
			return false;
		} finally {
			// Errors from closing are ignored, so the return value depends only on the copy.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ioe) {
			}
		}
		return true;
	}

	/**
	 * Maps a fraction to one of eleven colors in 0.1 steps, testing from the top so the first
	 * threshold met wins. Blue falls and green rises as v drops. For example, v=0.85 fails >=1 and
	 * >=0.9, matches >=0.8 and gives #0041BD. Values above 1 give pure blue; values below 0.1,
	 * negatives included, give pure green. The float v is compared with double literals, so v=0.9f
	 * (about 0.89999998) fails >=0.9 and lands in the 0.8 band.
	 */
	public static String getPercentHTMLColor_blue_green(float v){
		if(v>=1)
			return "#0000FF"; // blue
		if(v>=0.9)
			return "#0020DE"; 
			
		if(v>=0.8)
			return "#0041BD";
		if(v>=0.7)
			return "#00619C";
			
		if(v>=0.6)
			return "#00827B";
		if(v>=0.5)
			return "#00A25A";
			
		if(v>=0.4)
			return "#00B24A";
		if(v>=0.3)
			return "#00C339";
			
		if(v>=0.2)
			return "#00D329";
		if(v>=0.1)
			return "#00E318";
		return "#00FF00"; // green
	}
	/**
	 * Builds a one-column legend with one row per band. Each band is sampled at its midpoint
	 * (0.95, 0.85 and so on), so float rounding at the band edges does not change the color shown.
	 */
	public static String getPercentHTMLColor_blue_green_explain(){
		StringBuffer res=new StringBuffer("");
		res.append("<table cellspacing=\"0\" cellpadding=\"1\" border=\"1\" bordercolordark=\"white\" bordercolorlight=\"gray\"><tbody>");
		res.append("<tr><td bgcolor=\""+getPercentHTMLColor_blue_green(1.0f)+"\">1.0</td><tr>");
		res.append("<tr><td bgcolor=\""+getPercentHTMLColor_blue_green(0.95f)+"\">0.9<= x <1.0</td><tr>");
		res.append("<tr><td bgcolor=\""+getPercentHTMLColor_blue_green(0.85f)+"\">0.8<= x <0.9</td><tr>");
		res.append("<tr><td bgcolor=\""+getPercentHTMLColor_blue_green(0.75f)+"\">0.7<= x <0.8</td><tr>");
		res.append("<tr><td bgcolor=\""+getPercentHTMLColor_blue_green(0.65f)+"\">0.6<= x <0.7</td><tr>");
		res.append("<tr><td bgcolor=\""+getPercentHTMLColor_blue_green(0.55f)+"\">0.5<= x <0.6</td><tr>");
		res.append("<tr><td bgcolor=\""+getPercentHTMLColor_blue_green(0.45f)+"\">0.4<= x <0.5</td><tr>");
		res.append("<tr><td bgcolor=\""+getPercentHTMLColor_blue_green(0.35f)+"\">0.3<= x <0.4</td><tr>");
		res.append("<tr><td bgcolor=\""+getPercentHTMLColor_blue_green(0.25f)+"\">0.2<= x <0.3</td><tr>");
		res.append("<tr><td bgcolor=\""+getPercentHTMLColor_blue_green(0.15f)+"\">0.1<= x <0.2</td><tr>");
		res.append("<tr><td bgcolor=\""+getPercentHTMLColor_blue_green(0.05f)+"\">x <0.1</td><tr>");
		res.append("</tbody></table>");
		return new String(res);
	}

	/**
	 * Downloads the archive into directory, then decompresses and unpacks it there. Returns false
	 * as soon as the download or gzip fails.
	 */
	public static boolean downloadNcbiTaxonomy(String directory){
		boolean res=true;
		String localFileName=directory+"/taxdump.tar.gz";
		(new File(directory + "/taxdump.tar.gz")).delete();
		if (!downloadFile("ftp://ftp.ncbi.nih.gov/pub/taxonomy/taxdump.tar.gz", localFileName)) {
			return false;
		}
		ProcessBuilder pb = null;

		// Runs in the target directory so gzip finds the relative name and leaves taxdump.tar
		// beside it; a failed gzip or tar gives false.
		pb = new ProcessBuilder("gzip", "-d" ,"taxdump.tar.gz");
		System.out.println("ungzip now");
		pb.directory(new File(directory));
		try {
			Process process;
			process = pb.start();
			// waitFor blocks until gzip exits. A nonzero exit code stops the method before tar
			// runs.
			if (process.waitFor() != 0) {
				return false;
			}
			
			// The "fvx" flags extract taxdump.tar with a verbose listing of each file.
			pb = new ProcessBuilder("tar", "fvx", "taxdump.tar");
			pb.directory(new File(directory));
			System.out.println("untar now");
			process = pb.start();
			
			// tar's listing is read to the end and discarded, so the child cannot stall on a full
			// output pipe before waitFor returns.
			BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String x;
			while ((x = r.readLine()) != null);
			r.close();
			res = process.waitFor() == 0;
		} catch (IOException e) {
			e.printStackTrace();
			res=false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag so callers can still see the interruption.
			Thread.currentThread().interrupt();
			res=false;
		}
		return res;
	}
	
	/**
	 * The accession is appended unchanged to the nucleotide viewer query.
	 */
	public static String getNcbiLink(String acc){
		return new String("http://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi?db=nuccore&id="+acc);
	}
	public static String getPubmedLink(String pubmed_id){
		return new String("http://www.ncbi.nlm.nih.gov/pubmed/"+pubmed_id);
	}
	/**
	 * Gives the same link as the String overload when given the decimal form of the id.
	 */
	public static String getPubmedLink(int pubmed_id){
		return new String("http://www.ncbi.nlm.nih.gov/pubmed/"+pubmed_id);
	}
	/**
	 * The accession is both the link target's id and the visible link text.
	 */
	public static String getNcbiLinkHTML(String acc){
		return new String("<a href=\"http://www.ncbi.nlm.nih.gov/entrez/viewer.fcgi?db=nuccore&id="+acc+"\">"+acc+"</a>");
	}

	/**
	 * Returns a full anchor rather than a bare URL, with the project id as its text.
	 */
	public static String getNcbiGenomeProjectLink(int project_id){
		return new String("<a href=\"http://www.ncbi.nlm.nih.gov/sites/entrez?Db=genomeprj&Cmd=Retrieve&list_uids="+project_id+"\">"+project_id+"</a>");
	}

	
	/**
	 * value is a fraction, scaled to a percent before both formatting and comparison, so cutoff is
	 * in percent. For example, 0.98765 with cutoff 97 formats as "98.765" and is wrapped in a font
	 * tag. The decimal separator follows the default locale.
	 */
	public static String getSimilarityHTML(double value, double cutoff, String color_str){
		value*=100.0;
		String sim = String.format("%6.3f", value);
		if(value>=cutoff) {
			sim = "<font color=\"" + color_str +"\">"+sim+ "</font>";
		}
		return sim;
	}
	
	public static String getEuzebyURL_HTML(String name){
		String res="<a href=\""+getEuzebyURL(name)+"\">"+name+"</a>";
		return res;
	}
	/**
	 * Same link as getEuzebyURL_HTML, shown as a clickable image whose path is relative to the
	 * page.
	 */
	public static String getEuzebyURL_HTML_IMG(String name){
		String res="<a href=\""+getEuzebyURL(name)+"\"><img valign=bottom src=\"img/euzeby.gif\" BORDER=\"0\" ALT=\"Link to J.P. EUZEBY site\"></a>";
		return res;
	}
	/**
	 * target is inserted without quotes, so it must contain no spaces.
	 */
	public static String getEuzebyURL_HTML_IMG(String name,String target){
		String res="<a target="+target+" href=\""+getEuzebyURL(name)+"\"><img valign=bottom src=\"img/euzeby.gif\" BORDER=\"0\" ALT=\"Link to J.P. EUZEBY site\"></a>";
		return res;
	}
	/**
	 * The first token becomes a lower-cased page name and the second a lower-cased anchor; any
	 * further tokens are dropped. The pattern splits on each single whitespace character, so two
	 * spaces in a row make s[1] empty and give an empty anchor.
	 */
	public static String getEuzebyURL(String name){
		name=name.trim();
		String []s=name.split("[\\s]");
		// Euzeby site does not work with upper case letter.
		String genus_str=s[0].toLowerCase();
		String species_str="";
		if(s.length>1)
			species_str=s[1].toLowerCase();
		
		// This base value is always replaced, because split returns at least one element.
		String URL="http://www.bacterio.net/";
		
		if(s.length==1)
			URL="http://www.bacterio.net/"+genus_str+".html";
		if(s.length>1){
			URL="http://www.bacterio.net/"+genus_str+".html#"+species_str;		
		}
		return URL;
	}
	/**
	 * Only the first token is used, with its case kept.
	 */
	public static String getDSMZnomenURL(String name){
		name=name.trim();
		String []s=name.split("[\\s]");
		String URL="http://www.dsmz.de/microorganisms/bacterial_nomenclature_info.php?genus="+s[0];
		return URL;
	}
	/**
	 * The name is appended as-is, without query encoding.
	 */
	public static String getStrainInfoURL_taxon(String name){
		String URL="http://www.straininfo.net/taxa/search?q="+name;
		return URL;
	}
	public static String getKeggURL(String KO_number){
		String URL="http://www.genome.jp/dbget-bin/www_bget?ko:"+KO_number;
		return URL;
	}
	public static String getEggNogURL_tree(String eggnog_id){
		String URL="http://eggnogapi.embl.de/nog_data/html/tree/"+eggnog_id;
		return URL;
	}

	/**
	 * Only the first two whitespace-separated tokens are used; a name with no space returns null,
	 * and a prefix not listed below also returns null.
	 */
	public static String getCultureCollectionURL(String strain){
		// Null input and input with a single token both return null before any prefix is tested.
		if(strain==null) return null;
		// strain might be like "ATCC 123456	DSM 1234","GSSII-22"
		// in here, link for 1st collection is returned. 
		String ret_str=null;
		// Runs of spaces and tabs count as one separator, so "ATCC 123\tDSM 45" yields ATCC and
		// 123. A leading space gives an empty first token, which matches no prefix.
		String []str=strain.split("\\s+");
		if(str.length<2) return null;
		if(str[0].equals("ATCC")) ret_str="http://www.atcc.org/ATCCAdvancedCatalogSearch/ProductDetails/tabid/452/Default.aspx?ATCCNum="+str[1]+"&Template=bacteria";
		if(str[0].equals("LMG")) ret_str="http://bccm.belspo.be/db/lmg_strain_details.php?NUM="+str[1];
		if(str[0].equals("JCM")) ret_str="http://www.jcm.riken.jp/cgi-bin/jcm/jcm_number?JCM="+str[1];
		if(str[0].equals("NBRC")){
			String temp="";
			// Left-pads the number with zeros to eight characters: "1234" gets four zeros and
			// becomes "00001234". Numbers of eight or more characters get no padding.
			for(int i=0;i<8-str[1].length();i++) temp+="0";
			ret_str="http://www.nbrc.nite.go.jp/NBRC2/NBRCCatalogueDetailServlet?ID=NBRC&CAT="+temp+str[1];
		}
		// str[0] can equal only one prefix, so at most one assignment happens across the if and
		// else-if tests.
		if(str[0].equals("DSM")) ret_str="https://www.dsmz.de/catalogues/details/culture/dsm-"+str[1]+".html";
		else if(str[0].equals("KCTC")) ret_str="http://kctc.kribb.re.kr/_KTC/SEARCH/M/SearchView.aspx?sn="+str[1];
		else if(str[0].equals("CCUG")) ret_str="http://www.ccug.se/default.cfm?page=search_record.cfm&ccugno="+str[1];
		else if(str[0].equals("CECT")) ret_str="http://www.cect.org/english/vstrn.php?cect="+str[1];
		return ret_str;
	}

	/**
	 * Returns only the opening tags; the caller must append rows and close tbody and table.
	 */
	public static String get_table_header_html_admin() {
		return "<table class=\"general\" border=\"1\" bordercolordark=\"white\" bordercolorlight=\"gray\" cellspacing=\"0\" cellpadding=\"1\" bgcolor=\"#F3F4D2\"><tbody>";
	}

	public static String get_ncbi_genome_project_url(int gpid) {
		String res = "http://www.ncbi.nlm.nih.gov/bioproject/" + gpid;
		return res;
	}

	public static String get_ncbi_genome_project_url(String gpid) {
		String res = "http://www.ncbi.nlm.nih.gov/bioproject/" + gpid;
		return res;
	}

	/**
	 * Requests a file for the given id over plain HTTP on port 80, with "mgm" prefixed to the id
	 * in the path. Any failure is rethrown as an unchecked RuntimeException. The connection
	 * manager is shut down in every case. If the response has no entity, nothing is written but
	 * destFilePath is still returned.
	 */
	public static String downloadMgRastFile(String dbId, String destFilePath) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpHost target = new HttpHost("api.metagenomics.anl.gov", 80, "http");
			HttpGet getRequest = new HttpGet("/1/download/mgm" + dbId + "?file=100.1");

			HttpResponse httpResponse = httpclient.execute(target, getRequest);
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				InputStream stream = entity.getContent();
				File destFile = new File(destFilePath);
				// Commons IO creates missing parent directories and closes the stream after
				// copying.
				FileUtils.copyInputStreamToFile(stream, destFile);
			}
		} catch (Exception e) { throw new RuntimeException(e); }
		finally {
			httpclient.getConnectionManager().shutdown();
        }
		return destFilePath;
	}

	/**
	 * Builds the metadata file name from the id. copyURLToFile is called without timeouts, and any
	 * failure is rethrown unchecked.
	 */
	public static String downloadMgRastMetaData(String dbId, String destFilePath) {
		try {
			URL url = new URL("http://metagenomics.anl.gov/metagenomics.cgi?page=DownloadMetagenome&action=download_md&filename=mgm" + dbId + ".metadata.txt");
			File f = new File(destFilePath);
			FileUtils.copyURLToFile(url, f);
		} catch (Exception e) { throw new RuntimeException(e); }
		return destFilePath;
	}
	
	/**
	 * Reads only the first line as a number; a missing line, a non-number or any I/O failure
	 * returns null.
	 */
	public static Double getVersionFromURL(String urlStr) {
		InputStream is = null;
		try {
			URL url = new URL(urlStr);
			is = url.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			if((line = br.readLine()) != null) {
				// The trimmed line must parse as a plain number such as "2" or "1.5". Other text
				// throws NumberFormatException, which the catch turns into null.
				Double ver = Double.valueOf(line.trim());
				return ver;
			}
		} catch(Exception e) {
			return null;
		} finally {
			IOUtils.closeQuietly(is);
		}
		return null;
	}
	
	/**
	 * Same parsing as the one-argument version, but uses the same timeout, in milliseconds, for
	 * connecting and for reading. Every exception, including a timeout or a null timeout when it
	 * is unboxed, is caught and returns null, so the declared IOException is not thrown from the
	 * body.
	 */
	public static Double getVersionFromURL(String urlStr, Integer timeout) throws IOException {
		URL url = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedReader br = null;
		try {
			url = new URL(urlStr);
			conn = (HttpURLConnection)url.openConnection();
			// Redirects are not followed for this connection only.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			// A redirect response is not followed; its own body is read, and a non-numeric body
			// gives null.
			conn.connect();
			
			is = conn.getInputStream();
			br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			if((line = br.readLine()) != null) {
				Double ver = Double.valueOf(line.trim());
				return ver;
			} else {
				return null;
			}

		} catch(Exception e) {
			return null;
		} finally {
			// br wraps is, so the stream may be closed twice; closeQuietly ignores that and also
			// accepts null.
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(br);
			if(conn != null)
				conn.disconnect();
		}
	}
}
