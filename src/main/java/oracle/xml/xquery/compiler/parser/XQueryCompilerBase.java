package oracle.xml.xquery.compiler.parser;

import static oracle.xml.xquery.util.CollectionTools.newList;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQSequenceType;

import oracle.xml.xquery.OXQAnnotation;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQFunctionMetaData;
import oracle.xml.xquery.compiler.CastExpression;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.compiler.CountVariable;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.MatchExpression;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.compiler.ParameterVariable;
import oracle.xml.xquery.compiler.TreatExpression;
import oracle.xml.xquery.compiler.TreeNode;
import oracle.xml.xquery.compiler.TypeMatchExpression;
import oracle.xml.xquery.compiler.Variable;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeParser;
import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.operators.ExternalImplementationDetails;
import oracle.xml.xquery.operators.ImplementationDetails;
import oracle.xml.xquery.operators.LibraryModule;
import oracle.xml.xquery.operators.LibraryModuleLoader;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.Signature;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverRequestOptions;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.collation.CodepointCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.sequences.Doc;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.Return;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.XQueryPragmaListener;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCAnnotations;
import oracle.xml.xquery.xqjimpl.OXQCOptions;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;
import oracle.xml.xquery.xqjimpl.OXQCXQueryItemType;
import oracle.xml.xquery.xqjimpl.OXQCXQuerySequenceType;

/**
 * Extends ANTLR's TreeParser, so the inherited recognizer state (syntaxErrors, errorRecovery) is
 * what reportError uses to suppress cascades of syntax errors.
 */
public class XQueryCompilerBase extends TreeParser
{
	/**
	 * Collects what compilation produces. Each getter returns the live field, not a copy. The
	 * package-private add methods append in call order, so list order follows the order of
	 * declarations and imports as they are processed.
	 */
	public final class Result
	{
    public Context getContext() {
      return m_context;
    }

    public int getErrorCount() {
      return m_errorCount;
    }

    public Expression getExpression() {
      return m_expression;
    }

    public List<Operator> getFunctions() {
      return m_functions;
    }

    public List<Routine> getExternalFunctions() {
      return m_externalFunctions;
    }

    public List<ForLetVariable> getGlobalVariables() {
      return m_globalVars;
    }

    public List<ExternalVariable> getExternalVariables() {
      return m_externalVars;
    }

    public List<Pair<XQuerySourceLocation,LibraryModule>> getModuleImports() {
      return m_moduleImports;
    }

    public Set<String> getSchemaImports() {
      // The schema namespace set is created only when doSchemaImports finds schema imports, so
      // while it is still null an empty set is returned instead.
      return Pair.coalesce(m_schemaImportNamespaces, Collections.<String>emptySet());
    }

    public UVMRoutine getUVMRoutine() {
      return m_uvmRoutine;
    }

    public String getModuleNamespaceURI() {
      return m_moduleNamespaceURI;
    }

		void addFunction( Operator op )
		{
			m_functions.add( op );
		}

		void addExternalFunction( Routine rt )
		{
			m_externalFunctions.add( rt );
		}

		void addGlobalVariable( ForLetVariable flv )
		{
			m_globalVars.add( flv );
		}

		void addExternalVariable( ExternalVariable ev )
		{
			m_externalVars.add( ev );
		}

		void addModuleImport( LibraryModule lm, XQuerySourceLocation xsl )
		{
			// Each entry pairs the import's source location (first) with one loaded module
			// (second). One import declaration can add several entries.
			m_moduleImports.add( Pair.of( xsl, lm ) );
		}

		/**
		 * Set once by the constructor to the parser's context, which is the same object as
		 * m_origCtx.
		 */
		Context m_context;

		/**
		 * Incremented by reportError and reportRecoverableASTError. makeDebugStep skips debug
		 * wrapping whenever this is above zero. reportRecoverableError(XQueryException) alone does
		 * not change it.
		 */
		int m_errorCount;

		Expression m_expression;

    final List<Operator> m_functions = new ArrayList<Operator>();

    final List<Routine> m_externalFunctions = new ArrayList<Routine>();

    final List<ForLetVariable> m_globalVars = new ArrayList<ForLetVariable>();

    final List<ExternalVariable> m_externalVars = new ArrayList<ExternalVariable>();

    final List<Pair<XQuerySourceLocation,LibraryModule>> m_moduleImports =
      new ArrayList<Pair<XQuerySourceLocation,LibraryModule>>();

    UVMRoutine m_uvmRoutine;

		/**
		 * Non-null marks a library module. checkGlobalVariableName and checkFunctionNameDecl then
		 * require names in this namespace, and configureOperator stamps it on every operator.
		 */
		String m_moduleNamespaceURI;
	}

	public XQueryCompilerBase( XQueryParserBase.Result res)
	{
    super(new CommonTreeNodeStream(res.getAST()));
    final Context ctx = res.getContext();
    final XQueryPragmaListener pl = res.getPragmaListener();
    assert (pl != null);
		m_origCtx = ctx;
    m_curCtx = ctx;
    m_pragmaListener = pl;
    m_recoveryState = new RecoveryState(ctx.getExceptionListener(), ctx.getBaseURIEntity() );
    m_result.m_context = ctx;
	}

	/**
	 * Only mirrors TreeParser's constructor shape. After calling super it always throws
	 * IllegalStateException, so a working instance can only come from the Result-based
	 * constructor.
	 */
	public XQueryCompilerBase( TreeNodeStream input,
															 RecognizerSharedState state )
	{
    super(input, state);
    throw new IllegalStateException("don't use this constructor");
	}
	
	/*
	 * exception handling
	 */

  public void setExceptionListener(XQueryExceptionListener xql) {
    // Replaces the listener in the recovery state, so only errors reported afterwards go to xql.
    m_recoveryState.setListener(xql);
  }

  /** If error doesn't currently have a source loc, set it to p's. */
  XQueryException addSourceLocationTo(XQueryException e, final Tree p) {
    if (e.getSourceLocation() == null) {
      e.setSourceLocation(createLocation(p));
    }
    return e;
  }

	/*
	 * more ruleblocks and switchblocks
	 */

