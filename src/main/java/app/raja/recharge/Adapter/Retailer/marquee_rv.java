/*
 * A RecyclerView adapter over a fixed array of drawable ids. Each row view is a square ImageView
 * created in code rather than inflated, and binding sets the drawable at that position.
 */
package app.raja.recharge.Adapter.Retailer;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The retailer home's image marquee: one ImageView per drawable, in the given order.
 */
public class marquee_rv extends RecyclerView.Adapter<marquee_rv.Holder> {
    Context context;
    int[] images;

    public marquee_rv(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Converts 48 dp to pixels: at a density of 2.0 the side is 96 px, and the int cast drops
        // any fraction.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(imageView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(images[position]);
    }

    @Override
    public int getItemCount() {
        // An array's length cannot change, so the item count stays the same for the adapter's
        // whole life.
        return images.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }
}
