package com.ibm.arithmetic.decimal.edit;

import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

/**
 * Formatters create Strings from EPS patterns ({@link #fromString}) for formatting Values in fixed-point format.
 * <p>
 * See the {@link Value} documentation for more details on formatting numbers.
 */
public abstract class Formatter {
    protected Formatter(@NotNull Collection<FormatNode> nodes) {
        this.nodes = Collections.unmodifiableCollection(nodes);
    }

    /**
     * How many input digits are required by all the nodes together?
     */
    static int input(@NotNull Collection<FormatNode> nodes) {
        return nodes.stream()
            .reduce(0, (acc, e) -> acc + e.inputRequired(), Integer::sum);
    }

    /**
     * Get the number of digits in the input {@link #nodes} until we reach a decimal separator
     * or a left-side 'P'.
     */
    static int inputBeforeDecSep(@NotNull Iterable<FormatNode> nodes) {
        int acc = 0;
        for (FormatNode n : nodes) {
            if (Token.isDecimalSeparator(n.type()))
                break;
            if (Tokens.Position.equals(n.type())) {
                assert(n.isLeft().isPresent()):
                    "Invalid Position node";
                if (n.isLeft().get()) // true iff LeftP
                    break;
            }
            acc += n.inputRequired();
        }
        return acc;
    }

    /**
     * Calculate the depth of the EPS wrt the Value (which it will format).
     * <p>
     * If the depth is negative, its negation is used as the starting offset during formatHelper.
     */
    static int depth(@NotNull Iterable<FormatNode> nodes, @NotNull Value data) {
        return (Formatter.inputBeforeDecSep(nodes) - data.scaledSize());
    }

    /**
     * Format the data as specified and return the String.
     */
    public abstract @NotNull String format(@NotNull Value data);

    /**
     * Parse a Formatter from an Edit Picture String (EPS).
     *
     * @param fmt the EPS
     * @throws EditedPictureException if the EPS is malformed
     * @return Formatter
     */
    public static @NotNull Formatter fromString(@NotNull String fmt)
    throws EditedPictureException {
        Deque<Token> tokens = Scanner.scan(fmt);
        return Parser.parse(tokens);
    }

    /**
     * Helper for formatting Values into Strings which builds the final String.
     * <p>
     * {@link FloatingInsertionFormatter} and possibly others use this
     * once they've transformed the EPS.
     */
    static @NotNull String
    formatHelper(@NotNull Iterable<FormatNode> nodes, @NotNull Value data, int offset) {
        var acc = new StringBuilder();
        for (FormatNode n : nodes) {
            acc.append(n.resolve(data, offset));
            offset += n.inputRequired();
        }
        return acc.toString();
    }

    final @NotNull Collection<FormatNode> nodes;

    @Override
    public String toString() {
        return "{ " + getClass().getSimpleName() + ": " + nodes.stream().map(Object::toString).collect(Collectors.joining(", ")) + " }";
    }

    /*------------------------------------------------------------*/
    public static final String COPYRIGHT = "© Copyright IBM Corp. 2023, 2024";
}
