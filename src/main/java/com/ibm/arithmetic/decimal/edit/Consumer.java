/*
 * Handles a run of digit positions in an edited picture. It takes count characters from the value,
 * starting at the offset that Formatter.formatHelper passes in, and outputs the same count of
 * characters.
 */
package com.ibm.arithmetic.decimal.edit;

import javax.validation.constraints.NotNull;

/**
 * Class representing one {@code <data-character-string>} in an EPS.
 *
 * See {@link FormatNode} for more information.
 */
class Consumer
extends FormatNode {
    Consumer(@NotNull Token type, int count) {
        super(type, count);
    }

    @Override
    int inputRequired() {
        return count;
    }

    @Override
    int outputLength() {
        return count;
    }

    @Override
    @NotNull String resolve(@NotNull Value data, int offset) {
        // Only the Numeric token is valid here. Any other token means the node was built wrongly.
        if (!Tokens.Numeric.equals(type))
            throw new AssertionError(
                "Internal Error: Did not recognize Consumer with token '" + type + "'"
            );
        String read = data.get(offset, count);
        // If the read is shorter than count, zeros are added on the right so the output length
        // matches outputLength. For example, count 3 and read "7" give "700".
        return (read.length() < count)
            ? read.concat(repeat("0", count - read.length()))
            : read;
    }
}
