/*
 * Checks the lock pattern lifecycle in LockPatternUtils, which is built on the Robolectric
 * application context: save a five-cell pattern, match it, reject altered patterns, then clear it.
 */
package com.garsanor.MyGestureLock.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockPatternUtilsTest {

	@Test
	public void aSavedPatternIsCheckedRightAndWrongAndCleared() {
		LockPatternUtils utils = new LockPatternUtils(RuntimeEnvironment.getApplication());
		List<LockPatternView.Cell> z = Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1),
				LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 0));
		// The later checks rely on no pattern being stored before the save.
		assertFalse(utils.savedPatternExists());
		utils.saveLockPattern(z);
		assertTrue(utils.checkPattern(z));
		// A prefix of the saved cells (the first four) must not match.
		assertFalse(utils.checkPattern(z.subList(0, 4)));
		// The same five cells in reverse order must not match, so cell order counts.
		assertFalse(utils.checkPattern(Arrays.asList(LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(1, 1),
				LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 0))));
		utils.clearLock();
		assertFalse(utils.savedPatternExists());
		// After clearLock the once-valid pattern is rejected.
		assertFalse(utils.checkPattern(z));
	}
}
