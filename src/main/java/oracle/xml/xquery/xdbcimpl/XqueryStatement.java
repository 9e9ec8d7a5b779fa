package oracle.xml.xquery.xdbcimpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.CommonTokenStream;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.compiler.CodeGenData;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.compiler.parser.RecoveryState;
import oracle.xml.xquery.compiler.parser.XQueryCompiler;
import oracle.xml.xquery.compiler.parser.XQueryCompilerBase;
import oracle.xml.xquery.compiler.parser.XQueryGenerator;
import oracle.xml.xquery.compiler.parser.XQueryLexer;
import oracle.xml.xquery.compiler.parser.XQueryParser;
import oracle.xml.xquery.compiler.parser.XQueryParserBase;
import oracle.xml.xquery.compiler.parser.XQueryRecognizerSharedState;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.operators.CompiledLibraryModule;
import oracle.xml.xquery.operators.EvaluatorBindingFactory;
import oracle.xml.xquery.operators.ExternalImplementationDetails;
import oracle.xml.xquery.operators.LibraryModule;
import oracle.xml.xquery.operators.LibraryModuleLoader;
import oracle.xml.xquery.operators.MainModule;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.operators.XQSEImplementationDetails;
import oracle.xml.xquery.operators.XQueryImplementationDetails;
import oracle.xml.xquery.parsers.ParserFactory;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.rewriting.framework.Optimizer;
import oracle.xml.xquery.rewriting.framework.OptimizerFactory;
import oracle.xml.xquery.rewriting.framework.OptimizerOptions;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.update.compiler.tools.Tools;
import oracle.xml.xquery.util.IOTools;
import oracle.xml.xquery.util.MediaType;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.XQueryPragmaListener;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xdbc.util.XQueryLogger;
import oracle.xml.xquery.xdbc.util.SniffedXQueryInputStream;

/**
 * A statement compiled from XQuery (or XQueryX) text: the text is parsed, compiled into an
 * expression, wrapped in the global variables of the query and of the modules it imports,
 * checked, optimized and turned into a plan.
 * <p>
 * Errors of compiling go to the exception listener of the static context. Without one, the first
 * error is written to the logger of the context (if any) and thrown; with one that lets compiling
 * go on, the statement is left without a plan and {@link #hadErrors()} tells so. So is it, either
 * way, when a called external function is bound to nothing; executing it throws that error.
 */
public class XqueryStatement extends AbstractStatement
{
    /**
     * Compiles the query.
     * @param entity the query: text (String, Reader, InputStream, with the media type telling
     *        XQueryX from XQuery and the charset of bytes) or XQueryX as a TokenIterator
     * @param context the static context of the statement
     * @param preserveArtifacts true to keep the compiled module (see {@link #getModule()})
     */
    public XqueryStatement(final OXQEntity entity, final Context context,
                           final boolean preserveArtifacts)
        throws XQueryException
    {
        this(entity, context, preserveArtifacts, false);
    }

