package com.minemex.ipemotion.utils;

import com.pdfjet.Align;
import com.pdfjet.Cell;
import com.pdfjet.Font;
import com.pdfjet.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * A table cell whose text runs over several lines: it breaks at every "\n" and wraps each part at
 * spaces (or, for a word too long for the cell, between characters) to the cell width less its
 * padding. The row is as high as the lines need.
 */
public class IPEmotionPDFMultiLineCell extends Cell {

    /**
     * @param font      the font of all lines
     * @param text      the text, "\n" starts a new line
     * @param charCount how many characters of text the cell shows (the whole text when it is the
     *                  text's length or more)
     */
    public IPEmotionPDFMultiLineCell(Font font, String text, int charCount) {
        super(font, text.substring(0, Math.max(0, Math.min(charCount, text.length()))));
    }

    /**
     * The text split into the lines drawn in the current cell width.
     */
    private List<String> getLines() {
        List<String> lines = new ArrayList<>();
        float available = width - left_padding - right_padding;
        for (String part : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : part.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (available <= 0 || font.stringWidth(candidate) <= available) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                // A word wider than the cell is cut where it is full.
                while (word.length() > 1 && font.stringWidth(word) > available) {
                    int end = word.length() - 1;
                    while (end > 1 && font.stringWidth(word.substring(0, end)) > available) {
                        end--;
                    }
                    lines.add(word.substring(0, end));
                    word = word.substring(end);
                }
                line.append(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    @Override
    public float getHeight() {
        if (getImage() != null || text == null) {
            return super.getHeight();
        }
        return getLines().size() * font.getBodyHeight() + top_padding + bottom_padding;
    }

    @Override
    protected void paint(Page page, float x, float y, float w, float h) throws Exception {
        String fullText = text;
        // The library draws background and borders; the text is left out there and drawn below.
        text = null;
        try {
            super.paint(page, x, y, w, h);
        } finally {
            text = fullText;
        }
        if (text == null) {
            return;
        }
        page.setBrushColor(getBrushColor());
        float baseline = y + top_padding + font.getAscent();
        for (String line : getLines()) {
            float lineX;
            if (getTextAlignment() == Align.RIGHT) {
                lineX = x + w - right_padding - font.stringWidth(line);
            } else if (getTextAlignment() == Align.CENTER) {
                lineX = x + (w - font.stringWidth(line)) / 2;
            } else {
                lineX = x + left_padding;
            }
            page.drawString(font, line, lineX, baseline);
            baseline += font.getBodyHeight();
        }
    }
}
