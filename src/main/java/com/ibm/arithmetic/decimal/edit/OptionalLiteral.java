/*
 * Holds a literal that is never resolved itself.
 */
package com.ibm.arithmetic.decimal.edit;

import javax.validation.constraints.NotNull;

final class OptionalLiteral
extends Literal {
    OptionalLiteral(@NotNull Token type, int count) {
        super(type, count);
    }

    @Override
    @NotNull String resolve(@NotNull Value data, int offset) {
        // Any call here means the node was not replaced before the final output was built.
        throw new AssertionError(
            "Internal Error: Optional Consumers should not be resolved!"
        );
    }

    /*------------------------------------------------------------*/
    public static final String COPYRIGHT = "© Copyright IBM Corp. 2023, 2024";
}