  List<Object> compilePathExpr1(XQueryAST exprAST, int kind)
	{
    // First half of compiling a path that starts at the root. It builds root(.) treated as a
    // document node, may wrap it in descendant-or-self, and opens a scope holding the dot,
    // position and last variables for the relative steps. The result is [E1, clause list, dot
    // variable, position variable]. compilePathExpr2 must be called next with this list, because
    // it pops the scope pushed here and reads the list by those indexes.
    XQuerySourceLocation xsl = createLocation( exprAST );

		// create context item var and its reference
		Expression ctxItem = searchContextItem( exprAST );
		FirstOrderExpression root = FirstOrderExpression.createNewFunctionCall( currentContext(),
        CompilerConstants.ROOT,
        newList(ctxItem));
		setExprAndLoc( exprAST, root );

    // A path from the root needs the root to be a document node. The treat expression raises a
    // type error at run time otherwise, and d stays the single-document sequence unless the branch
    // below replaces it.
    Expression d = new TreatExpression(currentContext(), root, XQueryType.DOCUMENT);
    setExprAndLoc(exprAST, d);

		List flwcls = new ArrayList(1);
		
		// leading "//": iterate over descendant-or-self of the root
		if (kind == 159) {
			// Only in this branch: a generated for variable iterates the treated root, and d
			// becomes descendant-or-self of it. The dot variable below then ranges over every node
			// of the document, not over the root alone.
			ForLetVariable vref;
			vref = new ForLetVariable( currentContext(),
                                CompilerTools.newVariableName((char)0 ), d, (char)0);
			vref.setSourceLocation( createLocation( exprAST ));
			Expression doc_desc_or_self = FirstOrderExpression.createNewFunctionCall( currentContext(),
          CompilerConstants.DESCENDANT_OR_SELF,
          newList(vref.createRef( currentContext())));
			doc_desc_or_self.setSourceLocation( xsl );

			flwcls.add( new GeneralFLWGDORExpression.ForClause( vref, null ) );
			d = doc_desc_or_self;
			}

		/*
		 * for E1 = for $dot in E2 (at $pos) return E3
		 * ...
		 */
		ForLetVariable dot_ref = new ForLetVariable( currentContext(), CompilerConstants.DOT_VAR,
                                                 d, (char)0);
		dot_ref.setSourceLocation( xsl );
		// Dot, position and last mirror XQuery's focus for the relative steps. In this file the
		// char argument of ForLetVariable follows the clause the variable is used in: 0 with for
		// clauses and 1 with let clauses.
		CountVariable pos_ref = new CountVariable( currentContext(), CompilerConstants.POSITION_VAR );
		pos_ref.setSourceLocation( xsl );
		// last() is count(d), bound once by a let. If d yields 3 nodes, $last is 3 in every
		// iteration while the position count runs 1, 2, 3.
		ForLetVariable size_ref = new ForLetVariable( currentContext(),
			CompilerConstants.LAST_VAR,
        FirstOrderExpression.createNewFunctionCall( currentContext(),
            CompilerConstants.COUNT,
            newList(d)),
        (char)1);
		size_ref.setSourceLocation( xsl );

		// The new scope makes the three variables visible only to the relative path compiled
		// between the two halves. Adding them before pushContext would put them in the enclosing
		// scope, and popContext in compilePathExpr2 would not remove them.
		pushContext();
		addVariable( currentContext(), dot_ref, exprAST );
		addVariable( currentContext(), pos_ref, exprAST );
		addVariable( currentContext(), size_ref, exprAST );
		// The let for $last is added before the for clause (which compilePathExpr2 appends), so
		// the count is evaluated once, outside the iteration.
		flwcls.add(new GeneralFLWGDORExpression.LetClause(size_ref));

		if (m_origCtx.isDebuggerMode()) {
			// make current sequence available in debugger mode
			ForLetVariable seq_ref = new ForLetVariable(
          currentContext(),
          CompilerConstants.SEQ_VAR,
          d,
          (char)1);
			// In debugger mode the whole step sequence is also bound to a named let variable, so a
			// debugger can inspect it.
			flwcls.add(new GeneralFLWGDORExpression.LetClause(seq_ref));
			seq_ref.setSourceLocation(xsl);
			addVariable(currentContext(), seq_ref, exprAST);
		}

		// The element order here is the contract with compilePathExpr2, which reads indexes 0
		// through 3.
		return newList(d,flwcls,dot_ref,pos_ref);
	}

  /**
   * Second half of the root path. It closes the scope and builds "for $dot in E1 (at $pos) return
   * E2" after the pending lets, then sorts the result in document order and removes duplicate
   * nodes, as path results require.
   */
  Expression compilePathExpr2(XQueryAST exprAST, List<Object> pre, Expression e2)
  {
		// Pops first, so the scope from compilePathExpr1 is also closed on the early return below.
		popContext();

		// A null e2 means no relative steps (a bare root path): the result is just E1, and the
		// collected clauses are dropped.
		if (e2 == null)
			return (Expression) pre.get(0/*E1*/);

		List clauses = (List) pre.get(1);
		final ForLetVariable refDot = (ForLetVariable) pre.get(2);
		final CountVariable refPos = (CountVariable) pre.get(3);

    // The position variable is bound only when e2 uses it freely or in debugger mode. Otherwise
    // the for clause gets null and no counting is done.
    final boolean buildPos = m_origCtx.isDebuggerMode() // for debug
      ||
        e2.getFreeVariables().contains(refPos);

    clauses.add(new GeneralFLWGDORExpression.ForClause(
        refDot, buildPos ? refPos : null));
		Expression return_clause = new GeneralFLWGDORExpression(currentContext(), clauses, e2);
    Expression exprResult = FirstOrderExpression.createNewFunctionCall(
        currentContext(), CompilerConstants.SORT_DOCORDER,
        newList(return_clause));
    Expression exprDistinct = FirstOrderExpression.createNewFunctionCall(
        currentContext(), CompilerConstants.DISTINCT_UNSORTED,
        newList(exprResult));
    // The AST node records the outer distinct call, not the FLWOR, because the distinct call is
    // what the path evaluates to.
    exprAST.setExpression(exprDistinct);
		return exprDistinct;
	}

  /**
   * Convenience overloads. Each one fills the omitted arguments with null for the type and false
   * for both nilled flags.
   */
  Expression kindTestExpr(
      final XQueryAST exprAST, Operator axisName,
      NodeTypeTest nt, QNameToken qn)
  {
    return kindTestExpr(exprAST, axisName, nt, qn, null);
  }

  Expression kindTestExpr(
      final XQueryAST exprAST, Operator axisName,
      NodeTypeTest nt, QNameToken qn, XQueryType ptt)
  {
    return kindTestExpr(exprAST, axisName, nt, qn, ptt, false, false);
  }

  Expression kindTestExpr(
      final XQueryAST exprAST, Operator axisName,
      NodeTypeTest nt, QNameToken qn, XQueryType ptt,
      boolean nilledExists)
  {
    return kindTestExpr(exprAST, axisName, nt, qn, ptt, nilledExists, false);
  }

  Expression kindTestExpr(
      final XQueryAST exprAST, Operator axisName,
      NodeTypeTest nt, QNameToken qn, XQueryType ptt,
      boolean nilledExists, boolean nilledOrDoc)
  {
    NameTest nameTest;
    // With no QName the test checks the node kind only. A QName with a URI gives a name test on
    // URI and local name. One without a URI gives a test on the local name alone, built with a
    // different first argument.
    if (qn == null) {
      nameTest = null;
    } else if (qn.hasURI()) {
      nameTest = new NameTest(0, qn.getURI(), qn.getName());
    } else {
      nameTest = new NameTest(4, null, qn.getName());
    }
    NodeTest nodeTest = new NodeTest(nt /*kindTest*/, nameTest, ptt,
                                     nilledExists, nilledOrDoc);
    return nodeTestExpr(exprAST, axisName, nodeTest);
  }

  /**
   * Compiles one axis step against the context item: type-check it, apply the axis function, then
   * filter with the node test. Unlike the path helpers above, these expressions are built in
   * m_origCtx, not in the current scope.
   */
  Expression nodeTestExpr(
      final XQueryAST exprAST, Operator axisName, NodeTest nodeTest)
  {
    XQuerySourceLocation xsl = createLocation( exprAST );

		// the first argument is the context item implicitly
		Expression ctxItem = searchContextItem( exprAST );

    // check if the ctxItem is a node
    final TypeMatchExpression tmo = new TypeMatchExpression(m_origCtx, ctxItem, XQueryType.NODE_QUES);
		// If the context item is not a node (or empty), evaluation fails with the axis-specific
		// error set here, not a generic type error.
		tmo.setErrors(XQueryTypeException.AXIS_EXPR_CTX_ITEM_NOT_NODE);
    tmo.setSourceLocation(xsl);

    // build the function call
    Expression cls = FirstOrderExpression.createNewFunctionCall(
        m_origCtx,
        axisName, newList(tmo));
    cls.setSourceLocation(xsl);

    // convert it to match

    Expression res = new MatchExpression(m_origCtx, cls, nodeTest);
    // The match expression keeps only the axis results that pass nodeTest. This is what the AST
    // node records.
    setExprAndLoc(exprAST, res);

    return res;
  }

  // shortcut to disable all unimplemented features at one place
	XQueryException notImplemented( Tree exprAST )
	{
		// Returns the exception without throwing it, so each caller decides whether to throw or
		// report. The message argument is always an empty string.
		return XQuerySystemException.NOT_IMPL.create(createLocation(exprAST),
      "");
	}

  /** Returns resolved URI as AnyURI object.  */
	AnyURI resolveAgainstBaseURI(final String uri) throws XQueryException {
		// Relative URIs resolve against the module's static context, even inside nested scopes.
		final AnyURI au = new AnyURI(uri);
		return au.resolveAgainstBaseURI(m_origCtx);
	}

