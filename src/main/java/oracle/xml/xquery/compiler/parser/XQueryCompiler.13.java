package oracle.xml.xquery.compiler.parser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.NodeConstructor;
import oracle.xml.xquery.compiler.Pragma;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.Namespace;

public class XQueryCompiler extends XQueryCompilerBase {
    public static final BitSet FOLLOW_EQUAL_in_generalComp6633 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_NOT_EQUAL_in_generalComp6655 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_LESS_in_generalComp6673 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_LESS_EQUAL_in_generalComp6696 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_GREATER_in_generalComp6713 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_GREATER_EQUAL_in_generalComp6733 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_EQ_in_valueComp6770 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_NE_in_valueComp6783 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_LT_in_valueComp6796 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_LE_in_valueComp6809 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_GT_in_valueComp6822 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_GE_in_valueComp6835 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_IS_in_nodeComp6867 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_LESS_LESS_in_nodeComp6892 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_GREATER_GREATER_in_nodeComp6910 = new BitSet(new long[]{0x0000000000000002L});

    public static final BitSet FOLLOW_VALIDATE_EXPR_in_validateExpr6944 = new BitSet(new long[]{0x0000000000000004L});

    public static final BitSet FOLLOW_LAX_in_validateExpr6949 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0040000000000000L, 0x0000010000000000L});

    public static final BitSet FOLLOW_STRICT_in_validateExpr6953 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0040000000000000L, 0x0000010000000000L});

    public static final BitSet FOLLOW_qNameResolve_in_validateExpr6959 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0040000000000000L, 0x0000010000000000L});

    public static final BitSet FOLLOW_expr_in_validateExpr6966 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_EXTENSION_EXPR_in_extensionExpr7009 = new BitSet(new long[]{0x0000000000000004L});

    public static final BitSet FOLLOW_pragma_in_extensionExpr7015 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0040000000000000L, 0x0000010000000000L, 0x0000000000000001L});

    public static final BitSet FOLLOW_expr_in_extensionExpr7024 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_NEW_PRAGMA_in_pragma7066 = new BitSet(new long[]{0x0000000000000004L});

    public static final BitSet FOLLOW_qName_in_pragma7071 = new BitSet(new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000000200L});

    public static final BitSet FOLLOW_PRAGMA_CONTENT_in_pragma7076 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_SIMPLE_MAPPING_in_simpleMapExpr7122 = new BitSet(new long[]{0x0000000000000004L});

    public static final BitSet FOLLOW_exprSingle_in_simpleMapExpr7134 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L});

    public static final BitSet FOLLOW_genericMappingExprPhase1_in_simpleMapExpr7146 = new BitSet(new long[]{18120501649998896L, 536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L, 74835510165504L});

    public static final BitSet FOLLOW_exprSingle_in_simpleMapExpr7159 = new BitSet(new long[]{0x0000000000000008L});

    public static final BitSet FOLLOW_genericMappingExprPhase2_in_simpleMapExpr7171 = new BitSet(new long[]{0x0000000000000008L});

	/** returned type */
	public static class exprSingle_return extends TreeRuleReturnScope {
		public oracle.xml.xquery.compiler.Expression result;
	}
	
	/** returned type */
	public static class genericMappingExprPhase1_return extends TreeRuleReturnScope {

		public oracle.xml.xquery.compiler.Expression result;
		public java.util.List<GeneralFLWGDORExpression.Clause> clauses;
		public oracle.xml.xquery.compiler.ForLetVariable dot;
		public oracle.xml.xquery.compiler.CountVariable pos;
		public oracle.xml.xquery.compiler.ForLetVariable seq;
		public oracle.xml.xquery.compiler.ForLetVariable last;
	}
	
	/** returned type */
	public static class qName_return extends TreeRuleReturnScope {
		public String result;
	}
	
	/** returned type */
	public static class qNameResolve_return extends TreeRuleReturnScope {
		public QNameToken result;
	}

	public final oracle.xml.xquery.operators.Operator generalComp() throws RecognitionException {	
		Operator result = null;
		
	    try {
	    	int alt63=6;
			switch(input.LA(1)) {
				case 67:
				{
					alt63=1;
					break;
				}
				case 124:
				{
					alt63=2;
					break;
				}
				case 113:
				{
					alt63=3;
					break;
				}
				case 110:
				{
					alt63=4;
					break;
				}
				case 81:
				{
					alt63=5;
					break;
				}
				case 82:
				{
					alt63=6;
					break;
				}
			    default:
			        throw new NoViableAltException("", 63, 0, input);
			}
			switch(alt63) {
		        case 1 :
		            {
		            {
		            match(input,67,FOLLOW_EQUAL_in_generalComp6633);
		            	result=CompilerConstants.GENERAL_EQUAL;
			
		            }
		        
		            }
		            break;
		        case 2 :
		            {
		            {
		            match(input,124,FOLLOW_NOT_EQUAL_in_generalComp6655);
		            	result=CompilerConstants.GENERAL_NOT_EQUAL;
		
		            }
		        
		            }
		            break;
		        case 3 :
		            {
		            {
		            match(input,113,FOLLOW_LESS_in_generalComp6673);
		            	result=CompilerConstants.GENERAL_LESS_THEN;
		
		            }
		        
		            }
		            break;
		        case 4 :
		            {
		            {
		            match(input,110,FOLLOW_LESS_EQUAL_in_generalComp6696);
		            	result=CompilerConstants.GENERAL_LESS_EQUAL;
		
		            }
		        
		            }
		            break;
		        case 5 :
		            {
		            {
		            match(input,81,FOLLOW_GREATER_in_generalComp6713);
		        	   result=CompilerConstants.GENERAL_GREATER_THEN;
		
		            }
		        
		            }
		            break;
		        case 6 :
		            {
		            {
		            match(input,82,FOLLOW_GREATER_EQUAL_in_generalComp6733);
		            	result=CompilerConstants.GENERAL_GREATER_EQUAL;
		
		            }
		        
		            }
		            break;
		
		    }
	    }
		catch (RecognitionException ex)
		{
			reportError(ex);
			// Match anything until FOLLOW(generalComp)
			recover(input, ex);
		}
        finally   {
      	}
        return result;
	}

	public final Operator valueComp() throws RecognitionException {
		Operator result = null;

	    try {
	    	int alt64=6;
			switch(input.LA(1)) {
				case 62:
				{
					alt64=1;
					break;
				}
				case 120:
				{
					alt64=2;
					break;
				}
				case 105:
				{
					alt64=3;
					break;
				}
				case 101:
				{
					alt64=4;
					break;
				}
				case 80:
				{
					alt64=5;
					break;
				}
				case 78:
				{
					alt64=6;
					break;
				}
			    default:
			        throw new NoViableAltException("", 64, 0, input);
			}
			switch(alt64) {
		        case 1 :
		            {
		                {
		                	match(input,62,FOLLOW_EQ_in_valueComp6770);
		                	result=CompilerConstants.VALUE_EQUAL;
		
		                }
		            }

		            break;
		        case 2 :
		            {
		                {
		                	match(input,120,FOLLOW_NE_in_valueComp6783);
		                	result=CompilerConstants.VALUE_NOT_EQUAL;
		
		                }
		            }

		            break;
		        case 3 :
		            {
		                {
		                	match(input,105,FOLLOW_LT_in_valueComp6796);
		                	result=CompilerConstants.VALUE_LESS_THEN;
		
		                }
		            }

		            break;
		        case 4 :
		            {
		                {
		                	match(input,101,FOLLOW_LE_in_valueComp6809);
		                	result=CompilerConstants.VALUE_LESS_EQUAL;
		
		                }
		            }
		            break;
		        case 5 :
		            {
		                {
		                	match(input,80,FOLLOW_GT_in_valueComp6822);
		                	result=CompilerConstants.VALUE_GREATER_THEN;
		
		                }
		            }
		            break;
		        case 6 :
		            {
		                {
		                	match(input,78,FOLLOW_GE_in_valueComp6835);
		                	result=CompilerConstants.VALUE_GREATER_EQUAL;
		
		                }
		            }
		            break;

		    }
	    }
	    catch (RecognitionException e)
	    {
	    	reportError(e);
	    	// match anything until FOLLOW(valueComp)
	    	recover(input,e);
	    }
	    finally
	    {
		}
		return result;
	}

	public final Operator nodeComp() throws RecognitionException {
		Operator result = null;

	    try {
	    	int alt65=3;

			switch(input.LA(1)) {
				case 96:
				{
					alt65=1;
					break;
				}
				case 111:
				{
					alt65=2;
					break;
				}
				case 83:
				{
					alt65=3;
					break;
				}
			    default:
			        throw new NoViableAltException("", 65, 0, input);

			}
			switch(alt65) {
		        case 1 :
		            {
		                {
		                	match(input,96,FOLLOW_IS_in_nodeComp6867);
		                	result=CompilerConstants.IS_SAME_NODE;
		
		                }
		            }
		            break;
		        case 2 :
		            {
		                {
		                	match(input,111,FOLLOW_LESS_LESS_in_nodeComp6892);
		                	result=CompilerConstants.NODE_BEFORE;
		
		                }
		            }
		            break;
		        case 3 :
		            {
		                {
		                	match(input,83,FOLLOW_GREATER_GREATER_in_nodeComp6910);
		                	result=CompilerConstants.NODE_AFTER;
		
		                }
		            }
		            break;

		    }
	    }
		catch (RecognitionException ex)
		{
			reportError(ex);
			// Match anything until FOLLOW(nodeComp)
			recover(input, ex);
		}
        finally   
        {
        }
        return result;
	}

	public final Expression validateExpr() throws RecognitionException {
		XQueryAST ast = null;

		XQueryAST f_ = null;
		XQueryAST lax = null;
		qNameResolve_return typeName =  null;

		FirstOrderExpression result = null;
		Expression operand =  null;
		
	    try {
	        {
	        f_ = (XQueryAST)match(input,368,FOLLOW_VALIDATE_EXPR_in_validateExpr6944); 
	        match(input, 2, null); 
	        	ast = f_;
	        	Operator op = null;
	        	List<Expression> argList = null;
	        	QNameToken mode = null;
	        // optional validation mode: LAX, STRICT or a type name
	        int alt66=4;

			switch(input.LA(1)) {
				case 100:
				{
					alt66=1;
					break;
				}
				case 171:
				{
					alt66=2;
					break;
				}
				case 145:
				{
					alt66=3;
					break;
				}
			}
			switch(alt66) {
		        case 1 :
		            {
		            lax = (XQueryAST)match(input,100,FOLLOW_LAX_in_validateExpr6949); 
		            }
		            break;
		        case 2 :
		            {
		            match(input,171,FOLLOW_STRICT_in_validateExpr6953); 
		            }
		            break;
		        case 3 :
		            {
		            pushFollow(FOLLOW_qNameResolve_in_validateExpr6959);
		            typeName=qNameResolve('\0');
		            state._fsp--;
		            }
		            break;

		    }
		    
		    pushFollow(FOLLOW_expr_in_validateExpr6966);
		    operand=expr();
		    state._fsp--;
		    
		    match(input, 3, null); 
		    		
				 if (typeName != null) {
				 	op = CompilerConstants.VALIDATE_TYPE; 
					mode = typeName != null ? typeName.result : null;
				 	
				 	if (mode != null) {
						XQueryType type = m_origCtx.getTypeManager().findType(mode);
						if (type == null || type.isSubtypeOf(XQueryType.UNTYPED) || type.isSubtypeOf(XQueryType.UNTYPEDATOMIC)) {
							reportRecoverableError(
								ast,
								XQueryStaticException.VALIDATE_TYPE_NOT_FOUND.create(
									createLocation(ast),
									new Object[] { mode.canonicalString() }));
						}else{
							argList = CollectionTools.newList(operand, new ConstantExpression(currentContext(), mode));
						}	
					}
				} else {
					op = (lax != null) ? CompilerConstants.VALIDATE_LAX
					                   : CompilerConstants.VALIDATE;
				} 
				if (argList == null) {
					argList = CollectionTools.newList(operand); 
				} 
		
		        {
		        result = FirstOrderExpression.createNewFunctionCall(
		        		currentContext(),
		        		op,
		        		argList);
		
		        } 
		        
		        	setExprAndLoc(f_, result);
		    }
		
		}
		catch (RecognitionException ex)
		{
			reportError(ex);
			// Match anything until FOLLOW(validateExpr)
			recover(input, ex);
		}

		finally   
		{
		}
		return result;
	}

	public final Expression extensionExpr() throws RecognitionException {
		XQueryAST ast = null;

		XQueryAST f_ = null;

		Expression result = null;
		
		Pragma pr =  null;
		
		Expression body =  null;


		Set<Pragma> pragmas = new HashSet<Pragma> ();

	    try {
	        {
	        f_ = (XQueryAST)match(input,294,FOLLOW_EXTENSION_EXPR_in_extensionExpr7009); 
	        match(input, 2, null); 
	        	ast = f_;
	        // one or more pragmas
	        int cnt67=0;

			loop67:
			while (true) {
				int alt67=2;

				switch(input.LA(1)) {
					case 320:
					{
						alt67=1;
						break;
					}
				}
				switch (alt67) {
					case 1 :
		                {
		        	    pushFollow(FOLLOW_pragma_in_extensionExpr7015);
		                    pr=pragma();
		                    state._fsp--;
		                      
		                    	if (pr != null)
			    					pragmas.add(pr);
		                }
		                break;
					default :
						if ( cnt67 >= 1 ) break loop67;
						throw new EarlyExitException(67, input);
				}
			    cnt67++;
			}
		
		    // optional body expression
		    int alt68=2;
			switch(input.LA(1)) {
				case 246:
				case 296:
				{
					alt68=1;
					break;
				}
			}
		    switch(alt68) {
		        case 1 :
		            {
		            pushFollow(FOLLOW_expr_in_extensionExpr7024);
		                body=expr();
		                state._fsp--;
		                
		            }
		            break;
		
		    }
		    
		    
		    match(input, 3, null); 
		    	  
		        result = body;

			if (result == null) {
				reportRecoverableError(
					ast,
					XQueryStaticException.INVALID_EXTENSION.create(
						createLocation(ast),
						new Object[] { "" }));
				return createCompileErrorExpression();
			}
			
			// only node constructors of node kind 1 or 2 accept the squish flag
			if (pragmas.contains(Pragma.IF_EXISTS_CONTENT)) {
				if (result.getExpressionKind() == '\b') {
					NodeConstructor node = (NodeConstructor)result;
					char nodekind = node.getNodekind();
					if (nodekind == '\u0001'
					    || nodekind == '\u0002') {
					    	node.setSquish(true);
					} else {
						reportRecoverableError(
							ast,
							XQueryStaticException.
								INVALID_PRAGMA_EXISTS_CONTENT.create(
									Pragma.IF_EXISTS_CONTENT.getLocal(),
									createLocation(ast)));
					} 
				} else {
					reportRecoverableError(
						ast,
						XQueryStaticException.
							INVALID_PRAGMA_EXISTS_CONTENT.create(
								Pragma.IF_EXISTS_CONTENT.getLocal(),
								createLocation(ast)));
				}
			}
			
			// inflate all nodes resulting from the expression
			if (pragmas.contains(Pragma.INFLATE)) {
				result = new FirstOrderExpression(result.getContext(),
				                                  CompilerConstants.INFLATE_REC,
				                                  result);
			}
	
	        }
	
	    }
		catch (RecognitionException ex)
		{
			reportError(ex);
			// Match anything until FOLLOW(extensionExpr)
			recover(input, ex);
		}

		finally   
		{
		}
		return result;
	}

	public final Pragma pragma() throws RecognitionException {
		XQueryAST ast = null;

		XQueryAST f_ = null;
		XQueryAST pc_ = null;
		qName_return eqn =  null;

		Pragma result = null;
		
	    try {
	        {
	        f_ = (XQueryAST)match(input,320,FOLLOW_NEW_PRAGMA_in_pragma7066); 
	        match(input, 2, null); 
	        ast = f_;
	        pushFollow(FOLLOW_qName_in_pragma7071);
	        eqn=qName();
	        state._fsp--;
	        
	        // optional pragma content
	        int alt69=2;

			switch(input.LA(1)) {
				case 137:
				{
					alt69=1;
					break;
				}
			}

		    switch(alt69) {
		        case 1 :
	                {
	                pc_ = (XQueryAST)match(input,137,FOLLOW_PRAGMA_CONTENT_in_pragma7076); 
	                }
	                break;
	        }
	        match(input, 3, null); 
	        	
	    	QNameToken mode;
			try {
				mode = resolveEQName(eqn != null ? eqn.result : null,
				                     '\u0007');
			} catch (XQueryException qe) {
				reportRecoverableError(ast, qe);
				mode = null;
			}
	
			if (mode != null) {
				// pragmas are not in null namespace
				if (!mode.hasURI()) {
					String pr = mode.getPrefix();
					reportRecoverableError(
						ast,
						XQueryStaticException.BAD_QNAME_PREFIX.create(
								pr == null ? "" : pr,
								eqn != null ? eqn.result : null,
								createLocation(ast)));
				} else {
					String uri = mode.getURI();
					String local = mode.getName();
	
					if (Namespace.ORA_EXTENSION.uri().equals(uri)) {
						result = Pragma.of(local);
						
						if (result == null) {
							reportRecoverableError(
								ast,
								XQueryStaticException.PRAGMA_NOT_RECOGNIZED.
									create(local, createLocation(ast)));
						}
						String pc = (pc_ != null) ? pc_.getText() : "";
						if (!"".equals(pc)) {
							reportRecoverableError(
								ast,
								XQueryStaticException.
									BAD_PRAGMA_CONTENTS.create(
										createLocation(ast),
										new Object[] { pc }));
						}
					} // if ora extension namespace
				} // if mode has uri
			} // if mode was ok
	        }
	
	    }
		catch (RecognitionException ex)
		{
			reportError(ex);
			// Match anything until FOLLOW(pragma)
			recover(input, ex);
		}

		finally   
		{
		}
		return result;
	}

	public final Expression simpleMapExpr() throws RecognitionException {	
		XQueryAST ast = null;

		Expression result = null;
		
		exprSingle_return head =  null;
		
		genericMappingExprPhase1_return phase1 =  null;
		
		exprSingle_return body =  null;
		
		Expression mapped =  null;


		try {
			{
			ast = (XQueryAST)match(input,618,FOLLOW_SIMPLE_MAPPING_in_simpleMapExpr7122); 
			match(input, 2, null); 
			pushFollow(FOLLOW_exprSingle_in_simpleMapExpr7134);
			head=exprSingle();
			state._fsp--;
			
			pushFollow(FOLLOW_genericMappingExprPhase1_in_simpleMapExpr7146);
			phase1=genericMappingExprPhase1(ast, 618, (head != null ? head.result : null));
			state._fsp--;
			
			pushFollow(FOLLOW_exprSingle_in_simpleMapExpr7159);
			body=exprSingle();
			state._fsp--;
			
			pushFollow(FOLLOW_genericMappingExprPhase2_in_simpleMapExpr7171);
			mapped=genericMappingExprPhase2(ast, 618, (phase1 != null ? phase1.result : null), (phase1 != null ? phase1.clauses : null), (phase1 != null ? phase1.dot : null), (phase1 != null ? phase1.pos : null), (phase1 != null ? phase1.seq : null), (phase1 != null ? phase1.last : null), (body != null ? body.result : null));
			state._fsp--;
			
			match(input, 3, null); 
			 
			result  = mapped; 
			setExprAndLoc(ast, result); 
			}

		}
		catch (RecognitionException ex)
		{
			reportError(ex);
			// Match anything until FOLLOW(simpleMapExpr)
			recover(input, ex);
		}

		finally   
		{
		}
		return result;
	}
}
