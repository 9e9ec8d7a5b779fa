/*
 * Binds runtime variables to the tokens of an input iterator. The per-item variants make one
 * binding for each input item, and the sequence variants bind the whole input at once. A caller
 * calls open, then nextBinding until it returns false (the sequence variants never do), then
 * close; each binding rebinds every variable in varRefs. The item variants share their loop in
 * AbstractItemBinder, which drains the current item before moving on and can give one empty
 * binding for an empty input. The static factories choose a variant from optMat,
 * isAlreadyMaterialized and whether runtimeUses is zero.
 */
package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.MaterializedItemIterator;
import oracle.xml.xquery.iterators.MaterializedTokenIterator;
import oracle.xml.xquery.iterators.MaterializedTokenStream;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Binds Variables in immutable for expressions.
 *
 */
public abstract class RTVariableBinder
{
   /**
    * Source of the tokens to bind, read directly by the subclasses.
    */
   TokenIterator input;
   /**
    * Variables rebound on every binding; the binders built for a single variable keep it at index
    * 0.
    */
   RTVariable[] varRefs;
   public abstract RTVariableBinder clone(CloningContext ctx)
      throws CloneNotSupportedException;
   public abstract void open()
      throws XQueryException;
   public abstract void close()
      throws XQueryException;
   public abstract boolean nextBinding()
      throws XQueryException;
   /**
    * Only the item binders can report an empty binding; the sequence binders inherit this false.
    */
   public boolean isEmptyBinding()
   {
      return false;
   }
   RTVariableBinder(RTVariable[] varRefs, TokenIterator input)
   {
      this.varRefs = varRefs;
      this.input = input;
   }
   public RTVariable[] getVars()
   {
      return varRefs;
   }
   public TokenIterator getInput()
   {
      return input;
   }

   public static class MatItemBinder extends AbstractItemBinder
   {
      /**
       * Limits reading to the current input item, whose tokens are copied into mts so that several
       * variables can read the same item independently.
       */
      ItemIterator itemIter = new ItemIterator();
      MaterializedTokenStream mts = MaterializedTokenStream.create();
      /**
       * One iterator per variable over mts, created on the first binding and reset on later ones,
       * so the variables keep the same iterator objects across bindings.
       */
      protected MaterializedTokenStream.Iterator[] varRefBindings;
      /**
       * Passed to mts.init as its compact flag.
       */
      boolean optMat;
      public MatItemBinder(
         RTVariable[] vars, TokenIterator input, boolean optMat, boolean allowsEmpty)
      {
         super(vars, input, allowsEmpty);
         this.varRefBindings = new MaterializedTokenStream.Iterator[vars.length];
         this.optMat = optMat;
      }

      /**
       * Copies the next input item into mts. Because mts is re-initialised for each item, the
       * per-variable iterators only need a reset to see the new item. They are created and bound
       * once, while first is still true; nextBinding sets first to false only after this call.
       */
      public final void nextItemBinding()
         throws XQueryException
      {
         itemIter.bind(input);
         itemIter.open();
         mts.init(itemIter, false, optMat /*compact*/);
         if (first)
         {
            for (int i = 0; i < varRefs.length; i++)
            {
               varRefBindings[i] = mts.createIterator();
               varRefs[i].bind(varRefBindings[i]);
            }
         }
         else
         {
            for (int i = 0; i < varRefs.length; i++)
            {
              varRefBindings[i].reset();
            }
         }
      }

      public RTVariableBinder clone(CloningContext ctx)
         throws CloneNotSupportedException
      {
         // Variables and input are mapped through the cloning context, and the clone gets fresh
         // materialization state.
         RTVariable[] vars = new RTVariable[varRefs.length];
         for (int i = 0; i < varRefs.length; i++)
         {
            vars[i] = (RTVariable)ctx.getCloneFor(varRefs[i]);
         }
         TokenIterator clonedInput = ctx.getCloneFor(input);
         return new MatItemBinder(vars, clonedInput, optMat, allowsEmpty);
      }
      /**
       * Drains what remains of itemIter so that input is positioned at the next item before
       * hasNext is checked.
       */
      protected void exhaustCurrentItem()
         throws XQueryException
      {
         itemIter.exhaust();
      }
   }