	/**
	 * Null means the prefix is acceptable. Both "xml" and "xmlns" are rejected with the same
	 * error.
	 */
	private static XQueryException checkNamespaceDeclarationPrefix(String prefix) {
		if (XML_PREFIX.equals(prefix) || XMLNS_PREFIX.equals(prefix))
			return XQueryStaticException.XML_NS_PFX_REDEF.create();
		return null;
	}

	/**
	 * Binding any prefix to the XML or xmlns namespace URI is rejected with the same error as the
	 * prefix check.
	 */
	private static XQueryException checkNamespaceDeclarationUri(String uri) {
		if (XML_URI.equals(uri))
			return XQueryStaticException.XML_NS_PFX_REDEF.create();
		if (XMLNS_URI.equals(uri))
			return XQueryStaticException.XML_NS_PFX_REDEF.create();
		return null;
	}

	/**
	 * The prefix is checked before the URI, so when both are bad only the prefix error is
	 * returned. The error is returned, not thrown or reported.
	 */
	public static XQueryException checkNamespaceDeclaration(String prefix, String uri)
	{
		XQueryException e;
		if ((e = checkNamespaceDeclarationPrefix(prefix)) != null)
			return e;
		if ((e = checkNamespaceDeclarationUri(uri)) != null)
			return e;
		return null;
	}

	/** The tree is required for the source location and recoverable errors.  */
	public void checkNamespaceDeclarationUri(String uri, Tree uriTree) {
		// Reports, but does not throw, so the caller's compilation goes on.
		XQueryException e = checkNamespaceDeclarationUri(uri);
		if (e != null)
			reportRecoverableError(uriTree, addSourceLocationTo(e, uriTree));
	}

	/** The tree is required for the source location and recoverable errors.  */
	public void addNamespaceDeclaration(String prefix, Tree prefixTree,
			String uri, Tree uriTree) {
		// The prefix and URI checks only report errors; they do not stop the binding. Only a
		// prefix already declared in this prolog is skipped. For example, declaring prefix "p"
		// twice keeps the first URI and reports DUP_NS_PFX_DECL at the second prefix. The tracking
		// set holds prolog declarations only, not prefixes already known to the namespace context.
		checkNamespaceDeclaration(prefix, prefixTree, uri, uriTree);
		final NamespaceContext nsc = m_origCtx.getNamespaceContext();
		if (!m_setPrologNamespacePrefixes.contains(prefix)) {
			nsc.addNamespace(prefix, uri);
      m_setPrologNamespacePrefixes.add(prefix);
		} else {
			reportRecoverableError( prefixTree,
          XQueryStaticException.DUP_NS_PFX_DECL.create(
            createLocation(prefixTree),prefix));
		}
	}

	/**
	 * @see XQueryCompilerBase#addNamespaceDeclaration
	 */
	public void checkNamespaceDeclaration(String prefix, Tree prefixTree,
			String uri, Tree uriTree)
	{
		// Unlike the static version, both checks always run, so a bad prefix and a bad URI are
		// both reported.
		XQueryException e = checkNamespaceDeclarationPrefix(prefix);
		if (e != null)
			reportRecoverableError( prefixTree, addSourceLocationTo(e, prefixTree));
		checkNamespaceDeclarationUri(uri, uriTree);
	}

  /**
   * Looks up the dot variable through the current scope. A found variable with no location takes
   * this reference's location, so the first use defines where it appears. When none is found,
   * CONTEXT_ITEM_UNDEF is reported and a compile-error placeholder is returned, so the tree can
   * still be built.
   */
  Expression searchContextItem( XQueryAST exprAST )
	{
		Variable fv = currentContext().getVariable(CompilerConstants.DOT_VAR);
		if (fv != null) {
			XQuerySourceLocation xsl = createLocation( exprAST );
			if (fv.getSourceLocation() == null)
			{
				fv.setSourceLocation( xsl );
			}
			return fv.createRef( currentContext(), xsl );
		} else {
			reportRecoverableError( exprAST,
                              XQueryDynamicException.CONTEXT_ITEM_UNDEF.create( createLocation( exprAST )));
			return createCompileErrorExpression();
		}
	}

  /**
   * Declares the context item as an external variable named like the path dot variable, with type
   * xt, in ctx. Any exception from adding it is passed to the caller.
   */
  void createContextItem(Context ctx, XQueryType xt)
    throws XQueryException
  {
		ExternalVariable ext_var = new ExternalVariable(currentContext(),
                                                    CompilerConstants.DOT_VAR);
		ext_var.setType(xt);
		ctx.addVariable(ext_var);
  }

  /**
   * Convert and record syntax error; further errors are ignored while
   * the parser is recovering.
   */
	@Override
	public void reportError(RecognitionException ex)
	{
		// Standard ANTLR suppression: once recovery has started, further syntax errors are dropped
		// until the recognizer clears the flag, so a single mistake is counted once. Counted
		// errors go to both the ANTLR state and the Result.
		if (state.errorRecovery)
			return;
		++state.syntaxErrors;
		state.errorRecovery = true;
    m_recoveryState.reportError(ex);
		++m_result.m_errorCount;
	}

  /**
   * When the recovery state says its exceptions are not contained, the first collected exception
   * is thrown, so compilation stops with it.
   */
  void checkForUncaughtErrors()
    throws XQueryException
  {
    if (!m_recoveryState.exceptionsContained())
      throw m_recoveryState.getExceptions().get(0);
  }

	/**
	 * Marks the AST node and counts the error, then hands the exception to the recovery state.
	 */
	void reportRecoverableError( final Tree ast, final XQueryException xpe )
	{
    reportRecoverableASTError(ast);
    reportRecoverableError(xpe);
	}

  void reportRecoverableError( final XQueryException xpe )
  {
    m_recoveryState.reportError(xpe);
  }

  /**
   * A null tree is allowed: nothing is marked, but the error is still counted.
   */
  void reportRecoverableASTError( final Tree ast )
	{
		if (ast != null)
			((XQueryAST) ast).setHasErrors( true );
		++m_result.m_errorCount;
	}
	
	/**
	 * A null expression is ignored. A location already on the expression wins over the AST's.
	 */
	void setExprAndLoc( final XQueryAST a, final TreeNode e )
	{
		if (e != null) {
			if (e.getSourceLocation() == null)
				e.setSourceLocation(createLocation( a ));
			a.setTreeNode( e );
		}
	}

	XQuerySourceLocation createLocation( final Tree ast )
	{
		final XQuerySourceLocation xsl = new XQuerySourceLocation();
		xsl.setURI(m_origCtx.getBaseURIEntity() );
		if (ast instanceof XQueryAST)
		{
			XQueryAST a = (XQueryAST)ast;

			int x_beg = a.getTokenStartIndex();
			int x_end = a.getTokenStopIndex();

			// A missing or inverted token range gives a location with only the base URI.
			if (x_beg == -1 || x_end == -1 || x_beg > x_end)
				return dedupLocation(xsl);

			final XQueryToken t_beg = a.getTokenAt( x_beg );
			final XQueryToken t_end = a.getTokenAt( x_end );

			int l_beg = t_beg.getLine();
			int l_end = t_end.getLine();

			int col_beg = t_beg.getCharPositionInLine()+1;

			if (t_end instanceof XQueryXLexer.XQueryXToken) {
				xsl.setLineColumn(l_beg, col_beg);
			} else {
				String otext = t_end.getOriginalText();
				final String[] lines = otext.split("\\r?\\n");
				if (lines.length > 1) {
					l_end += lines.length - 1;
					otext =lines[lines.length - 1];
				}
				int col_end = t_end.getCharPositionInLine()+otext.length();

				xsl.setLineColumn(l_beg, col_beg, l_end, col_end);
			}
		}
		return dedupLocation(xsl);
	}
	
