/*
 * Holds one floating symbol, such as a currency sign or a plus or minus. It reports its side of
 * the decimal point and is never resolved itself.
 */
package com.ibm.arithmetic.decimal.edit;

import java.util.Optional;

import javax.validation.constraints.NotNull;

/**
 * Class representing one floating EPS character (ex. currency, '+', '-').
 *
 * See {@link FormatNode} for more information.
 */
final class OptionalConsumer
extends Consumer {
    OptionalConsumer(@NotNull Token type, int count, boolean isLeft) {
        super(type, count);
        this.isLeft = isLeft;
    }

    private final boolean isLeft;

    @Override
    @NotNull Optional<Boolean> isLeft() {
        return Optional.of(isLeft);
    }

    @Override
    @NotNull String resolve(@NotNull Value data, int offset) {
        // FloatingInsertionFormatter reads only this node's type, and these nodes are expected to
        // be replaced before formatHelper runs. Reaching this line means that replacement did not
        // happen.
        throw new AssertionError(
            "Internal Error: Optional Consumers should not be resolved!"
        );
    }

    /*------------------------------------------------------------*/
    public static final String COPYRIGHT = "© Copyright IBM Corp. 2023, 2024";
}
