/*
 * Checks that TableColumnWeightModel splits a width by column weights, rounding down, and throws
 * when there are no columns.
 */
package in.glg.rummy.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TableColumnWeightModelTest {

    @Test
    public void splitsWidthByWeightsRoundingDown() {
        TableColumnWeightModel model = new TableColumnWeightModel(3);
        model.setColumnWeight(1, 2);
        model.setColumnWeight(5, 10); // beyond the count: left out of the sum
        assertEquals(4, model.getColumnWeightSum());
        // Columns 0 and 2 keep weight 1, so the sum is 1 + 2 + 1 = 4, and 101 * 1 / 4 = 25.25
        // rounds down to 25.
        assertEquals(25, model.getColumnWidth(0, 101));
        assertEquals(50, model.getColumnWidth(1, 101));
        model.setColumnCount(2);
        // With two columns the sum is 1 + 2 = 3, and 100 / 3 gives 33.
        assertEquals(33, model.getColumnWidth(0, 100));
    }

    @Test(expected = ArithmeticException.class)
    public void noColumnsThrows() {
        new TableColumnWeightModel(0).getColumnWidth(0, 100);
    }
}
