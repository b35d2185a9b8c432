package texts;

import com.quanevan.tyty.inst.R;

/**
 * The words shown after the start and the end date of an assignment's period
 * ("2024/05/01 start", "2024/05/31 end"), as string resources.
 */
public final class DateTexts {

    public static final int startDateSuffix = R.string.description_start_date_suffix;
    public static final int endDateSuffix = R.string.description_end_date_suffix;

    private DateTexts() {
    }
}
