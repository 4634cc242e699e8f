/*
 * Formats a value against a picture with a floating currency or sign symbol. It specializes the
 * nodes with a space fill, places a single leader symbol, and returns an empty string when every
 * input digit is zero. Otherwise it recomputes the depth and resolves the nodes.
 */
package com.ibm.arithmetic.decimal.edit;

import java.util.Deque;
import java.util.Optional;

import javax.validation.constraints.NotNull;

/**
 * Floating-Insertion Editing uses Symbols to insert floating literal characters into an output string.
 */
class FloatingInsertionFormatter
extends Formatter {
    FloatingInsertionFormatter(@NotNull Deque<FormatNode> nodes) {
        super(nodes);
    }

    /**
     * Only the first OptionalConsumer whose type is currency or a sign decides the result.
     * Currency turns into a "$" Literal, and a sign turns into a NonConsumer that is resolved
     * against the value's sign. OptionalConsumers of other types are skipped.
     */
    @NotNull
    private static Optional<FormatNode> leaderOrEmpty(@NotNull Iterable<FormatNode> nodes) {
        for (FormatNode n : nodes)
            if (n instanceof OptionalConsumer) {
                Token type = n.type();
                if (Tokens.Currency.equals(type))
                    return Optional.of(new Literal(type, 1));
                else if (Tokens.SignAlways.equals(type)
                      || Tokens.SignIfNeg.equals(type))
                    return Optional.of(new NonConsumer(type, 1));
            }
        return Optional.empty();
    }

    @Override
    public @NotNull String
    format(@NotNull Value data) {
        Optional<FormatNode> leader = leaderOrEmpty(nodes);
        int depth = Formatter.depth(nodes, data);
        Deque<FormatNode> tnodes = Transformer.specialize(nodes, depth, Optional.of(Tokens.Space));
        if (leader.isPresent())
            tnodes = Transformer.placeLeader(tnodes, leader.get());
        // This uses the input count of the transformed nodes, so the zero check covers only the
        // digits that will actually be read.
        if (data.allZeros(Formatter.input(tnodes)))
            return "";
        depth = Formatter.depth(tnodes, data); // Need to update depth as tnodes changed
        return Formatter.formatHelper(tnodes, data, (depth < 0) ? -depth : 0);
    }

    /*------------------------------------------------------------*/
    public static final String COPYRIGHT = "© Copyright IBM Corp. 2023, 2024";
}
