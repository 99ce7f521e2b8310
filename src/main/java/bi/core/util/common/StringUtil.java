package bi.core.util.common;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Blob;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.sql.rowset.serial.SerialBlob;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang.text.StrSubstitutor;

/**
 * 문자열을 다루기 위한 Utility
 */
public class StringUtil {

	private static final String NULL_STRING = "null";

	/**
	 * 주어진 script내의 필요한 값을 변형된 값으로 대치한다.
	 * 
	 * @param properties
	 *            : script의 필요한 부분은 properties에 정의된 값으로 대치된다.
	 * @param placeHolderPrefix
	 *            : place holder의 prefix, grammar: prefix + key + suffix
	 * @param placeHolderSuffix
	 *            : place holder의 suffix.
	 * @param source
	 * @return
	 */
	public static String replacePlaceHolder(Map properties,
			String placeHolderPrefix, String placeHolderSuffix, String source) {

		if (source != null) {
			// Line breaks and tabs become spaces before substitution, so multi-line scripts are
			// turned into a single line.
			source = removeNewLine(source);
			StrSubstitutor sub = new StrSubstitutor(properties,
					placeHolderPrefix, placeHolderSuffix);
			return sub.replace(source);
		} else {
			return null;
		}

	}

	/**
	 * Exception의 message를 재가공하여 반환.
	 * 
	 * @param message
	 *            : exception 발생 부분에 대한 별도 설명
	 * @param e
	 *            : exception object
	 * @return
	 */
	public static String prettyPrintExceptionMessage(String message,
			Exception e) {
		String exceptionMessage = e.getMessage();
		String rootCauseMessage = ExceptionUtils.getRootCauseMessage(e);

		// Clears the root-cause text when it already contains the marker, so the marker is not
		// duplicated.
		if (rootCauseMessage.contains("(root cause)")) {
			rootCauseMessage = "";
		}

		return exceptionMessage + "\n <p>(root cause)<p>\n" + rootCauseMessage;
	}

	/**
	 * 입력받은 Exception에 의해서 기록된 StackTrace를 문자열로 반환한다.
	 * 
	 * @param e
	 *            : StackTrace를 확인하고자 하는 Exception
	 * @return
	 */
	public static String getStackTrace(Exception e) {

		// Also prints the trace to stderr as a side effect.
		e.printStackTrace();

		String result = null;
		StringWriter stw = new StringWriter();
		PrintWriter pw = new PrintWriter(stw);
		e.printStackTrace(pw);

		result = newKrString(stw.toString());

		IOUtils.closeQuietly(stw);
		IOUtils.closeQuietly(pw);

		return result;
	}

	@SuppressWarnings("javadoc")
	public static String byteArrayToKrString(ByteArrayOutputStream stream) {
		try {
			return stream.toString("EUC-KR");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return stream.toString();
		}
	}

	@SuppressWarnings("javadoc")
	public static String newKrString(String str) {
		try {
			// Encodes and decodes as EUC-KR, so text that EUC-KR can hold round-trips.
			return new String(str.getBytes("EUC-KR"), "EUC-KR");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return str;
		}
	}

	/**
	 * source가 {@link #NULL_STRING} 또는 빈 값일 경우 true 반환
	 * 
	 * @param source
	 * @return
	 */
	public static boolean isBlank(String source) {
		// Treats null, whitespace and any case of "null" (even with surrounding spaces) as blank.
		if ((source != null && (NULL_STRING).equalsIgnoreCase(source.trim()))
				|| StringUtils.isBlank(source)) {
			return true;
		}
		return false;
	}

	/**
	 * source가 ("null").equalsIgnoreCase(source) 이거나 null 이면 blank
	 * String("") 반환
	 * 
	 * @param source
	 * @return
	 */
	public static String cleanNull(String source) {
		if (isBlank(source)) {
			return "";
		}

		return source;
	}

	/**
	 * request로 넘어온 파라미터 중, null 값 또는 "null"이 정의되어 있으면 두 값을 blank로 변경함
	 * 
	 * @param name
	 * @param request
	 * @return
	 */
	public static String getCleanParameter(String name,
			HttpServletRequest request) {
		return cleanNull(request.getParameter(name));
	}

	/**
	 * 값이 '-'이거나 빈 값이면 true 반환
	 * 
	 * @param source
	 * @return
	 */
	public static boolean isNothing(String source) {
		// The && binds tighter than ||, so the result is true for a trimmed "-" or for any blank
		// string, including null.
		if (source != null && "-".equalsIgnoreCase(source.trim())
				|| StringUtils.isBlank(source)) {
			return true;
		}

		return false;
	}

	/**
	 * native 명령어에 new line (\n, \r\n과 같은)이나 tab이 있을 경우 명령어의 의도와 상이하게 실행될 가능성이 있다.
	 * 따라서 이들을 공백으로 대치하는 용도
	 * 
	 * @param in
	 * @return
	 */
	public static String removeNewLine(String in) {
		return in.replaceAll("(\\r|\\n|\\r\\n|\t)", " ");
	}

