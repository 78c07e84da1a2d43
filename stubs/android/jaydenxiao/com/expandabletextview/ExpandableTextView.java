/*
 * Replacement for the ExpandableTextView widget (jaydenxiao, not served by a registry): a small
 * working text block that shows a few lines and expands or collapses on a tap of its toggle.
 * Only the members this app calls.
 */
package jaydenxiao.com.expandabletextview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 4;

    private final TextView content;
    private final TextView toggle;
    private boolean expanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context);
        content.setMaxLines(COLLAPSED_LINES);
        addView(content);
        toggle = new TextView(context);
        toggle.setTextColor(Color.parseColor("#0082E5"));
        toggle.setText("展开");
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                content.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
                toggle.setText(expanded ? "收起" : "展开");
            }
        });
        addView(toggle);
    }

    public void setText(CharSequence text) {
        content.setText(text);
    }

    public CharSequence getText() {
        return content.getText();
    }
}
