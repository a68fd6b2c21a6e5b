/*
 * Stand-in written for this project: com.pdfjet.TextColumn is missing from the PDFjet build served
 * on Maven (com.hynnet:pdfjet:5.75). This class provides the part of it that the PDF export uses
 * (paragraphs of TextLines wrapped to a column), built on that package's Paragraph, TextLine,
 * Font and Page. It is not the library's own class.
 */
package com.pdfjet;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of paragraphs. drawOn wraps the words of each paragraph to the column width, using the
 * font of the TextLine each word comes from, and draws the lines from the top of the column down,
 * aligned as the paragraph says (left, center, right or justify). A "\n" in a text starts a new
 * line. The height given to setSize is the room the caller keeps for the column; longer text runs
 * on below it, so that nothing of it is lost, down to the bottom edge of the page.
 */
public class TextColumn implements Drawable {

    private final List<Paragraph> mParagraphs = new ArrayList<>();
    private float mX;
    private float mY;
    private float mWidth;
    private float mLineSpacing = 1f;
    private float mSpaceBetweenParagraphs = 0f;
    private boolean mLineBetweenParagraphs = false;

    /** One word with the text line it came from; a null text marks a forced line break. */
    private static class Word {
        final TextLine source;
        final String text;

        Word(TextLine source, String text) {
            this.source = source;
            this.text = text;
        }
    }

    /** The words of one line, and whether the line ended because the column was full. */
    private static class Line {
        final List<Word> words = new ArrayList<>();
        boolean full;
    }

    /**
     * Whether an empty line (of the height of the previous paragraph's last line) is left between
     * paragraphs.
     */
    public void setLineBetweenParagraphs(boolean lineBetweenParagraphs) {
        mLineBetweenParagraphs = lineBetweenParagraphs;
    }

    /**
     * Factor applied to the height of each line; 1 is single spacing.
     */
    public void setLineSpacing(float lineSpacing) {
        mLineSpacing = lineSpacing;
    }

    /**
     * Extra space in points added between two paragraphs.
     */
    public void setSpaceBetweenParagraphs(float spaceBetweenParagraphs) {
        mSpaceBetweenParagraphs = spaceBetweenParagraphs;
    }

    /**
     * Adds a paragraph below the ones added before.
     */
    public void addParagraph(Paragraph paragraph) {
        mParagraphs.add(paragraph);
    }

    /**
     * The top left corner of the column.
     */
    public void setPosition(double x, double y) {
        mX = (float) x;
        mY = (float) y;
    }

    /**
     * The width the lines are wrapped to; the height is not a limit (see the class comment).
     */
    public void setSize(double width, double height) {
        mWidth = (float) width;
    }

    /**
     * Draws the paragraphs on the page and returns the right edge of the column and the y just
     * below the last line drawn.
     */
    @Override
    public float[] drawOn(Page page) throws Exception {
        float top = mY;
        float bottom = page.getHeight();
        for (int p = 0; p < mParagraphs.size(); p++) {
            Paragraph paragraph = mParagraphs.get(p);
            if (p > 0) {
                top += mSpaceBetweenParagraphs;
            }
            float lastLineHeight = 0f;
            for (Line line : wrap(paragraph)) {
                float ascent = 0f;
                float lineHeight = 0f;
                for (Word word : line.words) {
                    ascent = Math.max(ascent, word.source.getFont().getAscent());
                    lineHeight = Math.max(lineHeight, word.source.getFont().getBodyHeight());
                }
                if (line.words.isEmpty()) {
                    // An empty line (two line breaks in a row) is as high as the paragraph's font.
                    lineHeight = paragraph.list.isEmpty() ? 0f : paragraph.list.get(0).getFont().getBodyHeight();
                }
                if (top + lineHeight > bottom) {
                    return new float[] {mX + mWidth, top};
                }
                drawLine(page, line, top + ascent, paragraph.alignment);
                lastLineHeight = lineHeight * mLineSpacing;
                top += lastLineHeight;
            }
            if (mLineBetweenParagraphs && p < mParagraphs.size() - 1) {
                top += lastLineHeight;
            }
        }
        return new float[] {mX + mWidth, top};
    }

    /**
     * Splits the paragraph into lines of words that fit the column width.
     */
    private List<Line> wrap(Paragraph paragraph) {
        List<Word> words = new ArrayList<>();
        for (TextLine textLine : paragraph.list) {
            String text = textLine.getText();
            if (text == null) {
                continue;
            }
            String[] parts = text.split("\n", -1);
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    words.add(new Word(textLine, null));
                }
                for (String token : parts[i].split(" ")) {
                    if (!token.isEmpty()) {
                        words.add(new Word(textLine, token));
                    }
                }
            }
        }
        List<Line> lines = new ArrayList<>();
        Line line = new Line();
        float lineWidth = 0f;
        for (Word word : words) {
            if (word.text == null) {
                lines.add(line);
                line = new Line();
                lineWidth = 0f;
                continue;
            }
            Font font = word.source.getFont();
            float wordWidth = font.stringWidth(word.text);
            float spaceWidth = line.words.isEmpty() ? 0f : font.stringWidth(" ");
            if (!line.words.isEmpty() && mWidth > 0 && lineWidth + spaceWidth + wordWidth > mWidth) {
                line.full = true;
                lines.add(line);
                line = new Line();
                lineWidth = 0f;
                spaceWidth = 0f;
            }
            // A word wider than the whole column is cut where the column is full.
            String rest = word.text;
            while (mWidth > 0 && rest.length() > 1 && font.stringWidth(rest) > mWidth) {
                int end = rest.length() - 1;
                while (end > 1 && font.stringWidth(rest.substring(0, end)) > mWidth) {
                    end--;
                }
                line.words.add(new Word(word.source, rest.substring(0, end)));
                line.full = true;
                lines.add(line);
                line = new Line();
                rest = rest.substring(end);
            }
            line.words.add(new Word(word.source, rest));
            lineWidth += spaceWidth + font.stringWidth(rest);
        }
        lines.add(line);
        return lines;
    }

    /**
     * Draws one line on the given baseline. A justified line is spread over the column width only
     * when it was ended by a full column; the last line of a paragraph or text is left aligned.
     */
    private void drawLine(Page page, Line wrappedLine, float baseline, int alignment) throws Exception {
        List<Word> line = wrappedLine.words;
        if (line.isEmpty()) {
            return;
        }
        float textWidth = 0f;
        float spacesWidth = 0f;
        for (int i = 0; i < line.size(); i++) {
            Font font = line.get(i).source.getFont();
            textWidth += font.stringWidth(line.get(i).text);
            if (i > 0) {
                spacesWidth += font.stringWidth(" ");
            }
        }
        float x = mX;
        float extraPerGap = 0f;
        if (alignment == Align.RIGHT) {
            x = mX + mWidth - textWidth - spacesWidth;
        } else if (alignment == Align.CENTER) {
            x = mX + (mWidth - textWidth - spacesWidth) / 2;
        } else if (alignment == Align.JUSTIFY && wrappedLine.full && line.size() > 1) {
            extraPerGap = (mWidth - textWidth - spacesWidth) / (line.size() - 1);
        }
        for (int i = 0; i < line.size(); i++) {
            Word word = line.get(i);
            Font font = word.source.getFont();
            if (i > 0) {
                x += font.stringWidth(" ") + extraPerGap;
            }
            page.setBrushColor(word.source.getColor());
            page.drawString(font, word.text, x, baseline);
            x += font.stringWidth(word.text);
        }
    }
}
