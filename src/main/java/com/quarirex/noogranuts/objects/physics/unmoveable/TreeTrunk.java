/*
 * Places a tree trunk sprite and gives it two static bodies: a box slightly smaller than the
 * sprite for its sides, and a thin ledge on top. The ledge body carries this object, which reports
 * Static. The trunk box carries an anonymous PhysicsObject that reports StaticEdge, so contact
 * code can tell a landing on top from a bump against the side. addToLayer creates the sprite and
 * bodies and must run before removeFromWorld, which destroys both bodies at once and posts the
 * detaching of the sprite and ledge rectangle to the scene.
 */
package com.quarirex.noogranuts.objects.physics.unmoveable;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quarirex.noogranuts.objects.physics.PhysicsObject;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.scenes.GameClassicScene;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class TreeTrunk extends PhysicsObject {

	private Body mBody;
	private Body mBodyTop;
	Shape mGround;
	private float mX;
	private float mY;
	Sprite mTrunkSprite;
	AbstractGameBase mScene;

	/**
	 * pY is measured from the top of the bottom camera-height band of the scene, not from the
	 * scene top.
	 */
	public TreeTrunk(AbstractGameBase pScene, GameTextures pGameTextures,
			GameSounds pGameSounds, PhysicsWorld pPhysicsWorld, float pX,
			float pY) {
		super(pScene, pGameTextures, pGameSounds, pPhysicsWorld);
		mScene = pScene;
		mX = pX;
		mY = pY;
	}

	@Override
	public void onBeginContact(PhysicsObject pContactedPhysicsObject, Body pMe,
			Body pHe) {

	}

	@Override
	public void removeFromWorld() {
		// Both bodies are created in addToLayer, so calling this earlier passes null bodies.
		mPhysicsWorld.destroyBody(mBody);
		mPhysicsWorld.destroyBody(mBodyTop);
		// Detaching is posted to the scene to run later instead of being done inline.
		mScene.postRunnable(new Runnable() {

			@Override
			public void run() {
				mTrunkSprite.detachSelf();
				mGround.detachSelf();
			}
		});

	}

	@Override
	public void onEndContact(PhysicsObject pContactedPhysicsObject, Body pMe,
			Body pHe) {

	}

	@Override
	public PhysicsObjectType getType() {
		return PhysicsObjectType.Static;
	}

	@Override
	public void addToLayer(Entity pLayerItems) {
		// Density, restitution and friction are all 0; the 80 passed to createBoxBody below is the
		// pixel-to-meter ratio.
		FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0f, 0f);

		IShape shape;

		float w;
		float x;

		mTrunkSprite = new Sprite(mX, GameClassicScene.SCENE_HEIGHT
				- GameClassicScene.CAMERA_HEIGHT + mY,
				mGameTextures.mTextureRegionTreeTrunk);
		pLayerItems.attachChild(mTrunkSprite);

		x = mTrunkSprite.getX();
		float s = 0.75f;
		w = mTrunkSprite.getWidthScaled();
		// The trunk box is 10 px narrower and 30 px shorter than the scaled sprite.
		shape = new Rectangle(0, 0, mTrunkSprite.getWidthScaled() - 10,
				mTrunkSprite.getHeightScaled() - 30);

		float dx = (mTrunkSprite.getWidthScaled() - shape.getWidthScaled()) / 2;
		float dy = (mTrunkSprite.getHeightScaled() - shape.getHeightScaled()) / 2;

		// dx = 5 centres the box horizontally. Offsetting by 2 * dy = 30 instead of dy puts its
		// bottom flush with the sprite bottom and its top 30 px below the sprite top.
		shape.setPosition(mTrunkSprite.getX() + dx, mTrunkSprite.getY() + 2
				* dy);

		// Thin standable ledge on top of the trunk, narrower than the sprite
		mGround = new Rectangle(x + 0.5f * w * (1 - s), shape.getY() - 10, w
				* s, 10);

		// The ledge sits directly on top of the trunk box and is centred; for a 100 px wide sprite
		// it starts 12.5 px in and is 75 px wide.
		mBody = PhysicsFactory.createBoxBody(mPhysicsWorld, shape,
				BodyDef.BodyType.StaticBody, wallFixtureDef, 80);
		mBodyTop = PhysicsFactory.createBoxBody(mPhysicsWorld, mGround,
				BodyDef.BodyType.StaticBody, wallFixtureDef, 80);

		// The wrapper only tags the trunk box as StaticEdge. It is built with null textures,
		// sounds and world, and every other method in it is empty.
		mBody.setUserData(new PhysicsObject(mScene, null, null, null) {

			@Override
			public void removeFromWorld() {

			}

			@Override
			public void onEndContact(PhysicsObject pContactedPhysicsObject,
					Body pMe, Body pHe) {

			}

			@Override
			public void onBeginContact(PhysicsObject pContactedPhysicsObject,
					Body pMe, Body pHe) {

			}

			@Override
			public PhysicsObjectType getType() {
				return PhysicsObjectType.StaticEdge;
			}

			@Override
			public void addToLayer(Entity pLayerItems) {

			}
		});

		mBodyTop.setUserData(this);

	}

}
