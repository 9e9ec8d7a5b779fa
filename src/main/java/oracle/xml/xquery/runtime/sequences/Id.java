package oracle.xml.xquery.runtime.sequences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:id($arg, $node): the elements of the document of $node that have an ID attribute (of
 * type ID, or xml:id) whose value is one of the IDREFs in the strings of $arg, in document
 * order; the first such element for each value. FODC0001 if the root of $node is not a
 * document node.
 */
public class Id extends IdLookup
{
    /**
     * Creates the function over the IDREFs and the node.
     */
    public Id(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    void select(Set<String> ids, List<Token> tokens, int[] end, List<Token> out)
    {
        Set<String> found = new HashSet<String>();
        // Index of the latest element begin, which owns the attributes that follow it.
        int element = -1;
        for (int i = 0; i < tokens.size(); i++)
        {
            Token t = tokens.get(i);
            if (t.getKind() == Token.Kind.BEGIN_ELEMENT)
                element = i;
            // Only attributes whose type is ID are considered; all other tokens are passed over.
            if (t.getKind() != Token.Kind.BEGIN_ATTRIBUTE
                || !BeginAttributeToken.INFOSET_TYPE_ID.equals(type((BeginAttributeToken) t)))
                continue;
            // The first value of the attribute is the ID; end maps each begin index to the index
            // of its matching end token.
            String id = values(tokens, i, end).get(0);
            // found keeps only the first element for each value; the whole element is copied, from
            // its begin token to its end token inclusive.
            if (ids.contains(id) && found.add(id))
                out.addAll(tokens.subList(element, end[element] + 1));
        }
    }
}
