/*
 * Defines the peanut nut, which takes its sprite from the peanut pool, uses a hexagon body, and is
 * scored from GameConfig.PEANUT_SCORE by its hit count. When it breaks, it sheds two shell
 * particles and also spawns a second Peanut that is already at its last score step, and the two
 * bodies are pushed apart. The new peanut carries a BodyUpdater that addToLayer runs after the
 * superclass has attached it, and that updater copies this peanut's body motion onto the new body.
 */
package com.quarirex.noogranuts.objects.physics.falling.nuts;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.falling.FoodFallingObject;
import com.quarirex.noogranuts.objects.physics.falling.particle.BreakParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.PeanutLeftNutParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.PeanutRightNutParticle;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.settings.GameConfig;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class Peanut extends FoodFallingObject {

	/**
	 * Callback that addToLayer runs with this peanut's own body, so the peanut that created it can
	 * adjust that body once it is attached.
	 */
	interface BodyUpdater {
		void onUpdateBody(final Body body);
	}

	/**
	 * Null for peanuts made only by the constructor; addBreakParticles sets it on the extra peanut
	 * it spawns.
	 */
	BodyUpdater mBodyUpdater;

	/**
	 * Equal and opposite sideways impulses: the breaking peanut gets sForceRight and its spawned
	 * copy gets sForceLeft, so the two drift apart.
	 */
	protected static Vector2 sForceRight = new Vector2(0.08f, 0);
	protected static Vector2 sForceLeft = new Vector2(-0.08f, 0);

	public Peanut(final AbstractGameBase scene, final GameTextures gameTextures,
			final GameSounds gameSounds, final PhysicsWorld physicsWorld,
			final Engine engine, final GameScore score,
			final FallingObjectsContainer fallingObjectsContainer,
			final float pX) {
		super(scene, gameTextures, gameSounds, physicsWorld, engine, score,
				fallingObjectsContainer, pX);
		this.mBounce.y = -0.45f;
	}

	@Override
	protected AnimatedSprite obtainFallingSprite() {
		return mGameTextures.mAnimatedSpritePeaNutPool.obtainPoolItem();
	}

	@Override
	protected void recycleFallingSprite() {
		mGameTextures.mAnimatedSpritePeaNutPool
				.recyclePoolItem(mAnimatedSpriteFalling);
		mSpriteFalling = null;
	}

	@Override
	public boolean isReadyForEating() {
		// True once mHitCount reaches the table length; with three entries, hit counts 0 to 2 are
		// still scored and 3 is ready.
		return mHitCount > GameConfig.PEANUT_SCORE.length - 1;
	}

	@Override
	protected Body createBody(final float scaleW, final float scaleH,
			final PhysicsWorld pPhysicsWorld, final Shape pShape,
			final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef) {
		return createHexagonBody(scaleW, scaleH, pPhysicsWorld, pShape,
				pBodyType, pFixtureDef);
	}

	@Override
	public void addToLayer(final Entity pLayer) {
		super.addToLayer(pLayer);
		// Runs the updater only after super.addToLayer and only when a body exists, so the copy
		// starts from the breaking peanut's current motion.
		if (mBodyUpdater != null) {
			if (mBody != null) {
				mBodyUpdater.onUpdateBody(mBody);
			}
		}
	}

	@Override
	protected void addBreakParticles() {

		mBody.applyLinearImpulse(sForceRight, mBody.getWorldCenter(), true);

		final Peanut nut = new Peanut(mScene, mGameTextures, mGameSounds,
				mPhysicsWorld, mEngine, mScore, mFallingObjectsContainer, 0);

		// Mark him as if the player touched him.
		nut.mTouchedPlayer = true;

		// Places the copy half a sprite width left of this sprite, clamped inside the scene;
		// sprite x 10 with width 40 gives -10, which becomes 1.
		nut.mX = this.mSpriteFalling.getX() - mSpriteFalling.getWidth() / 2;
		if (nut.mX > AbstractGameBase.SCENE_WIDTH
				- mSpriteFalling.getWidth()) {
			nut.mX = AbstractGameBase.SCENE_WIDTH
					- mSpriteFalling.getWidth();
		} else if (nut.mX <= 0) {
			nut.mX = 1;
		}
		// recalculate for each peanut
		nut.mBodyUpdater = new BodyUpdater() {

			@Override
			public void onUpdateBody(Body body) {
				// Here mBody is the breaking peanut's body, since BodyUpdater declares no field of
				// its own, while body is the new peanut's body.
				if (mBody != null) {
					if (body != null) {
						final Body ourBody = mBody;
						if (ourBody != null) {
							// Gives the copy the original's position and velocities with the angle
							// reset to 0, then pushes it left at the copy's own centre.
							body.setTransform(ourBody.getPosition(), 0);
							body.setLinearVelocity(ourBody.getLinearVelocity());
							body.setLinearDamping(ourBody.getLinearDamping());
							body.setAngularVelocity(ourBody
									.getAngularVelocity());

							body.applyLinearImpulse(sForceLeft,
									nut.mBody.getWorldCenter(), true);
						}
					}
				}

			}
		};

		// Last valid score index, so the copy scores the final PEANUT_SCORE entry and one more hit
		// makes it ready for eating.
		nut.mHitCount = GameConfig.PEANUT_SCORE.length - 1;
		final BreakParticle nutParticleLeft = new PeanutLeftNutParticle(mScene,
				mGameTextures, mGameSounds, mPhysicsWorld,
				mFallingObjectsContainer);
		// Reads mSpriteFalling, so this has to happen before recycleFallingSprite clears it.
		nutParticleLeft.setInitialPosition(mSpriteFalling);

		final BreakParticle nutParticleRight = new PeanutRightNutParticle(
				mScene, mGameTextures, mGameSounds, mPhysicsWorld,
				mFallingObjectsContainer);
		nutParticleRight.setInitialPosition(mSpriteFalling);

		// The copy and particles are attached only when the scene runs this runnable, and mLayer
		// is read at that moment.
		mScene.postRunnable(new Runnable() {

			@Override
			public void run() {
				nut.addToLayer(mLayer);

				nutParticleLeft.addToLayer(mLayer);
				nutParticleRight.addToLayer(mLayer);
			}
		});

	}

	@Override
	protected int getCurrentScore() {
		// The index is in range only while isReadyForEating is false, that is, while mHitCount is
		// below the table length.
		return GameConfig.PEANUT_SCORE[mHitCount];
	}
}
