/*
 * Exports the current channel values as a PDF report. createPDF stores the inputs in static fields
 * and shows a dialog that asks for a file name and optional notes. Confirming the dialog, after an
 * overwrite prompt if the file already exists, starts createPDFTask. On a background thread, that
 * task calls create to draw a heading, a two-column channel/value table spread over as many pages
 * as needed, and the notes. It then calls createPageNumber, which re-reads that file, writes a
 * copy with page footers to temp.pdf and renames it over the target. Finally it reports the result
 * through the presenter and clears the shared state.
 */
package com.minemex.ipemotion.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.pdfjet.Align;
import com.pdfjet.Cell;
import com.pdfjet.CoreFont;
import com.pdfjet.Font;
import com.pdfjet.Image;
import com.pdfjet.Letter;
import com.pdfjet.Line;
import com.pdfjet.PDF;
import com.pdfjet.PDFobj;
import com.pdfjet.Page;
import com.pdfjet.Paragraph;
import com.pdfjet.Point;
import com.pdfjet.Table;
import com.pdfjet.TextColumn;
import com.pdfjet.TextLine;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All state is held in static fields shared by the dialogs, the task and the drawing helpers, so a
 * second createPDF call replaces the inputs of the first.
 */
public class IPEmotionPDF {
    private static final String TAG = "IPEmotionPDF";
    /**
     * Export folder under the app folder; the dialog creates it if it does not exist, and both the
     * target file and the intermediate temp.pdf are written here.
     */
    public static final String PDFFILE_PATH = IPEAppConstants.getAppFolderPath() + "/Export";
    /**
     * Used by the notes watcher so that it reacts only once to a length that is a multiple of
     * numberofCharactersPerLine.
     */
    private static boolean textLineLimitIsReached = false;
    private static Context mContext;
    /**
     * Counts pages drawn by create; a value above zero makes later table pages start at the top
     * margin instead of below the first-page heading.
     */
    private static int numberOfPages;
    /**
     * Configuration file whose name is printed in the heading; null when createPDF received no
     * path, in which case only the label is printed.
     */
    private static File parsedFile;
    /**
     * Target file chosen in the name dialog; it is read by create and the task, and set to null
     * again after the task finishes or the dialog is cancelled.
     */
    private static File PDFFile;
    private static LinearLayout pdfFIleNameDialogLinearLayout;
    private static EditText pdfFileNameBox;
    private static EditText pdfFileContent_Notes;
    private static AlertDialog.Builder pdfFileNameDialogBuilderInstance = null;
    private static AlertDialog pdfFileNameDialogInstance = null;
    private static AlertDialog.Builder pdfFileOverWriteDialogBuilderInstance = null;
    private static AlertDialog pdfFileOverWriteDialogInstance = null;
    private static createPDFTask mPDFTask;
    /**
     * Channels keyed by id; the same keys look up values in signalValueMap, and the map's
     * iteration order is the table row order unless sorting is requested.
     */
    private static LinkedHashMap<Integer, IPEChannelData> channelDataMap;
    private static Map<Integer, IPESignalValue> signalValueMap;
    private static AlphanumericComparatorWithString mAlphanumericComparatorWithString;
    private static MeasurementPresenterImpl mVPresenter;
    private static boolean isChannelSorted = false;
    /**
     * Snapshot of the channel map keys, rebuilt by getData for each export and sorted in place by
     * sortAllChannelList.
     */
    static ArrayList<Integer> keys;
    private static final double pdfHeadingPosition = 20.0;
    /**
     * The first page's table starts at y 110, below the heading; the heading's separator line is
     * drawn 10 points above, at y 100.
     */
    private static final float tableStartYPosition = 110.0F;
    private static final float tableStartXPosition = 70.0F;
    private static final float tableEndXPosition = 470.0F;
    /**
     * Column widths 270 + 200 add up to 470, the same value used as the width of the heading,
     * notes and footer columns.
     */
    private static final float tableColumnOne = 200.0F;
    private static final float tableColumnZero = 270.0F;
    /**
     * Notes field length at which a line break is inserted automatically, for example after the
     * 72nd and the 144th typed character.
     */
    private static final int numberofCharactersPerLine = 72;
    private static final float cellBottomPadding = 9.0F;
    private static final float cellLeftPadding = 5.0F;
    private static final float cellTopPadding = 9.0F;
    private static Font Ten;
    private static Font Twelve;
    private static Font TwelveBold;
    private static Font TwelveBoldItalic;
    private static Font SixteenBold;
    private static Font ThirtyBold;

    private static Table table;

