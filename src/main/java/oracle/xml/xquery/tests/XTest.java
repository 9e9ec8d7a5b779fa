/*
 * Runs XQuery or XQueryX query files from the command line against an XDBC connection and prints
 * the results and timings. main passes the arguments to init, which uses parse to sort them into
 * system properties, query parameters and query files, then builds the shared connection and its
 * entity resolver chain. runTest then calls runQuery for each file. runQuery reads the file,
 * optionally converts between XQuery and XQueryX, compiles it, binds the collected parameters
 * through setParameterValue, executes it and serializes the result, with most steps switched on by
 * system properties. The nested PutResolver routes fn:put requests to FSPutter, which writes the
 * serialized content to a file URI.
 */
package oracle.xml.xquery.tests;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequence;

import oracle.xml.xquery.OXQCompositeResolverFactory;
import oracle.xml.xquery.OXQDataSource;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.OXQFileResolverFactory;
import oracle.xml.xquery.OXQFunctionContext;
import oracle.xml.xquery.OXQFunctionEvaluator;
import oracle.xml.xquery.OXQHttpResolverFactory;
import oracle.xml.xquery.OXQJavaResolverFactory;
import oracle.xml.xquery.OXQView;
import oracle.xml.xquery.adapter.beabinxml.TokenByteWriter;
import oracle.xml.xquery.audit.engine.SimpleAuditEvent;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.MainModule;
import oracle.xml.xquery.parsers.ParserFactory;
import oracle.xml.xquery.resolvers.ClassResourceEntityResolver;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.serialization.Serializer;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.DefaultLogger;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.FileUtils;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.util.IOTools;
import oracle.xml.xquery.util.LogWarningListener;
import oracle.xml.xquery.util.MediaType;
import oracle.xml.xquery.util.SimplePlanGrapher;
import oracle.xml.xquery.util.XmlPlanGrapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.DriverManager;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xdbcimpl.AbstractStatement;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;
import oracle.xml.xquery.xdbcimpl.XqueryStatement;
import oracle.xml.xquery.xqjimpl.OXQCConnection;
import oracle.xml.xquery.xqjimpl.OXQCDebugListenerBridge;

import org.xml.sax.InputSource;

/**
 * Regression test.
 */
public class XTest {

  /**
   * Query file paths in command-line order; runTest runs them in this order.
   */
  protected List<String> queryFiles;
  /**
   * Maps parameter names to value strings taken from name=value arguments; every entry is bound to
   * each statement before it executes.
   */
  protected Map queryParams;
  /**
   * Measures init from connection creation to logger setup; argument parsing and the debugger
   * pause fall outside it.
   */
  protected Stopwatch timerConnInit = new Stopwatch();
  /**
   * Set by -q; suppresses progress, listing and timing messages, but not query output or errors.
   */
  protected boolean quiet;

  public XTest() {
      queryFiles = new ArrayList<String>();
      queryParams = new HashMap();
  }
  
  /**
   * Handles the two recognised options and returns true when it consumed the argument, so parse
   * does not treat it as a file or parameter. -Dfoo=bar sets property foo to bar, while -Dfoo with
   * no '=' sets foo to the empty string. Arguments are handled in order, so -q placed before a -D
   * suppresses that option's echo, but -q placed after it does not.
   */
  protected boolean consumeOption(String o) {
    if (o.startsWith("-D")) {
      String name, value;
      int i = o.indexOf('=');
      if (i < 0) {
        name = o.substring(2); value = "";
      } else {
        name = o.substring(2, i); value = o.substring(i + 1);
      }
      if (!quiet) System.err.println("Name: " + name + " Value: " + value);
      System.setProperty(name, value);
      return true;
    } else if (o.equals("-q")) {
        quiet = true;
        return true;
    }
    return false;
  }

  /**
   * Any argument that is not an option is either a query parameter or a query file. An '=' after
   * the first character makes it a parameter: x=5 stores x -> 5, and for a=b=c only b is kept as
   * the value. An argument like x= splits into one piece and is dropped silently, while one that
   * starts with '=' is taken as a file name.
   */
  protected void consumeRest(String i) {
    String query;
    
    query = i;
    if (query.indexOf('=') > 0) {
        String[] params = query.split("=");
        if(params.length > 1) {
          String key = params[0];
          String value = params[1];
          queryParams.put(key,value);
          if (!quiet) System.out.println("Parameter: " + key + "=" + value + " ");
        }
    } else {
        queryFiles.add(query);
    }
  }
  
