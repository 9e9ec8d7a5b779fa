package oracle.xml.xquery.compiler.parser;

import javax.xml.namespace.QName;
import oracle.xml.xquery.compiler.BoundarySpacePolicy;
import oracle.xml.xquery.compiler.Ordering;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.Token;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xqjimpl.OXQCAnnotations;

public class XQueryCompiler extends XQueryCompilerBase {

	public static final int QName = 228;

	public static class ncName_return extends TreeRuleReturnScope {
		public String result;
	}

	public static class qName_return extends TreeRuleReturnScope {
		public String result;
	}

	public static class stringLiteral_return extends TreeRuleReturnScope {
		public String result;
	}

	public static class uriLiteral_return extends TreeRuleReturnScope {
		public String result;
	}

	public static class qNameResolve_return extends TreeRuleReturnScope {
		public QNameToken result;
	}

	public static class annotation_return extends TreeRuleReturnScope {
		public QNameToken name;
		public TokenBuffer values;
	}

	public final void
			optionDecl() throws RecognitionException {
		try {
			// ^( OPTION_DECL qName stringLiteral )
			{
				XQueryAST optionDeclNode = ( XQueryAST ) match(
						input,
						321,
						FOLLOW_OPTION_DECL_in_optionDecl1167 );

				match(
						input,
						Token.DOWN,
						null );

				pushFollow( FOLLOW_qName_in_optionDecl1171 );
				qName_return qNameResult = qName();
				state._fsp--;

				pushFollow( FOLLOW_stringLiteral_in_optionDecl1175 );
				stringLiteral_return stringLiteralResult = stringLiteral();
				state._fsp--;

				match(
						input,
						Token.UP,
						null );

				setOptionDecl( ( qNameResult != null ? qNameResult.result : null ),
						( stringLiteralResult != null ? stringLiteralResult.result : null ),
						optionDeclNode );

			}

		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return;
	}

	public final void
			defaultNamespaceDecl() throws RecognitionException {
		XQueryAST elementNode = null;

		try {
			// ^( DEFAULT_NAMESPACE_DECL ( ELEMENT | FUNCTION ) uriLiteral )
			{
				match(
						input,
						279,
						FOLLOW_DEFAULT_NAMESPACE_DECL_in_defaultNamespaceDecl981 );

				match(
						input,
						Token.DOWN,
						null );

				// ( ELEMENT | FUNCTION )
				int alt10 = 2;
				int LA10_0 = input.LA( 1 );

				if( ( LA10_0 == 56 ) ) {
					alt10 = 1;
				}
				else if( ( LA10_0 == 75 ) ) {
					alt10 = 2;
				}
				else {
					NoViableAltException nvae = new NoViableAltException( "", 10, 0, input );

					throw nvae;
				}
				switch( alt10 ) {
					case 1 :
						// ELEMENT
					{
						elementNode = ( XQueryAST ) match(
								input,
								56,
								FOLLOW_ELEMENT_in_defaultNamespaceDecl986 );

					}
						break;
					case 2 :
						// FUNCTION
					{
						match(
								input,
								75,
								FOLLOW_FUNCTION_in_defaultNamespaceDecl990 );

					}
						break;

				}

				pushFollow( FOLLOW_uriLiteral_in_defaultNamespaceDecl995 );
				uriLiteral_return uriLiteralResult = uriLiteral();
				state._fsp--;

				match(
						input,
						Token.UP,
						null );

				String uri = ( uriLiteralResult != null ? uriLiteralResult.result : null );
				if( uri != null ) {
					checkNamespaceDeclarationUri( uri, uriLiteralResult != null ? ( XQueryAST ) uriLiteralResult.start : null );
					try {
						if( elementNode != null ) {
							if( m_setDefaultElementNamespace )
								throw XQueryStaticException.MULT_DEF_NS_DECL.create();
							m_origCtx.getNamespaceContext().addNamespace( null, uri );
							m_setDefaultElementNamespace = true;
						}
						else {
							if( m_setDefaultFunctionNamespace )
								throw XQueryStaticException.MULT_DEF_NS_DECL.create();
							m_origCtx.setDefaultFunctionNamespace( uri );
							m_setDefaultFunctionNamespace = true;
						}
					}
					catch( XQueryException e ) {
						reportRecoverableError( uriLiteralResult != null ? ( XQueryAST ) uriLiteralResult.start : null,
								addSourceLocationTo( e, uriLiteralResult != null ? ( XQueryAST ) uriLiteralResult.start : null ) );
					}
				}

			}

		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return;
	}

	public final void
			orderingModeDecl() throws RecognitionException {
		int orderType = -1;
		try {
			// ^( DEFAULT_ORDERING_DECL ( ORDERED | UNORDERED ) )
			{
				XQueryAST orderingDeclNode = ( XQueryAST ) match(
						input,
						280,
						FOLLOW_DEFAULT_ORDERING_DECL_in_orderingModeDecl1216 );

				match(
						input,
						Token.DOWN,
						null );

				// ( ORDERED | UNORDERED )
				int alt14 = 2;
				int LA14_0 = input.LA( 1 );

				if( ( LA14_0 == 132 ) ) {
					alt14 = 1;
				}
				else if( ( LA14_0 == 186 ) ) {
					alt14 = 2;
				}
				else {
					NoViableAltException nvae = new NoViableAltException( "", 14, 0, input );

					throw nvae;
				}
				switch( alt14 ) {
					case 1 :
						// ORDERED
					{
						match(
								input,
								132,
								FOLLOW_ORDERED_in_orderingModeDecl1231 );

						orderType = 132;
					}
						break;
					case 2 :
						// UNORDERED
					{
						match(
								input,
								186,
								FOLLOW_UNORDERED_in_orderingModeDecl1237 );

						orderType = 186;
					}
						break;

				}

				match(
						input,
						Token.UP,
						null );

				Ordering ordering;
				if( orderType == 132 )
					ordering = Ordering.ORDERED;
				else if( orderType == 186 )
					ordering = Ordering.UNORDERED;
				else
					throw new IllegalStateException( String.valueOf( orderType ) );

				if( m_setOrdering )
					reportRecoverableError( orderingDeclNode,
							addSourceLocationTo( XQueryStaticException.MULT_DEF_ORDER_DECL.create(), orderingDeclNode ) );
				m_setOrdering = true;
				m_origCtx.setOrdering( ordering );

			}

		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return;
	}

	public final void
			xquery_import() throws RecognitionException {
		try {
			// ( moduleImport | schemaImport )
			int alt9 = 2;
			int LA9_0 = input.LA( 1 );

			if( ( LA9_0 == 316 ) ) {
				alt9 = 1;
			}
			else if( ( LA9_0 == 350 ) ) {
				alt9 = 2;
			}
			else {
				NoViableAltException nvae = new NoViableAltException( "", 9, 0, input );

				throw nvae;
			}
			switch( alt9 ) {
				case 1 :
					// moduleImport
				{
					pushFollow( FOLLOW_moduleImport_in_xquery_import856 );
					moduleImport();
					state._fsp--;

				}
					break;
				case 2 :
					// schemaImport
				{
					pushFollow( FOLLOW_schemaImport_in_xquery_import860 );
					schemaImport();
					state._fsp--;

				}
					break;

			}
		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return;
	}

	public final void
			namespaceDecl() throws RecognitionException {
		ncName_return ncNameResult = null;

		uriLiteral_return uriLiteralResult = null;

		try {
			// ^( NAMESPACE_DECL ncName uriLiteral )
			{
				match(
						input,
						318,
						FOLLOW_NAMESPACE_DECL_in_namespaceDecl888 );

				match(
						input,
						Token.DOWN,
						null );

				pushFollow( FOLLOW_ncName_in_namespaceDecl892 );
				ncNameResult = ncName();
				state._fsp--;

				pushFollow( FOLLOW_uriLiteral_in_namespaceDecl896 );
				uriLiteralResult = uriLiteral();
				state._fsp--;

				match(
						input,
						Token.UP,
						null );

				String uri = ( uriLiteralResult != null ? uriLiteralResult.result : null );
				if( uri != null ) {

					addNamespaceDeclaration( ( ncNameResult != null ? ncNameResult.result : null ),
							( ncNameResult != null ? ( XQueryAST ) ncNameResult.start : null ),
							uri,
							( uriLiteralResult != null ? ( XQueryAST ) uriLiteralResult.start : null ) );
				}

			}

		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return;
	}

	public final void
			boundarySpaceDecl() throws RecognitionException {
		int i;
		try {
			// ^( XMLSPACE_DECL preserveOrStrip )
			{
				XQueryAST xmlSpaceDeclNode = ( XQueryAST ) match(
						input,
						375,
						FOLLOW_XMLSPACE_DECL_in_boundarySpaceDecl934 );

				match(
						input,
						Token.DOWN,
						null );

				{
					pushFollow( FOLLOW_preserveOrStrip_in_boundarySpaceDecl938 );
					i = preserveOrStrip();
					state._fsp--;

				}

				match(
						input,
						Token.UP,
						null );

				if( m_setBoundarySpace )
					reportRecoverableError( xmlSpaceDeclNode, addSourceLocationTo(
							XQueryStaticException.MULT_BOUNDARY_SPACE_DECL.create(),
							xmlSpaceDeclNode ) );

				m_setBoundarySpace = true;
				// token 172 selects stripping, anything else preserves
				m_origCtx.setBoundarySpacePolicy( i == 172 ? BoundarySpacePolicy.STRIP : BoundarySpacePolicy.PRESERVE );

			}

		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return;
	}

	public final void
			setter() throws RecognitionException {
		try {
			// ( baseURIDecl | constructionDecl | defaultCollationDecl |
			// defaultNamespaceDecl | orderingModeDecl | namespaceDecl |
			// boundarySpaceDecl | emptyOrderDecl | copyNamespacesDecl | revalidationDecl )
			int alt8 = 10;
			switch( input.LA( 1 ) ) {
				case 251 : {
					alt8 = 1;
				}
					break;
				case 272 : {
					alt8 = 2;
				}
					break;
				case 274 : {
					alt8 = 9;
				}
					break;
				case 277 : {
					alt8 = 3;
				}
					break;
				case 278 : {
					alt8 = 8;
				}
					break;
				case 279 : {
					alt8 = 4;
				}
					break;
				case 280 : {
					alt8 = 5;
				}
					break;
				case 318 : {
					alt8 = 6;
				}
					break;
				case 345 : {
					alt8 = 10;
				}
					break;
				case 375 : {
					alt8 = 7;
				}
					break;
				default :
					NoViableAltException nvae = new NoViableAltException( "", 8, 0, input );

					throw nvae;
			}

			switch( alt8 ) {
				case 1 :
					// baseURIDecl
				{
					pushFollow( FOLLOW_baseURIDecl_in_setter745 );
					baseURIDecl();
					state._fsp--;

				}
					break;
				case 2 :
					// constructionDecl
				{
					pushFollow( FOLLOW_constructionDecl_in_setter755 );
					constructionDecl();
					state._fsp--;

				}
					break;
				case 3 :
					// defaultCollationDecl
				{
					pushFollow( FOLLOW_defaultCollationDecl_in_setter765 );
					defaultCollationDecl();
					state._fsp--;

				}
					break;
				case 4 :
					// defaultNamespaceDecl
				{
					pushFollow( FOLLOW_defaultNamespaceDecl_in_setter775 );
					defaultNamespaceDecl();
					state._fsp--;

				}
					break;
				case 5 :
					// orderingModeDecl
				{
					pushFollow( FOLLOW_orderingModeDecl_in_setter785 );
					orderingModeDecl();
					state._fsp--;

				}
					break;
				case 6 :
					// namespaceDecl
				{
					pushFollow( FOLLOW_namespaceDecl_in_setter795 );
					namespaceDecl();
					state._fsp--;

				}
					break;
				case 7 :
					// boundarySpaceDecl
				{
					pushFollow( FOLLOW_boundarySpaceDecl_in_setter805 );
					boundarySpaceDecl();
					state._fsp--;

				}
					break;
				case 8 :
					// emptyOrderDecl
				{
					pushFollow( FOLLOW_emptyOrderDecl_in_setter815 );
					emptyOrderDecl();
					state._fsp--;

				}
					break;
				case 9 :
					// copyNamespacesDecl
				{
					pushFollow( FOLLOW_copyNamespacesDecl_in_setter825 );
					copyNamespacesDecl();
					state._fsp--;

				}
					break;
				case 10 :
					// revalidationDecl
				{
					pushFollow( FOLLOW_revalidationDecl_in_setter835 );
					revalidationDecl();
					state._fsp--;

				}
					break;

			}
		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return;
	}

	public final void
			annotatedDecl() throws RecognitionException {
		try {
			// ( varDecl | functionDecl )
			int alt11 = 2;
			int LA11_0 = input.LA( 1 );

			if( ( LA11_0 == 369 ) ) {
				alt11 = 1;
			}
			else if( ( LA11_0 == 303 ) ) {
				alt11 = 2;
			}
			else {
				NoViableAltException nvae = new NoViableAltException( "", 11, 0, input );

				throw nvae;
			}
			switch( alt11 ) {
				case 1 :
					// varDecl
				{
					pushFollow( FOLLOW_varDecl_in_annotatedDecl1021 );
					varDecl();
					state._fsp--;

				}
					break;
				case 2 :
					// functionDecl
				{

					pushFollow( FOLLOW_functionDecl_in_annotatedDecl1025 );
					functionDecl();
					state._fsp--;

				}
					break;

			}
		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
	}

	public final OXQCAnnotations
			annotations( char typ ) throws RecognitionException {
		OXQCAnnotations annotations = null;
		try {
			// ( annotation )*
			{
				loop21: while( true ) {
					int alt20 = 2;
					int LA20_0 = input.LA( 1 );

					if( ( LA20_0 == 613 ) ) {
						alt20 = 1;
					}

					switch( alt20 ) {
						case 1 :
							// annotation
						{

							pushFollow( FOLLOW_annotation_in_annotations1059 );
							annotation_return annResult = annotation();
							state._fsp--;

							if( annotations == null )
								annotations = new OXQCAnnotations( m_origCtx );

							try {
								QName name = ( annResult != null ? annResult.name : null ).asQName();
								TokenBuffer values = ( annResult != null ? annResult.values : null );

								String uri = name.getNamespaceURI();
								if( Namespace.XQUERY.getURI().equals( uri ) ) {
									String s = name.getLocalPart();
									if( OXQCAnnotations.UPDATING.getLocalPart().equals( s ) ) {
										if( annotations.hasAnnotation( OXQCAnnotations.UPDATING ) )
											throw XQuerySystemException.TBD
													.create( "duplicate updating annotation" );
										if( values.size() != 0 )
											throw XQueryStaticException.RESERVED_NS.create( name.toString(), uri );
									}
									else if( OXQCAnnotations.PUBLIC.getLocalPart().equals( s ) || OXQCAnnotations.PRIVATE
											.getLocalPart().equals( s ) ) {
										// only one visibility annotation, and it takes no values
										if( annotations.hasAnnotation( OXQCAnnotations.PUBLIC ) || annotations
												.hasAnnotation( OXQCAnnotations.PRIVATE ) || values.size() != 0 )
											switch( typ ) {
												case '\004' :
													throw XQueryStaticException.BAD_VISIBILITY_ANNOTATION_VARIABLE
															.create();
												case '\001' :
													throw XQueryStaticException.BAD_VISIBILITY_ANNOTATION_FUNCTION
															.create();
												default :
													throw new IllegalArgumentException( String.valueOf( typ ) );
											}
									}
									else {
										throw XQueryStaticException.RESERVED_NS.create( name.toString(), uri );
									}
								}
								else if( "http://www.w3.org/XML/1998/namespace".equals( uri )
										|| "http://www.w3.org/2001/XMLSchema".equals( uri )
										|| "http://www.w3.org/2001/XMLSchema-instance".equals( uri ) || Namespace.FN
												.getURI().equals( uri ) || Namespace.MATH.getURI().equals( uri ) )
									throw XQueryStaticException.RESERVED_NS.create( name.toString(), uri );

								annotations.add(
										name,
										values,
										createLocation( annResult != null ? ( XQueryAST ) annResult.start : null ) );

							}
							catch( XQueryException e ) {
								reportRecoverableError( annResult != null ? ( XQueryAST ) annResult.start : null, addSourceLocationTo(
										e,
										annResult != null ? ( XQueryAST ) annResult.start : null ) );
							}

						}
							break;

						default :
							break loop21;
					}
				}

			}

		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return annotations;
	}

	public final annotation_return
			annotation() throws RecognitionException {
		annotation_return retval = new annotation_return();
		retval.start = input.LT( 1 );

		qNameResolve_return qNameResolveResult = null;

		try {
			// ^( ANNOTATION qNameResolve ( literalToken )* )
			{
				match(
						input,
						613,
						FOLLOW_ANNOTATION_in_annotation1094 );

				match(
						input,
						Token.DOWN,
						null );

				pushFollow( FOLLOW_qNameResolve_in_annotation1109 );
				qNameResolveResult = qNameResolve( '\u0005' );
				state._fsp--;

				retval.name = ( qNameResolveResult != null ? qNameResolveResult.result : null );
				retval.values = new TokenBuffer();
				// ( literalToken )*
				loop22: while( true ) {
					int alt22 = 2;
					int LA22_0 = input.LA( 1 );

					if( ( LA22_0 == 39 || LA22_0 == 54 || LA22_0 == 93 || LA22_0 == 173 ) ) {
						alt22 = 1;
					}

					switch( alt22 ) {

						case 1 :
							// literalToken
						{
							pushFollow( FOLLOW_literalToken_in_annotation1128 );
							AtomicToken literalResult = literalToken();
							state._fsp--;

							retval.values.add( literalResult );

						}
							break;

						default :
							break loop22;
					}
				}

				match(
						input,
						Token.UP,
						null );

			}

		}
		catch( RecognitionException re ) {
			reportError( re );
			recover( input, re );
		}
		return retval;
	}

	public static final BitSet FOLLOW_baseURIDecl_in_setter745 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_constructionDecl_in_setter755 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_defaultCollationDecl_in_setter765 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_defaultNamespaceDecl_in_setter775 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_orderingModeDecl_in_setter785 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_namespaceDecl_in_setter795 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_boundarySpaceDecl_in_setter805 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_emptyOrderDecl_in_setter815 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_copyNamespacesDecl_in_setter825 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_revalidationDecl_in_setter835 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_moduleImport_in_xquery_import856 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_schemaImport_in_xquery_import860 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_NAMESPACE_DECL_in_namespaceDecl888 = new BitSet(
			new long[]{0x0000000000000004L} );
	public static final BitSet FOLLOW_ncName_in_namespaceDecl892 = new BitSet(
			new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L} );
	public static final BitSet FOLLOW_uriLiteral_in_namespaceDecl896 = new BitSet(
			new long[]{0x0000000000000008L} );
	public static final BitSet FOLLOW_XMLSPACE_DECL_in_boundarySpaceDecl934 = new BitSet(
			new long[]{0x0000000000000004L} );
	public static final BitSet FOLLOW_preserveOrStrip_in_boundarySpaceDecl938 = new BitSet(
			new long[]{0x0000000000000008L} );
	public static final BitSet FOLLOW_DEFAULT_NAMESPACE_DECL_in_defaultNamespaceDecl981 = new BitSet(
			new long[]{0x0000000000000004L} );
	public static final BitSet FOLLOW_ELEMENT_in_defaultNamespaceDecl986 = new BitSet(
			new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L} );
	public static final BitSet FOLLOW_FUNCTION_in_defaultNamespaceDecl990 = new BitSet(
			new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L} );
	public static final BitSet FOLLOW_uriLiteral_in_defaultNamespaceDecl995 = new BitSet(
			new long[]{0x0000000000000008L} );
	public static final BitSet FOLLOW_varDecl_in_annotatedDecl1021 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_functionDecl_in_annotatedDecl1025 = new BitSet(
			new long[]{0x0000000000000002L} );
	public static final BitSet FOLLOW_annotation_in_annotations1059 = new BitSet(
			new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L} );
	public static final BitSet FOLLOW_ANNOTATION_in_annotation1094 = new BitSet(
			new long[]{0x0000000000000004L} );
	public static final BitSet FOLLOW_qNameResolve_in_annotation1109 = new BitSet(
			new long[]{0x0040008000000008L,0x0000000020000000L,0x0000200000000000L} );
	public static final BitSet FOLLOW_literalToken_in_annotation1128 = new BitSet(
			new long[]{0x0040008000000008L,0x0000000020000000L,0x0000200000000000L} );
	public static final BitSet FOLLOW_OPTION_DECL_in_optionDecl1167 = new BitSet(
			new long[]{0x0000000000000004L} );
	public static final BitSet FOLLOW_qName_in_optionDecl1171 = new BitSet(
			new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L} );
	public static final BitSet FOLLOW_stringLiteral_in_optionDecl1175 = new BitSet(
			new long[]{0x0000000000000008L} );
	public static final BitSet FOLLOW_DEFAULT_ORDERING_DECL_in_orderingModeDecl1216 = new BitSet(
			new long[]{0x0000000000000004L} );
	public static final BitSet FOLLOW_ORDERED_in_orderingModeDecl1231 = new BitSet(
			new long[]{0x0000000000000008L} );
	public static final BitSet FOLLOW_UNORDERED_in_orderingModeDecl1237 = new BitSet(
			new long[]{0x0000000000000008L} );
}