	/**
	 * Points at the start of the node's last token: line, then 1-based column. Returns null for
	 * non-XQueryAST trees or nodes without a stop token.
	 */
	XQuerySourceLocation getEndSourceLoc(final Tree ast) {
		if (!(ast instanceof XQueryAST)) return null;
		XQueryAST a = (XQueryAST) ast;

		final int x_end = a.getTokenStopIndex();
		if (x_end == -1) return null;

		final XQuerySourceLocation xsl = new XQuerySourceLocation();
		xsl.setURI(m_origCtx.getBaseURIEntity());
		final XQueryToken t_end = a.getTokenAt( x_end );
		// location of the start of the last token; its original text
		// is not parsed
		int l_end = t_end.getLine();
		int col_end = t_end.getCharPositionInLine()+1;
		xsl.setLineColumn(l_end, col_end);
		return dedupLocation(xsl);
	}

	/**
	 * Use locations as keys to cache, avoiding duplicate copies.
	 */
	private XQuerySourceLocation dedupLocation(XQuerySourceLocation x) {
		// Depends on XQuerySourceLocation's equals and hashCode. The first instance seen becomes
		// the shared one, so changing a returned location would change every expression that
		// shares it.
		final XQuerySourceLocation q = m_dedupLocations.get(x);
		if (q != null)
			return q;
		m_dedupLocations.put(x,x);
		return x;
	}

  /*
	 * members
	 */
  void applyPendingPrologItems ()
	{
		// Runs in a fixed order: schema imports, module imports, the initial context item,
		// external variables, then external functions. Each step reports its own errors as
		// recoverable, and a failure in one step does not stop the steps after it.
		doSchemaImports();
		doModuleImports();

		addInitialContextItem();

		doExternalVariableDeclarations();
		doExternalFunctionDeclarations();
	}

	/**
	 * Errors are reported without an AST node, so no node is marked and the error count in the
	 * Result is not raised.
	 */
	private void addInitialContextItem()
	{
    try {
      OXQCXQueryItemType itemTypeXQJ =
        m_origCtx.getContextItemStaticType();
      createContextItem(m_origCtx, itemTypeXQJ.getTranslatedXQueryType(m_origCtx));
    } catch (final XQueryException e) {
      reportRecoverableError(e);
    }
  }

	/**
	 * First pass: reject repeated target namespaces and resolve each location hint. The schemas
	 * are loaded only if that pass had no error. For example, two imports with the same target
	 * namespace report SCHEMA_IMP_DUP_TARGET_NS at the second, and no schema from either is
	 * loaded. With no schema imports the namespace set stays null.
	 */
	private void doSchemaImports()
	{
		List schemaDecls =
			m_origCtx.getImports(OXQEntityKind.SCHEMA);

		if (schemaDecls == null)
			return;

    boolean errors = false;
    m_schemaImportNamespaces = new HashSet<String>();

		for (ImportDeclaration id : (List<ImportDeclaration>) schemaDecls) {
			String targetNS = id.getNamespace();
			if (m_schemaImportNamespaces.contains(targetNS)) {
				reportRecoverableError(id.getASTNode(),
                               XQueryStaticException.SCHEMA_IMP_DUP_TARGET_NS.create(
                                 createLocation(id.getASTNode()), targetNS));
				errors = true;
			}
			m_schemaImportNamespaces.add(targetNS);
      errors |= resolveAgainstBaseURI(id);
		}

    if (errors)
      return;

    try {
      m_origCtx.getSchemaManager().addSchema(schemaDecls);
    } catch (XQueryException e) {
      // add the source location of the attached tree, if any
      Tree a = e.getAttachment() instanceof Tree ? (Tree) e.getAttachment() : null;
      // A loader error may carry a syntax tree as its attachment. If so, it supplies the location
      // and is marked; otherwise the error is reported against no node.
      if (a != null) e = addSourceLocationTo(e, a);
      reportRecoverableError(a, e);
    }
	}

	/**
	 * Same two-pass scheme as schema imports, except that modules are then loaded one declaration
	 * at a time, so a failing import is reported and the rest still load.
	 */
	private void doModuleImports()
	{
		List modDecls =
			m_origCtx.getImports(OXQEntityKind.MODULE);
		if (modDecls == null)
			return;

    boolean errors = false;
    m_moduleImportNamespaces = new HashSet<String>();

		for (ImportDeclaration id : (List<ImportDeclaration>) modDecls) {
			String targetNS = id.getNamespace();
			if (m_moduleImportNamespaces.contains(targetNS)) {
				reportRecoverableError(id.getASTNode(),
                               XQueryStaticException.MOD_IMP_DUP_TARGET_NS.create(
                                 createLocation(id.getASTNode()), targetNS));
				errors = true;
			}
			m_moduleImportNamespaces.add(targetNS);
      errors |= resolveAgainstBaseURI(id);
		}

    if (errors)
      return;

		for (ImportDeclaration id : (List<ImportDeclaration>) modDecls) {
			try {
				doModuleImport(id);
			} catch (final XQueryException e) {
				reportRecoverableError(id.getASTNode(), addSourceLocationTo(e, id.getASTNode()));
			}
		}
	}

  /**
   * One declaration can load several modules, and each is recorded in the Result with the
   * declaration's location. Only a main module imports them into its context; a library module
   * just records them.
   */
  void doModuleImport(ImportDeclaration id)
		throws XQueryException
	{
    XQuerySourceLocation xsl = createLocation(id.getASTNode());
	  List<LibraryModule> liblist =
      m_origCtx.getOperatorManager().getModuleLoader().loadModules(id);
    for (final LibraryModule lm : liblist) {
      m_result.addModuleImport(lm, xsl);
      // In a library module m_inLibraryModule is true and importing into the context is skipped.
      if (!m_inLibraryModule)
        LibraryModuleLoader.importModule(m_origCtx, lm);
    }
  }

  /**
   * Declarations from the context are handled one by one. A bad name (outside the namespace in a
   * library module) or an untranslatable type is reported, and only that variable is skipped.
   */
  private void doExternalVariableDeclarations()
	{
		List<? extends Pair<? extends QNameToken,? extends XQSequenceType>> xds =
			m_origCtx.getExternalVariableDecls();
		if (xds == null)
			return;

		for (Pair<? extends QNameToken,? extends XQSequenceType> xd : xds) {
			QNameToken name = xd.first();
			try {
        checkGlobalVariableName(name);
				XQueryType xtype =
          OXQCXQuerySequenceType.getTranslatedType( xd.second(), m_origCtx );
				m_origCtx.addVariable(new ExternalVariable(m_origCtx, name, xtype));
			} catch (final XQueryException e) {
        reportRecoverableError(null, e);
			}
		}
	}

  /**
   * Each declared function becomes a Routine with external implementation details, options (an
   * empty set when none are given) and its annotations. It has no source location. It is
   * registered both in the Result and in the operator manager, so calls can find it. A failure
   * skips only that function.
   */
  private void doExternalFunctionDeclarations()
  {
		List<? extends OXQFunctionMetaData> xds = m_origCtx.getExternalFunctionDecls();
    if (xds == null)
      return;

    for (OXQFunctionMetaData xd : xds) {
      try {
        // function qname,parameters,returns
        QName qn = xd.getName();
        QNameToken name = BasicTokenFactory.INSTANCE.createQName(qn);
        checkFunctionNameDecl(name);

        // signature: qname,parameter types,return type
        List<XQueryType> parameterTypes = new ArrayList<XQueryType>();

        XQSequenceType[] pTypes = xd.getParameterTypes();
        for (XQSequenceType pt : pTypes) {
          parameterTypes.add(
              OXQCXQuerySequenceType.getTranslatedType(pt, m_origCtx));
        }
        XQueryType returnType = OXQCXQuerySequenceType.getTranslatedType(
            xd.getReturnType(), m_origCtx);
        Signature sig = new Signature(parameterTypes, returnType);

        // declaration+PRAGMAs
        ExternalImplementationDetails extImpl =
          new ExternalImplementationDetails();
        OXQCOptions options = (OXQCOptions)xd.getOptions();
        if (options == null)
          options = new OXQCOptions();

        OXQCAnnotations annotations = new OXQCAnnotations(m_origCtx);
        OXQAnnotation[] ans = xd.getAnnotations();
        for (OXQAnnotation a : ans) {
          annotations.add(a);
        }

        Routine rt = createRoutine(name, sig, ExpressionCategory.SIMPLE,
            extImpl, options, annotations, null);
        m_result.addExternalFunction(rt);
        m_origCtx.getOperatorManager().addOperator( rt );
      } catch (final XQueryException e) {
        reportRecoverableError(null, e);
      }
    }
  }

