package oracle.xml.xquery.runtime.sequences;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:idref($arg, $node): the attributes of the document of $node of type IDREF or IDREFS
 * with a value that is one of the IDs in the strings of $arg, in document order. FODC0001 if
 * the root of $node is not a document node.
 */
public class Idref extends IdLookup
{
    /**
     * Creates the function over the IDs and the node.
     */
    public Idref(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    void select(Set<String> ids, List<Token> tokens, int[] end, List<Token> out)
    {
        for (int i = 0; i < tokens.size(); i++)
        {
            Token t = tokens.get(i);
            // Only attribute nodes are tested here.
            if (t.getKind() != Token.Kind.BEGIN_ATTRIBUTE)
                continue;
            String type = type((BeginAttributeToken) t);
            // An IDREF or IDREFS attribute is kept when any of its values is one of the IDs. It is
            // copied from its begin to its matching end inclusive, each once, in document order.
            if ((BeginAttributeToken.INFOSET_TYPE_IDREF.equals(type)
                 || BeginAttributeToken.INFOSET_TYPE_IDREFS.equals(type))
                && !Collections.disjoint(ids, values(tokens, i, end)))
                out.addAll(tokens.subList(i, end[i] + 1));
        }
    }
}
