/*
 * Turns an XQuery query into the token stream of an XQueryX document. convert parses the query,
 * then walks the syntax tree from the top down, adding begin-element, attribute, text and
 * end-element tokens to one TokenBuffer that it returns as an iterator. Each kind of node has its
 * own method (module, prolog, expr, flwor, typeswitch, steps, kindTest and others), and each of
 * these calls begin and end in matched pairs, so the element nesting in the buffer follows the
 * call nesting. The inner Cursor walks sibling children and treats an explicit axis node and the
 * node test after it as one expression, which is why most child expressions go through
 * Cursor.expr. A node kind with no mapping throws NOT_IMPL from any depth, and the partly filled
 * buffer is then never returned.
 */
package oracle.xml.xquery.xdbcimpl;

import static oracle.xml.xquery.compiler.parser.XQueryParser.*;

import java.io.Reader;

import oracle.xml.xquery.compiler.parser.XQueryAST;
import oracle.xml.xquery.compiler.parser.XQueryParser;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Writes the syntax tree of an XQuery query as an XQueryX document. It covers the prolog
 * declarations (setters, namespaces, module and schema imports, options, variables and functions); the expressions of XQuery 1.0 (paths, operators, FLWOR, quantified,
 * conditional, typeswitch, type expressions, function calls, ordered and unordered, extension
 * and validate expressions, direct and computed constructors); and those of the update facility, in its own
 * XQueryX namespace. Any other construct is reported as not implemented.
 */
final class XQueryXWriter
{
    /**
     * Elements in this namespace get the prefix xqx in begin, and the prefix attribute written by
     * name also lives here.
     */
    private static final String NS = "http://www.w3.org/2005/XQueryX";
    /**
     * Elements of the update facility (transform, insert, delete, replace, rename) are created in
     * this namespace with the prefix xqxuf.
     */
    private static final String UF = "http://www.w3.org/2007/xquery-update-10";

    /**
     * The XQueryX document of the query, as a document that can be read more than once.
     * @throws XQueryException the first syntax error, or XQuerySystemException.NOT_IMPL for a
     *         construct that is not covered
     */
    static TokenIterator convert(final Reader query, final Context ctx) throws XQueryException {
        // Only this new context, built from ctx, is set to stop at the first error; ctx itself is
        // used below only for its token factory.
        final Context parseCtx = new Context(ctx);
        XqueryStatement.stopAtFirstError(parseCtx);
        final XQueryXWriter w = new XQueryXWriter(ctx.getTokenFactory());
        // The document begins with a null URI. All tokens of the module fall between this begin
        // and the end-document token added after the walk.
        w.m_out.add(w.m_tf.createBeginDocument((URIToken) null));
        w.module(XqueryStatement.parse(query, parseCtx).getAST());
        w.m_out.add(w.m_tf.createEndDocument());
        // The caller gets an iterator over the whole buffer, which is filled completely before
        // this returns.
        return w.m_out.iterator();
    }

    /**
     * Only convert creates instances, one per query, and each starts with an empty buffer.
     */
    private XQueryXWriter(final TokenFactory tf) {
        m_tf = tf;
    }

    /**
     * A child of the module root is either a version declaration or a main module; any other kind,
     * such as a library module, is reported as not implemented.
     */
    private void module(final XQueryAST t) throws XQueryException {
        begin("module");
        // The namespace token comes straight after the module's begin token, so it declares the
        // xqx prefix on the root element for the whole document.
        m_out.add(m_tf.createNamespace("xqx", NS));
        for (final XQueryAST c : t.getChildren()) {
            if (c.getType() == VERSION_DECL) {
                begin("versionDecl");
                // The children come in keyword/value pairs, so the index steps by two; for
                // example, children VERSION, "1.0", ENCODING, "utf-8" give a version leaf and then
                // an encoding leaf. Because of the i + 1 bound, an odd trailing child is skipped.
                for (int i = 0; i + 1 < c.getChildCount(); i += 2) {
                    // Any keyword other than VERSION is written as encoding.
                    leaf(c.getChild(i).getType() == VERSION ? "version" : "encoding",
                         c.getChild(i + 1).getText());
                }
                end();
            } else if (c.getType() == MAIN_MODULE) {
                begin("mainModule");
                for (final XQueryAST p : c.getChildren()) {
                    if (p.getType() == PROLOG) {
                        prolog(p);
                    } else {
                        begin("queryBody");
                        expr(p.getChild(0));
                        end();
                    }
                }
                end();
            } else {
                unsupported(c);
            }
        }
        end();
    }

