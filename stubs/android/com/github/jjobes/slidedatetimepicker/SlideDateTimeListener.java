// Stand-in for the SlideDateTimePicker library (com.github.jjobes.slidedatetimepicker), which is
// not served here: told the date and time chosen, or that the choice was cancelled.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public interface SlideDateTimeListener {
    void onDateTimeSet(Date date);

    void onDateTimeCancel();
}
