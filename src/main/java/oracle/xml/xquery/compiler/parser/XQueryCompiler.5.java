package oracle.xml.xquery.compiler.parser;

import java.util.ArrayList;

import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.compiler.CopyNamespacesMode;
import oracle.xml.xquery.compiler.EmptyOrder;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.runtime.collation.XQueryCollatorFactory;
import oracle.xml.xquery.runtime.uri.AnyURI;

public class XQueryCompiler extends XQueryCompilerBase
{
    public static					class ncName_return extends TreeRuleReturnScope
    {
					    public String result;
					}

    public static					class stringLiteral_return extends TreeRuleReturnScope
    {
					    public String result;
					}

    public static					class uriLiteral_return extends TreeRuleReturnScope
    {
					    public String result;
					}

    // $ANTLR start 				"emptyOrderDecl"
					// emptyOrderDecl : ^( DEFAULT_EMPTY_ORDERING ( LEAST | GREATEST ) ) ;
					public final void emptyOrderDecl() throws RecognitionException
				    {
				        XQueryAST node = null;
				        XQueryAST least10 = null;
				        XQueryAST greatest11 = null;

				        try
				        {
				            {
				            node = (XQueryAST)match(input,278,FOLLOW_DEFAULT_EMPTY_ORDERING_in_emptyOrderDecl1282);

				            match(input, 2, null); // DOWN
				            // ( LEAST | GREATEST )
				            int alt15=2;
				            int LA15_0 = input.LA(1);

				            if ( (LA15_0==102) ) // LEAST
				            {
				                alt15=1;
				            }
				            else if ( (LA15_0==79) ) // GREATEST
				            {
				                alt15=2;
				            }
				            else
				            {
				                NoViableAltException nvae =
				                    new NoViableAltException("", 15, 0, input);

				                throw nvae;
				            }

				            switch (alt15) 
				            {
				                case 1 :
				                    {
				                    least10=(XQueryAST)match(input,102,FOLLOW_LEAST_in_emptyOrderDecl1287);

				                    }
				                    break;
				                case 2 :
				                    {
				                    greatest11=(XQueryAST)match(input,79,FOLLOW_GREATEST_in_emptyOrderDecl1293);

				                    }
				                    break;

				            }


				            match(input, 3, null); // UP

				            	EmptyOrder order = null;
				            	if (greatest11 != null)
				            		order = EmptyOrder.GREATEST;
				            	else if (least10 != null)
				            		order = EmptyOrder.LEAST;
				            	else
				            		throw new IllegalStateException();

				            	if (m_setEmptyOrder)
				            		reportRecoverableError(node, addSourceLocationTo(XQueryStaticException.MULTIPLE_DEFAULT_EMPTY_ORDER_DECLS.create(), node));

				            	m_setEmptyOrder = true;
				            	m_origCtx.setDefaultOrderForEmptySequences(order);

				            }

				        }
				        catch (RecognitionException ex)
				        {
				            reportError(ex);
				            recover(input,ex);
				        }
				        return ;
				    }

				    // $ANTLR end 				"emptyOrderDecl"

    // $ANTLR start 				"copyNamespacesDecl"
					// copyNamespacesDecl : ^( COPYNS_DECL preserveOrNoPreserve inheritOrNoInherit ) ;
					public final void copyNamespacesDecl() throws RecognitionException
				    {
				        XQueryAST node = null;
				        int preserveOrNoPreserve12 = 0;
				        int inheritOrNoInherit13 = 0;

				        try
				        {
				            {
				            node = (XQueryAST)match(input,274,FOLLOW_COPYNS_DECL_in_copyNamespacesDecl1336);

				            match(input, 2, null); // DOWN
				            pushFollow(FOLLOW_preserveOrNoPreserve_in_copyNamespacesDecl1340);
				            preserveOrNoPreserve12=preserveOrNoPreserve();

				            state._fsp--;

				            pushFollow(FOLLOW_inheritOrNoInherit_in_copyNamespacesDecl1344);
				            inheritOrNoInherit13=inheritOrNoInherit();

				            state._fsp--;


				            match(input, 3, null); // UP

				            	if (m_setCopyNamespacesMode)
				            		reportRecoverableError(node, XQueryStaticException.DUP_COPY_NS.create());

				            	m_setCopyNamespacesMode = true;
				            	// 140 is the PRESERVE token, 88 the INHERIT token
				            	m_origCtx.setCopyNamespacesMode(CopyNamespacesMode.valueOf(preserveOrNoPreserve12 == 140, inheritOrNoInherit13 == 88));

				            }

				        }
				        catch (RecognitionException ex)
				        {
				            reportError(ex);
				            recover(input,ex);
				        }
				        return ;
				    }

