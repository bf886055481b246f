package jet.report.xls;

import jet.datastream.DSChartPlatform;

class ChartCell {
   /**
    * row and column of the cell holding the chart
    */
   int row, column;
   DSChartPlatform platform;

   /**
    * Keeps the platform reference exactly as passed.
    */
   ChartCell(int row, int column, DSChartPlatform platform){
      this.row = row;
      this.column = column;
      this.platform = platform;
   }
}
