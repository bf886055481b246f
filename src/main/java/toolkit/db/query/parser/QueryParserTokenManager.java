/*
 * Splits a character stream into tokens for a query parser. getNextToken skips leading characters
 * picked out by a bitmask, then finds the longest match, and among matches of equal length the
 * lower kind number wins. Matching starts in a chain of literal matchers, one method per character
 * index. Each narrows 64-bit masks of fixed-text kinds that are still possible, and when no
 * literal can continue it hands the index and the candidates to jjStopStringLiteralDfa_0 and the
 * table-driven jjMoveNfa_0, which match free-form text. The methods share mutable fields (the
 * current character, the best kind and index so far, and the NFA state set with its round
 * counters), so one instance reads one stream and its calls must not interleave; the winning kind
 * becomes a Token through jjFillToken, or a TokenMgrError when nothing matches.
 */
package toolkit.db.query.parser;

import java.io.PrintStream;

/**
 * Holds all scanning state for one stream in plain, unsynchronized fields, and implements
 * QueryParserConstants so the names declared there are in scope.
 */
public class QueryParserTokenManager implements QueryParserConstants
{
   public  PrintStream debugStream = System.out;
   /**
    * Replaces the stream held in debugStream; the argument is stored as given, null included.
    */
   public  void setDebugStream(PrintStream ds) { debugStream = ds; }
/**
 * Called when literal matching stops after index pos. Bit k of active0 marks kind k as still
 * possible, and bit k of active1 marks kind 64 + k. From these it returns the NFA state in which
 * the characters read so far can keep matching as free-form text, or -1 if none can. Where the
 * prefix already counts as a whole kind 69 match it records kind 69, and at most indexes it
 * records the index too, unless a match was already recorded at that index.
 */
private final int jjStopStringLiteralDfa_0(int pos, long active0, long active1)
{
   switch (pos)
   {
      case 0:
         // Example: a first letter 'I' or 'i' passes active0 0x78000000, so if no second literal
         // character follows, this branch marks the single letter as kind 69 and the NFA goes on
         // from state 95.
         if ((active0 & 0x78000000L) != 0L)
         {
            jjmatchedKind = 69;
            return 95;
         }
         // No kind is recorded in this branch, so the operator kind set earlier stays the match.
         // For a lone '.', kind 80 is already set, and state 12 can only replace it with a longer
         // NFA match.
         if ((active1 & 0x10080L) != 0L)
            return 12;
         if ((active1 & 0x180000L) != 0L)
            return 107;
         if ((active0 & 0xc00L) != 0L)
         {
            jjmatchedKind = 69;
            return 20;
         }
         if ((active0 & 0x1c000000000L) != 0L)
         {
            jjmatchedKind = 69;
            return 108;
         }
         if ((active0 & 0x1ffffe3f87fff3e0L) != 0L)
         {
            jjmatchedKind = 69;
            return 109;
         }
         // -1 makes jjMoveNfa_0 start from a state no case handles, so it adds nothing and the
         // earlier match, if any, stands.
         return -1;
      case 1:
         // Candidates in 0x38000000 go to state 94 without touching jjmatchedKind, so a kind
         // recorded at index 1 is kept, for example kind 27 for a two-character word beginning
         // with I.
         if ((active0 & 0x38000000L) != 0L)
            return 94;
         if ((active0 & 0x1fdff1ff87fff4e0L) != 0L)
         {
            // Kind 69 is written at index 1 only if nothing was recorded there yet, so a fixed
            // word completed at that index by jjMoveStringLiteralDfa1_0 is not overwritten.
            if (jjmatchedPos != 1)
            {
               jjmatchedKind = 69;
               jjmatchedPos = 1;
            }
            return 109;
         }
         if ((active0 & 0x200e0040000b00L) != 0L)
            return 109;
         return -1;
      case 2:
         if ((active0 & 0x1fdff97f97ff7400L) != 0L)
         {
            jjmatchedKind = 69;
            jjmatchedPos = 2;
            return 109;
         }
         if ((active0 & 0x80000082e0L) != 0L)
            return 109;
         // Candidate bit 29 gets its own stop state at each index (93, 92, 91, 90, 25, then 26
         // after seven characters). Each of these is also a step of an NFA chain, so text that
         // leaves the literal path partway can still reach the states that follow kind 29.
         if ((active0 & 0x20000000L) != 0L)
         {
            jjmatchedKind = 69;
            jjmatchedPos = 2;
            return 93;
         }
         return -1;
      case 3:
         if ((active0 & 0x20000000L) != 0L)
         {
            if (jjmatchedPos != 3)
            {
               jjmatchedKind = 69;
               jjmatchedPos = 3;
            }
            return 92;
         }
         if ((active0 & 0x105c010384c24000L) != 0L)
            return 109;
         if ((active0 & 0xf83f87c133d3400L) != 0L)
         {
            if (jjmatchedPos != 3)
            {
               jjmatchedKind = 69;
               jjmatchedPos = 3;
            }
            return 109;
         }
         return -1;
      case 4:
         if ((active0 & 0x3136058021d1400L) != 0L)
         {
            jjmatchedKind = 69;
            jjmatchedPos = 4;
            return 109;
         }
         if ((active0 & 0xc80982411202000L) != 0L)
            return 109;
         if ((active0 & 0x20000000L) != 0L)
         {
            jjmatchedKind = 69;
            jjmatchedPos = 4;
            return 91;
         }
         return -1;
      case 5:
         if ((active0 & 0x210604000051400L) != 0L)
         {
            jjmatchedKind = 69;
            jjmatchedPos = 5;
            return 109;
         }
         if ((active0 & 0x20000000L) != 0L)
         {
            jjmatchedKind = 69;
            jjmatchedPos = 5;
            return 90;
         }
         if ((active0 & 0x103001802180000L) != 0L)
            return 109;
         return -1;
      case 6:
         if ((active0 & 0x20000000L) != 0L)
         {
            jjmatchedKind = 69;
            jjmatchedPos = 6;
            return 25;
         }
         if ((active0 & 0x200404000011400L) != 0L)
            return 109;
         if ((active0 & 0x10200000040000L) != 0L)
         {
            jjmatchedKind = 69;
            jjmatchedPos = 6;
            return 109;
         }
         return -1;
      case 7:
         if ((active0 & 0x10000000000000L) != 0L)
         {
            jjmatchedKind = 69;
            jjmatchedPos = 7;
            return 109;
         }
         if ((active0 & 0x200000040000L) != 0L)
            return 109;
         if ((active0 & 0x20000000L) != 0L)
            return 26;
         return -1;
      // No caller passes an index above 7, because jjMoveStringLiteralDfa8_0, the deepest literal
      // step, stops at 7 at most.
      default :
         return -1;
   }
}
private final int jjStartNfa_0(int pos, long active0, long active1)
{
   // Hands off from literal matching. The stop-state lookup for index pos picks the NFA start
   // state, then the NFA processes curChar, the character at index pos + 1 that no literal
   // accepted.
   return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0, active1), pos + 1);
}
/**
 * Records a complete literal match ending at index pos and returns pos + 1, the count of
 * characters read. Because that count equals jjmatchedPos + 1, getNextToken backs up nothing.
 */
private final int jjStopAtPos(int pos, int kind)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   return pos + 1;
}
/**
 * Records kind as matched through index pos, then reads one more character so the NFA can try to
 * extend the match from state. A longer NFA match replaces the recorded one; otherwise the literal
 * stands. At end of input pos + 1 is returned and the literal is kept.
 */
private final int jjStartNfaWithStates_0(int pos, int kind, int state)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) { return pos + 1; }
   return jjMoveNfa_0(state, pos + 1);
}
/**
 * Dispatches on the first character of a token. Single-character operators finish at once.
 * Characters that may begin a longer operator first record their own kind, where they have one,
 * and pass on the candidate bits. Letters pass the mask of fixed words that begin with them, with
 * upper and lower case sharing a branch so those words match in either case, and any other
 * character goes straight to the NFA from state 0.
 */