    /**
     * Entry point: it only records the inputs and shows the name dialog, and the PDF is written
     * later, once the user confirms. filePath may be null; channelData may be null, which yields a
     * table with just the header rows.
     */
    public static void createPDF(Context context, LinkedHashMap<Integer, IPEChannelData> channelData, Map<Integer, IPESignalValue> signalValueMap, String filePath, MeasurementPresenterImpl mMVPPresenter, boolean isChannelSorted) {
        mContext = context;
        numberOfPages = 0;
        channelDataMap = channelData;
        IPEmotionPDF.signalValueMap = signalValueMap;
        parsedFile = filePath != null ? new File(filePath) : null;
        mVPresenter = mMVPPresenter;

        pdfFileNameDialog().show();
        // This flag is read only by sortAllChannelList when getData runs in the task, which
        // happens after the user confirms the dialog shown above.
        IPEmotionPDF.isChannelSorted = isChannelSorted;
    }


    /**
     * Runs on the task's background thread and writes the complete document to PDFFile. It returns
     * true on success; on any exception it logs the error, closes the stream and returns false,
     * and the task then deletes the partial file. It reads pdfFileContent_Notes, so the name
     * dialog's views must still exist when it runs.
     */
    private static Boolean create() {

        BufferedOutputStream pdfOutputStream = null;
        try {
            pdfOutputStream = new BufferedOutputStream(new FileOutputStream(PDFFile));
            PDF pdf = new PDF(pdfOutputStream);

            Page page = new Page(pdf, Letter.PORTRAIT);

            ThirtyBold = new Font(pdf, CoreFont.HELVETICA_BOLD);
            ThirtyBold.setSize(30f);

            SixteenBold = new Font(pdf, CoreFont.HELVETICA_BOLD);
            SixteenBold.setSize(16f);

            TwelveBold = new Font(pdf, CoreFont.HELVETICA_BOLD);
            TwelveBold.setSize(12f);

            Twelve = new Font(pdf, CoreFont.HELVETICA);
            TwelveBold.setSize(12f);

            Ten = new Font(pdf, CoreFont.HELVETICA);
            Ten.setSize(10f);

            TwelveBoldItalic = new Font(pdf, CoreFont.HELVETICA_BOLD_OBLIQUE);
            TwelveBoldItalic.setSize(12f);

            // The table is a static field and is rebuilt for each export.
            table = new Table();
            List<List<Cell>> tableData;
            // Two header rows are requested here, and the setData call below must declare the same
            // number or the title row and spacer row would be treated as data.
            tableData = getData(2, SixteenBold, TwelveBold, Ten);

            table.setData(tableData, Table.DATA_HAS_2_HEADER_ROWS);
            int rowCount;

            if (channelDataMap != null) {
                rowCount = channelDataMap.size();
            } else {
                rowCount = 0;
            }

            // Row indices include the two header rows, so the last row is rowCount + 1. With 3
            // channels, for example, the lines between rows 0 to 4 are removed.
            table.removeLineBetweenRows(0, rowCount - 1 + 2);

            table.autoAdjustColumnWidths();

            // The fixed widths override whatever autoAdjustColumnWidths chose.
            table.setColumnWidth(0, tableColumnZero);
            table.setColumnWidth(1, tableColumnOne);

            table.setNoCellBorders();

            createPDFFirstPageHeading(pdf, page);
            Point point;

            // Each drawOn call draws as many rows as fit on the page and returns the point below
            // the last row. The loop adds pages until hasMoreData reports that every row is drawn,
            // so point always refers to the last page drawn.
            while (true) {
                if (numberOfPages > 0) {
                    table.setPosition(tableStartXPosition, pdfHeadingPosition);
                    point = table.drawOn(page);
                } else {
                    table.setPosition(tableStartXPosition, tableStartYPosition);
                    point = table.drawOn(page);
                }
                numberOfPages++;
                if (!table.hasMoreData()) {
                    table.resetRenderedPagesCount();
                    break;
                }
                page = new Page(pdf, Letter.PORTRAIT);
            }

            // Notes are drawn only when the user typed some; they go under the table if more than
            // 100 points remain below its last row, and otherwise at the top of a new page.
            if (!pdfFileContent_Notes.getText().toString().isEmpty()) {
                TextColumn notesParagraphsColumn = new TextColumn();

                notesParagraphsColumn.setLineBetweenParagraphs(true);
                notesParagraphsColumn.setLineSpacing(1f);

                Paragraph notesParagraph1 = new Paragraph();
                notesParagraph1.setAlignment(Align.LEFT);
                notesParagraph1.add(new TextLine(SixteenBold, IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.pdf_export_notes)));

                Paragraph notesParagraph2 = new Paragraph();
                notesParagraph2.setAlignment(3145728);

                TextLine notesText = new TextLine(TwelveBold);
                notesText.setText(pdfFileContent_Notes.getText().toString());
                notesText.setFont(TwelveBold);
                notesParagraph2.add(notesText);

                notesParagraphsColumn.addParagraph(notesParagraph1);
                notesParagraphsColumn.addParagraph(notesParagraph2);

                if (page.getHeight() - point.getY() > 100) {
                    // The notes start 24 points below the table; for example, a table that ends at
                    // y 600 on a 792-point-high Letter page leaves 192 points, so the notes start
                    // at y 624.
                    notesParagraphsColumn.setPosition(tableStartXPosition, point.getY() + 24);
                    notesParagraphsColumn.setSize(tableEndXPosition, 100);
                    notesParagraphsColumn.drawOn(page);

                } else {
                    Page page1 = new Page(pdf, Letter.PORTRAIT);
                    numberOfPages++;
                    notesParagraphsColumn.setPosition(tableStartXPosition, pdfHeadingPosition);
                    notesParagraphsColumn.setSize(tableEndXPosition, 100);
                    notesParagraphsColumn.drawOn(page1);

                }
            }

            // Finishes writing the document to PDFFile; the footer pass in createPageNumber reads
            // this file back.
            pdf.flush();
            pdf.close();


            // Boolean value to be used in PostExecute method of createPDFTask
            return true;
        } catch (Exception e) {
            // Log the error.
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            closeQuietly(pdfOutputStream);
            // Boolean value to be used in PostExecute method of createPDFTask
            return false;
        }
    }

    /**
     * Closes a stream and ignores null and any exception, so the cleanup in catch blocks cannot
     * throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Second pass that adds footers. It reads every object of pdfFile, gives each page a Helvetica
     * font resource, builds a footer with a detached Page of the first page's size, and appends
     * that footer's content stream to the original page. The result is written to finalPDFFile,
     * because the source file is still in use while the objects are being read. It returns false
     * and closes both streams on any exception.
     */
    private static boolean createPageNumber(File pdfFile, File finalPDFFile) {
        boolean pageNumberAdded = false;
        BufferedInputStream pageTemplate = null;
        BufferedOutputStream finalOutputStream = null;
        try {
            // Re-read the generated PDF and add a page footer to every page
            pageTemplate = new BufferedInputStream(new FileInputStream(pdfFile));

            finalOutputStream = new BufferedOutputStream(new FileOutputStream(finalPDFFile));
            PDF pdf = new PDF(finalOutputStream);
            Map<Integer, PDFobj> objects = pdf.read(pageTemplate);
            pageTemplate.close();

            List<PDFobj> pageObjects = pdf.getPageObjects(objects);
            for (int pageNumber = 0; pageNumber < pageObjects.size(); pageNumber++) {
                // The font has to be registered on each page's own resources to be usable in that
                // page's added content; reassigning Twelve makes createPageFooter draw with it.
                Twelve = pageObjects.get(pageNumber).addFontResource(CoreFont.HELVETICA, objects);
                Twelve.setSize(12f);
                // The false argument leaves this page out of the document's page list; it only
                // collects drawing commands, which are then copied into the existing page.
                Page pg = new Page(pdf, pageObjects.get(0).getPageSize(), false);
                createPageFooter(pg, pageNumber + 1, pageObjects.size());
                pageObjects.get(pageNumber).addContent(pg.getContent(), objects);
            }
            pdf.addObjects(objects);
            pdf.close();
            pageNumberAdded = true;

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            closeQuietly(pageTemplate);
            closeQuietly(finalOutputStream);
            pageNumberAdded = false;
        }
        return pageNumberAdded;
    }

    /**
     * Draws the first-page heading: the logo scaled to 10% at (320, 35); a column holding the
     * report title, the generation time and the configuration file name; and a 3-point line across
     * the page. Any exception is swallowed, so a missing asset or resource leaves the heading
     * incomplete but the export continues.
     */
    private static void createPDFFirstPageHeading(PDF pdf, Page page) {
        try {
            InputStream pdfHeadingImage = IPEUtils.getInstance().getAppCurrentActivity().getAssets().open("minemex_name_logo.png");
            Image minemex_name_logo = null;
            if (pdfHeadingImage != null) {
                BufferedInputStream minemex_name_logo_image = new BufferedInputStream(pdfHeadingImage);
                // image type 1: PNG
                minemex_name_logo = new Image(pdf, minemex_name_logo_image, 1);
            }

            if (minemex_name_logo != null) {
                minemex_name_logo.scaleBy(0.1);
                minemex_name_logo.setPosition(320f, 35f);
                minemex_name_logo.drawOn(page);
            }

            TextColumn reportHeadingParagraphsColumn = new TextColumn();

            reportHeadingParagraphsColumn.setLineBetweenParagraphs(false);
            reportHeadingParagraphsColumn.setLineSpacing(1f);
            reportHeadingParagraphsColumn.setSpaceBetweenParagraphs(10f);

            Paragraph reportHeadingParagraph = new Paragraph();
            reportHeadingParagraph.setAlignment(Align.LEFT);
            TextLine reportText = new TextLine(ThirtyBold);
            reportText.setText(IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.pdf_export_report));
            reportText.setFont(ThirtyBold);
            reportHeadingParagraph.add(reportText);

            Paragraph reportSubHeadingParagraph = new Paragraph();
            reportSubHeadingParagraph.setAlignment(3145728);
            TextLine reportGeneratedTime = new TextLine(ThirtyBold);
            StringBuilder buffer = new StringBuilder(IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.pdf_export_generated_at) + ": ");
            // The current time in the device locale, for example 05.03.2024 14:07.
            String time = new SimpleDateFormat("dd.MM.yyy HH:mm", Locale.getDefault()).format(new Date());
            buffer.append(time);
            reportGeneratedTime.setText(buffer.toString().trim());
            reportGeneratedTime.setFont(Twelve);
            reportSubHeadingParagraph.add(reportGeneratedTime);

            Paragraph reportConfigFileNameParagraph = new Paragraph();
            reportConfigFileNameParagraph.setAlignment(3145728);
            TextLine reportConfigFileName = new TextLine(ThirtyBold);
            buffer.delete(0, buffer.length() - 1);
            // The buffer is replaced here, so the generation time does not carry over into the
            // configuration file line.
            buffer = new StringBuilder(IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.pdf_export_configuration_file) + ": ");
            if (parsedFile != null) {
                String parsedFileName = parsedFile.getName();
                buffer.append(parsedFileName);
            }
            reportConfigFileName.setText(buffer.toString().trim());
            reportConfigFileName.setFont(Twelve);
            reportConfigFileNameParagraph.add(reportConfigFileName);

            reportHeadingParagraphsColumn.addParagraph(reportHeadingParagraph);
            reportHeadingParagraphsColumn.addParagraph(reportSubHeadingParagraph);
            reportHeadingParagraphsColumn.addParagraph(reportConfigFileNameParagraph);
            reportHeadingParagraphsColumn.setPosition(tableStartXPosition, pdfHeadingPosition);
            reportHeadingParagraphsColumn.setSize(tableEndXPosition, 100f);
            reportHeadingParagraphsColumn.drawOn(page);

            // The line runs from x 70 to x 540 (tableEndXPosition + 70), at y 100.
            Line startLine = new Line(tableStartXPosition, tableStartYPosition - 10, tableEndXPosition + 70, tableStartYPosition - 10);
            startLine.setWidth(3.0);
            startLine.drawOn(page);

        } catch (Exception exception) {

        }
    }

    /**
     * Draws "<page label> - n / total" 40 points above the bottom edge of the given page. The
     * total passed in is the number of pages in the re-read file. Exceptions are swallowed, so a
     * failure leaves that page without a footer.
     */
    private static void createPageFooter(Page page, int pageNumber, int approxTotalPages) {
        float pageHeight = page.getHeight();
        try {
            TextColumn pageFooterParagraphColumn = new TextColumn();

            pageFooterParagraphColumn.setLineBetweenParagraphs(false);
            pageFooterParagraphColumn.setLineSpacing(1f);
            pageFooterParagraphColumn.setSpaceBetweenParagraphs(10f);

            Paragraph pageFooterParagraph = new Paragraph();
            pageFooterParagraph.setAlignment(2097152);

            TextLine pageNumberTextLine = new TextLine(Twelve);

            pageNumberTextLine.setText(IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.pdf_export_page)
                    + " - " + pageNumber + " / " + approxTotalPages);
            pageNumberTextLine.setFont(Twelve);
            pageFooterParagraph.add(pageNumberTextLine);

            pageFooterParagraphColumn.addParagraph(pageFooterParagraph);

            pageFooterParagraphColumn.setPosition(tableStartXPosition, pageHeight - 40f);
            pageFooterParagraphColumn.setSize(tableEndXPosition, 100f);
            pageFooterParagraphColumn.drawOn(page);

        } catch (Exception e) {
        }
    }

    /**
     * Sorts the shared keys list in place when sorting was requested, using a comparator that is
     * given the channel map so it can look up each key's channel. getData must fill keys before
     * this runs. The comparator is created once and reused across exports.
     */
    public static void sortAllChannelList() {
        if (isChannelSorted) {
            if (mAlphanumericComparatorWithString == null) {
                mAlphanumericComparatorWithString = new AlphanumericComparatorWithString();
            }

            mAlphanumericComparatorWithString.setChannelMapData(channelDataMap);

            Collections.sort(keys, mAlphanumericComparatorWithString);
        }
    }

    /**
     * Makes the table data: the header rows followed by one row per channel.
     * The table has two columns: the channel name (with its comment, if any)
     * and the current channel value with its unit.
     *
     * @param numOfHeaderRows the number of header rows
     * @param headerFont      the header font
     * @param bodyFont        the body font
     * @param smallFont       the small font
     * @return the table data
     * @throws Exception if any error occurs
     */
    private static List<List<Cell>> getData(int numOfHeaderRows,
                                            Font headerFont,
                                            Font bodyFont,
                                            Font smallFont) throws Exception {

        /**
         * A list of rows of cells.
         */
        List<List<Cell>> tableData = new ArrayList<List<Cell>>();

        // Generate the header rows.
        for (int j = 0; j < numOfHeaderRows; j++) {
            // The first header row holds the column titles
            if (j == 0) {
                // Create a new row.
                List<Cell> row = new ArrayList<Cell>();

                // Title row: the channel-name column is padded on the left, and the value column
                // uses its own alignment.
                Cell cell = new Cell(headerFont, IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.pdf_export_channel_name));
                cell.setLeftPadding(cellLeftPadding);
                cell.setTopPadding(cellTopPadding);
                cell.setBottomPadding(cellBottomPadding);

                cell.setTextAlignment(Align.LEFT);
                row.add(cell);
                cell = new Cell(headerFont, IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.pdf_export_channel_value));
                cell.setTextAlignment(1048576);
                cell.setTopPadding(cellTopPadding);
                cell.setBottomPadding(cellBottomPadding);
                row.add(cell);
                tableData.add(row);
            } else {
                // Create a new empty row.
                List<Cell> row = new ArrayList<Cell>();

                // The second header row holds blank cells and serves only as a spacer.
                Cell cell = new Cell(bodyFont, " ");
                row.add(cell);

                cell = new Cell(bodyFont, " ");
                row.add(cell);
                tableData.add(row);
            }

        }

        // generating body for the table
        if (channelDataMap != null) {
            IPEChannelData channelData;

            // A fresh copy of the keys, so sorting never reorders the map itself.
            keys = new ArrayList<>(channelDataMap.keySet());

            sortAllChannelList();

            if (keys != null) {
                for (int i = 0; i < keys.size(); i++) {

                    channelData = channelDataMap.get(keys.get(i));
                    // A missing value or a null signalValue makes the value cell below fall into
                    // the catch, which writes NA.
                    IPESignalValue signalValue = signalValueMap.get(keys.get(i));

                    if (channelData != null) {
                        List<Cell> row = new ArrayList<Cell>();

                        for (int j = 0; j < 2; j++) {
                            StringBuilder builder = null;
                            if (j == 0) {
                                builder = new StringBuilder();
                                // The name cell is the signal name, followed by the comment on the
                                // next lines when the comment is not empty; the comment is wrapped
                                // to the column width first.
                                String name = channelData.getCanSignalName();
                                builder.append(name);

                                String comment = channelData.getCanComment();
                                if (comment != null) {
                                    if (!IPEUtils.getInstance().isEmpty(comment)) {
                                        builder.append("\n");

                                        comment = formatStringForCell(bodyFont, comment, tableColumnZero);
                                        builder.append(comment);
                                    }

                                }

                                // A multi-line cell type is used so that the line breaks from the
                                // comment wrapping are kept.
                                Cell cell = new IPEmotionPDFMultiLineCell(bodyFont, builder.toString(), builder.length());
                                cell.setTextAlignment(Align.LEFT);
                                cell.setLeftPadding(cellLeftPadding);
                                cell.setTopPadding(cellTopPadding);
                                cell.setBottomPadding(cellBottomPadding);
                                // Rows with even index (the first, third and so on in the sorted
                                // order) get a dark grey background on both cells.
                                if (i % 2 == 0) {

                                    cell.setBgColor(ContextCompat.getColor(IPEUtils.getInstance().getAppCurrentActivity(), R.color.scroll_DarkGrey));
                                }
                                row.add(cell);
                            } else if (j == 1) {
                                try {
                                    // Values whose integer part, sign included, has more than 5
                                    // characters use the scientific formatter, and all others use
                                    // the locale formatter with the channel's digit count. For
                                    // example, 12.5 gives "12" and is locale formatted; -12345.6
                                    // gives "-12345" (6 characters) and becomes scientific; 1.0E-4
                                    // is kept whole ("1.0E-4", 6 characters) and becomes
                                    // scientific.
                                    double value = signalValue.getSignalValue();

                                    if (!Double.isNaN(value)) {

                                        String serializedValue = String.valueOf(value);
                                        String unit = channelData.getChannelUnit();
                                        int decimalPlaces = channelData.getDigitsAfterDecimal();

                                        String mainSerializedValue;

                                        // integer part only, unless the value is in exponent form
                                        if (serializedValue.contains("E") || serializedValue.contains("e")) {
                                            mainSerializedValue = serializedValue;
                                        } else {
                                            mainSerializedValue = serializedValue.split("\\.")[0];
                                        }

                                        builder = new StringBuilder();

                                        if (mainSerializedValue.length() > 5) {
                                            builder.append(String.valueOf(IPEUtils.getInstance().getScientificNotationFormatter().format(value)));
                                        } else {
                                            builder.append(IPEUtils.getInstance().getLocaleFormattedValue(value, decimalPlaces));
                                        }

                                        // The unit follows the number after a space; an empty unit
                                        // adds nothing.
                                        if (!IPEUtils.getInstance().isStringEmpty(unit)) {
                                            builder.append(" " + unit);
                                        }
                                    } else {
                                        // A NaN value ends up as NA in the cell.
                                        builder.append("NA");
                                    }
                                } catch (Exception e) {
                                    if (builder != null && builder.length() > 0) {
                                        builder.delete(0, builder.length() - 1);
                                    } else {
                                        builder = new StringBuilder();
                                    }
                                    builder.append("NA");
                                } finally {
                                    // Runs on the normal path and after the catch alike, so the
                                    // row always receives its second cell.
                                    if (builder != null) {
                                        Cell cell = new Cell(bodyFont, builder.toString());
                                        if (i % 2 == 0) {
                                            cell.setBgColor(ContextCompat.getColor(IPEUtils.getInstance().getAppCurrentActivity(), R.color.scroll_DarkGrey));
                                        }
                                        cell.setTextAlignment(1048576);
                                        cell.setTopPadding(cellTopPadding);
                                        cell.setBottomPadding(cellBottomPadding);
                                        row.add(cell);
                                    }
                                }
                            }
                        }
                        tableData.add(row);
                    }
                }
            }
        }
        return tableData;
    }

    /**
     * Wraps a string to the given width by cutting it into pieces that each fit and ending every
     * piece with a newline; strings that already fit are returned unchanged. For example, with 5
     * characters fitting per line, "abcdefgh" becomes "abcde\nfgh\n": the first pass takes 5
     * characters, the rest "fgh" fits in the second pass, and substring(8) is empty, which ends
     * the loop.
     */
    private static String formatStringForCell(Font font, String string, float width) {
        if (width < font.stringWidth(string)) {
            int len = string.length();
            String newSubString = string;
            int first_print_position = 0;
            int last_print_position = 0;
            StringBuilder returnString = new StringBuilder();
            while (len != 0) {
                len = getNumberofFitChars(font, newSubString, width);
                newSubString = newSubString.substring(0, len);
                returnString.append(newSubString).append("\n");
                last_print_position += len;
                first_print_position = last_print_position;
                len = 0;
                try {
                    newSubString = string.substring(first_print_position);
                    len = newSubString.length();
                } catch (IndexOutOfBoundsException e) {

                }
            }
            string = returnString.toString();
        }
        return string;
    }

    /**
     * Finds how many leading characters fit in the width by dropping the last character and
     * recursing until the string's width is within the limit. It makes one call per dropped
     * character and returns 0 for an empty string.
     */
    private static int getNumberofFitChars(Font font, String line, float width) {
        StringBuilder temp = new StringBuilder(line);
        int requiredLength;

        if (width < font.stringWidth(line)) {
            temp.deleteCharAt(temp.length() - 1);
            requiredLength = getNumberofFitChars(font, temp.toString(), width);
        } else {
            requiredLength = temp.length();
        }

        return requiredLength;
    }

    /**
     * Builds the name and notes dialog, with fresh views on each call. OK with a non-empty name
     * creates the folder if needed and either asks about overwriting an existing file or starts a
     * new task; an empty name starts nothing. Cancel clears the shared context and views, so a new
     * export has to start again from createPDF.
     */
    private static AlertDialog pdfFileNameDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        alertDialogBuilder.setIcon(R.drawable.ic_launcher);

        alertDialogBuilder.setTitle(IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.pdf_export_to_pdf));

        alertDialogBuilder.setView(getsavePDFFileDialogView());

        alertDialogBuilder.setPositiveButton(R.string.dialogOkButton,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (!IPEUtils.getInstance().isEmpty(pdfFileNameBox.getText().toString())) {
                            // The ".pdf" extension is always appended to the typed name.
                            String destFilename = pdfFileNameBox.getText().toString() + ".pdf";

                            // Create the export folder if it does not exist yet.
                            File pdfFolder = new File(PDFFILE_PATH);
                            if (!pdfFolder.exists())
                                pdfFolder.mkdir();

                            PDFFile = new File(PDFFILE_PATH, destFilename);
                            if (PDFFile.exists()) {
                                overWritePDFFileDialog().show();
                            } else {
                                // A new task is created for each export, because an AsyncTask
                                // instance can run only once.
                                mPDFTask = IPEmotionPDF.getNewAsyncTask();
                                mPDFTask.execute();
                            }
                            dialog.dismiss();
                        }

                    }
                });

        alertDialogBuilder.setNegativeButton(
                R.string.dialogCancelButton,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        mContext = null;
                        PDFFile = null;
                        pdfFIleNameDialogLinearLayout = null;
                        pdfFileNameBox = null;
                        pdfFileContent_Notes = null;
                    }
                });
        pdfFileNameDialogBuilderInstance = alertDialogBuilder;
        pdfFileNameDialogInstance = alertDialogBuilder.create();
        return pdfFileNameDialogInstance;
    }

    /**
     * Creates a task and stores it as the current one, which getAsyncTask returns.
     */
    public static createPDFTask getNewAsyncTask() {
        mPDFTask = new createPDFTask();
        return mPDFTask;
    }

    public static createPDFTask getAsyncTask() {
        return mPDFTask;
    }

    /**
     * These getters return the instances from the most recent dialog build, or null before the
     * first one.
     */
    public static AlertDialog.Builder getPDFFileNameDialogBuilder() {
        return pdfFileNameDialogBuilderInstance;
    }

    public static AlertDialog getPDFFileNameDialog() {
        return pdfFileNameDialogInstance;
    }

    /**
     * Builds the dialog content: a file-name box and a multi-line notes box. Both are kept in
     * static fields, so create and the click handlers can read them.
     */
    private static View getsavePDFFileDialogView() {

        // Initialize a new LinearLayout
        IPEmotionPDF.pdfFIleNameDialogLinearLayout = new LinearLayout(mContext);
        IPEmotionPDF.pdfFIleNameDialogLinearLayout.setOrientation(LinearLayout.VERTICAL);
        IPEmotionPDF.pdfFIleNameDialogLinearLayout.setGravity(Gravity.CENTER);
        IPEmotionPDF.pdfFIleNameDialogLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        IPEmotionPDF.pdfFIleNameDialogLinearLayout.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.background_light));
        IPEmotionPDF.pdfFIleNameDialogLinearLayout.setPadding(16, 16, 16, 16);

        IPEmotionPDF.pdfFileNameBox = new EditText(mContext);
        IPEmotionPDF.pdfFileNameBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        IPEmotionPDF.pdfFileNameBox.setGravity(Gravity.LEFT);
        IPEmotionPDF.pdfFileNameBox.setHint(IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.pdf_export_file_name));
        IPEmotionPDF.pdfFIleNameDialogLinearLayout.addView(IPEmotionPDF.pdfFileNameBox);

        IPEmotionPDF.pdfFileContent_Notes = new EditText(mContext);
        IPEmotionPDF.pdfFileContent_Notes.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 96));
        IPEmotionPDF.pdfFileContent_Notes.setGravity(Gravity.LEFT);
        IPEmotionPDF.pdfFileContent_Notes.setHint(IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.pdf_export_notes));
        IPEmotionPDF.pdfFileContent_Notes.setSingleLine(false);
        IPEmotionPDF.pdfFileContent_Notes.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        // Inserts a line break whenever the notes length reaches a multiple of 72; for example,
        // typing the 72nd character appends "\n", making the length 73. The flag is cleared once
        // the length is no longer a multiple, which allows the next break at 144.
        IPEmotionPDF.pdfFileContent_Notes.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Insert a line break every numberofCharactersPerLine characters
                if (IPEmotionPDF.pdfFileContent_Notes.getText().length() > 0 && IPEmotionPDF.pdfFileContent_Notes.getText().length() % numberofCharactersPerLine == 0 && !textLineLimitIsReached) {
                    IPEmotionPDF.pdfFileContent_Notes.append("\n");
                    textLineLimitIsReached = true;
                }
                if (IPEmotionPDF.pdfFileContent_Notes.getText().length() % numberofCharactersPerLine != 0 && textLineLimitIsReached) {
                    textLineLimitIsReached = false;
                }
            }
        });

        IPEmotionPDF.pdfFIleNameDialogLinearLayout.addView(IPEmotionPDF.pdfFileContent_Notes);

        // The layout becomes the content view of the dialog
        return IPEmotionPDF.pdfFIleNameDialogLinearLayout;
    }

    /**
     * Asks whether to replace the existing PDFFile. Yes starts a new task that writes over it. No
     * reopens a freshly built name dialog, whose new boxes no longer hold the earlier name and
     * notes.
     */
    private static AlertDialog overWritePDFFileDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        alertDialogBuilder.setIcon(R.drawable.ic_launcher);

        alertDialogBuilder.setTitle(IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.pdf_export_to_pdf));

        alertDialogBuilder.setMessage(IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.pdf_export_overwrite_message) + " ?");

        alertDialogBuilder.setPositiveButton(R.string.dialogYesButton,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        mPDFTask = IPEmotionPDF.getNewAsyncTask();
                        mPDFTask.execute();

                        dialog.dismiss();
                    }
                });

        alertDialogBuilder.setNegativeButton(
                R.string.dialogNoButton,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pdfFileNameDialog().show();
                        dialog.dismiss();
                    }
                });
        pdfFileOverWriteDialogBuilderInstance = alertDialogBuilder;
        pdfFileOverWriteDialogInstance = alertDialogBuilder.create();
        return pdfFileOverWriteDialogInstance;
    }

    public static AlertDialog.Builder getPDFFileOverWriteDialogBuilder() {
        return pdfFileOverWriteDialogBuilderInstance;
    }

    public static AlertDialog getPDFFileOverWriteDialog() {
        return pdfFileOverWriteDialogInstance;
    }

    public static EditText getFileNameBox() {
        return pdfFileNameBox;
    }

    /**
     * Shows a progress dialog on the UI thread and runs create and then createPageNumber in the
     * background. It replaces PDFFile with the footed copy, deletes the partial files on failure,
     * and posts the outcome to the presenter.
     */
    public static class createPDFTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            TypedValue val = new TypedValue();
            // The value resolved here is passed as the progress dialog's theme.
            mContext.getTheme().resolveAttribute(R.style.AppTheme, val, true);

            mProgressDialog = new ProgressDialog(mContext, val.data);
            mProgressDialog.setMessage(IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.pdf_export_creating_pdf) + "...");
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean isPdfCreated = false;

            if (create()) // Create PDF
            {
                Log.e("doInBackground", "create is true");
                // The footed copy goes to temp.pdf in the export folder and is then renamed over
                // PDFFile; a leftover temp.pdf from an earlier run is overwritten.
                File tempPDFFile = new File(PDFFile.getParent() + "/temp.pdf");
                if (createPageNumber(PDFFile, tempPDFFile)) {
                    // If page number is created successfully
                    tempPDFFile.renameTo(PDFFile);
                    isPdfCreated = true;
                } else {
                    // On failure both the unfooted file and any partial temp.pdf are removed, so
                    // no half-written report remains.
                    if (PDFFile.exists()) {
                        PDFFile.delete();
                    }
                    if (tempPDFFile.exists()) {
                        tempPDFFile.delete();
                    }
                    isPdfCreated = false;
                }
            } else {
                //if PDF cannot be created
                Log.e("doInBackground", "create is false");
                if (PDFFile.exists()) {
                    PDFFile.delete();
                }
                isPdfCreated = false;
            }

            return isPdfCreated;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            String mMessage;

            // On success the new file is also passed to updateFileSystemOnSDCard with its absolute
            // path.
            if (aBoolean) {
                mMessage = "PDF file " + PDFFile.getName() + " created at " + PDFFILE_PATH;
                mVPresenter.onToastMessage(mMessage, MessageDetail.MessageType.MESSAGE_INFO);

                IPEUtils.getInstance().updateFileSystemOnSDCard(new String[]{PDFFile.getAbsolutePath()});
            } else {
                mMessage = "Error in creating " + PDFFile.getName() + " at " + PDFFILE_PATH;
                mVPresenter.onToastMessage(mMessage, MessageDetail.MessageType.MESSAGE_ERROR);
            }

            if (mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }

            // Clears the shared context, file and name views; the next export must start from
            // createPDF, which sets them again.
            mContext = null;
            PDFFile = null;
            pdfFIleNameDialogLinearLayout = null;
            pdfFileNameBox = null;
        }
    }

}
