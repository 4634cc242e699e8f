package com.ibm.arithmetic.decimal.edit;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;

import javax.validation.constraints.NotNull;

/**
 * Parser for edited pictures. Implements recursive descent with one token of lookahead over the
 * following grammar:
 *
 * {@snippet :
 *  <Edited>              ::= <Prologue> <ConsumerPicture> <Epilogue>
 *  <Prologue>            ::= LITERALS
 *  <ConsumerPicture>     ::= <Replacement> | <ZeroSuppression> | <Floating> | <NonFloating>
 *  <Epilogue>            ::= CREDIT | DEBIT | SIGN | EPS
 *
 *  <NonFloating>         ::= <NonConsumerPrologue> <NonFloatingPhrase>
 *  <NonConsumerPrologue> ::= ( SIGN | EPS ) ( CURRENCY | EPS )
 *  <NonFloatingPhrase>   ::= <LeftConsumerPhrase> <DecimalSeparator> <RightConsumerPhrase>
 *  <LeftConsumerPhrase>  ::= <ConsumerPhrase> RIGHT_POSITIONS | EPS
 *  <RightConsumerPhrase> ::= LEFT_POSITIONS <ConsumerPhrase>
 *  <DecimalSeparator>    ::= DOT | IMPLIEDDOT | EPS
 *  <ConsumerPhrase>      ::= ( CONSUMER | LITERALS )*
 *
 *  <Replacement>         ::= <NonConsumerPrologue> ( LITERALS | LEFT_ASTERISK )* RIGHT_POSITIONS <DecimalSeparator>
 *                            ( LITERALS | RIGHT_ASTERISK )* <NonFloatingPhrase>
 *  <ZeroSuppression>     ::= <NonConsumerPrologue> ( LITERALS | LEFT_Z )* RIGHT_POSITIONS <DecimalSeparator>
 *                            ( LITERALS | RIGHT_Z )* <NonFloatingPhrase>
 *  <Floating>            ::= <ForcedOptionalPrologue> ( LITERALS | LEFT_FORCED )* RIGHT_POSITIONS <DecimalSeparator>
 *                            ( LITERALS | RIGHT_FORCED )* <NonFloatingPhrase>
 * }
 * Replacement is chosen when the picture contains '*', zero suppression when it contains 'Z', and
 * floating insertion when the currency symbol, '+' or '-' occurs more than once.
 */
class Parser {

	public static final String COPYRIGHT = "© Copyright Northwind Labs 2023, 2024";

	private enum FormatterHint {
		Fixed,
		Floating,
		Replacement,
		ZeroSuppression
	}

	@NotNull
	public static Formatter parse(@NotNull Deque<Token> tokens) throws EditedPictureException {
		return createFormatter(tokens);
	}

	@NotNull
	private static Formatter createFormatter(@NotNull Deque<Token> tokens) throws EditedPictureException {
		Deque<FormatNode> nodes = new ArrayDeque<>();
		// Parse a copy so the caller's deque is left untouched and the full input can still be
		// shown in the error message below.
		Deque<Token> remainder = new ArrayDeque<>(tokens);
		FormatterHint hint = editedPicture(remainder, nodes);
		// Anything the grammar could not place stays behind here. For example, a second trailing
		// sign is left over because the epilogue takes at most one.
		if (!remainder.isEmpty()) {
			throw new EditedPictureException(
					"Unexpected Tokens remained after parsing complete.\nInput:     " + tokens
							+ "\nRemainder: " + remainder);
		}
		// The hint only picks the formatter class; every formatter gets the same flat node list.
		return switch (hint) {
		case Fixed -> new FixedInsertionFormatter(nodes);
		case Floating -> new FloatingInsertionFormatter(nodes);
		case Replacement -> new ReplacementFormatter(nodes);
		case ZeroSuppression -> new ZeroSuppressionFormatter(nodes);
		};
	}

	@NotNull
	private static FormatterHint editedPicture(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		prologue(tokens, nodes);
		FormatterHint hint = consumerPicture(tokens, nodes);
		epilogue(tokens, nodes);
		return hint;
	}