private final int jjMoveStringLiteralDfa0_0x()
{
   switch(curChar)
   {
      // '!' records no kind of its own: it yields kind 87 only when '=' follows; otherwise the
      // stop lookup returns -1 and getNextToken reports an error.
      case 33:
         return jjMoveStringLiteralDfa1_0(0x0L, 0x800000L);
      case 40:
         return jjStopAtPos(0, 72);
      case 41:
         return jjStopAtPos(0, 73);
      case 42:
         return jjStopAtPos(0, 68);
      // '+' and '-' are complete tokens on their own, but they also continue in state 107, where a
      // following character accepted there can turn them into a longer kind 61 match.
      case 43:
         return jjStartNfaWithStates_0(0, 83, 107);
      case 44:
         return jjStopAtPos(0, 70);
      case 45:
         return jjStartNfaWithStates_0(0, 84, 107);
      // '.' alone is kind 80, and bit 7 of active1 keeps kind 71 possible for a two-character
      // literal.
      case 46:
         jjmatchedKind = 80;
         return jjMoveStringLiteralDfa1_0(0x0L, 0x80L);
      case 47:
         return jjStopAtPos(0, 86);
      case 58:
         return jjStopAtPos(0, 82);
      // '<' alone is kind 76. Bits 11 and 14 of active1 keep kinds 75 and 78 possible, which
      // jjMoveStringLiteralDfa1_0 completes on characters 62 and 61.
      case 60:
         jjmatchedKind = 76;
         return jjMoveStringLiteralDfa1_0(0x0L, 0x4800L);
      case 61:
         return jjStopAtPos(0, 74);
      // '>' alone is kind 77, and bit 15 of active1 keeps kind 79 possible when '=' follows.
      case 62:
         jjmatchedKind = 77;
         return jjMoveStringLiteralDfa1_0(0x0L, 0x8000L);
      case 64:
         return jjStopAtPos(0, 81);
      // Example: 'a' or 'A' passes 0x3e0, bits 5 to 9, so kinds 5 through 9 remain candidates for
      // the second character.
      case 65:
      case 97:
         return jjMoveStringLiteralDfa1_0(0x3e0L, 0x0L);
      case 66:
      case 98:
         return jjMoveStringLiteralDfa1_0(0xc00L, 0x0L);
      case 67:
      case 99:
         return jjMoveStringLiteralDfa1_0(0x3000L, 0x0L);
      case 68:
      case 100:
         return jjMoveStringLiteralDfa1_0(0x7c000L, 0x0L);
      case 69:
      case 101:
         return jjMoveStringLiteralDfa1_0(0x180000L, 0x0L);
      case 70:
      case 102:
         return jjMoveStringLiteralDfa1_0(0xe00000L, 0x0L);
      case 71:
      case 103:
         return jjMoveStringLiteralDfa1_0(0x1000000L, 0x0L);
      case 72:
      case 104:
         return jjMoveStringLiteralDfa1_0(0x6000000L, 0x0L);
      case 73:
      case 105:
         return jjMoveStringLiteralDfa1_0(0x78000000L, 0x0L);
      case 74:
      case 106:
         return jjMoveStringLiteralDfa1_0(0x80000000L, 0x0L);
      case 76:
      case 108:
         return jjMoveStringLiteralDfa1_0(0x300000000L, 0x0L);
      case 77:
      case 109:
         return jjMoveStringLiteralDfa1_0(0x3c00000000L, 0x0L);
      case 78:
      case 110:
         return jjMoveStringLiteralDfa1_0(0x1c000000000L, 0x0L);
      case 79:
      case 111:
         return jjMoveStringLiteralDfa1_0(0x3e0000000000L, 0x0L);
      case 80:
      case 112:
         return jjMoveStringLiteralDfa1_0(0x400000000000L, 0x0L);
      case 82:
      case 114:
         return jjMoveStringLiteralDfa1_0(0x800000000000L, 0x0L);
      case 83:
      case 115:
         return jjMoveStringLiteralDfa1_0(0x7000000000000L, 0x0L);
      case 84:
      case 116:
         return jjMoveStringLiteralDfa1_0(0x78000000000000L, 0x0L);
      case 85:
      case 117:
         return jjMoveStringLiteralDfa1_0(0x780000000000000L, 0x0L);
      case 87:
      case 119:
         return jjMoveStringLiteralDfa1_0(0x800000000000000L, 0x0L);
      case 89:
      case 121:
         return jjMoveStringLiteralDfa1_0(0x1000000000000000L, 0x0L);
      case 124:
         return jjMoveStringLiteralDfa1_0(0x0L, 0x200000L);
      // A character that starts no literal is matched only by the NFA, starting from state 0 at
      // index 0.
      default :
         return jjMoveNfa_0(0, 0);
   }
}
/**
 * Reads the second character and filters the candidates. At end of input the stop lookup still
 * runs, for its effect of recording kind 69 for a one-letter prefix, and 1 is returned as the
 * count of characters read. A character that completes an operator returns at once. A letter
 * passes the next candidate mask, and jjMoveStringLiteralDfa2_0 intersects that mask with the live
 * candidates. When nothing applies, control falls to jjStartNfa_0 with the first-character
 * candidates.
 */
private final int jjMoveStringLiteralDfa1_0(long active0, long active1)
{
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(0, active0, active1);
      return 1;
   }
   switch(curChar)
   {
      case 42:
         if ((active1 & 0x80L) != 0L)
            return jjStopAtPos(1, 71);
         break;
      case 61:
         if ((active1 & 0x4000L) != 0L)
            return jjStopAtPos(1, 78);
         else if ((active1 & 0x8000L) != 0L)
            return jjStopAtPos(1, 79);
         else if ((active1 & 0x800000L) != 0L)
            return jjStopAtPos(1, 87);
         break;
      case 62:
         if ((active1 & 0x800L) != 0L)
            return jjStopAtPos(1, 75);
         break;
      case 65:
      case 97:
         // The masks passed on may hold bits for words that no longer apply; the next step ANDs
         // them with active0, so only live candidates survive.
         return jjMoveStringLiteralDfa2_0(active0, 0x40440220c000L, active1, 0L);
      case 69:
      case 101:
         return jjMoveStringLiteralDfa2_0(active0, 0x1003000100030400L, active1, 0L);
      case 72:
      case 104:
         return jjMoveStringLiteralDfa2_0(active0, 0x800000000000000L, active1, 0L);
      case 73:
      case 105:
         return jjMoveStringLiteralDfa2_0(active0, 0x18800a00040000L, active1, 0L);
      case 76:
      case 108:
         return jjMoveStringLiteralDfa2_0(active0, 0x20L, active1, 0L);
      case 78:
      case 110:
         // Kind 27 is recorded as a complete two-character match, but matching goes on, so a
         // longer fixed word or NFA match sharing the prefix can still replace it.
         if ((active0 & 0x8000000L) != 0L)
         {
            jjmatchedKind = 27;
            jjmatchedPos = 1;
         }
         else if ((active0 & 0x20000000000L) != 0L)
            return jjStartNfaWithStates_0(1, 41, 109);
         return jjMoveStringLiteralDfa2_0(active0, 0x3800000300000c0L, active1, 0L);
      case 79:
      case 111:
         if ((active0 & 0x20000000000000L) != 0L)
            return jjStartNfaWithStates_0(1, 53, 109);
         return jjMoveStringLiteralDfa2_0(active0, 0x400b084001000L, active1, 0L);
      case 82:
      case 114:
         if ((active0 & 0x40000000000L) != 0L)
         {
            jjmatchedKind = 42;
            jjmatchedPos = 1;
         }
         return jjMoveStringLiteralDfa2_0(active0, 0x40080001402000L, active1, 0L);
      case 83:
      case 115:
         if ((active0 & 0x100L) != 0L)
         {
            jjmatchedKind = 8;
            jjmatchedPos = 1;
         }
         else if ((active0 & 0x40000000L) != 0L)
            return jjStartNfaWithStates_0(1, 30, 109);
         return jjMoveStringLiteralDfa2_0(active0, 0x400000000080200L, active1, 0L);
      case 85:
      case 117:
         return jjMoveStringLiteralDfa2_0(active0, 0x110000800000L, active1, 0L);
      case 86:
      case 118:
         return jjMoveStringLiteralDfa2_0(active0, 0x200000000000L, active1, 0L);
      case 88:
      case 120:
         return jjMoveStringLiteralDfa2_0(active0, 0x100000L, active1, 0L);
      case 89:
      case 121:
         if ((active0 & 0x800L) != 0L)
            return jjStartNfaWithStates_0(1, 11, 109);
         break;
      case 124:
         if ((active1 & 0x200000L) != 0L)
            return jjStopAtPos(1, 85);
         break;
      default :
         break;
   }
   // Reached when the second character completed nothing and matched no letter branch, so the NFA
   // resumes with the candidates from index 0.
   return jjStartNfa_0(0, active0, active1);
}
/**
 * Handles the third character. It first intersects each new mask with its live candidates. If both
 * come out zero, no fixed text continues with this second character, so matching hands off using
 * the candidates as they stood at index 0. From here on only active0 is carried: every active1
 * candidate is settled in jjMoveStringLiteralDfa1_0, and its letter branches pass 0L for active1.
 */
