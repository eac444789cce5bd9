/*
 * Draws sixteen numbered sensor cells as a bitmap for one GenericModule, red for an active sensor
 * and green otherwise, and redraws it when a push for the same module arrives. onViewCreated
 * builds the first image from the module's SparseIntArray data at screen width. The receiver is
 * live between onResume and onPause and feeds push data through the Map overload of
 * generateStateArray into the same generateSensorImage path. setWaterSensorImage swaps the new
 * bitmap into the view and recycles the previous one.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.service.model.PushMsg;

import java.util.Map;

/**
 * 九春健传感器界面
 */
public class JiuChunJianSensorFragment extends Fragment {
    /**
     * Sets the length of both state arrays, and through that the width of each cell in the image.
     */
    private static final int SENSOR_COUNT = 16;
    /**
     * Pixel gap kept on each side of every number and colour block.
     */
    private static final int padding = 8;

    /**
     * Not private, because the generated ViewBinder assigns it directly. It is set in
     * onViewCreated and cleared by unbind in onDestroyView.
     */
    @BindView(R.id.img_sensor_indicator)
    ImageView imgSensor;
    private Unbinder unbinder;

    private GenericModule module;
    //保存上一个水传感器图片，用于回收
    private Bitmap lastWaterBm;
    //画笔
    private Paint redPaint;
    private Paint greenPaint;

    /**
     * Fallback width until onViewCreated replaces it with the screen width. updateUi reuses the
     * stored value, so pushed images match the first one.
     */
    private int width = 480;

    //由传感器数据变化而广播过来
    private final BroadcastReceiver jiuChunJianReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("generic_module_changed".equals(action)) {
                PushMsg.GenericModuleChanged genericModuleChanged = intent
                        .getParcelableExtra("genericModuleChanged");
                // Pushes for other modules arrive on the same action and are dropped here.
                if (genericModuleChanged.id == module.id) {
                    updateUi(genericModuleChanged);
                }
            }
        }
    };

    /**
     * @param genericModule 通用模块
     * @return 九春健传感器界面
     */
    public static JiuChunJianSensorFragment newInstance(GenericModule genericModule) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("genericModule", genericModule);
        JiuChunJianSensorFragment jiuChunJianTHFragment = new JiuChunJianSensorFragment();
        jiuChunJianTHFragment.setArguments(bundle);
        return jiuChunJianTHFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        module = getArguments().getParcelable("genericModule");
        //字体应该较小
        int fontSize = getResources().getDimensionPixelSize(R.dimen.text_size_small);
        // The paints are made once and reused on every redraw; one paint colours both the number
        // and the block of a cell.
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(Color.RED);
        redPaint.setTextSize(fontSize);
        greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greenPaint.setColor(Color.GREEN);
        greenPaint.setTextSize(fontSize);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jiu_chun_jian_w, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        //获取屏幕宽度
        width = getActivity().getResources().getDisplayMetrics().widthPixels;
        setWaterSensorImage(generateSensorImage(width, padding, generateStateArray(module.data, SENSOR_COUNT)));
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(
                        jiuChunJianReceiver, new IntentFilter("generic_module_changed"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(jiuChunJianReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 设置水传感器图片
     *
     * @param waterSensorImage 水传感器图片
     */
    private void setWaterSensorImage(Bitmap waterSensorImage) {
        // The view is cleared first so it never shows the bitmap about to be recycled. The new
        // bitmap then becomes lastWaterBm for the next swap.
        imgSensor.setImageBitmap(null);
        if (lastWaterBm != null) lastWaterBm.recycle();
        imgSensor.setImageBitmap(waterSensorImage);
        lastWaterBm = waterSensorImage;
    }

    /**
     * 将传感器信息转变为传感器信息数组
     *
     * @param data          传感器信息
     * @param sensorAccount 传感器的个数
     * @return 转换之后的传感器状态数组
     */
    private boolean[] generateStateArray(SparseIntArray data, int sensorAccount) {
        boolean sensorStatus[] = new boolean[sensorAccount];
        // Each entry is placed at the cell given by its key. Cells with no entry stay false.
        for (int i = 0; i < data.size(); i++) {
            int key = data.keyAt(i);
            if (key < 0 || key >= sensorAccount) continue;
            //非零值视为true
            sensorStatus[key] = data.valueAt(i) != 0;
        }
        return sensorStatus;
    }

    /**
     * 将传感器信息转变为传感器信息数组, 用于推送过来的数据
     *
     * @param data          传感器信息
     * @param sensorAccount 传感器的个数
     * @return 转换之后的传感器状态数组
     */
    private boolean[] generateStateArray(Map<String, Integer> data, int sensorAccount) {
        boolean sensorStatus[] = new boolean[sensorAccount];
        for (Map.Entry<String, Integer> entry : data.entrySet()) {
            // Push data marks a sensor active only when its value is exactly 1, while the
            // SparseIntArray overload above accepts any nonzero value. Keys are decimal strings
            // naming the cell index.
            if (entry.getValue() == 1) {
                int keyIndex = Integer.parseInt(entry.getKey());
                sensorStatus[keyIndex] = true;
            }
        }
        return sensorStatus;
    }

    /**
     * 根据传感器值生成传感器图片
     *
     * @param width      图片宽度
     * @param padding    色块的填充
     * @param valueArray 传感器信息
     * @return 水传感器图片
     */
    private Bitmap generateSensorImage(int width, int padding, boolean[] valueArray) {
        //图像高度是每个传感器宽度的两倍
        int height = width / valueArray.length * 2;
        int wFactor = height / 2;

        // RGB_565 has no alpha channel; the white fill below sets every pixel before anything is
        // drawn.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        //先全部刷成白色
        canvas.drawRGB(255, 255, 255);

        //在图像上半部显示对应的编号，下半部显示色块
        Rect r = new Rect();
        for (int i = 0; i < valueArray.length; i++) {
            Paint paint = valueArray[i] ? redPaint : greenPaint;
            r.top = padding;
            r.bottom = height / 2 - padding;
            // Cell i spans i*wFactor to (i+1)*wFactor, minus padding on both sides. With wFactor
            // 30 and padding 8, cell 0 runs from x 8 to x 22.
            r.left = i * wFactor + padding;
            r.right = (i + 1) * wFactor - padding;
            // The number's baseline sits at the bottom of the top half (y 22 for height 60). The
            // block then fills y 38 to 52 below it.
            canvas.drawText(String.valueOf(i + 1), r.left, r.bottom, paint);
            r.top = height / 2 + padding;
            r.bottom = height - padding;
            canvas.drawRect(r, paint);
        }
        return bitmap;
    }

    /**
     * 根据推送信息更新界面
     *
     * @param genericModuleChanged 广播出来的推送信息
     */
    private void updateUi(PushMsg.GenericModuleChanged genericModuleChanged) {
        //更新水传感器图片
        setWaterSensorImage(generateSensorImage(width, padding,
                generateStateArray(genericModuleChanged.data, SENSOR_COUNT)));
    }
}
