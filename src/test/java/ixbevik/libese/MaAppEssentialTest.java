/*
 * Checks isSystem's grouped values against the static system and subsystem fields. reset puts back
 * GooglePlay and PhoneTablet after each test, and each test takes those as its starting values.
 */
package ixbevik.libese;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class MaAppEssentialTest {

	@After
	public void reset() {
		MaAppEssential.system = MaSystem.GooglePlay;
		MaAppEssential.subsystem = MaSystem.PhoneTablet;
	}

	@Test
	public void touchBasedIsEverythingButDesktopAndTv() {
		assertTrue(MaAppEssential.isSystem(MaSystem.TouchBased));
		MaAppEssential.subsystem = MaSystem.TV;
		assertFalse(MaAppEssential.isSystem(MaSystem.TouchBased));
		MaAppEssential.subsystem = MaSystem.Desktop;
		assertFalse(MaAppEssential.isSystem(MaSystem.TouchBased));
	}

	@Test
	public void tvBoxesNeedTheirStoreAndTv() {
		MaAppEssential.subsystem = MaSystem.TV;
		// AndroidTV needs subsystem TV with system GooglePlay, while FireTV needs TV with
		// MaSystem.Amazon. Changing either field alone flips the answer.
		assertTrue(MaAppEssential.isSystem(MaSystem.AndroidTV));
		assertFalse(MaAppEssential.isSystem(MaSystem.FireTV));
		MaAppEssential.system = MaSystem.Amazon;
		assertTrue(MaAppEssential.isSystem(MaSystem.FireTV));
		assertFalse(MaAppEssential.isSystem(MaSystem.AndroidTV));
		MaAppEssential.subsystem = MaSystem.PhoneTablet;
		assertFalse(MaAppEssential.isSystem(MaSystem.FireTV));
	}
}
