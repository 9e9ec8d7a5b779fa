package oracle.xml.xquery.compiler;

/**
 * Visits the nodes of an expression tree: {@link Expression#accept} calls the method for the
 * class of the node.
 */
public interface ExpressionVisitor
{
    /** Visits a {@link CastExpression}. */
    void visitCastExpression(CastExpression e);

    /** Visits a {@link CastableExpression}. */
    void visitCastableExpression(CastableExpression e);

    /** Visits a {@link CatchClauseVariable}. */
    void visitCatchClauseVariable(CatchClauseVariable e);

    /** Visits a {@link ComplexConstantExpression}. */
    void visitComplexConstantExpression(ComplexConstantExpression e);

    /** Visits a {@link ConstantExpression}. */
    void visitConstantExpression(ConstantExpression e);

    /** Visits a {@link ConvertSimpleOperandExpression}. */
    void visitConvertSimpleOperandExpression(ConvertSimpleOperandExpression e);

    /** Visits a {@link CountVariable}. */
    void visitCountVariable(CountVariable e);

    /** Visits a {@link CreateIndexExpression}. */
    void visitCreateIndexExpression(CreateIndexExpression e);

    /** Visits a {@link DeleteExpression}. */
    void visitDeleteExpression(DeleteExpression e);

    /** Visits a {@link DummyVariable}. */
    void visitDummyVariable(DummyVariable e);

    /** Visits a {@link EvalExpression}. */
    void visitEvalExpression(EvalExpression e);

    /** Visits a {@link ExitExpression}. */
    void visitExitExpression(ExitExpression e);

    /** Visits a {@link FLWRExpression}. */
    void visitFLWRExpression(FLWRExpression e);

    /** Visits a {@link FilterExpression}. */
    void visitFilterExpression(FilterExpression e);

    /** Visits a {@link IfThenElseExpression}. */
    void visitIfThenElseExpression(IfThenElseExpression e);

    /** Visits a {@link InsertExpression}. */
    void visitInsertExpression(InsertExpression e);

    /** Visits a {@link FirstOrderExpression}. */
    void visitFirstOrderExpression(FirstOrderExpression e);

    /** Visits a {@link GeneralFLWGDORExpression}. */
    void visitGeneralFLWGDORExpression(GeneralFLWGDORExpression e);

    /** Visits a {@link VariableRef}. */
    void visitVariableRef(VariableRef e);

    /** Visits a {@link ForLetVariable}. */
    void visitForLetVariable(ForLetVariable e);

    /** Visits a {@link ExternalVariable}. */
    void visitExternalVariable(ExternalVariable e);

    /** Visits a {@link ParameterVariable}. */
    void visitParameterVariable(ParameterVariable e);

    /** Visits a {@link BlockVariable}. */
    void visitBlockVariable(BlockVariable e);

    /** Visits a {@link GroupVariable}. */
    void visitGroupVariable(GroupVariable e);

    /** Visits a {@link PartitionVariable}. */
    void visitPartitionVariable(PartitionVariable e);

    /** Visits a {@link JoinExpression}. */
    void visitJoinExpression(JoinExpression e);

    /** Visits a {@link MatchExpression}. */
    void visitMatchExpression(MatchExpression e);

    /** Visits a {@link TypeMatchExpression}. */
    void visitTypeMatchExpression(TypeMatchExpression e);

    /** Visits a {@link TreatExpression}. */
    void visitTreatExpression(TreatExpression e);

    /** Visits a {@link InstanceOfExpression}. */
    void visitInstanceOfExpression(InstanceOfExpression e);

    /** Visits a {@link MapExpression}. */
    void visitMapExpression(MapExpression e);

    /** Visits a {@link LetExpression}. */
    void visitLetExpression(LetExpression e);

    /** Visits a {@link SortExpression}. */
    void visitSortExpression(SortExpression e);

    /** Visits a {@link SetExpression}. */
    void visitSetExpression(SetExpression e);

    /** Visits a {@link NodeConstructor}. */
    void visitNodeConstructor(NodeConstructor e);

    /** Visits a {@link QuantifiedExpression}. */
    void visitQuantifiedExpression(QuantifiedExpression e);

    /** Visits a {@link TypeswitchExpression}. */
    void visitTypeswitchExpression(TypeswitchExpression e);

    /** Visits a {@link SwitchExpression}. */
    void visitSwitchExpression(SwitchExpression e);

    /** Visits a {@link TryCatchExpression}. */
    void visitTryCatchExpression(TryCatchExpression e);

    /** Visits a {@link TransformExpression}. */
    void visitTransformExpression(TransformExpression e);

    /** Visits a {@link RenameExpression}. */
    void visitRenameExpression(RenameExpression e);

    /** Visits a {@link ReplaceExpression}. */
    void visitReplaceExpression(ReplaceExpression e);

    /** Visits a {@link WhileExpression}. */
    void visitWhileExpression(WhileExpression e);

    /** Visits a {@link BlockExpression}. */
    void visitBlockExpression(BlockExpression e);

    /** Visits a {@link ApplyExpression}. */
    void visitApplyExpression(ApplyExpression e);
}