				    // $ANTLR end 				"copyNamespacesDecl"


    // $ANTLR start 				"preserveOrNoPreserve"
					// preserveOrNoPreserve returns [int result] : ( PRESERVE | NOPRESERVE );
					public final int preserveOrNoPreserve() throws RecognitionException
				    {
				        int result = 0;


				        try
				        {
				            int alt16=2;
				            int LA16_0 = input.LA(1);

				            if ( (LA16_0==140) ) // PRESERVE
				            {
				                alt16=1;
				            }
				            else if ( (LA16_0==123) ) // NOPRESERVE
				            {
				                alt16=2;
				            }
				            else
				            {
				                NoViableAltException nvae =
				                    new NoViableAltException("", 16, 0, input);

				                throw nvae;
				            }
				            switch (alt16) 
				            {
				                case 1 :
				                    {
				                    match(input,140,FOLLOW_PRESERVE_in_preserveOrNoPreserve1382); 

				                    	result = 140;

				                    }
				                    break;
				                case 2 :
				                    {
				                    match(input,123,FOLLOW_NOPRESERVE_in_preserveOrNoPreserve1388); 

				                    	result = 123;

				                    }
				                    break;

				            }
				        }
				        catch (RecognitionException ex)
				        {
				            reportError(ex);
				            recover(input,ex);
				        }
				        return result;
				    }

				    // $ANTLR end 				"preserveOrNoPreserve"


    // $ANTLR start 				"inheritOrNoInherit"
					// inheritOrNoInherit returns [int result] : ( INHERIT | NOINHERIT );
					public final int inheritOrNoInherit() throws RecognitionException
				    {
				        int result = 0;


				        try
				        {
				            int alt17=2;
				            int LA17_0 = input.LA(1);

				            if ( (LA17_0==88) ) // INHERIT
				            {
				                alt17=1;
				            }
				            else if ( (LA17_0==122) ) // NOINHERIT
				            {
				                alt17=2;
				            }
				            else
				            {
				                NoViableAltException nvae =
				                    new NoViableAltException("", 17, 0, input);

				                throw nvae;
				            }
				            switch (alt17) 
				            {
				                case 1 :
				                    {
				                    match(input,88,FOLLOW_INHERIT_in_inheritOrNoInherit1413); 

				                    	result = 88;

				                    }
				                    break;
				                case 2 :
				                    {
				                    match(input,122,FOLLOW_NOINHERIT_in_inheritOrNoInherit1419); 

				                    	result = 122;

				                    }
				                    break;

				            }
				        }
				        catch (RecognitionException ex)
				        {
				            reportError(ex);
				            recover(input,ex);
				        }
				        return result;
				    }

				    // $ANTLR end 				"inheritOrNoInherit"


