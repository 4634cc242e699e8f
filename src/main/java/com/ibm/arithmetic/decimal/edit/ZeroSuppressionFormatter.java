package com.ibm.arithmetic.decimal.edit;

import java.util.Deque;
import java.util.Optional;

import javax.validation.constraints.NotNull;

/**
 * Formatter that returns the empty string instead of a low-valued string of the value passed.
 */
class ZeroSuppressionFormatter extends Formatter {
  public static final String COPYRIGHT = "© Copyright IBM Corp. 2023, 2024";

  ZeroSuppressionFormatter(@NotNull Deque<FormatNode> nodes) {
    super(nodes);
  }

  @Override
  @NotNull
  public String format(@NotNull Value data) {
    // Depth is taken from the original nodes, before the optional ones are resolved.
    int depth = Formatter.depth(nodes, data);

    // Resolve optional nodes, using spaces as the replacement, then check whether the consumed data is all zeros.
    // If so, return an empty string.
    Deque<FormatNode> tnodes = Transformer.specialize(nodes, depth, Optional.of(Tokens.Space));
    // Not depth, the literal may have a decimal point occupying more places than the consumer
    if (data.allZeros(Formatter.input(tnodes))) {
      return "";
    }

    // We must now proceed to format as usual
    return Formatter.formatHelper(tnodes, data, depth < 0 ? -depth : 0);
  }
}