   private static abstract class AbstractItemBinder
      extends RTVariableBinder
   {
      /**
       * Whether an empty input yields one binding to the empty sequence instead of none.
       */
      boolean allowsEmpty;
      /**
       * True after that empty binding, which leaves no current item to drain.
       */
      boolean isEmptyBinding;
      /**
       * True from open until the first binding is made.
       */
      boolean first;

      AbstractItemBinder(
         RTVariable[] vars, TokenIterator input, boolean allowsEmpty)
      {
         super(vars, input);
         this.allowsEmpty = allowsEmpty;
      }

      /**
       * Resets the per-run flags, so a reopened binder can again produce an empty binding.
       */
      public final void open()
         throws XQueryException
      {
         input.open();
         first = true;
         isEmptyBinding = false;
      }

      public final void close()
         throws XQueryException
      {
         input.close();
      }

      /**
       * Drains the previous item, then binds the next one. With allowsEmpty true, an input of
       * three items gives true three times, then false. An empty input gives true once, with every
       * variable bound to EmptyIterator, then false because first is now false. With allowsEmpty
       * false, an empty input gives false at once.
       */
      public final boolean nextBinding()
         throws XQueryException
      {
         if (!first && !isEmptyBinding)
         {
            exhaustCurrentItem();
         }
         if (!input.hasNext())
         {
            if (first && allowsEmpty)
            {
               first = false;
               isEmptyBinding = true;
               for (int i = 0; i < varRefs.length; i++)
               {
                  varRefs[i].bind(EmptyIterator.INSTANCE);
               }
               return true;
            }
            else
            {
               return false;
            }
         }

         nextItemBinding();
         first = false;
         return true;
      }
      protected abstract void nextItemBinding()
         throws XQueryException;

      protected abstract void exhaustCurrentItem()
         throws XQueryException;

      public final boolean isEmptyBinding()
      {
         return isEmptyBinding;
      }
   }

   public static class ItemBinder
      extends AbstractItemBinder
   {
      /**
       * Wraps input so that the variable sees only the current item.
       */
      ItemIterator itemIter = new ItemIterator();
      public ItemBinder(RTVariable var, TokenIterator input, boolean allowsEmpty)
      {
         super(new RTVariable[]{var}, input, allowsEmpty);
      }

      /**
       * The variable may have read only part of the item, so the rest is drained here to move
       * input to the next item; nothing is done if the item was read to the end.
       */
      protected void exhaustCurrentItem()
         throws XQueryException
      {
         if (!itemIter.isExhausted())
         {
            itemIter.open();
            itemIter.exhaust();
            itemIter.close();
         }
      }

      /**
       * Binds without copying: the single variable reads the item straight from input.
       */
      protected void nextItemBinding()
         throws XQueryException
      {
         itemIter.bind(input);
         varRefs[0].bind(itemIter);
      }

      public RTVariableBinder clone(CloningContext ctx)
         throws CloneNotSupportedException
      {
         RTVariable var = (RTVariable)ctx.getCloneFor(varRefs[0]);
         TokenIterator clonedInput = ctx.getCloneFor(input);
         return new ItemBinder(var, clonedInput, allowsEmpty);
      }

   }

   /**
    * Binds no variables but still steps through the input one item per binding, so the number of
    * bindings equals the number of items.
    */
   public static class NoOpItemBinder
      extends AbstractItemBinder
   {
      public NoOpItemBinder(TokenIterator input, boolean allowsEmpty)
      {
         super(new RTVariable[0], input, allowsEmpty);
      }
      public final void nextItemBinding()
         throws XQueryException
      {
         input.skipItems(1L);
      }

      /**
       * Empty because nextItemBinding already skipped the whole item.
       */
      protected final void exhaustCurrentItem()
         throws XQueryException
      {
      }
      public RTVariableBinder clone(CloningContext ctx)
         throws CloneNotSupportedException
      {
         return new NoOpItemBinder(ctx.getCloneFor(input), allowsEmpty);
      }
   }

