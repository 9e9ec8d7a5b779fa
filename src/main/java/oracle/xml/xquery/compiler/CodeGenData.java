/*
 * Holds the shared state used while expressions are turned into runtime iterators: the context, an
 * optional main module, a per-variable list of runtime variables, the set of variables bound to
 * materialized values, and two binder slots. A variable's list must be registered with
 * createRTVariables before addRTVariable or getRTVariables, which otherwise throw
 * IllegalStateException. Each binding method generates the return expression's code, then builds
 * an RTVariableBinder and leaves it in slot 0, or in slots 0 and 1. The caller then reads it
 * through getRTVariablesBinder.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.MaterializedTokenIterator;
import oracle.xml.xquery.operators.MainModule;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.core.RTVariableBinder;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Data structure to hold the data used in code generation
 *
 */
public final class CodeGenData
{
	private final Context m_codeGenContext;
	private final MainModule m_mainModule; //may be null

	/**
	 * A key with an empty list means the variable is registered but has no runtime variables yet,
	 * while an absent key means it is not registered, which is what hasRTVariables reports.
	 */
	private final Map<Variable, List<RTVariable>> m_allRTVariables;
	/**
	 * Filled by the binding methods before they generate the return expression, so code generated
	 * for that expression can query bindsToMaterialized.
	 */
	private final Set<Variable> m_bindsToMaterialized;
	/**
	 * Every binding call overwrites these slots, so a caller must read them through
	 * getRTVariablesBinder before the next binding call on this object.
	 */
	private RTVariableBinder m_varBinder0;
	private RTVariableBinder m_varBinder1;


	public CodeGenData(Context ctx)
	{
		this(ctx, null);
	}

	public CodeGenData(Context ctx, MainModule module)
	{
		m_codeGenContext = ctx;
		m_mainModule = module;
		m_allRTVariables = new HashMap<Variable, List<RTVariable>>();
		m_bindsToMaterialized = new HashSet<Variable>();
	}


	public Context getContext()
	{
		return m_codeGenContext;
	}

	public MainModule getMainModule()
	{
		return m_mainModule;
	}


	/**
	 * Registers an empty list of runtime variables for the given variable.
	 *
	 * @param var
	 */
	void createRTVariables(Variable var)
	{
		// Registering a variable a second time without an intervening resetRTVariables is
		// rejected, with the variable's canonical name as the message.
		List<RTVariable> list = m_allRTVariables.get(var);
		if (list != null)
			throw new IllegalStateException(var.getName().canonicalString());
		list = new ArrayList<RTVariable>();
		m_allRTVariables.put(var, list);
	}

	void resetRTVariables(Variable var)
	{
		// Removing the entry lets createRTVariables register the same variable again.
		m_allRTVariables.remove(var);
	}

	void addRTVariable(Variable var, RTVariable rtVar)
	{
		List<RTVariable> list = getExistingRTVariables(var);
		list.add(rtVar);
	}


	public boolean hasRTVariables(Variable var)
	{
		return m_allRTVariables.containsKey(var);
	}

	RTVariable[] getRTVariables(Variable var)
	{
		List<RTVariable> list = getExistingRTVariables(var);
		return list.toArray(new RTVariable[list.size()]);
	}


	private List<RTVariable> getExistingRTVariables(Variable var)
	{
		List<RTVariable> list = m_allRTVariables.get(var);
		if (list == null)
			throw new IllegalStateException("RTVariables are null for " + var);
		return list;
	}


	public void setBindsToMaterialized(Variable var)
	{
		m_bindsToMaterialized.add(var);
	}

	public boolean bindsToMaterialized(Variable var)
	{
		return m_bindsToMaterialized.contains(var);
	}





	/**
	 * Code generation of an item-wise (map) binding
	 * 
	 * @throws XQueryException
	 */
	public TokenIterator codeGenMapBinding(ForLetVariable var,
										   TokenIterator valueIterator,
										   Expression returnExpr) throws XQueryException
	{
		// A count above 1 forces materialization. For example, a variable used twice in the return
		// expression is bound to a materialized value.
		final int numOccurences = returnExpr.computeOccurences(var,
															   2);

		boolean mat = materializationRequired(var, returnExpr, numOccurences);
		// A value that already arrives as a MaterializedTokenIterator leaves the variable unmarked
		// here, unlike the let bindings, which mark it whenever mat is true.
		boolean couldBeMat = valueIterator instanceof MaterializedTokenIterator;
		if (mat && !couldBeMat)
			setBindsToMaterialized(var);

		TokenIterator expr;
		expr = returnExpr.codeGenCommonImpl( this);
		// The binder is built only after the return expression is generated. A nested binding
		// inside that expression also writes m_varBinder0, so it cannot replace this binder, and
		// the runtime variables read here include any added during that generation.
		m_varBinder0 =
			RTVariableBinder.createItemBinder(valueIterator,
											  var.getRTVariables(this),
											  mat,
											  couldBeMat,
											  var.isForAllowsEmpty(),
											  numOccurences);
		return expr;
	}