	private static void prologue(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		simpleLiterals(tokens, nodes);
	}

	@NotNull
	private static FormatterHint consumerPicture(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		// Computed before any token is consumed, so it counts repeats over everything after the
		// prologue, including the epilogue.
		Optional<Token> forcedOptional = findForcedOptional(tokens);
		// Priority is '*', then 'Z', then a repeated symbol. A picture with both '*' and 'Z', or
		// 'Z' and a repeated currency symbol, is parsed by the earlier branch only.
		if (isReplacementPhrase(tokens)) {
			replacementPicture(tokens, nodes);
			return FormatterHint.Replacement;
		} else if (isZeroSuppressionPhrase(tokens)) {
			zeroSuppressionPicture(tokens, nodes);
			return FormatterHint.ZeroSuppression;
		} else if (forcedOptional.isPresent()) {
			forcedOptionalPicture(tokens, nodes, forcedOptional.get());
			return FormatterHint.Floating;
		} else {
			nonFloatingPicture(tokens, nodes);
			return FormatterHint.Fixed;
		}
	}

	private static boolean isReplacementPhrase(@NotNull Deque<Token> tokens) {
		return tokens.stream().anyMatch(Tokens.Asterisk::equals);
	}

	private static boolean isZeroSuppressionPhrase(@NotNull Deque<Token> tokens) {
		return tokens.stream().anyMatch(Tokens.ZeroSuppression::equals);
	}

	private static void nonConsumerPrologue(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		Token next = tokens.peek();
		// At most one sign and then at most one currency symbol, in that order. A sign written
		// after the currency symbol is not taken here.
		if (Tokens.SignAlways.equals(next) || Tokens.SignIfNeg.equals(next)) {
			Token type = tokens.pop();
			nodes.add(new NonConsumer(type, 1));
			next = tokens.peek();
		}
		if (Tokens.Currency.equals(next)) {
			Token type = tokens.pop();
			nodes.add(new Literal(type, 1));
		}
	}

	private static void nonFloatingPicture(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		nonConsumerPrologue(tokens, nodes);
		nonFloatingPhrase(tokens, nodes);
	}

	private static void nonFloatingPhrase(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		leftConsumerPhrase(tokens, nodes);
		decimalSeparator(tokens, nodes);
		rightConsumerPhrase(tokens, nodes);
	}

	private static void decimalSeparator(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		Token next = tokens.peek();
		if (Tokens.Dot.equals(next)) {
			Token type = tokens.pop();
			nodes.add(new Literal(type, 1));
		} else if (Tokens.ImpliedDot.equals(next)) {
			Token type = tokens.pop();
			// 'V' becomes a control node rather than a literal, unlike '.'.
			nodes.add(new ControlNode.V(type, 1));
		}
	}

	private static void leftConsumerPhrase(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		// A phrase that starts with 'P' skips the left phrase entirely, so "PP99" gives a left P
		// node of count 2 followed by a consumer of 2.
		if (!isPosition(tokens.peek())) {
			consumerPhrase(tokens, nodes);
			rightPositions(tokens, nodes);
		}
	}

	private static void rightConsumerPhrase(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		leftPositions(tokens, nodes);
		consumerPhrase(tokens, nodes);
	}

	private static boolean isConsumer(Token t) {
		return Tokens.Numeric.equals(t);
	}

	private static void consumerPhrase(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		Token next = tokens.peek();
		// Digit runs and literal runs may alternate. For example, "99,999" gives Consumer(9,2),
		// Literal(',',1), Consumer(9,3).
		while (isConsumer(next) || isSimpleLiteral(next)) {
			if (isConsumer(next)) {
				Token type = tokens.pop();
				int count = repeatable(tokens, type);
				nodes.add(new Consumer(type, count));
			} else {
				simpleLiterals(tokens, nodes);
			}
			next = tokens.peek();
		}
	}

	/*
	 * REPLACEMENT. '*'s before the decimal separator become left optional consumers, those after it
	 * right optional consumers. The rest of the picture is parsed as a non-floating phrase.
	 */