   public static class AlreadyMaterializedItemBinder
      extends AbstractItemBinder
   {
      /**
       * One item iterator per variable; only the first reads matInput itself.
       */
      MaterializedItemIterator[] itemIters;
      /**
       * The same object as input, kept with its materialized type for getRuntimeClone.
       */
      MaterializedTokenIterator matInput;
      public AlreadyMaterializedItemBinder(
         RTVariable[] vars, MaterializedTokenIterator input, boolean allowsEmpty)
      {
         super(vars, input, allowsEmpty);
         this.itemIters = new MaterializedItemIterator[vars.length];
         for (int i = 0; i < vars.length; i++)
         {
            itemIters[i] = new MaterializedItemIterator();
         }
         this.matInput = input;
      }

      protected void exhaustCurrentItem()
         throws XQueryException
      {
         // do it only for the expanded item
         // others have never been opened, so don't attempt to skip
         if (!itemIters[0].isExhausted())
         {
            itemIters[0].open();
            itemIters[0].exhaust();
            itemIters[0].close();
         }
      }

      public void nextItemBinding()
         throws XQueryException
      {
         // Only the first variable's iterator reads matInput, which nextBinding drains and
         // advances; each other variable reads a fresh runtime clone of matInput taken for this
         // item.
         itemIters[0].bind(matInput);
         varRefs[0].bind(itemIters[0]);

         for (int i = 1; i < varRefs.length; i++)
         {
            itemIters[i].bind(matInput.getRuntimeClone());
            varRefs[i].bind(itemIters[i]);
         }
      }

      public RTVariableBinder clone(CloningContext ctx)
         throws CloneNotSupportedException
      {
         RTVariable[] vars = new RTVariable[varRefs.length];
         for (int i = 0; i < varRefs.length; i++)
         {
            vars[i] = (RTVariable)ctx.getCloneFor(varRefs[i]);
         }
         MaterializedTokenIterator clonedInput = (MaterializedTokenIterator)ctx.getCloneFor(input);
         return new AlreadyMaterializedItemBinder(vars, clonedInput, allowsEmpty);
      }
   }

   public static class AlreadyMaterializedSeqBinder
      extends RTVariableBinder
   {
      /**
       * Typed reference to input, used for getRuntimeClone.
       */
      MaterializedTokenIterator matInput;
      /**
       * Filled by open with matInput at index 0 and a runtime clone at every other index; open
       * must run before nextBinding, and vars must not be empty because open writes index 0.
       */
      TokenIterator[] inputs;
      public AlreadyMaterializedSeqBinder(
         RTVariable[] vars, MaterializedTokenIterator input)
      {
         super(vars, input);
         this.inputs = new TokenIterator[vars.length];
         this.matInput = input;
      }

      /**
       * The input is neither opened nor closed by this binder.
       */
      public void close()
         throws XQueryException
      {}
      /**
       * Rebinds the same iterators on every call and never returns false.
       */
      public boolean nextBinding()
         throws XQueryException
      {
         for(int i = 0; i < varRefs.length; i++)
         {
            varRefs[i].bind(inputs[i]);
         }
         return true;
      }
      public void open()
         throws XQueryException
      {
         inputs[0] = matInput;
         for (int i = 1; i < varRefs.length; i++)
         {
            inputs[i] = matInput.getRuntimeClone();
         }
      }

      public RTVariableBinder clone(CloningContext ctx)
         throws CloneNotSupportedException
      {
         RTVariable[] vars = new RTVariable[varRefs.length];
         for (int i = 0; i < varRefs.length; i++)
         {
            vars[i] = (RTVariable)ctx.getCloneFor(varRefs[i]);
         }
         MaterializedTokenIterator clonedInput = (MaterializedTokenIterator)ctx.getCloneFor(matInput);
         return new AlreadyMaterializedSeqBinder(vars, clonedInput);
      }
   }

