/*
 * Dialog showing two tappable guide entries, each filled from a GuideItem's image and text
 * resources. setItems stores the list and binds at once; each entry view keeps its GuideItem as
 * its tag, which onClick reads back to notify the listener before closing. dismiss drops the
 * listener reference.
 */
package com.daltarel.flashlight.ui.guide;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ox.component.ui.widget.image.RoundImageView;
import com.ox.component.utils.DisplayUtils;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.widget.dialog.BaseDialog;

import java.util.List;

public class GuideDialog extends BaseDialog implements View.OnClickListener {
    public interface ItemClickListener {
        void onItemClick(GuideItem item);
    }

    private List<GuideItem> items;
    private ItemClickListener listener;

    public GuideDialog(Context context) {
        super(context);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<GuideItem> items) {
        this.items = items;
        bindItems();
    }

    /**
     * Needs at least two items, because indexes 0 and 1 are read unconditionally. It also needs
     * the layout already set in initView so the views exist.
     */
    public void bindItems() {
        final View item1 = findViewById(R.id.item1);
        // The tag is how onClick recovers which item was tapped.
        item1.setTag(items.get(0));
        item1.setClickable(true);
        item1.setOnClickListener(this);
        ImageView item1_img = (ImageView) findViewById(R.id.item1_img);
        item1_img.setImageResource(items.get(0).imageRes);
        TextView item1_tx = (TextView) findViewById(R.id.item1_tx);
        item1_tx.setText(items.get(0).textRes);

        final View item2 = findViewById(R.id.item2);
        item2.setTag(items.get(1));
        item2.setClickable(true);
        item2.setOnClickListener(this);
        ImageView item2_img = (ImageView) findViewById(R.id.item2_img);
        item2_img.setImageResource(items.get(1).imageRes);
        TextView item2_tx = (TextView) findViewById(R.id.item2_tx);
        item2_tx.setText(items.get(1).textRes);

    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        this.setContentView(R.layout.layout_guide_dialog);
        RoundImageView topView = (RoundImageView) findViewById(R.id.title_bg);
        // 4 dp converted to pixels, used for the first four entries of the title image's
        // eight-value radius array; the other four are zero.
        int padding = DisplayUtils.dpToPx(getContext(), 4.0F);
        topView.setRadius(new float[]{padding, padding, padding, padding, 0, 0, 0, 0});
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // A tag that is not a GuideItem, or no listener, skips the callback; the dialog is
        // dismissed in every case.
        if (object instanceof GuideItem && listener != null) {
            listener.onItemClick((GuideItem) object);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after closing, so a reused dialog needs setItemClickListener again before clicks
        // report anything.
        listener = null;
    }

    public static class GuideItem {
        /**
         * Not read in this dialog; it travels with the item to the listener.
         */
        public int type;
        public int imageRes;
        public int textRes;

        public GuideItem(int type, int imageRes, int res_textRes) {
            this.type = type;
            this.imageRes = imageRes;
            this.textRes = res_textRes;
        }
    }
}