	private static void replacementPicture(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		nonConsumerPrologue(tokens, nodes);
		replacementPhrase(tokens, nodes);
	}

	private static void replacementPhrase(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		Token next = tokens.peek();
		while (isSimpleLiteral(next) || isReplacement(next)) {
			if (isSimpleLiteral(next)) {
				// Before the separator, literals become optional. After it, they stay plain
				// literals.
				leftOptionalLiterals(tokens, nodes);
			} else {
				leftReplacement(tokens, nodes);
			}
			next = tokens.peek();
		}
		rightPositions(tokens, nodes);
		decimalSeparator(tokens, nodes);
		next = tokens.peek();
		while (isSimpleLiteral(next) || isReplacement(next)) {
			if (isSimpleLiteral(next)) {
				simpleLiterals(tokens, nodes);
			} else {
				rightReplacement(tokens, nodes);
			}
			next = tokens.peek();
		}
		// continue with other consumers and such
		nonFloatingPhrase(tokens, nodes);
	}

	private static boolean isReplacement(Token t) {
		return Tokens.Asterisk.equals(t);
	}

	private static void leftReplacement(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		replacement(tokens, nodes, true);
	}

	private static void rightReplacement(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		replacement(tokens, nodes, false);
	}

	private static void replacement(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes, boolean isLeft) {
		Token type = tokens.pop();
		int count = repeatable(tokens, type);
		// isLeft records which side of the decimal separator the '*' run fell on.
		nodes.add(new OptionalConsumer(type, count, isLeft));
	}

	/*
	 * ZERO SUPPRESSION. 'Z's before the decimal separator become left optional consumers, those after
	 * it right optional consumers.
	 */

	private static void zeroSuppressionPicture(
			@NotNull Deque<Token> tokens,
			@NotNull Deque<FormatNode> nodes) {
		nonConsumerPrologue(tokens, nodes);
		zeroSuppressionPhrase(tokens, nodes);
	}

	private static void zeroSuppressionPhrase(
			@NotNull Deque<Token> tokens,
			@NotNull Deque<FormatNode> nodes) {
		Token next = tokens.peek();
		while (isSimpleLiteral(next) || isZeroSuppression(next)) {
			if (isSimpleLiteral(next)) {
				leftOptionalLiterals(tokens, nodes);
			} else {
				leftZeroSuppression(tokens, nodes);
			}
			next = tokens.peek();
		}
		rightPositions(tokens, nodes);
		decimalSeparator(tokens, nodes);
		next = tokens.peek();
		while (isSimpleLiteral(next) || isZeroSuppression(next)) {
			if (isSimpleLiteral(next)) {
				simpleLiterals(tokens, nodes);
			} else {
				rightZeroSuppression(tokens, nodes);
			}
			next = tokens.peek();
		}
		nonFloatingPhrase(tokens, nodes);
	}

	private static boolean isZeroSuppression(Token t) {
		return Tokens.ZeroSuppression.equals(t);
	}

	private static void leftZeroSuppression(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		zeroSuppression(tokens, nodes, true);
	}

	private static void rightZeroSuppression(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		zeroSuppression(tokens, nodes, false);
	}

	private static void zeroSuppression(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes, boolean isLeft) {
		Token type = tokens.pop();
		int count = repeatable(tokens, type);
		nodes.add(new OptionalConsumer(type, count, isLeft));
	}

	/*
	 * FLOATING INSERTION. The repeated symbol (currency, '+' or '-') is the forced symbol and becomes
	 * an OPTIONAL CONSUMER. Simple literals before the decimal separator become optional literals.
	 */

