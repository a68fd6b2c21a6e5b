/*
 * Works like the plain label adapter, but any label whose text parses as zero, such as "0.00" or
 * "-0", is rewritten to the text "0" at the same position before the labels go to the axis. The
 * copy runs only after construction or updateLabels(ArrayList).
 */
package com.minemex.ipemotion.views.chart;

import android.content.Context;

import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxis.Label;
import com.soldario.aiCharts.Base.ChartAxis.LabelsAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IPEmotionCustomYLabelAdapter implements LabelsAdapter{

	private String TAG = "IPEmotionCustomYLabelAdapter";

	private ArrayList<Label> chart_Labels;

	private Context m_context;

	private boolean dataSetChanged = false;
	
	private NumberFormat mNumberFormat  = null;

	public IPEmotionCustomYLabelAdapter(Context context,ArrayList<Label> labels)
	{
		this.m_context = context;
		chart_Labels = new ArrayList<Label>();
		chart_Labels.addAll(labels);
		this.dataSetChanged = true;
		
		// Calc decimal sign
		mNumberFormat = NumberFormat.getInstance(Locale.getDefault());
	}
	@Override
	public void updateLabels(ChartAxis axis, List<Label> labels) {
		if(this.dataSetChanged)
		{
			labels.clear();

			for(Label label : chart_Labels)
			{
				try
				{
					// Label text is parsed with the locale number format; zero values (including -0) are shown as "0"
					Number numberFormat = mNumberFormat.parse(label.Text);
					// NumberFormat.parse reads a leading number and may ignore trailing text, so a
					// label such as "0 V" also counts as zero.
					double value = numberFormat.doubleValue();
					if(value != -0.0 && value != 0.0 ){
						labels.add(label);
					}
					else
					{
						Label newlabel = new Label("0", label.Position);
						labels.add(newlabel);
					}
				}
				catch(Exception ex)
				{
					// Text that cannot be parsed, for example a label with no leading number, is
					// passed through unchanged.
					ex.printStackTrace();
					labels.add(label);
				}

			}

			// Cleared so that later callbacks keep the list until updateLabels(ArrayList) supplies
			// new labels.
			this.dataSetChanged = false;
		}
	}

	public void updateLabels(ArrayList<Label> new_Labels)
	{
		this.chart_Labels.clear();
		this.chart_Labels.addAll(new_Labels);
		this.dataSetChanged = true;
	}

}