  /**
   * Each argument is offered to consumeOption first and reaches consumeRest only when it was not
   * consumed, so query files keep their command-line order.
   */
  protected void parse(String[] args) throws Exception {
    for (int i = 0; i < args.length; i++) {
      String o = args[i];
      if (!consumeOption(o)) {
        consumeRest(o);
      }
    }
  }


  /**
   * Turned on by the trackMemory property inside runQuery and never reset, so once set it stays on
   * for later query files.
   */
  protected boolean trackMemory = false;
  /**
   * Shared by every runQuery call; it is created in init, which must run before runTest.
   */
  protected XDBCConnection conn;
  
  protected void init(String[] args) throws Exception {
    parse(args);
    initLocale();
    
    // When either debug property is set, this blocks until one line is read from standard input,
    // so a debugger can attach before the connection is built.
    if (System.getProperty("debug") != null || System.getProperty("debug.remote") != null) {
      System.err.println("Attach debugger and press <ENTER> to continue ...");
      BufferedReader buf = new BufferedReader(new InputStreamReader(System.in));
      buf.readLine();
      System.err.println("Continuing query execution");
    }
    
    timerConnInit.start();
    
    // System properties act as defaults behind this Properties object, so -D settings reach the
    // driver, and the preserve-compiler-artifacts flag is added on top of them.
    Properties p = new Properties(System.getProperties());
    p.setProperty("http://xmlns.oracle.com/xdk/xquery/preserve-compiler-artifacts", "true");
    conn = DriverManager.getConnection(p);
    
    // A composite resolver is built from HTTP, file, Java class, class resource and fn:put
    // resolvers, added in that order, and is installed as the connection's entity resolver.
    OXQCompositeResolverFactory resolverFactory;
    resolverFactory = conn.createEntityResolverFactory(OXQCompositeResolverFactory.class);
    
    OXQHttpResolverFactory httpFactory;
    httpFactory = conn.createEntityResolverFactory(OXQHttpResolverFactory.class);
    // Lets the HTTP resolver take an entity's content type from the response header.
    httpFactory.setContentTypeFromResponseHeader(true);
    resolverFactory.addResolver(httpFactory.createResolver());
    
    OXQFileResolverFactory fileFactory;
    fileFactory = conn.createEntityResolverFactory(OXQFileResolverFactory.class);
    resolverFactory.addResolver(fileFactory.createResolver());
    // Java Reverse factory
    OXQJavaResolverFactory reverseFactory;
    reverseFactory = conn.createEntityResolverFactory(OXQJavaResolverFactory.class);
    // Uses this class's loader, so Java classes visible to the test can be resolved.
    reverseFactory.setClassLoader(getClass().getClassLoader());
    resolverFactory.addResolver(reverseFactory.createResolver());
    // Class resource
    ClassResourceEntityResolver resResolver = 
      new ClassResourceEntityResolver(getClass());
    resolverFactory.addResolver(resResolver);
    
    resolverFactory.addResolver(new PutResolver());
    
    conn.setEntityResolver(resolverFactory.createResolver());
    
    // An XQJ connection from a new data source is attached to the connection context alongside the
    // XDBC connection.
    OXQDataSource		oxqDS = new OXQDataSource();
    OXQCConnection	oxqConn =  (OXQCConnection) oxqDS.getConnection();
    
    conn.getContext().setXQConnection(oxqConn);
    
    // When ld.logfile names a file, a logger that writes to it and flushes each line becomes the
    // context logger, and it also receives warnings through a listener.
    String logFile = System.getProperty("ld.logfile");
    if (logFile != null) {
    	FileOutputStream fosLog = new FileOutputStream(new File(logFile));
    	DefaultLogger log = new DefaultLogger(new PrintWriter(fosLog, true));
    	LogWarningListener warn = new LogWarningListener(log);
    	Context context = conn.getContext();
    	context.setLogger(log);
    	context.setWarningListener(warn);
    }
    timerConnInit.stop();
  } // End of init

