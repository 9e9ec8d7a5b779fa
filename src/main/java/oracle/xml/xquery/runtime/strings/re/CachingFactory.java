/*
 * Builds regular-expression engines from a pattern and a flag string, and keeps each built engine
 * in a shared LRUCacheMap wrapped for synchronized access, so repeated requests with the same
 * pattern and flags get the same engine instance. The flags are parsed first. The key records
 * whether the Java flag was present, and that flag decides which engine class is built.
 */
package oracle.xml.xquery.runtime.strings.re;

import java.util.Collections;
import java.util.Map;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.strings.re.xerces.ParseException;
import oracle.xml.xquery.util.LRUCacheMap;

class CachingFactory extends ReEngine.Factory
{
  public static ReEngine.Factory getInstance() { return singleton; }

  private CachingFactory() {}

  public ReEngine createEngine(String patternExpr, String flags)
    throws XQueryException
  {
    ReEngine.Flags flagsObj = new ReEngine.Flags(flags);
    // Length prefix keeps the flags and the pattern apart in the key
    String key = (flagsObj.hasJavaFlag() ? "j" : "x") + flagsObj.getFlags().length() + ":"
      + flagsObj.getFlags() + patternExpr;
    // For flags "ij" and pattern "a", with the Java option allowed, the parsed flags are "i" and
    // the key is "j1:ia".
    ReEngine engine = (ReEngine) m_cache.get(key);
    if (engine == null) {
      if (flagsObj.hasJavaFlag()) 
        engine = new JavaReEngine(patternExpr, flagsObj.getFlags());
      else {
        try {
          engine = new XercesReEngine(patternExpr, flagsObj.getFlags());
        } catch (ParseException pe) {
          throw XQueryDynamicException.BAD_REGEX.create(pe, new Object[] {patternExpr});
        }
      }
      m_cache.put(key, engine);
    }
    return engine;
  }
    
  private static final int MAX_CACHE_SIZE = 1000;
  private static final ReEngine.Factory singleton = new CachingFactory();
  private final Map m_cache = 
    Collections.synchronizedMap(new LRUCacheMap(MAX_CACHE_SIZE));
}
