// Stand-in for AndEngine GLES1's ITimerCallback: told by a TimerHandler when its time has passed.
package org.anddev.andengine.engine.handler.timer;

public interface ITimerCallback {
    void onTimePassed(TimerHandler pTimerHandler);
}
