/*
 * Turns a compass dial image to follow the device heading. Accelerometer readings are low-pass
 * filtered into gravity to set canRotate, and orientation readings turn the dial only while
 * canRotate is true. Both sensors feed onSensorChanged and share these fields. Listeners are added
 * in onResume and removed in onPause.
 */
package immortal.lh2424.com.immortal.indexActivity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;

public class FengShuiActivity extends BaseActivity implements SensorEventListener {
    private ImageView im_temp0;
    private SensorManager mSensorManager;
    /**
     * Angle the dial was last animated to; the next animation starts here, so each turn continues
     * from the one before.
     */
    private float currentDegree = 0f;
    /**
     * Set by accelerometer events and read by orientation events, so the latest filtered gravity
     * decides whether the dial turns.
     */
    private boolean canRotate = true;

    private int deltaDegree = 0;
    private float[] gravity = new float[3];
    private float[] linear_accelerometer = new float[3];

    @Override
    protected void onResume() {
        super.onResume();
        // TYPE_ORIENTATION's values[0] is the azimuth in degrees, which is the value the heading
        // mapping below uses.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    protected void initHeadData() {
        im_temp0 = (ImageView) findViewById(R.id.im_temp0);
    }

    @Override
    protected void initMainView() {
        // onResume uses this manager, so this method must have run before the first onResume.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float mx = event.values[0]; //x轴数值
        float my = event.values[1]; //y轴数值
        float mz = event.values[2]; //z轴数值

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // 低通滤波得到重力分量，仅在手机水平放置时允许转动罗盘
                final float alpha = 0.8f;
                // Each step keeps 80% of the old value: with gravity starting at 0 and a steady z
                // of 9.8, z reaches 1.96 after one reading and first passes 9.2 on the 13th, so
                // the dial stays still until then.
                gravity[0] = alpha * gravity[0] + (1 - alpha) * mx;
                gravity[1] = alpha * gravity[1] + (1 - alpha) * my;
                gravity[2] = alpha * gravity[2] + (1 - alpha) * mz;

                float x = gravity[0];
                float y = gravity[1];
                float z = gravity[2];
                // Flat means x and y within ±1.5 and z between 9.2 and 10.4 m/s² (standard gravity
                // 9.81 ± 0.6), so gravity is almost entirely on the z axis with the screen facing up.
                if (x < -1.5 || x > 1.5 || y < -1.5 || y > 1.5 || z < 9.2 || z > 10.4) {
                    canRotate = false;
                } else {
                    canRotate = true;
                }
                break;

            case Sensor.TYPE_ORIENTATION:
                if (canRotate) {
                    // The heading ranges overlap and are all checked in turn, so the last match
                    // sets deltaDegree: 170 gives 10 and then 30, and 345 gives 175 and then 195.
                    // A reading that matches no range, such as 0 or 112, keeps the previous
                    // deltaDegree.
                    double dd = Math.floor(mx);
                    if (dd > 338 && dd < 382) {
                        deltaDegree = (int) (dd - 170);
                    }
                    if (dd > 308 && dd < 350) {
                        deltaDegree = (int) (dd - 150);
                    }

                    if (dd > 68 && dd < 112) {
                        deltaDegree = (int) (180 - dd);
                    }
                    if (dd > 158 && dd < 202) {
                        deltaDegree = (int) (dd - 180);
                    }

                    if (dd > 190 && dd < 207) {//-20
                        deltaDegree = (int) (dd - 180 - 20);
                    }
                    if (dd > 248 && dd < 292) {
                        deltaDegree = (int) (180 - dd);
                    }

                    if (dd > 0 && dd < 45) {
                        deltaDegree = (int) (180 - dd);
                    }
                    if (dd > 23 && dd < 67) {
                        deltaDegree = (int) (180 - dd);
                    }

                    if (dd > 113 && dd < 157) {
                        deltaDegree = (int) (180 - dd);
                    }
                    if (dd > 150 && dd < 180) {
                        deltaDegree = (int) (dd - 140);
                    }

                    if (dd > 203 && dd < 247) {
                        deltaDegree = (int) (180 - dd);
                    }
                    if (dd > 293 && dd < 337) {
                        deltaDegree = (int) (180 - dd);
                    }

                    System.out.println("" + deltaDegree);
                    System.out.println("" + currentDegree);

                    // The animation turns the dial from where it stands, currentDegree, to this
                    // reading's angle, and setFillAfter keeps that angle on screen.
                    RotateAnimation animation = new RotateAnimation(currentDegree, -deltaDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    currentDegree = -deltaDegree;
                    animation.setDuration(100);//设置动画持续时间
                    animation.setFillAfter(true);
                    im_temp0.startAnimation(animation);
                }
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_fengshui_pan;
    }

    /**
     * Accuracy changes are ignored; the method exists because SensorEventListener requires it.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
