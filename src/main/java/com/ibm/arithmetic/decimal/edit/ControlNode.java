/*
 * Holds the picture's control characters P and V, which add nothing to the output. A P node still
 * uses count input digits, which moves the offset that formatHelper passes to later nodes. A V
 * node uses none. P also records which side of the decimal point it sits on.
 * Formatter.inputBeforeDecSep stops counting integer digits at a left-side P.
 */
package com.ibm.arithmetic.decimal.edit;

import java.util.Optional;

import javax.validation.constraints.NotNull;

/**
 * Represents a Control EPS character: 'P' and 'V'.
 *
 * See {@link FormatNode} for more information.
 */
abstract class ControlNode
extends FormatNode {
    private ControlNode(@NotNull Token type, int count) {
        super(type, count);
        // Only Position nodes use input. For example, "PPP" with count 3 moves the offset forward
        // by 3 and emits nothing, while V moves it by 0.
        if (Tokens.Position.equals(type))
            this.input = count;
        else
            this.input = 0;
    }

    @Override
    int inputRequired() {
        return input;
    }

    @Override
    int outputLength() {
        return 0;
    }

    /**
     * Position node ('P'), which has to remember whether it stands on the left
     * or the right side of the decimal point.
     */
    static class P
    extends ControlNode {
        /**
         * Formatter.inputBeforeDecSep reads this through isLeft(). A value of true ends the count
         * of digits before the decimal point.
         */
        private final boolean isLeft;
        P(@NotNull Token type, int count, boolean isLeft) {
            super(type, count);
            this.isLeft = isLeft;
        }
        @Override
        @NotNull Optional<Boolean> isLeft() { return Optional.of(isLeft); }

        @Override
        @NotNull String resolve(@NotNull Value data, int offset) {
            if (!Tokens.Position.equals(type))
                throw new AssertionError(
                    "Internal Error: Did not recognize ControlNode.P with type '" + type + "'"
                );
            return "";
        }
    }

    static class V
    extends ControlNode {
        V(@NotNull Token type, int count) {
            super(type, count);
        }

        @Override
        @NotNull String resolve(@NotNull Value data, int offset) {
            if (!Tokens.ImpliedDot.equals(type))
                throw new AssertionError(
                    "Internal Error: Did not recognize ControlNode.V with type '" + type + "'"
                );
            return "";
        }
    }

    /*----------------*/
    final int  input;

    public static final String COPYRIGHT = "© Copyright IBM Corp. 2023, 2024";
}