    private void prolog(final XQueryAST t) throws XQueryException {
        begin("prolog");
        // Declarations are written in the order the parser gives them.
        for (final XQueryAST d : t.getChildren()) {
            switch (d.getType()) {
            case NAMESPACE_DECL:
                begin("namespaceDecl");
                leaf("prefix", d.getChild(0).getText());
                leaf("uri", d.getChild(1).getText());
                end();
                break;
            case DEFAULT_NAMESPACE_DECL:
                begin("defaultNamespaceDecl");
                leaf("defaultNamespaceCategory", d.getChild(0).getText());
                leaf("uri", d.getChild(1).getText());
                end();
                break;
            case XMLSPACE_DECL:
                leaf("boundarySpaceDecl", d.getChild(0).getText());
                break;
            case DEFAULT_ORDERING_DECL:
                leaf("orderingModeDecl", d.getChild(0).getText());
                break;
            case CONSTRUCTION_DECL:
                leaf("constructionDecl", d.getChild(0).getText());
                break;
            case BASE_URI_DECL:
                leaf("baseUriDecl", d.getChild(0).getText());
                break;
            case DEFAULT_COLLATION_DECL:
                leaf("defaultCollationDecl", d.getChild(0).getText());
                break;
            case DEFAULT_EMPTY_ORDERING:
                // The text of the child is prefixed, so a child "greatest" becomes "empty
                // greatest"; flwor builds its emptyOrderingMode the same way.
                leaf("emptyOrderingDecl", "empty " + d.getChild(0).getText());
                break;
            case COPYNS_DECL:
                begin("copyNamespacesDecl");
                leaf("preserveMode", d.getChild(0).getText());
                leaf("inheritMode", d.getChild(1).getText());
                end();
                break;
            case MODULE_IMPORT:
            case SCHEMA_IMPORT: {
                begin(d.getType() == MODULE_IMPORT ? "moduleImport" : "schemaImport");
                // The children of an import are an optional prefix (a QNAME) or the DEFAULT
                // keyword, then the target namespace, then zero or more location hints, read here
                // in that order.
                final Cursor c = new Cursor(d, 0);
                if (c.peek().getType() == QNAME) {
                    leaf("namespacePrefix", c.next().getText());
                } else if (c.peek().getType() == DEFAULT) {
                    c.next();
                    // The default-element form is written as an empty marker element and carries
                    // no prefix.
                    begin("defaultElementNamespace");
                    end();
                }
                leaf("targetNamespace", c.next().getText());
                while (c.peek() != null) {
                    leaf("targetLocation", c.next().getText());
                }
                end();
                break;
            }
            case OPTION_DECL:
                begin("optionDecl");
                name("optionName", d.getChild(0).getText());
                leaf("optionContents", d.getChild(1).getText());
                end();
                break;
            case VAR_DECL: {
                begin("varDecl");
                final Cursor c = new Cursor(d, 0);
                final XQueryAST var = c.next();
                // Only the VAR_REF form is handled, and the variable's name is its first child.
                if (var.getType() != VAR_REF) {
                    unsupported(var);
                }
                name("varName", var.getChild(0).getText());
                // The type declaration is optional, and the sequence type sits one level down
                // inside the TYPE_DECLARATION node.
                if (c.peek() != null && c.peek().getType() == TYPE_DECLARATION) {
                    sequenceType("typeDeclaration", c.next().getChild(0));
                }
                final boolean external = c.peek().getType() == EXTERNAL;
                if (external) {
                    c.next();
                    begin("external");
                }
                // When the declaration is external, the varValue opened here ends up inside the
                // external element, because that element is closed only afterwards.
                if (c.peek() != null) {
                    begin("varValue");
                    c.expr();
                    end();
                }
                if (external) {
                    end();
                }
                end();
                break;
            }
            case FUNCTION_DECL: {
                begin("functionDecl");
                final Cursor c = new Cursor(d, 0);
                // Unlike a variable, the function's name is the text of the FUNCTION_NAME node
                // itself and not that of a child.
                final XQueryAST fn = c.next();
                if (fn.getType() != FUNCTION_NAME) {
                    unsupported(fn);
                }
                name("functionName", fn.getText());
                // paramList is always written, and it stays empty when the declaration has no
                // PARAM_LIST child.
                begin("paramList");
                if (c.peek().getType() == PARAM_LIST) {
                    for (final XQueryAST p : c.next().getChildren()) {
                        begin("param");
                        // Each parameter's first child is a variable reference whose own first
                        // child is the name; an optional second child wraps the declared sequence
                        // type.
                        name("varName", p.getChild(0).getChild(0).getText());
                        if (p.getChildCount() > 1) {
                            sequenceType("typeDeclaration", p.getChild(1).getChild(0));
                        }
                        end();
                    }
                }
                end();
                // The return type is a SEQUENCE_TYPE child given directly, without the
                // TYPE_DECLARATION wrapper that variables use.
                if (c.peek().getType() == SEQUENCE_TYPE) {
                    sequenceType("typeDeclaration", c.next());
                }
                // The body is either external (written as an empty marker), an enclosed expression
                // whose first child is written, or anything else, which is reported.
                if (c.peek().getType() == EXTERNAL) {
                    begin("externalDefinition");
                    end();
                } else if (c.peek().getType() != ENCLOSED_EXPR) {
                    unsupported(c.peek());
                } else {
                    begin("functionBody");
                    expr(c.next().getChild(0));
                    end();
                }
                end();
                break;
            }
            default:
                unsupported(d);
            }
        }
        end();
    }