    /**
     * Compiles the query, or with xqse an XQSE main module (a prolog and one statement), whose
     * routine is the plan.
     */
    XqueryStatement(final OXQEntity entity, final Context context, final boolean preserveArtifacts,
                    final boolean xqse)
        throws XQueryException
    {
        super(context);
        if (context.getExceptionListener() == null) {
            stopAtFirstError(context);
        }
        if (xqse) {
            compileXQSE(openQuery(entity, context), context);
            return;
        }
        final XQueryParserBase.Result parsed = parse(openQuery(entity, context), context);
        if (parsed == null) {
            return;
        }
        final XQueryCompilerBase.Result compiled = new XQueryCompiler(parsed).compileQuery();
        if (compiled.getErrorCount() > 0) {
            return;
        }
        Expression body = compiled.getExpression();
        if (body == null) {
            throw XQueryStaticException.INVAL_EXPR.create("a library module cannot be executed");
        }
        if (context.isDebuggerMode()) {
            body = wrapSteps(body);
            wrapSteps(compiled);
        }

        final MainModule module = new MainModule(
            new XQueryEntityLocator(null, context.getBaseURIEntity() == null ? null
                                          : context.getBaseURIEntity().toString()),
            compiled.getFunctions(), compiled.getGlobalVariables(), imports(compiled), body);
        final Expression query = bindGlobals(context, module, compiled.getExternalVariables(), body);
        if (!bindCalls(context, Collections.singletonList(query), compiled.getFunctions())) {
            return;
        }
        query.typeCheck(false, true);
        query.categoryCheck();
        categoryCheckBodies(compiled.getFunctions());

        final Set<UserDefinedFunction> functions = new HashSet<UserDefinedFunction>();
        for (final Operator op : compiled.getFunctions()) {
            if (op instanceof UserDefinedFunction) {
                functions.add((UserDefinedFunction) op);
            }
        }
        m_category = body.getCategory();
        m_returnType = body.returnType(false);
        m_createsNewNodes = body.createsNewNodes();
        m_isFunction = body.isFunction(functions);

        final Optimizer optimizer = OptimizerFactory.getInstance().createOptimizer(Optimizer.Kind.CORE);
        final Expression optimized = optimizer.optimizeExpression(
            preserveArtifacts ? query.copy() : query, new OptimizerOptions()).getExpression();
        module.setOptimizedBody(optimized);

        final Map<QNameToken, ExternalVariable> externals = new HashMap<QNameToken, ExternalVariable>();
        for (final ExternalVariable v : compiled.getExternalVariables()) {
            externals.put(v.getName(), v);
        }
        final CodeGenData data = new CodeGenData(getExecutionContext(), module);
        final Set<ExternalVariable> used = new HashSet<ExternalVariable>();
        CompilerTools.getUsedOperatorsAndVars(optimized, null, used);
        // A function body's context item (type none) is not bound from outside.
        used.removeIf(v -> XQueryType.NONE.equals(v.returnType(false)));
        for (final ExternalVariable v : used) {
            v.registerRTVariables(data);
            externals.put(v.getName(), v);
        }
        final TokenIterator plan;
        try {
            plan = optimized.getCategory() == ExpressionCategory.SEQUENTIAL
                ? codeGenRoutine(optimized, used, data) : optimized.codeGen(data);
        } catch (final XQueryStaticException e) {
            // A called external function that nothing is bound to leaves the statement without a
            // plan (executing it throws the error) and is a warning, when warnings are listened to.
            if (!XQueryStaticException.UNBOUND_EXT_FUNC.equals(e)) {
                throw e;
            }
            if (context.getWarningListener() != null) {
                context.getWarningListener().giveWarning(e.getMessage());
            }
            setPlanError(e);
            return;
        }
        final Map<QNameToken, RTVariable[]> references = new HashMap<QNameToken, RTVariable[]>();
        for (final ExternalVariable v : used) {
            references.put(v.getName(), v.getRTVariables(data));
        }
        setPlan(plan, externals, references);
        m_module = preserveArtifacts ? module : null;
    }

