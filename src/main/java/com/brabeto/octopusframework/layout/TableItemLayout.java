/*
 * A table row view with a Chinese label, an English label and a value text view, inflated from a
 * fixed layout. The labels come either from the XML attributes en and zh, read as plain strings,
 * or from the setters, which take string resource ids. The value view is handed to callers through
 * getValueTextView to fill.
 */
package com.brabeto.octopusframework.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabeto.octopusframework.R;

public class TableItemLayout extends LinearLayout {
    private TextView valueTextView;
    /**
     * Holds the label text itself, not an id, even though the field name says ResourceId.
     */
    private String enResourceId;
    private String zhResourceId;

    /**
     * There are no attributes here, so both labels stay null and are shown as empty text.
     */
    public TableItemLayout(Context context) {
        super(context);
        setupView();
    }

    public TableItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // extractAttrs must run before setupView, because setupView copies these fields into the
        // text views.
        extractAttrs(attrs);
        setupView();
    }

    public TableItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(attrs);
        setupView();
    }

    private void extractAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TableItemLayout);
        // The hasValue checks leave a field null when its attribute is absent.
        if (a.hasValue(R.styleable.TableItemLayout_en)) {
            enResourceId = a.getString(R.styleable.TableItemLayout_en);
        }
        if (a.hasValue(R.styleable.TableItemLayout_zh)) {
            zhResourceId = a.getString(R.styleable.TableItemLayout_zh);
        }
        // The TypedArray is released only after both strings have been read.
        a.recycle();
    }

    private void setupView() {
        // The layout is attached to this view so that findViewById on this view can find the three
        // text views.
        LayoutInflater.from(getContext()).inflate(R.layout.table_item_layout, this, true);

        TextView tcTextView = findViewById(R.id.table_tc_textview);
        tcTextView.setText(zhResourceId);
        TextView enTextView = findViewById(R.id.table_en_textview);
        enTextView.setText(enResourceId);
        valueTextView = findViewById(R.id.table_value_textview);
    }

    public TextView getValueTextView() {
        return valueTextView;
    }

    /**
     * The string is looked up once for the field, while the view is set from the same id, so both
     * show the same text; an unknown id throws Resources.NotFoundException.
     */
    public void setEnResourceId(int enResourceId) {
        this.enResourceId = this.getResources().getString(enResourceId);
        TextView enTextView = findViewById(R.id.table_en_textview);
        enTextView.setText(enResourceId);
    }

    /**
     * This works the same way as setEnResourceId, but for the Chinese label.
     */
    public void setZhResourceId(int zhResourceId) {
        this.zhResourceId = this.getResources().getString(zhResourceId);
        TextView tcTextView = findViewById(R.id.table_tc_textview);
        tcTextView.setText(zhResourceId);
    }
}
