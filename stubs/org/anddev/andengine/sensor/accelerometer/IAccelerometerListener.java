// Stand-in for AndEngine GLES1's IAccelerometerListener: receives the engine's accelerometer readings.
package org.anddev.andengine.sensor.accelerometer;

public interface IAccelerometerListener {
    void onAccelerometerChanged(AccelerometerData pAccelerometerData);
}
