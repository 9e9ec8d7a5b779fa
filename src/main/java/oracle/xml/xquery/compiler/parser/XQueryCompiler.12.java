package oracle.xml.xquery.compiler.parser;

import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.CastExpression;
import oracle.xml.xquery.compiler.CastableExpression;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.InstanceOfExpression;
import oracle.xml.xquery.compiler.TreatExpression;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;

public class XQueryCompiler extends XQueryCompilerBase {
   public static final BitSet FOLLOW_RANGE_EXPR_in_rangeExpr5706 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_exprSingle_in_rangeExpr5710 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_exprSingle_in_rangeExpr5714 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_ADDITIVE_EXPR_in_additiveExpr5762 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_additiveOp_in_additiveExpr5766 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_PLUS_in_additiveOp5831 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_MINUS_in_additiveOp5845 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_exprSingle_in_additiveOp5866 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_exprSingle_in_additiveOp5871 = new BitSet(new long[]{2L});
   public static final BitSet FOLLOW_MULTIPLICATIVE_EXPR_in_multiplicitaveExpr5920 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_multiplicitaveOp_in_multiplicitaveExpr5924 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_STAR_in_multiplicitaveOp5983 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_DIV_in_multiplicitaveOp5997 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_IDIV_in_multiplicitaveOp6012 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_MOD_in_multiplicitaveOp6026 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_exprSingle_in_multiplicitaveOp6052 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_exprSingle_in_multiplicitaveOp6056 = new BitSet(new long[]{2L});
   public static final BitSet FOLLOW_UNION_EXPR_in_unionExpr6101 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_exprSingle_in_unionExpr6105 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
   public static final BitSet FOLLOW_exprSingle_in_unionExpr6109 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_INTERSECT_EXCEPT_EXPR_in_intersectExceptExpr6160 = new BitSet(new long[]{4L});
   public static final BitSet FOLLOW_intersectExceptOp_in_intersectExceptExpr6164 = new BitSet(new long[]{8L});
   public static final BitSet FOLLOW_exprSingle_in_intersectExceptOp6253 = new BitSet(new long[]{2L});