    /**
     * Compiles the text of a library module in a context of its own, whose base URI is the
     * location of the text. Its errors go to the exception listener of the context.
     * @return the module, or null if it had errors or is a main module
     */
    public static LibraryModule compileLibraryModule(final OXQEntity entity, final Context ctx)
        throws XQueryException
    {
        final XQueryParserBase.Result parsed = parse(openQuery(entity, ctx), ctx);
        if (parsed == null) {
            return null;
        }
        final XQueryCompilerBase.Result compiled = new XQueryCompiler(parsed).compileQuery();
        if (compiled.getErrorCount() > 0 || compiled.getModuleNamespaceURI() == null) {
            return null;
        }
        if (ctx.isDebuggerMode()) {
            wrapSteps(compiled);
        }
        final List<Operator> functions = new ArrayList<Operator>(compiled.getFunctions());
        functions.addAll(compiled.getExternalFunctions());
        // The modules it imports are joined now: their public functions become callable, and the
        // references to their variables, made by name, are bound.
        final List<LibraryModule> imports = imports(compiled);
        for (final LibraryModule library : imports) {
            LibraryModuleLoader.importModule(ctx, library);
        }
        final Deque<Expression> work = new ArrayDeque<Expression>();
        for (final ForLetVariable v : compiled.getGlobalVariables()) {
            work.push(v.getSequence());
        }
        for (final Operator op : functions) {
            pushBody(op, new HashSet<Operator>(), work);
        }
        while (!work.isEmpty()) {
            final Expression e = work.pop();
            if (e instanceof VariableRef && ((VariableRef) e).getVariable() == null) {
                ((VariableRef) e).setVariable(ctx.getVariable(((VariableRef) e).getName()));
            }
            work.addAll(e.getChildren());
        }
        final List<Variable> variables = new ArrayList<Variable>(compiled.getGlobalVariables());
        variables.addAll(compiled.getExternalVariables());
        return new CompiledLibraryModule(new XQueryEntityLocator(compiled.getModuleNamespaceURI(),
            ctx.getBaseURIEntity() == null ? null : ctx.getBaseURIEntity().toString()),
            functions, variables, imports);
    }

    private static List<LibraryModule> imports(final XQueryCompilerBase.Result compiled) {
        final List<LibraryModule> imports = new ArrayList<LibraryModule>();
        for (final Pair<?, LibraryModule> p : compiled.getModuleImports()) {
            imports.add(p.second());
        }
        return imports;
    }

