package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.draviria.animaltown.db.Collectable;

/** The collectable a trading post's contract asks for, drawn among those of a grade by their trade probability. */
public class TradeContractCollectableTest {

	@Test
	public void aGradeWhoseCollectablesHaveNoTradeProbabilityStillGivesTheLast() throws Exception {
		// the shipped collectables all have trade_probability 0
		Collectable key = new Collectable();
		Collectable spin = new Collectable();
		List<Collectable> grade = Arrays.asList(key, spin);
		Collectable.computeNormalizedProbabilities(grade);
		assertEquals(0, key.normalizedProbability);
		Method pick = TradeActor.class.getDeclaredMethod("getNextMostProbableCollectable", List.class, long.class);
		pick.setAccessible(true);
		assertEquals(spin, pick.invoke(null, grade, 7L));
	}
}
