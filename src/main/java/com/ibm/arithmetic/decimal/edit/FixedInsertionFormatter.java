/*
 * Formats a value against an edited picture whose inserted characters stay in fixed places. It
 * works out the depth, then specializes the nodes with no fill token, and then resolves them in
 * order through formatHelper.
 */
package com.ibm.arithmetic.decimal.edit;

import java.util.Deque;
import java.util.Optional;

import javax.validation.constraints.NotNull;

/**
 * Fixed-Insertion Editing uses Symbols to insert fixed literal characters into an output string.
 */
class FixedInsertionFormatter
extends Formatter {
    FixedInsertionFormatter(@NotNull Deque<FormatNode> nodes) {
        super(nodes);
    }

    @Override
    public @NotNull String
    format(@NotNull Value data) {
        int depth = Formatter.depth(nodes, data);
        Deque<FormatNode> tnodes = Transformer.specialize(nodes, depth, Optional.empty());
        // A negative depth means the value has more digits ahead of the point than the picture
        // does. Starting the read at -depth skips them: a depth of -2 starts the read at offset 2.
        return Formatter.formatHelper(tnodes, data, (depth < 0) ? -depth : 0);
    }

    /*------------------------------------------------------------*/
    public static final String COPYRIGHT = "© Copyright IBM Corp. 2023, 2024";
}
