package com.ibm.arithmetic.decimal.edit;

import javax.validation.constraints.NotNull;

/**
 * Class representing one fixed output-only EPS character:
 * <pre>{@code<CR, DB, -, +>}</pre>
 *
 * In a fixed EPS, all Non-Consumers resolve to literal characters ({@code +}, {@code -}, {@code "CR"}, etc).
 *
 * See {@link FormatNode} for more information.
 */
class NonConsumer
extends FormatNode {
    NonConsumer(@NotNull Token type, int count) {
        super(type, count);
    }

    /** Non-Consumers never consume input data, they just generate output text */
    @Override
    int inputRequired() {
        return 0;
    }

    /** CR and DB NonConsumers have a length of two */
    @Override
    int outputLength() {
        return (Tokens.Credit.equals(type) || Tokens.Debit.equals(type)) ? (2 * count) : count;
    }

    @Override
    @NotNull String resolve(@NotNull Value data, int offset) {
        if (Tokens.SignAlways.equals(type))
            return (!data.isNonNegative()) ? "-" : "+";
        else if (Tokens.SignIfNeg.equals(type))
            return (!data.isNonNegative()) ? "-" : " ";
        else if (Tokens.Credit.equals(type))
            return (!data.isNonNegative()) ? "CR" : "  ";
        else if (Tokens.Debit.equals(type))
            return (!data.isNonNegative()) ? "DB" : "  ";
        else
            throw new AssertionError(
                "Internal Error: Did not recognize NonConsumer with type '" + type + "'"
            );
    }

    /*------------------------------------------------------------*/
    public static final String COPYRIGHT = "© Copyright IBM Corp. 2023, 2024";
}