  /**
   * Reads the locale property as up to three underscore-separated parts: en gives Locale(en),
   * en_US gives Locale(en, US), and en_US_POSIX adds a variant. Four or more parts throw
   * IllegalArgumentException. The result becomes the JVM default locale.
   */
  private void initLocale() {
    String lang = System.getProperty("locale");
    if (lang != null) {
      String[] tokens = lang.split("_");
      Locale locale;
      switch (tokens.length) {
      case 1: locale = new Locale(tokens[0]); break;
      case 2: locale = new Locale(tokens[0], tokens[1]); break;
      case 3: locale = new Locale(tokens[0], tokens[1], tokens[2]); break;
      default: throw new IllegalArgumentException("Invalid locale specification: "+lang);
      }
      Locale.setDefault(locale);
      if (!quiet) System.err.println("Locale: " + locale);
    }
  }

  /**
   * Runs each query file repeat times, one file after another. An exception normally stops
   * everything at once. With the no.fail.fast property set to true, stack traces are printed, the
   * remaining runs continue, and the first exception is rethrown at the end.
   */
  public void runTest(int repeat) throws Exception {
    Exception lastException = null;
    for (Object o : queryFiles) {
      String q = o.toString();
      for (int i = 0; i < repeat; i++) {
        try {
          runQuery(q);
        } catch (Exception e) {
          if (Boolean.getBoolean("no.fail.fast")) {
            e.printStackTrace();
            lastException = lastException == null ? e : lastException; // remember the first exception
          } else {
            throw e;
          }
        }
      }
    } // end of for
    if (lastException != null) {
      throw lastException;
    }
  }

  /**
   * Returns the whole file content; unless quiet, it also echoes the content with line numbers to
   * standard output.
   */
  protected String readFile(String file) throws Exception {
    if (! quiet) System.err.println("Loading query file: " + file);
    String content = FileUtils.slurpFile(file);
    if (! quiet) printFile(content, System.out);
    return content;
  }
  
  /**
   * Prints each line after a right-aligned number counting from 1, so the third line appears as '
   * 3|  text'.
   */
  public static void printFile(String fileContent, PrintStream out) {
    Scanner scanner = new Scanner(fileContent);
    int cnt = 1;
    while (scanner.hasNextLine()) {
      String line = scanner.nextLine();
      out.printf("%3d|  %s\n", cnt++, line);
    }
  }
  