    // $ANTLR start 				"defaultCollationDecl"
					// defaultCollationDecl : ^( DEFAULT_COLLATION_DECL stringLiteral ) ;
					public final void defaultCollationDecl() throws RecognitionException
				    {
				        XQueryAST node = null;
				        stringLiteral_return stringLiteral14 = null;


				        try
				        {
				            {
				            node = (XQueryAST)match(input,277,FOLLOW_DEFAULT_COLLATION_DECL_in_defaultCollationDecl1442);

				            match(input, 2, null); // DOWN
				            pushFollow(FOLLOW_stringLiteral_in_defaultCollationDecl1446);
				            stringLiteral14=stringLiteral();

				            state._fsp--;


				            match(input, 3, null); // UP

				            	boolean archaic = false;
				            	String spec = stringLiteral14 != null ? stringLiteral14.result : null;
				            	if (spec != null)
				            	{
				            		AnyURI uri = null;
				            		try {
				            			uri = resolveAgainstBaseURI(spec);
				            		}
				            		catch (XQueryException ex) {
				            			reportRecoverableError(stringLiteral14 != null ? (XQueryAST)stringLiteral14.start : null, addSourceLocationTo(ex, stringLiteral14 != null ? (XQueryAST)stringLiteral14.start : null));
				            			archaic = true;
				            		}

				            		if (!archaic)
				            		{
				            			if (m_setDefaultCollation)
				            			{
				            				XQueryException exBadCol = XQueryStaticException.BAD_OR_MULTIPLE_COLLATIONS.create(spec);
				            				reportRecoverableError(stringLiteral14 != null ? (XQueryAST)stringLiteral14.start : null, addSourceLocationTo(exBadCol, stringLiteral14 != null ? (XQueryAST)stringLiteral14.start : null));
				            				archaic = true;
				            			}
				            			m_setDefaultCollation = true;
				            		}

				            		if (!archaic)
				            		{
				            			String canonical = uri.serialize();
				            			try
				            			{
				            				// getCollator() will take care of throwing an exception, if supplied URI is not supported or not found
				            				XQueryCollatorFactory.getCollator(canonical, m_origCtx, createLocation(stringLiteral14 != null ? (XQueryAST)stringLiteral14.start : null));

				            				// set the default collation only after getCollator() did not raise an exception
				            				m_origCtx.setDefaultCollation(canonical);
				            			}
				            			catch (XQueryException ex) {
				            				XQueryException exBadCol = XQueryStaticException.BAD_OR_MULTIPLE_COLLATIONS.create(createLocation(stringLiteral14 != null ? (XQueryAST)stringLiteral14.start : null), canonical);
				            				reportRecoverableError(stringLiteral14 != null ? (XQueryAST)stringLiteral14.start : null, exBadCol);
				            			}
				            		}
				            	}

				            }

				        }
				        catch (RecognitionException ex)
				        {
				            reportError(ex);
				            recover(input,ex);
				        }
				        return ;
				    }

				    // $ANTLR end 				"defaultCollationDecl"

    // $ANTLR start 				"baseURIDecl"
					// baseURIDecl : ^( BASE_URI_DECL uriLiteral ) ;
					public final void baseURIDecl() throws RecognitionException
				    {
				        XQueryAST node = null;
				        uriLiteral_return uriLiteral15 = null;


				        try
				        {
				            {
				            node = (XQueryAST)match(input,251,FOLLOW_BASE_URI_DECL_in_baseURIDecl1479);

				            match(input, 2, null); // DOWN
				            pushFollow(FOLLOW_uriLiteral_in_baseURIDecl1483);
				            uriLiteral15=uriLiteral();

				            state._fsp--;


				            match(input, 3, null); // UP

				            	if (uriLiteral15 != null)
				            	{
				            		try
				            		{
				            	 		String unresolvedUri = uriLiteral15 != null ? uriLiteral15.result : null;
				                    	AnyURI resolvedUri = resolveAgainstBaseURI(unresolvedUri);

				                    	if (m_setBaseUri)
				                        	throw XQueryStaticException.DUP_BASE_URI.create(unresolvedUri);

				                    	m_setBaseUri = true;

				                    	m_origCtx.setBaseURIContent(resolvedUri);
				            		}
				            		catch (XQueryException ex)
				            		{
				            			reportRecoverableError(uriLiteral15 != null ? (XQueryAST)uriLiteral15.start : null, addSourceLocationTo(ex, uriLiteral15 != null ? (XQueryAST)uriLiteral15.start : null));
				           			}
				            	}

				            }

				        }
				        catch (RecognitionException ex)
				        {
				            reportError(ex);
				            recover(input,ex);
				        }
				        return ;
				    }

