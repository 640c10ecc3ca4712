package lt.tallatix.klientas.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import lt.tallatix.klientas.addittionals.CustomImageGetter;

/**
 * Image getter for Html.fromHtml on the main thread: each image is fetched in the background by
 * CustomImageGetter and then drawn into the TextView the text was set on.
 */
public class URLImageParser implements Html.ImageGetter {
    private final TextView container;
    private final CustomImageGetter imageGetter;

    public URLImageParser(TextView container, Context context) {
        this.container = container;
        imageGetter = new CustomImageGetter(container.getTextSize(), context);
    }

    @Override
    public Drawable getDrawable(final String source) {
        final LevelListDrawable holder = new LevelListDrawable();
        new AsyncTask<Void, Void, Drawable>() {
            @Override
            protected Drawable doInBackground(Void... params) {
                return imageGetter.getDrawable(source);
            }

            @Override
            protected void onPostExecute(Drawable drawable) {
                holder.addLevel(1, 1, drawable);
                holder.setLevel(1);
                holder.setBounds(drawable.getBounds());
                // Setting the text again lays it out with the image's size
                container.setText(container.getText());
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return holder;
    }
}
