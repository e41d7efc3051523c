/*
 * Checks HexagramCalculationClass and ThreeCoinOracle. A hexagram is a six-character string of 1
 * (yang) and 0 (yin), read from the bottom line up, and getHexagramNo maps it back to its number.
 * The first test checks the table against the pair rule and checks that the opposite and
 * contrasting relations are their own inverses. The second test derives hexagrams from a cast of
 * line values 6 to 9, and the third maps three coins to those values.
 */
package VelveVik;

import static VelveVik.HexagramCalculationClass.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/**
 * The rules the casts rest on: the King Wen line table and its relations, the derivations of a
 * cast, and the three coins.
 */
public class HexagramRulesTest {
    
    @Test
    void theLineTableHoldsTheKingWenOrder() {
        assertEquals(64, new HashSet<>(Arrays.asList(LINE_PATTERNS)).size(), "each pattern once");
        assertEquals("111111", getLinePattern(1));
        assertEquals("000000", getLinePattern(2));
        assertEquals("100010", getLinePattern(3), "water above thunder, read from the bottom");
        assertEquals(2, getOpposite(1));
        assertEquals(1, getOpposite(2));
        assertEquals(1, getNuclear(1));
        assertEquals(64, getNuclear(63));
        assertEquals(4, getContrasting(3));
        assertEquals(3, getContrasting(4));
        // Each odd number h and h + 1 form a pair.
        for (int h = 1; h <= 64; h += 2) {
            // the two of a pair are one turned upside down, or (when that changes nothing) every line flipped
            String strLines = getLinePattern(h);
            String strTurned = new StringBuilder(strLines).reverse().toString();
            String strPair = strTurned.equals(strLines) ? getLinePattern(getOpposite(h)) : strTurned;
            assertEquals(strPair, getLinePattern(h + 1), "pair " + h);
        }
        for (int h = 1; h <= 64; h++) {
            // Each number round-trips through its pattern, and each of the two relations undone
            // twice gives back the start.
            assertEquals(h, getHexagramNo(getLinePattern(h)));
            assertEquals(h, getOpposite(getOpposite(h)));
            assertEquals(h, getContrasting(getContrasting(h)));
        }
    }
    
    @Test
    void aCastGivesItsPrimaryRelatingAndPatternsOfChange() {
        int[] intCast = {9, 7, 6, 8, 8, 7};
        assertEquals(41, getPrimary(intCast));
        assertEquals(18, getRelating(intCast), "lines 1 and 3 flipped");
        assertEquals(6, getYinPatternOfChange(intCast), "yin where a line changes");
        assertEquals(36, getYangPatternOfChange(intCast), "yang where a line changes");
        // A cast with no 6 or 9 has no relating hexagram and gives 0.
        assertEquals(0, getRelating(new int[] {7, 7, 8, 8, 8, 7}), "no line changes");
        assertEquals(2, getRelating(new int[] {9, 9, 9, 9, 9, 9}));
        assertEquals(Arrays.asList(1, 3), new HexagramCalculationClass(null).getChangingLinePositions(41, new java.util.ArrayList<>(Arrays.asList(4, 26))));
    }
    
    @Test
    void threeCoinsGiveSixToNine() {
        // The value is 6 plus the number of heads, with heads as true.
        assertEquals(6, ThreeCoinOracle.getLineValue(new boolean[] {false, false, false}), "three tails: old yin");
        assertEquals(7, ThreeCoinOracle.getLineValue(new boolean[] {false, true, false}), "one head: yang");
        assertEquals(8, ThreeCoinOracle.getLineValue(new boolean[] {true, false, true}), "two heads: yin");
        assertEquals(9, ThreeCoinOracle.getLineValue(new boolean[] {true, true, true}), "three heads: old yang");
    }
}