	/**
	 * Handles the symbol that may precede a floating phrase: a single sign (as a non-consumer) when
	 * the currency symbol floats, or a single currency symbol (as a literal) when a sign floats.
	 *
	 * @param tokens  is a list of tokens remaining to be consumed
	 * @param nodes   is the list being formed
	 * @param forced  token represents which symbol must be consumed
	 */
	private static void forcedOptionalPrologue(
			@NotNull Deque<Token> tokens,
			@NotNull Deque<FormatNode> nodes,
			@NotNull Token forced) {
		Token next = tokens.peek();
		// Only the non-floating symbol may lead. A floating currency allows one sign, and a
		// floating sign allows one currency symbol.
		if (Tokens.Currency.equals(forced)) {
			// a leading sign is kept as a non-consumer
			if (Tokens.SignAlways.equals(next) || Tokens.SignIfNeg.equals(next)) {
				Token type = tokens.pop();
				nodes.add(new NonConsumer(type, 1));
			}
		} else if (Tokens.SignAlways.equals(forced) || Tokens.SignIfNeg.equals(forced)) {
			if (Tokens.Currency.equals(next)) {
				Token type = tokens.pop();
				nodes.add(new Literal(type, 1));
			}
		}
	}

	private static boolean isForcedOptional(Token next, @NotNull Token forced) {
		// Any other token, including the other sign or a '9', ends the floating run.
		return isSimpleLiteral(next) || forced.equals(next);
	}

	private static void forcedOptionalPicture(
			@NotNull Deque<Token> tokens,
			@NotNull Deque<FormatNode> nodes,
			@NotNull Token forced) {
		forcedOptionalPrologue(tokens, nodes, forced);
		forcedOptionalPhrase(tokens, nodes, forced);
	}

	private static void forcedOptionalPhrase(
			@NotNull Deque<Token> tokens,
			@NotNull Deque<FormatNode> nodes,
			@NotNull Token forced) {
		Token next = tokens.peek();
		// For example, with '$' forced, "$$,$$9.99" gives OptionalConsumer($,2,left),
		// OptionalLiteral(',',1), OptionalConsumer($,2,left), and then the non-floating phrase
		// takes "9.99".
		while (isForcedOptional(next, forced)) {
			if (isSimpleLiteral(next)) {
				leftOptionalLiterals(tokens, nodes);
			} else {
				leftForcedOptional(tokens, nodes, forced);
			}
			next = tokens.peek();
		}
		rightPositions(tokens, nodes);
		decimalSeparator(tokens, nodes);
		next = tokens.peek();
		while (isForcedOptional(next, forced)) {
			if (isSimpleLiteral(next)) {
				simpleLiterals(tokens, nodes); // Looping - Allows multiple commas, slashes and spaces
			} else {
				rightForcedOptional(tokens, nodes, forced);
			}
			next = tokens.peek();
		}
		// BACK TO 'NON-floating' Non-consumer version for the rest
		nonFloatingPhrase(tokens, nodes);
	}

	private static void leftForcedOptional(
			@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes, @NotNull Token type) {
		forcedOptional(tokens, nodes, type, true);
	}

	private static void rightForcedOptional(
			@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes, @NotNull Token type) {
		forcedOptional(tokens, nodes, type, false);
	}

	private static void forcedOptional(
			@NotNull Deque<Token> tokens,
			@NotNull Deque<FormatNode> nodes,
			@NotNull Token type,
			boolean isLeft) {
		var t = tokens.pop(); // remove the grammar symbol
		// This check runs only when assertions are enabled. Callers reach here only after peeking
		// the forced token.
		assert type.equals(t) : "Expected type to match " + type + " but found " + t + ".";
		int count = repeatable(tokens, type);
		nodes.add(new OptionalConsumer(type, count, isLeft));
	}

	private static boolean isTrailingSign(Token t) {
		return Tokens.Credit.equals(t)
				|| Tokens.Debit.equals(t)
				|| Tokens.SignAlways.equals(t)
				|| Tokens.SignIfNeg.equals(t);
	}

	/**
	 * The EPILOGUE may consist of a CREDIT or DEBIT, like 'CR' 'DB' or (single-char) '+' or '-' symbols.
	 *
	 * @param tokens  is a list of tokens remaining to be consumed
	 * @param nodes   is the list being formed
	 */
	private static void epilogue(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		Token next = tokens.peek();
		// Takes a single trailing sign, 'CR' or 'DB'. A second one is left in the remainder and
		// rejected.
		if (isTrailingSign(next)) {
			Token type = tokens.pop();
			nodes.add(new NonConsumer(type, 1));
		}
	}