    /**
     * Compiles an XQSE main module: the plan runs its routine, which allocates the external
     * variables of the prolog and of the modules it imports from the arguments, which read the
     * values bound to the statement, and then assigns the global variables, those of the imported
     * modules first; an external variable with a default value is
     * assigned, right after the hidden global holding the default, its value when one was bound
     * and else the default, as in bindGlobals.
     */
    private void compileXQSE(final Reader query, final Context context) throws XQueryException {
        final XQueryParserBase.Result parsed = parse(query, context, true);
        if (parsed == null) {
            return;
        }
        final XQueryCompilerBase.Result compiled = new XQueryCompiler(parsed).compileXQSE();
        if (compiled.getErrorCount() > 0) {
            return;
        }
        // The globals of the imported modules come first, as bindGlobals binds them. Their
        // external variables get mutable stand-ins, allocated from the arguments as the main
        // module's are, which the routines and all function bodies read instead.
        final List<Operator> functions = new ArrayList<Operator>(compiled.getFunctions());
        final List<ForLetVariable> globals = new ArrayList<ForLetVariable>();
        final List<ExternalVariable> defaults = new ArrayList<ExternalVariable>(compiled.getExternalVariables());
        final List<ExternalVariable> imported = new ArrayList<ExternalVariable>();
        final Substitution subst = new Substitution();
        for (final LibraryModule library : new MainModule(null, functions, globals, imports(compiled), null)
                 .getDependentModules(true)) {
            functions.addAll(library.getProlog().getOperators());
            for (final Variable v : library.getProlog().getVariables()) {
                if (v instanceof ForLetVariable) {
                    globals.add((ForLetVariable) v);
                    continue;
                }
                final ExternalVariable x = (ExternalVariable) v;
                final MutableVariable standIn = new MutableVariable(context, x.getName(), x.returnType(false));
                standIn.setGlobal(true);
                if (x.hasDefaultValue()) {
                    standIn.setDefaultValue(x.getDefaultValueName(), x.getBindingCheckVariable());
                    defaults.add(standIn);
                }
                imported.add(x);
                subst.put(x, standIn);
            }
        }
        globals.addAll(compiled.getGlobalVariables());
        final Deque<Expression> bodies = new ArrayDeque<Expression>();
        final Set<Operator> seen = new HashSet<Operator>();
        for (final Operator op : functions) {
            pushBody(op, seen, bodies);
        }
        while (!bodies.isEmpty()) {
            final Expression e = bodies.pop();
            if (e instanceof VariableRef && imported.contains(((VariableRef) e).getVariable())) {
                ((VariableRef) e).setVariable((Variable) subst.get(((VariableRef) e).getVariable()));
            }
            bodies.addAll(e.getChildren());
        }
        // The globals are assigned in declaration order after the allocation, to their mutable
        // variables, which the routines read, and the functions (see GlobalValue).
        final List<Instruction> instructions =
            new ArrayList<Instruction>(compiled.getUVMRoutine().getInstructions());
        int at = 1;
        for (final ForLetVariable v : globals) {
            instructions.add(at++, new MSet(new ExpressionHandle(v.getSequence().copy(subst)),
                                            v.getGlobalMutableVariable(), false));
            subst.put(v, v.getGlobalMutableVariable());
            for (final ExternalVariable x : defaults) {
                if (v.getName().equals(x.getDefaultValueName())) {
                    instructions.add(at++, new MSet(new ExpressionHandle(new IfThenElseExpression(
                        context, x.getBindingCheckVariable().createRef(context), x.createRef(context),
                        v.getGlobalMutableVariable().createRef(context))), (MutableVariable) x, false));
                }
            }
        }
        // The routine's PAlloc allocates the mutable variables of the context and the stand-ins,
        // from the arguments that read the values bound to them and to the imported externals.
        final List<ExternalVariable> sources = new ArrayList<ExternalVariable>();
        final List<MutableVariable> allocated = new ArrayList<MutableVariable>();
        for (final Variable v : context.getAllVariables().values()) {
            if (v instanceof MutableVariable && !imported.contains(v)) {
                sources.add((MutableVariable) v);
                allocated.add((MutableVariable) v);
            }
        }
        for (final ExternalVariable x : imported) {
            sources.add(x);
            allocated.add((MutableVariable) subst.get(x));
        }
        instructions.set(0, Tools.createPAlloc(context, allocated));
        final UVMRoutine routine = new UVMRoutine(context, instructions);
        final Deque<Expression> work = new ArrayDeque<Expression>(expressions(routine));
        for (final Operator op : compiled.getFunctions()) {
            if (op instanceof Routine
                && ((Routine) op).getImplementationDetails() instanceof XQSEImplementationDetails) {
                work.addAll(expressions(((XQSEImplementationDetails) ((Routine) op).getImplementationDetails())
                                        .getRoutine()));
            }
        }
        while (!work.isEmpty()) {
            final Expression e = work.pop();
            if (e instanceof VariableRef && subst.get(((VariableRef) e).getVariable()) != null) {
                ((VariableRef) e).setVariable((Variable) subst.get(((VariableRef) e).getVariable()));
            }
            work.addAll(e.getChildren());
        }
        if (!bindCalls(context, expressions(routine), compiled.getFunctions())) {
            return;
        }
        final CodeGenData data = new CodeGenData(getExecutionContext());
        final Map<QNameToken, ExternalVariable> externals = new HashMap<QNameToken, ExternalVariable>();
        final Map<QNameToken, RTVariable[]> references = new HashMap<QNameToken, RTVariable[]>();
        final List<TokenIterator> args = new ArrayList<TokenIterator>();
        for (final ExternalVariable v : sources) {
            v.registerRTVariables(data);
            args.add(v.createRef(context).codeGen(data));
            externals.put(v.getName(), v);
            references.put(v.getName(), v.getRTVariables(data));
        }
        setPlan(routine.createRuntimeIterator(getExecutionContext(), context,
                    args.toArray(new TokenIterator[args.size()]), null,
                    getExecutionContext().getTokenFactory()),
                externals, references);
        m_category = ExpressionCategory.SEQUENTIAL;
    }

