package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.CountVariable;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.ForClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.GroupbyClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.LetClause;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.WhereClause;
import oracle.xml.xquery.compiler.Ordering;
import oracle.xml.xquery.compiler.PartitionVariable;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.Token;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Pair;

public class XQueryCompiler extends XQueryCompilerBase {

    public static class varRefTypeDecl_return extends TreeRuleReturnScope {
        public Pair result;
    }

    public static class assignedVarRef_return extends TreeRuleReturnScope {
        public QNameToken result;
    }

    public static class exprSingle_return extends TreeRuleReturnScope {
        public Expression result;
    }

    public static final BitSet FOLLOW_FOR_CLAUSE_in_forClause3977 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_forBinding_in_forClause4010 = new BitSet(new long[]{8L, 0L, 0L, 0L,
            35184372088832L});
    public static final BitSet FOLLOW_FOR_CLAUSE_EXPR_in_forBinding4069 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_forBinding4084 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828383816L, 0L, 0L, 0L,
            74852690034688L});
    public static final BitSet FOLLOW_ALLOWING_in_forBinding4089 = new BitSet(new long[]{18120501649998896L, 536871680L,
            35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828383816L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_positionalVar_in_forBinding4096 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_forBinding4103 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_POSITIONAL_VAR_in_positionalVar4150 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_assignedVarRef_in_positionalVar4154 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_LET_CLAUSE_in_letClause4183 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_letClauseAssignment_in_letClause4204 = new BitSet(new long[]{8L, 0L, 0L, 0L,
            72057594037927936L});
    public static final BitSet FOLLOW_LET_CLAUSE_ASSIGNMENT_in_letClauseAssignment4264 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_letClauseAssignment4268 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_letClauseAssignment4272 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_WHERE_CLAUSE_in_whereClause4320 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_whereClause4324 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_GROUP_BY_CLAUSE_in_groupByClause4372 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_groupingSpec_in_groupByClause4375 = new BitSet(new long[]{8L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, 34359738368L});

    // $ANTLR start "forClause"
    public final void forClause(List<Clause> clauses) throws RecognitionException {
        XQueryAST FOR_CLAUSE61=null;

        try {
            {
            FOR_CLAUSE61=(XQueryAST)match(input,300,FOLLOW_FOR_CLAUSE_in_forClause3977); 

            match(input, Token.DOWN, null); 
            int cnt15=0;
            loop15:
            do {
                int alt15=2;
                int LA15_0 = input.LA(1);

                if ( (LA15_0==301) ) {
                    alt15=1;
                }


                switch (alt15) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_forBinding_in_forClause4010);
            	    Clause clause = forBinding();

            	    state._fsp--;

            	    setExprAndLoc(FOR_CLAUSE61, clause);
            	    clauses.add(clause);

            	    }
            	    break;

            	default :
            	    if ( cnt15 >= 1 ) break loop15;
                        EarlyExitException eee =
                            new EarlyExitException(39, input);
                        throw eee;
                }
                cnt15++;
            } while (true);


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ;
    }
    // $ANTLR end "forClause"


    // $ANTLR start "forBinding"
    public final Clause forBinding() throws RecognitionException {
        ForClause clause = null;
        XQueryAST FOR_CLAUSE_EXPR63=null;
        XQueryAST ALLOWING65=null;
        varRefTypeDecl_return varRefTypeDecl62 = null;

        positionalVar_return positionalVar68 = null;

        exprSingle_return exprSingle64 = null;

        QNameToken countVarName = null;


        try {
            {
            FOR_CLAUSE_EXPR63=(XQueryAST)match(input,301,FOLLOW_FOR_CLAUSE_EXPR_in_forBinding4069); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_varRefTypeDecl_in_forBinding4084);
            varRefTypeDecl62=varRefTypeDecl();

            state._fsp--;

            int alt16=2;
            int LA16_0 = input.LA(1);

            if ( (LA16_0==610) ) {
                alt16=1;
            }
            switch (alt16) {
                case 1 :
                    {
                    ALLOWING65=(XQueryAST)match(input,610,FOLLOW_ALLOWING_in_forBinding4089); 

                    }
                    break;

            }

            int alt17=2;
            int LA17_0 = input.LA(1);

            if ( (LA17_0==334) ) {
                alt17=1;
            }
            switch (alt17) {
                case 1 :
                    {
                    pushFollow(FOLLOW_positionalVar_in_forBinding4096);
                    positionalVar68=positionalVar();

                    state._fsp--;

                    countVarName = positionalVar68!=null?positionalVar68.result:null;

                    }
                    break;

            }

            pushFollow(FOLLOW_exprSingle_in_forBinding4103);
            exprSingle64=exprSingle();

            state._fsp--;


            match(input, Token.UP, null); 


            		Pair pair = varRefTypeDecl62!=null?varRefTypeDecl62.result:null;
            		QNameToken varName = (QNameToken)pair.first();
            		boolean isUnnamed = varName == null;
            		if (isUnnamed)
            		{
            			varName = CompilerTools.newVariableName('\0');
            		}
            	  setExprAndLoc(FOR_CLAUSE_EXPR63, exprSingle64!=null?exprSingle64.result:null);
            	
            		ForLetVariable var = new ForLetVariable(currentContext(), varName, exprSingle64!=null?exprSingle64.result:null, '\0');
            		if (m_origCtx.isDebuggerMode())
            		{
            			//Creates a new context just for this variable which allows it to
            			//overshadow the variable of the same in the enclosing context.
            			pushContext();
            		}
            		setExprAndLoc(varRefTypeDecl62!=null?((XQueryAST)varRefTypeDecl62.start):null, var);
            		XQueryType declType = (XQueryType)pair.second();
                    if (declType != null)
                    {
                    	var.setDeclaredType(declType);
                    }
                    var.setForAllowsEmpty(ALLOWING65 != null);
                    if (!isUnnamed)
                    {
            			try
            			{
            				currentContext().addVariable(var, true);
            			}
            			catch (XQueryException ex)
            			{
            				reportRecoverableError(varRefTypeDecl62!=null?((XQueryAST)varRefTypeDecl62.start):null, ex);
            		}
            	}
            	CountVariable countVar = null;
            	if (positionalVar68 != null)
            	{
            		boolean countVarExists = false;
            		if (countVarName == null)
            		{
            				countVarName = CompilerTools.newVariableName('\u0002');
            				countVarExists = true;
            		}
            		else if(countVarName.equals(varName))
            		{
            			reportRecoverableError((XQueryAST)positionalVar68.start, 
            								   XQueryStaticException.DUP_VAR_QNAME_IN_FOR_CLAUSE.create(
            								   createLocation((XQueryAST)positionalVar68.start), 
            								   new Object[] {Variable.toString(countVarName)}));
            			countVarExists = true;
            		}
            		countVar = new CountVariable(currentContext(), countVarName);
            		countVar.setSourceLocation(positionalVar68.loc);
            		((XQueryAST)positionalVar68.start).setExpression(countVar.createRef(currentContext()));
            		if (!countVarExists)
            		{
            			try
            			{
            				currentContext().addVariable(countVar, true);
            			}
            			catch (XQueryException ex)
            			{
            				reportRecoverableError((XQueryAST)positionalVar68.start, ex);
            			}
            		}
            	}
            	
            	clause = new ForClause(var, countVar);

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return clause;
    }
    // $ANTLR end "forBinding"

    public static class positionalVar_return extends TreeRuleReturnScope {
        public QNameToken result;
        public XQuerySourceLocation loc;
    };

    // $ANTLR start "positionalVar"
    public final positionalVar_return positionalVar() throws RecognitionException {
        XQueryCompiler.positionalVar_return retval = new XQueryCompiler.positionalVar_return();
        retval.start = input.LT(1);

        assignedVarRef_return assignedVarRef67 = null;



        	retval.result = null; 
        	
        try {
            {
            match(input,334,FOLLOW_POSITIONAL_VAR_in_positionalVar4150); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_assignedVarRef_in_positionalVar4154);
            assignedVarRef67=assignedVarRef();

            state._fsp--;


            match(input, Token.UP, null); 

            	
            				retval.result = assignedVarRef67!=null?assignedVarRef67.result:null;
            				retval.loc = createLocation(assignedVarRef67!=null?((XQueryAST)assignedVarRef67.start):null);
            		
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return retval;
    }
    // $ANTLR end "positionalVar"


    // $ANTLR start "letClause"
    public final void letClause(List<Clause> clauses) throws RecognitionException {
        XQueryAST LET_CLAUSE68=null;

        try {
            {
            LET_CLAUSE68=(XQueryAST)match(input,311,FOLLOW_LET_CLAUSE_in_letClause4183); 

            match(input, Token.DOWN, null); 
            int cnt18=0;
            loop18:
            do {
                int alt18=2;
                int LA18_0 = input.LA(1);

                if ( (LA18_0==312) ) {
                    alt18=1;
                }


                switch (alt18) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_letClauseAssignment_in_letClause4204);
            	    Clause clause = letClauseAssignment();

            	    state._fsp--;

            	    setExprAndLoc(LET_CLAUSE68, clause);
            	    clauses.add(clause);

            	    }
            	    break;

            	default :
            	    if ( cnt18 >= 1 ) break loop18;
                        EarlyExitException eee =
                            new EarlyExitException(42, input);
                        throw eee;
                }
                cnt18++;
            } while (true);


            match(input, Token.UP, null); 

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ;
    }
    // $ANTLR end "letClause"


    // $ANTLR start "letClauseAssignment"
    public final Clause letClauseAssignment() throws RecognitionException {
        LetClause clause = null;
        XQueryAST LET_CLAUSE_ASSIGNMENT70=null;
        varRefTypeDecl_return varRefTypeDecl69 = null;

        exprSingle_return exprSingle71 = null;


        try {
            {
            LET_CLAUSE_ASSIGNMENT70=(XQueryAST)match(input,312,FOLLOW_LET_CLAUSE_ASSIGNMENT_in_letClauseAssignment4264); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_varRefTypeDecl_in_letClauseAssignment4268);
            varRefTypeDecl69=varRefTypeDecl();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_letClauseAssignment4272);
            exprSingle71=exprSingle();

            state._fsp--;


            match(input, Token.UP, null); 


            		Pair pair = varRefTypeDecl69!=null?varRefTypeDecl69.result:null;
            		QNameToken varName = (QNameToken)pair.first();
            		boolean isUnnamed = varName == null;
            		if (isUnnamed)
            		{
            			varName = CompilerTools.newVariableName('\u0001');
            		}
            	  setExprAndLoc(LET_CLAUSE_ASSIGNMENT70, exprSingle71!=null?exprSingle71.result:null);
            
            		ForLetVariable var = new ForLetVariable(currentContext(), varName, exprSingle71!=null?exprSingle71.result:null, '\u0001');
                    if (m_origCtx.isDebuggerMode())
            		{
            			//Creates a new context just for this variable which allows it to
            			//overshadow the variable of the same in the enclosing context.
            			pushContext();
            		}
            		setExprAndLoc(varRefTypeDecl69!=null?((XQueryAST)varRefTypeDecl69.start):null, var);
            		XQueryType declType = (XQueryType)pair.second();
                    if (declType != null)
                    {
                    	var.setDeclaredType(declType);
                    }
                    if (!isUnnamed)
                    {
            			try
            			{
            				currentContext().addVariable(var, true);
            			}
            			catch (XQueryException ex)
            			{
            				reportRecoverableError(varRefTypeDecl69!=null?((XQueryAST)varRefTypeDecl69.start):null, ex);
            			}
            		}
            			
            		clause = new LetClause(var);
            	

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return clause;
    }
    // $ANTLR end "letClauseAssignment"


    // $ANTLR start "whereClause"
    public final void whereClause(List<Clause> clauses) throws RecognitionException {
        XQueryAST WHERE_CLAUSE73=null;
        exprSingle_return exprSingle72 = null;


        try {
            {
            WHERE_CLAUSE73=(XQueryAST)match(input,372,FOLLOW_WHERE_CLAUSE_in_whereClause4320); 

            match(input, Token.DOWN, null); 
            pushFollow(FOLLOW_exprSingle_in_whereClause4324);
            exprSingle72=exprSingle();

            state._fsp--;


            match(input, Token.UP, null); 

            	
            	  WhereClause clause = new WhereClause(exprSingle72!=null?exprSingle72.result:null);
            		setExprAndLoc(WHERE_CLAUSE73, clause);
            		clauses.add(clause);
            	

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ;
    }
    // $ANTLR end "whereClause"


    // $ANTLR start "groupByClause"
    public final void groupByClause(List<Clause> clauses) throws RecognitionException {
        XQueryAST GROUP_BY_CLAUSE74=null;
        

        		List<XQueryAST> groupByvarExprs = new ArrayList<XQueryAST>();
        	  List<QNameToken> groupByvarNames = new ArrayList<QNameToken>();
            ArrayList collators = new ArrayList();
        	
        try {
            {
            GROUP_BY_CLAUSE74=(XQueryAST)match(input,614,FOLLOW_GROUP_BY_CLAUSE_in_groupByClause4372); 

            if ( input.LA(1)==Token.DOWN ) {
                match(input, Token.DOWN, null); 
                loop19:
                do {
                    int alt19=2;
                    int LA19_0 = input.LA(1);

                    if ( (LA19_0==611) ) {
                        alt19=1;
                    }


                    switch (alt19) {
                	case 1 :
                	    {
                	    pushFollow(FOLLOW_groupingSpec_in_groupByClause4375);
                	    groupingSpec(clauses, groupByvarNames, groupByvarExprs, collators);

                	    state._fsp--;


                	    }
                	    break;

                	default :
                	    break loop19;
                    }
                } while (true);


                match(input, Token.UP, null); 
            }

            	
              	Map<QNameToken, Variable> localVarRefMap = new LinkedHashMap<QNameToken, Variable>();
            	  Iterator<Variable> itr = CompilerTools.getClauseListSchema(clauses).iterator();
            		while (itr.hasNext())
            		{
            			Variable v= itr.next();
                        QNameToken name = v.getName();
            			if (!localVarRefMap.containsKey(name))
            			{
            				localVarRefMap.put(name, v);
            			}
            		}

            		// Now handle the group by variables themselves.
            		
            		int n = groupByvarNames.size();
            		List<ForLetVariable> groupBy = new ArrayList<ForLetVariable>(n);
            		for (int k=0; k<n; k++)
            		{
            			QNameToken varName = groupByvarNames.get(k);
            			XQueryAST varNameAst = groupByvarExprs.get(k);
            			XQuerySourceLocation loc = createLocation(varNameAst);
            			Variable var = currentContext().getVariable(varName);
            			Expression expr;
            			XQueryStaticException xse;
            			if (var == null)
            			{
            				xse = XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create(loc, new Object[]{varName.serialize()});
            				expr = createCompileErrorExpression();
            			}
            			else
            			{
                        if (!localVarRefMap.containsKey(varName))
           					xse = XQueryStaticException.BAD_GROUPING_VARIABLE.create(loc, new Object[]{varName.serialize()});
            				else
            					xse = null;
            				expr = var.createRef(currentContext(), loc);
            			}              
            			if (xse != null)
            			{
                        reportRecoverableError(varNameAst, xse);
            			}
            			ForLetVariable newGByVar = new ForLetVariable(currentContext(), varName, expr, '\u0001');
            			newGByVar.setSourceLocation(loc);
            			groupBy.add(newGByVar);
            		}
            		    		
            		
            		Iterator<ForLetVariable> itr2 = groupBy.iterator();
            		while (itr2.hasNext())
            		{
            			ForLetVariable t = itr2.next();
            			try
            			{
            				currentContext().addVariable(t, true);
            			}
            			catch (XQueryException ex)
            			{
            				reportRecoverableError(GROUP_BY_CLAUSE74, ex);
            			}
            		}
            		
               		// Params to the map, partition ops:
             		  LinkedHashSet<Variable> vars = new LinkedHashSet<Variable>();
                    
            		// Collect all variables that are in the current scope.		
            		itr = localVarRefMap.values().iterator();
             		while (itr.hasNext())
            		{
            			Variable var = itr.next();
            			if (currentContext().getVariable(var.getName()) == var)
            				vars.add(var);
            		}
            		
            		List<Expression> defaultGroupByParams = new ArrayList<Expression>(vars.size());
              		Iterator<Variable> itr3 = vars.iterator();
            		while (itr3.hasNext())
            		{
            			Variable var = itr3.next();
            			Expression expr = var.createRef(currentContext());
            			defaultGroupByParams.add(expr);
            		}
                    
            		//GroupByVariable default groupby variable
             		PartitionVariable gbVar = new PartitionVariable(currentContext(), defaultGroupByParams);
                    boolean isOrdered = currentContext().getOrdering() == Ordering.ORDERED;
                    GroupbyClause clause = new GroupbyClause(groupBy, collators, new ArrayList(), gbVar, isOrdered);
                	setExprAndLoc(GROUP_BY_CLAUSE74, clause);
                	clauses.add(clause);
            		int index = 0;
            		
            		// Rebind each in-scope variable to its field of the group partition.
            		Iterator<Variable> itr4 = vars.iterator();
              		while (itr4.hasNext())
            		{
                    			Variable var = itr4.next();
                                QNameToken name = var.getName();
                          List<Clause> list = new ArrayList<Clause>();
                          ForLetVariable forVar = new ForLetVariable(currentContext(), gbVar.createRef(currentContext()), '\0');
                          list.add(new ForClause(forVar, null));
                          Expression expr = CompilerTools.buildGetFieldValueExpression(
                    		      currentContext(),
                                m_origCtx.getTokenFactory().createInteger(index++), 
                                forVar.createRef(currentContext())
                                );
                          ForLetVariable letVar = new ForLetVariable(currentContext(), name, new GeneralFLWGDORExpression(currentContext(), list, expr), '\u0001');
                          LetClause lc = new LetClause(letVar);
                          clauses.add(lc);
              			try
              			{
              				currentContext().addVariable(letVar, true);
              			}
              			catch (XQueryException ex)
              			{
              				reportRecoverableError(ex);
            			}
            		}

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input, ex);
        }
        return ;
    }
    // $ANTLR end "groupByClause"

}
