/*
 * Builds a DateSelector from one day and checks its week labels: there are five, and the first,
 * middle and last map back through weekKeyForLabel to the keys two weeks before, on, and two weeks
 * after that day. It also checks that the day period reads "n".
 */
package de.meltera.video.common;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateSelectorTest {

    @Test
    public void weekRangesAreFiveWeeksAroundTheDate() {
        DateSelector selector = new DateSelector("2024-03-10");
        List<String> labels = selector.getWeekLabels();
        assertEquals(5, labels.size());
        assertEquals("2024-02-25", selector.weekKeyForLabel(labels.get(0)));
        assertEquals("2024-03-10", selector.weekKeyForLabel(labels.get(2)));
        assertEquals("2024-03-24", selector.weekKeyForLabel(labels.get(4)));
        assertEquals("n", selector.getDayPeriod());
    }
}