private final int jjMoveStringLiteralDfa2_0(long old0, long active0, long old1, long active1)
{
   if (((active0 &= old0) | (active1 &= old1)) == 0L)
      return jjStartNfa_0(0, old0, old1);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      // The stop lookup is called only to record a kind 69 prefix; its state result is not needed
      // because input has ended.
      jjStopStringLiteralDfa_0(1, active0, 0L);
      return 2;
   }
   switch(curChar)
   {
      case 65:
      case 97:
         return jjMoveStringLiteralDfa3_0(active0, 0x1000000000000000L);
      case 67:
      case 99:
         if ((active0 & 0x200L) != 0L)
            return jjStartNfaWithStates_0(2, 9, 109);
         return jjMoveStringLiteralDfa3_0(active0, 0x1000000080000L);
      case 68:
      case 100:
         if ((active0 & 0x40L) != 0L)
            return jjStartNfaWithStates_0(2, 6, 109);
         return jjMoveStringLiteralDfa3_0(active0, 0x81000000000L);
      case 69:
      case 101:
         return jjMoveStringLiteralDfa3_0(active0, 0x800200000000000L);
      case 70:
      case 102:
         return jjMoveStringLiteralDfa3_0(active0, 0x100010000L);
      case 71:
      case 103:
         return jjMoveStringLiteralDfa3_0(active0, 0x800000000000L);
      case 73:
      case 105:
         return jjMoveStringLiteralDfa3_0(active0, 0x580000080100000L);
      case 75:
      case 107:
         return jjMoveStringLiteralDfa3_0(active0, 0x200000200000000L);
      case 76:
      case 108:
         if ((active0 & 0x20L) != 0L)
            return jjStartNfaWithStates_0(2, 5, 109);
         return jjMoveStringLiteralDfa3_0(active0, 0x2010000a01000L);
      case 77:
      case 109:
         return jjMoveStringLiteralDfa3_0(active0, 0x1c000000000000L);
      case 78:
      case 110:
         return jjMoveStringLiteralDfa3_0(active0, 0x2810000000L);
      case 79:
      case 111:
         return jjMoveStringLiteralDfa3_0(active0, 0x1402000L);
      case 82:
      case 114:
         return jjMoveStringLiteralDfa3_0(active0, 0x400000000000L);
      case 83:
      case 115:
         return jjMoveStringLiteralDfa3_0(active0, 0x60000L);
      case 84:
      case 116:
         if ((active0 & 0x8000000000L) != 0L)
            return jjStartNfaWithStates_0(2, 39, 109);
         return jjMoveStringLiteralDfa3_0(active0, 0x104420004400L);
      case 85:
      case 117:
         return jjMoveStringLiteralDfa3_0(active0, 0x40000004000000L);
      case 86:
      case 118:
         return jjMoveStringLiteralDfa3_0(active0, 0x2000000L);
      // Two candidates can end on this character; the else-if tests the lower kind, 7, first.
      case 89:
      case 121:
         if ((active0 & 0x80L) != 0L)
            return jjStartNfaWithStates_0(2, 7, 109);
         else if ((active0 & 0x8000L) != 0L)
            return jjStartNfaWithStates_0(2, 15, 109);
         break;
      default :
         break;
   }
   // No branch matched or the branch broke out, so the NFA takes over with the candidates that
   // were live after the second character.
   return jjStartNfa_0(1, active0, 0L);
}
/**
 * Handles the fourth character in the same way: intersect, read, then either finish a fixed word
 * at index 3 and let state 109 try to extend it, record a word and keep going, or fall back to the
 * NFA with the candidates left after the third character.
 */
private final int jjMoveStringLiteralDfa3_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(1, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(2, active0, 0L);
      return 3;
   }
   switch(curChar)
   {
      case 65:
      case 97:
         return jjMoveStringLiteralDfa4_0(active0, 0x90000L);
      case 67:
      case 99:
         if ((active0 & 0x20000L) != 0L)
            return jjStartNfaWithStates_0(3, 17, 109);
         return jjMoveStringLiteralDfa4_0(active0, 0x400000000L);
      case 69:
      case 101:
         if ((active0 & 0x4000L) != 0L)
            return jjStartNfaWithStates_0(3, 14, 109);
         else if ((active0 & 0x200000000L) != 0L)
            return jjStartNfaWithStates_0(3, 33, 109);
         else if ((active0 & 0x4000000000000L) != 0L)
            return jjStartNfaWithStates_0(3, 50, 109);
         else if ((active0 & 0x8000000000000L) != 0L)
         {
            jjmatchedKind = 51;
            jjmatchedPos = 3;
         }
         else if ((active0 & 0x40000000000000L) != 0L)
            return jjStartNfaWithStates_0(3, 54, 109);
         // Candidates still live here need at least a fifth character; any that were completed
         // above have already returned.
         return jjMoveStringLiteralDfa4_0(active0, 0x12180030000000L);
      case 72:
      case 104:
         return jjMoveStringLiteralDfa4_0(active0, 0x800000000000L);
      case 73:
      case 105:
         return jjMoveStringLiteralDfa4_0(active0, 0x2000000L);
      case 76:
      case 108:
         if ((active0 & 0x800000L) != 0L)
            return jjStartNfaWithStates_0(3, 23, 109);
         else if ((active0 & 0x10000000000L) != 0L)
            return jjStartNfaWithStates_0(3, 40, 109);
         return jjMoveStringLiteralDfa4_0(active0, 0x1000L);
      case 77:
      case 109:
         if ((active0 & 0x400000L) != 0L)
            return jjStartNfaWithStates_0(3, 22, 109);
         break;
      case 78:
      case 110:
         if ((active0 & 0x80000000L) != 0L)
            return jjStartNfaWithStates_0(3, 31, 109);
         return jjMoveStringLiteralDfa4_0(active0, 0x600000000000000L);
      case 79:
      case 111:
         return jjMoveStringLiteralDfa4_0(active0, 0x81000000000000L);
      case 81:
      case 113:
         return jjMoveStringLiteralDfa4_0(active0, 0x100000000000000L);
      case 82:
      case 114:
         if ((active0 & 0x4000000L) != 0L)
            return jjStartNfaWithStates_0(3, 26, 109);
         else if ((active0 & 0x1000000000000000L) != 0L)
            return jjStartNfaWithStates_0(3, 60, 109);
         return jjMoveStringLiteralDfa4_0(active0, 0x800200000000000L);
      case 83:
      case 115:
         return jjMoveStringLiteralDfa4_0(active0, 0x302000L);
      case 84:
      case 116:
         if ((active0 & 0x100000000L) != 0L)
            return jjStartNfaWithStates_0(3, 32, 109);
         return jjMoveStringLiteralDfa4_0(active0, 0x402000040000L);
      case 85:
      case 117:
         return jjMoveStringLiteralDfa4_0(active0, 0x5801000000L);
      case 87:
      case 119:
         return jjMoveStringLiteralDfa4_0(active0, 0x400L);
      default :
         break;
   }
   return jjStartNfa_0(2, active0, 0L);
}
/**
 * Handles the fifth character: completes words at index 4 or narrows to those needing more
 * characters, and hands remaining candidates to the NFA from stop index 3 on a mismatch.
 */
