package com.ibm.arithmetic.decimal.edit;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.Optional;

import javax.validation.constraints.NotNull;

/**
 * Performs post-parse transformations on the parse tree.
 */
class Transformer {
  public static final String COPYRIGHT = "\u00a9 Copyright IBM Corp. 2023, 2024";

  /**
   * Appends a Literal, merging it into the last node when that node has the same type. For
   * example, a last Space node of length 2 plus count 3 becomes one Space Literal of length 5. The
   * merged node is always a Literal, whatever the last node was.
   */
  private static void addLiteralOrExtendLast(@NotNull Deque<FormatNode> nodes, @NotNull Token type, int count) {
    // Anchor
    if (nodes.isEmpty()) {
      nodes.add(new Literal(type, count));
      return;
    }

    FormatNode last = nodes.peekLast();
    if (last.type().equals(type)) {
      // Repeat
      nodes.removeLast();
      nodes.add(new Literal(type, last.outputLength() + count));
    } else {
      // New
      nodes.add(new Literal(type, count));
    }
  }

  /**
   * Returns 0 because a literal takes no input, so the caller's depth is left unchanged.
   */
  private static int specializeOptionalLiteralNode(@NotNull Deque<FormatNode> nodes, @NotNull FormatNode n, int depth, @NotNull Token replacement) {
    // Only a negative depth keeps the literal's own type; a depth of zero or more turns it into
    // the replacement.
    if (depth < 0) {
      nodes.add(new Literal(n.type(), n.outputLength()));
    } else {
      addLiteralOrExtendLast(nodes, replacement, n.outputLength());
    }
    return 0;
  }

  /**
   * Splits an optional consumer at depth. For example, length 5 and depth 2 give 2 filler
   * positions followed by a Numeric consumer of 3.
   */
  private static void specializeOptionalConsumerNodeHelper(@NotNull Deque<FormatNode> nodes, @NotNull FormatNode n, int depth, @NotNull Token replacement) {
    int length = n.outputLength();
    // Consumers explicitly marked as not left-hand are filled with zeros instead of the replacement.
    Token type = n.isLeft().isPresent() && !n.isLeft().get() ? Tokens.Zero : replacement;

    if (depth >= length) {
      addLiteralOrExtendLast(nodes, type, length);
    } else {
      addLiteralOrExtendLast(nodes, type, depth);
      nodes.add(new Consumer(Tokens.Numeric, length - depth));
    }
  }

  private static int specializeOptionalConsumerNode(@NotNull Deque<FormatNode> nodes, @NotNull FormatNode n, int depth, @NotNull Token replacement) {
    // No depth left: the whole node becomes a plain numeric consumer
    if (depth <= 0) {
      nodes.add(new Consumer(Tokens.Numeric, n.outputLength()));
    } else {
      specializeOptionalConsumerNodeHelper(nodes, n, depth, replacement);
    }
    // Depth drops by the node's full input, even when only part of it became filler.
    return n.inputRequired();
  }

  /**
   * Returns how many positions became leading zeros, which the caller subtracts from depth. For
   * example, input 5 and depth 2 give Zero(2) plus Numeric(3) and return 2.
   */
  private static int specializeConsumerNode(@NotNull Deque<FormatNode> nodes, @NotNull FormatNode n, int depth) {
    int input = n.inputRequired();

    // No leading zeros needed, keep the consumer unchanged
    if (depth <= 0) {
      // The original node is kept with its own type; the split paths below always produce Numeric
      // consumers.
      nodes.add(n);
      return 0;
    }

    // Replace consumer with literal zeros + remaining consumer
    if (input > depth) {
      nodes.add(new Literal(Tokens.Zero, depth));
      nodes.add(new Consumer(Tokens.Numeric, input - depth));
      return depth;
    }

    // The whole consumer is covered by leading zeros
    nodes.add(new Literal(Tokens.Zero, input));
    return input;
  }

  /**
   * Transform nodes that make heavy use of runtime logic into minimal runtime logic equivalents.
   * @param nodes - A representation of the partially processed mask.
   * @param depth - The initial consumer depth.
   * @param replacement - The Token to substitute Optional Nodes with. Asserts if not present when Optional* present.
   * @return A representation of the mask with the optional nodes resolved.
   */
  @NotNull
  static Deque<FormatNode> specialize(@NotNull Collection<FormatNode> nodes, int depth, @NotNull Optional<Token> replacement) {
    Deque<FormatNode> acc = new ArrayDeque<>();

    // Nodes are handled in order and depth carries over, so earlier consumers use up the depth
    // before later ones see it.
    for (var n : nodes) {
      if (n instanceof OptionalConsumer) {
        assert (replacement.isPresent()) : "Replacement required when Optional Consumers present";
        depth -= specializeOptionalConsumerNode(acc, n, depth, replacement.get());
      } else if (n instanceof OptionalLiteral) {
        assert (replacement.isPresent()) : "Replacement required when Optional Literals present";
        // A negative depth keeps the literal as it is
        specializeOptionalLiteralNode(acc, n, depth, replacement.get());
      } else if (n instanceof Consumer) {
        depth -= specializeConsumerNode(acc, n, depth);
      } else {
        acc.add(n);
      }
    }

    return acc;
  }

