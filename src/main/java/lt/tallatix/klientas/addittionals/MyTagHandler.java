package lt.tallatix.klientas.addittionals;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * The tags Html.fromHtml leaves to a handler on older systems: struck-out text and list items.
 */
public class MyTagHandler implements Html.TagHandler {

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("strike") || tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("del")) {
			if (opening) {
				output.setSpan(new StrikethroughSpan(), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
			} else {
				// The mark set at the opening tag is replaced by a span up to here
				Object[] marks = output.getSpans(0, output.length(), StrikethroughSpan.class);
				for (int i = marks.length - 1; i >= 0; i--) {
					if (output.getSpanFlags(marks[i]) == Spannable.SPAN_MARK_MARK) {
						int start = output.getSpanStart(marks[i]);
						output.removeSpan(marks[i]);
						if (start < output.length())
							output.setSpan(new StrikethroughSpan(), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						break;
					}
				}
			}
		} else if (tag.equalsIgnoreCase("li") && opening) {
			output.append("\n\u2022 ");
		}
	}
}