private final int jjMoveStringLiteralDfa4_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(2, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(3, active0, 0L);
      return 4;
   }
   switch(curChar)
   {
      case 65:
      case 97:
         return jjMoveStringLiteralDfa5_0(active0, 0x1000L);
      case 67:
      case 99:
         return jjMoveStringLiteralDfa5_0(active0, 0x2000000000000L);
      case 69:
      case 101:
         if ((active0 & 0x200000L) != 0L)
            return jjStartNfaWithStates_0(4, 21, 109);
         else if ((active0 & 0x800000000000000L) != 0L)
            return jjStartNfaWithStates_0(4, 59, 109);
         return jjMoveStringLiteralDfa5_0(active0, 0x400L);
      case 71:
      case 103:
         if ((active0 & 0x400000000000000L) != 0L)
            return jjStartNfaWithStates_0(4, 58, 109);
         break;
      case 72:
      case 104:
         if ((active0 & 0x400000000L) != 0L)
            return jjStartNfaWithStates_0(4, 34, 109);
         else if ((active0 & 0x2000000000L) != 0L)
            return jjStartNfaWithStates_0(4, 37, 109);
         break;
      case 73:
      case 105:
         return jjMoveStringLiteralDfa5_0(active0, 0x400000040000L);
      case 76:
      case 108:
         return jjMoveStringLiteralDfa5_0(active0, 0x201000000000L);
      case 78:
      case 110:
         if ((active0 & 0x80000000000000L) != 0L)
            return jjStartNfaWithStates_0(4, 55, 109);
         return jjMoveStringLiteralDfa5_0(active0, 0x1000002000000L);
      case 79:
      case 111:
         return jjMoveStringLiteralDfa5_0(active0, 0x200000000000000L);
      case 80:
      case 112:
         if ((active0 & 0x1000000L) != 0L)
            return jjStartNfaWithStates_0(4, 24, 109);
         return jjMoveStringLiteralDfa5_0(active0, 0x80000L);
      case 82:
      case 114:
         // Three words can end on this character at index 4; the tests run in ascending kind
         // order, so the lowest live kind wins.
         if ((active0 & 0x10000000L) != 0L)
            return jjStartNfaWithStates_0(4, 28, 109);
         else if ((active0 & 0x80000000000L) != 0L)
            return jjStartNfaWithStates_0(4, 43, 109);
         else if ((active0 & 0x100000000000L) != 0L)
            return jjStartNfaWithStates_0(4, 44, 109);
         return jjMoveStringLiteralDfa5_0(active0, 0x4020000000L);
      case 83:
      case 115:
         if ((active0 & 0x2000L) != 0L)
            return jjStartNfaWithStates_0(4, 13, 109);
         return jjMoveStringLiteralDfa5_0(active0, 0x10000000000000L);
      case 84:
      case 116:
         if ((active0 & 0x800000000000L) != 0L)
            return jjStartNfaWithStates_0(4, 47, 109);
         return jjMoveStringLiteralDfa5_0(active0, 0x800100000L);
      case 85:
      case 117:
         return jjMoveStringLiteralDfa5_0(active0, 0x100000000010000L);
      default :
         break;
   }
   return jjStartNfa_0(3, active0, 0L);
}
/**
 * Handles the sixth character, with the same intersect-read-dispatch steps; a mismatch falls back
 * with stop index 4.
 */
private final int jjMoveStringLiteralDfa5_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(3, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(4, active0, 0L);
      return 5;
   }
   switch(curChar)
   {
      case 65:
      case 97:
         return jjMoveStringLiteralDfa6_0(active0, 0x604000000000L);
      case 68:
      case 100:
         if ((active0 & 0x1000000000000L) != 0L)
            return jjStartNfaWithStates_0(5, 48, 109);
         break;
      case 69:
      case 101:
         // Four candidates can end here; with several live, the lowest kind is returned first.
         if ((active0 & 0x80000L) != 0L)
            return jjStartNfaWithStates_0(5, 19, 109);
         else if ((active0 & 0x800000000L) != 0L)
            return jjStartNfaWithStates_0(5, 35, 109);
         else if ((active0 & 0x1000000000L) != 0L)
            return jjStartNfaWithStates_0(5, 36, 109);
         else if ((active0 & 0x100000000000000L) != 0L)
            return jjStartNfaWithStates_0(5, 56, 109);
         return jjMoveStringLiteralDfa6_0(active0, 0x400L);
      case 71:
      case 103:
         if ((active0 & 0x2000000L) != 0L)
            return jjStartNfaWithStates_0(5, 25, 109);
         break;
      case 76:
      case 108:
         return jjMoveStringLiteralDfa6_0(active0, 0x10000L);
      case 78:
      case 110:
         return jjMoveStringLiteralDfa6_0(active0, 0x40000L);
      case 83:
      case 115:
         if ((active0 & 0x100000L) != 0L)
            return jjStartNfaWithStates_0(5, 20, 109);
         break;
      case 84:
      case 116:
         if ((active0 & 0x2000000000000L) != 0L)
            return jjStartNfaWithStates_0(5, 49, 109);
         return jjMoveStringLiteralDfa6_0(active0, 0x10000000001000L);
      case 86:
      case 118:
         return jjMoveStringLiteralDfa6_0(active0, 0x20000000L);
      case 87:
      case 119:
         return jjMoveStringLiteralDfa6_0(active0, 0x200000000000000L);
      default :
         break;
   }
   return jjStartNfa_0(4, active0, 0L);
}
/**
 * Handles the seventh character; words of seven characters finish here and the rest go on with the
 * narrowed mask.
 */
private final int jjMoveStringLiteralDfa6_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(4, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(5, active0, 0L);
      return 6;
   }
   switch(curChar)
   {
      case 65:
      case 97:
         return jjMoveStringLiteralDfa7_0(active0, 0x10000020000000L);
      case 67:
      case 99:
         return jjMoveStringLiteralDfa7_0(active0, 0x40000L);
      case 69:
      case 101:
         if ((active0 & 0x1000L) != 0L)
            return jjStartNfaWithStates_0(6, 12, 109);
         break;
      case 76:
      case 108:
         if ((active0 & 0x4000000000L) != 0L)
            return jjStartNfaWithStates_0(6, 38, 109);
         else if ((active0 & 0x400000000000L) != 0L)
            return jjStartNfaWithStates_0(6, 46, 109);
         break;
      case 78:
      case 110:
         if ((active0 & 0x400L) != 0L)
            return jjStartNfaWithStates_0(6, 10, 109);
         else if ((active0 & 0x200000000000000L) != 0L)
            return jjStartNfaWithStates_0(6, 57, 109);
         break;
      case 80:
      case 112:
         return jjMoveStringLiteralDfa7_0(active0, 0x200000000000L);
      case 84:
      case 116:
         if ((active0 & 0x10000L) != 0L)
            return jjStartNfaWithStates_0(6, 16, 109);
         break;
      default :
         break;
   }
   return jjStartNfa_0(5, active0, 0L);
}
/**
 * Handles the eighth character; only three candidates can finish here, and one continues to a
 * ninth.
 */
private final int jjMoveStringLiteralDfa7_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(5, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(6, active0, 0L);
      return 7;
   }
   switch(curChar)
   {
      case 76:
      case 108:
         // Kind 29 continues in state 26 rather than 109, so the characters that may follow it are
         // those state 26 accepts, including the path through states 27 and 28.
         if ((active0 & 0x20000000L) != 0L)
            return jjStartNfaWithStates_0(7, 29, 26);
         break;
      case 77:
      case 109:
         return jjMoveStringLiteralDfa8_0(active0, 0x10000000000000L);
      case 83:
      case 115:
         if ((active0 & 0x200000000000L) != 0L)
            return jjStartNfaWithStates_0(7, 45, 109);
         break;
      case 84:
      case 116:
         if ((active0 & 0x40000L) != 0L)
            return jjStartNfaWithStates_0(7, 18, 109);
         break;
      default :
         break;
   }
   return jjStartNfa_0(6, active0, 0L);
}
/**
 * Handles the ninth and last literal character; only kind 52 reaches this far, and any mismatch
 * hands off from stop index 7.
 */
