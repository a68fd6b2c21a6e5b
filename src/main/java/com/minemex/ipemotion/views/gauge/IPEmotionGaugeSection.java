/*
 * Describes one gauge section: an inclusive value range with a color, text, an optional drawable,
 * and a fill Paint kept in step with the color by setColor. It also keeps a list of section event
 * handlers. Adding a handler twice has no effect, and fireSectionEvent calls the handlers in the
 * order they were added. A caller decides when to fire an event.
 */
package com.minemex.ipemotion.views.gauge;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class IPEmotionGaugeSection {

    private double                     start;
    private double                     stop;
    private String                     text;
    private int                        color;
    private Paint                      paint;
    private Drawable                   image;
    private List<IPEmotionSectionEventHandler> sectionEventHandlerList;

    public IPEmotionGaugeSection() {
        // Defaults are a -1 to -1 range, a fully transparent color and empty text.
        this(-1.0, -1.0, Color.argb(0, 0, 0, 0), "", null);
    }

    public IPEmotionGaugeSection(final double START, final double STOP) {
        this(START, STOP, Color.argb(0, 0, 0, 0), "", null);
    }

    public IPEmotionGaugeSection(final double START, final double STOP, final int COLOR) {
        this(START, STOP, COLOR, "", null);
    }

    public IPEmotionGaugeSection(final double START, final double STOP, final int COLOR, final String TEXT) {
        this(START, STOP, COLOR, TEXT, null);
    }

    public IPEmotionGaugeSection(final double START, final double STOP, final int COLOR, final String TEXT, final Drawable IMAGE) {
        start = START;
        stop = STOP;
        text = TEXT;
        color = COLOR;
        image = IMAGE;
        // 8 is only an initial capacity, not a limit on handlers.
        sectionEventHandlerList = new ArrayList<IPEmotionSectionEventHandler>(8);
        // The paint is created once and returned by getPaint as the same instance, so changes made
        // through it persist; setColor keeps its color equal to color.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public final double getStart() {
        return start;
    }

    /**
     * There is no check that start stays at or below stop; if start exceeds stop, contains returns
     * false for every value.
     */
    public final void setStart(final double START) {
        start = START;
    }

    public final double getStop() {
        return stop;
    }

    public final void setStop(final double STOP) {
        stop = STOP;
    }

    public final String getText() {
        return text;
    }

    public final void setText(final String TEXT) {
        text = TEXT;
    }

    public final int getColor() {
        return color;
    }

    public final void setColor(final int COLOR) {
        color = COLOR;
        paint.setColor(color);
    }

    public final Drawable getImage() {
        return image;
    }

    public final void setImage(final Drawable IMAGE) {
        image = IMAGE;
    }

    public final Paint getPaint() {
        return paint;
    }

    /**
     * Both ends are inclusive: with start 10 and stop 20, both 10 and 20 are contained, but 20.01
     * is not.
     */
    public boolean contains(final double VALUE) {
        return Double.compare(VALUE, getStart()) >= 0 && Double.compare(VALUE, getStop()) <= 0 ? true : false;
    }

    /**
     * Duplicates are detected with the handler's equals, so a handler already in the list is not
     * added again.
     */
    public void addOnSectionEvent(final IPEmotionSectionEventHandler HANDLER) {
        if (!sectionEventHandlerList.contains(HANDLER))
            sectionEventHandlerList.add(HANDLER);
    }

    public void removeOnSectionEvent(final IPEmotionSectionEventHandler HANDLER) {
        if (sectionEventHandlerList.contains(HANDLER))
            sectionEventHandlerList.remove(HANDLER);
    }

    /**
     * The list is iterated directly, so a handler that adds or removes handlers on this section
     * during handle makes ArrayList's iterator throw ConcurrentModificationException.
     */
    public void fireSectionEvent(final IPEmotionSectionEvent EVENT) {
        for (IPEmotionSectionEventHandler sectionEventHandler : sectionEventHandlerList) {
            sectionEventHandler.handle(EVENT);
        }
    }

    /**
     * This overloads equals rather than overriding equals(Object), so collections do not use it.
     * It compares start, stop and text, and ignores color and image.
     */
    public boolean equals(final IPEmotionGaugeSection SECTION) {
        return Double.compare(SECTION.getStart(), getStart()) == 0 && Double.compare(SECTION.getStop(), getStop()) == 0 && SECTION.getText().equals(getText()) ? true : false;
    }

    @Override
    public String toString() {
        final StringBuilder SB = new StringBuilder();
        SB.append("Section: ").append("\n");
        SB.append("text      : ").append(getText()).append("\n");
        SB.append("startValue: ").append(getStart()).append("\n");
        SB.append("stopValue : ").append(getStop()).append("\n");
        return SB.toString();
    }
}