  /**
   * Compiles and runs one query file from start to finish. System properties control the steps:
   * xqx2xq or xq2xqx convert the query first, repeat.compile compiles it several times, expr
   * prints the optimized body, repeat.clone or ld.stmt.clone clone the statement, timeout bounds
   * execution, output.dir or output.nullify redirect output, repeat.exec repeats serialization,
   * and ld.dump.binxml writes the result in binary form.
   */
  protected void runQuery(String fileName) throws Exception {
    PreparedStatement pStmt = null;
    
    Stopwatch timerExecution = new Stopwatch();
    String fileContent = readFile(fileName);
    
    // Files ending in .xqx or .xml are treated as XQueryX; any other name, such as q1.xq, is read
    // as XQuery text.
    MediaType.Base familialType = !(fileName.endsWith(".xqx") || fileName.endsWith(".xml")) ?
        MediaType.Base.APPLICATION_XQUERY : MediaType.Base.APPLICATION_XQUERYX;
    OXQEntity entity;
    entity = new OXQEntity(fileContent, familialType.toString());
    
    // xqx2xq takes precedence if both conversion properties are set; the converted XQuery is
    // written as UTF-8, and the new entity's media type carries that charset.
    if (System.getProperty("xqx2xq") != null) {
      ByteArrayOutputStream xquery = new ByteArrayOutputStream();
      final Charset enc = IOTools.UTF_8;
      conn.convertXQueryXToXQuery(entity, xquery, enc.name());
      entity = new OXQEntity(new ByteArrayInputStream(xquery.toByteArray()),
                             MediaType.Base.APPLICATION_XQUERY.toString(enc));
    } else if (System.getProperty("xq2xqx") != null) {
      // The XQueryX token stream becomes the new entity; unless quiet, it is also serialized with
      // indentation for display.
      TokenIterator xqx = conn.convertXQueryToXQueryX(entity);
      if (! quiet) {
        System.out.println("As XQueryX:");
        Serializer serializer = new Serializer();
        serializer.setIndent(true);
        printFile(serializer.serialize(xqx), System.out);
      }
      entity = new OXQEntity(xqx, MediaType.Base.APPLICATION_XQUERYX.toString());
    }
    // An audit event exists only when the audit property is set; it is printed and closed after
    // execution.
    SimpleAuditEvent evt = System.getProperty("audit") != null ? new SimpleAuditEvent() : null;
    
    // Setting ld.allow.runtime_constraints to true makes every query fail with
    // UnsupportedOperationException.
    if (Boolean.getBoolean("ld.allow.runtime_constraints")) {
      throw new UnsupportedOperationException("NYI");
      
    } else {
      TokenIterator res = null;
      // This timer runs through compilation, cloning, parameter binding and the execute call, so
      // the reported compilation time includes all of them.
      Stopwatch timerCompilation = new Stopwatch();
      timerCompilation.start();

      PreparedStatement stmt = null;
      // A missing or non-numeric repeat.compile makes parseInt throw; the exception is swallowed,
      // which leaves a single compile.
      int repeat_compile = 1;
      try {
        repeat_compile = Integer.parseInt(System.getProperty("repeat.compile"));
      } catch (Throwable e) {
        /* No Op */
      }
      
      boolean compileFailed = false;
      boolean enforceXPath = Boolean.getBoolean("xpath");
      // Each attempt builds a new statement context, using the XPath profile when the xpath
      // property is true and the query file as base URI, then prepares a new statement. Only the
      // last statement is kept, with updates enabled on it.
      for (int i = 0; i < repeat_compile; ++i) {
        try {
          Context stmtContext = conn.createStatementContext(entity, null/*callback*/);
          if (enforceXPath) {
            stmtContext.setLanguageProfile(LanguageProfile.XPATH);
          }
          stmtContext.setBaseURIEntity(new AnyURI(new File(fileName).toURI()));
          stmt = conn.prepareStatement(entity, stmtContext);
          ((AbstractStatement)stmt).getExecutionContext().setEnableUpdates(true);
        } catch (XQueryException xqe) {
          // With one compile, the error propagates to runTest; with several, each failure is
          // printed and the query is skipped after the loop.
          if (repeat_compile <= 1) {
            throw xqe;
          }
          compileFailed = true;
          System.err.print("Error at compilation attempt " + i + ": ");
          xqe.printStackTrace();
          System.err.println();
        }
      }
      if (compileFailed) {
        System.err.println("Compilation failure. Error messages should've been provided.");
        return;
      }
      
      // The expr property requires the statement to be an XqueryStatement, because it is cast to
      // reach the optimized main module body.
      if (System.getProperty("expr") != null) {
        XqueryStatement xs = (XqueryStatement)stmt;
        MainModule mm = xs.getModule();
        System.err.println("---- Optimized Expression ----");
        System.err.println(mm.getOptimizedBody());
        System.err.println("------------------------------");
      }
      
      // Execution happens only for a statement without errors; otherwise res stays null, and the
      // later hadErrors check returns before res is used.
      if (!stmt.hadErrors()) {
        // repeat.clone overrides ld.stmt.clone when it parses: ld.stmt.clone=true alone gives one
        // clone, and repeat.clone=3 gives three, each cloned from the previous one.
        int stmtClone = 0;
        if (Boolean.getBoolean("ld.stmt.clone")) {
          stmtClone = 1;
        }
        try {
          stmtClone = Integer.parseInt(System.getProperty("repeat.clone"));
        } catch (Throwable e) {
          /* No Op */
        }
        for (int i = 0; i < stmtClone; i++) {
          stmt = stmt.cloneStatement();
        }
        
        // In debug mode a shell debugger is attached. Its module resolver strips the
        // five-character file: prefix, so file:/tmp/m.xq is read from /tmp/m.xq.
        if (Boolean.getBoolean("http://xmlns.oracle.com/xdk/xquery/debug-mode")) {
          ShellDebugger debugger = new ShellDebugger(new ShellDebugger.ModuleFileResolver() {
            @Override
            public String resolve(String name) throws IOException {
              if (name.startsWith("file:/")) {
                name = name.substring(5);
              }
              return FileUtils.slurpFile(name);
            }
          });
          OXQCDebugListenerBridge bridge = new OXQCDebugListenerBridge(debugger);
          ((AbstractStatement)stmt).setDebugListener(bridge);
        }
        // The timeout is 0 unless the timeout property holds an integer.
        int timeout = Integer.getInteger("timeout", 0);
        // Parameters are bound after cloning, so they land on the statement that actually
        // executes.
        for (Iterator it = queryParams.entrySet().iterator(); it.hasNext();) {
          Map.Entry entry = (Map.Entry) it.next();
          setParameterValue(stmt, (String) entry.getKey(), (String) entry.getValue());
        }
        
        res = stmt.execute(timeout);
      }
      
      timerCompilation.stop();
      if (!quiet) {
        System.out.println("\nCompilation is DONE!");
        System.out.println("Compilation time: " + timerCompilation.getElapsedTime() + "ms");
      }
      // A statement with errors stops here, before any output stream is opened.
      if (stmt.hadErrors()) {
        System.out.println();
        System.out.println("WARNING: Compilation produced \"Unbound External Function\" exceptions!\n" +
        "All cloning and execution is being SKIPPED!");
        return;
      }
      
      PrintStream out = null;
      // output.dir writes to <dir>/<base>.xml, where base is the file name between its last
      // separator and its last dot, so /q/t1.xq gives t1.xml. The name must contain a dot after
      // its last separator, or substring throws. output.nullify discards all output; otherwise
      // output goes to standard output.
      if (System.getProperty("output.dir") != null) {
        String xmlFile = fileName.substring(fileName.lastIndexOf(File.separator) + 1, fileName.lastIndexOf("."));
        String fn = System.getProperty("output.dir") + File.separator + xmlFile + ".xml";
        FileOutputStream fos = new FileOutputStream(fn);
        out = new PrintStream(fos);
      } else if (System.getProperty("output.nullify") != null) {
        out = new PrintStream(new OutputStream() {
          public void write(int b) throws IOException { /* noop */ }
          public void write(byte[] b) throws IOException { /* noop */ }
          public void write(byte[] b, int off, int len) throws IOException { /* noop */ }
          public void flush() throws IOException { /* noop */ }
          public void close() throws IOException { /* noop */ }
        });
      } else {
        out = System.out;
      }
      
      // res must implement Drawable, because it is cast here even when no plan property is set.
      displayRuntimePlan((Drawable)res);
      
      // config options
      int exec_repeat = 1;
      try {
        exec_repeat = Integer.parseInt(System.getProperty("repeat.exec"));
      } catch (Throwable e) {
        /* No Op */
      }
      // Output is serialized unless no.print is set, and it is indented when pretty.print is set.
      boolean print_output = System.getProperty("no.print") == null;
      boolean pretty_print = System.getProperty("pretty.print") != null;

      // force collection before any execution.
      Runtime.getRuntime().gc();
      
      // With trackMemory, free and maximum heap are printed before execution and after each run,
      // each time following a GC request.
      if (System.getProperty("trackMemory") != null) {
        trackMemory = true;
        System.err.println(
          "FreeMem: " + Runtime.getRuntime().freeMemory()  + "\n" +
          "MaxMem: " + Runtime.getRuntime().maxMemory() 
        );
      }
      
      Context ctx = new Context(conn.getContext());
      // The serializer takes its parameters from the executed statement's context rather than from
      // the connection's.
      Serializer serializer = new Serializer(
        ((AbstractStatement)stmt).getContext().getSerializationParameters()
      );
      if (pretty_print) {
        serializer.setIndent(true);
      }
      
      long execTime = 0;
      try {
        // Each run either serializes res to out or drains it by calling next until it returns
        // null. execTime sums the nanoseconds of all runs for the average printed at the end.
        for (int i = 0; i < exec_repeat; ++i) {
          timerExecution.start();
          
          if (print_output) {
            serializer.serialize(res, (Appendable) out);
            // A file or null stream is closed after the first run, so with repeat.exec above 1
            // later runs write into a closed stream; standard output is only flushed.
            if (out != System.out) out.close(); else out.flush();
          } else {
            while (res.next() != null) {
            }
          }
          timerExecution.stop();
          
          if (trackMemory) {
            System.gc();
            System.err.println(
              "\n  FreeMem: " + Runtime.getRuntime().freeMemory() + "  (" + i + ")"   + "\n" +
              "  MaxMem: " + Runtime.getRuntime().maxMemory()
            );
          }
          if (!quiet) {
            System.out.println("\nExecution is DONE!");
            System.out.println("Execution time: " + timerExecution.getElapsedTimeNanos() / 1000 + "usec");
          }
          execTime += timerExecution.getElapsedTimeNanos();
        } // end for execRepeat
      } finally {
        // The audit event is reported and closed even when a run throws.
        if (evt != null) {
          System.err.println(evt.toString());
          evt.close();
        }
      }
      String binxmlDestName = null;
      // Each of the binxml.times passes (1 by default) reopens and overwrites the same destination
      // file, and each pass is timed separately.
      if ((binxmlDestName = System.getProperty("ld.dump.binxml")) != null) {
        int binxmlTimes = Integer.getInteger("binxml.times", 1);
        if (!quiet) {
          System.out.println("\nDumping BimXml (" + binxmlTimes + ") time(s)");
        }
        for (int i = 0; i < binxmlTimes; i++) {
          Stopwatch binxmlWatch = new Stopwatch();
          binxmlWatch.start();
          DataOutputStream binout = new DataOutputStream(new FileOutputStream(binxmlDestName));
          // res was closed by the execution loop: reading it again runs the query again.
          TokenByteWriter.createStreamWriter(binout).append(res);
          binout.close();
          binxmlWatch.stop();
          System.out.println("    Execution time: " + binxmlWatch.getElapsedTimeNanos() / 1000 + "usec");
        }
        if (!quiet) {
          System.out.println("\nBimXml dump is DONE!");
          // The time shown is that of the last execution run, not of the dump.
          System.out.println("Execution time: " + timerExecution.getElapsedTime() + "ms");  
        }
      }
      
      // Average execution time is execTime / exec_repeat / 1000, so three runs totalling 9,000,000
      // ns print 3000 usec.
      if (!quiet) {
        System.out.println(
            "Compilation time: " + timerCompilation.getElapsedTime() + "ms, " + 
            "execution time: " + (execTime / exec_repeat / 1000) + " usec, " +
            "initialization time: " + timerConnInit.getElapsedTime() + "ms");
      }
    } // XQuery ...
  }

