/*
 * Represents a document, element or attribute node kept in a BinXMLDataSource as one token
 * spanning its whole subtree, identified by its begin token's position. Property getters
 * reposition the data source's shared reader at that begin token through positionReader and read
 * from it, so each getter call moves that cursor. SourceIter streams the subtree lazily: the begin
 * token first, then each content item as a full node or simple token, then the end token.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import java.io.IOException;

import oracle.xml.xquery.adapter.beabinxml.TokenByteReader;
import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.node.DeflateRec;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class BinXMLFullNodeToken extends BinXMLIdentifier
    implements FullNodeToken
{
    public BinXMLFullNodeToken(BinXMLDataSource ds, long position)
    {
        super(ds, position);
    }

    public BooleanToken getNilled()
    {
        // Nilled and auxiliary namespaces exist only on elements; documents and attributes return
        // null.
        if (getBeginKind() == Token.Kind.BEGIN_ELEMENT)
            return positionReader().getNilled();
        else
            return null; //not applicable for non-element nodes
    }

    public NamespaceContext getAuxNamespaces()
    {
        if (getBeginKind() == Token.Kind.BEGIN_ELEMENT)
            return positionReader().getAuxNamespaces();
        else
            return null;
    }

    public short getKind()
    {
        // Kind FULL_NODE marks the whole subtree rather than only its begin token.
        return Token.Kind.FULL_NODE;
    }
    
    public QNameToken getTypeQName()
    {
        // Null when the reader has no type profile for this node.
        XQueryTypeProfile tp = getTypeProfile();
        return tp == null ? null : tp.getTypeQName();
    }

    public XQueryTypeProfile getTypeProfile()
    {
        return positionReader().getTypeProfile();
    }

    /**
     * currentPosition is this iterator's own cursor and -1 means finished; the shared reader is
     * repositioned by each getItem call, so interleaving with other readers is harmless to this
     * cursor.
     */
    class SourceIter extends GenericIterator
    {
        private long currentPosition;

        public void open() throws XQueryException
        {
            super.open();
            // Each open restarts at the node's begin token.
            currentPosition = position;
        }

        public TokenIterator clone(CloningContext ctx) throws CloneNotSupportedException
        {
            // The copy starts again from the begin token when opened instead of continuing from
            // this iterator's place.
            return new SourceIter();
        }

        protected Token fetchNext() throws XQueryException
        {
            try
            {
                if (currentPosition == -1)
                    return null;
                Token ret;
                // The first fetch returns only the begin token and then steps a single token
                // forward, into the content.
                if (position == currentPosition)
                {
                    ret = ds.getItem(currentPosition, false);
                    currentPosition = ds.getReader().getNextTokenPosition(currentPosition);
                }
                else
                {
                    // Content items come back as full nodes and are skipped whole, so nested
                    // subtrees stay unexpanded; the end token reached after the last child is this
                    // node's own, and returning it ends the walk.
                    ret = ds.getItem(currentPosition, true);
                    if (ret == null || Token.Kind.isEnd(ret))
                        currentPosition = -1;
                    else 
                        currentPosition = ds.getReader().getNextItemPosition(currentPosition);
                }
                return ret;
            }
            catch (IOException e)
            {
                throw BinXMLDataSource.createXQueryException(e);
            }
        }
    }

    public TokenIterator getSource(boolean always)
    {
        // With always set, the stream is passed through DeflateRec.wrap; otherwise the plain
        // iterator is returned.
        if (always)
            return DeflateRec.wrap(new SourceIter());
        return new SourceIter();
    }

    /**
     * Counts tokens by stepping the reader from the begin token until it reaches the position just
     * past the whole item. For an element holding one text node, stored as begin, text and end
     * tokens, the loop steps three times and returns 3.
     */
    public int getSize() throws XQueryException
    {
        try
        {
            int count = 0;
            TokenByteReader r = positionReader();
            long endPosition = r.getNextItemPosition(position);
            while (r.getCurrentTokenPosition() < endPosition)
            {
                r.nextToken();
                ++count;
            }
            return count;
        }
        catch (IOException e)
        {
            throw BinXMLDataSource.createXQueryException(e);
        }
    }

    public short getBeginKind()
    {
        return positionReader().getTokKind();
    }

    public Identifier getBeginID()
    {
        return this;
    }

    public QNameToken getQName()
    {
        short tk = positionReader().getTokKind();
        // A document has no name; other kinds read the name at the begin token.
        if (tk == Token.Kind.BEGIN_DOCUMENT)
            return null;
        else
            return positionReader().getNodeQName();
    }

    protected NodeToken asFullNodeToken()
    {
        return this;
    }
}