  /**
   * Rewrites each location hint in place with its resolved, serialized URI. It continues after a
   * failure, so every bad hint is reported, and it returns true if any failed.
   */
  private boolean resolveAgainstBaseURI(ImportDeclaration id) {
    boolean errors = false;
    int num_locations = id.getLocationCount();
    for (int i=0; i < num_locations; ++i) {
      try {
        AnyURI uri = resolveAgainstBaseURI(id.getLocation(i));
        id.setLocation(i, uri.serialize());
      } catch (final XQueryException ex) {
        errors = true;
        reportRecoverableError(id.getASTNode(), addSourceLocationTo(ex, id.getASTNode()));
      }
    }
    return errors;
  }

	/**
	 * @return null when no variables found
	 */
	List<MutableVariable> getMutableVariablesFromOrigContext()
    throws XQueryException
  {
    // Scans only the module context's variables and keeps the mutable ones. Returns null, not an
    // empty list, when there are none.
    List<MutableVariable> muvars = new ArrayList<MutableVariable>();
    Map<QNameToken,Variable> vars = m_origCtx.getAllVariables();
    for (Variable v : vars.values()) {
      if (v instanceof MutableVariable)
        muvars.add((MutableVariable) v);
    }
    return muvars.isEmpty() ? null : muvars;
  }

  /**
   * Ensures a statement block ends with a return. For example, [assign] becomes [assign, return
   * ()], and an empty block becomes [return ()]. A block already ending in a return is left
   * unchanged.
   */
  void addReturnIfNecessary(List<Instruction> statements, XQuerySourceLocation xsl)
	{
		// 17 is the instruction kind of a return
		boolean addReturn = statements.isEmpty() ||
      statements.get(statements.size() - 1).getInstructionKind() != 17;
		if (addReturn) {
			// generate return empty command
			Expression retExpr = CompilerTools.generateEmptySeqExpr(currentContext());
			retExpr.setSourceLocation(xsl);
      ExpressionHandle retHandle = new ExpressionHandle(retExpr);
			Return retInstr = new Return(retHandle);
      retInstr.setSourceLocation(xsl);
			statements.add(retInstr);
		}
	}

	void checkGlobalVariableName( final QNameToken qn )
		throws XQueryException
	{
    // Applies only in a library module. A variable whose URI differs from the module namespace,
    // including one with no namespace, raises BAD_LIB_MOD_NS.
    if (m_result.m_moduleNamespaceURI != null /*libModule*/ &&
          !m_result.m_moduleNamespaceURI.equals(qn.getURI()))
			throw XQueryStaticException.BAD_LIB_MOD_NS.create(
          qn.canonicalString(),
          m_result.m_moduleNamespaceURI);
	}

  /**
   * Errors from the context, such as a duplicate name, become recoverable errors with the AST's
   * location when they lack one.
   */
  void addVariable(final Context ctx, final Variable var,
      final XQueryAST ast)
  {
    try {
      ctx.addVariable(var);
    } catch (final XQueryException e) {
      addSourceLocationTo(e, ast);
      // catch DUPLICATE_VAR
      reportRecoverableError(ast, e);
    }
  }

  /**
   * Forwards dupErr and false to Context.addVariable. Exceptions are handled as in the other
   * overload.
   */
  void addVariable(final Context ctx, final Variable var,
      final XQueryAST ast, XQueryException dupErr)
  {
    try {
      ctx.addVariable(var, false, dupErr);
    } catch (final XQueryException e) {
      addSourceLocationTo(e, ast);
      // catch DUPLICATE_VAR
      reportRecoverableError(ast, e);
    }
  }


  /**
   * The reserved XML prefixes and their fixed URIs, used by the namespace declaration checks.
   */
  protected static final String XML_PREFIX = "xml";
  protected static final String XML_URI = "http://www.w3.org/XML/1998/namespace";
  protected static final String XMLNS_PREFIX = "xmlns";
  protected static final String XMLNS_URI
    = "http://www.w3.org/2000/xmlns/";

  public enum DirElemContentState {
    DEFAULT,
    WHITESPACE,
    CDATA
  }

  /**
   * Reserved names are rejected on their raw text, before any prefix is resolved.
   */
  QNameToken resolveFunctionName(String fname)
    throws XQueryException
  {
    if (CompilerConstants.RESERVED_FUNCTION_NAMES.contains(fname)) {
      throw XQueryStaticException.RESERVED_FUNCTION_NAME.create(fname);
    }
    // kind 1: function name, default function namespace applies
    return resolveEQName(fname, (char)1);
  }

  /**
   * Checks run in order: the name needs a namespace, the namespace must not be reserved, and in a
   * library module it must equal the module namespace. The first failing check throws.
   */
  void checkFunctionNameDecl(QNameToken name)
    throws XQueryException
  {
    if (!name.hasURI()) {
      throw XQueryStaticException.FN_NAME_NS_EMPTY_URI.create(
          name.canonicalString());
    }
    String furi = name.getURI();
    if (CompilerConstants.RESERVED_FUNCTION_NAMESPACES.contains(furi)) {
      throw XQueryStaticException.RESERVED_NS.create(
          name.canonicalString(),
          furi);
    }
    if (m_result.m_moduleNamespaceURI != null /*libModule*/ &&
          !m_result.m_moduleNamespaceURI.equals(furi))
    {
      throw XQueryStaticException.BAD_LIB_MOD_NS.create(
          name.canonicalString(), m_result.m_moduleNamespaceURI);
    }
  }

  /**
   * Builds the function and then applies the shared operator setup from configureOperator.
   */
  UserDefinedFunction createUserDefinedFunction(QNameToken name, 
      Signature sig, ExpressionCategory cat,
      List<ParameterVariable> params, Expression body,
      OXQCOptions options, OXQCAnnotations annotations,
      XQuerySourceLocation sloc)
    throws XQueryException
  {
    UserDefinedFunction func;
    func = new UserDefinedFunction(name, sig, cat, params, body);
    configureOperator(func, sloc, options, annotations);
    return func;
  }

  /**
   * Same as createUserDefinedFunction, but for a routine defined by implementation details instead
   * of a body.
   */
  Routine createRoutine(QNameToken name,
      Signature sig, ExpressionCategory cat, ImplementationDetails implDef,
      OXQCOptions options, OXQCAnnotations annotations,
      XQuerySourceLocation sloc)
    throws XQueryException
  {
    Routine func = new Routine(name, sig, cat, implDef);
    configureOperator(func, sloc, options, annotations);
    return func;
  }

  private void configureOperator(Operator op,
      XQuerySourceLocation sloc, OXQCOptions options,
      OXQCAnnotations annotations)
    throws XQueryException
  {
    // Location, context and module namespace are set on every operator. The namespace is null in a
    // main module.
    op.setSourceLocation(sloc);
    op.setContext(m_origCtx);
    op.setModuleNamespace(m_result.m_moduleNamespaceURI);
    // With null annotations, visibility and the implicit-context-item flag are left unchanged.
    // Otherwise an operator is public unless it is annotated private.
    if (annotations != null) {
      boolean NOT_PRIVATE =
        !annotations.hasAnnotation(OXQCAnnotations.PRIVATE);
      boolean CONTEXT_ITEM =
        annotations.hasAnnotation(OXQCAnnotations.CONTEXT_ITEM);
      switch (op.getKind()) {
        case 1: { // user-defined function
          UserDefinedFunction udf = (UserDefinedFunction) op;
          udf.setPublic(NOT_PRIVATE);
          udf.setImplicitContextItem(CONTEXT_ITEM);
          break;
        }
        case 2: { // routine
          Routine r = (Routine) op;
          r.setPublic(NOT_PRIVATE);
          r.setImplicitContextItem(CONTEXT_ITEM);
          break;
        }
        // Only the two kinds above are expected; any other kind throws IllegalStateException.
        default:
          throw new IllegalStateException(String.valueOf(op.getKind()));
      }
    }
    m_pragmaListener.configureOperator(op, options, annotations);
  }