    /**
     * The plan of a sequential query: the update virtual machine runs the instructions generated
     * from it. The external variables it uses become the mutable variables of the routine,
     * allocated from the arguments, which read the values bound to the statement.
     */
    private static TokenIterator codeGenRoutine(final Expression body, final Set<ExternalVariable> used,
                                                final CodeGenData data)
        throws XQueryException
    {
        final Context ctx = body.getContext();
        final Substitution subst = new Substitution();
        final List<MutableVariable> vars = new ArrayList<MutableVariable>();
        final TokenIterator[] args = new TokenIterator[used.size()];
        for (final ExternalVariable v : used) {
            final MutableVariable var = v instanceof MutableVariable ? (MutableVariable) v
                                        : new MutableVariable(ctx, v.getName(), v.returnType(false));
            subst.put(v, var);
            args[vars.size()] = v.createRef(ctx).codeGen(data);
            vars.add(var);
        }
        return Tools.createRoutine(ctx, vars, body.copy(subst), null).createRuntimeIterator(
            data.getContext(), ctx, args, body.getSourceLocation(), data.getContext().getTokenFactory());
    }

    /**
     * Checks the function bodies against the declared categories, as the main body is checked:
     * the body of an updating function must be updating or vacuous (XUST0002), and that of a
     * function declared neither updating nor sequential neither updating nor sequential (XUST0001).
     */
    private static void categoryCheckBodies(final List<? extends Operator> functions)
        throws XQueryException
    {
        for (final Operator op : functions) {
            final Expression body = op instanceof UserDefinedFunction
                ? ((UserDefinedFunction) op).getNormalizedBody() : null;
            if (body == null) {
                continue;
            }
            final ExpressionCategory c = body.categoryCheck();
            if (op.getCategory() == ExpressionCategory.UPDATING) {
                if (c != ExpressionCategory.UPDATING && c != ExpressionCategory.VACUOUS) {
                    throw XQueryUpdateException.XUST0002.create(body.getSourceLocation());
                }
            } else if (op.getCategory() != ExpressionCategory.SEQUENTIAL
                       && (c == ExpressionCategory.UPDATING || c == ExpressionCategory.SEQUENTIAL)) {
                throw XQueryUpdateException.XUST0001.create(body.getSourceLocation());
            }
        }
    }

    /**
     * The compiled module, with its query body as compiled and as optimized; null unless the
     * statement was made to keep it.
     */
    public MainModule getModule() {
        return m_module;
    }

    public XQueryType getReturnXQueryType() {
        return m_returnType;
    }

    public boolean createsNewNodes() {
        return m_createsNewNodes;
    }

    public boolean isFunction() {
        return m_isFunction;
    }

    public ExpressionCategory getCategory() {
        return m_category;
    }

    /**
     * Makes the errors of compiling in the context be written to its logger (if any) and thrown.
     */
    static void stopAtFirstError(final Context context) {
        final XQueryLogger log = context.getLogger();
        context.setExceptionListener(new XQueryExceptionListener() {
            public void giveException(final XQueryException e) throws XQueryException {
                if (log != null) {
                    log.error(e.getMessage());
                }
                throw e;
            }
        });
    }

    /**
     * Parses a query in the context.
     * @return the parse, or null if the exception listener of the context took its errors
     * @throws XQueryException the first error, if the listener threw it
     */
    static XQueryParserBase.Result parse(final Reader query, final Context context)
        throws XQueryException
    {
        return parse(query, context, false);
    }

    /**
     * Parses a query, or with xqse an XQSE main module, in the context.
     */
    private static XQueryParserBase.Result parse(final Reader query, final Context context,
                                                 final boolean xqse)
        throws XQueryException
    {
        final XQueryRecognizerSharedState state = new XQueryRecognizerSharedState(context, xqse);
        final XQueryParser parser =
            new XQueryParser(new CommonTokenStream(new XQueryLexer(query, state)));
        parser.setPragmaListener(PRAGMA_LISTENER);
        final XQueryParserBase.Result parsed = xqse ? parser.parseXQSE() : parser.parseQuery();
        final RecoveryState recovery = state.getRecoveryState();
        if (!recovery.exceptionsContained()) {
            throw recovery.getExceptions().get(0);
        }
        return parsed.getErrorCount() > 0 || parsed.getAST() == null ? null : parsed;
    }

