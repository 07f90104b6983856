// Stand-in for AndEngine GLES1's AccelerometerData: the latest accelerometer reading (x, y, z in m/s^2).
package org.anddev.andengine.sensor.accelerometer;

public class AccelerometerData {

    private float mX;
    private float mY;
    private float mZ;

    public AccelerometerData(final int pDisplayRotation) {
        // Values are kept as given for every display rotation: setX(v) then getX() returns v.
    }

    public float getX() {
        return this.mX;
    }

    public float getY() {
        return this.mY;
    }

    public float getZ() {
        return this.mZ;
    }

    public void setX(final float pX) {
        this.mX = pX;
    }

    public void setY(final float pY) {
        this.mY = pY;
    }

    public void setZ(final float pZ) {
        this.mZ = pZ;
    }
}
