package oracle.xml.xquery.adapter.beabinxml.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

import oracle.xml.xquery.util.Pair;

/**
 * Namespace table for xml stream processing.
 * 
 */
public class NamespaceTable implements NamespaceContext {


  /**
   * NamespaceBinding represents a single namespace binding. NamespaceBindings
   * are held in a linked list to preserve the order in which they were declared
   * in the appropriate scope.
   */
  public static class NamespaceBinding {

    /**
     * Binding in a singly linked chain through prev. Tail is the newest binding, and the chain is
     * ordered by non-decreasing depth.
     */
    final String namespaceURI;

    final String prefix;

    /**
     * The depth of this namespace binding.
     */
    int depth;

    /**
     * The previous NamespaceBinding for the same prefix that this binding
     * overrides, or null if none.
     */
    NamespaceBinding overrides;

    /**
     * The next NamespaceBinding for the same prefix that overrides this
     * binding, or null if none.
     */
    NamespaceBinding overriddenBy;

    final NamespaceBinding prev;

    /**
     * overrides and overriddenBy link bindings for the same prefix; a binding with overriddenBy
     * null is the one currently in effect.
     */
    public NamespaceBinding(String prefix, String namespaceURI, int depth, NamespaceBinding prev) {
      this.namespaceURI = namespaceURI;
      this.prefix = prefix;
      this.depth = depth;
      this.prev = prev;
      overrides = null;
      overriddenBy = null;
    }

    @Override
    public String toString() {
      return "NamespaceBinding '" + prefix + "'->'" + namespaceURI + "', depth "
          + depth;
    }

    public String getPrefix() {
      return prefix;
    }

    public String getURI() {
      return namespaceURI;
    }

  }

  /** current depth */
  int depth;

  /** current namespace bindings */
  NamespaceBinding tail;

  /** support for generating unique prefixes */
  int count;

  /** cached list of namespace declarations for current scope */
  List<NamespaceBinding> cachedNamespaceList;
  
  /** Indicates whether an undeclaration of an inherited default namespace is added to the current declarations */
  boolean implicitUndeclare = false;

  /**
   * Create a new namespace table.
   */
  public NamespaceTable() {
    // Seeds the table with the xml, xmlns and empty-prefix bindings at depth -1, so lookups of
    // those prefixes always resolve.
    reset();
  }

  /**
   * Reset the namespace table to just hold the canonical namespace bindings.
   */
  public void reset() {
    depth = -1;
    count = 0;
    tail = null;
    // add default namespaces at depth -1
    addBinding("xml", "http://www.w3.org/XML/1998/namespace");
    addBinding("xmlns", "http://www.w3.org/2000/xmlns/");
    // The empty prefix bound to the empty URI means no default namespace.
    addBinding("", "");
    
    clearCached();
    
  }

  /**
   * Open a new scope, used when a new element start tag is encountered.
   */
  public void openScope() {
    clearCached();
    depth++;
  }

  /**
   * Close the scope when an element end tag is encountered. Remove any prefixes
   * declared in this scope.
   */
  public void closeScope() {
    clearCached();
    // Depth -1 holds the built-in bindings, so closing there has no matching openScope.
    if (depth >= 0) {
      depth--;
      // Bindings above the new depth are dropped from tail, and the ones they shadowed get
      // overriddenBy cleared so they become current again.
      if (tail.depth > depth) {
        NamespaceBinding currBinding = tail;
        while (currBinding != null && currBinding.depth > depth) {
          if (currBinding.overrides != null) {
            currBinding.overrides.overriddenBy = null;
          }
          currBinding = currBinding.prev;
        }
        tail = currBinding;
      }
    } else {
      throw new RuntimeException("Trying to close unopened scope");
    }
  }

  /**
   * Creates a new namespace binding at the current depth, overriding any
   * previous binding for the same prefix. Nothing is done if the prefix is
   * already bound to the same namespace URI at the current depth.
   * 
   * @param prefix
   * @param namespaceUri
   */
  public void addBinding(String prefix, String namespaceUri) {
    clearCached();
    NamespaceBinding prevBinding = getBindingForPrefix(prefix);
    
    if (prevBinding != null) {
        // Repeating a declaration at the same depth is ignored. The same prefix at a deeper depth
        // still creates a new overriding binding.
        if (prevBinding.depth == depth && Pair.nullEquals(prevBinding.getURI(), namespaceUri)) {
            return; // Nothing to do
        }
    }
    
    // Appended at the tail with the current depth, so a later closeScope drops it together with
    // its scope.
    NamespaceBinding currBinding = new NamespaceBinding(prefix, namespaceUri, 
        depth, tail);
    if (prevBinding != null) {
      prevBinding.overriddenBy = currBinding;
      currBinding.overrides = prevBinding;
    }
    tail = currBinding;
  }

