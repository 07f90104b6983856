// Stand-in for AndEngine GLES1's IParticleEmitter: where a particle system spawns its particles.
package org.anddev.andengine.entity.particle.emitter;

public interface IParticleEmitter {
    /** Writes the spawn position {x, y} into pOffset. */
    void getPositionOffset(float[] pOffset);
}
