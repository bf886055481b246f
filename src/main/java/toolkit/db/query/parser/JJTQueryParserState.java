package toolkit.db.query.parser;

import java.util.Stack;

class JJTQueryParserState {
  private Stack nodes;
  private Stack marks;

  private int sp;        // number of nodes on stack
  private int mk;        // current mark
  private boolean node_created;

  JJTQueryParserState() {
    nodes = new Stack();
    marks = new Stack();
    sp = 0;
    mk = 0;
  }

  /* Call this to reinitialize the node stack.  */
  void reset() {
    nodes.removeAllElements();
    marks.removeAllElements();
    sp = 0;
    mk = 0;
  }

  /* Pushes a node on to the stack.  */
  void pushNode(Node n) {
    nodes.push(n);
    ++sp;
  }

  /* Returns the node on the top of the stack, and remove it from the
     stack.  */
  Node popNode() {
    // Popping below the current mark means the scope that set it is used up, so the saved outer
    // mark is restored.
    if (--sp < mk) {
      mk = ((Integer)marks.pop()).intValue();
    }
    return (Node)nodes.pop();
  }

  /* Returns the number of children on the stack in the current node
     scope.  */
  int nodeArity() {
    return sp - mk;
  }


  /**
   * Discards every node pushed since the scope opened, then restores the outer mark.
   */
  void clearNodeScope(Node n) {
    while (sp > mk) {
      popNode();
    }
    mk = ((Integer)marks.pop()).intValue();
  }


  void openNodeScope(Node n) {
    // Saves the outer mark and starts a new scope at the current depth; each open must be matched
    // by exactly one close or clear, or the marks stack goes out of step.
    marks.push(new Integer(mk));
    mk = sp;
    n.jjtOpen();
  }


  /* A conditional node is constructed if its condition is true.  All
     the nodes that have been pushed since the node was opened are
     made children of the conditional node, which is then pushed
     on to the stack.  If the condition is false the node is not
     constructed and they are left on the stack.  */
  void closeNodeScope(Node n, boolean condition) {
    if (condition) {
      int a = nodeArity();
      // The mark is restored before popping, so the pops below never drop under it and never pop a
      // mark themselves.
      mk = ((Integer)marks.pop()).intValue();
      // Children come off the stack last first, so a counts down to give index 0 to the earliest;
      // an arity of 3 fills indices 2, 1, 0.
      while (a-- > 0) {
        Node c = popNode();
        c.jjtSetParent(n);
        n.jjtAddChild(c, a);
      }
      n.jjtClose();
      pushNode(n);
      node_created = true;
    } else {
      mk = ((Integer)marks.pop()).intValue();
      node_created = false;
    }
  }
}
