/*
 * Runs loadStage for types 4 and 1 over phases 3 to 9 and checks that type 1's action 21 maps to
 * index 3.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoadingTest {
    @Test
    public void aTypeWhoseAnjIsMissingIsSkippedAndTheNextTypeStillLoads() {
        AnimatePlayer anim = new AnimatePlayer(null);
        short[] types = {4, 1};
        for (int phase = 3; phase < 10; phase++) {
            anim.loadStage(types.length, types, phase);
        }
        assertEquals(3, anim.actionIndexOf(1, 21));
    }
}