    /**
     * Binds each call the compiler left unbound to the function of its name and number of
     * arguments, in the query and in the bodies of the functions it declares or calls. A call of
     * no known function is reported to the exception listener (XPST0017).
     * @param query the query body, or the expressions of the routine of an XQSE main module
     * @return false if a call was left unbound
     */
    private static boolean bindCalls(final Context ctx, final List<Expression> query,
                                     final List<Operator> declared)
        throws XQueryException
    {
        final Deque<Expression> work = new ArrayDeque<Expression>(query);
        final Set<Operator> seen = new HashSet<Operator>();
        for (final Operator op : declared) {
            pushBody(op, seen, work);
        }
        boolean bound = true;
        while (!work.isEmpty()) {
            final Expression e = work.pop();
            if (e instanceof FirstOrderExpression) {
                final FirstOrderExpression call = (FirstOrderExpression) e;
                if (call.getOperator() == null) {
                    final int arity = call.getArguments().size();
                    final Operator op = e.getContext().getOperatorManager()
                        .getOperator(call.getFunctionName(), arity);
                    if (op == null) {
                        ctx.getExceptionListener().giveException(XQueryStaticException.UNBOUND_EXT_FUNC
                            .create(e.getSourceLocation(), call.getFunctionName().canonicalString(), arity));
                        bound = false;
                    }
                    call.setOperator(op);
                }
                pushBody(call.getOperator(), seen, work);
            }
            for (final Expression child : e.getChildren()) {
                work.push(child);
            }
        }
        return bound;
    }

    private static void pushBody(final Operator op, final Set<Operator> seen,
                                 final Deque<Expression> work) {
        if (op instanceof Routine
            && ((Routine) op).getImplementationDetails() instanceof XQSEImplementationDetails
            && seen.add(op)) {
            work.addAll(expressions(((XQSEImplementationDetails) ((Routine) op).getImplementationDetails())
                                    .getRoutine()));
        }
        Expression body = null;
        if (op instanceof UserDefinedFunction) {
            body = ((UserDefinedFunction) op).getNormalizedBody();
        } else if (op instanceof Routine
                   && ((Routine) op).getImplementationDetails() instanceof XQueryImplementationDetails) {
            body = ((XQueryImplementationDetails) ((Routine) op).getImplementationDetails())
                .getNormalizedBody();
        }
        if (body != null && seen.add(op)) {
            work.push(body);
        }
    }

    /**
     * The details of a routine with an XQuery body (as debugger mode compiles functions), or null.
     */
    private static XQueryImplementationDetails xqueryDetails(final Operator op) {
        return op instanceof Routine
            && ((Routine) op).getImplementationDetails() instanceof XQueryImplementationDetails
            ? (XQueryImplementationDetails) ((Routine) op).getImplementationDetails() : null;
    }

    /**
     * Wraps each step the compiler marked for the debugger (debug_step), in e and below, in a
     * probe at the step's location.
     * @return e, or its probe
     */
    private static Expression wrapSteps(final Expression e) {
        for (final Expression child : e.getChildren()) {
            final Expression wrapped = wrapSteps(child);
            if (wrapped != child) {
                e.replaceChild(child, wrapped);
            }
        }
        if (e.getAnnotation("debug_step") == null) {
            return e;
        }
        final Expression probe = CompilerTools.wrapProbe(e);
        probe.setSourceLocation(e.getSourceLocation());
        return probe;
    }

    /**
     * Wraps the steps of the bodies of the module's functions and of its globals in probes.
     */
    private static void wrapSteps(final XQueryCompilerBase.Result compiled) {
        for (final Operator op : compiled.getFunctions()) {
            final XQueryImplementationDetails details = xqueryDetails(op);
            if (details != null && details.getNormalizedBody() != null) {
                details.setNormalizedBody(wrapSteps(details.getNormalizedBody()));
            }
        }
        for (final ForLetVariable global : compiled.getGlobalVariables()) {
            if (global.getSequence() != null) {
                global.setSequence(wrapSteps(global.getSequence()));
            }
        }
    }

