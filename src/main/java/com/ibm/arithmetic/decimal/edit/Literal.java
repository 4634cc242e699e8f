package com.ibm.arithmetic.decimal.edit;

import javax.validation.constraints.NotNull;

/**
 * Class representing one fixed literal in an EPS:
 * <pre>{@code <B, 0, '*', '.', '/', '$', ','> }</pre>
 *
 * See {@link FormatNode} for more information.
 */
class Literal
extends NonConsumer {
    Literal(@NotNull Token type, int count) {
        super(type, count);
    }

    /** Helper for converting tokens into their appropriate character representations */
    @NotNull String resolve(@NotNull Token type) {
        if (Tokens.Asterisk.equals(type))
            return "*";
        else if (Tokens.Dot.equals(type))
            return ".";
        else if (Tokens.Currency.equals(type))
            return "$";
        else if (Tokens.Comma.equals(type))
            return ",";
        else if (Tokens.Slash.equals(type))
            return "/";
        else if (Tokens.Space.equals(type))
            return " ";
        else if (Tokens.Zero.equals(type))
            return "0";
        else
            throw new AssertionError(
                "Internal Error: Did not recognize Literal with type '" + type + "'"
            );
    }

    @Override
    @NotNull String resolve(@NotNull Value data, int offset) {
        return repeat(resolve(type), count);
    }

    /*------------------------------------------------------------*/
    public static final String COPYRIGHT = "© Copyright IBM Corp. 2023, 2024";
}
