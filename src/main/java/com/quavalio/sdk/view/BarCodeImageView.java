/*
 * Image view that draws a Code 128 barcode stretched to its own size. drawCode128 stores the
 * content, with function characters in front, and the margin. Both it and onSizeChanged call
 * render, which encodes with ZXing only once content is set and the view has a non-zero size. So
 * whichever of the two comes last draws the bitmap.
 */
package com.quavalio.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Code 128 条码，铺满控件；控件尚无尺寸时，在得到尺寸后绘制
 */
public class BarCodeImageView extends AppCompatImageView {

    private String content;
    private int margin;

    public BarCodeImageView(Context context) {
        super(context);
        // FIT_XY stretches the bitmap to the view in both directions.
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * 绘制条码
     *
     * @param data      条码内容
     * @param functions 内容前的功能字符，如 "FNC3"
     * @param margin    两侧空白（条宽的倍数）
     */
    public void drawCode128(String data, String[] functions, int margin) {
        StringBuilder builder = new StringBuilder();
        for (String function : functions) {
            // Code128Writer 以 \u00f1..\u00f4 表示 FNC1..FNC4
            builder.append((char) ('\u00f1' + function.charAt(3) - '1'));
        }
        this.content = builder.append(data).toString();
        this.margin = margin;
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Redraws at the new size, or draws for the first time if drawCode128 ran before layout.
        render();
    }

    private void render() {
        if (content == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // The margin goes to the writer as the quiet zone on each side.
        hints.put(EncodeHintType.MARGIN, margin);
        // Encoded at the view's current size; the matrix can differ from it, so the bitmap below
        // uses the matrix dimensions.
        BitMatrix matrix = new Code128Writer().encode(content, BarcodeFormat.CODE_128, getWidth(), getHeight(), hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index y * width + x: set modules become black, all others white.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
    }
}