				    // $ANTLR end 				"baseURIDecl"


    // $ANTLR start 				"schemaImport"
					// schemaImport : ^( SCHEMA_IMPORT ( DEFAULT | ncName )? uriLiteral ( ( uriLiteralToList )+ )? ) ;
					public final void schemaImport() throws RecognitionException
				    {
				        XQueryAST node = null;
				        XQueryAST DEFAULT16 = null;
				        ncName_return ncName17 = null;

				        uriLiteral_return uriLiteral18 = null;

				        ArrayList<String> locationHints = new ArrayList<>(4);


				        try
				        {
				            {
				            node = (XQueryAST)match(input,350,FOLLOW_SCHEMA_IMPORT_in_schemaImport1522);

				            match(input, 2, null); // DOWN
				            // ( DEFAULT | ncName )?
				            int alt18=3;
				            int LA18_0 = input.LA(1);

				            if ( (LA18_0==42) ) // DEFAULT
				            {
				                alt18=1;
				            }
				            else if ( (LA18_0==145) ) // start of ncName
				            {
				                alt18=2;
				            }
				            switch (alt18) 
				            {
				                case 1 :
				                    {
				                    DEFAULT16=(XQueryAST)match(input,42,FOLLOW_DEFAULT_in_schemaImport1527);

				                    }
				                    break;
				                case 2 :
				                    {
				                    pushFollow(FOLLOW_ncName_in_schemaImport1533);
				                    ncName17=ncName();

				                    state._fsp--;


				                    }
				                    break;

				            }

				            pushFollow(FOLLOW_uriLiteral_in_schemaImport1548);
				            uriLiteral18=uriLiteral();

				            state._fsp--;

				            // ( ( uriLiteralToList )+ )?
				            int alt20=2;
				            int LA20_0 = input.LA(1);

				            if ( (LA20_0==173) ) // start of uriLiteralToList
				            {
				                alt20=1;
				            }
				            switch (alt20) 
				            {
				                case 1 :
				                    {
				                    loop19:
				                    do 
				                    {
				                        int alt19=2;
				                        int LA19_0 = input.LA(1);

				                        if ( (LA19_0==173) )
				                        {
				                            alt19=1;
				                        }


				                        switch (alt19) 
				                    	{
				                    		case 1 :
				                    		    {
				                    		    pushFollow(FOLLOW_uriLiteralToList_in_schemaImport1559);
				                    		    uriLiteralToList(locationHints);

				                    		    state._fsp--;


				                    		    }
				                    		    break;

				                    		default :
				                    		    break loop19;
				                        }
				                    } while (true);


				                    }
				                    break;

				            }


				            match(input, 3, null); // UP


				            	String prefix = ncName17 != null ? ncName17.result : null;
				            	try {
				                	String uri = uriLiteral18 != null ? uriLiteral18.result : null;
				                	if (uri != null)
				                	{
				                        if (uri.isEmpty() && (prefix != null))
				                        	throw XQueryStaticException.BAD_NS_PFX_TARGET.create();

				                        if (ncName17 == null && DEFAULT16 == null)
				                        {
				                        	checkNamespaceDeclarationUri(uri, uriLiteral18 != null ? (XQueryAST)uriLiteral18.start : null);
				                    	}
				                    	else
				                    	{
				                        	// Add namespace declaration with the specified prefix for uri
				                        	addNamespaceDeclaration(prefix, ncName17 != null ? (XQueryAST)ncName17.start : null, uri, uriLiteral18 != null ? (XQueryAST)uriLiteral18.start : null);
				                    	}

				                    	ImportDeclaration d = new ImportDeclaration(uri, m_origCtx.getIgnoreImportLocation() ? null : locationHints);
				                    	d.setASTNode(uriLiteral18 != null ? (XQueryAST)uriLiteral18.start : null);
				                    	m_origCtx.addImport(OXQEntityKind.SCHEMA, d);
				                	}
				            	}
				            	catch (XQueryException ex2)
				            	{
				                	reportRecoverableError(uriLiteral18 != null ? (XQueryAST)uriLiteral18.start : null, addSourceLocationTo(ex2, uriLiteral18 != null ? (XQueryAST)uriLiteral18.start : null));
				            	}

				            }

				        }
				        catch (RecognitionException ex)
				        {
				            reportError(ex);
				            recover(input,ex);
				        }
				        return ;
				    }