  // upcall in grammar to generate recoverable compile error
  Expression createCompileErrorExpression() {
    // Returns a call to the compile-error operator, so tree building can continue after an error
    // has been reported.
    return createCompileErrorExpression(Collections.<Expression>emptyList());
  }
  Expression createCompileErrorExpression(Expression arg) {
    // A null argument gives a call with no arguments; otherwise the argument is kept as the only
    // child.
    return createCompileErrorExpression(arg != null
        ? newList(arg) : Collections.<Expression>emptyList());
  }
  Expression createCompileErrorExpression(List<Expression> exprs) {
    return FirstOrderExpression.createNewFunctionCall(
        currentContext(),
        CompilerConstants.COMPILE_ERROR, exprs);
  }

  /**
   * Labels are named "0", "1", "2" and so on, unique within one compiler instance.
   */
  Label createNewLabel() {
    String name = String.valueOf(m_labelNameCounter);
    Label l = new Label(name);
    ++m_labelNameCounter;
    return l;
  }

	// concatenates all strings of the list
  public static String concat(List<String> tl) {
    // An empty list gives an empty string.
    StringBuilder sb = new StringBuilder();
		int tlend = tl.size();
    for (int i=0;i<tlend;++i) {
      sb.append(tl.get(i));
    }
		return sb.toString();
  }

  /**
   * tl and wl are parallel lists. Each entry flagged as whitespace becomes a single space,
   * whatever its text. For example, ["a", "\n", "b"] with [false, true, false] gives "a b".
   */
  public static String normalizeAttributeValue(
      List<String> tl, List<Boolean> wl) {
    StringBuilder sb = new StringBuilder();
		int tlend = tl.size();
    for (int i=0;i<tlend;++i) {
      if (wl.get(i)) 
        sb.append(' ');
      else sb.append(tl.get(i));
    }
		return sb.toString();
  }

  /**
   * An empty list gives true.
   */
  public static boolean allTrue(List<Boolean> lb) {
		int len = lb.size();
    for (int i=0;i<len;++i)
      if (!lb.get(i)) return false;

    return true;
  }

  /**
   * The kind picks the default namespace for unprefixed names. Kind 0 uses the namespace context's
   * own one-argument resolution. Kind 1 uses the default function namespace. Kinds 5 and 6 use the
   * XQuery namespace. Kinds 2, 4, 7 and 8 use none. Any other kind throws IllegalStateException.
   */
  protected QNameToken resolveEQName( String name, char kind )
    throws XQueryException
  {
    Context ctx = currentContext();
    final NamespaceContext nsc = ctx.getNamespaceContext();
    final String defaultNS;
    switch (kind) {
      case 0: return nsc.resolveEQName(name);
      case 1: defaultNS = ctx.getDefaultFunctionNamespace(); break;
      case 2: case 4: case 7: case 8: defaultNS = null; break;
      case 5: defaultNS = Namespace.XQUERY.getURI(); break;
      case 6: defaultNS = Namespace.XQUERY.getURI(); break;
      default: throw new IllegalStateException(String.valueOf(kind));
    }
    return nsc.resolveEQName(name, defaultNS);
  }

  /**
   * The option name must end up with a namespace. A parameter-document option loads the document
   * and is recorded as applied. Other options are recorded as applied when the context accepts
   * them, and otherwise kept in m_optionDecls. Errors are reported without stopping the
   * compilation.
   */
  protected void setOptionDecl( String name, String value, Tree t ) {
    QNameToken qn;
    try {
      // kind 6: option name
      qn = resolveEQName(name, (char)6);
    } catch (final XQueryException e) {
      reportRecoverableError(t, e); return;
    }
    if (!qn.hasURI()) {
      reportRecoverableError(t, XQueryStaticException.BAD_QNAME_PREFIX.create(
            Pair.coalesce(qn.getPrefix(), ""), name));
      return;
    }

    QName qname = qn.asQName();
    String namespaceURI = qname.getNamespaceURI();
    // Options in the serialization namespaces count as output declarations. They are not allowed
    // in a library module and may appear only once, but after those errors are reported they are
    // still processed below.
    boolean isSerializationOption = Namespace.SER.uri().equals(namespaceURI) ||
        Namespace.ORA_SER.uri().equals(namespaceURI);
    if (isSerializationOption) {
      if (m_inLibraryModule)
        reportRecoverableError(t, XQueryStaticException.OUTPUT_DECL_IN_LIBRARY_MODULE.create());
      // The duplicate check looks only at applied declarations, so it catches a repeat only after
      // the first one has been applied.
      if (m_appliedOptionDecls.getOptionValue(qname) != null)
        reportRecoverableError(t, XQueryStaticException.OUTPUT_DECL_DUPLICATE.create(qname.toString()));
    }
    try {
      if (OPTION_PARAMETER_DOCUMENT.equals(qname)) {
        OXQCSerializationParameters parDoc = loadParameterDocument(value, t);
        if (parDoc != null) {
          OXQCSerializationParameters ctxParams = m_origCtx.getSerializationParameters();
          // Values set in the parameter document are copied onto the context's serialization
          // parameters.
          ctxParams.copySetValues(parDoc);
        }
        m_appliedOptionDecls.add(qname, value, t);
      } else if (OXQCOptions.applyToContext(qname, value, m_origCtx)) {
        m_appliedOptionDecls.add(qname, value, t);
      } else {
        m_optionDecls.add(qname, value, t);
      }
    } catch (final XQueryException e) {
      reportRecoverableError(t, addSourceLocationTo(e, t));
    }
  }

  /**
   * The serialization parameter-document option, compared with resolved option names in
   * setOptionDecl.
   */
  protected static final QName OPTION_PARAMETER_DOCUMENT
    = Namespace.SER.createQName("parameter-document").asQName();

  /**
	 * Makes interrupt possible on a particular place,
	 * based on stepped source location.
	 * @return e, or the step that wraps it at the location of a when that is on another line
	 */
  protected Expression makeDebugStep(Expression e, XQueryAST a) {
		if (m_result.getErrorCount() > 0 || !m_origCtx.isDebuggerMode())
			return e;
    if (e.getSourceLocation() == null)
      return e;
    if (e.getAnnotation("debug_step") != null)
      return e;
		if (a != null) {
			XQuerySourceLocation xl = createLocation(a);
			if (xl.line() != e.getSourceLocation().line()) {
				List<Expression> elst = Collections.<Expression>singletonList(e);
				Expression c = FirstOrderExpression.createNewFunctionCall(
						e.getContext(), CompilerConstants.CONCATENATE, elst);
				c.setSourceLocation(xl);
				e = c;
			}
		}
    e.replaceAnnotation("debug_step", Boolean.TRUE);
    return e;
  }

  /**
   * Creates external with options for debugger and XQSE mode.
   */
  protected ExternalVariable createExtVar(QNameToken qn,
      XQueryType type, boolean isAssignable, boolean _public)
  {
    // XQSE mode, the scripting profile and debugger mode each make the variable mutable, global
    // and possibly assignable. The non-short-circuit | evaluates all three tests. An ordinary
    // external variable ignores isAssignable.
    ExternalVariable ev;
    if (m_xqseMode | m_origCtx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION | m_origCtx.isDebuggerMode()) {
      ev = new MutableVariable(m_origCtx, qn, type);
      ev.setAssignable(isAssignable);
      ((MutableVariable) ev).setGlobal(true);
    } else {
      ev = new ExternalVariable(m_origCtx, qn, type);
    }
    ev.setPublic(_public);
    return ev;
  }

