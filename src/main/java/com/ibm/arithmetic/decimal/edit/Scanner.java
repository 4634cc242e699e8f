/*
 * Turns a picture string into a deque of tokens in the same left-to-right order as its characters.
 * The input is upper-cased first, so lower-case letters such as "z", "v" or "cr" are accepted.
 * Most characters map to one shared token from Tokens. "CR" and "DB" each become a single
 * two-character token. A parenthesized integer becomes a Repeat token that follows the symbol it
 * counts. Malformed pictures raise EditedPictureException, while 'S' and 'E' raise
 * UnsupportedOperationException.
 */
package com.ibm.arithmetic.decimal.edit;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.validation.constraints.NotNull;

/**
 * Lexical scanner for edited pictures. Turns the format string into TOKENS that carry
 * semantics. Tokens are used for RECURSIVE DESCENT PARSING.
 */
class Scanner {

	public static final String COPYRIGHT = "© Copyright Northwind Labs 2023, 2024";

	/**
	 * Passes only when a character follows index i. A picture ending in a lone "C" or "D" fails
	 * here before charAt(i + 1) could go out of range.
	 */
	private static void requireNext(@NotNull String fmt, int i) throws EditedPictureException {
		if (fmt.length() > i + 1)
			return;
		else
			throw new EditedPictureException("Expected character after '" + fmt.charAt(i) + "'");
	}

	@NotNull
	private static final Token mustMatch(char c, char m, @NotNull Token type) throws EditedPictureException {
		if (c == m)
			return type;
		else
			throw new EditedPictureException("Expected '" + m + "' to complete " + type + ", but found '" + c + "'.");
	}

	@NotNull
	private static Token scanCount(@NotNull String fmt, int open, int close) throws EditedPictureException {
		if (close < 0)
			throw new EditedPictureException("Unclosed '(' in format string at column " + open);
		int count = Integer.parseInt(fmt.substring(open + 1, close));
		return new Token.Repeat(count);
	}

	/*
	 * Scans the format string, converted to upper-case, into a list of tokens.
	 */

	@NotNull
	static Deque<Token> scan(@NotNull String input) throws EditedPictureException {
		String fmt = input.toUpperCase();
		Deque<Token> tokens = new ArrayDeque<>();
		for (int i = 0; i < fmt.length(); i++) {
			char c = fmt.charAt(i);
			switch (c) {
			case '$': // control.Currency('$'):
				tokens.add(Tokens.Currency);
				break;
			case '*': // control.Asterisk('*'):
				tokens.add(Tokens.Asterisk);
				break;
			case '+': // control.SignAlways('+'):
				tokens.add(Tokens.SignAlways);
				break;
			case '-': // control.SignIfNeg('-'):
				tokens.add(Tokens.SignIfNeg);
				break;
			case 'C': // COBOL CR
				requireNext(fmt, i);
				tokens.add(mustMatch(fmt.charAt(i + 1), 'R', Tokens.Credit));
				// Skips the second letter of the pair so it is not scanned again as its own token.
				i++;
				break;
			case 'D': // COBOL DB
				requireNext(fmt, i);
				tokens.add(mustMatch(fmt.charAt(i + 1), 'B', Tokens.Debit));
				i++;
				break;
			case 'P':
				tokens.add(Tokens.Position);
				break;
			case 'S':
				throw new UnsupportedOperationException("COBOL Sign character not (yet) supported");
			case 'E':
				throw new UnsupportedOperationException("COBOL Exponent character not (yet) supported");
			case '9':
				tokens.add(Tokens.Numeric);
				break;
			case 'Z':
				tokens.add(Tokens.ZeroSuppression);
				break;
			case '.':
				tokens.add(Tokens.Dot);
				break;
			case 'V':
				tokens.add(Tokens.ImpliedDot);
				break;
			case 'B': // COBOL-style BLANK
				tokens.add(Tokens.Space);
				break;
			case '0': // allow literal insert
				tokens.add(Tokens.Zero);
				break;
			case ',':
				tokens.add(Tokens.Comma);
				break;
			case '/':
				tokens.add(Tokens.Slash);
				break;
			case '(':
				// Uses the first ')' at or after the '('. Assigning close to i makes the loop's
				// i++ resume just past ')'. For "9(3)V9", scanning continues at index 4 with 'V'.
				int close = fmt.indexOf(')', i);
				tokens.add(scanCount(fmt, i, close));
				i = close;
				break;
			case ')':
				throw new EditedPictureException("Dangling ')' in format string.");
			default:
				throw new EditedPictureException("Character '" + c + "' not valid in format string.");
			}
		}
		return tokens;
	}
}