				    // $ANTLR end 				"schemaImport"


    // $ANTLR start 				"moduleImport"
					// moduleImport : ^( MODULE_IMPORT ( ncName )? uriLiteral ( ( uriLiteralToList )+ )? ) ;
					public final void moduleImport() throws RecognitionException
				    {
				        XQueryAST node = null;
				        ncName_return ncName19 = null;

				        uriLiteral_return uriLiteral20 = null;

				        ArrayList<String> locationHints = new ArrayList<>(4);


				        try
				        {
				            {
				            node = (XQueryAST)match(input,316,FOLLOW_MODULE_IMPORT_in_moduleImport1600);

				            match(input, 2, null); // DOWN
				            // ( ncName )?
				            int alt21=2;
				            int LA21_0 = input.LA(1);

				            if ( (LA21_0==145) ) // start of ncName
				            {
				                alt21=1;
				            }
				            switch (alt21) 
				            {
				                case 1 :
				                    {
				                    pushFollow(FOLLOW_ncName_in_moduleImport1605);
				                    ncName19=ncName();

				                    state._fsp--;


				                    }
				                    break;

				            }

				            pushFollow(FOLLOW_uriLiteral_in_moduleImport1620);
				            uriLiteral20=uriLiteral();

				            state._fsp--;

				            // ( ( uriLiteralToList )+ )?
				            int alt23=2;
				            int LA23_0 = input.LA(1);

				            if ( (LA23_0==173) ) // start of uriLiteralToList
				            {
				                alt23=1;
				            }
				            switch (alt23) 
				            {
				                case 1 :
				                    {
				                    loop22:
				                    do 
				                    {
				                        int alt22=2;
				                        int LA22_0 = input.LA(1);

				                        if ( (LA22_0==173) )
				                        {
				                            alt22=1;
				                        }


				                        switch (alt22) 
				                    	{
				                    		case 1 :
				                    		    {
				                    		    pushFollow(FOLLOW_uriLiteralToList_in_moduleImport1631);
				                    		    uriLiteralToList(locationHints);

				                    		    state._fsp--;


				                    		    }
				                    		    break;

				                    		default :
				                    		    break loop22;
				                        }
				                    } while (true);


				                    }
				                    break;

				            }


				            match(input, 3, null); // UP

				            	String prefix = ncName19 != null ? ncName19.result : null;
				                String uri = uriLiteral20 != null ? uriLiteral20.result : null;
				                if (uri != null)
				                {
				                	if (uri.isEmpty())
				                	{
				                		reportRecoverableError(uriLiteral20 != null ? (XQueryAST)uriLiteral20.start : null, XQueryStaticException.MOD_EMPTY_TARGET_NS.create(createLocation(uriLiteral20 != null ? (XQueryAST)uriLiteral20.start : null), new Object[0]));
				                	}
				                	else
				                	{
				                        if (prefix == null)
				                        {
				                        	checkNamespaceDeclarationUri(uri, uriLiteral20 != null ? (XQueryAST)uriLiteral20.start : null);
				                    	}
				                    	else
				                    	{
				                        	// Add namespace declaration with the specified prefix for uri
				                        	addNamespaceDeclaration(prefix, ncName19 != null ? (XQueryAST)ncName19.start : null, uri, uriLiteral20 != null ? (XQueryAST)uriLiteral20.start : null);
				                    	}
				                    }

				                    ImportDeclaration d = new ImportDeclaration(uri, m_origCtx.getIgnoreImportLocation() ? null : locationHints);
				                    d.setASTNode(uriLiteral20 != null ? (XQueryAST)uriLiteral20.start : null);
				                    m_origCtx.addImport(OXQEntityKind.MODULE, d);
				                }

				            }

				        }
				        catch (RecognitionException ex)
				        {
				            reportError(ex);
				            recover(input,ex);
				        }
				        return ;
				    }

