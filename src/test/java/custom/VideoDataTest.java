/*
 * Checks that VideoData reads its numeric arguments as whole numbers.
 */
package custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class VideoDataTest {

    @Test
    public void videoDataNumbersMustBeWholeNumbers() {
        // The sixth argument becomes the width and the last one becomes the volume.
        VideoData data = new VideoData("t", "f", "a", "c", "th", "540", "806", "v", "1", "2", "3", "4", "5");
        assertEquals(540, data.getWidth());
        assertEquals(5, data.getVolume());
        assertThrows(NumberFormatException.class,
                () -> new VideoData("t", "f", "a", "c", "th", "12.5", "0", "v", "0", "0", "0", "0", "0"));
        // Integer parsing rejects null with a NumberFormatException as well, so a missing value
        // fails the same way as 12.5.
        assertThrows(NumberFormatException.class,
                () -> new VideoData("t", "f", "a", "c", "th", "0", "0", "v", "0", "0", "0", "0", null));
    }
}
