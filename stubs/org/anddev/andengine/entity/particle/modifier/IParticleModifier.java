// Stand-in for AndEngine GLES1's IParticleModifier: sets up each particle as it spawns, then changes it on every update.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;

public interface IParticleModifier extends IParticleInitializer {
    void onUpdateParticle(Particle pParticle);
}
