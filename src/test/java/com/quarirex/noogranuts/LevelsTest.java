package com.quarirex.noogranuts;

import static com.quarirex.noogranuts.GameHost.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.quarirex.noogranuts.levels.NoograLevel;
import com.quarirex.noogranuts.levels.NoograLevelLoader;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Covers levels loading: the shipped levels.xml as the wallpaper loads and plays it, and the parsing
// rules of NoograLevelLoader / NoograLevel on a crafted level file served as the loader's asset.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LevelsTest {
	@After
	public void tearDown() {
		GameHost.restoreScreenSize();
	}

	/** The level's trunks and scripted items as read (no public way shows them before they spawn). */
	private static String items(final NoograLevel pLevel) throws Exception {
		final List<String> items = new ArrayList<String>();
		for (final Object trunk : (List<?>) field(pLevel, "mStaticObjects")) {
			items.add(field(trunk, "type") + " " + field(trunk, "x") + "," + field(trunk, "y"));
		}
		for (final Object item : (List<?>) field(pLevel, "mFallingObjecs")) {
			items.add(field(item, "type") + " " + field(item, "x") + " +" + field(item, "addAfterSeconds")
					+ ((Boolean) field(item, "rotten") ? " rotten" : ""));
		}
		return String.join("; ", items);
	}

	private static String attributes(final NoograLevel pLevel) {
		return pLevel.mName + " | " + pLevel.mInstructions + " | " + pLevel.mMiniPlayersCount + " " + pLevel.mGameType + " "
				+ pLevel.mHitCount + " " + pLevel.mRollingBallTime;
	}

	/** The visible falling sprites that come from this pool, as their x positions. */
	private static List<Float> shown(final IEntity pEntity, final Object pPool, final List<Float> pFound) {
		if (pEntity.isVisible() && ((Entity) pEntity).getUserData() == pPool) {
			pFound.add(pEntity.getX());
		}
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			shown(pEntity.getChild(i), pPool, pFound);
		}
		return pFound;
	}

	@Test
	public void wallpaperPlaysTheShippedSummerLevel() throws Exception {
		final GameHost host = new GameHost().startWallpaper();
		final List<NoograLevel> levels = host.mWallpaper.mNoograLevelModesLoader.getLevels();
		assertEquals(4, levels.size());
		assertEquals("TreeTrunk 80.0,380.0; Walnut 500.0 +1.0 rotten; Clock 400.0 +2.0; Endless 0.0 +0.0", items(levels.get(0)));
		assertEquals("TreeTrunk 620.0,380.0; Macadamia 250.0 +1.0 rotten; Clock 550.0 +2.0; Endless 0.0 +0.0",
				items(levels.get(1)));
		assertEquals("TreeTrunk 80.0,380.0; ChestNut 300.0 +1.0 rotten; Clock 500.0 +2.0; EndlessChristmas 0.0 +0.0",
				items(levels.get(2)));
		assertEquals("TreeTrunk 620.0,380.0; PeaNut 250.0 +1.0 rotten; Clock 450.0 +2.0; EndlessJungle 0.0 +0.0",
				items(levels.get(3)));

		// The wallpaper plays level 3: the peanut at x 250 after 1 s, the clock at x 450 2 s later, then endless nuts.
		host.mWallpaper.onSurfaceChanged(480, 800);
		final IEntity layer = ((AbstractGameBase) host.scene()).mLayerFalling;
		final GameTextures textures = host.mWallpaper.mGameTextures;
		final Function<Object, String> shown = pool -> shown(layer, pool, new ArrayList<Float>()).toString();
		// The level's trunk is drawn with the trunk's own image; the desert packs load as the others do.
		final Object trunk = ((List<?>) field(host.scene(), "mStaticObjects")).get(0);
		assertSame(textures.mTextureRegionTreeTrunk, ((BaseSprite) field(trunk, "mTrunkSprite")).getTextureRegion());
		textures.loadDesert();
		textures.unloadDesert();
		host.waitSeconds(0.7);
		assertEquals("[]", shown.apply(textures.mAnimatedSpritePeaNutPool));
		host.waitSeconds(0.6);
		assertEquals("[250.0]", shown.apply(textures.mAnimatedSpritePeaNutPool));
		host.waitSeconds(1.4);
		assertEquals("[]", shown.apply(textures.mSpriteClockPool));
		host.waitSeconds(0.6);
		assertEquals("[450.0]", shown.apply(textures.mSpriteClockPool));
		assertTrue("no endless nuts", host.waitUntil(10, () -> !(shown.apply(textures.mAnimatedSpriteNutAcornPool)
				+ shown.apply(textures.mAnimatedSpriteNutMacademiaPool) + shown.apply(textures.mAnimatedSpriteWalnutPool)
				+ shown.apply(textures.mAnimatedSpritePistachioPool) + shown.apply(textures.mAnimatedSpritePecanPool))
				.equals("[][][][][]")));
	}

	private static final String CRAFTED = "<Root><Level name=\"early\"/><Acorn x=\"1\" addAfterSeconds=\"1\"/><Levels>"
			+ "<Level name=\"Bare\"/>"
			+ "<Level name=\"Full\" instructions=\"Catch\\nall\" miniPlayers=\"2\" type=\"Jungle\" hitCount=\"5\" rollingBallTime=\"12\">"
			+ "<Init/><Goal/><Time/><TreeTrunk x=\"10\" y=\"20\"/><Acorn x=\"11\" addAfterSeconds=\"0.5\"/>"
			+ "<GoldenAcorn x=\"12\" addAfterSeconds=\"1\" rotten=\"true\"/><Pecan x=\"13\" addAfterSeconds=\"1\" rotten=\"yes\"/>"
			+ "<Almond x=\"14\" addAfterSeconds=\"1\"/><RockRed x=\"15\" addAfterSeconds=\"1\"/><Delay addAfterSeconds=\"2\"/>"
			+ "<RockGray x=\"16\" addAfterSeconds=\"1\"/><Pistachio x=\"17\" addAfterSeconds=\"1\"/>"
			+ "<IronAcorn x=\"18\" addAfterSeconds=\"0\" rotten=\"TRUE\"/><EndlessFallingItemsWithRocks/></Level>"
			+ "<Level name=\"Odd\" miniPlayers=\"many\" type=\"Arcade\" hitCount=\"lots\" rollingBallTime=\"soon\"/>"
			+ "<Level name=\"Last\" type=\"Survivel\"><Walnut x=\"19\" addAfterSeconds=\"3\"/></Level></Levels></Root>";

	@Test
	public void levelParsing() throws Exception {
		// The crafted file is the only asset of a Context given to the loader, as levels/test.xml.
		final File apk = File.createTempFile("levels", ".zip");
		apk.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
			out.putNextEntry(new ZipEntry("assets/levels/test.xml"));
			out.write(CRAFTED.getBytes(StandardCharsets.UTF_8));
		}
		final AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		final ContextWrapper context = new ContextWrapper(GameHost.app()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
		final List<NoograLevel> levels = new NoograLevelLoader(context, "test.xml").getLevels();

		// The Level before Levels (and the item before any level) is ignored; items go to the level they are in.
		assertEquals(4, levels.size());
		assertEquals("Bare | Noogra Nuts | 0 Classic 3 30", attributes(levels.get(0)));
		assertEquals("", items(levels.get(0)));
		assertEquals("Full | Catch\nall | 2 Jungle 5 12", attributes(levels.get(1)));
		assertEquals("TreeTrunk 10.0,20.0; Acorn 11.0 +0.5; GoldenAcorn 12.0 +1.0 rotten; Pecan 13.0 +1.0; Almond 14.0 +1.0; "
				+ "RockRed 15.0 +1.0; Other 0.0 +2.0; RockGray 16.0 +1.0; Pistachio 17.0 +1.0; IronAcorn 18.0 +0.0 rotten; "
				+ "EndlessWithRocks 0.0 +0.0", items(levels.get(1)));
		// Bad numbers and an unknown type fall back: hitCount to 3, the others keep their defaults, type Classic.
		assertEquals("Odd | Noogra Nuts | 0 Classic 3 30", attributes(levels.get(2)));
		assertEquals("Last | Noogra Nuts | 0 Survivel 3 30", attributes(levels.get(3)));
		assertEquals("Walnut 19.0 +3.0", items(levels.get(3)));

		// A missing file is only reported: no levels, no exception.
		assertTrue(new NoograLevelLoader(context, "missing.xml").getLevels().isEmpty());
	}
}
