package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract class XmlElement {

	/**
	 * Gets the chart.
	 *
	 * @return the chart
	 */
	protected abstract ChartEngine getChart();

	protected static void inflate(final XmlElement element, final Resources res,
	        final XmlPullParser parser) throws XmlPullParserException, IOException {
		// read all attributes.
		final AttributeSet attrs = Xml.asAttributeSet(parser);
		final int size = attrs.getAttributeCount();
		// Depth of this element's start tag; nextTag stops at the matching end tag.
		final int levelDeep = parser.getDepth();
		for (int i = 0; i < size; i++) {
			final String name = attrs.getAttributeName(i);
			// Every attribute is handed to the element by index; by default they are ignored.
			element.inflateAttributes(res, name, i, attrs);
		}

		String name;
		while ((name = nextTag(parser, levelDeep)) != null) {
			final XmlElement subNode = element.inflateBeginTag(name);
			if (subNode != null) {
				inflate(subNode, res, parser);
			} else {
				// Inflation aborts on any child tag the element does not accept.
				throw new RuntimeException("unknown tag" + name);
			}
		}
	}

	protected XmlElement inflateBeginTag(final String name) {
		return null;
	}

	/**
	 * Inflate attribute.
	 * 
	 * @param res  the res
	 * @param name the name
	 * @param index the index
	 * @param attrSet the attributes
	 */
	protected void inflateAttributes(final Resources res, final String name, final int index,
	        final AttributeSet attrSet) {
		// no implementation
	}

	/**
	 * Scans to next tag.
	 *
	 * @param parser the parser
	 * @param depth the depth
	 * @return name of the next start tag, or {@code null} when the element at the given depth ends.
	 * @throws XmlPullParserException the xml pull parser exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static String nextTag(final XmlPullParser parser, final int depth)
	        throws XmlPullParserException, IOException {
		String result = null;
		while (true) {
			// Returns on a start tag, on the END_TAG at the given depth, or once the parser rises
			// above that depth (END_DOCUMENT included); text and deeper end tags are skipped.
			switch (parser.next()) {
			case XmlPullParser.START_TAG:
				result = parser.getName();
				break;
			case XmlPullParser.END_TAG:
				if (depth == parser.getDepth()) {
					break;
				}
				//$FALL-THROUGH$
			default:
				if (parser.getDepth() < depth) {
					break;
				}
				continue;
			}
			break;
		}
		return result;
	}
}
