/*
 * Drives the full game from the menu into the achievements scene and checks its paging. There are
 * four page buttons with empty text. Each page lists achievement names, with unlocked entries in
 * cream and marked by ok.png, and locked ones in gray, over a sky.jpg background. entry and marks
 * rescan the host's actors on every call, so they describe the current page only after the test
 * has waited for it.
 */
package net.po.spaceship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.core.Host;
import net.po.enceladus.render.ImageSprite;
import net.po.enceladus.scene.Color2;
import net.po.enceladus.scene.SceneObject2;
import net.po.enceladus.scene.TextLabel;
import net.po.enceladus.widget.Button;
import net.po.enceladus.widget.Widget;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

	static TextLabel entry(Host host, int achievement) {
		for (SceneObject2 actor : host.actors()) {
			// Matches exact text against SaveData.achievementNames, so it finds only entries
			// currently present as actors.
			if (actor instanceof TextLabel && SaveData.achievementNames[achievement].equals(((TextLabel) actor).getText())) {
				return (TextLabel) actor;
			}
		}
		throw new AssertionError("achievement " + achievement + " is not shown");
	}

	static int marks(Host host) {
		int marks = 0;
		for (SceneObject2 actor : host.actors()) {
			// Invisible actors are skipped, so a mark counts only while it is shown.
			if (actor.visible && actor.renderer instanceof ImageSprite && "ok.png".equals(((ImageSprite) actor.renderer).assetPath)) marks++;
		}
		return marks;
	}

	@Test
	public void fourPagesOfFiveWithTheUnlockedOnesMarked() throws Exception {
		Host host = MenuTest.startAtMenu();
		SaveData save = ((GameController) host.game).getSaveData();
		// Page 1 shows name 0, page 2 shows name 5 and page 4 shows name 19. Unlocking index 6
		// before the scene opens therefore puts the single unlocked entry on page 2, and pages 1
		// and 4 show no mark.
		save.achievementUnlocked[6] = true;
		host.tapButton("Achievements");
		host.waitForScene("achievements");
		host.waitFor("page 1", () -> host.texts().contains(SaveData.achievementNames[0]));
		assertEquals(0, marks(host));
		assertTrue(host.actors().stream().anyMatch(a -> a.renderer instanceof ImageSprite && "sky.jpg".equals(((ImageSprite) a.renderer).assetPath)));

		List<Button> pages = new ArrayList<Button>();
		for (Widget widget : host.widgets()) {
			// Page buttons are the Buttons with empty text; the test takes their order in
			// widgets() as page order.
			if (widget instanceof Button && "".equals(((Button) widget).getText())) pages.add((Button) widget);
		}
		assertEquals(4, pages.size());
		host.tap(pages.get(1));
		host.waitFor("page 2", () -> host.texts().contains(SaveData.achievementNames[5]));
		assertSame(Color2.CREAM, entry(host, 6).color);
		assertSame(Color2.GRAY, entry(host, 5).color);
		assertEquals(1, marks(host));
		// The selected page's button is white and the others are gray.
		assertSame(Color2.WHITE, pages.get(1).color);
		assertSame(Color2.GRAY, pages.get(0).color);

		host.tap(pages.get(3));
		host.waitFor("page 4", () -> host.texts().contains(SaveData.achievementNames[19]));
		assertEquals(0, marks(host));
		host.key(KeyEvent.KEYCODE_BACK);
		host.waitForScene("menu");
	}
}