  /**
   * Resolves the URI against the base URI and locates the document. A missing document is
   * reported, and null is returned. The document is then parsed into serialization parameters,
   * skipping those already applied by option declarations. A parse failure is reported as an
   * invalid parameter document, and null is returned.
   */
  private OXQCSerializationParameters loadParameterDocument(
      String docURI, Tree t )
    throws XQueryException
  {
    OXQEntity det = null;
    TokenIterator ti = null;
    XQuerySourceLocation xqsl = createLocation( t );
    String resolvedURI;
    try {
      // resolve the document URI against the base URI
      AnyURI xpu = new AnyURI(docURI);
      AnyURI urisnap = xpu.resolveAgainstBaseURI(m_origCtx);
      resolvedURI = urisnap.serialize();
      XQueryEntityLocator idl = new XQueryEntityLocator(null,
          resolvedURI, null, null);
      XQueryEntityResolverRequestOptions dropt =
        XQueryEntityResolverRequestOptions.DEFAULT;
      det = m_origCtx.resolveEntity(OXQEntityKind.DOCUMENT, idl, dropt, xqsl);
      if (det == null) {
        XQueryException e =
          XQueryStaticException.OUTPUT_DECL_PARAM_DOC_NOT_FOUND
            .create(xqsl, docURI);
        reportRecoverableError( t, e );
        return null;
      }
    } catch (final XQueryEntityResolverException e) {
      XQuerySourceLocation p = createLocation( t );
      XQueryException e2 =
        XQueryStaticException.OUTPUT_DECL_PARAM_DOC_NOT_FOUND
          .create(p, e.getCause(), docURI);
      reportRecoverableError( t, e2 );
      return null;
    }

    try {
      ti = Doc.createDocumentIterator(det, resolvedURI, null,
          m_origCtx, BasicTokenFactory.INSTANCE, xqsl, false).getIterator();
      QName[] names = m_appliedOptionDecls.getOptionNames();
      Set<String> applied = new HashSet<String>();
      for (int i = 0; i < names.length; i++) {
        QName qname = names[i];
        // Standard serialization options are passed by local name only, for example "indent".
        // Vendor options are passed as QName.toString(), which includes the namespace in braces.
        if (Namespace.SER.uri().equals(qname.getNamespaceURI())) {
          //intentionally not add namespace prefix
          applied.add(qname.getLocalPart());
        } else if (Namespace.ORA_SER.uri().equals(qname.getNamespaceURI())) {
          applied.add(qname.toString());
        }
      }
      return OXQCSerializationParameters.loadFromDocument(ti, applied, createLocation(t));
    } catch (final XQueryException e) {
      XQuerySourceLocation xqsl2 = createLocation( t );
      reportRecoverableError( t,
        XQueryStaticException.OUTPUT_DECL_INVALID_PARAM_DOC.create(xqsl2, e,
          docURI, e.getMainMessage()));
    } finally {
      // Releases the entity's resources whether parsing succeeds or fails.
      XQueryEntityResolverTools.closeResources(det);
    }
    return null;
  }

  public XQueryCollator resolveCollationLit(String uri, Tree a) {
    // A null URI means the default collation, which is then resolved like an explicit one.
    if (uri == null)
      uri = m_origCtx.getDefaultCollation();
    String coll;
    try {
      AnyURI collUri = resolveAgainstBaseURI(uri);
      coll = collUri.serialize();
    } catch (final XQueryException e) {
      // An unresolvable URI is reported and gives null.
      reportRecoverableError(a, addSourceLocationTo(e, a)); return null;
    }
    try {
      return XQueryCollatorFactory.getCollator(coll, m_origCtx, createLocation(a));
    } catch (final XQueryException e) {
		  reportRecoverableError(a, XQueryStaticException.UNKNOWN_COLLATION.create(
        createLocation(a), e, coll));
      // An unknown collation is reported, and the codepoint collator is returned, so callers still
      // get a usable collator.
      return CodepointCollator.INSTANCE;
    }
  }

  public Expression generateFunctionCall(String fname,
      List<Expression> args)
    throws XQueryException
  {
    // Resolves the name (rejecting reserved names), appends the context item where the function
    // needs it, then maps some zero- or one-argument calls to special forms. Every other call is
    // left unresolved, to be bound later.
    QNameToken qname = resolveFunctionName(fname);

    // fn:string() is fn:string(.), and so on: the context item is the last argument.
    if (CompilerConstants.takesContextItem(qname, args.size())) {
      // For example, string() is compiled as string(.). With no dot variable in scope,
      // CONTEXT_ITEM_UNDEF is thrown.
      Variable dot = currentContext().getVariable(CompilerConstants.DOT_VAR);
      if (dot == null)
        throw XQueryDynamicException.CONTEXT_ITEM_UNDEF.create();
      // Copies the list, so the caller's argument list is not changed.
      args = new ArrayList<Expression>(args);
      args.add(dot.createRef(currentContext()));
    }

    // recognized special functions
    switch (args.size()) {
      // position() and last() become references to the variables bound by the enclosing path step.
      // Outside a step, DYNAMIC_CTX_VAL_UNDEF is thrown.
      case 0: {
        if (qname.equals(CompilerConstants.POSITION.getName())) {
          Variable v = currentContext().getVariable(CompilerConstants.POSITION_VAR);
          if (v == null)
            throw XQueryDynamicException.DYNAMIC_CTX_VAL_UNDEF.create("position()");
          return v.createRef(currentContext(), null);
        }
        if (qname.equals(CompilerConstants.LAST.getName())) {
          Variable v = currentContext().getVariable(CompilerConstants.LAST_VAR);
          if (v == null)
            throw XQueryDynamicException.DYNAMIC_CTX_VAL_UNDEF.create("last()");
          return v.createRef(currentContext(), null);
        }
        if (qname.equals(CompilerConstants.HAS_CHILDREN.getName())) {
          Variable dot = currentContext().getVariable(CompilerConstants.DOT_VAR);
          return hasChildren(dot.createRef(currentContext()));
        }
        break;
			}
      case 1: {
        // A one-argument call named like a known type is a constructor function. For example,
        // xs:integer("5") becomes a cast to xs:integer. Abstract atomic types and non-atomic types
        // fall through to an ordinary unresolved call.
        XQueryType ptype = currentContext().getTypeManager().findType(qname);
        if (ptype != null) {
          if (CompilerTools.isGeneralizedAtomicType(ptype, currentContext(), getTempQueue()) &&
              !CompilerTools.isAbstractAtomicType(ptype))
          {
            return new CastExpression(currentContext(), args.get(0), ptype, true);
          }
        } else if (qname.equals(CompilerConstants.HAS_CHILDREN.getName())) {
          return hasChildren(args.get(0));
        } else if (qname.equals(CompilerConstants.OUTERMOST.getName())) {
          return outermost(args.get(0));
        } else if (qname.equals(CompilerConstants.INNERMOST.getName())) {
          return innermost(args.get(0));
        }
        break;
			}
		}
    return FirstOrderExpression.createUnresolvedFunctionCall(currentContext(), qname, args);
  }

  /**
   * Builds exists(children(arg)), with arg checked to be at most one node.
   */
  private Expression hasChildren(Expression arg) {
    TypeMatchExpression operand = new TypeMatchExpression(
        currentContext(), arg, XQueryType.NODE_QUES);
    Expression casExpr = new FirstOrderExpression(
        currentContext(), CompilerConstants.CHILDREN, operand);
    return
        new FirstOrderExpression(currentContext(), CompilerConstants.EXISTS, casExpr);
  }

