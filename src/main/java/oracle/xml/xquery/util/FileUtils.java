package oracle.xml.xquery.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

import oracle.xml.xquery.xdbc.util.SniffedXQueryInputStream;

/**
 * File utilities.
 *
 */
public class FileUtils {

  public static String slurpResourceFile(String name)
      throws IOException
  {
    // The resource is resolved through the loader of FileUtils and decoded with the platform
    // default charset. The stream is closed by slurpInputStream.
    InputStream is = FileUtils.class.getClassLoader().getResourceAsStream(name);
    if (is == null)
      throw new java.io.IOException("Resource file " + name + " does not exist");
    return slurpInputStream(is, null);
  }

  /**
   * Escape String for XML. Only &lt; and &amp; are replaced with character
   * entities.
   */
  public static String escapeString(String str)
  {
    // An empty string is returned as is. null throws NullPointerException.
    if (str.length() == 0)
      return str;

    StringBuilder esc = new StringBuilder();
    // With returnDelims true, each '<' and '&' arrives as its own token, e.g. "a<b&c" becomes
    // "a&lt;b&amp;c". '>' and quotes pass through unchanged.
    StringTokenizer tok = new StringTokenizer(str, "<&", true);
    while (tok.hasMoreTokens()) {
      String t = tok.nextToken();
      if (t.equals("<"))
        esc.append("&lt;");
      else if (t.equals("&"))
        esc.append("&amp;");
      else
        esc.append(t);
    }

    return esc.toString();
  }

  /**
   * Slurps entire file as UTF-8.
   */
  public static String slurpFile(File file)
      throws IOException
  {
    String ret = null;
    try {
      // UTF-8 is always supported by the JVM, so the null result is not reached in practice.
      ret = slurpFile(file, "UTF-8");
    }
    catch (UnsupportedEncodingException e) {}
    return ret;
  }

  /**
   * Slurps entire file. Prefix String is a charset or null
   * If charset is null the default platform encoding is used.
   */
  public static String slurpFile(File file, String prefix)
      throws IOException, UnsupportedEncodingException
  {
    // A missing file yields an empty string, not an exception.
    if (!file.exists())
      return "";

    FileInputStream fair = new FileInputStream (file);
    // The length is cast to int, so the whole file must fit in one array. readAll stops at end of
    // stream, so a file that shrank leaves trailing zero bytes.
    int len = (int)file.length();
    byte[] data = new byte[len];
    readAll(fair, data);
    fair.close();
    if (prefix == null)
      return new String(data);
    else
      return new String(data, prefix);
  }

  /**
   * Slurps entire file.
   */
  public static String slurpFile(String fname)
      throws IOException
  {
    return slurpFile(new File (fname));
  }

  /**
   * Slurps entire file.
   */
  public static String slurpFile(String fname, String enc)
      throws IOException, UnsupportedEncodingException
  {
    return slurpFile(new File (fname), enc);
  }

  public static String slurpXqFile(File file, String defaultCharset)
      throws IOException
  {
    if (!file.exists())
      return "";

    BufferedInputStream bis =
        new BufferedInputStream(new FileInputStream (file));
    // The encoding is taken from the sniffing stream, which receives defaultCharset. A missing
    // file yields an empty string.
    SniffedXQueryInputStream is =
        new SniffedXQueryInputStream(bis, defaultCharset);
    return slurpInputStream(is, is.getEncoding());
  }

  public static String slurpXqFile(String fname, String defaultCharset)
      throws IOException
  {
    return slurpXqFile(new File (fname), defaultCharset);
  }

  /**
   * Slurps xquery file and considers XQuery prolog.
   */
  public static String slurpXqFile(String fname)
      throws IOException
  {
    return slurpXqFile(new File (fname));
  }

  /**
   * Consider XQuery prolog.
   */
  public static String slurpXqFile(File file)
      throws IOException
  {
    return slurpXqFile(file, "UTF-8");
  }

  public static String slurpAndEscapeFile(String fname)
      throws IOException
  {
    File file = new File(fname);
    if (!file.exists())
      return "";

    FileInputStream fs =
        new FileInputStream (file);

    BufferedReader br = new BufferedReader(new InputStreamReader(fs, "UTF-8"));
    
    String line;
    StringBuilder sb = new StringBuilder();
    // Line terminators are normalised to "\n". An empty line produces only "\n".
    while ((line = br.readLine()) != null) {
      String longstr;
      do {
        String ln;
        // Long lines are cut into 80-character chunks before escaping, so an entity is never
        // split. For example, a 200-character line gives chunks of 80, 80 and 40, each ending in
        // "\n".
        if (line.length() > 80) {
          longstr = line.substring(0, 80);
          line = line.substring(80);
        }
        else {
          longstr = line;
          line = null;
        }
        ln = escapeString(longstr);
        sb.append(ln);
        sb.append("\n");
      } while (line != null);
    }
    fs.close();
    return sb.toString();
  }

  /**
   * Slurps the contents of an input stream. If encoding is null the
   * default platform encoding is used.
   */
  public static String slurpInputStream(InputStream ins, String enc)
      throws IOException
  {
    ByteArrayOutputStream baos = slurpInputStreamInternal(ins);
    return enc == null ?
        baos.toString() :
        baos.toString(enc);
  }

  /**
   * Slurp byte array from input stream.
   */
  public static byte[] slurpInputStream(InputStream ins)
      throws IOException
  {
    return slurpInputStreamInternal(ins).toByteArray();
  }

  /**
   * Internal method for collecting byte array output stream.
   */
  private static ByteArrayOutputStream slurpInputStreamInternal(InputStream
      ins)
      throws IOException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    try {
      int read;
      while ((read = ins.read(buf)) != -1)
        baos.write(buf, 0, read);
    }
    finally {
      // The input stream is always closed, even when reading fails, so callers must not reuse it.
      IOTools.closeQuietly(ins);
    }
    return baos;
  }

  /**
   * Slurps the contents of a reader.
   */
  public static String slurpReader(Reader reader) throws IOException {
    // Unlike the stream variants, this leaves the reader open.
    StringWriter writer = new StringWriter();
    char[] cbuf = new char[4096];
    int len;
    while ((len = reader.read(cbuf)) != -1)
      writer.write(cbuf, 0, len);
    return writer.toString();
  }

  /**
   * Read data from input stream into buffer.
   *
   * @param  is  input stream
   * @param  buf buffer to read into
   * @return number of bytes read
   * @throws IOException I/O occurred
   */
  public static int readAll(InputStream is, byte[] buf)
      throws IOException {
    int count = buf.length;
    // A single read may return fewer bytes than asked, so the loop continues until the buffer is
    // full or the stream ends. For example, a 10-byte buffer over a 6-byte stream returns 6.
    for (int read; count > 0; count -= read) {
      read = is.read(buf, buf.length - count, count);
      if (read == -1)
        break;
    }
    return buf.length - count;
  }

}