    /**
     * This is the central dispatcher: each case writes one complete XQueryX element for the node,
     * or hands it to a helper that does. Unknown kinds are reported.
     */
    private void expr(final XQueryAST t) throws XQueryException {
        final int type = t.getType();
        switch (type) {
        case EXPR_LIST:
        case PARENTHESIZED_EXPR: {
            // An EXPR_LIST holds the expressions directly, while a PARENTHESIZED_EXPR holds them
            // under its first child.
            final Cursor c = new Cursor(type == EXPR_LIST ? t : t.getChild(0), 0);
            // Empty parentheses "()" give an empty sequenceExpr.
            if (type == PARENTHESIZED_EXPR && t.getChildCount() == 0) {
                begin("sequenceExpr");
                end();
            } else if (c.count() == 1) {
                c.expr();
            } else {
                begin("sequenceExpr");
                c.exprs();
                end();
            }
            return;
        }
        case INTEGER_LITERAL:
            constant("integerConstantExpr", t);
            return;
        case DECIMAL_LITERAL:
            constant("decimalConstantExpr", t);
            return;
        case DOUBLE_LITERAL:
            constant("doubleConstantExpr", t);
            return;
        case STRING_LITERAL:
            constant("stringConstantExpr", t);
            return;
        case VAR_REF:
            begin("varRef");
            name("name", t.getChild(0).getText());
            end();
            return;
        case ADDITIVE_EXPR:
        case MULTIPLICATIVE_EXPR:
        case COMPARISON_EXPR:
        case INTERSECT_EXCEPT_EXPR:
            // For these kinds the first child is the operator token, which operator maps to the
            // element name, and the two operands start at child 1.
            binary(operator(t.getChild(0)), new Cursor(t, 1));
            return;
        case AND_EXPR:
            // And, or, union and concatenation have no operator child, so their operands start at
            // child 0.
            binary("andOp", new Cursor(t, 0));
            return;
        case OR_EXPR:
            binary("orOp", new Cursor(t, 0));
            return;
        case UNION_EXPR:
            binary("unionOp", new Cursor(t, 0));
            return;
        case STRING_CONCAT_EXPR:
            binary("stringConcatenateOp", new Cursor(t, 0));
            return;
        case RANGE_EXPR: {
            final Cursor c = new Cursor(t, 0);
            begin("rangeSequenceExpr");
            wrap("startExpr", c);
            wrap("endExpr", c);
            end();
            return;
        }
        case UNARY_EXPR:
            // The children hold zero or more sign tokens followed by the operand, which unary
            // unfolds one sign at a time.
            unary(new Cursor(t, 0));
            return;
        case IF_EXPR: {
            final Cursor c = new Cursor(t, 0);
            begin("ifThenElseExpr");
            wrap("ifClause", c);
            wrap("thenClause", c);
            wrap("elseClause", c);
            end();
            return;
        }
        case FLWOR_EXPR:
            flwor(t);
            return;
        case QUANTIFIED_EXPR: {
            begin("quantifiedExpr");
            // Child 0 holds the quantifier's text. Child 1 is a flat list of bindings, each a
            // variable reference, an optional type declaration and a source expression. Child 2 is
            // the satisfies expression.
            leaf("quantifier", t.getChild(0).getText());
            final Cursor c = new Cursor(t.getChild(1), 0);
            while (c.peek() != null) {
                begin("quantifiedExprInClause");
                begin("typedVariableBinding");
                // The loop reads one binding per pass: name, optional type, then the source
                // through wrap, which moves the cursor onto the next variable.
                name("varName", c.next().getChild(0).getText());
                if (c.peek().getType() == TYPE_DECLARATION) {
                    sequenceType("typeDeclaration", c.next().getChild(0));
                }
                end();
                wrap("sourceExpr", c);
                end();
            }
            wrap("predicateExpr", new Cursor(t, 2));
            end();
            return;
        }
        case FUNCTION_CALL:
            begin("functionCallExpr");
            name("functionName", t.getChild(0).getText());
            // The arguments element is left out when the call has no argument-list child.
            if (t.getChildCount() > 1) {
                begin("arguments");
                new Cursor(t.getChild(1), 0).exprs();
                end();
            }
            end();
            return;
        case INSTANCE_OF_EXPR:
        case TREAT_EXPR:
        case CAST_EXPR:
        case CASTABLE_EXPR: {
            // All four share one layout: the operand first, then a SINGLE_TYPE or a sequence type.
            begin(type == INSTANCE_OF_EXPR ? "instanceOfExpr" : type == TREAT_EXPR ? "treatExpr"
                  : type == CAST_EXPR ? "castExpr" : "castableExpr");
            final Cursor c = new Cursor(t, 0);
            wrap("argExpr", c);
            final XQueryAST st = c.next();
            if (st.getType() == SINGLE_TYPE) {
                begin("singleType");
                name("atomicType", st.getChild(0).getText());
                // A second child of SINGLE_TYPE marks the optional form and is written as an empty
                // optional element.
                if (st.getChildCount() > 1) {
                    begin("optional");
                    end();
                }
                end();
            } else {
                sequenceType("sequenceType", st);
            }
            end();
            return;
        }
        case DIR_ELEM_CONSTRUCTOR:
            element(t);
            return;
        case COMP_ELEM_CONSTRUCTOR:
        case COMP_ATTR_CONSTRUCTOR: {
            final boolean elem = type == COMP_ELEM_CONSTRUCTOR;
            begin(elem ? "computedElementConstructor" : "computedAttributeConstructor");
            final XQueryAST n = t.getChild(0);
            // The name of a computed constructor is either a literal QNAME or an expression that
            // yields the name.
            if (n.getType() == QNAME) {
                name(elem ? "tagName" : "attributeName", n.getText());
            } else {
                begin(elem ? "tagNameExpr" : "attributeNameExpr");
                expr(n);
                end();
            }
            if (t.getChildCount() > 1) {
                begin(elem ? "contents" : "valueExpr");
                // An element's content expression sits one level deeper, under child 1's first
                // child, while an attribute's value expression is child 1 itself.
                expr(elem ? t.getChild(1).getChild(0) : t.getChild(1));
                end();
            }
            end();
            return;
        }
        case PATH_EXPR:
            begin("pathExpr");
            // An absolute path always starts with rootExpr. A leading "//" adds a
            // descendant-or-self::node() step, and any further children are the steps. For
            // example, "//a" gives rootExpr, that step, then a step for a, while a lone "/" gives
            // only rootExpr.
            begin("rootExpr");
            end();
            if (t.getChild(0).getType() == SLASH_SLASH) {
                descendantOrSelf();
            }
            if (t.getChildCount() > 1) {
                steps(new Cursor(t, 1));
            }
            end();
            return;
        case RELATIVE_PATH_EXPR:
        case AXIS_STEP:
        case ABBREV_FORWARD_STEP:
        case ABBREV_REVERSE_STEP:
        case FILTER_EXPR:
            begin("pathExpr");
            // A relative path or a single step met as an expression is read through a cursor on
            // its parent, positioned at the node itself. steps then takes the node as its next
            // sibling, which expands a RELATIVE_PATH_EXPR or writes one step for the others.
            steps(new Cursor(t.getParent(), t.getChildIndex()));
            end();
            return;
        case CONTEXT_ITEM_EXPR:
            begin("contextItemExpr");
            end();
            return;
        case TYPESWITCH_EXPR:
            typeswitch(t);
            return;
        case VALIDATE_EXPR: {
            begin("validateExpr");
            final Cursor c = new Cursor(t, 0);
            // The validation mode is optional and is written only when the first child is the LAX
            // or STRICT keyword.
            if (c.peek().getType() == LAX || c.peek().getType() == STRICT) {
                leaf("validationMode", c.next().getText());
            }
            wrap("argExpr", c);
            end();
            return;
        }
        case COMP_TEXT_CONSTRUCTOR:
        case COMP_COMMENT_CONSTRUCTOR:
        case COMP_DOC_CONSTRUCTOR:
        case ORDERED_EXPR:
        case UNORDERED_EXPR:
            begin(type == COMP_TEXT_CONSTRUCTOR ? "computedTextConstructor"
                  : type == COMP_COMMENT_CONSTRUCTOR ? "computedCommentConstructor"
                  : type == COMP_DOC_CONSTRUCTOR ? "computedDocumentConstructor"
                  : type == ORDERED_EXPR ? "orderedExpr" : "unorderedExpr");
            // These constructors and expressions take at most one operand, and argExpr is left out
            // when the node has none.
            if (t.getChildCount() > 0) {
                wrap("argExpr", new Cursor(t, 0));
            }
            end();
            return;
        case COMP_PI_CONSTRUCTOR: {
            begin("computedPIConstructor");
            final XQueryAST target = t.getChild(0);
            // The target is either a literal QNAME or an expression at child 0. The value, when
            // present, is read from the children of child 1.
            if (target.getType() == QNAME) {
                leaf("piTarget", target.getText());
            } else {
                wrap("piTargetExpr", new Cursor(t, 0));
            }
            if (t.getChildCount() > 1) {
                wrap("piValueExpr", new Cursor(t.getChild(1), 0));
            }
            end();
            return;
        }
        case DIR_COMMENT_CONSTRUCTOR: {
            final String c = t.getText();
            begin("computedCommentConstructor");
            begin("argExpr");
            // The token text keeps its delimiters, and the substring strips them: "<!--hi-->" has
            // length 9, and substring(4, 6) gives "hi". The direct comment is then written as a
            // computed comment constructor with a string constant.
            constant("stringConstantExpr", c.substring(4, c.length() - 3));
            end();
            end();
            return;
        }
        case DIR_PI_CONSTRUCTOR: {
            // The first two and last two characters are dropped, so "<?tgt data?>" gives "tgt
            // data". The split on the first whitespace run gives target "tgt" and value "data",
            // and "<?tgt?>" gives only the target, so no piValueExpr is written.
            final String pi = t.getText().substring(2, t.getText().length() - 2);
            final String[] parts = pi.split("\\s+", 2);
            begin("computedPIConstructor");
            leaf("piTarget", parts[0]);
            if (parts.length > 1) {
                begin("piValueExpr");
                constant("stringConstantExpr", parts[1]);
                end();
            }
            end();
            return;
        }
        case EXTENSION_EXPR: {
            begin("extensionExpr");
            final Cursor c = new Cursor(t, 0);
            while (c.peek() != null && c.peek().getType() == NEW_PRAGMA) {
                final XQueryAST p = c.next();
                begin("pragma");
                name("pragmaName", p.getChild(0).getText());
                if (p.getChildCount() > 1) {
                    leaf("pragmaContents", p.getChild(1).getText());
                }
                end();
            }
            if (c.peek() != null) {
                wrap("argExpr", c);
            }
            end();
            return;
        }
        case TRANSFORM_EXPR: {
            begin(UF, "transformExpr");
            begin(UF, "transformCopies");
            final Cursor c = new Cursor(t, 0);
            // Leading COPY_ASSIGN children are the copy bindings. The loop stops at the first
            // other child, which is taken as the modify expression and is followed by the return
            // expression.
            while (c.peek().getType() == COPY_ASSIGN) {
                final Cursor a = new Cursor(c.next(), 0);
                begin(UF, "transformCopy");
                // Inside each binding, the first expression (the variable) is written directly and
                // the second is wrapped as copySource.
                a.expr();
                wrap(UF, "copySource", a);
                end();
            }
            end();
            wrap(UF, "modifyExpr", c);
            wrap(UF, "returnExpr", c);
            end();
            return;
        }
        case INSERT_EXPR: {
            begin(UF, "insertExpr");
            final Cursor c = new Cursor(t, 0);
            wrap(UF, "sourceExpr", c);
            // The child after the source is the position keyword. BEFORE and AFTER give
            // insertBefore and insertAfter. Any other keyword gives insertInto, which also holds
            // insertAsFirst for FIRST, or insertAsLast for any keyword other than INTO and FIRST.
            final int where = c.next().getType();
            if (where == BEFORE || where == AFTER) {
                begin(UF, where == BEFORE ? "insertBefore" : "insertAfter");
            } else {
                begin(UF, "insertInto");
                if (where != INTO) {
                    begin(UF, where == FIRST ? "insertAsFirst" : "insertAsLast");
                    end();
                }
            }
            // This closes whichever position element was opened above: insertBefore, insertAfter
            // or insertInto.
            end();
            wrap(UF, "targetExpr", c);
            end();
            return;
        }
        case DELETE_EXPR:
            begin(UF, "deleteExpr");
            wrap(UF, "targetExpr", new Cursor(t, 0));
            end();
            return;
        case REPLACE_EXPR: {
            begin(UF, "replaceExpr");
            final Cursor c = new Cursor(t, 0);
            // An optional leading VALUE keyword is consumed and written as an empty replaceValue
            // marker before the target.
            if (c.peek().getType() == VALUE) {
                c.next();
                begin(UF, "replaceValue");
                end();
            }
            wrap(UF, "targetExpr", c);
            wrap(UF, "replacementExpr", c);
            end();
            return;
        }
        case RENAME_EXPR: {
            begin(UF, "renameExpr");
            final Cursor c = new Cursor(t, 0);
            wrap(UF, "targetExpr", c);
            wrap(UF, "newNameExpr", c);
            end();
            return;
        }
        default:
            unsupported(t);
        }
    }