  /**
   * Clear any cached wrappers for the current depth.
   */
  private void clearCached() {
    cachedNamespaceList = null;
  }

  /**
   * Get the current binding for the given prefix
   * 
   * @param prefix
   * @return binding for the given prefix or null if not defined
   */
  private NamespaceBinding getBindingForPrefix(String prefix) {
    // Walks from newest to oldest, so the first match is the binding in effect.
    NamespaceBinding binding = tail;
    while (binding != null) {
        // Common case is that prefix hashcodes are different
      if (prefix.hashCode() != binding.prefix.hashCode()
        || !prefix.equals(binding.prefix)) {
        binding = binding.prev;
      } else {
        break;
      }
    }
    return binding;
  }

  /**
   * Collect the prefixes bound to the given Namespace URI into the given list.
   * 
   * @param namespaceUri
   * @param bindings list receiving the prefixes
   */
  private void getBindingsForNamespaceURI(String namespaceUri,
      List<String> bindings) {
    NamespaceBinding binding = tail;
    while (binding != null) {
        // Common case is that namespace URI hashcodes are different
      if (binding.overriddenBy == null && namespaceUri.hashCode() ==
          binding.namespaceURI.hashCode() 
        && namespaceUri.equals(binding.namespaceURI)) {
        // Inserting at the front keeps the result in declaration order while walking backwards.
        bindings.add(0, binding.prefix);
      } 
      binding = binding.prev;
    }
  }

  /**
   * Get the prefix bound to the given Namespace URI.
   * 
   * @param namespaceUri
   * @return String prefix or null
   */
  public String getPrefixForNamespace(String namespaceUri) {
    return getPrefixForNamespace(namespaceUri, false);
  }

  /**
   * Get the prefix bound to the given namespace URI. If excludeEmptyPrefix is true 
   * the prefix "" is skipped.
   * 
   * @param namespaceUri
   * @param excludeEmptyPrefix true if you want to exclude the prefix ""
   * @return String prefix or null
   */
  public String getPrefixForNamespace(String namespaceUri, boolean excludeEmptyPrefix) {
    NamespaceBinding binding = tail;
    while (binding != null) {
        // Calls hashCode on both URIs, so a null namespaceUri or a binding with a null URI throws
        // NullPointerException.
        if (binding.overriddenBy == null && namespaceUri.hashCode() ==
            binding.namespaceURI.hashCode() &&
          namespaceUri.equals(binding.namespaceURI) &&
          (!excludeEmptyPrefix || !"".equals(binding.prefix))) {
        break;
      }
      binding = binding.prev;
    }
    String prefix = null;
    if (binding != null) {
      prefix = binding.prefix;
    }
    return prefix;
  }

  /**
   * Get the Namespace URI bound to the given prefix.
   * 
   * @param prefix
   * @return namespaceUri or null
   */
  public String getNamespaceForPrefix(String prefix) {
    final NamespaceBinding binding = getBindingForPrefix(prefix);
    String namespaceUri = null;
    if (binding != null) {
      namespaceUri = binding.namespaceURI;
    }
    return namespaceUri;
  }

  /**
   * Get all the prefixes bound to the given Namespace URI.
   * 
   * @param namespaceUri
   */
  public Iterator<String> getAllPrefixesForNamespace(String namespaceUri) {
    List<String> bindings = new ArrayList<String>();
    getBindingsForNamespaceURI(namespaceUri, bindings);
    return bindings.iterator();
  }

  /**
   * Returns the namespace declarations made at the current nesting depth, in
   * declaration order.
   */
  public Map<String, String> getAllCurrentNamespaces() {
    return getAllCurrentNamespaces(false);
  }