    /**
     * The expressions the instructions of a scripting routine evaluate.
     */
    private static List<Expression> expressions(final UVMRoutine routine) {
        final List<Expression> list = new ArrayList<Expression>();
        for (final Instruction i : routine.getInstructions()) {
            for (final ExpressionHandle h : i.getExpressionHandles()) {
                list.add(h.getExpression());
            }
        }
        return list;
    }

    /**
     * Puts the query body in the scope of the global variables, those of the imported modules
     * first, each bound by a let in declaration order. An external variable with a default value
     * is bound, right after the hidden global holding the default, to its value when one was
     * bound and else to the default; what follows refers to that binding. A global that function
     * bodies read, that binding included, has one value per execution, which they read too (see
     * GlobalValue).
     */
    private static Expression bindGlobals(final Context ctx, final MainModule module,
                                          final List<ExternalVariable> externals,
                                          final Expression body)
    {
        final List<LibraryModule> libraries = new ArrayList<LibraryModule>(module.getDependentModules(true));
        final List<Variable> globals = new ArrayList<Variable>();
        final Set<Operator> functions = new HashSet<Operator>(module.getOperators());
        for (final LibraryModule library : libraries) {
            globals.addAll(library.getProlog().getVariables());
            functions.addAll(library.getProlog().getOperators());
        }
        globals.addAll(module.getVariables());
        final Map<QNameToken, ExternalVariable> byDefault = new HashMap<QNameToken, ExternalVariable>();
        final List<Variable> declared = new ArrayList<Variable>(globals);
        declared.addAll(externals);
        for (final Variable v : declared) {
            if (v instanceof ExternalVariable && ((ExternalVariable) v).hasDefaultValue()) {
                byDefault.put(((ExternalVariable) v).getDefaultValueName(), (ExternalVariable) v);
            }
        }

        final List<GeneralFLWGDORExpression.Clause> lets = new ArrayList<GeneralFLWGDORExpression.Clause>();
        final Substitution subst = new Substitution();
        boolean substituted = false;
        for (final Variable v : globals) {
            if (!(v instanceof ForLetVariable)) {
                continue;
            }
            final ForLetVariable global = (ForLetVariable) v;
            if (substituted) {
                global.setSequence(global.getSequence().copy(subst));
            }
            lets.add(new GeneralFLWGDORExpression.LetClause(global));
            final ExternalVariable x = byDefault.get(global.getName());
            if (x != null) {
                final ForLetVariable chosen = new ForLetVariable(ctx, x.getName(),
                    new IfThenElseExpression(ctx, x.getBindingCheckVariable().createRef(ctx),
                                             x.createRef(ctx), global.createRef(ctx)), '\u0001');
                chosen.setGlobal(true);
                lets.add(new GeneralFLWGDORExpression.LetClause(chosen));
                subst.put(x, chosen);
                substituted = true;
            }
        }
        if (lets.isEmpty()) {
            return body;
        }
        final Set<Variable> read = new HashSet<Variable>();
        for (final Operator op : functions) {
            final XQueryImplementationDetails details = xqueryDetails(op);
            if (!(op instanceof UserDefinedFunction) && details == null) {
                continue;
            }
            final UserDefinedFunction fn = details == null ? (UserDefinedFunction) op : null;
            Expression fnBody = fn != null ? fn.getNormalizedBody() : details.getNormalizedBody();
            if (fnBody != null && substituted) {
                fnBody = fnBody.copy(subst);
                if (fn != null) {
                    fn.setNormalizedBody(fnBody);
                } else {
                    details.setNormalizedBody(fnBody);
                }
            }
            if (fnBody != null) {
                read.addAll(fnBody.getFreeVariables());
            }
        }
        // The globals that function bodies read, and those their initializers read, keep their
        // value in the execution for them.
        for (int i = lets.size() - 1; i >= 0; i--) {
            final ForLetVariable v = ((GeneralFLWGDORExpression.LetClause) lets.get(i)).getLetVariable();
            if (read.contains(v)) {
                v.setReadByFunctions(true);
                read.addAll(v.getSequence().getFreeVariables());
            }
        }
        final Expression flwor =
            new GeneralFLWGDORExpression(ctx, lets, substituted ? body.copy(subst) : body);
        flwor.setSourceLocation(body.getSourceLocation());
        if (body.getAnnotation("ignoresOrder") != null) {
            flwor.putAnnotation("ignoresOrder", Boolean.TRUE);
        }
        return flwor;
    }