    private void typeswitch(final XQueryAST t) throws XQueryException {
        begin("typeswitchExpr");
        // The children are the operand, a node listing the case clauses, an optional VAR_REF for
        // the default binding, and then the default result. Cursor c walks them in that order.
        final Cursor c = new Cursor(t, 0);
        wrap("argExpr", c);
        for (final XQueryAST clause : c.next().getChildren()) {
            begin("typeswitchExprCaseClause");
            final Cursor k = new Cursor(clause, 0);
            // Each case clause holds an optional variable reference, then the sequence type, then
            // a node whose children hold the result expression.
            if (k.peek().getType() == VAR_REF) {
                name("variableBinding", k.next().getChild(0).getText());
            }
            sequenceType("sequenceType", k.next());
            wrap("resultExpr", new Cursor(k.next(), 0));
            end();
        }
        // The default clause always follows all the cases, and it takes its optional binding and
        // its result from the outer cursor.
        begin("typeswitchExprDefaultClause");
        if (c.peek().getType() == VAR_REF) {
            name("variableBinding", c.next().getChild(0).getText());
        }
        wrap("resultExpr", new Cursor(c.next(), 0));
        end();
        end();
    }

    private void flwor(final XQueryAST t) throws XQueryException {
        begin("flworExpr");
        // Clauses are written in the order the parser gives them; any clause kind not listed here
        // is reported.
        for (final XQueryAST clause : t.getChildren()) {
            switch (clause.getType()) {
            case FOR_CLAUSE:
            case LET_CLAUSE: {
                final boolean isFor = clause.getType() == FOR_CLAUSE;
                begin(isFor ? "forClause" : "letClause");
                for (final XQueryAST item : clause.getChildren()) {
                    begin(isFor ? "forClauseItem" : "letClauseItem");
                    // Each for or let item holds a variable reference, an optional type
                    // declaration, an optional ALLOWING keyword, an optional positional variable
                    // and then the source expression. The checks below must keep this order, since
                    // the cursor only moves forward.
                    final Cursor c = new Cursor(item, 0);
                    begin("typedVariableBinding");
                    name("varName", c.next().getChild(0).getText());
                    if (c.peek().getType() == TYPE_DECLARATION) {
                        sequenceType("typeDeclaration", c.next().getChild(0));
                    }
                    end();
                    if (c.peek().getType() == ALLOWING) {
                        c.next();
                        begin("allowingEmpty");
                        end();
                    }
                    if (c.peek().getType() == POSITIONAL_VAR) {
                        // The positional variable wraps a variable reference, so its name is two
                        // levels down.
                        name("positionalVariableBinding", c.next().getChild(0).getChild(0).getText());
                    }
                    wrap(isFor ? "forExpr" : "letExpr", c);
                    end();
                }
                end();
                break;
            }
            case WHERE_CLAUSE:
                wrap("whereClause", new Cursor(clause, 0));
                break;
            case ORDER_BY_CLAUSE:
                begin("orderByClause");
                for (final XQueryAST part : clause.getChildren()) {
                    // A STABLE child becomes an empty stable marker. Every other child is a list
                    // of order specs.
                    if (part.getType() == STABLE) {
                        begin("stable");
                        end();
                        continue;
                    }
                    for (final XQueryAST spec : part.getChildren()) {
                        begin("orderBySpec");
                        final Cursor c = new Cursor(spec, 0);
                        wrap("orderByExpr", c);
                        // Each spec is its expression followed by a modifier node. orderModifier
                        // is written even when that node has no children.
                        final XQueryAST modifier = c.next();
                        begin("orderModifier");
                        for (int i = 0; i < modifier.getChildCount(); i++) {
                            final XQueryAST m = modifier.getChild(i);
                            if (m.getType() == COLLATION) {
                                // A COLLATION keyword is followed by its URI as the next sibling,
                                // and ++i consumes that URI here. For example, modifier texts
                                // "descending", "greatest", "collation", uri give orderingKind
                                // "descending", emptyOrderingMode "empty greatest" and collation
                                // uri.
                                leaf("collation", modifier.getChild(++i).getText());
                            } else if (m.getType() == GREATEST || m.getType() == LEAST) {
                                leaf("emptyOrderingMode", "empty " + m.getText());
                            } else {
                                leaf("orderingKind", m.getText());
                            }
                        }
                        end();
                        end();
                    }
                }
                end();
                break;
            case RETURN_CLAUSE:
                wrap("returnClause", new Cursor(clause, 0));
                break;
            default:
                unsupported(clause);
            }
        }
        end();
    }

