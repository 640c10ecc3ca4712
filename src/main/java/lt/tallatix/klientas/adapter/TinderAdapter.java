/*
 * Shows one card holding two members, front and back, and moves the card as a finger drags it. The
 * holder stores the card view in the adapter's item field, and drag, putItUp and putItDown then
 * move or reset that card. finger_x and finger_y hold the last touch point, and swap replaces both
 * members and rebinds.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.Member;

public class TinderAdapter extends RecyclerView.Adapter<TinderAdapter.MyViewHolder> {

    private CardView item;
    /**
     * This is the last touch point, and 0,0 means no drag is in progress, which drag treats as the
     * start of a new one.
     */
    private float finger_x = 0, finger_y = 0;
    private float MAX_ROTATION = -1 * 30;
    private float width, height;

    private Member front, back;
    Context context;

    public TinderAdapter(Context context, Member front, Member back) {
        this.front = front;
        this.back = back;
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tinder_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Both sides load a photo 800 pixels wide with centerCrop. back must be non-null whenever
        // front is, because getItemCount checks only front.
        holder.text_back.setText(back.getName());
        Glide.with(context)
                .load("https://api.tallatix.lt/get_minifoto.php?id=" + back.getUid() + "&width=800")
                .centerCrop()
                .into(holder.photo_back);

        holder.text_front.setText(front.getName());
        Glide.with(context)
                .load("https://api.tallatix.lt/get_minifoto.php?id=" + front.getUid() + "&width=800")
                .centerCrop()
                .into(holder.photo_front);
    }

    @Override
    public int getItemCount() {
        if (front == null)
            return 0;
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView text_back, text_front;
        ImageView photo_front, photo_back;

        MyViewHolder(View itemView) {
            super(itemView);
            // The card is stored in the adapter's field, not in the holder, so drag and putItDown
            // act on the card bound last and need a holder to exist first.
            item = (CardView) itemView.findViewById(R.id.card);
            text_back = (TextView) itemView.findViewById(R.id.name_back);
            text_front = (TextView) itemView.findViewById(R.id.name_front);
            photo_front = (ImageView) itemView.findViewById(R.id.photo_front);
            photo_back = (ImageView) itemView.findViewById(R.id.photo_back);
        }
    }

    public void swap(Member front, Member back) {
        this.front = front;
        this.back = back;
        notifyDataSetChanged();
    }

    /**
     * Each call shifts the card by 1.3 times the finger's movement since the previous call; for
     * example, moving from x 200 to x 240 adds 52 to translationX.
     */
    public void drag(float x, float y) {
        if (finger_x == 0 && finger_y == 0) {
            finger_x = x;
            finger_y = y;
        }

        // Ignore jumps of 100px or more between two touch events
        if ((x - finger_x) < 100 && (x - finger_x) > -100 && (y - finger_y) < 100 && (y - finger_y) > -100) {
            item.setTranslationX(item.getTranslationX() + (x - finger_x) * 1.3f);
            item.setTranslationY(item.getTranslationY() + (y - finger_y) * 1.3f);
        }

        // The new point is stored even after an ignored jump, so the next small movement is
        // measured from it.
        finger_x = x;
        finger_y = y;
    }

    public void putItDown() {
        // Zeroing the stored point makes the next drag start fresh, and the card returns to its
        // resting position.
        finger_x = 0;
        finger_y = 0;
        item.setRotation(0f);
        item.setTranslationX(0);
        item.setTranslationY(0);
    }

    public void putItUp(float x, float y) {
        // The start point is set directly, so the first drag call measures from here instead of
        // taking its own coordinates as the start.
        finger_x = x;
        finger_y = y;
    }
}
