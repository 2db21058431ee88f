/*
 * A RecyclerView adapter that inflates R.layout.adapter_view for each row and wraps it in an
 * ItemHolder, which finds the row's image, text and round layout views. The row count follows the
 * list given to the constructor, which replaces the empty default list. Binding only attaches a
 * click listener to the holder's image, and that listener prints the position the row was bound
 * at.
 */
package latest.bird_live.photo_editor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import latest.bird_live.photo_editor.R;
import latest.bird_live.photo_editor.model.PhotoItem;

public class PhotoAdapter extends RecyclerView.Adapter {
    private Context context;
    List<PhotoItem> items = new ArrayList<>();
    // Not used for clicks: each holder keeps its own image
    ImageView imageView;
    public PhotoAdapter(Context context, List<PhotoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_view, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createItemHolder is the only source of holders in this adapter.
        this.bindItem((ItemHolder) viewHolder, position);
    }

    /**
     * The click listener goes on this holder's image, and it captures the position at bind time.
     */
    public void bindItem(final ItemHolder holder, final int position) {
        try {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("I_ADPOSTION"+position);
                }
            });

        }catch (Exception e) {
            Log.e("Error", e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, so a null list there would throw here.
        return this.items.size();
    }


    /**
     * Finds the row's views once, when the row is inflated, so binding does not search the view
     * tree again.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        ImageView imageView;
        LinearLayout roundLayout;
        public ItemHolder(View convertView) {
            super(convertView);

            imageView = convertView.findViewById(R.id.adapter_image);
            titleText = convertView.findViewById(R.id.adapter_text);
            roundLayout = convertView.findViewById(R.id.linround);
        }
    }
}