	@SuppressWarnings("javadoc")
	public static List<String> commaSequenceToList(String commaSequence) {
		List<String> result = new ArrayList<String>();
		// String.split drops trailing empty entries, so "a,b," gives [a, b]; null input throws
		// NullPointerException.
		String[] secList = commaSequence.split(",");
		for (String sec : secList) {
			result.add(sec.trim());
		}
		return result;
	}

	/**
	 * 주어진 자릿수 만큼의 난수 생성.
	 * 
	 * @param size
	 * @return
	 */
	public static String generateRandomId(int size) {
		// Gives exactly size digits, for example size 3 yields a value from 100 to 999. For size
		// 10 or more, the cast to int saturates and the range overflows.
		int min = (int) Math.pow(10, (double) (size - 1));
		int max = (int) Math.pow(10, (double) (size)) - 1;

		Random rand = new Random();

		return String.valueOf(rand.nextInt((max - min) + 1) + min);
	}

	private static String ERR_PATTERN_ERROR = "error";
	private static String ERR_PATTERN_EXCEPTION = "exception";

	/**
	 * 대소문자 구분 없이 "error" 또는 "exception"을 포함하면 true 반환
	 * 
	 * @param source
	 * @return
	 */
	public static boolean containsError(String source) {
		if (source != null) {
			String temp = source.toLowerCase();

			if (temp.contains(ERR_PATTERN_ERROR)
					|| temp.contains(ERR_PATTERN_EXCEPTION)) {
				return true;
			}

			return false;
		}

		return false;
	}

	/**
	 * string value들을 배열로 반환
	 * 
	 * @param values
	 * @return
	 */
	public static String[] toArray(String... values) {
		return values;
	}

	/**
	 * String의 마지막 글자를 삭제한다
	 * 
	 * @param source
	 * @return
	 */
	public static String deleteLastChar(String source) {
		if (source.length() > 0) {
			return source.substring(0, source.length() - 1);
		}
		return source;
	}

	/**
	 * String의 마지막 number개 글자를 삭제한다
	 * 
	 * @param source
	 * @param number
	 * @return
	 */
	public static String deleteLastChar(String source, int number) {
		// Stops shortening once the string is empty, so a number larger than the string's length
		// yields "".
		for (int i = 0; i < number; i++) {
			source = deleteLastChar(source);
		}
		return source;

	}

	/**
	 * source가 null 또는 "-"이면 "0" 반환
	 * 
	 * @param source
	 * @return
	 */
	public static String dashToZero(String source) {
		if (source == null)
			return "0";
		if (source.equals("-"))
			return "0";
		return source;
	}

	public static String decimalFormat(String format, int number) {
		DecimalFormat decimal = new DecimalFormat(format);
		return decimal.format(number);
	}

	/**
	 * comma seperated String 형태로 변환
	 * 
	 * @param source
	 * @return
	 */
	public static String commaSeparatedString(List<String> source) {
		StringBuilder builder = new StringBuilder();
		for (String item : source) {
			builder.append(item).append(",");
		}
		// Removes the trailing comma; an empty list yields "".
		return deleteLastChar(builder.toString());
	}

	/**
	 * Blob 형태로 넘어온 데이터를 byte array 형태로 변환
	 * 
	 * @param blobData
	 * @return
	 */
	public static byte[] blobToBinary(Blob blobData) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] imgbuf = new byte[1024];
		InputStream in = null;
		try {
			in = blobData.getBinaryStream();
			int n = 0;
			// read returns -1 at end of stream; a read of 0 bytes keeps the loop going.
			while ((n = in.read(imgbuf)) >= 0) {
				baos.write(imgbuf, 0, n);
			}
			in.close();
			baos.close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeQuietly(in);
		}
		return baos.toByteArray();
	}

	/**
	 * byte array 형태로 넘어온 데이터를 Blob 형태로 변환
	 * 
	 * @param byteData
	 * @return
	 */
	public static Blob binaryToBlob(byte[] byteData) {
		Blob blob = null;

		try {
			blob = new SerialBlob(byteData);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Null if SerialBlob construction fails.
		return blob;
	}

	/**
	 * @param source
	 *            : gzip format으로 압축할 문자열
	 * @return
	 */
	public static byte[] gzip(String source) {
		byte[] sourceByte = source.getBytes();

		BufferedOutputStream out = null;
		java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
		try {
			out = new BufferedOutputStream(new GZIPOutputStream(bout));
			out.write(sourceByte);

		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// The close must happen before toByteArray(), because closing writes the gzip trailer.
			IOUtils.closeQuietly(out);
		}
		return bout.toByteArray();
	}

	/**
	 * @param source
	 *            : gzip된 byte array
	 * @return
	 */
	public static String ungzip(byte[] source) {
		BufferedReader in = null;
		StringBuilder buff = new StringBuilder();
		try {
			in = new BufferedReader(new InputStreamReader(new GZIPInputStream(
					new ByteArrayInputStream(source))));
			String line;
			while ((line = in.readLine()) != null) {
				buff.append(line).append(StringConsts.NEW_LINE);
			}
			// Removes the last newline character; an empty input gives "".
			if (buff.length() > 0) {
				buff.deleteCharAt(buff.length() - 1);
			}

		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeQuietly(in);
		}
		return buff.toString();

	}



}
