/*
 * Builds a vertical pair of white text views in code: a bold 18sp title kept to one line and cut
 * with an ellipsis at its end, and a plain subtitle under it. bindTo fills both and shows the
 * subtitle only when it has text.
 */
package lt.tallatix.klientas.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title with a subtitle under it, white, for the toolbar and the header of a profile.
 */
public class HeaderView extends LinearLayout {
    private final TextView title;
    private final TextView subTitle;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        subTitle = new TextView(context);
        subTitle.setTextColor(Color.WHITE);
        addView(title);
        addView(subTitle);
    }

    public void bindTo(String title, String subTitle) {
        this.title.setText(title);
        this.subTitle.setText(subTitle);
        // GONE rather than INVISIBLE, so a null or empty subtitle takes no height and the title
        // stands alone.
        this.subTitle.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }
}
