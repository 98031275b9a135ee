// Stand-in for the block editor library's block view (the app's customised copy is not part of the
// first commit): one plain row showing a block's text and field values.
package com.gardenix.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenix.model.Block;
import com.gardenix.model.Field;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A row for one block: the definition's message0 with each "%n" replaced by its field's value in
 * brackets. Inputs show nothing here; the blocks in them get their own, further indented rows. In
 * the workspace, dropdown and number fields open a chooser when tapped; text fields are left to
 * the block click handler.
 */
public class BlockView extends LinearLayout implements Field.Observer {

    private static final Pattern ARG = Pattern.compile("%(\\d+)");

    private final Block mBlock;
    private final boolean mEditable;

    /**
     * @param depth    nesting level; each level indents the row further
     * @param editable true for a workspace row, false for a toolbox row
     */
    public BlockView(Context context, Block block, int depth, boolean editable) {
        super(context);
        mBlock = block;
        mEditable = editable;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(24) * depth;
        params.bottomMargin = dp(2);
        setLayoutParams(params);
        if (editable) {
            for (Field field : block.getFields()) {
                field.setObserver(this);
            }
        }
        setSelected(false);
        refresh();
    }

    public Block getBlock() {
        return mBlock;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int hue = mBlock.getColour();
        float[] hsv = hue < 0 ? new float[]{0, 0, selected ? 0.35f : 0.55f}
                : new float[]{hue, 0.45f, selected ? 0.5f : 0.75f};
        setBackgroundColor(Color.HSVToColor(hsv));
    }

    @Override
    public void onFieldChanged(Field field) {
        refresh();
    }

    private void refresh() {
        removeAllViews();
        String message = mBlock.getMessage();
        Matcher matcher = ARG.matcher(message);
        int start = 0;
        while (matcher.find()) {
            addText(message.substring(start, matcher.start()));
            Object arg = mBlock.getArg(Integer.parseInt(matcher.group(1)));
            if (arg instanceof Field) {
                addField((Field) arg);
            }
            start = matcher.end();
        }
        addText(message.substring(start));
    }

    private void addText(String text) {
        text = text.trim();
        if (text.isEmpty()) {
            return;
        }
        TextView textView = newTextView();
        textView.setText(text);
        addView(textView);
    }

    private void addField(final Field field) {
        TextView textView = newTextView();
        if (!field.isSerializable()) {
            textView.setText(field.getDisplayText());
            addView(textView);
            return;
        }
        textView.setText("[" + field.getDisplayText() + "]");
        if (mEditable && Field.TYPE_DROPDOWN.equals(field.getType())) {
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseOption(field);
                }
            });
        } else if (mEditable && Field.TYPE_NUMBER.equals(field.getType())) {
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    enterNumber(field);
                }
            });
        }
        addView(textView);
    }

    private void chooseOption(final Field field) {
        final List<String[]> options = field.getOptions();
        if (options.isEmpty()) {
            return;
        }
        String[] items = new String[options.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = options.get(i)[0];
        }
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        field.setFromString(options.get(which)[1]);
                    }
                })
                .show();
    }

    private void enterNumber(final Field field) {
        final EditText editText = new EditText(getContext());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText(field.getSerializedValue());
        new AlertDialog.Builder(getContext())
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        field.setFromString(editText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private TextView newTextView() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setPadding(0, 0, dp(4), 0);
        return textView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
