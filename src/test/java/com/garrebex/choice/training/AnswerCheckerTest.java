/*
 * Tests the four answer checkers directly, with no screens. Each test builds a question in memory,
 * passes the user's placements keyed by blank, cell or grid row, and asserts which placements
 * count as right. The helpers normal, jubako and grid build the question objects. The helpers map,
 * cells and rows turn flat varargs into the shapes the checkers take. Each test passes the right
 * placement first, then breaks it one way at a time: swapped slots, a distractor, or an empty
 * blank.
 */
package com.garrebex.choice.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrebex.vlj_g_b1.training.database.TrainingJubako;
import com.garrebex.vlj_g_b1.training.database.TrainingNormal;
import com.garrebex.vlj_g_b1.training.database.TrainingNormalChoice;
import com.garrebex.vlj_g_b1.training.database.TrainingTense;
import com.garrebex.vlj_g_b1.training.database.TrainingTenseChoice;
import com.garrebex.vlj_g_b1.training.database.TrainingUtiYoso;
import com.garrebex.vlj_g_b1.training.database.TrainingUtiYosoChoice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules the four judges rest on: AnswerChecker (normal), AnswerChecker2 (tense),
 * JubakoAnswerChecker and PatternAnswerChecker (uchi/yoso grid), with the rows of grammarbiz_training.sql.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerCheckerTest {

	/**
	 * Builds a normal question around the given choices with every other constructor argument
	 * fixed, so only the choices decide what the checker expects.
	 */
	private static AnswerChecker normal(TrainingNormalChoice... choices) {
		return new AnswerChecker(new TrainingNormal(8101, 8101, "a.png", "a.mp3", 1, 8101, "q.png",
				Arrays.asList(choices), "", "q.mp3", "n"));
	}

	/**
	 * Reads the varargs as key, value pairs, so the count must be even. For example, map(1, 8101,
	 * 2, 8102) gives {1=8101, 2=8102}, which maps blank number to chosen choice id.
	 */
	private static Map<Integer, Integer> map(int... keyValues) {
		Map<Integer, Integer> m = new HashMap<Integer, Integer>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put(keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	@Test
	public void normalNeedsEachAnswerInItsOwnBlank() {
		// The third argument ties each choice to its blank, and 0 marks 8103 as the distractor. A
		// right answer needs every blank holding its own choice, so a swap, a distractor or a
		// missing blank 2 all fail.
		AnswerChecker c = normal(new TrainingNormalChoice(8101, "あげました", 1), new TrainingNormalChoice(8102, "もらいました", 2),
				new TrainingNormalChoice(8103, "くれました", 0));
		assertTrue(c.checkSelections(map(1, 8101, 2, 8102)));
		assertFalse("swapped", c.checkSelections(map(1, 8102, 2, 8101)));
		assertFalse("distractor", c.checkSelections(map(1, 8101, 2, 8103)));
		assertFalse("one blank empty", c.checkSelections(map(1, 8101)));
	}

	@Test
	public void normalWithOneAnswerHasOneBlankUnlessAChoiceIsAnImage() {
		AnswerChecker c = normal(new TrainingNormalChoice(8101, "あげました", 1), new TrainingNormalChoice(8103, "くれました", 0));
		// One answer choice plus one distractor gives one answer choice and one blank, so map(1,
		// 8101) alone is a complete answer.
		assertEquals(1, c.getAnswerChoices().length);
		assertEquals(1, c.countAnswerChoices());
		assertTrue(c.checkSelections(map(1, 8101)));
		assertFalse(c.checkSelections(map(1, 8103)));
		// a choice without text (an image question) shows both blanks
		assertEquals(2, normal(new TrainingNormalChoice(8101, "", 1), new TrainingNormalChoice(8103, "", 0))
				.countAnswerChoices());
	}

	@Test
	public void tenseNeedsEveryBlankIncludingTheFixedExample() {
		// 8201 is the fixed example in slot 1, 8202 and 8203 belong to slots 2 and 3, and 8205
		// with slot 0 is the distractor. The example's slot counts as a blank, giving 3.
		TrainingTense t = new TrainingTense(8102, 8101, "a.png", "a.mp3", 2, 8102, 1, 1, 1, 1, 1, 0, 0, 0,
				Arrays.asList(new TrainingTenseChoice(8201, 3, 1, "書く"), new TrainingTenseChoice(8202, 1, 2, "書いた"),
						new TrainingTenseChoice(8203, 1, 3, "書かない"), new TrainingTenseChoice(8205, 1, 0, "書きます")),
				1, "q.mp3", "q.mp3", "書く");
		AnswerChecker2 c = new AnswerChecker2(t);
		assertEquals(3, c.countBlanks());
		assertTrue(c.checkAnswers(map(1, 8201, 2, 8202, 3, 8203)));
		assertFalse("wrong slot", c.checkAnswers(map(1, 8201, 2, 8203, 3, 8202)));
		assertFalse("distractor", c.checkAnswers(map(1, 8201, 2, 8205, 3, 8203)));
		// Slot 3 is missing from the map, so the answer fails even though the two placed words are
		// right.
		assertFalse("blank left", c.checkAnswers(map(1, 8201, 2, 8202)));
	}

	/**
	 * Builds one cell row of jubako question 8103; only id, type and the x, y position vary.
	 */
	private static TrainingJubako jubako(int id, int type, int x, int y) {
		return new TrainingJubako(8103, 8101, "a.png", "a.mp3", 3, id, type, x, y, "w", "w", null, "r");
	}

	/**
	 * Reads the varargs in triples x, y, id into a map keyed by the list [x, y]. For example,
	 * cells(1, 1, 8301) gives {[1, 1]=8301}. Lists from Arrays.asList compare by content, so a
	 * fresh list of the same two numbers finds the entry.
	 */
	private static Map<List<Integer>, Integer> cells(int... xyId) {
		Map<List<Integer>, Integer> m = new HashMap<List<Integer>, Integer>();
		for (int i = 0; i < xyId.length; i += 3) {
			m.put(Arrays.asList(xyId[i], xyId[i + 1]), xyId[i + 2]);
		}
		return m;
	}

	@Test
	public void jubakoNeedsEveryPlacedWordInItsCell() {
		// 8305 at 0,0 is the distractor, and the other three each own a cell.
		// countCompleteJubakos(8103) therefore counts 3.
		JubakoAnswerChecker c = new JubakoAnswerChecker(new TrainingJubako[] { jubako(8301, 3, 1, 1),
				jubako(8302, 1, 2, 1), jubako(8304, 1, 1, 2), jubako(8305, 1, 0, 0) });
		assertEquals(3, c.countCompleteJubakos(8103));
		assertTrue(c.isAnswerCorrect(8103, cells(1, 1, 8301, 2, 1, 8302, 1, 2, 8304)));
		assertFalse("wrong cells", c.isAnswerCorrect(8103, cells(1, 1, 8301, 2, 1, 8304, 1, 2, 8302)));
		assertFalse("distractor", c.isAnswerCorrect(8103, cells(1, 1, 8301, 2, 1, 8305, 1, 2, 8304)));
		// Cell 1,2 is left out, so the answer fails even though both placed words sit in their own
		// cells.
		assertFalse("empty cell", c.isAnswerCorrect(8103, cells(1, 1, 8301, 2, 1, 8302)));
	}

	/**
	 * flag becomes the question's flag argument and decides whether whole columns may change
	 * places.
	 */
	private static PatternAnswerChecker grid(int flag) {
		// rows (position) 1-2, columns (group_number) 1-3; 8407 is a distractor (type 1)
		List<TrainingUtiYosoChoice> choices = Arrays.asList(new TrainingUtiYosoChoice(8401, 8104, 3, 1, 1, 1, 0, "私は"),
				new TrainingUtiYosoChoice(8402, 8104, 0, 1, 2, 2, 0, "友達に"),
				new TrainingUtiYosoChoice(8403, 8104, 0, 1, 3, 3, 0, "本をあげました"),
				new TrainingUtiYosoChoice(8404, 8104, 3, 2, 1, 1, 0, "友達は"),
				new TrainingUtiYosoChoice(8405, 8104, 0, 2, 2, 2, 0, "私に"),
				new TrainingUtiYosoChoice(8406, 8104, 0, 2, 3, 3, 0, "本をくれました"),
				new TrainingUtiYosoChoice(8407, 8104, 1, 0, 0, 0, 0, "もらいました"));
		return new PatternAnswerChecker(new TrainingUtiYoso(8104, 8101, "a.png", "a.mp3", 4, 8104, 0, "l.png", "c.png",
				"r.png", choices, "q.mp3", flag, "q.mp3", "うち・よそ"));
	}

	/** The user's grid as the screens pass it: [row][column], 0 = empty cell. */
	private static Integer[][] rows(Integer[]... rows) {
		// The varargs already arrive as the [row][column] array, so they are returned as they are.
		return rows;
	}

	@Test
	public void uchiYosoChecksRowsAndWithFlag0AlsoColumns() {
		// A third, all-empty row comes with the two real rows, so extra rows must pass as long as
		// every cell in them is 0.
		Integer[] empty = { 0, 0, 0 };
		assertTrue(grid(0).isAnswerCorrect(rows(new Integer[] { 8401, 8402, 8403 }, new Integer[] { 8404, 8405, 8406 }, empty)));
		// 8402 and 8405 trade rows, so both flags reject it: row membership is checked whatever
		// the flag.
		Integer[][] wrongRow = rows(new Integer[] { 8401, 8405, 8403 }, new Integer[] { 8404, 8402, 8406 }, empty);
		assertFalse("word in the wrong row", grid(0).isAnswerCorrect(wrongRow));
		assertFalse("word in the wrong row", grid(1).isAnswerCorrect(wrongRow));
		// Only row 1 swaps columns 2 and 3. With flag 0, each word must also stay in its own
		// column.
		Integer[][] wrongColumn = rows(new Integer[] { 8401, 8403, 8402 }, new Integer[] { 8404, 8405, 8406 }, empty);
		assertFalse("word in the wrong column", grid(0).isAnswerCorrect(wrongColumn));
		// Both rows swap columns 2 and 3 alike, so the columns move as wholes and flag 1 accepts
		// the grid.
		Integer[][] columnsSwapped = rows(new Integer[] { 8401, 8403, 8402 }, new Integer[] { 8404, 8406, 8405 }, empty);
		assertTrue("whole columns may change places with flag 1", grid(1).isAnswerCorrect(columnsSwapped));
		// A 0 in row 1 column 3 is an empty cell and fails, even with every other word in place.
		assertFalse("empty cell", grid(0).isAnswerCorrect(rows(new Integer[] { 8401, 8402, 0 },
				new Integer[] { 8404, 8405, 8406 }, empty)));
	}
}
