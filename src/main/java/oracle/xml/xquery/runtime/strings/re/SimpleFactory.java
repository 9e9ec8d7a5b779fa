/*
 * Creates a fresh engine on every call, with no caching: the Java engine when the parsed flags
 * carried the Java flag, and the Xerces engine otherwise. The holder class delays building the
 * singleton until getInstance first runs.
 */
package oracle.xml.xquery.runtime.strings.re;

import oracle.xml.xquery.exceptions.XQueryException;

class SimpleFactory extends ReEngine.Factory
{
  private static class SingletonHolder
  {
    static final ReEngine.Factory singleton = new SimpleFactory();
  }

  public static ReEngine.Factory getInstance()
  {
    return SingletonHolder.singleton;
  }

  private SimpleFactory()
  {
  }

  public ReEngine createEngine(String patternExpr, String flags)
    throws XQueryException
  {
    ReEngine.Flags flagsObj = new ReEngine.Flags(flags);
    String realflags = flagsObj.getFlags();
    ReEngine engine;
    if (flagsObj.hasJavaFlag()) 
      engine = new JavaReEngine(patternExpr, realflags);
    else
      engine = new XercesReEngine(patternExpr, realflags);

    return engine;
  }
}
