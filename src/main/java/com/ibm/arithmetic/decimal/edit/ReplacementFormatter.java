package com.ibm.arithmetic.decimal.edit;

import java.util.Deque;
import java.util.Optional;

import javax.validation.constraints.NotNull;

/**
 * Formatter for pictures that contain the '*' replacement symbol.
 */
class ReplacementFormatter extends Formatter {

	public static final String COPYRIGHT = "© Copyright Northwind Labs 2023, 2024";

	ReplacementFormatter(@NotNull Deque<FormatNode> nodes) {
		super(nodes);
	}

	@Override
	@NotNull
	public String format(@NotNull Value data) {
		int depth = Formatter.depth(nodes, data);
		Deque<FormatNode> tnodes = Transformer.specialize(nodes, depth, Optional.of(Tokens.Asterisk));
		// when all input digits are zero, convert everything except the point and the asterisks
		if (data.allZeros(Formatter.input(tnodes)))
			tnodes = Transformer.convertAllExcept(tnodes, Tokens.Dot, Tokens.Asterisk);
		// A negative depth is passed on as its magnitude; a depth of zero or more passes 0.
		return Formatter.formatHelper(tnodes, data, (depth < 0) ? -depth : 0);
	}
}
