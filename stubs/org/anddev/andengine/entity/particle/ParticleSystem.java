// Stand-in for AndEngine GLES1's ParticleSystem: spawns sprite particles at its rate up to its maximum; its modifiers age and expire them.
package org.anddev.andengine.entity.particle;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.emitter.IParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ParticleSystem extends Entity {
    public interface ParticleSystemEvents {
        /** Called once when spawning is off and the last particle has died. */
        void onNoMoreParticles();
    }

    public IParticleEmitter mParticleEmitter;

    private final float mRateMinimum;
    private final float mRateMaximum;
    private final int mParticlesMaximum;
    private final TextureRegion mTextureRegion;
    private final ArrayList<IParticleInitializer> mParticleInitializers = new ArrayList<IParticleInitializer>();
    private final ArrayList<IParticleModifier> mParticleModifiers = new ArrayList<IParticleModifier>();
    private final ArrayList<Particle> mParticles = new ArrayList<Particle>();
    private final float[] mSpawnPosition = new float[2];
    private float mParticlesDueToSpawn;
    private boolean mParticlesSpawnEnabled = true;
    private ParticleSystemEvents mParticleSystemEvents;
    private boolean mNoMoreParticlesSent;

    /** pRateMinimum and pRateMaximum are particles per second. */
    public ParticleSystem(final IParticleEmitter pParticleEmitter, final float pRateMinimum, final float pRateMaximum,
            final int pParticlesMaximum, final TextureRegion pTextureRegion) {
        mParticleEmitter = pParticleEmitter;
        mRateMinimum = pRateMinimum;
        mRateMaximum = pRateMaximum;
        mParticlesMaximum = pParticlesMaximum;
        mTextureRegion = pTextureRegion;
    }

    public void addParticleInitializer(final IParticleInitializer pParticleInitializer) {
        mParticleInitializers.add(pParticleInitializer);
    }

    public void addParticleModifier(final IParticleModifier pParticleModifier) {
        mParticleModifiers.add(pParticleModifier);
    }

    public void setParticlesSpawnEnabled(final boolean pParticlesSpawnEnabled) {
        mParticlesSpawnEnabled = pParticlesSpawnEnabled;
        if (pParticlesSpawnEnabled) {
            mNoMoreParticlesSent = false;
        }
    }

    /** Replaces the listener registered before, if any. */
    public void registerParticleSystemEvents(final ParticleSystemEvents pParticleSystemEvents) {
        mParticleSystemEvents = pParticleSystemEvents;
    }

    public int getParticleCount() {
        return mParticles.size();
    }

    /**
     * Both arguments are ignored in this stub; in AndEngine they set the OpenGL source and
     * destination blend factors that are used when the particles are drawn.
     */
    public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
    }

    /** Also drops every particle and starts spawning from nothing. */
    @Override
    public void reset() {
        super.reset();
        mParticles.clear();
        mParticlesDueToSpawn = 0;
        mNoMoreParticlesSent = false;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        for (int i = mParticles.size() - 1; i >= 0; i--) {
            final Particle particle = mParticles.get(i);
            particle.onUpdate(pSecondsElapsed);
            for (final IParticleModifier modifier : mParticleModifiers) {
                modifier.onUpdateParticle(particle);
            }
            if (particle.isDead()) {
                mParticles.remove(i);
            }
        }
        if (mParticlesSpawnEnabled) {
            spawnParticles(pSecondsElapsed);
        } else if (mParticles.isEmpty() && !mNoMoreParticlesSent && mParticleSystemEvents != null) {
            mNoMoreParticlesSent = true;
            mParticleSystemEvents.onNoMoreParticles();
        }
    }

    private void spawnParticles(final float pSecondsElapsed) {
        final float rate = mRateMinimum + (float) Math.random() * (mRateMaximum - mRateMinimum);
        mParticlesDueToSpawn += rate * pSecondsElapsed;
        final int due = (int) mParticlesDueToSpawn;
        mParticlesDueToSpawn -= due;
        final int count = Math.min(due, mParticlesMaximum - mParticles.size());
        for (int i = 0; i < count; i++) {
            mParticleEmitter.getPositionOffset(mSpawnPosition);
            final Particle particle = new Particle(mSpawnPosition[0] - mTextureRegion.getWidth() / 2f,
                    mSpawnPosition[1] - mTextureRegion.getHeight() / 2f, mTextureRegion);
            for (final IParticleInitializer initializer : mParticleInitializers) {
                initializer.onInitializeParticle(particle);
            }
            for (final IParticleModifier modifier : mParticleModifiers) {
                modifier.onInitializeParticle(particle);
            }
            mParticles.add(particle);
        }
    }
}