  /**
   * Removes three built-in namespaces written in {uri}name form from an expression's text, so
   * operator and function names appear bare.
   */
  private String trimNamespaces(Expression e) {
    String exp = e.toString()
      .replaceAll("\\{http\\://xmlns.oracle.com/xdk/xquery/operators\\}", "")
      .replaceAll("\\{http\\://www.w3.org/2005/xpath-functions\\}", "")
      .replaceAll("\\{http\\://www.w3.org/2005/xpath-operators\\}", "");
    return exp;
  }
  
  /**
   * Prints the runtime plan only when plan.runtime or xmlPlan.runtime is set. If both are set,
   * plan.runtime wins and the plain grapher is used instead of the XML one. The grapher is closed
   * before the buffer is printed.
   */
  private void displayRuntimePlan(Drawable d) {
      if (System.getProperty("plan.runtime") != null || System.getProperty("xmlPlan.runtime") != null) {
        StringBuilder sb = new StringBuilder();
        Grapher g = System.getProperty("plan.runtime") != null ?
            new SimplePlanGrapher(sb) : new XmlPlanGrapher(sb);
        d.draw(g);
        g.close();
        System.out.println(sb);
      }
  }
  
  /**
   * Binds one command-line parameter to the statement. The name . targets the context item; other
   * names are resolved as QNames in the connection's namespace context. The trimmed value is split
   * on commas: x=5,xs:integer binds 5 with the resolved type, x=hello binds it as a string, and
   * x=data.xml,document parses that file and binds the document. Pieces after the second are
   * ignored, so a value containing a comma is cut there.
   */
  private void setParameterValue(PreparedStatement stmt, String name, String value) throws XQueryException, IOException {
    String typeName = null;
    QNameToken qname;
    if (name.equals(".")) {
      qname = CompilerConstants.DOT_VAR;
    } else {
      qname = conn.getContext().getNamespaceContext().resolveQName(name);
    }
    String[] pl = value.trim().split(",");
    String values = pl[0];
    String valueType = null;
    QNameToken tname;
    if (pl.length > 1) {
      typeName = pl[1];
      if (typeName.equals("document")) {
        // The file's URI is set as the system ID, so relative references inside the document
        // resolve against its location.
        Context ctx = new Context(conn.getContext());
        File f = new File(values);
        String systemID = f.toURI().toString();
        InputSource inputSource = new InputSource(new FileInputStream(f));
        inputSource.setSystemId(systemID);
        stmt.setComplex(qname, ParserFactory.getParserFactory(ctx, ctx).createParser(inputSource, ctx));
        return;
      } else {
        tname = conn.getContext().getNamespaceContext().resolveQName(typeName);
      }
    } else {
      tname = XQueryType.STRING.name();  // No Q{}string!
    }
    stmt.setAtomic(qname, tname, values);
  }
  