	public TokenIterator codeGenLetBinding(Variable var,
										   Expression valueExpr,
										   Expression returnExpr) throws XQueryException
	{
		final int numOccurences = returnExpr.computeOccurences(var,
															   2);

		// An unused let variable gets no binder, and its value expression is never generated.
		if (numOccurences == 0)
		{
			m_varBinder0 = null;
			return returnExpr.codeGenCommonImpl( this);
		}

		TokenIterator valueIterator = valueExpr.codeGenCommonImpl( this);

		boolean mat = materializationRequired(var, returnExpr, numOccurences);
		boolean couldBeMat = valueIterator instanceof MaterializedTokenIterator;

		if (mat)
			setBindsToMaterialized(var);

		TokenIterator expr;
		expr = returnExpr.codeGenCommonImpl( this);
		m_varBinder0 =
			RTVariableBinder.createSequenceBinder(valueIterator,
												  var.getRTVariables(this),
												  mat,
												  couldBeMat);
		return expr;
	}


	/**
	 * Code generates the let iterator for the let clause
	 *
	 * @param let0
	 * @param valueIterator
	 * @param returnExpr
	 * @throws XQueryException
	 */
	public TokenIterator codeGenLetBinding(Variable let0,
										   TokenIterator valueIterator,
										   Expression returnExpr) throws XQueryException
	{
		final int numOccurences = returnExpr.computeOccurences(let0,
															   2);

		if (numOccurences == 0)
		{
			m_varBinder0 = null;
			return returnExpr.codeGenCommonImpl( this);
		}

		boolean mat =
			materializationRequired(let0, returnExpr, numOccurences);
		boolean couldBeMat = valueIterator instanceof MaterializedTokenIterator;

		if (mat)
			setBindsToMaterialized(let0);

		TokenIterator expr;
		expr = returnExpr.codeGenCommonImpl( this);
		m_varBinder0 =
			RTVariableBinder.createSequenceBinder(valueIterator,
												  let0.getRTVariables(this),
												  mat,
												  couldBeMat);
		return expr;
	}


	/**
	 * Code generates the two let iterators
	 *
	 * @param let0
	 * @param valueIterator0
	 * @param let1
	 * @param valueIterator1
	 * @param returnExpr
	 * @throws XQueryException
	 */
	public TokenIterator codeGenDualLetBinding(Variable let0,
											   TokenIterator valueIterator0,
											   Variable let1,
											   TokenIterator valueIterator1,
											   Expression returnExpr) throws XQueryException
	{
		final int numOccurences0 = returnExpr.computeOccurences(let0,
																2);
		final int numOccurences1 = returnExpr.computeOccurences(let1,
																2);

		if (numOccurences0 == 0)
		{
			if (numOccurences1 == 0)
			{
				this.m_varBinder0 = null;
				this.m_varBinder1 = null;
				return returnExpr.codeGenCommonImpl( this);
			}
			else
			{
				final TokenIterator code =
					codeGenLetBinding(let1, valueIterator1, returnExpr);
				// codeGenLetBinding left let1's binder in slot 0. Moving it to slot 1 keeps each
				// slot matched to its variable's position and leaves slot 0 null for the unused
				// let0.
				m_varBinder1 = m_varBinder0;
				m_varBinder0 = null;
				return code;
			}
		}
		else
		{
			if (numOccurences1 == 0)
			{
				// Only let0 is used, so slot 1 is cleared and the single-let path fills slot 0.
				this.m_varBinder1 = null;
				return codeGenLetBinding(let0, valueIterator0, returnExpr);
			}
		}

		// Each variable gets its own decision. For example, let0 used twice is materialized, while
		// let1 used once and outside any loop is not.
		boolean mat0 =
			materializationRequired(let0, returnExpr, numOccurences0);
		boolean couldBeMat0 = valueIterator0 instanceof MaterializedTokenIterator;
		if (mat0)
			setBindsToMaterialized(let0);

		boolean mat1 =
			materializationRequired(let1, returnExpr, numOccurences1);
		boolean couldBeMat1 = valueIterator1 instanceof MaterializedTokenIterator;
		if (mat1)
			setBindsToMaterialized(let1);

		TokenIterator expr;
		expr = returnExpr.codeGenCommonImpl( this);
		final RTVariable[] rtVariables0 = let0.getRTVariables(this);
		final RTVariable[] rtVariables1 = let1.getRTVariables(this);
		m_varBinder0 =
			RTVariableBinder.createSequenceBinder(valueIterator0, rtVariables0,
												  mat0, couldBeMat0);
		m_varBinder1 =
			RTVariableBinder.createSequenceBinder(valueIterator1, rtVariables1,
												  mat1, couldBeMat1);

		return expr;
	}



	public RTVariableBinder getRTVariablesBinder(int varIndex)
	{
		// Only indexes 0 and 1 exist, matching the two positions of codeGenDualLetBinding. A slot
		// is null when its variable is unused.
		switch (varIndex)
		{
			case 0:
				return m_varBinder0;
			case 1:
				return m_varBinder1;
			default:
				throw new IllegalArgumentException(String.valueOf(varIndex));
		}
	}


	/**
	 * Returns true when the variable occurs more than once, carries a force_mat annotation equal
	 * to Boolean.TRUE, or is used inside a loop of the expression. For example, one occurrence
	 * with no annotation and no loop use gives false.
	 */
	private boolean materializationRequired(Variable var, Expression e, int numOccurences)
	{
		return
			numOccurences > 1 ||
			Boolean.TRUE.equals(var.getAnnotation("force_mat")) ||
			e.usesInsideLoop(var);

	}



}
