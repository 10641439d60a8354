/*
 * Fills MPAndroidChart pie and line charts from plain arrays, as a lazily created singleton. Each
 * Draw method first applies styling to the chart, then builds entries and x labels in step, sets
 * the data, adjusts the legend and clears any highlight. The line chart also attaches an Exam to
 * each point.
 */
package com.selritia.tbkt_old.widget.achartengine;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.selritia.tbkt_old.model.exercise.Exam;

import java.util.ArrayList;
import java.util.List;

public class Achartengine {
	private static final String TAG="tag";
	private static Achartengine achartengine;
	
	/**
	 * Holds the values for one line series: points are the y values and xReplace holds the x-axis
	 * label for each point at the same index.
	 */
	public class Line {
		private String title = "";
		private int color;
		private float[] points;
		private String[] xReplace;

		/**
		 * @param title
		 *            标题字符串
		 * @param color
		 *            颜色
		 * @param points
		 *            点集合
		 * @param xReplace
		 *            X轴描述
		 */
		public Line(String title, int color, float[] points, String[] xReplace) {
			super();
			this.title = title;
			this.color = color;
			this.points = points;
			this.xReplace = xReplace;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public float[] getPoints() {
			return points;
		}

		public void setPoints(float[] points) {
			this.points = points;
		}

		public String[] getxReplace() {
			return xReplace;
		}

		public void setxReplace(String[] xReplace) {
			this.xReplace = xReplace;
		}

	}
	
	private Achartengine() {
	}
	
	/**
	 * Double-checked creation, locking on the TAG string constant.
	 */
	public static Achartengine getInstance(){
		if(achartengine==null){
			synchronized (TAG) {
				if(achartengine==null){
					achartengine=new Achartengine();
				}
			}
		}
		return achartengine;
	}
	
	/**
	* @Description: 绘制饼形图
	* @param title 标题
	* @param values 值集合
	* @param describe 描述
	* @param colors 颜色集合
	 */
	public void DrawPieView(PieChart pieChart, String title,float[] values,String[] describe,int[] colors){
		initPicView(pieChart);
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();
		 // Zero values are skipped and j counts only the kept entries, so x indexes stay
		 // consecutive. For example values {3,0,5} with describe {a,b,c} gives labels {a,c} and
		 // entries (3,0),(5,1). values must be at least as long as describe.
		 for (int i = 0,j=0; i < describe.length; i++)
			if(values[i]!=0){
				xVals.add(describe[i]);
				yVals1.add(new Entry(values[i], j++));
			}
		 PieDataSet dataSet = new PieDataSet(yVals1, title);
		 // The colors are applied to the kept slices in order, so a skipped zero value moves later
		 // colors to earlier slices.
		 dataSet.setColors(colors);
		 PieData data = new PieData(xVals, dataSet);
		 pieChart.setData(data);
		 
		 //更改描述信息的位置
		 Legend mLegend = pieChart.getLegend();
		 // Places the legend inside the chart area on the left, with small form markers and 5f
		 // spacing between entries.
		 mLegend.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
		 mLegend.setYEntrySpace(5f); 
		 mLegend.setFormSize(5f);
		 // Passing null clears any highlighted slice left over from earlier data.
		 pieChart.highlightValues(null);
	}
	
	/**
	 * @Description: 初始化饼图的一些样式属性
	 * @param pieChart
	 */
	private void initPicView(PieChart pieChart){
		 pieChart.setDrawYValues(true);
		 pieChart.setDrawXValues(true);
		 // Slices are labelled as percentages of the total rather than with their raw values.
		 pieChart.setUsePercentValues(true);
		 pieChart.animateXY(1500, 1500);
		 pieChart.setNoDataText("暂时没有数据");
		 pieChart.setDrawHoleEnabled(false);
		 pieChart.setDescription("");
	}
	
	/**
	* @Description: 绘制线图
	* @param line Line实体对象
	* @param exams 考试集合
	 */
	public void DrawLineView(LineChart lineChart,Line line,List<Exam> exams){
		initLineView(lineChart);
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		String[] x = line.getxReplace();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		float[] y = line.getPoints();
		// Point j takes label x[j] and exams.get(j) as its attached data, so xReplace and exams
		// must each have at least as many elements as points.
		for (int j = 0; j < y.length; j++) {
			yVals.add(new Entry(y[j], j,exams.get(j)));
			xVals.add(x[j]);
		}
		LineDataSet dataSet = new LineDataSet(yVals, line.getTitle());
		dataSet.setDrawFilled(true);
		dataSet.setDrawCircles(true);
		dataSets.add(dataSet);
		dataSet.setColor(ColorTemplate.getHoloBlue());
		dataSet.setCircleColor(ColorTemplate.getHoloBlue());
		dataSet.setLineWidth(2f);
		dataSet.setCircleSize(4f);
		dataSet.setFillAlpha(65);
		dataSet.setFillColor(Color.rgb(255, 208, 140));
		dataSet.setHighLightColor(Color.BLACK);
		LineData data = new LineData(xVals, dataSets);
		lineChart.setData(data);
		Legend mLegend = lineChart.getLegend(); // 设置比例图标示
		mLegend.setForm(Legend.LegendForm.LINE);
		// Passing null clears any highlight left from earlier data.
		lineChart.highlightValues(null);
	}
	
	/**
	 * @Description: 初始化线图属性
	 * @param lineChart
	 */
	private void initLineView(LineChart lineChart){
		// The vertical-grid flag acts as an initialised marker. While it is on, the chart is
		// styled and the flag is turned off. Once it is off, later calls only animate, so the
		// first call styles the chart without animating.
		if(!lineChart.isDrawVerticalGridEnabled()){
			lineChart.animateX(2500);
		}else{
			// Fixes the y axis at 0 to 120, so points outside that range fall outside the drawn
			// area.
			lineChart.setYRange(0f, 120f, true);
			lineChart.setDescription("");
			lineChart.setPinchZoom(true);
			lineChart.setDragEnabled(true);
			lineChart.setScaleEnabled(true);
			lineChart.setNoDataText("暂时没有数据");
			lineChart.setDrawVerticalGrid(false);
			lineChart.getYLabels().setTextSize(8f);
			XLabels xl = lineChart.getXLabels();
			xl.setPosition(XLabels.XLabelPosition.BOTTOM);
		}
		
	}
}
