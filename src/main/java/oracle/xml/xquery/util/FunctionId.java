/*
 * Identifies a function by name and arity through one key string, "{namespace}local:arity", and
 * that string alone decides equality and hashing. Constructors either build the key from a QName
 * or a name string, or parse a key back into name and arity. Parsing splits at the last colon and
 * then at the last closing brace.
 */
package oracle.xml.xquery.util;

import javax.xml.namespace.QName;

/**
 * Helper to work with function ids.
 */
public class FunctionId {
  //
  // public
  //

  public FunctionId(QName fname, int arity) {
    StringBuilder sb = new StringBuilder();
    if (fname != null) {
      // QName reports no namespace as an empty string, so a plain name still gets braces:
      // QName("f") with arity 2 gives "{}f:2".
      if (fname.getNamespaceURI() != null)
        sb.append(_qnsep_start).append(fname.getNamespaceURI()).append(_qnsep_end).append(fname.getLocalPart());
      else
        sb.append(fname.getLocalPart());
    }
    sb.append(_separator);
    sb.append(arity);
    _id = sb.toString();
    _fid = fname;
    _arity = arity;
  }

  public FunctionId(String id) {
    if (id == null || id.length() < 1)
      throw new IllegalArgumentException("Invalid function id");

    // The last colon marks off the arity, so namespaces that contain colons survive: "{urn:x}f:2"
    // splits into "{urn:x}f" and 2.
    int mid = id.lastIndexOf(_separator);
    if (mid < 1)
      mid = id.length();
    _fid = parseQName(id.substring(0, mid));
    _arity = Integer.valueOf(id.substring(mid+1, id.length()));
    _id = id;
  }

  public FunctionId(String qname, int arity) {
    StringBuilder sb = new StringBuilder();
    sb.append(qname);
    sb.append(_separator);
    sb.append(arity);
    _id = sb.toString();
    _fid = parseQName(qname);
    _arity = arity;
  }

  public String toString() { return _id; }

  public String id() { return _id; }

  public QName name() { return _fid; }

  public int arity() { return _arity; }

  public boolean equals(FunctionId o) {
    return o != null && this._id.equals(o._id);
  }

  public boolean equals(Object o) {
    if (o == this)
      return true;
    else if (o == null || !(o instanceof FunctionId))
      return false;
    return this._id.equals(((FunctionId)o)._id);
  }

  public int hashCode() {
    return _id.hashCode();
  }

  //
  // private
  //

  private QName parseQName(String fname) {
    QName rc;
    int mid = fname.lastIndexOf(_qnsep_end);
    if (mid < 1)
      rc = new QName(fname);
    else {
      // The namespace lies between the opening brace and the last '}', so "{urn:x}f" gives
      // namespace "urn:x" and local name "f".
      String nsuri = fname.substring(1, mid);
      String name = fname.substring(mid+1, fname.length());
      rc = new QName(nsuri, name);
    }
    return rc;
  }

  private final String _id;
  private final QName _fid;
  private final int _arity;
  private final static char _separator = ':';
  private final static char _qnsep_end = '}';
  private final static char _qnsep_start = '{';

}
