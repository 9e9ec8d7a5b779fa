/*
 * Keeps a sequence of XQuery items as binary tokens in one BinaryStore and hands out lazy token
 * objects that point back into it by byte position. Items are appended at the end through the
 * writer. Reads go through a single reader that shares the writer's dictionary, and every lookup
 * first repositions that reader, so its cursor is state shared by this class, its iterator and all
 * the node tokens it creates. getItem turns a position into a token, and the navigation methods
 * find child, parent, sibling and attribute positions and hand them back through getItem with full
 * nodes. Once close has run, the store is cleared and the reader and writer are gone.
 */
package oracle.xml.xquery.adapter.beabinxml.store;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.adapter.beabinxml.TokenByteReader;
import oracle.xml.xquery.adapter.beabinxml.TokenByteWriter;
import oracle.xml.xquery.adapter.beabinxml.util.BinaryStore;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryRuntimeSystemException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.store.AbstractDataSource;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class BinXMLDataSource extends AbstractDataSource
{
    /**
     * End tokens carry no position, so they come from this shared factory instead of pointing into
     * the store.
     */
    static final TokenFactory TF = BasicTokenFactory.INSTANCE;

    BinaryStore store;
    /**
     * The one read cursor used by every token and iterator of this data source; each read
     * positions it first.
     */
    TokenByteReader reader;
    TokenByteWriter writer;

    public BinXMLDataSource(BinaryStore store, DataSourceIdManager idManager, int id) throws XQueryException
    {
        super(idManager, id);
        this.store = store;
        try
        {
            // The writer must exist first because the reader is built on the writer's dictionary,
            // so both encode and decode with the same table.
            writer = TokenByteWriter.createIndexedWriter(store);
            reader = TokenByteReader.createIndexedReader(store, writer.getDictionary());
        }
        catch (IOException e)
        {
            // Any IOException while opening the reader or writer is reported as the resource error
            // from createXQueryException.
            throw createXQueryException(e);
        }
    }

    public BinXMLDataSource(BinaryStore store, DataSourceIdManager idManager) throws XQueryException
    {
        // Takes a fresh id from the manager rather than one looked up for a document URI.
        this(store, idManager, idManager.create());
    }

    
    public void close() throws XQueryException
    {
        // The base close runs before the store is emptied; an IOException from clearing is
        // reported directly as GET_RSRC_ERROR.
        super.close();
        try
        {
            // after close() operation this DataSource should be unusable
            store.clear();
            writer = null;
            reader = null;
        }
        catch (IOException e)
        {
            throw XQueryDynamicException.GET_RSRC_ERROR.create(e);
        }
    }

    public NodeToken addNode(TokenIterator iter) throws XQueryException
    {
        // The cast holds only when the first appended item is a node; with full nodes, getItem
        // gives node tokens for begin, text, comment and PI kinds but atomic tokens otherwise.
        return (NodeToken)addItem(iter);
    }

    public Token addItem(TokenIterator iter) throws XQueryException
    {
        try
        {
            // Appending always starts at the current end of the store, even if the writer was left
            // elsewhere, and that start position is kept so the first item written can be read
            // back as the result.
            long position = writer.endPosition();
            writer.position(position);
            writer.append(iter);
            return getItem(position,true);
        }
        catch (IOException e)
        {
            throw createXQueryException(e);
        }
    }

    public void addSequence(TokenIterator iter) throws XQueryException
    {
        try
        {
            // Same append as addItem but nothing is read back, so a whole sequence can be written
            // and later walked with getIterator.
            long position = writer.endPosition();
            writer.position(position);
            writer.append(iter);
        }
        catch (IOException e)
        {
            throw createXQueryException(e);
        }
    }


    public TokenByteReader getReader()
    {
        // Callers get the shared cursor itself; any later read through this data source moves it,
        // so it must be positioned before each use.
        return reader;
    }

    public TokenIterator getIterator()
    {
        return new InstanceIterator();
    }


    /**
     * Returns null for the -1 sentinel or for a position the reader cannot move to. Begin kinds
     * become a full node token covering the whole subtree when fullNodes is true, or a token for
     * the begin token alone when false; end kinds come from the factory; text, comment and PI
     * become position-backed tokens; any other kind is read as an atomic value.
     */
    public Token getItem(long position, boolean fullNodes) throws XQueryException
    {
        try
        {
            if (position == -1 || !reader.position(position))
                return null;
        }
        catch (IOException e)
        {
            throw createXQueryException(e);
        }

        short kind = reader.getTokKind();

        switch (kind)
        {
            case Token.Kind.BEGIN_DOCUMENT:
                return fullNodes ? new BinXMLFullNodeToken(this, position)
                                 : new BinXMLBeginDocumentToken(this, position);
            case Token.Kind.END_DOCUMENT:
                return TF.createEndDocument();
            case Token.Kind.BEGIN_ELEMENT:
                return fullNodes ? new BinXMLFullNodeToken(this, position)
                                 : new BinXMLBeginElementToken(this, position);
            case Token.Kind.END_ELEMENT:
                return TF.createEndElement();
            case Token.Kind.BEGIN_ATTRIBUTE:
                return fullNodes ? new BinXMLFullNodeToken(this, position)
                                 : new BinXMLBeginAttributeToken(this, position);
            case Token.Kind.END_ATTRIBUTE:
                return TF.createEndAttribute();
            // Kind NAMESPACE is a namespace declaration of an element; it is never a standalone item,
            // but a node's source (BinXMLFullNodeToken.SourceIter) steps onto it.
            case Token.Kind.NAMESPACE:
                return reader.getNamespaceToken();
            case Token.Kind.TEXT:
                return new BinXMLTextToken(this, position);
            case Token.Kind.COMMENT:
                return new BinXMLCommentToken(this, position);
            case Token.Kind.PI:
                return new BinXMLPIToken(this, position);
            default:
                return reader.createAtomicToken();
        }
    }

    public NodeToken getNode(Identifier id) throws XQueryException
    {
        // The identifier must be a BinXMLIdentifier; whatever its asFullNodeToken gives is
        // returned.
        return ((BinXMLIdentifier)id).asFullNodeToken();
    }

    /**
     * Only documents and elements have children. The token right after the begin token is
     * examined; attributes and namespace declarations are jumped over whole with
     * getNextItemPosition, and reaching an end token means there is no child, so null is returned.
     */
    public BinXMLIdentifier getFirstChild(Identifier id) throws XQueryException
    {
        try
        {
            long position = ((BinXMLIdentifier)id).getPosition();
            reader.position(position);

            short kind = reader.getTokKind();
            if (kind != Token.Kind.BEGIN_DOCUMENT && kind != Token.Kind.BEGIN_ELEMENT)
                return null;

            kind = reader.nextToken();
            position = reader.getCurrentTokenPosition();
            // skip attributes and namespace declarations
            while (kind == Token.Kind.BEGIN_ATTRIBUTE || kind == Token.Kind.NAMESPACE)
            {
                position = reader.getNextItemPosition(position);
                reader.position(position);
                kind = reader.getTokKind();
            }
            if (Token.Kind.isEnd(kind))
                return null;
            position = reader.getCurrentTokenPosition();
            return (BinXMLIdentifier)getItem(position,true);
        }
        catch (IOException e)
        {
            throw createXQueryException(e);
        }
    }

    /**
     * Declared without a checked exception, so failures are rethrown wrapped in
     * XQueryRuntimeSystemException. The reader gives the parent position of the token at this
     * node; -1 means the node has no parent.
     */
    public BinXMLIdentifier getParent(Identifier id)
    {
        long position = ((BinXMLIdentifier)id).getPosition();
        try
        {
            reader.position(position);
        }
        catch (IOException e)
        {
            throw new XQueryRuntimeSystemException(createXQueryException(e));
        }
        position = reader.getParentPosition();
        if (position == -1)
            return null;
        try
        {
            return (BinXMLIdentifier)getItem(position,true);
        }
        catch (XQueryException e)
        {
            throw new XQueryRuntimeSystemException(e);
        }
    }

    /**
     * A begin token is jumped over as a whole item to the token after its subtree; a simple token
     * is left by stepping one token at a time until a kind that is not simple is reached. Landing
     * on an end token, kind 0 or an attribute gives null.
     */
    public BinXMLIdentifier getNextSibling(Identifier id) throws XQueryException
    {
        try
        {
            long position = ((BinXMLIdentifier)id).getPosition();
            reader.position(position);
            short kind = reader.getTokKind();
            if (Token.Kind.isBegin(kind))
            {
                position = reader.getNextItemPosition(position);
                // -1 means nothing follows the item in the store.
                if (position == -1)
                    return null;
                reader.position(position);
            }
            else
            {
                do
                {
                    kind = reader.nextToken();
                } while (Token.Kind.isSimple(kind));
            }

            kind = reader.getTokKind();
            if (Token.Kind.isEnd(kind) || kind == 0 || kind==Token.Kind.BEGIN_ATTRIBUTE)
                return null;

            position = reader.getCurrentTokenPosition();
            return (BinXMLIdentifier)getItem(position,true);
        }
        catch (IOException e)
        {
            throw createXQueryException(e);
        }
    }

    /**
     * There is no backward link, so this walks forward from the parent's first child until the
     * next sibling equals the given node and returns the one before it. With children A, B, C and
     * id C: result A, curr B; then result B, curr C, which matches, so B is returned. For a first
     * child or a node not found, the walk runs off the end and returns null.
     */
    public BinXMLIdentifier getPreviousSibling(Identifier ids) throws XQueryException
    {
        BinXMLIdentifier id = (BinXMLIdentifier) ids;
        BinXMLIdentifier parent = getParent(id);
        if (parent == null) return null;

        BinXMLIdentifier result;
        BinXMLIdentifier curr = getFirstChild(parent);
        if (curr == null) return null;
        do
        {
            result = curr;
            curr = getNextSibling(curr);
            if (curr == null) return null;
        } while (!curr.equals(id));
        return result;
    }

    /**
     * Null for anything but an element; an empty list for an element without attributes. Namespace
     * declarations, which come before the attributes, are stepped over one token at a time; then
     * each attribute is added as a full node and skipped whole, stopping at the first
     * non-attribute kind or at -1.
     */
    public List<Identifier> getAttributes(Identifier id) throws XQueryException
    {
        try
        {
            long position = ((BinXMLIdentifier)id).getPosition();
            reader.position(position);
            if (reader.getTokKind()!=Token.Kind.BEGIN_ELEMENT)
                return null;
            // skip namespace declarations
            do
            {
                // This loop stores a token kind in position, and only the comparison with NAMESPACE
                // uses it.
                position = reader.nextToken();
            } while (position==Token.Kind.NAMESPACE);
    
            List<Identifier> result = new ArrayList<Identifier>();
            position = reader.getCurrentTokenPosition();
            while (reader.getTokKind()==Token.Kind.BEGIN_ATTRIBUTE)
            {
                result.add((Identifier)getItem(reader.getCurrentTokenPosition(),true));
                position = reader.getCurrentTokenPosition();
                position = reader.getNextItemPosition(position);
                if (position==-1)
                    break;
                reader.position(position);
            }
            return result;
        }
        catch (IOException e)
        {
            throw createXQueryException(e);
        }
    }

    /**
     * Walks the top-level items of this data source from byte 0, one whole item per step, with
     * begin kinds returned as full nodes. The walk ends when getItem gives null for -1 or for an
     * unreachable position.
     */
    private class InstanceIterator extends GenericIterator
    {
        long position;

        public void open() throws XQueryException
        {
            super.open();
            position = 0;
        }

        public void close() throws XQueryException
        {
            super.close();
            // -1 makes any fetch after close return null through getItem.
            position = -1;
        }

        public TokenIterator clone(CloningContext ctx) throws CloneNotSupportedException
        {
            // Unlike SourceIter, this iterator cannot be copied.
            throw new CloneNotSupportedException();
        }

        protected Token fetchNext() throws XQueryException
        {
            Token t = getItem(position,true);

            if (t == null)
                return null;
            try
            {
                // Moves past the whole item just read so the next fetch starts at the following
                // item.
                position = reader.getNextItemPosition(position);
            }
            catch (IOException e)
            {
                throw createXQueryException(e);
            }
            return t;
        }
    }

    /**
     * Used by all the store classes to turn an IOException into the resource error, with the
     * exception's text passed as message detail.
     */
    static XQueryException createXQueryException(IOException e)
    {
        return XQueryDynamicException.GET_RSRC_ERROR.create(e, "", e.toString());
    }
}
