// Stand-in for AndEngine GLES1's IMenuItem: a touchable shape of a MenuScene with an id, told when it is (un)selected.
package org.anddev.andengine.entity.scene.menu.item;

import org.anddev.andengine.entity.shape.IShape;

public interface IMenuItem extends IShape {
    int getID();

    void onSelected();

    void onUnselected();
}