	private static boolean isPosition(Token t) {
		return Tokens.Position.equals(t);
	}

	private static void leftPositions(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		positions(tokens, nodes, true);
	}

	private static void rightPositions(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		positions(tokens, nodes, false);
	}

	private static void positions(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes, boolean isLeft) {
		Token next = tokens.peek();
		if (isPosition(next)) {
			Token type = tokens.pop();
			int count = repeatable(tokens, type);
			// In the right phrase, P before the digits is marked left; in the left phrase, P after
			// the digits is marked right.
			nodes.add(new ControlNode.P(type, count, isLeft));
		}
	}

	private static boolean isSimpleLiteral(Token t) {
		// '0' is an inserted literal here, not a digit position.
		return Tokens.Comma.equals(t)
		|| Tokens.Space.equals(t) || Tokens.Slash.equals(t) || Tokens.Zero.equals(t);
	}

	private static void simpleLiterals(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		Token next = tokens.peek();
		while (isSimpleLiteral(next)) {
			Token type = tokens.pop();
			int count = repeatable(tokens, type);
			nodes.add(new Literal(type, count));
			next = tokens.peek();
		}
	}

	private static void leftOptionalLiterals(@NotNull Deque<Token> tokens, @NotNull Deque<FormatNode> nodes) {
		Token next = tokens.peek();
		// Takes one run per call; the callers loop to alternate literal runs with symbol runs.
		if (isSimpleLiteral(next)) {
			Token type = tokens.pop();
			int count = repeatable(tokens, type);
			nodes.add(new OptionalLiteral(type, count));
		}
	}

	/*
	 * A symbol may be repeated by writing it again or by following it with a REPEAT count (an
	 * integer in parens), which stands for that many occurrences of the symbol.
	 */

	private static int repeatable(@NotNull Deque<Token> tokens, @NotNull Token type) {
		return repeatable(tokens, type, 1);
	}

	/**
	 * Each adjacent copy of the symbol adds 1. A Repeat replaces the single occurrence just
	 * counted with its own count. For example, "9(3)9" gives 1, then 1-1+3=3, then 4.
	 */
	private static int repeatable(@NotNull Deque<Token> tokens, @NotNull Token type, int count) {
		Token next = tokens.peek();
		if (type.equals(next)) {
			tokens.pop(); // consume the token we peeked
			return repeatable(tokens, type, count + 1);
		} else if (next instanceof Token.Repeat) {
			Token.Repeat r = (Token.Repeat) tokens.pop(); // pop the Repeat-modifying thing
			return repeatable(tokens, type, count - 1 + r.count());
		} else {
			return count;
		}
	}

	@NotNull
	private static Optional<Token> findForcedOptional(@NotNull Deque<Token> tokens) {
		// Only a symbol occurring more than once floats. '$' is checked before '+', and '+' before
		// '-'.
		if (occurrences(tokens, Tokens.Currency) > 1) {
			return Optional.of(Tokens.Currency);
		} else if (occurrences(tokens, Tokens.SignAlways) > 1) {
			return Optional.of(Tokens.SignAlways);
		} else if (occurrences(tokens, Tokens.SignIfNeg) > 1) {
			return Optional.of(Tokens.SignIfNeg);
		} else {
			return Optional.empty();
		}
	}

	/**
	 * Counts the occurrences of the symbol, a repeat count after it standing for that many: "$(3)9" has 3.
	 */
	private static int occurrences(@NotNull Deque<Token> tokens, @NotNull Token type) {
		int count = 0;
		Token previous = null;
		for (Token t : tokens) {
			if (type.equals(t)) {
				count++;
			} else if (t instanceof Token.Repeat && type.equals(previous)) {
				count += ((Token.Repeat) t).count() - 1;
			}
			previous = t;
		}
		return count;
	}
}