  @NotNull
  private static FormatNode replaceNode(@NotNull FormatNode oldNode, final int count) {
    Token type = oldNode.type();

    if (oldNode instanceof Literal) {
      return new Literal(type, count);
    }

    if (oldNode instanceof Consumer) {
      return new Consumer(type, count);
    }

    throw new AssertionError("Internal Error: Replacement node invalid.");
  }

  private static void insertRemainder(@NotNull Deque<FormatNode> acc, @NotNull FormatNode replacement) {
    // The leader takes one position from its neighbour. For example, a node of length 4 becomes 3,
    // and a node of length 1 is dropped entirely.
    int length = replacement.outputLength() - 1;

    if (length < 1) {
      return;
    }

    acc.add(replaceNode(replacement, length));
  }

  private static void insertFront(@NotNull Deque<FormatNode> acc, @NotNull FormatNode leader, @NotNull FormatNode replacement) {
    acc.add(leader);
    insertRemainder(acc, replacement);
  }

  private static void insertBack(@NotNull Deque<FormatNode> acc, @NotNull FormatNode replacement, @NotNull FormatNode leader) {
    insertRemainder(acc, replacement);
    acc.add(leader);
  }

  /**
   * Place a leading (Left/Right Double-/Float-, Reversed Sign Only) Consumer, need not be necessarily *only* signs.
   * @param nodes The nodes of the mask.
   * @param leader The node to place, taking one position from the node it is placed next to.
   * @return The nodes with the leader placed.
   */
  @NotNull
  static Deque<FormatNode> placeLeader(@NotNull Deque<FormatNode> nodes, @NotNull final FormatNode leader) {
    Deque<FormatNode> acc = new ArrayDeque<>();
    Iterator<FormatNode> itr = nodes.iterator();
    if (!itr.hasNext()) {
      return nodes; // Empty Mask, we don't care about the leader.
    }

    FormatNode first = itr.next();
    // Insertion literals in front of the floating run, such as '0' or '/', stay in front of it.
    while (first instanceof Literal && !Tokens.Space.equals(first.type()) && !Tokens.Currency.equals(first.type())
        && itr.hasNext()) {
      acc.add(first);
      first = itr.next();
    }

    if (first instanceof Consumer) {
      // Put the leader in front
      insertFront(acc, leader, first);
    } else if (first instanceof NonConsumer && !(first instanceof Literal)) {
      // Reversed Sign / BD
      FormatNode second = itr.next();
      acc.add(first);

      // After a leading non-literal NonConsumer, a Literal is shortened with the leader after it;
      // any other node is shortened with the leader before it.
      if (second instanceof Literal) {
        // BD
        insertBack(acc, second, leader);
      } else {
        // Reversed Sign
        insertFront(acc, leader, second);
      }
    } else if (first instanceof Literal) {
      // Presumably a reversed BD
      // A leading Currency literal stays first; the node after it is shortened and the leader
      // follows.
      if (Tokens.Currency.equals(first.type())) {
        acc.add(first);
        insertBack(acc, itr.next(), leader);
      }
      else {
        // The filler is shortened and followed by the leader; the nodes after it follow below.
        insertBack(acc, first, leader);
      }
    }

    // Finish remaining sequence
    while (itr.hasNext()) {
      acc.add(itr.next());
    }

    return acc;
  }

  /**
   * Convert all nodes, except those of the given type, to literals of the replacement type.
   * @param nodes - The list of nodes to use for formatting.
   * @param exception - The type of node to keep unchanged.
   * @param replacer - The type given to every other node.
   * @return Literal nodes of the replacement type, with the exempted nodes kept in place.
   */
  @NotNull
  static Deque<FormatNode> convertAllExcept(@NotNull Deque<FormatNode> nodes, Token exception, @NotNull Token replacer) {
    Deque<FormatNode> acc = new ArrayDeque<>();

    for (var n : nodes) {
      // A null exception matches no type, so every node is converted. Output lengths are kept, so
      // the total mask width does not change; zero-width nodes (V, P) stay as they are.
      if (!n.type().equals(exception) && n.outputLength() > 0) {
        // Replace with a literal of the same length, keep everything else in place
        acc.add(new Literal(replacer, n.outputLength()));
      }
      else {
        acc.add(n);
      }
    }

    return acc;
  }

}
