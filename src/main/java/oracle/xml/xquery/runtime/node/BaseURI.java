/*
 * Computes the base URI of the node given as the single argument. It first reads a base from the
 * node itself: the stored base of a document or processing instruction, or an element's xml:base
 * attribute. It then walks up the ancestors through the node's DataSource, putting relative
 * xml:base values in front of the base it has so far and stopping at the first absolute one.
 * setTokenFactory must run before execute, because it builds the attribute iterators that
 * getBaseURI reuses for each element.
 */
package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.navigation.AttributesSingle;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.BeginDocumentToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class BaseURI extends FunctionIterator
{
    public  BaseURI(Context context, Context staticContext, TokenIterator[] subIters) {
        super(context, staticContext, subIters);
    }

    @Override
    public void setTokenFactory(TokenFactory tokenFactory) {
        super.setTokenFactory(tokenFactory);

        // Builds a reusable lookup: m_itemItr is later bound to whichever element getBaseURI
        // inspects, and m_attrs keeps only that element's attribute named base in the XML
        // namespace.
        m_itemItr = new ItemIterator();
        m_attrs = new AttributesSingle(m_context, m_staticContext, new TokenIterator[] { m_itemItr });
        NameTest test = new NameTest(Namespace.XML_NS.createQName(BASE_ATTR_NAME));
        NodeTest t = new NodeTest(NodeTypeTest.ATTRIBUTE_TEST, test);
        m_attrs.setNodeTest(t);
    }

    protected final void init() throws XQueryException {
        super.init();

        if (XQRL.DEBUG_RUNTIME) assertArity(1, 1);
    }

    protected Token execute() throws XQueryException {
        boolean isElement = false;
        // Reset on each call, so the flag covers only elements inspected for this result; it
        // decides whether the static base URI is used at the end.
        m_seenElement = false;
        Token contextItem = m_subIters[0].peekNext();

        if (contextItem == null)
            return null;

        // Everything below casts the item to NodeToken, so non-nodes are reported as a type error
        // naming the item's type.
        if (!Token.Kind.isNode(contextItem)) {
            reportUserError(XQueryTypeException.BAD_TYPE, contextItem.getTypeQName().canonicalString());
        }

        switch (contextItem.getKind())
        {
        case Token.Kind.BEGIN_ELEMENT:
            isElement = true;
            break;
        case Token.Kind.FULL_NODE:
            TokenIterator full = ((FullNodeToken)contextItem).getSource(false);
            full.open();
            isElement = full.peekNext().getKind() == Token.Kind.BEGIN_ELEMENT;
            full.close();
            break;
        default:
            isElement = false;
        }

        // The context node's own base comes first; an empty xml:base counts as none.
        URIToken contextXmlBase = getBaseURI(m_subIters[0]);
        String base = contextXmlBase == null  ? null : contextXmlBase.getURIValue();

        // Ancestors are found by node identity in the owning DataSource, starting at the parent;
        // the walk ends when getParent returns null.
        Identifier id = ((NodeToken)contextItem).getID();
        DataSource ds = id.getDataSource();
        id = ds.getParent(id);

        while (id != null)
        {
            contextItem = ds.getNode(id);
            URIToken xmlbase = null;
            // Only ancestors that come back as full nodes or processing instructions can
            // contribute; any other kind leaves xmlbase null and is skipped.
            if (contextItem.getKind() == Token.Kind.FULL_NODE)
            {
                TokenIterator fullNode = ((FullNodeToken)contextItem).getSource(false);
                fullNode.open();
                xmlbase = getBaseURI(fullNode);
                fullNode.close();
            }
            else if (contextItem.getKind() == Token.Kind.PI)
            {
                xmlbase = ((PIToken)contextItem).getBaseURI();
            }
            // The parent is fetched before the null check, so the continue below still moves up
            // the tree.
            id = ds.getParent(id);
            if (xmlbase == null)
                continue;

            AnyURI xmlbaseAnyUri = new AnyURI(xmlbase);
            // An absolute xml:base ends the walk: the base found so far is resolved against it, or
            // it becomes the base when there is none.
            if (xmlbaseAnyUri.isAbsolute())
            {
                if (base != null)
                {
                    base = new AnyURI(base).resolveAgainstBaseURI(xmlbaseAnyUri).serialize();
                }
                else
                {
                    base = xmlbase.getURIValue();
                }

                break;
            }
            else if (base != null)
            {
                // A relative ancestor value is put in front of the base with separators, e.g.
                // ancestor a/b and base c.xml give a/b/c.xml; split drops trailing empty pieces,
                // so ancestor a/ gives a/c.xml.
                String[] components = xmlbase.getURIValue().split(PATH_SEPARATOR);
                StringBuilder sb = new StringBuilder();
                for (String s : components)
                    sb.append(s).append(PATH_SEPARATOR_CHAR);
                sb.append(base);
                base = sb.toString();
            }
            else
                base = xmlbase.getURIValue();
        }

        // Without any xml:base, the static base URI is returned only if an element was inspected
        // along the way.
        if (base == null)
        {
            if (m_seenElement)
            {
                AnyURI baseURI = m_staticContext.getBaseURI();
                return baseURI == null ? null : baseURI.createURIToken();
            }
            else
                return null;
        }
        else
        {
            return new AnyURI(base).resolveAgainstBaseURI(m_staticContext).createURIToken();
        }
    }

    // returns attribute value token
    protected static Token getAttributeValue(TokenIterator attr) throws XQueryException
    {
        // Returns the value token of the next attribute from attr: for a full node, its source is
        // opened and the token after the attribute start is taken; a streamed attribute start
        // yields the following token. Null means no matching attribute, and any other kind raises
        // IllegalArgumentException.
        Token result = attr.next();
        if (result == null)
            return null;

        switch (result.getKind())
        {
        case Token.Kind.FULL_NODE:
            TokenIterator itr = ((FullNodeToken)result).getSource(false);
            itr.open();
            itr.next();
            result = itr.next();
            itr.close();
            return result;
        case Token.Kind.BEGIN_ATTRIBUTE:
            return attr.next();
        default:
            throw new IllegalArgumentException();
        }
    }

    private URIToken getBaseURI(TokenIterator iter) throws XQueryException
    {
        // Reads the base carried by the node at the head of iter: documents and processing
        // instructions hold it on their token, full nodes are opened and checked recursively, and
        // elements are searched for xml:base; other kinds give null.
        Token contextItem = iter.peekNext();
        URIToken result = null;
        switch (contextItem.getKind())
        {
        case Token.Kind.PI:
            result = ((PIToken)contextItem).getBaseURI();
            break;
        case Token.Kind.BEGIN_DOCUMENT:
            result = ((BeginDocumentToken)contextItem).getBaseURI();
            break;
        case Token.Kind.FULL_NODE:
            TokenIterator full = ((FullNodeToken)contextItem).getSource(false);
            full.open();
            result = getBaseURI(full);
            full.close();
            break;
        case Token.Kind.BEGIN_ELEMENT:
            // m_attrs is pointed at this element through m_itemItr and is opened and closed around
            // each lookup, so only this element's own attribute is read.
            m_seenElement = true;
            Token xmlbase;
            m_itemItr.bind(iter);
            m_attrs.open();
            xmlbase = getAttributeValue(m_attrs);
            if (xmlbase != null)
            {
                String uri = ((UntypedAtomicToken)xmlbase).getStringValue();
                result = m_tokenFactory.createURI(uri);
            }
            m_attrs.close();
            break;
        default:
            break;
        }
        // An empty URI is treated as absent, so it neither stops nor extends the ancestor walk.
        if (result != null && "".equals(result.getURIValue()))
            result = null;
        return result;
    }

    private static final char PATH_SEPARATOR_CHAR       = '/';
    private static final String PATH_SEPARATOR          = String.valueOf(PATH_SEPARATOR_CHAR);
    private static final String BASE_ATTR_NAME          = "base";

    private boolean m_seenElement;
    private ItemIterator m_itemItr;
    private AttributesSingle m_attrs;
}