    /** The steps of a relative path, from the cursor on: a first step, then "/" or "//" steps. */
    private void steps(final Cursor c) throws XQueryException {
        // Anything other than a RELATIVE_PATH_EXPR is a single step, written alone.
        if (c.peek().getType() != RELATIVE_PATH_EXPR) {
            step(c);
            return;
        }
        final XQueryAST path = c.next();
        // The first child of the path is the first step. Each later child is a "/" or "//" node
        // whose children hold the next step, and a "//" also inserts a descendant-or-self::node()
        // step. For example, a//b gives step a, that step, then step b.
        final Cursor p = new Cursor(path, 0);
        step(p);
        while (p.peek() != null) {
            final XQueryAST slash = p.next();
            if (slash.getType() == SLASH_SLASH) {
                descendantOrSelf();
            }
            step(new Cursor(slash, 0));
        }
    }

    private void step(final Cursor c) throws XQueryException {
        // Exactly one node is consumed here, plus the node test after it when it is an explicit
        // axis, which axisStep then takes from the same cursor.
        final XQueryAST s = c.next();
        begin("stepExpr");
        switch (s.getType()) {
        case AXIS_STEP: {
            final Cursor a = new Cursor(s, 0);
            // An AXIS_STEP holds its axis or abbreviated step, then the node test for an explicit
            // axis, then a predicate list. Java evaluates the first a.next() before axisStep runs,
            // and predicates reads the child that is left after that.
            axisStep(a.next(), a);
            predicates(a.next());
            break;
        }
        case FILTER_EXPR:
            begin("filterExpr");
            expr(s.getChild(0));
            end();
            predicates(s.getChild(1));
            break;
        default:
            // A bare axis or abbreviated step gets no predicates element. Any other node, such as
            // a function call used as a step, becomes a filterExpr without predicates.
            if (isAxis(s) || s.getType() == ABBREV_FORWARD_STEP || s.getType() == ABBREV_REVERSE_STEP) {
                axisStep(s, c);
            } else {
                begin("filterExpr");
                expr(s);
                end();
            }
        }
        end();
    }

