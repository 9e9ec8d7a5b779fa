/*
 * Formats each log record as its raw message plus a newline, with no level or timestamp.
 */
package oracle.xml.xquery.util;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public final class AsIsFormatter extends Formatter {
  public String format(LogRecord record) {
    return record.getMessage() + "\n";
  }
}
