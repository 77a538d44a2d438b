/*
 * Splits a table width across columns in proportion to per-column weights. Weights are stored
 * sparsely by column index, and any column without one counts as weight 1. getColumnWidth takes a
 * column's weight over the sum of weights for indices 0 to columnCount-1.
 */
package in.glg.rummy.models;

import java.util.HashMap;
import java.util.Map;

public class TableColumnWeightModel implements TableColumnModel
{
    private int columnCount;
    
    /**
     * Holds only the indices passed to setColumnWeight; entries at or beyond columnCount are kept
     * but left out of the sum.
     */
    private final Map<Integer, Integer> columnWeights;
    private static final int DEFAULT_COLUMN_WEIGHT = 1;

    public TableColumnWeightModel(int columnCount)
    {
        columnWeights = new HashMap<Integer, Integer>();
        this.columnCount = columnCount;
    }

    @Override
    public int getColumnCount()
    {
        return columnCount;
    }
    
    @Override
    public void setColumnCount(int columnCount){
    	this.columnCount=columnCount;
    }

    @Override
    public int getColumnWidth(int columnNumber, int tableWidth)
    {
        // Multiplication runs before division, so only the result rounds down. Width 100 with
        // weights 1,1,1 gives 33 each, 99 in total. With columnCount 0 the sum is 0 and this throws
        // ArithmeticException.
        return tableWidth * getColumnWeight(columnNumber) / getColumnWeightSum();
    }

    public void setColumnWeight(int columnIndex, int columnWeight)
    {
        columnWeights.put(columnIndex, columnWeight);
    }

    public int getColumnWeight(int columnIndex)
    {
        Integer columnWeight = columnWeights.get(columnIndex);

        return (columnWeight == null) ? DEFAULT_COLUMN_WEIGHT : columnWeight;
    }

    public int getColumnWeightSum()
    {
        int columnWeightSum = 0;

        // With columnCount 3, weight 2 at index 0 and defaults elsewhere, the sum is 2+1+1 = 4.
        for (int c = 0; c < columnCount; c++)
        	 columnWeightSum += getColumnWeight(c);

        return columnWeightSum;
    }
}