    /** The axis and node test of a step; an explicit axis takes its node test from the cursor. */
    private void axisStep(final XQueryAST s, final Cursor c) throws XQueryException {
        if (s.getType() == ABBREV_REVERSE_STEP) {
            // ".." is written as parent::node().
            leaf("xpathAxis", "parent");
            begin("anyKindTest");
            end();
        } else if (s.getType() == ABBREV_FORWARD_STEP) {
            // The node test is the last child. An extra leading child, or an attribute test,
            // chooses the attribute axis, so "@id" and "attribute(id)" give attribute while "a"
            // gives child.
            final XQueryAST test = s.getChild(s.getChildCount() - 1);
            leaf("xpathAxis", s.getChildCount() > 1 || test.getType() == ATTRIBUTE_TEST
                              ? "attribute" : "child");
            nodeTest(test);
        } else {
            // For an explicit axis the axis name is the token's text, and the node test is the
            // next sibling taken from the cursor.
            leaf("xpathAxis", s.getText());
            nodeTest(c.next());
        }
    }

    private void nodeTest(final XQueryAST t) throws XQueryException {
        switch (t.getType()) {
        case NAME_TEST: {
            // A name test is either a plain QNAME, written as nameTest, or a wildcard. "p:*" gives
            // NCName p then star, "*:n" gives star then NCName n, and "*" gives an empty Wildcard.
            final XQueryAST n = t.getChild(0);
            final String text = n.getText();
            if (n.getType() == QNAME) {
                name("nameTest", text);
                return;
            }
            begin("Wildcard");
            if (n.getType() == NCNAME_STAR) {
                leaf("NCName", text.substring(0, text.indexOf(':')));
                begin("star");
                end();
            } else if (n.getType() == STAR_NCNAME) {
                begin("star");
                end();
                leaf("NCName", text.substring(text.indexOf(':') + 1));
            } else if (n.getType() != WILDCARD) {
                unsupported(n);
            }
            end();
            return;
        }
        default:
            // Any test that is not a name test is a kind test.
            kindTest(t);
        }
    }

    private void kindTest(final XQueryAST t) throws XQueryException {
        switch (t.getType()) {
        // The plain and the _TYPE node kinds of each test map to the same element. Each case opens
        // an element that the shared end() after the switch closes.
        case ANY_KIND_TEST:
        case ANY_KIND_TEST_TYPE:
            begin("anyKindTest");
            break;
        case TEXT_TEST:
        case TEXT_TEST_TYPE:
            begin("textTest");
            break;
        case COMMENT_TEST:
        case COMMENT_TEST_TYPE:
            begin("commentTest");
            break;
        case DOCUMENT_TEST:
        case DOCUMENT_TEST_TYPE:
            begin("documentTest");
            if (t.getChildCount() > 0) {
                // A document test may hold one nested element test or schema-element test, which
                // is written by recursion inside documentTest.
                kindTest(t.getChild(0));
            }
            break;
        case PI_TEST:
        case PI_TEST_TYPE:
            begin("piTest");
            if (t.getChildCount() > 0) {
                leaf("piTarget", t.getChild(0).getText());
            }
            break;
        case SCHEMA_ELEMENT_TEST:
        case SCHEMA_ELEMENT_TEST_TYPE:
        case SCHEMA_ATTRIBUTE_TEST:
        case SCHEMA_ATTRIBUTE_TEST_TYPE:
            // name writes a complete element of its own, so this case returns early to skip the
            // shared end().
            name(t.getType() == SCHEMA_ELEMENT_TEST || t.getType() == SCHEMA_ELEMENT_TEST_TYPE
                 ? "schemaElementTest" : "schemaAttributeTest", t.getChild(0).getText());
            return;
        case ELEMENT_TEST:
        case ELEMENT_TEST_TYPE:
        case ATTRIBUTE_TEST:
        case ATTRIBUTE_TEST_TYPE: {
            final boolean elem = t.getType() == ELEMENT_TEST || t.getType() == ELEMENT_TEST_TYPE;
            begin(elem ? "elementTest" : "attributeTest");
            // Child 0 is the name or a WILDCARD, child 1 the type name, and any third child marks
            // the test as nillable. Each part is written only when there are enough children.
            if (t.getChildCount() > 0) {
                begin(elem ? "elementName" : "attributeName");
                if (t.getChild(0).getType() == WILDCARD) {
                    begin("star");
                    end();
                } else {
                    name("QName", t.getChild(0).getText());
                }
                end();
            }
            if (t.getChildCount() > 1) {
                name("typeName", t.getChild(1).getText());
            }
            if (t.getChildCount() > 2) {
                begin("nillable");
                end();
            }
            break;
        }
        default:
            unsupported(t);
        }
        end();
    }

    /**
     * The predicates element is written even when the list is empty. Each child is a predicate
     * node whose first child is its expression.
     */
    private void predicates(final XQueryAST list) throws XQueryException {
        begin("predicates");
        for (final XQueryAST p : list.getChildren()) {
            expr(p.getChild(0));
        }
        end();
    }

    /**
     * Writes the step descendant-or-self::node() that stands in for "//" in both absolute and
     * relative paths.
     */
    private void descendantOrSelf() {
        begin("stepExpr");
        leaf("xpathAxis", "descendant-or-self");
        begin("anyKindTest");
        end();
        end();
    }

