package com.elmeRen.reservoirIST.canvas;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reservoirIST.headIST.Application;

/**
 * 가속도 센서 값을 리스너로 넘겨주는 class.
 * SensorManager 는 매개변수로 받은 application 에서 얻는다.
 */
public class Accelerometer implements SensorEventListener, Lifecycle {

    private SensorManager sensorManager;
    private Sensor sensor;

    private int mode;

    // callback listener
    private ValueListener listener;

    public Accelerometer(Application application) {
        sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * 리스너를 지운다.
     */
    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    /**
     * 반대로 등록한다.
     */
    public void register() {
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * mode 와 리스너를 set 한다.
     */
    public void setListener(int mode, ValueListener listener) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 구현할 내용이 없음.
    }

    @Override
    public void onSensorChanged(SensorEvent eve) {

        // Any mode other than 0 or 1 drops the event.
        if (listener != null)

            switch (mode) {
                case 0: // 흔들기 감지
                    float x = eve.values[0];
                    float y = eve.values[1];
                    float z = eve.values[2];
                    // Only a reading above 19 on some axis counts as a shake; this is about twice
                    // Earth's gravity in m/s^2.
                    if (Math.abs(x) > 19 || Math.abs(y) > 19 || Math.abs(z) > 19)
                        listener.onFloatsReady(mode, eve.values); // 흔들림이 클 때만 값을 넘긴다.
                    break;
                case 1: // 센서 값을 그대로 넘긴다.
                    listener.onFloatsReady(mode, eve.values);
                    break;
            }
    }

    /**
     * After this, register and unregister throw because sensorManager is null; call unregister
     * first.
     */
    @Override
    public void release() {
        // 다 release 한다.
        sensor = null;
        listener = null;
        sensorManager = null;
    }

}
