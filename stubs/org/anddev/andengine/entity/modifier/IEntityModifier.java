// Stand-in for AndEngine GLES1's IEntityModifier: a modifier of an IEntity.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity> {
    IEntityModifier deepCopy();

    interface IEntityModifierListener extends IModifier.IModifierListener<IEntity> {
    }
}
