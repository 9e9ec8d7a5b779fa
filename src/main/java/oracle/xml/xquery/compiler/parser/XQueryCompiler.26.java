package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.Signature;
import oracle.xml.xquery.operators.XQSEImplementationDetails;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.ExceptionHandler;
import oracle.xml.xquery.update.compiler.Goto;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.SetLabel;
import oracle.xml.xquery.update.compiler.TryPop;
import oracle.xml.xquery.update.compiler.TryPush;
import oracle.xml.xquery.update.compiler.UVMRoutine;
import oracle.xml.xquery.update.compiler.UnsetLabel;
import oracle.xml.xquery.update.compiler.tools.Tools;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xqjimpl.OXQCAnnotations;

public class XQueryCompiler extends
      oracle.xml.xquery.compiler.parser.XQueryCompilerBase {

   public static class assignedVarRef_return extends TreeRuleReturnScope {
      public QNameToken result;
   }

   public static class nameTest_return extends TreeRuleReturnScope {
      public NameTest result;
   }

   public static final BitSet FOLLOW_XQSE_FUNCTION_DECL_in_xqse_functionDecl16292 = new BitSet(
         new long[] { 4L });
   public static final BitSet FOLLOW_functionDeclCommon_in_xqse_functionDecl16302 = new BitSet(
         new long[] { 0L, 0L, 0L, 36028797018963968L });
   public static final BitSet FOLLOW_xqse_block_in_xqse_functionDecl16313 = new BitSet(
         new long[] { 8L });
   public static final BitSet FOLLOW_xqse_blockBody_in_xqse_block16349 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_BLOCK_STATEMENT_in_xqse_blockBody16380 = new BitSet(
         new long[] { 4L });
   public static final BitSet FOLLOW_xqse_blockVarDecls_in_xqse_blockBody16392 = new BitSet(
         new long[] { 8L, 0L, 0L, 108086391056891904L, 9640517952339968L,
               9007770485391360L });
   public static final BitSet FOLLOW_xqse_statementSequence_in_xqse_blockBody16414 = new BitSet(
         new long[] { 8L });
   public static final BitSet FOLLOW_xqse_simpleStatement_in_xqse_statementSequence16442 = new BitSet(
         new long[] { 2L, 0L, 0L, 36028797018963968L, 9640517952339968L,
               9007770485391360L });
   public static final BitSet FOLLOW_xqse_blockStatement_in_xqse_statementSequence16452 = new BitSet(
         new long[] { 2L, 0L, 0L, 36028797018963968L, 9640517952339968L,
               9007770485391360L });
   public static final BitSet FOLLOW_xqse_simpleStatement_in_xqse_statement16480 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_blockStatement_in_xqse_statement16490 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_setStatement_in_xqse_simpleStatement16512 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_procedureCall_in_xqse_simpleStatement16520 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_returnStatement_in_xqse_simpleStatement16528 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_ifStatement_in_xqse_simpleStatement16536 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_whileStatement_in_xqse_blockStatement16558 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_blockBody_in_xqse_blockStatement16570 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_iterateStatement_in_xqse_blockStatement16580 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_xqse_tryStatement_in_xqse_blockStatement16588 = new BitSet(
         new long[] { 2L });
   public static final BitSet FOLLOW_TRY_STATEMENT_in_xqse_tryStatement16610 = new BitSet(
         new long[] { 4L });
   public static final BitSet FOLLOW_xqse_block_in_xqse_tryStatement16614 = new BitSet(
         new long[] { 0L, 0L, 0L, 0L, 4L });
   public static final BitSet FOLLOW_xqse_catchStatement_in_xqse_tryStatement16624 = new BitSet(
         new long[] { 8L, 0L, 0L, 0L, 4L });
   public static final BitSet FOLLOW_CATCH_STATEMENT_in_xqse_catchStatement16658 = new BitSet(
         new long[] { 4L });
   public static final BitSet FOLLOW_nameTest_in_xqse_catchStatement16662 = new BitSet(
         new long[] { 4096L, 0L, 4611686018427387904L, 36028797018963968L,
               0L, 1125899906842624L });
   public static final BitSet FOLLOW_assignedVarRef_in_xqse_catchStatement16675 = new BitSet(
         new long[] { 4096L, 0L, 4611686018427387904L, 36028797018963968L,
               0L, 1125899906842624L });
   public static final BitSet FOLLOW_xqse_block_in_xqse_catchStatement16697 = new BitSet(
         new long[] { 8L });

   public final void xqse_functionDecl() throws RecognitionException {
      int preParseErrorCount = m_result.getErrorCount();

      QNameToken functionName = null;
      XQueryType returnType = null;
      XQuerySourceLocation functionLocation = null;

      List parameters = null;

      try {
         {
            XQueryAST functionDef = (XQueryAST) match(input, 376,
                  FOLLOW_XQSE_FUNCTION_DECL_in_xqse_functionDecl16292);
            // descend into the declaration node
            match(input, 2, null);
            pushFollow(FOLLOW_functionDeclCommon_in_xqse_functionDecl16302);
            List list68 = functionDeclCommon(true);
            state._fsp--;

            pushFollow(FOLLOW_xqse_block_in_xqse_functionDecl16313);
            List block69 = xqse_block();
            state._fsp--;

            // back up to the declaration node
            match(input, 3, null);

            // build accurate representation of function parameters
            {
               functionName = (QNameToken) list68.get(0);
               parameters = (List) list68.get(1);
               returnType = (XQueryType) list68.get(2);
               functionLocation = (XQuerySourceLocation) list68
                     .get(3);
               int postParseErrorCount = (Integer) list68.get(4);
               boolean isError = (block69 != null && m_result
                     .getErrorCount() <= postParseErrorCount) == false;

               OXQCAnnotations annotations = (OXQCAnnotations) list68
                     .get(6);

               // do not create the function if we have found an error!
               if (postParseErrorCount == preParseErrorCount) {
                  // add the parameter list as a series of declarations!

                  try {
                     List params = new ArrayList();
                     List paramTypes = new ArrayList();
                     Iterator iterator = parameters.iterator();

                     while (iterator.hasNext()) {
                        Variable param = (MutableVariable) iterator
                              .next();

                        params.add(param.getName());
                        paramTypes.add(param
                              .returnType(false));
                     }
                     Pair params1 = new Pair(
                           params, paramTypes);
                     Signature signature1 = new Signature(
                           params1, returnType);

                     block69
                           .add(0, Tools.createPAlloc(m_origCtx,
                                 parameters));
                     addReturnIfNecessary(block69,
                           functionLocation);

                     XQSEImplementationDetails details = new XQSEImplementationDetails(
                           new UVMRoutine(m_origCtx, block69));

                     if (isError)
                        details.setHasErrors(true);
                     Routine routine = createRoutine(
                           functionName, signature1,
                           ExpressionCategory.SIMPLE, details,
                           m_optionDecls, annotations,
                           functionLocation);

                     m_result.addFunction(routine);
                     m_origCtx.getOperatorManager()
                           .addOperator(routine);

                  } catch (XQueryException e) {
                     reportRecoverableError(functionDef, e);
                  }
               }

               // clean up the function's context
               popContext();
            }
         }
      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return;
   }

   public final List<Instruction> xqse_block()
         throws RecognitionException {
      List<Instruction> insts = null;

      pushContext();
      try {
         {
            pushFollow(FOLLOW_xqse_blockBody_in_xqse_block16349);
            List block70 = xqse_blockBody();
            state._fsp--;

            insts = block70;

            popContext();
         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return insts;
   }

   public final List<Instruction> xqse_blockBody()
         throws RecognitionException {
      List<Instruction> insts = new ArrayList();

      try {
         {
            match(input, 247,
                  FOLLOW_BLOCK_STATEMENT_in_xqse_blockBody16380);
            // the block node has children
            if (input.LA(1) == 2) {
               match(input, 2, null);

               // variable declarations come first
               loop80: do {
                  int alt80 = 2;
                  int LA80_0 = input.LA(1);

                  if ((LA80_0 == 248)) {
                     alt80 = 1;
                  }

                  switch (alt80) {
                  case 1:
                  {
                     pushFollow(FOLLOW_xqse_blockVarDecls_in_xqse_blockBody16392);
                     Instruction block73 = xqse_blockVarDecls();
                     state._fsp--;

                     if (block73 != null) {
                        insts.add(block73);
                     }

                  }
                     break;

                  default:
                     break loop80;
                  }
               } while (true);

               pushFollow(FOLLOW_xqse_statementSequence_in_xqse_blockBody16414);
               List block75 = xqse_statementSequence();
               state._fsp--;

               insts.addAll(block75);

               match(input, 3, null);
            }
         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return insts;
   }

   public final List<Instruction> xqse_statementSequence()
         throws RecognitionException {
      List<Instruction> insts = new ArrayList();

      try {
         {
            loop83: do {
               int alt83 = 3;
               switch (input.LA(1)) {
               // simple statements
               case 302:
               case 305:
               case 352:
               case 354: {
                  alt83 = 1;
               }
                  break;
               // block statements
               case 247:
               case 309:
               case 359:
               case 373: {
                  alt83 = 2;
               }
                  break;

               }

               switch (alt83) {
               case 1:
               {
                  pushFollow(FOLLOW_xqse_simpleStatement_in_xqse_statementSequence16442);
                  List list77 = xqse_simpleStatement();
                  state._fsp--;

                  insts.addAll(list77);
               }
                  break;
               case 2:
               {
                  pushFollow(FOLLOW_xqse_blockStatement_in_xqse_statementSequence16452);
                  List insts1 = xqse_blockStatement();
                  state._fsp--;

                  insts.addAll(insts1);
               }
                  break;

               default:
                  break loop83;
               }
            } while (true);

         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return insts;
   }

   public final List<Instruction> xqse_statement()
         throws RecognitionException {
      List<Instruction> insts = new ArrayList();

      try {
         {
            int alt84 = 2;
            switch (input.LA(1)) {
            // simple statements
            case 302:
            case 305:
            case 352:
            case 354: {
               alt84 = 1;
            }
               break;
            // block statements
            case 247:
            case 309:
            case 359:
            case 373: {
               alt84 = 2;
            }
               break;
            default:
               NoViableAltException nvae = new NoViableAltException("",
                     160, 0, input);

               throw nvae;

            }

            switch (alt84) {
            case 1:
            {
               pushFollow(FOLLOW_xqse_simpleStatement_in_xqse_statement16480);
               List simple1 = xqse_simpleStatement();
               state._fsp--;

               insts = simple1;
            }
               break;
            case 2:
            {
               pushFollow(FOLLOW_xqse_blockStatement_in_xqse_statement16490);
               List block1 = xqse_blockStatement();
               state._fsp--;

               insts = block1;
            }
               break;

            }

         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return insts;
   }

   public final List<Instruction> xqse_simpleStatement()
         throws RecognitionException {
      List<Instruction> insts = new ArrayList();

      try {
         int alt86 = 4;
         switch (input.LA(1)) {
         case 352: {
            alt86 = 1;
         }
            break;
         case 302: {
            alt86 = 2;
         }
            break;
         case 354: {
            alt86 = 3;
         }
            break;
         case 305: {
            alt86 = 4;
         }
            break;
         default:
            NoViableAltException nvae = new NoViableAltException("",
                  161, 0, input);

            throw nvae;

         }

         switch (alt86) {
         case 1:
         {
            pushFollow(FOLLOW_xqse_setStatement_in_xqse_simpleStatement16512);
            Instruction command1 = xqse_setStatement();
            state._fsp--;

            insts.add(command1);
         }
            break;
         case 2:
         {

            pushFollow(FOLLOW_xqse_procedureCall_in_xqse_simpleStatement16520);
            Instruction command2 = xqse_procedureCall();
            state._fsp--;

            insts.add(command2);
         }
            break;
         case 3:
         {

            pushFollow(FOLLOW_xqse_returnStatement_in_xqse_simpleStatement16528);
            Instruction command3 = xqse_returnStatement();
            state._fsp--;

            insts.add(command3);
         }
            break;
         case 4:
         {

            pushFollow(FOLLOW_xqse_ifStatement_in_xqse_simpleStatement16536);
            List command4 = xqse_ifStatement();
            state._fsp--;

            insts = command4;
         }
            break;

         }
      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return insts;
   }

   public final List<Instruction> xqse_blockStatement()
         throws RecognitionException {
      List<Instruction> insts = new ArrayList();

      Set outerInits = null;

      // iterator over the variables initialized inside a nested block
      Iterator nestedInits = null;

      try {
         int alt87 = 4;
         switch (input.LA(1)) {
         case 373: {
            alt87 = 1;
         }
            break;
         case 247: {
            alt87 = 2;
         }
            break;
         case 309: {
            alt87 = 3;
         }
            break;
         case 359: {
            alt87 = 4;
         }
            break;
         default:
            NoViableAltException nvae = new NoViableAltException("",
                  162, 0, input);

            throw nvae;

         }

         switch (alt87) {
         case 1:
         {
            pushFollow(FOLLOW_xqse_whileStatement_in_xqse_blockStatement16558);
            List command5 = xqse_whileStatement();
            state._fsp--;

            insts = command5;
         }
            break;
         case 2:
         {

            // remember the variables declared outside the nested block
            outerInits = m_xqseDeclaredVars;

            {
               pushContext();

               pushFollow(FOLLOW_xqse_blockBody_in_xqse_blockStatement16570);
               List command6 = xqse_blockBody();
               state._fsp--;

               insts = command6;

               // outer variables initialized in the nested block
               // count as initialized in the enclosing context too
               nestedInits = currentContext()
                     .xqse_getInitializedVars();
               popContext();

               while (nestedInits.hasNext()) {
                  Variable nestedVar = (Variable) nestedInits.next();

                  if (outerInits.contains(nestedVar))
                     currentContext()
                           .xqse_setVarInitialized(
                                 nestedVar);
               }

            }
         }
            break;
         case 3:
         {
            pushFollow(FOLLOW_xqse_iterateStatement_in_xqse_blockStatement16580);
            List command = xqse_iterateStatement();
            state._fsp--;

            insts = command;
         }
            break;
         case 4:
         {
            pushFollow(FOLLOW_xqse_tryStatement_in_xqse_blockStatement16588);
            List command1 = xqse_tryStatement();
            state._fsp--;

            insts = command1;
         }
            break;

         }
      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return insts;
   }

   public final List<Instruction> xqse_tryStatement()
         throws RecognitionException {
      List<Instruction> instructions = new ArrayList();
      List instr = new ArrayList();

      try {
         {
            match(input, 359,
                  FOLLOW_TRY_STATEMENT_in_xqse_tryStatement16610);
            match(input, 2, null);

            pushFollow(FOLLOW_xqse_block_in_xqse_tryStatement16614);
            List block2 = xqse_block();
            state._fsp--;

            // one or more catch statements
            int cnt88 = 0;
            loop88: do {
               int alt88 = 2;
               int LA88_0 = input.LA(1);

               if ((LA88_0 == 258)) {
                  alt88 = 1;
               }

               switch (alt88) {
               case 1:
               {
                  pushFollow(FOLLOW_xqse_catchStatement_in_xqse_tryStatement16624);
                  List block3 = xqse_catchStatement();
                  state._fsp--;

                  instr.add(block3);

                  cnt88++;
               }
                  break;

               default:
                  if (cnt88 >= 1)
                     break loop88;
                  EarlyExitException eee = new EarlyExitException(
                        163, input);

                  throw eee;
               }
            } while (true);

            match(input, 3, null);

            List trycode = block2;

            List labels = new ArrayList();

            List handlers = new ArrayList();
            // handler descr: List of (label, code)

            // First create a label for each catch statement,
            // and push the corresponding exception types on the handler
            // stack. Then add the labels to the corresponding
            // catch node in order to be able to distinguish
            // which catch section gets called in case of an exception.
            for (int i = 0; i < instr.size(); i++) {
               List el = (List) instr.get(i);

               NameTest typeTest = (NameTest) el.get(0);
               List vars = (List) el.get(1);
               List code = (List) el.get(2);

               Label l = createNewLabel();

               // the pair consists of the label and the code
               handlers.add(new Pair(l, code));

               ExceptionHandler h = new ExceptionHandler(typeTest, l);

               labels.add(h);

               for (int j = 0; j < vars.size(); j++)
                  h.add((MutableVariable) vars
                        .get(j));
            }

            // now fill the try code with the update instructions
            instructions.add(new TryPush(labels));
            instructions.addAll(trycode);
            instructions.add(new TryPop());

            Label endLabel = createNewLabel();

            SetLabel end = new SetLabel(endLabel);

            UnsetLabel endU = new UnsetLabel(endLabel);
            instructions.add(new Goto(endLabel));

            int numHandlers = handlers.size();
            for (int i = 0; i < numHandlers; i++) {
               Pair handler = (Pair) handlers.get(i);
               Label label = (Label) handler.first();
               List handlerCode = (List) handler
                     .second();

               SetLabel setLabel = new SetLabel(label);
               UnsetLabel unsetLabel = new UnsetLabel(label);

               instructions.add(setLabel);
               instructions.addAll(handlerCode);
               instructions.add(unsetLabel);

               if (i != (numHandlers - 1)) // not the last one!
                  instructions.add(new Goto(endLabel));
            }

            instructions.add(end);
            instructions.add(endU);

         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return instructions;
   }

   public final List xqse_catchStatement()
         throws RecognitionException {
      List catchStatement = new ArrayList();
      QNameToken qname = null;

      List vars = new ArrayList();

      nameTest_return test86 = null;

      assignedVarRef_return avar87 = null;

      pushContext();
      try {
         {
            match(input, 258,
                  FOLLOW_CATCH_STATEMENT_in_xqse_catchStatement16658);
            match(input, 2, null);

            pushFollow(FOLLOW_nameTest_in_xqse_catchStatement16662);
            test86 = nameTest('\0');
            state._fsp--;

            // zero or more variables bound to the error
            loop89: do {
               int alt89 = 2;
               int LA89_0 = input.LA(1);

               if ((LA89_0 == 370)) {
                  alt89 = 1;
               }

               switch (alt89) {
               case 1:
               {

                  pushFollow(FOLLOW_assignedVarRef_in_xqse_catchStatement16675);
                  avar87 = assignedVarRef();
                  state._fsp--;

                  qname = (avar87 != null) ? avar87.result
                        : null;

                  // 0 => type Qname, 1 => xs:string?, >1 => item()*

                  XQueryType type;

                  switch (vars.size()) {
                  case 0:
                     type = XQueryType.QNAME;
                     break;
                  case 1:
                     type = XQueryType.STRING_QUES;
                     break;
                  default:
                     type = XQueryType.ITEM_STAR;
                  }

                  MutableVariable var = new MutableVariable(
                        currentContext(), qname);
                  var.setType(type);
                  var
                        .setSourceLocation(createLocation((avar87 != null) ? (XQueryAST) avar87.start
                              : null));

                  addVariable(currentContext(), var,
                        (avar87 != null) ? (XQueryAST) avar87.start
                              : null);
                  vars.add(var);

               }
                  break;

               default:
                  break loop89;
               }
            } while (true);

            pushFollow(FOLLOW_xqse_block_in_xqse_catchStatement16697);
            List block = xqse_block();
            state._fsp--;

            match(input, 3, null);

            // catchStatement has the form:
            // nameTest, varList, block

            catchStatement.add((test86 != null) ? test86.result
                  : null);
            catchStatement.add(vars);
            catchStatement.add(block);

            popContext();
         }

      } catch (RecognitionException re) {
         reportError(re);
         recover(input, re);
      }
      return catchStatement;
   }
}
