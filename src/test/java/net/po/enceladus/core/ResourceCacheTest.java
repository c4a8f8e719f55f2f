/*
 * Checks ResourceCache's object save and load against a Robolectric activity's file storage. A
 * saved list reads back equal. A file that cannot be read yields a fresh instance of the requested
 * class, and that instance is written back. A stored object of another class is not returned.
 */
package net.po.enceladus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceCacheTest {

	@Before
	public void setUp() {
		// Runs before each test so every file read and write here goes through a fresh activity.
		EngineSettings.activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void savedObjectsLoadBack() throws Exception {
		ArrayList<String> saved = new ArrayList<String>(Arrays.asList("easy", "hard"));
		ResourceCache.saveObject("config", "/Android/data/test/files/", saved);

		assertEquals(saved, ResourceCache.loadObject("config", "/Android/data/test/files/", ArrayList.class));
	}

	@Test
	public void aMissingOrUnreadableFileGivesANewObjectThatIsStored() throws Exception {
		// Three raw bytes are not a GZIP stream, so reading this file fails.
		EngineSettings.activity.openFileOutput("broken", 0).write(new byte[] { 1, 2, 3 });

		Object loaded = ResourceCache.loadObject("broken", null, ArrayList.class);

		assertEquals(new ArrayList<Object>(), loaded);
		// Reading the same name back as GZIP over Java serialization shows the fresh empty list
		// replaced the unreadable bytes in that format.
		ObjectInputStream stored = new ObjectInputStream(new GZIPInputStream(EngineSettings.activity.openFileInput("broken")));
		assertEquals(loaded, stored.readObject());
	}

	@Test
	public void aSavedObjectOfAnotherClassIsNotRead() throws Exception {
		ResourceCache.saveObject("config", null, new ArrayList<String>(Arrays.asList("easy")));

		// Only the type is asserted: asking for a StringBuilder where an ArrayList was saved gives
		// some StringBuilder, not the list.
		assertTrue(ResourceCache.loadObject("config", null, StringBuilder.class) instanceof StringBuilder);
	}
}
