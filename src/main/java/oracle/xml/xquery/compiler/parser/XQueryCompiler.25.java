package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import oracle.xml.xquery.compiler.CatchClauseVariable;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.TryCatchExpression;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.operators.ExternalImplementationDetails;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.Signature;
import oracle.xml.xquery.operators.XQSEImplementationDetails;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.update.compiler.tools.Tools;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xqjimpl.OXQCAnnotations;
import oracle.xml.xquery.xqjimpl.OXQCFunctionMetaData;
import oracle.xml.xquery.xqjimpl.OXQCOptions;

public class XQueryCompiler extends XQueryCompilerBase
{
  public static class assignedVarRef_return extends TreeRuleReturnScope {
		public QNameToken result;
	};
  public static class nameTest_return extends TreeRuleReturnScope {
		public NameTest result;
	};
	public static final BitSet FOLLOW_TRY_CATCH_EXPR_in_tryCatchExpr15623 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_expr_in_tryCatchExpr15640 = new BitSet(new long[]{0L,0L,0L,0L,8L});
	public static final BitSet FOLLOW_catchClause_in_tryCatchExpr15658 = new BitSet(new long[]{8L,0L,0L,0L,8L});
	public static final BitSet FOLLOW_CATCH_CLAUSE_in_catchClause15699 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_catchErrorList_in_catchClause15716 = new BitSet(new long[]{8L,0L,0L,18014398509481984L,1099511627792L});
	public static final BitSet FOLLOW_catchVars_in_catchClause15735 = new BitSet(new long[]{8L,0L,0L,18014398509481984L,1099511627776L});
	public static final BitSet FOLLOW_expr_in_catchClause15756 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_nameTest_in_catchErrorList15798 = new BitSet(new long[]{288230378299203586L,0L,1125899906842624L,2251799813685248L,-9223372028264841216L,335548416L});
	public static final BitSet FOLLOW_CATCH_VARS_in_catchVars15853 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_assignedVarRef_in_catchVars15858 = new BitSet(new long[]{4104L,0L,4611686018427387904L,0L,0L,1125899906842624L});
	public static final BitSet FOLLOW_xqseProlog_in_xqseMainModule15903 = new BitSet(new long[]{0L,0L,0L,36028797018963968L,9640517952339968L,9007770485391360L});
	public static final BitSet FOLLOW_xqse_statement_in_xqseMainModule15914 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_xqseProlog_in_prologModule15941 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_XQSE_PROLOG_in_xqseProlog15972 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_versionDecl_in_xqseProlog15986 = new BitSet(new long[]{8L,0L,0L,576460752303423488L,5764748260554375168L,108649342117740546L});
	public static final BitSet FOLLOW_setter_in_xqseProlog16002 = new BitSet(new long[]{8L,0L,0L,576460752303423488L,5764748260554375168L,108649342117740546L});
	public static final BitSet FOLLOW_xquery_import_in_xqseProlog16006 = new BitSet(new long[]{8L,0L,0L,576460752303423488L,5764748260554375168L,108649342117740546L});
	public static final BitSet FOLLOW_varDecl_in_xqseProlog16054 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L});
	public static final BitSet FOLLOW_functionDecl_in_xqseProlog16074 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L});
	public static final BitSet FOLLOW_xqse_functionDecl_in_xqseProlog16094 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L});
	public static final BitSet FOLLOW_xqse_procedureDecl_in_xqseProlog16114 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L});
	public static final BitSet FOLLOW_optionDecl_in_xqseProlog16134 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L});
	public static final BitSet FOLLOW_PROCEDURE_DECL_in_xqse_procedureDecl16196 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_functionDeclCommon_in_xqse_procedureDecl16206 = new BitSet(new long[]{0L,2L,0L,36028797018963968L});
	public static final BitSet FOLLOW_xqse_block_in_xqse_procedureDecl16227 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_EXTERNAL_in_xqse_procedureDecl16251 = new BitSet(new long[]{8L});

	  public final Expression tryCatchExpr() throws RecognitionException {
		
			Expression result = null;


			TryCatchExpression.CatchClause clause = null;
			List<TryCatchExpression.CatchClause> clauses = new ArrayList<TryCatchExpression.CatchClause>();
		    		    
		    XQueryAST node = null;
		    Expression body = null;
		    
			try {
				{
					node =  (XQueryAST)match(input,363,FOLLOW_TRY_CATCH_EXPR_in_tryCatchExpr15623); 
		    		
					match(input, 2, null); 
					pushFollow(FOLLOW_expr_in_tryCatchExpr15640);
					body = expr();
					state._fsp--;

					// one or more catch clauses
					int cnt95=0;
					loop95:
					while (true) {
						int alt95=2;
						final int LA95_0 = input.LA(1);

						if ( (LA95_0==259) ) {
							alt95=1;
						}


						switch (alt95) {
						case 1 :
							{
								pushFollow(FOLLOW_catchClause_in_tryCatchExpr15658);
								TreeRuleReturnScope scope = catchClause();
								state._fsp--;


								List<NameTest> tests = (scope!=null?((catchClause_return)scope).tests:null);

								List<CatchClauseVariable> vars = (scope!=null?((catchClause_return)scope).vars:null);
								Expression e = (scope!=null?((catchClause_return)scope).expr:null);

								clause = new TryCatchExpression.CatchClause(tests,e,vars );
								clauses.add(clause);
								

							}
							break;

						default :
							if ( cnt95 >= 1 ) {
								break loop95;
							}
							EarlyExitException eee =
								new EarlyExitException(149, input);
							throw eee;
						}
						cnt95++;
					}

					match(input, 3, null); 

					TryCatchExpression result_0 = new TryCatchExpression(currentContext(),body,clauses);
					result = result_0;
					
		      setExprAndLoc(node,result_0);

				}
					  
					
			}   catch (RecognitionException re) {
		          reportError(re);
		          recover(input,re);
		    }
			return result;
		}
	  
	  
	  public static class catchClause_return extends TreeRuleReturnScope {
		public List<NameTest> tests;
	    public List<CatchClauseVariable> vars;
	    public Expression expr;
	  };
	  
	  
	  public final catchClause_return catchClause() throws RecognitionException 
	  {
	    catchClause_return retValue = new catchClause_return();
	    retValue.start = input.LT(1);
	    
	    retValue.vars = Collections.emptyList();
	    
	    
	    try {
	        {
	          match(input,259,FOLLOW_CATCH_CLAUSE_in_catchClause15699); 
	          match(input, 2, null); 
	          pushFollow(FOLLOW_catchErrorList_in_catchClause15716);
	          List<NameTest> tests = catchErrorList();
	          state._fsp--;

	          pushContext();
	          
	          // optional catch variables
	          int alt96=2;
	          int LA96_0 = input.LA(1);
	          if ( (LA96_0==260) ) {
	            alt96=1;
	          }
	          switch (alt96) {
	              case 1 :
	                  {
	                    pushFollow(FOLLOW_catchVars_in_catchClause15735);
	                    retValue.vars = catchVars();

	                    state._fsp--;


	                  }
	                  break;

	          }


	          pushFollow(FOLLOW_expr_in_catchClause15756);
	          Expression expr = expr();

	          state._fsp--;


	          match(input, 3, null); 
	          retValue.expr = expr;
	          retValue.tests = tests;
	          popContext();

	        }


	    }   
	      catch (RecognitionException re) {
	          reportError(re);
	          recover(input,re);
	      }
	    return retValue;
	  }

	  public final List<NameTest> catchErrorList() throws RecognitionException {
	    List<NameTest> catchErrors;

	    catchErrors = new ArrayList<NameTest>();
	    
	    try {
	      {
	        // one or more name tests
	        int cnt97=0;
	        loop97:
	        while (true) {
	          int alt97=2;
	          int LA97_0 = input.LA(1);

	          if ( (LA97_0==319) ) {
	            alt97=1;
	          }


	          switch (alt97) {
	              case 1 :
	                  {
	                    pushFollow(FOLLOW_nameTest_in_catchErrorList15798);
	                    nameTest_return nameTest_return_0 = nameTest('\b');
	                    state._fsp--;

	                    catchErrors.add(nameTest_return_0 != null ? nameTest_return_0.result : null);

	                  }
	                  break;

	              default :
	                  if ( cnt97 >= 1 ) {
	                    break loop97;
	                  }
	                  EarlyExitException eee =
	                    new EarlyExitException(151, input);
	                  throw eee;
	              }
	              cnt97++;
	          }


	      }   

	    }   
	      catch (RecognitionException re) {
	          reportError(re);
	          recover(input,re);
	      }
		
	    return catchErrors;
	  }


	  public final List<CatchClauseVariable> catchVars() throws RecognitionException {
	    List<CatchClauseVariable> catchVars;

	    catchVars = new ArrayList<CatchClauseVariable>();
	    QNameToken varName = null;
	    
	    // 0 == $code, 1 == $description, 2 == $value
	    int varCount=0;
	    
	    
	    try {

	      {
	        match(input,260,FOLLOW_CATCH_VARS_in_catchVars15853); 
	        match(input, 2, null); 
	        // one or more variables
	        int cnt98=0;
	        loop98:
	        while (true) {

	          int alt98=2;
	          int LA98_0 = input.LA(1);
	          if ((LA98_0==370)) {
	            alt98=1;
	          }


	          switch (alt98) {
	              case 1 :
	                  {
	                  	pushFollow(FOLLOW_assignedVarRef_in_catchVars15858);
                    assignedVarRef_return var_return =   assignedVarRef();
                    state._fsp--;

                    varName = var_return !=null ? var_return.result : null;

                    XQueryType type;
                    if (varCount == 0) {
                      type = XQueryType.QNAME;
                    }
                    else if (varCount == 1) {
                      type = XQueryType.STRING_QUES;
                    }
                    else if (varCount == 2) {
                      type = XQueryType.ITEM_STAR;
                    }
                    else {
                      throw new IllegalStateException();
                    }
                  		
                  		CatchClauseVariable cfr = new CatchClauseVariable(currentContext(),varName,type);
                  		addVariable(currentContext(),cfr, (var_return!=null ? (XQueryAST)var_return.start : null) );
                  		catchVars.add(cfr);



	                  }
	                  break;

	              default :
	                  if ( cnt98 >= 1 ) {
	                    break loop98;
	                  }
	                  EarlyExitException eee =
	                    new EarlyExitException(152, input);
	                  throw eee;
	              }
	              cnt98++;
              varCount++;
	          }

	          match(input, 3, null); 


	      }

	    } 
	    
	    catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
    }
      return catchVars;
	  }


	  
	  public final void xqseMainModule() throws RecognitionException 
	  {
	    try 
	    {
	      {
	        pushFollow( FOLLOW_xqseProlog_in_xqseMainModule15903 );
	        xqseProlog();
	        state._fsp--;
	        
	        pushFollow( FOLLOW_xqse_statement_in_xqseMainModule15914 );
	        List stmtAndLoc = xqse_statement();
	        state._fsp--;
            List instructions = stmtAndLoc;
  		      try {
              // Add the PAlloc to the front of the statement list so that
              // global variables are allocated first
              instructions.add(0,Tools.createPAlloc(m_origCtx, getMutableVariablesFromOrigContext()));
  		      } catch ( XQueryException xe) {
  		          reportRecoverableError((XQueryAST)this.input.getTreeSource(),xe);
  		      }
            UVMRoutine uvmRoutine = new UVMRoutine(m_origCtx, instructions);
  
            m_result.m_uvmRoutine = uvmRoutine;
	      }
	    } 
	    catch (RecognitionException re) {
	      reportError(re);
        recover(input,re);
	    }
	    return ;
	  }

	  
	  
	  public final void prologModule() throws RecognitionException 
	  {
      try 
      {
        pushFollow( FOLLOW_xqseProlog_in_prologModule15941 );
        xqseProlog();
        state._fsp--;
	    } 

      catch (RecognitionException re) {
        reportError(re);
          recover(input,re);
      }
      return ;
	  }
	  
	  
	  public final void xqseProlog() throws RecognitionException {

		    boolean pendingDone = false;
		    
	    try {
	      {
	        int alt131=2;
	        int LA131_0 = input.LA(1);
	        if ( (LA131_0==379) ) {
	          alt131=1;
	        }
	      
	        switch(alt131) {
	          case 1 :
	            {
	              match(input, 379, FOLLOW_XQSE_PROLOG_in_xqseProlog15972);
	              if (input.LA(1) == 2) {
	                match(input, 2, null);
	                // optional version declaration
	                int alt30=2;
	                int LA30_0 = input.LA(1);

	                if ( (LA30_0==371) ) {
	                  alt30=1;
	                }

	                switch (alt30) {
	                  case 1 :
	                    {
	                      pushFollow(FOLLOW_versionDecl_in_xqseProlog15986);
	          
	                      versionDecl();
	          
	                      state._fsp--;
	          
	          
	                    }
	                    break;
	                    
	                }
	        
	                
	                // setters and imports
	                loop78:
	                while (true) {
	                  int alt78=3;
	                  switch ( input.LA(1) ) {
	                  case 251:
	                  case 272:
	                  case 274:
	                  case 277:
	                  case 278:
	                  case 279:
	                  case 280:
	                  case 318:
	                  case 345:
	                  case 375:
	                    {
	                      alt78=1;
	                      }
	                      break;
	                    
	                    case 316:
	                    case 350:
	                      {
	                        alt78=2;
	                        }
	                        break;
	                      
	                      }
	              
	                      switch (alt78) {
	                        case 1 :
	                          {
	                            pushFollow(FOLLOW_setter_in_xqseProlog16002);
	                setter();
	              
	              state._fsp--;
	              
	              
	                          }
	                          break;
	                        case 2 :
	                  {
	                    pushFollow(FOLLOW_xquery_import_in_xqseProlog16006);
	                xquery_import();
	              
	              state._fsp--;
	              
	              
	                  }
	                  break;
	                
	                default :
	                  break loop78;
	                }
	            }
	            
	            pendingDone = true;
	            applyPendingPrologItems();
	      
	            // variable, function, procedure and option declarations
	            loop79:
	            while (true) {
	              int alt79=6;
	              switch (input.LA(1)) {
		            	case 369:
		            	    alt79=1;
			            break;
		                case 303:
		                    alt79=2;
			            break;
		                case 376:
			                alt79=3;
				        break;
		                case 337:
			                alt79=4;
				        break;
				     	case 321:
					        alt79=5;
                        break;
		          	}
		      
		          	switch (alt79) {
		          	  case 1 :
      		            
				            {
				              pushFollow(FOLLOW_varDecl_in_xqseProlog16054);
			    	        varDecl();
			    	        
			    	        state._fsp--;
			    	        
			    	        
			                }
			                break;
			              case 2 :
			                
				            {
				              pushFollow(FOLLOW_functionDecl_in_xqseProlog16074);
			                functionDecl();
			    	        
			    	        state._fsp--;
      			            
			                }
			                break;
			              case 3 :
				            {
				        	        pushFollow(FOLLOW_xqse_functionDecl_in_xqseProlog16094);
				        	        xqse_functionDecl();
				        	        
				        	        state._fsp--;
				        	        
				      
				            }
			            break;
			          case 4 :
				            {
				              pushFollow(FOLLOW_xqse_procedureDecl_in_xqseProlog16114);
				      
				              xqse_procedureDecl();
				      
				              state._fsp--;
				              
				      
				            }
			            break;
			          case 5 :
				            {
				              pushFollow(FOLLOW_optionDecl_in_xqseProlog16134);
				      
				              optionDecl();
				              
				              state._fsp--;
				              
				      
				            }
    		          break;
	          
	              default :  
	                break loop79;
	             }
	           }
	      
				  match(input, 3, null); 
	              }
	            }
	            break;
	        }
	        // apply the pending prolog items when no declarations were reached
	        if (pendingDone==false) {
	            applyPendingPrologItems();
	        }
	      }
	    }
	    catch (RecognitionException re) {
	      reportError(re);
	      recover(input,re);
	    }
		    
	    return ;
	  }
	  
	  
	  public final void xqse_procedureDecl() throws RecognitionException 
	  {
	    XQuerySourceLocation location=null;
	    XQueryAST node = null;
	    XQueryAST externalNode = null;
	    List statementsAndLocation = null;
	    XQueryType returnType = null;
	    QNameToken name=null;
	    List params=null;
	    int beginningErrorCount = this.m_result.getErrorCount();
	    
	    try {
	      {
	        node = (XQueryAST)match(input,337,FOLLOW_PROCEDURE_DECL_in_xqse_procedureDecl16196); 
	        match(input, 2, null); 
	        pushFollow(FOLLOW_functionDeclCommon_in_xqse_procedureDecl16206);
	        List result = functionDeclCommon(true);
	        state._fsp--;

	        
	        // either a block body or EXTERNAL
	        int alt98=2;
	        int LA98_0 = input.LA(1);

	        if ( (LA98_0==247) ) {
	          alt98=1;
	        }
	        else if ( (LA98_0==65) ) {
	          alt98=2;
	        }
	        else {
	          NoViableAltException nvae =
	            new NoViableAltException("", 157, 0, input);

	          throw nvae;

	        }
	        switch (alt98) {
	            case 1 :
	                {
	                  pushFollow(FOLLOW_xqse_block_in_xqse_procedureDecl16227);
	          statementsAndLocation = xqse_block();
	          state._fsp--;

	          
	                }
	                break;
	            case 2 :
	                {
	                  externalNode = (XQueryAST)match(input,65,FOLLOW_EXTERNAL_in_xqse_procedureDecl16251); 
	          
	                }
	                break;

	        }

	        List list = result;

	        name = (QNameToken) list.get(0);
	        params = (List) list.get(1);
	        returnType = (XQueryType) list.get(2);
	        location = (XQuerySourceLocation) list.get(3);
	        int bodyErrorCount = (Integer) list.get(4);
	        boolean hasErrors = statementsAndLocation==null || (this.m_result.getErrorCount() > bodyErrorCount);
          OXQCAnnotations annotations = (OXQCAnnotations) list.get(6);

	        
	        // If the parser has recognized any errors in the parameter
	        // list or function return type, there is no point in trying
	        // to create the paramTypes and signature.
	        
	        List paramNames = new ArrayList();
	        
	        if(beginningErrorCount == bodyErrorCount){
	          
	        try {
            List paramTypes = new ArrayList();
			      Iterator iterator = params.iterator();
			      while(iterator.hasNext()){
			        MutableVariable param = (MutableVariable)iterator.next();
			        paramNames.add( param.getName() );
			        paramTypes.add(param.returnType(false));
			      }
			      
			    Pair arguments = new Pair(paramNames,paramTypes);
			      
	        Signature sig = new Signature(arguments, returnType);

	            Routine routine;
	            if ( externalNode == null )
              {

	                // put the palloc instruction at the begining of the statements that make up the
	                // internal procedure body.
	                statementsAndLocation.add(0,Tools.createPAlloc(m_origCtx,params ));

                  // add a return statement if needed
                  
                  addReturnIfNecessary(statementsAndLocation,location);
                  
	                XQSEImplementationDetails impl = 
	                  new XQSEImplementationDetails
	                    (new UVMRoutine(m_origCtx,statementsAndLocation));
	                if(hasErrors)
                      impl.setHasErrors(true);
	                routine = createRoutine(name, sig, ExpressionCategory.SEQUENTIAL, impl, m_optionDecls, annotations,location);
	                m_result.addFunction(routine);
	            } else {
	              // External procedures
	              ExternalImplementationDetails impl = new ExternalImplementationDetails();
	              routine = createRoutine(name, sig, ExpressionCategory.SEQUENTIAL, impl, m_optionDecls, annotations, location);
	              m_result.addExternalFunction(routine);
	              m_origCtx.declareExternalFunction(new OXQCFunctionMetaData
	                (routine,new OXQCOptions(m_optionDecls),annotations));  
	          }
	          m_origCtx.getOperatorManager().addOperator(routine);

		      } catch (XQueryException xe) {
		          reportRecoverableError(node, xe);
		      }
		    }
        popContext();
	        match(input, 3, null); 
	      }

        
	    } 
	    
	    catch (RecognitionException re) {
	      reportError(re);
          recover(input,re);
	    }
	    return ;
	  }
	  
} //END: class XQueryCompiler extends XQueryCompilerBase