  /**
   * Runs every query file the number of times given by the repeat property, which defaults to 1
   * when it is absent or not an integer.
   */
  public static void main(String[] args) throws Exception {
    XTest main = new XTest();
    main.init(args);
    int qrepeat = 1;
    try {
      qrepeat = Integer.parseInt(System.getProperty("repeat"));
    } catch (Throwable e) {
      /* No Op */
    }
    main.runTest(qrepeat);
  }

  
  /**
   * Records one start and one stop from System.nanoTime. Readings reflect the latest pair, so one
   * watch can be restarted for each run. getElapsedTime truncates to milliseconds, so 2,500,000 ns
   * gives 2.
   */
  private static class Stopwatch {
    private long m_startTime;
    private long m_endTime;
    
    void start() { m_startTime = System.nanoTime(); }
    void stop() { m_endTime = System.nanoTime(); }
    long getElapsedTime() { return getElapsedTimeNanos() / 1000000L; }
    long getElapsedTimeNanos() { return m_endTime - m_startTime; }
  }

  /**
   * Class resolver that redirects all {@code fn:put} resolutions to
   * a particular {@link OXQFunctionEvaluator}.
   */
  private static class PutResolver extends OXQEntityResolver
  {
    /**
     * Answers only fn:put requests, returning an entity that names FSPutter as the evaluator
     * class; for every other kind it returns null and supplies nothing.
     */
    @Override
    public OXQEntity resolveEntity(OXQEntityKind kind, 
        OXQEntityLocator locator, OXQEntityResolverRequestOptions options) 
        throws XQException, IOException {
      if (kind != OXQEntityKind.UPD_PUT) {
        // NOP
        return null;
      } else {
        return new OXQEntity(FSPutter.class);
      }
    }
  }
  
