package oracle.xml.xquery.operators;

/**
 * What a function declaration says about the data source behind the function, as its pragmas and
 * annotations give it.
 */
public class OperatorAnnotation {

  /**
   * The kind of data source a function reads.
   */
  public enum DataSourceKind {
    /** Rows of a relational table. */
    RELATIONAL_TABLE,
    /** The result of an SQL query. */
    SQL_QUERY,
    /** A relational function implemented natively. */
    CUSTOM_NATIVE_RELATIONAL_FUNCTION
  }

  private final DataSourceKind m_dataSourceKind;

  private final boolean m_sqlAggregate;

  /**
   * The kind may be null for a function that reads no data source. The aggregate flag is stored as
   * given, independent of the kind.
   */
  public OperatorAnnotation(DataSourceKind dataSourceKind, boolean sqlAggregate) {
    m_dataSourceKind = dataSourceKind;
    m_sqlAggregate = sqlAggregate;
  }

  /**
   * The kind of data source, or null when the function reads none.
   */
  public DataSourceKind getDataSourceKind() {
    return m_dataSourceKind;
  }

  /**
   * True if the function is an SQL aggregate function.
   */
  public boolean isSQLAggregate() {
    return m_sqlAggregate;
  }
}
