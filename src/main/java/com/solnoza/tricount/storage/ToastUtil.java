/*
 * Shows short toasts through one shared static Toast, cancelling any toast still on screen before
 * showing the next, so rapid messages replace each other instead of queuing up. showToast uses the
 * platform's standard toast, while showCustomToast inflates R.layout.toast_layout and places it at
 * the bottom-right. cancelToast hides the current toast and clears the reference, so a later call
 * has nothing to cancel.
 */
package com.solnoza.tricount.storage;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solnoza.tricount.R;

public class ToastUtil {

    private static Toast toast;

    // 取消显示中的toast
    public static void cancelToast() {
        if (toast != null) toast.cancel();
        toast = null;
    }

    // 显示短暂的toast
    public static void showToast(Context context, int strID) {
        if (toast != null) toast.cancel();
        // The new toast is kept in the shared field so the next show or cancel call can dismiss
        // it.
        toast = Toast.makeText(context, strID, Toast.LENGTH_SHORT);
        toast.show();
    }

    // 显示自定义toast
    public static void showCustomToast(Context context, int strID) {
        if (toast != null) toast.cancel();
        toast = new Toast(context);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout, null);
        TextView text = (TextView) layout.findViewById(R.id.toast_message);
        text.setText(context.getResources().getText(strID));
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Offsets from the bottom-right corner are 20 dp from the right edge and the button_height
        // dimension plus 10 dp from the bottom, both passed through DensityUtils.dpToPx.
        toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT,
                DensityUtils.dpToPx(context, 20.0F),
                (int) context.getResources().getDimension(R.dimen.button_height) +
                        DensityUtils.dpToPx(context, 10.0F));

        toast.show();
    }
}