    private void sequenceType(final String element, final XQueryAST t) throws XQueryException {
        begin(element);
        // The first child is the item type. EMPTY gives voidSequenceType, and any occurrence child
        // is then ignored. A QNAME gives atomicType, ITEM_TYPE gives item(), and anything else
        // must be a kind test, because a name test is reported by kindTest.
        final XQueryAST item = t.getChild(0);
        if (item.getType() == EMPTY) {
            begin("voidSequenceType");
            end();
        } else {
            if (item.getType() == QNAME) {
                name("atomicType", item.getText());
            } else if (item.getType() == ITEM_TYPE) {
                begin("anyItemType");
                end();
            } else {
                kindTest(item);
            }
            if (t.getChildCount() > 1) {
                // The occurrence indicator is written as the text of the second child.
                leaf("occurrenceIndicator", t.getChild(1).getText());
            }
        }
        end();
    }

    private void element(final XQueryAST t) throws XQueryException {
        begin("elementConstructor");
        // Child 0 is the tag name. Later children are an attribute list or the element content,
        // and children of other kinds are skipped.
        name("tagName", t.getChild(0).getText());
        for (int i = 1; i < t.getChildCount(); i++) {
            final XQueryAST part = t.getChild(i);
            if (part.getType() == DIR_ATTRIBUTE_LIST) {
                begin("attributeList");
                for (final XQueryAST a : part.getChildren()) {
                    if (a.getType() == DIR_ATTRIBUTE_NAMESPACE) {
                        begin("namespaceDeclaration");
                        final String n = a.getChild(0).getText();
                        // "xmlns:p" gives prefix "p". A plain "xmlns" has no colon, so no prefix
                        // element is written and the declaration sets the default namespace.
                        if (n.indexOf(':') > 0) {
                            leaf("prefix", n.substring(n.indexOf(':') + 1));
                        }
                        leaf("uri", text(a.getChild(1)));
                        end();
                        continue;
                    }
                    begin("attributeConstructor");
                    name("attributeName", a.getChild(0).getText());
                    final XQueryAST value = a.getChild(1);
                    // An attribute value made only of characters is written as literal text.
                    // Otherwise its text and enclosed parts go into attributeValueExpr through
                    // content.
                    if (text(value) != null) {
                        leaf("attributeValue", text(value));
                    } else {
                        begin("attributeValueExpr");
                        content(value);
                        end();
                    }
                    end();
                }
                end();
            } else if (part.getType() == DIR_ELEM_CONTENT) {
                begin("elementContent");
                content(part);
                end();
            }
        }
        end();
    }

    /** The parts of an attribute value or of element content: texts and expressions. */
    private void content(final XQueryAST t) throws XQueryException {
        // Each part becomes its own sibling expression, in document order.
        for (final XQueryAST part : t.getChildren()) {
            if (part.getType() == CHAR_SEQ) {
                constant("stringConstantExpr", text(part));
            } else if (part.getType() == CDATA_SECTION) {
                final String c = part.getText();
                // The CDATA delimiters are stripped, "<![CDATA[" being 9 characters and "]]>" 3,
                // so "<![CDATA[ab]]>" gives "ab".
                constant("stringConstantExpr", c.substring(9, c.length() - 3));
            } else if (part.getType() == ENCLOSED_EXPR) {
                expr(part.getChild(0));
            } else {
                // Any other part, such as a nested direct constructor, is written as a full
                // expression.
                expr(part);
            }
        }
    }

    /** The characters of a CHAR_SEQ, or of an attribute value made of characters only; else null. */
    private static String text(final XQueryAST t) {
        // A node with no children gives the empty string and not null, so an empty attribute value
        // is still written as literal text.
        final StringBuilder sb = new StringBuilder();
        for (final XQueryAST c : t.getChildren()) {
            if (c.getType() == CHAR_SEQ) {
                // Nested character sequences are flattened by recursion. A single non-character
                // child anywhere makes the whole result null.
                sb.append(text(c));
            } else if (c.getType() == CHAR || c.getType() == CHAR_REF) {
                sb.append(c.getText());
            } else {
                return null;
            }
        }
        return sb.toString();
    }

    /**
     * Reads exactly two expressions from the cursor, each wrapped in its operand element.
     */
    private void binary(final String op, final Cursor c) throws XQueryException {
        begin(op);
        wrap("firstOperand", c);
        wrap("secondOperand", c);
        end();
    }

    private void unary(final Cursor c) throws XQueryException {
        // Each leading sign nests one operator around the rest. For example, children MINUS,
        // MINUS, x give unaryMinusOp(operand(unaryMinusOp(operand(x)))). A child that is not a
        // sign ends the recursion as the operand.
        final XQueryAST sign = c.peek();
        if (sign.getType() != PLUS && sign.getType() != MINUS) {
            c.expr();
            return;
        }
        c.next();
        begin(sign.getType() == MINUS ? "unaryMinusOp" : "unaryPlusOp");
        begin("operand");
        unary(c);
        end();
        end();
    }

    /**
     * Maps an operator token to its XQueryX element name. Value comparisons (eq, ne and so on) and
     * general comparisons (=, != and so on) get separate names.
     */
    private static String operator(final XQueryAST t) throws XQueryException {
        switch (t.getType()) {
        case PLUS: return "addOp";
        case MINUS: return "subtractOp";
        case STAR: return "multiplyOp";
        case DIV: return "divOp";
        case IDIV: return "idivOp";
        case MOD: return "modOp";
        case EQ: return "eqOp";
        case NE: return "neOp";
        case LT: return "ltOp";
        case LE: return "leOp";
        case GT: return "gtOp";
        case GE: return "geOp";
        case EQUAL: return "equalOp";
        case NOT_EQUAL: return "notEqualOp";
        case LESS: return "lessThanOp";
        case LESS_EQUAL: return "lessThanOrEqualOp";
        case GREATER: return "greaterThanOp";
        case GREATER_EQUAL: return "greaterThanOrEqualOp";
        case IS: return "isOp";
        case LESS_LESS: return "nodeBeforeOp";
        case GREATER_GREATER: return "nodeAfterOp";
        case INTERSECT: return "intersectOp";
        case EXCEPT: return "exceptOp";
        default:
            // The exception is thrown here rather than through unsupported, so the compiler sees
            // that this switch never falls through without a value.
            throw unsupportedError(t);
        }
    }

