/*
 * Collects text pieces with optional color, click and image settings, and in into turns them into
 * one SpannableStringBuilder that a TextView shows. getBuilder makes the first piece and append
 * adds more. Each setter changes only the newest piece, so a style must be set right after the
 * append it belongs to. Spans are placed only in into, each over its own piece's character range.
 */
package com.dalrora.commoditymanager.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 富文本拼接. Text is added piece by piece; each setter styles the piece added last:
 * <pre>
 * RxTextTool.getBuilder("照片拍摄").append("(").setForegroundColor(yellow).into(textView);
 * </pre>
 */
public class RxTextTool {

    /**
     * Starts a text whose first piece is text.
     */
    public static Builder getBuilder(String text) {
        return new Builder(text);
    }

    public static class Builder {

        /**
         * Pieces in append order. The list is never empty because the constructor always appends
         * the first piece, which keeps last() valid.
         */
        private final List<Piece> pieces = new ArrayList<>();

        private Builder(String text) {
            append(text);
        }

        public Builder append(String text) {
            Piece piece = new Piece();
            // Null is stored as empty text so into can call isEmpty and append without a check.
            piece.text = text == null ? "" : text;
            pieces.add(piece);
            return this;
        }

        public Builder setForegroundColor(int color) {
            last().foregroundColor = color;
            last().hasForegroundColor = true;
            return this;
        }

        /**
         * The TextView needs a LinkMovementMethod for the click to arrive.
         */
        public Builder setClickSpan(ClickableSpan clickSpan) {
            last().clickSpan = clickSpan;
            return this;
        }

        /**
         * Shows the drawable in place of the last piece's text (a blank stands in when it is
         * empty).
         */
        public Builder setResourceId(int resourceId) {
            last().resourceId = resourceId;
            return this;
        }

        public void into(TextView textView) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (Piece piece : pieces) {
                String text = piece.text;
                // An ImageSpan needs at least one character to cover, so an empty piece with an
                // image gets a single blank.
                if (piece.resourceId != 0 && text.isEmpty()) {
                    text = " ";
                }
                // start and end are offsets in the whole text. For "照片拍摄" followed by "(", the
                // second piece spans 4 to 5.
                int start = builder.length();
                builder.append(text);
                int end = builder.length();
                // An empty piece with no image has no range to style, so its color and click
                // settings are dropped here.
                if (start == end) {
                    continue;
                }
                if (piece.hasForegroundColor) {
                    builder.setSpan(new ForegroundColorSpan(piece.foregroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (piece.clickSpan != null) {
                    builder.setSpan(piece.clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (piece.resourceId != 0) {
                    builder.setSpan(new ImageSpan(textView.getContext(), piece.resourceId), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(builder);
        }

        private Piece last() {
            return pieces.get(pieces.size() - 1);
        }
    }

    private static class Piece {
        String text;
        int foregroundColor;
        boolean hasForegroundColor;
        ClickableSpan clickSpan;
        int resourceId;
    }
}