  /**
   * Returns the namespace declarations for the current scope.
   * 
   * @param elideDuplicates should overriding bindings that repeat the
   *          namespace URI of the overridden binding be elided.
   */
  public Map<String, String> getAllCurrentNamespaces(boolean elideDuplicates) {

    // Need to build list backwards to preserve order
    List<NamespaceBinding> ns= new ArrayList<NamespaceBinding>();
    NamespaceBinding binding = tail;
    // Only bindings made at the current depth are collected; the chain is ordered by depth, so the
    // first shallower binding ends the walk.
    while (binding != null && binding.depth == depth) {
      ns.add(binding);
      binding = binding.prev;
    }
    Map<String, String>map = new LinkedHashMap<String, String>();
    ListIterator<NamespaceBinding> iter = ns.listIterator(ns.size());
    while (iter.hasPrevious()) {
      binding = iter.previous();
      // LinkedHashMap keeps declaration order. A prefix declared twice at one depth to different
      // URIs keeps its key position with the later URI.
      if (!elideDuplicates || !isEliding(binding)) {
        map.put(binding.prefix, binding.namespaceURI);
      }
    }
    return map;    
  }
 
  
  /**
   * Unlike the map version, this list runs newest first. The result is cached until the next scope
   * or binding change.
   */
  public List<NamespaceBinding> getAllCurrentNamespacesList(boolean elideDup) {
    
    // The cached list is only reused when eliding
    if (elideDup && cachedNamespaceList != null) {
      return cachedNamespaceList;
    }
    
    cachedNamespaceList = new ArrayList<NamespaceBinding>();
    NamespaceBinding binding = tail;
    while (binding != null && binding.depth == depth) {
      if (!elideDup || !isEliding(binding)) {
        cachedNamespaceList.add(binding);
      }
      binding = binding.prev;
    }
    if (implicitUndeclare) {
        // Need to add a default undeclaration binding.
        binding = getBindingForPrefix("");
        // An empty-prefix binding at the current depth is already a declaration for this element.
        if (binding != null && binding.depth != depth) {
            // Default is declared in an enclosing scope; it needs to be undeclared
            if (!"".equals(binding.namespaceURI)) {
                // Synthetic binding with no prev, added only to the returned list and never to the
                // table.
                cachedNamespaceList.add(new NamespaceBinding("", "", depth, null));
            }
        }
    }
    
    List<NamespaceBinding> result = cachedNamespaceList;
    if (!elideDup) {
      clearCached(); // only an eliding list may be reused
    }
    return result;
  }

  /**
   * Returns true if this binding has the same namespace URI as the binding it
   * overrides.
   * 
   * @param currBinding
   * @return true if previous binding from same uri
   */
  private final boolean isEliding(NamespaceBinding currBinding) {
    final NamespaceBinding prevBinding = currBinding.overrides;
    return prevBinding != null
        && prevBinding.namespaceURI.equals(currBinding.namespaceURI);
  }

  /**
   * Generate a non-conflicting prefix for the given namespaceUri in this
   * scope. Declare a binding for this prefix to the namespaceUri in this scope.
   * Return the generated prefix.
   * 
   * @param namespaceUri
   * @return generated prefix
   */
  public String generatePrefixForNamespace(String namespaceUri) {
    String prefix;
    do {
      // Counter keeps growing across calls, so generated names are not reused until reset, and
      // prefixes already bound are skipped.
      prefix = "ns" + count++;
    } while (getBindingForPrefix(prefix) != null);
    addBinding(prefix, namespaceUri);
    return prefix;
  }

  /**
   * Equivalent to {@link #getNamespaceForPrefix(String) } but returns empty string instead of null.
   */
  public String getNamespaceURI(String prefix) {
    if (prefix == null) {
      throw new IllegalArgumentException();
    }

    final NamespaceBinding binding = getBindingForPrefix(prefix);
    if (binding != null ) {
      final String result = binding.namespaceURI;
      if (result != null) {
       return result;
      }
    }
    return "";
  }

  /**
   * Equivalent to {@link #getPrefixForNamespace(String) } but returns empty string if the default namespace prefix ("") is bound to the given namespace URI.
   */
  public String getPrefix(String namespaceURI) {
    if (namespaceURI == null) {
      throw new IllegalArgumentException();
    }
    
    final NamespaceBinding empty = getBindingForPrefix("");
    // The default namespace is reported first, because getPrefixForNamespace may find a different
    // prefix for the same URI.
    if (empty != null && namespaceURI.equals(empty.namespaceURI)) {
      return "";
    }
    
    return getPrefixForNamespace(namespaceURI);
  }

  public Iterator<String> getPrefixes(String namespaceURI) {
    if (namespaceURI == null) {
      throw new IllegalArgumentException();        
    }
    return getAllPrefixesForNamespace(namespaceURI);
  }

  /**
   * If true then {@link #getAllCurrentNamespacesList(boolean) } adds an explicit
   * undeclaration of the default namespace when a non-empty default namespace is
   * bound in an enclosing scope.
   * 
   * @param implicitUndeclare
   */
  public void setImplicitUndeclare(boolean implicitUndeclare) {
    this.implicitUndeclare = implicitUndeclare;
  }
  
}
