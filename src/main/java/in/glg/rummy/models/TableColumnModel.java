/*
 * Contract for a column count and each column's width, derived from the total table width.
 */
package in.glg.rummy.models;

public interface TableColumnModel
{
    int getColumnCount();
    void setColumnCount(int columnCount); 
    int getColumnWidth(int columnNumber, int tableWidth);
}
