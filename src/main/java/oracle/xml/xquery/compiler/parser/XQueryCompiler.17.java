package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import javax.xml.xquery.XQSequenceType;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.NodeConstructor;
import oracle.xml.xquery.compiler.Ordering;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xqjimpl.OXQCXQuerySequenceType;

public class XQueryCompiler extends XQueryCompilerBase
{

    public static class qName_return extends TreeRuleReturnScope {
        public String result;
    }

    public static class qNameResolve_return extends TreeRuleReturnScope {
        public QNameToken result;
    }
	public static final BitSet FOLLOW_varRef_in_varRefExpr9485 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_VAR_REF_in_varRef9523 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_qNameResolve_in_varRef9527 = new BitSet(new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_PARENTHESIZED_EXPR_in_parenthesizedExpr9571 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_expr_in_parenthesizedExpr9576 = new BitSet(new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_CONTEXT_ITEM_EXPR_in_contextItemExpr9619 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_ORDERED_EXPR_in_orderedExpr9663 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_expr_in_orderedExpr9667 = new BitSet(new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_UNORDERED_EXPR_in_unorderedExpr9715 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_expr_in_unorderedExpr9719 = new BitSet(new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_FUNCTION_CALL_in_functionCall9763 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_FUNCTION_NAME_in_functionCall9767 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000010000000000L});
	public static final BitSet FOLLOW_exprIntoList_in_functionCall9770 = new BitSet(new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_EXPR_LIST_in_exprIntoList9805 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_exprSingleIntoList_in_exprIntoList9809 = new BitSet(new long[]{18120501649998904L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
	public static final BitSet FOLLOW_directConstructor_in_constructor9846 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_computedConstructor_in_constructor9860 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_dirCommentConstructor_in_directConstructor9893 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_dirElemConstructor_in_directConstructor9905 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_dirPIConstructor_in_directConstructor9920 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_DIR_ELEM_CONSTRUCTOR_in_dirElemConstructor9964 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_qName_in_dirElemConstructor9968 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000020000L,0x0000000000000000L,0x0000000084000000L});
	public static final BitSet FOLLOW_dirAttributeList_in_dirElemConstructor9987 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000020000L,0x0000000000000000L,0x0000000080000000L});
	public static final BitSet FOLLOW_dirElemContent_in_dirElemConstructor10023 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000020000L});
	public static final BitSet FOLLOW_qName_in_dirElemConstructor10033 = new BitSet(new long[]{0x0000000000000008L});


    public final Expression varRefExpr() throws RecognitionException {
		Expression expr = null;
        try {
            pushFollow(FOLLOW_varRef_in_varRefExpr9485);
            varRef_return varRef = varRef();

            state._fsp--;

            XQueryAST varRefNode = varRef != null ? (XQueryAST) varRef.start : null;
            QNameToken varName = varRef != null ? varRef.result : null;
            boolean recovered = varName == null;

            if (!recovered) {
                Variable var = currentContext().getVariable(varName);
                if (var == null) {
                    if (m_inLibraryModule) {
                        if (m_moduleImportNamespaces != null && m_moduleImportNamespaces.contains(varName.getURI())) {
                            expr = new VariableRef(currentContext(), varName);
                        }
                    } else {
                        // undeclared variables become external ones when the context allows it
                        XQSequenceType sequenceType = m_origCtx.getUndeclaredVariableUse();
                        if (sequenceType != null) {
                            XQueryType type = null;
                            try {
                                type = OXQCXQuerySequenceType.getTranslatedType(sequenceType, m_origCtx);
                            } catch (XQueryException e) {
                                reportRecoverableError(varRefNode, e);
                            }
                            ExternalVariable extVar = createExtVar(varName, type, false, true);
                            addVariable(m_origCtx, extVar, varRefNode);
                            expr = extVar.createRef(currentContext());
                            m_result.addExternalVariable(extVar);
                            m_origCtx.declareExternalVariable(varName, sequenceType);
                        }
                    }

                    if (expr == null) {
                        XQueryException ex = XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create
                                (createLocation(varRefNode),
                                 new Object[] {varName.serialize()});
                        reportRecoverableError(varRefNode, ex);
                        recovered = true;
                    }
                } else {
                    expr = var.createRef(currentContext(), createLocation(varRefNode));
                }
            }

            if (recovered) {
                expr = createCompileErrorExpression();
            }

            setExprAndLoc(varRefNode, expr);
        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public static class varRef_return extends TreeRuleReturnScope {
        public QNameToken result;
    }

    public final varRef_return varRef() throws RecognitionException {
        varRef_return retval = new varRef_return();
        retval.start = input.LT(1);

        qNameResolve_return qName283 = null;

        retval.result=null;

        try {
            match(input,370,FOLLOW_VAR_REF_in_varRef9523); 

            match(input, 2, null); 
            pushFollow(FOLLOW_qNameResolve_in_varRef9527);
            qName283=qNameResolve('\u0004');

            state._fsp--;


            match(input, 3, null); 
            retval.result = qName283!=null?qName283.result:null;

              XQueryAST qNameNode = qName283!=null?(XQueryAST)qName283.start:null;
              Variable var = currentContext().getVariable(retval.result);
              if (var != null && m_xqseMode && m_xqseDeclaredVars.contains(var) && 
                  !currentContext().xqse_isVarInitialized(var)) 
              {
	XQueryException ex = XQueryStaticException.UNINITIALIZED_VAR.create
                (createLocation(qNameNode), new Object[] {retval.result.serialize()});
		reportRecoverableError(qNameNode, ex);
		    }

        }

            catch (RecognitionException ex) {

                      reportError(ex);
                      recover(input,ex);
                      
            }
        return retval;
    }

    public final Expression parenthesizedExpr() throws RecognitionException {
        Expression expr = null;

        XQueryAST PARENTHESIZED_EXPR284=null;
        Expression expr1 = null;


        try {
            PARENTHESIZED_EXPR284=(XQueryAST)match(input,330,FOLLOW_PARENTHESIZED_EXPR_in_parenthesizedExpr9571); 

            if (input.LA(1) == 2) {
                match(input, 2, null); 

                int alt96=2;
                int LA96_0 = input.LA(1);

                if ( (LA96_0==246||LA96_0==296) ) {
                    alt96=1;
                }
                switch (alt96) {
                    case 1 :
                        {
                        pushFollow(FOLLOW_expr_in_parenthesizedExpr9576);
                        expr1=expr();

                        state._fsp--;

                        }
                        break;

                }

                match(input, 3, null); 
            }

            expr = expr1;
            // an empty parenthesized expression is an empty concatenation
            if (expr == null) {
                expr = FirstOrderExpression.createNewFunctionCall(currentContext(),
                        CompilerConstants.CONCATENATE, new ArrayList<>());
            }

            boolean haveEmptyParenthesizedExpr = 
                (expr.getExpressionKind() == '\u0002') &&
                (((FirstOrderExpression)expr).getOperator() == CompilerConstants.CONCATENATE);

            PARENTHESIZED_EXPR284.setExpression(expr);

            if (expr.getSourceLocation() == null || haveEmptyParenthesizedExpr) 
            {
                expr.setSourceLocation(createLocation(PARENTHESIZED_EXPR284));
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public final Expression contextItemExpr() throws RecognitionException {
        Expression expr = null;

        XQueryAST CONTEXT_ITEM_EXPR285=null;

        try {
            {
            CONTEXT_ITEM_EXPR285=(XQueryAST)match(input,273,FOLLOW_CONTEXT_ITEM_EXPR_in_contextItemExpr9619); 

            expr = searchContextItem(CONTEXT_ITEM_EXPR285); 

            setExprAndLoc(CONTEXT_ITEM_EXPR285, expr);

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public final Expression orderedExpr() throws RecognitionException {
        Expression expr = null;

        Expression expr2 = null;


        try {
            {
            match(input,323,FOLLOW_ORDERED_EXPR_in_orderedExpr9663); 

            match(input, 2, null); 
            pushFollow(FOLLOW_expr_in_orderedExpr9667);
            expr2=expr();

            state._fsp--;


            match(input, 3, null); 
            expr = expr2;

            m_origCtx.setOrdering(Ordering.ORDERED);

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public final Expression unorderedExpr() throws RecognitionException {
        Expression expr = null;

        Expression expr3 = null;


        try {
            {
            match(input,366,FOLLOW_UNORDERED_EXPR_in_unorderedExpr9715); 

            match(input, 2, null); 
            pushFollow(FOLLOW_expr_in_unorderedExpr9719);
            expr3=expr();

            state._fsp--;


            match(input, 3, null); 
            expr = expr3;

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public final Expression functionCall() throws RecognitionException {
        Expression expr = null;

        XQueryAST FUNCTION_CALL288=null;
        XQueryAST FUNCTION_NAME289=null;


                  List<Expression> args = new ArrayList<Expression>();

        try {
            {
            FUNCTION_CALL288=(XQueryAST)match(input,302,FOLLOW_FUNCTION_CALL_in_functionCall9763); 

            match(input, 2, null); 
            FUNCTION_NAME289=(XQueryAST)match(input,76,FOLLOW_FUNCTION_NAME_in_functionCall9767); 

            int alt97=2;
            int LA97_0 = input.LA(1);

            if ( (LA97_0==296) ) {
                alt97=1;
            }
            switch (alt97) {
                case 1 :
                    {
                    pushFollow(FOLLOW_exprIntoList_in_functionCall9770);
                    exprIntoList(args);

                    state._fsp--;


                    }
                    break;

            }


            match(input, 3, null); 

                      try {
                          expr = generateFunctionCall(FUNCTION_NAME289.getText(), args);
                      } catch (XQueryException e) {
                          addSourceLocationTo(e, FUNCTION_NAME289);
                          expr = createCompileErrorExpression();
                          reportRecoverableError(FUNCTION_NAME289, e);
                      }
                      setExprAndLoc(FUNCTION_CALL288, expr);
                    

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public final void exprIntoList(List<Expression> list) throws RecognitionException {
        try {
            {
            match(input,296,FOLLOW_EXPR_LIST_in_exprIntoList9805); 

            match(input, 2, null); 
            int cnt98=0;
            loop98:
            do {
                int alt98=2;
                int LA98_0 = input.LA(1);

                if ( ((LA98_0>=4 && LA98_0<=5)||LA98_0==10||LA98_0==28||LA98_0==39||(LA98_0>=45 && LA98_0<=46)||LA98_0==54||(LA98_0>=72 && LA98_0<=73)||LA98_0==93||LA98_0==135||(LA98_0>=138 && LA98_0<=139)||LA98_0==164||LA98_0==173||(LA98_0>=239 && LA98_0<=242)||LA98_0==245||LA98_0==250||LA98_0==252||(LA98_0>=256 && LA98_0<=257)||(LA98_0>=263 && LA98_0<=266)||LA98_0==268||(LA98_0>=270 && LA98_0<=271)||LA98_0==273||(LA98_0>=285 && LA98_0<=286)||LA98_0==288||LA98_0==291||(LA98_0>=294 && LA98_0<=295)||(LA98_0>=297 && LA98_0<=299)||LA98_0==302||LA98_0==304||(LA98_0>=306 && LA98_0<=307)||LA98_0==310||LA98_0==317||LA98_0==323||LA98_0==326||(LA98_0>=330 && LA98_0<=331)||LA98_0==339||(LA98_0>=342 && LA98_0<=343)||(LA98_0>=355 && LA98_0<=356)||LA98_0==358||(LA98_0>=361 && LA98_0<=366)||LA98_0==368||LA98_0==370||LA98_0==374||LA98_0==612||LA98_0==618||LA98_0==622) ) {
                    alt98=1;
                }


                switch (alt98) {
                case 1 :
                    {
                    pushFollow(FOLLOW_exprSingleIntoList_in_exprIntoList9809);
                    exprSingleIntoList(list);

                    state._fsp--;


                    }
                    break;

                default :
                    if ( cnt98 >= 1 ) break loop98;
            	    EarlyExitException eee =
            	        new EarlyExitException(94, input);
            	    throw eee;
                }
                cnt98++;
            } while (true);



            match(input, 3, null); 

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return ;
    }

    public final Expression constructor() throws RecognitionException {
        Expression expr = null;

        Expression directConstructor290 = null;

        Expression computedConstructor291 =null;

        try {
            int alt99=2;
            int LA99_0 = input.LA(1);

            if ( ((LA99_0>=285 && LA99_0<=286)||LA99_0==288) ) {
                alt99=1;
            }
            else if ( ((LA99_0>=264 && LA99_0<=266)||LA99_0==268||(LA99_0>=270 && LA99_0<=271)) ) {
                alt99=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 95, 0, input);

                throw nvae;
            }
            switch (alt99) {
                case 1 :
                    {
                    pushFollow(FOLLOW_directConstructor_in_constructor9846);
                    directConstructor290=directConstructor();

                    state._fsp--;

                    expr = directConstructor290;

                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_computedConstructor_in_constructor9860);
                    computedConstructor291=computedConstructor();

                    state._fsp--;

                    expr = computedConstructor291;

                    }
                    break;

            }
        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public final Expression directConstructor() throws RecognitionException {
        Expression expr = null;

        Expression dirCommentConstructor292 = null;

        Expression dirElemConstructor293 = null;

        Expression dirPIConstructor294 =null;

        try {
            int alt100=3;
            switch ( input.LA(1) ) {
            case 285:
                {
                alt100=1;
                }
                break;
            case 286:
                {
                alt100=2;
                }
                break;
            case 288:
                {
                alt100=3;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 96, 0, input);

                throw nvae;
            }

            switch (alt100) {
                case 1 :
                    {
                    pushFollow(FOLLOW_dirCommentConstructor_in_directConstructor9893);
                    dirCommentConstructor292=dirCommentConstructor();

                    state._fsp--;

                    expr = dirCommentConstructor292;

                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_dirElemConstructor_in_directConstructor9905);
                    dirElemConstructor293=dirElemConstructor();

                    state._fsp--;

                    expr = dirElemConstructor293;

                    }
                    break;
                case 3 :
                    {
                    pushFollow(FOLLOW_dirPIConstructor_in_directConstructor9920);
                    dirPIConstructor294=dirPIConstructor();

                    state._fsp--;

                    expr = dirPIConstructor294;

                    }
                    break;

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public final Expression dirElemConstructor() throws RecognitionException {
        Expression expr = null;

        XQueryAST DIR_ELEM_CONSTRUCTOR295=null;


         LinkedHashMap<QNameToken,Expression> attributes = new LinkedHashMap<QNameToken,Expression>();
                  List<Expression> args = new ArrayList<Expression>();
                  List<Boolean> isUnique = new ArrayList<Boolean>();
            boolean recovered = false;
            int attributeCount = 0;

        try {
            qName_return qName296t = null;
            {
            DIR_ELEM_CONSTRUCTOR295=(XQueryAST)match(input,286,FOLLOW_DIR_ELEM_CONSTRUCTOR_in_dirElemConstructor9964); 

            match(input, 2, null); 
            pushFollow(FOLLOW_qName_in_dirElemConstructor9968);
            qName296t=qName();

            state._fsp--;


            int alt101=2;
            int LA101_0 = input.LA(1);

            if ( (LA101_0==282) ) {
                alt101=1;
            }
            switch (alt101) {
                case 1 :
                    {
                    pushFollow(FOLLOW_dirAttributeList_in_dirElemConstructor9987);
                    attributeCount=dirAttributeList(attributes);

                    state._fsp--;


                    }
                    break;

            }

            // create node name first
            String elemLocalName = qName296t!=null?qName296t.result:null;
            XQueryAST qNameNode = qName296t!=null?(XQueryAST)qName296t.start:null;
                      
                      // now build full qname and constant
                      try {
                          QNameToken elem = 
                              currentContext().getNamespaceContext().resolveQName(elemLocalName);
                          args.add(new ConstantExpression(currentContext(), elem));
                          isUnique.add(true);
                      } catch (XQueryException e) {
                          reportRecoverableError(qNameNode, 
                                                 addSourceLocationTo(e, qNameNode));
                          recovered = true;
                      }
                      
                      // now attributes
                      Collection<Expression> attrs = attributes.values();
                      args.addAll(attrs);
                      int numAttrs = attrs.size();
                      for (int i = 0; i < numAttrs; ++i) {
                          isUnique.add(true);
                      }


            int alt102=2;
            int LA102_0 = input.LA(1);

            if ( (LA102_0==287) ) {
                alt102=1;
            }
            switch (alt102) {
                case 1 :
                    {
                    pushFollow(FOLLOW_dirElemContent_in_dirElemConstructor10023);
                    dirElemContent(args, isUnique);

                    state._fsp--;


                    }
                    break;

            }


            int alt103=2;
            int LA103_0 = input.LA(1);

            if ( (LA103_0==145) ) {
                alt103=1;
            }
            switch (alt103) {
                case 1 :
                    {
                    pushFollow(FOLLOW_qName_in_dirElemConstructor10033);
                    qName();

                    state._fsp--;

                    }
                    break;

            }


            match(input, 3, null); 

                      if (recovered) {
                          expr = createCompileErrorExpression(args);
                      } else {
                          
                          expr = new NodeConstructor(currentContext(), args,
                                                     '\u0001', 
                                                     false, isUnique);
                      }

                      // the attribute list opened its own context
                      if (attributeCount > 0) {
                          popContext();
                      }

                      setExprAndLoc(DIR_ELEM_CONSTRUCTOR295, expr);
                    

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

}
