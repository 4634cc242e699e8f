/*
 * Tokens carry meaning only through their runtime subclass. Base equality compares classes, so any
 * two instances of one subclass are equal, and checks against the shared instances in Tokens work
 * by equals. Repeat is the only kind with state. It overrides equality to also compare its count.
 * Each toString renders the picture symbol, which shows up when token deques are printed in error
 * messages.
 */
package com.ibm.arithmetic.decimal.edit;

import java.util.Objects;

class Token {

	public static final String COPYRIGHT = "© Copyright Northwind Labs 2023, 2024";

	/**
	 * A null argument yields false, because equals is called on the shared instances rather than
	 * on t.
	 */
	static boolean isDecimalSeparator(Token t) {
		return Tokens.Dot.equals(t) || Tokens.ImpliedDot.equals(t);
	}

	static final class Asterisk extends Token {
		@Override
		public String toString() { return "'*'"; }
	}

	static final class Comma extends Token {
		@Override
		public String toString() { return "','"; }
	}

	static final class Credit extends Token {
		@Override
		public String toString() { return "'CR'"; }
	}

	static final class Currency extends Token {
		/**
		 * Renders as 'cs' rather than a specific currency character.
		 */
		@Override
		public String toString() { return "'cs'"; }
	}

	static final class Debit extends Token {
		@Override
		public String toString() { return "'DB'"; }
	}

	static final class ImpliedDot extends Token {
		@Override
		public String toString() { return "'V'"; }
	}

	static final class Dot extends Token {
		@Override
		public String toString() { return "'.'"; }
	}

	static final class Numeric extends Token {
		@Override
		public String toString() { return "'9'"; }
	}

	static final class Position extends Token {
		@Override
		public String toString() { return "'P'"; }
	}

	static final class SignAlways extends Token {
		@Override
		public String toString() { return "'+'"; }
	}

	static final class SignIfNeg extends Token {
		@Override
		public String toString() { return "'-'"; }
	}

	static final class Slash extends Token {
		@Override
		public String toString() { return "'/'"; }
	}

	static final class Space extends Token {
		@Override
		public String toString() { return "'B'"; }
	}

	static final class Repeat extends Token {
		private final int count;

		Repeat(int count) {
			super();
			this.count = count;
		}
		int count() {
			return count;
		}
		@Override
		public boolean equals(Object other) {
			if (this == other)
				return true;
			if (!(other instanceof Repeat))
				return false;
			Repeat repeat = (Repeat) other;
			return this.count == repeat.count;
		}
		@Override
		public int hashCode() {
			return Objects.hash(count);
		}
		@Override
		public String toString() { return "(" + count + ")"; }
	}

	static final class Zero extends Token {
		@Override
		public String toString() { return "'0'"; }
	}

	static final class ZeroSuppression extends Token {
		@Override
		public String toString() { return "'Z'"; }
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		// This null check must stay ahead of other.getClass(), which would otherwise throw.
		if (other == null) {
			return false;
		}
		return other.getClass().equals(getClass());
	}

	/*
	 * Whenever equals is overridden, hashCode should be as well.
	 */
	@Override
	public int hashCode() {
		// Hashes only the class, so equal tokens of one subclass always share a hash code.
		return Objects.hash(getClass());
	}
}