private final int jjMoveStringLiteralDfa8_0(long old0, long active0)
{
   if (((active0 &= old0)) == 0L)
      return jjStartNfa_0(6, old0, 0L);
   try { curChar = input_stream.readChar(); }
   catch(java.io.IOException e) {
      jjStopStringLiteralDfa_0(7, active0, 0L);
      return 8;
   }
   switch(curChar)
   {
      case 80:
      case 112:
         if ((active0 & 0x10000000000000L) != 0L)
            return jjStartNfaWithStates_0(8, 52, 109);
         break;
      default :
         break;
   }
   return jjStartNfa_0(7, active0, 0L);
}
/**
 * Acceptance bitmap for characters of 128 and above, read by the third branch of jjMoveNfa_0. Word
 * i2 picks a block of 64 values of the low byte, and bit curChar & 077 picks the character. Words
 * 0 and 1 are zero, and words 2 and 3 have every bit set.
 */
static final long[] jjbitVec0 = {
   0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL
};
/**
 * Simulates the NFA from startState, reading one character per round from index curPos, and
 * returns the index just past the last character read. Each round takes the lowest kind that any
 * live state accepts and, if there is one, stores it with the index as jjmatchedKind and
 * jjmatchedPos. A later, longer match therefore replaces an earlier one, which gives longest-match
 * behaviour.
 */
