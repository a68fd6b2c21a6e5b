/*
 * Supplies a stored set of axis labels to the chart library's label callback. It copies them into
 * the axis's label list only when the set has changed since the last copy.
 */
package com.minemex.ipemotion.views.chart;

import android.content.Context;

import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxis.Label;
import com.soldario.aiCharts.Base.ChartAxis.LabelsAdapter;

import java.util.ArrayList;
import java.util.List;

public class IPEmotionCustomLabelAdapter implements LabelsAdapter{

	private String TAG = "IPEmotionCustomLabelAdapter";

	private ArrayList<Label> chart_Labels;

	private Context m_context;

	private boolean dataSetChanged = false;

	public IPEmotionCustomLabelAdapter(Context context,ArrayList<Label> labels)
	{
		this.m_context = context;
		chart_Labels = new ArrayList<Label>();
		chart_Labels.addAll(labels);
		// Set so that the first callback fills the axis list.
		this.dataSetChanged = true;
	}
	@Override
	public void updateLabels(ChartAxis axis, List<Label> labels) {
		if(this.dataSetChanged)
		{
			// Replaces the axis's list with the stored Label objects themselves. When nothing has
			// changed, the list is left as the chart last had it.
			labels.clear();
			
			for(Label label : chart_Labels)
			{
				labels.add(label);
			}
		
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