   public final Expression rangeExpr() throws RecognitionException {
      FirstOrderExpression expr = null;
      XQueryAST RANGE_EXPR172Tree = null;
      exprSingle_return exprSingle173 = null;
      exprSingle_return exprSingle174 = null;

      try {
         RANGE_EXPR172Tree = (XQueryAST)this.match(this.input, 342, FOLLOW_RANGE_EXPR_in_rangeExpr5706);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_exprSingle_in_rangeExpr5710);
         exprSingle173 = this.exprSingle();
         --this.state._fsp;
         this.pushFollow(FOLLOW_exprSingle_in_rangeExpr5714);
         exprSingle174 = this.exprSingle();
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         List<Expression> args = new ArrayList();
         args.add(exprSingle173 == null ? null : exprSingle173.result);
         args.add(exprSingle174 == null ? null : exprSingle174.result);
         expr = FirstOrderExpression.createNewFunctionCall(this.currentContext(), CompilerConstants.TO, args);
         this.setExprAndLoc(RANGE_EXPR172Tree, expr);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final Expression additiveExpr() throws RecognitionException {
      List<Expression> operands = new ArrayList();
      Expression expr = null;
      XQueryAST ADDITIVE_EXPR175Tree = null;
      Operator additiveOp176 = null;

      try {
         ADDITIVE_EXPR175Tree = (XQueryAST)this.match(this.input, 241, FOLLOW_ADDITIVE_EXPR_in_additiveExpr5762);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_additiveOp_in_additiveExpr5766);
         additiveOp176 = this.additiveOp(operands);
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         List<Operator> operators = new ArrayList();
         operators.add(additiveOp176);
         expr = CompilerTools.generateExpression(this.currentContext(), operands, operators);
         this.setExprAndLoc(ADDITIVE_EXPR175Tree, expr);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final Operator additiveOp(List<Expression> param) throws RecognitionException {
      Operator result = null;
      exprSingle_return exprSingle179 = null;
      exprSingle_return exprSingle180 = null;

      try {
         int alt59 = 2;
         int LA59_0 = this.input.LA(1);
         int alt;
         if(LA59_0 == 142) {
            alt = 1;
         } else {
            if(LA59_0 != 116) {
               throw new NoViableAltException("", 59, 0, this.input);
            }

            alt = 2;
         }

         switch(alt) {
         case 1:
            this.match(this.input, 142, FOLLOW_PLUS_in_additiveOp5831);
            result = CompilerConstants.GENERIC_ADD;
            break;
         case 2:
            this.match(this.input, 116, FOLLOW_MINUS_in_additiveOp5845);
            result = CompilerConstants.GENERIC_MINUS;
            break;
         default:
            break;
         }

         this.pushFollow(FOLLOW_exprSingle_in_additiveOp5866);
         exprSingle179 = this.exprSingle();
         --this.state._fsp;
         this.pushFollow(FOLLOW_exprSingle_in_additiveOp5871);
         exprSingle180 = this.exprSingle();
         --this.state._fsp;
         param.add(exprSingle179 == null?null:exprSingle179.result);
         param.add(exprSingle180 == null?null:exprSingle180.result);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return result;
   }

   public final Expression multiplicitaveExpr() throws RecognitionException {
      List<Expression> operands = new ArrayList();
      Expression expr = null;
      XQueryAST MULTIPLICATIVE_EXPR181Tree = null;
      Operator multiplicitaveOp182 = null;

      try {
         MULTIPLICATIVE_EXPR181Tree = (XQueryAST)this.match(this.input, 317, FOLLOW_MULTIPLICATIVE_EXPR_in_multiplicitaveExpr5920);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_multiplicitaveOp_in_multiplicitaveExpr5924);
         multiplicitaveOp182 = this.multiplicitaveOp(operands);
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         List<Operator> operators = new ArrayList();
         operators.add(multiplicitaveOp182);
         expr = CompilerTools.generateExpression(this.currentContext(), operands, operators);
         this.setExprAndLoc(MULTIPLICATIVE_EXPR181Tree, expr);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final Operator multiplicitaveOp(List<Expression> param) throws RecognitionException {
      Operator result = null;
      exprSingle_return exprSingle187 = null;
      exprSingle_return exprSingle188 = null;

     try {
         int alt60 = 4;
         switch(this.input.LA(1)) {
             case 48:
                 alt60 = 2;
                 break;
             case 84:
                 alt60 = 3;
                 break;
             case 114:
                 alt60 = 4;
                 break;
             case 175:
                 alt60 = 1;
                 break;
             default:
                 throw new NoViableAltException("", 60, 0, this.input);
         }

         switch(alt60) {
         case 1:
            this.match(this.input, 175, FOLLOW_STAR_in_multiplicitaveOp5983);
            result = CompilerConstants.GENERIC_MULTIPLY;
            break;
         case 2:
            this.match(this.input, 48, FOLLOW_DIV_in_multiplicitaveOp5997);
            result = CompilerConstants.GENERIC_DIVIDE;
            break;
         case 3:
            this.match(this.input, 84, FOLLOW_IDIV_in_multiplicitaveOp6012);
            result = CompilerConstants.GENERIC_IDIVIDE;
            break;
         case 4:
            this.match(this.input, 114, FOLLOW_MOD_in_multiplicitaveOp6026);
            result = CompilerConstants.GENERIC_MOD;
            break;
         default:
            break;
         }

         this.pushFollow(FOLLOW_exprSingle_in_multiplicitaveOp6052);
         exprSingle187 = this.exprSingle();
         --this.state._fsp;
         this.pushFollow(FOLLOW_exprSingle_in_multiplicitaveOp6056);
         exprSingle188 = this.exprSingle();
         --this.state._fsp;
         param.add(exprSingle187 == null?null:exprSingle187.result);
         param.add(exprSingle188 == null?null:exprSingle188.result);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return result;
   }

   public final Expression unionExpr() throws RecognitionException {
      Expression expr = null;
      XQueryAST UNION_EXPR189Tree = null;
      exprSingle_return exprSingle190 = null;
      exprSingle_return exprSingle191 = null;

      try {
         UNION_EXPR189Tree = (XQueryAST)this.match(this.input, 365, FOLLOW_UNION_EXPR_in_unionExpr6101);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_exprSingle_in_unionExpr6105);
         exprSingle190 = this.exprSingle();
         --this.state._fsp;
         this.pushFollow(FOLLOW_exprSingle_in_unionExpr6109);
         exprSingle191 = this.exprSingle();
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         FirstOrderExpression e1 = FirstOrderExpression.createNewFunctionCall(this.currentContext(), CompilerConstants.SORT_DOCORDER, CollectionTools.newList(exprSingle190 == null?null:exprSingle190.result));
         FirstOrderExpression e2 = FirstOrderExpression.createNewFunctionCall(this.currentContext(), CompilerConstants.SORT_DOCORDER, CollectionTools.newList(exprSingle191 == null?null:exprSingle191.result));
         expr = FirstOrderExpression.createNewFunctionCall(this.currentContext(), CompilerConstants.UNION, CollectionTools.newList(e1, e2));
         expr.setSourceLocation(this.createLocation(UNION_EXPR189Tree));
         this.setExprAndLoc(UNION_EXPR189Tree, expr);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final Expression intersectExceptExpr() throws RecognitionException {
      Expression expr = null;
      XQueryAST INTERSECT_EXCEPT_EXPR192Tree = null;
      intersectExceptOp_return intersectExceptOp193 = null;

      try {
         INTERSECT_EXCEPT_EXPR192Tree = (XQueryAST)this.match(this.input, 307, FOLLOW_INTERSECT_EXCEPT_EXPR_in_intersectExceptExpr6160);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_intersectExceptOp_in_intersectExceptExpr6164);
         intersectExceptOp193 = this.intersectExceptOp();
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         expr = this.createIntersectOrExceptExpr(intersectExceptOp193 == null?null:intersectExceptOp193.arg1, intersectExceptOp193 == null?null:intersectExceptOp193.arg2, intersectExceptOp193 == null?null:intersectExceptOp193.op, this.currentContext(), this.createLocation(INTERSECT_EXCEPT_EXPR192Tree));
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final intersectExceptOp_return intersectExceptOp() throws RecognitionException {
      intersectExceptOp_return retval = new intersectExceptOp_return();
      retval.start = this.input.LT(1);
      exprSingle_return exprSingle196 = null;
      exprSingle_return exprSingle197 = null;

      try {
         int alt61 = 2;
         int LA61_0 = this.input.LA(1);
         int alt;
         if(LA61_0 == 94) {
            alt = 1;
         } else {
            if(LA61_0 != 64) {
               throw new NoViableAltException("", 61, 0, this.input);
            }

            alt = 2;
         }

         switch(alt) {
         case 1:
            this.match(this.input, 94, FOLLOW_INTERSECT_in_intersectExceptOp6207);
            retval.op = CompilerConstants.INTERSECT;
            break;
         case 2:
            this.match(this.input, 64, FOLLOW_EXCEPT_in_intersectExceptOp6221);
            retval.op = CompilerConstants.EXCEPT;
            break;
         default:
            break;
         }

         this.pushFollow(FOLLOW_exprSingle_in_intersectExceptOp6241);
         exprSingle196 = this.exprSingle();
         --this.state._fsp;
         retval.arg1 = exprSingle196 == null?null:exprSingle196.result;
         this.pushFollow(FOLLOW_exprSingle_in_intersectExceptOp6253);
         exprSingle197 = this.exprSingle();
         --this.state._fsp;
         retval.arg2 = exprSingle197 == null?null:exprSingle197.result;
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return retval;
   }

   public final Expression instanceOfExpr() throws RecognitionException {
      Expression expr = null;
      XQueryAST INSTANCE_OF_EXPR198Tree = null;
      exprSingle_return exprSingle199 = null;
      XQueryType st = null;

      try {
         INSTANCE_OF_EXPR198Tree = (XQueryAST)this.match(this.input, 306, FOLLOW_INSTANCE_OF_EXPR_in_instanceOfExpr6288);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_exprSingle_in_instanceOfExpr6292);
         exprSingle199 = this.exprSingle();
         --this.state._fsp;
         this.pushFollow(FOLLOW_sequenceType_in_instanceOfExpr6296);
         st = this.sequenceType();
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         expr = exprSingle199 == null?null:exprSingle199.result;
         if(st != null) {
            expr = new InstanceOfExpression(this.currentContext(), expr, st);
         } else {
            expr = this.createCompileErrorExpression(expr);
         }

         this.setExprAndLoc(INSTANCE_OF_EXPR198Tree, expr);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final Expression treatExpr() throws RecognitionException {
      Expression expr = null;
      XQueryAST TREAT_EXPR200Tree = null;
      exprSingle_return exprSingle201 = null;
      XQueryType sequenceType202 = null;

      try {
         TREAT_EXPR200Tree = (XQueryAST)this.match(this.input, 358, FOLLOW_TREAT_EXPR_in_treatExpr6338);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_exprSingle_in_treatExpr6342);
         exprSingle201 = this.exprSingle();
         --this.state._fsp;
         this.pushFollow(FOLLOW_sequenceType_in_treatExpr6346);
         sequenceType202 = this.sequenceType();
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         expr = exprSingle201 == null?null:exprSingle201.result;
         if(sequenceType202 != null) {
            expr = new TreatExpression(this.currentContext(), expr, sequenceType202);
         } else {
            expr = this.createCompileErrorExpression(expr);
         }

         this.setExprAndLoc(TREAT_EXPR200Tree, expr);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final Expression castableExpr() throws RecognitionException {
      Expression expr = null;
      XQueryAST CASTABLE_EXPR203Tree = null;
      exprSingle_return exprSingle204 = null;
      singleType_return singleType205 = null;

      try {
         CASTABLE_EXPR203Tree = (XQueryAST)this.match(this.input, 256, FOLLOW_CASTABLE_EXPR_in_castableExpr6388);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_exprSingle_in_castableExpr6392);
         exprSingle204 = this.exprSingle();
         --this.state._fsp;
         this.pushFollow(FOLLOW_singleType_in_castableExpr6396);
         singleType205 = this.singleType();
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         expr = exprSingle204 == null?null:exprSingle204.result;
         if((singleType205 == null?null:singleType205.result) != null) {
            expr = new CastableExpression(this.currentContext(), expr, singleType205 == null?null:singleType205.result, singleType205 == null?false:singleType205.allowsEmpty);
         } else {
            expr = this.createCompileErrorExpression(expr);
         }

         this.setExprAndLoc(CASTABLE_EXPR203Tree, expr);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final Expression castExpr() throws RecognitionException {
      Expression expr = null;
      XQueryAST CAST_EXPR206Tree = null;
      exprSingle_return exprSingle207 = null;
      singleType_return singleType208 = null;

      try {
         CAST_EXPR206Tree = (XQueryAST)this.match(this.input, 257, FOLLOW_CAST_EXPR_in_castExpr6442);
         this.match(this.input, 2, (BitSet)null);
         this.pushFollow(FOLLOW_exprSingle_in_castExpr6446);
         exprSingle207 = this.exprSingle();
         --this.state._fsp;
         this.pushFollow(FOLLOW_singleType_in_castExpr6450);
         singleType208 = this.singleType();
         --this.state._fsp;
         this.match(this.input, 3, (BitSet)null);
         expr = exprSingle207 == null?null:exprSingle207.result;
         if((singleType208 == null?null:singleType208.result) != null) {
            expr = new CastExpression(this.currentContext(), expr, singleType208 == null?null:singleType208.result, singleType208 == null?false:singleType208.allowsEmpty);
         } else {
            expr = this.createCompileErrorExpression(expr);
         }

         this.setExprAndLoc(CAST_EXPR206Tree, expr);
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public final Expression unaryExpr() throws RecognitionException {
      Operator minusPlusParam = CompilerConstants.GENERIC_UNARY_PLUS;
      FirstOrderExpression expr = null;
      XQueryAST UNARY_EXPR209Tree = null;
      exprSingle_return exprSingle212 = null;

      try {
         UNARY_EXPR209Tree = (XQueryAST)this.match(this.input, 364, FOLLOW_UNARY_EXPR_in_unaryExpr6492);
         this.match(this.input, 2, (BitSet)null);

         label81:
         while(true) {
            int alt66 = 3;
            int LA66_0 = this.input.LA(1);
            if(LA66_0 == 142) {
               alt66 = 1;
            } else if(LA66_0 == 116) {
               alt66 = 2;
            }

            switch(alt66) {
            case 1:
               this.match(this.input, 142, FOLLOW_PLUS_in_unaryExpr6522);
               break;
            case 2:
               // each minus sign toggles the sign of the operand
               this.match(this.input, 116, FOLLOW_MINUS_in_unaryExpr6556);
               if(minusPlusParam != CompilerConstants.GENERIC_UNARY_MINUS) {
                  minusPlusParam = CompilerConstants.GENERIC_UNARY_MINUS;
                  break;
               }

               minusPlusParam = CompilerConstants.GENERIC_UNARY_PLUS;
               break;
            default:
               this.pushFollow(FOLLOW_exprSingle_in_unaryExpr6587);
               exprSingle212 = this.exprSingle();
               --this.state._fsp;
               this.match(this.input, 3, (BitSet)null);
               expr = FirstOrderExpression.createNewFunctionCall(this.currentContext(), minusPlusParam, CollectionTools.newList(exprSingle212 == null?null:exprSingle212.result));
               this.setExprAndLoc(UNARY_EXPR209Tree, expr);
               break label81;
            }
         }
      } catch (RecognitionException e) {
         this.reportError(e);
         this.recover(this.input, e);
      } finally {
         ;
      }

      return expr;
   }

   public static class exprSingle_return extends TreeRuleReturnScope {
      public Expression result;
   }

   public static class intersectExceptOp_return extends TreeRuleReturnScope {
      public Operator op;
      public Expression arg1;
      public Expression arg2;
   }
}