private final int jjMoveNfa_0(int startState, int curPos)
{
   int startsAt = 0;
   // jjstateSet is split into two halves of 107 slots. The start state sits at index 0 of the
   // lower half, and states for the next character are written from index 107 upward.
   jjnewStateCnt = 107;
   int i = 1;
   jjstateSet[0] = startState;
   // 0x7fffffff means no state has accepted a kind in this round.
   int kind = 0x7fffffff;
   for (;;)
   {
      // A fresh round number makes every jjrounds entry stale, so jjCheckNAdd admits each state at
      // most once per character. Before the counter reaches Integer.MAX_VALUE, ReInitRounds resets
      // the counter and every entry together.
      if (++jjround == 0x7fffffff)
         ReInitRounds();
      if (curChar < 64)
      {
         // For characters below 64, bit curChar of a state's mask tells whether that state accepts
         // the character.
         long l = 1L << curChar;
         do
         {
            // Pre-decrement walks the current states from the top of the active half down to
            // startsAt.
            switch(jjstateSet[--i])
            {
               // The tests form one else-if chain, so the first character enters at most one path:
               // the kind 61 path, the 0x280000000000 path, text after 34 or 39, or the path after
               // '.'.
               case 0:
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     // kind 61 is taken only if no lower kind has already been accepted this
                     // round.
                     if (kind > 61)
                        kind = 61;
                     { jjCheckNAddStates(0, 2); }
                  }
                  else if ((0x280000000000L & l) != 0L)
                     { jjCheckNAddTwoStates(1, 11); }
                  else if (curChar == 34)
                     { jjCheckNAddStates(3, 5); }
                  else if (curChar == 39)
                     { jjCheckNAddStates(6, 8); }
                  else if (curChar == 46)
                     { jjCheckNAdd(12); }
                  break;
               // States 1, 3, 6, 8, 10 and 12 each accept kind 61 and re-add themselves, so a run
               // of accepted characters grows one kind 61 match.
               case 1:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 61)
                     kind = 61;
                  { jjCheckNAddStates(0, 2); }
                  break;
               case 2:
                  if (curChar == 46)
                     { jjCheckNAdd(3); }
                  break;
               case 3:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 61)
                     kind = 61;
                  { jjCheckNAddTwoStates(3, 4); }
                  break;
               case 5:
                  if ((0x280000000000L & l) != 0L)
                     { jjCheckNAddTwoStates(6, 9); }
                  break;
               case 6:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 61)
                     kind = 61;
                  { jjCheckNAddTwoStates(6, 7); }
                  break;
               case 7:
                  if (curChar == 46)
                     { jjCheckNAdd(8); }
                  break;
               case 8:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 61)
                     kind = 61;
                  { jjCheckNAdd(8); }
                  break;
               case 9:
                  if (curChar == 46)
                     { jjCheckNAdd(10); }
                  break;
               case 10:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 61)
                     kind = 61;
                  { jjCheckNAdd(10); }
                  break;
               case 11:
                  if (curChar == 46)
                     { jjCheckNAdd(12); }
                  break;
               case 12:
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 61)
                     kind = 61;
                  { jjCheckNAddTwoStates(12, 4); }
                  break;
               // States 14 and 16 both re-enter single-quoted text: after an opening 39, or after
               // a doubled 39, states 15, 17 and 18 become live again.
               case 14:
               case 16:
                  if (curChar == 39)
                     { jjCheckNAddStates(6, 8); }
                  break;
               // State 15 is the body of single-quoted text. The complemented mask clears only bit
               // 39, so the quote itself is left to states 17 and 18.
               case 15:
                  if ((~0x8000000000L & l) != 0L)
                     { jjCheckNAddStates(6, 8); }
                  break;
               // A 39 seen while state 17 is live pushes state 16, and a second 39 then continues
               // the text. So in 'it''s' the doubled quote stays inside one token, and the kind 63
               // recorded at the first quote is replaced by the longer match.
               case 17:
                  if (curChar == 39)
                     jjstateSet[jjnewStateCnt++] = 16;
                  break;
               // State 18 closes single-quoted text as kind 63, but rounds continue in case state
               // 17 extends the text.
               case 18:
                  if (curChar == 39 && kind > 63)
                     kind = 63;
                  break;
               // State 20 extends kind 69 through state 98, and on 39 it opens the path through 21
               // and 18 that closes with another 39 as kind 63.
               case 20:
                  if ((0x3ff001000000000L & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAdd(98); }
                  }
                  else if (curChar == 39)
                     { jjCheckNAddTwoStates(21, 18); }
                  break;
               case 21:
                  if ((0x3000000000000L & l) != 0L)
                     { jjCheckNAddTwoStates(21, 18); }
                  break;
               // After the letter step into state 23, a 39 opens a run through state 24, whose low
               // and high masks pick the characters allowed before the closing 39 in state 18.
               case 23:
                  if (curChar == 39)
                     { jjCheckNAddTwoStates(24, 18); }
                  break;
               case 24:
                  if ((0x3ff000000000000L & l) != 0L)
                     { jjCheckNAddTwoStates(24, 18); }
                  break;
               // States 25, 90 to 95, 98 and 109 accept the same characters below 64 and extend
               // kind 69 through state 98. State 98 re-adds itself, so any run of such characters
               // stays one kind 69 token.
               case 25:
                  if ((0x3ff001000000000L & l) == 0L)
                     break;
                  if (kind > 69)
                     kind = 69;
                  { jjCheckNAdd(98); }
                  break;
               // Besides extending kind 69, state 26 opens a path through 27 and 28 into the
               // states listed at jjnextStates[9..13], which lead on to the kind 64 states.
               case 26:
                  if ((0x3ff001000000000L & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAdd(98); }
                  }
                  else if ((0x280000000000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 27;
                  else if (curChar == 39)
                     { jjCheckNAdd(28); }
                  break;
               case 27:
                  if (curChar == 39)
                     { jjCheckNAdd(28); }
                  break;
               case 28:
                  if ((0x3ff000000000000L & l) != 0L)
                     { jjCheckNAddStates(9, 13); }
                  break;
               // States 29 to 33 carry the run started in state 28 through 45, 46 and digit-like
               // steps; state 33 on 39 adds states 71, 74, 77 and 78, which begin letter chains.
               case 29:
                  if (curChar == 45)
                     { jjCheckNAdd(30); }
                  break;
               case 30:
                  if ((0x3ff000000000000L & l) != 0L)
                     { jjCheckNAddStates(14, 16); }
                  break;
               case 31:
                  if (curChar == 46)
                     { jjCheckNAdd(32); }
                  break;
               case 32:
                  if ((0x3ff000000000000L & l) != 0L)
                     { jjCheckNAddTwoStates(32, 33); }
                  break;
               case 33:
                  if (curChar == 39)
                     { jjAddStates(17, 20); }
                  break;
               case 35:
                  if (curChar == 40)
                     { jjCheckNAdd(36); }
                  break;
               case 36:
                  if ((0x3ff000000000000L & l) != 0L)
                     { jjCheckNAddTwoStates(36, 37); }
                  break;
               // A run begun in state 35 on character 40 and continued in state 36 ends here on 41
               // with kind 64. State 68 is pushed so that further text can lengthen the match.
               case 37:
                  if (curChar != 41)
                     break;
                  if (kind > 64)
                     kind = 64;
                  jjstateSet[jjnewStateCnt++] = 68;
                  break;
               case 40:
                  if (curChar == 40)
                     { jjCheckNAdd(41); }
                  break;
               case 41:
                  if ((0x3ff000000000000L & l) != 0L)
                     { jjCheckNAddTwoStates(41, 42); }
                  break;
               case 42:
                  if (curChar == 41 && kind > 64)
                     kind = 64;
                  break;
               // State 88 accepts 58 and then hands to state 89, whose accepted characters add
               // states 88, 89, 31 and 33, so runs separated by 58 can repeat.
               case 88:
                  if (curChar == 58)
                     { jjCheckNAdd(89); }
                  break;
               case 89:
                  if ((0x3ff000000000000L & l) != 0L)
                     { jjCheckNAddStates(21, 24); }
                  break;
               case 90:
                  if ((0x3ff001000000000L & l) == 0L)
                     break;
                  if (kind > 69)
                     kind = 69;
                  { jjCheckNAdd(98); }
                  break;
               case 91:
                  if ((0x3ff001000000000L & l) == 0L)
                     break;
                  if (kind > 69)
                     kind = 69;
                  { jjCheckNAdd(98); }
                  break;
               case 92:
                  if ((0x3ff001000000000L & l) == 0L)
                     break;
                  if (kind > 69)
                     kind = 69;
                  { jjCheckNAdd(98); }
                  break;
               case 93:
                  if ((0x3ff001000000000L & l) == 0L)
                     break;
                  if (kind > 69)
                     kind = 69;
                  { jjCheckNAdd(98); }
                  break;
               case 94:
                  if ((0x3ff001000000000L & l) == 0L)
                     break;
                  if (kind > 69)
                     kind = 69;
                  { jjCheckNAdd(98); }
                  break;
               case 95:
                  if ((0x3ff001000000000L & l) == 0L)
                     break;
                  if (kind > 69)
                     kind = 69;
                  { jjCheckNAdd(98); }
                  break;
               case 98:
               case 109:
                  if ((0x3ff001000000000L & l) == 0L)
                     break;
                  if (kind > 69)
                     kind = 69;
                  { jjCheckNAdd(98); }
                  break;
               // Both cases re-add the double-quoted states 100, 102 and 103. State 101 is pushed
               // by state 102 on a quote, so a doubled 34 stays inside the token.
               case 99:
               case 101:
                  if (curChar == 34)
                     { jjCheckNAddStates(3, 5); }
                  break;
               // State 100 is the body of double-quoted text. Its complemented mask clears bit 34,
               // so only the quote goes to states 102 and 103.
               case 100:
                  if ((~0x400000000L & l) != 0L)
                     { jjCheckNAddStates(3, 5); }
                  break;
               case 102:
                  if (curChar == 34)
                     jjstateSet[jjnewStateCnt++] = 101;
                  break;
               // Unlike single-quoted text, double-quoted text closes as kind 69.
               case 103:
                  if (curChar == 34 && kind > 69)
                     kind = 69;
                  break;
               // Inside backquoted text every character below 64 keeps states 105 and 106 live.
               case 105:
                  { jjAddStates(25, 26); }
                  break;
               // State 107 follows a leading '+' or '-'. The next character can start kind 61 or
               // the path after '.', and either replaces the one-character sign token with a
               // longer match.
               case 107:
                  if ((0x3ff000000000000L & l) != 0L)
                  {
                     if (kind > 61)
                        kind = 61;
                     { jjCheckNAddStates(0, 2); }
                  }
                  else if (curChar == 46)
                     { jjCheckNAdd(12); }
                  break;
               // State 108 is the stop state for first letters whose candidates are 0x1c000000000.
               // Besides kind 69, it accepts 39 and enters the single-quoted body, so such a
               // letter directly followed by quoted text, as in N'abc', becomes one kind 63 token.
               case 108:
                  if ((0x3ff001000000000L & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAdd(98); }
                  }
                  else if (curChar == 39)
                     { jjCheckNAddStates(6, 8); }
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else if (curChar < 128)
      {
         long l = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               // State 0 runs two independent tests. The first decides whether the character
               // starts kind 69 or, on 96, backquoted text. The second pushes the first state of a
               // letter chain (95, 23, 20 or 14). So one letter can follow both paths in the same
               // round.
               case 0:
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAddTwoStates(97, 98); }
                  }
                  else if (curChar == 96)
                     { jjCheckNAddTwoStates(105, 106); }
                  if ((0x20000000200L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 95;
                  else if ((0x100000001000000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 23;
                  else if ((0x400000004L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 20;
                  else if ((0x400000004000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 14;
                  break;
               // State 4 follows a kind 61 run. A character in its mask adds states 5, 6 and 9,
               // which allow a further numeric part.
               case 4:
                  if ((0x2000000020L & l) != 0L)
                     { jjAddStates(29, 31); }
                  break;
               case 13:
                  if ((0x400000004000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 14;
                  break;
               case 15:
                  { jjCheckNAddStates(6, 8); }
                  break;
               case 19:
                  if ((0x400000004L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 20;
                  break;
               case 20:
                  // Two masks are tested separately: the wider one feeds only state 98, and the
                  // narrower one also feeds state 97, so a character can be accepted by both.
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAdd(98); }
                  }
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAddTwoStates(97, 98); }
                  }
                  break;
               case 22:
                  if ((0x100000001000000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 23;
                  break;
               case 24:
                  if ((0x7e0000007eL & l) != 0L)
                     { jjCheckNAddTwoStates(24, 18); }
                  break;
               case 25:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAdd(98); }
                  }
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAddTwoStates(97, 98); }
                  }
                  // The third test lets state 25 reach states 26 and 27, the continuation reserved
                  // for kind 29 text.
                  if ((0x100000001000L & l) != 0L)
                     { jjAddStates(27, 28); }
                  break;
               case 26:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAdd(98); }
                  }
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAddTwoStates(97, 98); }
                  }
                  break;
               // States 34 to 87 form chains of single-letter steps, each with two mask bits 32
               // apart, so a letter matches in either case. The chain ends (34, 39, 48, 52, 59,
               // 64, 72, 79 and 83) accept kind 64.
               case 34:
                  if ((0x4000000040000L & l) == 0L)
                     break;
                  // State 34 and the chain ends 72, 79 and 83 also add states 35 and 68, so a kind
                  // 64 word may continue with a run in state 35 or another word reached through
                  // state 68.
                  if (kind > 64)
                     kind = 64;
                  { jjCheckNAddTwoStates(35, 68); }
                  break;
               case 38:
                  if ((0x800000008000L & l) != 0L)
                     { jjAddStates(32, 36); }
                  break;
               case 39:
                  if ((0x1000000010L & l) == 0L)
                     break;
                  if (kind > 64)
                     kind = 64;
                  jjstateSet[jjnewStateCnt++] = 40;
                  break;
               case 43:
                  if ((0x400000004000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 39;
                  break;
               case 44:
                  if ((0x800000008000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 43;
                  break;
               case 45:
                  if ((0x800000008L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 44;
                  break;
               case 46:
                  if ((0x2000000020L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 45;
                  break;
               case 47:
                  if ((0x8000000080000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 46;
                  break;
               case 48:
                  if ((0x4000000040000L & l) != 0L && kind > 64)
                     kind = 64;
                  break;
               case 49:
                  if ((0x20000000200000L & l) != 0L)
                     { jjCheckNAdd(48); }
                  break;
               case 50:
                  if ((0x800000008000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 49;
                  break;
               case 51:
                  if ((0x10000000100L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 50;
                  break;
               case 52:
                  if ((0x200000002000000L & l) != 0L && kind > 64)
                     kind = 64;
                  break;
               case 53:
                  if ((0x200000002L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 52;
                  break;
               case 54:
                  if ((0x1000000010L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 53;
                  break;
               case 55:
                  if ((0x200000002L & l) != 0L)
                     { jjCheckNAdd(48); }
                  break;
               case 56:
                  if ((0x2000000020L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 55;
                  break;
               case 57:
                  if ((0x200000002000000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 56;
                  break;
               case 58:
                  if ((0x200000002000L & l) != 0L)
                     { jjAddStates(37, 38); }
                  break;
               case 59:
                  if ((0x2000000020L & l) != 0L && kind > 64)
                     kind = 64;
                  break;
               case 60:
                  if ((0x10000000100000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 59;
                  break;
               case 61:
                  if ((0x20000000200000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 60;
                  break;
               case 62:
                  if ((0x400000004000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 61;
                  break;
               case 63:
                  if ((0x20000000200L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 62;
                  break;
               case 64:
                  if ((0x10000000100L & l) != 0L && kind > 64)
                     kind = 64;
                  break;
               case 65:
                  if ((0x10000000100000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 64;
                  break;
               case 66:
                  if ((0x400000004000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 65;
                  break;
               case 67:
                  if ((0x800000008000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 66;
                  break;
               // State 68 leads to state 38, which adds the first states of five chains,
               // jjnextStates[32..36] = 47, 51, 54, 57 and 58.
               case 68:
                  if ((0x10000000100000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 38;
                  break;
               case 69:
                  if ((0x200000002L & l) != 0L)
                     { jjCheckNAdd(34); }
                  break;
               case 70:
                  if ((0x2000000020L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 69;
                  break;
               case 71:
                  if ((0x200000002000000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 70;
                  break;
               case 72:
                  if ((0x200000002000000L & l) == 0L)
                     break;
                  if (kind > 64)
                     kind = 64;
                  { jjCheckNAddTwoStates(35, 68); }
                  break;
               case 73:
                  if ((0x200000002L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 72;
                  break;
               case 74:
                  if ((0x1000000010L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 73;
                  break;
               case 75:
                  if ((0x20000000200000L & l) != 0L)
                     { jjCheckNAdd(34); }
                  break;
               case 76:
                  if ((0x800000008000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 75;
                  break;
               case 77:
                  if ((0x10000000100L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 76;
                  break;
               case 78:
                  if ((0x200000002000L & l) != 0L)
                     { jjAddStates(39, 40); }
                  break;
               case 79:
                  if ((0x10000000100L & l) == 0L)
                     break;
                  if (kind > 64)
                     kind = 64;
                  { jjCheckNAddTwoStates(35, 68); }
                  break;
               case 80:
                  if ((0x10000000100000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 79;
                  break;
               case 81:
                  if ((0x400000004000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 80;
                  break;
               case 82:
                  if ((0x800000008000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 81;
                  break;
               case 83:
                  if ((0x2000000020L & l) == 0L)
                     break;
                  if (kind > 64)
                     kind = 64;
                  { jjCheckNAddTwoStates(35, 68); }
                  break;
               case 84:
                  if ((0x10000000100000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 83;
                  break;
               case 85:
                  if ((0x20000000200000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 84;
                  break;
               case 86:
                  if ((0x400000004000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 85;
                  break;
               case 87:
                  if ((0x20000000200L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 86;
                  break;
               case 90:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAdd(98); }
                  }
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAddTwoStates(97, 98); }
                  }
                  // States 90 to 95 each push the previous link of the kind 29 chain on their own
                  // letter. So text that left the literal matcher at one of those indexes still
                  // walks toward states 25 and 26.
                  if ((0x200000002L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 25;
                  break;
               case 91:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAdd(98); }
                  }
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAddTwoStates(97, 98); }
                  }
                  if ((0x40000000400000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 90;
                  break;
               case 92:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAdd(98); }
                  }
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAddTwoStates(97, 98); }
                  }
                  if ((0x4000000040000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 91;
                  break;
               case 93:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAdd(98); }
                  }
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAddTwoStates(97, 98); }
                  }
                  if ((0x2000000020L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 92;
                  break;
               case 94:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAdd(98); }
                  }
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAddTwoStates(97, 98); }
                  }
                  if ((0x10000000100000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 93;
                  break;
               case 95:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAdd(98); }
                  }
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAddTwoStates(97, 98); }
                  }
                  if ((0x400000004000L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 94;
                  break;
               case 96:
                  if ((0x20000000200L & l) != 0L)
                     jjstateSet[jjnewStateCnt++] = 95;
                  break;
               // State 97 accepts only the narrower mask, and state 98 the wider one. State 97
               // re-adds both, so after a character only 98 accepts, 97 drops out and the run can
               // no longer use the narrower set alone.
               case 97:
                  if ((0x7fffffe07fffffeL & l) == 0L)
                     break;
                  if (kind > 69)
                     kind = 69;
                  { jjCheckNAddTwoStates(97, 98); }
                  break;
               case 98:
                  if ((0x7fffffe87fffffeL & l) == 0L)
                     break;
                  if (kind > 69)
                     kind = 69;
                  { jjCheckNAdd(98); }
                  break;
               case 100:
                  { jjAddStates(3, 5); }
                  break;
               // 96 opens backquoted text; states 105 and 106 then take the body and the closing
               // 96.
               case 104:
                  if (curChar == 96)
                     { jjCheckNAddTwoStates(105, 106); }
                  break;
               // The complemented mask clears bit 32, which here stands for character 96, so a
               // closing backquote is left to state 106.
               case 105:
                  if ((~0x100000000L & l) != 0L)
                     { jjCheckNAddTwoStates(105, 106); }
                  break;
               // Backquoted text closes as kind 69, the same kind as a bare run of letters.
               case 106:
                  if (curChar == 96 && kind > 69)
                     kind = 69;
                  break;
               case 108:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAdd(98); }
                  }
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAddTwoStates(97, 98); }
                  }
                  break;
               case 109:
                  if ((0x7fffffe87fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAdd(98); }
                  }
                  if ((0x7fffffe07fffffeL & l) != 0L)
                  {
                     if (kind > 69)
                        kind = 69;
                     { jjCheckNAddTwoStates(97, 98); }
                  }
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else
      {
         // Only the low byte selects the bitmap bit. For example, 0xE9 gives i2 = 3 and bit 41,
         // and word 3 of jjbitVec0 has every bit set, so the character is accepted.
         int i2 = (curChar & 0xff) >> 6;
         long l2 = 1L << (curChar & 077);
         do
         {
            switch(jjstateSet[--i])
            {
               // Characters of 128 and above can only continue the bodies of single-quoted,
               // double-quoted and backquoted text.
               case 15:
                  if ((jjbitVec0[i2] & l2) != 0L)
                     { jjAddStates(6, 8); }
                  break;
               case 100:
                  if ((jjbitVec0[i2] & l2) != 0L)
                     { jjAddStates(3, 5); }
                  break;
               case 105:
                  if ((jjbitVec0[i2] & l2) != 0L)
                     { jjAddStates(25, 26); }
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      // Commits this round's best kind with its index, then clears kind for the next round.
      if (kind != 0x7fffffff)
      {
         jjmatchedKind = kind;
         jjmatchedPos = curPos;
         kind = 0x7fffffff;
      }
      ++curPos;
      // Swaps halves. First round: startsAt 0 and jjnewStateCnt 107; if two states were added, i
      // becomes 109, jjnewStateCnt resets to 0 and startsAt becomes 107, so the next round reads
      // slots 109 down to 107 and writes from 0. If no state was added, i equals the new startsAt
      // and the method returns.
      if ((i = jjnewStateCnt) == (startsAt = 107 - (jjnewStateCnt = startsAt)))
         return curPos;
      // End of input ends the simulation; jjmatchedKind and jjmatchedPos keep the last committed
      // match.
      try { curChar = input_stream.readChar(); }
      catch(java.io.IOException e) { return curPos; }
   }
}
/**
 * Fixed image per kind, indexed by kind number. null means jjFillToken takes the text from the
 * stream instead. Kinds with a fixed entry include 68, which jjMoveStringLiteralDfa0_0x returns
 * for character 42.
 */
public static final String[] jjstrLiteralImages = {
"", null, null, null, null, null, null, null, null, null, null, 
null, null, null, null, null, null, null, null, null, null, 
null, null, null, null, null, null, null, null, null, null, 
null, null, null, null, null, null, null, null, null, null, 
null, null, null, null, null, null, null, null, null, null, 
null, null, null, null, null, null, null, null, null, null, 
null, null, null, null, null, null, null, 
"\52", null, "\54", "\56\52", "\50", "\51", "\75", "\74\76", "\74", "\76", "\74\75", 
"\76\75", "\56", "\100", "\72", "\53", "\55", "\174\174", "\57", "\41\75", };
/**
 * The one lexical state; SwitchTo accepts only index 0.
 */
public static final String[] lexStateNames = {
   "DEFAULT", 
};
/**
 * Bit k & 077 of word k >> 6 marks kind k as one getNextToken returns; a matched kind whose bit is
 * clear restarts the scan instead.
 */
static final long[] jjtoToken = {
   0xbfffffffffffffe1L, 0xfffff1L, 
};
/**
 * Bits 1 to 4 are set here, and the same bits are clear in jjtoToken, so getNextToken drops kinds
 * 1 to 4 when they match.
 */
static final long[] jjtoSkip = {
   0x1eL, 0x0L, 
};
private SimpleCharStream input_stream;
/**
 * Round in which each of the 107 NFA states was last added; jjCheckNAdd compares it with jjround
 * to reject duplicates.
 */
private final int[] jjrounds = new int[107];
/**
 * Two halves of 107 slots; jjMoveNfa_0 reads one half while writing the other and swaps them after
 * each character.
 */
private final int[] jjstateSet = new int[2 * 107];
/**
 * The character under examination, shared by every matching method; each readChar overwrites it.
 */
protected char curChar;
/**
 * Fields start at Java defaults, so jjround and every jjrounds entry are 0. The first ++jjround
 * gives round 1, which no entry holds yet.
 */
public QueryParserTokenManager(SimpleCharStream stream)
{
   input_stream = stream;
}
/**
 * SwitchTo throws TokenMgrError for any state but 0, so this constructor fails for other values.
 */
public QueryParserTokenManager(SimpleCharStream stream, int lexState)
{
   this(stream);
   SwitchTo(lexState);
}
/**
 * Prepares for a new stream: clears the match index and state count, restores the default lexical
 * state, and resets round counters so no state counts as already added.
 */
public void ReInit(SimpleCharStream stream)
{
   jjmatchedPos = jjnewStateCnt = 0;
   curLexState = defaultLexState;
   input_stream = stream;
   ReInitRounds();
}
/**
 * Every entry gets 0x80000000 and jjround gets 0x80000001. The first increment in jjMoveNfa_0
 * moves jjround further away, so no entry matches it until that state is added again.
 */
private final void ReInitRounds()
{
   int i;
   jjround = 0x80000001;
   for (i = 107; i-- > 0;)
      jjrounds[i] = 0x80000000;
}
public void ReInit(SimpleCharStream stream, int lexState)
{
   ReInit(stream);
   SwitchTo(lexState);
}
/**
 * Only lexical state 0 exists; any other value throws and leaves curLexState as it was.
 */
public void SwitchTo(int lexState)
{
   if (lexState >= 1 || lexState < 0)
      throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", 2);
   else
      curLexState = lexState;
}

/**
 * Builds the token for jjmatchedKind, taking its image from jjstrLiteralImages when one is fixed
 * and from the stream otherwise. The positions come from the stream's current token bounds, so
 * this must run after getNextToken has backed the stream up to the end of the match.
 */
private final Token jjFillToken()
{
   Token t = Token.newToken(jjmatchedKind);
   t.kind = jjmatchedKind;
   String im = jjstrLiteralImages[jjmatchedKind];
   t.image = (im == null) ? input_stream.GetImage() : im;
   t.beginLine = input_stream.getBeginLine();
   t.beginColumn = input_stream.getBeginColumn();
   t.endLine = input_stream.getEndLine();
   t.endColumn = input_stream.getEndColumn();
   return t;
}

int curLexState = 0;
int defaultLexState = 0;
int jjnewStateCnt;
int jjround;
/**
 * Last index of the best match so far; getNextToken resets it to 0 before each token.
 */
int jjmatchedPos;
/**
 * Kind of the best match so far; 0x7fffffff means none, which getNextToken reports as an error.
 */
int jjmatchedKind;

/**
 * Returns the next token. The loop repeats after a matched kind that jjtoToken does not mark, and
 * after input ends while leading characters are being skipped, in which case the next pass returns
 * the kind 0 token.
 */
public final Token getNextToken() 
{
  Token matchedToken;
  int curPos = 0;

  EOFLoop :
  for (;;)
  {   
   try   
   {     
      // BeginToken starts a new token image; if it fails, input is exhausted and a kind 0 token is
      // returned.
      curChar = input_stream.BeginToken();
   }     
   catch(java.io.IOException e)
   {        
      jjmatchedKind = 0;
      matchedToken = jjFillToken();
      return matchedToken;
   }

   try { input_stream.backup(0);
      // Characters up to 32 whose bit is set in the mask are discarded one by one through
      // BeginToken, so the token image restarts after each of them.
      while (curChar <= 32 && (0x100002600L & (1L << curChar)) != 0L)
         curChar = input_stream.BeginToken();
   }
   catch (java.io.IOException e1) { continue EOFLoop; }
   // Clears the match before the literal step, so a kind set by an earlier token cannot leak into
   // this one.
   jjmatchedKind = 0x7fffffff;
   jjmatchedPos = 0;
   curPos = jjMoveStringLiteralDfa0_0x();
   if (jjmatchedKind != 0x7fffffff)
   {
      // Example: if the matchers read 5 characters (curPos 5) but the best match ended at index 2,
      // 5 - 2 - 1 = 2 characters are pushed back, and the next call starts right after the match.
      if (jjmatchedPos + 1 < curPos)
         input_stream.backup(curPos - jjmatchedPos - 1);
      // kind >> 6 picks the word and kind & 077 the bit; for kind 69 that is bit 5 of word 1.
      if ((jjtoToken[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
      {
         matchedToken = jjFillToken();
         return matchedToken;
      }
      else
      {
         continue EOFLoop;
      }
   }
   // No match: the error position starts at the end of the characters read.
   int error_line = input_stream.getEndLine();
   int error_column = input_stream.getEndColumn();
   String error_after = null;
   boolean EOFSeen = false;
   // Reads one character ahead to tell end of input from a bad character; backup(1) returns the
   // character read ahead.
   try { input_stream.readChar(); input_stream.backup(1); }
   catch (java.io.IOException e1) {
      EOFSeen = true;
      // error_after is the text read before the failing character, and it is empty when the first
      // character failed (curPos at most 1).
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
      // At end of input, a final line break moves the error to column 0 of the next line; any
      // other character moves it one column right.
      if (curChar == '\n' || curChar == '\r') {
         error_line++;
         error_column = 0;
      }
      else
         error_column++;
   }
   if (!EOFSeen) {
      input_stream.backup(1);
      error_after = curPos <= 1 ? "" : input_stream.GetImage();
   }
   // Error code 0 is passed with the lexical state, position, text so far and the failing
   // character.
   throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, 0);
  }
}

/**
 * Adds both states, each subject to the once-per-round check.
 */
private final void jjCheckNAddTwoStates(int state1, int state2)
{
   jjCheckNAdd(state1);
   jjCheckNAdd(state2);
}

/**
 * Adds jjnextStates[start] through jjnextStates[end], both inclusive; for example, (0, 2) adds
 * states 1, 2 and 4.
 */
private final void jjCheckNAddStates(int start, int end)
{
   do {
      jjCheckNAdd(jjnextStates[start]);
   } while (start++ != end);
}

/**
 * A state joins the next-state half only if it has not been added in this round, which keeps each
 * half within its 107 slots.
 */
private final void jjCheckNAdd(int state)
{
   if (jjrounds[state] != jjround)
   {
      jjstateSet[jjnewStateCnt++] = state;
      jjrounds[state] = jjround;
   }
}

/**
 * Like jjCheckNAddStates but without the round check, so each listed state is appended
 * unconditionally.
 */
private final void jjAddStates(int start, int end)
{
   do {
      jjstateSet[jjnewStateCnt++] = jjnextStates[start];
   } while (start++ != end);
}
/**
 * Runs of successor states, named by callers through inclusive start and end indexes; for example,
 * 3 to 5 gives 100, 102 and 103, the states of double-quoted text.
 */
static final int[] jjnextStates = {
   1, 2, 4, 100, 102, 103, 15, 17, 18, 28, 29, 88, 31, 33, 30, 31, 
   33, 71, 74, 77, 78, 88, 89, 31, 33, 105, 106, 26, 27, 5, 6, 9, 
   47, 51, 54, 57, 58, 63, 67, 82, 87, 
};

}