    /**
     * True only for the twelve full axes. Abbreviated steps are not included, so Cursor pairs only
     * a full axis with the node test after it.
     */
    private static boolean isAxis(final XQueryAST t) {
        switch (t.getType()) {
        case CHILD_AXIS: case DESCENDANT_AXIS: case ATTRIBUTE_AXIS: case SELF_AXIS:
        case DESCENDANT_OR_SELF_AXIS: case FOLLOWING_SIBLING_AXIS: case FOLLOWING_AXIS:
        case PARENT_AXIS: case ANCESTOR_AXIS: case PRECEDING_SIBLING_AXIS: case PRECEDING_AXIS:
        case ANCESTOR_OR_SELF_AXIS:
            return true;
        default:
            return false;
        }
    }

    private void constant(final String element, final XQueryAST t) {
        // Uses the literal's token text as written in the query.
        constant(element, t.getText());
    }

    /**
     * Takes a ready string, for text that was cut out of a direct comment, processing instruction
     * or CDATA section.
     */
    private void constant(final String element, final String value) {
        begin(element);
        leaf("value", value);
        end();
    }

    private void wrap(final String element, final Cursor c) throws XQueryException {
        wrap(NS, element, c);
    }

    /**
     * Writes exactly one expression from the cursor inside the element and moves the cursor past
     * it. That is two siblings for an axis and its test.
     */
    private void wrap(final String ns, final String element, final Cursor c) throws XQueryException {
        begin(ns, element);
        c.expr();
        end();
    }

    /** An element holding a lexical QName: its local part, with the prefix as an attribute. */
    private void name(final String element, final String qname) {
        // For example, "fn:count" gives the attribute xqx:prefix="fn" and the text "count".
        // "count" has colon -1, so substring(0) keeps the whole name and no attribute is written.
        final int colon = qname.indexOf(':');
        begin(element);
        if (colon > 0) {
            // The attribute tokens must come before the text token, since an element's attributes
            // precede its children in the stream.
            m_out.add(m_tf.createBeginAttribute(m_tf.createQName(NS, "prefix", "xqx"),
                                                XQueryType.UNTYPEDATOMIC.profile()));
            m_out.add(m_tf.createUntypedAtomic(qname.substring(0, colon)));
            m_out.add(m_tf.createEndAttribute());
        }
        m_out.add(m_tf.createText(qname.substring(colon + 1)));
        end();
    }

    /**
     * Writes an element in the XQueryX namespace that holds a single text token.
     */
    private void leaf(final String element, final String text) {
        begin(element);
        m_out.add(m_tf.createText(text));
        end();
    }

    private void begin(final String element) {
        begin(NS, element);
    }

    /** An element in the XQueryX namespace, or in that of the update facility's XQueryX. */
    private void begin(final String ns, final String element) {
        // ns == NS compares references, so only the NS constant itself gets the xqx prefix, and
        // any other string, UF included, gets xqxuf.
        m_out.add(m_tf.createBeginElement(m_tf.createQName(ns, element, ns == NS ? "xqx" : "xqxuf"),
                                          XQueryType.UNTYPED.profile()));
    }

    /**
     * Closes the most recently begun element, so every begin needs exactly one matching end on
     * each path that does not throw.
     */
    private void end() {
        m_out.add(m_tf.createEndElement());
    }

    private static void unsupported(final XQueryAST t) throws XQueryException {
        throw unsupportedError(t);
    }

    private static XQueryException unsupportedError(final XQueryAST t) {
        // The message names the node's kind through the parser's token-name table.
        return XQuerySystemException.NOT_IMPL.create("XQueryX for " + XQueryParser.tokenNames[t.getType()]);
    }

    /**
     * Reads the children of a node from an index on, one expression at a time: an explicit axis
     * and its node test are two siblings that make one step.
     */
    private final class Cursor
    {
        /**
         * The cursor reads children of parent starting at index and only moves forward.
         */
        Cursor(final XQueryAST parent, final int index) {
            m_parent = parent;
            m_index = index;
        }

        XQueryAST peek() {
            // Past the last child this returns null, which is how loops over the remaining
            // children end.
            return m_index < m_parent.getChildCount() ? m_parent.getChild(m_index) : null;
        }

        XQueryAST next() {
            // Returns the current child and moves past it.
            return m_parent.getChild(m_index++);
        }

        /** The number of expressions left. */
        int count() {
            int n = 0;
            for (int i = m_index; i < m_parent.getChildCount(); i++, n++) {
                // An axis child also covers the node test after it, so the extra i++ skips that
                // test. For example, CHILD_AXIS, NAME_TEST, STRING_LITERAL from index 0 count 2.
                if (isAxis(m_parent.getChild(i))) {
                    i++;
                }
            }
            return n;
        }

        void expr() throws XQueryException {
            // An explicit axis is written as a one-step relative path, and steps through step and
            // axisStep consumes both the axis and its node test from this cursor.
            if (isAxis(peek())) {
                begin("pathExpr");
                steps(this);
                end();
            } else {
                XQueryXWriter.this.expr(next());
            }
        }

        void exprs() throws XQueryException {
            // Writes every remaining expression in order until the children run out.
            while (peek() != null) {
                expr();
            }
        }

        /**
         * The node whose children are read.
         */
        private final XQueryAST m_parent;
        /**
         * Index of the next child to read, shared by peek, next, count and expr.
         */
        private int m_index;
    }

    /**
     * Creates every token, taken from the caller's context in convert.
     */
    private final TokenFactory m_tf;
    /**
     * The one output buffer that every writing method appends to, in document order.
     */
    private final TokenBuffer m_out = new TokenBuffer();
}
