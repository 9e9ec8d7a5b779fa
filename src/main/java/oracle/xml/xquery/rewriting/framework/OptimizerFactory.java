package oracle.xml.xquery.rewriting.framework;

import oracle.xml.xquery.rewriting.optimizers.CoreOptimizerImpl;
import oracle.xml.xquery.rewriting.optimizers.LDOptimizerImpl;
import oracle.xml.xquery.rewriting.optimizers.LDViewOptimizerImpl;

/**
 * Makes optimizers. A rule keeps state while it is applied, so each optimizer made is used by
 * one thread at a time.
 */
public class OptimizerFactory
{
    private static final OptimizerFactory INSTANCE = new OptimizerFactory();

    private OptimizerFactory()
    {
    }

    /**
     * Returns the factory.
     */
    public static OptimizerFactory getInstance()
    {
        return INSTANCE;
    }

    /**
     * Returns a new optimizer of the kind.
     */
    public Optimizer createOptimizer(Optimizer.Kind kind)
    {
        switch (kind)
        {
            case LD_VIEW:
                return new LDViewOptimizerImpl();
            case UPTGEN:
                // UPTGEN gets the LD optimizer, which does not unfold views. Only LD_VIEW gets the
                // unfolding one.
                return new LDOptimizerImpl();
            default:
                // CORE and any later kind land here. A null kind throws NullPointerException at
                // the switch.
                return new CoreOptimizerImpl();
        }
    }
}
