/*
 * Node identity made of a data source and a local int, comparable with other identifiers.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.store.DataSource;

public interface Identifier extends Comparable<Identifier>
{
  public DataSource getDataSource();
  
  public int        getLocalValue();
}