				    // $ANTLR end 				"moduleImport"

			    public static final BitSet FOLLOW_DEFAULT_EMPTY_ORDERING_in_emptyOrderDecl1282 = new BitSet(new long[]{0x0000000000000004L});
			    public static final BitSet FOLLOW_LEAST_in_emptyOrderDecl1287 = new BitSet(new long[]{0x0000000000000008L});
			    public static final BitSet FOLLOW_GREATEST_in_emptyOrderDecl1293 = new BitSet(new long[]{0x0000000000000008L});
			    public static final BitSet FOLLOW_COPYNS_DECL_in_copyNamespacesDecl1336 = new BitSet(new long[]{0x0000000000000004L});
			    public static final BitSet FOLLOW_preserveOrNoPreserve_in_copyNamespacesDecl1340 = new BitSet(new long[]{0x0000000000000000L,0x0400000001000000L});
			    public static final BitSet FOLLOW_inheritOrNoInherit_in_copyNamespacesDecl1344 = new BitSet(new long[]{0x0000000000000008L});
			    public static final BitSet FOLLOW_PRESERVE_in_preserveOrNoPreserve1382 = new BitSet(new long[]{0x0000000000000002L});
			    public static final BitSet FOLLOW_NOPRESERVE_in_preserveOrNoPreserve1388 = new BitSet(new long[]{0x0000000000000002L});
			    public static final BitSet FOLLOW_INHERIT_in_inheritOrNoInherit1413 = new BitSet(new long[]{0x0000000000000002L});
			    public static final BitSet FOLLOW_NOINHERIT_in_inheritOrNoInherit1419 = new BitSet(new long[]{0x0000000000000002L});
			    public static final BitSet FOLLOW_DEFAULT_COLLATION_DECL_in_defaultCollationDecl1442 = new BitSet(new long[]{0x0000000000000004L});
			    public static final BitSet FOLLOW_stringLiteral_in_defaultCollationDecl1446 = new BitSet(new long[]{0x0000000000000008L});
			    public static final BitSet FOLLOW_BASE_URI_DECL_in_baseURIDecl1479 = new BitSet(new long[]{0x0000000000000004L});
			    public static final BitSet FOLLOW_uriLiteral_in_baseURIDecl1483 = new BitSet(new long[]{0x0000000000000008L});
			    public static final BitSet FOLLOW_SCHEMA_IMPORT_in_schemaImport1522 = new BitSet(new long[]{0x0000000000000004L});
			    public static final BitSet FOLLOW_DEFAULT_in_schemaImport1527 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
			    public static final BitSet FOLLOW_ncName_in_schemaImport1533 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
			    public static final BitSet FOLLOW_uriLiteral_in_schemaImport1548 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000200000000000L});
			    public static final BitSet FOLLOW_uriLiteralToList_in_schemaImport1559 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000200000000000L});
			    public static final BitSet FOLLOW_MODULE_IMPORT_in_moduleImport1600 = new BitSet(new long[]{0x0000000000000004L});
			    public static final BitSet FOLLOW_ncName_in_moduleImport1605 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000200000000000L});
			    public static final BitSet FOLLOW_uriLiteral_in_moduleImport1620 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000200000000000L});
			    public static final BitSet FOLLOW_uriLiteralToList_in_moduleImport1631 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000200000000000L});
			}
