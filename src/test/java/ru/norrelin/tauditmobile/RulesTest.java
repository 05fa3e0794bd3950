/*
 * Checks three rules with no screens or server involved: CalcUtils stepping a text value up or
 * down within optional bounds, CalcUtils turning a length or angle text into a stored whole
 * number, and the GPS details text that Tower.setGPS writes.
 */
package ru.norrelin.tauditmobile;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.norrelin.tauditmobile.common.CalcUtils;
import ru.norrelin.tauditmobile.data.model.Tower;

public class RulesTest {

    @Test
    public void calculateStepsAndKeepsTheValueOutsideItsBounds() {
        // 7.0 stepped up by 0.5 gives 7.5. At 100.0 a step up stays put, as does 0.5 stepped down.
        // With 1 the result keeps one decimal; with 0 it keeps none.
        assertEquals("7.5", CalcUtils.calculate("7.0", true, 0.5, 1, 0.5, 100.0));
        assertEquals("100.0", CalcUtils.calculate("100.0", true, 0.5, 1, 0.5, 100.0));
        assertEquals("0.5", CalcUtils.calculate("0.5", false, 0.5, 1, 0.5, 100.0));
        assertEquals("-5", CalcUtils.calculate("0", false, 5, 0, null, null));
        // An empty value counts as zero, so one step up of 1 gives "1".
        assertEquals("1", CalcUtils.calculate("", true, 1, 0, null, null));
    }

    @Test
    public void convertStringToValueTakesCommaOrDot() {
        // Meters are kept as hundredths, so 1.5 becomes 150 with either a comma or a dot. Angles
        // stay whole. Text that does not parse gives 0.
        assertEquals(Long.valueOf(150), CalcUtils.convertStringToValue("1,5", CalcUtils.MeasureUnit.METER));
        assertEquals(Long.valueOf(150), CalcUtils.convertStringToValue("1.5", CalcUtils.MeasureUnit.METER));
        assertEquals(Long.valueOf(-30), CalcUtils.convertStringToValue("-30", CalcUtils.MeasureUnit.ANGLE));
        assertEquals(Long.valueOf(0), CalcUtils.convertStringToValue("x", CalcUtils.MeasureUnit.METER));
    }

    @Test
    public void setGpsWritesTheDetailsText() {
        Tower tower = new Tower(1L);
        // A null accuracy shows as "-", and the last flag picks "[int]" or "[ext]".
        tower.setGPS(55751244L, 37618423L, null, 7, "A", false);
        assertEquals("[int] acc: - sp: 7 q: A", tower.getDetailedGPS());
        tower.setGPS(55751244L, 37618423L, 2.5f, 9, "1", true);
        assertEquals("[ext] acc: 2.5 sp: 9 q: 1", tower.getDetailedGPS());
    }
}
