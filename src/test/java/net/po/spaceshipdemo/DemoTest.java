/*
 * Starts the demo app and checks its menu, its exit dialog, its hidden ad banner and the options
 * it saves to "configdemo". startAtMenu and banner are public so other tests can start the demo
 * the same way and find its banner.
 */
package net.po.spaceshipdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.adnetwork.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.po.enceladus.core.Host;
import net.po.enceladus.widget.ScrollWidget;
import net.po.spaceship.OptionsTest;
import net.po.spaceship.SaveData;
import net.po.spaceshipdemo.screens.MenuScreen;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

	public static Host startAtMenu() throws Exception {
		Host host = Host.start(SpaceShipWarsDemo.class, "engine");
		// The centre key passes the first screen, and only then does the menu come up.
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.waitForScene("menu");
		return host;
	}

	public static BannerView banner(Host host) {
		ViewGroup content = host.activity.findViewById(android.R.id.content);
		// Only the direct children of the activity's content view are searched. If none is a
		// BannerView, the test fails.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof BannerView) return (BannerView) content.getChildAt(i);
		}
		throw new AssertionError("no ad banner");
	}

	@Test
	public void theDemoStartsWithItsAdBannerHiddenAndReachesItsMenu() throws Exception {
		Host host = startAtMenu();
		assertTrue(host.scene() instanceof MenuScreen);
		assertEquals(View.GONE, banner(host).getVisibility());
		host.button("Start");
		host.button("Options");
		host.tapButton("Exit");
		// No keeps the demo on its menu.
		host.tapButton("No");
		assertEquals("menu", host.sceneName());
		// exitCalled is static and outlives a test, so it is cleared before the Exit tap that
		// should set it.
		Host.exitCalled = false;
		host.tapButton("Exit");
		host.tapButton("Yes");
		host.waitFor("the game to end the process", () -> Host.exitCalled);
	}

	@Test
	public void theDemoOptionsSaveAsConfigdemoAndAreReadBack() throws Exception {
		Host host = startAtMenu();
		host.tapButton("Options");
		host.waitForScene("options");
		ScrollWidget control = OptionsTest.selector(host, "Sensor");
		OptionsTest.waitForItem(host, control, "SmartTouch");
		// Tapping at 75% of the selector's width moves it from SmartTouch to VirtualPad, which is
		// saved as difficulty 1.
		host.tap(control.posX + control.width * 0.75f, control.posY + control.height / 2);
		OptionsTest.waitForItem(host, control, "VirtualPad");
		host.tapButton("Back");
		host.waitForScene("menu");
		SaveData saved = (SaveData) net.po.enceladus.core.ResourceCache.loadObject("configdemo", "/data/data/net.po.spaceship/", SaveData.class);
		assertEquals(1, saved.difficulty);

		// A second start of the demo must read the same file back.
		host = startAtMenu();
		assertEquals(1, ((DemoGame) host.game).getSaveData().difficulty);
	}
}