   public static class MatSequenceBinder
      extends RTVariableBinder
   {
      boolean optMat;
      /**
       * Re-initialised from the whole input on each binding.
       */
      MaterializedTokenStream mts;
      public MatSequenceBinder(
         RTVariable[] vars, TokenIterator input, boolean optMat)
      {
         super(vars, input);
         this.optMat = optMat;
         mts = MaterializedTokenStream.create();
      }
      public final void open()
         throws XQueryException
      {
         input.open();
      }
      public final void close()
         throws XQueryException
      {
         input.close();
      }
      /**
       * Materializes the entire remaining input and gives each variable its own iterator over it;
       * never returns false.
       */
      public final boolean nextBinding()
         throws XQueryException
      {
         mts.init(input, false /*token tape*/, optMat /*compact*/);
         for (int i = 0; i < varRefs.length; i++)
         {
            varRefs[i].bind(mts.createIterator());
         }
         return true;
      }
      public RTVariableBinder clone(CloningContext ctx)
         throws CloneNotSupportedException
      {
         RTVariable[] vars = new RTVariable[varRefs.length];
         for (int i = 0; i < varRefs.length; i++)
         {
            vars[i] = (RTVariable)ctx.getCloneFor(varRefs[i]);
         }
         TokenIterator clonedInput = ctx.getCloneFor(input);
         return new MatSequenceBinder(vars, clonedInput, optMat);
      }

   }

   public static class SequenceBinder
      extends RTVariableBinder
   {
      /**
       * Binds the single variable directly to input without copying; open and close leave input
       * untouched.
       */
      public SequenceBinder(RTVariable var, TokenIterator input)
      {
         super(new RTVariable[]{var}, input);
      }
      public final void open()
         throws XQueryException
      {
      }
      public final void close()
         throws XQueryException
      {
      }

      public RTVariableBinder clone(CloningContext ctx)
         throws CloneNotSupportedException
      {
         RTVariable var = (RTVariable)ctx.getCloneFor(varRefs[0]);
         TokenIterator clonedInput = ctx.getCloneFor(input);
         return new SequenceBinder(var, clonedInput);
      }
      public final boolean nextBinding()
         throws XQueryException
      {
         varRefs[0].bind(input);
         return true;
      }
   }

   /**
    * A runtimeUses of zero overrides every flag and yields a NoOpItemBinder. Otherwise, optMat
    * true with isAlreadyMaterialized false gives a MatItemBinder with compact false, and optMat
    * false gives an ItemBinder over vars[0] alone, ignoring any other variables.
    * isAlreadyMaterialized true requires input to be a MaterializedTokenIterator, or the cast
    * fails.
    */
   public static RTVariableBinder createItemBinder(TokenIterator input, RTVariable[] vars, boolean optMat, boolean isAlreadyMaterialized, boolean allowsEmpty, int runtimeUses)
   {
      if (runtimeUses == 0)
      {
         return new NoOpItemBinder(input, allowsEmpty);
      }
      return optMat
         ? isAlreadyMaterialized
            ? new AlreadyMaterializedItemBinder(vars, (MaterializedTokenIterator)input, allowsEmpty)
            : new MatItemBinder(vars, input, false /*compact*/, allowsEmpty)
         : new ItemBinder(vars[0], input, allowsEmpty);
   }
   /**
    * Makes the same choice as createItemBinder without the runtimeUses check: both flags give
    * AlreadyMaterializedSeqBinder, optMat alone gives MatSequenceBinder with compact false, and
    * neither gives SequenceBinder over vars[0].
    */
   public static RTVariableBinder createSequenceBinder(TokenIterator input, RTVariable[] vars, boolean optMat, boolean isAlreadyMaterialized)
   {
      return optMat
         ? isAlreadyMaterialized
            ? new AlreadyMaterializedSeqBinder(vars, (MaterializedTokenIterator)input)
            : new MatSequenceBinder(vars, input, false /*compact*/)
         : new SequenceBinder(vars[0], input);
   }
}
