// Stand-in for org.kymjs.chat.UrlUtils (KJChat): chat text with tappable links.
package org.kymjs.chat;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** Plain text; web addresses in it become links. */
    public static TextView handleText(TextView view, String content) {
        view.setText(content);
        Linkify.addLinks(view, Linkify.WEB_URLS);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    /** Text in HTML; its anchors become links. */
    public static TextView handleHtmlText(TextView view, String content) {
        view.setText(Html.fromHtml(content));
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }
}