  /**
   * Builds: let $x := arg for $n in $x where not($n/ancestor::node() intersect $x) return $n, then
   * sorts in document order and removes duplicates. For example, with $x = (a, a/b, c) the result
   * is (a, c).
   */
  private Expression outermost(Expression arg) {
    TypeMatchExpression operand = new TypeMatchExpression(
        m_origCtx, arg, XQueryType.NODE_STAR);
    List clauses = new ArrayList(3);
    Context ctx = currentContext();
    // let $x = E2
    ForLetVariable let = new ForLetVariable(ctx, operand, (char)1);
    clauses.add(new GeneralFLWGDORExpression.LetClause(let));
    // for $n in $x
    ForLetVariable var = new ForLetVariable(ctx, let.createRef(ctx), (char)0);
    clauses.add(new GeneralFLWGDORExpression.ForClause(var));
    // where not($n/ancestor::node() intersect $x)
    FirstOrderExpression anc = new FirstOrderExpression(ctx, CompilerConstants.ANCESTOR, var.createRef(ctx));
    Expression iex = createIntersectOrExceptExpr(anc, let.createRef(ctx), CompilerConstants.INTERSECT, ctx, null);
    FirstOrderExpression where = new FirstOrderExpression(ctx, CompilerConstants.NOT, iex);
    clauses.add(new GeneralFLWGDORExpression.WhereClause(where));
    // return $n,sort-docorder,distinct-unsorted
    GeneralFLWGDORExpression rc =
        new GeneralFLWGDORExpression(ctx, clauses, var.createRef(ctx));
    Expression sd = FirstOrderExpression.createNewFunctionCall(
        ctx, CompilerConstants.SORT_DOCORDER, newList(rc));
    return FirstOrderExpression.createNewFunctionCall(
        ctx, CompilerConstants.DISTINCT_UNSORTED, newList(sd));
  }

  /**
   * Builds: let $x := arg return $x except (for $n in $x return $n/ancestor::node()). For example,
   * with $x = (a, a/b, c) the result is (a/b, c), because a is an ancestor of a/b.
   */
  protected Expression innermost(Expression arg) {
    //let $x = E2
    TypeMatchExpression operand = new TypeMatchExpression(m_origCtx, arg, XQueryType.NODE_STAR);
    Context ctx = currentContext();
    ForLetVariable let = new ForLetVariable(ctx, operand, (char)1);
    GeneralFLWGDORExpression.LetClause lcls = new GeneralFLWGDORExpression.LetClause(let);
    // for $n in $x return $n/ancestor::node()
    ForLetVariable var = new ForLetVariable(ctx, let.createRef(ctx), (char)0);
    GeneralFLWGDORExpression.ForClause fcls = new GeneralFLWGDORExpression.ForClause(var);
    FirstOrderExpression descor2 = new FirstOrderExpression(ctx, CompilerConstants.ANCESTOR, var.createRef(ctx));
    Expression where = new GeneralFLWGDORExpression(ctx, Collections.singletonList(fcls), descor2);
    // return $x except (for $n in $x return $n/ancestor::node())
    Expression exc = createIntersectOrExceptExpr(let.createRef(ctx), where, CompilerConstants.EXCEPT, ctx, null);
    return new GeneralFLWGDORExpression(ctx, Collections.singletonList(lcls), exc);
  }

  // creates sort-distinct call
  protected Expression createIntersectOrExceptExpr(Expression op1,
      Expression op2, Operator op, Context ctx, XQuerySourceLocation xql) 
  {
    // Both operands are sorted in document order before the set operator, and the result is sorted
    // again and deduplicated. A null xql leaves the outer expressions without a location.
    Expression sd1 = FirstOrderExpression.createNewFunctionCall(
        ctx, CompilerConstants.SORT_DOCORDER, newList(op1));
    sd1.setSourceLocation(op1.getSourceLocation());
    Expression sd2 = FirstOrderExpression.createNewFunctionCall(
        ctx, CompilerConstants.SORT_DOCORDER, newList(op2));
    sd2.setSourceLocation(op2.getSourceLocation());
    Expression exc = CompilerTools.generateExpression(ctx, newList(sd1, sd2), newList(op));
    exc.setSourceLocation(xql);
    Expression rs = FirstOrderExpression.createNewFunctionCall(
        ctx, CompilerConstants.SORT_DOCORDER, newList(exc));
    rs.setSourceLocation(xql);
    Expression rd = FirstOrderExpression.createNewFunctionCall(
        ctx, CompilerConstants.DISTINCT_UNSORTED, newList(rs));
    rd.setSourceLocation(xql);
    return rd;
  }

	/**
	 * Pushes a new nested context.
	 */
	protected void pushContext()
	{
    // Same as pushContext(false).
    pushContext(false);
	}

  protected void pushContext(boolean blockForDebug)
	{
    // The new context's parent is the current scope. blockForDebug changes only the flags passed
    // to Context.
    m_curCtx = new Context(m_curCtx, 2 |
        (blockForDebug ? 24 : 4));
	}

	protected void popContext()
	{
		// Must match an earlier push. The scope returns to the parent context.
		m_curCtx = m_curCtx.getParent();
	}

	/**
	 * The innermost scope, where variables added during compilation are looked up and bound.
	 */
	protected Context currentContext()
	{
		return m_curCtx;
	}

  protected boolean warnUntypedAtomicInNodeConstr() {
    // True only in the X_PRESERVE_FULL construction mode.
    return m_origCtx.getConstructionMode() == ConstructionMode.X_PRESERVE_FULL;
  }

  // help grammar minimize object creation
  protected Deque getTempQueue() {
    // One shared deque, cleared on every call, so a caller must finish with it before anything
    // else calls this method.
    if (m_tempDeque == null)
      m_tempDeque = new ArrayDeque();
    else m_tempDeque.clear();
    return m_tempDeque;
  }

  /**
   * Created with the compiler and filled during the walk. The constructor stores the context in
   * it.
   */
  Result m_result = new Result();

  /**
   * Source of the numbered names produced by createNewLabel.
   */
  int m_labelNameCounter = 0;
	int m_cursorNameCounter = 0;

	/* True iff we process a Library Module */
	boolean m_inLibraryModule;

  /**
   * Collects reported exceptions and forwards them to the exception listener. It is created in the
   * constructor.
   */
  RecoveryState m_recoveryState;

	// check schema target namespace collision
  Set<String> m_schemaImportNamespaces;

  // check module target namespace collision
  Set<String> m_moduleImportNamespaces;

	/* Static context declarations seen in the prolog */
	boolean m_setBaseUri = false;
	boolean m_setBoundarySpace = false;
	boolean m_setConstructionMode = false;
	boolean m_setCopyNamespacesMode = false;
	boolean m_setEmptyOrder = false;
	boolean m_setOrdering = false;
	boolean m_setDefaultCollation = false;
	boolean m_setDefaultFunctionNamespace = false;
	boolean m_setDefaultElementNamespace = false;

	// namespace prefixes declared in the prolog
	Set<String> m_setPrologNamespacePrefixes = new HashSet<String>();
	
	/* options declared in prolog of the main module but not used as serialization options */
	OXQCOptions m_optionDecls = new OXQCOptions();
	/* options declared in prolog of the main module, used as serialization options or parameter document */
	OXQCOptions m_appliedOptionDecls = new OXQCOptions();

  /**
   * Gets the final say on each operator's configuration in configureOperator.
   */
  XQueryPragmaListener m_pragmaListener;

	XQuerySourceLocation m_endLocation;

	/**
	 * Maps each source location to its canonical instance.
	 */
	final Map<XQuerySourceLocation,XQuerySourceLocation> m_dedupLocations = new HashMap();

  /** compile xqse */
	boolean m_xqseMode;

	Set<Variable> m_xqseDeclaredVars = new HashSet<Variable>();

  /**
   * Created on the first getTempQueue call and reused afterwards.
   */
  Deque m_tempDeque;

  /**
   * The module's static context. Prolog items, imports, options and most global lookups go here,
   * whatever the current scope.
   */
  Context m_origCtx;

	/**
	 * The innermost scope. It changes only through pushContext and popContext.
	 */
	Context m_curCtx;
}