  /**
   * Class evaluator that handles the <code>fn:put</code> XQuery 
   * Update Extension function.
   */
  public static class FSPutter extends OXQFunctionEvaluator
  {
    /**
     * args[0] is serialized to a string using the query's static-context serialization parameters,
     * and the first item of args[1] is taken as the target URI. new File(URI) needs an absolute
     * hierarchical file: URI, so a relative or http URI fails. The file is created or overwritten
     * using the platform default charset and nothing is returned. Any failure is rethrown as an
     * XQException that keeps the original cause.
     */
    public XQSequence evaluate(OXQFunctionContext ctx, XQSequence[] args)
        throws XQException
    {
        Properties props = OXQView.getStaticContext(ctx.getStaticContext())
            .getSerializationParameters().createProperties();
        String content = args[0].getSequenceAsString(props);
        
        try {
            args[1].next();
            String uri = args[1].getAtomicValue();
            URI u = new URI(uri);
            System.err.println("XTest fn:put -> " + u.toString());
            File file = new File(u);
            FileOutputStream fos = new FileOutputStream(file);
            Writer w = new OutputStreamWriter(fos);
            w.write(content);
            w.close(); fos.close();
            return null;
        } catch (Exception e) {
            XQException xqe = new XQException(e.getMessage());
            xqe.initCause(e);
            throw xqe;
        }
    }
  }
}
