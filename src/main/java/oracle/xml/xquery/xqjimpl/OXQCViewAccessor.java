package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.OXQView;

/** Holds an extension view created on construction and hands it out by class */
abstract class OXQCViewAccessor<T> implements OXQView.OXQViewAccessor {

    private final T m_oxqView;

    protected OXQCViewAccessor() {
      // Called from the superclass constructor, so createOXQView runs before subclass fields are
      // initialized and must not rely on them.
      m_oxqView = createOXQView();
    }

    @Override
    public final <V> V getOXQView(Class<V> xi) {
      // Throws ClassCastException if the view does not implement the requested type.
      return xi.cast(this.m_oxqView);
    }

    protected abstract T createOXQView();
}