    /**
     * The query text of the entity. XQueryX is turned into XQuery first; bytes are decoded with
     * the charset of the media type, else with the encoding the text declares (UTF-8 if none).
     */
    static Reader openQuery(final OXQEntity entity, final Context ctx) throws XQueryException {
        final String[] media = entity.getMediaType() == null ? new String[] { "" }
                               : entity.getMediaType().split(";");
        if (MediaType.Base.APPLICATION_XQUERYX.toString().equals(media[0].trim())) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                XQueryGenerator.getInstance().convertXQueryXToXQuery(
                    openXQueryX(entity, ctx), ctx, out, IOTools.UTF_8.name());
            } catch (final IOException e) {
                throw XQuerySystemException.EXTERNAL_EXCEPTION.create(e, e.getMessage());
            }
            return new StringReader(new String(out.toByteArray(), IOTools.UTF_8));
        }
        final Reader reader = XQueryEntityResolverTools.asCharacterStream(entity.getData());
        if (reader != null) {
            return reader;
        }
        final InputStream in = XQueryEntityResolverTools.asByteStream(entity.getData());
        if (in == null) {
            throw XQuerySystemException.INVALID_SPI_DATA.create(entity.getData());
        }
        String charset = null;
        for (int i = 1; i < media.length; i++) {
            final String[] param = media[i].split("=", 2);
            if (param.length == 2 && param[0].trim().equalsIgnoreCase("charset")) {
                charset = param[1].trim();
            }
        }
        try {
            final SniffedXQueryInputStream sniffed =
                new SniffedXQueryInputStream(in, IOTools.UTF_8.name());
            return IOTools.createInputStreamReader(sniffed,
                                                   charset != null ? charset : sniffed.getEncoding());
        } catch (final IOException e) {
            throw XQuerySystemException.EXTERNAL_EXCEPTION.create(e, e.getMessage());
        }
    }

    /**
     * The XQueryX document of the entity as tokens: its data when it is a TokenIterator, else
     * the XML text parsed.
     */
    static TokenIterator openXQueryX(final OXQEntity entity, final Context ctx)
        throws XQueryException
    {
        if (entity.getData() instanceof TokenIterator) {
            return (TokenIterator) entity.getData();
        }
        return ParserFactory.getParserFactory(ctx, ctx)
            .createParser(ParserFactory.asInputSource(entity, null), ctx);
    }

    /**
     * Binds each declared external function to the evaluator that the entity resolver of the
     * statement gives for it (see EvaluatorBindingFactory). No option of a function declaration
     * is supported yet (see OXQCFunctionMetaData.SUPPORTED_OPTIONS), so the options leave a
     * function as it is.
     */
    private static final XQueryPragmaListener PRAGMA_LISTENER = new XQueryPragmaListener() {
        public void configureOperator(final Operator op,
                                      final oracle.xml.xquery.xqjimpl.OXQCOptions options,
                                      final oracle.xml.xquery.xqjimpl.OXQCAnnotations annotations)
            throws XQueryException
        {
            final ExternalImplementationDetails external = CompilerTools.getImplDetailsIfExternalFn(op);
            if (external != null) {
                EvaluatorBindingFactory.bind(external, (Routine) op, options, annotations);
            }
        }
    };

    private MainModule m_module;
    private ExpressionCategory m_category = ExpressionCategory.SIMPLE;
    private XQueryType m_returnType = XQueryType.ITEM_STAR;
    private boolean m_createsNewNodes;
    private boolean m_isFunction;
}
